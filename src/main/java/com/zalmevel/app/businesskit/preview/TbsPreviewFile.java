/*
 * Answers whether a file can be opened through Tbs, and the check always returns false.
 */
package com.zalmevel.app.businesskit.preview;

import android.app.Activity;

public class TbsPreviewFile {

    public static boolean canOpenWithTbs(Activity activity, String filPath, String fileType) {
        return false;
    }
}
