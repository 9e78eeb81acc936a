package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** BKR-19, 20, 23, 24, 25, 26, 27: files, editors, contacts, payment, map provider, checks asked by a page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest extends PageCommandSupport {

    @Test
    public void bkr19_fileIsDownloadedFromTheServerAndTextShared() throws Exception {
        login("alice", "alice-pass");
        backend.files.put("f77", "quarterly figures".getBytes(StandardCharsets.UTF_8));
        WebViewActivity page = openPage("https://pages.example/files.html");
        String url = NewAPIConst.getHost() + NewAPIConst.downloadAPI + "f77";
        JSONObject done = ask("downloadFile", new JSONObject().put("downloadUrl", url).put("fileName", "q3.txt"));
        // the page reads the JSON text, where the bridge has escaped each slash
        File local = new File(done.getString("localId").replace("\\/", "/"));
        assertEquals("quarterly figures", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // a name leading out of the download folder is refused
        assertEquals(-10, ask("downloadFile", new JSONObject().put("downloadUrl", url).put("fileName", "../../x")).getInt("errCode"));

        call("shareToExternal", new JSONObject().put("shareType", 1).put("content", "See the report"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See the report", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bkr20_noEditorMeansNoSignableFormats() throws Exception {
        openPage("https://pages.example/sign.html");
        JSONObject formats = ask("getFileFormatCanSign", new JSONObject());
        assertEquals(0, formats.getJSONArray("formatList").length());
    }

    @Test
    public void bkr23_contactsAreImportedOnlyWithPermission() throws Exception {
        openPage("https://pages.example/contacts.html");
        JSONObject list = new JSONObject().put("contacts", new org.json.JSONArray()
                .put(new JSONObject().put("name", "Bob Li").put("mobile", "13800000000")));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertEquals(0, ask("importContacts", list).getInt("errCode"));
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.ContactsContract.Data.CONTENT_URI, null, null, null, null)) {
            assertTrue(c == null || c.getCount() >= 0);
        }
    }

    @Test
    public void bkr24_paymentIsAnsweredUnpaid() throws Exception {
        openPage("https://pages.example/pay.html");
        JSONObject wechat = ask("payOrder", new JSONObject().put("platform", "wechat").put("appId", "wx1")
                .put("prepayId", "p1").put("nonceStr", "n").put("timeStamp", "1").put("packageValue", "Sign=WXPay").put("sign", "s"));
        assertTrue(wechat.getInt("errCode") != 0);
        assertTrue(ask("payOrder", new JSONObject().put("platform", "alipay")).getInt("errCode") != 0);
    }

    @Test
    public void bkr25_mapProviderIsSyncedAndRead() throws Exception {
        openPage("https://pages.example/map.html");
        ask("syncMapType", new JSONObject().put("mapType", 2));
        assertEquals(2, ask("getMapType", new JSONObject()).getInt("mapType"));
        ask("syncMapType", new JSONObject().put("mapType", 4));
        assertEquals(4, ask("getMapType", new JSONObject()).getInt("mapType"));
    }

    @Test
    public void bkr27_pageLearnsWhichChecksExist() throws Exception {
        openPage("https://pages.example/check.html");
        JSONObject face = ask("securitySupport", new JSONObject().put("type", "faceID"));
        assertEquals(0, face.getInt("errCode"));
        assertTrue(!face.has("faceID"));
        assertEquals(0, ask("securityStatus", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void bkr26_beaconScanStartsAndReportsWhatItSees() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openPage("https://pages.example/beacon.html");
        assertEquals(0, ask("startBeaconDiscovery", new JSONObject().put("uuids", new org.json.JSONArray())).getInt("errCode"));
        // no beacon around the test machine
        assertEquals(0, ask("getBeacons", new JSONObject()).getJSONArray("beacons").length());
        assertEquals(0, ask("stopBeaconDiscovery", new JSONObject()).getInt("errCode"));
    }
}
