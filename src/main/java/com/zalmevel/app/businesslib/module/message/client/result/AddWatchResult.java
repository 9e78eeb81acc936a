/*
 * Wraps an AddWatchData under data, on top of whatever BaseResult2 provides, so a response can be
 * parsed into typed fields.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

public class AddWatchResult extends BaseResult2 {
    private AddWatchData data;

    public AddWatchData getData() {
        return data;
    }

    public void setData(AddWatchData data) {
        this.data = data;
    }
}
