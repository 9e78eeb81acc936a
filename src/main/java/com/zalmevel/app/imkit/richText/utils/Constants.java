/*
 * Supplies request codes for picking and capturing a picture, plus one for cropping, with each
 * media action exposing its code through requestCode().
 */
package com.zalmevel.app.imkit.richText.utils;

public abstract class Constants {
    public static enum MediaAction {
        PICK_PICTURE(101),
        CAPTURE_PICTURE(104);

        private int mRequestCode = 0;

        MediaAction(int mRequestCode) {

            this.mRequestCode = mRequestCode;
        }

        public int requestCode() {
            return mRequestCode;
        }
    }

    public static final int CROP_IMAGE = 107;


}
