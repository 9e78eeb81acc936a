/*
 * Wraps the selectable work states in the BaseResult2 envelope; check isSuccess first, and note
 * that data is null when the reply has none.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import java.util.List;

/**
 * The work states a user can choose from.
 */
public class WorkConditionConfigResult extends BaseResult2 {
    private List<UserStateData> data;

    public List<UserStateData> getData() {
        return data;
    }

    public void setData(List<UserStateData> data) {
        this.data = data;
    }

}
