/*
 * Holds one meeting read from the management server's JSON. fromJson accepts a list entry only
 * when it has a non-empty confId. Both fromJson and the string form of fromJsonDetail end in the
 * JSONObject form, which copies each field with optString or optInt. Missing keys therefore become
 * empty strings or 0 rather than errors.
 */
package com.prirozo.conference.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One meeting as the management server describes it. conferencePattern 1 is a free meeting, 2 a
 * host-controlled one.
 */
public class ConferenceBean {

    private String confId;
    private String confName;
    private String hostName;
    private String password;
    private String startTime;
    private String endTime;
    /**
     * Starts at 1, so a bean built without JSON, or from an object lacking the key, reads as a
     * free meeting.
     */
    private int conferencePattern = 1;
    private int maxUsers;
    private int confType;

    /** An entry of the meeting list; null when the entry has no id. */
    public static ConferenceBean fromJson(JSONObject object) {
        // optString gives "" for a missing key, so an entry without confId is rejected the same
        // way as one whose id is empty.
        if (object == null || object.optString("confId").isEmpty()) {
            return null;
        }
        return fromJsonDetail(object);
    }

    /** The detail returned by a join; an empty bean when the text is not JSON. */
    public static ConferenceBean fromJsonDetail(String json) {
        try {
            // A null text parses as an empty object, which gives empty strings, pattern 1 and
            // zeros.
            return fromJsonDetail(json == null ? new JSONObject() : new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text yields a bean whose strings are null, not "", with pattern 1 and
            // zeros. Callers should allow for both cases.
            return new ConferenceBean();
        }
    }

    /**
     * There is no null check here, so the object must be non-null.
     */
    public static ConferenceBean fromJsonDetail(JSONObject object) {
        ConferenceBean bean = new ConferenceBean();
        bean.confId = object.optString("confId");
        bean.confName = object.optString("confName");
        bean.hostName = object.optString("hostName");
        // The server key is confPwd, although the field is named password.
        bean.password = object.optString("confPwd");
        bean.startTime = object.optString("startTime");
        bean.endTime = object.optString("endTime");
        // For example, {"confId":"9"} gives pattern 1, maxUsers 0 and confType 0.
        bean.conferencePattern = object.optInt("conferencePattern", 1);
        bean.maxUsers = object.optInt("maxUsers");
        bean.confType = object.optInt("confType");
        return bean;
    }

    public String getConfId() { return confId; }
    public void setConfId(String confId) { this.confId = confId; }
    public String getConfName() { return confName; }
    public void setConfName(String confName) { this.confName = confName; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getConferencePattern() { return conferencePattern; }
    public void setConferencePattern(int conferencePattern) { this.conferencePattern = conferencePattern; }
    public int getMaxUsers() { return maxUsers; }
    public void setMaxUsers(int maxUsers) { this.maxUsers = maxUsers; }
    public int getConfType() { return confType; }
    public void setConfType(int confType) { this.confType = confType; }
}
