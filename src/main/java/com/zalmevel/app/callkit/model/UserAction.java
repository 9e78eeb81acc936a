/*
 * Pairs a numeric uid with an action string; the two constants supply the strings for going
 * offline and joining in.
 */
package com.zalmevel.app.callkit.model;

/**
 * UserAction
 */
public class UserAction {
    public static final String ACTION_OFFLINE = "ACTION_OFFLINE";
    public static final String ACTION_JOIN_IN = "ACTION_JOIN_IN";
    public int uid;
    public String action;

    public UserAction(int uid, String action) {
        this.uid = uid;
        this.action = action;
    }
}
