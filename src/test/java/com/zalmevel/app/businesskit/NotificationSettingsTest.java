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

/** The notification settings (BKM-29) and the picker of which messages notify (BKM-30), against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest extends MsgTestSupport {

    private SettingContainActivity page(String type) {
        return open(new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, type));
    }

    private String notice() throws Exception {
        return await(WeaverIMClient.getInstance().getNotificationConfig(new User(me.cid, me.uid))).getCfg().getNotice();
    }

    /** BKM-29: do-not-disturb switched on is kept by the IM server with its quiet hours; the page shows it from there. */
    @Test
    public void doNotDisturbIsKeptOnTheServer() {
        SettingContainActivity page = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        SwitchButton dnd = page.findViewById(R.id.sw_not_disturb);
        assertFalse(dnd.isChecked());
        dnd.performClick();
        settle();
        AppCacheUtils.putBoolean("KEY_DISTURB_TOGGLE", false); // what this device remembers goes: the server's answer counts
        SettingContainActivity again = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        assertTrue(((SwitchButton) again.findViewById(R.id.sw_not_disturb)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_layout).getVisibility());
        assertEquals("23:00", ((TextView) again.findViewById(R.id.tv_times)).getText().toString());
        assertEquals("08:00", ((TextView) again.findViewById(R.id.tv_timee)).getText().toString());
    }

    private Intent pick;

    private SettingContainActivity openPicker(SettingContainActivity page) {
        page.findViewById(R.id.can_notify_message_type).performClick();
        settle();
        pick = nextStarted(page);
        assertNotNull(pick);
        assertEquals(SettingContainActivity.TYPE_SETTING_CAN_NOTIFY_MESSAGE, pick.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
        SettingContainActivity picker = open(pick);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(8, list.getAdapter().getItemCount());
        // single chats stop notifying
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type_switch_button).performClick();
        return picker;
    }

    private static void topBar(SettingContainActivity activity, TopBar.Type type) {
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(CanNotifyMessageFragment.class.getSimpleName());
        page.getTopBar().getToolBarClickListener().onClick(null, type);
        settle();
    }

    /** BKM-30: the picked message types are saved on the IM server and the picker's summary is shown on the notification page. */
    @Test
    public void notifyingMessagesArePickedAndSaved() throws Exception {
        SettingContainActivity page = page(SettingContainActivity.TYPE_SETTING_NOTIFICATION);
        SettingContainActivity picker = openPicker(page);
        topBar(picker, TopBar.Type.RIGHT_TYPE_1);
        assertTrue(picker.isFinishing());
        assertEquals("1", notice());
        Intent result = shadowOf(picker).getResultIntent();
        String summary = result.getStringExtra(CanNotifyMessageFragment.CAN_NOTIFY_VALUE);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, result);
        settle();
        assertEquals(summary, ((TextView) page.findViewById(R.id.can_notify_value)).getText().toString());
    }

    /** BKM-30: leaving the picker with unsaved changes asks first, then drops them. */
    @Test
    public void unsavedPickIsDropped() throws Exception {
        SettingContainActivity picker = openPicker(page(SettingContainActivity.TYPE_SETTING_NOTIFICATION));
        topBar(picker, TopBar.Type.LEFT_TYPE);
        assertFalse(picker.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals("0", notice());
    }
}
