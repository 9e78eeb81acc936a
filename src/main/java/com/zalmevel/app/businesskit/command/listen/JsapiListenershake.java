/*
 * Forwards device shakes to the web page. execute sets listenShake in the shared ListenerBean,
 * replies success, creates a main-thread Handler, and attaches mOnShakeListener to the
 * ShakeListener singleton. On each shake the listener vibrates, detaches itself, calls the
 * "listenShake" handler, and reattaches after 500 ms. As a result, a burst of shakes gives one
 * event per half second. A cleared flag makes shakes pass without vibration or event.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.VibrateUtils;
import com.zalmevel.app.businesskit.task.helper.ShakeListener;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class JsapiListenershake implements WebProCommand {
    private CustomWebView mCustomWebView;
    /**
     * The shared singleton; it is fetched in execute and used again in onShake to detach and
     * reattach.
     */
    private ShakeListener mShakeListener = null;
    /**
     * Main-looper handler, so the delayed reattach runs on the UI thread.
     */
    private Handler mainHandler = null;
    /**
     * When this is null, onShake treats listening as on; only a non-null bean with listenShake
     * false blocks events.
     */
    private ListenerBean mListenerBean;

    @Override
    public void execute(FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        try {
            mListenerBean = DataHelper.getHelper().getListenerBean();
            if (mListenerBean != null) {
                mListenerBean.listenShake = true;
            }
            mCustomWebView = webParentView.findViewById(R.id.webview);
            JSONObject data = AppJsonUtils.getSuccessObject();
            callBackFunction.onCallBack(data.toString());
            mainHandler = new Handler(Looper.getMainLooper());
            // execute stores mainHandler before attaching the listener, so the handler already
            // exists whenever onShake runs.
            mShakeListener = ShakeListener.getInstance();
            mShakeListener.addOnShakeListener(mOnShakeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "listenShake";
    }

    private ShakeListener.OnShakeListener mOnShakeListener = new ShakeListener.OnShakeListener() {
        @Override
        public void onShake() {
            //监听已关闭则不处理
            if (mListenerBean != null && !mListenerBean.listenShake) {
                return;
            }
            VibrateUtils.vibrate(200);//震动
            //停止监听
            mShakeListener.removeOnShakeListener(mOnShakeListener);
            //发送js
            if (mCustomWebView != null) {
                JSONObject json = AppJsonUtils.getSuccessObject();
                mCustomWebView.callHandler("listenShake", json.toString(), null);
            }
            //500ms后重新监听
            if (mainHandler != null) {
                mainHandler
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener is reattached even if UnListen cleared the
                                        // flag in the meantime; the flag check at the top then
                                        // drops later shakes.
                                        mShakeListener.addOnShakeListener(mOnShakeListener);
                                    }
                                },
                                500);
            }
        }
    };
}
