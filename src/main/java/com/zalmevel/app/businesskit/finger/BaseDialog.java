/*
 * Base for platform DialogFragments whose subclasses give a layout resource and a DialogOptions.
 * Options are read in onCreate, defaulting when the subclass returns null, and are then used in
 * order: cancelable there, canceled-on-touch-outside when the dialog is created, and gravity, dim,
 * width and animation in onStart, when the dialog's window exists.
 */
package com.zalmevel.app.businesskit.finger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;


/**
 * A (platform) dialog fragment, as SecurityUtils shows it with Activity.getFragmentManager(), whose layout and look come from the subclass (injectLayoutDependency,
 * initDialogOptions).
 */
public abstract class BaseDialog extends android.app.DialogFragment {

    protected DialogOptions mOptions;

    protected abstract DialogOptions initDialogOptions();

    protected abstract int injectLayoutDependency();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, which comes before onCreateDialog and onStart, because both
        // of those read mOptions without a null check.
        mOptions = initDialogOptions();
        if (mOptions == null) {
            mOptions = DialogOptions.normalDialogOptions();
        }
        setCancelable(mOptions.cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested here, before the content view is set on the
        // dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mOptions.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(injectLayoutDependency(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Window attributes are changed in onStart because the window is sized after the view is
        // attached; changes made earlier can be overwritten.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = mOptions.gravity;
        lp.dimAmount = mOptions.dimAmount;
        if (mOptions.widthPercent > 0) {
            // Width is a share of the screen's pixel width: 0.8 on a 1080-pixel screen gives 864;
            // a share of 0 or below falls back to wrap content.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * mOptions.widthPercent);
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // An animStyle of 0 keeps the window's default animation.
        if (mOptions.animStyle != 0) {
            lp.windowAnimations = mOptions.animStyle;
        }
        window.setAttributes(lp);
    }
}
