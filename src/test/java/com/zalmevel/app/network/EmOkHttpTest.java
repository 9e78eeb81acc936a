/*
 * Runs EmOkHttp requests end to end against BackendStandIn: synchronous, callback and Rx forms,
 * the session on each request, forced logout on 401, typed and file callbacks, connection failure,
 * throttling of the auto sign-in call, and a refused account. Each test inherits a fresh backend
 * and an empty token from BackendTestSupport and logs in first when it needs a session. Callback
 * results are captured in AtomicReference holders and latches. The inherited await helpers drive
 * the main looper until the callback has run.
 */
package com.zalmevel.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests through EmOkHttp against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmOkHttpTest extends BackendTestSupport {

    /** GET (sync), JSON POST (async callback) and Rx forms reach the backend. */
    @Test
    public void getPostJsonAndRx() throws Exception {
        // The calls below need a session, so login comes first; for this user the backend's nav
        // menu holds four entries.
        login("alice", "alice-pass");

        JSONObject nav = EmOkHttp.get().url(NewAPIConst.navMenuListApi).addParams("ver", "").build().executeReturnJson();
        assertEquals(200, nav.getInt("code"));
        assertEquals(4, nav.getJSONObject("data").getJSONArray("navList").length());

        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // postJson sends the content string as the raw JSON body; the callback is delivered on the
        // main looper, which await(latch) idles.
        EmOkHttp.postJson().url(NewAPIConst.getEmployeeByIdApi)
                .content("{\"userIdList\":[\"1002\"]}")
                .build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        got.set(response);
                        latch.countDown();
                    }

                    @Override
                    public void onError(NetException e) {
                        // Counting down on error turns a failure into a null response below
                        // instead of a 10 s timeout.
                        latch.countDown();
                    }
                });
        await(latch);
        assertEquals("Bob Li", got.get().getJSONObject("data").getJSONArray("userList").getJSONObject(0).getString("name"));

        // toSingle maps the body into BaseResponse; success means code 200 together with a true
        // status.
        BaseResponse result = await(EmOkHttp.get().url(NewAPIConst.setThemeApi).addParams("themeId", "th-green").build()
                .toSingle(BaseResponse.class));
        assertEquals(200, result.getCode());
        assertTrue(result.isStatus());
    }

    /** The session goes with every request as header, form parameter and cookie; cleared at logout. */
    @Test
    public void sessionOnEveryRequest() throws Exception {
        // The loginkey from the login reply is the session value expected on the next request.
        String session = login("bob", "bob-pass").loginkey;

        EmOkHttp.get().url(NewAPIConst.themeConfigApi).build().execute();
        // lastHeaders holds the headers of the most recent request, here the themeConfig call just
        // made, keyed by lowercase name.
        assertEquals(session, backend.lastHeaders.get("eteamsid"));
        assertTrue(backend.lastHeaders.get("cookie").contains("ETEAMSID=" + session));
        // and the web pages get it as a WebView cookie on the backend host
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(NewAPIConst.HOST).contains("ETEAMSID=" + session));

        // Repeats the teardown steps and saves an empty token, as a logout does;
        // buildCall(null).execute() returns the raw okhttp Response, so the HTTP status can be
        // read directly.
        EmOkHttp.removeAllCookie();
        EmOkHttp.clearOkhttpToken();
        EmOkHttp.clearInstance();
        EmOkHttp.saveOkhttpToken("", app);
        assertEquals(401, EmOkHttp.get().url(NewAPIConst.themeConfigApi).build().buildCall(null).execute().code());
    }

    /** A 401 from the backend sends "loginOutFromRequest" and gives the caller no result. */
    @Test
    public void unauthorizedForcesLogout() throws Exception {
        // Registered before the activity is built so the manager sees it created; a live activity
        // exists when the 401 arrives.
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertNotNull(activity);
        CountDownLatch loggedOut = new CountDownLatch(1);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut.countDown();
            }
        }, new IntentFilter("loginOutFromRequest"), Context.RECEIVER_NOT_EXPORTED);
        // Stays null unless a callback runs. No login took place, so the request goes out with the
        // empty token and the backend answers 401.
        AtomicReference<String> delivered = new AtomicReference<>();
        EmOkHttp.get().url(NewAPIConst.navMenuListApi).build().enqueue(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                delivered.set("response");
            }

            @Override
            public void onError(NetException e) {
                delivered.set("error");
            }
        });
        // The test waits on the broadcast rather than the callback because the callback must never
        // run; the final idle inside await would have let a late callback set the value.
        await(loggedOut);
        assertNull(delivered.get());
    }

    /**
     * Gson-style target holding only code and data.ver, the one field the test reads.
     */
    public static class Menu {
        public int code;
        public MenuData data;
    }

    public static class MenuData {
        public String ver;
    }

    /** Bean and file callbacks; a failed connection comes back as NetException. */
    @Test
    public void callbacksAndNetException() throws Exception {
        login("alice", "alice-pass");
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Menu> menu = new AtomicReference<>();
        // BeanCallback maps the response body into the class given as its type argument, here
        // Menu.
        EmOkHttp.get().url(NewAPIConst.navMenuListApi).build().enqueue(new BeanCallback<Menu>() {
            @Override
            public void onResponse(Menu response, int id) {
                menu.set(response);
                latch.countDown();
            }

            @Override
            public void onError(NetException e) {
                latch.countDown();
            }
        });
        await(latch);
        assertEquals("1", menu.get().data.ver);

        // files maps a file id to the bytes the backend serves at downloadAPI plus that id.
        backend.files.put("f9", "hello file".getBytes());
        File dir = new File(app.getCacheDir(), "dl");
        CountDownLatch fileLatch = new CountDownLatch(1);
        AtomicReference<File> file = new AtomicReference<>();
        // The body is written into dir under the name a.txt, and onResponse receives the saved
        // File.
        EmOkHttp.get().url(NewAPIConst.downloadAPI + "f9").build().enqueue(new FileCallBack(true, dir.getPath(), "a.txt") {
            @Override
            public void onResponse(File response, int id) {
                file.set(response);
                fileLatch.countDown();
            }

            @Override
            public void onError(NetException e) {
                fileLatch.countDown();
            }
        });
        await(fileLatch);
        assertEquals("hello file", new String(Files.readAllBytes(file.get().toPath())));

        // With the backend stopped, the connection fails, so onError must receive a NetException.
        backend.stop();
        CountDownLatch errLatch = new CountDownLatch(1);
        AtomicReference<NetException> error = new AtomicReference<>();
        EmOkHttp.get().url(NewAPIConst.navMenuListApi).build().enqueue(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                errLatch.countDown();
            }

            @Override
            public void onError(NetException e) {
                error.set(e);
                errLatch.countDown();
            }
        });
        await(errLatch);
        assertNotNull(error.get());
    }

    /** A file the server names in the extended form (filename*=utf-8'') is saved under that name. */
    @Test
    public void extendedHeaderFileName() throws Exception {
        // The response is built by hand so saveFile can be called directly without any network;
        // only its Content-Disposition header matters.
        okhttp3.Response response = new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url(NewAPIConst.HOST + NewAPIConst.downloadAPI + "f9").build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .header("Content-Disposition", "attachment;filename*=utf-8''%E5%91%A8%E6%8A%A5.txt")
                .body(okhttp3.ResponseBody.create(null, "hello file"))
                .build();
        // The name in the extended filename* form is percent-encoded UTF-8, and saveFile uses its
        // decoded value rather than the fallback a.txt.
        File saved = new FileCallBack(new File(app.getCacheDir(), "dl").getPath(), "a.txt") {
            @Override
            public void onResponse(File response, int id) {
            }

            @Override
            public void onError(NetException e) {
            }
        }.saveFile(response, 0);
        assertEquals("周报.txt", saved.getName());
    }

    /** The auto sign-in call goes out at most once in 120 s. */
    @Test
    public void autoSignThrottled() throws Exception {
        // mLastTime is the shared time of the last auto sign-in; setting it to zero lets the first
        // call through whatever earlier tests left behind.
        com.zalmevel.app.util.Constants.mLastTime = 0;
        CountDownLatch first = new CountDownLatch(1);
        AtomicReference<Integer> calls = new AtomicReference<>(0);
        // One callback instance counts both outcomes, so any delivery for the second call would
        // raise calls to 2.
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                calls.set(calls.get() + 1);
                first.countDown();
            }

            @Override
            public void onError(NetException e) {
                calls.set(calls.get() + 1);
                first.countDown();
            }
        };
        EmOkHttp.get().url(NewAPIConst.HOST + "/papi/mobile/autoSign").build().enqueue(callback);
        await(first);
        // Sent straight after the first, inside the 120 s window, so it is expected to be dropped.
        EmOkHttp.get().url(NewAPIConst.HOST + "/papi/mobile/autoSign").build().enqueue(callback);
        // The sleep and the idle give a second request time to complete and deliver, had it gone
        // out, before the counts are checked.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), calls.get());
        // requests records request paths; a single path ending in autoSign shows the second call
        // never reached the backend.
        assertEquals(1, backend.requests.stream().filter(p -> p.endsWith("autoSign")).count());
    }

    /** Code 40001 (account refused) shows the server's message and the request fails. */
    @Test
    public void refusedAccountShowsMessage() throws Exception {
        // The backend answers requests made with dave's session with code 40001.
        login("dave", "dave-pass");
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<NetException> error = new AtomicReference<>();
        EmOkHttp.get().url(NewAPIConst.themeConfigApi).build().enqueue(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                latch.countDown();
            }

            @Override
            public void onError(NetException e) {
                error.set(e);
                latch.countDown();
            }
        });
        await(latch);
        assertNotNull(error.get());
        // ShadowToast returns the text of the last toast shown, which must be the server's
        // message.
        assertEquals("Your account is frozen", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
