/*
 * Bridges the scan service interface to ScanningActivity: the intent builders and the result-key
 * getter delegate to its static members, reScan forwards only to a running ScanningActivity, and
 * hwScanImage decodes a code from an image file.
 */
package com.zalmevel.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.scan.standin.ImageScanner;

/**
 * The scanner: opens ScanningActivity (to handle the result, or to return it), restarts its
 * camera scan, and reads a code out of a picture file.
 */
public class ScanServiceImp implements IScanService {

    @Override
    public String hwScanImage(Context context, String filePath) {
        // An empty path, a file that does not decode to a bitmap and a null decode result all give
        // the empty string, so this method never returns null.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        String result = ImageScanner.decode(bitmap);
        return result == null ? "" : result;
    }

    @Override
    public void reScan(Activity activity) {
        // Any other activity, or null, is ignored without error.
        if (activity instanceof ScanningActivity) {
            ((ScanningActivity) activity).reScan();
        }
    }

    @Override
    public Intent getIntent(Context context) {
        return ScanningActivity.getIntent(context);
    }

    @Override
    public Intent getIntentForResult(Context context) {
        return ScanningActivity.getIntentForResult(context);
    }

    @Override
    public String getNeedResultStr() {
        return ScanningActivity.NEED_SCAN_RESULT;
    }
}
