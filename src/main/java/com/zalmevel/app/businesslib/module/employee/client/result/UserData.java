/*
 * Plain data holder for one person from the user-by-ids reply, with getters and setters only and
 * no checks. Besides identity (id, imCid, name, pinyin) it holds an AvatarData for display, the
 * work state as text, and the person's place in the organisation (team, position, department,
 * subCompany).
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

/**
 * One colleague (or external contact) as the user-by-ids endpoint gives it.
 */
public class UserData {
    private String id;
    private String imCid;
    private String name;
    /**
     * A nested object that stays null when the reply has no avatar, so callers check it before
     * reading the path or showName.
     */
    private AvatarData avatar;
    private String pinyin;
    /**
     * gender and send are ints that default to 0 when the reply omits them, so an absent value
     * reads the same as 0.
     */
    private int gender;
    /**
     * Kept as free text; nothing here ties it to the names in the work-state list.
     */
    private String workstate;
    private String team;
    private int send;
    private String position;
    private String department;
    private String subCompany;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImCid() {
        return imCid;
    }

    public void setImCid(String imCid) {
        this.imCid = imCid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AvatarData getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarData avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getWorkstate() {
        return workstate;
    }

    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }

}
