/*
 * Sign-in calls back only when the app keyed "qq" is not installed, and then it reports a cancel;
 * when that app is installed, no callback is made here. Activity results are ignored. Sharing
 * passes params to SocialSdk.share and does not use the context.
 */
package com.zalmevel.app.thirdlogin.autoservice;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.thirdlogin.standin.SocialSdk;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;

/**
 * QQ sign-in and share over the SDK stand-in: sign-in ends cancelled, shares are not sent.
 */
public class ThirdLoginQQServiceImp implements IThirdLoginQQService {

    @Override
    public void qqLogin(ThirdLoginCallBack thirdLoginCallBack) {
        if (thirdLoginCallBack != null && !SocialSdk.isAppInstalled("qq")) {
            thirdLoginCallBack.onThirdLoginCancel();
        }
    }

    @Override
    public void handleQQActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void shareQQ(Context context, String params) {
        SocialSdk.share("qq", params);
    }
}
