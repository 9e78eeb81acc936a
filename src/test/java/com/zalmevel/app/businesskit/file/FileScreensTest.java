package com.zalmevel.app.businesskit.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

/** BKR-34, BKR-35: files picked from the phone, downloaded from the server and opened. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest extends BackendTestSupport {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bkr35_fileIsDownloadedWithProgressAndOpened() throws Exception {
        login("alice", "alice-pass");
        backend.files.put("f88", "meeting minutes".getBytes(StandardCharsets.UTF_8));
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileDownLoadManager.create(chat).openFileDownLoad()
                .downLoadUrl(NewAPIConst.getHost() + NewAPIConst.downloadAPI + "f88")
                .setFileName("minutes.txt").forResult();
        Intent screen = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), screen.getComponent().getClassName());

        ActivityController<FileDownLoadActivity> download = Robolectric.buildActivity(FileDownLoadActivity.class, screen).setup();
        File file = new File(FileDownLoadConfig.getInstance().getAbsulteFilePath());
        for (int i = 0; i < 300 && !file.exists(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertEquals("meeting minutes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // once downloaded it opens in the app the system offers for it
        Intent open = shadowOf(download.get()).getNextStartedActivity();
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getType().startsWith("text/"));
    }
}
