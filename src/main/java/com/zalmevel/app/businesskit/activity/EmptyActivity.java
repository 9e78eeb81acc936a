/*
 * Turns a notification tap or an intent with routing extras into an EmptyParam that says where the
 * app should go, then passes it on and closes without showing any content. onCreate either uses a
 * ready-made EmptyParam extra or builds one from separate extras, a system-message parcel, or an
 * offline push payload under "imMsg" or "imNotify". A later source can override the type set by an
 * earlier one. It then broadcasts the click and sets the cached from-empty flag. If a main
 * activity exists it dispatches directly; otherwise it caches the param and starts StartActivity
 * so the param can be read back later, and reset clears both the flag and the param.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.SysMsgType;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.push.PushMessageHandler;
import com.zalmevel.app.imlib.push.model.PushMessage;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.bean.ClickNotificationVo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyActivity extends BaseUIActivity {

    private boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read first, before removeActivity runs below, so the value reflects the app's
            // foreground state at the moment of the tap.
            isFront = AppActivityManager.getInstance().isForeground();
            EmptyParam mEmptyParam = (EmptyParam) getIntent().getSerializableExtra("EMPTY_PARAM");
            ClickNotificationVo clickNotificationVo = new ClickNotificationVo();
            // 点击通知栏会处理跳转
            clickNotificationVo.setPushType("remote");
            // The individual extras and the push payload are parsed only when no ready-made
            // EmptyParam was passed; a supplied param is used as it is.
            if (null == mEmptyParam) {
                mEmptyParam = new EmptyParam();
                int emptyType = getIntent().getIntExtra("EMPTY_TYPE", -1);
                // An EMPTY_TYPE of 999 closes the activity at once, with no broadcast, no cache
                // flag and no saved param.
                if (emptyType == 999) {
                    finish();
                    return;
                }

                String url = getIntent().getStringExtra("EMPTY_URL");
                ChatTarget chatTarget = getIntent().getParcelableExtra("EMPTY_CHAT_TARGET");
                String chatTargetJson = getIntent().getStringExtra("EMPTY_CHAT_TARGET_KEY");
                String uid = getIntent().getStringExtra("EMPTY_CURRENT_UID");
                String cid = getIntent().getStringExtra("EMPTY_CURRENT_CID");
                String menuId = getIntent().getStringExtra("EMPTY_MENU_ID");

                mEmptyParam.setCurrentCid(cid);
                mEmptyParam.setCurrentUid(uid);
                mEmptyParam.setType(emptyType);
                mEmptyParam.setUrl(url);
                mEmptyParam.setMenuId(menuId);
                mEmptyParam.setChatTarget(chatTarget);

                // The parcelable target takes priority; the JSON copy is decoded with Gson only
                // when the parcel is absent.
                if (chatTarget == null && !TextUtils.isEmpty(chatTargetJson)) {
                    mEmptyParam.setChatTarget(GsonUtils.fromJson(chatTargetJson, ChatTarget.class));
                }

                // The clear-cache menu shortcut skips every later step, including the broadcast
                // and the caching, and opens the settings screen instead.
                if (!TextUtils.isEmpty(menuId) && menuId.equals("EMPTY_CLEAR_ALL_CACHE_MENU_ID")) {
                    SettingContainActivity.launch(this, "TYPE_SETTING_CLEAR_CACHE");
                    finish();
                    return;
                }

                UISysMessage sysMessage = getIntent().getParcelableExtra("EMPTY_SYSTEM_MESSAGE");
                // A system-message parcel sets the type to 3, but a push payload parsed below can
                // override it again.
                if (sysMessage != null && sysMessage.originMessage != null) {
                    mEmptyParam.setMessage(sysMessage.originMessage);
                    mEmptyParam.setType(3);
                }

                //离线推送
                if (getIntent() != null && getIntent().getExtras() != null) {
                    // Parse errors in the push payload are swallowed here, so a malformed payload
                    // still reaches the broadcast and dispatch with whatever was set up to that
                    // point.
                    try {
                        Bundle bundle = getIntent().getExtras();
                        if (!TextUtils.isEmpty(bundle.getString("imMsg"))) {
                            JSONObject messageObj = new JSONObject(bundle.getString("imMsg"));
                            // A payload whose "dt" array holds a notify entry is treated as a
                            // reminder (type 4) and never parsed as a PushMessage.
                            if (hasNotify(messageObj)) {
                                RemindDataValue remindDataValue = RemindMsg.getRemindDataValueFromMsg(messageObj.toString());
                                if (remindDataValue != null) {
                                    mEmptyParam.setType(4);
                                    mEmptyParam.setRemindDataValue(remindDataValue);
                                }
                            } else {
                                PushMessage pushMessage = GsonUtil.getObject(messageObj.toString(), PushMessage.class);
                                // The title comes from the bundle's own "title" extra, not from
                                // the JSON. It is copied into the broadcast bean together with the
                                // badge, the serialized msg and its content text.
                                pushMessage.setTitle(bundle.getString("title"));
                                clickNotificationVo.setTitle(pushMessage.getTitle());
                                clickNotificationVo.setBadge(pushMessage.getBadge());
                                if (pushMessage.getMsg() != null)
                                    clickNotificationVo.setUserInfo(GsonUtil.toJson(pushMessage.getMsg()));
                                clickNotificationVo.setBody(pushMessage.getMsg() != null ? pushMessage.getMsg().getCnt() : null);

                                SharedPreferencesUtil.init(AppApplication.getInstance());
                                if (PushMessageHandler.isChatMessage(pushMessage)) {
                                    //chat message
                                    if (pushMessage.getChatTarget() != null) {
                                        mEmptyParam.setChatTarget(pushMessage.getChatTarget());
                                        mEmptyParam.setType(2);
                                    }
                                } else if (PushMessageHandler.isSystemMessage(pushMessage)) {
                                    //system message
                                    Msg msg = pushMessage.getMsg();
                                    // A Message is rebuilt from the push fields. Its time is
                                    // stored in seconds, so 12345678 ms becomes 12345.
                                    Message message = new Message();
                                    SysMsgType sysMsgType = new SysMsgType();
                                    sysMsgType.setGroup(pushMessage.getGroup());
                                    SysDataValue sysDataValue = msg != null ? msg.getSys() : null;
                                    if (sysDataValue != null) {
                                        sysMsgType.setType(sysDataValue.getType());
                                    }
                                    message.setMsg_type(sysMsgType);
                                    message.setMsgtime(System.currentTimeMillis() / 1000);
                                    message.setUnread_num(pushMessage.getUnreadCount());
                                    if (msg != null) {
                                        message.setMsgO(msg);
                                    }
                                    // With sys data present, H5 groups become a type 3 message
                                    // that carries the sender's cid and uid when they are
                                    // non-empty. Other groups open the group's system chat target
                                    // as type 2.
                                    if (sysDataValue != null) {
                                        // msg is non-null here because sysDataValue was read from
                                        // it.
                                        if (Utils.isSystemH5Message(msg.getSys().getGroup())) {
                                            //h5 system message
                                            User fromUser = pushMessage.getFrom_user();
                                            if (fromUser != null) {
                                                if (!TextUtils.isEmpty(fromUser.getCid())) {
                                                    message.setFrom_cid(fromUser.getCid());
                                                }
                                                if (!TextUtils.isEmpty(fromUser.getUid())) {
                                                    message.setFrom_uid(fromUser.getUid());
                                                }
                                            }
                                            mEmptyParam.setMessage(message);
                                            mEmptyParam.setType(3);
                                        } else {
                                            //pure system message
                                            ChatTarget target = ChatTarget.getSystemTarget(pushMessage.getGroup());
                                            if (target != null) {
                                                mEmptyParam.setChatTarget(target);
                                                mEmptyParam.setType(2);
                                            }
                                        }
                                    } else {
                                        // Without sys data, the group's system target is used and
                                        // renamed with the push title.
                                        ChatTarget target = ChatTarget.getSystemTarget(pushMessage.getGroup());
                                        if (target != null) {
                                            target.setName(pushMessage.getTitle());
                                            mEmptyParam.setChatTarget(target);
                                            mEmptyParam.setType(2);
                                        }
                                    }
                                }
                            }
                        } else if (!TextUtils.isEmpty(bundle.getString("imNotify"))) {
                            RemindDataValue remindDataValue = RemindMsg.getRemindDataValueFromMsg(bundle.getString("imNotify"));
                            if (remindDataValue != null) {
                                mEmptyParam.setType(4);
                                mEmptyParam.setRemindDataValue(remindDataValue);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sent on every path that reaches this point, even when only the push type was set on
            // the bean.
            sendBroadcast(clickNotificationVo);
            // Marks that navigation came through this activity; reset clears the flag together
            // with the cached param.
            AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", true);
            AppActivityManager.getInstance().removeActivity(this);
            // When a main activity exists, params other than type 5 are cached for it to pick up,
            // and only type 5 is dispatched immediately. Otherwise the stored current-chat string
            // is cleared and the param is cached whatever its type before the app is started
            // through StartActivity.
            if (OpenIntentUtility.isHasMainActivity()) {
                if (mEmptyParam.getType() != 5) {
                    CacheAPI.save(mEmptyParam, CacheType.DEFAULT, null);
                }
                handleEmptyParam(mEmptyParam, isFront);
            } else {
                AppCacheUtils.putString("KEY_CURRENT_CHAT_STR", "");
                CacheAPI.save(mEmptyParam, CacheType.DEFAULT, null);
                startActivity(new Intent(this, StartActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both on success and after any exception, so the activity never stays open. The
        // early returns call finish themselves.
        finish();

    }

    @Override
    protected boolean needTopBar() {
        return true;
    }

    /**
     * Returns true as soon as one element of the "dt" array has a "notify" key. A missing or empty
     * array, or any exception during the scan, gives false.
     */
    private boolean hasNotify(JSONObject obj) {
        try {
            if (obj.has("dt")) {
                JSONArray array = obj.optJSONArray("dt");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o.has("notify"))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only type 5 is acted on here; other types rely on the copy cached in onCreate.
     */
    private void handleEmptyParam(EmptyParam param, boolean isFront) {
        if (param == null) {
            return;
        }
        int type;
        type = param.getType();
        if (type == 5) {
            OpenIntentUtility.dealEmptyParam(param, isActivityLaunchMode(), this, isFront);
        }
    }

    private void sendBroadcast(ClickNotificationVo clickNotificationVo) {
        // No broadcast is sent unless Constants.hasRegisterListenNotification is set.
        if (!Constants.hasRegisterListenNotification) {
            return;
        }
        Intent intent = new Intent("ON_CLICK_NOTIFICATION");
        intent.putExtra("ON_CLICK_NOTIFICATION_BEAN", clickNotificationVo);
        sendBroadcast(intent);
    }

    /**
     * Undoes both cache writes made in onCreate by setting the flag back to false and removing the
     * cached EmptyParam.
     */
    public static void reset() {
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false);
        CacheAPI.remove(CacheType.DEFAULT, "", EmptyParam.class);
    }

}
