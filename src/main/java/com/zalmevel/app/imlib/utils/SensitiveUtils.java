/*
 * Turns server errors that flag sensitive words into user feedback: the error code selects a toast
 * or a dialog path. showSensitiveToast builds a localized toast from a comma-separated word list,
 * and obtainSpannableContent builds dialog text with the words painted red. Two static flags carry
 * state between calls. The send-message flag chooses send wording over save wording, so it must be
 * set before the toast is shown, because showSensitiveToast clears it on every call.
 */
package com.zalmevel.app.imlib.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

public class SensitiveUtils {
    public static final String SUPERVISE_TYPE_STRONG="strong";
    public static final String SUPERVISE_TYPE_WEAK="weak";

    private static final int ERROR_CODE_SENSITIVE_WITH_TOAST = 1511;
    private static final int ERROR_CODE_SENSITIVE_WITH_DIALOG = 1512;

    public static final String DIALOG_CONTENT_TYPE_STRONG_CONTROL="DIALOG_CONTENT_TYPE_STRONG_CONTROL";
    public static final String DIALOG_CONTENT_TYPE_WEAK_CONTROL="DIALOG_CONTENT_TYPE_WEAK_CONTROL";

    private static boolean isSendMessageWithJsapi;

    private static boolean isSendMessageType;

    public static final int ERROR_WATCH_FAILED = 1001;

    public static boolean isSensitiveErrorWithToast(ErrorMsg errorMsg) {
        return errorMsg != null && (errorMsg.getErrorCode() == ERROR_CODE_SENSITIVE_WITH_TOAST);
    }

    public static boolean isSensitiveErrorWithDialog(ErrorMsg errorMsg) {
        return errorMsg != null && (errorMsg.getErrorCode() == ERROR_CODE_SENSITIVE_WITH_DIALOG);
    }

    /**
     * Only the toast error code triggers a toast; a null message or any other code, including the
     * dialog code, is ignored.
     */
    public static void detectSensitiveAndToast(ErrorMsg errorMsg){
        if (errorMsg != null && (errorMsg.getErrorCode() == ERROR_CODE_SENSITIVE_WITH_TOAST)) showSensitiveToast(errorMsg.getErrorMsg());
    }

    /**
     * Example: "a,b,c,d" has four items, so only "a、b、c" is shown, with the wording that marks a
     * cut-off list. "a,b" is shown in full as "a、b" with the plain wording.
     */
    public static void showSensitiveToast(String params){
        if(!TextUtils.isEmpty(params)){
            String[] paramArr = params.split(",");
            if(paramArr.length>3){
                String result = TextUtils.join("、", new String[]{paramArr[0], paramArr[1], paramArr[2]});
                if(!TextUtils.isEmpty(result)) {
                    // The flag is read here, before posting, so the reset at the end of this
                    // method does not change which text the delayed toast uses.
                    if(isSendMessageType()){
                        MainHandler.postDelay(()-> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153075",
                                "您发送的消息包含敏感内容：%s等，禁止发送！",result)),500);
                    }else{
                        MainHandler.postDelay(()-> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153073",
                                "您输入的内容包含敏感内容：%s等，禁止保存！",result)),500);
                    }

                }
            }else{
                String result = TextUtils.join("、", paramArr);
                if(!TextUtils.isEmpty(result)) {
                    if(isSendMessageType()){
                        MainHandler.postDelay(()-> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153074",
                                "您发送的消息包含敏感内容：%s，禁止发送！",result)),500);
                    }else{
                        MainHandler.postDelay(()-> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153072",
                                "您输入的内容包含敏感内容：%s，禁止保存！",result)),500);
                    }

                }
            }

        }
        // Runs even when params is empty, so the send wording applies to a single call only.
        resetSendMessageType();

    }

    /**
     * 弱管控弹窗
     *
     * @param activity 根视图
     * @param content  弹窗内容
     * @param dialogCallback  回调
     */
    public static void weakControlDialog(FragmentActivity activity, String content, DialogCallback dialogCallback) {
        // Does nothing when any argument is missing, so no dialog appears and neither callback
        // fires.
        if (activity == null || TextUtils.isEmpty(content) || dialogCallback == null) {
            return;
        }

        MainHandler.postDelay(()-> DialogUtils.showNormalDialog(activity,
                LanguageUtil.getTextFromId("145236", "信息确认"),
                obtainSpannableContent(DIALOG_CONTENT_TYPE_WEAK_CONTROL, content),
                mobileDialog -> {
                    // For both buttons the caller's callback runs first and the dialog is
                    // dismissed after it.
                    dialogCallback.onConfirm();
                    mobileDialog.dismissWithAnimation();
                },
                mobileDialog -> {
                    dialogCallback.onCancel();
                    mobileDialog.dismissWithAnimation();
                }),500);
    }

    /**
     * Returns an empty span when the type or content is empty. It also returns one for any type
     * other than the two dialog constants, because no text is chosen for those.
     */
    public static SpannableString obtainSpannableContent(String dialogContentType, String content) {
        if(TextUtils.isEmpty(dialogContentType)||TextUtils.isEmpty(content)){
            return new SpannableString("");
        }

        String fullStr = null;
        if (DIALOG_CONTENT_TYPE_STRONG_CONTROL.equals(dialogContentType)) {
            //强管控
            fullStr=LanguageUtil.getTextFromIdFormat("148308","消息内容存在以下敏感词：%s，请修改后操作",content);
        } else if (DIALOG_CONTENT_TYPE_WEAK_CONTROL.equals(dialogContentType)) {
            //弱管控
            fullStr=LanguageUtil.getTextFromIdFormat("148309","消息内容存在以下敏感词：%s，是否继续操作？（确认后，系统将根据敏感词规则自动处理）",content);

        }
        if(TextUtils.isEmpty(fullStr)){
            return new SpannableString("");
        }

        try {
            String[] arr = fullStr.split("：");
            if (arr.length > 1) {
                // The +1 counts the full-width colon that split removed. Example: with fullStr
                // "X：ab，..." and content "ab", arr[0] has length 1 and "ab" sits at index 0 of
                // arr[1]. The red span therefore starts at 2, the position of "a" in fullStr.
                int fontStartPos = arr[0].length() + arr[1].indexOf(content)+1;

                SpannableString spannableString = new SpannableString(fullStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), fontStartPos, fontStartPos + content.length(), SPAN_INCLUSIVE_INCLUSIVE);
                return spannableString;
            } else {
                SpannableString spannableString = new SpannableString(fullStr);
                // Without a full-width colon, the content is found by a plain search over the
                // whole text.
                int fontStartPos = fullStr.indexOf(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), fontStartPos, fontStartPos + content.length(), SPAN_INCLUSIVE_INCLUSIVE);
                return spannableString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the split path falls back to the same plain search over the whole
            // text.
            SpannableString spannableString = new SpannableString(fullStr);
            int fontStartPos = fullStr.indexOf(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), fontStartPos, fontStartPos + content.length(), SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        }

    }

    /**
     * This class only sets, clears and reads the JS-API flag; none of its own methods act on it.
     */
    public static void setSendMessageWithJsapi() {
        isSendMessageWithJsapi = true;
    }

    public static void resetSendMessageWithJsapi() {
        isSendMessageWithJsapi = false;
    }

    public static boolean isSendMessageWithJsapi() {
        return isSendMessageWithJsapi;
    }

    /**
     * Callers set this before sending, so that the next showSensitiveToast uses the send wording
     * instead of the save wording.
     */
    public static void setSendMessageType() {
        isSendMessageType = true;
    }

    public static void resetSendMessageType() {
        isSendMessageType = false;
    }

    public static boolean isSendMessageType() {
        return isSendMessageType;
    }

}
