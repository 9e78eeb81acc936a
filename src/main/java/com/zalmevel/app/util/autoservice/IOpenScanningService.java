/*
 * QR scanning: starting a scan plainly or with a String-or-Throwable callback, handling results
 * and images, and canQRScan tests on input strings.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.CommonCallback;

public interface IOpenScanningService {

    void recognizeGroupQrMethod(FragmentActivity activity, String result);

    void startForwardView(FragmentActivity activity, String imageUrl);

    void loadImageQRScan(FragmentActivity activity, String bitmapFlowUrl);

    void loadQRScanResult(Activity activity, String qrCodeResult);

    void startScanningForResult(Context context, CommonCallback<String, Throwable> commonCallback);
    void startScanning(Context context,boolean isFromChat);

    boolean canQRScan(String input);

    /**
     * Overload that takes a text string as well as the input.
     */
    boolean canQRScan(String input, String text);
}
