/*
 * Serves the chooseInvoice bridge call by letting the user pick invoices from WeChat (type "1") or
 * Alipay (type "2"), then answers the page with a JSON result. For WeChat, signing parameters come
 * from the cache. If they are absent, they come from a server request run through AppRxTask, whose
 * result is switched to the main thread, cached, and passed to getWeChatInvoices. For Alipay,
 * getAlipayInvoices starts an OpenAuthTask invoice flow. Any other type, or an exception while
 * dispatching, yields an error callback.
 */
package com.zalmevel.app.businesskit.command.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.WXInvoiceVo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.thirdlogin.callback.InvoiceSelectCallBack;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择发票（微信或支付宝）
 */
public class CommandChooseInvoice implements MainProCommand {

	/**
	 * Sent to the Alipay SDK as the url biz parameter of the invoice auth flow.
	 */
	public static final String ETEAMS_ALIPAY_INVOICE_RELEASE_CALLBACK_URL = "/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=YOUR_EINV_MERCHANT_ID&serverRedirectUrl=https://h5.invoice.example/invoiceWeb/build/#/auth/alipay";
	/**
	 * Loaded anew on each execute; getWeChatInvoices relies on it being set before it runs.
	 */
	private IThirdLoginWeChatService mService;
	@Override
	public void execute(final JSONObject data, final CallBackFunction function) {
		try {
			mService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
			// A null data throws here and is answered by the outer catch with an error callback.
			AppLog.i("JS_LOG_TAG", "CommandChooseInvoice:param--"+data.toString());
			// type defaults to "0", which falls through to the unknown type error.
			String type="0";
			if (data.has("type")) {
				type=data.optString("type");
			}
			//获取token
			String token="";

			if (data.has("token")) {
				token = data.optString("token");
			}

			if ("1".equals(type)) {
				// A cached WXInvoiceVo skips the network fetch entirely.
				final WXInvoiceVo wxInvoiceVo=CacheAPI.getSyn(WXInvoiceVo.class);

				final Activity activity= AppActivityManager.getInstance().getCurrentActivity();
				if (wxInvoiceVo == null) {

					AppRxTask.doWork(new AppCommonCallback<WXInvoiceVo>() {

                        @Override
                        public WXInvoiceVo doWork() throws Exception {
                            // The request carries device and client identifiers. Only a non-empty
                            // response with a non-null data object produces a WXInvoiceVo. That
                            // object keeps the raw data for later use as weappContext and is
                            // cached, so the next call reuses it.
                            String result=
                                    EmOkHttp.get().url(NewAPIConst.getWXInvoiceApi)
                                            .addParams("devType", Utils.getDevType())
                                            .addParams("clientVersion", Utils.getVersion())
                                            .addParams("clientTag", Utils.getClientTag(activity))
                                            .addParams("clientPackage",activity.getPackageName())
                                            .build().execute();
                            WXInvoiceVo wxInvoiceVo=null;
                            if (!TextUtils.isEmpty(result)) {
                                AppLog.i("getWXAppInfo","WXInvoiceVo:"+result);
                                JSONObject jsonObject=new JSONObject(result);
                                if (jsonObject.has("data")) {
                                    JSONObject object=jsonObject.optJSONObject("data");
                                    if (object != null) {
                                        wxInvoiceVo= GsonUtils.fromJson(object.toString(),WXInvoiceVo.class);
                                        if (wxInvoiceVo != null) {
                                            wxInvoiceVo.setJsonObject(object);
                                        }
                                    }
                                }
                            }
                            if (wxInvoiceVo != null) {
                                CacheAPI.save(wxInvoiceVo);
                            }
                            return wxInvoiceVo;
                        }
                    }).compose(RxThreadUtils.observableToMain())
							.subscribe(new BaseObserver<WXInvoiceVo>() {
								@Override
								public void onSuccess(WXInvoiceVo vo) {

									// A null value means the response lacked usable data, and it
									// is answered with errCode -1.
									if (vo != null){
										getWeChatInvoices(vo,function);
									}else {
										try {
											JSONObject result = new JSONObject();
											result.put("errCode",-1);
											result.put("errMsg",LanguageUtil.getTextFromId("208980","微信发票相关参数异常"));
											function.onCallBack(result.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// A network failure answers the page with errCode -1.
								@Override
								public void onFail(Throwable e) {
									function.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208980","微信发票相关参数异常")).toString());
								}
							});

				}else {

					getWeChatInvoices(wxInvoiceVo,function);

				}

			} else if ("2".equals(type)) {

				Activity activity= AppActivityManager.getInstance().getCurrentActivity();
				getAlipayInvoices(activity,function);

			} else {
				JSONObject result=new JSONObject();
				result.put("errCode",-1);
				result.put("errMsg","unknow type");
				function.onCallBack(result.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null message into the text "null" instead of failing while
			// the error is built.
			function.onCallBack(AppJsonUtils.getErrorObject(String.valueOf(e.getMessage())).toString());
		}
	}

	/**
	 * Runs the WeChat card picker with the cached timestamp and nonce. When mService is null
	 * nothing happens and the page receives no callback.
	 */
	private void getWeChatInvoices(WXInvoiceVo wxInvoiceVo, final CallBackFunction function) {
		if (mService != null) {
			mService.getCards(wxInvoiceVo.getTimestamp(), wxInvoiceVo.getNonceStr(), new InvoiceSelectCallBack() {
				@Override
				public void onChooseInvoice(String result) {
					try {
						// choose_invoice_info 发票
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("errCode",0);
						jsonObject.put("err_msg","chooseInvoice:ok");
						jsonObject.put("errMsg","chooseInvoice:ok");
						if (!TextUtils.isEmpty(result)) {
							jsonObject.put("choose_invoice_info",new JSONArray(result).toString());
						}else {
							jsonObject.put("choose_invoice_info",new JSONArray().toString());
						}
						// The cached server data, minus signature, nonceStr and timestamp, is
						// returned as weappContext. A failure here is printed, and the callback
						// still goes out without that field.
						WXInvoiceVo wxInvoiceVo=CacheAPI.getSyn(WXInvoiceVo.class);
						if (wxInvoiceVo != null) {
							try {
								JSONObject object=wxInvoiceVo.getJsonObject();
								if (object.has("signature")) {
									object.remove("signature");
								}
								if (object.has("nonceStr")) {
									object.remove("nonceStr");
								}
								if (object.has("timestamp")) {
									object.remove("timestamp");
								}
							jsonObject.put("weappContext",object);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						function.onCallBack(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Starts the Alipay invoice auth flow with fixed biz params and maps its result to the page's
	 * callback.
	 */
	private void getAlipayInvoices(Activity activity, final CallBackFunction callBackFunction) {
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("bizKey", "bizParams");
		bizParams.put("startMultApp", "YES");

		bizParams.put("url", ETEAMS_ALIPAY_INVOICE_RELEASE_CALLBACK_URL);
		OpenAuthTask oauthTask= new OpenAuthTask(activity);
		oauthTask.execute("alipaysdk", OpenAuthTask.BizType.Invoice, bizParams, new OpenAuthTask.Callback() {
			@Override
			public void onResult(int endCode, String memo, Bundle result) {
				try {
					AppLog.i("alipayInvoice","onResult"+endCode);
					// endCode 9000 is treated as success, and every entry of the result Bundle is
					// copied as a string into the result object.
					if (endCode == 9000) {
						JSONObject resultJson=new JSONObject();
						JSONObject object=new JSONObject();
						for (String key : result.keySet()) {
							object.put(key,result.getString(key));
						}
						resultJson.put("result",object);
						// A status of "cancel" swaps the result for an empty object, so a
						// cancelled pick reads as an empty success.
						if (object.has("status")) {
							String status=object.optString("status");
							if (!TextUtils.isEmpty(status) && "cancel".equals(status)) {
								resultJson.put("result",new JSONObject());
							}
						}
						resultJson.put("errCode",0);
						// These messages go into the inner object after it was attached, so they
						// appear under result. They are absent when the cancel branch replaced it.
						object.put("errMsg","chooseInvoice:ok");
						object.put("err_msg","chooseInvoice:ok");
						AppLog.i("--Invoice--","Alipay:"+resultJson.toString());
						callBackFunction.onCallBack(resultJson.toString());
						//授权成功

					} else {
						// Other codes become an error with code -10 and a formatted message;
						// endCode 4000 with memo "x" gives "endCode=4000;memo=x".
						String errorInfo = String.format("endCode=%d;memo=%s", endCode, memo);
						JSONObject jsonObject=AppJsonUtils.getErrorObject(-10);
						jsonObject.put("errMsg",errorInfo);
						jsonObject.put("err_msg",errorInfo);
						callBackFunction.onCallBack(jsonObject.toString());
					}
				} catch (Exception e) {
					// A throw inside the handler is only printed and leaves the page without a
					// callback.
					e.printStackTrace();
				}
			}
		}, true);
	}



	@Override
	public String name() {
		return "chooseInvoice";
	}

}
