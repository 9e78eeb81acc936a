/*
 * Fetches the i18n template set and loads it into ResourceCache, preferring a locally stored copy
 * over the network. getI18N first asks getI18NData for a result stored under the current
 * languageID. A stored result with code 200 is replayed on subscription; otherwise the template
 * endpoint is called, and a code 200 response is both loaded and saved through saveI18NData.
 * readI18nResult is the one place that pushes key/template pairs into ResourceCache. A second
 * store, keyed by login cid, is read and written only by the two static helpers and is separate
 * from the per-language store.
 */
package com.zalmevel.app.imlib.i18n;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class I18nClient {
  public static final String KEY_I18N_CACHE = "KEY_I18N_CACHE";

  /**
   * Holder idiom: class loading creates the single instance on the first getInstance call and
   * makes that one-time creation thread-safe.
   */
  private static class SingletonHolder {
    private static final I18nClient sInstance = new I18nClient();
  }

  public static I18nClient getInstance() {
    return SingletonHolder.sInstance;
  }

  private I18nClient() {
  }

  private void saveI18NData(GetI18nResult result) {
    if (result == null) {
      return;
    }
    try {
      String cid = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
      final String dataString = GsonUtil.toJson(result);
      // The key is per language, so languageID "2" gives "KEY_CURRENT_I18N_DATA2"; a language with
      // no saved entry falls back to the network in getI18N.
      final String key_current_i18n_data = "KEY_CURRENT_I18N_DATA" + cid;
      AppCacheUtils.putString(key_current_i18n_data, dataString);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when nothing is stored, the stored string is empty or parsing throws; getI18N
   * treats any null as a cache miss.
   */
  private GetI18nResult getI18NData() {
    try {
      String cid = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
      final String key_current_i18n_data = "KEY_CURRENT_I18N_DATA" + cid;
      final String dataString = AppCacheUtils.get(key_current_i18n_data, null);
      if (!TextUtils.isEmpty(dataString)) {
        return GsonUtil.getObject(dataString, GetI18nResult.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public Single<GetI18nResult> getI18N() {
    GetI18nResult localResult = getI18NData();
    if (localResult != null && localResult.getCode() == 200) {
      // Single.create defers loading the templates until subscription, so calling getI18N by
      // itself does not touch ResourceCache.
      return Single.create(emitter -> {
        // 读取 I18N 模板
        readI18nResult(localResult);
        // code 合法,获取 I18N 成功
        emitter.onSuccess(localResult);
      });
    }
    String url = NewAPIConst.getImI18n;
    return EmOkHttp.postJson()
        .url(url)
        .content(new Gson().toJson(new GetI18nParam()))
        .build()
        .toSingle(GetI18nResult.class)
        .map(result -> {
          // Non-200 responses are still emitted but are neither loaded nor saved, so the next call
          // goes to the network again.
          if (result.getCode() == 200) {
            // 读取 I18N 模板
            readI18nResult(result);
            saveI18NData(result);
          }
          return result;
        })
        .onErrorReturn(throwable -> {
          AppLog.e("I18N", "------> getI18N error!" + throwable.getMessage());
          throwable.printStackTrace();
          throw new Exception(throwable);
        });
  }

  private void readI18nResult(GetI18nResult result) {
    GetI18nResult.I18nResultData data1 = result.getData();
    if (data1 == null) {
      return;
    }
    HashMap<String, String> map = data1.getData();
    if (map == null || map.isEmpty()) {
      return;
    }
    // Each entry is passed on as a key and its template text; a missing or empty map leaves
    // ResourceCache untouched.
    for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
      ResourceCache.cacheTemplate(stringStringEntry.getKey(), stringStringEntry.getValue());
    }
  }

  public static GetI18nResult getCachedI18nResult() {
    // Uses KEY_I18N_CACHE plus the login cid, which cacheI18nResult writes; a missing entry or a
    // parse failure yields null.
    final String s = AppCacheUtils.get(KEY_I18N_CACHE + com.zalmevel.app.imlib.utils.SharedPreferencesUtil.getLoginCid(), "");
    LogUtils.e(I18nManager.TAG, "error return i18n cache: \n" + s);
    if (!TextUtils.isEmpty(s)) {
      try {
        return GsonUtil.getObject(s, GetI18nResult.class);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  private static void cacheI18nResult(GetI18nResult result) {
    AppCacheUtils.putString(KEY_I18N_CACHE + com.zalmevel.app.imlib.utils.SharedPreferencesUtil.getLoginCid(), GsonUtil.toJson(result));
  }
}
