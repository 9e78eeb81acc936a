/*
 * Pairs a User with the list of AttendStateEnum values for that user; both fields are final and
 * are set once in the constructor.
 */
package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.constant.AttendStateEnum;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * description 用户对应的上下班状态
 */

public class AttendState {
    /**
     * user 对应的用户
     */

    public final User user;
    /**
     * stateList 状态列表
     */

    public final ArrayList<AttendStateEnum> stateList;


    /**
     * Keeps the caller's list reference, so later changes to that list show through stateList.
     */
    public AttendState(User user, ArrayList<AttendStateEnum> stateList) {
        this.user = user;
        this.stateList = stateList;
    }

}
