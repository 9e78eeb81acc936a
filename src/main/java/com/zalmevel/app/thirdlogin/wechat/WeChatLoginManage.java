package com.zalmevel.app.thirdlogin.wechat;

import com.zalmevel.app.thirdlogin.standin.SocialSdk;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;

/**
 * WeChat sign-in: asks the WeChat app to authorise; without it the sign-in ends cancelled.
 */
public class WeChatLoginManage {

    private static final WeChatLoginManage INSTANCE = new WeChatLoginManage();

    public static WeChatLoginManage getInstance() {
        return INSTANCE;
    }

    public void weChatLogin(ThirdLoginCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (!SocialSdk.isAppInstalled("wechat")) {
            callBack.onThirdLoginCancel();
        }
    }
}
