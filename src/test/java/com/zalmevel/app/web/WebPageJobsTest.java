/*
 * Checks page-level behaviour of WebViewActivity that does not go through named page commands: the
 * top bar's more menu, downloads, file inputs, iBeacon scanning and a URL that ends a signing
 * flow. Each test opens the activity on the same address and then drives the fragment or the web
 * view's clients directly, through reflection, Robolectric shadows or hand-built platform objects
 * such as FileChooserParams and WebResourceRequest. Results are read from the clipboard,
 * FileDownLoadConfig, started intents, the fragment's beacon list or whether the activity is
 * finishing.
 */
package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.web.utils.IBeaconManager;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.lang.reflect.Method;
import java.util.Map;

/** The page's menu, downloads, files, beacons, sign-in results. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    /**
     * Every test loads this address; the menu test also expects it on the clipboard.
     */
    private static final String URL = "https://pages.example/doc.html";

    /**
     * Sets the component on the given intent, runs the activity through setup and drains the main
     * looper so posted startup work has run.
     */
    private WebViewActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static CustomWebView webView(WebViewActivity activity) {
        return activity.getFragment().getView().findViewById(R.id.webview);
    }

    /**
     * Depth-first search: returns the first TextView whose text equals text exactly, visiting a
     * group's children in index order, or null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moreMenuCopiesThePageLink() throws Exception {
        WebViewActivity activity = open(new Intent().putExtra("url", URL));
        // onClickTopBarMore is not public, so it is called through reflection; the menu it opens
        // is then taken as the latest dialog.
        Method more = WebViewFragment.class.getDeclaredMethod("onClickTopBarMore");
        more.setAccessible(true);
        more.invoke(activity.getFragment());
        Dialog menu = ShadowDialog.getLatestDialog();
        View sheet = menu.getWindow().getDecorView();
        // The sheet is measured 480 pixels wide and at most 800 high, then laid out, so its items
        // have sizes before the click.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 480, sheet.getMeasuredHeight());
        View copy = findText(menu.getWindow().getDecorView(), "复制链接");
        assertNotNull(copy);
        // The label may sit inside a clickable row, so the search climbs parents until one has a
        // click listener or the parent is no longer a View.
        while (!copy.hasOnClickListeners() && copy.getParent() instanceof View) {
            copy = (View) copy.getParent();
        }
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());
    }

    @Test
    public void downloadIsHandedToTheFileModuleAndClosesADownloadPage() {
        WebData data = new WebData(URL, "doc");
        // downloadAfterClose makes the activity finish once it hands off a download.
        data.setDownloadAfterClose(true);
        WebViewActivity activity = open(new Intent().putExtra("url", URL).putExtra("extra_web_data", data));
        // The shadow exposes the download listener the fragment set; the content disposition
        // supplies the file name and 42 is the content length.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("https://files.example/get?id=9",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 42);
        assertEquals("https://files.example/get?id=9", FileDownLoadConfig.getInstance().downLoadUrl);
        // The quoted filename in the content disposition becomes the file name, not the last part
        // of the URL.
        assertEquals("report.pdf", FileDownLoadConfig.getInstance().fileName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputOpensThePickerAndGetsTheChosenFile() {
        // Camera and storage permissions are granted before the chooser is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivity activity = open(new Intent().putExtra("url", URL));
        CustomWebView webView = webView(activity);
        final Uri[][] chosen = {null};
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Hand-built chooser parameters: open one file, accept only PDF, no capture; createIntent
        // gives the GET_CONTENT intent for a picker.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"application/pdf"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf");
            }
        };
        // The chrome client set on the web view receives the request as it would from a file input
        // on the page.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(picker);
        Uri file = Uri.parse("content://files.example/doc.pdf");
        // Answering the started picker with a content URI must reach the callback as an array
        // whose first element is that URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void beaconOfTheAskedUuidIsFound() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The BLE feature, granted location permissions and an enabled adapter let discovery
        // register a scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        WebViewActivity activity = open(new Intent().putExtra("url", URL));
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        String uuid = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
        // Discovery is limited to this one UUID.
        activity.getFragment().startBeaconDiscovery(new JSONArray().put(uuid));

        // A 30-byte record: a fixed head, the UUID as 16 bytes from index 9, then major, minor and
        // one final byte.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        // Each pair of hex digits becomes one byte, so the UUID's first pair fd fills index 9 and
        // its last pair fills index 24.
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        // Bytes 25 and 26 read big-endian give major 0x2711, bytes 27 and 28 give minor 7, as
        // asserted below.
        record[25] = 0x27;
        record[26] = 0x11;
        record[27] = 0x00;
        record[28] = 0x07;
        record[29] = (byte) -59;
        // The first LE scan callback registered on the shadow adapter receives the record with a
        // signal strength of -70.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -70, record);

        // The one matching beacon is now in the fragment's list.
        JSONArray beacons = activity.getFragment().getIBeacons();
        assertEquals(1, beacons.length());
        // Parsing the same record directly checks the UUID, major and minor it was built from.
        IBeaconManager.iBeacon beacon = IBeaconManager.fromScanData(null, -70, record);
        assertEquals(uuid, beacon.uuid);
        assertEquals(0x2711, beacon.major);
        assertEquals(7, beacon.minor);
    }

    @Test
    public void signingAuthorisationDoneClosesThePage() {
        WebViewActivity activity = open(new Intent().putExtra("url", URL));
        CustomWebView webView = webView(activity);
        final Uri next = Uri.parse("qysauth://personalauthsuccess?scope=seal");
        // An anonymous WebResourceRequest for a main-frame GET with a user gesture and no headers.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return next;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
        // The override is called directly with the request; the web view client must finish the
        // activity rather than load this URL.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, request);
        assertTrue(activity.isFinishing());
    }
}
