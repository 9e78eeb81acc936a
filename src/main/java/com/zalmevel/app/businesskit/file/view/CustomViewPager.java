package com.zalmevel.app.businesskit.file.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The file screens' ViewPager whose swiping can be switched off: businesskit's view.CustomViewPager.
 */
public class CustomViewPager extends com.zalmevel.app.businesskit.view.CustomViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
