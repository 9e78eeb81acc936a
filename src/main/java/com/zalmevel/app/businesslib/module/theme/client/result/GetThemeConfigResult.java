/*
 * Wraps the user's ThemeConfigData in the BaseResult2 envelope; data is null when absent.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

/**
 * The user's theme.
 */
public class GetThemeConfigResult extends BaseResult2 {
    private ThemeConfigData data;

    public ThemeConfigData getData() {
        return data;
    }

    public void setData(ThemeConfigData data) {
        this.data = data;
    }

}
