/*
 * Runs a full-screen camera screen that takes a photo on a tap or records a video while the shoot
 * button is held, and hands the result back to the caller. The shoot button's touch listener
 * drives the flow. ACTION_DOWN schedules a 200 ms delayed check that starts MediaRecorder and a
 * 200 ms Timer. ACTION_UP either stops the recording and loops the clip in the SurfaceView through
 * MediaPlayer, or calls takePicture so that MyPictureCallback writes the JPEG to the EXTRA_OUTPUT
 * path. A photo is then resized and rotated by resizePic, or watermarked by addWater with the
 * time, the user name and the location. In continuous mode, photos collect in Bimp.selectedMap
 * until count is reached. The Camera, MediaRecorder and Timer are shared fields, and stop()
 * releases them in recorder-then-camera order.
 */
package com.zalmevel.app.businesskit.takephoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.picture.PictureBaseActivity;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.takephoto.util.FileUtils;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.takephoto.util.TakePhotoUtil;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.takephoto.widget.RoundProgressView;
import com.zalmevel.app.businesskit.util.VideoRecordUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.wonderkiln.camerakit.Size;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需要传入的参数
 * 1.file://类型的文件输出地址
 */
public class VideoRecordActivity extends PictureBaseActivity implements MediaRecorder.OnErrorListener, View.OnClickListener {

    /**
     * Maximum recording length in milliseconds, also used as the progress bar's maximum. The timer
     * adds 200 per tick and stops only when the count equals this value, so it must be a multiple
     * of 200: 10200 is reached on the 51st tick.
     */
    private int mRecordMaxTime = 10200;  //设置录制最长时间
    private ImageView cancel_button;
    private ImageView save_button;
    private ImageView iv_back;
    private ImageView iv_change_camera;
    private ImageView img_preview; //图片预览View
    private RelativeLayout rl_progress;

    private RoundProgressView roundProgressBar;
    private ImageView shoot_button;
    private Button shoot_next;
    //从相册选择
    private TextView choose_from_album;
    //完成裁剪
    private TextView finish_photos;
    /**
     * Repeating 200 ms task started by codeTimer and cancelled in stopRecord.
     */
    private Timer mTimer;// 计时器
    /**
     * Milliseconds recorded so far, advanced by 200 on the Timer thread. ACTION_UP and the save
     * buttons treat a value above 200 as a finished video, and any other value as a photo.
     */
    private int mTimeCount;
    /**
     * Set by record() and called on the UI thread once the recording reaches mRecordMaxTime.
     */
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * 水印
     */
    public static final String WATER_MASK = "watermark";
    /**
     * 最近地址
     */
    public static final String RECENT_LOCATION = "recentLocation";
    private Camera mCamera;
    /**
     * Device tilt in degrees (0, 90, 180 or 270) from getSensorAngle. The accelerometer listener
     * refreshes it, and resizePic and addWater read it to rotate photos.
     */
    private int angle;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private MediaRecorder mMediaRecorder;
    private boolean isOpenCamera = true;
    /**
     * Target .mp4 of the current recording, created anew by createRecordDir on each press. It is
     * deleted when the press turns out to be a photo, or on cancel.
     */
    private File mVecordFile = null;
    /**
     * Camera id passed to Camera.open. The switch button toggles it between 0 and 1. It also
     * selects the CamcorderProfile and the orientation hint in initRecord.
     */
    private int cameraPosition = 0;
    /**
     * Gate for finishActivity. It is true after onResume and false once onSaveInstanceState has
     * released the camera, so the review playback does not start while the state is being saved.
     */
    private boolean isFinish = true;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    /**
     * Display height over width in portrait, replaced by getScreenProp in onCreate. It is compared
     * with camera width/height ratios, which the camera reports in landscape. Example: a 1080x1920
     * display gives 1.778, which matches a 1920x1080 size.
     */
    private float screenProp = 16f / 9f;
    /**
     * Output Uri from the intent. MyPictureCallback writes the raw JPEG to its path, and
     * addWater's success handler deletes that file once the watermarked copy is saved.
     */
    private Uri out_uri; //文件outUri

    /**
     * Path of the latest processed photo (resized, compressed or watermarked). The next, save and
     * finish buttons read it.
     */
    private String picfilepath;//返回的图片路径
    private String recentLocation;
    boolean isFromWeb = false;//是否是从网页端跳过来的
    /**
     * 0 for the default camera, 1 after switching to id 1. It picks the sign of the rotation in
     * resizePic and addWater, and whether resizePic mirrors the image.
     */
    private int currentCamera = 0; //当前摄像头
    private boolean isWatermask = false;
    /**
     * False while the shoot button is held. The delayed runnable and the timer read it to decide
     * whether recording should start or continue.
     */
    private boolean isDone;//长按操作是否结束的状态
    private SensorManager sm = null;
    String fieldid;
    /**
     * Continuous mode: several photos, one per press, stored in Bimp.selectedMap.
     */
    boolean isContinuity; //是否连续拍照
    boolean shotAlbum;
    private boolean yasuo;
    /**
     * Number of photos allowed in continuous mode; it is the denominator of the finish button's
     * counter.
     */
    private int count; //连续拍照张数

    /**
     * 录制完成回调接口
     */
    public interface OnRecordFinishListener {
        public void onRecordFinish();
    }

    /**
     * 拍照完成回调接口
     */
    public interface OnShootCompletionListener {
        public void OnShootSuccess(String path, int second);

        public void OnShootFailure();
    }

    /**
     * Reads options from config, wires the views, and installs one of two shoot-button listeners
     * depending on continuous mode. The camera is not opened here: CustomCallBack.surfaceCreated
     * opens it once the preview surface exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_video_record_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        isFromWeb = false;
        // A continuousCameraCount of 1 or less keeps single photo/video mode.
        isContinuity = config.continuousCameraCount > 1;
        shotAlbum = false;
        yasuo = false;
        count = config.continuousCameraCount;
        isWatermask = config.enableImageWater;
        recentLocation = "";
        // One player is kept for the screen's lifetime and reused for looping playback of each
        // recorded clip; finish() releases it.
        mediaPlayer = new MediaPlayer();
        mSurfaceHolder = mSurfaceView.getHolder();
        // The same holder serves the camera preview, the recorder preview and the clip playback,
        // so only one of them may use it at a time.
        mSurfaceHolder.addCallback(new CustomCallBack());
        // The buffer type is only honoured on old platform levels; newer ones choose it
        // themselves.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        fieldid = getIntent().getStringExtra("fieldid");
        iv_change_camera = (ImageView) findViewById(R.id.iv_change_camera);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        // May be null when the caller passes no EXTRA_OUTPUT. MyPictureCallback then throws before
        // writing anything, and the shot produces no photo.
        out_uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        //返回，闪光灯，摄像头切换
        if (Camera.getNumberOfCameras() >= 2) {
            // Switching is offered only with two or more cameras. INVISIBLE keeps the button's
            // layout space so the other controls do not move.
            iv_change_camera.setVisibility(View.VISIBLE);
            iv_change_camera.setOnClickListener(this);
        } else {
            iv_change_camera.setVisibility(View.INVISIBLE);
        }

        // Must run before the surface is created so that the size search in initCamera uses the
        // real screen ratio instead of the 16:9 default.
        getScreenProp();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);

        //取消保存
        cancel_button = (ImageView) findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        save_button = (ImageView) findViewById(R.id.save_button);
        save_button.setOnClickListener(this);
        shoot_next = (Button) findViewById(R.id.shoot_next);
        choose_from_album = (TextView) findViewById(R.id.choose_from_album);
        shoot_next.setOnClickListener(this);
        choose_from_album.setOnClickListener(this);
        // shotAlbum was set to false above, so the album entry starts hidden; later resets show it
        // again only when shotAlbum is true.
        if (shotAlbum) {
            choose_from_album.setVisibility(View.VISIBLE);
        } else {
            choose_from_album.setVisibility(View.GONE);
        }
        roundProgressBar = (RoundProgressView) findViewById(R.id.roundProgressBar);
        // Same units as mTimeCount, so the ring fills exactly when recording reaches its maximum.
        roundProgressBar.setMax(mRecordMaxTime);

        finish_photos = (TextView) findViewById(R.id.finish_photos);
        finish_photos.setText(LanguageUtil.getTextFromId(mContext, "52849", "完成"));
        finish_photos.setOnClickListener(this);

        //图片录制
        shoot_button = (ImageView) findViewById(R.id.shoot_button);
        // In continuous mode a press never records; every release takes a photo.
        if (isContinuity) {
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The back button is hidden on the first touch event of any kind and restored
                    // by cancel, next or save.
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.GONE);
                        roundProgressBar.setVisibility(View.GONE);//隐藏该控件
                        isDone = false; //长按开始动作
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true; //长按结束动作
                        finish_photos.setVisibility(View.VISIBLE);
                        // The counter includes the photo about to be taken. Example: count 3 with
                        // two stored shows "(3/3)"; with none stored it shows "(1/3)".
                        if (Bimp.selectedMap != null && Bimp.selectedMap.size() != 0) {
                            finish_photos.setText(getString(R.string.finish) + "(" + (Bimp.selectedMap.size() + 1) + "/" + count + ")");
                        } else {
                            finish_photos.setText(getString(R.string.finish) + "(1/" + count + ")");
                        }

                        handler.removeCallbacks(delayRunnable);
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);//隐藏该控件
                        shoot_button.setVisibility(View.GONE);//隐藏拍照按钮
                        choose_from_album.setVisibility(View.GONE);//隐藏相册文字
                        cancel_button.setVisibility(View.VISIBLE);
                        if (isContinuity) {
                            // shoot_next appears only if a slot remains after this photo. With
                            // count 3 and one stored, 2 < 3 shows it; with two stored, the button
                            // stays hidden and the last photo goes through finish_photos.
                            if ((Bimp.selectedMap.size() + 1) < count) {
                                shoot_next.setVisibility(View.VISIBLE);//显示确认按钮
                            } else {
                                choose_from_album.setVisibility(View.GONE);//隐藏从相册选择
                                shoot_next.setVisibility(View.GONE);//隐藏确认按钮
                            }
                        } else {
                            save_button.setVisibility(View.VISIBLE);//显示确认按钮
                        }

                        // Resets the timer, the counter and the recorder before the shot, and
                        // deletes any video file the field still points to.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimeCount = 0;
                        stopRecord();
                        releaseRecord();
                        File f = getmVecordFile();
                        if (f != null) {
                            f.delete();
                        }

                        if (mCamera != null) {
                            try {
                                // takePicture delivers the JPEG bytes to MyPictureCallback. A call
                                // in the wrong camera state throws; the exception is printed and
                                // no photo is produced.
                                mCamera.takePicture(null, null, new MyPictureCallback());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            });
        } else {
            // Single mode: holding records a video, and a quick tap takes a photo.
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);//隐藏该控件
                        isDone = false; //长按开始动作
                        // The listener passed here fires when the clip reaches its maximum length
                        // and sends message 1, so the handler plays the clip back through
                        // finishActivity.
                        if (!isFromWeb) { //不是从网页端跳过来的，进行长按逻辑
                            record(new OnRecordFinishListener() {
                                @Override
                                public void onRecordFinish() {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true; //长按结束动作
                        // Removes the pending 200 ms start. A release before it runs therefore
                        // never starts the recorder.
                        handler.removeCallbacks(delayRunnable);
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);//隐藏该控件
                        shoot_button.setVisibility(View.GONE);//隐藏拍照按钮
                        choose_from_album.setVisibility(View.GONE);//隐藏相册文字
                        cancel_button.setVisibility(View.VISIBLE);
                        if (isContinuity) {
                            shoot_next.setVisibility(View.VISIBLE);//显示确认按钮
                        } else {
                            save_button.setVisibility(View.VISIBLE);//显示确认按钮
                        }
                        // Worked example: the delayed check runs 200 ms after ACTION_DOWN, and the
                        // timer's first tick sets mTimeCount to 200 at once. The next tick makes
                        // it 400 about 200 ms later. A release earlier than roughly 400 ms after
                        // the press leaves 0 or 200 and takes a photo; a later release keeps the
                        // video.
                        if (getTimeCount() > 200 && !isFromWeb) { //不是从网页端跳过来的，进行长按逻辑
                            // stop() releases the recorder and the camera first, so the handler's
                            // playback can take over the same surface.
                            stop();
                            Message msg = handler.obtainMessage(1);
                            handler.sendMessage(msg);
                        } else {
                            // Photo branch: the short recording, if any, is stopped and its file
                            // deleted before the camera shoots.
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimeCount = 0;
                            stopRecord();
                            releaseRecord();
                            File f = getmVecordFile();
                            if (f != null) {
                                f.delete();
                            }

                            if (mCamera != null) {
                                try {
                                    mCamera.takePicture(null, null, new MyPictureCallback());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    return true;
                }
            });
        }
        // The accelerometer stays registered until onDestroy so that angle is current whenever a
        // photo is taken.
        registerSensorManager(this);
        //点击对焦
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCamera == null) {
                    return false;
                }
                // Converts the touch position to the camera area space of -1000..1000, x by the
                // view width and y by the view height.
                int x1 = (int) (event.getX() / mSurfaceView.getWidth() * 2000) - 1000;
                int y1 = (int) (event.getY() / mSurfaceView.getHeight() * 2000) - 1000;
                // Builds a 200x200 square around the tap, clamped to the -1000..1000 range the
                // Camera API accepts. Example: a tap at the top centre gives x1=0 and y1=-1000, so
                // the rect becomes (-100,-1000,100,-900) after clamping.
                Rect rect = new Rect();
                rect.left = x1 - 100;
                rect.top = y1 - 100;
                rect.right = x1 + 100;
                rect.bottom = y1 + 100;
                rect.left = Math.max(rect.left, -1000);
                rect.top = Math.max(rect.top, -1000);
                rect.right = Math.min(rect.right, 1000);
                rect.bottom = Math.min(rect.bottom, 1000);
                // Weight 1000 is the highest the Camera API allows; with a single area the weight
                // only needs to be in range.
                Camera.Area area = new Camera.Area(rect, 1000);

                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                Camera.Parameters params = mCamera.getParameters();
                // Both areas are added only when the device reports metering-area support;
                // otherwise both lists stay empty.
                if (params.getMaxNumMeteringAreas() > 0) {
                    meteringAreas.add(area);
                    focusAreas.add(area);
                }
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setFocusAreas(focusAreas);
                params.setMeteringAreas(meteringAreas);

                try {
                    // A running focus is cancelled before the new parameters are applied, then one
                    // auto-focus pass starts. Devices that reject the areas throw, and the tap is
                    // ignored.
                    mCamera.cancelAutoFocus();
                    mCamera.setParameters(params);
                    mCamera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                }

                return false;
            }
        });
    }

    /**
     * Calls onFocus twice, the second time 300 ms later through a new Handler. The point must
     * already be in the camera's -1000..1000 space, because onFocus only clamps it.
     */
    public void onCameraFocus(final Point point) { //点击屏幕后两步聚焦 （第一步 清除 之前聚焦）
        onFocus(point, autoFocusCallback);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onFocus(point, autoFocusCallback);
            }
        }, 300);
    }

    /**
     * The focus result is not used; the callback exists only because autoFocus requires one.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * 注册方向传感器的监听
     *
     * @param context
     */
    public void registerSensorManager(Context context) {
        // The SensorManager is fetched lazily so that register and unregister work in either
        // order.
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        // SENSOR_DELAY_NORMAL is enough here, because the angle is only read when a photo is
        // taken.
        sm.registerListener(sensorEventListener,
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Fetches the manager itself if needed, so unregistering works even if register was never
     * called.
     */
    public void unregisterSensorManager(Context context) {
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.unregisterListener(sensorEventListener);
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The listener is registered only for the accelerometer, so this filter just guards
            // against other sensor types.
            if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                return;
            }
            float[] values = event.values;
            angle = getSensorAngle(values[0], values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 通过重力感应器获取到的x,y值来判断角度
     *
     * @param x 重力感应X轴
     * @param y 重力感应Y轴
     * @return
     */
    public static int getSensorAngle(float x, float y) {
        // The axis with the larger magnitude wins, and it must exceed 3 m/s² in either direction.
        // A phone lying flat, with both values small, falls through to 0. Example: x=9.5, y=1.0
        // gives 270; x=-2.0, y=-2.5 gives 0.
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 3.0f) {
                return 270;//LandscapeLeft
            } else if (x < -3.0f) {
                return 90;//LandscapeRight
            }
        } else {
            if (y > 3.0f) {
                return 0;//PortraitUp
            } else if (y < -3.0f) {
                return 180;//PortraitDown
            }
        }
        return 0;
    }

    /**
     * Decodes the photo at a power-of-two sample size, scales it to at most 1024 px wide, rotates
     * it by the device tilt, mirrors shots from camera id 1, and saves it through saveBitmap.
     * Returns the new path, or null for an empty or missing path, an unreadable image or a failed
     * write.
     */
    public String resizePic(String tempName) {
        if (StringUtil.isEmpty(tempName) || !FileUtils.hasFile(tempName)) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(tempName);
            Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Bitmap photo, result = null;

        // BitmapFactory创建bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; decodeFile returns no bitmap in this
        // mode.
        options.inJustDecodeBounds = true;
        photo = BitmapFactory.decodeFile(tempName, options);
        float widthRatio = 1.0f;
        int originWidth = options.outWidth;
        // Target width is the smaller of the original width and 1024.
        int outWidth = originWidth < 1024 ? originWidth : 1024;

        int inSampleSize = 1;
        // An unreadable file leaves outWidth at 0 or below, and the method returns null.
        if ((originWidth > 0) && (outWidth > 0)) {
            // Worked example: originWidth 4000 and outWidth 1024 go once through the loop (2000,
            // sample 2). The next check, 1000 > 1024, fails, so widthRatio = 1024 / 2000 = 0.512
            // and the final width is 1024. For an 800 px photo the loop never runs and the ratio
            // is 1.0.
            while (originWidth / 2 > outWidth) {
                // 每次都降低2的整数次方(相当于/2)
                originWidth /= 2;
                inSampleSize *= 2;
            }
            widthRatio = outWidth * 1.0f / originWidth;
        } else
            return null;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        options.inScaled = false;
        // RGB_565 uses half the memory of ARGB_8888 and drops the alpha channel, which a camera
        // JPEG does not have.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inTempStorage = new byte[100 * 1024];

        if (photo != null) {
            photo.recycle();
        }
        // The second pass decodes the pixels at the chosen sample size; a failure here also
        // returns null.
        photo = BitmapFactory.decodeFile(tempName, options);
        if (photo == null) {
            return null;
        }

        // Bitmap拷贝
        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, widthRatio);
        // postRotate keeps the scale from postScale above and adds the rotation. With angle 0 the
        // back camera turns 90° and the front camera -90°.
        matrix.postRotate(currentCamera == 0 ? (angle + 90) % 360 : -(angle + 90) % 360);
        // Scale and rotation are applied in one filtered copy. With a 90° turn the width and
        // height swap, so a 1024x768 result becomes 768x1024.
        result = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        // Pictures from camera id 1 are mirrored horizontally by scaling x by -1.
        if (currentCamera == 1) {
            result = turnCurrentLayer(result, -1, 1);
        }
        // 将图片保存到文件
        return saveBitmap(result);
    }

    /**
     * Gets a location first, then on an IO thread rotates the raw JPEG and draws the time, date,
     * weekday, user name and address onto it. Back on the main thread, it saves and previews the
     * result. BaseObserver shows a progress text while this runs, and autoBindLifecycle ties the
     * subscription to this activity.
     */
    private void addWater(final byte[] data) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The location service is loaded at runtime. Its success or failure callback
                // decides whether the emitter emits a location JSON string, the recentLocation
                // fallback, or an error.
                EmLocationApi emLocationApi = EmobileServiceLoader.load(EmLocationApi.class);
                emLocationApi.init(mContext).startLocation(new LocationResultListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        JSONObject mJsonObject = new JSONObject();
                        try {
                            if (jsonObject != null) {
                                double latitude = 0;
                                double longitude = 0;
                                String address = "";
                                // Missing coordinates stay 0, which the check below treats as
                                // having no fix.
                                if (jsonObject.has("latitude")) {
                                    latitude = jsonObject.optDouble("latitude");
                                }
                                if (jsonObject.has("longitude")) {
                                    longitude = jsonObject.optDouble("longitude");
                                }
                                address = jsonObject.optString("address");
                                // Without an address string, one is assembled from parts. Example:
                                // city "A", district "B", road "" and poi "C" give "ABC"; the
                                // province is read but not added.
                                if (StringUtil.isEmpty(address)) {
                                    String province = jsonObject.optString("province");
                                    String city = jsonObject.optString("city");
                                    if (city == null) {
                                        city = "";
                                    }
                                    String district = jsonObject.optString("district");
                                    String road = jsonObject.optString("road");
                                    String poi = jsonObject.optString("poi");
                                    address = city + district + road + poi;
                                }
                                // A latitude of 0 is treated as no fix. A fix with no address logs,
                                // then falls back to recentLocation or an error.
                                if (latitude != 0) {
                                    mJsonObject.put("latitude", latitude);
                                    mJsonObject.put("longitude", longitude);
                                    if (!TextUtils.isEmpty(address)) {
                                        mJsonObject.put("address", address);
                                        emitter.onNext(mJsonObject.toString());
                                        emitter.onComplete();
                                    } else {
                                        // Builds a localized log entry with the error code,
                                        // message, description, assembled address and coordinates
                                        // before falling back.
                                        String errmsg = LanguageUtil.getTextFromId("207648", "错误信息:");
                                        String errcode = LanguageUtil.getTextFromId("207649", "错误码:");
                                        String desc = LanguageUtil.getTextFromId("207647", "错误描述:");
                                        String data = LanguageUtil.getTextFromId("207644", "数据:");
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(LanguageUtil.getTextFromId("207638", "定位失败")).append("\n")
                                                .append(errcode).append(jsonObject.optString("errcode")).append("\n")
                                                .append(errmsg).append(jsonObject.optString("errmsg")).append("\n")
                                                .append(desc).append(jsonObject.optString("desc")).append("\n")
                                                .append(data).append("location_address=").append(address).append("\n")
                                                .append(" latitude=").append(latitude).append(" longitude = ").append(longitude).append("\n");
                                        AppLog.e(TAG, sb.toString());
                                        if (!TextUtils.isEmpty(recentLocation)) {
                                            emitter.onNext(recentLocation);
                                            emitter.onComplete();
                                        } else {
                                            emitter.onError(new Exception(LanguageUtil.getTextFromId("207638", "定位失败")));
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(recentLocation)) {
                                        emitter.onNext(recentLocation);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Exception(LanguageUtil.getTextFromId("207638", "定位失败")));
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(recentLocation)) {
                                    emitter.onNext(recentLocation);
                                    emitter.onComplete();
                                } else {
                                    // The error message is a JSON string with errCode and notes;
                                    // onFail shows it as a toast.
                                    JSONObject err = new JSONObject();
                                    err.put("errCode", 5007);
                                    err.put("notes", "get LocationAddress Failed");
                                    emitter.onError(new Exception(err.toString()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!TextUtils.isEmpty(recentLocation)) {
                                emitter.onNext(recentLocation);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception(LanguageUtil.getTextFromId("207638", "定位失败")));
                            }
                        }
                    }

                    @Override
                    public void faile(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(recentLocation)) {
                            emitter.onNext(recentLocation);
                            emitter.onComplete();
                        } else {
                            try {
                                JSONObject err = AppJsonUtils.getErrorObject(10000);
                                err.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                                Exception exception = new Exception(err.toString());
                                emitter.onError(exception);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).observeOn(Schedulers.io()).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                Bitmap scaledBitmap;
                Matrix matrix = new Matrix();
                // Rotation example: camera 0 with angle 0 gives 90, and camera 1 with angle 0
                // gives -90. With the Java % operator, the sign of a negative value is kept.
                int rotate = currentCamera == 0 ? (angle + 90) % 360 : -(angle + 90) % 360;
                matrix.setRotate(rotate);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A rotation of 0 or any multiple of 180 is replaced by a fixed 90°. Example:
                // camera 0 with angle 270 gives 360 % 360 = 0, and camera 0 with angle 90 gives
                // 180; both end up turned 90°.
                if (rotate % 180 == 0) {
                    matrix.setRotate(90f);
                }
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);//创建旋转后的位图
                Bitmap.Config bitmapConfig = scaledBitmap.getConfig();
                if (bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                }

                //为图片加时间水印
                int imgw = scaledBitmap.getWidth();
                int imgh = 0;
                imgh = scaledBitmap.getHeight();
                float ratio = (float) imgw / ((float) getResources().getDisplayMetrics().widthPixels);
                int sample_size_w = scaledBitmap.getWidth();
                int fontsize = 0;
                // The font size follows the shorter side. A 3000x4000 portrait image gives 3000/25
                // = 120 px; a 4000x3000 landscape image gives 3000/20 = 150 px.
                fontsize = imgh > sample_size_w ? sample_size_w / 25 : imgh / 20;

                try {
                    Canvas canvas = new Canvas(scaledBitmap);
                    canvas.drawBitmap(scaledBitmap, 0, 0, null);
                    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

                    paint.setDither(true); // 获取跟清晰的图像采样
                    paint.setFilterBitmap(true);// 过滤一些

                    // Gap multiplier between icons and text. It grows with the image-to-screen
                    // ratio: a 3000 px image on a 1080 px screen gives ratio 2.78 and width 1.39,
                    // so a 120 px font leaves about 166 px.
                    float width = 0.5f;
                    if (ratio > 1.f) {
                        width = ratio / 2;
                    }
                    // With fontsize 120, the margin is 180, the time baseline 480 and the
                    // watermark top 240; every other offset below is derived from these.
                    int magin = (int) (fontsize * 1.5);
                    int bottom_height = fontsize * 4;
                    int empty = fontsize * 2;// 水印区域顶部位置
                    Date currentDate = new Date(System.currentTimeMillis());
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    timeFormat.setTimeZone(TimeZone.getDefault());
                    String temp = timeFormat.format(currentDate);// 获取时间
                    paint.setColor(Color.WHITE);// 画笔颜色
                    // The time is drawn at 1.8 times the base size, and its measured width places
                    // the date to its right.
                    paint.setTextSize(fontsize * 1.8f);// 字体大小
                    Rect bound = new Rect();
                    paint.getTextBounds(temp, 0, temp.length(), bound);
                    float text_width = paint.measureText(temp);
                    float text_height = -paint.ascent() + paint.descent();// 文字高度
                    canvas.drawText(temp, magin, bottom_height, paint);//画时间

                    //画日期跟周几
                    SimpleDateFormat startTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    startTimeFormat.setTimeZone(TimeZone.getDefault());
                    String startTime = startTimeFormat.format(currentDate);
                    Calendar formatDate = Calendar.getInstance(TimeZone.getDefault());
                    formatDate.setTime(currentDate);
                    startTime = startTime + "  " +
                            com.zalmevel.app.util.utils.StringUtil.getWeekString(VideoRecordActivity.this, formatDate, 0);
                    paint.setTextSize(fontsize); // 字体大小
                    // The date starts one font size after the end of the time text, on the same
                    // baseline.
                    int startTimeWidth = (int) text_width + magin + fontsize; // 日期左边的坐标
                    canvas.drawText(startTime, startTimeWidth, bottom_height, paint);//画日期

                    // 人员图标
                    Bitmap bitmapPerson = BitmapFactory.decodeResource(getResources(), R.raw.water_person);
                    // Icons are scaled to the font size in width. The location icon below uses the
                    // same factor as the person icon.
                    float postScaleW = ((float) fontsize) / ((float) bitmapPerson.getWidth());
                    Matrix personMatrix = new Matrix();
                    personMatrix.postScale(postScaleW, postScaleW);
                    Bitmap personResizedBitmap = Bitmap.createBitmap(bitmapPerson, 0, 0, bitmapPerson.getWidth(), bitmapPerson.getHeight(), personMatrix, true);
                    int person_icon_width = personResizedBitmap.getWidth();
                    int person_icon_height = personResizedBitmap.getHeight();
                    // 当前登录人姓名
                    try {
                        // The name comes from the IM client's cached user info for the logged-in
                        // ids. Any exception here skips the rest of this block, and drawing
                        // continues with the location row.
                        UserInfo userInfo = WeaverIMClient.getInstance()
                                .getCachedUserInfo(LoginClient.getLoginCid(), LoginClient.getLoginUid());
                        paint.setColor(Color.WHITE);
                        // The person icon sits just below the time row, lifted by 5 dp; the name
                        // is drawn to its right.
                        canvas.drawBitmap(personResizedBitmap, magin, bottom_height + text_height - SizeUtils.dp2px(5), paint);
                        paint.setTextSize(fontsize);
                        int nameY = (int) text_height + bottom_height + person_icon_height - SizeUtils.dp2px(8);
                        canvas.drawText(userInfo.getName(), (int) (person_icon_width + magin + fontsize * width), nameY, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 定位图标
                    Bitmap bitmapPost = BitmapFactory.decodeResource(getResources(), R.raw.water_pos);
                    Matrix postMhoto = new Matrix();//创建操作图片用的 Matrix 对象
                    postMhoto.postScale(postScaleW, postScaleW);//按人员图标的比例等比缩放
                    Bitmap postResizedBitmap = Bitmap.createBitmap(bitmapPost, 0, 0, bitmapPost.getWidth(), bitmapPost.getHeight(), postMhoto, true);//创建缩放后的图片
                    // The location row starts one font size below the name row.
                    int y2 = bottom_height + (int) text_height + person_icon_height + fontsize;
                    canvas.drawBitmap(postResizedBitmap, magin, y2, paint);
                    int city_icon_width = postResizedBitmap.getWidth(); // 定位图标的宽度
                    int city_icon_height = postResizedBitmap.getHeight(); // 定位图标的高度
                    //摄制地点 地址
                    String mAddress = "";
                    // s is the JSON string from the location step. A string that is not JSON
                    // throws here, and the outer catch returns the picture with only what was
                    // drawn so far.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject mJsonObject = new JSONObject(s);
                        mAddress = mJsonObject.optString("address");
                    } else {
                        mAddress = LanguageUtil.getTextFromId("207643", "未知地点");
                    }
                    paint.setColor(Color.WHITE);// 画笔颜色
                    paint.setTextSize(fontsize); // 字体大小
                    int drawX = (int) (magin + city_icon_width + width * fontsize);// 地址左边的坐标
                    int drawY = (int) (y2 + postResizedBitmap.getWidth() * 0.5 - fontsize * 0.5);// 定位图标顶部+图标宽度的一半-文字大小的一半
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(fontsize);// 字体大小
                    textPaint.setColor(Color.WHITE);// 画笔颜色
                    // StaticLayout wraps the address within the width left after the icon and gap,
                    // so a long address takes several lines.
                    int contentWidth = imgw - drawX; //宽度
                    StaticLayout mTextLayout = new StaticLayout(mAddress, textPaint, contentWidth,
                            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5F, true);
                    // Translating moves the layout's origin to (drawX, drawY); restore undoes it
                    // for the following drawing calls.
                    canvas.save();
                    canvas.translate(drawX, drawY);
                    mTextLayout.draw(canvas);
                    canvas.restore();

                    // The bottom of the watermark is estimated as one icon height per address
                    // line, plus one more.
                    int lineBottom = drawY + city_icon_height * (mTextLayout.getLineCount() + 1); //线条底部的位置
                    paint.setColor(Color.parseColor("#FFFFFF"));
                    paint.setStrokeWidth(SizeUtils.sp2px(1));
                    int bgBottom = SizeUtils.dp2px(10) + lineBottom;
                    // White vertical rule at x = fontsize, from the watermark top to 5 dp below
                    // lineBottom.
                    canvas.drawLine(fontsize, empty, fontsize, lineBottom + SizeUtils.dp2px(5), paint); //画线条
                    paint.setColor(Color.parseColor("#8F8F8F"));
                    // Grey at alpha 75 of 255, spanning the full width from 40 px above the
                    // watermark top to 20 px below bgBottom.
                    paint.setAlpha(75);
                    canvas.drawRect(new Rect(0, empty - 40, imgw, bgBottom + 20), paint);//画底色
                    canvas.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is returned even when drawing failed part way, so the user still gets
                // a rotated photo.
                return scaledBitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).as(RxLifecycleUtils.autoBindLifecycle(this))
                .subscribe(new BaseObserver<Bitmap>(VideoRecordActivity.this, LanguageUtil.getText(VideoRecordActivity.this, "generating_watermark")) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            // picfilepath now points to the saved watermarked copy instead of the
                            // raw or compressed file set in MyPictureCallback.
                            picfilepath = saveBitmap(bitmap);
                            img_preview.setImageBitmap(bitmap);
                            // 0 equals View.VISIBLE: the still preview is shown and the live
                            // surface fades out.
                            updateImgPreView(0);
                            //删除临时文件
                            try {
                                // The raw JPEG at the EXTRA_OUTPUT path is removed, leaving only
                                // the watermarked copy.
                                if (out_uri != null) {
                                    String pathTemp = out_uri.getPath();
                                    if (!TextUtils.isEmpty(pathTemp)) {
                                        com.blankj.utilcode.util.FileUtils.delete(pathTemp);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Re-enables the finish button that MyPictureCallback disabled; onFail
                        // does the same, so the button comes back on both outcomes.
                        finish_photos.setEnabled(true);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        String tips;
                        if (e != null) {
                            tips = e.getMessage();
                        } else {
                            tips = "reason is null";
                        }
                        AppToast.toastShort(VideoRecordActivity.this, tips);
                        finish_photos.setEnabled(true);
                    }
                });
    }

    /**
     * Acts only in watermark mode, where a still preview can cover the live view. VISIBLE shows
     * the still and fades the surface out over 800 ms; any other value fades the surface back in
     * over 500 ms and hides the still when the fade ends.
     */
    private void updateImgPreView(int mVisibility) {
        try {
            if (isWatermask) {
                if (mVisibility == View.VISIBLE) { //显示预览，隐藏取景框
                    img_preview.setVisibility(View.VISIBLE);
                    mSurfaceView.animate().alpha(0f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    }).start();
                } else {
                    mSurfaceView.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            img_preview.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a new camera output location chosen by
     * platform version. Returns null if writing failed or no location or bitmap was available.
     */
    public String saveBitmap(Bitmap bm) {
        Uri outUri = null;
        String savePath = null;
        // a file of the app's own folder on every version: the picture is written to a file path
        // (a MediaStore uri has none). A chooseMode of 0 is treated as 1.
        int chooseMode = config.chooseMode == 0 ? 1 : config.chooseMode;
        File outFile = PictureFileUtils.createCameraFile(getApplicationContext(), chooseMode, config.cameraFileName, config.suffixType);
        outUri = PictureFileUtils.parUri(this, outFile);
        // A null Uri or bitmap returns null without writing anything.
        if (outUri != null && bm != null) {
            String cropPath = outUri.getPath();
            String p = cropPath;
            File f = new File(p);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(f));
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                // Success returns the absolute path; an I/O failure returns null. The stream is
                // closed in the finally block on both outcomes.
                p = f.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                p = null;
            } catch (IOException e) {
                e.printStackTrace();
                p = null;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            savePath = p;
        }
        return savePath;
    }

    /**
     * Releases the recorder and the camera, then plays the recorded file on loop in the same
     * SurfaceView as a review. Nothing happens while isFinish is false. A null file or unplayable
     * data throws inside the try and leaves the surface blank.
     */
    private void finishActivity() {
        if (isFinish) {
            stop();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getmVecordFile().toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(mSurfaceHolder);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // Camera and recorder are released before the player, and the player is nulled so it is
        // not released twice.
        stop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch either resets the screen to live
        // preview or sets a result and finishes.
        int i = v.getId();
        // Discards the current shot: deletes the video file, resets the player to end any looping
        // playback, and reopens the camera with the same id through initCamera.
        if (i == R.id.cancel_button) { //取消
            mTimeCount = 0;

            File f = getmVecordFile();
            if (f != null && f.exists()) {
                f.delete();
            }
            try {
                mediaPlayer.reset();
                initCamera(cameraPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_change_camera.setVisibility(View.VISIBLE);
            cancel_button.clearAnimation();
            cancel_button.setVisibility(View.GONE);
            rl_progress.setVisibility(View.VISIBLE);
            if (isContinuity) {
                shoot_next.setVisibility(View.GONE);//隐藏确认按钮
            } else {
                save_button.setVisibility(View.GONE);//隐藏确认按钮
            }
            shoot_button.setVisibility(View.VISIBLE);
            if (shotAlbum) {
                choose_from_album.setVisibility(View.VISIBLE);
            }
            roundProgressBar.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            if (!isContinuity) {
                finish_photos.setVisibility(View.GONE);
            } else {
                // Example: count 3 with two photos stored shows "(2/3)"; with none stored the
                // plain label is shown.
                if (Bimp.selectedMap != null && Bimp.selectedMap.size() != 0) {
                    finish_photos.setText(getString(R.string.finish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                } else {
                    finish_photos.setText(getString(R.string.finish));
                }
                // Clearing the path keeps finish_photos from adding the discarded photo to the
                // selection.
                picfilepath = null; //清空文件地址
            }
            updateImgPreView(View.GONE);
        } else if (i == R.id.iv_back) { //退出
            updateImgPreView(View.GONE);
            // Leaving continuous mode drops all collected photos. stop() runs again inside
            // finish(), which is harmless because each release step checks for null first.
            if (isContinuity) {
                Bimp.selectedMap.clear();
            }
            stop();
            finish();
        } else if (i == R.id.choose_from_album) { //相册
            // Opens the gallery in single-selection mode without a camera entry; each returned
            // item is added to Bimp.selectedMap.
            PictureSelector
                    .create(this)
                    .openGallery(1)
                    .selectionMode(1)
                    .isCamera(false)
                    .forResult(new CommonCallback() {
                        @Override
                        public void onSuccess(Object localMediaS) {
                            List<LocalMedia> beans = (List<LocalMedia>) localMediaS;
                            if (beans != null && beans.size() != 0) {
                                JSONArray array = new JSONArray();
                                for (int j = 0; j < beans.size(); j++) {
                                    String path;
                                    // The path is chosen in this order: cropped, then compressed,
                                    // then original.
                                    if (beans.get(j).isCut()) {
                                        path = beans.get(j).getCutPath();
                                    } else if (beans.get(j).isCompressed()) {
                                        path = beans.get(j).getCompressPath();
                                    } else {
                                        path = beans.get(j).getPath();
                                    }
                                    Bitmap bitmap = null;
                                    try {
                                        // If decoding fails, the path is still stored, with a null
                                        // bitmap.
                                        bitmap = Bimp.revitionImageSize(path);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    Bimp.selectedMap.put(path, bitmap);
                                    // The camera is reopened and the controls reset once per
                                    // returned item.
                                    try {
                                        mediaPlayer.reset();
                                        initCamera(cameraPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    iv_change_camera.setVisibility(View.VISIBLE);
                                    cancel_button.clearAnimation();
                                    cancel_button.setVisibility(View.GONE);
                                    rl_progress.setVisibility(View.VISIBLE);
                                    if (isContinuity) {
                                        shoot_next.setVisibility(View.GONE);//隐藏确认按钮
                                    } else {
                                        save_button.setVisibility(View.GONE);//隐藏确认按钮
                                    }
                                    shoot_button.setVisibility(View.VISIBLE);
                                    if (shotAlbum) {
                                        choose_from_album.setVisibility(View.VISIBLE);
                                    }
                                    roundProgressBar.setVisibility(View.GONE);
                                    iv_back.setVisibility(View.VISIBLE);
                                    // Message 100 makes the handler refresh the finish counter
                                    // from the map's new size.
                                    handler.sendEmptyMessage(100);
                                }
                            }
                        }

                        @Override
                        public void onFail(Object localMediaS) {

                        }
                    });
        } else if (i == R.id.shoot_next) {
            updateImgPreView(View.GONE);
            if (isContinuity) { //相册拍摄连续摄影，走异步任务
                // AppTask.doTask runs the Callable with a progress text and passes its Bitmap to
                // the first Callback; the error callback is empty.
                AppTask.doTask(this, null,
                        LanguageUtil.getTextFromId("207699", "处理中"),
                        new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() {
                                Bitmap bitmap = null;
                                try {
                                    // Example: count 3 with two stored decodes and adds the third.
                                    // Once three are stored, the callback sets RESULT_OK and
                                    // finishes.
                                    if (Bimp.selectedMap.size() < count) {
                                        if (StringUtil.isNotEmpty(picfilepath)) {
                                            bitmap = Bimp.revitionImageSize(picfilepath);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }
                        },
                        new Callback<Bitmap>() {
                            @Override
                            public void onCallback(final Bitmap bitmap) {
                                try {
                                    if (Bimp.selectedMap.size() < count) {
                                        if (bitmap != null) {
                                            Bimp.selectedMap.put(picfilepath, bitmap);
                                        }
                                    } else {
                                        setResult(RESULT_OK);
                                        stop();
                                        finish();
                                    }
                                    // Live preview comes back after every press, even after
                                    // finish() has been called above.
                                    try {
                                        mediaPlayer.reset();
                                        initCamera(cameraPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!isContinuity) {
                                        finish_photos.setVisibility(View.GONE);
                                    }
                                    iv_change_camera.setVisibility(View.VISIBLE);
                                    cancel_button.clearAnimation();
                                    cancel_button.setVisibility(View.GONE);
                                    rl_progress.setVisibility(View.VISIBLE);
                                    if (isContinuity) {
                                        shoot_next.setVisibility(View.GONE);//隐藏确认按钮
                                    } else {
                                        save_button.setVisibility(View.GONE);//隐藏确认按钮
                                    }
                                    shoot_button.setVisibility(View.VISIBLE);
                                    if (shotAlbum) {
                                        choose_from_album.setVisibility(View.VISIBLE);
                                    }
                                    roundProgressBar.setVisibility(View.GONE);
                                    iv_back.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {


                            }
                        },
                        false,
                        true
                );

            } else {
                // A clip longer than one timer tick is returned as a file Uri of the recording.
                if (getTimeCount() > 200) {
                    Uri from_uri = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(from_uri));
                } else {
                    if (isFromWeb) { //H5 逻辑 返回Uri
                        Uri uri = Uri.parse("file://" + picfilepath);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.putExtra("fieldid", fieldid);
                        setResult(RESULT_OK, intent);
                    } else {
                        try {
                            Bimp.selectedMap.clear();
                            Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
        } else if (i == R.id.save_button) {
            updateImgPreView(View.GONE);
            if (isContinuity) { //相册拍摄连续摄影，走异步任务

                AppTask.doTask(this, null,
                        LanguageUtil.getTextFromId("207699", "处理中"),
                        new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() {
                                Bitmap bitmap = null;
                                try {
                                    if (Bimp.selectedMap.size() < count) {
                                        // Unlike shoot_next, a null bitmap here produces a failure
                                        // toast instead of being skipped silently.
                                        bitmap = Bimp.revitionImageSize(picfilepath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return bitmap;

                            }
                        },
                        new Callback<Bitmap>() {
                            @Override
                            public void onCallback(final Bitmap bitmap) {
                                try {
                                    if (Bimp.selectedMap.size() < count) {
                                        if (bitmap != null) {
                                            Bimp.selectedMap.put(picfilepath, bitmap);
                                        } else {
                                            AppToast.toastLong(VideoRecordActivity.this, LanguageUtil.getText(VideoRecordActivity.this, "common_msg_take_photo_failure"));
                                        }
                                    } else {
                                        setResult(RESULT_OK);
                                        stop();
                                        finish();
                                    }

                                    try {
                                        mediaPlayer.reset();
                                        initCamera(cameraPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finish_photos.setVisibility(View.GONE);
                                    iv_change_camera.setVisibility(View.VISIBLE);
                                    cancel_button.clearAnimation();
                                    cancel_button.setVisibility(View.GONE);
                                    rl_progress.setVisibility(View.VISIBLE);
                                    if (isContinuity) {
                                        shoot_next.setVisibility(View.GONE);//隐藏确认按钮
                                    } else {
                                        save_button.setVisibility(View.GONE);//隐藏确认按钮
                                    }
                                    shoot_button.setVisibility(View.VISIBLE);
                                    if (shotAlbum) {
                                        choose_from_album.setVisibility(View.VISIBLE);
                                    }
                                    roundProgressBar.setVisibility(View.GONE);
                                    iv_back.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {


                            }
                        },
                        false,
                        true
                );

            } else {
                // Same choice as shoot_next: a video Uri for a clip, a web result with fieldid, or
                // a single-photo selection.
                if (getTimeCount() > 200) {
                    Uri from_uri = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(from_uri));
                } else {
                    if (isFromWeb) { //H5 逻辑 返回Uri
                        Uri uri = Uri.parse("file://" + picfilepath);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.putExtra("fieldid", fieldid);
                        setResult(RESULT_OK, intent);
                    } else {
                        try {
                            Bimp.selectedMap.clear();
                            Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                            Intent intent = new Intent();
                            Uri uri = Uri.parse("file://" + picfilepath);
                            intent.setData(uri);
                            setResult(RESULT_OK, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
        } else if (i == R.id.finish_photos) {
            // Adds the photo on screen, if any, then sets RESULT_OK and finishes. With no pending
            // photo the screen still finishes, without calling setResult.
            if (isContinuity) {
                try {
                    if (StringUtil.isNotEmpty(picfilepath)) {
                        updateImgPreView(View.GONE);
                        Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                        setResult(RESULT_OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stop();
                finish();
            } else {
                // In single mode the finish button behaves exactly like the save button.
                save_button.performClick();
            }
        } else if (i == R.id.iv_change_camera) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();//获得摄像头的个数
            for (int i1 = 0; i1 < numberOfCameras; i1++) {
                try {
                    Camera.getCameraInfo(i1, cameraInfo);//获得每一个摄像头的信息
                    // Toggles between camera ids 0 and 1. From id 1 it opens id 0 as soon as the
                    // loop meets a front-facing camera; from any other id it opens id 1 as soon as
                    // it meets a back-facing camera. The loop stops at the first match or the
                    // first error. currentCamera follows, so later photos use the matching
                    // rotation and mirroring.
                    if (cameraPosition == 1) {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                            switchCameraLogic(0, 90);
                            currentCamera = 0;
                            break;
                        }
                    } else {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                            switchCameraLogic(1, 90);
                            currentCamera = 1;
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Reopens the camera with the given id and applies a preview size and a picture size from the
     * same ratio search. Unlike initCamera, the picture size comes from getPictureSize with a 1200
     * px threshold. Continuous-picture focus is requested only for id 0. A Camera.open failure
     * throws out of this method into the caller's catch.
     */
    private void switchCameraLogic(int currentPosition, int degree) {
        freeCameraResource();
        mCamera = Camera.open(currentPosition);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = getPreviewSize(parameters.getSupportedPreviewSizes(), 1000, screenProp);//获取合适的预览窗口大小
            Camera.Size pictureSize = getPictureSize(parameters.getSupportedPictureSizes(), 1200, screenProp);//获取拍摄照片的分辨率

            parameters.setPreviewSize(previewSize.width, previewSize.height);//设置摄像机的预览窗口大小
            parameters.setPictureSize(pictureSize.width, pictureSize.height);//设置摄像机的拍摄图片大小
            if (currentPosition == 0 && parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//连续自动聚焦
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);//把参数设置赋给摄像机
            //设置预览顺时针旋转的角度
            mCamera.setDisplayOrientation(degree);
            //将Camera与SurfaceView、SurfaceHolder绑定
            mCamera.setPreviewDisplay(mSurfaceHolder);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCamera.cancelAutoFocus();
            }
        } catch (IOException e) {
            // An IOException from binding the surface is only printed; the preview is still
            // started below.
            e.printStackTrace();
        }
        //开启预览
        mCamera.startPreview();
        // Updated last, so if the camera fails to open, cameraPosition keeps the previous id.
        cameraPosition = currentPosition;
    }

    /**
     * Ties the camera to the surface's lifetime. It opens the camera with the last id when the
     * surface is created and releases it when the surface is destroyed, so leaving and returning
     * to the screen reopens it.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isOpenCamera) {
                return;
            }
            try {
                initCamera(cameraPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isOpenCamera) {
                return;
            }
            freeCameraResource();
        }
    }

    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.set("orientation", "portrait");
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            CamcorderProfile profile = CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH);
            params.setPictureSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mCamera.setParameters(params);
        }
    }

    /**
     * 显示相机权限提示框
     */
    private void showCameraPermission() {
        // Shown for any failure of Camera.open, not only a missing permission.
        AppToast.toastLong(this, LanguageUtil.getText(this, "no_cammer_permission"));

    }

    /**
     * 初始化摄像头资源
     * 做了自适应屏幕宽高比的操作
     */
    private void initCamera(int currentPosition) throws IOException {
        // Any open camera is released first; the camera service does not allow the same camera to
        // be opened twice.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            //根据给定的摄像机id获取对应的实例对象
            mCamera = Camera.open(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
            freeCameraResource();
        }

        // When opening fails, the method shows the toast and returns with mCamera null; the focus,
        // shoot and record paths check for null and do nothing.
        if (mCamera == null) {
            showCameraPermission();
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size previewSize = getPreviewSize(parameters.getSupportedPreviewSizes(), 1000, screenProp);//获取合适的预览窗口大小
        Camera.Size pictureSize = getPictureSize(parameters.getSupportedPictureSizes(), 1200, screenProp);//获取拍摄照片的分辨率
        parameters.setPreviewSize(previewSize.width, previewSize.height);//设置摄像机的预览窗口大小
        // The picture size comes from VideoRecordUtil.getCaptureResolution for the current
        // watermark setting.
        Size cameraSize = VideoRecordUtil.getCaptureResolution(isWatermask, mCamera);
        parameters.setPictureSize(cameraSize.getWidth(), cameraSize.getHeight());//设置摄像机的拍摄图片大小
        if (currentPosition == 0 && parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//连续自动聚焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);//把参数设置赋给摄像机
        mCamera.setDisplayOrientation(90);//设置手机顺时针偏移90度，这样预览出来与人眼看见因该一致
        mCamera.setPreviewDisplay(mSurfaceHolder);//将Camera与SurfaceView、SurfaceHolder绑定
        // The preview starts before cancelAutoFocus, which is called only when continuous-picture
        // focus is supported.
        mCamera.startPreview();//开启预览
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCamera.cancelAutoFocus();
        }
    }

    /**
     * Sorts the caller's list in place by ascending width, then returns the first size wider than
     * th whose ratio is within 0.2 of rate. Example: with rate 1.778 and th 1000, 1280x720 (1.778)
     * is returned ahead of the larger 1920x1080.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> list, int th, float rate) {
        Collections.sort(list, sizeComparator);
        int i = 0;
        for (Camera.Size size : list) {
            if (size.width > th && equalRate(size, rate)) {
                break;
            }
            i++;
        }
        // No size passed both tests, so the size with the closest ratio is used instead, whatever
        // its width.
        if (i == list.size()) {
            i = getBestSize(list, rate);
            return list.get(i);
        } else {
            return list.get(i);
        }
    }

    /**
     * Same search as getPreviewSize with a separate threshold; callers pass 1200 so photos are
     * larger than the preview.
     */
    public Camera.Size getPictureSize(List<Camera.Size> list, int th, float rate) {
        Collections.sort(list, sizeComparator);
        int i = 0;
        for (Camera.Size size : list) {
            if (size.width > th && equalRate(size, rate)) {
                break;
            }
            i++;
        }
        if (i == list.size()) { //如果没有找到合适的，则找最好的
            i = getBestSize(list, rate);
            return list.get(i);
        } else {
            return list.get(i);
        }
    }

    /**
     * Returns the index of the smallest ratio difference. Ties keep the earlier, narrower size
     * because the comparison is strict. Example: rate 2.0 against 1.333, 1.778 and 2.0 picks the
     * last one.
     */
    private int getBestSize(List<Camera.Size> list, float rate) {
        int bestIndex = 0;//默认为0
        float diff = 100f;
        for (int k = 0; k < list.size(); k++) {
            Camera.Size s = list.get(k);
            float r = (float) (s.width) / (float) (s.height);
            float d = Math.abs(rate - r);
            if (Math.abs(d) < diff) {
                diff = Math.abs(d);
                bestIndex = k;
            }
        }
        return bestIndex;
    }

    private int getPictureSize(List<Camera.Size> pictursizeList) {
        int maxX = TakePhotoUtil.getDeviceSize(this).x; //可见宽度
        int index = -1;
        for (int c = 0; c < pictursizeList.size(); c++) {
            int i = Math.abs(maxX - pictursizeList.get(c).width); //计算差值
            if (i == 0) { //找到差值等于0的size
                index = c;
                break;
            }
        }
        if (index == -1) //如果还是没有找到合适的，取一个中间值
            index = pictursizeList.size() / 2;
        return index;
    }

    /**
     * 获取相机显示角度
     *
     * @param activity
     * @return
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        // Two separate try blocks, so a failing stopPreview still lets release run. mCamera is
        // nulled only after release succeeds.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建录制视频的文件
     */
    private void createRecordDir() {
        // Clips go under the app's own folder in external storage. The directory is created on
        // demand.
        File sampleDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName() + "/videorecord/");
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        File vecordDir = sampleDir;
        try {
            // 创建文件
            Date date = new java.util.Date();
            SimpleDateFormat sdf = null;
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The file name comes from the current time to the second, so two recordings started
            // in the same second share a name and the later one overwrites the earlier.
            mVecordFile = new File(vecordDir, sdf.format(date) + ".mp4");
        } catch (Exception e) {
        }
    }

    /**
     * 初始化录制视频
     */
    private void initRecord() {
        // Sets up and starts a recording into mVecordFile from the current camera; it is called
        // only from the delayed runnable, once the button is still held after 200 ms.
        try {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // reset returns a reused recorder to its initial state so the setters below can be
            // applied again.
            mMediaRecorder.reset();

            // unlock hands the camera over to MediaRecorder; releaseRecord locks it again
            // afterwards.
            if (mCamera != null) {
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }

            // set error listener
            mMediaRecorder.setOnErrorListener(this);
            // MediaRecorder requires its sources before the output format, and its encoders, sizes
            // and output file after it. Reordering these calls throws IllegalStateException, which
            // the catch below swallows.
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // 视频源
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 声音
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 录制视频文件格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 录制文件音频编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // The profile is looked up for the current camera id: 720P when the camera offers it,
            // otherwise its highest quality. For example, a 720P profile gives a 1280x720 frame.
            CamcorderProfile mCamcorderProfile = CamcorderProfile
                    .get(cameraPosition, CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_720P)
                            ? CamcorderProfile.QUALITY_720P : CamcorderProfile.QUALITY_HIGH);

            // This one model records at 1080P; all others use 720P, or the best available, from
            // the current camera's profile.
            if ("SM-N9009".equals(URLEncoder.encode(android.os.Build.MODEL))) {
                mCamcorderProfile = CamcorderProfile
                        .get(1, CamcorderProfile.QUALITY_1080P);
            }
            mMediaRecorder.setVideoSize(mCamcorderProfile.videoFrameWidth,
                    mCamcorderProfile.videoFrameHeight);
            mMediaRecorder.setVideoEncodingBitRate(mCamcorderProfile.videoBitRate);
            // Sets the orientation hint to 270 for camera id 1 and 90 for any other camera, so
            // portrait clips play upright.
            mMediaRecorder.setOrientationHint(cameraPosition == 1 ? 270 : 90); // 视频旋转

            // 录制制视频文件的编码格式
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            // Any failure in setup or start is only printed. The delayed runnable still starts the
            // timer and the progress ring afterwards.
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.Size getBestPreviewSize(int screenWidth, int screenHeight,
                                           Camera.Parameters parameters) {
        Camera.Size bestSize = null;
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size previewSize : previewSizes) {
            if (previewSize.width <= screenWidth
                    && previewSize.height <= screenHeight) {
                if (bestSize != null) {
                    if (previewSize.width * previewSize.height <= bestSize.width
                            * bestSize.height) {
                        continue;
                    }
                }
                bestSize = previewSize;
            }
        }
        return bestSize;
    }

    /**
     * Creates the next output file and schedules the 200 ms check. The recorder starts only if the
     * finger is still down by then.
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        this.mOnRecordFinishListener = onRecordFinishListener;
        createRecordDir();
        try {
            if (!isOpenCamera) {
                initCamera(cameraPosition);
            }
            // A new runnable is created for each press and kept in the field, so ACTION_UP can
            // remove exactly the pending one.
            delayRunnable = new delayRunnable();
            handler.postDelayed(delayRunnable, 200);//延时启动录制，松手过快时视为拍照

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟线程，看是否还有下一个指令
     */
    private delayRunnable delayRunnable;

    /**
     * Runs 200 ms after ACTION_DOWN. If the button is still held, it shows the ring, starts the
     * recorder and starts the timer; otherwise it only clears the count, and the release handler
     * takes a photo.
     */
    class delayRunnable implements Runnable {
        @Override
        public void run() {
            if (!isDone) {
                roundProgressBar.setVisibility(View.VISIBLE);
                try {
                    initRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codeTimer(); //启动计时器
            } else { //一般为点击事件 或者 点击时间小于200毫秒时
                mTimeCount = 0;
            }
        }
    }

    /**
     * The first tick runs immediately (delay 0) and then every 200 ms on the Timer's own thread;
     * only UI work is posted to the main thread.
     */
    private void codeTimer() {
        mTimeCount = 0;
        mTimer = new Timer();
        //延迟多少时间后，开始执行run方法，每相隔多少时间（ms）执行run()方法
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The count keeps growing after release until stopRecord cancels the timer; only
                // the progress and the limit check depend on isDone.
                mTimeCount = mTimeCount + 200;

                if (!isDone) {
                    final int progress = mTimeCount;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roundProgressBar.setProgress(progress);
                        }
                    });
                    // Runs on the timer thread. The UI changes, stop() and the listener are
                    // posted to the UI thread.
                    if (mTimeCount == mRecordMaxTime) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_progress.setVisibility(View.GONE);//隐藏该控件
                                cancel_button.setVisibility(View.VISIBLE);
                                if (isContinuity) {
                                    shoot_next.setVisibility(View.VISIBLE);//显示确认按钮
                                } else {
                                    save_button.setVisibility(View.VISIBLE);//显示确认按钮
                                }
                                TranslateAnimation t1 = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                        0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                AnimationSet at = new AnimationSet(true);
                                at.addAnimation(t1);
                                at.setFillAfter(true);
                                // The cancel button is shifted right by half its width and then
                                // slides from +50% of its width back to zero; fillAfter keeps the
                                // end position.
                                cancel_button.offsetLeftAndRight(cancel_button.getWidth() / 2);
                                cancel_button.startAnimation(at);
                                stop();
                                if (mOnRecordFinishListener != null) {
                                    mOnRecordFinishListener.onRecordFinish();
                                }
                            }
                        });
                    }
                }
            }
        }, 0, 200);
    }

    /**
     * The order matters: releaseRecord locks the camera again, which needs it still open, so
     * freeCameraResource must come last.
     */
    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * Resets the progress ring and cancels the timer. The recorder's stop throws RuntimeException
     * when it was never started or captured no data, for example right after start, so all
     * failures are caught.
     */
    public void stopRecord() {
        roundProgressBar.setProgress(0);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaRecorder != null) {
            // 设置后不会崩
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the recorder and locks the camera back. A null camera throws inside the try and is
     * only printed. The field is nulled in every case, so initRecord builds a fresh recorder next
     * time.
     */
    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
                mCamera.lock();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaRecorder = null;
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmVecordFile() {
        return mVecordFile;
    }

    /**
     * Recorder errors reset it to its initial state. The timer and the UI keep running until the
     * user releases or the limit is reached.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // 发生错误，重置录制器
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback of a recorded clip is allowed again once the screen is back in the foreground.
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Blocks finishActivity and releases everything; the surface callback reopens the camera
        // when the view returns.
        isFinish = false;
        stop();
    }

    /**
     * 手动聚焦
     *
     * @param point    触屏坐标
     * @param callback 聚焦回调
     * @return true:聚焦成功；false：聚焦失败
     */
    protected boolean onFocus(Point point, Camera.AutoFocusCallback callback) {
        // Sets a 600x600 focus area around point, clamped to -1000..1000 with weight 100, then
        // calls autoFocus. Returns false when there is no camera or the parameters cannot be read
        // or applied.
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        //不支持设置自定义聚焦，则使用自动聚焦，返回

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // Devices without focus-area support just run a plain auto-focus.
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return focus(callback);
            }

            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try {
                //部分机型设置聚焦区域时会抛异常，在此try-catch掉
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return focus(callback);
    }

    /**
     * autoFocus throws when the preview is not running; that case returns false.
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        try {
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Computes height over width of the default display (deprecated getters). Example: 1080x2340
     * gives 2.167. On failure the 16:9 default is kept.
     */
    private void getScreenProp() {
        try {
            WindowManager wm1 = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            float width = wm1.getDefaultDisplay().getWidth();
            float height = wm1.getDefaultDisplay().getHeight();
            screenProp = height / width; //竖屏模式
        } catch (Exception e) {

        }
    }

    /**
     * Orders sizes by width only. Sizes with equal width compare as equal, and Collections.sort is
     * stable, so they keep the camera's original order.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Accepts a size whose width/height ratio is within 0.2 of rate. Example: 1920x1080 (1.778)
     * matches 16/9; 1440x1080 (1.333) does not.
     */
    private boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.width) / (float) (s.height);
        if (Math.abs(r - rate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled there. Messages 1
     * and 200 both start the clip review; message 100 refreshes the finish counter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishActivity();
                    break;
                case 200:
                    finishActivity();
                    break;
                case 100:
                    // Example: count 3 with two stored shows "(2/3)"; once three are stored the
                    // plain label is shown.
                    if (count != Bimp.selectedMap.size()) {
                        finish_photos.setText(getString(R.string.finish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                    } else {
                        finish_photos.setText(getString(R.string.finish));
                    }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterSensorManager(this);
    }

    /**
     * Returns a copy of bitmap scaled by (x, y). x = -1 mirrors it horizontally, y = -1 flips it
     * vertically, and both together do both. resizePic uses (-1, 1) for camera id 1.
     */
    public static Bitmap turnCurrentLayer(Bitmap bitmap, float x, float y) {
        Bitmap bmpReverse = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int h = bmpReverse.getHeight();
        int w = bmpReverse.getWidth();
        Canvas cv = new Canvas(bmpReverse);

        Matrix matrix = new Matrix();
        //x = 1或者-1,y = 1或-1,（x,y）代表不同的反转方向，x代表水平翻转。当x,y都为-1时，代表水平翻转并且垂直翻转。
        matrix.postScale(x, y); //镜像水平翻转

        Bitmap convertBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        cv.drawBitmap(convertBmp, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, w, h), null);

        return convertBmp;
    }

    /**
     * Fixed screen flags: no status bar, no immersion bar, full screen.
     */
    public boolean canUseStatueBar() {
        return false;
    }

    protected boolean immersionBarEnabled() {
        return false;
    }

    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Receives the JPEG bytes from takePicture. It writes them to the EXTRA_OUTPUT file and stops
     * the preview so the frame stays on screen. Then it resizes the photo, or compresses it when
     * needed and hands it to addWater.
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            boolean isCompress = false;
            File file = null;
            try {
                // 写入文件
                file = new File(out_uri.getPath());
                // The stream is closed once the bytes are written.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }

                try {
                    // The frozen frame stays until cancel, next or save calls initCamera and
                    // restarts the preview.
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a watermark the photo is resized in place of it; picfilepath becomes
                // null if resizing fails.
                if (!isWatermask) { //不需要做水印操作
                    picfilepath = resizePic(file.getPath());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            //做水印操作
            try {
                //根据主板型号判断是否需要先压缩
                Field[] fields = Build.class.getDeclaredFields();
                isCompress = false;
                for (Field fld : fields) {
                    try {
                        fld.setAccessible(true);
                        if ("BOARD".equalsIgnoreCase(fld.getName())) {
                            if ("venus".equalsIgnoreCase(fld.get(null).toString()) ||
                                    "msm8953".equalsIgnoreCase(fld.get(null).toString())) {
                                isCompress = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                //压缩
                if (isCompress) {
                    File newFile = null;
                    // The Compressor library limits the photo to 1500x3000 at JPEG quality 88 in
                    // the download folder. The compressed file's bytes then go to addWater instead
                    // of the raw data.
                    newFile = new Compressor.Builder(VideoRecordActivity.this)
                            .setMaxHeight(3000)
                            .setMaxWidth(1500)
                            .setQuality(88)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(FilePathType.FileDownLoadDefaultPath)
                            .build()
                            .compressToFile(file); //压缩文件添加水印
                    byte[] fileBytes = FileUtils.file2byte(newFile);
                    // The finish button stays disabled until addWater's observer re-enables it, so
                    // it cannot act before picfilepath points to the watermarked copy.
                    finish_photos.setEnabled(false);
                    picfilepath = newFile.getPath();
                    addWater(fileBytes);
                } else {
                    finish_photos.setEnabled(false);
                    picfilepath = file.getPath();
                    addWater(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
