/*
 * Declares the context-menu hooks for a message.
 */
package com.zalmevel.app.imkit.listener;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.app.imlib.domain.UIMessage;

public interface MessageMenuListener {

    /**
     * Mirrors Android's onCreateContextMenu signature, with the UIMessage the menu was opened for
     * added at the end.
     */
    void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo, UIMessage uiMessage);

    /**
     * Like Android's onContextItemSelected, returns a boolean for the selected item, with the
     * message added.
     */
    boolean onContextItemSelected(MenuItem item, UIMessage uiMessage);
}
