/*
 * Maps numeric message-center type codes to a fixed English key and to a localized display name by
 * position. McTypes, McTypeList and the R.array.MC_Constants string array are parallel lists: a
 * code's index in McTypes selects the entry in the other two. Unknown codes fall back to the
 * number as text.
 */
package com.zalmevel.app.businesskit.common;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;

import java.util.Arrays;
import java.util.List;

public class McConstants {
    public static final int newMessage = 1;
    public static final int changeMessage = 2;

    public static final int WatchApplication = 1;
    public static final int JoinApplication = 2;
    public static final int UnReadItem = 3;
    public static final int NewFinishedItem = 4;
    public static final int UnreadNewComment = 5;
    public static final int UnreadRemind = 6;
    public static final int TodayTask = 7;
    public static final int NewUser = 8;
    public static final int TodayAgenda = 9;
    public static final int WillDoWorkFlow = 10;
    public static final int UnReadReport = 11;
    public static final int UnreadAtMe = 12;
    public static final int ShareApplication = 13;
    public static final int ReceiveApplication = 14;
    public static final int UnreadPlacard = 15;
    public static final int SubWorkResult = 16;
    public static final int CommentMeReport = 17;
    public static final int ReplyMeReport = 18;
    public static final int Employee = 20;
    public static final int Channel = 21;
    public static final int UnfinishedEntity = 24;
    public static final int DelayEntity = 25;
    public static final int TeamShare = 26;
    public static final int TeamWorkProcess = 27;

    /**
     * The codes are not contiguous (19, 22 and 23 are absent), so a code's list index is not the
     * code minus one. For example, Employee (20) is at index 18.
     */
    public static final List<Integer> McTypes = Arrays.asList(WatchApplication, JoinApplication, UnReadItem,
            NewFinishedItem, UnreadNewComment, UnreadRemind, TodayTask, NewUser, TodayAgenda, WillDoWorkFlow,
            UnReadReport, UnreadAtMe, ShareApplication, ReceiveApplication, UnreadPlacard, SubWorkResult,
            CommentMeReport, ReplyMeReport,
            Employee, Channel, UnfinishedEntity, DelayEntity, TeamShare, TeamWorkProcess);

    /**
     * Must stay in the same order and length as McTypes, since getType looks it up by McTypes'
     * index.
     */
    private static final List<String> McTypeList = Arrays.asList("WatchApplication", "JoinApplication", "UnReadItem",
            "NewFinishedItem", "UnreadNewComment", "UnreadRemind", "TodayTask", "NewUser", "TodayAgenda",
            "WillDoWorkFlow", "UnReadReport", "UnreadAtMe", "ShareApplication", "ReceiveApplication", "UnreadPlacard",
            "SubWorkResult", "CommentMeReport", "ReplyMeReport",
            "Employee","Channel","UnfinishedEntity","DelayEntity", "TeamShare", "TeamWorkProcess");


    private static List<String> McTypeNameList;

    /**
     * Reloads the resource array on every call, so the name follows the current locale. For
     * example, code 20 gives index 18 and thus the array's nineteenth entry. An unknown code, or
     * an index past the array's end, returns the code as text, e.g. "19".
     */
    public static String getTypeName(int type) {
        McTypeNameList = Arrays.asList(AppApplication.getInstance().getResources().getStringArray(R.array.MC_Constants));
        final int index = McTypes.indexOf(type);

        if (index < 0) {
            return String.valueOf(type);
        }

        if (index >= McTypeNameList.size()) {
            return String.valueOf(type);
        }

        return McTypeNameList.get(index);
    }


    /**
     * Returns the fixed key for a code, e.g. getType(20) gives "Employee" and getType(19) gives
     * "19".
     */
    public static String getType(int type) {
        final int index = McTypes.indexOf(type);

        if (index < 0) {
            return String.valueOf(type);
        }

        if (index >= McTypeList.size()) {
            return String.valueOf(type);
        }

        return McTypeList.get(index);
    }

}
