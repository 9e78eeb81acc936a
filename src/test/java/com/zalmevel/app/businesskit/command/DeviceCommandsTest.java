/*
 * Tests of page commands that reach the device: downloads, sharing, contacts, payment, map choice,
 * security checks, beacons, handwriting and image annotation. openPage opens a WebViewActivity at
 * a URL; ask sends a named command with a JSON argument and returns the answer, while call sends a
 * command and returns an id whose answer arrives later through awaitAnswer. Commands that open a
 * native screen are completed by building that screen from the started intent, or by feeding a
 * result back with receiveResult before the answer is awaited. login and backend.files set up the
 * server side for the tests that need it.
 */
package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SwitchMapFragment;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Files, editors, contacts, payment, map provider, footprint, checks asked by a page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest extends PageCommandSupport {

    @Test
    public void fileIsDownloadedFromTheServerAndTextShared() throws Exception {
        // The download goes to the test server, so a signed-in session is set up first.
        login("alice", "alice-pass");
        // The key "f77" is the id that ends the download URL built below; the server returns these
        // bytes for it.
        backend.files.put("f77", "quarterly figures".getBytes(StandardCharsets.UTF_8));
        WebViewActivity page = openPage("https://pages.example/files.html");
        // The download URL is the host, then the download API path, then the file id.
        String url = NewAPIConst.getHost() + NewAPIConst.downloadAPI + "f77";
        JSONObject done = ask("downloadFile", new JSONObject().put("downloadUrl", url).put("fileName", "q3.txt"));
        // the page reads the JSON text, where the bridge has escaped each slash
        File local = new File(done.getString("localId").replace("\\/", "/"));
        // The saved file is read back and compared byte for byte as UTF-8 text.
        assertEquals("quarterly figures", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // a name leading out of the download folder is refused
        assertEquals(-10, ask("downloadFile", new JSONObject().put("downloadUrl", url).put("fileName", "../../x")).getInt("errCode"));

        // shareType 1 with content shares plain text; the command is only sent, and its effect is
        // read from the started intent.
        call("shareToExternal", new JSONObject().put("shareType", 1).put("content", "See the report"));
        // The page activity's shadow records the chooser intent the command started.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT, which is where the shared
        // text is found.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See the report", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fileDownloadedBeforeIsAnsweredWithItsPath() throws Exception {
        // Sign-in is needed because the first ask downloads from the test server.
        login("alice", "alice-pass");
        backend.files.put("f78", "minutes".getBytes(StandardCharsets.UTF_8));
        openPage("https://pages.example/files.html");
        JSONObject ask = new JSONObject().put("downloadUrl", NewAPIConst.getHost() + NewAPIConst.downloadAPI + "f78").put("fileName", "m.txt");
        // The same argument object is sent twice; the second answer must give the same local path
        // as the first.
        String first = ask("downloadFile", ask).getString("localId");
        assertEquals(first, ask("downloadFile", ask).getString("localId"));
    }

    @Test
    public void noEditorMeansNoSignableFormats() throws Exception {
        openPage("https://pages.example/sign.html");
        JSONObject formats = ask("getFileFormatCanSign", new JSONObject());
        // With no editor app on the test device the list is empty; only its length is checked, not
        // errCode.
        assertEquals(0, formats.getJSONArray("formatList").length());
    }

    @Test
    public void contactsAreImportedIntoThePhone() throws Exception {
        openPage("https://pages.example/contacts.html");
        JSONObject list = new JSONObject().put("contacts", new org.json.JSONArray()
                .put(new JSONObject().put("name", "Bob Li").put("mobile", "13800000000")));
        // WRITE_CONTACTS is granted before the ask so the import runs instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // errCode 0 is the page's success answer for the import.
        assertEquals(0, ask("importContacts", list).getInt("errCode"));
        StringBuilder written = new StringBuilder();
        // Every recorded insert's content values are joined into one string, so a failing check
        // prints all that was written.
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            written.append(insert.getContentValues()).append('|');
        }
        assertTrue(written.toString(), written.toString().contains("Bob Li") && written.toString().contains("13800000000"));
    }

    @Test
    public void fieldsThePageLeftOutAreNotWrittenBlank() throws Exception {
        openPage("https://pages.example/contacts.html");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Only name and mobile are given, so exactly three inserts are expected below.
        ask("importContacts", new JSONObject().put("contacts", new org.json.JSONArray()
                .put(new JSONObject().put("name", "Bob Li").put("mobile", "13800000000"))));
        // the contact, its name and its mobile; no empty telephone or email
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    /** The phone's one contact; its name is in the first column, as a contacts provider may give it. */
    public static class OneContact extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored: every query returns the same single row,
         * whose id 7 matches the contact URI the picker result gives.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"display_name", "_id", "has_phone_number", "data1"});
            c.addRow(new Object[]{"Bob Li", "7", 1, "13800000000"});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedContactIsGivenToThePage() throws Exception {
        // Registering under the contacts authority makes the picked contact's URI resolve to this
        // provider.
        Robolectric.setupContentProvider(OneContact.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        WebViewActivity page = openPage("https://pages.example/contacts.html");
        // getAddressInfo is sent with call because its answer comes only after the picker returns.
        String id = call("getAddressInfo", new JSONObject());
        Intent picker = null;
        // The picker may be started from posted work, so the main looper is idled up to 200 times
        // until it appears.
        for (int i = 0; i < 200 && picker == null; i++) {
            idle();
            picker = shadowOf(page).getNextStartedActivity();
        }
        // The picker's result is fed back as RESULT_OK with the URI of contact 7, which the
        // provider answers.
        shadowOf(page).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.android.contacts/contacts/7")));
        JSONObject person = awaitAnswer(id).getJSONArray("userList").getJSONObject(0);
        assertEquals("Bob Li", person.getString("name"));
        assertEquals("13800000000", person.getString("mobile"));
    }

    @Test
    public void paymentIsAnsweredUnpaid() throws Exception {
        openPage("https://pages.example/pay.html");
        // The WeChat order carries every field, so a non-zero errCode comes from the payment step,
        // not from a missing parameter.
        JSONObject wechat = ask("payOrder", new JSONObject().put("platform", "wechat").put("appId", "wx1")
                .put("prepayId", "p1").put("nonceStr", "n").put("timeStamp", "1").put("packageValue", "Sign=WXPay").put("sign", "s"));
        assertTrue(wechat.getInt("errCode") != 0);
        // Alipay with only the platform named must also be answered with a non-zero errCode.
        assertTrue(ask("payOrder", new JSONObject().put("platform", "alipay")).getInt("errCode") != 0);
    }

    @Test
    public void mapProviderIsSyncedAndRead() throws Exception {
        openPage("https://pages.example/map.html");
        // Syncing 2 and then 4 shows that each sync overwrites the stored map type and getMapType
        // reads the latest value.
        ask("syncMapType", new JSONObject().put("mapType", 2));
        assertEquals(2, ask("getMapType", new JSONObject()).getInt("mapType"));
        ask("syncMapType", new JSONObject().put("mapType", 4));
        assertEquals(4, ask("getMapType", new JSONObject()).getInt("mapType"));
    }

    /** The page opens the native map setting and is answered with the map picked there; it opens the footprint page. */
    @Test
    public void mapIsPickedOnTheNativePageAndFootprintOpens() throws Exception {
        // The map setting data comes from the server, so a session is set up first.
        login("alice", "alice-pass");
        // The native map page needs this data, so the test idles and sleeps 10 ms per round, up to
        // 200 rounds (about 2 s), until it is present.
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getDefaultMapSettingData();
        for (int i = 0; i < 200 && com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMapSettingVoData() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        WebViewActivity page = openPage("https://pages.example/map.html");
        // changeMapType is answered only after the native page is confirmed, so its id is kept for
        // awaitAnswer.
        String id = call("changeMapType", new JSONObject());
        Intent setting = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingContainActivity.TYPE_SWITCH_MAP, setting.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
        // The settings container is built from the intent the command started, so it opens on the
        // map-switch module.
        SettingContainActivity maps = Robolectric.buildActivity(SettingContainActivity.class, setting).setup().get();
        idle();
        ((android.view.ViewGroup) maps.findViewById(com.zalmevel.app.businesskit.R.id.map_container_layout)).getChildAt(1).performClick(); // Tencent
        // The fragment is found by its simple class name as tag; its right toolbar button confirms
        // the choice.
        BaseFragment mapPage = (BaseFragment) maps.getSupportFragmentManager().findFragmentByTag(SwitchMapFragment.class.getSimpleName());
        mapPage.getTopBar().getToolBarClickListener().onClick(null, TopBar.Type.RIGHT_TYPE_1);
        // Picking the second row is answered to the waiting page as mapType 3.
        assertEquals(3, awaitAnswer(id).getInt("mapType"));

        // openFootMark answers errCode 0 and starts the settings container on its footprint
        // module.
        assertEquals(0, ask("openFootMark", new JSONObject()).getInt("errCode"));
        assertEquals(SettingContainActivity.TYPE_FOOT_MARK,
                shadowOf(page).getNextStartedActivity().getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
    }

    @Test
    public void pageLearnsWhichChecksExist() throws Exception {
        openPage("https://pages.example/check.html");
        // The answer to a faceID support query has errCode 0 but carries no faceID key.
        JSONObject face = ask("securitySupport", new JSONObject().put("type", "faceID"));
        assertEquals(0, face.getInt("errCode"));
        assertTrue(!face.has("faceID"));
        assertEquals(0, ask("securityStatus", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void beaconScanStartsAndReportsWhatItSees() throws Exception {
        // The Bluetooth LE feature and location permissions are set first so discovery can start;
        // the UUID list is empty.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openPage("https://pages.example/beacon.html");
        assertEquals(0, ask("startBeaconDiscovery", new JSONObject().put("uuids", new org.json.JSONArray())).getInt("errCode"));
        // no beacon around the test machine
        assertEquals(0, ask("getBeacons", new JSONObject()).getJSONArray("beacons").length());
        // Stopping discovery must also be answered with errCode 0.
        assertEquals(0, ask("stopBeaconDiscovery", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void handwritingIsUploadedWhereThePageSays() throws Exception {
        login("alice", "alice-pass");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity page = openPage("https://pages.example/sign.html");
        // isUpload 1 sends the drawing to uploadUrl under the field name "data"; callbackParam row
        // 3 must come back in the answer.
        String id = call("handleWriting", new JSONObject().put("isUpload", 1).put("uploadUrl", "/api/file/upload")
                .put("uploadKeyName", "data").put("callbackParam", new JSONObject().put("row", 3)));
        // The intent started for a result is kept twice: to build the pad and to return the pad's
        // result to the page.
        org.robolectric.shadows.ShadowActivity.IntentForResult pad = shadowOf(page).getNextStartedActivityForResult();
        // the pad opens with its board, the user draws a stroke and confirms
        HandWriteActivity board = Robolectric.buildActivity(HandWriteActivity.class, pad.intent).setup().get();
        idle();
        View paint = board.findViewById(com.zalmevel.app.businesskit.R.id.paint_view);
        // Down at (30,30), move to (80,60), up over 20 ms draws one stroke, so the pad has a
        // drawing to save.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
        // The right toolbar button confirms the drawing, which finishes the pad with a result.
        board.getTopBar().getToolBarClickListener().onClick(null, TopBar.Type.RIGHT_TYPE_1);
        assertTrue(board.isFinishing());
        // The pad's own result code and intent are passed to the page as the answer to its
        // request.
        shadowOf(page).receiveResult(pad.intent, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        JSONObject done = awaitAnswer(id);
        assertEquals(3, done.getInt("row"));
        // The uploaded file's id is read from the first upload result; the server must hold
        // non-empty bytes under that id.
        String fileId = done.getJSONArray("result").getJSONObject(0).getJSONObject("data").getJSONObject("fileObj").getString("id");
        assertTrue(backend.files.get(fileId).length > 0);
    }

    @Test
    public void handwritingPadSurvivesRotation() {
        // No intent is given: only the restore path is tested.
        org.robolectric.android.controller.ActivityController<HandWriteActivity> pad = Robolectric.buildActivity(HandWriteActivity.class).setup();
        // a restored screen is closed by the base class and the app starts again
        pad.recreate();
        // recreate restores the pad from saved state, which must leave it finishing.
        assertTrue(pad.get().isFinishing());
    }

    @Test
    public void annotatedScreenshotComesBackOrIsCancelled() throws Exception {
        WebViewActivity page = openPage("https://pages.example/annotate.html");
        String id = call("editImage", new JSONObject());
        org.robolectric.shadows.ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor's result file at its fixed PATH is written before the result is returned,
        // since the page's answer is that file as Base64.
        File result = new File(com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity.PATH);
        result.getParentFile().mkdirs();
        Files.write(result.toPath(), "marked".getBytes(StandardCharsets.UTF_8));
        shadowOf(page).receiveResult(editor.intent, android.app.Activity.RESULT_OK, new Intent());
        String base64 = awaitAnswer(id).getString("localData");
        assertEquals("marked", new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), StandardCharsets.UTF_8));

        String again = call("editImage", new JSONObject());
        editor = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled editor is answered with errCode -10.
        shadowOf(page).receiveResult(editor.intent, android.app.Activity.RESULT_CANCELED, new Intent());
        assertEquals(-10, awaitAnswer(again).getInt("errCode"));

        // with drawing over other apps allowed, the editor enters writing mode; its 颜色 button opens the colour pop-up, where a colour is picked by a tap
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The editor is built from the last started intent to check its colour tools.
        View tools = Robolectric.buildActivity(com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity.class, editor.intent).setup()
                .get().findViewById(com.zalmevel.app.businesskit.R.id.tool_layout);
        // The main looper is run 300 ms so delayed setup of writing mode finishes before the tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.zalmevel.app.imkit.ImkitTestSupport.tap(tools.findViewById(com.zalmevel.app.businesskit.R.id.paint_color));
        View colours = shadowOf(app).getLatestPopupWindow().getContentView();
        com.zalmevel.app.imkit.ImkitTestSupport.tap(colours.findViewById(com.zalmevel.app.businesskit.R.id.color_3));
        // The picked colour must be the checked button in the pop-up's radio group.
        assertEquals(com.zalmevel.app.businesskit.R.id.color_3, ((android.widget.RadioGroup) colours.findViewById(com.zalmevel.app.businesskit.R.id.select_pen_color)).getCheckedRadioButtonId());
    }
}
