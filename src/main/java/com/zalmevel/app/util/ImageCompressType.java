/*
 * An IntDef for compression choices 1 to 3. It is checked by lint only, since SOURCE retention
 * drops it from the class files.
 */
package com.zalmevel.app.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The trailing comma after the last entry is allowed in Java array initializers.
 */
@IntDef(value = {
        ImageCompressType.IMAGE_DEFAUTE,
        ImageCompressType.IMAGE_COMPRESS,
        ImageCompressType.IMAGE_ORIGINAL,
})

@Retention(RetentionPolicy.SOURCE)
public @interface ImageCompressType {

    int IMAGE_DEFAUTE = 1;          //默认图
    int IMAGE_COMPRESS = 2;        //压缩图
    int IMAGE_ORIGINAL = 3;        //原图
}
