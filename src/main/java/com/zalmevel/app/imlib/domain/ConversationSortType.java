/*
 * Sort groups: fixedInTop first, Default middle, fixedInBottom last.
 */
package com.zalmevel.app.imlib.domain;

/**
 * 会话的排序显示方式
 */
public enum ConversationSortType {
    fixedInTop, fixedInBottom, Default
}
