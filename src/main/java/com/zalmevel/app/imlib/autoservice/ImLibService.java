package com.zalmevel.app.imlib.autoservice;

import android.app.Activity;

import com.zalmevel.app.imlib.callback.CreateGroupSettingCallback;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * imlib模块依赖的能力
 *
 */
public interface ImLibService {

    /**
     * application id
     */
    String getPackageName();

    /**
     * 查询所有用户信息
     */
    Single<List<UserInfo>> getAllUser();

    /**
     * Looks up user info for the given ids without a company id. The result is delivered
     * asynchronously as a Single.
     */
    Single<List<UserInfo>> getUserInfoWithoutCid(List<String> list);

    /**
     * 发送 自定义事件
     * @param target 发给谁
     * @param content 消息内容
     * @param atTaregt 消息 atTaregt
     * @param createLocal 是否创建本地消息并刷新UI
     * @param uiChange 是否更新会话界面
     */
    void sendMessage(List<ChatTarget> target, List<MsgObject> content, List<ChatTarget> atTaregt, boolean createLocal, boolean uiChange);

    /**
     * Returns true if the user is a super administrator or has turned on one-tap clearing of all
     * messages.
     */
    boolean isChatInfoDelMsg(); // 是否是超级管理员 或者 开启了 一键清理全部消息
    /**
     * Reports whether the notify message carries a task list that still needs handling.
     */
    boolean hasEmTaskList(CommMsgData msg);

    /**
     * Fetches the task list that the given IM notify message refers to.
     */
    void requestTaskListByImNotify(CommMsgData msg);

    /**
     * 邀请成员
     *
     * @param target        聊天目标
     * @param msgObjectList 消息内容  MsgObject.GroupInvite.builder()
     *                      <p>
     *                      .sender()
     *                      <p>
     *                      .owner()
     *                      <p>
     *                      .groupId()
     *                      <p>
     *                      .groupName()
     *                      <p>
     *                      .oldMemberIdList()
     *                      <p>
     *                      .newMemberIdList()
     *                      <p>
     *                      .invitationMessage()
     *                      <p>
     *                      .isReinvite()
     */
    void sendInviteMember(List<ChatTarget> target, List<MsgObject> msgObjectList);

    /**
     * Shorter form of sendInviteMember that takes only a group id and an invitation text, instead
     * of prebuilt MsgObject content.
     */
    void sendInviteMember(List<ChatTarget> targetList, String groupId, String message);

    /**
     * 修改登录标记
     */
    void saveHasLogin(boolean login);

    /**
     * 跳转创建群设置页（老群）
     *
     * @param activity        当前页
     * @param callParam       参数
     * @param selectedContact 已选人数
     * @param callback        回调
     */
    void jumpToCreateGroupSetting(Activity activity, CreateGroupParam callParam, boolean selectedContact, final CreateGroupSettingCallback callback);

    /**
     * 跳转文本选人
     *
     * @param activity     当前页
     * @param selectedUser 默认选中用户
     * @param disableUsers 禁用用户
     * @param selectedCids 默认选中cid
     * @param callback     回调
     */
    void startSelectConversation(Activity activity, ArrayList<User> selectedUser, ArrayList<User> disableUsers, ArrayList<String> selectedCids, MsgObject content, final SelectInfoCallback callback);

    /**
     * Reports whether chat features are enabled. Callers can use this to gate chat entry points.
     */
    boolean isOpenChatFunction();

    /**
     * 是否华为推送
     */
    public boolean isHuaweiPush();
    /**
     * 是否小米推送
     */
    public boolean isXiaomiPush();
    /**
     * 是否vivo推送
     */
    public boolean isVivoPush();
    /**
     * 是否oppo推送
     */
    public boolean isOppoPush();
    /**
     * 是否Google推送
     */
    public boolean isGooglePush();
    /**
     * 是否荣耀推送
     */
    public boolean isHonorPush();


    /**
     * 通过云端下发的要删除的消息id列表构造BatDelMsgParam对象
     */
    BatDelMsgParam buildBatDelMsgParam(List<String> localTask, ChatTarget chatTarget);

}
