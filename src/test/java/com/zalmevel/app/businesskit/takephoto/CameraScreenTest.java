/*
 * Drives the video-record activity as a still camera under Robolectric. It grants camera and
 * microphone, registers one back-facing camera, and launches the activity with an EXTRA_OUTPUT
 * file Uri. It then fires the preview surface callbacks by hand and taps shoot, then save. The
 * checks are that the file is written, that the activity finishes with RESULT_OK, and that the
 * returned Uri points to an image that decodes. After each tap the main looper is idled so that
 * work posted to the main thread runs before the assertions.
 */
package com.zalmevel.app.businesskit.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.ImkitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** The custom camera takes a photo and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Test
    public void photoIsTakenAndHandedBack() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted on the shadowed application, so permission checks made by
        // the activity report them as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera info for a back-facing camera at index 0, so Camera queries made under
        // the shadow see that camera.
        ShadowCamera.addCameraInfo(0, back);
        File out = new File(app.getCacheDir(), "shot.jpg");
        Intent intent = new Intent(app, VideoRecordActivity.class).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        VideoRecordActivity camera = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.surfaceview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so every callback registered on the fake holder is
        // told directly that the preview surface now exists.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        ImkitTestSupport.tap(camera.findViewById(R.id.shoot_button));
        // Runs the work the tap posted to the main looper before the file's existence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out.exists());
        ImkitTestSupport.tap(camera.findViewById(R.id.save_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result intent carries a file Uri, so its path is turned back into a File.
        File photo = new File(shadowOf(camera).getResultIntent().getData().getPath());
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and builds no
        // bitmap; a positive width shows the saved file holds a decodable image.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(photo.getPath(), size);
        assertTrue(size.outWidth > 0);
    }
}
