/*
 * Declares one callback that reports a page flip as two ints, an event and a time.
 */
package com.zalmevel.app.imkit.listener;

public interface IChatHistoryFragmentHost {
    /**
     * 翻页操作
     */
    void onPageFlipped(int event, int time);
}
