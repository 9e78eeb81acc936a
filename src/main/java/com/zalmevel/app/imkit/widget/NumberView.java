/*
 * Compound LinearLayout that inflates view_number into itself and exposes its prefix and number
 * TextViews through getters. It sets no text itself, so callers fill both views after
 * construction.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;

public class NumberView extends LinearLayout {

    private TextView prefixTv;
    private TextView numberTv;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them.
        View view = inflate(context, R.layout.view_number, this);
        prefixTv = view.findViewById(R.id.prefix_tv);
        numberTv = view.findViewById(R.id.number_tv);
    }

    public TextView getPrefixTv() {
        return prefixTv;
    }

    public TextView getNumberTv() {
        return numberTv;
    }

}
