package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the start (a class of its own: each start is a new process), alice, who is in two teams. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTeamSwitchTest {
    /** The team drawer's switch to North Team, which binds devices, asks for binding and then switches, IM logged in there. */
    @Test
    public void drawerSwitchToADeviceBindingTeam() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            // the Messages top bar's left button (served by the backend) opens the drawer
            android.view.ViewGroup left = (android.view.ViewGroup) ((MainActivity) main).getTopBar().getLeftView();
            run.until(() -> StartChatTest.pictured(shownImage(left)));
            ImkitTestSupport.tap(shownImage(left));
            run.until(() -> ((MainActivity) main).getFilterHelper().isMenuShowing());
            Fragment drawer = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SwitchTeamFragment");
            assertNotNull(drawer);
            // alice's served avatar (its file's colour, not the placeholder) at the drawer's top, at an avatar's size
            android.widget.ImageView me = drawer.getView().findViewById(com.zalmevel.app.businesskit.R.id.et_image);
            run.until(() -> centre(me) == 0xFF3E8EF7 && me.getWidth() == me.getHeight() && me.getWidth() >= 40 * me.getResources().getDisplayMetrics().density);
            RecyclerView rows = drawer.getView().findViewById(com.zalmevel.app.imkit.R.id.et_conversation_list);
            StartChatTest.rowShowing(rows, "North Team").performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ConversationJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("bind this device"));
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            MsgTestSupport.awaitTrue(() -> "200".equals(LoginClient.getLoginCid()) && ImServerStandIn.get().isLoggedIn()
                    && "200_2101".equals(ImServerStandIn.get().loginKey()));
            assertEquals("north-team", LoginClient.getTenantKey());
            assertTrue(run.next(main) instanceof MainActivity); // the main screen again, in the new team
        } finally {
            run.stop();
        }
    }

    private static android.view.View shownImage(android.view.ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            android.view.View c = v.getChildAt(i);
            android.view.View found = c instanceof android.view.ViewGroup ? shownImage((android.view.ViewGroup) c) : c;
            if (found instanceof android.widget.ImageView && found.isShown()) return found;
        }
        return null;
    }

    /** The colour drawn at the view's centre. */
    private static int centre(android.view.View v) {
        if (v.getWidth() < 2 || v.getHeight() < 2) return 0;
        return StartChatTest.drawn(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }
}
