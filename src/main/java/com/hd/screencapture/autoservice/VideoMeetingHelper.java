/*
 * Joins, leaves and tracks video meetings through the ConfAPI singleton, and shares a meeting
 * invitation through the IM library. initHongshanMeeting stores its JSON argument in the static
 * param field and picks a config type from the camera and beauty flags, which the public method
 * field can override. joinMeeting then posts site init, login and join as one Handler task.
 * inviteMember later reads that same param: it builds message objects from msgList and msgObjList,
 * builds preselected recipients from target, and opens the IM picker. Its callback turns each
 * selection into chat targets and sends the invite. Static flags hold meeting state for callers.
 */
package com.hd.screencapture.autoservice;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.draritec.hongshantongphone.ConfAPI;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstance, so the per-invite lists below are shared by every caller of
 * the one instance.
 */
public class VideoMeetingHelper {
    private ProgressDialog mDialog;
    String appkey;
    String meetingCode;
    String secret;
    String userAccount;
    String inviteUrl;
    String loginUrl;
    String name;
    String userPwd;
    boolean isCameraOn;
    boolean isSpeakOn;
    /**
     * Set from outside before initHongshanMeeting to force an audio or video config. joinMeeting
     * resets it to an empty string on each of its failure paths and ConfAPI callbacks.
     */
    public String method;
    String password;
    boolean isFacebeauty;
    boolean isMicOn;
    private Activity activity;
    private CommonCallback callback;

    /**
     * Set true by joinConf's onSuccess and false by onFailure and onCompleted; leaveMeeting does
     * not touch it.
     */
    public static boolean IS_IN_MEETING = false;//是否在会议内
    /**
     * This class only ever sets it to true, in the confirm handler of switchMeeting's dialog.
     */
    public static boolean IS_SWITCH_MEETING = false; //点击切换会议
    public static boolean IS_JOINNING_MEETING = false;

    public static String LAST_MEETING_CODE = "";
    private boolean openChat;
    /**
     * Static and written by initHongshanMeeting, so inviteMember depends on an earlier
     * initHongshanMeeting call; while it is null, the outer catch in inviteMember ends the invite.
     */
    public static JSONObject param;


    /**
     * Cleared by inviteMember but not otherwise read or written here.
     */
    private Map<String, Boolean> downloadMsgs = new HashMap<>();
    /**
     * Message objects to send, rebuilt on each inviteMember from param; sendMssage appends the
     * picker note last.
     */
    private List<MsgObject> msgObjects = new ArrayList<>();
    /**
     * Filled only in the picker callback, one entry per selected user plus one per numeric group
     * id.
     */
    private List<ChatTarget> chatTargets = new ArrayList<>();
    /**
     * Never assigned here, so sendMessage always receives false.
     */
    private boolean isCurrentTarget;
    private String mMessage;
    /**
     * These three lists are replaced only when the matching selection list is non-empty, so an
     * empty selection leaves the previous values.
     */
    private ArrayList<String> mUserIds = new ArrayList<>();
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    private ArrayList<String> mExternalIds = new ArrayList<>();
    private int mCount = 0;

    /**
     * Any exception from the SDK is printed and swallowed, so callers get no failure signal.
     */
    public void leaveMeeting() {
        try {
            ConfAPI.getInstance().leaveConf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inviteMember(Activity activity) {
        try {
            // Resets per-invite state before param is re-read, so targets and messages from an
            // earlier invite are not sent again.
            mCount = 0;
            msgObjects.clear();
            chatTargets.clear();
            downloadMsgs.clear();

            // A missing key reads as 0, so chat opening defaults to off.
            this.openChat = param.optInt("openChat") == 1;
            dealWithMsgObject(param);
            JSONObject target = param.optJSONObject("target");
            ArrayList<User> toUser = new ArrayList<>();
            ArrayList<User> toExternal = new ArrayList<>();
            ArrayList<String> toGroup = new ArrayList<>();
            if (null != target) {
                // toUser is a comma-separated uid list, and each uid is paired with the logged-in
                // user's cid; for "a,,b" the empty piece is skipped, giving two users.
                String strToUser = target.optString("toUser");
                if (StringUtil.isNotEmpty(strToUser)) {
                    final String[] users = strToUser.split(",");
                    for (final String uid : users) {
                        if (StringUtil.isNotEmpty(uid)) {
                            toUser.add(new User(LoginClient.getLoginCid(), uid));
                        }
                    }
                }

                // toExternal is an array of objects carrying their own cid and uid; an entry
                // missing either one is dropped.
                final JSONArray external = target.optJSONArray("toExternal");
                if (null != external && external.length() != 0) {
                    for (int i = 0; i < external.length(); i++) {
                        JSONObject object = external.optJSONObject(i);
                        final String cid = object.optString("cid");
                        final String uid = object.optString("uid");
                        if (StringUtil.isNotEmpty(cid) && StringUtil.isNotEmpty(uid)) {
                            toExternal.add(new User(cid, uid));
                        }
                    }
                }

                // Group ids stay strings here; they are parsed to long only when chat targets are
                // built in the callback.
                final String strToGroup = target.optString("toGroup");
                if (StringUtil.isNotEmpty(strToGroup)) {
                    final String[] groupIdList = strToGroup.split(",");
                    for (final String groupId : groupIdList) {
                        if (StringUtil.isNotEmpty(groupId)) {
                            try {
                                toGroup.add(groupId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            MsgObject msgObject = null;
            // Only the first prepared message is passed to the picker; the full list is sent
            // later.
            if (null != msgObjects && msgObjects.size() > 0) msgObject = msgObjects.get(0);
            // If the IM service cannot be loaded, the method ends without a picker and without any
            // callback.
            ImLibService service = EmobileServiceLoader.load(ImLibService.class);
            if (null != service)
                service.startSelectConversation(AppActivityManager.getInstance().getCurrentActivity(), toUser, toExternal, toGroup, msgObject, new SelectInfoCallback() {
                    @Override
                    public void onSelectCallback(List<User> selectUserList, List<String> selectGroupList, String message) {
                        // The note typed in the picker is kept and later added as a trailing text
                        // message.
                        mMessage = message;

                        if (selectUserList != null && selectUserList.size() != 0 ) {
                            mUserIds.clear();
                            mExternalIds.clear();
                            String selfCid = LoginClient.getLoginCid();
                            for(User user : selectUserList) {
                                // Sorting example: with login cid "c1", a user with cid "c2" goes
                                // to mUserIds, while a user with cid "c1" or an empty cid goes to
                                // mExternalIds. Every user becomes a single chat target either
                                // way.
                                if(!TextUtils.isEmpty(selfCid) && !TextUtils.isEmpty(user.getCid()) && !user.getCid().equals(selfCid)) {
                                    mUserIds.add(user.getUid());
                                }else {
                                    mExternalIds.add(user.getUid());
                                }
                                chatTargets.add(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()));
                            }
                        }

                        if (selectGroupList != null && selectGroupList.size() != 0) {
                            mGroupIdList.clear();
                            // The raw ids are kept as given; an id that fails Long.parseLong stays
                            // in mGroupIdList but gets no chat target.
                            mGroupIdList.addAll(selectGroupList);
                            for(String groupId : selectGroupList) {
                                try {
                                    chatTargets.add(ChatTarget.getGroupMsgTarget(Long.parseLong(groupId)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Nothing is sent unless the selection produced at least one target.
                        if (chatTargets != null && chatTargets.size() != 0) {
                            sendMssage();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class MeetingHolder {
        private static final VideoMeetingHelper sInstance = new VideoMeetingHelper();
    }

    public static VideoMeetingHelper getInstance() {
        return VideoMeetingHelper.MeetingHolder.sInstance;
    }

    public void initHstMeetingSdk(Application application) {
    }

    public void initHstMeetingSdk(Application application, String appkey, String secret, CommonCallback callback) {

    }

    public void loginHstSdk(String loginUrl, String userPwd, final Activity activity, CommonCallback callback) {

    }

    /**
     * The meeting code is passed on as the room id and the role is fixed at 1. isSpeakOn and
     * isMicOn are accepted but not used in choosing the config.
     */
    public void initHongshanMeeting(JSONObject jsonString, Activity activity,
                                    String loginUrl, String userPwd, String userAccount, String meetingCode, String userName, String password, String inviteUrl,
                                    boolean isCameraOn, boolean isSpeakOn, boolean isMicOn, boolean isFacebeauty,
                                    CommonCallback callback) {
        this.param = jsonString;
        // The default of 2 survives only when face beauty is on: camera on without beauty gives 5,
        // and camera off without beauty gives 4.
        int configType = 2;

        if (isCameraOn && !isFacebeauty) {
            configType = 5;
        } else if (!isCameraOn && !isFacebeauty) {
            configType = 4;
        }

        // method takes precedence over the flags; for example, createAudioMeeting yields 4 even
        // when the camera is on.
        if (StringUtil.isNotEmpty(method)) {
            if ("createAudioMeeting".equals(method)) {
                configType = 4;
            } else if ("createVideoMeeting".equals(method)) {
                configType = 5;
            } else if ("multiAudioMeeting".equals(method) || "multiVideoMeeting".equals(method)) {
                configType = 2;
            }
        }
        Log.e("sw10", "configType:" + method + configType);
        // An empty account shows a toast and fails with code 0 without joining; method is not
        // reset on this path.
        if (StringUtil.isNotEmpty(userAccount))
            joinMeeting(inviteUrl, meetingCode, userAccount, userPwd, activity, userName, password, configType, 1, callback);
        else {
            AppToast.toastLong("joinmeeting error,userAccount is empty");
            callback.onFail(0);
        }
    }

    /**
     * Confirming only dismisses the dialog and raises IS_SWITCH_MEETING; this method neither
     * leaves nor joins a meeting.
     */
    public void switchMeeting(Activity activity) {
        EMobileDialog dialog = new EMobileDialog(activity);
        // With the screenshot setting at "1", FLAG_SECURE keeps the dialog window out of
        // screenshots and non-secure displays.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText("加入新会议").setContentText("确定离开当前会议，加入新会议？")
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        IS_SWITCH_MEETING = true;
                        dialog.dismiss();
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isNeverNotice) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A single-button notice; the confirm button only dismisses it.
     */
    public void inSameMeeting(Activity activity) {
        EMobileDialog dialog = new EMobileDialog(activity);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText("加入会议").setContentText("已在该会议中，无需重复加入")
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * msgList entries are added before msgObjList entries, so when both exist the picker preview
     * comes from msgList. An exception stops the rest, but entries already added are kept.
     */
    private void dealWithMsgObject(JSONObject param) {
        try {
            JSONArray msgList = param.optJSONArray("msgList");
            JSONArray msgObjList = param.optJSONArray("msgObjList");

            operateMsgList(msgList);
            operateMsgObjList(msgObjList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry's "msg" object is decoded twice by Gson: first into Message, then its inner msg
     * string into Msg. The result is mapped through UIMessage into a MsgObject. Any failure
     * propagates and drops the remaining entries.
     */
    private void operateMsgObjList(JSONArray msgObjList) throws Exception {
        if (msgObjList == null || msgObjList.length() <= 0) return;
        MessageMapper mapper = new MessageMapper();
        for (int i = 0; i < msgObjList.length(); i++) {
            JSONObject object = msgObjList.optJSONObject(i);
            JSONObject message = object.optJSONObject("msg");

            Message messageObj = GsonUtil.getObject(message.toString(), Message.class);
            Msg msgInfo = GsonUtil.getObject(messageObj.getMsg(), Msg.class);
            messageObj.setMsgO(msgInfo);
            UIMessage uiMessage = mapper.transformMessage(messageObj);
            MsgObject msgObj = MsgObject.getMsgObjectFromUI(uiMessage);
            msgObjects.add(msgObj);
        }
    }

    // type: 1 text, 2 image, 8 entity, 4 file, 7 video, 5 location
    private void operateMsgList(JSONArray msgList) {
        // Entries with any other type are skipped without error.
        if (msgList == null || msgList.length() == 0) return;

        for (int j = 0; j < msgList.length(); j++) {
            JSONObject object = msgList.optJSONObject(j);
            int type = object.optInt("type");
            if (type == 1) {
                final String text = object.optString("content");
                if (StringUtil.isNotEmpty(text)) {
                    MsgObject txtObj = MsgObject.getTextObject(text);
                    msgObjects.add(txtObj);
                }
            } else if (type == 2) {
                String fileId = object.optString("fileId");
                String fileName = object.optString("fileName");
                String fileType = object.optString("fileType");
                // A missing image name becomes a random UUID plus the given fileType, for example
                // "<uuid>.jpg", or "<uuid>.png" when no type is given.
                if (StringUtil.isEmpty(fileName)) {
                    if (!TextUtils.isEmpty(fileType)) {
                        fileName = UUID.randomUUID() + "." + fileType;
                    } else {
                        fileName = UUID.randomUUID() + ".png";
                    }
                }
                long fileLength = object.optLong("fileLength");
                MsgObject imgObj = MsgObject.getImgObjectById(fileId, object.optInt("width"), object.optInt("height"), fileName, fileLength);
                msgObjects.add(imgObj);
            } else if (type == 8) {
                MsgObject entityObject = MsgObject.getEntityObjectForJsapi(object);
                msgObjects.add(entityObject);
            } else if (type == 4) {
                // Unlike images and videos, file entries get no generated name when fileName is
                // empty.
                MsgObject fileObj = MsgObject.getFileObjectById(object.optString("fileId"), object.optString("fileName"), object.optString("fileType"), object.optLong("fileLength"));
                msgObjects.add(fileObj);
            } else if (type == 7) {
                String fileId = object.optString("fileId");
                String fileName = object.optString("fileName");
                String fileType = object.optString("fileType");
                // Same naming fallback as images, but the default extension is ".mp4".
                if (StringUtil.isEmpty(fileName)) {
                    if (!TextUtils.isEmpty(fileType)) {
                        fileName = UUID.randomUUID() + "." + fileType;
                    } else {
                        fileName = UUID.randomUUID() + ".mp4";
                    }
                }
                long fileLength = object.optLong("fileLength");
                MsgObject videoObj = MsgObject.getVideoObjectById(fileId, object.optInt("width"), object.optInt("height"), fileLength, fileType, fileName, object.optInt("duration"));
                msgObjects.add(videoObj);
            } else if (type == 5) {
                // Missing lat or lng read as NaN through optDouble.
                MsgObject locationObj = MsgObject.getLocationObject(object.optString("title"), object.optString("address"), object.optDouble("lat"), object.optDouble("lng"), object.optString("coordType"));
                msgObjects.add(locationObj);
            }
        }
    }

    private void sendMssage() {
        // The check runs before the note is appended, so a picker note alone, with no prepared
        // messages, is never sent.
        if (chatTargets.size() == 0 || msgObjects.size() == 0) return;
        if (!TextUtils.isEmpty(mMessage)) {
            msgObjects.add(MsgObject.getTextObject(mMessage));
        }

        // A copy of the targets is passed alongside the original list to sendMessage.
        ArrayList<ChatTarget> cList = new ArrayList<>(chatTargets);
        ImLibService service = EmobileServiceLoader.load(ImLibService.class);
        if (null != service) {
            // The invite notice is sent before the message content, to the same targets.
            service.sendInviteMember(chatTargets, msgObjects);

            service.sendMessage(cList, msgObjects,
                    chatTargets, openChat, isCurrentTarget);
        }
    }

    /**
     * Logs in to the meeting site and joins the given room.
     */
    public void joinMeeting(final String user_url, final String roomid, final String
            userAccount, final String userpassword, final Activity context, final String userName, final String pwd, final int configType, final int role, final CommonCallback commonCallback) {
        // A Handler built this way uses the calling thread's Looper, so this must be called on a
        // Looper thread such as the main thread. The whole sequence runs later as one posted task.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Log.e("sw10", "joinMeeting：" + configType);
                // Site init, login and join must succeed in this order; each early failure clears
                // method and reports code 0.
                boolean initSite = ConfAPI.getInstance().initSite(user_url, context);
                if (!initSite) {
                    method = "";
                    commonCallback.onFail(0);
                    return;
                }
                // Drops any earlier login cookie before logging in with the given account.
                ConfAPI.getInstance().clearLoginCookie();
                boolean login = ConfAPI.getInstance().login(userAccount, userpassword, userName);
                if (!login) {
                    method = "";
                    commonCallback.onFail(0);
                    return;
                }

                //获取LoginName
                try {
                    IGetBusinessKitService load = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    // If this lookup throws, name keeps its previous value (null on first use) and
                    // that value is what joinConf receives.
                    final String alias = load.getLoginName();
                    name = alias;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same callback object receives every join outcome; only success and failure
                // reach commonCallback.
                ConfAPI.getInstance().joinConf(roomid, pwd, name, configType, role, userName, null, null, null, false, new ConfAPI.ConfCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is set before the callback, so the callback already sees the
                        // meeting as joined.
                        IS_IN_MEETING = true;
                        commonCallback.onSuccess(0);
                        method = "";
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        IS_IN_MEETING = false;
                        // The SDK's code and message are discarded; callers always get 0.
                        commonCallback.onFail(0);
                        method = "";
                    }

                    @Override
                    public void onCompleted() {
                        // Ends the in-meeting state without notifying commonCallback.
                        IS_IN_MEETING = false;
                        method = "";
                    }
                });
            }
        });
    }

    /**
     * Reads the static flag, so the answer reflects the joinConf callbacks.
     */
    public boolean isInMeeting() {
        return this.IS_IN_MEETING;
    }

}
