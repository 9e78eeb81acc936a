package com.zalmevel.app.util.bean.user;

import java.io.Serializable;

/**
 * A user's avatar: image path, or the name and colour of a text avatar.
 */
public class CommonAvatarData implements Serializable {
    private String path;
    private String showName;
    private String showColor;

    public String getPath() {
        return path;
    }

    public String getShowName() {
        return showName;
    }

    public String getShowColor() {
        return showColor;
    }
}
