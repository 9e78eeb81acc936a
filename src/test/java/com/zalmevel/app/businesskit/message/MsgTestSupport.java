package com.zalmevel.app.businesskit.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalmevel.AppRun;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.db.IMDatabase;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.ShadowIMEngine;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as the message screens find it: alice logged in at the backend stand-in, the IM set up
 * as the app does after the privacy consent (IMContext) and logged in as the JS login does
 * (JsLoginHelper.initImClient) against the IM stand-in, which knows the backend's team (cid 100).
 */
public abstract class MsgTestSupport extends BackendTestSupport {
    protected LoginResult me;
    protected final ImServerStandIn im = ImServerStandIn.get();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private List<NoticeHandler> handlersBefore;

    @Before
    public void startIm() throws Exception {
        me = login("alice", "alice-pass");
        ShadowIMEngine.reset();
        ConversationListFragment.cacheConversationItems = null; // a new process has no cached list
        // the system's part: binding the manifest's WeaverService hands over its binder
        AppRun.bindable(app, WeaverService.class);
        handlersBefore = new ArrayList<>(WeaverIMClient.getNoticeHandlerList());
        ((BaseApplication) app).initThird();
        JsLoginHelper.initImClient(me.cid, me.uid);
        awaitTrue(im::isLoggedIn);
        // the main screen loads its nav menu, which says whether the message feature is on
        await(HomePageManager.getInstance().getHomePageMenuConfig(false));
        awaitTrue(() -> AppCacheUtils.get("KEY_NAV_HASE_MESSAGE_KEY", false));
        settle();
    }

    @After
    public void stopIm() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        settle();
        IMDatabase.invalidate();
        // what the app set up lives in statics the next test class would see: back to the library's defaults
        WeaverIMClient.getNoticeHandlerList().retainAll(handlersBefore);
        WeaverIMClient.registerFileUrlGenerator(null);
        WeaverIMClient.registerIUploadClient(null);
        WeaverIMClient.registerTranslateProvider(null);
        WeaverIMClient.registerWorkStateProvider(null);
        MessageNotificationHandler.setMessageInterceptor(null);
        MessageNotificationHandler.setMessageNotificationListener(null);
        ConversationListFragment.cacheConversationItems = null;
        com.zalmevel.app.util.Constants.isQuickConversation = false; // a closed chat sets it
        try {
            java.lang.reflect.Field f = WeaverIMClient.class.getDeclaredField("sUserInfoProviderRegistered");
            f.setAccessible(true);
            f.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the system does with an intent the app started: the Activity the manifest names for it. */
    protected <T extends Activity> T open(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new AssertionError("no Activity for " + intent);
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(c.getClassName());
            ActivityController<T> ctl = Robolectric.buildActivity(cls, intent).setup();
            opened.add(ctl);
            settle();
            return ctl.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next Activity the app started, from the application or the given Activity. */
    protected Intent nextStarted(Activity from) {
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    public static String textBody(String text) {
        return new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject(text)));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the IM executor's queued work end, running what it posts back to the main thread. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                WeaverIMClient.getInstance().getExecutorService().submit(() -> { }).get(2, TimeUnit.SECONDS);
                Thread.sleep(5);
            } catch (Exception ignored) {
            }
        }
        idle();
    }

    public static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000; // a loaded machine (tests run four at a time on two cores) can take seconds
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The JS login's data step (language packs, theme, welcome) that the start runs after the login page. */
    protected static void loginData() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        JsLoginHelper.requestDatas(new com.zalmevel.app.util.callback.CommonCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean ok) {
                done.set(true);
            }

            @Override
            public void onFail(Throwable error) {
                done.set(true);
            }
        });
        awaitTrue(done::get);
    }
}
