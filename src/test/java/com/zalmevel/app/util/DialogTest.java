/*
 * Builds the library's dialogs inside a Robolectric FragmentActivity and checks what ends up in
 * their views. DialogParam collects settings into a Bundle that AppDialogFragment reads when it is
 * shown. DialogUtils and ProgressDialogManager show EMobileDialog instances directly. Showing goes
 * through the main looper, so tests idle it before looking up a dialog or its views.
 */
package com.zalmevel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** The standard dialogs, built from a DialogParam bundle or directly. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * A real FragmentActivity is needed because AppDialogFragment is shown through it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void dialogParamKeysReachTheDialog() {
        // Each setter writes one key into the bundle; showCancelButton(false) is what leaves the
        // cancel button GONE below.
        Bundle bundle = new DialogParam().setTitleText("Title").setContentText("Body")
                .setConfirmText("OK").showCancelButton(false).showConfirmButton(true).getBundle();
        final AtomicBoolean confirmed = new AtomicBoolean();
        AppDialogFragment fragment = AppDialogFragment.init().setDialogParam(bundle)
                .setConfirmClickListener(dialog -> confirmed.set(true));
        // The fragment transaction commits asynchronously, so the dialog exists only after the
        // idle on the next line.
        fragment.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        EMobileDialog dialog = (EMobileDialog) fragment.getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(com.zalmevel.app.util.R.id.title_text)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(com.zalmevel.app.util.R.id.content_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(com.zalmevel.app.util.R.id.cancel_button).getVisibility());

        // Clicking the confirm view runs the listener set above, which flips confirmed.
        dialog.findViewById(com.zalmevel.app.util.R.id.confirm_button).performClick();
        assertTrue(confirmed.get());
    }

    /** The notice StartActivity shows on an altered app: its text and buttons are words, not resource names. */
    @Test
    public void noticeDialogReadsInWords() {
        // The checks below look for readable words, so a key name leaking into the content text or
        // the button labels would fail them.
        DialogUtils.showNomalDialog(activity, "Notice", LanguageUtil.getText(activity, "keystore_error"), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // In Robolectric getLatestDialog returns the most recently shown dialog, which here is the
        // one just shown.
        EMobileDialog dialog = (EMobileDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.zalmevel.app.util.R.id.content_text)).getText().toString().startsWith("This copy of the app"));
        assertEquals("OK", ((TextView) dialog.findViewById(com.zalmevel.app.util.R.id.confirm_button)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(com.zalmevel.app.util.R.id.cancel_button)).getText().toString());
    }

    @Test
    public void defaultBundleIsCancelableWithConfirmOnly() {
        // A DialogParam with no setters still writes its defaults: cancelable, confirm shown,
        // cancel hidden, and a default list position of -1.
        Bundle bundle = new DialogParam().getBundle();
        assertTrue(bundle.getBoolean("DIALOG_CANCEL_ABLE"));
        assertTrue(bundle.getBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON"));
        assertFalse(bundle.getBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON"));
        assertEquals(-1, bundle.getInt("DIALOG_DATA_LIST_DEFAULT_POSITION"));
    }

    @Test
    public void progressDialogShowsAfterDelayUnlessDismissed() {
        ProgressDialogManager manager = new ProgressDialogManager(activity);
        // The dialog is due to appear after 500 ms; dismissing before then cancels the pending
        // show, so nothing is showing even after a full second on the looper.
        manager.showProgressDialog("Loading", 500);
        manager.dismissProgressDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(manager.isShowing());

        // The immediate variant shows without any looper idle, and what it shows is an
        // EMobileDialog.
        manager.showProgressDialogImmediately("Loading", 0);
        assertTrue(manager.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof EMobileDialog);
        manager.dismissProgressDialog();
        assertFalse(manager.isShowing());
    }
}
