/*
 * Event object carrying one public, mutable flag set at construction: isShowDialog.
 */
package com.zalmevel.app.businesskit.module.message.event;

public class EditAutoContentReplyEvent {
    public boolean isShowDialog;

    public EditAutoContentReplyEvent(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }
}
