/*
 * Holds a Spannable with its AtTarget list, both set by the constructor and kept in public fields
 * that can be reassigned.
 */
package com.zalmevel.app.imkit.richText;

import android.text.Spannable;

import com.zalmevel.app.imlib.domain.AtTarget;

import java.util.List;

/**
 * 用于AtTargetSpan和动态AtLink更新
 */
public class FullCurrentSpanEvent {
    public FullCurrentSpanEvent(Spannable spannable, List<AtTarget> atTargetList){
        this.spannable = spannable;
        this.atTargetList = atTargetList;
    }
    public List<AtTarget> atTargetList;
    public Spannable spannable;

}
