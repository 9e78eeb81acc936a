/*
 * Scan helpers: picking a photo with a request code and reporting through ISelectPhotoCallback,
 * and handling a scan result string.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public interface IHuaweiScanOperateService {
    void selectPhoto(Activity activity, int requestCode, ISelectPhotoCallback selectPhotoCallback);

    void dealScanResult(FragmentActivity activity, String result);
}
