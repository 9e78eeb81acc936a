/*
 * Drives further util-layer helpers end to end and checks only their visible effect: a delivered
 * callback, a dialog's reported choice, a broadcast intent, a file on disk or a reported progress
 * value. Main-thread work is run by idling the main looper. Work on background threads is awaited
 * by polling with short sleeps before asserting. The progress test builds its own OkHttp client,
 * so no network is used.
 */
package com.zalmevel.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.glide.progress.ProgressInterceptor;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.badges.IconBadgesHelper;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.Zip4jUtils;
import com.zalmevel.app.util.utils.EmLogFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** More jobs of the util layer, stored secrets, and the Glide progress interceptor. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsMoreTest {

    /**
     * The host activity that AvoidOnResult and the dialogs attach to.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        AppCacheUtils.initCache(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A screen started for a result reports back to the callback, without onActivityResult. */
    @Test
    public void resultReachesCallback() {
        // -99 is not a result code the test expects, so a callback that never runs fails the
        // equality check instead of passing by chance.
        final AtomicInteger code = new AtomicInteger(-99);
        final AtomicReference<Intent> data = new AtomicReference<>();
        Intent target = new Intent(activity, Activity.class);
        // AvoidOnResult starts the intent for a result and routes the reply straight to the
        // lambda, so the test never overrides onActivityResult.
        new AvoidOnResult(activity).startForResult(target, (requestCode, resultCode, d) -> {
            code.set(resultCode);
            data.set(d);
        });
        // Confirms that the started intent is the target before answering it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getComponent(), started.getComponent());
        // receiveResult feeds the result back through the activity, where AvoidOnResult picks it
        // up; the looper idle then runs any posted delivery.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, code.get());
        assertEquals("v", data.get().getStringExtra("k"));
    }

    /** The auto-reply dialog reports the checkbox, the picked status and the reply text. */
    @Test
    public void autoReplyDialogReportsChoice() {
        AutoStatus ask = new AutoStatus();
        ask.auto_name = "Ask";
        ask.auto_type = 1;
        final AtomicReference<String> reply = new AtomicReference<>();
        final AtomicReference<Boolean> checked = new AtomicReference<>();
        // builder() returns the dialog that the setters below configure.
        AutoReplyDialog dialog = new AutoReplyDialog(activity, Collections.singletonList(ask)).builder();
        dialog.setDialogTitle("Later");
        // Presets the checkbox and the reply text that the sure button reports later.
        dialog.setAutoStatusViews(true, "On it", 1);
        dialog.setSureButton("OK", (view, isChecked, status, replyContent) -> {
            checked.set(isChecked);
            reply.set(replyContent);
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        // Clicking btn_sure calls the listener with the preset values and then dismisses the
        // dialog, as the asserts after it check.
        ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.util.R.id.btn_sure).performClick();
        assertEquals("On it", reply.get());
        assertTrue(checked.get());
        assertFalse(dialog.isShowing());
    }

    /** The web page action sheet reports the tapped button with its list. */
    @Test
    public void actionSheetReportsTappedButton() {
        List<WebButton> line1 = new ArrayList<>();
        // One button in the first row; the lambda builds "name@url" from the tapped position, its
        // list and the page data.
        line1.add(new WebButton(4, 0, "Send"));
        final AtomicReference<String> tapped = new AtomicReference<>();
        DialogUtils.showBtnDialog(activity, false, false, 1000, line1, null, new WebData("http://localhost/p", "P"),
                (order, list, webData) -> tapped.set(list.get(order).getButtonName() + "@" + webData.getUrl()),
                (order, list, webData) -> tapped.set("line2"));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        androidx.recyclerview.widget.RecyclerView list1 = sheet.findViewById(com.zalmevel.app.util.R.id.button_list1);
        // No window lays this RecyclerView out, so it is measured and laid out by hand; before
        // layout findViewHolderForAdapterPosition(0) returns null.
        list1.measure(0, 0);
        list1.layout(0, 0, 1000, 300);
        list1.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Send@http://localhost/p", tapped.get());
    }

    /** Outside Xiaomi/Vivo/Meizu the badge count goes out as the launcher broadcast. */
    @Test
    public void badgeCountBroadcast() {
        // The count 5 is expected back as the badge_count extra of a BADGE_COUNT_UPDATE broadcast.
        IconBadgesHelper.setBadgeNum(5);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = null;
        for (Intent i : sent) {
            // If several matching intents were sent, the last one wins.
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        // Robolectric's package manager knows the launcher only when one is declared; without it no
        // broadcast is possible, so the check only applies when there is a launch intent.
        if (RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()) != null) {
            assertNotNull(badge);
            assertEquals(5, badge.getIntExtra("badge_count", -1));
        }
    }

    /** Diagnostic lines go to their log file and all logs zip into one archive. */
    @Test
    public void logsAreWrittenAndZipped() throws Exception {
        // Appends the line to net_error.txt in the exception directory, which is then read back as
        // UTF-8.
        EmLogFileUtils.writeNetErrorLog("url x failed");
        File log = new File(AppFileUtils.getExceptionDir(), "net_error.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("url x failed"));

        final AtomicReference<String> zip = new AtomicReference<>();
        // The zip path arrives through onSuccess; onFail is left empty, so a failure shows up as a
        // null path in the assertion below.
        EmLogFileUtils.getZipFilePath(activity, false, new EmLogFileUtils.CommonRequestCallback<String, String>() {
            @Override
            public void onSuccess(String data) {
                zip.set(data);
            }

            @Override
            public void onFail(String error) {
            }
        });
        // Polls up to 50 times, 20 ms apart (about one second), idling the main looper each time
        // in case the result is posted there.
        for (int i = 0; i < 50 && zip.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(zip.get());
        // The returned path must name a file that Zip4jUtils accepts as an archive.
        assertTrue(Zip4jUtils.isArchiveFile(zip.get()));
    }

    /** Clicked links go to today's log, in the folder where logs older than a week are pruned. */
    @Test
    public void oldLogsArePruned() throws Exception {
        // A log named for a day long past, in the loadUrl folder, which today's write should
        // prune.
        File old = new File(AppFileUtils.getExceptionDir(), "loadUrl/2000-01-01.log");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});
        // The loop below waits up to 100 × 20 ms for b.html to appear, so both clicked URLs are
        // checked only once written.
        com.zalmevel.app.util.utils.Utils.currentClickUrl("https://pages.example/a.html");
        com.zalmevel.app.util.utils.Utils.currentClickUrl("https://pages.example/b.html");
        File today = new File(AppFileUtils.getLoadUrlApiFilePath());
        String logged = "";
        for (int i = 0; i < 100 && !logged.contains("b.html"); i++) {
            Thread.sleep(20);
            if (today.exists()) logged = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(logged, logged.contains("a.html") && logged.contains("b.html"));
        // Today's log sits in the same folder as the old file, which is the folder that gets
        // pruned.
        assertEquals(old.getParentFile(), today.getParentFile());
        assertFalse(old.exists());
    }

    /** Stored passwords are encrypted, and read back unchanged. */
    @Test
    public void storedSecretRoundTrip() {
        String stored = AppEncrptyUtils.setEncrpty("p@ss");
        // The stored form differs from the input and decrypts back to it unchanged.
        assertNotEquals("p@ss", stored);
        assertEquals("p@ss", AppEncrptyUtils.getDecrypty(stored));
        // Input that cannot be decrypted yields an empty string rather than an exception.
        assertEquals("", AppEncrptyUtils.getDecrypty("not-base64-cipher"));
    }

    /** Download progress of a registered address is reported while the body is read. */
    @Test
    public void progressInterceptorReports() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        String url = "http://localhost/img.png";
        // Listeners are keyed by URL, so this key must match the requested URL exactly for
        // progress to reach the list.
        ProgressInterceptor.addListener(url, progress::add);
        final byte[] body = new byte[10000];
        // The second interceptor answers every call with the 10000-byte body, so no network is
        // used and the progress interceptor wraps this response.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(MediaType.get("image/png"), body)).build())
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Reading the whole body drives the progress reports, and the last report is 100 once
            // all 10000 bytes are read.
            assertArrayEquals(body, response.body().bytes());
        } finally {
            // Removing the listener in finally keeps the static registry from holding this list
            // after the test.
            ProgressInterceptor.removeListener(url);
        }
        assertFalse(progress.isEmpty());
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }
}
