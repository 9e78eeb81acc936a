package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.domain.ConversationItem;

/**
 * 将服务端下发的ConversationItem定制后返回给客户端
 */
public interface ConversationItemCustomization {

    /**
     * 定制item
     *
     * @param inItem 服务端下发的item
     * @return 经过处理后的item
     */
    ConversationItem customize(ConversationItem inItem);
}
