package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.module.scan.ui.ScanConfirmLoginActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanResultActivity;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A scanned code, the result screen and a QR login for another client, against the stand-in's rules. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest extends BkJobsSupport {

    private FragmentActivity scanner() throws Exception {
        signIn();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Text with no team rule opens the result screen, which shows it. */
    @Test
    public void plainTextOpensTheResultScreen() throws Exception {
        ScanUtils.dealScanResult(scanner(), "Room 4, second floor");
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.requests.contains("/api/app/scan/resultAction"));
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        idle();
        assertTrue(((TextView) result.findViewById(R.id.scan_result_tv)).getText().toString().contains("Room 4, second floor"));
    }

    /** The team's rule for a code is followed (here: show its text). */
    @Test
    public void teamRuleIsFollowed() throws Exception {
        ScanUtils.dealScanResult(scanner(), "notice:42");
        idle();
        assertEquals("This code is a notice", ShadowToast.getTextOfLatestToast());
    }

    /** A team rule may show a web page in a modal dialog over the current screen. */
    @Test
    public void teamRuleOpensAModalPage() throws Exception {
        FragmentActivity screen = scanner();
        ScanUtils.dealScanResult(screen, "welcome:visitor");
        idle();
        boolean shown = false;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TodayBirthdayDialog) shown = true;
        }
        assertTrue(shown);
    }

    /** A login QR code asks for confirmation, then confirms it with the server. */
    @Test
    public void qrLoginIsConfirmed() throws Exception {
        ScanUtils.dealScanResult(scanner(), backend.getBaseUrl() + "/api/passport/qrlogin/applogin?key=k1");
        Intent next = nextStarted();
        assertEquals(ScanConfirmLoginActivity.class.getName(), next.getComponent().getClassName());
        ScanConfirmLoginActivity confirm = Robolectric.buildActivity(ScanConfirmLoginActivity.class, next).setup().get();
        confirm.findViewById(R.id.confirm_login).performClick();
        idle();
        assertTrue(backend.requests.contains("/api/passport/qrlogin/applogin"));
        assertEquals(confirm.getString(R.string.switch_account_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }

    /** A calendar name edited on the subscription page is the name that gets subscribed. */
    @Test
    public void editedCalendarNameIsSubscribed() throws Exception {
        com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo info = new com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo();
        info.setCalendarName("Team");
        com.zalmevel.app.businesskit.module.scan.ui.SubscribeDetailFragment page =
                com.zalmevel.app.businesskit.module.scan.ui.SubscribeDetailFragment.newInstance(info, false);
        FragmentActivity host = scanner();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((TextView) page.requireView().findViewById(R.id.et_calendar_name)).setText("Team holidays");
        assertEquals("Team holidays", page.getResourceInfo().getCalendarName());
    }

    /** The quick menu's scan entry ("-10") opens the scanner through the registered scanning service. */
    @Test
    public void scanShortcutOpensTheScanner() throws Exception {
        signIn();
        Intent intent = new Intent(app, com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.class).putExtra(
                com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.EXTRA_SETTING_MODULE_TYPE,
                com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.TYPE_CHAT_SET);
        FragmentActivity screen = Robolectric.buildActivity(com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.class, intent).setup().get();
        com.zalmevel.app.businesskit.model.EmptyParam param = new com.zalmevel.app.businesskit.model.EmptyParam();
        param.setType(1);
        param.setMenuId("-10");
        com.zalmevel.app.businesskit.util.OpenIntentUtility.dealEmptyParam(param, true, screen, false);
        assertEquals(com.zalmevel.scan.ScanningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
