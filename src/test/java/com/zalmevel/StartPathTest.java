package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.googlepush.GooglePushMessageService;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.host.ShadowFirebaseMessaging;
import com.zalmevel.scan.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The launcher, through consent, server (its address scanned
 * from a gallery photo) and web login, reaches the main screen with IM connected, its push token handed to the IM server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {
    @Test
    public void firstRunReachesMainAfterLoginAgainstTheStandIn() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        run.plays = screen -> screen instanceof ServerActivity && scanned(run, (ServerActivity) screen);
        try {
            Activity last = run.run();
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof ServerActivity));
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof ScanningActivity));
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof H5LoginActivity));
            assertTrue("ended on " + last, last instanceof MainActivity);
            // the app's own IM login, as the backend's alice (team 100), is accepted: the title is no longer "not connected"
            assertEquals("100_1001", ImServerStandIn.get().loginKey());
            assertTrue(ImServerStandIn.get().isLoggedIn());
            List<String> shown = new ArrayList<>();
            AppRun.texts(last.getWindow().getDecorView(), shown);
            assertFalse(shown.toString(), shown.contains("未连接"));
            // the start fetched a push token, kept it and gave it to the IM server
            assertEquals(ShadowFirebaseMessaging.currentToken(), GooglePushMessageService.getGooglePushToken());
            assertTrue(ImServerStandIn.get().deviceExtends, ImServerStandIn.get().deviceExtends.contains(ShadowFirebaseMessaging.currentToken()));
            // the start's batch of seven requests ends in success for each: the init info and the group limit are
            // the servers', the team's search settings were taken and its order of the chat reminders applied
            run.until(() -> CommonRequestHelper.getHelper().getInitBaseInfo().getSysConfigInfo() != null && Config.maxCount == 2000
                    && Constants.RmindSeqListData != null);
            assertEquals("1", CacheAPI.getSyn(SearchConfig.class).data.enableSearch);
            assertEquals(Arrays.asList("1", "4", "5", "2", "3"), Constants.RmindSeqListData.stream().map(r -> r.remindFlag).collect(Collectors.toList()));
        } finally {
            run.stop();
        }
    }

    /**
     * Once on the server screen: the scan icon, the camera permission's notice, the scanner's album, a pick
     * cancelled (the scanner stays), then a photo of the server's QR code: its address is in the field; the user taps OK.
     */
    private static boolean scanned(AppRun run, ServerActivity server) {
        EditText field = server.findViewById(R.id.server_edit);
        if (field.getText().toString().equals(run.backend.getBaseUrl())) return false;
        try {
            assertTrue(java.util.stream.IntStream.of(R.id.selectButton, R.id.img_input_cammer).allMatch(id -> StartChatTest.pictured(server.findViewById(id)))); // the field's icons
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
            StartChatTest.givenByTheGallery(run, picker, photo, "image%3A7");
            run.follow(scanner);
            run.follow(server);
            assertEquals(run.backend.getBaseUrl(), field.getText().toString());
            server.findViewById(R.id.btn_login).performClick();
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
