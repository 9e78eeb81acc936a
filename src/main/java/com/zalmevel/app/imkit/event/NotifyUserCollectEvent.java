/*
 * Event payload with one flag; the no-argument constructor leaves inManagerView false, while the
 * other constructor sets it.
 */
package com.zalmevel.app.imkit.event;

//通知用户收藏变化
public class NotifyUserCollectEvent {
    //是否收藏列表页有收藏操作
    public boolean inManagerView = false;

    public NotifyUserCollectEvent(boolean inManagerView) {
        this.inManagerView = inManagerView;
    }

    public NotifyUserCollectEvent() {}
}
