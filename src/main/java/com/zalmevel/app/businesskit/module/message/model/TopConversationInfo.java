/*
 * Holds three final references set at construction: a list of conversation items, an ArrayMap of
 * TopConversationItemInfo keyed by string, and a list of GetTopConversationData records. The
 * constructor stores the references as passed, so the caller's later changes to those lists or
 * that map show through here.
 */
package com.zalmevel.app.businesskit.module.message.model;

import androidx.collection.ArrayMap;

import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationData;
import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.List;

public class TopConversationInfo {
    public final List<ConversationItem> itemList;

    public final ArrayMap<String, TopConversationItemInfo> infoMap;

    public final List<GetTopConversationData> originList;

    public TopConversationInfo(List<ConversationItem> itemList, ArrayMap<String, TopConversationItemInfo> infoMap, List<GetTopConversationData> originList) {
        this.itemList = itemList;
        this.infoMap = infoMap;
        this.originList = originList;
    }
}
