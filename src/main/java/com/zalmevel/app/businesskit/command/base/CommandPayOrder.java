/*
 * Routes a "payOrder" request to Alipay or WeChat payment by its "platform" field, and answers the
 * bridge callback with a JSON string built by AppJsonUtils. execute reads the current activity and
 * the "order" string, then calls aliPayRequest, which needs both, or weChatRequest, which reads
 * its own fields from the same JSON. Results come back later: the WeChat result through an
 * anonymous WeChatPayCallBack and the Alipay result through MyAlipayCallBack. Each of these holds
 * the bridge callback of the request that started it until the payment side answers.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AlipayUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 支付订单
 *
 */
public class CommandPayOrder implements MainProCommand {

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            // The activity is fetched before the platform is known, although only the Alipay
            // branch uses it; it may be null, and aliPayRequest checks for that.
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            String platform = data.optString("platform");//wechat、alipay
            String orderInfo = data.optString("order");
            // Only the exact, case-sensitive values "alipay" and "wechat" are handled; an empty or
            // any other platform value falls through and no callback is made.
            if (!TextUtils.isEmpty(platform)) {
                if ("alipay".equals(platform)) {
                    //正常支付宝的支付的订单信息
                    aliPayRequest(orderInfo, activity, dataCallBack);
                } else if ("wechat".equals(platform)) {
                    // The whole object is passed because the WeChat request needs seven separate
                    // fields rather than one order string.
                    weChatRequest(data, dataCallBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString gives an empty string for each missing field, so absent values still reach the
     * WeChat service, as empties rather than nulls.
     */
    private void weChatRequest(JSONObject data, final CallBackFunction dataCallBack) {
        try {
            String appId = data.optString("appId");
            String partnerId = data.optString("partnerId");
            String prepayId = data.optString("prepayId");
            String packageValue = data.optString("packageValue");
            String nonceStr = data.optString("nonceStr");
            String timeStamp = data.optString("timeStamp");
            String sign = data.optString("sign");
            IThirdLoginWeChatService thirdLoginWechat =
                    EmobileServiceLoader.load(IThirdLoginWeChatService.class);
            // If EmobileServiceLoader finds no WeChat service, the page gets a localized "payment
            // error" at once instead of waiting for a result.
            if (thirdLoginWechat != null) {
                WeChatPayCallBack callBack = new WeChatPayCallBack() {
                    @Override
                    public void onPaySuccess(int code, String obj) {
                        // Only code 0 counts as success; any other code is passed with obj to
                        // getErrorObject, so the page sees both the code and the message.
                        if (code == 0) {
                            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        } else {
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(code, obj).toString());
                        }
                    }
                };

                // The argument order differs from the order the fields were read in: packageValue
                // comes after timeStamp here.
                thirdLoginWechat.weChatPay(appId, partnerId, prepayId, nonceStr, timeStamp,
                        packageValue, sign, callBack);
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(
                        LanguageUtil.getTextFromId("208409",
                                "支付异常")).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alipay starts only with a non-empty order string and a non-null activity to launch from;
     * otherwise the page gets a localized "order info empty" error straight away.
     */
    private void aliPayRequest(String orderInfo, Activity activity,
                               CallBackFunction dataCallBack) {
        if (!TextUtils.isEmpty(orderInfo) && activity != null) {
            AlipayUtils alipayUtils = new AlipayUtils();
            // A new AlipayUtils and a new callback for each request tie each Alipay result to the
            // bridge callback of its own request.
            MyAlipayCallBack alipayCallBack = new MyAlipayCallBack(dataCallBack);
            alipayUtils.setAlipayCallBack(alipayCallBack);
            alipayUtils.requestAlipay(activity, orderInfo);

        } else {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(
                    LanguageUtil.getTextFromId("208410",
                            "订单信息为空")).toString());
        }
    }

    @Override
    public String name() {
        return "payOrder";
    }

    /**
     * Turns the Alipay result map into a bridge reply: each map entry is copied onto the success
     * object, so a map {"a"="1"} gives the success fields plus "a":"1". A null map gives a
     * localized "payment info empty" error, and any exception while copying gives "payment error".
     */
    class MyAlipayCallBack implements AlipayUtils.AlipayCallBack {

        CallBackFunction dataCallBack;

        public MyAlipayCallBack(CallBackFunction dataCallBack) {
            this.dataCallBack = dataCallBack;
        }

        @Override
        public void onCallBack(Map<String, String> value) {
            try {
                if (value != null) {
                    JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                    Set<String> keys = value.keySet();
                    for (String key : keys) {
                        jsonObject.put(key, value.get(key));
                    }
                    dataCallBack.onCallBack(jsonObject.toString());
                } else {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject(
                            LanguageUtil.getTextFromId("208408",
                                    "支付信息为空")).toString());
                }
            } catch (Exception e) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(
                        LanguageUtil.getTextFromId("208409",
                                "支付异常")).toString());
                e.printStackTrace();
            }
        }
    }
}
