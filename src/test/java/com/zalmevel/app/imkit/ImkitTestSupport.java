package com.zalmevel.app.imkit;

import com.zalmevel.AppRun;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.db.IMDatabase;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ShadowIMEngine;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.EmOkHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the IM kit as the app does (IM service bound, engine started, user logged in) against
 * the IM engine stand-in.
 */
public final class ImkitTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    private static boolean logReady;

    public void loggedIn(String cid, String uid) {
        if (!logReady) {
            WLog.init(true, app.getCacheDir().getPath());
            logReady = true;
        }
        ShadowIMEngine.reset();
        addTeamOne();
        ConversationListFragment.cacheConversationItems = null; // a new process has no cached list
        AppRun.bindable(app, WeaverService.class);
        WeaverIM.init(app);
        WeaverContext.init(app);
        LQREmotionKit.init(app);
        idle();
        EmOkHttp.setCookieJar(app, "test-session");
        AtomicReference<Object> started = new AtomicReference<>();
        WeaverIMClient.getInstance().init("5.0.0", "device-1", app.getCacheDir().getPath(), 1, new Callback() {
            @Override
            public void onSuccess() {
                started.set("ok");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                started.set(errorMsg);
            }
        });
        await(() -> started.get() != null);
        WeaverIMClient.getInstance().setLoginParams(cid, uid, new TokenRequest(), ImServerType.test);
        AtomicReference<Object> result = new AtomicReference<>();
        WeaverIMClient.getInstance().loginIm(new LoginCallback() {
            @Override
            public void onLoginWarning(OtherDeviceLoginInfo info) {
                result.set(info);
            }

            @Override
            public void onSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        if (!(result.get() instanceof User)) {
            throw new AssertionError("login failed: " + result.get());
        }
    }

    /** The team these tests log in to (cid 1), beside the backend's: four colleagues with their mobile and email. */
    public static void addTeamOne() {
        com.zalmevel.app.imlib.sdk.ImServerStandIn im = com.zalmevel.app.imlib.sdk.ImServerStandIn.get();
        im.addCorp("1", "总部");
        String[][] people = {{"1001", "张三"}, {"1002", "李四"}, {"1003", "王五"}, {"1004", "赵六"}};
        for (String[] p : people) {
            im.addContact("1", p[0], p[1], "1380000" + p[0], p[0] + "@hq.example");
        }
    }

    /** A group made by the logged-in user with the given colleagues, as the app creates one. */
    public com.zalmevel.app.imlib.domain.GroupInfo createGroup(String name, String... uids) {
        java.util.List<User> members = new java.util.ArrayList<>();
        for (String uid : uids) {
            members.add(new User("1", uid));
        }
        AtomicReference<Object> created = new AtomicReference<>();
        WeaverIMClient.getInstance().createGroup(app, name, 0, members,
                new com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.imlib.domain.GroupInfo>() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.domain.GroupInfo info) {
                        created.set(info);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        created.set(errorMsg);
                    }
                });
        await(() -> created.get() != null);
        return (com.zalmevel.app.imlib.domain.GroupInfo) created.get();
    }

    /** Sends a text as the logged-in user; the server's message id once it is stored. */
    String send(com.zalmevel.app.imlib.domain.ChatTarget target, String text) {
        AtomicReference<Object> sent = new AtomicReference<>();
        WeaverIMClient.getInstance().sendMessage(target, com.zalmevel.app.imlib.domain.MsgObject.getTextObject(text),
                new com.zalmevel.app.imlib.callback.SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        sent.set(errorMsg);
                    }

                    @Override
                    public void onMessageAction(com.zalmevel.app.imlib.domain.UIMessage message) {
                        if (message.status.isSuccess()) {
                            sent.set(message.id);
                        }
                    }
                });
        await(() -> sent.get() != null);
        return (String) sent.get();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts an Activity up to resumed; tearDown destroys it. */
    public <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        settle(); // the IM executor's queued work ends before the database closes under it
        IMDatabase.invalidate();
    }

    /** Lets the work queued on the IM executor finish, running what it posts back. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            idle();
            try {
                WeaverIMClient.getInstance().getExecutorService().submit(() -> { }).get(2, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }
        idle();
    }

    /** The value of a request that answers on the main thread, running the main looper meanwhile. */
    static <T> T result(io.reactivex.Single<T> single) {
        AtomicReference<Object> got = new AtomicReference<>();
        single.subscribe(got::set, got::set);
        await(() -> got.get() != null);
        if (got.get() instanceof Throwable) {
            throw new AssertionError((Throwable) got.get());
        }
        @SuppressWarnings("unchecked") T value = (T) got.get();
        return value;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000; // a loaded machine (tests run four at a time) can take seconds
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the screen where the view is drawn, as a finger would: the touch reaches whatever covers that spot. */
    public static void tap(android.view.View view) {
        idle();
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        android.view.View root = view.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("nothing to tap: " + view + " has no size, in " + view.getParent());
        }
        tapAt(root, x, y);
    }

    /** A finger's tap at this point of the window the root view draws. */
    public static void tapAt(android.view.View root, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

}
