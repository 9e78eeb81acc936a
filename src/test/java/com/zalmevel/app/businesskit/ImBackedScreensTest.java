/*
 * Robolectric tests that drive screens backed by the IM client: each test opens an activity with
 * open(), triggers a click or top-bar action, lets queued work finish with settle(), then checks
 * the UI or what the IM server now stores. The two notification-picker tests share the pick field.
 * openPicker fills it with the intent the notification page started, so the picker's result can
 * later be delivered back under that same request. page() builds settings pages and notice() reads
 * the server's notification config back. nextStarted() supplies the intents a given activity
 * started, which the tests then open themselves.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.CanNotifyMessageFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.widget.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens that read the IM server: the notification settings, the picker of which messages notify, the native user picker, another company's profile and friend request. */
@RunWith(RobolectricTestRunner.class)
public class ImBackedScreensTest extends MsgTestSupport {

    /**
     * Builds a new SettingContainActivity for the given module type on every call, so a second
     * call shows what the page loads afresh rather than state kept in the first one.
     */
    private SettingContainActivity page(String type) {
        return open(new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, type));
    }

    /**
     * Blocks on the IM client's notification config for the signed-in user (me.cid, me.uid) and
     * returns its notice value; the picker tests expect "1" after a save and "0" when the change
     * was dropped.
     */
    private String notice() throws Exception {
        return await(WeaverIMClient.getInstance().getNotificationConfig(new User(me.cid, me.uid))).getCfg().getNotice();
    }

    /** Do-not-disturb switched on is kept by the IM server with its quiet hours; the page shows it from there. */
    @Test
    public void doNotDisturbIsKeptOnTheServer() {
        SettingContainActivity page = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        SwitchButton dnd = page.findViewById(R.id.sw_not_disturb);
        assertFalse(dnd.isChecked());
        // Turning the switch on sends the do-not-disturb change; settle() lets that request reach
        // the server before the page is rebuilt.
        dnd.performClick();
        settle();
        AppCacheUtils.putBoolean("KEY_DISTURB_TOGGLE", false); // what this device remembers goes: the server's answer counts
        // A second, fresh page must show the switch on and the quiet-hours row both visible and
        // really laid out, with a height above zero.
        SettingContainActivity again = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        assertTrue(((SwitchButton) again.findViewById(R.id.sw_not_disturb)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_layout).getVisibility());
        assertTrue(again.findViewById(R.id.ll_timee).getHeight() > 0);
        // The quiet hours shown are the ones the server stored with the switch-on, 23:00 to 08:00.
        assertEquals("23:00", ((TextView) again.findViewById(R.id.tv_times)).getText().toString());
        assertEquals("08:00", ((TextView) again.findViewById(R.id.tv_timee)).getText().toString());
    }

    /**
     * Intent the notification page started for the picker; notifyingMessagesArePickedAndSaved
     * passes it to receiveResult so the result arrives under the original request.
     */
    private Intent pick;

    /**
     * Clicks the message-type row and checks that it started SettingContainActivity in picker
     * mode. It then opens that picker and turns off the switch of its first row, leaving the
     * caller to save or leave.
     */
    private SettingContainActivity openPicker(SettingContainActivity page) {
        page.findViewById(R.id.can_notify_message_type).performClick();
        settle();
        pick = nextStarted(page);
        assertNotNull(pick);
        assertEquals(SettingContainActivity.TYPE_SETTING_CAN_NOTIFY_MESSAGE, pick.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
        SettingContainActivity picker = open(pick);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at 480 by 1600 so its view holders exist;
        // without this findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // The picker offers eight message types.
        assertEquals(8, list.getAdapter().getItemCount());
        // single chats stop notifying
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type_switch_button).performClick();
        return picker;
    }

    /**
     * Presses one top-bar button of the picker's CanNotifyMessageFragment, which is found by its
     * class's simple name as tag, then settles. RIGHT_TYPE_1 saves and LEFT_TYPE goes back in the
     * tests below.
     */
    private static void topBar(SettingContainActivity activity, TopBar.Type type) {
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(CanNotifyMessageFragment.class.getSimpleName());
        page.getTopBar().getToolBarClickListener().onClick(null, type);
        settle();
    }

    /** The picked message types are saved on the IM server and the picker's summary is shown on the notification page. */
    @Test
    public void notifyingMessagesArePickedAndSaved() throws Exception {
        SettingContainActivity page = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        SettingContainActivity picker = openPicker(page);
        // Saving finishes the picker and stores the new notice value on the server.
        topBar(picker, TopBar.Type.RIGHT_TYPE_1);
        assertTrue(picker.isFinishing());
        assertEquals("1", notice());
        // The picker's result intent carries the summary text; handing it to the page under the
        // pick intent runs the page's result handling as Android would.
        Intent result = shadowOf(picker).getResultIntent();
        String summary = result.getStringExtra(CanNotifyMessageFragment.CAN_NOTIFY_VALUE);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, result);
        settle();
        assertEquals(summary, ((TextView) page.findViewById(R.id.can_notify_value)).getText().toString());
    }

    /** Leaving the picker with unsaved changes asks first, then drops them. */
    @Test
    public void unsavedPickIsDropped() throws Exception {
        // Same change as above, but the picker is left by the back button instead of being saved.
        SettingContainActivity picker = openPicker(page(SettingContainActivity.TYPE_SETTING_NOTIFICATION));
        topBar(picker, TopBar.Type.LEFT_TYPE);
        // Back with an unsaved change does not finish at once: a confirm dialog comes first.
        assertFalse(picker.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        settle();
        assertTrue(picker.isFinishing());
        // After confirming, the server still holds "0", so the switch change was never sent.
        assertEquals("0", notice());
    }

    /** In the native user picker a group's members come from the IM server; the one picked is handed back. */
    @Test
    public void groupMemberIsPickedInTheNativePicker() throws Exception {
        // Set by the async callback; it stays 0 until the group exists, which awaitTrue polls for.
        java.util.concurrent.atomic.AtomicLong gid = new java.util.concurrent.atomic.AtomicLong();
        // Creates a group with members 1002 and 1003 of the signed-in user's company; onError does
        // nothing, so a failure shows up only as awaitTrue never succeeding.
        WeaverIMClient.getInstance().createGroup(app, "Sales", 0, java.util.Arrays.asList(new User(me.cid, "1002"), new User(me.cid, "1003")),
                new com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.imlib.domain.GroupInfo>() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.domain.GroupInfo info) {
                        gid.set(info.groupId);
                    }

                    @Override
                    public void onError(com.zalmevel.app.imlib.model.ErrorMsg errorMsg) {
                    }
                });
        awaitTrue(() -> gid.get() != 0);
        // A bare activity acts as the caller of the mention picker, so the intent it starts can be
        // read back with nextStarted.
        androidx.appcompat.app.AppCompatActivity chat = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        com.zalmevel.app.businesskit.util.OpenIntentUtility.openSelectAtUsers(chat, 5, false, false, "Mention");
        Intent intent = nextStarted(chat);
        assertEquals(com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = open(intent);
        // SelectUserActivity hosts SelectUserContainerFragment under this tag; selectFromGroup
        // switches it to the list of groups.
        com.zalmevel.app.businesskit.module.message.ui.fragment.SelectUserContainerFragment box = (com.zalmevel.app.businesskit.module.message.ui.fragment.SelectUserContainerFragment)
                ((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("SelectUserContainerFragment");
        box.selectFromGroup(); // "add from group"
        settle();
        com.zalmevel.app.businesskit.module.employee.select.SelectImGroupFragment groups = (com.zalmevel.app.businesskit.module.employee.select.SelectImGroupFragment)
                box.getChildFragmentManager().findFragmentByTag("SelectImGroupFragment");
        // The group rows are read from the BaseQuickAdapter's data list rather than from laid-out
        // views, so no measure or layout is needed.
        java.util.List<?> groupRows = ((RecyclerView) groups.getView().findViewById(R.id.recycler_view)).getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) groups.getView().findViewById(R.id.recycler_view)).getAdapter()).getData() : null;
        // Index of the row whose GroupItem id matches the created group; it stays -1 if the
        // server's groups do not include it.
        int sales = -1;
        for (int i = 0; i < groupRows.size(); i++) {
            if (((com.zalmevel.app.businesskit.module.employee.select.bean.GroupItem) groupRows.get(i)).id == gid.get()) sales = i;
        }
        assertTrue(sales >= 0);
        // Calls the fragment's item-child handler at that index as a tap on the row would, with a
        // null view.
        groups.onItemChildClick((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) groups.getView().findViewById(R.id.recycler_view)).getAdapter(), null, sales);
        settle();
        // After the group opens, the visible SelectUsersFragment among the container's children
        // lists that group's members.
        com.zalmevel.app.businesskit.module.employee.select.SelectUsersFragment members = null;
        for (androidx.fragment.app.Fragment f : box.getChildFragmentManager().getFragments()) {
            if (f instanceof com.zalmevel.app.businesskit.module.employee.select.SelectUsersFragment && f.isVisible()) members = (com.zalmevel.app.businesskit.module.employee.select.SelectUsersFragment) f;
        }
        com.chad.library.adapter.base.BaseQuickAdapter rows = (com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) members.getView().findViewById(R.id.recycler_view)).getAdapter();
        // Row of user 1002; the assertion message prints all rows when it is missing.
        int bob = -1;
        for (int i = 0; i < rows.getData().size(); i++) {
            if ("1002".equals(((com.zalmevel.app.businesskit.model.UserListItem) rows.getData().get(i)).id)) bob = i;
        }
        assertTrue(String.valueOf(rows.getData()), bob >= 0);
        // Selects user 1002; the container's RIGHT_TYPE_1 button on the next line confirms the
        // pick.
        members.onItemChildClick(rows, null, bob);
        box.getTopBar().getToolBarClickListener().onClick(null, TopBar.Type.RIGHT_TYPE_1);
        settle();
        // The picker returns RESULT_OK with exactly one id, 1002, under EXTRA_USER_IDS.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(java.util.Collections.singletonList("1002"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity.EXTRA_USER_IDS));
    }

    /** Another company's user opens on their profile with their company; a friend request with its note reaches the IM server, a blank one does not. */
    @Test
    public void friendRequestToAnotherCompany() {
        // Registers user 5001 of company 30001 and that company's name with the IM server before
        // the profile is opened.
        im.addUser("30001", "5001", "Dana Fox");
        im.addCorp("30001", "Partner Ltd");
        androidx.appcompat.app.AppCompatActivity chat = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // openUserProfile starts AppContainerActivity for that user; the test opens it from the
        // started intent.
        com.zalmevel.app.businesskit.util.OpenIntentUtility.openUserProfile(chat, new User("30001", "5001"));
        Intent profile = nextStarted(chat);
        assertEquals(com.zalmevel.app.businesskit.module.app.AppContainerActivity.class.getName(), profile.getComponent().getClassName());
        Activity page = open(profile);
        assertEquals("Dana Fox", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Partner Ltd", ((TextView) page.findViewById(R.id.tv_corp_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.contact_detail).getVisibility()); // not connected: no contact details
        // The operate button starts the friend-request form, which is opened from the intent it
        // started.
        page.findViewById(R.id.iv_operate).performClick();
        Activity form = open(nextStarted(page));
        android.widget.EditText note = form.findViewById(R.id.validate_message);
        // A blank note is sent first; afterwards the server keeps no request under key 30001_5001.
        note.setText("");
        form.findViewById(R.id.btn_send_application).performClick();
        settle();
        assertEquals(null, im.friendRequest(im.loginKey(), "30001_5001"));
        // With a note, the server stores that text as the request under the signed-in user's login
        // key, and the form finishes.
        note.setText("Hello from Alice");
        form.findViewById(R.id.btn_send_application).performClick();
        settle();
        assertEquals("Hello from Alice", im.friendRequest(im.loginKey(), "30001_5001"));
        assertTrue(form.isFinishing());
    }
}
