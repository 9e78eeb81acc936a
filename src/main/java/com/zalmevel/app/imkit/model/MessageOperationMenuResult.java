package com.zalmevel.app.imkit.model;

import java.util.List;

/**
 * The backend's configuration of the message long-press menu: which operations are on and in
 * what order.
 */
public class MessageOperationMenuResult {

    public int code;
    public String status;
    public String msg;
    private List<MessageOperationMenu> data;

    public int getCode() {
        return code;
    }

    public List<MessageOperationMenu> getMessageOperationMenuList() {
        return data;
    }

    public void setMessageOperationMenuList(List<MessageOperationMenu> list) {
        this.data = list;
    }
}
