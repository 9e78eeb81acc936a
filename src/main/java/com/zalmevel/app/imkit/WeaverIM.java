package com.zalmevel.app.imkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.imkit.callbackutils.SendMessageCallBackUtil;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.app.imkit.generator.impl.DefaultPersonalAvatarGenerator;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imkit.provider.CustomMessageProvider;
import com.zalmevel.app.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.app.imkit.revoke.ReplyRevokeItemKey;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.cache.WeaverRevokeCache;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CombineForwardResult;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.StartConversationExtParam;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK主入口类
 */
public class WeaverIM {
    private static final String TAG = "WeaverIM";

    /**
     * Caller-registered link pattern. It stays null until registerUrlPattern is called, and while
     * it is null getUrlPattern hands out defaultUrlPattern instead.
     */
    private static Pattern urlPattern;

    private static Pattern defaultUrlPattern = Pattern.compile("([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * Eleven-digit number matcher: a three-digit prefix from the listed alternatives followed by
     * exactly eight digits. It is not anchored, so find() also locates a number inside longer
     * text. For example, "call 13812345678 now" matches through the 13[0-9] branch, while
     * 12012345678 matches nothing because no alternative starts with 12.
     */
    private static Pattern phonePattern = Pattern.compile("((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}");

    private static Pattern emailPattern=Pattern.compile("[a-zA-Z0-9_]+@[a-zA-Z0-9_]+(\\.[a-zA-Z0-9]+)+");

    /**
     * Matches any run of at least seven digits or hyphens. "010-1234" (eight characters) matches,
     * while "123456" does not.
     */
    private static Pattern numberPattern=Pattern.compile("[0-9-]{7,}");

    /**
     * Public, mutable and unsynchronised. registerCustomMessageProvider appends to it without
     * checking for duplicates, so registering the same provider twice makes it appear twice.
     * Readers see providers in registration order.
     */
    public static List<CustomMessageProvider> customMessageProviderList = new ArrayList<>();

    /**
     * Null until registerMessageContentListener is called. The getter hands it out as it is, so
     * callers must handle null.
     */
    private static MessageContentListener messageContentListener;

    /**
     * Caller-registered generator. While it is null, getPersonalAvatarGenerator returns the
     * default one below instead.
     */
    private static PersonalAvatarGenerator personalAvatarGenerator;
    /**
     * Built by initSDK only in the main process. In any other process, or before init, it stays
     * null, so getPersonalAvatarGenerator can return null when no generator was registered.
     */
    private static PersonalAvatarGenerator defaultPersonalAvatarGenerator;

    /**
     * Registered drawable provider; null until registerProgressDrawableProvider is called.
     */
    private static ProgressDrawableProvider progressDrawableProvider;

    /**
     * Package-visible HTTP client for image requests. initImageLoadConfig sets it only when a
     * config is given and the call runs in the main process; otherwise it stays null.
     */
    static OkHttpClient imageRequestClient;

    /** the singleton, for callers that reach it as a field */
    public static final WeaverIM INSTANCE = SingletonHolder.sWeaverIM;

    /**
     * Private, so the only instance is the one held by SingletonHolder, reachable through
     * getInstance or INSTANCE.
     */
    private WeaverIM() {

    }

    /**
     * Initialises the client library first, in every process, because the rest of this class
     * reaches WeaverIMClient. Screen density, the package prefix for intent actions and the
     * default avatar generator are set up afterwards, and only when the current process name
     * equals the package name, which on Android is the app's main process.
     */
    private void initSDK(Context context) {
        WeaverIMClient.init(context);
        String processName = SystemUtils.getCurrentProcessName(context);
        String packageName = context.getPackageName();
        if (packageName.equals(processName)) {
            DensityUtils.init(context);
            IntentActions.setPackagePrefix(packageName);
            defaultPersonalAvatarGenerator = new DefaultPersonalAvatarGenerator(context);
        }
    }

    /**
     * Cache of read-status lists for replied-to messages, keyed by message id. It is null until
     * initReplyReadCache runs. getReplyMessageReadStatus dereferences it without a guard, while
     * the put and remove methods catch the resulting exception.
     */
    private WeaverRevokeCache<String, List<ReadStatus>> replyReadCache;
    public void initReplyReadCache(Context context) {
        // The anonymous subclass supplies obtainValue. That method fetches the read-status detail
        // of one group message from the server, with one request per key at a time. A non-empty
        // result is stored and broadcast so the list showing the reply can redraw.
        replyReadCache = new WeaverRevokeCache<String, List<ReadStatus>>(context, 300) {
            // Shared by every call on this cache rather than kept per request. obtainValue resets
            // it on entry and the success callback overwrites it.
            List<ReadStatus> readStatusList = null;
            // Keys whose server request is still in flight. The check and the add below run inside
            // one synchronized block on this Vector, so two callers cannot both start a request
            // for the same key. Each callback removes its key again.
            Vector<String> mRequests = new Vector<>();

            @Override
            public List<ReadStatus> obtainValue(String key, ChatTarget chatTarget) {
                // Reset so that a value left by an earlier request is not returned for this key.
                // The request below delivers on the main thread, so when this method runs on the
                // main thread the callback cannot run before the return, and the caller gets null.
                // The fetched list arrives later through put and the broadcast.
                readStatusList = null;
                synchronized (mRequests) {
                    // A fetch for this key is already running, so null is returned at once instead
                    // of a second request being issued.
                    if(mRequests.contains(key)) {
                        return null;
                    }

                    mRequests.add(key);
                }
                // Runs the network call on an io thread and delivers the result on the main
                // thread. The returned subscription is not kept or bound to any lifecycle, so it
                // runs to completion even after the screen that asked has gone.
                WeaverIMClient.getInstance().getGroupMsgReadStatusDetail(
                        chatTarget.getGroupType(), chatTarget.getGroupId(), key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ReadStatus>>() {
                    @Override
                    public void accept(List<ReadStatus> statusList) throws Exception {
                        // The key is cleared before anything else so that, whatever the result, a
                        // later lookup of this key may fetch again.
                        mRequests.remove(key);
                        // A null or empty list is neither cached nor broadcast, so the next lookup
                        // of this key starts a fresh request.
                        if(statusList != null && !statusList.isEmpty()){
                            readStatusList = statusList;
                            put(key, statusList);
                            // The target and message id extras let receivers refresh only the
                            // affected message rather than the whole list.
                            Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                            intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                            intent.putExtra("EXTRA_REPLY_MESSAGE_ID", key);
                            context.sendBroadcast(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the key is released and nothing is cached, so the next lookup
                        // retries.
                        mRequests.remove(key);
                    }
                });

                return readStatusList;
            }

        };
    }

    /**
     * Ids that are empty, "0" or the literal text "null" mean there is no replied-to message, so
     * null is returned without touching the cache. Any other id is looked up together with its
     * chat target, whose group type and id the fetch in obtainValue uses.
     */
    public List<ReadStatus> getReplyMessageReadStatus(ChatTarget chatTarget, String replyMsgId) {
        if(TextUtils.isEmpty(replyMsgId) || "0".equals(replyMsgId) || "null".equals(replyMsgId)) {
            return null;
        }

        return replyReadCache.get(ReplyRevokeItemKey.obtain(replyMsgId, chatTarget));
    }

    /**
     * Stores a known read-status list directly instead of waiting for a fetch. Null or empty lists
     * are ignored, and so are the same placeholder ids as in the getter. Any exception from the
     * cache is printed and swallowed, including the one thrown while the cache is still null
     * before initReplyReadCache.
     */
    public void putReplyMessageReadStatus(String replyMsgId, List<ReadStatus> status) {
        if(status == null || status.isEmpty()) {
            return;
        }

        if(TextUtils.isEmpty(replyMsgId) || "0".equals(replyMsgId) || "null".equals(replyMsgId)) {
            return;
        }
        try {
            replyReadCache.put(replyMsgId, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached entry so the next lookup fetches again. Unlike the put, it makes no id
     * checks. Failures are printed and swallowed.
     */
    public void removeReplyMessageReadStatus(String replyMsgId) {
        try {
            replyReadCache.remove(replyMsgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up whether a replied-to message has been revoked. No placeholder-id check is made
     * here; an empty id is handled inside obtainValue, which answers NORMAL. Like the read-status
     * getter, this needs initReplyRevokeCache to have run first.
     */
    public ReplyRevokeStatus getReplyMessageStatus(ChatTarget chatTarget, String replyMsgId) {
        return revokeCaches.get(ReplyRevokeItemKey.obtain(replyMsgId, chatTarget));
    }

    /**
     * Stores a status directly. Exceptions, including the one from a cache that is still null, are
     * printed and swallowed.
     */
    public void putReplyMessageStatus(String replyMsgId, ReplyRevokeStatus status) {
        try {
            revokeCaches.put(replyMsgId, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache of revoke status per replied-to message id; null until initReplyRevokeCache runs.
     */
    private WeaverRevokeCache<String, ReplyRevokeStatus> revokeCaches;
    /**
     * The context is later cast to LifecycleOwner to bind each fetch, so it must implement that
     * interface, as an androidx activity does. Any other context makes the first fetch throw
     * ClassCastException.
     */
    public void initReplyRevokeCache(Context context) {
        revokeCaches = new WeaverRevokeCache<String, ReplyRevokeStatus>(context, 300) {
            // Shared across calls, like readStatusList in the read cache, and reset to NORMAL on
            // every entry.
            ReplyRevokeStatus status = ReplyRevokeStatus.NORMAL;
            Vector<String> mRequests = new Vector<>();

            @Override
            public ReplyRevokeStatus obtainValue(String key, ChatTarget chatTarget) {
                // NORMAL stands in while the real status is unknown. That covers an empty key, a
                // key already being fetched, and the return value of a fresh fetch started on the
                // main thread, because its callback is delivered on the main thread only after
                // this method returns.
                status = ReplyRevokeStatus.NORMAL;
                if(TextUtils.isEmpty(key)) {
                    return ReplyRevokeStatus.NORMAL;
                }

                // Same per-key check and add as in the read-status cache, so each message id has
                // at most one fetch running.
                synchronized (mRequests) {
                    if(mRequests.contains(key)) {
                        return ReplyRevokeStatus.NORMAL;
                    }

                    mRequests.add(key);
                }

                if(!TextUtils.isEmpty(key)) {
                    // Fetches the message itself; threading comes from singleToMain, and the
                    // subscription is tied to the context's lifecycle. doOnDispose releases the
                    // key if the subscription is disposed before a result arrives. In that case
                    // neither consumer runs, and without it the key would stay marked as in flight
                    // and block later fetches of that id.
                    WeaverIMClient.getInstance().getMessageById(chatTarget, key).compose(RxThreadUtils.singleToMain())
                        .doOnDispose(() -> mRequests.remove(key))
                        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) context))
                        .subscribe(new Consumer<UIMessage>() {
                            @Override
                            public void accept(UIMessage uiMessage) throws Exception {
                                mRequests.remove(key);
                                // 10 marks a revoked message
                                if(uiMessage.messageType == UIMessageType.TYPE_REVOKE) {
                                    // A revoked message is cached as REVOKE and announced with a
                                    // broadcast so the quoting message can redraw. The action is a
                                    // bare string, so receivers must register for exactly this
                                    // text. The message id extra is taken from the fetched
                                    // message, not from the key.
                                    status = ReplyRevokeStatus.REVOKE;
                                    put(key, status);
                                    Intent intent = new Intent("ACTION_FRESH_REPLY_REVOKE");
                                    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                    intent.putExtra("EXTRA_REPLY_MESSAGE_ID", uiMessage.id);
                                    context.sendBroadcast(intent);
                                } else {
                                    // Caching NORMAL as well means a message that is not revoked
                                    // is not fetched again on every lookup.
                                    status = ReplyRevokeStatus.NORMAL;
                                    put(key, status);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the key is released and nothing is cached, so the next
                                // lookup retries.
                                mRequests.remove(key);
                            }
                        });
                }

                return status;
            }

        };
    }

    /**
     * Entry point the host app calls once. It sets up the client library and the process helpers
     * through the singleton, then the emoji kit.
     */
    public static void init(Context context) {
        SingletonHolder.sWeaverIM.initSDK(context);
        LQREmotionKit.init(context);
    }

    /**
     * Sets up image loading, and only in the main process. WeaverContext is initialised even when
     * the config is null. With a config, an OkHttp client is built whose interceptor copies the
     * config's headers onto every request.
     */
    public static void initImageLoadConfig(Context context, ImageLoadConfig imageLoadConfig) {
        String processName = SystemUtils.getCurrentProcessName(context);
        String packageName = context.getPackageName();
        if (packageName.equals(processName)) {
            WeaverContext.init(context);
            if (imageLoadConfig != null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder newRequestBuilder = chain.request().newBuilder();
                        // The headers are read on each request, not once at setup, so later
                        // changes to what the config returns apply to later image requests.
                        Headers headers = imageLoadConfig.getHeaders();
                        if (headers != null) {
                            for (String key : headers.names()) {
                                // addHeader appends rather than replaces, so a header the request
                                // already carries gets a second value. Headers.names() lists each
                                // name once and Headers.get returns the last value for a name. A
                                // config holding Cookie: a and Cookie: b therefore adds only
                                // Cookie: b.
                                newRequestBuilder.addHeader(key, headers.get(key));
                            }
                        }
                        return chain.proceed(newRequestBuilder.build());
                    }
                });
                imageRequestClient = builder.build();
            }
        }
    }

    /**
     * Returns the holder's instance, the same object as INSTANCE.
     */
    public static WeaverIM getInstance() {
        return SingletonHolder.sWeaverIM;
    }

    /**
     * Replaces the link pattern for later getUrlPattern calls. Passing null restores the default.
     */
    public static void registerUrlPattern(Pattern pattern) {
        urlPattern = pattern;
    }

    public static Pattern getUrlPattern() {
        if (urlPattern == null) {
            return defaultUrlPattern;
        }
        return urlPattern;
    }

    /**
     * Returns the fixed eleven-digit pattern defined above.
     */
    public static Pattern getPhonePattern() {
        if(phonePattern != null){
            return phonePattern;
        }
        return null;
    }

    /**
     * Returns the pattern for seven or more digits and hyphens defined above.
     */
    public static Pattern getNumberPattern() {
        if(numberPattern != null){
            return numberPattern;
        }
        return null;
    }

    public static Pattern getEmailPattern(){
        return emailPattern;
    }

    /**
     * Only one listener is kept. A second registration replaces the first, and null clears it.
     */
    public static void registerMessageContentListener(MessageContentListener listener) {
        messageContentListener = listener;
    }

    public static MessageContentListener getMessageContentListener() {
        return messageContentListener;
    }

    /**
     * Replaces any previously registered generator. Passing null makes getPersonalAvatarGenerator
     * fall back to the default again.
     */
    public static void registerDefaultPersonalAvatarGenerator(PersonalAvatarGenerator personalAvatarGenerator) {
        WeaverIM.personalAvatarGenerator = personalAvatarGenerator;
    }

    /**
     * Prefers the registered generator and falls back to the one built in initSDK. That fallback
     * is null outside the main process or before init.
     */
    public static PersonalAvatarGenerator getPersonalAvatarGenerator() {
        if (personalAvatarGenerator == null) {
            return defaultPersonalAvatarGenerator;
        } else {
            return personalAvatarGenerator;
        }
    }

    /**
     * One provider at a time; a new registration replaces the old one.
     */
    public static void registerProgressDrawableProvider(ProgressDrawableProvider progressDrawableProvider) {
        WeaverIM.progressDrawableProvider = progressDrawableProvider;
    }

    public static ProgressDrawableProvider getProgressDrawableProvider() {
        return progressDrawableProvider;
    }

    /**
     * Persists the visibility flag for the given sign through SharedPreferencesUtil. Nothing else
     * in this class reads it back.
     */
    public void setGroupMemberNameVisible(long sign, boolean visible) {
        SharedPreferencesUtil.saveGroupMemberNameVisible(sign, visible);
    }

    /**
     * Empty or null message or target lists are a no-op. On success both the conversation list and
     * the message lists of every target are told to refresh; errors are only logged here.
     */
    public static void forwardMessage(List<UIMessage> messageList, ChatTarget oldChatTarget, final List<ChatTarget> targetList, LifecycleOwner lifecycleOwner) {
        if (messageList == null || messageList.isEmpty() || targetList == null || targetList.isEmpty()) {
            return;
        }
        // Forwards every message to every target in one client call and delivers the result on the
        // main thread. The subscription is passed through autoBindLifecycle with the given owner.
        WeaverIMClient.getInstance().forwardMsg(targetList, oldChatTarget, messageList)
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(lifecycleOwner))
                .subscribe(new Consumer<List<CombineForwardResult>>() {
                    @Override
                    public void accept(List<CombineForwardResult> combineForwardResults) throws Exception {
                        // The forward results are not inspected. Any success refreshes the
                        // conversation list, sent without a target list extra, and then the
                        // message lists of the targets.
                        broadcastRefreshConversationList(WeaverContext.getInstance());
                        // Copied into a new ArrayList because putParcelableArrayListExtra needs an
                        // ArrayList, while callers may pass any List.
                        broadcastRefreshMessageList(WeaverContext.getInstance(), new ArrayList<>(targetList));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Fetches fresh group info and broadcasts that the group's mask attribute changed, with a
     * target built from the id and the returned mask. The subscription is not bound to any
     * lifecycle, and errors are only printed.
     */
    public static void refreshGroupMark(long groupId) {
        WeaverIMClient.getInstance().getGroupInfo(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(groupId, groupInfo.mask);
                        Intent intent = new Intent(IntentActions.ACTION_GROUP_INFO_CHANGED);
                        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                        intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", IntentActions.GROUP_INFO_ATTR_MASK);
                        // Sent through the library's stored context, so no caller context is
                        // needed.
                        WeaverIMClient.getContext().sendBroadcast(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns a cold Completable, so nothing is sent until the caller subscribes. The top-status
     * change is broadcast only after the server call completes, carrying the target, the TOP
     * attribute and the new value. On error no broadcast goes out.
     */
    public static Completable setConversationTopStatus(ChatTarget chatTarget, int topStatus) {
        return WeaverIMClient.getInstance().setConversationTopStatus(chatTarget, topStatus).doOnComplete(() -> {
            Intent intent = new Intent(IntentActions.ACTION_GROUP_INFO_CHANGED);
            intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
            intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", IntentActions.GROUP_INFO_ATTR_TOP);
            intent.putExtra("EXTRA_GROUP_INFO_CHANGED_VALUE", topStatus);
            WeaverIMClient.getContext().sendBroadcast(intent);
        });
    }

    /**
     * Despite the name, the context is not used. The intent carrying the message and target is
     * handed to SendMessageCallBackUtil's callbacks instead of being passed to sendBroadcast.
     */
    public static void broadcastMessageSend(Context context, ChatTarget chatTarget, UIMessage msg) {
        Intent intent = new Intent(IntentActions.ACTION_SEND_MESSAGE);
        intent.putExtra("EXTRA_UI_MESSAGE", msg);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        SendMessageCallBackUtil.getInstance().notifySendMessageCallBack(intent);
    }

    /**
     * The action and extra names are bare strings, and receivers must match them letter for
     * letter.
     */
    public static void broadcastClientStatus(Context context, UiUserStatus uiUserStatus) {
        Intent intent = new Intent("ACTION_FRESH_CLIENT_STUTAS");
        intent.putExtra("EXTRA_CLIENT_STUTAS", uiUserStatus);
        context.sendBroadcast(intent);
    }

    /**
     * Also built from bare strings: the group id, share status and share type travel as separate
     * extras that receivers must read under exactly these names.
     */
    public static void broadcastGroupShare(Context context, long groupId, int shareStatus, int shareType) {
        Intent intent = new Intent("ACTION_FRESH_GROUP_SHARE");
        intent.putExtra("EXTRA_GROUP_SHARE_STATUS", shareStatus);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_SHARE_TYEP", shareType);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the refresh without a target list extra.
     */
    public static void broadcastRefreshConversationList(Context context) {
        broadcastRefreshConversationList(context, null);
    }

    /**
     * 广播刷新会话列表
     */
    public static void broadcastRefreshConversationList(Context context, ArrayList<ChatTarget> chatTargetList) {
        // The list is attached only when given, so a null list leaves the extra absent rather than
        // present with a null value.
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_CONVERSATION_LIST);
        if (chatTargetList != null) {
            intent.putParcelableArrayListExtra("EXTRA_CHAT_TARGET_LIST", chatTargetList);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 广播刷新消息列表
     */
    public static void broadcastRefreshMessageList(Context context, ArrayList<ChatTarget> chatTargetList) {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_MESSAGE_LIST);
        // Unlike the conversation-list variant, the list extra is put even when it is null.
        intent.putParcelableArrayListExtra("EXTRA_CHAT_TARGET_LIST", chatTargetList);
        context.sendBroadcast(intent);
    }

    /**
     * 刷新角标
     */
    public static void broadcastRefreshNotify(Context context) {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_NOTIFY);
        context.sendBroadcast(intent);
    }

    public static void broadcastAfterAddNotice(Context context) {
        Intent intent = new Intent(IntentActions.ACTION_AFTER_ADD_NOTICE);
        context.sendBroadcast(intent);
    }

    /**
     * Registers the receiver for ACTION_AFTER_ADD_NOTICE on the given context. The caller owns the
     * registration and must unregister it on the same context.
     */
    public static void registerAfterAddNoticeListener(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.ACTION_AFTER_ADD_NOTICE);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Sent under the exit-chat-group action, with the target as the only extra.
     */
    public static void broadcastDestroyGroup(Context context, ChatTarget chatTarget) {
        Intent intent = new Intent(IntentActions.ACTION_EXIT_CHAT_GROUP);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        context.sendBroadcast(intent);
    }

    public static void startConversationList(Context context) {
        Intent intent = startConversationListIntent(context);
        context.startActivity(intent);
    }

    public static Intent startConversationListIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation_list").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startOtherTeamMsgFragment(Context context) {
        Intent it = startOtherTeamMsgFragmentIntent(context);
        context.startActivity(it);
    }

    /**
     * Same checks as the conversation-list builder; it opens the sub-list screen with
     * type=other_team.
     */
    public static Intent startOtherTeamMsgFragmentIntent(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }

        if(WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }

        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("sub_conversation_list")
                .appendQueryParameter("type", "other_team")
                .build();

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startCustomConsultCollection(Context context) {
        Intent it = startCustomConsultCollectionIntent(context);
        context.startActivity(it);
    }

    /**
     * Same checks and screen as the other-team builder, with type=custom_consult instead.
     */
    public static Intent startCustomConsultCollectionIntent(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }

        if(WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }

        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("sub_conversation_list")
                .appendQueryParameter("type", "custom_consult")
                .build();

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Each ChatTarget overload ends in the eight-argument builder with no extra parameter, no
     * source tag, no system query values and selection mode off.
     */
    public static Intent startConversationIntent(Context context, ChatTarget chatTarget) {
        return startConversationIntent(context, chatTarget, null);
    }

    public static void startConversation(Context context, ChatTarget chatTarget) {
        startConversation(context, chatTarget, null);
    }

    /**
     * ConversationItem overloads go through the item-based builder, which also carries the item's
     * title.
     */
    public static void startConversation(Context context, ConversationItem item) {
        startConversation(context, item, null);
    }

    public static void startConversation(Context context, ConversationItem item, CharSequence draftContent) {
        startConversation(context, item, draftContent, null);
    }

    public static void startConversation(Context context, ConversationItem item, CharSequence draftContent, String fromWhere) {
        context.startActivity(startConversationIntent(context, item, draftContent, fromWhere));
    }

    public static void startConversation(Context context, ChatTarget chatTarget, CharSequence draftContent) {
        Intent intent = startConversationIntent(context, chatTarget, draftContent);
        context.startActivity(intent);
    }

    /**
     * gType and defmark are read only in the SYSTEM branch, so for chat targets they have no
     * effect.
     */
    public static void startConversationForGtype(Context context, ChatTarget chatTarget, CharSequence draftContent, String gType, String defmark) {
        Intent intent = startConversationIntent(context, chatTarget, draftContent, null, null, gType, defmark, false);
        context.startActivity(intent);
    }

    /**
     * Builds the chat-screen intent from a conversation list item. Private, group, helper and
     * secret-private chats open conversation/<type value>. Groups are identified by type and group
     * id, the other three types by cid and uid, and the item title and, in secret mode, the secret
     * token are added. System items open sys_msg_list with their system group id, gType "1" and
     * defmark "-1" when sysInfo is null, and the title as sys_name.
     */
    public static Intent startConversationIntent(Context context, ConversationItem item, CharSequence draftContent, String fromWhere) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        ChatTarget chatTarget = item.chatTarget;
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            //内容页面
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if(!TextUtils.isEmpty(draftContent)) {
                // Draft text passes as a query parameter. Uri.Builder encodes it, so spaces and
                // non-ASCII text survive.
                builder.appendQueryParameter("content", draftContent.toString());
            }
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
            if (!TextUtils.isEmpty(item.title)) {
                builder.appendQueryParameter("title", item.title);
            }
            if(chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            //系统消息
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()))
                    .appendQueryParameter("gType", item.sysInfo != null ? item.sysInfo.gtype : "1")
                    .appendQueryParameter("defmark", item.sysInfo != null ? String.valueOf(item.sysInfo.defmark) : "-1")
                    .appendQueryParameter("sys_name", item.title);
        } else {
            // Other conversation types have no screen here, so null is returned.
            return null;
        }

        // The source tag is added for both chat screens and system screens.
        if(!TextUtils.isEmpty(fromWhere)){
            builder.appendQueryParameter("fromWhere", fromWhere);
        }

        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static Intent startConversationIntent(Context context, ChatTarget chatTarget, CharSequence draftContent, StartConversationExtParam extParam, String fromWhere) {
        return startConversationIntent(context, chatTarget, draftContent, extParam, fromWhere, null, null, false);
    }

    /**
     * Main builder for a ChatTarget. Unlike the item-based version it adds no title, and it can
     * mark selection mode with isSelectMessage=1. For system targets it takes gType, defmark and
     * the target's name from the arguments, leaving out each one that is empty instead of falling
     * back to defaults.
     */
    public static Intent startConversationIntent(Context context, ChatTarget chatTarget, CharSequence draftContent, StartConversationExtParam extParam, String fromWhere, String gType, String defmark, boolean isSelectMessage) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            //内容页面
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (!TextUtils.isEmpty(draftContent)) {
                builder.appendQueryParameter("content", draftContent.toString());
            }
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
            if(isSelectMessage){
                builder.appendQueryParameter("isSelectMessage", "1");
            }
            if(chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }

            // A null extParam or a false flag adds nothing, so the parameter is either absent or
            // "true", never "false".
            if (extParam != null) {
                if (extParam.isOnlySelectChatHistory()) {
                    builder.appendQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY", String.valueOf(extParam.isOnlySelectChatHistory()));
                }
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            //系统消息
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()));
            // Each system value is added only when it is non-empty, so the caller of
            // startConversationForGtype decides which of them appear.
            if(!TextUtils.isEmpty(gType))
                builder.appendQueryParameter("gType", gType);
            if(!TextUtils.isEmpty(defmark))
                builder.appendQueryParameter("defmark", defmark);
            if(!TextUtils.isEmpty(chatTarget.getName()))
                builder.appendQueryParameter("sys_name", chatTarget.getName());
        } else {
            return null;
        }

        if(!TextUtils.isEmpty(fromWhere)){
            builder.appendQueryParameter("fromWhere", fromWhere);
        }
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static Intent startConversationIntent(Context context, ChatTarget chatTarget, CharSequence draftContent) {
        return startConversationIntent(context, chatTarget, draftContent, null, null);
    }

    public static void jumpConversationByMsgId(Context context, ChatTarget chatTarget, String msgId) {
        context.startActivity(jumpConversationByMsgIdIntent(context, chatTarget, msgId));
    }

    /**
     * Opens a conversation positioned at one message. Chat targets get the same identifying
     * parameters as the main builder, including the secret token, but no draft and no source tag.
     * System targets get only their group id. msg_id is appended in both cases.
     */
    public static Intent jumpConversationByMsgIdIntent(Context context, ChatTarget chatTarget, String msgId){
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            //内容页面
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
            if(chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            //系统消息
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()));
        } else {
            return null;
        }
        builder.appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    /**
     * Defaults to showing the rich-text "show more" control.
     */
    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage) {
        return startChatRecordMsgIntent(context, uiMessage, false);
    }

    /**
     * Opens the chat-record screen for one message. Without a record target it uses PRIVATE with
     * the logged-in cid and uid saved in SharedPreferencesUtil. Group records carry type and
     * group; private, helper and secret-private records carry cid and uid, with no secret token. A
     * record target of any other type yields null. The flag is sent as 1 or 0, followed by the
     * record id and the title.
     */
    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage, boolean closeRichTxtShowMore) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        ChatTarget chatTarget = uiMessage.chatRecordTarget;
        String msgId = uiMessage.chatRecordId;
        builder.appendPath("chat_record_msg");
        if (chatTarget == null) {
            builder.appendPath(String.valueOf(ConversationType.PRIVATE.getValue()));
            builder.appendQueryParameter("cid", String.valueOf(SharedPreferencesUtil.getLoginCid()))
                    .appendQueryParameter("uid", String.valueOf(SharedPreferencesUtil.getLoginUid()));
        } else {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                    || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE|| chatTarget.getConversationType() == ConversationType.HELPER) {
                //内容页面
                builder.appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                            .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
                } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
                } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
                }
            } else {
                return null;
            }
        }
        //不展示富文本"查看更多"
        builder.appendQueryParameter("closeRichTxtShowMore", closeRichTxtShowMore ? "1" : "0");
        builder.appendQueryParameter("msg_id", msgId);
        builder.appendQueryParameter("chatRecordTitle", uiMessage.chatRecordTitle);
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static void startChatRecordMsg(Context context, UIMessage uiMessage, boolean closeRichTxtShowMore) {
        Intent intent = startChatRecordMsgIntent(context, uiMessage, closeRichTxtShowMore);
        context.startActivity(intent);
    }

    public static void startChatRecordMsg(Context context, UIMessage uiMessage) {
        startChatRecordMsg(context, uiMessage, false);
    }

    public static void startGroupInfo(Context context, int groupType, long groupId) {
        Intent intent = startGroupInfoIntent(context, groupType, groupId);
        context.startActivity(intent);
    }

    /**
     * Search entry screen for one chat. It uses the same four chat types and identifying
     * parameters as the other builders and returns null for system or other targets.
     */
    public static Intent startSearchMessageMainIntent(Context context, ChatTarget chatTarget) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            //聊天记录
            builder.appendPath("search_message_main")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static void startSearchMessageMain(Context context, ChatTarget chatTarget) {
        Intent intent = startSearchMessageMainIntent(context, chatTarget);
        context.startActivity(intent);
    }

    /**
     * Same routing as the search screen, plus search_type. That value comes from name(), the
     * declared constant name, so renaming a SearchMessageType constant changes the URI receivers
     * see.
     */
    public static Intent startTypedMessageIntent(Context context, ChatTarget chatTarget, SearchMessageType searchType) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            //聊天记录
            builder.appendPath("typed_message")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        builder.appendQueryParameter("search_type", searchType.name());
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static void startTypedMessage(Context context, ChatTarget chatTarget, SearchMessageType searchType) {
        Intent intent = startTypedMessageIntent(context, chatTarget, searchType);
        context.startActivity(intent);
    }

    /**
     * group_id is written by string concatenation and type by String.valueOf; both give the plain
     * decimal form.
     */
    public static Intent startGroupInfoIntent(Context context, int groupType, long groupId) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("group_info")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", groupId + "").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startGroupMemberList(Context context, long groupId, int groupType, int mask, boolean isSelectMode) {
        Intent intent = startGroupMemberListIntent(context, groupId, groupType, mask, isSelectMode);
        context.startActivity(intent);
    }

    /**
     * selectMode is sent as "true" or "false", not as 1 or 0 like the other flags in this class.
     */
    public static Intent startGroupMemberListIntent(Context context, long groupId, int groupType, int mask, boolean isSelectMode) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("group_member")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", groupId + "")
                .appendQueryParameter("mask", String.valueOf(mask))
                .appendQueryParameter("selectMode", String.valueOf(isSelectMode)).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startAssociatedTopicGroupList(Context context, String messageId) {
        Intent intent = startAssociatedTopicGroupListIntent(context, messageId);
        context.startActivity(intent);
    }

    public static Intent startAssociatedTopicGroupListIntent(Context context, String messageId) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("associated_topic_group")
                .appendQueryParameter("message_id", messageId).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startSingleChatInfo(Context context, String cid, String uid, int from) {
        Intent intent = startSingleChatInfoIntent(context, cid, uid, from);
        context.startActivity(intent);
    }

    /**
     * cid and uid are passed through as given, and type carries the from code in decimal.
     */
    public static Intent startSingleChatInfoIntent(Context context, String cid, String uid, int from) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("chat_info")
                .appendQueryParameter("cid", cid)
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("type", from + "").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startChatHistory(Context context, ChatTarget chatTarget) {
        Intent intent = startChatHistoryIntent(context, chatTarget);
        context.startActivity(intent);
    }

    /**
     * Defaults to index -1 and an empty msg_id.
     */
    public static Intent startChatHistoryIntent(Context context, ChatTarget chatTarget) {
        return startChatHistoryIntent(context, chatTarget, -1, "");
    }

    public static void startChatHistory(Context context, ChatTarget chatTarget, int position, String msgId) {
        Intent intent = startChatHistoryIntent(context, chatTarget, position, msgId);
        context.startActivity(intent);
    }

    /**
     * Only chat targets are handled. index and msg_id are appended after the identifying
     * parameters, so for position 5 and id "m1" the query ends with index=5&msg_id=m1.
     */
    public static Intent startChatHistoryIntent(Context context, ChatTarget chatTarget, int position, String msgId) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            //聊天记录
            builder.appendPath("chat_history")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        builder.appendQueryParameter("index", position + "")
                .appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static void startGroupMsgReadStatus(Context context, int groupType, long groupId, String messageId) {
        Intent intent = startGroupMsgReadStatusIntent(context, groupType, groupId, messageId);
        context.startActivity(intent);
    }

    /**
     * Identifies the message by group type, group id and message id, all as query parameters and
     * with no chat-type routing.
     */
    public static Intent startGroupMsgReadStatusIntent(Context context, int groupType, long groupId, String messageId) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        builder.appendPath("group_msg_read_status")
                .appendQueryParameter("group_type", groupType + "")
                .appendQueryParameter("group_id", groupId + "")
                .appendQueryParameter("msg_id", messageId);
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    /**
     * Opens history search with an empty keyword.
     */
    public static void startSearchChatHistory(Context context, ChatTarget chatTarget) {
        Intent intent = startSearchChatHistoryIntent(context, chatTarget, "");
        context.startActivity(intent);
    }

    public static void startSearchChatHistory(Context context, ChatTarget chatTarget, CharSequence keyword) {
        Intent intent = startSearchChatHistoryIntent(context, chatTarget, keyword);
        context.startActivity(intent);
    }

    /**
     * Same chat-type routing as the other history builders. keyword must be non-null because
     * toString is called on it, and an empty keyword is sent as keyword=.
     */
    public static Intent startSearchChatHistoryIntent(Context context, ChatTarget chatTarget, CharSequence keyword) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            //聊天记录
            builder.appendPath("search_chat_history")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        builder.appendQueryParameter("keyword", keyword.toString());
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public static void registerCustomMessageProvider(CustomMessageProvider customMessageProvider) {
        customMessageProviderList.add(customMessageProvider);
    }

    public static void startOtherLoginClient(Context context, int from) {
        Intent intent = startOtherLoginClientIntent(context, from);
        context.startActivity(intent);
    }

    /**
     * type carries the from code in decimal.
     */
    public static Intent startOtherLoginClientIntent(Context context, int from) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        builder.appendPath("other_login_client").appendQueryParameter("type", from + "");
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    /**
     * Builds and starts the intent in one step; this class offers no separate intent builder for
     * the search screen.
     */
    public static void startSearchIm(Context context, String keyword) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        builder.appendPath("search_im").appendQueryParameter("keyword", keyword);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        context.startActivity(intent);
    }

    /**
     * Adds the type code next to the keyword.
     */
    public static void startSearchImType(Context context, String keyword, int type) {
        Uri.Builder builder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        builder.appendPath("search_im_type").appendQueryParameter("keyword", keyword)
                .appendQueryParameter("type", type + "");
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        context.startActivity(intent);
    }

    public static void startTopicDetail(Context context, int groupType, long groupId) {
        Intent intent = startTopicDetailIntent(context, groupType, groupId);
        context.startActivity(intent);
    }

    /**
     * Same parameters as the group-info intent, but it opens topic_detail.
     */
    public static Intent startTopicDetailIntent(Context context, int groupType, long groupId) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("topic_detail")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", groupId + "").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Holds the only instance. The static INSTANCE field reads sWeaverIM during WeaverIM's own
     * static initialisation, so the object is created as soon as WeaverIM is initialised, not on
     * the first getInstance call. The JVM's class-initialisation locking makes that creation
     * happen once.
     */
    static class SingletonHolder {
        static WeaverIM sWeaverIM = new WeaverIM();
    }
}
