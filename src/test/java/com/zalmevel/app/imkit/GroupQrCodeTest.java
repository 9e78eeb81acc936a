/*
 * Runs the group QR flow end to end, logged in on both the IM support and the BackendTestSupport
 * backend. It creates a group, opens the group's info page and taps the QR entry. Each next screen
 * is opened by passing the intent recorded on the previous activity to im.open. The test checks
 * that the QR image was loaded through a "/api/file/preview/" request and that share starts a
 * forward carrying an image MsgObject. It then opens that saved picture in ImagePreviewActivity,
 * long-presses it, and picks the scan item, which must start GroupShareDetailActivity for the same
 * group.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity;
import com.zalmevel.app.businesskit.module.message.ui.GroupQrCodeActivity;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The group QR page shows the share code the servers draw for the group, then shares it. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest extends BackendTestSupport {

    private final ImkitTestSupport im = new ImkitTestSupport();

    @After
    public void stopIm() {
        im.tearDown();
    }

    /** From the group info page: the QR image is fetched by the group's share token; "share" forwards it as an image. */
    @Test
    public void qrShownAndShared() throws Exception {
        im.loggedIn("1", "1001");
        login("alice", "alice-pass");
        GroupInfo g = im.createGroup("项目组", "1002");
        GroupInfoActivity info = im.open(GroupInfoActivity.class, WeaverIM.startGroupInfoIntent(app, 0, g.groupId));
        // Lets the info page finish its loading before its QR entry is clicked.
        ImkitTestSupport.settle();
        info.findViewById(R.id.et_group_qrcode).performClick();
        Activity page = im.open(GroupQrCodeActivity.class, shadowOf(info).getNextStartedActivity());
        View menu = page.findViewById(R.id.group_qr_bottom_menu);
        // The bottom menu becoming visible is taken as the page being ready; only then is the
        // image's drawable checked.
        ImkitTestSupport.await(() -> menu.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) page.findViewById(R.id.qr_new)).getDrawable());
        // The recorded request paths are put in the failure message, so a miss shows what was
        // actually requested.
        assertTrue(backend.requests.toString(), backend.requests.stream().anyMatch(p -> p.startsWith("/api/file/preview/")));

        page.findViewById(R.id.group_qr_share).performClick();
        Intent forward = shadowOf(page).getNextStartedActivity();
        com.zalmevel.app.imlib.domain.MsgObject shared =
                (com.zalmevel.app.imlib.domain.MsgObject) forward.getParcelableExtra("EXTRA_MSG_OBJECT");
        assertEquals(2001, shared.getMsgType()); // an image message of the saved QR (made only from a file that exists)

        // that picture in the viewer, long-pressed, offers 识别图中二维码, which opens the group's share card
        com.zalmevel.app.imlib.domain.UIMessage picture = new com.zalmevel.app.imlib.domain.UIMessage();
        // The path of the shared file is what the viewer loads.
        picture.file = shared.getFile().getPath();
        // Opens the viewer on a one-item list at index 0; the started intent is then fed to
        // im.open.
        new com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler(page).onImageClick(new java.util.ArrayList<>(java.util.Collections.singletonList(picture)), 0);
        Activity viewer = im.open(com.zalmevel.app.imagepreview.view.ImagePreviewActivity.class, shadowOf(page).getNextStartedActivity());
        // The pager is reached by position: content view, then its first child, then that child's
        // first child; a change in the viewer's layout breaks this path.
        android.view.ViewGroup pager = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ImkitTestSupport.await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performLongClick();
        ImkitTestSupport.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.widget.ListView items = ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getListView();
        int scan = 0;
        // Finds the scan item by its label, not by a fixed position, so the menu's order can
        // change.
        while (scan < items.getCount() && !"识别图中二维码".equals(items.getItemAtPosition(scan))) {
            scan++;
        }
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(scan);
        // peekNextStartedActivity checks for an intent without consuming it, so the following
        // getNextStartedActivity still returns it.
        ImkitTestSupport.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent card = shadowOf(viewer).getNextStartedActivity();
        assertEquals(com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity.class.getName(), card.getComponent().getClassName());
        com.zalmevel.app.imlib.domain.UIMessage read = card.getParcelableExtra(com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity.SHARE_MESSAGE);
        // The share card carries the group id as a string in msgShareData.s_groupId.
        assertEquals(String.valueOf(g.groupId), read.msgShareData.s_groupId);
    }
}
