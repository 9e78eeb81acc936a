package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalmevel.app.util.thirdlogin.callback.InvoiceSelectCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;
import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;

/**
 * Share targets are given as int shareType values; take them from the three getShareType getters
 * instead of writing constants by hand.
 */
public interface IThirdLoginWeChatService {

    void weChatLogin(ThirdLoginCallBack thirdLoginCallBack);

    void getWechatInfo(ThirdLoginJsCallBack thirdLoginJsCallBack);

    /**
     * The selected invoices come back through selectCallback; timeStamp and nonce are taken as
     * given and passed on unchanged.
     */
    void getCards(long timeStamp,String nonce,InvoiceSelectCallBack selectCallBack);

    void openWeChatInvoice();

    /**
     * Every pay argument is a String handed on as given, so the timestamp stays a String here.
     */
    void weChatPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageStr, String sign, WeChatPayCallBack callBack);

    void shareToWechat(Context context, int shareType, String title, String content, String url, Bitmap image);

    void shareToWechatText(Context context, int shareType, String text);

    void shareBmp2Wechat(Context context,int shareType,Bitmap bitmap);

    int getShareTypeSession();

    int getShareTypeFavorite();

    int getShareTypeTimeline();

    /**
     * 分享文件到微信
     *
     * @param filePath 文件在本地的路径
     * @param title    标题
     * @param context  上下文
     */
    void ShareFileToWeiXin(String filePath, String title, Context context);

    /**
     * 分享内容到微信朋友圈或者好友
     *
     * @param isFriend 是否是分享给好友 true是 false是朋友圈
     * @param title    标题
     * @param content  内容
     * @param url      url
     * @param bitmap   bitmap 图片
     */
    void shareToWeixin(Context context, boolean isFriend, String title, String content, String url, Bitmap bitmap);

    /**
     * 分享文字给微信好友或微信朋友圈
     *
     * @param isFriend 是否分享给朋友
     * @param text     分享文本
     */
    void shareToWeixinText(Context context, boolean isFriend, String text);

}
