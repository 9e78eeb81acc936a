/*
 * Runs a single pick: on first creation it launches either the system camera or the system content
 * picker, and onActivityResult turns what comes back into LocalMedia entries returned through
 * PictureSelector.putIntentResult. The inherited config decides camera or gallery, the MIME
 * filter, whether several items may be chosen, the cap on results and whether compressed copies
 * are made. cameraUri is the one value that must outlive the launched app, so it is saved with the
 * instance state and restored in onCreate. A restored instance launches nothing and only waits for
 * the result.
 */
package com.zalmevel.app.businesskit.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.tools.MediaUtils;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.picture.tools.SdkVersionUtils;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one pick with the system's gallery (document picker) or camera, and hands back the picked
 * media as LocalMedia (content addresses are copied to local files; compressed copies when asked for).
 */
public class PictureSelectorActivity extends PictureBaseActivity {

    public static final String EXTRA_CONFIG = "PictureSelectionConfig";
    /**
     * Any result whose request code is not REQUEST_CAMERA goes down the pick branch of
     * onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * The capture target handed to the camera as EXTRA_OUTPUT; it is the only field written to the
     * saved state.
     */
    private Uri cameraUri;
    private File cameraFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, for example after the process was killed while the camera was open,
        // launching again would start a second pick, so only cameraUri is restored and
        // onActivityResult finishes the flow.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            return;
        }
        // A launch that throws, such as when no installed app handles the intent, ends the
        // activity with RESULT_CANCELED.
        try {
            if (config.camera) {
                openCamera();
            } else {
                openGallery();
            }
        } catch (Exception e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(PictureMimeType.mimeFilter(config.chooseMode));
        // Several items are allowed only when both conditions hold: MULTIPLE with maxSelectNum 1
        // still opens a single pick.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectionMode == PictureSelectionConfig.MULTIPLE && config.maxSelectNum > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void openCamera() {
        boolean video = config.chooseMode == PictureMimeType.TYPE_VIDEO;
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android Q a media store row receives the capture; earlier, a file in the app's
        // external files folder is wrapped as a file address.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            cameraUri = video ? MediaUtils.createVideoUri(this, config.cameraFileName)
                    : MediaUtils.createImagePathUri(this, config.cameraFileName);
        } else {
            cameraFile = PictureFileUtils.createCameraFile(this, video ? PictureMimeType.TYPE_VIDEO : PictureMimeType.TYPE_IMAGE,
                    config.cameraFileName, config.suffixType);
            cameraUri = PictureFileUtils.parUri(this, cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including the user backing out, cancels the whole pick and returns no
        // media.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // With EXTRA_OUTPUT the camera writes to cameraUri and the result Intent carries nothing
        // useful, so the saved address is used; if it is null, the result is OK with an empty
        // list.
        if (requestCode == REQUEST_CAMERA) {
            if (cameraUri != null) {
                uris.add(cameraUri);
            }
        } else if (data != null) {
            // A multi-item pick returns ClipData, while a single pick returns only getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // The cap is at least 1, so a maxSelectNum of 0 still keeps one item; with 9 and 12
            // returned addresses, the first 9 that convert are kept.
            if (result.size() >= Math.max(1, config.maxSelectNum)) {
                break;
            }
            LocalMedia media = toMedia(uri);
            // Addresses that cannot be resolved or copied are dropped and do not count toward the
            // cap.
            if (media != null) {
                result.add(media);
            }
        }
        setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    /**
     * Uses the real file behind the address when one exists; otherwise the content is copied into
     * the cache and that copy becomes both path and androidQToPath. It returns null only when that
     * copy fails. A failed compression leaves compressPath unset and compressed false, but the
     * media is still returned.
     */
    private LocalMedia toMedia(Uri uri) {
        String type = getContentResolver().getType(uri);
        String path = PictureFileUtils.getPath(this, uri);
        LocalMedia media = new LocalMedia();
        media.setMimeType(type);
        if (path != null && new File(path).exists()) {
            media.setPath(path);
        } else {
            File copy = PictureFileUtils.uriToFile(this, uri);
            if (copy == null) {
                return null;
            }
            media.setPath(copy.getAbsolutePath());
            media.setAndroidQToPath(copy.getAbsolutePath());
        }
        // The copy is preferred when there is one; File.length gives 0 for a missing file.
        File file = new File(media.getAndroidQToPath() != null ? media.getAndroidQToPath() : media.getPath());
        media.setSize(file.length());
        if (config.isCompress) {
            try {
                media.setCompressPath(Luban.with(this).setTargetDir(config.compressSavePath).get(file.getPath()).getPath());
                media.setCompressed(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return media;
    }
}
