/*
 * Checks the camera round trip for a chat. With the CAMERA permission granted,
 * CameraActivity.launch starts CameraActivity for a result from a plain chat screen. A capture on
 * its JCameraView then finishes it with RESULT_OK, the image media type and the path of a file
 * that exists. CameraActivity is built from the exact intent the chat started, so it gets the same
 * extras it would get in the app.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.imkit.widget.camera.JCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Taking a photo for the chat (the camera is a device: its view stands in plainly).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** With the camera permission the camera screen opens; a photo comes back as a file. */
    @Test
    public void photoComesBackAsFile() {
        // The permission is granted before the launch, so the launch must start the camera screen
        // directly; the next started-for-result intent is then checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CameraActivity.launch(chat, 9);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        JCameraView view = camera.findViewById(R.id.et_camera_view);
        // The activity must already be finishing when capture returns, so the result intent and
        // code can be read straight away.
        view.capture();
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(CameraActivity.TYPE_IMAGE, result.getIntExtra(CameraActivity.EXTRA_MEDIA_TYPE, 0));
        // The returned path is checked on disk, not only for presence in the extras.
        assertTrue(new File(result.getStringExtra(CameraActivity.EXTRA_MEDIA_PATH)).exists());
    }
}
