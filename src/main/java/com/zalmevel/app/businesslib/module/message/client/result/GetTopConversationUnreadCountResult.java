/*
 * Typed response for MessageClient.getTopConversationUnreadCount. It carries a
 * TopMenuUnReadMsgBean as its data, which is null until set or parsed.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imlib.domain.TopMenuUnReadMsgBean;

/**
 * 获取置顶菜单未读数量请求数据
 */
public class GetTopConversationUnreadCountResult extends BaseResult2 {

    private TopMenuUnReadMsgBean data;

    public  TopMenuUnReadMsgBean getData() {
        return data;
    }

    public void setData( TopMenuUnReadMsgBean data) {
        this.data = data;
    }

}
