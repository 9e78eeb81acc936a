/*
 * Declares a single hook that receives an int height value.
 */
package com.zalmevel.app.imkit.callback;

public interface AnimatorValueCallBack {
    void updateHeight(int height);
}
