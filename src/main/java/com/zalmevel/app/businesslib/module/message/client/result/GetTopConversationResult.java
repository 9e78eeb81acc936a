/*
 * Carries the list of pinned conversation menus in the BaseResult2 envelope; the list is null when
 * the reply has no data.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import java.util.List;

/**
 * The pinned conversation menus.
 */
public class GetTopConversationResult extends BaseResult2 {
    private List<GetTopConversationData> data;

    public List<GetTopConversationData> getData() {
        return data;
    }

    public void setData(List<GetTopConversationData> data) {
        this.data = data;
    }

}
