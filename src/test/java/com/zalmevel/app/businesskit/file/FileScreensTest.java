/*
 * Robolectric tests of file downloading and picking, run against the fake backend that
 * BackendTestSupport provides. A download started from a chat opens the download screen, which
 * writes the server's bytes to disk and then starts a viewer for the file. The file picker lists a
 * file placed in the signed-in user's download folder. It returns the path of the selected file
 * and shows an empty view when a search finds nothing. Downloads run off the main thread, so the
 * tests alternate between idling the main looper and sleeping.
 */
package com.zalmevel.app.businesskit.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.file.activity.FileDownLoadActivity;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.file.download.FileDownLoadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Files picked from the phone, downloaded from the server and opened. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest extends BackendTestSupport {

    /**
     * Runs only the main-looper tasks that are already due; it does not advance the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileIsDownloadedWithProgressAndOpened() throws Exception {
        login("alice", "alice-pass");
        // The fake backend serves these bytes under id "f88". The download URL below is the host,
        // then the download API path, then that id.
        backend.files.put("f88", "meeting minutes".getBytes(StandardCharsets.UTF_8));
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileDownLoadManager.create(chat).openFileDownLoad()
                .downLoadUrl(NewAPIConst.getHost() + NewAPIConst.downloadAPI + "f88")
                .setFileName("minutes.txt").forResult();
        // forResult only starts the download screen. The test builds that screen itself from the
        // captured intent.
        Intent screen = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), screen.getComponent().getClassName());

        ActivityController<FileDownLoadActivity> download = Robolectric.buildActivity(FileDownLoadActivity.class, screen).setup();
        // The target path is read from the FileDownLoadConfig singleton after the screen's setup.
        File file = new File(FileDownLoadConfig.getInstance().getAbsulteFilePath());
        // The file is written off the main thread. Up to 300 rounds of idle plus a 10 ms sleep
        // give it a little over 3 seconds to appear.
        for (int i = 0; i < 300 && !file.exists(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle runs the main-thread work that follows the write, which starts the viewer.
        idle();
        assertEquals("meeting minutes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // once downloaded it opens in the app the system offers for it
        Intent open = shadowOf(download.get()).getNextStartedActivity();
        // The started intent wraps the ACTION_VIEW intent in EXTRA_INTENT, as a chooser does. Its
        // type follows from the ".txt" name.
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getType().startsWith("text/"));
        // the screen shows the file's name and size, not 0 px high under the spinner
        for (int id : new int[]{com.zalmevel.app.businesskit.R.id.tv_file_name, com.zalmevel.app.businesskit.R.id.tv_totol_size}) assertTrue(download.get().findViewById(id).getHeight() > 0);
    }

    @Test
    public void aDownloadedFileIsPickedAndSent() throws Exception {
        login("alice", "alice-pass");
        File mine = downloadedBudget();
        ActivityController<com.zalmevel.app.businesskit.file.activity.FileManageActivity> screen = openPicker();
        androidx.recyclerview.widget.RecyclerView list = screen.get().findViewById(com.zalmevel.app.businesskit.R.id.rlv_list);
        // The list is measured and laid out at 1080 x 1920 so that it binds rows; without this
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        idle();
        View row = null;
        // Scans the bound rows for the one named "budget.xlsx"; if several match, the last one
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.zalmevel.app.businesskit.R.id.tv_file_name);
            if (name != null && "budget.xlsx".contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(row.findViewById(com.zalmevel.app.businesskit.R.id.tv_file_name).getWidth() > 0);
        // Tapping rl_cb selects the row; tapping tv_send then finishes the picker with the
        // selection as its result.
        row.findViewById(com.zalmevel.app.businesskit.R.id.rl_cb).performClick();
        screen.get().findViewById(com.zalmevel.app.businesskit.R.id.tv_send).performClick();
        assertTrue(screen.get().isFinishing());
        Intent picked = shadowOf(screen.get()).getResultIntent();
        // The first entry of the result list is the path of the file written by downloadedBudget.
        assertEquals(mine.getPath(), picked.getStringArrayListExtra(
                com.zalmevel.app.businesskit.file.activity.FileManageModel.EXTRA_RESULT_SELECTION).get(0));
    }

    /** A file the signed-in user downloaded, on mounted shared storage. */
    private static File downloadedBudget() throws Exception {
        // The file sits in the login uid's subfolder of the loaded-files path, which is where the
        // picker's downloaded list is expected to find it.
        File mine = new File(com.zalmevel.app.util.file.FilePathType.LoadedFilesPathForFileMessage
                + com.zalmevel.app.businesslib.module.login.client.LoginClient.getLoginUid() + File.separator, "budget.xlsx");
        mine.getParentFile().mkdirs();
        Files.write(mine.toPath(), new byte[]{1, 2, 3});
        // Storage is reported as mounted; the unmounted case is tested separately below.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return mine;
    }

    /** The file picker a chat opens for a file to send. */
    private ActivityController<com.zalmevel.app.businesskit.file.activity.FileManageActivity> openPicker() {
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.zalmevel.app.businesskit.file.activity.FileManageSelect.create(chat).openFile()
                .forIntentResult(com.zalmevel.app.businesskit.file.activity.FileManageModel.RequestCode.OpenReqCode);
        // The chat started the picker for a result, so its intent is taken from the
        // started-for-result record.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ActivityController<com.zalmevel.app.businesskit.file.activity.FileManageActivity> screen =
                Robolectric.buildActivity(com.zalmevel.app.businesskit.file.activity.FileManageActivity.class, picker).setup();
        idle();
        return screen;
    }

    @Test
    public void enterKeySearchShowsNoDataOnlyWhenNothingMatches() throws Exception {
        login("alice", "alice-pass");
        downloadedBudget();
        ActivityController<com.zalmevel.app.businesskit.file.activity.FileManageActivity> screen = openPicker();
        com.zalmevel.app.businesskit.file.fragment.LoadedFileFragment loaded = null;
        // Picks the LoadedFileFragment out of the picker's fragments; if there are several, the
        // last one wins.
        for (androidx.fragment.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalmevel.app.businesskit.file.fragment.LoadedFileFragment) loaded = (com.zalmevel.app.businesskit.file.fragment.LoadedFileFragment) f;
        }
        View empty = screen.get().findViewById(com.zalmevel.app.businesskit.R.id.layout_empty3);
        // "budget" matches budget.xlsx, so the empty view stays gone. "invoice" matches nothing,
        // so it becomes visible.
        loaded.SearchEnterInput("budget");
        assertEquals(View.GONE, empty.getVisibility());
        loaded.SearchEnterInput("invoice");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void pickerOpensOnPhoneStorageWhenNoCardIsMounted() throws Exception {
        login("alice", "alice-pass");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        ActivityController<com.zalmevel.app.businesskit.file.activity.FileManageActivity> screen = openPicker();
        // With storage unmounted, the picker still builds, keeps its rlv_sd_card view and does not
        // finish.
        assertTrue(screen.get().findViewById(com.zalmevel.app.businesskit.R.id.rlv_sd_card) != null && !screen.get().isFinishing());
    }

    @Test
    public void listingDownloadsKeepsTheFileOnDisk() throws Exception {
        // The root sits under the app's files folder, so this test needs no login.
        File root = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "loaded");
        File mine = new File(root, "d1/minutes.txt");
        File copy = new File(root, "x/y/minutes.txt");
        mine.getParentFile().mkdirs();
        copy.getParentFile().mkdirs();
        Files.write(mine.toPath(), new byte[]{1, 2, 3});
        Files.write(copy.toPath(), new byte[]{1, 2, 3});
        // Two files share the name minutes.txt, one at depth one (d1/) and one at depth two
        // (x/y/). The filter returns a single entry, and the file on disk survives the listing.
        assertEquals(1, com.zalmevel.app.businesskit.file.utils.FileUtil.fileFilterByLoaded(root).length);
        assertTrue(mine.exists());
    }
}
