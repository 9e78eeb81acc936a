/*
 * Describes a colleague with read-only fields that have no setters. The fields are filled only by
 * writing them directly, as a JSON reader does. Strings left out stay null and the ints stay 0.
 */
package com.zalmevel.app.util.bean.user;

import java.io.Serializable;

/**
 * A colleague as the backend describes them.
 */
public class CommonUserData implements Serializable {
    private String id;
    private String imCid;
    private String name;
    /**
     * Nested object, which may be null if the backend sends no avatar.
     */
    private CommonAvatarData avatar;
    private String workstate;
    /**
     * Defaults to 0 when absent, so 0 cannot be told apart from a missing value.
     */
    private int gender;
    private String pinyin;
    private String department;
    private String position;
    private String team;
    /**
     * Defaults to 0 when absent, like gender.
     */
    private int send;

    public String getId() {
        return id;
    }

    public String getImCid() {
        return imCid;
    }

    public String getName() {
        return name;
    }

    public CommonAvatarData getAvatar() {
        return avatar;
    }

    public String getWorkstate() {
        return workstate;
    }

    public int getGender() {
        return gender;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getTeam() {
        return team;
    }

    public int getSend() {
        return send;
    }
}
