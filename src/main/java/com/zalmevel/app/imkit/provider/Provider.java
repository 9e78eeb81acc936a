package com.zalmevel.app.imkit.provider;

/**
 * 回调接口
 */
public interface Provider<T> {

    // 正常返回结果
    void onReturn(T result);

    // 取消
    void onCancel();
}
