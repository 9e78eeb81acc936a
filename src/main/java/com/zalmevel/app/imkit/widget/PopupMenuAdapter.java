package com.zalmevel.app.imkit.widget;

import android.view.View;

import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

/**
 * Supplies the context-menu operations for a tapped message view.
 */
public interface PopupMenuAdapter {
    /* *
     * 为消息产生上下文菜单操作
     * @param view 用户点选的界面组件
     * @param uiMessage 所点消息的消息对象
     * @return 返回一个菜单列表
     * */
    List<MessageOperationMenu> createContextMenu(View view, UIMessage uiMessage);
}
