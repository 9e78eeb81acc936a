package com.zalmevel.app.widget.roundprogressview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.widget.circleprogress.CircleProgressView;

/**
 * A round progress ring (progress / max as a swept arc, percentage in the middle).
 */
public class RoundProgressView extends CircleProgressView {

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
