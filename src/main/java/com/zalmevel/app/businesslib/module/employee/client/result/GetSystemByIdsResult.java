/*
 * Parsed response of the system-info request; getSystemEmployeeByIds prunes data in place before
 * mapping and caching it, so callers see the filtered list.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imlib.model.SysGroup;

import java.util.List;

public class GetSystemByIdsResult extends BaseResult2 {
    private List<SysGroup> data;

    public List<SysGroup> getData() {
        return data;
    }

    public void setData(List<SysGroup> data) {
        this.data = data;
    }
}
