/*
 * Default BaseAction: openMain does nothing, and openLogin replaces the calling activity with the
 * login start screen.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.util.jsapi.base.BaseAction;

/**
 * BaseAction的默认实现
 */
public class BaseActionSupport implements BaseAction {

    /**
     * 打开主页
     */
    @Override
    public void openMain(Activity activity) {
        // 不做处理
    }

    /**
     * 打开登录页
     */
    @Override
    public void openLogin(Activity activity) {
        // Both boolean extras are set to true. Finishing the caller afterwards removes it from the
        // back stack, so Back does not return to it.
        Intent intent = new Intent(activity, StartActivity.class);
        intent.putExtra("autoLogin", true);
        intent.putExtra("isFromApp", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
