/*
 * Routes each call to an answer made on the spot. Sign-in goes to the WeChatLoginManage singleton,
 * every share goes to SocialSdk.share under the "wechat" key, and pay and invoice requests answer
 * their callbacks at once. The methods that take a boolean map isFriend to a share type and
 * delegate to the int-typed methods, which do not use the type or the context.
 */
package com.zalmevel.app.thirdlogin.autoservice;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalmevel.app.thirdlogin.standin.SocialSdk;
import com.zalmevel.app.thirdlogin.wechat.WeChatLoginManage;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.thirdlogin.callback.InvoiceSelectCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;
import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;

/**
 * WeChat sign-in, share, pay and invoices over the SDK stand-in: sign-in ends cancelled, shares
 * are not sent, payments answer unpaid, and no invoice is chosen.
 */
public class ThirdLoginWeChatServiceImp implements IThirdLoginWeChatService {

    /**
     * These are the share targets returned by the getShareType methods; callers pass them back as
     * shareType.
     */
    public static final int SHARE_SESSION = 0;
    public static final int SHARE_TIMELINE = 1;
    public static final int SHARE_FAVORITE = 2;

    @Override
    public void weChatLogin(ThirdLoginCallBack thirdLoginCallBack) {
        // The singleton reports a cancel only when the app is missing; otherwise it makes no
        // callback.
        WeChatLoginManage.getInstance().weChatLogin(thirdLoginCallBack);
    }

    @Override
    public void getWechatInfo(ThirdLoginJsCallBack thirdLoginJsCallBack) {
        // No WeChat account is signed in, so there is no user info to give.
    }

    @Override
    public void getCards(long timeStamp, String nonce, InvoiceSelectCallBack selectCallBack) {
        if (selectCallBack != null) {
            // Answers synchronously, before getCards returns, and does not use timeStamp or nonce.
            selectCallBack.onChooseInvoice("");
        }
    }

    @Override
    public void openWeChatInvoice() {
    }

    @Override
    public void weChatPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageStr, String sign, WeChatPayCallBack callBack) {
        if (callBack != null) {
            // None of the payment arguments are used; the callback receives SocialSdk.PAY_ERROR
            // and SocialSdk.UNPAID at once.
            callBack.onPaySuccess(SocialSdk.PAY_ERROR, SocialSdk.UNPAID);
        }
    }

    @Override
    public void shareToWechat(Context context, int shareType, String title, String content, String url, Bitmap image) {
        // Only title and url are sent, joined by a space; content and image are dropped. A null
        // title or url is sent as the text null.
        SocialSdk.share("wechat", title + " " + url);
    }

    @Override
    public void shareToWechatText(Context context, int shareType, String text) {
        SocialSdk.share("wechat", text);
    }

    @Override
    public void shareBmp2Wechat(Context context, int shareType, Bitmap bitmap) {
        // The bitmap itself is not passed on; only a fixed label is shared.
        SocialSdk.share("wechat", "bitmap");
    }

    @Override
    public int getShareTypeSession() {
        return SHARE_SESSION;
    }

    @Override
    public int getShareTypeFavorite() {
        return SHARE_FAVORITE;
    }

    @Override
    public int getShareTypeTimeline() {
        return SHARE_TIMELINE;
    }

    @Override
    public void ShareFileToWeiXin(String filePath, String title, Context context) {
        SocialSdk.share("wechat", filePath);
    }

    @Override
    public void shareToWeixin(Context context, boolean isFriend, String title, String content, String url, Bitmap bitmap) {
        // true maps to SHARE_SESSION and false to SHARE_TIMELINE; SHARE_FAVORITE cannot be reached
        // from these two methods.
        shareToWechat(context, isFriend ? SHARE_SESSION : SHARE_TIMELINE, title, content, url, bitmap);
    }

    @Override
    public void shareToWeixinText(Context context, boolean isFriend, String text) {
        shareToWechatText(context, isFriend ? SHARE_SESSION : SHARE_TIMELINE, text);
    }
}
