/*
 * Caches text templates, system groups and system message types in static maps. clear empties
 * them, but first copies the system groups into a temporary map, so getTempSysGroup can still
 * answer after a clear while getSysGroup cannot. needInitSysInfo reports true whenever either
 * system map is empty.
 */
package com.zalmevel.app.imlib.cache;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.event.SystemGroupInfoEvent;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ResourceCache {

  private static final ArrayMap<String,String> i18nMap  = new ArrayMap<>(1000);
  private static final ArrayMap<Long, UISysGroup> sysGroup  = new ArrayMap<>(200);
  private static final ArrayMap<Long, UISysMsgType> sysType  = new ArrayMap<>(200);
  private static final ArrayMap<Long, UISysGroup> mTempSysGroup  = new ArrayMap<>(200);


  public static void cacheTemplate(String key, String template){
    i18nMap.put(key,template);
  }

  /**
   * @param key 多语标记 可为空
   */
  public static String getTemplate(String key){
    // The key is lowercased with Locale.ROOT, but cacheTemplate stores keys unchanged, so only
    // entries stored in lowercase are found: getTemplate("Agree") reads "agree". A null key is
    // looked up as the empty-string key.
    if (key == null) {
      key = "";
    }else {
      key = key.toLowerCase(Locale.ROOT);
    }
    return i18nMap.get(key);
  }

  public static void cacheSysGroup(List<UISysGroup> list){
    for (UISysGroup sysGroup : list) {
      // A repeated id keeps the last item in the list.
      ResourceCache.sysGroup.put(sysGroup.id,sysGroup);
    }
  }
  public static UISysGroup getSysGroup(final long id){

    // Every call requests user info for a fixed cid and this id. When a non-empty list comes back,
    // the first entry's system settings go out as a SystemGroupInfoEvent through the business kit
    // service, if one loads. The result never updates sysGroup, and errors are only printed.
    WeaverIMClient.getUserInfoProvider().getUserInfo(Collections.singletonList(new User("212121",""+id)))
            .subscribe(new Consumer<List<UserInfo>>() {
              @Override
              public void accept(List<UserInfo> uiUserInfos) throws Exception {
                if (uiUserInfos != null && !uiUserInfos.isEmpty()) {
                  IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                  if (businessKitService != null) {
                    UserInfo infoNew = uiUserInfos.get(0);
                    businessKitService.sendEventBusEvent(new SystemGroupInfoEvent(id, infoNew.getTypeIds(), infoNew.getGtype(), infoNew.getSys_clear(), infoNew.getSys_top(), infoNew.getSys_remind(), infoNew.getSys_enable(), infoNew.getDefmark()));
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
              }
            });
    // The returned value is whatever sysGroup holds now, not the requested data.
    return sysGroup.get(id);
  }

  public static void cacheSysType(List<UISysMsgType> list){
    for (UISysMsgType sysType : list) {
      ResourceCache.sysType.put(sysType.id,sysType);
    }
  }
  public static UISysMsgType getSysType(long id){
    return sysType.get(id);

  }

  public static boolean needInitSysInfo(){
    return sysGroup.isEmpty() || sysType.isEmpty();
  }

  public static void clear(){
    i18nMap.clear();
    // The copy must run before sysGroup.clear(), or the temporary map would receive nothing.
    // sysType is not copied.
    copyDataToTempMap();
    sysGroup.clear();
    sysType.clear();
  }

  /**
   * 清空前把 sysGroup 拷贝存到临时缓存中
   */
  private static void copyDataToTempMap() {
    try {
      // Each copy replaces the previous temporary contents, so clearing an empty sysGroup also
      // leaves the temporary map empty.
      mTempSysGroup.clear();
      if (sysGroup.size() > 0) {
        Set<Long> keys = sysGroup.keySet();
        for (Long key : keys) {
          UISysGroup value = sysGroup.get(key);
          mTempSysGroup.put(key, value);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static UISysGroup getTempSysGroup(long id) {
    return mTempSysGroup.get(id);
  }
}
