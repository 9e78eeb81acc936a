/*
 * Listener for the ImService emoji pop-menu, with one call for a clicked emoji code and one for
 * the expand state.
 */
package com.zalmevel.app.util.autoservice;

public interface PopMenuEmojiViewClickListener {
    void onEmojiClick(String code);
    void onExpandClick(boolean isExpand);
}
