/*
 * Serializable page of TagDataBean entries, carrying the total, page number, page size and page
 * count with the page's data.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;
import java.util.List;

/**
 * 标签数据
 *
 */

public class TagData implements Serializable {
    private static final long serialVersionUID = -1857203413687127141L;
    public int total;
    public int pageNo;
    public int pageSize;
    public int totalPage;
    public List<TagDataBean> data;
}
