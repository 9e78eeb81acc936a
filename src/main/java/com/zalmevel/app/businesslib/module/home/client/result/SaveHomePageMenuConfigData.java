package com.zalmevel.app.businesslib.module.home.client.result;

/**
 * Reply data of saving the home menu configuration: the new version.
 */
public class SaveHomePageMenuConfigData {
    private String ver;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

}
