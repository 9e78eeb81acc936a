package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * The open chat's target, cached for the JS API getTargetInfo: type (1 person, 2 group, 9
 * external), id, name, member uids of the own company and external members (cid/uid).
 */
public class GetTargetInfoVo {

    private int targetType;
    private String targetId;
    private String targetName;
    private List<String> uIds;
    private List<User> eIds;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public List<String> getUIds() {
        return uIds;
    }

    public void setUIds(List<String> uIds) {
        this.uIds = uIds;
    }

    public List<User> getEIds() {
        return eIds;
    }

    public void setEIds(List<User> eIds) {
        this.eIds = eIds;
    }
}
