package com.zalmevel.app.businesskit.model;

/**
 * A message type that may notify while notifications are limited, and whether it is on.
 */
public class CanNotifyMessageTypeVo {
    private int type;
    private String name;
    private boolean isOpen;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
