/*
 * Holds static multi-select state, made up of a purpose code and the chosen messages. init sets
 * it, the getters read it, and release clears it.
 */
package com.zalmevel.app.imkit.utils;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.ArrayList;
import java.util.List;

public class ChooseMsgManager {
    private static Integer sureWay;
    private static List<UIMessage> selectedMsgs;

    /**
     *
     * @param sureWay 多选是用来干嘛的
     * @param selectedMsgs 允许的话要操作的列表
     */
    public static void init(Integer sureWay, List<UIMessage> selectedMsgs) {
        ChooseMsgManager.sureWay = sureWay;
        ChooseMsgManager.selectedMsgs = selectedMsgs;
    }

    public static int getSureWay() {
        // Before init, or after release, the purpose code reads as 0.
        if (sureWay == null) {
            return 0;
        }
        return sureWay;
    }

    public static List<UIMessage> getSelectedMsgs() {
        if (selectedMsgs == null) {
            selectedMsgs = new ArrayList<>();
        }
        return selectedMsgs;
    }

    public static void release() {
        sureWay = null;
        if (selectedMsgs != null) {
            // Clearing also empties the caller's own list, because init stores that list without
            // copying it.
            selectedMsgs.clear();
            selectedMsgs = null;
        }
    }
}
