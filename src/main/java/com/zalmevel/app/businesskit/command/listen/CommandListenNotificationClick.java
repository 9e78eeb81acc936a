/*
 * Passes notification-click broadcasts to the web page. execute looks up the CustomWebView under
 * the parent view and registers a receiver for the "ON_CLICK_NOTIFICATION" action on the given
 * activity. Each matching broadcast carries a ClickNotificationVo extra, which is copied into a
 * success JSON object and passed to the page's "listenPushNotification" handler. The receiver is
 * held by at most one activity at a time, tracked in mRegisteredActivity. A new registration first
 * removes the previous one, and a lifecycle observer unregisters it and drops the web view when
 * that activity is destroyed.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.bean.ClickNotificationVo;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandListenNotificationClick implements WebProCommand {

    /**
     * Tag for the AppLog lines written by this command and its receiver.
     */
    private String TAG = "CommandListenNotificationClick";
    /**
     * Target of forwarded clicks. It is replaced on each execute and set to null when the
     * registered activity is destroyed; onReceive checks for null before calling it.
     */
    private CustomWebView mWebView;
    /**
     * Activity that currently holds the receiver registration, or null when there is none;
     * unregisterNotificationReceiver works only through this field.
     */
    private Activity mRegisteredActivity;

    /**
     * One observer instance is added to each LifecycleOwner activity that registers. On ON_DESTROY
     * it always removes itself from that lifecycle, but it tears down the receiver only when the
     * destroyed owner is still the registered activity. So if activity A registers and then
     * activity B takes over, destroying A leaves B's registration in place.
     */
    private final LifecycleEventObserver mDestroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                // Identity check: the observer may still be attached to an older activity whose
                // registration was already moved elsewhere.
                if (source == mRegisteredActivity) {
                    unregisterNotificationReceiver();
                    mWebView = null;
                }
            }
        }
    };

    /**
     * Safe to call repeatedly. After the first call mRegisteredActivity is null, so later calls do
     * nothing.
     */
    private void unregisterNotificationReceiver() {
        if (mRegisteredActivity != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered with that context. It is caught so that the field below is still
                // cleared.
                mRegisteredActivity.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mRegisteredActivity = null;
        }
    }

    @Override
    public String name() {
        AppLog.i(TAG, "CommandListenNotificationClick_Name");
        // Bridge command name. onReceive also uses it as the JavaScript handler name.
        return "listenPushNotification";
    }

    @Override
    public void execute(final FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        try {
            AppLog.i(TAG, "CommandListenNotificationClick_execute");
            // The web view is stored before the receiver is registered, so clicks go to the web
            // view of the most recent call. Unlike the other listen commands, this one sends no
            // reply through callBackFunction.
            mWebView = webParentView.findViewById(R.id.webview);
            broadcastReceiver(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastReceiver(Activity activity) {
        // A null activity returns early, before the global flag is set.
        if (activity == null) {
            return;
        }
        try {
            // The flag is set before registration, so it stays true even if registerReceiver
            // throws below.
            Constants.hasRegisterListenNotification = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ON_CLICK_NOTIFICATION");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Any earlier
            // registration is removed first, and the receiver is unregistered when the activity is destroyed.
            unregisterNotificationReceiver();
            activity.registerReceiver(broadcastReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
            mRegisteredActivity = activity;
            // Activities that are not LifecycleOwners get no automatic unregistration; only the
            // next execute removes their receiver.
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(mDestroyObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration and unregistration both use this one receiver object, as unregisterReceiver
     * needs the same instance that was registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is checked again here, so an intent delivered with another action is
                // ignored.
                if (intent != null && !TextUtils.isEmpty(intent.getAction()) &&
                        "ON_CLICK_NOTIFICATION".equals(intent.getAction())) {
                    AppLog.i(TAG, "click_notification");
                    // A missing extra gives null and nothing is sent. An extra of another type
                    // throws ClassCastException, which is caught below.
                    ClickNotificationVo clickNotificationVo = (ClickNotificationVo) intent.getSerializableExtra("ON_CLICK_NOTIFICATION_BEAN");
                    if (clickNotificationVo != null) {
                        // Only non-empty fields are added. For example, badge "3", body "Hi" and
                        // all other fields empty give the success object plus "badge":"3" and
                        // "body":"Hi".
                        JSONObject data = AppJsonUtils.getSuccessObject();
                        if (!TextUtils.isEmpty(clickNotificationVo.getBadge())) {
                            data.put("badge", clickNotificationVo.getBadge());
                        }
                        if (!TextUtils.isEmpty(clickNotificationVo.getBody())) {
                            data.put("body", clickNotificationVo.getBody());
                        }
                        if (!TextUtils.isEmpty(clickNotificationVo.getTitle())) {
                            data.put("title", clickNotificationVo.getTitle());
                        }
                        if (!TextUtils.isEmpty(clickNotificationVo.getSubTitle())) {
                            data.put("subtitle", clickNotificationVo.getSubTitle());
                        }
                        if (!TextUtils.isEmpty(clickNotificationVo.getUserInfo())) {
                            data.put("userInfo", clickNotificationVo.getUserInfo());
                        }
                        if (!TextUtils.isEmpty(clickNotificationVo.getPushType())) {
                            data.put("pushType", clickNotificationVo.getPushType());
                        }
                        AppLog.i(TAG, "data:" + data.toString());
                        // The web view is null after the registered activity is destroyed, so late
                        // broadcasts are logged but not delivered.
                        if (mWebView != null) {
                            mWebView.callHandler("listenPushNotification", data.toString(), null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
