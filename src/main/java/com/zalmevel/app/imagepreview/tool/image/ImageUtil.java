package com.zalmevel.app.imagepreview.tool.image;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Image type by content: decodes the bounds of the file and takes the type from its mime type
 * ("image/png" gives "png"); "jpeg" when the file is not an image.
 */
public class ImageUtil {

    public static String getImageTypeWithMime(String path) {
        String type = "jpeg";
        if (TextUtils.isEmpty(path)) {
            return type;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if (!TextUtils.isEmpty(mime) && mime.startsWith("image/")) {
            type = mime.substring("image/".length());
        }
        return type;
    }
}
