package com.zalmevel.app.imlib.net.connect;

/**
 * use by <NetworkManager>
 * 网络状态变更接口
 */
public interface NetworkChangedListener {
    /**
     * @param type {@link NetworkType}
     */
    void onAvailable(@NetworkType int type);
    /**
     * Called with no network type; the receivers below call it when the active network is missing
     * or unavailable, and when idle mode is on.
     */
    void onLost();
}
