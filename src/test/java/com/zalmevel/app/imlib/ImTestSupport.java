package com.zalmevel.app.imlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.AppRun;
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


import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the IM library the way the app does (service binding, engine init, login) against the stand-in. */
final class ImTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    final WeaverIMClient client = WeaverIMClient.getInstance();
    private static boolean logReady;

    /** The system's part: binding the manifest's WeaverService hands over its binder. */
    void bindEngine() {
        // what the app's IMContext sets up before the library runs: its log
        if (!logReady) {
            WLog.init(true, app.getCacheDir().getPath());
            logReady = true;
        }
        ShadowIMEngine.reset();
        com.zalmevel.app.imkit.ImkitTestSupport.addTeamOne();
        WeaverIMClient.registerFileUrlGenerator(null); // the library on its own: the app registers none
        AppRun.bindable(app, WeaverService.class);
        WeaverIMClient.init(app);
        idle();
    }

    void startEngine() {
        // the app's backend login has set up the HTTP client's cookies before the IM engine starts
        EmOkHttp.setCookieJar(app, "test-session");
        AtomicReference<Object> result = new AtomicReference<>();
        client.init("5.0.0", "device-1", app.getCacheDir().getPath(), 1, new Callback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        await(() -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError("engine init failed: " + result.get());
        }
    }

    /** Logs in; returns the user, or the ErrorMsg of a refused login. */
    Object login(String cid, String uid) {
        return login(cid, uid, new TokenRequest());
    }

    /** Logs in with the given token request; returns the user, or the ErrorMsg of a failed login. */
    Object login(String cid, String uid, TokenRequest token) {
        client.setLoginParams(cid, uid, token, ImServerType.test);
        AtomicReference<Object> result = new AtomicReference<>();
        client.loginIm(new LoginCallback() {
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
        return result.get();
    }

    void loggedIn(String cid, String uid) {
        bindEngine();
        startEngine();
        Object r = login(cid, uid);
        if (!(r instanceof User)) {
            throw new AssertionError("login failed: " + r);
        }
    }

    void tearDown() {
        // the IM executor's queued work ends before the database closes under it
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                client.getExecutorService().submit(() -> { }).get(2, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }
        IMDatabase.invalidate();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (results of worker threads arrive there). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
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

    /** The result a callback or Rx front delivers (on the main looper). */
    static <T> T result(AtomicReference<T> ref) {
        await(() -> ref.get() != null);
        return ref.get();
    }

    static <T> T blocking(io.reactivex.Single<T> single) {
        return single.timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
    }

    static <T> com.zalmevel.app.imlib.callback.ResultCallback<T> into(AtomicReference<T> ref) {
        return new com.zalmevel.app.imlib.callback.ResultCallback<T>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(T t) {
                ref.set(t);
            }
        };
    }

    /** "ok", or the ErrorMsg of a plain Callback request. */
    static Object simple(java.util.function.Consumer<Callback> call) {
        AtomicReference<Object> done = new AtomicReference<>();
        call.accept(new Callback() {
            @Override
            public void onSuccess() {
                done.set("ok");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                done.set(errorMsg);
            }
        });
        return result(done);
    }

    com.zalmevel.app.imlib.domain.UIMessage send(com.zalmevel.app.imlib.domain.ChatTarget target, String text) {
        AtomicReference<com.zalmevel.app.imlib.domain.UIMessage> sent = new AtomicReference<>();
        client.sendMessage(target, com.zalmevel.app.imlib.domain.MsgObject.getTextObject(text),
                new com.zalmevel.app.imlib.callback.SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        throw new AssertionError(errorMsg.toString());
                    }

                    @Override
                    public void onMessageAction(com.zalmevel.app.imlib.domain.UIMessage message) {
                        if (message.status.isSuccess()) {
                            sent.set(message);
                        }
                    }
                });
        return result(sent);
    }

    com.zalmevel.app.imlib.domain.GroupInfo createGroup(String name, com.zalmevel.app.imlib.model.CreateGroupExt ext,
                                                        User... members) {
        AtomicReference<com.zalmevel.app.imlib.domain.GroupInfo> created = new AtomicReference<>();
        client.createGroup(app, name, 0, java.util.Arrays.asList(members), ext != null, ext, into(created));
        return result(created);
    }
}
