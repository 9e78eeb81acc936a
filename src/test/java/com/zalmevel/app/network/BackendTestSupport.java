/*
 * Gives Robolectric tests of the network layer a running BackendStandIn and a logged-in session.
 * Before each test it initializes the app's utility and cache singletons, starts the backend,
 * makes its address the API host, then resets the shared EmOkHttp client with an empty token.
 * After each test it clears the cookies, the token and the client and stops the backend, so no
 * session carries into the next test. Subclasses call login to post credentials and install the
 * returned session. The await helpers spin the main looper until a latch, Single or Flowable
 * finishes, or fail on a deadline.
 */
package com.zalmevel.app.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.host.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

/**
 * Starts the backend stand-in, points the app's server setting at it, and logs in the way the
 * app's login command does (LoginClient.saveLoginResult + EmOkHttp.initOkhttpToken).
 */
public abstract class BackendTestSupport {
    /**
     * Created and started anew in startBackend and stopped in stopBackend; subclasses read the
     * requests and headers it recorded, seed its files, or stop it early.
     */
    protected BackendStandIn backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Robolectric supplies a new application for each test, so every singleton below is
        // initialized again against it before any request.
        app = RuntimeEnvironment.getApplication();
        // The utility, cache and business singletons are set up before BusinessContext.setup and
        // before the first request that relies on them.
        com.blankj.utilcode.util.Utils.init(app);
        UtilContext.init(app);
        AppCacheUtils.initCache(app);
        com.zalmevel.app.util.Constants.isQuickConversation = false; // as a new process starts: no chat closed yet
        BusinessContext.setup(app);
        // the login web page has set up the WebView cookie sync by the time a login ends
        android.webkit.CookieSyncManager.createInstance(app);
        backend = new BackendStandIn();
        // Whatever start() returns becomes the host, so relative paths such as
        // /papi/passport/login are sent to this backend.
        NewAPIConst.setHost(backend.start());
        // Dropping the cached client and saving an empty token make each test begin
        // unauthenticated; requests carry no session until login runs.
        EmOkHttp.clearInstance();
        EmOkHttp.saveOkhttpToken("", app);
    }

    @After
    public void stopBackend() {
        // Teardown clears the session in three layers (WebView cookies, stored token, cached
        // client) and then stops the backend.
        EmOkHttp.removeAllCookie();
        EmOkHttp.clearOkhttpToken();
        EmOkHttp.clearInstance();
        backend.stop();
    }

    /** Logs in through the backend and installs the session as the login command does. */
    protected LoginResult login(String user, String password) throws Exception {
        // Sends the credentials as form parameters and blocks for the parsed JSON reply; success
        // is read from the body's code field, not only from the HTTP status.
        JSONObject reply = EmOkHttp.post().url("/papi/passport/login")
                .addParams("username", user)
                .addParams("password", password)
                .build().executeReturnJson();
        if (reply.optInt("code") != 200) {
            throw new AssertionError("login refused: " + reply);
        }
        // Only the data object is mapped to LoginResult; the password is then copied in from the
        // argument before the result is saved.
        LoginResult result = GsonUtil.getObject(reply.getJSONObject("data").toString(), LoginResult.class);
        result.password = password;
        // Saving the result first and then installing loginkey as the OkHttp token lets every
        // later request carry the session.
        com.zalmevel.app.businesslib.module.login.client.LoginClient.getInstance().saveLoginResult(result);
        EmOkHttp.initOkhttpToken(result.loginkey);
        return result;
    }

    /** Runs the main looper (where callbacks are delivered) until the latch opens. */
    protected static void await(CountDownLatch latch) throws InterruptedException {
        // Polls in 10 ms slices instead of one blocking wait because callbacks are posted to the
        // main looper, which runs here only when idle() is called. A plain await would never see
        // the countdown. The helper gives up after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
        // A last idle runs anything posted after the latch opened, so assertions see the settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same polling loop for a Single; it returns the Single's one value and fails the test if an
     * error was signalled instead.
     */
    protected static <T> T await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        long end = System.currentTimeMillis() + 10_000;
        while (!observer.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * Counterpart for a Single expected to fail; it returns the first error it received.
     */
    protected static Throwable awaitError(Single<?> single) throws InterruptedException {
        TestObserver<?> observer = single.test();
        long end = System.currentTimeMillis() + 10_000;
        while (!observer.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
        return observer.errors().get(0);
    }

    /**
     * Allows 20 s because the Flowable must complete rather than emit one item; returns the
     * subscriber so callers can inspect every value.
     */
    protected static <T> TestSubscriber<T> await(Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        long end = System.currentTimeMillis() + 20_000;
        while (!subscriber.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
        subscriber.assertNoErrors();
        return subscriber;
    }
}
