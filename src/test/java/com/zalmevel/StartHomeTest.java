package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.dialog.NewVersionDialog;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.web.WebCommandsJobsTest;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the start (a class of its own: each start is a new process), signed in as alice, on the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {
    /**
     * BKM-34, BKR-54, BKM-13: the server offers a new version, not forced: its dialog over the main screen is left with
     * "Later" and bob's birthday greeting shows; the Me tab shows the Me page, whose way into the settings leads to
     * "check for updates", where "Update now" downloads the new version from the server.
     */
    @Test
    public void newVersionBirthdayAndTheMeTab() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        run.backend.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("birthday", java.time.LocalDate.now().minusYears(30).toString());
        try {
            FragmentActivity main = (FragmentActivity) run.run();
            Dialog update = newVersionDialog(main);
            button(update, "Later").performClick();
            assertFalse(update.isShowing());
            assertEquals(0, shadowOf((DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
            TodayBirthdayDialog[] greeting = new TodayBirthdayDialog[1];
            MsgTestSupport.awaitTrue(() -> (greeting[0] = (TodayBirthdayDialog) main.getSupportFragmentManager().findFragmentByTag(TodayBirthdayDialog.TAG)) != null
                    && greeting[0].isVisible());
            assertTrue(greeting[0].getArguments().getString(TodayBirthdayDialog.EXTRA_URL).endsWith("/mobile/birthday/index.html?ids=1002"));
            greeting[0].dismiss();

            ImkitTestSupport.tap(ConversationJobsTest.find(main.findViewById(R.id.bottom_navigation_view), "Me"));
            WebViewFragment[] me = new WebViewFragment[1];
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof WebViewFragment && f.isVisible()) me[0] = (WebViewFragment) f;
            }
            // the Me page, loaded from the server
            assertEquals(OfflineAppType.mine, me[0].getArguments().getSerializable("offlineAppType"));
            MsgTestSupport.awaitTrue(() -> String.valueOf(shadowOf(me[0].getWebView()).getLastLoadedUrl()).startsWith(run.backend.getBaseUrl()));
            WebCommandsJobsTest.twoFingerDoubleTap(me[0].getWebView());
            Activity settings = run.next(main);
            settings.findViewById(R.id.setting_aboutlayout).performClick();
            Activity about = run.next(settings);
            about.findViewById(R.id.setting_check_new_version).performClick();
            Dialog again = newVersionDialog(about);
            button(again, "Update now").performClick();
            assertFalse(again.isShowing());
            DownloadManager downloads = (DownloadManager) about.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            assertEquals(run.backend.getBaseUrl() + "/download/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        } finally {
            run.stop();
        }
    }

    /** The new-version dialog showing over the screen, once it shows. */
    private static Dialog newVersionDialog(Activity on) {
        Dialog[] shown = new Dialog[1];
        MsgTestSupport.awaitTrue(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof NewVersionDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == on) shown[0] = d;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static View button(Dialog dialog, String label) {
        View b = ConversationJobsTest.find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, b);
        return b;
    }
}
