/*
 * Builds request payloads for group chat operations and hands each one to the inherited
 * nativeRequest, together with an SdkOpCode constant, a name string and the caller's callback,
 * returning whatever boolean nativeRequest returns. Some methods serialize a ready-made param
 * object with GsonUtil. Others assemble a Gson JsonObject by hand from primitive arguments, with
 * snake_case keys such as group_id. A single shared instance is reached through getInstance. A few
 * methods first call SensitiveUtils.setSendMessageType or resetSendMessageType, so that static
 * state is already set when the request is passed on.
 */
package com.zalmevel.app.imlib.sdk.request;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.EntityGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.GroupLabelOperateResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusReplyResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusResult;
import com.zalmevel.app.imlib.callback.result.GroupSyncAllResult;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelGroupListResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SearchGroupResult;
import com.zalmevel.app.imlib.callback.result.SetRepeatMsgResult;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupLabel;
import com.zalmevel.app.imlib.model.GroupOperateNote;
import com.zalmevel.app.imlib.model.MsgEmojiReplyByPageData;
import com.zalmevel.app.imlib.model.MsgEmojiReplyData;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyResult;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.ApplyGroupStatusParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.imlib.sdk.param.CreateRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyByPageParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.GetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.GroupApplyReplyParam;
import com.zalmevel.app.imlib.sdk.param.GroupMemberOperateParam;
import com.zalmevel.app.imlib.sdk.param.GroupStatusReplyParam;
import com.zalmevel.app.imlib.sdk.param.GroupSyncAllParam;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.sdk.param.ModifyGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.OpAttentionParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupListParam;
import com.zalmevel.app.imlib.sdk.param.SearchGroupParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupMsgPrivilegeParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.SetRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.SyncRepeatMsgParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊功能SDK接口
 */
public class GroupClient extends BaseClient {

    /**
     * Returns the one shared client held by SingletonHolder; the JVM builds it lazily on the first
     * call, and class initialization makes that creation thread-safe without locking.
     */
    public static GroupClient getInstance() {
        return GroupClient.SingletonHolder.sInstance;
    }

    /**
     * 创建一个群聊
     */
    public boolean CreateGroup(final CreateGroupParam param, final ResultCallback<Group> callback) {
        // Serializes the param once for the debug log under the IM_SDK tag and again for the
        // request, so the logged text and the sent text come from two separate toJson calls.
        LogUtils.d("IM_SDK", "CreateGroup request: \n" + GsonUtil.toJson(param));
        // Clears the SensitiveUtils send-message type before the request is issued; JoinGroup sets
        // it instead, so the order of these calls decides which state the native call sees.
        SensitiveUtils.resetSendMessageType();
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPCreateGroup, "CreateGroup", callback);
    }

    /**
     * 解散群聊
     *
     * @param groupId  群id
     */
    public boolean DestroyGroup(final long groupId, final Callback callback) {
        // Produces a one-key payload, e.g. groupId 1001 gives {"group_id":1001}; ExitGroup sends
        // the identical shape and only the op code tells the two apart.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPDestroyGroup, "DestroyGroup", callback);
    }

    /**
     * 群聊邀请成员
     */
    public boolean InviteToGroup(final GroupMemberOperateParam param, final ResultCallback<GroupMemberOperateResult> callback) {
        // InviteToGroup, KickGroupMember and SetGroupAdmin all take a GroupMemberOperateParam; the
        // op code alone selects the operation.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPInviteToGroup, "InviteToGroup", callback);
    }

    /**
     * 退出群聊
     *
     * @param groupId  群id
     */
    public boolean ExitGroup(final long groupId, final Callback callback) {
        // Same payload as DestroyGroup, sent under kOPExitGroup.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPExitGroup, "ExitGroup", callback);
    }

    /**
     * 踢人
     */
    public boolean KickGroupMember(final GroupMemberOperateParam param, final ResultCallback<GroupMemberOperateResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPKickGroupMember, "KickGroupMember", callback);
    }

    /**
     * 修改群信息
     */
    public boolean ModifyGroupInfo(final ModifyGroupInfoParam param, final Callback callback) {
        // Resets the SensitiveUtils send type before the modification, as CreateGroup,
        // UpdateGroupRelInfo and SetUserSelfGroupInfo also do.
        SensitiveUtils.resetSendMessageType();
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPModifyGroupInfo, "ModifyGroupInfo", callback);
    }

    /**
     * 修改群管理员角色
     */
    public boolean SetGroupAdmin(final GroupMemberOperateParam param, final Callback callback) {
        // Unlike invite and kick, this reports through a plain Callback rather than a
        // ResultCallback carrying a GroupMemberOperateResult.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetGroupAdmin, "SetGroupAdmin", callback);
    }

    /**
     * 修改群头像
     *
     * @param groupId  群id
     * @param avatar   群头像
     */
    public boolean ModifyGroupAvatar(final long groupId, final String avatar, final Callback callback) {
        // Example: groupId 7 and avatar "a.png" give {"group_id":7,"avatar":"a.png"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("avatar", avatar);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPModifyGroupAvatar, "ModifyGroupAvatar", callback);
    }

    /**
     * 设置群的开关
     *
     * @param groupId  群id
     * @param onOff    开关
     * @param flag     开关类型
     */
    public boolean SetGroupOnOff(final long groupId, final int onOff, final int flag, final Callback callback) {
        // The payload carries the switch value and the switch type side by side, e.g.
        // {"group_id":7,"on_off":1,"flag":2}; the integer meanings are left to the caller and the
        // native side.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("on_off", onOff);
        jsonObject.addProperty("flag", flag);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPSetGroupOnOff, "SetGroupOnOff", callback);
    }

    /**
     * 设置群最大容量
     *
     * @param groupId  群id
     * @param maxNum   容量
     */
    public boolean SetGroupMaxNum(final long groupId, final long maxNum, final Callback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("max_num", maxNum);
        // The name string passed is "SetMaxNum", not the method name, so anything keyed on that
        // label sees SetMaxNum.
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPSetMaxNum, "SetMaxNum", callback);
    }

    /**
     * 获取群管理员
     *
     * @param groupId  群id
     */
    public boolean GetGroupAdmin(final long groupId, final ResultCallback<GetGroupAdminResult> callback) {
        // Sends only the group id; the admin list comes back through the GetGroupAdminResult
        // callback.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupAdmin, "GetGroupAdmin", callback);
    }


    /**
     * 拉取群聊信息
     *
     * @param apiGetType  获取类型
     * @param groupIds    群id
     */
    public boolean GetGroupInfo(int apiGetType, long[] groupIds, final ResultCallback<List<Group>> callback) {
        // Builds {"api_get_type":t,"group_ids":[...]} by copying each id into a JsonArray in array
        // order.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("api_get_type", apiGetType);
        JsonArray jsonArray = new JsonArray();
        // groupIds must be non-null, because the for-each throws NullPointerException on null; an
        // empty array sends "group_ids":[].
        for (long id : groupIds) {
            jsonArray.add(id);
        }
        jsonObject.add("group_ids", jsonArray);

        // Logs the finished payload; it is built once and rendered to a string twice, for the log
        // and for the request.
        LogUtils.d("IM_SDK", "GetGroupInfo request: \n" + jsonObject.toString());
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupInfo, "GetGroupInfo", callback);
    }

    /**
     * 是否是群成员
     *
     * @param apiGetType  获取类型
     * @param groupIds    群id
     */
    public boolean IsGroupMember(int apiGetType, long[] groupIds, final ResultCallback<List<IsGroupMemberResult>> callback) {
        // Same payload shape and null precondition as GetGroupInfo; the op code and the
        // List<IsGroupMemberResult> callback differ.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("api_get_type", apiGetType);
        JsonArray jsonArray = new JsonArray();
        for (long id : groupIds) {
            jsonArray.add(id);
        }
        jsonObject.add("group_ids", jsonArray);

        LogUtils.d("IM_SDK", "IsGroupMember request: \n" + jsonObject.toString());
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPIsGroupMember, "IsGroupMember", callback);
    }

    /**
     * 获取群操作记录
     *
     * @param groupId  群id
     * @param id       群操作标号
     */
    public boolean GetGroupOperNote(final long groupId, final long id, final ResultCallback<List<GroupOperateNote>> callback) {
        // The id is the operation-record number passed through as "id"; GetGroupOperRel sends the
        // identical payload and differs only in op code and callback type.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("id", id);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupOperNote, "GetGroupOperNote", callback);
    }

    /**
     * 获取群操作相关的用户
     *
     * @param groupId  群id
     * @param id       群操作标号
     */
    public boolean GetGroupOperRel(final long groupId, final long id, final ResultCallback<List<User>> callback) {
        // Same two keys as GetGroupOperNote, but the callback expects a list of User.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("id", id);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupOperRel, "GetGroupOperRel", callback);
    }


    /**
     * 获取群列表
     *
     * @param apiGetType   获取类型
     * @param groupType    群类型
     * @param lastGroupId  最后的群id
     * @param pageSize     每页数量
     */
    public boolean GetGroupList(int apiGetType, int groupType, long lastGroupId, int pageSize, final ResultCallback<List<Group>> callback) {
        // lastGroupId is sent under the key "last_groupid", without the underscore used in
        // group_id, together with page_size, so paging goes by the last id seen rather than by a
        // page number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("api_get_type", apiGetType);
        jsonObject.addProperty("group_type", groupType);
        jsonObject.addProperty("last_groupid", lastGroupId);
        jsonObject.addProperty("page_size", pageSize);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupList, "GetGroupList", callback);
    }


    /**
     * 获取群成员列表，pageSize为0时不传分页参数
     *
     * @param apiGetType 获取类型
     * @param groupId    群id
     * @param pageNum    页码
     * @param pageSize   一页数量
     */
    public boolean GetGroupMemberList(int apiGetType, final long groupId, final int pageNum, final int pageSize, final ResultCallback<GroupMemberListResult> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("api_get_type", apiGetType);
        jsonObject.addProperty("group_id", groupId);
        // A pageSize of zero omits both paging keys and also drops pageNum. For example, pageNum 2
        // and pageSize 20 add "page_num":2 and "page_size":20, while pageNum 2 and pageSize 0
        // leave only api_get_type and group_id.
        if (pageSize != 0) {
            jsonObject.addProperty("page_num", pageNum);
            jsonObject.addProperty("page_size", pageSize);
        }
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupMemberList, "GetGroupMemberList", callback);
    }

    /**
     * 全局搜索群聊
     *
     * @param param    搜索条件
     */
    public boolean SearchGlobalGroup(SearchGroupParam param, final PageResultCallback<SearchGroupResult> callback) {
        // Results come back through a PageResultCallback, unlike the ResultCallback used by most
        // other methods here.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchGlobalGroup, "SearchGlobalGroup", callback);
    }

    /**
     * 加群
     */
    public boolean JoinGroup(final long groupId, final String mark, final String token, final int sensitiveConfirm, final ResultCallback<Integer> callback) {
        // Sets the SensitiveUtils send-message type before the payload is built, the opposite of
        // the reset done by CreateGroup and the other modifying calls.
        SensitiveUtils.setSendMessageType();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("mark", mark);
        // A null or empty token leaves the "token" key out entirely instead of sending an empty
        // string; mark is added whatever its value.
        if (!TextUtils.isEmpty(token)) {
            jsonObject.addProperty("token", token);
        }
        // sensitive_confirm is sent on every call, whatever the token.
        jsonObject.addProperty("sensitive_confirm", sensitiveConfirm);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPJoinGroup, "JoinGroup", callback);
    }

    /**
     * 同意或拒绝申请进群
     */
    public boolean GroupApplyReply(final GroupApplyReplyParam param, final Callback callback) {
        // The reply decision travels inside GroupApplyReplyParam; nothing is added here.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGroupApplyReply, "GroupApplyReply", callback);
    }

    /**
     * 设置成员的群消息权限
     */
    public boolean SetGroupMsgPrivilege(final SetGroupMsgPrivilegeParam param, final Callback callback) {
        // SetGroupMsgPrivilege and DelGroupMsgPrivilege take the same param type, and only the op
        // code separates set from delete.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetGroupMsgPrivilege, "SetGroupMsgPrivilege", callback);
    }

    /**
     * 删除成员的群消息权限
     */
    public boolean DelGroupMsgPrivilege(final SetGroupMsgPrivilegeParam param, final Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPDelGroupMsgPrivilege, "DelGroupMsgPrivilege", callback);
    }

    /**
     * 更新群聊关联信息
     */
    public boolean UpdateGroupRelInfo(final ModGroupRelInfoParam param, final Callback callback) {
        // Resets the send type first; the name string is "ModGroupRelInfo", matching the op code
        // rather than the method name.
        SensitiveUtils.resetSendMessageType();
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPModGroupRelInfo, "ModGroupRelInfo", callback);
    }

    /**
     * 删除群标签
     */
    public boolean DelGroupLabel(final long groupId, final ArrayList<String> labels, final ResultCallback<GroupLabelOperateResult> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);

        // labels must be non-null, since iterating a null list throws; each label string is copied
        // in list order, and an empty list sends "labels":[].
        JsonArray jsonArray = new JsonArray();
        for (String label : labels) {
            jsonArray.add(label);
        }
        jsonObject.add("labels", jsonArray);

        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPDelGroupLabel, "DelGroupLabel", callback);
    }

    /**
     * 获取全部群标签
     * @param maxNum    最大返回数量
     */
    public boolean GetAllGroupLabel(final long id, final int maxNum, final PageResultCallback<GroupLabel> callback) {
        // The payload is flat, e.g. {"id":0,"max_num":50}, whereas GetGroupLabel nests its keys.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("max_num", maxNum);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetAllGroupLabel, "GetAllGroupLabel", callback);
    }

    /**
     * 获取指定群的标签
     * @param groupId   群id
     * @param id        起点
     * @param maxNum    最大返回数量
     */
    public boolean GetGroupLabel(final long groupId, final int id, final int maxNum, final PageResultCallback<GroupLabel> callback) {
        JsonObject jsonObject = new JsonObject();

        // The query keys go into a nested object under "conds", e.g. groupId 5, id 0 and maxNum 50
        // give {"conds":{"group_id":5,"id":0,"max_num":50}}.
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("group_id", groupId);
        jsonObject2.addProperty("id", id);
        jsonObject2.addProperty("max_num", maxNum);
        jsonObject.add("conds", jsonObject2);

        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupLabel, "GetGroupLabel", callback);
    }

    /**
     * 获取群分享链接
     */
    public boolean GetGroupShareLink(final long groupId, final ResultCallback<String> callback) {
        // The link text is delivered as a String through the ResultCallback.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupShareLink, "GetGroupShareLink", callback);
    }

    /**
     * 获取群分享链接状态
     */
    public boolean GetGroupStatus(final String token, final ResultCallback<GroupStatusResult> callback) {
        // Takes the share token, not a group id, so the status is looked up by token.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupStatus, "GetGroupStatus", callback);
    }

    /**
     * 拉取通过实体关联的群ids对应的群概要信息
     */
    public boolean GetEntityGroupInfo(final List<String> groupIds, final ResultCallback<EntityGroupInfoResult> callback) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // Unlike GetGroupInfo, a null or empty list is tolerated and sends "group_ids":[], and the
        // ids here are strings rather than longs.
        if (groupIds != null && !groupIds.isEmpty()) {
            for (String id : groupIds) {
                jsonArray.add(id);
            }
        }
        jsonObject.add("group_ids", jsonArray);

        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetEntityGroupInfo, "GetEntityGroupInfo", callback);
    }

    /**
     * 获取群聊分享token，附带当前语言类型
     * @param source    来源
     */
    public boolean GetGroupToken(int source, long groupId, final ResultCallback<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_id", groupId);
        jsonObject.addProperty("source", source);
        // expire is fixed at 0 on every call; the caller cannot choose it.
        jsonObject.addProperty("expire", 0);

        // The business kit service is looked up at call time. When the loader returns null,
        // "lan_type" is omitted and the request is still sent.
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            // Passes the current top activity to the service to obtain the language type that is
            // added to the token request.
            jsonObject.addProperty("lan_type", service.getCurrentLanguageType(ActivityUtils.getTopActivity()));
        }
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetGroupToken, "GetGroupToken", callback);
    }

    /**
     * 获取用户的关注列表
     */
    public boolean GetGroupUserAttention(final GroupUserAttentionParam param, final ResultCallback<GroupUserAttentionResult> callback) {
        // Reading, adding and deleting attention go through three op codes; add and delete share
        // OpAttentionParam and report through a plain Callback.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetGroupUserAttention, "GetGroupUserAttention", callback);
    }

    /**
     * 添加用户关注
     */
    public boolean AddUserAttention(final OpAttentionParam param, final Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPAddUserAttention, "AddUserAttention", callback);
    }

    /**
     * 删除用户关注
     */
    public boolean DelUserAttention(final OpAttentionParam param, final Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPDelUserAttention, "DelUserAttention", callback);
    }

    /**
     * 获取群关联信息
     */
    public boolean GetRelGroupInfo(final RelGroupInfoParam param, final ResultCallback<RelGroupInfoResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetRelGroupInfo, "GetRelGroupInfo", callback);
    }

    /**
     * 群聊分享申请
     */
    public boolean ApplyGroupStatus(final ApplyGroupStatusParam param, final ResultCallback<ApplyGroupStatusResult> callback) {
        // Apply and reply form a pair: ApplyGroupStatus submits a share application and
        // GroupStatusReply answers it, each with its own result type.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPApplyGroupStatus, "ApplyGroupStatus", callback);
    }

    /**
     * 群聊分享申请回复
     */
    public boolean GroupStatusReply(final GroupStatusReplyParam param, final ResultCallback<GroupStatusReplyResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGroupStatusReply, "GroupStatusReply", callback);
    }

    /**
     * 关联信息转换为群聊ID
     */
    public boolean MsgRelGroupId(final MsgRelGroupIdParam param, final Callback callback) {
        // MsgRelGroupId and MsgRelGroup convert in opposite directions but both report through a
        // plain Callback with no typed result.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPMsgRelGroupId, "MsgRelGroupId", callback);
    }

    /**
     * 群聊ID转换为关联信息
     */
    public boolean MsgRelGroup(final MsgRelGroupParam param, final Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPMsgRelGroup, "MsgRelGroup", callback);
    }

    /**
     * 消息表情回复
     */
    public boolean SetMsgEmojiReply(final SetMsgEmojiReplyParam param, final ResultCallback<SetMsgEmojiReplyResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetMsgEmojiReply, "SetMsgEmojiReply", callback);
    }

    /**
     * 获取消息表情回复数据
     */
    public boolean GetMsgEmojiReplyData(final GetMsgEmojiReplyParam param, final ResultCallback<MsgEmojiReplyData> callback) {
        // The op code is kOPSyncMsgEmojiReply while the name string is "GetMsgEmojiReplyData"; the
        // paged variant below follows the same pattern with kOPSyncMsgEmojiReplyByPage.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSyncMsgEmojiReply, "GetMsgEmojiReplyData", callback);
    }

    /**
     * 分页获取消息表情回复数据
     */
    public boolean GetMsgEmojiReplyByPageData(final GetMsgEmojiReplyByPageParam param, final ResultCallback<MsgEmojiReplyByPageData> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSyncMsgEmojiReplyByPage, "GetMsgEmojiReplyByPageData", callback);
    }

    /**
     * 群组数据同步
     */
    public boolean GroupSyncAll(final GroupSyncAllParam param, final ResultCallback<GroupSyncAllResult> callback) {
        // The whole sync request is defined by GroupSyncAllParam, which is serialized as is.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGroupSyncAll, "GroupSyncAll", callback);
    }

    /**
     *  检查指定群聊的加入情况
     */
    public boolean CheckJoinGroup(final long[] groupIds, final ResultCallback<CheckJoinGroupResult> callback) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // groupIds must be non-null, because the for-each throws on null; the long ids are copied
        // into "group_ids" in array order.
        for (long id : groupIds) {
            jsonArray.add(id);
        }
        jsonObject.add("group_ids", jsonArray);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPCheckJoinGroup, "CheckJoinGroup", callback);
    }

    /**
     *  查询关联群聊列表
     */
    public boolean GetRelGroupList(final RelGroupListParam param, final ResultCallback<RelGroupListResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetRelGroupList, "GetRelGroupList", callback);
    }

    /**
     *  用户个人群聊信息修改
     */
    public boolean SetUserSelfGroupInfo(final SetUserSelfGroupInfoParam param, final Callback callback) {
        // Resets the SensitiveUtils send type before the personal-settings change, as the other
        // modifying calls do.
        SensitiveUtils.resetSendMessageType();
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPSetUserSelfGroupInfo, "SetUserSelfGroupInfo", callback);
    }

    /**
     *  用户获取个人群聊信息
     */
    public boolean GetUserSelfGroupInfo(final GetUserSelfGroupInfoParam param, final ResultCallback<GetUserSelfGroupInfoResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPGetUserSelfGroupInfo, "GetUserSelfGroupInfo", callback);
    }

    /**
     *  创建复读机消息
     */
    public boolean CreateRepeatMsg(final CreateRepeatMsgParam param, final ResultCallback<RepeatMsgResult> callback) {
        // CreateRepeatMsg and SyncRepeatMsg both answer with RepeatMsgResult, while SetRepeatMsg
        // has its own SetRepeatMsgResult.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPCreateRepeatMsg, "CreateRepeatMsg", callback);
    }

    /**
     *  同步复读机消息
     */
    public boolean SyncRepeatMsg(final SyncRepeatMsgParam param, final ResultCallback<RepeatMsgResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSyncRepeatMsg, "SyncRepeatMsg", callback);
    }

    /**
     *  复读机消息设置
     */
    public boolean SetRepeatMsg(final SetRepeatMsgParam param, final ResultCallback<SetRepeatMsgResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetRepeatMsg, "SetRepeatMsg", callback);
    }

    /**
     * Holder class for the lazy singleton; the instance is created only when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static final GroupClient sInstance = new GroupClient();
    }

}
