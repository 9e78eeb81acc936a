package com.zalmevel.app.util.utils;

import com.zalmevel.app.util.domain.ListenerBean;

/**
 * Runtime state shared by screens: the page listeners, whether a share waits to be handled and
 * whether the fingerprint screen is showing.
 */
public class DataHelper {

    private static final DataHelper INSTANCE = new DataHelper();

    private final ListenerBean listenerBean = new ListenerBean();
    private volatile boolean needDealShare;
    private volatile boolean fingerShowing;

    public static DataHelper getHelper() {
        return INSTANCE;
    }

    public ListenerBean getListenerBean() {
        return listenerBean;
    }

    public boolean isNeedDealShare() {
        return needDealShare;
    }

    public void setNeedDealShare(boolean needDealShare) {
        this.needDealShare = needDealShare;
    }

    public boolean isFingerShowing() {
        return fingerShowing;
    }

    public void setFingerShowing(boolean fingerShowing) {
        this.fingerShowing = fingerShowing;
    }
}
