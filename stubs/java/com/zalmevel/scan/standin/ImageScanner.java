/*
 * Stand-in for the Huawei scan kit's image decoder (ScanUtil.decodeWithBitmap, a native part):
 * it finds no code in any picture.
 */
package com.zalmevel.scan.standin;

import android.graphics.Bitmap;

public class ImageScanner {

    /** The text of the first code in the picture, or null when none is found. */
    public static String decode(Bitmap bitmap) {
        return null;
    }
}
