package com.zalmevel.app.businesskit.floatView.listener;

/**
 * 悬浮窗 权限申请 监听
 */
public interface PermissionListener {

    /**
     * 授权 成功
     */
    void onSuccess();

    /**
     * 授权 失败
     */
    void onFail();
}
