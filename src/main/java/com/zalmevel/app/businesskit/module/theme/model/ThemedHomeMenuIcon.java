/*
 * Pair of bottom-menu icon Uris, normal and selected, built by ThemeMapper from server paths.
 */
package com.zalmevel.app.businesskit.module.theme.model;

import android.net.Uri;

public class ThemedHomeMenuIcon {
    public final Uri iconDefault;

    public final Uri iconSelected;

    public ThemedHomeMenuIcon(final Uri iconDefault, final Uri iconSelected) {
        this.iconDefault = iconDefault;
        this.iconSelected = iconSelected;
    }
}
