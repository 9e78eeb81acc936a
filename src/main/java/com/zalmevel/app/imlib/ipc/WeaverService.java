/*
 * Android service that hands out the shared LibHandlerStub singleton as its binder. onCreate sets
 * up SharedPreferencesUtil before any client can bind, and onBind initialises the stub with this
 * service on each bind. onDestroy uninitialises the stub and then ends the hosting process.
 */
package com.zalmevel.app.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class WeaverService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtil.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // If getInstance throws, mBinder stays null and null is returned. If only init throws, the
        // instance from getInstance is still returned after the exception is logged.
        LibHandlerStub mBinder = null;
        try {
            mBinder = LibHandlerStub.getInstance();
            mBinder.init(this);
        } catch (Exception e) {
            LogUtils.d("IM_SDK", CommonUtils.convertException(e));
            e.printStackTrace();
        }

        return mBinder;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.e("IM_SDK", "onTrimMemory level " + level);
    }

    @Override
    public void onDestroy() {
        LogUtils.d("IM_SDK","<------ WeaverService onDestroy");
        LibHandlerStub.getInstance().unInit();
        // Killing its own process right after unInit means no static state, including the stub
        // singleton, carries over to a later start of this service.
        Process.killProcess(Process.myPid());
    }
}
