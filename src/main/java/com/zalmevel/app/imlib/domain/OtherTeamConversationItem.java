/*
 * Plain data holder for one team conversation row: id, name, subtitle, unread flag and count, and
 * update time.
 */
package com.zalmevel.app.imlib.domain;

public class OtherTeamConversationItem{
    public String cid;
    public String teamName; //团队名称
    public String subTitle; //副标题（如：该团队300人，有3个好友在里面）
    public boolean unread;
    public int unreadCount;
    public long updateTime;
}
