/*
 * Source-retained IntDef of the allowed values for ThemeConfigInfo.topBarTextGravity, so lint can
 * check int assignments.
 */
package com.zalmevel.app.businesskit.module.theme;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 头部标题对齐方式
 *
 */
@IntDef({
        TopBarTextGravity.CENTER,
        TopBarTextGravity.LEFT,
})
@Retention(RetentionPolicy.SOURCE)
public @interface TopBarTextGravity {
    int CENTER = 1;
    int LEFT = 2;
}
