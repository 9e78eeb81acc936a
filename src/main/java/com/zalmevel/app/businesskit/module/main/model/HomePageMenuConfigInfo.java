/*
 * Carries the home page menu items together with a flag saying whether the user may configure
 * them. The list reference is kept exactly as passed.
 */
package com.zalmevel.app.businesskit.module.main.model;

import androidx.annotation.NonNull;

import java.util.List;

public class HomePageMenuConfigInfo {
    @NonNull
    public final List<HomePageMenuItem> itemList;

    public final boolean configurable;

    public HomePageMenuConfigInfo(@NonNull List<HomePageMenuItem> itemList, boolean configurable) {
        this.itemList = itemList;
        this.configurable = configurable;
    }
}
