/*
 * Opens a mail composer addressed to the "mail" value by starting an ACTION_SENDTO intent with a
 * mailto: URI from the current activity, then answers the bridge with success. A missing address
 * or activity gives a localized "email empty" error, and any thrown exception is reported as its
 * toString text.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 发送邮件
 *
 */
public class CommandSendMail implements MainProCommand {

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        // A null data object gets no reply at all.
        if (data != null) {
            try {
                String email = data.optString("mail");
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (!TextUtils.isEmpty(email) && activity != null) {
                    Uri uri = Uri.parse("mailto:" + email);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    activity.startActivity(it);
                    // Success means only that the composer was launched, not that any mail was
                    // sent.
                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                } else {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject(
                            LanguageUtil.getTextFromId("208407",
                                    "邮箱地址为空")).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.toString()).toString());
            }
        }

    }

    @Override
    public String name() {
        return "mailto";
    }
}
