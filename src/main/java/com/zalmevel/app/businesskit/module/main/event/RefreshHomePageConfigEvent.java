/*
 * Carries a list of home-page menu items, keeping the exact list reference passed to the
 * constructor.
 */
package com.zalmevel.app.businesskit.module.main.event;

import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.util.List;

public class RefreshHomePageConfigEvent {
    public final List<HomePageMenuItem> itemList;

    public RefreshHomePageConfigEvent(List<HomePageMenuItem> itemList) {
        this.itemList = itemList;
    }
}
