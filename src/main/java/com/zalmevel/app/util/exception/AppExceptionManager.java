/*
 * One shared instance turns a Throwable into a toast. A CustomException logs its code and message,
 * then shows the message. An IOException gets the localized network text, and anything else shows
 * its own message. Null input, or an empty message, shows nothing.
 */
package com.zalmevel.app.util.exception;

import android.text.TextUtils;

import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.io.IOException;

/**
 * Shows errors to the user: a backend error's own message, a generic network message for I/O
 * failures, and the exception's message otherwise.
 */
public class AppExceptionManager {

    private static final AppExceptionManager INSTANCE = new AppExceptionManager();

    public static AppExceptionManager getInstance() {
        return INSTANCE;
    }

    public void handleCustom(CustomException exception) {
        if (exception == null) return;
        // Logged even when no toast follows, for example an error with a code but an empty
        // message.
        AppLog.e("AppExceptionManager", "code " + exception.getErrorCode() + ": " + exception.getErrorMsg());
        if (!TextUtils.isEmpty(exception.getErrorMsg())) {
            AppToast.toastShort(exception.getErrorMsg());
        }
    }

    public void showToast(Throwable e) {
        if (e == null) return;
        if (e instanceof CustomException) {
            handleCustom((CustomException) e);
        } else if (e instanceof IOException) {
            AppToast.toastShort(LanguageUtil.getTextFromId("61516", "网络或者服务器无响应"));
        } else if (!TextUtils.isEmpty(e.getMessage())) {
            AppToast.toastShort(e.getMessage());
        }
    }
}
