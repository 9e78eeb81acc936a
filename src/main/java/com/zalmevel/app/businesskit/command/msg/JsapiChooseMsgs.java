/*
 * Opens a message-selection screen for a single, secret single or group chat and returns the
 * chosen messages to the web page as JSON. execute builds a ChatTarget from stype, sid and tcid.
 * For groups it resolves secret mode from the cached GroupInfo or, on a cache miss, from a fetched
 * one. checkAuth then runs secret-chat authorization when secret mode is on. startForSelect
 * converts the page's preselected messages into UIMessages, seeds ChooseMsgManager with them and
 * sureWay, and starts the selection UI. Its callback serializes the result with transformToMsg and
 * releases ChooseMsgManager. transformToUiMessage and transformToMsg mirror each other, with
 * createTime in seconds on the JSON side and milliseconds in UIMessage.time.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取指定消息(网页app)
 */
public class JsapiChooseMsgs implements MainProCommand {
    /**
     * A null payload and an stype other than 1, 2 or 9 both answer with the same parameter-error
     * object.
     */
    @Override
    public void execute(JSONObject object, CallBackFunction dataCallBack) {
        if (null == object) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207691","参数错误")).toString());
            return;
        }

        // optInt returns 0 for a missing key. An absent stype therefore matches none of the
        // branches below and ends in the parameter error, while an absent sureWay is passed on as
        // 0.
        int stype = object.optInt("stype");
        String sid = object.optString("sid");
        String tcid = object.optString("tcid"); //单聊才有的字段，为空时默认为自己cid
        String sname = object.optString("sname");
        JSONArray selectedMsgs = object.optJSONArray("selectedMsgs");
        int sureWay = object.optInt("sureWay");

        ChatTarget target = null;

        // stype 1 and 9 both address a one-to-one chat, with tcid defaulting to the logged-in cid
        // when empty; 9 builds the secret variant. stype 2 parses sid as the group id.
        if (stype == 1) {
            target = ChatTarget.getSingleMsgTarget(TextUtils.isEmpty(tcid) ? LoginClient.getLoginCid() : tcid, sid);
        } else if (stype == 9) {
            target = ChatTarget.getSingleSecretMsgTarget(TextUtils.isEmpty(tcid) ? LoginClient.getLoginCid() : tcid, sid);
        } else if (stype == 2) {
            target = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(sid));
        }

        // Copied into a final local because the Rx consumers below capture it.
        final ChatTarget finalChatTarget = target;

        if (finalChatTarget == null) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207691","参数错误")).toString());
            return;
        }

        // For non-group targets, secret mode is left as the ChatTarget factory set it. Only groups
        // consult GroupInfo.
        if (finalChatTarget.getConversationType() == ConversationType.GROUP) {
            // 群聊需要判断是否为加密聊天
            GroupInfo cacheIfPresent = AppCache.getCachedGroup(finalChatTarget.getGroupId());

            // A cached group avoids a fetch. Its groupOpenAuthentication flag switches the target
            // to secret mode before checkAuth.
            if (cacheIfPresent != null) {
                if (cacheIfPresent.groupOpenAuthentication) {
                    finalChatTarget.setSecretMode(true);
                }

                checkAuth(finalChatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
            } else {
                // On a cache miss, the group info is fetched on the IO scheduler and handled on
                // the main thread. An empty result or an error still proceeds to checkAuth, just
                // without secret mode.
                WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(Long.valueOf(finalChatTarget.getGroupId())))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<GroupInfo>>() {
                            @Override
                            public void accept(List<GroupInfo> groupInfos) throws Exception {
                                if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {
                                    finalChatTarget.setSecretMode(true);
                                }

                                checkAuth(finalChatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                checkAuth(finalChatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
                            }
                        });
            }
        } else {
            checkAuth(finalChatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
        }
    }

    /**
     * 检查鉴权
     *
     * @param stype 1：单聊；2：群聊；9：加密单聊
     * @param sname 如果是群聊，则是群名称
     * @param sid 如果是群聊，则是群id
     * @param selectedMsgs 已经勾选的部分消息集合
     * @param sureWay 传给 ChooseMsgManager 的选择方式
     */
    private void checkAuth(ChatTarget chatTarget, int stype, String sname, String sid, JSONArray selectedMsgs, int sureWay, final CallBackFunction dataCallBack) {

        // A secret target must pass SecretChatAuthManager, against the current activity, before
        // the selector opens. A failed authorization returns the generic error object and no
        // selection starts.
        if (chatTarget.isSecretMode()) {
            SecretChatAuthManager.getInstance().authOpenSecretChat(
                    AppActivityManager.getInstance().getCurrentActivity(),
                    chatTarget,
                    new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            startForSelect(chatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    }
            );
        } else {
            startForSelect(chatTarget, stype, sname, sid, selectedMsgs, sureWay, dataCallBack);
        }
    }

    /**
     * 启动消息选择界面
     *
     * @param stype 1：单聊；2：群聊；9：加密单聊
     * @param sname 如果是群聊，则是群名称
     * @param sid 如果是群聊，则是群id
     * @param selectedMsgs 已经勾选的部分消息集合
     * @param sureWay 传给 ChooseMsgManager 的选择方式
     */
    private void startForSelect(
            ChatTarget chatTarget,
            int stype,
            String sname,
            String sid,
            JSONArray selectedMsgs,
            int sureWay,
            final CallBackFunction dataCallBack
    ) {
        // The current activity is both the host for the selector and the source of the pad-layout
        // flag below.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        List<UIMessage> uiMessages = new ArrayList<>();

        // Each preselected entry is converted on its own. An entry that throws or converts to null
        // is dropped, so one bad item does not stop the rest.
        if (selectedMsgs != null && selectedMsgs.length() > 0) {
            for (int i = 0; i < selectedMsgs.length(); i++) {
                try {
                    UIMessage uiMessage = transformToUiMessage(selectedMsgs.getJSONObject(i));

                    if (uiMessage != null) {
                        uiMessages.add(uiMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // ChooseMsgManager keeps this sureWay and preselection until release is called in the
        // callback, on both the cancel and confirm paths.
        ChooseMsgManager.init(sureWay, uiMessages);

        // isPadFull stays false unless the current activity is a pad-mode BaseUIActivity whose
        // current fragment is a WebViewFragment. Any exception during the check also leaves it
        // false.
        boolean isPadFull = false;

        try {
            if (activity instanceof BaseUIActivity) {
                if (((BaseUIActivity) activity).isPad()) {

                    Fragment fragment = ((BaseUIActivity) activity).getCurrentFragment();

                    if (fragment != null && fragment instanceof WebViewFragment) {
                        isPadFull = ((WebViewFragment)fragment).isPadFull;
                    }
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        AppLandModeManager.getInstance().startConversationMsgSelect(activity, chatTarget, isPadFull, new ConversationContainerFragment.SelectMsgCallback() {
            @Override
            public void onSelectMsgCallback(List<UIMessage> list, int selectCallbackType) {
                // selectCallbackType 0 answers the page with the chooseMsgs cancel object and
                // returns early, releasing ChooseMsgManager first.
                if (selectCallbackType == 0) {
                    dataCallBack.onCallBack(AppJsonUtils.getJsApiCancelObj("chooseMsgs").toString());
                    ChooseMsgManager.release();
                    return;
                }

                try {
                    JSONObject successObject = AppJsonUtils.getSuccessObject();
                    JSONArray jsonArray = new JSONArray();

                    // A null or empty list still returns the success object, just without a msgs
                    // key. Messages that transformToMsg cannot convert are left out of the array.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            UIMessage uiMessage = list.get(i);

                            if (uiMessage != null) {
                                JSONObject msgObject = transformToMsg(uiMessage, stype, sname, sid);

                                if (msgObject != null) {
                                    jsonArray.put(msgObject);
                                }
                            }
                        }

                        successObject.put("msgs", jsonArray);
                    }

                    dataCallBack.onCallBack(successObject.toString());
                } catch (Exception e) {
                    // If building the response throws, the page receives an error object carrying
                    // the exception message instead. ChooseMsgManager is released on this path
                    // too.
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
                    e.printStackTrace();
                }

                ChooseMsgManager.release();
            }
        });
    }

    /**
     * 转换成 msg json
     */
    private JSONObject transformToMsg(UIMessage uiMessage, int sourceType, String groupName, String groupId) {
        // sourceType is the original stype, and only 2 adds a group object made from sname and
        // sid.
        if (uiMessage == null) {
            return null;
        }

        JSONObject result = new JSONObject();

        try {
            result.put("id", uiMessage.id);
            result.put("msgType", uiMessage.messageType);
            result.put("content", uiMessage.content);
            result.put("sourceType", sourceType);
            // UIMessage.time is in milliseconds and is integer-divided to seconds, so 123456789
            // becomes 123456.
            result.put("createTime", (uiMessage.time / 1000));

            if (sourceType == 2) {
                JSONObject group = new JSONObject();
                group.put("name", groupName);
                group.put("id", groupId);
                result.put("group", group);
            }

            if (uiMessage.message != null) {
                // The full Message is serialized under the same msg key that transformToUiMessage
                // reads back.
                result.put("msg", GsonUtil.toJSONObject(uiMessage.message));
            }

            if (uiMessage.sender != null) {
                JSONObject sender = new JSONObject();
                sender.put("cid", uiMessage.sender.getCid());
                sender.put("uid", uiMessage.sender.getUid());
                sender.put("name", uiMessage.sender.getName());
                result.put("sender", sender);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 转换成 uiMessage
     */
    private UIMessage transformToUiMessage(JSONObject msg) {
        if (msg == null) {
            return null;
        }

        // An entry without msg is dropped: optString returns an empty string for a missing key.
        String msgStr = msg.optString("msg");

        if (TextUtils.isEmpty(msgStr)) {
            return null;
        }

        Message message = GsonUtil.getObject(msgStr, Message.class);

        MessageMapper messageMapper = new MessageMapper();
        // MessageMapper builds the base UIMessage from the parsed Message. The id, msgType,
        // content, time and sender from the outer JSON then overwrite its fields.
        UIMessage transformMessage = messageMapper.transformMessage(message);

        transformMessage.id = msg.optString("id");
        transformMessage.messageType = msg.optInt("msgType");
        transformMessage.content = msg.optString("content");
        // createTime is in seconds and is scaled to milliseconds, the reverse of transformToMsg;
        // for example, 1700 becomes 1700000.
        transformMessage.time = msg.optLong("createTime") * 1000;
        JSONObject sender = msg.optJSONObject("sender");

        if (sender != null) {
            // The sender is rebuilt from cid, uid and name only, with null as the fourth UserInfo
            // argument.
            transformMessage.sender = new UserInfo(
                    sender.optString("cid"),
                    sender.optString("uid"),
                    sender.optString("name"),
                    null
            );
        }

        return transformMessage;
    }

    /**
     * Identifier this command reports to the bridge.
     */
    @Override
    public String name() {
        return "chooseMsgs";
    }
}
