package com.zalmevel.app.util.callback;

import java.util.Calendar;

/**
 * The date a user picked.
 */
public interface SelectDateCallBack {
    void onCallBack(Calendar calendar);
}
