/*
 * Response type whose data field holds a list of GetShareMenuListData items. The list is null
 * until it is set or parsed.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

import java.util.List;

public class GetExtraChatMenuListResult extends BaseResult2 {

    private List<GetShareMenuListData> data;

    public List<GetShareMenuListData> getData() {
        return data;
    }

    public void setData(List<GetShareMenuListData> data) {
        this.data = data;
    }
}
