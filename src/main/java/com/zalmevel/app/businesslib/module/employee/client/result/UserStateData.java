/*
 * One entry in the work-state list: the name a user sees and picks, and img for its icon, both
 * stored as sent.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

/**
 * A work state: its name and icon.
 */
public class UserStateData {
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
