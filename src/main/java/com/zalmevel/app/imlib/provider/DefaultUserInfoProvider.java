/*
 * Resolves user profiles, trying the local cache first and then splitting fetches between two
 * configured providers and the IM client. getUserInfo answers from AppCache when it can, returns
 * stale cached entries while refreshing in the background, or else calls processRequest.
 * processRequest sends normal and system users to the database provider, and on to the remote
 * provider when local data is missing. It sends all other users to WeaverIMClient and merges both
 * results on the main thread. Every fetched list is written back to the cache, and userRequestMap
 * holds each user's pending request until it finishes or fails.
 */
package com.zalmevel.app.imlib.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的用户信息提供者
 */
public class DefaultUserInfoProvider implements IUserInfoProvider {

    public final static String TAG = "USER_INFO";

    public static final int MSG_PROCESS_REQUEST = 1;

    /**
     * Remote source. getUserInfo requires it, and processRequest uses it when the database result
     * is empty or incomplete, or to refresh stale database entries.
     */
    private IUserInfoProvider provider;

    /**
     * Queried first for normal and system users; if it is null, those users get an empty list even
     * when the remote provider is set.
     */
    private IUserInfoProvider providerDb;

    /**
     * Pending request per user, so repeated single-user lookups reuse one Single; entries are
     * removed when processRequest succeeds or fails.
     */
    private final ConcurrentHashMap<User, Single<List<UserInfo>>> userRequestMap = new ConcurrentHashMap<>();

    private List<User> requestUserList = new ArrayList<>();

    private long lastRequestTimestamp;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Must be called before any non-empty getUserInfo call, since that call throws when provider
     * is null.
     */
    public void setProvider(IUserInfoProvider provider, IUserInfoProvider providerDb) {
        this.provider = provider;
        this.providerDb = providerDb;
    }

    @Override
    public <T extends User> Single<UserInfo> getUserInfo(T user) {
        return getUserInfo(Collections.singletonList(user)).map(new Function<List<UserInfo>, UserInfo>() {
            @Override
            public UserInfo apply(List<UserInfo> userInfos) throws Exception {
                for (UserInfo userInfo : userInfos) {
                    // Matching depends on User.equals accepting a UserInfo, since the list holds
                    // UserInfo objects; when nothing matches, the Single fails instead of emitting
                    // null.
                    if (user.equals(userInfo))
                        return userInfo;
                }
                throw new RuntimeException("找不到对应的用户信息");
            }
        });
    }

    @Override
    public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
        // Empty input is answered before the provider check, so it works even before setProvider.
        if (users.isEmpty())
            return Single.just(Collections.emptyList());
        Objects.requireNonNull(provider, "必须注册用户信息接口");
        LogUtils.d(TAG, "DefaultUserInfoProvider#getUserInfo: \n" + users.toString());
        // 单个用户且cid为空，使用一键同步接口
        if (users.size() == 1 && users.get(0) != null) {
            User user = users.get(0);
            // A single user with no cid goes straight to ImLibService when that service loads,
            // skipping the cache; if the service is absent, the normal path below runs.
            if (TextUtils.isEmpty(user.getCid())) {
                ImLibService service = EmobileServiceLoader.load(ImLibService.class);
                if (service != null) {
                    return service.getUserInfoWithoutCid(Collections.singletonList(user.getUid()));
                }
            }
        }
        List<UserInfo> cacheResult = new ArrayList<>();
        List<UserInfo> cacheResult2 = new ArrayList<>();
        boolean flagNotReadyToRefresh = true;
        // cacheResult collects fresh entries up to the first user that needs a refresh.
        // cacheResult2 collects every non-null cached entry seen, including that user's, and both
        // lists stop at that user.
        for (T user : users) {
            UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
            if (userInfo != null)
                cacheResult2.add(userInfo);
            if (updateSyncUserInfo(userInfo)) {
                flagNotReadyToRefresh = false;
                // Because the loop stops here, cacheResult2 reaches users.size() only when the
                // first user needing a refresh is the last one and has a cache entry. For example,
                // with three users and the second one stale, it holds two entries and the fetch
                // branch below runs.
                break;
            } else {
                cacheResult.add(userInfo);
            }
        }
        // 这里存在一定的弊端，如果有10个用户当中的其中一个没有缓存，那全部都需要重新拉取，不过一般情况下应该不存在此类问题
        if (flagNotReadyToRefresh) {
            LogUtils.d(TAG, "缓存存在，直接返回：\n" + cacheResult.toString());
            return Single.just(cacheResult);
        } else if (cacheResult2.size() == users.size()) {
            // All users have cached data but some of it is stale: the cached list is returned at
            // once, and a fire-and-forget fetch refreshes the cache for later calls.
            processRequest(users).subscribe(userInfos -> {
            }, Throwable::printStackTrace);
            return Single.just(cacheResult2);
        } else {
            Single<List<UserInfo>> single = null;
            // Only single-user lookups reuse a pending request. Multi-user calls always start a
            // new one but still register it under each of their users.
            if (users.size() == 1) {
                single = userRequestMap.get(users.get(0));
            }
            if (single == null) {
                single = processRequest(users);
                for (T user : users) {
                    userRequestMap.put(user, single);
                }
            }
            return single;
        }
    }

    private <T extends User> Single<List<UserInfo>> processRequest(List<T> users) {
        // 区分人员类型，不同类型使用不同的接口
        List<T> normalUserList = new ArrayList<>();
        // Normal and system users go through the database and remote providers; every other user
        // goes through the IM client.
        List<T> imUserList = new ArrayList<>();
        for (T user : users) {
            if (user.isNormalUser() || user.isSystemUser())
                normalUserList.add(user);
            else
                imUserList.add(user);
        }
        LogUtils.d(TAG, "请求用户信息，IM用户：" + imUserList.toString() + "\n普通用户：" + normalUserList.toString());
        Single<List<UserInfo>> normalSingle;
        if (normalUserList.isEmpty() || providerDb == null) {
            normalSingle = Single.just(Collections.emptyList());
        } else {
            // Database errors are logged and turned into an empty list, which the next step treats
            // as having no local data.
            normalSingle = providerDb.getUserInfo(normalUserList).onErrorReturn(new Function<Throwable, List<UserInfo>>() {
                        @Override
                        public List<UserInfo> apply(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            LogUtils.stackTrace(TAG, "数据库异常: " + throwable.getMessage());
                            return Collections.emptyList();
                        }
                    }).flatMap(new Function<List<UserInfo>, SingleSource<List<UserInfo>>>() {
                        @Override
                        public SingleSource<List<UserInfo>> apply(List<UserInfo> userInfos) throws Exception {
                            // 判断本地数据能不能使用
                            if (userInfos.isEmpty()) {
                                return provider == null ? Single.just(Collections.emptyList()) : provider.getUserInfo(normalUserList);
                            }
                            StringBuilder sb = new StringBuilder("数据库结果：\n");
                            sb.append(userInfos.toString()).append("\n");
                            // The lookup relies on UserInfo and User sharing equals and hashCode,
                            // so a User key finds its UserInfo. A single missing user sends the
                            // whole normal list to the remote provider.
                            Map<UserInfo, UserInfo> tempMap = new ArrayMap<>();
                            for (UserInfo userInfo : userInfos) {
                                tempMap.put(userInfo, userInfo);
                            }
                            for (User user : normalUserList) {
                                if (tempMap.get(user) == null) {
                                    LogUtils.i(TAG, sb.append("数据库查询不到此用户信息：").append(user.toString()).toString());
                                    return provider == null ? Single.just(userInfos) : provider.getUserInfo(normalUserList);
                                }
                            }
                            // userInfo 存在于数据库，统一使用一台接口同步
                            List<User> userList = new ArrayList<>();
                            for (UserInfo userInfo : userInfos) {
                                // Each database entry that needs a refresh is matched back to its
                                // requesting user by uid and cid.
                                if (updateSyncUserInfo(userInfo)) {
                                    for (User user : normalUserList) {
                                        if (user.getUid().equals(userInfo.getUid()) && user.getCid().equals(userInfo.getCid())) {
                                            userList.add(user);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (provider != null && !userList.isEmpty()) {
                                sb.append("数据库存在，同步请求接口...");
                                // This refresh runs on its own subscription and is not awaited:
                                // the caller gets the database data now, and the cache is updated
                                // when the remote reply arrives.
                                provider.getUserInfo(userList).compose(RxThreadUtils.singleToMain())
                                        .subscribe(new Consumer<List<UserInfo>>() {
                                            @Override
                                            public void accept(List<UserInfo> userInfos) throws Exception {
                                                LogUtils.d(TAG, "数据库存在，同步请求接口 ===> 更新缓存\n" + userInfos.toString());
                                                cacheUserInfo(userInfos);
                                            }
                                        }, Throwable::printStackTrace);
                            }
                            LogUtils.d(TAG, sb.toString());
                            return Single.just(userInfos);
                        }
                    }).compose(RxThreadUtils.singleToMain())
                    .map(new Function<List<UserInfo>, List<UserInfo>>() {
                        @Override
                        public List<UserInfo> apply(List<UserInfo> userInfos) throws Exception {
                            LogUtils.d(TAG, "----> provider#getUserInfo return\n" + userInfos.toString());
                            // Caches whichever list reached this point, whether it came from the
                            // database or the remote provider.
                            cacheUserInfo(userInfos);
                            return userInfos;
                        }
                    });
        }
        Single<List<UserInfo>> imSingle = Single.just(Collections.emptyList());
        if (!imUserList.isEmpty()) {
            imSingle = WeaverIMClient.getInstance().getUserInfo(imUserList)
                    .map((Function<List<UserInfo>, List<UserInfo>>) userInfos -> {
                        LogUtils.d(TAG, "----> WeaverIMClient#getUserInfo return\n" + userInfos.toString());
                        cacheUserInfo(userInfos);
                        return userInfos;
                    });
        }
        // Results list normal users first and IM users second, not in input order, so callers
        // looking for a particular user must search the list.
        return Single.zip(normalSingle, imSingle, (BiFunction<List<UserInfo>, List<UserInfo>, List<UserInfo>>) (userInfos1, userInfos2) -> {
                    LogUtils.d(TAG, "用户信息返回，普通用户：" + userInfos1.toString());
                    LogUtils.d(TAG, "用户信息返回，IM用户：" + userInfos2.toString());
                    List<UserInfo> result = new ArrayList<>(userInfos1);
                    result.addAll(userInfos2);
                    return result;
                }).compose(RxThreadUtils.singleToMain())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LogUtils.stackTrace(TAG, "用户信息异常：" + throwable.getMessage());
                        // Clearing these entries on error lets the next request for these users
                        // start fresh instead of reusing the failed Single.
                        for (User user : users) {
                            userRequestMap.remove(user);
                        }
                    }
                }).map(new Function<List<UserInfo>, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(List<UserInfo> userInfos) throws Exception {
                        // Success clears the same entries, so a finished request is never handed
                        // out again.
                        for (User user : users) {
                            userRequestMap.remove(user);
                        }
                        return userInfos;
                    }
                });
    }

    private void cacheUserInfo(List<UserInfo> userInfos) {
        // 不用等异步任务写入缓存
        LogUtils.d(TAG, "缓存人员信息: " + userInfos.toString());
        AppCache.cacheUserDetailInTask(userInfos);
    }

    /**
     * 判断userInfo是否需要更新头像、名字、描述等基本信息
     *
     * @param userInfo 当前存储的用户信息
     * @return 是否需要重新请求
     */
    private boolean updateSyncUserInfo(UserInfo userInfo) {
        // A null entry means nothing is cached, so it always needs a request. Past the exemptions,
        // the age limit is 1000*60*60*24 = 86,400,000 ms. For example, data stored 23 hours ago
        // stays fresh unless needReqUserInfo finds a missing department or team.
        if (userInfo == null) {
            return true;
        }
        // This cid always forces a refresh, and the check comes before the assistant exemptions
        // below.
        if ("212121".equals(userInfo.getCid())) {
            return true;
        }
        if (userInfo.isHelper() || userInfo.isApprovalRobot() || userInfo.isFileAssistant()) {
            // 助手、审批机器人 和 文件助手 无需请求服务端
            return false;
        }
        // 未记录更新时间、超过一天未更新或缺少部门/团队信息时需要请求
        return userInfo.getUpdate_temp() == 0 || System.currentTimeMillis() - userInfo.getUpdate_temp() >= 1000 * 60 * 60 * 24 || needReqUserInfo(userInfo);
    }

    /**
     * 检查是否命中需要请求的情况
     */
    private boolean needReqUserInfo(UserInfo userInfo) {
        // Which field must be present depends on whether the user belongs to the logged-in
        // company: department for own-company users, team for all others.
        if (TextUtils.equals(userInfo.getCid(), SharedPreferencesUtil.getLoginCid()) && TextUtils.isEmpty(userInfo.getDepartment())) {
            // 本公司用户缺少部门信息
            return true;
        }
        if (!TextUtils.equals(userInfo.getCid(), SharedPreferencesUtil.getLoginCid()) && TextUtils.isEmpty(userInfo.getTeam())) {
            // 其他公司用户缺少团队信息
            return true;
        }
        return false;
    }
}
