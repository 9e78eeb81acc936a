package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.businesskit.util.dialog.SystemSharePlugDialog;

import java.io.File;
import java.util.Arrays;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ways into the app besides the launcher's first run: another app's sign-on link, a first run's privacy consent, a repackaged build, a saved VPN login; the facades other parts open screens through; the share sheet; the watermark. */
@RunWith(RobolectricTestRunner.class)
public class StartEntryTest extends BkJobsSupport {
    /** A self-signed certificate of some other key store (CN=Repack). */
    private static final String FOREIGN_CERT = "MIIBeTCCASOgAwIBAgIUAlwnFsCL1aeqXdVEf+5kaJv3EJ0wDQYJKoZIhvcNAQELBQAwETEPMA0GA1UEAwwGUmVwYWNrMB4XDTI2MTIxNjA4MDQyNFoXDTM2MTIxMzA4MDQyNFowETEPMA0GA1UEAwwGUmVwYWNrMFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAO/wP2bl6pgRk9rd0DPNWGSXlCd9+ycfuFYBK0DnW52pTOfbm4aWethsgUwzgaT1YL2xtUrwuldzWas2VEuDTO0CAwEAAaNTMFEwHQYDVR0OBBYEFE2vHZdbHrvmfifQNzM6WY/sPiD0MB8GA1UdIwQYMBaAFE2vHZdbHrvmfifQNzM6WY/sPiD0MA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADQQDelnIueVzlM+5+Gu8Ln0crXMiOgwQbPkaoP6oiVFbqAjY7UmEW1XCkQ+aalb1vE8uG+Vn7rMXBK06WaQUNI/ak";

    private void consented() {
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", true);
        AppCacheUtils.putString(CacheType.DEFAULT, "host", NewAPIConst.HOST);
    }

    /** On a first run the third-party set-up (IM with its call tracking, maps...) waits for the privacy consent; agreeing runs it. */
    @Test
    public void thirdPartySetUpWaitsForThePrivacyConsent() throws Exception {
        java.lang.reflect.Field callbacks = android.app.Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        Object tracker = com.zalmevel.app.callkit.utils.AppLifecycleTracker.getInstance();
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertFalse("IM not set up before the consent", ((java.util.List<?>) callbacks.get(app)).contains(tracker));
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_agree).performClick();
        assertTrue("IM set up on the consent", ((java.util.List<?>) callbacks.get(app)).contains(tracker));
    }

    /** A build signed with another key shows the key-store warning and goes no further. */
    @Test
    public void foreignSignatureStopsTheStart() throws Exception {
        consented();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.decode(FOREIGN_CERT, Base64.DEFAULT))};
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        assertNotNull("the key-store warning", ShadowDialog.getLatestDialog());
        assertNull("nothing opened past the check", shadowOf(app).getNextStartedActivity());
        confirmDialog();
        assertTrue(start.isFinishing());
    }

    /** A start after a VPN login whose VPN client is not in this build says so, forgets the VPN login and goes on without it. */
    @Test
    public void vpnLoginWithoutItsClientIsDroppedAndTheStartGoesOn() throws Exception {
        consented();
        android.content.SharedPreferences vpn = app.getSharedPreferences("renhnet", 0);
        vpn.edit().putBoolean("renhnet1", true).putString("renhnet11", "https://vpn.example").commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("没有深信服VPN服务", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(vpn.getBoolean("renhnet1", true));
        Intent next = nextStarted();
        assertNotNull("the start goes on", next);
        assertFalse(next.getBooleanExtra("isAutoToVPN", false));
    }

    /** Another app's link with a server and login id opens the login page to sign in by itself with that link. */
    @Test
    public void singleSignOnLinkOpensTheLoginPageToSignInByItself() throws Exception {
        consented();
        String link = "zalmevel://login?server=" + NewAPIConst.HOST + "&loginid=alice";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), app, StartActivity.class);
        try {
            Robolectric.buildActivity(StartActivity.class, intent).setup();
            Intent next = nextStarted();
            while (next != null && !H5LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = nextStarted();
            }
            assertNotNull("the login page", next);
            assertTrue(next.getBooleanExtra("autoLogin", false));
            H5LoginActivityParams params = (H5LoginActivityParams) next.getSerializableExtra(H5LoginActivity.H5_ACTIVITY_PARAMS);
            assertEquals(link, params.getSchemeData());
            assertFalse(LoginClient.hasLogin());
        } finally {
            Constants.isFromSingleLogin = false;
        }
    }

    /** Another app's sign-on link naming a server this app has never used leaves the app on its own server. */
    @Test
    public void singleSignOnLinkToAnUnknownServerKeepsTheSetServer() throws Exception {
        consented();
        String server = NewAPIConst.HOST;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zalmevel://login?server=https://elsewhere.example&loginid=alice"), app, StartActivity.class);
        try {
            Robolectric.buildActivity(StartActivity.class, intent).setup();
            assertEquals(server, NewAPIConst.HOST);
        } finally {
            Constants.isFromSingleLogin = false;
            NewAPIConst.HOST = server;
        }
    }

    /** The IM kit's screen router opens a web page as its own screen on a phone, with its title. */
    @Test
    public void imKitRouterOpensWebPages() throws Exception {
        signIn();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmobileServiceLoader.load(IAppLandModeService.class).startWebView(screen, "/mobile/app/index.html", "Apps", true);
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/mobile/app/index.html", next.getStringExtra("url"));
        assertEquals("Apps", next.getStringExtra("title"));
    }

    /** The business-kit facade gives other parts the signed-in user and the start screen. */
    @Test
    public void businessFacadeGivesSessionAndStartScreen() throws Exception {
        signIn();
        IGetBusinessKitService kit = EmobileServiceLoader.load(IGetBusinessKitService.class);
        assertEquals(LoginClient.getLoginUid(), kit.getLoginId());
        assertFalse(kit.getLoginId().isEmpty());
        assertEquals(StartActivity.class.getName(), kit.getStartActivityIntent(app).getComponent().getClassName());
    }

    /** The share sheet lists "to a contact" first, then the team's share targets from the init info; a target opens its page. */
    @Test
    public void shareSheetListsTheTeamsTargets() throws Exception {
        signIn();
        com.google.gson.JsonObject target = new com.google.gson.JsonObject();
        target.addProperty("shareName", "Team Drive");
        target.addProperty("shareUrl", "/mobile/drive/share.html");
        com.google.gson.JsonArray targets = new com.google.gson.JsonArray();
        targets.add(target);
        backend.data().getAsJsonObject("app").getAsJsonObject("initInfo").add("appShareList", targets);
        await(CommonRequestHelper.getHelper().getInitInfo());
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(app.getCacheDir(), "report.pdf");
        SystemSharePlugDialog sheet = new SystemSharePlugDialog(screen, Arrays.asList(file, file), 1);
        sheet.show();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.container_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Team Drive", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/mobile/drive/share.html", next.getStringExtra("url"));
    }

    /** With the team's watermark on for the chat list but not the chat window, the list's watermark view loads the watermark page and the window's does not. */
    @Test
    public void watermarkFollowsTheTeamsSwitches() throws Exception {
        signIn();
        com.google.gson.JsonObject mark = new com.google.gson.JsonObject();
        mark.addProperty("isWatermark", 1);
        mark.addProperty("chatList", 1);
        mark.addProperty("chatWindow", 0);
        backend.data().getAsJsonObject("app").getAsJsonObject("msgInfo").add("watermarkInfo", mark);
        CommonRequestHelper.getHelper().getMsgInfo();
        for (int i = 0; i < 20 && (CommonRequestHelper.getHelper().getMsgInfoData() == null || CommonRequestHelper.getHelper().getMsgInfoData().getWatermarkInfo() == null); i++) {
            idle();
        }
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.webkit.WebView list = WatermarkUtil.obtainWatermarkWebView(screen);
        WatermarkUtil.showWatermark(new ConversationListFragment(), list);
        assertTrue(shadowOf(list).getLastLoadedUrl().endsWith(NewAPIConst.WATERMARK_URL));
        android.webkit.WebView window = WatermarkUtil.obtainWatermarkWebView(screen);
        WatermarkUtil.showWatermark(new ConversationFragment(), window);
        assertNull(shadowOf(window).getLastLoadedUrl());
    }
}
