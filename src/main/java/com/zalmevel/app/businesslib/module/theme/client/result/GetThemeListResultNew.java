/*
 * Unlike GetThemeListResult, this reply nests the type and the category list inside a
 * ThemeListData object instead of holding them at the top level.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import java.util.List;

/**
 * The themes by category as the server gives them.
 */
public class GetThemeListResultNew extends BaseResult2 {
    private ThemeListData data;

    public ThemeListData getData() {
        return data;
    }

    public void setData(ThemeListData data) {
        this.data = data;
    }

    /**
     * Code cannot set it: there are no setters and no constructor for type or datas.
     */
    public static class ThemeListData {
        private String type;
        private List<ThemeCateData> datas;

        public String getType() {
            return type;
        }

        public List<ThemeCateData> getDatas() {
            return datas;
        }
    }

}
