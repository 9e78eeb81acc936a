/*
 * Base activity for the file screens, which drives subclasses through a fixed order in onCreate.
 * The layout id from getLayoutRes is set first, then the activity optionally joins the default
 * EventBus, then the window is marked secure when Config.and_screenshot is "1", and only then does
 * initViewAndEvent run, so subclasses can look up their views. Non-null EventCenter posts are
 * handed to onEventComming. The base context and the resources are wrapped with the locale from
 * SystemUtil.
 */
package com.zalmevel.app.businesskit.file.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import org.greenrobot.eventbus.Subscribe;
import com.zalmevel.app.util.AppCommonParams.Config;

import org.greenrobot.eventbus.EventBus;

public abstract class FileBaseActivity extends PBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());
        // isBindEventBusHere must return the same value here and in onDestroy, or the unregister
        // will not match the register.
        if(isBindEventBusHere()){
            EventBus.getDefault().register(this);
        }
        // FLAG_SECURE blocks screenshots and keeps the window content out of insecure displays.
        if ("1".equals(Config.and_screenshot)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initViewAndEvent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isBindEventBusHere()){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, not necessarily the main
     * thread.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter){
        // Null events are dropped before reaching the subclass.
        if(eventCenter!=null){
            onEventComming(eventCenter);
        }
    }

    public abstract void onEventComming(EventCenter eventCenter);

    public abstract boolean isBindEventBusHere();

    public abstract void initViewAndEvent();

    public abstract int getLayoutRes();

    public abstract TextView getTvSendView();

    @Override
    protected boolean needTopBar() {
        return false;
    }

    public void showDialog(String s) {

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // On Android N and lower, the configuration is reapplied on every call so the locale set
        // in attachBaseContext sticks.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Apply the app's chosen locale to the base context
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Above N, the locale is applied to a configuration context rather than to the
            // incoming context directly.
            super.attachBaseContext(SystemUtil.setLocal(context.createConfigurationContext(context.getResources().getConfiguration())));
        }else {
            super.attachBaseContext(SystemUtil.setLocal(context));
        }


    }

}
