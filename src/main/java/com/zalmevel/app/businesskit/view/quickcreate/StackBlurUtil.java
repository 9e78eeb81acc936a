/*
 * Blurs a bitmap in place with RenderScript's built-in Gaussian blur and returns the same bitmap;
 * on API levels below 17 the bitmap is returned unchanged.
 */
package com.zalmevel.app.businesskit.view.quickcreate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class StackBlurUtil {

    /**
     * The radius must be in ScriptIntrinsicBlur's range above 0 and up to 25, and the bitmap must
     * hold 4 bytes per pixel to match U8_4; each call creates and destroys its own RenderScript
     * context.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /** 需要额外的RenderScript 设置 */
            RenderScript rs = RenderScript.create(activity);
            /** 由开发者来分配一个新分配Allocation对象为输入 */
            Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
            /** 创建一个输出Allocation对象 */
            Allocation output = Allocation.createTyped(rs, input.getType());
            /** 创建固定的模糊脚本 */
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            /** 设置输入 */
            scriptIntrinsicBlur.setInput(input);
            /** 设置半径 */
            scriptIntrinsicBlur.setRadius(radius);
            /** 执行脚本到输出Allocation对象中 */
            scriptIntrinsicBlur.forEach(output);
            /** 复制数据中输出的Allocation对象到Bitmap */
            output.copyTo(sentBitmap);
            /** 销毁 */
            rs.destroy();
        }
        return sentBitmap;
    }

}
