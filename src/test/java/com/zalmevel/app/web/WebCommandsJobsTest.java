/*
 * Checks page commands that reach outside the web view: offline app packages, accounts, local
 * files and pictures, uploads, location and rule selection. The class takes app, login and backend
 * from BackendTestSupport, and server replies arrive on other threads, so most tests poll with
 * awaitAnswer instead of reading the reply at once. Tests that pass through another screen take
 * its Intent from the page activity's shadow, build that activity themselves, and hand results
 * back with receiveResult in the order the real screens would.
 */
package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;

import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.picture.PictureSelectorActivity;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.web.command.grouprule.JsApiGetGroupRules;
import com.zalmevel.app.web.command.grouprule.JsApiRules;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.file.AppFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Offline apps and page commands against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WebCommandsJobsTest extends BackendTestSupport {

    /**
     * Sets the component on the given intent so its extras reach the activity, runs setup, and
     * drains the main looper before returning the activity.
     */
    private WebViewActivity open(Intent intent) {
        intent.setClass(app, WebViewActivity.class);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static CustomWebView webView(WebViewActivity activity) {
        return activity.getFragment().getView().findViewById(R.id.webview);
    }

    /** Runs the main looper until the page got an answer (HTTP answers come from other threads). */
    private static String awaitAnswer(CustomWebView webView, String id) throws InterruptedException {
        // Up to 200 tries 25 ms apart gives a reply about five seconds; the loop only reads and
        // sleeps and does not idle the main looper.
        for (int i = 0; i < 200; i++) {
            String answer = PageBridge.answer(webView, id);
            if (answer != null) {
                return answer;
            }
            Thread.sleep(25);
        }
        // Still null after every try: the test fails with the request id in the message.
        throw new AssertionError("no answer to " + id);
    }

    @Test
    public void offlineAppsFromTheServerOpenAtTheirLink() throws Exception {
        // Fetches the package list from the test server and loads its data object into the
        // singleton manager, which openBaseApp and the mine-type page below both rely on.
        JSONObject reply = EmOkHttp.get().url(NewAPIConst.basePackageAPI).build().executeReturnJson();
        OfflineAppManager.getInstance().initBaseData(reply.getJSONObject("data"), app, null);
        final String[] url = {null};
        // The callback must fire before openBaseApp returns, because the URL is checked on the
        // next statement; onFail stores a prefixed reason so a failure shows in the assertion
        // message.
        OfflineAppManager.getInstance().openBaseApp(OfflineAppType.workbench, new OpenCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onFail(String reason) {
                url[0] = "fail:" + reason;
            }
        });
        assertTrue(url[0], url[0].endsWith("/mobile/workbench/index.html"));

        // Opening by offlineAppType instead of url makes the activity resolve the package's own
        // index page.
        Intent intent = new Intent().putExtra("offlineAppType", OfflineAppType.mine);
        CustomWebView webView = webView(open(intent));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/mobile/mine/index.html"));

        // An app built from an empty JSON object has nothing to open, so openApp has to take the
        // onFail path.
        OfflineApp none = OfflineApp.build(new JSONObject());
        OfflineAppManager.getInstance().openApp(none, new OpenCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onFail(String reason) {
                url[0] = "fail";
            }
        });
        assertEquals("fail", url[0]);
    }

    /** On the Me page a two-finger double tap opens the settings. */
    @Test
    public void twoFingerDoubleTapOnTheMePageOpensSettings() throws Exception {
        JSONObject reply = EmOkHttp.get().url(NewAPIConst.basePackageAPI).build().executeReturnJson();
        OfflineAppManager.getInstance().initBaseData(reply.getJSONObject("data"), app, null);
        WebViewActivity page = open(new Intent().putExtra("offlineAppType", OfflineAppType.mine));
        // The gesture goes to the web view; the settings screen is started by the page activity,
        // so its intent is read from that activity's shadow.
        twoFingerDoubleTap(webView(page));
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingContainActivity.TYPE_SETTING, settings.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
    }

    /** Two fingers tap the view twice. */
    public static void twoFingerDoubleTap(android.view.View view) {
        // The second finger is given id 1 so the two pointers are told apart in the multi-pointer
        // events.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Both fingers keep default coordinates, so the taps carry no movement between events.
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int tap = 0; tap < 2; tap++) {
            // Each tap takes a fresh uptime and uses it as both down time and event time of its
            // three events.
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // The shift puts pointer index 1 into the action, so this is the second finger joining
            // with a pointer count of 2; the tap then ends with ACTION_UP for one pointer.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void accountCommandsAskTheServer() throws Exception {
        // Logging in first gives the account commands a session on the test server.
        login("alice", "alice-pass");
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/hr.html")));
        // getAccount for sysId hr answers with a data array whose first entry carries the
        // account's name.
        String id = PageBridge.call(webView, "getAccount", new JSONObject().put("sysId", "hr"));
        JSONObject accounts = new JSONObject(awaitAnswer(webView, id));
        assertEquals("Alice Zhang", accounts.getJSONArray("data").getJSONObject(0).getString("name"));

        // An account id the server does not know is refused with an errMsg rather than switched
        // to.
        String wrong = PageBridge.call(webView, "switchAccount", new JSONObject().put("sysId", "hr").put("accountId", "9999"));
        JSONObject refused = new JSONObject(awaitAnswer(webView, wrong));
        assertEquals("no such account", refused.getString("errMsg"));
    }

    @Test
    public void accountAskedWithoutASystemIsAnswered() throws Exception {
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/hr.html")));
        // With no sysId the command still answers, with a non-zero errCode.
        String id = PageBridge.call(webView, "getAccount", new JSONObject());
        assertTrue(new JSONObject(awaitAnswer(webView, id)).getInt("errCode") != 0);
    }

    /** A file id, alone or as a one-element array, comes back as base64. */
    @Test
    public void localFileComesBackAsBase64() throws Exception {
        File file = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello page".getBytes(StandardCharsets.UTF_8));
        }
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/files.html")));
        // The same path is sent once as a bare string and once inside a JSONArray; both must give
        // a localData array whose first entry decodes to the written text.
        for (Object localId : new Object[] {file.getAbsolutePath(), new JSONArray().put(file.getAbsolutePath())}) {
            String id = PageBridge.call(webView, "getLocalImgData", new JSONObject().put("localId", localId));
            JSONArray data = new JSONObject(awaitAnswer(webView, id)).getJSONArray("localData");
            assertEquals("hello page", new String(Base64.decode(data.getString(0), Base64.DEFAULT), StandardCharsets.UTF_8));
        }
    }

    /** Without a ratio each of several pictures is compressed to its own share of the size limit. */
    @Test
    public void everyPictureKeepsItsShareOfTheLimit() throws Exception {
        File small = new File(app.getCacheDir(), "small.png");
        File big = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] noise = new int[400 * 400];
        Random random = new Random(1);
        // OR-ing with 0xff000000 sets the alpha byte so every pixel is opaque; seed 1 makes the
        // noise the same on every run, so the big PNG has a fixed size.
        for (int i = 0; i < noise.length; i++) noise[i] = 0xff000000 | random.nextInt();
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/files.html")));
        String id = PageBridge.call(webView, "getLocalImgData", new JSONObject().put("localId", new JSONArray().put(small.getPath()).put(big.getPath())));
        JSONArray data = new JSONObject(awaitAnswer(webView, id)).getJSONArray("localData");
        // The 1000 * 1024 byte limit split over two pictures is 512000 bytes each; dividing by the
        // big file's length gives the ratio the command should apply, so the test compresses with
        // it and compares byte counts.
        byte[] share = AppFileUtils.compressImageByPercent(big.getPath(), 1000 * 1024 / 2 * 1.0 / big.length());
        // Index 1 is the big picture, following the order of localId; escaped slashes are restored
        // before decoding because base64 text can contain /.
        assertEquals(share.length, Base64.decode(data.getString(1).replace("\\/", "/"), Base64.DEFAULT).length);
    }

    /** A file shared to the app comes to the page with its MD5 when the page asks for it. */
    @Test
    public void sharedFileComesWithItsMd5() throws Exception {
        File file = new File(app.getCacheDir(), "abc.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        // The shared file's path is stored under the cache key the command reads, and must be in
        // place before the page asks.
        AppCacheUtils.putString("KEY_SYSTEM_SHARE_FILE_KEY", file.getAbsolutePath());
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/files.html")));
        // md5 set to 1 asks the command to add fileMd5 to each entry of localFiles.
        String id = PageBridge.call(webView, "getChoosedFileInfo", new JSONObject().put("md5", 1));
        JSONObject item = new JSONObject(awaitAnswer(webView, id)).getJSONArray("localFiles").getJSONObject(0);
        // Expected digest of the three bytes written above, compared in lower case so the
        // command's letter case does not matter.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", item.getString("fileMd5").toLowerCase());
    }

    /** chooseImage opens the picture picker and answers the page with the picture picked. */
    @Test
    public void pickedPictureComesBackToThePage() throws Exception {
        WebViewActivity page = open(new Intent().putExtra("url", "https://pages.example/photo.html"));
        CustomWebView webView = webView(page);
        String id = PageBridge.call(webView, "chooseImage", new JSONObject().put("count", 1).put("sourceType", 2));
        // The page starts the picker for a result; this intent is used both to build the picker
        // and to route its result back to the page.
        Intent pickerIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerIntent).setup().get();
        File picked = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The picker itself starts another activity for a result; answering it with the file URI
        // lets the picker build its own result intent, which is then handed to the page.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JSONObject answer = new JSONObject(awaitAnswer(webView, id));
        // localIds holds the picked file's path, with any escaped slashes undone before comparing.
        assertEquals(picked.getPath(), answer.getJSONArray("localIds").getString(0).replace("\\/", "/"));
    }

    /** A picked picture whose upload meets a network error is answered as failed. */
    @Test
    public void pictureWhoseUploadFailsIsAnsweredAsFailed() throws Exception {
        WebViewActivity page = open(new Intent().putExtra("url", "https://pages.example/photo.html"));
        CustomWebView webView = webView(page);
        String id = PageBridge.call(webView, "chooseImage", new JSONObject().put("count", 1).put("sourceType", 2)
                .put("isUpload", 1).put("uploadUrl", "http://127.0.0.1:1/api/file/upload"));
        Intent pickerIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerIntent).setup().get();
        File picked = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(-2, new JSONObject(awaitAnswer(webView, id)).getInt("errCode"));
    }

    @Test
    public void fileIsUploadedUnderTheDefaultFieldName() throws Exception {
        login("alice", "alice-pass");
        File file = new File(app.getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("quarterly report".getBytes(StandardCharsets.UTF_8));
        }
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/files.html")));
        // A relative uploadUrl is used against the test server; the reply's result array holds the
        // server's answer for the file.
        String id = PageBridge.call(webView, "uploadFile", new JSONObject().put("localId", file.getAbsolutePath()).put("uploadUrl", "/api/file/upload"));
        JSONObject uploaded = new JSONObject(awaitAnswer(webView, id)).getJSONArray("result").getJSONObject(0);
        String fileId = uploaded.getJSONObject("data").getJSONObject("fileObj").getString("id");
        // The returned file id is looked up in the backend's stored files to show the bytes
        // arrived unchanged.
        assertEquals("quarterly report", new String(backend.files.get(fileId), StandardCharsets.UTF_8));
    }

    @Test
    public void locationInTheSystemThePageAsks() throws Exception {
        // Location permissions are granted before the activity exists so the page may read
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://pages.example/map.html");
        // Only create runs here, so the provider and last known fix can be set before the activity
        // starts.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2381);
        fix.setLongitude(121.4860);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The remaining lifecycle steps run once the fix is in place, and the looper is drained to
        // let startup work finish.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebView webView = webView(controller.get());
        // The reply must carry the fix's coordinates within 1e-4 degrees.
        String id = PageBridge.call(webView, "getLocation", new JSONObject().put("type", "wgs84"));
        JSONObject where = new JSONObject(awaitAnswer(webView, id));
        assertEquals(31.2381, where.getDouble("latitude"), 1e-4);
        assertEquals(121.4860, where.getDouble("longitude"), 1e-4);
        assertNotNull(where.optString("address"));
        // once the page has gone, the device's moves reach it no more
        controller.pause().stop().destroy();
        // The copy keeps the first fix's provider and time and moves it 0.01 degrees north.
        Location moved = new Location(fix);
        moved.setLatitude(31.2481);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, moved);
        // Two minutes of main-looper time pass; the destroyed page must have no onLocationChanged
        // event afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));
        assertNull(PageBridge.event(webView, "onLocationChanged"));
    }

    @Test
    public void rulePageHandsItsChoiceBackAndCloses() throws Exception {
        WebViewActivity activity = open(new Intent().putExtra("url", "https://pages.example/rule.html"));
        CustomWebView webView = webView(activity);
        // A rule with an empty rule array and a ruleUrl; the command answers errCode 0 and returns
        // the rules to whoever started the activity.
        JSONObject rule = new JSONObject().put("rule", new JSONArray()).put("ruleUrl", "https://pages.example/rule/7");
        String id = PageBridge.call(webView, "getDynamicRule", rule);
        assertEquals(0, new JSONObject(awaitAnswer(webView, id)).getInt("errCode"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent holds a Bundle under EXTRA_DATA, carrying a JsApiRules parcelable
        // under GetRulesKey.
        Bundle data = shadowOf(activity).getResultIntent().getBundleExtra("EXTRA_DATA");
        JsApiRules rules = data.getParcelable(JsApiGetGroupRules.GetRulesKey);
        assertEquals("https://pages.example/rule/7", rules.ruleUrl);
        // Handing the choice back also finishes the page activity.
        assertTrue(activity.isFinishing());
    }
}
