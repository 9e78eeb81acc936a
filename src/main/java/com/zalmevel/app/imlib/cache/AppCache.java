/*
 * Keeps the IM library's process-wide caches in static maps keyed by user, group, file id, message
 * id or translation key. User entries go both to memory and, as JSON, to a disk LRU cache. The
 * local topic-share map is saved as one JSON list under a fixed key and loaded back by
 * initTopicMsgLocalCache. Several writes are posted to the diskIO executor, so a value may not be
 * readable right after the storing call returns.
 */
package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.db.TranslationEntity;
import com.zalmevel.app.imlib.disklrucahe.DiskLruCacheHelper;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.TranslateKey;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.TopicMsgCache;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.AppExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
  public static final String TAG = "AppCache";
  /**
   * Read once by the static initializer as the DiskLruCacheHelper size argument, so changing it
   * later does not resize the existing helper.
   */
  public static int maxCount = 1_000;
  /*
   * 用户缓存
   */
  private static ConcurrentHashMap<String, UserInfo> userCache = new ConcurrentHashMap<>();
  /*
   * 群缓存
   */
  private static final ArrayMap<Long, GroupInfo> groupCache = new ArrayMap<>();
  /*
   * 群聊备注缓存
   */
  private static final ArrayMap<Long, String> groupRemarkCache = new ArrayMap<>();
  /**
   * 群匿名聊天缓存服务器数据
   */
  private static final ArrayMap<Long, Anonymous> groupAnonymousCache = new ArrayMap<>();

  /*
   *  fileId 到本地路径的映射
   * */
  private static final ArrayMap<String, String> fileId2LocalPath = new ArrayMap<>();
  /*
   * 话题的群缓存
   */
  private static ConcurrentHashMap<Long, GroupInfo> topicShareCache = new ConcurrentHashMap<>();
  /*
   * 话题的群本地缓存
   */
  private static ConcurrentHashMap<Long, GroupInfo> topicShareLocalCache = new ConcurrentHashMap<>();

  static {
    // Runs at class initialization, before the cacheHelper declaration below. That declaration has
    // no initializer, so the value assigned here is kept. If the constructor throws, the trace is
    // printed and cacheHelper stays null.
    try {
      cacheHelper = new DiskLruCacheHelper(Utils.getApp(), maxCount);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static DiskLruCacheHelper cacheHelper;
  /*
   * 翻译缓存
   */
  private static final ArrayMap<TranslateKey, String> translateCache = new ArrayMap<>();

  /**
   * Maps a local message id to its pending upload task. ConcurrentHashMap rejects null keys and
   * values with NullPointerException, so the methods using it need a non-null id.
   */
  private static final ConcurrentHashMap<String, MessageUploadTask> uploadTaskMap = new ConcurrentHashMap<>();

  /**
   * 缓存上传任务
   */
  public static void cacheUploadTask(String localMsgId, MessageUploadTask messageUploadTask) {
    uploadTaskMap.put(localMsgId, messageUploadTask);
  }

  /**
   * 删除缓存的上传任务
   */
  public static void removeCachedUploadTask(String localMsgId) {
    uploadTaskMap.remove(localMsgId);
  }

  /**
   * 根据msgId 获取缓存的上传任务
   */
  public static MessageUploadTask getUploadTask(String msgId) {
   return uploadTaskMap.get(msgId);
  }

  /**
   * 缓存fileId2LocalPath映射
   */
  public static void cacheFileId2LocalPath(String fileId, String localPath) {
    fileId2LocalPath.put(fileId, localPath);
  }

  /**
   * 根据fileId 返回对应的localPath
   */
  public static String getLocalPath(String fileId) {
    if (TextUtils.isEmpty(fileId)) {
      return null;
    }
    return fileId2LocalPath.get(fileId);
  }

  /**
   * 缓存单个用户信息（缓存数量超过 400 时采用线程池执行）
   */
  public static void cacheUserDetail(final UserInfo user) {
    // Up to 400 entries, the write runs on the caller's thread; beyond that it is posted to diskIO
    // and shows up only once the task runs. At 400 entries a call still writes synchronously,
    // making 401, so the next call is posted. Both paths write memory and disk under the same key.
    if (userCache.size() <= 400) {
      LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", cache: " + user.toString());
      userCache.put(getUserCacheKey(user), user);
      cacheHelper.put(getUserCacheKey(user), GsonUtil.toJSONObject(user));
    } else {
      AppExecutors.getInstance().diskIO().execute(new Runnable() {
        @Override
        public void run() {
          LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", cache: " + user.toString());
          userCache.put(getUserCacheKey(user), user);
          cacheHelper.put(getUserCacheKey(user), GsonUtil.toJSONObject(user));
        }
      });
    }
  }

  private static String getUserCacheKey(UserInfo user) {
    return getUserCacheKey(user.getCid(), user.getUid());
  }

  /**
   * For cid 7 and uid 42 the key is 7_42. A null cid or uid is concatenated as the text null.
   */
  private static String getUserCacheKey(String cid, String uid) {
    // The key is cid and uid joined by an underscore, so different cid/uid splits of the same
    // digits stay distinct.
    return cid + "_" + uid;
  }

  /**
   * 缓存多个用户信息
   */
  public static void cacheUserDetails(final List<UserInfo> users) {
    // Each user goes through cacheUserDetail separately, so one list can be split between
    // synchronous and posted writes as the map passes 400 entries.
    for (UserInfo user : users) {
      cacheUserDetail(user);
    }
  }

  /**
   * 在任务中缓存用户信息
   */
  public static void cacheUserDetailInTask(final List<UserInfo> newUserList) {
    // Always posts the whole list to diskIO, whatever the cache size, and writes memory and disk
    // for each user in list order. For duplicate keys, the last user wins.
    AppExecutors.getInstance().diskIO().execute(new Runnable() {
      @Override
      public void run() {
        for (UserInfo userInfo : newUserList) {
          userCache.put(getUserCacheKey(userInfo), userInfo);
          cacheHelper.put(getUserCacheKey(userInfo), GsonUtil.toJSONObject(userInfo));
        }
      }
    });
  }

  /**
   * 更新已缓存用户的 send 标记，没有缓存时直接缓存传入的用户
   */
  public static void updateCachedUserDetailWithSend(UserInfo user, int display) {
    if (user == null) {
      return;
    }
    // 获取是否有缓存
    UserInfo oldUser = getCachedUserDetail(user.getCid(), user.getUid());

    // getCachedUserDetail hands back the map's own object, so setSend updates the cached entry at
    // once and cacheUserDetail then refreshes the disk copy. For the built-in cid/uid pairs with
    // no entry, the default object gets the send value and is stored in place of user.
    if (oldUser != null) {
      // 有缓存：更新 send 后重新缓存
      oldUser.setSend(display);
      cacheUserDetail(oldUser);
    } else {
      // 没有缓存：直接缓存 user
      cacheUserDetail(user);

    }
  }

  /**
   * 获取用户缓存详情，内置助手账号无缓存时返回默认信息
   */
  public static UserInfo getCachedUserDetail(String cid, String uid) {
    // Looks up memory only, not the disk cache. For three fixed cid/uid pairs, a built-in UserInfo
    // is returned when nothing is cached, and it is not put into userCache.
    UserInfo userInfo = userCache.get(getUserCacheKey(cid, uid));
    if (userInfo == null && TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10000")) {
      userInfo = UserInfo.newEteamsHeler();
    }
    if (userInfo == null && TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10005")) {
      userInfo = UserInfo.eteamsFileAssistant();
    }
    if (userInfo == null && TextUtils.equals(cid, "10002") && TextUtils.equals(uid, "10007")) {
      userInfo = UserInfo.eteamsStatisticsAssistant();
    }
    LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", get cache: "
            + ((userInfo == null) ? "null" : userInfo.toString()));
    return userInfo;
  }

  /**
   * Clears only the memory map; the disk entries written through cacheHelper stay.
   */
  public static void removeUserCache() {
    userCache.clear();
  }

  /**
   * 缓存群信息
   */
  public static void cacheGroup(GroupInfo group) {
    GroupInfo oldGroup = groupCache.get(group.groupId);
    // An incoming group with an empty member list keeps the cached members, so a partial update
    // does not erase them. A non-empty list replaces them.
    if (oldGroup != null && group.groupMemberList.isEmpty()) {
      group.groupMemberList = oldGroup.groupMemberList;
    }
    groupCache.put(group.groupId, group);
  }

  /**
   * 根据gid 获取缓存的群信息
   */
  public static GroupInfo getCachedGroup(long gid) {
    return groupCache.get(gid);
  }

  /**
   * 缓存群备注
   */
  public static void cacheGroupRemark(long gid, String remark) {
    groupRemarkCache.put(gid, remark);
  }

  /**
   * 获取群备注
   */
  public static String getGroupRemark(long gid) {
    return groupRemarkCache.get(gid);
  }


  /**
   * 缓存话题的群信息，最新
   */
  public static void cacheTopicShareGroup(GroupInfo group) {
    GroupInfo oldGroup = topicShareCache.get(group.groupId);
    if (oldGroup != null && group.groupMemberList.isEmpty()) {
      group.groupMemberList = oldGroup.groupMemberList;
    }
    topicShareCache.put(group.groupId, group);
  }

  /**
   * 获取缓存的话题分享群
   */
  public static GroupInfo getTopicCachedGroup(long gid) {
    return topicShareCache.get(gid);
  }

  /**
   * 缓存话题的群信息，并持久化到本地
   */
  public static void cacheLocalTopicShareGroup(GroupInfo group) {
    GroupInfo oldGroup = topicShareLocalCache.get(group.groupId);
    if (oldGroup != null && group.groupMemberList.isEmpty()) {
      group.groupMemberList = oldGroup.groupMemberList;
    }
    topicShareLocalCache.put(group.groupId, group);

    try {
      // The posted task snapshots the whole local map when it runs, including entries added after
      // this call, and overwrites the stored JSON with that full list. The catch covers only
      // errors thrown while submitting, not errors inside run.
      AppExecutors.getInstance().diskIO().execute(new Runnable() {
        @Override
        public void run() {
          Iterator iterator = topicShareLocalCache.entrySet().iterator();
          TopicMsgCache topicMsgCache = new TopicMsgCache();
          List<GroupInfo> list = new ArrayList<>();
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            list.add((GroupInfo) entry.getValue());
          }
          topicMsgCache.msgCaches = list;
          AppCacheUtils.put("key_topic_msg_cache", GsonUtil.toJson(topicMsgCache), null);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取本地缓存的话题分享群
   */
  public static GroupInfo getLocalTopicCachedGroup(long gid) {
    return topicShareLocalCache.get(gid);
  }

  /**
   * Empties only the in-memory topic map; the local map and its stored JSON are untouched.
   */
  public static void clearAllTopicCache() {
    topicShareCache.clear();
  }

  public static GroupInfo removeGroupCache(long groupId) {
    return groupCache.remove(groupId);
  }

  /**
   * 缓存群匿聊的数据
   */
  public static void cacheGroupAnonymous(long groupId, Anonymous anonymous) {
    if (anonymous == null) {
      groupAnonymousCache.remove(groupId);
    } else {
      groupAnonymousCache.put(groupId, anonymous);
    }
  }

  /**
   * 根据gid获取缓存的群匿名聊天
   */
  public static Anonymous getCachedGroupAnonymous(long groupId) {
    return groupAnonymousCache.get(groupId);
  }

  /**
   * 本地缓存翻译
   */
  public static void cacheTranslation(List<TranslationEntity> list) {
    for (TranslationEntity entity : list) {
      // Each translation is keyed by message id and target language, so one message holds one
      // result per language. A repeated pair overwrites the earlier result.
      TranslateKey key = new TranslateKey(entity.msgId, entity.targetLang);
      translateCache.put(key, entity.result);
    }
  }

  /**
   * 获取已缓存的翻译
   *  key = msgId + 当前语言
   */
  public static String getCachedTranslation(String msgId) {
    // Only the current language is looked up, so results cached for another target language are
    // not returned. Matching relies on TranslateKey's equals and hashCode.
    TranslateKey key = new TranslateKey(msgId, IMUtils.currentLanguage.name());
    return translateCache.get(key);
  }

  /**
   * 删除缓存的翻译
   *  key = msgId + 当前语言
   */
  public static boolean removeCachedTranslation(String msgId) {
    TranslateKey key = new TranslateKey(msgId, IMUtils.currentLanguage.name());
    String r = translateCache.remove(key);
    // Returns true only when a non-empty result was removed. A missing key or a stored empty
    // string both give false.
    return !TextUtils.isEmpty(r);
  }

  /**
   * Reloads the local topic map on diskIO from the JSON written by cacheLocalTopicShareGroup. When
   * nothing usable is stored, the map is left as is. Otherwise the map is cleared first, which
   * drops entries added before the task ran, then refilled, with the last group winning on a
   * repeated groupId.
   */
  public static void initTopicMsgLocalCache() {
    try {
      AppExecutors.getInstance().diskIO().execute(new Runnable() {
        @Override
        public void run() {
          String cache = AppCacheUtils.get("key_topic_msg_cache", null);
          TopicMsgCache topicMsgCache = GsonUtil.getObject(cache, TopicMsgCache.class);
          if (topicMsgCache == null || topicMsgCache.msgCaches == null || topicMsgCache.msgCaches.isEmpty()) {
            return;
          }
          topicShareLocalCache.clear();
          for (GroupInfo group : topicMsgCache.msgCaches) {
            topicShareLocalCache.put(group.groupId, group);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
