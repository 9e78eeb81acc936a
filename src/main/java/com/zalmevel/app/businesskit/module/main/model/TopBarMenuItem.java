/*
 * Plain holder for one top bar button's url, id, type, name, order and icon.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.net.Uri;

public class TopBarMenuItem {

    public String url;

    public String id;

    public int type;

    public String name;

    public int order;

    public Uri icon;

}
