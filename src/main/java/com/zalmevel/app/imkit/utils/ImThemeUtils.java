/*
 * Supplies the IM theme colors: a static override set through a setter wins. Otherwise the primary
 * color comes from the et_primary_color resource, and the bubble color is the current primary
 * color with alpha 90 of 255, about 35%. -1 marks an unset override, so setting opaque white
 * (0xFFFFFFFF, which equals -1) behaves like clearing it.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zalmevel.app.imkit.R;

public class ImThemeUtils {

    /** for callers that reach the static helpers through an instance */
    public static final ImThemeUtils INSTANCE = new ImThemeUtils();


    private static int primaryColor = -1;
    private static int chatBubbleColor = -1;


    public static int getPrimaryColor(Context context){
        if(primaryColor != -1){
            return primaryColor;
        }
        return ContextCompat.getColor(context, R.color.et_primary_color);
    }

    public static int getChatBubbleColor(Context context){
        if(chatBubbleColor != -1){
            return chatBubbleColor;
        }
        return ColorUtils.setAlphaComponent(getPrimaryColor(context), 90);
    }

    public static void setChatBubbleColor(@ColorInt int color){
        chatBubbleColor = color;
    }

    public static void setPrimaryColor(@ColorInt int color){
        primaryColor = color;
    }

}
