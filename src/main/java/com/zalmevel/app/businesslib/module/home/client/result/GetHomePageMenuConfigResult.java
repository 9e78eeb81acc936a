/*
 * Wraps the home menu configuration in the BaseResult2 envelope; read data after isSuccess holds
 * (code 200), and expect null when the reply carries none.
 */
package com.zalmevel.app.businesslib.module.home.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

/**
 * Reply of the home menu configuration request.
 */
public class GetHomePageMenuConfigResult extends BaseResult2 {
    private GetHomePageMenuConfigData data;

    public GetHomePageMenuConfigData getData() {
        return data;
    }

    public void setData(GetHomePageMenuConfigData data) {
        this.data = data;
    }

}
