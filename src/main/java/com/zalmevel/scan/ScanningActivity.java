/*
 * Runs a full-screen camera scanner built on the HMS scan kit's RemoteView. The camera permission
 * is requested first. Only after it is granted is the layout set, the RemoteView created and added
 * to the root, and the result callback installed; a denial closes the screen. Each accepted result
 * pauses continuous scanning. It is then either returned to the caller as SCAN_RESULT or passed to
 * the scan-handling service, depending on the extra set by getIntentForResult. A picked photo can
 * be decoded instead of live frames, and the lifecycle callbacks forward to RemoteView, skipping
 * pause and stop while the photo picker is open.
 */
package com.zalmevel.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FlashlightUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IHuaweiScanOperateService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.autoservice.ISelectPhotoCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.VoiceUtils;

/**
 * 图像捕获的扫码界面
 *
 */
public class ScanningActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ScanningActivity";

    /**
     * Intent extra key; when true, the scanned text is handed back through setResult instead of
     * being processed here.
     */
    public static final String NEED_SCAN_RESULT = "needScanResult";

    private RemoteView remoteView;

    private FrameLayout frl_root;

    /**
     * Time of the last accepted result, used to drop repeats that arrive within 800 ms.
     */
    private long lastResultTime = 0;

    private View open_light;
    private ImageView open_light_image;
    private TextView open_light_text;

    private boolean needScanResult = false;

    public static Intent getIntent(Context context) {
        return new Intent(context,ScanningActivity.class);
    }

    /**
     * Meant for startActivityForResult; the result intent carries the text under "SCAN_RESULT".
     */
    public static Intent getIntentForResult(Context context) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra(NEED_SCAN_RESULT,true);
        return intent;
    }

    private IScanService mHuaweiScanService;
    private IHuaweiScanOperateService mHuaweiScanOperateService;
    private IGetBusinessKitService mBusinessService;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHuaweiScanService = EmobileServiceLoader.load(IScanService.class);
        mHuaweiScanOperateService = EmobileServiceLoader.load(IHuaweiScanOperateService.class);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // All view setup waits for the permission grant, so until then remoteView is null and the
        // lifecycle methods skip it.
        new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId("205696","需要您授权相机权限才能使用扫一扫功能"))
                .setContext(this)
                .setPermission(Manifest.permission.CAMERA)
                .setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                setContentView(R.layout.activity_scan);

                initView(savedInstanceState);
                setScanListener();
                // If onStart ran before the grant arrived, RemoteView missed that call, so it is
                // started here by hand.
                if (activityStarted && remoteView != null) {
                    remoteView.onStart();
                }
            }

            @Override
            public void onAtLeastOneDeny(String... permissions) {
                AppToast.toastShort(LanguageUtil.getTextFromId("61755","权限申请失败"));
                finish();
            }
        }).request();

    }

    /**
     * Any exception while building the views is printed and swallowed; if it happens before the
     * RemoteView is built, remoteView stays null.
     */
    private void initView(Bundle savedInstanceState) {

        try {
            frl_root = findViewById(R.id.frl_root);
            findViewById(R.id.take_photo).setOnClickListener(this);
            open_light = findViewById(R.id.open_light);
            open_light.setOnClickListener(this);
            open_light_text = findViewById(R.id.open_light_text);
            open_light_image = findViewById(R.id.open_light_image);

            findViewById(R.id.back_img).setOnClickListener(this);

            TextView tev_album = findViewById(R.id.tev_album);

            tev_album
                    .setText(LanguageUtil
                            .getTextFromId(this,
                                    "53542", getString(R.string.et_album)));

            open_light_text
                    .setText(LanguageUtil
                            .getTextFromId(this,
                                    "54904", getString(R.string.turn_on_light)));

            // Set the scanning area.
            Rect rect = new Rect();
            rect.top = 500;
            rect.bottom = 2000;
            // Initialize RemoteView instance.
            remoteView = new RemoteView.Builder()
                    .setContext(this)
                    .setBoundingBox(rect)
                    .setContinuouslyScan(true)
                    .setFormat(0)
                    .build();
            // Bind remoteView to layout.
            remoteView.onCreate(savedInstanceState);
            // RemoteView is sized to fill the whole root frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frl_root.addView(remoteView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onResume directly, which resumes the RemoteView and continuous scanning after
     * pauseScan stopped it.
     */
    public void reScan() {
        onResume();
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
        // The no-argument getIntent here is the activity's own intent, not the static factory. The
        // extra defaults to false, so the plain getIntent factory opens a scanner that processes
        // results itself.
        needScanResult = getIntent().getBooleanExtra(NEED_SCAN_RESULT,false);
    }

    protected void setScanListener() {
        // Set the scanning result callback.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //  Check the result.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    try {
                        String text = result[0].getOriginalValue();
                        AppLog.e(TAG, text);
                        // Only the first decoded code is used. With the last accepted result at
                        // t=1000 ms, a result at t=1500 is dropped (500 is not above 800), and one
                        // at t=1900 is accepted (900 is above 800).
                        long currentTime = System.currentTimeMillis();
                        // 保证两次扫码结果返回间隔超过800ms
                        if ((currentTime - lastResultTime) > 800) {
                            lastResultTime = System.currentTimeMillis();
                            VibrateUtils.vibrate(200L);
                            // Scanning is paused before the result is handled so the same code is
                            // not handled again; reScan or onResume starts it again.
                            pauseScan();
                            operateScanResult(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * True while the photo picker is open, so onPause and onStop leave the RemoteView alone;
     * onResume clears it.
     */
    private boolean click_take_photo = false;

    /**
     * Tracks whether the activity is between onStart and onStop, for the late start after the
     * permission grant.
     */
    private boolean activityStarted = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            release();
            finish();
        } else if (v.getId() == R.id.take_photo) {
            click_take_photo = true;
            // The picked image is decoded by hwScanImage. An empty result shows a toast, and a
            // non-empty one goes through the same handling as a live scan, without the 800 ms
            // check or the pause.
            mHuaweiScanOperateService.selectPhoto(mActivty, themeUtils.getBackgroundColor(), new ISelectPhotoCallback() {


                @Override
                public void onCallBackPath(String path) {
                    if (mHuaweiScanService != null) {
                        String result = mHuaweiScanService.hwScanImage(ScanningActivity.this, path);
                        if(!TextUtils.isEmpty(result)){
                            operateScanResult(result);
                        }else{
                            AppToast.toastShort(LanguageUtil.getTextFromId("61756",getString(R.string.qr_code_content_empty)));
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.open_light) {
            try {
                // Without a flash, the button only shows a toast. When getLightStatus is true the
                // light is on, so the switch turns it off and the label changes back to turn-on;
                // otherwise the light is turned on and the label changes to turn-off.
                if (FlashlightUtils.isFlashlightEnable()) {
                    if (remoteView != null) {
                        if (remoteView.getLightStatus()) {
                            remoteView.switchLight();
                            open_light_image.setImageResource(R.drawable.open_light);
                            open_light_text.setText(LanguageUtil.getTextFromId("54904",getString(R.string.turn_on_light)));
                        } else {

                            remoteView.switchLight();
                            open_light_image.setImageResource(R.drawable.close_light);
                            open_light_text.setText(LanguageUtil.getTextFromId("61748",getString(R.string.turn_off_light)));
                        }
                    }

                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("68229","该设备不支持闪光灯"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * In result mode the text goes back to the caller and the screen closes. Otherwise the service
     * handles it, and the scanner stays paused until it is resumed.
     */
    private void operateScanResult(String result){
        if(needScanResult){
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else{
            if (mHuaweiScanOperateService != null) {
                mHuaweiScanOperateService.dealScanResult(mActivty, result);
            }
        }
    }

    public RemoteView getRemoteView() {
        return remoteView;
    }

    /**
     * Pause scanning.
     */
    private void pauseScan() {
        try {
            if (remoteView != null) {
                remoteView.pauseContinuouslyScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resume scanning.
     */
    private void resumeScan() {
        try {
            if (remoteView != null) {
                remoteView.resumeContinuouslyScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs pause, stop and destroy in that order. Any exception, including one from a null
     * remoteView, is printed and skips the remaining steps.
     */
    private void release() {
        try {
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStarted = true;
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        click_take_photo = false;
        if (remoteView != null) {
            AppLog.e(TAG, "onResume()");
            remoteView.onResume();
            resumeScan();
        } else {
            AppLog.e(TAG, "onResume() remoteView == null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while the photo picker is open, so opening the picker does not pause the
        // RemoteView.
        if (remoteView != null && !click_take_photo) {
            AppLog.e(TAG, "onPause()");
            remoteView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityStarted = false;
        if (remoteView != null && !click_take_photo) {
            AppLog.e(TAG, "onStop()");
            remoteView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.e(TAG, "onDestroy()");
        release();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        VoiceUtils.stop();
    }
}
