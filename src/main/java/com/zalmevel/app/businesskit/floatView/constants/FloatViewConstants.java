/*
 * Holds the intent extra key used to pass float data.
 */
package com.zalmevel.app.businesskit.floatView.constants;

public class FloatViewConstants {
    /**
     * 悬浮窗 Extra 数据
     */
    public static final String EXTRA_FLOAT_DATA = "EXTRA_FLOAT_DATA";
}
