package com.zalmevel.app.util.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for a web page's file input: the system picker, or the camera writing to a file of the
 * app (its file:// address is getCameraFileUri).
 */
public class SimpleFileChooser {

    private final Activity activity;
    private File cameraFile;

    public SimpleFileChooser(Activity activity) {
        this.activity = activity;
    }

    public Intent createDefaultOpenableIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // the chooser also offers the camera; its photo goes to the camera file
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
        return chooser;
    }

    public Intent createCameraIntent() {
        File dir = new File(FilePathType.AppExCachePath, "camera");
        if (!dir.exists()) dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public Uri getCameraFileUri() {
        return cameraFile == null ? null : Uri.fromFile(cameraFile);
    }
}
