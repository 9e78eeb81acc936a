/*
 * Holds two string settings, a switch value and a config value, through plain getters and setters
 * that do no checks, so either stays null until it is set.
 */
package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can be written out and read back in serialized form.
 */
public class AccuseConfig implements Serializable {

    /**
     * 举报开关
     */
    private String accuseSwitch;
    /**
     * 举报配置
     */
    private String accuseConfig;

    public String getAccuseSwitch() {
        return accuseSwitch;
    }

    public void setAccuseSwitch(String accuseSwitch) {
        this.accuseSwitch = accuseSwitch;
    }

    public String getAccuseConfig() {
        return accuseConfig;
    }

    public void setAccuseConfig(String accuseConfig) {
        this.accuseConfig = accuseConfig;
    }
}
