/*
 * Restricts an int annotated with it to the two home-page menu icon styles; the check runs only at
 * source level, through lint.
 */
package com.zalmevel.app.businesskit.module.main.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(
        value = {HomePageMenuIconType.SOLID, HomePageMenuIconType.LINEAR}
)
@Retention(RetentionPolicy.SOURCE)
public @interface HomePageMenuIconType {
    /**
     * 实心图标
     */
    int SOLID = 1;
    /**
     * 线性图标
     */
    int LINEAR = 2;
}
