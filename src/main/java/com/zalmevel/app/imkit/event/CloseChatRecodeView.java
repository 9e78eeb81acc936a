/*
 * Event payload carrying a single group id set by its constructor.
 */
package com.zalmevel.app.imkit.event;

//关闭显示语音窗口
public class CloseChatRecodeView {
    public long groupId;

    public CloseChatRecodeView(long groupId) {this.groupId = groupId;}
}
