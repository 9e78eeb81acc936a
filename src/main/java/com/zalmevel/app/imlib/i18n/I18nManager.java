/*
 * Loads i18n templates and system group and type metadata into ResourceCache and keeps their
 * stored JSON copies in AppCacheUtils. initialize runs initTemplate through I18nClient and, only
 * after it succeeds, initializeSysGroup, whose no-argument form reloads groups and types from the
 * stored JSON alone. initializeSysGroup(true) also fetches both lists from WeaverIMClient,
 * overwrites the stored JSON and refreshes ResourceCache. KEY_SYS_GROUP_DATA and KEY_SYS_TYPE_DATA
 * are the shared state: the network path overwrites them, the putNew methods append to them and
 * clearFileCache blanks them.
 */
package com.zalmevel.app.imlib.i18n;

import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.db.mapper.SysGroupMapper;
import com.zalmevel.app.imlib.db.mapper.SysTypeMapper;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.model.SysType;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class I18nManager {
  /**
   * Shared by the loading and put methods to convert model lists before they are handed to
   * ResourceCache.
   */
  private static final SysGroupMapper sysGroupMapper = new SysGroupMapper();
  private static final SysTypeMapper sysTypeMapper = new SysTypeMapper();
  public static final String KEY_SYS_TYPE_DATA = "KEY_SYS_TYPE_DATA";
  public static final String KEY_SYS_GROUP_DATA = "KEY_SYS_GROUP_DATA";
  public static final String TAG = "I18N";

  /**
   * An error from the template load ends the chain, and the group and type cache load is then
   * skipped.
   */
  public static Completable initialize() {
    return initTemplate()
        .flatMapCompletable(
            getI18nResult -> I18nManager.initializeSysGroup()
        );
  }

  /**
   * doOnError only logs, so the error still reaches subscribers; the map returns its input
   * unchanged and is there to log a successful result.
   */
  public static Single<GetI18nResult> initTemplate() {
    LogUtils.d(TAG, "------> initTemplate");
    return I18nClient.getInstance().getI18N()
        .doOnError(throwable -> {
          LogUtils.stackTrace(TAG, "------> initTemplate error!" + throwable.getMessage());
        })
        .map(getI18nResult -> {
          LogUtils.d(TAG, "------> initTemplate success: \n" + GsonUtil.toJson(getI18nResult));
          return getI18nResult;
        });
  }

  /**
   * With error true, concatArray runs three steps strictly in order: the stored JSON is loaded
   * first so ResourceCache is filled without waiting, then the group request runs, then the type
   * request; a failure in one step stops the steps after it. With false, only the stored copy is
   * loaded.
   */
  public static Completable initializeSysGroup(boolean error) {
    if (error) {
      return Completable.concatArray(getCompletableFromCache(),
          WeaverIMClient.getInstance().getSysGroupInfo(1).doOnError(throwable -> {
            LogUtils.stackTrace(TAG, "------> getSysGroupInfo error!" + throwable.getMessage());
          })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .map(result -> {
                LogUtils.d(TAG, "------> getSysGroupInfo success!");
                final List<SysGroup> groups = result.getGroups();
                if (!CommonUtils.isEmpty(groups)) {
                  // The scan only logs the first group missing a name or i18n name; incomplete
                  // groups are still stored and cached.
                  for (SysGroup group : groups) {
                    if (TextUtils.isEmpty(group.getGroup_name()) || TextUtils.isEmpty(group.getI18n_name())) {
                      LogUtils.e(TAG, "getSysGroupInfo group name or i18n null!");
                      LogUtils.e(TAG, GsonUtil.toJson(result));
                      break;
                    }
                  }
                }
                // The raw response is stored so that getCompletableFromCache and
                // putNewSysGroupsCache can later parse it back as a SysMsgTypeResult.
                AppCacheUtils.putString(KEY_SYS_GROUP_DATA, GsonUtil.toJson(result));
                ResourceCache.cacheSysGroup(sysGroupMapper.transformSysGroup2UI(groups));
                return result;
              }).ignoreElement(),
          WeaverIMClient.getInstance().getSysGroupInfo(2)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .map(sysTypeData -> {
                LogUtils.d(TAG, "------> getSysGroup types success!");
                List<SysType> types = sysTypeData.getTypes();
                // Same check as for groups: it only logs the first bad type and never filters any
                // out.
                if (!CommonUtils.isEmpty(types)) {
                  for (SysType type : types) {
                    if (TextUtils.isEmpty(type.getName()) || TextUtils.isEmpty(type.getI18nName())) {
                      LogUtils.e(TAG, "getSysGroupInfo type name or i18n null!");
                      LogUtils.e(TAG, GsonUtil.toJson(sysTypeData));
                      break;
                    }
                  }
                }
                // Types are written to KEY_SYS_TYPE_DATA and put in ResourceCache, like the groups
                // above.
                AppCacheUtils.putString(KEY_SYS_TYPE_DATA, GsonUtil.toJson(sysTypeData));
                ResourceCache.cacheSysType(sysTypeMapper.transformSysTypeData2UI(types));
                return sysTypeData;
              }).ignoreElement()
      );
    } else {
      return Completable.concatArray(getCompletableFromCache());
    }
  }

  /**
   * Group and type parsing sit in separate try blocks, so a missing or unparsable group entry does
   * not stop the types from loading. Any exception, including one from a null parse result, is
   * swallowed and leaves that part of ResourceCache unchanged. subscribeOn makes the action run on
   * the Android main thread.
   */
  private static Completable getCompletableFromCache() {
    return Completable.fromAction(() -> {
      String s = AppCacheUtils.get(KEY_SYS_GROUP_DATA, "");
      SysMsgTypeResult result;
      try {
        result = GsonUtil.getObject(s, SysMsgTypeResult.class);
        ResourceCache.cacheSysGroup(sysGroupMapper.transformSysGroup2UI(result.getGroups()));
      } catch (Exception ignore) {
      }

      String cacheStr = AppCacheUtils.get(KEY_SYS_TYPE_DATA, "");
      try {
        final SysMsgTypeResult sysTypeResult = GsonUtil.getObject(cacheStr, SysMsgTypeResult.class);
        ResourceCache.cacheSysType(sysTypeMapper.transformSysTypeData2UI(sysTypeResult.getTypes()));
      } catch (Exception ignore) {
      }
    }).subscribeOn(AndroidSchedulers.mainThread());
  }

  public static Completable initializeSysGroup() {
    return initializeSysGroup(false);
  }

  /**
   * Appends to the stored list instead of replacing it: with 3 groups stored and 2 passed in, 5
   * are written back, but only the 2 new ones go to ResourceCache.cacheSysGroup. An empty stored
   * string starts a new result holding just the given groups.
   */
  public static void putNewSysGroupsCache(List<SysGroup> groups) {
    SysMsgTypeResult result;
    String s = AppCacheUtils.get(I18nManager.KEY_SYS_GROUP_DATA, "");
    if (TextUtils.isEmpty(s)) {
      result = new SysMsgTypeResult();
      result.setGroups(groups);
    } else {
      result = GsonUtil.getObject(s, SysMsgTypeResult.class);
      result.getGroups().addAll(groups);
    }
    AppCacheUtils.putString(I18nManager.KEY_SYS_GROUP_DATA, GsonUtil.toJson(result));
    ResourceCache.cacheSysGroup(sysGroupMapper.transformSysGroup2UI(groups));
  }

  /**
   * Does for types, under KEY_SYS_TYPE_DATA, what putNewSysGroupsCache does for groups: it saves
   * the merged list but passes only the new types to ResourceCache.
   */
  public static void putNewSysTypesCache(List<SysType> types) {
    SysMsgTypeResult result;
    String s = AppCacheUtils.get(I18nManager.KEY_SYS_TYPE_DATA, "");
    if (TextUtils.isEmpty(s)) {
      result = new SysMsgTypeResult();
      result.setTypes(types);
    } else {
      result = GsonUtil.getObject(s, SysMsgTypeResult.class);
      result.getTypes().addAll(types);
    }
    AppCacheUtils.putString(I18nManager.KEY_SYS_TYPE_DATA, GsonUtil.toJson(result));
    ResourceCache.cacheSysType(sysTypeMapper.transformSysTypeData2UI(types));
  }

  /**
   * Only the stored JSON is blanked and ResourceCache keeps what it already holds; later putNew
   * calls then see an empty string and start new lists.
   */
  public static void clearFileCache() {
    AppCacheUtils.putString(I18nManager.KEY_SYS_GROUP_DATA, "");
    AppCacheUtils.putString(I18nManager.KEY_SYS_TYPE_DATA, "");
  }
}
