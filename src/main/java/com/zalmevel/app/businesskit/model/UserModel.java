/*
 * Serializable user record with getters and setters, whose getUserInfo builds an IM-library
 * UserInfo from it. The conversion copies name, department, team, position and work state. It
 * parses gender and show_color from digit strings, falling back to 0, and builds an AvatarInfo
 * whose image URI comes from media_id. Each call creates a new UserInfo stamped with the current
 * time.
 */
package com.zalmevel.app.businesskit.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.io.Serializable;

/**
 * 用户bean
 *
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = -273622422382908385L;

    /**
     * Defaults to 1 and is passed unchanged to UserInfo.setSend.
     */
    private int send = 1;
    private String userName;//用户名称
    private String userId;//用户ID
    private String position;//职务
    private String media_id;
    private String show_name;
    private String show_color;
    private String mobile;//电话号码
    private String telephone;
    private String department;
    private String cid;
    private String loadStatus;
    private String workstate;
    private String gender;//1男、2女
    private String team;//该用户所属团队集合

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWorkstate() {
        return workstate;
    }

    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getShow_color() {
        return show_color;
    }

    public void setShow_color(String show_color) {
        this.show_color = show_color;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    /**
     * 构造UserInfo
     */
    public UserInfo getUserInfo() {
        // cid and userId are handed to the UserInfo constructor as they are, even when null.
        UserInfo user = new UserInfo(cid, userId);
        user.setSend(send);
        user.setName(userName);
        user.setDepartment(department);
        // Only an all-digit gender string is parsed: "2" gives 2, while an empty value or "male"
        // leaves 0.
        int gender_num = 0;
        if (!TextUtils.isEmpty(gender) && TextUtils.isDigitsOnly(gender)) {
            gender_num = Integer.parseInt(gender);
        }
        user.setGender(gender_num);
        user.setTeam(team);
        user.setPosition(position);
        user.setWorkState(workstate);
        AvatarInfo avatar = new AvatarInfo();
        avatar.name = show_name;
        // The colour follows the same rule: "5" gives 5, and anything empty or non-numeric gives
        // 0.
        int color_num = 0;
        if (!TextUtils.isEmpty(show_color) && TextUtils.isDigitsOnly(show_color)) {
            color_num = Integer.parseInt(show_color);
        }

        avatar.color = color_num;
        // NewAPIConst.getPhotoUrl turns the media id into a photo URL, which is then parsed into a
        // Uri.
        avatar.avatar = Uri.parse(NewAPIConst.getPhotoUrl(media_id));
        user.setAvatarInfo(avatar);
        // Stamped with the call time, so two conversions of the same model carry different update
        // times.
        user.setUpdate_temp(System.currentTimeMillis());
        return user;
    }
}
