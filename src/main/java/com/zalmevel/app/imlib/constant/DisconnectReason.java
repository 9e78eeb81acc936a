/*
 * Lists reasons a connection was closed, indexed only by declaration order, and fromCode turns an
 * integer code into one of them.
 */
package com.zalmevel.app.imlib.constant;

/**
 * 断开连接原因
 */
public enum DisconnectReason {
    /**
     * 无
     */
    None,
    /**
     * 远程关闭
     */
    RemoteClosed,
    /**
     * 服务器强制断开连接
     */
    ForceDisconnect,
    /**
     * 包头解析错误
     */
    HeaderParseError,
    /**
     * 包体解析错误
     */
    BodyParseError,
    /**
     * 包体数据越界错误
     */
    BodyOutOfBuffer,
    /**
     * 包体接收数据错误
     */
    RecvBodyDataError,
    /**
     * 包体接收数据长度错误
     */
    RecvBodyLenError,
    /**
     * 首包发送失败
     */
    FirstPakError,
    /**
     * 首包发送IO错误
     */
    SendFirstPakError,
    /**
     * 首包响应非0
     */
    FirstPakRespError,
    /**
     * 首包校验失败
     */
    FirstPakVerifyFailed,
    /**
     * 首包校验超时
     */
    FirstPakVerifyTimeout,
    /**
     * 连接释放
     */
    ConnectionRelease,
    /**
     * 未知错误
     */
    UnknownError;

    /**
     * Clamps the code into 0 to 14 and uses it as an ordinal, so -3 gives None, 3 gives
     * HeaderParseError and 40 gives UnknownError. Inserting or reordering constants changes what
     * every code means.
     */
    public static DisconnectReason fromCode(int code) {
        DisconnectReason[] values = DisconnectReason.values();
        code = Math.min(values.length - 1, Math.max(0, code));
        return values[code];
    }
}
