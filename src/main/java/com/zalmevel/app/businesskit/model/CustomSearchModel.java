package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.domain.UISearchSessionItem;

/**
 * 类名: CustomSearchModel
 * 类描述:条件查询模型
 */

public class CustomSearchModel {

    // 类型
    public UISearchSessionItem uiSearchSessionItem;
    // 加载状态
    public String loadStatus;
    // 组织架构的全部数量
    public int totalCount;
    // 显示数量
    public int memberCount;
    // 聊天类型
    public int chatType;
}
