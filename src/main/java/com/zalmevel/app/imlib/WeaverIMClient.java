/*
 * Connects the app to the IM engine, which sits behind a bound service and is reached through the
 * IHandler binder. init(Context) binds that service. Engine starts requested before the connection
 * wait in a pending list and run when it connects. Any other request made without a connection
 * fails at once with the not-connected error. Every request goes through call, which reads the
 * current handler once and turns a missing handler, a refused call or a RemoteException into an
 * ErrorMsg. Answers arrive on engine callback stubs and go either to an RxJava emitter or to a
 * CallbackWrapper the caller can cancel, often after a mapper has turned them into UI models.
 * Login values and session state live in SharedPreferencesUtil, AppCache, ConversationCache and
 * the local session database, and several methods update these after the server confirms.
 */
package com.zalmevel.app.imlib;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ConversationCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback;
import com.zalmevel.app.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.app.imlib.callback.IGetCorpConfigCallback;
import com.zalmevel.app.imlib.callback.IGetGroupAdminCallback;
import com.zalmevel.app.imlib.callback.IGetGroupStatusCallback;
import com.zalmevel.app.imlib.callback.IGetMessageByIdCallback;
import com.zalmevel.app.imlib.callback.IGetMsgReadStatusCallback;
import com.zalmevel.app.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.app.imlib.callback.IGetNotificationConfigCallback;
import com.zalmevel.app.imlib.callback.IGetPagedMessageCallback;
import com.zalmevel.app.imlib.callback.IGetRelGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGetRelGroupListCallback;
import com.zalmevel.app.imlib.callback.IGetSdkInfoCallback;
import com.zalmevel.app.imlib.callback.IGetSessionsCallback;
import com.zalmevel.app.imlib.callback.IGetStatusCallback;
import com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.app.imlib.callback.ICheckJoinGroupCallback;
import com.zalmevel.app.imlib.callback.IForwardMsgCallback;
import com.zalmevel.app.imlib.callback.IGroupCallback;
import com.zalmevel.app.imlib.callback.IGroupListCallback;
import com.zalmevel.app.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.app.imlib.callback.IGroupUserAttentionCallback;
import com.zalmevel.app.imlib.callback.IIsGroupMemberCallback;
import com.zalmevel.app.imlib.callback.ILoginCallback;
import com.zalmevel.app.imlib.callback.IMsgAdvanceSessionCallback;
import com.zalmevel.app.imlib.callback.IMsgEmojiReplyByPageCallback;
import com.zalmevel.app.imlib.callback.IMsgEmojiReplyCallback;
import com.zalmevel.app.imlib.callback.IRepeatMsgCallback;
import com.zalmevel.app.imlib.callback.ISearchAdvanceSessionCallback;
import com.zalmevel.app.imlib.callback.ISearchMsgCallback;
import com.zalmevel.app.imlib.callback.ISearchSessionCallback;
import com.zalmevel.app.imlib.callback.ISearchUserFriendsCallback;
import com.zalmevel.app.imlib.callback.ISendMessageCallback;
import com.zalmevel.app.imlib.callback.ISetGroupTopMsgCallback;
import com.zalmevel.app.imlib.callback.ISetSessionStatusCallback;
import com.zalmevel.app.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.app.imlib.callback.ISyncGroupTopMsgCallback;
import com.zalmevel.app.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.app.imlib.callback.IGetFriendRelationCallback;
import com.zalmevel.app.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.ForwardMsgResult;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusResult;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.callback.result.PagedResult;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelGroupListResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SetSessionStatusResult;
import com.zalmevel.app.imlib.callback.result.SyncGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.constant.SearchSessionGroupEnum;
import com.zalmevel.app.imlib.db.IMDatabase;
import com.zalmevel.app.imlib.db.SessionEntity;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.SearchGroupFilter;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.SearchUserFilter;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.ConversationItemMapper;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.domain.mapper.UserStatusMapper;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgEmojiReplyByPageData;
import com.zalmevel.app.imlib.model.MsgEmojiReplyData;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.ReadStatusDetail;
import com.zalmevel.app.imlib.model.SearchMsgItem;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.model.UserStatus;
import com.zalmevel.app.imlib.net.connect.NetworkChangedListener;
import com.zalmevel.app.imlib.net.connect.NetworkManager;
import com.zalmevel.app.imlib.provider.DefaultFileUrlGenerator;
import com.zalmevel.app.imlib.provider.DefaultLocationThumbnailProvider;
import com.zalmevel.app.imlib.provider.DefaultUserInfoProvider;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.provider.FileUrlGenerator;
import com.zalmevel.app.imlib.provider.ILocationThumbnailProvider;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.provider.IUserInfoProvider;
import com.zalmevel.app.imlib.provider.IWorkStateProvider;
import com.zalmevel.app.imlib.provider.TranslateProvider;
import com.zalmevel.app.imlib.sdk.SeparateHttpHandler;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.imlib.sdk.param.ForwardMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetCombineMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgCondition;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyByPageParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusDetailParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.GroupMemberOperateParam;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.sdk.param.ModifyGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.imlib.sdk.param.OpAttentionParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupListParam;
import com.zalmevel.app.imlib.sdk.param.RemindPush;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchMessageParam;
import com.zalmevel.app.imlib.sdk.param.SearchSessionParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRelationInfoParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendGroupMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendSingleMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendStrongRemindMsgParam;
import com.zalmevel.app.imlib.sdk.param.SessionParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgRemindParam;
import com.zalmevel.app.imlib.sdk.param.SetSessionStatusParam;
import com.zalmevel.app.imlib.sdk.param.SetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.GetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.GroupTransportTechParam;
import com.zalmevel.app.imlib.sdk.param.SyncGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.sdk.param.TransportTechParam;
import com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfo;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Front of the IM library for the app. The IM engine (native SDK behind ipc.LibHandlerStub) lives in
 * ipc.WeaverService; init(Context) binds it and wires its notice channel back to this process, the
 * engine init wires its HTTP channel. Every request goes to the bound IHandler and answers either through an Rx type or through
 * the caller's callback, wrapped in a CallbackWrapper the caller can cancel. Results reach callbacks on
 * the main thread.
 */
public class WeaverIMClient {
    /**
     * Log tag used by every LogUtils call in this class.
     */
    public static final String TAG = "WeaverIMClient";

    /** Secret-chat token used until the user has authorised the chat. */
    private static final String DEFAULT_AUTH_TOKEN = "default_auth_token";

    /** Error code the engine uses for "the current connection is invalid". */
    private static final int CODE_NOT_CONNECTED = 50002;

    /** Error code the engine uses for "empty data". */
    private static final int ERR_EMPTY_DATA = 60002;

    /**
     * One shared instance for callers that use the object form. Its getters only forward to the
     * static methods, so both forms read the same static fields.
     */
    public static final CompanionObject Companion = new CompanionObject();

    /** Static members in object form (the form Kotlin callers use). */
    public static final class CompanionObject {
        /**
         * Private so that Companion stays the only instance of this holder.
         */
        private CompanionObject() {
        }

        public IUserInfoProvider getUserInfoProvider() {
            return WeaverIMClient.getUserInfoProvider();
        }

        public FileUrlGenerator getFileUrlGenerator() {
            return WeaverIMClient.getFileUrlGenerator();
        }

        public Context getContext() {
            return WeaverIMClient.getContext();
        }
    }

    /**
     * Holds the application context when one exists, so the static field does not keep an Activity
     * alive. It is null until init(Context) runs. getDeviceType checks for null. The badge methods
     * pass it on as it is.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    /**
     * Binder proxy of the engine. It is set in onServiceConnected and cleared in
     * onServiceDisconnected. It is volatile because binder callbacks, network callbacks and
     * request threads all read it. Each reader copies it to a local once, so a disconnect in the
     * middle cannot turn it null between the null check and the call.
     */
    private static volatile IHandler sHandler;
    /**
     * Engine starts queued while no handler is bound. The list also serves as the lock under which
     * sHandler is published. Because of that, a start either lands in the queue before the
     * connection drains it, or sees the handler and runs at once. It is never lost in between.
     */
    private static final List<Runnable> sPendingOnConnect = new ArrayList<>();
    /**
     * Copy-on-write so that unreadCountChanged can walk the handlers while other threads register
     * or unregister them. Each walk reads a snapshot, so it cannot throw
     * ConcurrentModificationException.
     */
    private static final List<NoticeHandler> sNoticeHandlers = new CopyOnWriteArrayList<>();
    /**
     * The single user-lookup front. registerUserInfoProvider and the server fallback in
     * getUserInfoProvider both install providers behind this one object. Callers that kept a
     * reference to it therefore see later registrations.
     */
    private static final DefaultUserInfoProvider sUserInfoProvider = new DefaultUserInfoProvider();
    /**
     * Whether providers were installed on sUserInfoProvider, either by the app or by the server
     * fallback. It is volatile so the check in getUserInfoProvider sees a registration made on
     * another thread.
     */
    private static volatile boolean sUserInfoProviderRegistered;
    /**
     * Filled by the register methods. The file URL generator and the location thumbnail provider
     * fall back to default instances on their first get. The upload client, translate provider and
     * work-state provider stay null until the app registers them.
     */
    private static FileUrlGenerator sFileUrlGenerator;
    private static IUploadClient sUploadClient;
    private static TranslateProvider sTranslateProvider;
    private static IWorkStateProvider sWorkStateProvider;
    private static ILocationThumbnailProvider sLocationThumbnailProvider;

    /**
     * Cached pool for database writes and work-thread tasks. It starts a thread per concurrent
     * task and reuses idle ones, so a burst of session updates does not queue behind a slow upload
     * task.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * The mappers turn engine models into UI models. All requests of the single instance share
     * them.
     */
    private final MessageMapper messageMapper = new MessageMapper();
    private final GroupMapper groupMapper = new GroupMapper();
    private final ConversationItemMapper conversationItemMapper = new ConversationItemMapper();
    private final UserStatusMapper userStatusMapper = new UserStatusMapper();
    /**
     * Serialises message bodies and report payloads, and parses the call-key answer of
     * getAppkeyAndReport.
     */
    private final Gson gson = new Gson();
    /**
     * Kept only for the app through its getter and setter. Nothing else in this class reads it.
     */
    private Fragment noticeListFragment;

    /**
     * Lazy holder: the instance is built when getInstance first loads this class. JVM class
     * initialisation makes that thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        private static final WeaverIMClient sInstance = new WeaverIMClient();
    }

    public static WeaverIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private so that getInstance and its holder provide the only instance.
     */
    private WeaverIMClient() {
    }

    // region engine connection

    /**
     * Binds the IM engine service and, once connected, gives it the HTTP service that runs its
     * requests in this process and the notice handler that brings server notices to the
     * NoticeHandlers registered here. Network changes are passed on to the engine.
     */
    public static void init(Context context) {
        // Prefers the application context so the static field cannot pin an Activity. The fallback
        // covers a context whose getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // These utilities read the stored context, so they are set up before the service binds and
        // before any connection callback can need them.
        SharedPreferencesUtil.init(sContext);
        ResourcesUtils.init(sContext);
        Intent intent = new Intent(sContext, WeaverService.class);
        // BIND_AUTO_CREATE starts the engine service if it is not running. The connection
        // callbacks below run on the main thread, as ServiceConnection callbacks do.
        sContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives a local object or a proxy for the binder. It returns null only
                // when the service handed back no binder, and that case is logged and leaves the
                // client unconnected.
                IHandler handler = IHandler.Stub.asInterface(service);
                if (handler == null) {
                    LogUtils.e(TAG, "IM engine binder is not an IHandler");
                    return;
                }
                try {
                    // The notice handler is given before sHandler is published, so pending starts
                    // and later requests run against an engine that can already deliver notices. A
                    // failure here is only logged, and the handler is still published.
                    handler.setNoticeHandler(new SdkNoticeHandlerImpl());
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "IM engine wiring failed", e);
                }
                // The handler is published, and the queue copied and emptied, under the same lock
                // that init(String...) takes. A start queued just before this block runs in the
                // loop below. One queued after it sees the handler and runs itself.
                List<Runnable> pending;
                synchronized (sPendingOnConnect) {
                    sHandler = handler;
                    pending = new ArrayList<>(sPendingOnConnect);
                    sPendingOnConnect.clear();
                }
                // Pending starts run outside the lock, on the main thread of this callback. A slow
                // engine init therefore does not block other threads that want to check or queue.
                for (Runnable r : pending) {
                    r.run();
                }
                LogUtils.d(TAG, "IM engine connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the handler makes every later request fail with the not-connected error
                // until the service connects again. Connection status listeners are told the state
                // is now disconnected.
                sHandler = null;
                ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                LogUtils.e(TAG, "IM engine disconnected");
            }
        }, Context.BIND_AUTO_CREATE);
        // Network changes are forwarded only while a handler is bound. Changes that happen while
        // disconnected are dropped, not queued for later.
        NetworkManager.init(sContext, new NetworkChangedListener() {
            @Override
            public void onAvailable(int type) {
                // Copied once so a disconnect between the null check and the call cannot turn it
                // null.
                IHandler h = sHandler;
                if (h != null) {
                    try {
                        // Passes on whatever network type NetworkManager reports for the available
                        // network. A binder failure is printed and otherwise ignored.
                        h.OnAppNetworkChange(type);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLost() {
                // Same single read as the available case, so a concurrent disconnect cannot null
                // it mid-call.
                IHandler h = sHandler;
                if (h != null) {
                    try {
                        // Loss goes to the engine through the same method as availability, marked
                        // by the TYPE_LOST network type.
                        h.OnAppNetworkChange(com.zalmevel.app.imlib.net.connect.NetworkType.TYPE_LOST);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Null until init(Context) has run.
     */
    public static Context getContext() {
        return sContext;
    }

    /** True once the engine service is bound. */
    public static boolean isConnected() {
        // This only reflects the service binding. The IM server login is tracked separately
        // through ConnectionManager and getConnectionStatus.
        return sHandler != null;
    }

    /**
     * One binder request. Returning false means the engine refused it, and call then reports an
     * error through Fail.
     */
    private interface Req {
        boolean run(IHandler handler) throws RemoteException;
    }

    /**
     * Error path of a request: an Rx emitter, a cancellable callback wrapper, or just a log line.
     */
    private interface Fail {
        void onError(ErrorMsg errorMsg);
    }

    /**
     * Every client-side failure uses the same code 50002, whether the engine is missing, refused
     * the call or the binder broke. Only the message text tells them apart.
     */
    private static ErrorMsg notConnected() {
        return new ErrorMsg(CODE_NOT_CONNECTED, "IM engine not connected");
    }

    /** Runs a request on the engine; a refused request or a missing engine reports an error. */
    private static void call(Req req, Fail fail) {
        // Read once so the null check and the binder call use the same handler.
        IHandler handler = sHandler;
        if (handler == null) {
            fail.onError(notConnected());
            return;
        }
        try {
            // On true the engine took the request, and its answer arrives later through the stub
            // the Req passed, so nothing is reported here. On false the stub is never called, so
            // the error has to be raised here.
            if (!req.run(handler)) {
                fail.onError(new ErrorMsg(CODE_NOT_CONNECTED, "IM engine refused the request"));
            }
        } catch (RemoteException e) {
            // A RemoteException may carry no message. String.valueOf turns that into the text
            // "null" rather than passing a null message on.
            fail.onError(new ErrorMsg(CODE_NOT_CONNECTED, String.valueOf(e.getMessage())));
        }
    }

    /**
     * Synchronous engine reads. It returns the engine's value, or fallback when no handler is
     * bound or the binder call throws. Example: getMaxMsgId answers "" while disconnected, and
     * getClientMsgId answers a nanoTime string.
     */
    private static <T> T callValue(ValueReq<T> req, T fallback) {
        IHandler handler = sHandler;
        if (handler == null) {
            return fallback;
        }
        try {
            return req.run(handler);
        } catch (RemoteException e) {
            return fallback;
        }
    }

    /**
     * Binder read that returns a value instead of answering through a callback stub.
     */
    private interface ValueReq<T> {
        T run(IHandler handler) throws RemoteException;
    }

    /**
     * Fail for Single requests. tryOnError drops an error that comes after the Single has already
     * finished or been disposed, instead of sending it to the RxJava global error handler.
     */
    private static Fail rx(SingleEmitter<?> emitter) {
        return e -> emitter.tryOnError(e.toThrowable());
    }

    /**
     * Fail for callback requests. It does nothing once the wrapper is cancelled. Otherwise it
     * checks which of the four callback kinds the wrapper holds and calls its main-thread error
     * method. A callback of any other kind gets no error at all.
     */
    private static Fail cb(final CallbackWrapper<?> wrapper) {
        return e -> {
            if (wrapper.isCanceled()) {
                return;
            }
            Object c = wrapper.getCallback();
            if (c instanceof Callback) {
                ((Callback) c).onErrorMainThread(e);
            } else if (c instanceof ResultCallback) {
                ((ResultCallback<?>) c).onErrorMainThread(e);
            } else if (c instanceof PageResultCallback) {
                ((PageResultCallback<?>) c).onErrorMainThread(e);
            } else if (c instanceof SendMessageCallback) {
                ((SendMessageCallback) c).onErrorMainThread(e);
            }
        };
    }

    /**
     * Delivers a result unless the caller has cancelled. The check runs only when the answer
     * arrives, so a cancelled request still runs to completion on the engine.
     */
    private static <T> void ok(CallbackWrapper<ResultCallback<T>> wrapper, T value) {
        if (!wrapper.isCanceled()) {
            wrapper.getCallback().onSuccessMainThread(value);
        }
    }

    /**
     * end tells the page callback whether this page is the last one, so the screen stops asking
     * for more.
     */
    private static <T> void ok(CallbackWrapper<PageResultCallback<T>> wrapper, List<T> value, boolean end) {
        if (!wrapper.isCanceled()) {
            wrapper.getCallback().onSuccessMainThread(value, end);
        }
    }

    /** ICallback that completes a plain Callback through its wrapper. */
    private static ICallback.Stub simple(final CallbackWrapper<? extends Callback> wrapper) {
        return new ICallback.Stub() {
            @Override
            public void onSuccess() {
                if (!wrapper.isCanceled()) {
                    wrapper.getCallback().onSuccessMainThread();
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        };
    }

    /**
     * Wraps the callback, sends the request with a simple() stub and returns the wrapper for
     * cancelling. Failures before the engine answers (no handler, a refused call, a binder error)
     * go through the same wrapper, so the caller sees one error path.
     */
    private static CallbackWrapper<Callback> simpleCall(Callback callback, final SimpleReq req) {
        final CallbackWrapper<Callback> wrapper = new CallbackWrapper<>(callback);
        call(h -> req.run(h, simple(wrapper)), cb(wrapper));
        return wrapper;
    }

    /**
     * A request that takes the success-or-error stub built by simple() or completable().
     */
    private interface SimpleReq {
        boolean run(IHandler handler, ICallback callback) throws RemoteException;
    }

    /** Completable over an engine request answered by an ICallback. */
    private static Completable completable(final SimpleReq req) {
        return Completable.create(emitter -> call(
                h -> req.run(h, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }),
                e -> emitter.tryOnError(e.toThrowable())));
    }

    // endregion

    // region providers and registries

    /**
     * The app's user lookups: provider (server) and providerDb (local contacts first). Both sit
     * behind DefaultUserInfoProvider, which caches the results.
     */
    public static void registerUserInfoProvider(IUserInfoProvider provider, IUserInfoProvider providerDb) {
        // Installs the app's server and local lookups. Once the flag is set, getUserInfoProvider
        // no longer installs the server fallback.
        sUserInfoProvider.setProvider(provider, providerDb);
        sUserInfoProviderRegistered = true;
    }

    /** Users' names and avatars; until the app registers its lookups, the IM server answers. */
    public static IUserInfoProvider getUserInfoProvider() {
        // The first call without a registration installs a lookup that asks the IM server through
        // getUserInfo, and sets the flag so this happens only once. A later
        // registerUserInfoProvider still replaces it, because both go to the same
        // sUserInfoProvider.
        if (!sUserInfoProviderRegistered) {
            IUserInfoProvider imServer = new IUserInfoProvider() {
                @Override
                public <T extends User> Single<UserInfo> getUserInfo(T user) {
                    // The single-user lookup reuses the list request. It fails when the server
                    // returns nothing for that user, so the Single never has to emit null, which
                    // RxJava forbids.
                    return getInstance().getUserInfo(Collections.singletonList(user)).map(list -> {
                        if (list.isEmpty()) {
                            throw new IllegalStateException("no user " + user);
                        }
                        return list.get(0);
                    });
                }

                @Override
                public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                    return getInstance().getUserInfo(users);
                }
            };
            // The fallback has no local lookup, so null is passed as the second provider.
            sUserInfoProvider.setProvider(imServer, null);
            sUserInfoProviderRegistered = true;
        }
        return sUserInfoProvider;
    }

    public static void registerFileUrlGenerator(FileUrlGenerator generator) {
        sFileUrlGenerator = generator;
    }

    /**
     * Created lazily on the first get when the app registered none. A later
     * registerFileUrlGenerator replaces the default.
     */
    public static FileUrlGenerator getFileUrlGenerator() {
        if (sFileUrlGenerator == null) {
            sFileUrlGenerator = new DefaultFileUrlGenerator();
        }
        return sFileUrlGenerator;
    }

    public static void registerIUploadClient(IUploadClient client) {
        sUploadClient = client;
    }

    /**
     * Null until the app registers one. send and modifyGroupAvatar test for null before they
     * upload.
     */
    public static IUploadClient getUploadClient() {
        return sUploadClient;
    }

    public static void registerTranslateProvider(TranslateProvider provider) {
        sTranslateProvider = provider;
    }

    /**
     * Null until the app registers one.
     */
    public static TranslateProvider getTranslateProvider() {
        return sTranslateProvider;
    }

    public static void registerWorkStateProvider(IWorkStateProvider provider) {
        sWorkStateProvider = provider;
    }

    /**
     * Null until the app registers one.
     */
    public static IWorkStateProvider getWorkStateProvider() {
        return sWorkStateProvider;
    }

    /**
     * Created lazily, and unlike the file URL generator it has no register method here, so the
     * default is always the one used.
     */
    public static ILocationThumbnailProvider getLocationThumbnailGenerator() {
        if (sLocationThumbnailProvider == null) {
            sLocationThumbnailProvider = new DefaultLocationThumbnailProvider();
        }
        return sLocationThumbnailProvider;
    }

    /**
     * Ignores null and any handler that is already registered, so registering the same handler
     * twice does not deliver each notice twice.
     */
    public static void registerNoticeHandler(NoticeHandler handler) {
        if (handler != null && !sNoticeHandlers.contains(handler)) {
            sNoticeHandlers.add(handler);
        }
    }

    public static void unregisterNoticeHandler(NoticeHandler handler) {
        sNoticeHandlers.remove(handler);
    }

    /**
     * Returns the live list, not a copy. Changes the caller makes to it change the registrations.
     */
    public static List<NoticeHandler> getNoticeHandlerList() {
        return sNoticeHandlers;
    }

    /**
     * Listeners live in ConnectionManager. They hear the states that init(Context), loginIm and
     * logoutIm set.
     */
    public static void registerConnectionStatusListener(ConnectionStatusListener listener) {
        ConnectionManager.registerConnectionListener(listener);
    }

    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        ConnectionManager.unregisterConnectionListener(listener);
    }

    /**
     * The state last set by loginIm, logoutIm or the service disconnect, read through
     * ConnectionManager.
     */
    public ConnectionStatus getConnectionStatus() {
        return ConnectionManager.getConnectionStatus();
    }

    /**
     * The notice handler of the engine as this process sees it: the registered NoticeHandlers
     * are told of group changes made here.
     */
    public SdkNoticeHandlerImpl getReceiveMessageListener() {
        // Returns a new SdkNoticeHandlerImpl on every call, not the instance handed to the engine
        // in init(Context).
        return new SdkNoticeHandlerImpl();
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Exceptions thrown by the task are logged here. Without the catch, submit would keep them in
     * a Future nobody reads, and the failure would pass silently.
     */
    public void runOnWorkThread(final Executable executable) {
        executorService.submit(() -> {
            try {
                executable.run();
            } catch (Exception e) {
                LogUtils.e(TAG, "work thread task failed", e);
            }
        });
    }

    /**
     * Every caller gets the same constant until a secret chat has its own token.
     */
    public static String getDefaultAuthToken() {
        return DEFAULT_AUTH_TOKEN;
    }

    public Fragment getNoticeListFragment() {
        return noticeListFragment;
    }

    public void setNoticeListFragment(Fragment fragment) {
        noticeListFragment = fragment;
    }

    /**
     * The shared message mapper, for callers that map engine messages the same way this class
     * does.
     */
    public MessageMapper getMessageMapper() {
        return messageMapper;
    }

    // endregion

    // region engine init, login

    /**
     * Starts the IM engine: app version, device id, cache directory (the engine's base path) and
     * device type (1 phone, 11 pad). Waits for the engine service if it is not bound yet.
     */
    public void init(final String appVersion, final String deviceId, final String cacheDir, final int devType,
                     final Callback callback) {
        // start does the whole engine set-up. It runs now when a handler is bound, or from
        // onServiceConnected otherwise. The caller gets one answer either way.
        final Runnable start = () -> {
            // The engine's HTTP requests (IM token, uploads) run in this process over the app's
            // OkHttp client, which exists once the app has logged in to its backend.
            call(h -> {
                // Registration failures are only logged, and the engine init below still runs.
                h.registerHttpService(new SeparateHttpHandler(h));
                return true;
            }, e -> LogUtils.e(TAG, "registerHttpService: " + e));
            // The success of the start is the engine's boolean. It is false when no handler is
            // bound or the binder call fails.
            boolean ok = callValue(h -> h.init(appVersion, deviceId, cacheDir, devType), false);
            // The device id and cache path are saved whether or not the engine init succeeded.
            SharedPreferencesUtil.saveDeviceId(deviceId);
            SharedPreferencesUtil.setBasePath(cacheDir);
            // callback may be null, and then the outcome is dropped.
            if (callback != null) {
                if (ok) {
                    callback.onSuccessMainThread();
                } else {
                    callback.onErrorMainThread(new ErrorMsg(CODE_NOT_CONNECTED, "IM engine init failed"));
                }
            }
        };
        // The check and the queueing share the lock with onServiceConnected, so a start cannot be
        // queued after the queue was already drained. Such a start would never run.
        synchronized (sPendingOnConnect) {
            if (sHandler == null) {
                sPendingOnConnect.add(start);
                return;
            }
        }
        // Already bound: the start runs on the caller's thread, including the blocking binder
        // calls.
        start.run();
    }

    /**
     * The local log switch is set first and stays set even if the engine call fails. The return
     * value is the engine's answer, or false when no engine is bound.
     */
    public boolean setDebug(boolean debug) {
        LogUtils.setDebug(debug);
        return callValue(h -> h.setDebug(debug), false);
    }

    /**
     * Hands the engine the login account and the token request it makes against the app backend;
     * the account is also kept for the library (SharedPreferencesUtil).
     */
    public void setLoginParams(String cid, String uid, TokenRequest tokenRequest, ImServerType serverType) {
        // The account is saved before the engine call, so library code reads the new ids even when
        // the engine is not bound yet.
        SharedPreferencesUtil.saveLoginCid(cid);
        SharedPreferencesUtil.saveLoginUid(uid);
        // Hosts are saved only when a server type is given. With null, the stored hosts stay as
        // they were and the engine gets environment type 0.
        if (serverType != null) {
            SharedPreferencesUtil.saveImHost(serverType.imHost);
            SharedPreferencesUtil.saveSocketResourceHost(serverType.resourceHost);
            SharedPreferencesUtil.saveEteamsNoAuthFileHost(serverType.downloadHost);
        }
        // Messages built from now on carry this cid and uid as their sender.
        MessageCreator.getInstance().resetSender(cid, uid);
        // The last argument is passed as null. Failures, including a missing engine, are only
        // logged, so the caller does not learn of them here.
        call(h -> h.SetLoginParams(cid, uid, tokenRequest,
                serverType == null ? 0 : serverType.getEnvironmentType(), null),
                e -> LogUtils.e(TAG, "setLoginParams: " + e));
    }

    /**
     * Logs in to the IM server. On success the login values the library reads (cid, uid, name,
     * hosts) are saved, the connection is marked connected and the user is returned.
     */
    public void loginIm(final LoginCallback callback) {
        // CONNECTING is set before the engine is asked, so listeners see it even when the request
        // then fails at once.
        ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTING);
        call(h -> {
            // The engine's return of LoginIm is not used, and the Req returns true. A login can
            // therefore fail only through the stub's onError or through a binder error caught by
            // call.
            h.LoginIm(1, new ILoginCallback.Stub() {
                @Override
                public void onSuccess(LoginResult result) {
                    // The login values are saved before the state change and the callback, so code
                    // that reacts to CONNECTED already reads the new cid, uid and host.
                    saveLoginValues(result);
                    ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTED);
                    callback.onSuccessMainThread(new User(result.cid, result.uid));
                }

                @Override
                public void onWarning(com.zalmevel.app.imlib.callback.result.OtherDeviceLoggedInData infos) {
                    // A warning, such as another device being logged in, still counts as
                    // connected. The callback gets the warning details instead of the user.
                    ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTED);
                    callback.onLoginWarningMainThread(OtherDeviceLoginInfo.fromLoginWarning(infos));
                }

                @Override
                public void onError(ErrorMsg msg) {
                    // A rejected login leaves the state disconnected, so listeners do not stay on
                    // CONNECTING.
                    ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
                    callback.onErrorMainThread(msg);
                }
            });
            return true;
        }, e -> {
            ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
            callback.onErrorMainThread(e);
        });
    }

    /**
     * Fields left empty in the result keep the stored values, so a partial result cannot wipe the
     * account.
     */
    private void saveLoginValues(LoginResult result) {
        if (!TextUtils.isEmpty(result.cid)) {
            SharedPreferencesUtil.saveLoginCid(result.cid);
        }
        if (!TextUtils.isEmpty(result.uid)) {
            SharedPreferencesUtil.saveLoginUid(result.uid);
        }
        if (!TextUtils.isEmpty(result.im_server_host)) {
            SharedPreferencesUtil.saveImHost(result.im_server_host);
        }
        // The whole result is kept as JSON under KEY_LOGIN_RESULT, replacing the result of any
        // earlier login.
        com.zalmevel.app.util.cache.AppCacheUtils.putString(com.zalmevel.app.util.cache.CacheKeys.KEY_LOGIN_RESULT, new Gson().toJson(result));
        if (result.other_corp_users != null) {
            SharedPreferencesUtil.setOtherCorpUsers(result.other_corp_users);
        }
        // A name already in AppCache is saved at once, so messages get a sender name before the
        // server answers. Without one, the stored name stays as it was.
        UserInfo me = AppCache.getCachedUserDetail(result.cid, result.uid);
        if (me != null && !TextUtils.isEmpty(me.getName())) {
            SharedPreferencesUtil.saveLoginName(me.getName());
        }
        // The sender name is the stored one at this point, which may still be the previous or an
        // empty value until the server lookup below answers.
        MessageCreator.getInstance().setSenderInfo(result.cid, result.uid,
                SharedPreferencesUtil.getLoginName());
        // the login user's own name, as the IM server knows it
        getUserInfo(Collections.singletonList(new User(result.cid, result.uid))).subscribe(list -> {
            if (!list.isEmpty() && !TextUtils.isEmpty(list.get(0).getName())) {
                SharedPreferencesUtil.saveLoginName(list.get(0).getName());
                MessageCreator.getInstance().setSenderInfo(result.cid, result.uid, list.get(0).getName());
            }
        }, t -> LogUtils.e(TAG, "login user name: " + t.getMessage()));
    }

    /**
     * The state and caches are cleared only after the engine confirms the logout. A failed logout
     * leaves them as they were.
     */
    public Completable logoutIm() {
        return completable(IHandler::LogoutIm).doOnComplete(() -> {
            ConnectionManager.setConnectionStatus(ConnectionStatus.LOGOUT);
            clearLoginCache();
        });
    }

    /** Forgets the login account and the session caches (logout, or kicked off by the server). */
    public static void clearLoginCache() {
        SharedPreferencesUtil.saveLoginCid("");
        SharedPreferencesUtil.saveLoginUid("");
        SharedPreferencesUtil.saveLoginName("");
        ConversationCache.clear();
    }

    /**
     * The wrapper is not returned, so this request cannot be cancelled.
     */
    public void updatePushConfig(String pushTag, String token, Callback callback) {
        simpleCall(callback, (h, c) -> h.updatePushConfig(pushTag, token, c));
    }

    /**
     * Single of the engine's push setting as it stores it, an int.
     */
    public Single<Integer> getAppPushConfig() {
        return Single.create(emitter -> call(h -> h.GetAppPush(new IGetAppPushConfigCallback.Stub() {
            @Override
            public void onSuccess(int value) {
                emitter.onSuccess(value);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * Sends config to the engine and completes on its success.
     */
    public Completable setAppPushConfig(int config) {
        return completable((h, c) -> h.SetAppPush(config, c));
    }

    /**
     * deviceType uses the engine's device numbering, the same as getDeviceType.
     */
    public CallbackWrapper<Callback> kickOfflineByType(int deviceType, Callback callback) {
        return simpleCall(callback, (h, c) -> h.SetOtherDeviceOffline(deviceType, c));
    }

    /** Device type of this client as the engine knows it (1 phone, 11 pad). */
    public int getDeviceType() {
        // Screens of size LARGE or XLARGE count as a pad. Example: XLARGE (4) is at least LARGE
        // (3), so the answer is 11, while NORMAL (2) gives 1. Without a context the answer is 1.
        return sContext != null && (sContext.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? 11 : 1;
    }

    /**
     * Emits the engine's SDK info as the engine returns it.
     */
    public Single<GetSdkInfoResult> getSdkInfo() {
        return Single.create(emitter -> call(h -> h.getSdkInfo(new IGetSdkInfoCallback.Stub() {
            @Override
            public void onSuccess(GetSdkInfoResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * cid and mask are passed to the engine as given.
     */
    public Single<CorpConfig> getCorpConfig(String cid, int mask) {
        return Single.create(emitter -> call(h -> h.GetCorpConfig(cid, mask, new IGetCorpConfigCallback.Stub() {
            @Override
            public void onSuccess(CorpConfig result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * When the engine cannot answer, the fallback is a nanoTime string from this process, not an
     * id the engine issued.
     */
    public String getClientMsgId() {
        return callValue(IHandler::GetCliMsgId, String.valueOf(System.nanoTime()));
    }

    /**
     * Empty string when the engine is not bound or the binder call fails.
     */
    public static String getMaxMsgId() {
        return callValue(IHandler::GetMaxMsgId, "");
    }

    /**
     * Empty string when the engine is not bound or the binder call fails.
     */
    public static String getMinMsgId() {
        return callValue(IHandler::GetMinMsgId, "");
    }

    /**
     * Falls back to the device clock in milliseconds when the engine cannot answer.
     */
    public static String getSerTime() {
        return callValue(IHandler::GetSerTime, String.valueOf(System.currentTimeMillis()));
    }

    // endregion

    // region users

    public UserInfo getCurrentUserInfo() {
        // Never returns null. On a cache miss it builds a UserInfo from the stored ids and name,
        // with null as the last field. After clearLoginCache those ids are empty strings.
        String cid = SharedPreferencesUtil.getLoginCid();
        String uid = SharedPreferencesUtil.getLoginUid();
        UserInfo cached = AppCache.getCachedUserDetail(cid, uid);
        if (cached != null) {
            return cached;
        }
        return new UserInfo(cid, uid, SharedPreferencesUtil.getLoginName(), null);
    }

    /**
     * The cached details of a user; when they are not cached yet they are loaded (null is returned
     * meanwhile).
     */
    public UserInfo getCachedUserInfo(String cid, String uid) {
        // Returns null on a miss and starts a lookup that fills AppCache, so a later call finds
        // the user. Repeated misses before the answer each start their own lookup.
        UserInfo cached = AppCache.getCachedUserDetail(cid, uid);
        if (cached == null) {
            getUserInfoProvider().getUserInfo(new User(cid, uid)).subscribe(AppCache::cacheUserDetail,
                    t -> LogUtils.e(TAG, "getCachedUserInfo: " + t.getMessage()));
        }
        return cached;
    }

    /** User details from the IM server. */
    public <T extends User> Single<List<UserInfo>> getUserInfo(final List<T> users) {
        // Copied into an ArrayList<User> because the binder call takes that type. The first
        // argument is passed as 0, and a null answer gives an empty list.
        return Single.create(emitter -> call(h -> h.GetUserInfo(0, new ArrayList<User>(users), new ISyncUserInfoCallback.Stub() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                List<UserInfo> list = new ArrayList<>();
                if (result != null) {
                    for (UserDetail detail : result) {
                        list.add(UserInfo.fromUserDetail(detail));
                    }
                }
                emitter.onSuccess(list);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * The callback form passes the engine's UserDetail list on unmapped, even when it is null.
     */
    public CallbackWrapper<ResultCallback<List<UserDetail>>> getUserInfo(Collection<? extends User> users,
                                                                      ResultCallback<List<UserDetail>> callback) {
        final CallbackWrapper<ResultCallback<List<UserDetail>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetUserInfo(0, new ArrayList<User>(users), new ISyncUserInfoCallback.Stub() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<UserDetail>> getUserInfo(User user, final ResultCallback<UserDetail> callback) {
        final CallbackWrapper<ResultCallback<UserDetail>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetUserInfo(0, Collections.singletonList(user), new ISyncUserInfoCallback.Stub() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                // The first entry, or null when the server returned nobody.
                ok(wrapper, result == null || result.isEmpty() ? null : result.get(0));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * Same single-item pattern as the user lookup: the first CorpInfo of the answer, or null.
     */
    public CallbackWrapper<ResultCallback<CorpInfo>> getCorpInfo(String corpId, ResultCallback<CorpInfo> callback) {
        final CallbackWrapper<ResultCallback<CorpInfo>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetCorpInfo(0, Collections.singletonList(corpId), new ISyncCorpInfoCallback.Stub() {
            @Override
            public void onSuccess(List<CorpInfo> result) {
                ok(wrapper, result == null || result.isEmpty() ? null : result.get(0));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * A null status list becomes an empty one before mapping, so the Single always has a list.
     */
    public Single<List<UiUserStatus>> getUserStatus(final List<? extends User> users) {
        return Single.create(emitter -> call(h -> h.GetUserOnlineStatus(new ArrayList<User>(users), new IGetStatusCallback.Stub() {
            @Override
            public void onSuccess(List<UserStatus> statuses) {
                emitter.onSuccess(userStatusMapper.transformUserStatus(statuses == null ? new ArrayList<>() : statuses));
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * Callback form of the list lookup with the same empty-list rule.
     */
    public CallbackWrapper<ResultCallback<List<UiUserStatus>>> getUserStatus(List<? extends User> users,
                                                                          ResultCallback<List<UiUserStatus>> callback) {
        final CallbackWrapper<ResultCallback<List<UiUserStatus>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetUserOnlineStatus(new ArrayList<User>(users), new IGetStatusCallback.Stub() {
            @Override
            public void onSuccess(List<UserStatus> statuses) {
                ok(wrapper, userStatusMapper.transformUserStatus(statuses == null ? new ArrayList<>() : statuses));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * The callback gets null when the server returned no status for the user.
     */
    public CallbackWrapper<ResultCallback<UiUserStatus>> getUserStatus(User user, ResultCallback<UiUserStatus> callback) {
        final CallbackWrapper<ResultCallback<UiUserStatus>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetUserOnlineStatus(Collections.singletonList(user), new IGetStatusCallback.Stub() {
            @Override
            public void onSuccess(List<UserStatus> statuses) {
                ok(wrapper, statuses == null || statuses.isEmpty() ? null
                        : userStatusMapper.transformUserStatus(statuses.get(0)));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * A null user means the login user, taken from getCurrentUserInfo. Pages arrive with the
     * engine's end flag, and a null page is passed on as an empty list.
     */
    public CallbackWrapper<PageResultCallback<UserRelationData>> getUserFriends(User user, int pushType,
                                                                             PageResultCallback<UserRelationData> callback) {
        final CallbackWrapper<PageResultCallback<UserRelationData>> wrapper = new CallbackWrapper<>(callback);
        final User me = user != null ? user : getCurrentUserInfo();
        call(h -> h.GetUserFriend(me, pushType, new IGetUserFriendsCallback.Stub() {
            @Override
            public void onSuccess(List<UserRelationData> list, boolean end) {
                ok(wrapper, list == null ? new ArrayList<>() : list, end);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * user is the one whose relations are asked about, and users are the others. A null answer
     * becomes an empty list.
     */
    public CallbackWrapper<ResultCallback<List<UserRelationData>>> getUserRelation(User user, List<? extends User> users,
                                                                                ResultCallback<List<UserRelationData>> callback) {
        final CallbackWrapper<ResultCallback<List<UserRelationData>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetFriendRelation(user, new ArrayList<User>(users), new IGetFriendRelationCallback.Stub() {
            @Override
            public void onSuccess(List<UserRelationData> result) {
                ok(wrapper, result == null ? new ArrayList<>() : result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * Only user, comment and way go to the engine.
     */
    public CallbackWrapper<Callback> applyFriend(Context context, User user, String comment, int way, Callback callback) {
        return simpleCall(callback, (h, c) -> h.ApplyFriend(user, comment, way, c));
    }

    public CallbackWrapper<ResultCallback<List<OuterUserData>>> searchUserFriends(SearchUserFilter filter,
                                                                               ResultCallback<List<OuterUserData>> callback) {
        final CallbackWrapper<ResultCallback<List<OuterUserData>>> wrapper = new CallbackWrapper<>(callback);
        // The filter's fields are copied one by one into the engine parameter. Phone becomes
        // mobile and corpName becomes corp, and flag selects how the server searches.
        final SearchUserRelationInfoParam param = new SearchUserRelationInfoParam();
        param.setFlag(filter.getFlag());
        param.setMobile(filter.getPhone());
        param.setEmail(filter.getEmail());
        param.setAccount(filter.getAccount());
        param.setCorp(filter.getCorpName());
        call(h -> h.SearchUserInfo(param, new ISearchUserFriendsCallback.Stub() {
            @Override
            public void onSuccess(List<OuterUserData> result) {
                ok(wrapper, result == null ? new ArrayList<>() : result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    // endregion

    // region conversations

    /** Conversation list of the home page from the IM server; also cached in memory and on disk. */
    public Single<List<ConversationItem>> getConversationList() {
        // The first argument is passed as 0. Each successful answer replaces the memory cache (the
        // true flag) and starts a database save, then emits without waiting for the save.
        return Single.create(emitter -> call(h -> h.GetSession(0, new IGetSessionsCallback.Stub() {
            @Override
            public void onSuccess(List<IMSession> result) {
                List<ConversationItem> items = conversationItemMapper.transformImSessionList(
                        result == null ? new ArrayList<>() : result);
                ConversationCache.cacheConversation(items, true);
                saveSessions(items);
                emitter.onSuccess(items);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * Runs on the pool. A failure is only logged, so the list on disk may lag behind the one in
     * memory.
     */
    private void saveSessions(final List<ConversationItem> items) {
        executorService.submit(() -> {
            try {
                IMDatabase.getInstance().sessionDao().insertSessions(
                        conversationItemMapper.transformConversationItemList(items));
            } catch (Exception e) {
                LogUtils.e(TAG, "saving sessions failed", e);
            }
        });
    }

    /** Conversations saved on this device (shown before the server answers). */
    public Single<List<ConversationItem>> getLocalConversationList() {
        // fromCallable does the database read on subscribe, on the subscriber's scheduler. Only
        // the rows that loadTopSessions returns are read, and they are cached with the false flag
        // the server list does not use.
        return Single.fromCallable(() -> {
            List<SessionEntity> entities = new ArrayList<>();
            List<SessionEntity> top = IMDatabase.getInstance().sessionDao().loadTopSessions();
            if (top != null) {
                entities.addAll(top);
            }
            List<ConversationItem> items = conversationItemMapper.transformSessionEntityList(entities);
            ConversationCache.cacheConversation(items, false);
            return items;
        });
    }

    /**
     * Checks the memory cache first, then the database row chosen by conversation type: group id,
     * system group id, or cid and uid for every other type. A missing row fails the Single instead
     * of emitting null.
     */
    public Single<ConversationItem> loadSessionByChatTarget(final ChatTarget target) {
        return Single.fromCallable(() -> {
            ConversationItem cached = ConversationCache.getConversation(target);
            if (cached != null) {
                return cached;
            }
            SessionEntity entity;
            if (target.getConversationType() == ConversationType.GROUP) {
                entity = IMDatabase.getInstance().sessionDao().loadSessionByGroupId(target.getGroupId());
            } else if (target.getConversationType() == ConversationType.SYSTEM) {
                entity = IMDatabase.getInstance().sessionDao().loadSessionBySysGroupId(target.getSysGroupId());
            } else {
                entity = IMDatabase.getInstance().sessionDao().loadSessionByCidUid(target.getCid(), target.getUid());
            }
            if (entity == null) {
                throw new IllegalStateException("no conversation for " + target);
            }
            return conversationItemMapper.transformSessionEntity(entity);
        });
    }

    /**
     * Writes a local row for a single chat, named after the user when one is given and the target
     * otherwise. It returns true whenever the insert does not throw.
     */
    public Single<Boolean> insertSingleChatSessionData(final ChatTarget target, final UserInfo userInfo) {
        return Single.fromCallable(() -> {
            ConversationItem item = new ConversationItem();
            item.id = target.getId();
            item.chatTarget = target;
            item.title = userInfo != null ? userInfo.getName() : target.getName();
            item.updateTime = System.currentTimeMillis();
            IMDatabase.getInstance().sessionDao().insertSessions(
                    Collections.singletonList(conversationItemMapper.transformConversationItem(item)));
            return true;
        });
    }

    /**
     * The first argument is passed as 0. The sessions of other teams are mapped like the home list
     * but are not cached.
     */
    public CallbackWrapper<ResultCallback<List<ConversationItem>>> getOtherTeamSessionList(
            ResultCallback<List<ConversationItem>> callback) {
        final CallbackWrapper<ResultCallback<List<ConversationItem>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetCorpSessionList(0, new IGetSessionsCallback.Stub() {
            @Override
            public void onSuccess(List<IMSession> result) {
                ok(wrapper, conversationItemMapper.transformImSessionList(result == null ? new ArrayList<>() : result));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * param is the engine session key, as sessionOf builds it.
     */
    public Completable deleteSystemConversation(SessionParam param) {
        return completable((h, c) -> h.DeleteSession(param, c));
    }

    /** The engine's session key of a chat target (type 0 single, 1 group, 2 system). */
    static SessionParam sessionOf(ChatTarget target) {
        // Any type other than group and system counts as a single chat, type 0, keyed by the
        // target's cid and uid.
        SessionParam session = new SessionParam();
        if (target.getConversationType() == ConversationType.GROUP) {
            session.setType(1);
            session.setGroup_id(target.getGroupId());
        } else if (target.getConversationType() == ConversationType.SYSTEM) {
            session.setType(2);
            session.setGroup(target.getSysGroupId());
        } else {
            session.setType(0);
            session.setUser(new User(target.getCid(), target.getUid()));
        }
        return session;
    }

    /**
     * The result body is not read, so any success completes the Completable.
     */
    private Completable setSessionStatus(final SetSessionStatusParam param) {
        return Completable.create(emitter -> call(h -> h.SetSessionStatus(param, new ISetSessionStatusCallback.Stub() {
            @Override
            public void onSuccess(SetSessionStatusResult result) {
                emitter.onComplete();
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), e -> emitter.tryOnError(e.toThrowable())));
    }

    /**
     * Flag 1 goes with top_status. The local database changes only after the server confirms, so a
     * failed request leaves the list as it was.
     */
    public Completable setConversationTopStatus(final ChatTarget target, final int top) {
        SetSessionStatusParam param = new SetSessionStatusParam();
        param.setSession(sessionOf(target));
        param.setFlag(1);
        param.setTop_status(top);
        return setSessionStatus(param)
                .doOnComplete(() -> updateCachedSessionTopStatus(target, top));
    }

    /**
     * Read sends flag 2 and unread sends flag 3. Memory and disk follow only after the server
     * succeeds.
     */
    public Completable setConversationReadStatus(final ChatTarget target, final boolean read) {
        SetSessionStatusParam param = new SetSessionStatusParam();
        param.setSession(sessionOf(target));
        param.setFlag(read ? 2 : 3);
        return setSessionStatus(param)
                .doOnComplete(() -> updateCachedSessionReadStatus(target, read));
    }

    /**
     * disturb true sends reminder 0 and false sends 1. The key fields are copied from sessionOf,
     * so fields the type does not use stay as sessionOf left them.
     */
    public Completable setConversationDisturbCfg(final ChatTarget target, final boolean disturb) {
        DisturbSession session = new DisturbSession();
        SessionParam key = sessionOf(target);
        session.setSession_type(key.getType());
        session.setUser(key.getUser());
        session.setGroup_id(key.getGroup_id());
        session.setGroup(key.getGroup());
        session.setReminder(disturb ? 0 : 1);
        SetMsgRemindParam param = new SetMsgRemindParam();
        param.setReminder(session);
        return completable((h, c) -> h.SetMsgRemind(param, c))
                .doOnComplete(() -> updateLocalDisturbConfig(target, disturb));
    }

    /**
     * Session type 100 carries the quiet hours. Each time is packed as hour*100+minute. Example:
     * 22:30 to 07:05 sends start 2230 and end 705.
     */
    public Completable setMsgRemindTimeCfg(int startHour, int startMinute, int endHour, int endMinute, int on) {
        DisturbSession session = new DisturbSession();
        session.setSession_type(100);
        session.setReminder(on);
        session.setStart_time(startHour * 100 + startMinute);
        session.setEnd_time(endHour * 100 + endMinute);
        SetMsgRemindParam param = new SetMsgRemindParam();
        param.setReminder(session);
        return completable((h, c) -> h.SetMsgRemind(param, c));
    }

    /**
     * The first argument is passed as 0. The list is passed on as the engine returns it, null
     * included.
     */
    public CallbackWrapper<ResultCallback<List<DisturbSession>>> getMsgRemindCfg(ResultCallback<List<DisturbSession>> callback) {
        final CallbackWrapper<ResultCallback<List<DisturbSession>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetMsgRemind(0, new IGetMsgRemindCfgCallback.Stub() {
            @Override
            public void onSuccess(List<DisturbSession> result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * Passes the user with 0 as the second argument.
     */
    public Single<GetNotificationConfigResult> getNotificationConfig(final User user) {
        return Single.create(emitter -> call(h -> h.GetNotificationConfig(user, 0, new IGetNotificationConfigCallback.Stub() {
            @Override
            public void onSuccess(GetNotificationConfigResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * The engine method's name is spelled as the engine declares it.
     */
    public Completable setNotificationConfig(NotificationCfgParam param) {
        return completable((h, c) -> h.SetNotficationConfig(param, c));
    }

    // cached session state, updated by server notices

    public void updateCacheUnreadCount(final ChatTarget target, final int count) {
        // The memory copy changes at once on the caller's thread. The database write runs later on
        // the pool. A conversation missing from memory only skips the memory part.
        ConversationItem item = ConversationCache.getConversation(target);
        if (item != null) {
            item.unreadCount = count;
        }
        executorService.submit(() -> {
            try {
                if (target.getConversationType() == ConversationType.GROUP) {
                    IMDatabase.getInstance().sessionDao().updateUnreadCountByGroupId(count, target.getGroupId());
                } else if (target.getConversationType() == ConversationType.SYSTEM) {
                    IMDatabase.getInstance().sessionDao().updateUnreadCountBySysGroupId(count, target.getSysGroupId());
                } else {
                    IMDatabase.getInstance().sessionDao().updateUnreadCountByCidUid(count, target.getCid(), target.getUid());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "updateCacheUnreadCount", e);
            }
        });
    }

    /**
     * Marking read also sets the unread count to 0. Marking unread keeps the count and only shows
     * the unread point.
     */
    public void updateCachedSessionReadStatus(ChatTarget target, boolean read) {
        ConversationItem item = ConversationCache.getConversation(target);
        if (item != null) {
            item.showUnreadPoint = !read;
        }
        if (read) {
            updateCacheUnreadCount(target, 0);
        }
    }

    /**
     * Only the database changes here. A conversation held in memory keeps its previous top value.
     */
    public void updateCachedSessionTopStatus(final ChatTarget target, final int top) {
        executorService.submit(() -> {
            try {
                if (target.getConversationType() == ConversationType.GROUP) {
                    IMDatabase.getInstance().sessionDao().updateTopStatusByGroupId(top, target.getGroupId());
                } else if (target.getConversationType() == ConversationType.SYSTEM) {
                    IMDatabase.getInstance().sessionDao().updateTopStatusBySysGroupId(top, target.getSysGroupId());
                } else {
                    IMDatabase.getInstance().sessionDao().updateTopStatusByCidUid(top, target.getCid(), target.getUid());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "updateCachedSessionTopStatus", e);
            }
        });
    }

    /**
     * Memory first, then the database on the pool, keyed like the unread update.
     */
    public void updateLocalDisturbConfig(final ChatTarget target, final boolean disturb) {
        ConversationItem item = ConversationCache.getConversation(target);
        if (item != null) {
            item.disturb = disturb;
        }
        executorService.submit(() -> {
            try {
                if (target.getConversationType() == ConversationType.GROUP) {
                    IMDatabase.getInstance().sessionDao().updateDisturbInfoByGroupId(disturb, target.getGroupId());
                } else if (target.getConversationType() == ConversationType.SYSTEM) {
                    IMDatabase.getInstance().sessionDao().updateDisturbInfoBySysGroupId(disturb, target.getSysGroupId());
                } else {
                    IMDatabase.getInstance().sessionDao().updateDisturbInfoByCidUid(disturb, target.getCid(), target.getUid());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "updateLocalDisturbConfig", e);
            }
        });
    }

    /** Tells the NoticeHandlers the unread sum changed and updates the launcher badge. */
    public static void unreadCountChanged() {
        // The sum is read once, and every handler and the badge get the same value.
        int sum = ConversationCache.getUnreadCountSum();
        for (NoticeHandler handler : sNoticeHandlers) {
            handler.onUnreadSumChanged(sum);
        }
        getInstance().updateHwBadgeNumber();
    }

    /**
     * The badge shows the unread sum of the conversation cache, which the unread updates above
     * keep current.
     */
    public void updateHwBadgeNumber() {
        com.zalmevel.app.imlib.utils.SystemUtils.setBadgeNumber(sContext, ConversationCache.getUnreadCountSum());
    }

    /**
     * Sets the badge to 0 without touching the cached unread counts.
     */
    public static void clearAddHuaWerBadgeNumber() {
        com.zalmevel.app.imlib.utils.SystemUtils.setBadgeNumber(sContext, 0);
    }

    // endregion

    // region messages

    /**
     * Sends a message built from msgObject; emits every state of it (pending, progress) and
     * completes with the sent message, or fails with the server's error.
     */
    public Observable<UIMessage> sendMessage(final ChatTarget target, final MsgObject msgObject) {
        // Observable.create runs the send on subscribe, so each subscription sends the message
        // again.
        return Observable.create(emitter -> sendMessage(target, msgObject, observe(emitter)));
    }

    /**
     * Same as sendMessage, but the message is built so that it cannot go out anonymously.
     */
    public Observable<UIMessage> sendMessageNoAnonymous(final ChatTarget target, final MsgObject msgObject) {
        return Observable.create(emitter -> sendMessageNoAnonymous(target, msgObject, observe(emitter)));
    }

    /**
     * Completes on the first success status. On failure the send path first emits the failed
     * message and then errors, because it calls onMessageAction before onError.
     */
    private static SendMessageCallback observe(final io.reactivex.ObservableEmitter<UIMessage> emitter) {
        return new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                emitter.tryOnError(errorMsg.toThrowable());
            }

            @Override
            public void onMessageAction(UIMessage message) {
                emitter.onNext(message);
                if (message.status != null && message.status.isSuccess()) {
                    emitter.onComplete();
                }
            }
        };
    }

    /**
     * Builds the local message, reports it as pending, uploads its file first when it has one and
     * then sends it; the callback sees every state (pending, progress, sent or failed).
     */
    public CallbackWrapper<SendMessageCallback> sendMessage(ChatTarget target, MsgObject msgObject,
                                                           SendMessageCallback callback) {
        return send(target, msgObject, callback, false);
    }

    public CallbackWrapper<SendMessageCallback> sendMessageNoAnonymous(ChatTarget target, MsgObject msgObject,
                                                                      SendMessageCallback callback) {
        return send(target, msgObject, callback, true);
    }

    /**
     * The wrapper is created before anything else, so every early failure and every state change
     * respects a cancel.
     */
    private CallbackWrapper<SendMessageCallback> send(ChatTarget target, MsgObject msgObject,
                                                      SendMessageCallback callback, boolean noAnonymous) {
        final CallbackWrapper<SendMessageCallback> wrapper = new CallbackWrapper<>(callback);
        // The client id comes first, so the local message and the later engine request carry the
        // same id.
        String cliMsgId = getClientMsgId();
        Message local = noAnonymous
                ? MessageCreator.getInstance().createMsgUnableAnonymous(cliMsgId, target, msgObject)
                : MessageCreator.getInstance().createMsg(cliMsgId, target, msgObject);
        // MessageCreator may return null. Then nothing is shown or sent, and code 50001 is
        // reported.
        if (local == null) {
            cb(wrapper).onError(new ErrorMsg(50001, "message can not be built"));
            return wrapper;
        }
        // The pending state is shown with progress 0 before any upload or send, so the screen can
        // draw the message at once.
        UIMessage pending = messageMapper.transformMessage(local);
        pending.status.setProgress(0);
        if (!wrapper.isCanceled()) {
            callback.onMessageActionMainThread(pending);
        }
        String subTitle = msgObject.getContent();
        // A message with a file goes through an upload task when an upload client exists. Without
        // a client, the message is sent at once with its file field as it is.
        if (!TextUtils.isEmpty(pending.file) && getUploadClient() != null) {
            MessageUploadTask task = new MessageUploadTask(target, local, pending, subTitle, wrapper);
            // The task is cached under its file path before it starts, so the cache holds it for
            // the whole upload.
            AppCache.cacheUploadTask(pending.file, task);
            // The task runs on the pool, so the caller returns at once and exceptions from the
            // task are logged.
            runOnWorkThread(task);
        } else {
            sendMessage(target, local, subTitle, wrapper);
        }
        return wrapper;
    }

    /** Sends a built message (after its upload); the sent or failed message goes to the callback. */
    public void sendMessage(final ChatTarget target, final Message message, String subTitle,
                            final CallbackWrapper<SendMessageCallback> wrapper) {
        // The stub updates the same Message object. On success it takes the server id and is
        // mapped with the success state. On error it is mapped as failed with the error code, and
        // both the failed message and the error are reported.
        ISendMessageCallback.Stub sent = new ISendMessageCallback.Stub() {
            @Override
            public void onSuccess(String serMsgId) {
                message.setSer_msgid(serMsgId);
                UIMessage ui = messageMapper.transformMessage(message);
                ui.status.success();
                if (!wrapper.isCanceled()) {
                    wrapper.getCallback().onMessageActionMainThread(ui);
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                UIMessage ui = messageMapper.transformMessage(message);
                ui.status.failed(msg.getErrorCode());
                if (!wrapper.isCanceled()) {
                    wrapper.getCallback().onMessageActionMainThread(ui);
                    wrapper.getCallback().onErrorMainThread(msg);
                }
            }
        };
        // The body is the JSON of the parsed object when there is one, otherwise the stored text.
        final String body = message.getMsgO() != null ? gson.toJson(message.getMsgO()) : message.getMsg();
        message.setMsg(body); // a sent message keeps its body as the server's messages do (edit reads it)
        if (message.getMsgO() == null) {
            // a message built from its JSON body (TxtImgMsgSendHelper): the UI reads the parsed body
            message.setMsgO(com.zalmevel.app.util.cache.GsonUtil.getObject(body, com.zalmevel.app.imlib.model.Msg.class));
        }
        // Group targets use the group request. Every other type, system included, goes as a single
        // chat to the target's cid and uid.
        if (target.getConversationType() == ConversationType.GROUP) {
            SendGroupMsgParam param = new SendGroupMsgParam();
            param.setCli_msgid(message.getCli_msgid());
            param.setGroup_id(target.getGroupId());
            // Both kind fields get the message's kind.
            param.setTransfromKind(message.getKind());
            param.setMkind(message.getKind());
            param.setMsg(body);
            param.setTitle(subTitle);
            // The stub runs only if the engine takes the request. Failures of call itself reach
            // the wrapper through cb, without a failed message state.
            call(h -> h.SendGroupMsg(param, sent), cb(wrapper));
        } else {
            SendSingleMsgParam param = new SendSingleMsgParam();
            param.setCli_msgid(message.getCli_msgid());
            param.setUser(new User(target.getCid(), target.getUid()));
            param.setTransfromKind(message.getKind());
            param.setMkind(message.getKind());
            param.setMsg(body);
            param.setTitle(subTitle);
            call(h -> h.SendSingleMsg(param, sent), cb(wrapper));
        }
    }

    /**
     * Success passes the engine's string on as an Object.
     */
    public void sendDingMsg(SendDingMsgParam param, final ResultCallback<Object> callback) {
        final CallbackWrapper<ResultCallback<Object>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.SendDingMsg(param, new ISendMessageCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                ok(wrapper, (Object) result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
    }

    /**
     * Both the group id and the user are always set, and the group or single request that gets the
     * param decides which one counts. The secret token is sent only for secret-mode targets, and
     * null otherwise.
     */
    private static GetMsgParam msgParam(ChatTarget target, String start, String end, int kind, int num) {
        GetMsgParam param = new GetMsgParam();
        GetMsgCondition cond = new GetMsgCondition();
        cond.setStart(start);
        cond.setEnd(end);
        param.setCond(cond);
        param.setKind(kind);
        param.setNum(num);
        param.setGroup_id(target.getGroupId());
        param.setUser(new User(target.getCid(), target.getUid()));
        param.setSecret_token(target.isSecretMode() ? target.getSecretToken() : null);
        return param;
    }

    /** A page of chat history from startId towards endId, of one kind (0 all). */
    public CallbackWrapper<PageResultCallback<UIMessage>> getMessageList(ChatTarget target, String startId, String endId,
                                                                         int kind, int pageSize,
                                                                         PageResultCallback<UIMessage> callback) {
        // Group targets read group history and every other type reads single-chat history. A null
        // page becomes empty, and isEnd is passed on.
        final CallbackWrapper<PageResultCallback<UIMessage>> wrapper = new CallbackWrapper<>(callback);
        final GetMsgParam param = msgParam(target, startId, endId, kind, pageSize);
        IGetPagedMessageCallback.Stub answer = new IGetPagedMessageCallback.Stub() {
            @Override
            public void onSuccess(List<Message> result, boolean isEnd) {
                ok(wrapper, messageMapper.transformMessage(result == null ? new ArrayList<>() : result), isEnd);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        };
        if (target.getConversationType() == ConversationType.GROUP) {
            call(h -> h.GetGroupMsg(param, answer), cb(wrapper));
        } else {
            call(h -> h.GetSingleChatMsg(param, answer), cb(wrapper));
        }
        return wrapper;
    }

    /**
     * A null message fails the Single, since RxJava does not allow a null value.
     */
    public Single<UIMessage> getMessageById(final ChatTarget target, final String msgId) {
        return Single.create(emitter -> {
            IGetMessageByIdCallback.Stub answer = new IGetMessageByIdCallback.Stub() {
                @Override
                public void onSuccess(Message message) {
                    if (message == null) {
                        emitter.tryOnError(new IllegalStateException("no message " + msgId));
                    } else {
                        emitter.onSuccess(messageMapper.transformMessage(message));
                    }
                }

                @Override
                public void onError(ErrorMsg msg) {
                    emitter.tryOnError(msg.toThrowable());
                }
            };
            if (target.getConversationType() == ConversationType.GROUP) {
                // Group messages are found by group id and message id alone.
                call(h -> h.GetGroupMsgByMsgId(target.getGroupId(), msgId, answer), rx(emitter));
            } else {
                // the engine takes the message id, then the chat's secret token
                call(h -> h.GetSingleMsgByMsgId(new User(target.getCid(), target.getUid()), msgId,
                        target.isSecretMode() ? target.getSecretToken() : "", answer), rx(emitter));
            }
        });
    }

    /**
     * Same lookup as getMessageById, as an Observable of one item.
     */
    public Observable<UIMessage> getMessageInfoByIdUseInJsapi(ChatTarget target, String msgId) {
        return getMessageById(target, msgId).toObservable();
    }

    public CallbackWrapper<ResultCallback<InitLocalDataResult>> initLocalHistoryData(ChatTarget target, String msgId,
                                                                                     int pageSize,
                                                                                     ResultCallback<InitLocalDataResult> callback) {
        // Group targets use the group call with the group id, others the single call with cid and
        // uid. The third argument is null in both.
        final CallbackWrapper<ResultCallback<InitLocalDataResult>> wrapper = new CallbackWrapper<>(callback);
        InitLocalDataResultCallback.Stub answer = new InitLocalDataResultCallback.Stub() {
            @Override
            public void onSuccess(InitLocalDataResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        };
        if (target.getConversationType() == ConversationType.GROUP) {
            call(h -> h.InitLocalHistoryViewGroupMsg(target.getGroupId(), pageSize, null, answer), cb(wrapper));
        } else {
            call(h -> h.InitLocalHistoryViewSingleMsg(new User(target.getCid(), target.getUid()), pageSize,
                    null, answer), cb(wrapper));
        }
        return wrapper;
    }

    public CallbackWrapper<PageResultCallback<UIMessage>> getChatHistoryByPageIndex(ChatTarget target, int pageIndex,
                                                                                    PageResultCallback<UIMessage> callback) {
        // GetLocalMsgParam.page builds the request from the target and the page index.
        final CallbackWrapper<PageResultCallback<UIMessage>> wrapper = new CallbackWrapper<>(callback);
        final com.zalmevel.app.imlib.sdk.param.GetLocalMsgParam param =
                com.zalmevel.app.imlib.sdk.param.GetLocalMsgParam.page(target, pageIndex);
        IGetPagedMessageCallback.Stub answer = new IGetPagedMessageCallback.Stub() {
            @Override
            public void onSuccess(List<Message> result, boolean isEnd) {
                ok(wrapper, messageMapper.transformMessage(result == null ? new ArrayList<>() : result), isEnd);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        };
        // As with server history, groups take the group call and every other type the single one.
        if (target.getConversationType() == ConversationType.GROUP) {
            call(h -> h.GetLocalGroupMsg(param, answer), cb(wrapper));
        } else {
            call(h -> h.GetLocalSingleMsg(param, answer), cb(wrapper));
        }
        return wrapper;
    }

    /**
     * The boolean of the engine's page becomes hasMore in the PagedResult.
     */
    public Single<PagedResult<UIMessage>> getCombineMsg(String combineMsgId, ChatTarget target, String startMsgId) {
        return Single.create(emitter -> call(h -> h.GetCombineMsg(GetCombineMsgParam.build(combineMsgId, target, startMsgId),
                new IGetPagedMessageCallback.Stub() {
                    @Override
                    public void onSuccess(List<Message> result, boolean hasMore) {
                        emitter.onSuccess(new PagedResult<>(messageMapper.transformMessage(
                                result == null ? new ArrayList<>() : result), hasMore));
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    /**
     * This overload forwards one by one, type 1.
     */
    public Single<List<com.zalmevel.app.imlib.domain.CombineForwardResult>> forwardMsg(List<ChatTarget> targets,
                                                                                     ChatTarget from,
                                                                                     List<UIMessage> messages) {
        return forwardMsg(targets, from, messages, 1);
    }

    /** Forwards messages combined into one chat record (type 0) or one by one (type 1), as MessageManager passes them. */
    public Single<List<com.zalmevel.app.imlib.domain.CombineForwardResult>> forwardMsg(final List<ChatTarget> targets,
                                                                                     final ChatTarget from,
                                                                                     final List<UIMessage> messages,
                                                                                     final int type) {
        // The engine param holds the targets, the source chat, the messages and the type.
        return Single.create(emitter -> call(
                h -> h.ForwardMsg(ForwardMsgParam.build(targets, from, messages, type), new IForwardMsgCallback.Stub() {
                    @Override
                    public void onSuccess(ForwardMsgResult result) {
                        emitter.onSuccess(forwardResults(result, targets));
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    /**
     * Each returned message gets its JSON body parsed into msgO first, so the mapped UI message
     * carries the parsed body like a sent one. Each is then paired with its server id and with the
     * chat target read from the message.
     */
    private List<com.zalmevel.app.imlib.domain.CombineForwardResult> forwardResults(ForwardMsgResult result,
                                                                                  List<ChatTarget> targets) {
        List<com.zalmevel.app.imlib.domain.CombineForwardResult> list = new ArrayList<>();
        // A null result or message list gives an empty list, not an error.
        if (result == null || result.getMsgs() == null) {
            return list;
        }
        for (Message message : result.getMsgs()) {
            message.setMsgO(com.zalmevel.app.util.cache.GsonUtil.getObject(message.getMsg(), com.zalmevel.app.imlib.model.Msg.class));
            com.zalmevel.app.imlib.domain.CombineForwardResult r = new com.zalmevel.app.imlib.domain.CombineForwardResult();
            r.message = messageMapper.transformMessage(message);
            r.messageId = message.getSer_msgid();
            r.chatTarget = ChatTarget.getChatTargetFromMessage(message);
            list.add(r);
        }
        return list;
    }

    /**
     * The same request with type 0: one combined chat record.
     */
    public Single<List<com.zalmevel.app.imlib.domain.CombineForwardResult>> combineForwardMsg(List<ChatTarget> targets,
                                                                                            ChatTarget from,
                                                                                            List<UIMessage> messages) {
        return forwardMsg(targets, from, messages, 0);
    }

    /**
     * Completes when the engine confirms the batch deletion.
     */
    public Completable batDelMsg(BatDelMsgParam param) {
        return completable((h, c) -> h.BatDelMsg(param, c));
    }

    /** Deletes one message of this device's history. */
    public void reqDelMessageWithLater(String msgId) {
        // No callback is passed, so the engine gets null and only the failures of call itself are
        // logged.
        BatDelMsgParam param = new BatDelMsgParam();
        param.setMsgids(Collections.singletonList(msgId));
        call(h -> h.BatDelMsg(param, null), e -> LogUtils.e(TAG, "reqDelMessageWithLater: " + e));
    }

    /**
     * EditMsgRequestParam.build puts the message, target, new text and company text into the
     * request.
     */
    public CallbackWrapper<Callback> EditMsgRequest(UIMessage message, ChatTarget target, String msg, String companyMsg,
                                                    Callback callback) {
        return simpleCall(callback, (h, c) -> h.EditMsgRequest(
                com.zalmevel.app.imlib.sdk.param.EditMsgRequestParam.build(message, target, msg, companyMsg), c));
    }

    public CallbackWrapper<ResultCallback<GetMsgReadStatusResult>> getMessageReadStatus(ChatTarget target,
                                                                                        List<UIMessage> messages,
                                                                                        ResultCallback<GetMsgReadStatusResult> callback) {
        // Group targets ask the group read state, every other type the single one.
        final CallbackWrapper<ResultCallback<GetMsgReadStatusResult>> wrapper = new CallbackWrapper<>(callback);
        final GetMsgReadStatusParam param = GetMsgReadStatusParam.build(target, messages);
        IGetMsgReadStatusCallback.Stub answer = new IGetMsgReadStatusCallback.Stub() {
            @Override
            public void onSuccess(GetMsgReadStatusResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        };
        if (target.getConversationType() == ConversationType.GROUP) {
            call(h -> h.GetGroupMsgReadStatus(param, answer), cb(wrapper));
        } else {
            call(h -> h.GetSingleMsgReadStatus(param, answer), cb(wrapper));
        }
        return wrapper;
    }

    /**
     * Only the first page, of up to 1000 entries, is read, so more readers than that are cut off.
     * A null data list becomes empty.
     */
    public Single<List<ReadStatus>> getGroupMsgReadStatusDetail(int groupType, long groupId, String msgId) {
        return getGroupMsgReadStatusPage(groupId, msgId, 1, 0, 1000).map(d -> d.datas == null
                ? new ArrayList<ReadStatus>() : d.datas);
    }

    /**
     * pageNum, type and size go to the engine as given.
     */
    public Single<ReadStatusDetail> getGroupMsgReadStatusPage(long groupId, String msgId, int pageNum, int type, int size) {
        return Single.create(emitter -> call(h -> h.GetGroupMsgReadDetail(
                GetMsgReadStatusDetailParam.build(groupId, msgId, pageNum, type, size),
                new IGroupMsgReadDetailCallback.Stub() {
                    @Override
                    public void onSuccess(ReadStatusDetail detail) {
                        emitter.onSuccess(detail);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    /** Emoji reactions of messages, with the names of the users who reacted. */
    public Single<com.zalmevel.app.imlib.model.EmojiReplyData> getEmojiReplyDataInMessage(GetMsgEmojiReplyParam param) {
        // First the engine's reactions become EmojiUserList items, then the names of all reacting
        // users are fetched in one batch. A user who reacted with two emojis appears twice in that
        // batch.
        return Single.<MsgEmojiReplyData>create(emitter -> call(h -> h.GetMsgEmojiReplyData(param, new IMsgEmojiReplyCallback.Stub() {
            @Override
            public void onSuccess(MsgEmojiReplyData result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter))).flatMap(result -> {
            final com.zalmevel.app.imlib.model.EmojiReplyData data = new com.zalmevel.app.imlib.model.EmojiReplyData();
            final List<User> users = new ArrayList<>();
            if (result.getList() != null) {
                for (com.zalmevel.app.imlib.model.EmojiList list : result.getList()) {
                    com.zalmevel.app.imlib.model.EmojiUserList item = new com.zalmevel.app.imlib.model.EmojiUserList();
                    item.setEmoji(list.getEmoji());
                    item.setUsers(list.getUsers());
                    item.setTotal(list.getTotal());
                    data.emojiReplyList.add(item);
                    if (list.getUsers() != null) {
                        users.addAll(list.getUsers());
                    }
                }
            }
            // Without users the data is returned as it is, without a lookup.
            if (users.isEmpty()) {
                return Single.just(data);
            }
            // If the lookup fails the data comes back without names instead of as an error, so the
            // reactions still show.
            return getUserInfoProvider().getUserInfo(users)
                    .onErrorReturn(t -> new ArrayList<>())
                    .map(infos -> {
                        for (UserInfo info : infos) {
                            data.putUserInfo(info);
                        }
                        return data;
                    });
        });
    }

    public Single<PageListResult<UserInfo>> getEmojiReplyUserList(GetMsgEmojiReplyByPageParam param) {
        // end_flag 1 marks the last page. A missing list counts as the last page with no users.
        return Single.<PageListResult<UserInfo>>create(emitter -> call(h -> h.GetMsgEmojiReplyByPageData(param, new IMsgEmojiReplyByPageCallback.Stub() {
            @Override
            public void onSuccess(MsgEmojiReplyByPageData result) {
                List<UserInfo> users = new ArrayList<>();
                boolean last = true;
                if (result != null && result.getList() != null && result.getList().getUsers() != null) {
                    for (User u : result.getList().getUsers()) {
                        users.add(new UserInfo(u.getCid(), u.getUid()));
                    }
                    last = result.getList().getEnd_flag() == 1;
                }
                emitter.onSuccess(new PageListResult<>(users, last));
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter))).flatMap(page -> page.dataList.isEmpty() ? Single.just(page)
                : getUserInfoProvider().getUserInfo(page.dataList).onErrorReturn(t -> page.dataList)
                        .map(infos -> new PageListResult<>(infos, page.lastPage)));
    }

    /**
     * The engine's result is passed on as it is.
     */
    public Single<SetGroupTopMsgResult> setGroupTopMsg(SetGroupTopMsgParam param) {
        return Single.create(emitter -> call(h -> h.SetGroupTopMsg(param, new ISetGroupTopMsgCallback.Stub() {
            @Override
            public void onSuccess(SetGroupTopMsgResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * The engine's result is passed on as it is.
     */
    public Single<SyncGroupTopMsgResult> syncGroupTopMsg(SyncGroupTopMsgParam param) {
        return Single.create(emitter -> call(h -> h.SyncGroupTopMsg(param, new ISyncGroupTopMsgCallback.Stub() {
            @Override
            public void onSuccess(SyncGroupTopMsgResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * The engine's result is passed on as it is.
     */
    public Single<RepeatMsgResult> syncRepeatMsg(SyncRepeatMsgParam param) {
        return Single.create(emitter -> call(h -> h.SyncRepeatMsg(param, new IRepeatMsgCallback.Stub() {
            @Override
            public void onSuccess(RepeatMsgResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /** "+1" (repeat a message) is offered in group chats only. */
    public static boolean isAddOneEnable(ChatTarget target) {
        // A null target also gives false.
        return target != null && target.getConversationType() == ConversationType.GROUP;
    }

    public void SendStrongRemindMsg(JSONObject content, List<ChatTarget> targets, Callback callback) {
        // Op 0 sends the JSON text as the message body to every target. The wrapper is not
        // returned.
        simpleCall(callback, (h, c) -> h.SendStrongRemindMsg(strongRemind(0, content.toString(), targets), c));
    }

    public void SendVideoMeetingStrongRemindMsg(int subtype, String name, String tips, String code, String callData,
                                                List<ChatTarget> targets, Callback callback) {
        JSONObject content = new JSONObject();
        // If any JSON step throws, the error is only logged and whatever content holds so far is
        // sent, which may be an empty object. callData must be JSON text, since its channelId
        // becomes the notice id.
        try {
            // one notice as the receiving side reads it (RemindMsg.getRemindDataValueFromMsg): a call (ha 10) of the meeting event
            // its id is the call's channel, by which the call service cancels it (CancelStrongRemindMsgInVideoMeeting)
            JSONObject notify = new JSONObject().put("etype", "210").put("me", "meetingVideo").put("ha", 10).put("content", callData)
                    .put("id", new JSONObject(callData).optString("channelId"))
                    .put("push", new JSONObject().put("t", name).put("d", new JSONObject().put("id18n", code).put("v", tips)));
            // The notice goes in a one-element array under dt.
            content.put("dt", new org.json.JSONArray().put(new JSONObject().put("notify", notify)));
        } catch (Exception e) {
            LogUtils.e(TAG, "SendVideoMeetingStrongRemindMsg", e);
        }
        simpleCall(callback, (h, c) -> h.SendStrongRemindMsg(strongRemind(0, content.toString(), targets), c));
    }

    public void CancelStrongRemindMsg(String remindId, RemindPush push, Callback callback) {
        // A cancel is op 1 with the remind id as msg and no targets. push is 1 when a RemindPush
        // is given, and 0 otherwise.
        SendStrongRemindMsgParam param = strongRemind(1, remindId, new ArrayList<>());
        param.push = push == null ? 0 : 1;
        simpleCall(callback, (h, c) -> h.SendStrongRemindMsg(param, c));
    }

    /** Strong reminder request: op_type 0 sends msg to the targets, 1 cancels the reminder msg. */
    private SendStrongRemindMsgParam strongRemind(int opType, String msg, List<ChatTarget> targets) {
        // The sender is the login user, with dev 1 and push 1 unless the caller changes them.
        // Targets split into group ids for group chats and users for every other type.
        SendStrongRemindMsgParam param = new SendStrongRemindMsgParam();
        param.op_type = opType;
        param.push = 1;
        param.sender = getCurrentUserInfo();
        param.msg = msg;
        param.dev = 1;
        param.group_id = new ArrayList<>();
        param.users = new ArrayList<>();
        for (ChatTarget target : targets) {
            if (target.getConversationType() == ConversationType.GROUP) {
                param.group_id.add(target.getGroupId());
            } else {
                param.users.add(new User(target.getCid(), target.getUid()));
            }
        }
        return param;
    }

    public void CancelStrongRemindMsgInVideoMeeting(String channelId, RemindPush push, Callback callback) {
        // The channel id is used as the remind id, the id the meeting notice was sent with.
        CancelStrongRemindMsg(channelId, push, callback);
    }

    /** Peer-to-peer signalling (calls): content sent to each user. */
    public void sendTransportMsgToUsers(List<User> users, String content, int type, int subType) {
        // One engine request per user with no answer callback. A failure for one user is logged
        // and the loop goes on to the next.
        for (User user : users) {
            call(h -> h.TransportTech(TransportTechParam.build(user, content, type, subType), null),
                    e -> LogUtils.e(TAG, "sendTransportMsgToUsers: " + e));
        }
    }

    public Single<List<UIMessage>> searchMessage(ChatTarget target, MsgAdvanceParam param, int pageSize, int pageNum) {
        // Only the keyword of param.cond is used. A null cond searches with a null keyword.
        final SearchMessageParam search = searchParam(param.cond == null ? null : param.cond.key, target, pageNum, pageSize);
        return Single.create(emitter -> call(h -> h.SearchMsg(search,
                new ISearchMsgCallback.Stub() {
                    @Override
                    public void onSuccess(List<SearchMsgItem> result) {
                        emitter.onSuccess(messageMapper.transformSearchMsgItemList(result == null ? new ArrayList<>() : result));
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    /**
     * end is judged from the page size: fewer results than pageSize means the last page. Example:
     * pageSize 20 and 20 results give end false, and the next page of 0 gives true.
     */
    public CallbackWrapper<PageResultCallback<UIMessage>> searchMessage(String keyword, ChatTarget target, int pageSize,
                                                                        int pageNum, PageResultCallback<UIMessage> callback) {
        final CallbackWrapper<PageResultCallback<UIMessage>> wrapper = new CallbackWrapper<>(callback);
        final SearchMessageParam search = searchParam(keyword, target, pageNum, pageSize);
        call(h -> h.SearchMsg(search, new ISearchMsgCallback.Stub() {
            @Override
            public void onSuccess(List<SearchMsgItem> result) {
                List<UIMessage> list = messageMapper.transformSearchMsgItemList(result == null ? new ArrayList<>() : result);
                ok(wrapper, list, list.size() < pageSize);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * A null target searches every chat. Group targets send F 1 with the id as text, and others
     * send F 0 with cid and uid.
     */
    private static SearchMessageParam searchParam(String keyword, ChatTarget target, int pageNum, int pageSize) {
        SearchMessageParam param = new SearchMessageParam();
        param.setKeyword(keyword);
        param.setPage_num(pageNum);
        param.setPage_size(pageSize);
        if (target != null) {
            com.zalmevel.app.imlib.sdk.param.MsgSource session = new com.zalmevel.app.imlib.sdk.param.MsgSource();
            if (target.getConversationType() == ConversationType.GROUP) {
                session.setF(1);
                session.setG(String.valueOf(target.getGroupId()));
            } else {
                session.setF(0);
                session.setC(target.getCid());
                session.setU(target.getUid());
            }
            param.setSession(session);
        }
        return param;
    }

    /**
     * The engine's raw result is passed on unmapped.
     */
    public Single<RawMsgAdvanceSessionResult> searchMsgAdvanceSession(MsgAdvanceParam param) {
        return Single.create(emitter -> call(h -> h.SearchMsgAdvanceSession(param, new IMsgAdvanceSessionCallback.Stub() {
            @Override
            public void onSuccess(RawMsgAdvanceSessionResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    public CallbackWrapper<ResultCallback<List<SearchSessionGroup>>> searchSession(int type, String keyword, int pageSize,
                                                                                  int pageNum,
                                                                                  ResultCallback<List<SearchSessionGroup>> callback) {
        final CallbackWrapper<ResultCallback<List<SearchSessionGroup>>> wrapper = new CallbackWrapper<>(callback);
        // type becomes the flag, with keyword and paging as given.
        final SearchSessionParam param = new SearchSessionParam();
        param.setFlag(type);
        param.setKeyword(keyword);
        param.setPage_size(pageSize);
        param.setPage_num(pageNum);
        call(h -> h.SearchSession(param, new ISearchSessionCallback.Stub() {
            @Override
            public void onSuccess(RawSearchSessionResult result) {
                ok(wrapper, searchGroups(result, pageSize));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /** Users and groups found by a session search, one SearchSessionGroup per kind. */
    private static List<SearchSessionGroup> searchGroups(RawSearchSessionResult result, int pageSize) {
        // Kinds with no hits are left out, and users come before groups. A null result gives an
        // empty list.
        List<SearchSessionGroup> groups = new ArrayList<>();
        if (result == null) {
            return groups;
        }
        if (result.getUsers() != null && !result.getUsers().isEmpty()) {
            SearchSessionGroup users = new SearchSessionGroup();
            users.type = 1;
            users.name = ResourcesUtils.getString(SearchSessionGroupEnum.contact.name);
            for (com.zalmevel.app.imlib.model.SearchSessionUserResult u : result.getUsers()) {
                com.zalmevel.app.imlib.domain.UISearchSessionItem item = new com.zalmevel.app.imlib.domain.UISearchSessionItem();
                item.type = 1;
                item.name = u.getName();
                item.chatTarget = ChatTarget.getSingleMsgTarget(u.getUser().getCid(), u.getUser().getUid());
                users.itemList.add(item);
            }
            // hasMore is true when the kind filled its page. Example: pageSize 10 with 10 users
            // gives true, and 7 gives false.
            users.hasMore = users.itemList.size() >= pageSize;
            groups.add(users);
        }
        if (result.getGroups() != null && !result.getGroups().isEmpty()) {
            SearchSessionGroup chats = new SearchSessionGroup();
            chats.type = 2;
            chats.name = ResourcesUtils.getString(SearchSessionGroupEnum.group.name);
            for (com.zalmevel.app.imlib.model.SearchSessionGroupResult g : result.getGroups()) {
                com.zalmevel.app.imlib.domain.UISearchSessionItem item = new com.zalmevel.app.imlib.domain.UISearchSessionItem();
                item.type = 2;
                item.name = g.getName();
                item.memberCount = g.getUser_num();
                item.chatTarget = ChatTarget.getGroupMsgTarget(g.getGroup_id());
                chats.itemList.add(item);
            }
            // The same fill rule as for users, applied to the groups on their own.
            chats.hasMore = chats.itemList.size() >= pageSize;
            groups.add(chats);
        }
        return groups;
    }

    /**
     * A null result or data list becomes an empty list.
     */
    public CallbackWrapper<ResultCallback<List<SearchAdvanceResult>>> searchAdvanceSession(SearchAdvanceParam param,
                                                                                          ResultCallback<List<SearchAdvanceResult>> callback) {
        final CallbackWrapper<ResultCallback<List<SearchAdvanceResult>>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.SearchAdvanceSession(param, new ISearchAdvanceSessionCallback.Stub() {
            @Override
            public void onSuccess(RawSearchAdvanceSessionResult result) {
                ok(wrapper, result == null || result.getDatas() == null ? new ArrayList<>() : result.getDatas());
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<List<SearchAdvanceResult>>> searchGroupByMemberAdvanceSession(
            List<User> members, ResultCallback<List<SearchAdvanceResult>> callback) {
        // Only the members condition is set. The page and the other conditions keep their
        // defaults.
        SearchAdvanceParam param = new SearchAdvanceParam();
        param.page = new com.zalmevel.app.imlib.sdk.param.PageData();
        param.cond = new com.zalmevel.app.imlib.sdk.param.SearchAdvanceCond();
        param.cond.members = members;
        return searchAdvanceSession(param, callback);
    }

    // endregion

    // region groups

    public CallbackWrapper<ResultCallback<GroupInfo>> createGroup(Context context, String name, int type,
                                                                 List<? extends User> members,
                                                                 ResultCallback<GroupInfo> callback) {
        // Without a relation or an extension.
        return createGroup(context, name, type, members, false, null, callback);
    }

    public CallbackWrapper<ResultCallback<GroupInfo>> createGroup(Context context, String name, int type,
                                                                 List<? extends User> members, boolean enableRelation,
                                                                 ResultCallback<GroupInfo> callback) {
        // Without an extension.
        return createGroup(context, name, type, members, enableRelation, null, callback);
    }

    /** Creates a group chat of the given members (the creator is added by the server). */
    public CallbackWrapper<ResultCallback<GroupInfo>> createGroup(Context context, String name, int type,
                                                                 List<? extends User> members, boolean enableRelation,
                                                                 com.zalmevel.app.imlib.model.CreateGroupExt ext,
                                                                 ResultCallback<GroupInfo> callback) {
        final CallbackWrapper<ResultCallback<GroupInfo>> wrapper = new CallbackWrapper<>(callback);
        CreateGroupParam param = CreateGroupParam.build(name, type, new ArrayList<User>(members), enableRelation, ext);
        // An ErrorMsgException from the follow-up lookup keeps its ErrorMsg. Any other error, such
        // as the missing-group IllegalStateException of getGroupInfo, is reported with
        // ERR_EMPTY_DATA and its message.
        call(h -> h.CreateGroup(param, new IGroupCallback.Stub() {
            @Override
            public void onSuccess(Group group) {
                // The create answer carries only id, name and type; the full group comes from the
                // server's group info.
                getGroupInfo(group.getGroup_id()).subscribe(info -> ok(wrapper, info),
                        t -> cb(wrapper).onError(t instanceof ErrorMsg.ErrorMsgException
                                ? ((ErrorMsg.ErrorMsgException) t).getErrorMsg()
                                : new ErrorMsg(ERR_EMPTY_DATA, String.valueOf(t.getMessage()))));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /**
     * An empty answer fails with IllegalStateException, otherwise the first group is emitted.
     */
    public Single<GroupInfo> getGroupInfo(final long groupId) {
        return getGroupInfo(Collections.singletonList(groupId)).map(list -> {
            if (list.isEmpty()) {
                throw new IllegalStateException("no group " + groupId);
            }
            return list.get(0);
        });
    }

    /** Group details from the IM server; they are cached for the screens. */
    public Single<List<GroupInfo>> getGroupInfo(final List<Long> groupIds) {
        // The Long list is unboxed into a long array for the binder call. A null entry would throw
        // NullPointerException here.
        final long[] ids = new long[groupIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = groupIds.get(i);
        }
        // Each group goes into AppCache as it is mapped, so the cache fills even if the subscriber
        // has gone.
        return Single.create(emitter -> call(h -> h.GetGroupInfo(0, ids, new IGroupListCallback.Stub() {
            @Override
            public void onSuccess(List<Group> result) {
                List<GroupInfo> list = new ArrayList<>();
                if (result != null) {
                    for (Group group : result) {
                        GroupInfo info = groupMapper.transform(group);
                        AppCache.cacheGroup(info);
                        list.add(info);
                    }
                }
                emitter.onSuccess(list);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    public Single<GroupInfo> getGroupInfoForTopic(long groupId) {
        return getGroupInfo(groupId).doOnSuccess(AppCache::cacheTopicShareGroup);
    }

    /**
     * Uses flag 0.
     */
    public CallbackWrapper<PageResultCallback<GroupInfo>> getGroupList(long timestamp, PageResultCallback<GroupInfo> callback) {
        return getGroupList(timestamp, 0, callback);
    }

    /** My groups, from the IM server. */
    public CallbackWrapper<PageResultCallback<GroupInfo>> getGroupList(long start, int flag,
                                                                       PageResultCallback<GroupInfo> callback) {
        final CallbackWrapper<PageResultCallback<GroupInfo>> wrapper = new CallbackWrapper<>(callback);
        // The whole answer is delivered as one page with end always true, and each group is cached
        // like getGroupInfo does.
        call(h -> h.GetGroupList(0, flag, start, 0, new IGroupListCallback.Stub() {
            @Override
            public void onSuccess(List<Group> result) {
                List<GroupInfo> list = new ArrayList<>();
                if (result != null) {
                    for (Group group : result) {
                        GroupInfo info = groupMapper.transform(group);
                        AppCache.cacheGroup(info);
                        list.add(info);
                    }
                }
                ok(wrapper, list, true);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /** Members of a group, one page (pageNum from 1) or all when pageSize is 0. */
    private Single<List<GroupMemberData>> memberData(final long groupId, final int pageNum, final int pageSize) {
        return Single.create(emitter -> call(h -> h.GetGroupMemberList(0, groupId, pageNum, pageSize, new IGroupMemberListCallback.Stub() {
            @Override
            public void onSuccess(List<GroupMemberData> list, boolean end) {
                emitter.onSuccess(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * totalCount of every member is the size of this page, not of the whole group.
     */
    private static PageListResult<GroupMember> toMembers(List<GroupMemberData> data, boolean lastPage) {
        List<GroupMember> members = new ArrayList<>();
        for (GroupMemberData d : data) {
            GroupMember member = new GroupMember(d.getCid(), d.getUid(), d.getRole_type());
            member.setName(d.getName());
            // member lists sort by pinyin and draw the name avatar
            member.setPinyin(com.zalmevel.app.util.utils.PinyinUtils.getPingYin(d.getName()));
            com.zalmevel.app.imlib.domain.AvatarInfo avatar = new com.zalmevel.app.imlib.domain.AvatarInfo();
            avatar.name = d.getName();
            member.setAvatarInfo(avatar);
            member.setTotalCount(data.size());
            members.add(member);
        }
        return new PageListResult<>(members, lastPage);
    }

    /**
     * Page 0 and size 0: all members, as the engine returns them.
     */
    public Single<List<GroupMemberData>> getGroupMemberData(long groupId) {
        return memberData(groupId, 0, 0);
    }

    /** All members of a group (groupType kept for the server's group kinds). */
    public Single<PageListResult<GroupMember>> getGroupMemberList(long groupId, int groupType) {
        // All members in one list, marked as the last page.
        return memberData(groupId, 0, 0).map(list -> toMembers(list, true));
    }

    /**
     * The same request as getGroupMemberList.
     */
    public Single<PageListResult<GroupMember>> getGroupMemberListChat(long groupId, int groupType) {
        return getGroupMemberList(groupId, groupType);
    }

    /** One page (pageNum from 0) of the members; a page size of 0 gives them all. */
    public Single<PageListResult<GroupMember>> getGroupMemberListForPage(long groupId, int pageNum, int pageSize) {
        // the member list counts its pages from 0 (one more per scroll to the end), the IM server from 1
        return memberData(groupId, pageNum + 1, pageSize).map(list -> toMembers(list, pageSize == 0 || list.size() < pageSize));
    }

    /** The first count members (pageNum from 1, 0 for the first page) for the group info screen. */
    public Single<PageListResult<GroupMember>> getGroupMemberListForGroupInfoView(long groupId, int pageNum, int count) {
        // The group info view reads the whole page as ori_datas and shows dataList (a copy it
        // trims), so both are filled.
        return memberData(groupId, Math.max(1, pageNum), count).map(list -> {
            // lastPage is true when fewer than count came back. Example: count 8 and 5 members
            // give true.
            PageListResult<GroupMember> page = toMembers(list, list.size() < count);
            // Both lists hold the same members. dataList is a new ArrayList, so trimming it for
            // display leaves the full page intact.
            return new PageListResult<>(new ArrayList<>(page.dataList), page.dataList, page.lastPage);
        });
    }

    /**
     * The engine's admin result is passed on as it is.
     */
    public Single<GetGroupAdminResult> getGroupAdmin(long groupId) {
        return Single.create(emitter -> call(h -> h.GetGroupAdmin(groupId, new IGetGroupAdminCallback.Stub() {
            @Override
            public void onSuccess(GetGroupAdminResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    public CallbackWrapper<Callback> inviteToGroup(long groupId, int groupType, List<? extends User> users, Callback callback) {
        // The result body is not read, and any success counts as plain success.
        final CallbackWrapper<Callback> wrapper = new CallbackWrapper<>(callback);
        GroupMemberOperateParam param = GroupMemberOperateParam.build(groupId, groupType, new ArrayList<User>(users));
        call(h -> h.InviteToGroup(param, new IGroupMemberOperationCallback.Stub() {
            @Override
            public void onSuccess(GroupMemberOperateResult result) {
                if (!wrapper.isCanceled()) {
                    wrapper.getCallback().onSuccessMainThread();
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<GroupMemberOperateResult>> kickGroupMember(long groupId,
                                                                                     List<? extends User> members,
                                                                                     ResultCallback<GroupMemberOperateResult> callback) {
        // The group type is 0, and the engine's operation result goes to the callback.
        final CallbackWrapper<ResultCallback<GroupMemberOperateResult>> wrapper = new CallbackWrapper<>(callback);
        GroupMemberOperateParam param = GroupMemberOperateParam.build(groupId, 0, new ArrayList<User>(members));
        call(h -> h.KickGroupMember(param, new IGroupMemberOperationCallback.Stub() {
            @Override
            public void onSuccess(GroupMemberOperateResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<Callback> setGroupAdmin(long groupId, int flag, List<? extends User> admins, Callback callback) {
        // flag goes to the engine, and the group type is fixed at 0.
        GroupMemberOperateParam param = GroupMemberOperateParam.build(groupId, 0, new ArrayList<User>(admins));
        param.setFlag(flag);
        return simpleCall(callback, (h, c) -> h.SetGroupAdmin(param, c));
    }

    /** Hands the group over to another member (flag 3 of the admin operation). */
    public CallbackWrapper<Callback> modifyGroupHost(long groupId, User host, Callback callback) {
        // Flag 3 with the new host as the only user.
        return setGroupAdmin(groupId, 3, Collections.singletonList(host), callback);
    }

    /**
     * Success or error only, through simpleCall.
     */
    public CallbackWrapper<Callback> exitGroup(long groupId, Callback callback) {
        return simpleCall(callback, (h, c) -> h.ExitGroup(groupId, c));
    }

    /**
     * Success or error only, through simpleCall.
     */
    public CallbackWrapper<Callback> destroyGroup(long groupId, Callback callback) {
        return simpleCall(callback, (h, c) -> h.DestroyGroup(groupId, c));
    }

    public CallbackWrapper<Callback> modifyGroupName(Context context, long groupId, int groupType, String name, int flag,
                                                     Callback callback) {
        // Only the group id, group type and name go into ModifyGroupInfoParam.name.
        return simpleCall(callback, (h, c) -> h.ModifyGroupInfo(ModifyGroupInfoParam.name(groupId, groupType, name), c));
    }

    /**
     * ModifyGroupInfoParam.announce carries the group id and announcement.
     */
    public CallbackWrapper<Callback> modifyGroupAnnounce(long groupId, String announce, Callback callback) {
        return simpleCall(callback, (h, c) -> h.ModifyGroupInfo(ModifyGroupInfoParam.announce(groupId, announce), c));
    }

    /**
     * The limit goes into ModifyGroupInfoParam.historyLimit.
     */
    public Completable modifyChatRecordLimit(long groupId, int limit) {
        return completable((h, c) -> h.ModifyGroupInfo(ModifyGroupInfoParam.historyLimit(groupId, limit), c));
    }

    /**
     * Uploads the picture at path and makes it the group avatar; the callback gets the file key.
     */
    public CallbackWrapper<ResultCallback<String>> modifyGroupAvatar(long groupId, int groupType, String path,
                                                                     ResultCallback<String> callback) {
        // Two steps: the upload, then ModifyGroupAvatar with the file id. A missing client, a
        // failed upload and an engine error all reach the wrapper, and upload progress is not
        // reported.
        final CallbackWrapper<ResultCallback<String>> wrapper = new CallbackWrapper<>(callback);
        IUploadClient client = getUploadClient();
        if (client == null) {
            cb(wrapper).onError(new ErrorMsg(50001, "no upload client"));
            return wrapper;
        }
        client.upload(ChatTarget.getGroupMsgTarget(groupType, groupId), new java.io.File(path),
                com.zalmevel.app.util.file.download.FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD,
                new com.zalmevel.app.imlib.callback.UploadCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(String fileId, String docType) {
                        // Runs in the upload callback. The file id reaches the caller only after
                        // the engine has accepted it.
                        call(h -> h.ModifyGroupAvatar(groupId, fileId, new ICallback.Stub() {
                            @Override
                            public void onSuccess() {
                                ok(wrapper, fileId);
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                cb(wrapper).onError(msg);
                            }
                        }), cb(wrapper));
                    }

                    @Override
                    public void onFailed() {
                        cb(wrapper).onError(new ErrorMsg(50001, "upload failed"));
                    }
                }, "");
        return wrapper;
    }

    public CallbackWrapper<Callback> SetGroupOnOff(long groupId, int value, int type, Callback callback) {
        // The engine takes the type before the value, the reverse order of this method's
        // parameters.
        return simpleCall(callback, (h, c) -> h.SetGroupOnOff(groupId, type, value, c));
    }

    /**
     * maxNum goes to the engine as given.
     */
    public CallbackWrapper<Callback> setGroupMaxNum(long groupId, long maxNum, Callback callback) {
        return simpleCall(callback, (h, c) -> h.SetGroupMaxNum(groupId, maxNum, c));
    }

    public Single<UserSelfGroupInfo> getUserSelfGroupInfo(final long groupId) {
        // The answer is handled by WeaverIMClientGroupInfoCallback, which gets this instance, the
        // group id and the emitter.
        return Single.create(emitter -> call(h -> h.GetUserSelfGroupInfo(GetUserSelfGroupInfoParam.build(groupId),
                new WeaverIMClientGroupInfoCallback(this, groupId, emitter)), rx(emitter)));
    }

    public Completable setUserSelfGroupInfo(long groupId, String value, int type) {
        // The answer completes the emitter through WeaverIMClientCompletableCallback.
        return Completable.create(emitter -> call(
                h -> h.SetUserSelfGroupInfo(SetUserSelfGroupInfoParam.build(groupId, value, type),
                        new WeaverIMClientCompletableCallback(this, emitter)),
                e -> emitter.tryOnError(e.toThrowable())));
    }

    public Single<List<com.zalmevel.app.imlib.model.GroupTag>> getGroupTags(final long groupId) {
        // Tags come from the group's topic. A missing topic or tag list gives an empty list.
        return getGroupInfo(groupId).map(info -> info.topic == null || info.topic.getTags() == null
                ? new ArrayList<com.zalmevel.app.imlib.model.GroupTag>() : info.topic.getTags());
    }

    /**
     * The engine's attention result is passed on as it is.
     */
    public Single<GroupUserAttentionResult> getGroupUserAttentions(GroupUserAttentionParam param) {
        return Single.create(emitter -> call(h -> h.GetGroupUserAttention(param, new IGroupUserAttentionCallback.Stub() {
            @Override
            public void onSuccess(GroupUserAttentionResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * The wrapper is not returned.
     */
    public void addUserAttention(OpAttentionParam param, Callback callback) {
        simpleCall(callback, (h, c) -> h.AddUserAttention(param, c));
    }

    /**
     * The wrapper is not returned.
     */
    public void delUserAttention(OpAttentionParam param, Callback callback) {
        simpleCall(callback, (h, c) -> h.DelUserAttention(param, c));
    }

    /** Name of my anonymous identity in the group, or null when I chat under my name. */
    public boolean isAnonymousEnable(long groupId) {
        // True when AppCache holds an identity for the group, which enableAnonymous sets and
        // disableAnonymous clears.
        return AppCache.getCachedGroupAnonymous(groupId) != null;
    }

    public CallbackWrapper<ResultCallback<Anonymous>> enableAnonymous(final long groupId, ResultCallback<Anonymous> callback) {
        final CallbackWrapper<ResultCallback<Anonymous>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetAnonymous(new long[]{groupId}, new IGetAnonymousCallback.Stub() {
            @Override
            public void onSuccess(Anonymous anonymous) {
                // The identity is cached before the callback runs, so isAnonymousEnable is already
                // true there.
                AppCache.cacheGroupAnonymous(groupId, anonymous);
                ok(wrapper, anonymous);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public void disableAnonymous(long groupId) {
        // Local only: nothing is sent to the engine.
        AppCache.cacheGroupAnonymous(groupId, null);
    }

    public CallbackWrapper<ResultCallback<Boolean>> isGroupMember(final long groupId, int groupType,
                                                                  ResultCallback<Boolean> callback) {
        final CallbackWrapper<ResultCallback<Boolean>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.IsGroupMember(groupType, new long[]{groupId}, new IIsGroupMemberCallback.Stub() {
            @Override
            public void onSuccess(List<IsGroupMemberResult> result) {
                // Looks for this group's entry in the answer. ret 1 means member, and a missing
                // entry means false. If several entries carry the id, the last one wins.
                boolean member = false;
                if (result != null) {
                    for (IsGroupMemberResult r : result) {
                        if (r.getGroup_id() == groupId) {
                            member = r.getRet() == 1;
                        }
                    }
                }
                ok(wrapper, member);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<List<IsGroupMemberResult>>> isGroupMember(long[] groupIds,
                                                                                    ResultCallback<List<IsGroupMemberResult>> callback) {
        final CallbackWrapper<ResultCallback<List<IsGroupMemberResult>>> wrapper = new CallbackWrapper<>(callback);
        // The group type is 0, and a null answer becomes an empty list.
        call(h -> h.IsGroupMember(0, groupIds, new IIsGroupMemberCallback.Stub() {
            @Override
            public void onSuccess(List<IsGroupMemberResult> result) {
                ok(wrapper, result == null ? new ArrayList<>() : result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<String>> getGroupToken(int type, long groupId, ResultCallback<String> callback) {
        final CallbackWrapper<ResultCallback<String>> wrapper = new CallbackWrapper<>(callback);
        // The token arrives as the engine's string answer.
        call(h -> h.GetGroupToken(type, groupId, new IGetChannelIdCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<GroupStatusResult>> getGroupStatus(String token,
                                                                             ResultCallback<GroupStatusResult> callback) {
        final CallbackWrapper<ResultCallback<GroupStatusResult>> wrapper = new CallbackWrapper<>(callback);
        // The engine's group status is passed on as it is.
        call(h -> h.GetGroupStatus(token, new IGetGroupStatusCallback.Stub() {
            @Override
            public void onSuccess(GroupStatusResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<ResultCallback<CheckJoinGroupResult>> CheckJoinGroup(long[] groupIds,
                                                                                ResultCallback<CheckJoinGroupResult> callback) {
        final CallbackWrapper<ResultCallback<CheckJoinGroupResult>> wrapper = new CallbackWrapper<>(callback);
        // The engine's check result is passed on as it is.
        call(h -> h.CheckJoinGroup(groupIds, new ICheckJoinGroupCallback.Stub() {
            @Override
            public void onSuccess(CheckJoinGroupResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public CallbackWrapper<Callback> joinGroup(Context context, long groupId, String reason, String token, int type,
                                               Callback callback) {
        // groupId, reason, token and type go to the engine.
        return simpleCall(callback, (h, c) -> h.JoinGroup(groupId, reason, token, type, c));
    }

    public CallbackWrapper<ResultCallback<List<Group>>> searchGlobalGroup(SearchGroupFilter filter,
                                                                         ResultCallback<List<Group>> callback) {
        final CallbackWrapper<ResultCallback<List<Group>>> wrapper = new CallbackWrapper<>(callback);
        // The filter's keyword, exact id, last id and limit go to the engine as given. A null
        // answer becomes an empty list.
        call(h -> h.SearchGlobalGroup(filter.getKeyword(), filter.getExactId(), filter.getLastId(), filter.getNumLimit(),
                new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> result) {
                        ok(wrapper, result == null ? new ArrayList<>() : result);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        cb(wrapper).onError(msg);
                    }
                }), cb(wrapper));
        return wrapper;
    }

    public void getRelGroupList(RelGroupListParam param, ResultCallback<RelGroupListResult> callback) {
        // The wrapper is not returned.
        final CallbackWrapper<ResultCallback<RelGroupListResult>> wrapper = new CallbackWrapper<>(callback);
        call(h -> h.GetRelGroupList(param, new IGetRelGroupListCallback.Stub() {
            @Override
            public void onSuccess(RelGroupListResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
    }

    public CallbackWrapper<ResultCallback<RelGroupInfoResult>> getTopicRelGroupInfo(RelGroupInfoParam param,
                                                                                   ResultCallback<RelGroupInfoResult> callback) {
        final CallbackWrapper<ResultCallback<RelGroupInfoResult>> wrapper = new CallbackWrapper<>(callback);
        // The engine's result is passed on as it is.
        call(h -> h.GetRelGroupInfo(param, new IGetRelGroupInfoCallback.Stub() {
            @Override
            public void onSuccess(RelGroupInfoResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    public void setMsgRelGroup(MsgRelGroupParam param, Callback callback) {
        // Success or error only, and the wrapper is not returned.
        simpleCall(callback, (h, c) -> h.MsgRelGroup(param, c));
    }

    public void setMsgRelGroupId(MsgRelGroupIdParam param, Callback callback) {
        // Success or error only, and the wrapper is not returned.
        simpleCall(callback, (h, c) -> h.MsgRelGroupId(param, c));
    }

    public void updateGroupRelInfo(ModGroupRelInfoParam param, Callback callback) {
        // Success or error only, and the wrapper is not returned.
        simpleCall(callback, (h, c) -> h.UpdateGroupRelInfo(param, c));
    }

    // endregion

    /** Deletes a message that failed to send (kept on this device only). */
    public Completable deleteFailedMsg(ChatTarget target, UIMessage message) {
        // oldId is preferred when it is set, otherwise the message's id is used.
        final String id = !TextUtils.isEmpty(message.oldId) ? message.oldId : message.id;
        if (target.getConversationType() == ConversationType.GROUP) {
            return completable((h, c) -> h.DeleteFailedGroupMsg(target.getGroupId(), id, c));
        }
        // Every type other than group deletes as a single chat, keyed by cid and uid.
        return completable((h, c) -> h.DeleteSavedFailedSingleMsg(new User(target.getCid(), target.getUid()), id, c));
    }

    /** Revokes a sent message; the others see the revoke notice built here. */
    public Completable withdrawMsg(ChatTarget target, UIMessage message) {
        final com.zalmevel.app.imlib.sdk.param.WithdrawMsgParam param = new com.zalmevel.app.imlib.sdk.param.WithdrawMsgParam();
        // Group targets set the group id, and others set the user. The secret token goes only with
        // secret mode.
        if (target.getConversationType() == ConversationType.GROUP) {
            param.setGroup_id(target.getGroupId());
        } else {
            param.setUser(new User(target.getCid(), target.getUid()));
        }
        param.setMsgid(message.id);
        param.setSecret_token(target.isSecretMode() ? target.getSecretToken() : null);
        // The notice body that MessageCreator builds for the revoke is part of the request.
        param.setMsg(MessageCreator.getInstance().createWithdrawMsg(target, message));
        return completable((h, c) -> h.WithdrawMsg(param, c));
    }

    public Single<com.zalmevel.app.imlib.callback.result.SetRepeatMsgResult> setRepeatMsg(
            com.zalmevel.app.imlib.sdk.param.SetRepeatMsgParam param) {
        // The engine's result is passed on as it is.
        return Single.create(emitter -> call(h -> h.SetRepeatMsg(param,
                new com.zalmevel.app.imlib.callback.ISetRepeatMsgResultCallback.Stub() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.callback.result.SetRepeatMsgResult result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    /** Asks to join (or leave the read-only state of) a group; the host approves. */
    public CallbackWrapper<ResultCallback<com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult>> applyGroupStatus(
            long groupId, ResultCallback<com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult> callback) {
        final CallbackWrapper<ResultCallback<com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult>> wrapper =
                new CallbackWrapper<>(callback);
        final com.zalmevel.app.imlib.sdk.param.ApplyGroupStatusParam param = new com.zalmevel.app.imlib.sdk.param.ApplyGroupStatusParam();
        param.setGroup_id(groupId);
        // Only the group id is set on the request.
        call(h -> h.ApplyGroupStatus(param, new com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback.Stub() {
            @Override
            public void onSuccess(com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult result) {
                ok(wrapper, result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /** Reacts to a message with an emoji (again with the same emoji takes it back). */
    public Completable setMsgEmojiReply(ChatTarget target, String msgId, String emoji) {
        final com.zalmevel.app.imlib.sdk.param.SetMsgEmojiReplyParam param = new com.zalmevel.app.imlib.sdk.param.SetMsgEmojiReplyParam();
        param.setSource(new com.zalmevel.app.imlib.model.EmojiReplyMsgSource(target));
        // The message id text is turned into a long by NumberUtils.toLong.
        param.setMsgid(com.zalmevel.app.imlib.utils.NumberUtils.toLong(msgId));
        param.setEmoji(emoji);
        return completable((h, c) -> h.SetMsgEmojiReply(param, c));
    }

    // region system messages

    /** System messages of one group, newest first from startId, with the screen's filters. */
    public CallbackWrapper<PageResultCallback<com.zalmevel.app.imlib.domain.UISysMessage>> getSysMsgList(
            long group, int readStatus, int handlerStatus, long bizType, String keyword, long startTime, long endTime,
            String startId, int pageSize, PageResultCallback<com.zalmevel.app.imlib.domain.UISysMessage> callback) {
        final CallbackWrapper<PageResultCallback<com.zalmevel.app.imlib.domain.UISysMessage>> wrapper = new CallbackWrapper<>(callback);
        final com.zalmevel.app.imlib.sdk.param.GetSysMsgParam param = new com.zalmevel.app.imlib.sdk.param.GetSysMsgParam();
        param.setGroup(group);
        param.setRead_status(readStatus);
        param.setDeal_status(handlerStatus);
        param.setType(bizType);
        param.setKeyword(keyword);
        param.setStart_time(startTime);
        param.setEnd_time(endTime);
        param.setStart_msgid(startId);
        param.setNum(pageSize);
        // Every filter goes to the engine as given. Results are mapped through
        // transformSysMessage, and isEnd is passed on.
        call(h -> h.GetSysMsg(param, new IGetPagedMessageCallback.Stub() {
            @Override
            public void onSuccess(List<Message> result, boolean isEnd) {
                ok(wrapper, messageMapper.transformSysMessage(result == null ? new ArrayList<>() : result), isEnd);
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    private Completable setSysMsgReadStatus(final com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam param) {
        return Completable.create(emitter -> call(h -> h.SetSysMsgReadStatus(param,
                new com.zalmevel.app.imlib.callback.ISetSysMsgReadStatusCallback.Stub() {
                    @Override
                    public void onSuccess(List<com.zalmevel.app.imlib.callback.result.SysGroupReadCount> result) {
                        // The per-group read counts that come back are not read, and any success
                        // completes.
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), e -> emitter.tryOnError(e.toThrowable())));
    }

    /** Marks every message of a system group read. */
    public Completable setSysMsgGroupRead(long group) {
        com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam param = new com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam();
        // Flag 2 with the group marks the whole group.
        param.setFlag(2);
        param.setGroup(group);
        return setSysMsgReadStatus(param);
    }

    /** Marks one system message read. */
    public Completable setSysMsgRead(long group, String msgId) {
        com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam param = new com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam();
        // Flag 4 with one id list marks a single message.
        param.setFlag(4);
        param.setGroup(group);
        com.zalmevel.app.imlib.sdk.param.TypeMsgIds ids = new com.zalmevel.app.imlib.sdk.param.TypeMsgIds();
        // The lists are copied into ArrayLists, so the engine gets mutable lists rather than
        // singletons.
        ids.setMsgids(new ArrayList<>(Collections.singletonList(msgId)));
        param.setDatas(new ArrayList<>(Collections.singletonList(ids)));
        return setSysMsgReadStatus(param);
    }

    /** System-message groups (type 1 names, type 2 all) from the IM server. */
    public Single<SysMsgTypeResult> getSysGroupInfo(final int type) {
        // Passes 0 and an empty id array as the other arguments.
        return Single.create(emitter -> call(h -> h.GetSysGroupInfo(type, 0, new long[0], new IGetSysGroupInfoCallback.Stub() {
            @Override
            public void onSuccess(SysMsgTypeResult result) {
                emitter.onSuccess(result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    public CallbackWrapper<ResultCallback<List<UISysMsgType>>> getSystemGroupTypeList(long groupId,
                                                                                       ResultCallback<List<UISysMsgType>> callback) {
        final CallbackWrapper<ResultCallback<List<UISysMsgType>>> wrapper = new CallbackWrapper<>(callback);
        // Type 3 with this group's id. A null result or type list becomes an empty list before
        // mapping.
        call(h -> h.GetSysGroupInfo(3, 0, new long[]{groupId}, new IGetSysGroupInfoCallback.Stub() {
            @Override
            public void onSuccess(SysMsgTypeResult result) {
                ok(wrapper, new com.zalmevel.app.imlib.db.mapper.SysTypeMapper().transformSysTypeData2UI(
                        result == null || result.getTypes() == null ? new ArrayList<>() : result.getTypes()));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
        return wrapper;
    }

    /** Loads the named system-message types into the resource cache. */
    public void getSystemTypeInfos(List<Integer> types) {
        // The Integer list is unboxed into a long array for the binder call.
        final long[] ids = new long[types.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = types.get(i);
        }
        // Type 4 with the given ids. Nothing is returned, so callers read the result from
        // ResourceCache later. A null answer leaves the cache as it was.
        call(h -> h.GetSysGroupInfo(4, 0, ids, new IGetSysGroupInfoCallback.Stub() {
            @Override
            public void onSuccess(SysMsgTypeResult result) {
                if (result != null && result.getTypes() != null) {
                    ResourceCache.cacheSysType(new com.zalmevel.app.imlib.db.mapper.SysTypeMapper()
                            .transformSysTypeData2UI(result.getTypes()));
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                LogUtils.e(TAG, "getSystemTypeInfos: " + msg);
            }
        }), e -> LogUtils.e(TAG, "getSystemTypeInfos: " + e));
    }

    /**
     * Reads only ResourceCache. It does not ask the engine.
     */
    public UISysGroup loadSysGroupById(long groupId) {
        return ResourceCache.getSysGroup(groupId);
    }

    /** Loads system groups and types after login: the cached copy first, then the IM server's. */
    public void initSystemResource() {
        // I18nManager does the loading. Success and failure are only logged.
        com.zalmevel.app.imlib.i18n.I18nManager.initializeSysGroup(true)
                .subscribe(() -> LogUtils.d(TAG, "system resources ready"),
                        t -> LogUtils.e(TAG, "system resources: " + t.getMessage()));
    }

    // endregion

    // region calls and misc

    public void getAppkeyAndReport(User starter, String channelId, int sessionType, int callType, int status,
                                   int meetingType, List<com.zalmevel.app.imlib.model.MemberDetail> members,
                                   final ResultCallback<com.zalmevel.app.imlib.model.AvCallKey2> callback) {
        final CallbackWrapper<ResultCallback<com.zalmevel.app.imlib.model.AvCallKey2>> wrapper = new CallbackWrapper<>(callback);
        // The first argument is passed as 0. The engine's string answer is parsed by Gson into
        // AvCallKey2.
        call(h -> h.GetAppKey(0, new com.zalmevel.app.imlib.callback.IGetAppKeyCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                ok(wrapper, gson.fromJson(result, com.zalmevel.app.imlib.model.AvCallKey2.class));
            }

            @Override
            public void onError(ErrorMsg msg) {
                cb(wrapper).onError(msg);
            }
        }), cb(wrapper));
    }

    public void upLoadVideoReport(String channelId, int sessionType, int callType, int type,
                                  List<com.zalmevel.app.imlib.model.MemberDetail> members, Callback callback) {
        // Each JSON step that throws is logged, and whatever content holds by then is sent.
        JSONObject content = new JSONObject();
        try {
            content.put("channelId", channelId);
            content.put("sessionType", sessionType);
            content.put("callType", callType);
            content.put("type", type);
            content.put("members", new org.json.JSONArray(gson.toJson(members)));
        } catch (Exception e) {
            LogUtils.e(TAG, "upLoadVideoReport", e);
        }
        // Sent as a transport message to the login user, with type 2 and the report type as
        // subtype.
        simpleCall(callback, (h, c) -> h.TransportTech(TransportTechParam.build(getCurrentUserInfo(),
                content.toString(), 2, type), c));
    }

    /** The backend creates the meeting: its id, room (videoMtId) and the meeting SDK's account and server (sdkInfo). */
    public void addMeetingVideo(int callType, String method, ResultCallback<JSONObject> callback) {
        // Goes straight to the app backend over HTTP, not through the engine.
        String body = "{\"callType\":" + callType + ",\"method\":\"" + method + "\"}";
        com.zalmevel.app.network.EmOkHttp.postJson().url(com.zalmevel.app.util.AppCommonParams.NewAPIConst.addMeetingVideoApi)
                .content(body).build().enqueue(new com.zalmevel.app.network.callback.JSONCallback() {
                    @Override
                    public void onError(com.zalmevel.app.network.utils.NetException e) {
                        // The callback's plain onError and onSuccess are called, not the
                        // MainThread variants used elsewhere in this class.
                        callback.onError(new ErrorMsg(50001, String.valueOf(e.e)));
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    public void getUserProfile(String uid, ResultCallback<JSONObject> callback) {
        // The cid is the login team's. The detail is wrapped by Gson as {data:{user:…}}, and a
        // conversion failure reports code 50001.
        final CallbackWrapper<ResultCallback<UserDetail>> inner = getUserInfo(new User(SharedPreferencesUtil.getLoginCid(), uid),
                new ResultCallback<UserDetail>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    public void onSuccess(UserDetail detail) {
                        try {
                            callback.onSuccess(new JSONObject().put("data",
                                    new JSONObject().put("user", new JSONObject(gson.toJson(detail)))));
                        } catch (Exception e) {
                            callback.onError(new ErrorMsg(50001, e.getMessage()));
                        }
                    }
                });
    }

    public void requestMeetingVideoInviteMember(String entityId, String userIds, String groupIds) {
        // Uses invite type "0".
        requestMeetingVideoInviteMember(entityId, userIds, groupIds, "0");
    }

    /** Tells the invited users and groups of a video meeting (transport message). */
    public void requestMeetingVideoInviteMember(String entityId, String userIds, String groupIds, String inviteType) {
        JSONObject content = new JSONObject();
        try {
            content.put("entityId", entityId);
            content.put("inviteType", inviteType);
        } catch (Exception e) {
            LogUtils.e(TAG, "requestMeetingVideoInviteMember", e);
        }
        // Users are built from the comma list as uids of the login team, and each gets type 3.
        List<User> users = new ArrayList<>();
        if (!TextUtils.isEmpty(userIds)) {
            for (String uid : userIds.split(",")) {
                users.add(new User(SharedPreferencesUtil.getLoginCid(), uid));
            }
        }
        sendTransportMsgToUsers(users, content.toString(), 3, 0);
        // Each group id gets one group transport request with type 3. A group id that is not a
        // number throws NumberFormatException after the users were already sent.
        if (!TextUtils.isEmpty(groupIds)) {
            for (String groupId : groupIds.split(",")) {
                GroupTransportTechParam param = new GroupTransportTechParam();
                param.group_id = Long.parseLong(groupId);
                param.content = content.toString();
                param.type = 3;
                call(h -> h.GroupTransportTech(param, null),
                        e -> LogUtils.e(TAG, "requestMeetingVideoInviteMember: " + e));
            }
        }
    }

    public void requestMeetingVideoInviteUpdateApi(String entityId, String status) {
        // Sent to the login user only, with type 4.
        JSONObject content = new JSONObject();
        try {
            content.put("entityId", entityId);
            content.put("status", status);
        } catch (Exception e) {
            LogUtils.e(TAG, "requestMeetingVideoInviteUpdateApi", e);
        }
        sendTransportMsgToUsers(Collections.singletonList(getCurrentUserInfo()), content.toString(), 4, 0);
    }

    /** The URL of an IM server web page ({linkType, param}), answered on the main thread. */
    public Single<String> getLink(JSONObject param) {
        // Reads the url field of the answer JSON, empty when it is missing. observeOn moves the
        // result to the main thread.
        return jsonAnswer((h, c) -> h.GetLink(param.toString(), c))
                .map(json -> new JSONObject(json).optString("url")).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** The assistant's answers to a message, from the IM server, on the main thread (a message row asks while it is bound). */
    public Single<com.zalmevel.app.imlib.domain.FaqData> getXiaoeFaq(String msgId, long time, String content, UserInfo sender,
                                                                    String adjacentMessages, ChatTarget target, int from) {
        JSONObject q = new JSONObject();
        try {
            // A null sender leaves out the key, since JSONObject.put with null removes it. A null
            // target sends "".
            q.put("msgId", msgId).put("time", time).put("content", content).put("adjacent", adjacentMessages)
                    .put("target", target == null ? "" : target.getId()).put("from", from)
                    .put("sender", sender == null ? null : new JSONObject().put("cid", sender.getCid()).put("uid", sender.getUid()));
        } catch (org.json.JSONException e) {
            // A JSONException fails the Single at once, without touching the engine.
            return Single.error(e);
        }
        return jsonAnswer((h, c) -> h.GetXiaoeFaq(q.toString(), c))
                .map(json -> com.zalmevel.app.util.cache.GsonUtil.getObject(json, com.zalmevel.app.imlib.domain.FaqData.class))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * A request answered with one JSON string through IGetChannelIdCallback.
     */
    private interface JsonReq {
        boolean run(IHandler h, IGetChannelIdCallback callback) throws RemoteException;
    }

    /**
     * Wraps a JsonReq as a Single of the raw JSON string.
     */
    private static Single<String> jsonAnswer(JsonReq req) {
        return Single.create(emitter -> call(h -> req.run(h, new IGetChannelIdCallback.Stub() {
            @Override
            public void onSuccess(String json) {
                emitter.onSuccess(json);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
    }

    /**
     * Members of the group who have signed the solitaire (lines of its newest message in the group's
     * history) and those who have not.
     */
    public Single<com.zalmevel.app.imlib.model.GroupSolitaireMembersData> getGroupSolitaireMembers(String noteId,
                                                                                                   String targetId) {
        // targetId must be a group id number. A parse failure throws before any Single exists.
        final long groupId = Long.parseLong(targetId);
        // Reads the newest 100 group messages, with empty bounds and all kinds. A note older than
        // that counts nobody as signed.
        final GetMsgParam param = msgParam(ChatTarget.getGroupMsgTarget(groupId), "", "", 0, 100);
        Single<List<String>> signed = Single.create(emitter -> call(h -> h.GetGroupMsg(param, new IGetPagedMessageCallback.Stub() {
            @Override
            public void onSuccess(List<Message> result, boolean isEnd) {
                List<String> users = new ArrayList<>();
                for (UIMessage m : messageMapper.transformMessage(result == null ? new ArrayList<>() : result)) {
                    // Only the first matching message in the mapped order is used, and then the
                    // loop stops.
                    if (m.msgGroupSolitaireData != null && TextUtils.equals(noteId, m.msgGroupSolitaireData.getNoteId())) {
                        if (m.msgGroupSolitaireData.getDetail() != null) {
                            for (com.zalmevel.app.imlib.model.GroupSolitaireItem item : m.msgGroupSolitaireData.getDetail()) {
                                if (item.getUser() != null) {
                                    // Signed users are keyed cid_uid.
                                    users.add(item.getUser().getCid() + "_" + item.getUser().getUid());
                                }
                            }
                        }
                        break;
                    }
                }
                emitter.onSuccess(users);
            }

            @Override
            public void onError(ErrorMsg msg) {
                emitter.tryOnError(msg.toThrowable());
            }
        }), rx(emitter)));
        // zip waits for both the members and the signers. Either failing fails the whole result.
        // Example: members A, B and C with B signed give part [B] and noPart [A, C].
        return Single.zip(memberData(groupId, 0, 0), signed, (members, users) -> {
            List<User> part = new ArrayList<>();
            List<User> noPart = new ArrayList<>();
            for (GroupMemberData member : members) {
                User user = new User(member.getCid(), member.getUid());
                (users.contains(member.getCid() + "_" + member.getUid()) ? part : noPart).add(user);
            }
            return new com.zalmevel.app.imlib.model.GroupSolitaireMembersData(part, noPart);
        });
    }

    /**
     * Attendance state (leave, out, trip) of colleagues of the login team by uid, from the IM
     * server's check-in states.
     */
    public Single<java.util.Map<String, com.zalmevel.app.imlib.model.WorkCondition>> obtainWorkCondition(List<String> uids) {
        // Each uid is taken as a colleague of the login team (the login cid).
        final List<User> users = new ArrayList<>();
        for (String uid : uids) {
            users.add(new User(SharedPreferencesUtil.getLoginCid(), uid));
        }
        return Single.create(emitter -> call(h -> h.GetCheckInState(users,
                new com.zalmevel.app.imlib.callback.IGetAttendStateCallback.Stub() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.callback.result.GetAttendStateResult result) {
                        java.util.Map<String, com.zalmevel.app.imlib.model.WorkCondition> map = new java.util.HashMap<>();
                        if (result != null && result.datas != null) {
                            for (com.zalmevel.app.imlib.callback.result.GetAttendStateResult.Data d : result.datas) {
                                // Entries without a user or without states are skipped. The states
                                // are joined by commas, so types "a" and "b" become "a,b".
                                if (d.user == null || d.types == null || d.types.isEmpty()) {
                                    continue;
                                }
                                com.zalmevel.app.imlib.model.WorkCondition condition = new com.zalmevel.app.imlib.model.WorkCondition();
                                condition.setEmpId(d.user.getUid());
                                condition.setContents(android.text.TextUtils.join(",", d.types));
                                // A later entry for the same uid replaces an earlier one.
                                map.put(d.user.getUid(), condition);
                            }
                        }
                        emitter.onSuccess(map);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        emitter.tryOnError(msg.toThrowable());
                    }
                }), rx(emitter)));
    }

    // endregion
}
