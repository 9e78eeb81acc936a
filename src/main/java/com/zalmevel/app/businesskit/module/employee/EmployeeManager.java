/*
 * Wraps the employee client and the local contact store in RxJava Singles that turn server results
 * and stored EmployeeEntity rows into UserInfo lists. Every Single built here subscribes on the io
 * scheduler and delivers on the Android main thread. getUserByIds chooses between a system-group
 * lookup and a user/external lookup, and both paths pass each record through EmployeeMapper. The
 * load methods read stored rows and map them the same way, while getUserWorkState turns a state
 * response into a map keyed by User under the login cid. The class also builds a default group
 * name and shows a toast for external users; the deprecated methods return empty or new default
 * values without any lookup.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetSystemByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsData;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserStateResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.employee.client.result.UserStateData;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.constant.AttendStateEnum;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 员工管理类
 */
public class EmployeeManager {
    public static final String TAG = "EmployeeManager";
    private EmployeeManager() {

    }

    /**
     * Holder class that is loaded on the first getInstance call, so the single instance is created
     * lazily and class initialization guarantees it is built once, even under concurrent first
     * calls.
     */
    private static class SingletonHolder {
        private static final EmployeeManager sInstance = new EmployeeManager();
    }

    public static EmployeeManager getInstance() {
        return EmployeeManager.SingletonHolder.sInstance;
    }


    /**
     * 通过id查找用户
     *
     * @param userIdList     userIdList
     * @param externalIdList externalIdList
     */
    public Single<List<UserInfo>> getUserByIds(List<String> userIdList, List<String> externalIdList) {
        // Passes an empty systemIds list, so the system-group condition in the three-argument
        // overload is false and the user/external lookup is always used.
        return getUserByIds(userIdList, externalIdList, new ArrayList<>());
    }

    /**
     * 通过id查找用户
     *
     * @param userIdList     userIdList
     * @param externalIdList externalIdList
     * @param systemIds      systemIds
     */
    public Single<List<UserInfo>> getUserByIds(List<String> userIdList, List<String> externalIdList, List<String> systemIds) {
        LogUtils.d(TAG, "EmployeeManager#getUserByIds, userIdList: " + userIdList + "\nexternalIdList: " + externalIdList);
        // The system-group path is taken only when both id lists are non-null and empty and
        // systemIds has entries. For example, ([], [], ["7"]) goes here, while ([], null, ["7"])
        // or (["a"], [], ["7"]) falls through to the user/external lookup, which then ignores
        // systemIds.
        if (userIdList != null && userIdList.isEmpty() && externalIdList != null && externalIdList.isEmpty() && !systemIds.isEmpty()) {
            return EmployeeClient.getInstance().getSystemEmployeeByIds(systemIds)
                    .map(new Function<GetSystemByIdsResult, List<UserInfo>>() {
                        @Override
                        public List<UserInfo> apply(GetSystemByIdsResult value) throws Exception {
                            LogUtils.d(TAG, "----> EmployeeManager#getUserByIds, return: \n" + GsonUtil.toJson(value));
                            List<UserInfo> resultList = new ArrayList<>();

                            List<SysGroup> sysGroupList = value.getData();
                            // A null data list yields an empty result rather than an error.
                            if (sysGroupList != null) {
                                for (SysGroup sysGroup : sysGroupList) {
                                    try {
                                        // A group whose mapping throws is printed and skipped, so
                                        // the returned list can be shorter than the server data
                                        // instead of failing the whole Single.
                                        resultList.add(EmployeeMapper.getInstance().transformUserData(sysGroup));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            return resultList;
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.d(TAG, "----> EmployeeManager#getUserByIds, error: " + throwable.getMessage());
                            throwable.printStackTrace();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return EmployeeClient.getInstance().getEmployeeByIds(userIdList, externalIdList)
                    .map(new Function<GetUserByIdsResult, List<UserInfo>>() {
                        @Override
                        public List<UserInfo> apply(GetUserByIdsResult value) throws Exception {
                            LogUtils.d(TAG, "----> EmployeeManager#getUserByIds, return: \n" + GsonUtil.toJson(value));
                            List<UserInfo> resultList = new ArrayList<>();

                            GetUserByIdsData data = value.getData();
                            if (data != null) {
                                // Internal users are added before external ones, so the result
                                // lists every userList entry first and then every externalList
                                // entry, each keeping server order; null or empty sublists add
                                // nothing.
                                List<UserData> userDataList = new ArrayList<>();
                                List<UserData> dataList1 = data.getUserList();
                                if (dataList1 != null && !dataList1.isEmpty()) {
                                    userDataList.addAll(dataList1);
                                }
                                List<UserData> dataList2 = data.getExternalList();
                                if (dataList2 != null && !dataList2.isEmpty()) {
                                    userDataList.addAll(dataList2);
                                }

                                for (UserData userData : userDataList) {
                                    try {
                                        // As in the group path, a record whose mapping throws is
                                        // dropped rather than failing the request.
                                        resultList.add(EmployeeMapper.getInstance().transformUserData(userData));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            return resultList;
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.d(TAG, "----> EmployeeManager#getUserByIds, error: " + throwable.getMessage());
                            throwable.printStackTrace();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 获取本地通讯录中存储的指定uid列表的用户数据
     */
    public Single<List<UserInfo>> loadUserByIds(List<String> ids) {
        // The store read happens inside create, so it runs on the io thread at subscription time
        // rather than when this method is called.
        return Single.create(new SingleOnSubscribe<List<EmployeeEntity>>() {
            @Override
            public void subscribe(SingleEmitter<List<EmployeeEntity>> emitter) throws Exception {
                emitter.onSuccess(EmployeeClient.getInstance().loadEmployee(ids));
            }
        })
                .map(new Function<List<EmployeeEntity>, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(List<EmployeeEntity> list) throws Exception {
                        // transformUserEntity drops rows that lack a cid or id, so the result can
                        // hold fewer entries than were requested.
                        return EmployeeMapper.getInstance().transformUserEntity(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取本地通讯录中存储的全部数据
     */
    public Single<List<UserInfo>> loadAllUser() {
        // Same deferred io read as loadUserByIds, but over every stored row.
        return Single.create(new SingleOnSubscribe<List<EmployeeEntity>>() {
            @Override
            public void subscribe(SingleEmitter<List<EmployeeEntity>> emitter) throws Exception {
                emitter.onSuccess(EmployeeClient.getInstance().loadAllEmployee());
            }
        })
                .map(new Function<List<EmployeeEntity>, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(List<EmployeeEntity> list) throws Exception {
                        return EmployeeMapper.getInstance().transformUserEntity(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 群名默认名称
     */
    public String getGroupNameByUserInfos(List<UserInfo> userInfos) {
        // Builds the login user's name followed by up to four other members' names, joined by
        // commas. A fifth other member triggers a trailing "..." and the loop stops. For example,
        // with login name L and members [self, A, B], the result is "L,A,B". With six other
        // members it is "L,A,B,C,D...", because D is written without a comma once count reaches 3.
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(SharedPreferencesUtil.getLoginName() + ",");
            int count = 0;
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfo info = userInfos.get(i);
                // The current user is recognised by matching both uid and cid against the stored
                // login values, and is skipped because the login name already leads the string.
                if (TextUtils.equals(info.getUid(), SharedPreferencesUtil.getLoginUid()) && TextUtils.equals(info.getCid(), SharedPreferencesUtil.getLoginCid())) {
                    // When the current user is the last member, the comma left by the previous
                    // name is removed. For example, [A, self] gives "L,A," and then "L,A". The
                    // count < 4 check avoids deleting from a name that was written without a
                    // comma.
                    if (i == userInfos.size() - 1 && count < 4) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                } else {
                    if (count >= 4) {
                        buffer.append("...");
                        break;
                    }
                    // The last member, or the fourth name, is written without a comma because
                    // nothing else will follow it, or only "..." will.
                    if (i == userInfos.size() - 1 || count == 3) {
                        buffer.append(userInfos.get(i).getName());
                    } else {
                        buffer.append(userInfos.get(i).getName() + ",");
                    }
                    count++;
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 拉取指定人员的工作状态信息，通过rx返回
     *
     * @param idList 员工id列表
     */
    public Single<Map<User, WorkState>> getUserWorkState(List<String> idList) {
        // Converts the id-to-state response into a map from User to WorkState. Null values, and
        // entries without a name or image, are left out of the map, so callers see no state for
        // those ids.
        return EmployeeClient.getInstance().getWorkState(idList).map(new Function<GetUserStateResult, Map<User, WorkState>>() {
            @Override
            public Map<User, WorkState> apply(GetUserStateResult userStateResult) throws Exception {
                // ArrayMap is used for a small map keyed by User, so equality depends on User's
                // equals and hashCode.
                Map<User, WorkState> resultMap = new ArrayMap<>();

                Map<String, UserStateData> resultData = userStateResult.getData();
                if (resultData != null && !resultData.isEmpty()) {
                    for (Map.Entry<String, UserStateData> entry : resultData.entrySet()) {
                        final UserStateData saveEntity = entry.getValue();
                        if (saveEntity == null) {
                            continue;
                        }

                        // 该id固定显示为缺勤状态
                        if ("5138815178947848182".equals(entry.getKey())) {
                            saveEntity.setName(ResourcesUtils.getString(AttendStateEnum.absence.getName()));
                            saveEntity.setImg(ResourcesUtils.resourceIdToUri(AttendStateEnum.absence.getIcon()).toString());
                            resultMap.put(new User(LoginClient.getLoginCid(), entry.getKey()), new WorkState(saveEntity.getName(), Uri.parse(saveEntity.getImg())));
                            continue;
                        }

                        if (TextUtils.isEmpty(saveEntity.getName()) || TextUtils.isEmpty(saveEntity.getImg())) {
                            continue;
                        }
                        // Every key pairs the returned id with the login cid, so ids from other
                        // cids cannot be told apart in the map. The server image path is expanded
                        // to a full URL by getPhotoUrl.
                        resultMap.put(new User(LoginClient.getLoginCid(), entry.getKey()), new WorkState(saveEntity.getName(), Uri.parse(NewAPIConst.getPhotoUrl(saveEntity.getImg()))));
                    }
                }

                return resultMap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts userIdList as the second list of GetUserByIdsParam, with an empty first list, to the
     * by-id API. If the response contains external users, a long toast names them. The request is
     * asynchronous and this method returns at once.
     */
    public void fiterNullData(Activity mActivity, ArrayList<String> userIdList) {
        // An empty list sends no request and shows no toast.
        if (!userIdList.isEmpty()) {
            EmOkHttp.postJson().url(NewAPIConst.getEmployeeByIdApi).content(GsonUtil.toJson(new GetUserByIdsParam(new ArrayList<>(), userIdList))).build().enqueue(new BeanCallback<GetUserByIdsResult>() {
                @Override
                public void onError(NetException error) {
                }

                @Override
                public void onResponse(GetUserByIdsResult response, int requestCode) {
                    GetUserByIdsData data = response.getData();
                    // A response without data is treated like an empty external list.
                    List<UserData> externalIdList = data == null ? null : data.getExternalList();
                    if (externalIdList != null && !externalIdList.isEmpty()) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < externalIdList.size(); i++) {
                            // Each name is followed by "、". The substring at the next step trims
                            // the last separator, so ["A","B"] becomes "A、B、" and then "A、B".
                            buffer.append(externalIdList.get(i).getName() + "、");
                        }
                        String s = buffer.toString().substring(0, buffer.length() - 1);
                        // The message is the localized prefix, then the joined names, then the
                        // localized suffix. Any "%@" placeholder in the looked-up texts is then
                        // replaced with the same joined names; the fallback texts contain no
                        // placeholder.
                        String message = (LanguageUtil.getTextFromId(mActivity, "85451", "选中的") + s + LanguageUtil.getTextFromId(mActivity, "85452", "没有聊天权限,已为您自动过滤")).replace("%@", s.toString());
                        AppToast.toastLong(mActivity, message);
                    }
                }
            });
        }
    }

    /*-------------------------------下面是废弃方法------------------------------------------*/
    @Deprecated
    public Single<List<EmployeeInfo>> getUserList(String filterStr, boolean isEmp) {
        // Every method below ignores its arguments and returns a constant result: an empty list,
        // false, or a freshly constructed EmployeeInfo, with no network or store access.
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public EmployeeInfo loadUser(String id) {
        return new EmployeeInfo();
    }

    @Deprecated
    public Single<List<EmployeeInfo>> loadUser(List<String> ids) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<EmployeeInfo> rxLoadUser(String uid) {
        return Single.just(new EmployeeInfo());
    }


    @Deprecated
    public Single<Boolean> hasSubOrdinate(String uid) {
        return Single.just(false);
    }

    @Deprecated
    public Single<List<EmployeeInfo>> loadUserByPartDepartment(String department) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getMyFans() {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<EmployeeInfo> getEmployeeDetail(String uid) {
        return Single.just(new EmployeeInfo());
    }

    @Deprecated
    public Single<List<UserListItem>> getUserDetail(Collection<User> users) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getUserByDepartment(Collection<String> departmentList, boolean needSub) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getUserByDepartment(Collection<String> departmentList, boolean needSub, int start, int limit, boolean fakeLoad, String filterStr) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getSubOrdinate(String uid) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getOtherAttendUserList() {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<EmployeeInfo>> getUserByGroup(long groupId) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<UserListItem>> getRecentContact(boolean hasAll) {
        return Single.just(Collections.emptyList());
    }

    @Deprecated
    public Single<List<SelectedUserListItem>> rxGetSelectedItemDetail(boolean transferGroup, List<String> uidList, List<String> cidList, List<User> userList) {
        return Single.just(Collections.emptyList());
    }
}
