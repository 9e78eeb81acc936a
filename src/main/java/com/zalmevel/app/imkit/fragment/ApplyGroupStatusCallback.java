/*
 * Completion callback for a group-status request made from ConversationFragment: on either outcome
 * it dismisses the fragment's delayed progress dialog and shows a short localized toast, a success
 * message or a duplicate-application message.
 */
package com.zalmevel.app.imkit.fragment;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

class ApplyGroupStatusCallback extends ResultCallback<ApplyGroupStatusResult> {
    final ConversationFragment conversationFragment;

    ApplyGroupStatusCallback(ConversationFragment conversationFragment) {
        this.conversationFragment = conversationFragment;
    }

    @Override
    public void onSuccess(ApplyGroupStatusResult applyGroupStatusResult) {
        this.conversationFragment.dismissDelayProgressDialog();
        AppToast.toastShort(LanguageUtil.getTextFromId("207361", "发送成功"));
    }

    @Override
    public void onError(ErrorMsg error) {
        // Every error, whatever its content, is reported as a duplicate application, and the
        // dialog is dismissed on both paths.
        AppToast.toastShort(LanguageUtil.getTextFromId("207362", "重复申请"));
        this.conversationFragment.dismissDelayProgressDialog();
    }
}
