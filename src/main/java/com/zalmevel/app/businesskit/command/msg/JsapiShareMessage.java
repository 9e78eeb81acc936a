/*
 * Handles a web page's request to share messages into chats. The request's msgList and msgObjList
 * become message objects, and its target block preselects users, external users and groups before
 * a conversation picker opens with the first message as preview. When the picker reports a choice,
 * the picked users and groups become chat targets, any type-22 reminder entries are sent to them,
 * and the messages plus any text typed in the picker are sent through MessageManager. Results go
 * back to the page through the stored CallBackFunction: each failure as an error object, and, on
 * completion with no failures, a success object listing the picked ids. All per-request state
 * lives in instance fields that execute resets at its start and that the picker and send callbacks
 * fill and read later.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.SdkNoticeHandlerImpl;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements WebProCommand and keeps the state of its latest request in fields, so each execute
 * call first clears what an earlier call left behind.
 */
public class JsapiShareMessage implements WebProCommand {
    /**
     * Kept so that the send callbacks, which run after the send stream emits, can still answer the
     * page.
     */
    private CallBackFunction mFunction;
    private Map<String, Boolean> downloadMsgs = new HashMap<>();

    /**
     * Parsing and opening the picker run inside the try, so a malformed request ends in an error
     * callback carrying the exception message.
     */
    @Override
    public void execute(final FragmentActivity activity, View rooTView, JSONObject paramInfo, final CallBackFunction function) throws Exception {
        mFunction = function;
        try {
            // Reset before parsing because dealWithMsgObject and the picker callback only append
            // to these collections.
            mCount = 0;
            msgObjects.clear();
            chatTargets.clear();
            downloadMsgs.clear();
            remindMsgList.clear();
            // Only the integer 1 turns on opening the chat after sending; a missing key reads as
            // 0.
            openChat = paramInfo.optInt("openChat") == 1;
            // Fills msgObjects and remindMsgList and swallows its own exceptions, so execute
            // continues with whatever was parsed.
            dealWithMsgObject(paramInfo);
            JSONObject targetObject = paramInfo.optJSONObject("target");
            ArrayList<User> choosedUsers = new ArrayList<>();
            ArrayList<User> chooseExternalUser = new ArrayList<>();
            ArrayList<String> choosedGroups = new ArrayList<>();
            if(targetObject != null){
                String toUser = targetObject.optString("toUser");
                if(StringUtil.isNotEmpty(toUser)){
                  // toUser is a comma-separated uid list, and each uid is paired with the login
                  // user's cid; empty pieces, such as the middle one in "a,,b", are skipped.
                  String[] userArr = toUser.split(",");
                    for (String uid :
                            userArr) {
                        if(StringUtil.isNotEmpty(uid)){
                            choosedUsers.add(new User(LoginClient.getLoginCid(),uid));
                        }
                    }
                }
                // External users arrive as objects with both cid and uid, and an entry missing
                // either is skipped. A non-object entry makes optJSONObject return null, and the
                // resulting exception ends execute through the catch.
                JSONArray toExternalArr = targetObject.optJSONArray("toExternal");
                if(toExternalArr != null && toExternalArr.length() != 0){
                    for(int i = 0; i < toExternalArr.length(); i++){
                        JSONObject externalObj = toExternalArr.optJSONObject(i);
                        String otherCid =  externalObj.optString("cid");
                        String otherUid = externalObj.optString("uid");
                        if(StringUtil.isNotEmpty(otherCid) && StringUtil.isNotEmpty(otherUid)){
                            chooseExternalUser.add(new User(otherCid, otherUid));
                        }
                    }
                }
                // Group ids stay strings here and are parsed to numbers only when the picker
                // returns.
                String toGroup = targetObject.optString("toGroup");
                if(StringUtil.isNotEmpty(toGroup)){
                    String[] groupArrays = toGroup.split(",");
                    for (String tid:
                            groupArrays) {
                        if(StringUtil.isNotEmpty(tid)){
                            try {
                                choosedGroups.add(tid);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Only the first parsed message is shown to the picker. When nothing was parsed, the
            // page URL (or an empty string without a webview) becomes the preview text, but it is
            // not added to msgObjects, so sendMssage then sends nothing.
            MsgObject firstMsg = null;
            if(msgObjects != null && msgObjects.size() > 0){
                firstMsg = msgObjects.get(0);
            }
            CustomWebView webView = rooTView.findViewById(R.id.webview);
            String url = "";
            if(webView != null){
                url = webView.getUrl();
            }
            if(firstMsg == null){
                firstMsg = MsgObject.getTextObject(url);
            }
            // The picker opens on the app's current activity, not on the activity passed to
            // execute.
            AppLandModeManager.getInstance().startSelectConversation(AppActivityManager.getInstance().getCurrentActivity(),
                    choosedUsers,
                    chooseExternalUser,
                    choosedGroups,
                    firstMsg,
                    new MessageForwardContainerFragment.SelectInfoCallback() {
                        @Override
                        public void onSelectCallback(List<User> selectedUserList, List<String> selectedGroupList, String message) {
                            // The typed text is kept here and appended by sendMssage as the final
                            // text message.
                            mMessage = message;
                            // The id lists are cleared on every pick. They feed the success
                            // payload, which uses the same keys as the request target.
                            mUserIds.clear();
                            mExternalIds.clear();
                            mGroupIdList.clear();
                            if(selectedUserList != null && selectedUserList.size() != 0){
                                String loginCid = LoginClient.getLoginCid();
                                for (User user:
                                        selectedUserList) {
                                    // A user counts as external only when the login cid and the
                                    // user's cid are both non-empty and differ. For example, login
                                    // cid c1 and user cid c2 put the uid in mExternalIds, while an
                                    // empty login cid sends every uid to mUserIds. Every user
                                    // becomes a single-chat target either way.
                                    if(!TextUtils.isEmpty(loginCid) && !TextUtils.isEmpty(user.getCid()) && !user.getCid().equals(loginCid)){
                                        mExternalIds.add(user.getUid());
                                    }else{
                                        mUserIds.add(user.getUid());
                                    }
                                    chatTargets.add(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()));
                                }
                            }
                            // mGroupIdList takes every picked id, while a gid that is not a valid
                            // long is only logged and gets no chat target.
                            if(selectedGroupList != null && selectedGroupList.size() != 0){
                                mGroupIdList.addAll(selectedGroupList);
                                for (String gid:
                                        selectedGroupList) {
                                    try {
                                        chatTargets.add(ChatTarget.getGroupMsgTarget(Long.parseLong(gid)));
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Nothing is sent when no target survived, and reminders go out before
                            // the normal messages.
                            if(chatTargets != null && chatTargets.size() != 0){
                                handleMeetingRemind();
                                sendMssage();
                            }
                        }
                    });
        }catch (Exception e){
            // String.valueOf turns a null exception message into the text "null", so the error
            // object always receives a string.
            e.printStackTrace();
            function.onCallBack(AppJsonUtils.getErrorObject(String.valueOf(e.getMessage())).toString());
        };

    }

    /**
     * msgList is handled before msgObjList, so its items come first in msgObjects. An exception
     * while reading msgObjList leaves the items added up to that point in place.
     */
    private void dealWithMsgObject(JSONObject paramInfo) {
        try {
            JSONArray msgList = paramInfo.optJSONArray("msgList");
            JSONArray msgObjList = paramInfo.optJSONArray("msgObjList");
            operateMsgList(msgList);
            operateMsgObjList(msgObjList);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each entry carries a serialized Message under "msg", and that Message's own msg field is a
     * JSON string. The string is decoded into a Msg and attached with setMsgO before MessageMapper
     * builds the UIMessage that the MsgObject is made from. An entry without "msg" throws and
     * stops the loop.
     */
    private void operateMsgObjList(JSONArray msgObjList) throws Exception {
        if(msgObjList != null && msgObjList.length() > 0){
            MessageMapper messageMapper = new MessageMapper();
            for (int i = 0; i < msgObjList.length(); i++) {
                JSONObject mo = msgObjList.optJSONObject(i);
                JSONObject msg = mo.optJSONObject("msg");
                Message message;
                message = GsonUtil.getObject(msg.toString(), Message.class);
                Msg messageBody = GsonUtil.getObject(message.getMsg(), Msg.class);
                message.setMsgO(messageBody);
                UIMessage uiMessage = messageMapper.transformMessage(message);
                MsgObject msgObject = MsgObject.getMsgObjectFromUI(uiMessage);
                msgObjects.add(msgObject);
            }
        }
    }

    private boolean openChat;
    private boolean isCurrentTarget;
    /**
     * Messages to send, in request order; sendMssage may append the picker text at the end.
     */
    private List<MsgObject> msgObjects = new ArrayList<>();
    /**
     * Targets from the picker: execute clears the list, the picker callback appends to it, and the
     * completion step reads its size.
     */
    private List<ChatTarget> chatTargets = new ArrayList<>();
    private String mMessage;
    /**
     * Ids echoed in the success payload, split into same-company users, external users and groups.
     */
    private ArrayList<String> mUserIds = new ArrayList<>();
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    private ArrayList<String> mExternalIds = new ArrayList<>();
    /**
     * Raw type-22 entries held until targets are known, when handleMeetingRemind sends them.
     */
    private ArrayList<JSONObject> remindMsgList = new ArrayList<>();
    /**
     * Type codes map to message kinds: 1 text, 2 image, 4 file, 5 location, 7 video, 8 an entity
     * built from the whole entry, and 22 a reminder kept raw. Other types and non-object entries
     * are skipped.
     */
    private void operateMsgList(JSONArray msgList) {
        if(msgList != null && msgList.length() != 0){
            for (int i = 0; i < msgList.length(); i++) {
                JSONObject obj = msgList.optJSONObject(i);
                if(obj == null){
                    continue;
                }
                int type = obj.optInt("type");
                if(type == 1){
                    String content = obj.optString("content");
                    // Empty text is dropped rather than sent.
                    if(StringUtil.isNotEmpty(content)){
                        MsgObject msgObject = MsgObject.getTextObject(content);
                        msgObjects.add(msgObject);
                    }
                }else if(type == 2){
                    String fileId = obj.optString("fileId");
                    String fileName = obj.optString("fileName");
                    String fileType = obj.optString("fileType");
                    // A missing image name is generated from a random UUID and the fileType; for
                    // example, fileType jpg gives "<uuid>.jpg", and png is used when fileType is
                    // empty too.
                    if(StringUtil.isEmpty(fileName)){
                        if(!TextUtils.isEmpty(fileType)){
                            fileName = UUID.randomUUID()+"."+fileType;
                        }else {
                            fileName = UUID.randomUUID()+".png";
                        }
                    }
                    long filelLength = obj.optLong("fileLength");
                    MsgObject imgObj = MsgObject.getImgObjectById(fileId, obj.optInt("width"), obj.optInt("height"), fileName, filelLength);
                    msgObjects.add(imgObj);
                }else if(type == 8){
                    MsgObject appletObj = MsgObject.getEntityObjectForJsapi(obj);
                    msgObjects.add(appletObj);
                }else if(type == 4){
                    // Files are passed on as given, without a default name.
                    MsgObject fileObj = MsgObject.getFileObjectById(
                            obj.optString("fileId"),
                            obj.optString("fileName"),
                            obj.optString("fileType"),
                            obj.optLong("fileLength")
                    );
                    msgObjects.add(fileObj);
                }else if(type == 7){
                    String fileId = obj.optString("fileId");
                    String fileName = obj.optString("fileName");
                    String fileType = obj.optString("fileType");
                    // Same naming rule as for images, with mp4 as the fallback extension.
                    if(StringUtil.isEmpty(fileName)){
                        if(!TextUtils.isEmpty(fileType)){
                            fileName = UUID.randomUUID()+"."+fileType;
                        }else {
                            fileName = UUID.randomUUID()+".mp4";
                        }
                    }
                    long filelLength = obj.optLong("fileLength");
                    MsgObject videoObj = MsgObject.getVideoObjectById(fileId,obj.optInt("width"), obj.optInt("height"), filelLength, fileType, fileName, obj.optInt("duration"));
                    msgObjects.add(videoObj);
                } else if (type == 5) {
                    // A missing lat or lng reads as NaN through optDouble.
                    MsgObject locationObj = MsgObject.getLocationObject(obj.optString("title"), obj.optString("address"),
                            obj.optDouble("lat"),obj.optDouble("lng"), obj.optString("coordType"));
                    msgObjects.add(locationObj);
                }else if(type == 22){
                    // Kept as the JSONObject itself, because handleMeetingRemind later writes
                    // extra keys into it.
                    remindMsgList.add(obj);
                }
            }
        }
    }

    /**
     * Sends only when there is at least one target and one message. The picker text is appended
     * last, so it follows the page's messages.
     */
    private void sendMssage() {
        if(chatTargets.size() != 0 && msgObjects.size() != 0){
            if(!TextUtils.isEmpty(mMessage)){
                MsgObject textObject = MsgObject.getTextObject(mMessage);
                msgObjects.add(textObject);
            }
            // The manager gets a copy of the targets, while the completion step keeps reading
            // chatTargets.
            ArrayList<ChatTarget> mChatTargets = new ArrayList<>(chatTargets);
            MessageManager.getInstance().sendMessage(mChatTargets,
                    msgObjects
            ).compose(RxThreadUtils.observableToMain())
                    .subscribe(new Consumer<SendMessageResult>() {
                        @Override
                        public void accept(SendMessageResult result) throws Exception {
                            // Each result is checked in order: share failure, then send failure,
                            // then success. A failure shows a toast, counts in mCount and sends an
                            // error to the page, so the page can receive one error per failed
                            // result.
                            if (result.isAddShareFailed()) {
                                String toastText = LanguageUtil.getTextFromId("207513", "共享失败");
                                AppToast.toastShort(toastText);
                                mCount++;
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(toastText).toString());
                            } else if (result.isSendFailed()) {
                                String toastText = LanguageUtil.getTextFromId("74235", "发送失败");
                                AppToast.toastShort(toastText);
                                mCount++;
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(toastText).toString());
                            } else if (result.isSuccess()) {
                                // A successful send is passed to SdkNoticeHandlerImpl as a
                                // single-chat message for private and secret private targets, and
                                // as a group message for group targets. Other conversation types
                                // and a null target get nothing.
                                ChatTarget target = result.getChatTarget();
                                if (target != null) {
                                    if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                                        SdkNoticeHandlerImpl.onSingleMsgReceived(
                                                new User(target.getCid(), target.getUid()),
                                                result.message);
                                    } else if (target.getConversationType() == ConversationType.GROUP) {
                                        SdkNoticeHandlerImpl.onGroupMsgReceived(
                                                new Group(target.getGroupId(), target.getGroupType()), result.message);
                                    }
                                }

                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // In RxJava an error ends the stream, so the completion action below
                            // does not run and this error is the last answer to the page.
                            throwable.printStackTrace();
                            mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                        }
                    },
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            // Any counted failure suppresses the success answer, since the page
                            // has already received its error callbacks.
                            if (mCount > 0) {
                                return;
                            }
                            try {
                                // The success object holds a target with only the non-empty lists,
                                // each joined by commas; for example, picked uids u1 and u2 give
                                // toUser "u1,u2". External users appear here by uid only.
                                JSONObject object = AppJsonUtils.getSuccessObject();
                                JSONObject targetObj = new JSONObject();
                                if(mGroupIdList.size() > 0){
                                    targetObj.put("toGroup", TextUtils.join(",", mGroupIdList));
                                }

                                if(mUserIds.size() > 0){
                                    targetObj.put("toUser", TextUtils.join(",", mUserIds));
                                }
                                if(mExternalIds.size() > 0){
                                    targetObj.put("toExternal", TextUtils.join(",",mExternalIds));
                                }
                                object.put("target", targetObj);
                                AppLog.i("shareMessage", object.toString());
                                mFunction.onCallBack(object.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            boolean isToast = true;
                            // Opening the chat needs openChat and exactly one target, and it
                            // replaces the sent toast.
                            if (openChat && chatTargets.size() == 1) {
                                AppLandModeManager.getInstance().startConversation(AppActivityManager
                                        .getInstance().getCurrentActivity(), chatTargets.get(0));
                                isToast = false;
                            }

                            // The sent toast shows only when isToast is true, isCurrentTarget is
                            // false and the cached KEY_CURRENT_CHAT_STR value is empty.
                            if (!isCurrentTarget ? isToast : false) {
                                if (TextUtils.isEmpty(AppCacheUtils.get("KEY_CURRENT_CHAT_STR", ""))) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("72979",
                                            "已发送"));
                                }
                            }
                        }
                    });
        }
    }
    /**
     * Each stored entry is sent as a strong reminder to all current targets through
     * WeaverIMClient. Both callbacks are empty, so the outcome never reaches the page.
     */
    private void handleMeetingRemind() {
        if(remindMsgList != null && remindMsgList.size() > 0 && chatTargets != null && chatTargets.size() > 0){
            for (JSONObject obj:
                    remindMsgList) {
                // 强提醒消息，仅支持会议
                try {
                    // put overwrites any values the page sent under these three keys.
                    obj.put("type", 22);
                    obj.put("etype", "210");
                    obj.put("me", "meetingVideo");
                }catch (Exception e){
                    e.printStackTrace();
                }
                WeaverIMClient.getInstance().SendStrongRemindMsg(obj,
                        chatTargets,
                        new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {

                            }
                        });
            }
        }
    }
    /**
     * Number of failed results in the current send; non-zero blocks the success answer, and
     * execute resets it.
     */
    private int mCount = 0;

    @Override
    public String name() {
        // Command name; the same string also tags the success log line.
        return "shareMessage";
    }
}
