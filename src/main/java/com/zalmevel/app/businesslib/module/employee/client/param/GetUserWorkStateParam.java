/*
 * Holds the list of user ids sent as the body of a work-state request; the list passed in is
 * stored directly, not copied.
 */
package com.zalmevel.app.businesslib.module.employee.client.param;

import java.util.List;

/**
 * Body of the work-state request: the user ids.
 */
public class GetUserWorkStateParam {
    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public GetUserWorkStateParam(List<String> userIds) {
        this.userIds = userIds;
    }

}
