/*
 * Builds and shows a configurable alert dialog hosted in a DialogFragment. Callers create an
 * instance with init(), pass the display options in a Bundle through setDialogParam, attach
 * callbacks with the chainable setters, and then call showDialog. onCreateDialog reads the Bundle
 * key by key into an EMobileDialog and hands it the callbacks. Each callback is kept both in an
 * instance field and as a soft reference in static ListenerCache fields. A fragment that the
 * system recreates with saved state starts with empty fields, and the cache lets it pick the
 * callbacks back up.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AppDialogFragment extends DialogFragment {

    /**
     * These callbacks are set through the chainable setters. On a fragment recreated by the system
     * they stay null until onCreateDialog restores them from ListenerCache.
     */
    private EMobileDialog.OnDialogCancelListener mCancelClickListener;
    private EMobileDialog.OnDialogClickListener mConfirmClickListener;
    private EMobileDialog.OnSelectedImp mOnSelectedImp;
    private EMobileDialog.OnClickItemListener mOnClickItemListener;
    private EMobileDialog.InputCallBack mInputCallBack;
    /**
     * The alert type is read from the arguments in onCreateDialog, and onDestroyView checks it to
     * decide whether to hide the soft keyboard.
     */
    private int mAlertType;

    /**
     * This is a plain factory; nothing is shown until arguments are set and showDialog is called.
     */
    public static AppDialogFragment init() {
        return new AppDialogFragment();
    }

    /**
     * 初始化数据
     */
    public AppDialogFragment setDialogParam(Bundle bundle) {
        // Storing the Bundle as fragment arguments lets the framework keep it across recreation,
        // so onCreateDialog can read it again.
        setArguments(bundle);
        return this;
    }

    /**
     * 选择回调
     */
    public AppDialogFragment setOnSelectedImp(EMobileDialog.OnSelectedImp onSelectedImp) {
        // The slot is static and shared: the last listener set on any instance overwrites it. The
        // garbage collector may clear the soft reference, and then recovery yields null.
        ListenerCache.mOnSelectedImp = new SoftReference<>(onSelectedImp);
        mOnSelectedImp = onSelectedImp;
        return this;
    }

    /**
     * 选项的点击事件
     */
    public AppDialogFragment setOnClickItemListener(EMobileDialog.OnClickItemListener onClickItemListener) {
        ListenerCache.mOnClickItemListener = new SoftReference<>(onClickItemListener);
        mOnClickItemListener = onClickItemListener;
        return this;
    }

    /**
     * 输入框的回调
     */
    public AppDialogFragment setInputCallBack(EMobileDialog.InputCallBack inputCallBack) {
        ListenerCache.mInputCallBack = new SoftReference<>(inputCallBack);
        mInputCallBack = inputCallBack;
        return this;
    }

    /**
     * 取消的点击事件监听
     */
    public AppDialogFragment setCancelClickListener(EMobileDialog.OnDialogCancelListener cancelListener) {
        mCancelClickListener = cancelListener;
        // Both the field and the cache are written, so either the live instance or a recreated one
        // can reach the listener.
        ListenerCache.mCancelListener = new SoftReference<>(cancelListener);
        return this;
    }
    
    /**
     * 确认的点击事件监听
     */
    public AppDialogFragment setConfirmClickListener(EMobileDialog.OnDialogClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
        ListenerCache.mConfirmListener = new SoftReference<>(confirmClickListener);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is rebuilt on every call, including after recreation, so all of its settings
        // have to come from the arguments.
        EMobileDialog dialog = new EMobileDialog(getActivity());

        // FLAG_SECURE makes Android block screenshots and screen recording of this window. It is
        // added only when the config value is exactly the string "1".
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        Bundle args = getArguments();
        // Without arguments, a bare dialog is returned with no texts and no listeners attached.
        if (args != null) {
            // Missing int keys read as 0, missing booleans as false and missing strings as null.
            // Every option not put in the Bundle reaches the dialog with those defaults.
            mAlertType = args.getInt("DIALOG_DIALOG_TYPE");
            dialog.changeAlertType(args.getInt("DIALOG_DIALOG_TYPE"));
            dialog.setTitleText(args.getString("DIALOG_TITLE_TEXT"));
            dialog.setListWithTitleTitleText(args.getString("DIALOG_LIST_TITLE_TEXT"));
            dialog.setListWithTitleContentText(args.getString("DIALOG_LIST_CONTENT_TEXT"));
            dialog.setTitleTextColor(args.getInt("DIALOG_TITLE_TEXT_COLOR"));
            // The spannable content is applied only when the stored value really is a
            // SpannableString. setContentText on the next lines still runs afterwards with the
            // plain string key.
            if (args.getCharSequence("DIALOG_CONTENT_TEXT_SPANNABLE_STRING") instanceof SpannableString) {
                dialog.setContentTextSS((SpannableString) args.getCharSequence("DIALOG_CONTENT_TEXT_SPANNABLE_STRING"));
            }
            dialog.setContentText(args.getString("DIALOG_CONTENT_TEXT"));
            dialog.setContentTextColor(args.getInt("DIALOG_CONTENT_TEXT_COLOR"));
            dialog.setCancelText(args.getString("DIALOG_CANCEL_TEXT"));
            dialog.setCancelTextColor(args.getInt("DIALOG_CANCEL_TEXT_COLOR"));
            dialog.setConfirmText(args.getString("DIALOG_CONFIRM_TEXT"));
            dialog.setConfirmTextColor(args.getInt("DIALOG_CONFIRM_TEXT_COLOR"));
            dialog.setListItemColor(args.getInt("DIALOG_LIST_ITEM_TEXT_COLOR"));
            if (args.getSerializable("DIALOG_SETTING_MODEL") != null) {
                dialog.setDialogSetting((DialogSetting) args.getSerializable("DIALOG_SETTING_MODEL"));
            }
            dialog.setListItemSize(args.getFloat("DIALOG_LIST_ITEM_TEXT_SIZE"));
            dialog.setListItemGravity(args.getInt("DIALOG_LIST_ITEM_TEXT_GRAVITY"));
            dialog.setBaseColor(args.getInt("DIALOG_INPUT_BASE_COLOR"));
            dialog.setPrimaryColor(args.getInt("DIALOG_INPUT_PRIMARY_COLOR"));
            dialog.setMetTextColor(args.getInt("DIALOG_INPUT_MET_TEXT_COLOR"));
            dialog.setMetHintTextColor(args.getInt("DIALOG_INPUT_MET_HINT_COLOR"));
            dialog.setUnderlineColor(args.getInt("DIALOG_INPUT_UNDER_LINE_COLOR"));
            dialog.setHideUnderline(args.getBoolean("DIALOG_INPUT_IS_HIDE_UNDER_LINE"));
            dialog.setShowClearButton(args.getBoolean("DIALOG_INPUT_IS_SHOW_CLEAR_BUTTON"));
            dialog.setSingleLineEllipsis(args.getBoolean("DIALOG_INPUT_IS_SHOW_SINGLE_LINE_ELLIPSIS"));
            dialog.setMinCharacters(args.getInt("DIALOG_INPUT_MIN_NUMBER"));
            dialog.setMaxCharacters(args.getInt("DIALOG_INPUT_MAX_NUMBER"));
            dialog.setEditTextDefaultText(args.getString("DIALOG_INPUT_DEFAULT_TEXT"));
            dialog.setEditTextHint(args.getString("DIALOG_INPUT_HINT_TEXT"));

            if (args.getSerializable("DIALOG_DATA_LIST") != null) { //dialog列表参数
                // A missing position key reads as 0, so the list gets a preset selection at index
                // 0 unless the caller stores -1. Only -1 leads to the multi-position list or to no
                // preset selection.
                int position = args.getInt("DIALOG_DATA_LIST_DEFAULT_POSITION");
                if (position != -1) {
                    dialog.setListData((ArrayList) args.getSerializable("DIALOG_DATA_LIST"), position);
                } else {
                    if (args.getSerializable("DIALOG_DATA_LIST_DEFAULT_POSITION_LIST") != null) {
                        ArrayList defaultPosition = (ArrayList) args.getSerializable("DIALOG_DATA_LIST_DEFAULT_POSITION_LIST");
                        dialog.setListData((ArrayList) args.getSerializable("DIALOG_DATA_LIST"), defaultPosition);
                    } else {
                        dialog.setListData((ArrayList) args.getSerializable("DIALOG_DATA_LIST"));
                    }
                }
            }
            if (args.getSerializable("DIALOG_DATA_LIST_STATE") != null) {
                dialog.setListDataState((ArrayList) args.getSerializable("DIALOG_DATA_LIST_STATE"));
            }

            dialog.showCancelButton(args.getBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON")); //按钮类参数
            dialog.showConfirmButton(args.getBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON"));
            dialog.setSingleChoose(args.getBoolean("DIALOG_IS_SINGLE_CHOOSE"));
            dialog.setEMCancelable(args.getBoolean("DIALOG_CANCEL_ABLE"));
            dialog.setEMCanceledOnTouchOutside(args.getBoolean("DIALOG_CANCELED_ON_TOUCH_OUT_SIDE"));
            dialog.setButtonGravity(args.getInt("DIALOG_BUTTON_GRAVITY"));
            dialog.setTitleContentGravity(args.getInt("DIALOG_TITLE_GRAVITY"));
            // Example: with cancel shown and confirm hidden, there is no split line between the
            // buttons but the top split line stays. With both buttons hidden, both lines are
            // removed.
            if (args.getBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON") && args.getBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON")) {
                dialog.showButtonSplitLine(true);
            } else {
                dialog.showButtonSplitLine(false);
            }
            if (!args.getBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON") && !args.getBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON")) {
                dialog.showButtonTopSplitLine(false);
            } else {
                dialog.showButtonTopSplitLine(true);
            }
            // A resource id of 0 is never a valid resource, so it means there is no custom image.
            if (args.getInt("DIALOG_CUSTOM_IMAGE_RESOURCE_ID") != 0) {
                dialog.setCustomImage(args.getInt("DIALOG_CUSTOM_IMAGE_RESOURCE_ID"));
            }

            // Restoring happens only on recreation, when savedInstanceState is present, and only
            // if no listener was set on this instance. The cached reference may already be
            // cleared, which leaves the listener null.
            if (mCancelClickListener == null && savedInstanceState != null){
                if (ListenerCache.mCancelListener != null) {
                    mCancelClickListener = ListenerCache.mCancelListener.get();
                }
            }
            if (mConfirmClickListener == null && savedInstanceState != null){
                if (ListenerCache.mConfirmListener != null) {
                    mConfirmClickListener = ListenerCache.mConfirmListener.get();
                }
            }
            if (mOnSelectedImp == null && savedInstanceState != null){
                if (ListenerCache.mOnSelectedImp != null) {
                    mOnSelectedImp = ListenerCache.mOnSelectedImp.get();
                }
            }
            if (mOnClickItemListener == null && savedInstanceState != null){
                if (ListenerCache.mOnClickItemListener != null) {
                    mOnClickItemListener = ListenerCache.mOnClickItemListener.get();
                }
            }
            if (mInputCallBack == null && savedInstanceState != null){
                if (ListenerCache.mInputCallBack != null) {
                    mInputCallBack = ListenerCache.mInputCallBack.get();
                }
            }
            // Listeners are passed even when they are null, so a dialog without callbacks receives
            // null listeners.
            dialog.setCancelClickListener(mCancelClickListener); //按钮类监听器
            dialog.setConfirmClickListener(mConfirmClickListener);

            dialog.setOnClickItemListener(mOnClickItemListener); //列表类监听器

            dialog.setInputCallBack(mInputCallBack); //输入回调

            dialog.setOnSelectedImp(mOnSelectedImp); //选择回调

        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // toggleSoftInput flips the keyboard state, so it is called only while the keyboard is
        // visible; otherwise it would open the keyboard instead.
        if (mAlertType == 9) { //该类型弹框关闭时收起软键盘
            if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                KeyboardUtils.toggleSoftInput();
            }
        }
        super.onDestroyView();
    }

    /**
     * A null activity is ignored. The fragment is added under the tag AppDialogFragment.
     */
    public void showDialog(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        // show can throw, for example IllegalStateException once the activity has saved its state.
        // The exception is printed and the dialog is simply not shown.
        try {
            this.show(fragmentActivity.getSupportFragmentManager(), "AppDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown on whatever activity AppActivityManager reports as current. Nothing
     * happens if there is none or it is not a FragmentActivity, since only that type provides a
     * support FragmentManager.
     */
    public void showDialog() {
        try {
            if (AppActivityManager.getInstance() == null || AppActivityManager.getInstance().getCurrentActivity() == null) {
                return;
            }
            Activity act = AppActivityManager.getInstance().getCurrentActivity();
            if (act instanceof FragmentActivity) {
                this.show(((FragmentActivity)act).getSupportFragmentManager(), "AppDialogFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // Dismissing with state loss lets this be called after the host has saved its state.
            // Any exception is printed and ignored.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
