/*
 * Robolectric tests of the picture picker. PictureSelector builds a selection config and starts
 * PictureSelectorActivity, which starts the system gallery or camera for a result. The picker
 * turns what comes back into a LocalMedia list on its own result intent, which
 * PictureSelector.obtainMultipleResult reads back. The tests follow a gallery pick, a cancelled
 * pick, a camera request made through OpenIntentUtility, and a camera shot whose result arrives at
 * a recreated picker. This class needs no sign-in or backend, unlike the module screen tests.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.PictureSelectorActivity;
import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.callback.CommonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker used by the chat "+" panel, group avatars and chat backgrounds: the
 * system gallery is opened, and the picked file comes back as LocalMedia.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {

    @Test
    public void galleryPickComesBackAsLocalMedia() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<LocalMedia> got = new ArrayList<>();
        // selectionMode(1) with maxSelectNum(1) asks for a single image from an image-only
        // gallery.
        PictureSelector.create(host).openGallery(PictureMimeType.ofImage()).selectionMode(1).maxSelectNum(1)
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(List<LocalMedia> data) {
                        got.addAll(data);
                    }

                    @Override
                    public void onFail(Throwable error) {
                    }
                });
        // Draining the main looper lets the queued start run before the next started activity is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pickerIntent = shadowOf(host).getNextStartedActivity();
        assertNotNull(pickerIntent);
        assertEquals(PictureSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());

        ActivityController<PictureSelectorActivity> controller = Robolectric.buildActivity(PictureSelectorActivity.class, pickerIntent).setup();
        PictureSelectorActivity picker = controller.get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // A three-byte file in the cache dir is returned as the gallery's pick through its file
        // URI, so the expected size of 3 equals the bytes written.
        File picked = new File(picker.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the pick finishes the picker at once, with the LocalMedia list carried on its
        // result intent.
        assertTrue(picker.isFinishing());
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent());
        assertEquals(1, result.size());
        assertEquals(picked.getPath(), result.get(0).getPath());
        assertEquals(3, result.get(0).getSize());
    }

    @Test
    public void cancelledPickGivesNothing() {
        // The picker is started directly with a default config, without going through
        // PictureSelector.
        Intent intent = new Intent().putExtra(PictureSelectorActivity.EXTRA_CONFIG,
                new com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        // A cancelled gallery result with no data must end the picker with RESULT_CANCELED, and
        // obtainMultipleResult must turn a null intent into an empty list.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(PictureSelector.obtainMultipleResult(null).isEmpty());
    }

    /** Asking for a camera shot (camera allowed) opens the camera picker for the caller's request code. */
    @Test
    public void cameraShotIsAskedForWithTheRequestCode() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Camera permission is granted on the application before the call; the 7 passed below must
        // come back as the request code of the started picker.
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.zalmevel.app.businesskit.util.OpenIntentUtility.selectPictureNew(host, null, 7, true, false, false, false,
                true, false, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(PictureSelectorActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(7, camera.requestCode);
    }

    /** A photo taken while the system dropped and recreated the picker still comes back. */
    @Test
    public void cameraShotComesBackAfterThePickerIsRecreated() throws Exception {
        com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig config =
                new com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig();
        // With camera set to true, the picker starts the image-capture action on setup instead of
        // the gallery.
        config.camera = true;
        Intent intent = new Intent().putExtra(PictureSelectorActivity.EXTRA_CONFIG, config);
        ActivityController<PictureSelectorActivity> controller = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo where it was asked to
        Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes three bytes through the content resolver to the EXTRA_OUTPUT URI the picker
        // supplied.
        try (java.io.OutputStream o = controller.get().getContentResolver().openOutputStream(out)) {
            o.write(new byte[]{1, 2, 3});
        }
        // the camera app is in front; the system drops the picker and recreates it for the result
        controller.recreate();
        // After recreate, controller.get() returns a new instance. The result reaches it with the
        // original request code and null data, so it can only find the photo through the output
        // URI it kept across recreation.
        PictureSelectorActivity picker = controller.get();
        shadowOf(picker).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent());
        assertEquals(1, result.size());
    }
}
