/*
 * Serializable record of one module's H5 setting: its module key, an H5 flag kept as a string, and
 * an ext part with host and paths.
 */
package com.zalmevel.app.businesskit.h5setting.model;

import java.io.Serializable;

public class H5SettingVo implements Serializable {

    private String module;

    /**
     * Kept as text; H5SettingManage parses it as an integer and treats any value above zero as H5.
     */
    private String is_h5;

    private H5SettingExtVo ext;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getIs_h5() {
        return is_h5;
    }

    public void setIs_h5(String is_h5) {
        this.is_h5 = is_h5;
    }

    public H5SettingExtVo getExt() {
        return ext;
    }

    public void setExt(H5SettingExtVo ext) {
        this.ext = ext;
    }
}
