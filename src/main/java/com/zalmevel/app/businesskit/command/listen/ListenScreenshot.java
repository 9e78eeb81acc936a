/*
 * Sends each screenshot taken while listening to the web page as a base64 image. execute sets
 * listenScreenshot, replies success, and creates a ScreenShotListenManager unless one is already
 * running. It then starts the manager and registers an app-wide activity lifecycle callback once.
 * The callback stops the manager when the activity that was current at execute time is destroyed.
 * isHasScreenShotListener and isActivityLifeRegistered keep repeated calls from starting a second
 * manager or a second callback.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.handwrite.util.ScreenShot;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.util.utils.ScreenShotListenManager;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class ListenScreenshot implements WebProCommand {

    private CustomWebView webView;
    private ListenerBean listenerBean;
    /**
     * Created in execute and reused by start, stop and onShot; replaced only while no listener is
     * running.
     */
    private ScreenShotListenManager screenShotListenManager;
    /**
     * True from startListen until stopListen; it gates both manager creation and starting.
     */
    private boolean isHasScreenShotListener = false;
    /**
     * Path of the latest screenshot reported to onShot.
     */
    private String path;
    /**
     * Activity whose destruction ends listening. It comes from AppActivityManager's current
     * activity, which may differ from the activity passed to execute.
     */
    private Activity currentResumeActivity = null;
    /**
     * Prevents a second lifecycle callback; reset when that callback unregisters itself.
     */
    private boolean isActivityLifeRegistered = false;

    @Override
    public void execute(FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        //接口返回值
        listenerBean = DataHelper.getHelper().getListenerBean();
        // onShot checks the flag for each screenshot, so UnListen stops delivery while the manager
        // keeps running.
        listenerBean.listenScreenshot = true;
        JSONObject data = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(data.toString());
        webView = webParentView.findViewById(R.id.webview);

        // A new manager is created only when no listener is active, so a running manager is
        // kept and can still be stopped later.
        if (!isHasScreenShotListener) {
            screenShotListenManager = ScreenShotListenManager.newInstance(activity);
        }
        currentResumeActivity = AppActivityManager.getInstance().getCurrentActivity();
        startScreenShotListener(activity, callBackFunction);
        registerActivityLife();
    }

    private void startScreenShotListener(Activity activity, CallBackFunction callBackFunction) {
        // While a listener is running, a new execute keeps the old listener, which captured the
        // activity from the first call.
        if (!isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        if (listenerBean == null || !listenerBean.listenScreenshot) {
                            return;
                        }
                        path = imagePath;
                        Log.d("msg", "BaseActivity -> onShot: 获得截图路径：" + imagePath);
                        // The bitmap is built with the activity captured when the listener
                        // started, from the path the manager reported.
                        Bitmap bitmap = screenShotListenManager.createScreenShotBitmap(activity, path);
                        JSONObject data = AppJsonUtils.getSuccessObject();
                        try {
                            data.put("errMsg", "listenScreenshot:ok");
                            // If the conversion throws, the data already holds "errMsg", and it is
                            // still sent without "image".
                            data.put("image", ScreenShot.bitmapToBase64(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (webView != null) {
                            webView.callHandler("listenScreenshot", data.toString(), null);
                        }
                    }
                });
                screenShotListenManager.startListen();
                // The flag is set only when a manager exists. If newInstance gave null, nothing
                // starts and the next execute tries again.
                isHasScreenShotListener = true;
            }
        }

    }

    private void registerActivityLife() {
        // The lifecycle callback is registered once per command and unregistered when the
        // captured activity is destroyed.
        if (isActivityLifeRegistered) {
            return;
        }
        isActivityLifeRegistered = true;
        AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Identity comparison: destroying any other activity leaves the listener running.
                if (currentResumeActivity == activity) {
                    stopScreenShotListener();
                    currentResumeActivity = null;
                    // The callback removes itself and clears the guard, so the next execute
                    // registers a new one.
                    AppActivityManager.getInstance().unRegisterActivityLifecycle(this);
                    isActivityLifeRegistered = false;
                }
            }
        });
    }

    /**
     * Does nothing unless a listener is running with a manager. Clearing the flag lets the next
     * execute create and start a new manager.
     */
    private void stopScreenShotListener() {
        if (isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.stopListen();
                isHasScreenShotListener = false;
            }
        }
    }

    @Override
    public String name() {
        return "listenScreenshot";
    }
}
