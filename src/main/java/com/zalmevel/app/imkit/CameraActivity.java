/*
 * Opens a full-screen camera that takes a photo or records a video and hands the resulting file
 * back to the caller as an activity result. Callers go through one of the launch methods, which
 * start the activity only after the camera permission group is granted. JCameraView does the
 * capturing. Its listener callbacks fill the shared mediaFile and mediaType fields, ask the media
 * scanner to index the file, and then onSuccess packs both into the result intent. The activity
 * forwards its lifecycle to the view, and every exit plays a fade transition.
 */
package com.zalmevel.app.imkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.camera.JCameraView;
import com.zalmevel.app.imkit.widget.camera.listener.ClickListener;
import com.zalmevel.app.imkit.widget.camera.listener.ErrorListener;
import com.zalmevel.app.imkit.widget.camera.listener.JCameraListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;

/**
 * 相机Activity
 */
public class CameraActivity extends AppCompatActivity {

    public static final String TAG = "CameraActivity";

    /**
     * Result extra keys: the path from mediaFile.getPath() and one of the TYPE_ constants below.
     */
    public static final String EXTRA_MEDIA_PATH = "EXTRA_MEDIA_PATH";
    public static final String EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";
    /**
     * Request code checked in onActivityResult; when a screen started with it returns RESULT_OK,
     * the stored file is returned the same way onSuccess does.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;

    /**
     * Values written to EXTRA_MEDIA_TYPE; TYPE_NONE stays in mediaType until a capture callback
     * overwrites it.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private JCameraView cameraView;

    /**
     * File from the last capture; null until captureSuccess or recordSuccess runs, so onSuccess
     * and onActivityResult depend on one of them having run first.
     */
    private File mediaFile;

    private int mediaType = TYPE_NONE;

    /**
     * Result goes to the fragment's onActivityResult with the given requestCode. The permission
     * request is asynchronous, so nothing starts until onGranted, and a denial only shows a toast.
     */
    public static void launch(Fragment fragment, int requestCode) {
        PermissionUtils.permission("android.permission-group.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(fragment.getContext(), CameraActivity.class);
                        fragment.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied() {
                        AppToast.toastShort(R.string.et_image_picker_no_permission_to_open_camera);
                    }
                }).request();
    }


    /**
     * Same flow as the fragment overload, but the result goes to the activity.
     */
    public static void launch(Activity activity, int requestCode) {
        PermissionUtils.permission("android.permission-group.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, CameraActivity.class);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied() {
                        AppToast.toastShort(R.string.et_image_picker_no_permission_to_open_camera);
                    }
                }).request();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because the platform only accepts window feature requests
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.et_activity_camera_kit);

        // On Android 9 and later the status bar is made translucent so the preview can draw under
        // it, and display cutouts keep the default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(lp);
        }

        // 禁止截屏录屏
        if ("1".equals(Config.and_screenshot)) {
            // Applied only when the config string equals "1"; any other value, including null,
            // leaves screenshots allowed.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        cameraView = (JCameraView) findViewById(R.id.et_camera_view);
        // 拍照和录像
        cameraView.setFeatures(259);
        // Videos go to the app media directory, the same place saveBitmap writes photos.
        cameraView.setSaveVideoPath(AppUtils.getMediaDir());

        cameraView.setErrorListener(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
            }

            // Raised by the camera view when audio permission is missing; this only starts a
            // permission request and does not retry the recording.
            @Override
            public void AudioPermissionError() {
                requestMicPermission();
            }
        });

        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The left button cancels, so the caller gets RESULT_CANCELED with no extras.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        cameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {

            }
        });

        cameraView.setJCameraListener(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                saveBitmap(bitmap);
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                mediaType = TYPE_VIDEO;
                // The view has already written the video, so its path becomes the result as is;
                // the first-frame bitmap is not used.
                mediaFile = new File(url);
                refreshMediaStore(mediaFile.getPath());
                onSuccess();
            }

        });
    }


    /**
     * Writes the photo to the media directory as the current time in millis plus ".jpeg", e.g.
     * 123456789.jpeg, then records it as the result and closes the screen.
     */
    private void saveBitmap(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".jpeg";
        File file = new File(AppUtils.getMediaDir() + File.separator + fileName);
        Utility.saveBitmapToFile(bitmap, file);
        //表示这是一个照片
        mediaType = TYPE_IMAGE;
        mediaFile = file;
        refreshMediaStore(mediaFile.getPath());
        onSuccess();
    }


    /**
     * 拍摄视频时请求麦克风权限
     */
    private void requestMicPermission() {
        // A grant does nothing beyond the system grant, so the user has to start recording again.
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                        AppToast.toastShort(R.string.et_permission_recorder);
                    }
                }).request();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the camera view follows the activity's resume and pause.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results and other request codes are ignored, and the camera stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PREVIEW) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MEDIA_PATH, mediaFile.getPath());
                intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Common exit for both capture paths. mediaFile must already be set, or getPath throws a
     * NullPointerException.
     */
    private void onSuccess() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MEDIA_PATH, mediaFile.getPath());
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void refreshMediaStore(String path) {
        // Asks the system media scanner to index the file so galleries can list it. With a null
        // MIME array the scanner infers the type from the extension, and no completion callback is
        // registered.
        MediaScannerConnection.scanFile(WeaverIMClient.getContext(), new String[]{path}, null, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Overriding finish makes the fade apply on every exit: cancel, success and back.
        super.finish();
        overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }

}
