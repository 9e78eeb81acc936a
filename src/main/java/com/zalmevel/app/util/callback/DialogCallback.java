package com.zalmevel.app.util.callback;

/**
 * The button a user chose in a confirm dialog.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
