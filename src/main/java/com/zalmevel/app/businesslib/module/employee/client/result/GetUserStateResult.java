/*
 * Parsed response of the work-state request, with data mapping string keys to UserStateData
 * entries, as filled in by Gson.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

import java.util.HashMap;

public class GetUserStateResult extends BaseResult2 {
    private HashMap<String, UserStateData> data;

    public HashMap<String, UserStateData> getData() {
        return data;
    }

    public void setData(HashMap<String, UserStateData> data) {
        this.data = data;
    }
}
