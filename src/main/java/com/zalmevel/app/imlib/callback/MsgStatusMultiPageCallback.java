/*
 * Result callback for message read-status results that keeps the page index it was built with, for
 * subclasses to read through pageIndex.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;

public abstract class MsgStatusMultiPageCallback extends ResultCallback<GetMsgReadStatusResult> {
    protected int pageIndex;

    public MsgStatusMultiPageCallback(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
