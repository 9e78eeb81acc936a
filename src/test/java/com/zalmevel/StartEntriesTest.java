package com.zalmevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.scan.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the start (a class of its own: each start is a new process): the home top bar's entries and the app's scan shortcut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEntriesTest {
    /**
     * SCAN-01, BKR-39, IMK-29: the top bar's scan item opens the scanner after the camera's explanation and permission;
     * the scan shortcut chosen in the quick-menu settings and tapped on the launcher opens it too; the top bar's
     * outside-contact item finds Dan of Partner Co by his phone and sends him a friend request.
     */
    @Test
    public void scanFromTheTopBarAndTheShortcutAndAnOutsideContactAdded() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            MainActivity main = (MainActivity) run.run();
            more(main, "Scan");
            MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            View explanation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(ConversationJobsTest.texts(explanation).contains("Scanning needs the camera"));
            tap(explanation, "确定");
            Activity scanner = run.next(main);
            assertTrue(scanner instanceof ScanningActivity);
            scanner.findViewById(com.zalmevel.scan.R.id.back_img).performClick();
            run.follow(scanner);

            // settings (the top bar's first icon), its quick menu: the scan shortcut is chosen and saved
            right(main.getTopBar(), 4).performClick();
            Activity settings = run.next(main);
            tap(settings.getWindow().getDecorView(), "快捷菜单");
            Activity quick = run.next(settings);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(quick.getWindow().getDecorView(), "扫一扫") != null);
            tap(quick.getWindow().getDecorView(), "扫一扫");
            com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment set = (com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment)
                    ((androidx.fragment.app.FragmentActivity) quick).getSupportFragmentManager().findFragmentByTag("QuickSetFragment");
            right(set.getTopBar(), 4).performClick();
            run.follow(quick);
            settings.onBackPressed();
            run.follow(settings);
            // the launcher: the app's shortcut, tapped while the app is in the background
            run.home();
            Activity again = run.next(run.shortcut("扫一扫"));
            assertTrue(again instanceof ScanningActivity);
            again.findViewById(com.zalmevel.scan.R.id.back_img).performClick();
            run.follow(again);

            more(main, "Add an outside contact");
            Activity search = run.next(main);
            ((EditText) search.findViewById(R.id.edit_text_team_name)).setText("Partner Co");
            ((EditText) search.findViewById(R.id.edit_text_number_email)).setText("13900003001");
            tap(search.getWindow().getDecorView(), "查找");
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(search.getWindow().getDecorView(), "Dan External") != null);
            tap(search.getWindow().getDecorView(), "Add");
            Activity send = run.next(search);
            ((EditText) send.findViewById(R.id.send_edit_text)).setText("Hello Dan, this is Alice");
            tap(send.getWindow().getDecorView(), "发送");
            MsgTestSupport.awaitTrue(() -> "Hello Dan, this is Alice".equals(ImServerStandIn.get().friendRequest("100_1001", "300_e2001")));
        } finally {
            run.stop();
        }
    }

    /** The top bar's "more" icon (its third: after Settings and Ding), then the item of this name in the menu it drops. */
    private static void more(MainActivity main, String item) {
        View more = right(main.getTopBar(), 2);
        MsgTestSupport.awaitTrue(more::isShown);
        more.performClick();
        RecyclerView rows = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.folder_list);
        tap(StartChatTest.rowShowing(rows, item), item);
    }

    /** A top bar's right-hand part: 2, 3, 4 are its third, second and first icons. */
    static View right(com.zalmevel.app.basekit.view.TopBar bar, int part) {
        return ((ViewGroup) bar.getRightView()).getChildAt(part);
    }

    /** The user taps the label: the click goes to the container it sits in. */
    static void tap(View root, String label) {
        View v = ConversationJobsTest.find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
