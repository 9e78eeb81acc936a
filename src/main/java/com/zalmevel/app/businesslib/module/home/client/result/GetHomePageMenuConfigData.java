package com.zalmevel.app.businesslib.module.home.client.result;

import java.util.List;

/**
 * The home menu configuration: its version, whether the user may arrange it (userCustom 1) and the menus.
 */
public class GetHomePageMenuConfigData {
    private String ver;
    private int userCustom;
    private List<HomePageMenuConfigData> navList;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getUserCustom() {
        return userCustom;
    }

    public void setUserCustom(int userCustom) {
        this.userCustom = userCustom;
    }

    public List<HomePageMenuConfigData> getNavList() {
        return navList;
    }

    public void setNavList(List<HomePageMenuConfigData> navList) {
        this.navList = navList;
    }

}
