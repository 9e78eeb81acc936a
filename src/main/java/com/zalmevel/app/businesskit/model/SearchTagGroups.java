/*
 * Serializable page of SearchGroupInfo results, carrying the paging counters alongside the list of
 * groups for that page.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;
import java.util.List;

/**
 * 标签搜索分页结果
 *
 */
public class SearchTagGroups implements Serializable {

    private static final long serialVersionUID = -4226380247177085013L;
    public int total;
    public int pageNo;
    public int pageSize;
    public int totalPage;
    public List<SearchGroupInfo> data;
}
