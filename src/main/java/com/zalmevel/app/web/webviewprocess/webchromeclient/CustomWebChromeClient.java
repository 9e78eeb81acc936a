/*
 * Connects a WebView's chrome events to the host screen. Titles, progress and icons are passed on
 * to a WebViewCallBack, and console messages may be written to a file through a loaded service. A
 * file-upload request is held in mUploadMessageArray while camera and storage permissions are
 * requested; the request is then answered with a photo, a video or a chosen file through
 * receiveValue, with an empty array, or with null through receiveEmptyValue, and the field is
 * cleared. Fullscreen video moves the page's custom view into a black holder on the window's decor
 * view, and customView, fullscreenContainer and customViewCallback stay set until hideCustomView
 * restores the screen.
 */
package com.zalmevel.app.web.webviewprocess.webchromeclient;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.ActivityResultInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.file.SimpleFileChooser;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.URLDecoder;

public class CustomWebChromeClient extends WebChromeClient {

    private SimpleFileChooser fileChooser;
    /**
     * First accept type of the latest file-chooser request, which operate uses to pick the camera,
     * the video recorder or the general chooser; a request with no accept types leaves the
     * previous value in place.
     */
    private String mAcceptType;

    private WebViewCallBack mWebViewCallBack;
    /**
     * Pending WebView upload callback, non-null from onShowFileChooser until that request is
     * answered and cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    private FragmentActivity mActivity;//activity宿主
    private CustomWebView mWebView;

    /**
     * Fills both dimensions and is used both to put the page's view in the holder and to put the
     * holder on the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null exactly while fullscreen video is shown; showCustomView and hideCustomView use it
     * as their guard.
     */
    private View customView;

    private FrameLayout fullscreenContainer;

    private CustomViewCallback customViewCallback;

    private IGetBusinessKitService mService;

    public CustomWebChromeClient(WebViewCallBack webViewCallBack, FragmentActivity mActivity, CustomWebView customWebView) {
        this.mWebViewCallBack = webViewCallBack;
        this.mActivity = mActivity;
        this.mWebView = customWebView;
        // The loaded service may be null, so onConsoleMessage checks it before logging.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            if (mWebViewCallBack != null && !title.startsWith("http://") && !title.startsWith("https://")) {
                String content=URLDecoder.decode(title,"utf-8");
                mWebViewCallBack.updateTitle(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebViewCallBack != null) {
            mWebViewCallBack.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        if (mWebViewCallBack != null)
            mWebViewCallBack.onReceivedIcon(webView, bitmap);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            if (fileChooserParams.getAcceptTypes().length > 0) {
                mAcceptType = fileChooserParams.getAcceptTypes()[0];
            }
            // True when the page allows several files, and passed on so the built-in chooser can
            // offer more than one selection.
            boolean captureMode = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
            // A request that is still pending is answered with null before the new callback
            // replaces it, so no callback is left without an answer.
            if (mUploadMessageArray != null) {
                receiveEmptyValue();
            }

            mUploadMessageArray = filePathCallback;
            Intent intent = fileChooserParams.createIntent();

            FragmentActivity activity = Utils.getActivityFromView(webView);


            fileChooser = new SimpleFileChooser(activity);
            Intent openableIntent = fileChooser.createDefaultOpenableIntent(captureMode);// 调用内置文件选择器
            intent.putExtra(Intent.EXTRA_INTENT, openableIntent);
            operate(openableIntent, activity);
            // Returning true tells the WebView the callback will be answered, and the catch path
            // answers it with null before also returning true.
            return true;
        } catch (Exception e) {
            receiveEmptyValue();
        }
        return true;
    }

    private void operate(Intent intent, FragmentActivity activity) {
        // All three permissions are requested together, and the subscription ends when the
        // activity reaches ON_DESTROY; a refusal or an error answers the request as cancelled.
        new RxPermissions(activity)
                .request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .as(RxLifecycleUtils.untilBindLifecycle(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onSuccess(Boolean allowed) {

                        if (allowed) {
                            // The match is on the exact string, so "image/png" or "video/mp4" goes
                            // to chooseFile rather than the camera or recorder.
                            if ("image/*".equals(mAcceptType)) {
                                takePhoto(activity);
                            } else if ("video/*".equals(mAcceptType)) {
                                recordVideo(activity);
                            } else {
                                chooseFile(activity, intent);
                            }
                        } else {
                            receiveEmptyValue();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        receiveEmptyValue();
                        AppToast.toastShort(LanguageUtil.getTextFromId("208669", "打开摄像头失败！"));
                    }
                });
    }

    private void takePhoto(FragmentActivity activity) {
        // fileChooser is set in onShowFileChooser, so if it is null there is no camera file to
        // read back and the request is answered empty.
        if (fileChooser != null) {
            Intent cameraIntent = fileChooser.createCameraIntent();
            new AvoidOnResult(activity).startForResult(cameraIntent)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ActivityResultInfo>() {


                        @Override
                        public void onSuccess(ActivityResultInfo activityResultInfo) {
                            // The request may already have been answered, for example by a newer
                            // onShowFileChooser call, so a late result is ignored.
                            if (mUploadMessageArray == null) {
                                return;
                            }
                            Intent data = activityResultInfo.getData();
                            int resultCode = activityResultInfo.getResultCode();
                            Uri result = null;
                            if (data != null) {
                                result = data.getData();
                            }
                            if (mUploadMessageArray != null) {


                                // A cancelled camera returns an empty array, a success goes
                                // through receiveValue, and either way the field is cleared
                                // afterwards, because receiveValue does not clear it.
                                if (resultCode != Activity.RESULT_OK) {
                                    mUploadMessageArray.onReceiveValue(new Uri[0]);
                                } else {

                                    receiveValue(data);
                                }
                                mUploadMessageArray = null;
                            }

                        }

                        @Override
                        public void onFail(Throwable e) {
                            receiveEmptyValue();
                        }
                    });


        } else {
            receiveEmptyValue();
        }
    }

    private void recordVideo(FragmentActivity activity) {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per MediaStore, quality 1 asks for high quality and the duration limit is in seconds, so
        // clips stop after 8 seconds.
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);
        new AvoidOnResult(activity).startForResult(captureIntent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mUploadMessageArray == null) {
                    return;
                }

                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (mUploadMessageArray != null) {
                    // Only RESULT_OK delivers the recorded URI; any other result code answers null
                    // through receiveEmptyValue, which also clears the field.
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadMessageArray.onReceiveValue(new Uri[]{result});
                        mUploadMessageArray = null;
                    } else {
                        receiveEmptyValue();
                    }
                }

            }
        });
    }

    private void chooseFile(FragmentActivity activity, Intent intent) {
        new AvoidOnResult(activity).startForResult(intent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityResultInfo>() {
                    @Override
                    public void onSuccess(ActivityResultInfo activityResultInfo) {
                        if (mUploadMessageArray == null) {
                            return;
                        }
                        Intent data = activityResultInfo.getData();
                        int resultCode = activityResultInfo.getResultCode();
                        Uri result = null;
                        if (data != null) {
                            result = data.getData();
                        }
                        if (mUploadMessageArray != null) {


                            // Same result handling as in takePhoto: an empty array when cancelled,
                            // receiveValue on success, then the callback is cleared.
                            if (resultCode != Activity.RESULT_OK) {
                                mUploadMessageArray.onReceiveValue(new Uri[0]);
                            } else {

                                receiveValue(data);
                            }
                            mUploadMessageArray = null;
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        receiveEmptyValue();
                    }
                });
    }

    /**
     * Picks the upload result in order: the camera file when there is no result intent or the
     * camera file exists and is not empty; otherwise the ClipData items, capped at 9; and finally
     * the single data string, which replaces any ClipData result when present.
     */
    private void receiveValue(Intent intent) {
        try {
            Uri[] results = null;
            Uri cameraFileUri = fileChooser.getCameraFileUri();
            File fileURI = new File(cameraFileUri.getPath());

            if (intent == null || (fileURI.exists() && fileURI.length() > 0)) {
                AppLog.e("receiveValue", "onActivityResultAboveL1");
                results = new Uri[]{cameraFileUri};
            } else {
                AppLog.e("receiveValue", "onActivityResultAboveL3");
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    // With 12 selected items the array has 9 slots and a toast is shown; with 9 or
                    // fewer it matches the item count exactly.
                    if (itemCount >= 10) {
                        results = new Uri[9];
                        AppToast.toastShort(LanguageUtil.getTextFromId("208670", "一次最多只能上传9个文件"));
                    } else {
                        results = new Uri[itemCount];
                    }

                    // The loop runs over every item but fills only indexes 0 to 8, which keeps it
                    // inside the 9-slot array.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        if (i < 9) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Callers clear mUploadMessageArray after this returns, and an exception here is only
            // logged, so they still clear it.
            mUploadMessageArray.onReceiveValue(results);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void receiveEmptyValue() {
        try {
            if (mUploadMessageArray != null) {
                // Cancellation and failure deliver null, which the WebView treats as a cancelled
                // request. Clearing the field afterwards guarantees each WebView
                // callback is answered at most once.
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceID = consoleMessage.sourceId();
            // For a level of ERROR this gives, for example, "[ERROR] sourceID: app.js lineNumber:
            // 12 message: x".
            String tip = "[%s] sourceID: %s lineNumber: %d message: %s";
            String data = String.format(tip, consoleMessage.messageLevel().name(), sourceID, lineNumber, message);
            if (mService != null) {
                // Console output goes to the file only when Utils.isDevelop() or
                // Utils.isInsideEt(mActivity) is true.
                if (Utils.isDevelop() || Utils.isInsideEt(mActivity)) {
                    mService.saveLogToFile(toUtf8(data));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Encodes and decodes with UTF-8, which gives an equal string for well-formed text; it returns
     * null only when an exception is caught, for example when str is null.
     */
    public static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    @Override
    public View getVideoLoadingProgressView() {
        // Returns an empty, full-size frame as the view shown while video is loading.
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    private void showCustomView(View view, CustomViewCallback callback) {
        // Only one custom view can be shown at a time, so a second request is dismissed at once
        // through its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Add the custom view to its container.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // INVISIBLE hides the WebView while keeping it in its layout, so it comes back unchanged
        // when the fullscreen holder is removed.
        mWebView.setVisibility(View.INVISIBLE);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so hideCustomView can tell the WebView that fullscreen has ended.
        customViewCallback = callback;
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags only changes the bits in the mask, so false sets FLAG_FULLSCREEN and true
        // clears it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideCustomView() {
        // Called with no fullscreen view showing, it does nothing, so an extra hide request is
        // harmless.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        // The holder is removed and the fields are cleared before the WebView is notified, so a
        // later showCustomView passes its guard.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }


    /**
     * Black backdrop for fullscreen video; touches that no child handles are used up here and do
     * not reach the hidden WebView underneath.
     */
    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }


}
