/*
 * One named group of session search results, holding a type, a flag for more results, and an item
 * list that starts empty.
 */
package com.zalmevel.app.imlib.domain;

import java.util.ArrayList;
import java.util.List;

public class SearchSessionGroup{
    /**
     * 分组名
     */
    public String name;
    /**
     * 分组类型，见各Manager中的定义
     */
    public int type;
    /**
     * 搜索结果是否有更多
     */
    public boolean hasMore;

    /**
     * 该分组下的项
     */
    public List<UISearchSessionItem> itemList = new ArrayList<>();
}
