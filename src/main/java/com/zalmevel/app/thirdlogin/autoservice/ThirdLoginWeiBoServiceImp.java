package com.zalmevel.app.thirdlogin.autoservice;

import android.content.Intent;

import com.zalmevel.app.thirdlogin.standin.SocialSdk;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;

/**
 * Weibo sign-in and share over the SDK stand-in: sign-in ends cancelled, shares are not sent.
 */
public class ThirdLoginWeiBoServiceImp implements IThirdLoginWeiBoService {

    @Override
    public void weiBoLogin(ThirdLoginCallBack callBack) {
        if (callBack != null && !SocialSdk.isAppInstalled("weibo")) {
            callBack.onThirdLoginCancel();
        }
    }

    @Override
    public void getWeiBoInfo(ThirdLoginJsCallBack callBack) {
        // No Weibo account is signed in, so there is no user info to give.
    }

    @Override
    public void handleWeiBoActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void shareWeiBoText(String content) {
        SocialSdk.share("weibo", content);
    }
}
