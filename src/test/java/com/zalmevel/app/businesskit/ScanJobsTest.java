/*
 * Drives ScanUtils.dealScanResult and the scan screens under Robolectric. Each test signs in,
 * hands a scanned string to a host screen or puts it in an intent extra, then checks what follows:
 * the activity started next, a toast, a notification, a dialog fragment, or the requests the
 * backend recorded. scanner() always signs in before it builds the host, so every dealScanResult
 * call runs for a signed-in user. subscribedRule grants calendar permissions and installs a
 * calendars cursor before CalendarReminderUtils.updateCalendarEvent runs, then reads back the last
 * content-resolver update. All tests share the inherited app and backend fields.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.CalendarReminderUtils;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.module.scan.ical4android.Event;
import com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo;
import com.zalmevel.app.businesskit.module.scan.ui.ScanConfirmLoginActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanResultActivity;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A scanned code, the result screen and a QR login for another client, against the stand-in's rules. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest extends BkJobsSupport {

    /**
     * Signs in first, then builds an empty FragmentActivity and runs it through create, start and
     * resume. This gives dealScanResult a live host that can start activities and hold fragments.
     */
    private FragmentActivity scanner() throws Exception {
        signIn();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Text with no team rule opens the result screen, which shows it. */
    @Test
    public void plainTextOpensTheResultScreen() throws Exception {
        // The free text matches no team rule, so the test expects ScanResultActivity to start and
        // the result-action endpoint to have been asked.
        ScanUtils.dealScanResult(scanner(), "Room 4, second floor");
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.requests.contains("/api/app/scan/resultAction"));
        // The result screen is built from the very intent that was started, so it receives the
        // scanned text exactly as dealScanResult packed it.
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        idle();
        assertTrue(((TextView) result.findViewById(R.id.scan_result_tv)).getText().toString().contains("Room 4, second floor"));
    }

    /** A scanned vCard's homepage keeps its whole web address. */
    @Test
    public void vcardHomepageIsItsWholeAddress() throws Exception {
        signIn();
        // The vCard lines are joined with bare newlines; the homepage view must show the URL field
        // whole, with both its scheme and its path.
        Intent card = new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_SCAN_RESULT,
                "BEGIN:VCARD\nFN:Bob\nURL:https://example.com/bob\nEND:VCARD");
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, card).setup().get();
        assertEquals("https://example.com/bob", ((TextView) result.findViewById(R.id.tv_homepage_content)).getText().toString());
    }

    /** A number whose express lookup fails (the server can't be reached) is shown as scanned. */
    @Test
    public void numberIsShownWhenItsExpressLookupFails() throws Exception {
        signIn();
        // Stopping the backend makes the lookup for this eleven-digit number fail, so the screen
        // must fall back to showing the raw string unchanged.
        backend.stop();
        Intent code = new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_SCAN_RESULT, "75312345678");
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, code).setup().get();
        idle();
        assertEquals("75312345678", ((TextView) result.findViewById(R.id.scan_result_tv)).getText().toString());
    }

    /** The team's rule for a code is followed (here: show its text). */
    @Test
    public void teamRuleIsFollowed() throws Exception {
        // The backend's team rules map "notice:42" to showing text, so the expected outcome is a
        // toast rather than a started activity.
        ScanUtils.dealScanResult(scanner(), "notice:42");
        idle();
        assertEquals("This code is a notice", ShadowToast.getTextOfLatestToast());
    }

    /** A team rule may post a notification; its tap opens the app itself, as Android 12 and later require. */
    @Test
    public void teamRuleNotificationOpensTheApp() throws Exception {
        ScanUtils.dealScanResult(scanner(), "drill:today");
        idle();
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        java.util.List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(manager).getAllNotifications();
        // Only the newest notification is checked, at posted.size() - 1, so notifications posted
        // earlier don't affect the result.
        android.app.Notification last = posted.get(posted.size() - 1);
        org.robolectric.shadows.ShadowPendingIntent tap = org.robolectric.Shadows.shadowOf(last.contentIntent);
        // The content PendingIntent must be an activity intent aimed at StartActivity, not a
        // broadcast or service intent.
        assertTrue(tap.isActivityIntent());
        assertEquals(com.zalmevel.app.businesskit.module.login.StartActivity.class.getName(),
                tap.getSavedIntent().getComponent().getClassName());
    }

    /** A team rule may show a web page in a modal dialog over the current screen. */
    @Test
    public void teamRuleOpensAModalPage() throws Exception {
        FragmentActivity screen = scanner();
        // The dialog is added to the host's support fragment manager rather than started as an
        // activity, so the test finds it by walking the host's fragments.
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
        // The login URL uses the backend's own base address with key k1, and the test expects it
        // to start ScanConfirmLoginActivity rather than the result screen.
        ScanUtils.dealScanResult(scanner(), backend.getBaseUrl() + "/api/passport/qrlogin/applogin?key=k1");
        Intent next = nextStarted();
        assertEquals(ScanConfirmLoginActivity.class.getName(), next.getComponent().getClassName());
        ScanConfirmLoginActivity confirm = Robolectric.buildActivity(ScanConfirmLoginActivity.class, next).setup().get();
        // After the confirm click and idle(), three results are checked: the applogin endpoint was
        // called, the success string was toasted and the confirm screen is finishing.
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
        // The page is committed with commitNow so that its view exists before the name field is
        // edited on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((TextView) page.requireView().findViewById(R.id.et_calendar_name)).setText("Team holidays");
        // The getter must return the edited text, so the page has to carry the field's edits back
        // into its ResourceInfo.
        assertEquals("Team holidays", page.getResourceInfo().getCalendarName());
    }

    /** The recurrence rule written to the calendar for a subscribed event repeating by the given rule. */
    private String subscribedRule(String rrule) throws Exception {
        // Both calendar permissions are granted first. The cursor then answers any query on
        // Calendars with one row, id 1 named team, which matches the identifier set on the info.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME));
        calendars.setResults(new Object[][]{{1, "team"}});
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        ResourceInfo info = new ResourceInfo();
        info.setCalendarIdentify("team");
        // The event is parsed from an inline VCALENDAR with CRLF line endings; only the RRULE text
        // changes from one caller to the next.
        info.setEvents(Event.fromStream(new ByteArrayInputStream(("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:5@eteams.weaver\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240102T090000Z\r\n"
                + "DTEND:20240102T100000Z\r\nRRULE:" + rrule + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8)), null, null));
        // The single info is wrapped in a new ArrayList for updateCalendarEvent. The rule is then
        // read from the last update statement the shadow resolver recorded.
        CalendarReminderUtils.updateCalendarEvent(app, new ArrayList<>(Arrays.asList(info)));
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
        return updates.get(updates.size() - 1).getContentValues().getAsString(CalendarContract.Events.RRULE);
    }

    /** A subscribed event repeating a number of times goes into the calendar with that count. */
    @Test
    public void repeatCountIsWrittenAsSubscribed() throws Exception {
        // The rule must come back unchanged through the calendar write, with both COUNT=3 and
        // INTERVAL=2 still in it.
        assertEquals("FREQ=DAILY;INTERVAL=2;COUNT=3", subscribedRule("FREQ=DAILY;INTERVAL=2;COUNT=3"));
    }

    /** The quick menu's scan entry ("-10") opens the scanner through the registered scanning service. */
    @Test
    public void scanShortcutOpensTheScanner() throws Exception {
        signIn();
        // The scan entry needs a host screen, so SettingContainActivity opened on the chat
        // settings type serves as that host.
        Intent intent = new Intent(app, com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.class).putExtra(
                com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.EXTRA_SETTING_MODULE_TYPE,
                com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.TYPE_CHAT_SET);
        FragmentActivity screen = Robolectric.buildActivity(com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.class, intent).setup().get();
        // An EmptyParam of type 1 with menu id -10 is handed to dealEmptyParam, and the next
        // activity started must be ScanningActivity from the scan module.
        com.zalmevel.app.businesskit.model.EmptyParam param = new com.zalmevel.app.businesskit.model.EmptyParam();
        param.setType(1);
        param.setMenuId("-10");
        com.zalmevel.app.businesskit.util.OpenIntentUtility.dealEmptyParam(param, true, screen, false);
        assertEquals(com.zalmevel.scan.ScanningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
