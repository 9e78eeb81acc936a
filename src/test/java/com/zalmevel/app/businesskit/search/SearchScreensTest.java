/*
 * Drives the search screens against the test backend and IM server: global search by colleague and
 * by group name, in-chat message search, the see-more contact and group lists, and the advanced
 * group search's label filter. Before each test, loggedIn logs in as alice on the backend and as
 * 1/1001 on the IM side. Each test builds the activity under test through an ActivityController,
 * sets the search text or extras, and polls what the list's adapter renders via shown. down
 * destroys the controller held in the field and tears the IM side down; tests that build their own
 * controllers destroy them at their end.
 */
package com.zalmevel.app.businesskit.search;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.SearchImActivity;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** The global search finds colleagues on the backend stand-in and groups on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends BackendTestSupport {
    /**
     * One IM helper per test instance; loggedIn and down pair its set-up with its tearDown.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();
    private ActivityController<SearchImActivity> controller;

    @Before
    public void loggedIn() throws Exception {
        // IM session for user 1001 of company 1, the same ids that the groups and messages below
        // use.
        im.loggedIn("1", "1001");
        login("alice", "alice-pass");
    }

    @After
    public void down() {
        // Only the global-search test stores its controller here; in the other tests it stays
        // null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Pending work is drained before the IM side is torn down, so queued callbacks still run
        // against a live client.
        ImkitTestSupport.settle();
        im.tearDown();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by a bar, so texts come out in
     * child order; views that are neither type add nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** What the result list shows, row by row. */
    private static String shown(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each adapter row is built afresh with getView(i, null, list) rather than read from
        // laid-out children, so rows off screen or not yet laid out are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    @Test
    public void globalSearchFindsAColleagueAndAGroup() {
        AtomicBoolean created = new AtomicBoolean();
        // The group is created directly through the client with members 1002 and 1003. onError is
        // empty, so a failed create shows up as the await below timing out.
        WeaverIMClient.getInstance().createGroup(app, "Sales weekly", 0,
                Arrays.asList(new User("1", "1002"), new User("1", "1003")), new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        created.set(true);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                    }
                });
        ImkitTestSupport.await(created::get);
        controller = Robolectric.buildActivity(SearchImActivity.class).setup();
        // idle lets the screen's start-up posts run before any typing.
        ImkitTestSupport.idle();
        View root = controller.get().getWindow().getDecorView();
        EditText input = root.findViewById(R.id.condition_text);
        ListView list = root.findViewById(R.id.listview);
        input.setText("bob");
        // The query bob must bring up the colleague shown as Bob Li.
        ImkitTestSupport.await(() -> shown(list).contains("Bob Li"));
        input.setText("Sales");
        ImkitTestSupport.await(() -> shown(list).contains("Sales weekly"));
        // The second query replaces the first results, so Bob Li must be gone.
        assertFalse(shown(list).contains("Bob Li"));
        // the group found shows in the list and a tap on it opens its chat
        ImkitTestSupport.await(() -> com.zalmevel.app.businesskit.message.ConversationJobsTest.find(list, "Sales weekly") != null);
        ImkitTestSupport.tap(com.zalmevel.app.businesskit.message.ConversationJobsTest.find(list, "Sales weekly"));
        // The tap's intent is taken from the controller's shadow and resolved through the package
        // manager, so the check holds even if the intent is implicit.
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.zalmevel.app.businesskit.module.message.ui.ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void messageSearchListsTheHitsOfAChat() {
        // Two messages come from 1002 and one from 1003. Only the first matches both the key and
        // the chat, so the results must leave out a non-matching message in the chat and a
        // matching message in another chat.
        com.zalmevel.app.imlib.sdk.ImServerStandIn.get().receiveFrom("1", "1002", textBody("the budget draft is ready"));
        com.zalmevel.app.imlib.sdk.ImServerStandIn.get().receiveFrom("1", "1002", textBody("lunch at noon?"));
        com.zalmevel.app.imlib.sdk.ImServerStandIn.get().receiveFrom("1", "1003", textBody("budget meeting moved"));
        ImkitTestSupport.settle();
        com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam param = new com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam();
        // Only the key of the freshly made param is set; the other conditions keep their initial
        // values.
        param.cond.key = "budget";
        android.content.Intent intent = new android.content.Intent(app, com.zalmevel.app.businesskit.search.activity.SearchResultActivity.class)
                .putExtra("msg_advance", param)
                .putExtra("chatTarget", com.zalmevel.app.imlib.domain.ChatTarget.getSingleMsgTarget("1", "1002"));
        ActivityController<com.zalmevel.app.businesskit.search.activity.SearchResultActivity> result =
                Robolectric.buildActivity(com.zalmevel.app.businesskit.search.activity.SearchResultActivity.class, intent).setup();
        ListView list = result.get().getWindow().getDecorView().findViewById(R.id.listview);
        ImkitTestSupport.await(() -> shown(list).contains("budget draft"));
        assertFalse(shown(list).contains("lunch") || shown(list).contains("meeting moved"));
        result.pause().stop().destroy();
    }

    /** Contacts found while typing in "see more" reach the list only through the main thread, never behind its back. */
    @Test
    public void typedContactsReachTheListOnTheMainThread() throws Exception {
        // The page opens already searching for alice through its extras.
        ActivityController<com.zalmevel.app.businesskit.search.activity.SearchMoreActivity> more = Robolectric.buildActivity(
                com.zalmevel.app.businesskit.search.activity.SearchMoreActivity.class,
                new android.content.Intent(app, com.zalmevel.app.businesskit.search.activity.SearchMoreActivity.class)
                        .putExtra("dataType", 3).putExtra("key", "alice")).setup();
        View root = more.get().getWindow().getDecorView();
        ListView list = root.findViewById(R.id.listview);
        ImkitTestSupport.await(() -> shown(list).contains("Alice"));
        // The text shown before retyping is kept so any change to the list can be detected.
        String before = shown(list);
        ((EditText) root.findViewById(R.id.condition_text)).setText("bob");
        // the main thread stays still until the search has handed something to it
        long end = System.currentTimeMillis() + 10000;
        // The loop sleeps while the main looper has nothing queued and the list still shows the
        // old rows, for at most ten seconds. It stops as soon as work is posted to the main thread
        // or the list changes.
        while (org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() && before.equals(shown(list))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // If the list changed while the main looper stayed idle, the adapter was updated off the
        // main thread, and this assertion fails.
        org.junit.Assert.assertEquals(before, shown(list));
        ImkitTestSupport.await(() -> shown(list).contains("Bob Li"));
        assertFalse(shown(list).contains("Alice"));
        more.pause().stop().destroy();
    }

    /** A page of groups that fails to load keeps the rows shown, and the list still offers the next page. */
    @Test
    public void failedGroupPageKeepsTheRowsAndThePaging() throws Exception {
        // Fifteen groups, Sales 0 to Sales 14, which the test's comment counts as a full first
        // page.
        for (int i = 0; i < 15; i++) im.createGroup("Sales " + i, "1002", "1003"); // a full first page
        ActivityController<com.zalmevel.app.businesskit.search.activity.SearchMoreActivity> more = Robolectric.buildActivity(
                com.zalmevel.app.businesskit.search.activity.SearchMoreActivity.class,
                new android.content.Intent(app, com.zalmevel.app.businesskit.search.activity.SearchMoreActivity.class)
                        .putExtra("dataType", 1).putExtra("key", "Sales")).setup();
        ListView list = more.get().getWindow().getDecorView().findViewById(R.id.listview);
        ImkitTestSupport.await(() -> shown(list).contains("Sales 14"));
        // Measured and laid out at an exact tall size so the rows are in place before the scroll
        // listener is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        // sHandler is a private static field of WeaverIMClient. Its value is saved so the finally
        // block can restore it, keeping the client working for later tests.
        java.lang.reflect.Field engine = WeaverIMClient.class.getDeclaredField("sHandler");
        engine.setAccessible(true);
        Object connected = engine.get(null);
        try {
            engine.set(null, null); // the IM engine is out of reach for the next page
            // An idle scroll state is sent straight to the list's listener to ask for the next
            // page.
            org.robolectric.Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The footer first shows the loading text, then returns to the pull-up prompt after
            // the failure, so paging is still offered.
            org.junit.Assert.assertTrue(shown(list).contains("加载中"));
            ImkitTestSupport.await(() -> shown(list).contains("上拉加载更多"));
        } finally {
            engine.set(null, connected);
        }
        // The list itself stays visible after the failed page.
        org.junit.Assert.assertEquals(View.VISIBLE, list.getVisibility());
        more.pause().stop().destroy();
    }

    /** Backing out of the tag page (a result without tags) keeps the group search's label filter. */
    @Test
    public void labelFilterStaysWhenTheTagPageReturnsNoTags() {
        com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam param = new com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam();
        // The search starts with a single label, VIP, in its filter.
        param.cond.labels.add("VIP");
        // A SearchDetailFragment is set statically on SearchAttributeActivity before the activity
        // is built.
        com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity.setSearchDetailFragment(
                new com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment());
        android.content.Intent intent = new android.content.Intent(app, com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity.class)
                .putExtra("search_advance_options", param);
        ActivityController<com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity> page =
                Robolectric.buildActivity(com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity.class, intent).setup();
        View root = page.get().getWindow().getDecorView();
        // Tapping the group flag row starts the tag page for a result.
        ImkitTestSupport.tap(root.findViewById(R.id.ll_group_flag));
        org.robolectric.shadows.ShadowActivity.IntentForResult tags = org.robolectric.Shadows.shadowOf(page.get()).getNextStartedActivityForResult();
        // The result is OK, but its EXTRA_DATA bundle is empty, which is the no-tags case.
        org.robolectric.Shadows.shadowOf(page.get()).receiveResult(tags.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("EXTRA_DATA", new android.os.Bundle()));
        // Clicking tv_req_sea finishes the page; the result intent carries the search options
        // back.
        root.findViewById(R.id.tv_req_sea).performClick();
        com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam back = org.robolectric.Shadows.shadowOf(page.get()).getResultIntent()
                .getParcelableExtra("search_advance_options");
        // The label list must still be exactly the one entry VIP.
        org.junit.Assert.assertEquals(Arrays.asList("VIP"), back.cond.labels);
        page.pause().stop().destroy();
    }

    /**
     * Builds a text message body as a JSON string: MessageCreator wraps a text MsgObject and Gson
     * serializes it, which is the form receiveFrom takes.
     */
    private static String textBody(String text) {
        return new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getTextObject(text)));
    }
}
