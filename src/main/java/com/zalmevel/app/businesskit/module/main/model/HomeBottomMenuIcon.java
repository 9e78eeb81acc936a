/*
 * Holds up to three nullable image URIs for one menu icon, labelled main, solid and linear. The
 * class only stores them and never reads them itself.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.net.Uri;

import androidx.annotation.Nullable;

public class HomeBottomMenuIcon {

    @Nullable
    public final Uri main;

    @Nullable
    public final Uri solid;

    @Nullable
    public final Uri linear;

    public HomeBottomMenuIcon(@Nullable Uri main, @Nullable Uri solid, @Nullable Uri linear) {
        this.main = main;
        this.solid = solid;
        this.linear = linear;
    }
}
