/*
 * Handles the "getMsgInfos" bridge command by parsing a JSON "data" array of message references,
 * loading each referenced message, and returning a JSON array that describes them. execute turns
 * each usable entry into a JsapiReqInfo with a ChatTarget chosen by targetType, and collects the
 * distinct group ids. If there are any group ids, it first fetches group info on an io thread. On
 * both success and failure of that fetch it hands off to reqMessageInfos, which loads the
 * messages, fills in names, subtitles and avatars from the group info and the user cache, and
 * reports through the callback. Both Rx chains are bound to mActivity's lifecycle by casting it to
 * LifecycleOwner.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据msgId获取消息内容
 * **/
public class JsapiGetMsgInfos implements MainProCommand {

    /**
     * The current foreground activity, refreshed on every execute call. Both Rx chains cast it to
     * LifecycleOwner, so if the foreground activity does not implement that interface the cast
     * throws.
     */
    private Activity mActivity;
    /**
     * The service is loaded lazily on the first execute call and reused after that.
     */
    private IGetBusinessKitService mService;

    private boolean isGetMemberListCallBack = false;
    private boolean isGetReadStatusCallBack = false;


    @Override
    public void execute(JSONObject req, final CallBackFunction callback) throws Exception {
        // Any exception in this block is caught below and turned into the error JSON. Examples are
        // a missing "data" array, which makes getJSONArray throw, or a non-numeric groupId, which
        // makes Long.parseLong throw.
        try {
            if (mService == null) {
                mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            mActivity = AppActivityManager.getInstance().getCurrentActivity();
            // When req is null nothing is done and the callback is never invoked.
            if (req != null) {
                final List<JsapiReqInfo> params = new ArrayList<>();
                JSONArray data = req.getJSONArray("data");
                List<Long> groupIds = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    JsapiReqInfo jsapiReqInfo = new JsapiReqInfo();
                    jsapiReqInfo.msgId = jsonObject.optString("msgId");
                    jsapiReqInfo.cId = jsonObject.optString("cid");
                    jsapiReqInfo.uId = jsonObject.optString("uid");
                    jsapiReqInfo.groupId = jsonObject.optString("groupId");
                    jsapiReqInfo.targetType = jsonObject.optString("targetType");
                    jsapiReqInfo.targetName = jsonObject.optString("targetName");
                    // Entries without a msgId or a targetType are dropped here, so they never
                    // appear in the result.
                    if (TextUtils.isEmpty(jsapiReqInfo.msgId) || TextUtils.isEmpty(jsapiReqInfo.targetType)) {
                        continue;
                    }
                    // The target is chosen by type: "1" is a single chat and "9" is a secret
                    // single chat, and both need cid and uid; "2" is a group chat and needs
                    // groupId. Any other type, or a type with missing ids, leaves chatTarget null,
                    // but the entry is still added to params.
                    ChatTarget chatTarget = null;
                    if ("1".equals(jsapiReqInfo.targetType) && !TextUtils.isEmpty(jsapiReqInfo.cId) && !TextUtils.isEmpty(jsapiReqInfo.uId)) {
                        chatTarget = ChatTarget.getSingleMsgTarget(jsapiReqInfo.cId, jsapiReqInfo.uId);
                    } else if ("9".equals(jsapiReqInfo.targetType) && !TextUtils.isEmpty(jsapiReqInfo.cId) && !TextUtils.isEmpty(jsapiReqInfo.uId)) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(jsapiReqInfo.cId, jsapiReqInfo.uId);
                    } else if ("2".equals(jsapiReqInfo.targetType) && !TextUtils.isEmpty(jsapiReqInfo.groupId)) {
                        chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(jsapiReqInfo.groupId));
                        // Group ids are deduplicated, so three messages from group 42 give a
                        // single id 42 in the lookup list.
                        if (!groupIds.contains(chatTarget.getGroupId())) {
                            groupIds.add(chatTarget.getGroupId());
                        }
                    }
                    jsapiReqInfo.chatTarget = chatTarget;
                    params.add(jsapiReqInfo);
                }
                if (!groupIds.isEmpty()) {
                    // The group lookup runs on an io thread and delivers its result on the main
                    // thread, where reqMessageInfos then starts.
                    WeaverIMClient.getInstance().getGroupInfo(groupIds)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                            .subscribe(new Consumer<List<GroupInfo>>() {
                                @Override
                                public void accept(List<GroupInfo> groupInfos) throws Exception {
                                    reqMessageInfos(groupInfos, params, callback);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed group lookup does not fail the command. The
                                    // messages are still loaded, and only the group name and
                                    // secretType overrides are skipped.
                                    reqMessageInfos(null, params, callback);
                                }
                            });
                } else {
                    reqMessageInfos(null, params, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    
    /**
     * Each request entry is flat-mapped to a message lookup, and toList gathers every emitted
     * message into one list. Because flatMap may interleave the lookups, the result order need not
     * follow the request order. An error from any single lookup sends the error JSON for the whole
     * batch. An empty params list yields success with an empty data array.
     */
    private void reqMessageInfos(List<GroupInfo> groupInfos, List<JsapiReqInfo> params, final CallBackFunction callBackFunction) {
        Observable.fromIterable(params)
                .flatMap(new Function<JsapiReqInfo, ObservableSource<UIMessage>>() {
                    @Override
                    public ObservableSource<UIMessage> apply(JsapiReqInfo jsapiReqInfo) throws Exception {
                        return WeaverIMClient.getInstance().getMessageInfoByIdUseInJsapi(jsapiReqInfo.chatTarget, jsapiReqInfo.msgId);
                    }
                })
                .toList()
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                .subscribe(new Consumer<List<UIMessage>>() {
                    @Override
                    public void accept(List<UIMessage> messages) throws Exception {
                        JSONObject result = AppJsonUtils.getSuccessObject();
                        JSONArray array = new JSONArray();
                        for (UIMessage msg : messages) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("msgId", msg.id);
                                // newDing is always reported as "0".
                                jsonObject.put("newDing", "0");
                                jsonObject.put("msgContent", msg.content);
                                jsonObject.put("msgObj", GsonUtils.toJson(msg.message));
                                String targetType = null;
                                ChatTarget chatTarget = null;
                                // The request entry is matched to the message by msgId, and the
                                // first match wins, so duplicate msgIds in a request share the
                                // first entry's target. If no entry matches, targetType and
                                // chatTarget stay null and only the base fields and avatar data
                                // are written.
                                for (JsapiReqInfo reqInfo : params) {
                                    if (reqInfo.msgId.equals(msg.id)) {
                                        jsonObject.put("targetType", reqInfo.targetType);
                                        jsonObject.put("targetId", reqInfo.uId);
                                        jsonObject.put("targetName", reqInfo.targetName);
                                        jsonObject.put("subTitle", IMUtils.getConversationSubTitle(msg, reqInfo.chatTarget));
                                        targetType = reqInfo.targetType;
                                        chatTarget = reqInfo.chatTarget;
                                        break;
                                    }
                                }
                                // For group targets, the group's name from the lookup replaces the
                                // request's targetName, and secretType is set to 1 when
                                // groupOpenAuthentication is true and 0 otherwise.
                                if (groupInfos != null && !groupInfos.isEmpty() && "2".equals(targetType)) {
                                    for (GroupInfo groupInfo : groupInfos) {
                                        if (Objects.equals(groupInfo.groupId, chatTarget.getGroupId())) {
                                            jsonObject.put("targetName", groupInfo.groupName);
                                            jsonObject.put("secretType", groupInfo.groupOpenAuthentication ? 1 : 0);
                                            break;
                                        }
                                    }
                                }
                                // For single and secret chats, except the helper target, a cached
                                // user name replaces the targetName that came from the request.
                                if (chatTarget != null && !chatTarget.isEteamsHelper() && ("1".equals(targetType) || "9".equals(targetType))) {
                                    UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
                                    if (userInfo != null) {
                                        jsonObject.put("targetName", userInfo.getName());
                                    }
                                }
                                if (chatTarget != null && msg.sender != null) {
                                    String cid = msg.sender.getCid();
                                    String uid = msg.sender.getUid();
                                    // When the message's display flag is not "1", the sender's
                                    // name is refreshed from the user cache. The subtitle is then
                                    // recomputed so it shows the updated name.
                                    if (msg.message != null && msg.message.getMsgO() != null && !"1".equals(msg.message.getMsgO().getDisplay())) {
                                        UserInfo userInfo = AppCache.getCachedUserDetail(cid, uid);
                                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                                            msg.sender.setName(userInfo.getName());
                                            jsonObject.put("subTitle", IMUtils.getConversationSubTitle(msg, chatTarget));
                                        }
                                    }
                                }
                                // Every branch below adds jsonObject to the array, so the avatar
                                // fields only add to an entry and never decide whether it is kept.
                                if (msg.sender != null) {
                                    if (msg.sender.getAvatarInfo() != null) {
                                        // The inner try keeps the entry even if reading the avatar
                                        // or the cache fails partway through.
                                        try {
                                            Uri avatar = msg.sender.getAvatarInfo().avatar;
                                            int color = msg.sender.getAvatarInfo().color;
                                            if (avatar != null) {
                                                jsonObject.put("headImageID", avatar.toString());
                                            }
                                            jsonObject.put("headImageColor", color);
                                            jsonObject.put("headImageName", msg.sender.getAvatarInfo().name);
                                            // If the sender still has no name at this point, it is
                                            // filled from the user cache and the subtitle is
                                            // rebuilt with it.
                                            if (TextUtils.isEmpty(msg.sender.getName())) {
                                                UserInfo userInfo = AppCache.getCachedUserDetail(msg.sender.getCid(), msg.sender.getUid());
                                                if (userInfo != null) {
                                                    msg.sender.setName(userInfo.getName());
                                                    jsonObject.put("subTitle", IMUtils.getConversationSubTitle(msg, chatTarget));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        array.put(jsonObject);
                                    } else {
                                        // Without avatar info, the subtitle is recomputed from the
                                        // current sender state. chatTarget may be null here when
                                        // no request entry matched.
                                        jsonObject.put("subTitle", IMUtils.getConversationSubTitle(msg, chatTarget));
                                        array.put(jsonObject);
                                    }
                                } else {
                                    array.put(jsonObject);
                                }
                            } catch (Exception e) {
                                // A failure while building one entry drops only that message, and
                                // the rest are still returned.
                                e.printStackTrace();
                            }
                        }
                        // The callback receives the success object with "data" set to the
                        // collected array.
                        result.put("data", array);
                        callBackFunction.onCallBack(result.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
    }

    @Override
    public String name() {
        return "getMsgInfos";
    }

    /**
     * Holds one parsed request entry together with its resolved chatTarget. writeToParcel,
     * readFromParcel and the Parcel constructor handle the fields in the same order, so any new
     * field must be added at the matching position in all three.
     */
    class JsapiReqInfo implements Parcelable {
        public String msgId;
        public String cId;
        public String uId;
        public String groupId;
        public String targetType;
        public String targetName;
        public ChatTarget chatTarget;

        public JsapiReqInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.msgId);
            dest.writeString(this.cId);
            dest.writeString(this.uId);
            dest.writeString(this.groupId);
            dest.writeString(this.targetType);
            dest.writeString(this.targetName);
            dest.writeParcelable(this.chatTarget, flags);
        }

        public void readFromParcel(Parcel source) {
            this.msgId = source.readString();
            this.cId = source.readString();
            this.uId = source.readString();
            this.groupId = source.readString();
            this.targetType = source.readString();
            this.targetName = source.readString();
            this.chatTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        }

        protected JsapiReqInfo(Parcel in) {
            this.msgId = in.readString();
            this.cId = in.readString();
            this.uId = in.readString();
            this.groupId = in.readString();
            this.targetType = in.readString();
            this.targetName = in.readString();
            this.chatTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        }

        public final Parcelable.Creator<JsapiReqInfo> CREATOR = new Parcelable.Creator<JsapiReqInfo>() {
            @Override
            public JsapiReqInfo createFromParcel(Parcel source) {
                return new JsapiReqInfo(source);
            }

            @Override
            public JsapiReqInfo[] newArray(int size) {
                return new JsapiReqInfo[size];
            }
        };
    }

}
