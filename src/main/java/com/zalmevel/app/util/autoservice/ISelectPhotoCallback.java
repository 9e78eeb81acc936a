/*
 * Single-method callback that receives a chosen path as a String.
 */
package com.zalmevel.app.util.autoservice;

public interface ISelectPhotoCallback {

    void onCallBackPath(String path);
}
