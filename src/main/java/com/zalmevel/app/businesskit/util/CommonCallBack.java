/*
 * Declares a one-method callback that receives two strings and an int.
 */
package com.zalmevel.app.businesskit.util;

public interface CommonCallBack {
    void onCallBack(String str, String str2, int i);
}
