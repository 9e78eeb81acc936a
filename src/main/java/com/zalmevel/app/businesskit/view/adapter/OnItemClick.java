/*
 * Receives the TopBarMenuItem of a tapped popup row.
 */
package com.zalmevel.app.businesskit.view.adapter;

import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;

public interface OnItemClick {
    void onClickItem(TopBarMenuItem topBarMenuItem);
}
