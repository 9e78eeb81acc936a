package com.zalmevel.app.util.callback;

import java.util.Map;

/**
 * Team name of each user id asked for.
 */
public interface OnGetUserTeamNameCallBack {
    void onGetUserTeam(Map<String, String> teamMap);
}
