package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.scan.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start (a class of its own: each start is a new process): on the server screen the user scans the server's
 * QR code from a gallery photo; signed in as alice, she removes a member from her group and hands it over to bob.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScanAndGroupTest {
    @Test
    public void serverScannedFromAPhotoThenAGroupManaged() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        run.plays = screen -> screen instanceof ServerActivity && scanned(run, (ServerActivity) screen);
        try {
            Activity main = run.run();
            assertTrue(main instanceof MainActivity);
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof ScanningActivity));
            ownerRemovesAMemberAndHandsTheGroupOver(run, main);
        } finally {
            run.stop();
        }
    }

    /**
     * SCAN-02, once on the server screen: the scan icon, the camera permission's notice, the scanner's album, a pick
     * cancelled (the scanner stays), then a photo of the server's QR code: its address is in the field; the user taps OK.
     */
    private static boolean scanned(AppRun run, ServerActivity server) {
        EditText field = server.findViewById(R.id.server_edit);
        if (field.getText().toString().equals(run.backend.getBaseUrl())) return false;
        try {
            ImkitTestSupport.tap(server.findViewById(R.id.scan_layout));
            ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
            Activity scanner = run.next(server);
            ImkitTestSupport.tap(scanner.findViewById(com.zalmevel.scan.R.id.take_photo));
            Activity picker = run.next(scanner);
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            run.follow(scanner);
            assertFalse(scanner.isFinishing());
            ImkitTestSupport.tap(scanner.findViewById(com.zalmevel.scan.R.id.take_photo));
            picker = run.next(scanner);
            BitMatrix code = new QRCodeWriter().encode(run.backend.getBaseUrl(), BarcodeFormat.QR_CODE, 200, 200);
            Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            StartChatJobsTest.givenByTheGallery(run, picker, photo, "image%3A7");
            run.follow(scanner);
            run.follow(server);
            assertEquals(run.backend.getBaseUrl(), field.getText().toString());
            server.findViewById(R.id.btn_login).performClick();
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** IMK-24: in her group's info alice removes dave with the members' remove tile, then hands the group over to bob on 群管理 → 转让群主. */
    private static void ownerRemovesAMemberAndHandsTheGroupOver(AppRun run, Activity main) throws Exception {
        // a group alice made earlier with bob, carol and dave; bob writes in it
        ImServerStandIn.GroupRec group = ImServerStandIn.get().addGroup("100_1001", "Alice's team", false);
        ImServerStandIn.get().inviteByOther(group.id, "100", "1001", "100_1002", "100_1003", "100_1004");
        ImServerStandIn.get().receiveInGroup(group.id, "100", "1002", MsgTestSupport.textBody("Hi all"));
        ConversationContainerFragment chat = StartChatTest.openFromList(run, main, "Alice's team");
        ImkitTestSupport.tap(StartChatJobsTest.rightIcon(chat.getTopBar()));
        Activity info = run.next(chat.requireActivity());
        RecyclerView members = info.findViewById(com.zalmevel.app.imkit.R.id.et_member_list_view);
        MsgTestSupport.awaitTrue(() -> ConversationJobsTest.texts(members).contains("Dave Zhao"));
        View remove = null;
        for (int i = 0; i < members.getChildCount(); i++) {
            View tile = members.getChildAt(i).findViewById(com.zalmevel.app.imkit.R.id.et_avatar_remove);
            if (tile.isShown()) remove = tile;
        }
        ImkitTestSupport.tap(remove);
        Activity picker = run.next(info);
        ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "Dave Zhao"));
        ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "删除"));
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.imkit.R.id.confirm_button));
        run.follow(info);
        MsgTestSupport.awaitTrue(() -> !group.roles.containsKey("100_1004"));

        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "群管理"));
        Activity manage = run.next(info);
        ImkitTestSupport.tap(ConversationJobsTest.find(manage.getWindow().getDecorView(), "转让群主"));
        Activity transfer = run.next(manage);
        // the transfer page lists the members once, without its search list
        assertEquals(View.GONE, transfer.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view_search).getVisibility());
        ImkitTestSupport.tap(ConversationJobsTest.find(transfer.getWindow().getDecorView(), "Bob Li"));
        ImkitTestSupport.tap(StartChatJobsTest.rightIcon(transfer.findViewById(com.zalmevel.app.basekit.R.id.base_fragment_top_bar)));
        run.follow(manage);
        MsgTestSupport.awaitTrue(() -> "100_1002".equals(group.hostKey));
        assertEquals(Integer.valueOf(1), group.roles.get("100_1001"));
    }
}
