/*
 * Each setter writes one or more entries under fixed keys and returns this, so calls chain. A
 * later call for the same key replaces the earlier value. No combination of values is checked
 * here, and getBundle hands the bundle over as it stands.
 */
package com.zalmevel.app.util.dialog;

import android.os.Bundle;
import android.text.SpannableString;

import java.util.ArrayList;

/**
 * Builds the argument Bundle that AppDialogFragment turns into an EMobileDialog. The defaults
 * written here are those of a plain dialog: type 0, confirm button shown, cancelable and closed by a
 * touch outside, no default list position.
 */
public class DialogParam {

    /**
     * The one Bundle every setter writes into. Keys the constructor doesn't set stay absent until
     * a setter writes them.
     */
    private final Bundle bundle = new Bundle();

    public DialogParam() {
        bundle.putInt("DIALOG_DIALOG_TYPE", 0);
        bundle.putBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON", true);
        // Cancel starts hidden, so a two-button dialog needs showCancelButton(true).
        bundle.putBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON", false);
        bundle.putBoolean("DIALOG_CANCEL_ABLE", true);
        bundle.putBoolean("DIALOG_CANCELED_ON_TOUCH_OUT_SIDE", true);
        // -1 means no row is preselected.
        bundle.putInt("DIALOG_DATA_LIST_DEFAULT_POSITION", -1);
    }

    /**
     * Returns the live bundle rather than a copy, so later setter calls still change what the
     * holder of the bundle sees.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public DialogParam setDialogType(int type) {
        bundle.putInt("DIALOG_DIALOG_TYPE", type);
        return this;
    }

    public DialogParam setTitleText(String text) {
        bundle.putString("DIALOG_TITLE_TEXT", text);
        return this;
    }

    public DialogParam setTitleTextColor(int color) {
        bundle.putInt("DIALOG_TITLE_TEXT_COLOR", color);
        return this;
    }

    public DialogParam setTitleContentGravity(int gravity) {
        bundle.putInt("DIALOG_TITLE_GRAVITY", gravity);
        return this;
    }

    public DialogParam setListWithTitleTitleText(String text) {
        bundle.putString("DIALOG_LIST_TITLE_TEXT", text);
        return this;
    }

    public DialogParam setListWithTitleContentText(String text) {
        bundle.putString("DIALOG_LIST_CONTENT_TEXT", text);
        return this;
    }

    public DialogParam setContentText(String text) {
        bundle.putString("DIALOG_CONTENT_TEXT", text);
        return this;
    }

    public DialogParam setContentTextSS(SpannableString text) {
        // Stored under its own key, apart from setContentText, so setting one does not clear the
        // other and both can be present.
        bundle.putCharSequence("DIALOG_CONTENT_TEXT_SPANNABLE_STRING", text);
        return this;
    }

    public DialogParam setContentTextColor(int color) {
        bundle.putInt("DIALOG_CONTENT_TEXT_COLOR", color);
        return this;
    }

    public DialogParam setConfirmText(String text) {
        bundle.putString("DIALOG_CONFIRM_TEXT", text);
        return this;
    }

    public DialogParam setConfirmTextColor(int color) {
        bundle.putInt("DIALOG_CONFIRM_TEXT_COLOR", color);
        return this;
    }

    public DialogParam setCancelText(String text) {
        bundle.putString("DIALOG_CANCEL_TEXT", text);
        return this;
    }

    public DialogParam setCancelTextColor(int color) {
        bundle.putInt("DIALOG_CANCEL_TEXT_COLOR", color);
        return this;
    }

    public DialogParam showCancelButton(boolean show) {
        bundle.putBoolean("DIALOG_IS_SHOW_CANCEL_BUTTON", show);
        return this;
    }

    public DialogParam showConfirmButton(boolean show) {
        bundle.putBoolean("DIALOG_IS_SHOW_CONFIRM_BUTTON", show);
        return this;
    }

    public DialogParam setButtonGravity(int gravity) {
        bundle.putInt("DIALOG_BUTTON_GRAVITY", gravity);
        return this;
    }

    public DialogParam setCancelAble(boolean cancelable) {
        bundle.putBoolean("DIALOG_CANCEL_ABLE", cancelable);
        return this;
    }

    public DialogParam setOnTouchOutSide(boolean cancel) {
        bundle.putBoolean("DIALOG_CANCELED_ON_TOUCH_OUT_SIDE", cancel);
        return this;
    }

    public DialogParam setCustomImage(int resourceId) {
        bundle.putInt("DIALOG_CUSTOM_IMAGE_RESOURCE_ID", resourceId);
        return this;
    }

    public DialogParam setDialogSetting(DialogSetting setting) {
        // The setting is stored as a Serializable value, the same way as the list data.
        bundle.putSerializable("DIALOG_SETTING_MODEL", setting);
        return this;
    }

    // ---- list dialogs

    public DialogParam setListData(ArrayList<String> data) {
        // Only the rows are written. The default position keeps whatever value it had, which is -1
        // unless set earlier.
        bundle.putSerializable("DIALOG_DATA_LIST", data);
        return this;
    }

    public DialogParam setListData(ArrayList<String> data, int defaultPosition) {
        bundle.putSerializable("DIALOG_DATA_LIST", data);
        // A single default index, e.g. setListData(items, 2) marks the third row.
        bundle.putInt("DIALOG_DATA_LIST_DEFAULT_POSITION", defaultPosition);
        return this;
    }

    public DialogParam setListData(ArrayList<String> data, ArrayList<Integer> defaultPositions) {
        bundle.putSerializable("DIALOG_DATA_LIST", data);
        // The multi-select form resets the single default to -1, so only the position list carries
        // a preselection.
        bundle.putInt("DIALOG_DATA_LIST_DEFAULT_POSITION", -1);
        bundle.putSerializable("DIALOG_DATA_LIST_DEFAULT_POSITION_LIST", defaultPositions);
        return this;
    }

    public DialogParam setListDataState(ArrayList<Integer> states) {
        // The same form that DialogDataAdapter.setDataListState takes: one integer per row in data
        // order, where 0 disables that row.
        bundle.putSerializable("DIALOG_DATA_LIST_STATE", states);
        return this;
    }

    public DialogParam setListItemColor(int color) {
        bundle.putInt("DIALOG_LIST_ITEM_TEXT_COLOR", color);
        return this;
    }

    public DialogParam setListItemSize(float size) {
        // Stored as a float. DialogDataAdapter treats a size of 0 as not set and keeps the
        // TextView's own size.
        bundle.putFloat("DIALOG_LIST_ITEM_TEXT_SIZE", size);
        return this;
    }

    public DialogParam setListItemGravity(int gravity) {
        // DialogDataAdapter combines this with vertical centring, and with 0 it centres the text
        // both ways.
        bundle.putInt("DIALOG_LIST_ITEM_TEXT_GRAVITY", gravity);
        return this;
    }

    public DialogParam setSingleChoose(boolean single) {
        // When true, picking a row replaces the previous pick instead of adding to it.
        bundle.putBoolean("DIALOG_IS_SINGLE_CHOOSE", single);
        return this;
    }

    // ---- input dialogs

    public DialogParam setBaseColor(int color) {
        bundle.putInt("DIALOG_INPUT_BASE_COLOR", color);
        return this;
    }

    public DialogParam setPrimaryColor(int color) {
        bundle.putInt("DIALOG_INPUT_PRIMARY_COLOR", color);
        return this;
    }

    public DialogParam setMetTextColor(int color) {
        bundle.putInt("DIALOG_INPUT_MET_TEXT_COLOR", color);
        return this;
    }

    public DialogParam setMetHintTextColor(int color) {
        bundle.putInt("DIALOG_INPUT_MET_HINT_COLOR", color);
        return this;
    }

    public DialogParam setUnderlineColor(int color) {
        bundle.putInt("DIALOG_INPUT_UNDER_LINE_COLOR", color);
        return this;
    }

    public DialogParam setHideUnderline(boolean hide) {
        bundle.putBoolean("DIALOG_INPUT_IS_HIDE_UNDER_LINE", hide);
        return this;
    }

    public DialogParam setShowClearButton(boolean show) {
        bundle.putBoolean("DIALOG_INPUT_IS_SHOW_CLEAR_BUTTON", show);
        return this;
    }

    public DialogParam setSingleLineEllipsis(boolean ellipsis) {
        bundle.putBoolean("DIALOG_INPUT_IS_SHOW_SINGLE_LINE_ELLIPSIS", ellipsis);
        return this;
    }

    /**
     * Lower bound on the input's character count, kept beside the upper bound from
     * setMaxCharacters.
     */
    public DialogParam setMinCharacters(int min) {
        bundle.putInt("DIALOG_INPUT_MIN_NUMBER", min);
        return this;
    }

    public DialogParam setMaxCharacters(int max) {
        bundle.putInt("DIALOG_INPUT_MAX_NUMBER", max);
        return this;
    }

    /**
     * Text placed in the input at start, unlike the hint, which shows only while the input is
     * empty.
     */
    public DialogParam setEditTextDefaultText(String text) {
        bundle.putString("DIALOG_INPUT_DEFAULT_TEXT", text);
        return this;
    }

    public DialogParam setEditTextHint(String hint) {
        bundle.putString("DIALOG_INPUT_HINT_TEXT", hint);
        return this;
    }
}
