/*
 * Keeps one shared list of weak references to listeners and pushes each new selected range to
 * every listener that is still alive. Listeners join with add and leave with remove. Both
 * notifySelectPos and remove also drop references whose listener has been collected. All three
 * methods are synchronized on the single instance.
 */
package com.zalmevel.app.selecttextlibrary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the spans in a text (e.g. image spans) which range is selected, so they draw their own
 * highlight; -1, -1 means no selection.
 */
public class SelectPosDispatcher {

    public interface NofitySelectPop {
        void selectPosChange(int startPos, int endPos);
    }

    private static final SelectPosDispatcher DEFAULT = new SelectPosDispatcher();
    /**
     * These are weak references, so a listener that is never removed does not stay reachable
     * through this list. The same listener added twice is held twice and is notified twice, and
     * one remove call drops both copies.
     */
    private final List<WeakReference<NofitySelectPop>> listeners = new ArrayList<>();

    public static SelectPosDispatcher getDefault() {
        return DEFAULT;
    }

    public synchronized void add(NofitySelectPop listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public synchronized void remove(NofitySelectPop listener) {
        Iterator<WeakReference<NofitySelectPop>> it = listeners.iterator();
        while (it.hasNext()) {
            NofitySelectPop l = it.next().get();
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    public synchronized void notifySelectPos(int start, int end) {
        Iterator<WeakReference<NofitySelectPop>> it = listeners.iterator();
        while (it.hasNext()) {
            NofitySelectPop l = it.next().get();
            if (l == null) {
                it.remove();
            } else {
                l.selectPosChange(start, end);
            }
        }
    }
}
