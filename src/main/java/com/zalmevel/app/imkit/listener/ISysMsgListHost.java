/*
 * Extends IFragmentHost with three filterSysMsg overloads, each adding arguments to the last, plus
 * a refresh of the filter options.
 */
package com.zalmevel.app.imkit.listener;

//系统消息列表
public interface ISysMsgListHost extends IFragmentHost {


    void filterSysMsg(int type,int flag);
    void filterSysMsg(int type,int flag,long chatId);

    /**
     * Adds a search string and a start and end range to the type, flag and chat id.
     */
    void filterSysMsg(int type,int flag,long chatId,String selectStr,long start,long end);

    //刷新筛选项数据
    void onRefreshFilter(int type,int flag);
}
