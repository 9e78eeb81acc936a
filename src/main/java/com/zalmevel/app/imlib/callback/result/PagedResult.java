/*
 * Pairs one page of results with a flag for whether another page exists; the list is stored as
 * passed.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * 分页查询结果
 */
public class PagedResult<T> {
    public final List<T> dataList;
    public final boolean hasNext;

    public PagedResult(List<T> list, boolean hasNext) {
        this.dataList = list;
        this.hasNext = hasNext;
    }
}
