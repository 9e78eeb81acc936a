/*
 * Robolectric tests of the per-user database behind DBOpenHelper and the DAOs that write to it:
 * usage records on the footprint page, stored message translations, and the sensitive-word list
 * used by SensitiveManager. Writes go through async insert methods, so tests poll footprints() or
 * the read call with short sleeps until the rows appear. They then open SettingContainActivity
 * pages and check their adapters. Sign-in, idle(), nextStarted(), confirmDialog() and the
 * backend's recorded requests are inherited from BkJobsSupport. closeDatabase() runs after each
 * test, so every test starts with no open helper or cached DAO.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zalmevel.app.businesskit.module.me.db.DBOpenHelper;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.me.model.UsageRecord;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.sensitive.db.SensitiveDao;
import com.zalmevel.app.businesskit.sensitive.util.SensitiveManager;
import com.zalmevel.app.businesskit.sensitive.util.SensitiveRequestHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.FilterCallback;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The app's encrypted per-user database (over the SQLCipher stand-in): the footprint, translations, sensitive words. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest extends BkJobsSupport {

    /** A new process opens the current user's database afresh. */
    @After
    public void closeDatabase() {
        // Closes the helper first, then nulls each singleton field by name through reflection;
        // without this the next test would reuse this test's open database and cached DAOs. A
        // renamed field makes ReflectionHelpers throw here.
        DBOpenHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(UsageLogDao.class, "mUsageLogDao", null);
        ReflectionHelpers.setStaticField(IMTranslateDao.class, "translateDao", null);
        ReflectionHelpers.setStaticField(SensitiveDao.class, "sensitiveDao", null);
    }

    /**
     * Record count as loadUsageLogCount reports it with these arguments; the tests poll it to know
     * when async inserts have landed.
     */
    private int footprints() {
        return UsageLogDao.getInstance(app).loadUsageLogCount(null, -1, -1);
    }

    /** Web pages the user opened are kept and listed in the footprint, newest first, with their count. */
    @Test
    public void openedPagesAreListedInTheFootprint() throws Exception {
        signIn();
        IGetBusinessKitService business = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // The insert is asynchronous; the loop waits at most 50 times 20 ms, one second, for the
        // first row to be counted.
        business.asyncInsertUsageRecord("Weekly report", "http://intra/report.html", app);
        for (int i = 0; i < 50 && footprints() < 1; i++) Thread.sleep(20);
        // The short pause puts the second record's insert after the first's, so the newest-first
        // order below is settled.
        Thread.sleep(5);
        business.asyncInsertUsageRecord("Canteen menu", "http://intra/menu.html", app);
        for (int i = 0; i < 50 && footprints() < 2; i++) Thread.sleep(20);

        Intent intent = new Intent(app, SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_FOOT_MARK);
        // TYPE_FOOT_MARK opens the footprint list; idle() lets its load finish before the
        // adapter's data is read.
        SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter()).getData();
        assertEquals(2, rows.size());
        UsageRecord newest = (UsageRecord) rows.get(0);
        assertEquals("Canteen menu", newest.entity);
        assertEquals("http://intra/menu.html", newest.entityId);
        // The top bar's title view is read through its private field; its text ends with the
        // record count in brackets, here (2).
        assertTrue(((android.widget.TextView) ReflectionHelpers.getField(page.getTopBar(), "titleView")).getText().toString().endsWith("(2)"));
        // Tapping the newest row's title starts a page whose intent URI contains that record's
        // link.
        com.zalmevel.app.imkit.ImkitTestSupport.tap(((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_title));
        assertTrue(nextStarted().toUri(0).contains("menu.html"));
    }

    /** The footprint filtered on its filter page to chats lists only the chats opened. */
    @Test
    public void footprintIsFilteredToChats() throws Exception {
        signIn();
        // One web page and one single chat are written, so the chat-only filter below must drop
        // exactly one row.
        UsageLogDao.getInstance(app).asyncInsertUsageRecord("Weekly report", "http://intra/report.html");
        UsageLogDao.getInstance(app).asyncInsertLaunchChat(com.zalmevel.app.imlib.domain.ChatTarget.getSingleMsgTarget("100", "1002"));
        for (int i = 0; i < 50 && footprints() < 2; i++) Thread.sleep(20);
        Intent intent = new Intent(app, SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_FOOT_MARK);
        SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        // RIGHT_TYPE_1 on the footprint page starts the filter page, checked by its module type.
        page.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        Intent filter = nextStarted();
        assertEquals(SettingContainActivity.TYPE_SETTING_USAGE_FILTER, filter.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
        SettingContainActivity filterPage = Robolectric.buildActivity(SettingContainActivity.class, filter).setup().get();
        android.view.ViewGroup boxes = filterPage.findViewById(R.id.bk_setting_container);
        // The filter's checkboxes are tagged with their UsageRecordType; only the link box is
        // unchecked, the others keep their state.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i).getTag() == com.zalmevel.app.businesskit.module.me.model.UsageRecordType.link) {
                ((android.widget.CheckBox) boxes.getChildAt(i)).setChecked(false);
            }
        }
        // UsageFilterFragment is found by type among the filter page's fragments; its RIGHT_TEXT_1
        // button applies the choice and finishes the page.
        com.zalmevel.app.basekit.base.BaseFragment filterFragment = null;
        for (androidx.fragment.app.Fragment f : filterPage.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalmevel.app.businesskit.module.me.ui.fragment.UsageFilterFragment) filterFragment = (com.zalmevel.app.basekit.base.BaseFragment) f;
        }
        filterFragment.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TEXT_1);
        assertTrue(filterPage.isFinishing());
        // The filter page's result reaches the footprint page under the original filter intent,
        // and idle() lets the list reload.
        org.robolectric.Shadows.shadowOf(page).receiveResult(filter, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(filterPage).getResultIntent());
        idle();
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter()).getData();
        // Only the singleChat record is left.
        assertEquals(1, rows.size());
        assertEquals(com.zalmevel.app.businesskit.module.me.model.UsageRecordType.singleChat, ((UsageRecord) rows.get(0)).module);
    }

    /** Select all, then back out of select mode and long-press again: select all picks every footprint again. */
    @Test
    public void footprintSelectAllWorksInANewSelectMode() throws Exception {
        signIn();
        UsageLogDao.getInstance(app).asyncInsertUsageRecord("Weekly report", "http://intra/report.html");
        UsageLogDao.getInstance(app).asyncInsertUsageRecord("Canteen menu", "http://intra/menu.html");
        for (int i = 0; i < 50 && footprints() < 2; i++) Thread.sleep(20);
        Intent intent = new Intent(app, SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_FOOT_MARK);
        SettingContainActivity page = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        com.zalmevel.app.businesskit.module.me.adapter.UsageRecordAdapter records =
                (com.zalmevel.app.businesskit.module.me.adapter.UsageRecordAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // Long-pressing row 0 enters select mode; RIGHT_TYPE_1 then selects all records.
        records.getOnItemChildLongClickListener().onItemChildLongClick(records, null, 0);
        page.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        assertEquals(2, records.getSelectedRecords().size());
        // LEFT_TYPE leaves select mode; a second long-press and select-all must pick both records
        // again, so select all has to work the same way in a new select mode.
        page.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.LEFT_TYPE);
        records.getOnItemChildLongClickListener().onItemChildLongClick(records, null, 0);
        page.getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        assertEquals(2, records.getSelectedRecords().size());
    }

    /** A translation kept for a message is what the message list reads back, in the user's language and for that user only. */
    @Test
    public void translationIsKeptPerUserAndLanguage() throws Exception {
        signIn();
        // The insert below is made while language 8 is saved, which the reads later compare
        // against.
        SharedPreferencesUtil.saveData(app, "languageID", "8");
        // Stores "Good morning" for message m-77 and user 1002; after this insert with true the
        // read returns "true" as its second element, and after update with false it returns
        // "false".
        IMTranslateDao.getInstance(app).asyncInsertUsageRecord("m-77", "Good morning", "1002", true, false);
        IGetBusinessKitService business = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // read starts as the empty result; the loop reads until the async insert shows its text,
        // for at most 50 rounds of 20 ms.
        String[] read = {"", "false"};
        for (int i = 0; i < 50 && read[0].isEmpty(); i++) {
            Thread.sleep(20);
            read = business.getTranslationContent(app, "m-77", "1002", false, true);
        }
        assertArrayEquals(new String[]{"Good morning", "true"}, read);
        // hidden again from the message menu
        IMTranslateDao.getInstance(app).update("m-77", "1002", false, false);
        assertArrayEquals(new String[]{"Good morning", "false"}, business.getTranslationContent(app, "m-77", "1002", false, true));
        // another language: not shown unless asked without it
        SharedPreferencesUtil.saveData(app, "languageID", "1");
        // With language 1 saved, a read whose last argument is true comes back empty, while false
        // returns the stored text whatever the language.
        assertArrayEquals(new String[]{"", "false"}, business.getTranslationContent(app, "m-77", "1002", false, true));
        assertEquals("Good morning", business.getTranslationContent(app, "m-77", "1002", false, false)[0]);
        // another user on this device has a database of its own
        login("bob", "bob-pass");
        // Bob's database has no row for m-77, so even the read that ignores the language is empty.
        assertArrayEquals(new String[]{"", "false"}, business.getTranslationContent(app, "m-77", "1002", false, false));
    }

    /**
     * Runs the text through SensitiveManager's send filter and returns a one-element holder. It
     * holds the filtered text from onResult, "forbidden" from onForbid, or null while a dialog
     * still waits for the user.
     */
    private String[] send(String text) throws Exception {
        String[] outcome = new String[1];
        SensitiveManager.getInstance().filterSendMessage(text, false, new FilterCallback() {
            @Override
            public void onResult(String message) {
                outcome[0] = message;
            }

            @Override
            public void onForbid() {
                outcome[0] = "forbidden";
            }
        });
        // idle() lets queued work and a callback run before returning; because callers keep the
        // same array, a callback that runs later, after a dialog is confirmed, still shows through
        // it.
        idle();
        return outcome;
    }

    /** Signs in with a screen open and fetches the team's words as the main screen does. */
    private void loadWords() throws Exception {
        // A FragmentActivity is set up first so a screen is open, as on the main screen;
        // commonRequest then fetches the word list and idle() lets it be stored.
        signIn();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        SensitiveRequestHelper.getInstance().commonRequest();
        idle();
    }

    /** The team's words are stored and checked on send; after the user confirms, they are masked or dropped and the hit is reported. */
    @Test
    public void sensitiveWordsAreFilteredAndReported() throws Exception {
        loadWords();
        assertTrue(backend.requests.contains(SensitiveRequestHelper.SENSITIVE_WORD_LIST_PATH));
        // Text with no listed word comes back unchanged and at once.
        assertEquals("hello", send("hello")[0]);
        // A hit opens a dialog; outcome[0] is filled only after confirmDialog().
        String[] outcome = send("the secret plan will leak soon");
        confirmDialog();
        // In the result "secret" is replaced by six asterisks and "leak" is removed with one
        // space, so this message has two hits.
        assertEquals("the ****** plan will soon", outcome[0]);
        // The hit is reported asynchronously; up to ten idle() rounds wait for it.
        for (int i = 0; i < 10 && backend.sensitiveLogs.isEmpty(); i++) idle();
        JsonObject log = backend.sensitiveLogs.get(0);
        assertEquals("the secret plan will leak soon", log.get("content").getAsString());
        // The report carries the unfiltered text and both matched words.
        assertEquals(2, log.getAsJsonArray("wordsList").size());
    }

    /** Under strict control a message with a sensitive word is not sent. */
    @Test
    public void strictControlForbidsSending() throws Exception {
        // superviseType 1 is put into the backend's sensitive setting before loadWords, so the
        // fetched setting is the strict one.
        backend.data().getAsJsonObject("sensitive").getAsJsonObject("setting").addProperty("superviseType", 1);
        loadWords();
        String[] outcome = send("a secret");
        // Before the dialog is confirmed neither callback has run.
        assertEquals(null, outcome[0]);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        idle();
        // Confirming ends in onForbid, and no hit is reported to the backend.
        assertEquals("forbidden", outcome[0]);
        assertTrue(backend.sensitiveLogs.isEmpty());
    }
}
