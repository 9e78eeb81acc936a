/*
 * Keeps one process-wide connection status in a volatile static field and tells registered
 * listeners when it changes. setConnectionStatus goes through onStatusChange, which compares the
 * new value with the stored one, so repeating the same status triggers no callback. A real change
 * is stored first and then dispatched. Dispatch posts a Runnable through MainHandler that carries
 * the captured old and new values, so each listener gets the pair as it was at change time, even
 * if the status moves again before the Runnable runs. Register, unregister and dispatch all share
 * one static ArrayList.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : IM连接管理器 负责管理IM连接状态
 */
public class ConnectionManager {

    public static final String TAG = "IM_SDK";

    /**
     * IM连接状态
     */
    private static volatile ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * IM连接状态监听器列表
     */
    private static final List<ConnectionStatusListener> sConnectionListeners = new ArrayList<>();

    /***
     * 注册IM连接状态监听器
     * 业务侧需要在onDestroy方法中及时进行注销，防止内存泄漏
     *
     * @param listener IM连接状态监听器
     */
    static void registerConnectionListener(ConnectionStatusListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per change.
        sConnectionListeners.add(listener);
    }

    /**
     * 注销IM连接状态监听器
     *
     * @param listener IM连接状态监听器
     */
    static void unregisterConnectionListener(ConnectionStatusListener listener) {
        // Removes one occurrence; removing a listener that was never added does nothing.
        sConnectionListeners.remove(listener);
    }

    /**
     * 设置IM连接状态
     */
    static void setConnectionStatus(ConnectionStatus status) {
        onStatusChange(status);
    }

    /**
     * IM连接状态发生改变
     *
     * @param newStatus 改变后的状态
     */
    private static void onStatusChange(ConnectionStatus newStatus) {
        ConnectionStatus oldStatus = connectionStatus;
        // Identity comparison is enough for enum constants; an equal status skips both the write
        // and the dispatch.
        if (oldStatus != newStatus) {
            // 赋新值
            connectionStatus = newStatus;

            dispatchConnectionStatus(oldStatus, newStatus);
        }
    }

    /**
     * 回调IM连接状态, 统一在主线程回调
     *
     * @param oldStatus 改变前的状态
     * @param newStatus 改变后的状态
     */
    private static void dispatchConnectionStatus(final ConnectionStatus oldStatus, final ConnectionStatus newStatus) {
        LogUtils.d(TAG, "dispatchConnectionStatus: " + newStatus.name());

        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop runs over a copy, so a listener may remove itself from inside onChanged.
                if (!sConnectionListeners.isEmpty()) {
                    for (ConnectionStatusListener listener : new ArrayList<>(sConnectionListeners)) {
                        listener.onChanged(oldStatus, newStatus);
                    }
                }
            }
        });
    }

    /**
     * 获取IM连接状态
     *
     * @return IM连接状态。详见枚举类 ConnectionStatus。
     */
    static ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * 判断IM是否连接上
     *
     * @return IM连接状态，true：已连接，false：未连接；
     */
    static boolean isConnected() {
        // Any status other than CONNECTED yields false.
        return connectionStatus == ConnectionStatus.CONNECTED;
    }
}
