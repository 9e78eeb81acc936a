/*
 * Lists connection states, each with an integer code and a string resource id for its message,
 * read through getValue and getMessage. The enum has no lookup from a code back to a constant.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.imlib.R;

public enum ConnectionStatus {
    /**
     * 网络不可用
     */
    NETWORK_UNAVAILABLE(-1, R.string.et_net_error_disconnected),

    /**
     * 已连接
     */
    CONNECTED(0, R.string.et_connected),

    /**
     * 正在连接
     */
    CONNECTING(1, R.string.et_connecting),

    /**
     * 连接断开
     */
    DISCONNECTED(3, R.string.et_disconnected),

    /**
     * 登录失败
     */
    LOGIN_FAILED(4, R.string.et_login_failed),

    /**
     * 服务器无效
     */
    SERVER_INVALID(6, R.string.et_service_error_disconnected),


    /**
     * 已注销
     */
    LOGOUT(7, R.string.et_logged_out),

    /**
     * 未知
     */
    UNKNOWN(8, R.string.et_unknown);

    /**
     * Codes are not contiguous: 2 and 5 are unused, and NETWORK_UNAVAILABLE is -1.
     */
    private final int code;

    /**
     * A string resource id, not text, so it must be resolved through Android resources before
     * display.
     */
    private final int msg;

    ConnectionStatus(int code, int msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getValue() {
        return code;
    }

    public int getMessage() {
        return msg;
    }

}
