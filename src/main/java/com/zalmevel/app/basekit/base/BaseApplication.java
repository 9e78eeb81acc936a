package com.zalmevel.app.basekit.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: gives the instance to code without a context, and holds the
 * set-up of the third-party SDKs until the user has agreed to the privacy terms (initThird).
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private OnThirdActionCallBack onThirdActionCallBack;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Keeps the third-party set-up until initThird() runs it.
     */
    public void setOnThirdAction(OnThirdActionCallBack callBack) {
        this.onThirdActionCallBack = callBack;
    }

    /**
     * Runs the kept third-party set-up once (the user agreed to the privacy terms).
     */
    public void initThird() {
        OnThirdActionCallBack callBack = onThirdActionCallBack;
        onThirdActionCallBack = null;
        if (callBack != null) {
            callBack.action();
        }
    }

    public interface OnThirdActionCallBack {
        void action();
    }
}
