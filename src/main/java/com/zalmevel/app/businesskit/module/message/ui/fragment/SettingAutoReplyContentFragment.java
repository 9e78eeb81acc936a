/*
 * Lets the user pick a reply type from a two-option dialog and then confirm. The dialog choice
 * sets hasReplyContent and enables or disables the content field to match. Tapping the content
 * field opens a web view at the common-words URL. OK finishes and posts an
 * EditAutoContentReplyEvent carrying the flag.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.event.EditAutoContentReplyEvent;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SettingAutoReplyContentFragment extends BaseFragment implements View.OnClickListener {
    private CommonFieldView etReplyType;
    private CommonFieldView etReplyContent;
    private View btnCancel;
    private View btnOk;
    /**
     * Starts as true, so pressing OK without opening the dialog posts true and the content field
     * stays enabled.
     */
    private boolean hasReplyContent = true;

    public static Fragment newInstance() {
        SettingAutoReplyContentFragment fragment = new SettingAutoReplyContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId("", "自动回复"));

        etReplyType = view.findViewById(R.id.et_reply_type);
        etReplyContent = view.findViewById(R.id.et_reply_content);
        btnCancel = view.findViewById(R.id.et_btn_cancel);
        btnOk = view.findViewById(R.id.et_btn_ok);

        setDefaultState();

        etReplyType.setOnClickListener(this);
        etReplyContent.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_auto_content;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onViewCreated, so this depends
        // on the listeners being attached there.
        if (v == etReplyType) {
            showReplyTypeDialog();
            return;
        }
        if (v == etReplyContent) {
            OfflineAppHelper.openWebView(requireActivity(), NewAPIConst.COMMON_WORDS_URL);
            return;
        }
        // A tap on cancel returns here without any further action.
        if (v == btnCancel) {
            return;
        }

        if (v == btnOk) {
            finish();
            // Posts the reply type chosen in the dialog; enabled when none has been picked.
            EventBus.getDefault().post(new EditAutoContentReplyEvent(hasReplyContent));
            return;
        }
    }

    public void showReplyTypeDialog() {
        // Item order matters: index 0 is the auto-reply option and index 1 is the no-reply option,
        // matching clickIndex in the listener.
        ArrayList data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId("120997","自动回复"));
        data.add(LanguageUtil.getTextFromId("120998","无自动回复"));
        new EMobileDialog(
                getContext(),
                8).setListData(data).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setCancelText("取消").setOnClickItemListener((clickIndex, clickText) -> {
            // Shows the chosen text in the type field before the flag is updated.
            etReplyType.setContent(clickText);
            // Any index other than 0 counts as no reply, so tapping index 1 sets the flag to false
            // and disables the content field.
            if (clickIndex == 0) {
                hasReplyContent = true;
            } else {
                hasReplyContent = false;
            }
            if (hasReplyContent) {
                etReplyContent.setEnabled(true);
            } else {
                etReplyContent.setEnabled(false);
            }

        }).show();
    }


    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    private void setDefaultState() {

    }

}
