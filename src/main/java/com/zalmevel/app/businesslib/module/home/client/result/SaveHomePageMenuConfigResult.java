/*
 * Response type emitted by HomeClient.saveHomePageMenuConfig; it adds a data payload to
 * BaseResult2.
 */
package com.zalmevel.app.businesslib.module.home.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

public class SaveHomePageMenuConfigResult extends BaseResult2 {
    private SaveHomePageMenuConfigData data;

    public SaveHomePageMenuConfigData getData() {
        return data;
    }

    public void setData(SaveHomePageMenuConfigData data) {
        this.data = data;
    }
}
