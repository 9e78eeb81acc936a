/*
 * Carries a resource's version, type, url and minVer as plain public fields.
 */
package com.zalmevel.app.imlib.net.data;

public class ResourceVersionData {
    public int version;

    public int type;

    public String url;

    public int minVer;
}
