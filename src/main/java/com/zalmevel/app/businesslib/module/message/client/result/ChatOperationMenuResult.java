/*
 * Response type whose data field is a list of ChatOperationMenu entries. The list is null until it
 * is set or parsed.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

import java.util.List;

public class ChatOperationMenuResult extends BaseResult2 {
    private List<ChatOperationMenu> data;

    public List<ChatOperationMenu> getData() {
        return data;
    }

    public void setData(List<ChatOperationMenu> data) {
        this.data = data;
    }
}
