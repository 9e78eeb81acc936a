package com.zalmevel.app.network.weboffline;

/**
 * Where an H5 address is served from offline: the routed address (empty when no rule matches),
 * how its version is found (vType "0" the v query parameter, "1" the latest known version with
 * an update in the background, other: v, else the latest) and the preload zip holding it.
 */
public class RouteItem {
    public String routeUrl = "";
    public String vType = "";
    public String zipFile = "";

    public RouteItem() {
    }

    public RouteItem(String routeUrl, String vType, String zipFile) {
        this.routeUrl = routeUrl == null ? "" : routeUrl;
        this.vType = vType == null ? "" : vType;
        this.zipFile = zipFile == null ? "" : zipFile;
    }
}
