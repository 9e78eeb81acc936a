package com.zalmevel.app.handwrite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of the handwriting text; it is drawn into the saved picture.
 */
public class HandWriteScrollView extends ScrollView {

    public HandWriteScrollView(Context context) {
        super(context);
    }

    public HandWriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
