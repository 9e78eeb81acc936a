/*
 * Carries one page of results plus a lastPage flag. The two-argument constructor leaves ori_datas
 * null, while the three-argument one also stores a second list.
 */
package com.zalmevel.app.imlib.domain;

import java.util.List;

public class PageListResult<T> {
    public List<T> ori_datas;
    public List<T> dataList;
    public boolean lastPage;

    public PageListResult(List<T> dataList, boolean lastPage) {
        this.dataList = dataList;
        this.lastPage = lastPage;
    }

    public PageListResult(List<T> ori_datas, List<T> dataList, boolean lastPage) {
        this.ori_datas = ori_datas;
        this.dataList = dataList;
        this.lastPage = lastPage;
    }
}
