/*
 * Holds one invitee's uid, name and email. It is built either empty and filled through setters, or
 * all at once, and is passed as the invitee lists of ConfManageCommon's create calls.
 */
package com.prirozo.conference.domain;

/**
 * A person invited to a scheduled meeting.
 */
public class InviteeBean {

    private String uid;
    private String name;
    private String email;

    public InviteeBean() {
    }

    public InviteeBean(String uid, String name, String email) {
        this.uid = uid;
        this.name = name;
        this.email = email;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
