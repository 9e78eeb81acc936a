package com.zalmevel.app.web.offlineApp;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A web app of the server's package list or of a menu item: its id, name, version and the link
 * it opens (relative links are taken against the server address).
 */
public class OfflineApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String version;
    private String link_url;

    /** Reads the fields from a package-list entry ("link_url") or a menu item ("linkUrl"). */
    public static OfflineApp build(JSONObject json) {
        OfflineApp app = new OfflineApp();
        if (json == null) {
            return app;
        }
        app.id = json.optString("id", "");
        app.name = json.optString("name", "");
        app.type = json.optString("type", "");
        app.version = json.optString("version", "");
        String link = json.optString("link_url", "");
        if (TextUtils.isEmpty(link)) {
            link = json.optString("linkUrl", "");
        }
        if (TextUtils.isEmpty(link)) {
            link = json.optString("url", "");
        }
        app.link_url = link;
        return app;
    }

    /** True when the app has a link to open. */
    public static boolean checkOfflineApp(OfflineApp app) {
        return app != null && !TextUtils.isEmpty(app.link_url);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("type", type);
            json.put("version", version);
            json.put("link_url", link_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
