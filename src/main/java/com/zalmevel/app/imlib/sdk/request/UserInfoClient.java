/*
 * Builds JSON for contact, user-profile, corporate-info and friend operations and passes each to
 * the inherited nativeRequest with an SdkOpCode value, a label naming the method and the caller's
 * callback, returning its boolean. Parameter objects are serialized whole with GsonUtil. User
 * values are reduced by hand to objects holding only cid and uid, either singly under user or
 * last_user, or as a users array. Optional users, namely the paging cursor in GetFriendList and
 * the master user in GetFriendRelation, are left out of the JSON when null. Callers use the shared
 * instance from getInstance.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetAppKeyResult;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserCustomInfo;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetCidUserInfoParam;
import com.zalmevel.app.imlib.sdk.param.ReplyFriendParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRelationInfoParam;
import com.zalmevel.app.imlib.sdk.param.UpdateUserInfoParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Collection;
import java.util.List;

public class UserInfoClient extends BaseClient {

    public static UserInfoClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs that step once.
     */
    private static class SingletonHolder {
        private static final UserInfoClient sInstance = new UserInfoClient();
    }

    /**
     * 获取通讯录拉取用户详细信息
     */
    public boolean GetCidUserInfo(GetCidUserInfoParam params, PageResultCallback<UserDetail> resultCallback) {
        // Results arrive page by page through a PageResultCallback, and params is serialized whole
        // with GsonUtil.
        return nativeRequest(GsonUtil.toJson(params), SdkOpCode.kOPGetCidUserInfo, "GetCidUserInfo", resultCallback);
    }

    /**
     * 此接口已经废弃
     */
    @Deprecated
    public boolean GetUserInfo(int apiGetType, List<User> users, ResultCallback<List<UserDetail>> userDetails) {
        JsonObject param = new JsonObject();
        param.addProperty("api_get_type", apiGetType);
        JsonArray jsonArray = new JsonArray();
        // Each User becomes a {cid, uid} object in list order. A null list throws
        // NullPointerException, and an empty one sends "users":[].
        for (User user : users) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", user.getCid());
            jsonObject.addProperty("uid", user.getUid());
            jsonArray.add(jsonObject);
        }
        param.add("users", jsonArray);
        // Logs the complete request JSON, including every cid and uid, at debug level under the
        // IM_SDK tag before the request is sent.
        LogUtils.d("IM_SDK", "SDK#GetUserInfo, param: " + param.toString());
        return nativeRequest(param.toString(), SdkOpCode.kOPGetUserInfo, "GetUserInfo", userDetails);
    }

    /**
     * 获取用户自定义信息
     */
    public boolean GetCustomInfo(List<User> users, ResultCallback<List<UserCustomInfo>> userCustomInfos) {
        JsonObject param = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // Uses the same {cid, uid} encoding as GetUserInfo but adds no api_get_type key, so the
        // request holds only the users array.
        for (User user : users) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", user.getCid());
            jsonObject.addProperty("uid", user.getUid());
            jsonArray.add(jsonObject);
        }
        param.add("users", jsonArray);
        return nativeRequest(param.toString(), SdkOpCode.kOPGetCustomInfo, "GetCustomInfo", userCustomInfos);
    }

    /**
     * 获取企业信息
     */
    public boolean GetCorpInfo(int apiGetType, Collection<String> list, ResultCallback<List<CorpInfo>> corpInfos) {
        JsonObject param = new JsonObject();
        param.addProperty("api_get_type", apiGetType);
        JsonArray jsonArray = new JsonArray();
        // Accepts any Collection, so the order of the corps array is whatever order that
        // collection iterates in. For example, a HashSet gives no fixed order.
        for (String str : list) {
            jsonArray.add(str);
        }
        param.add("corps", jsonArray);
        return nativeRequest(param.toString(), SdkOpCode.kOPGetCorpInfo, "GetCorpInfo", corpInfos);
    }


    /**
     * 获取内部IDtoken的信息
     * flag取值不同就会从服务端提取不同的信息
     */
    public boolean GetAppKey(int flag, ResultCallback<GetAppKeyResult> callback) {
        JsonObject param = new JsonObject();
        // The flag is the only field sent; for example, flag 2 gives {"flag":2}.
        param.addProperty("flag", flag);
        return nativeRequest(param.toString(), SdkOpCode.kOPGetAppKey, "GetAppKey", callback);

    }

    /**
     * 更新自定义状态和个人信息
     */
    public boolean UpdateUserInfo(UpdateUserInfoParam data, Callback callback) {
        return nativeRequest(GsonUtil.toJson(data), SdkOpCode.kOPUpdateUserInfo, "UpdateUserInfo", callback);
    }

    /**
     * 发送好友申请信息
     *
     * @param user              用户信息
     * @param message           申请附言
     * @param sensitiveConfirm  敏感词提醒确认
     * @param callback 返回回调
     */
    public boolean ApplyFriend(User user, String message, int sensitiveConfirm, Callback callback) {
        // SensitiveUtils.setSendMessageType is invoked first on every call, so its effect is in
        // place before nativeRequest runs. Nothing in this method undoes it afterwards.
        SensitiveUtils.setSendMessageType();

        JsonObject param = new JsonObject();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cid", user.getCid());
        jsonObject.addProperty("uid", user.getUid());
        param.add("user", jsonObject);
        param.addProperty("mark", message);
        // sensitive_confirm carries the caller's int unchanged. If message is null, Gson's
        // addProperty stores mark as JsonNull.
        param.addProperty("sensitive_confirm", sensitiveConfirm);

        return nativeRequest(param.toString(), SdkOpCode.kOPApplyFriend, "ApplyFriend", callback);
    }

    /**
     * 回复好友申请
     *
     * @param data 请求参数
     */
    public boolean ReplyFriend(ReplyFriendParam data, Callback callback) {
        return nativeRequest(GsonUtil.toJson(data), SdkOpCode.kOPReplyFriend, "ReplyFriend", callback);
    }

    /**
     * @param last_user 上次请求数据最后一项的用户
     * @param page_size 分页大小
     */
    public boolean GetFriendList(User last_user, int page_size, ResultCallback<List<UserRelationData>> data) {
        JsonObject param = new JsonObject();

        // A null last_user, as on a first page, leaves the key out. Passing the previous page's
        // last user moves the cursor forward. For example, page_size 20 with no cursor gives
        // {"page_size":20}.
        if (last_user != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", last_user.getCid());
            jsonObject.addProperty("uid", last_user.getUid());
            param.add("last_user", jsonObject);
        }
        param.addProperty("page_size", page_size);

        return nativeRequest(param.toString(), SdkOpCode.kOPGetFriendList, "GetFriendList", data);
    }

    /**
     * 搜索用户信息
     */
    public boolean SearchUserRelationInfo(SearchUserRelationInfoParam data, ResultCallback<List<OuterUserData>> resultCallback) {
        return nativeRequest(GsonUtil.toJson(data), SdkOpCode.kOPSearchUserRelationInfo, "SearchUserRelationInfo", resultCallback);
    }

    /**
     * 删除好友关系
     *
     * @param user 用户信息
     */
    public boolean RemoveFriend(User user, Callback callback) {
        // The target is nested under user as a {cid, uid} object, the same shape ApplyFriend
        // sends. A null user throws NullPointerException at getCid.
        JsonObject param = new JsonObject();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cid", user.getCid());
        jsonObject.addProperty("uid", user.getUid());
        param.add("user", jsonObject);
        return nativeRequest(param.toString(), SdkOpCode.kOPRemoveFriend, "RemoveFriend", callback);
    }

    /**
     * 获取双方的好友关系
     *
     * @param master_user 用户
     * @param users       用户列表
     */
    public boolean GetFriendRelation(User master_user, List<User> users, ResultCallback<List<UserRelationData>> data) {
        JsonObject param = new JsonObject();
        // Without master_user the user key is absent and only users is sent. The users list is
        // still required, because iterating a null list throws NullPointerException.
        if (master_user != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", master_user.getCid());
            jsonObject.addProperty("uid", master_user.getUid());
            param.add("user", jsonObject);
        }
        JsonArray jsonArray = new JsonArray();
        for (User user : users) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", user.getCid());
            jsonObject.addProperty("uid", user.getUid());
            jsonArray.add(jsonObject);
        }
        param.add("users", jsonArray);

        return nativeRequest(param.toString(), SdkOpCode.kOPGetFriendRelation, "GetFriendRelation", data);
    }
}
