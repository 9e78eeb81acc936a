package com.zalmevel.app.businesslib.module.theme.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import java.util.List;

/**
 * The themes by category, as cached on the device, with the kind of theme list.
 */
public class GetThemeListResult extends BaseResult2 {
    private List<ThemeCateData> data;
    private String type;

    public List<ThemeCateData> getData() {
        return data;
    }

    public void setData(List<ThemeCateData> data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
