/*
 * A bridge-enabled WebView that registers one JavaScript handler for each String constant in
 * JSNameConstants. Each handler routes its call to an optional JSClickCallBack and then to
 * WebViewProcessCommandDispatcher. Both constructors register the handlers first, then open the
 * dispatcher's AIDL connection and apply WebViewDefaultSettings; page and chrome clients are
 * attached later through registerWebViewCallBack. Before dispatch, onHandleBefore may consume a
 * call. When isFromFollow is set, a sendMessage payload containing voice items (msgType 3) has
 * them removed and a confirmation dialog shown, and a repeated closeWindow is ignored while that
 * dialog is up. The return and visibility listeners and the two status flags are only stored and
 * exposed here.
 */
package com.zalmevel.app.web.webviewprocess.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.callback.JSClickCallBack;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.utils.Constants;
import com.zalmevel.app.web.webviewprocess.WebViewProcessCommandDispatcher;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeHandler;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.setting.WebViewDefaultSettings;
import com.zalmevel.app.web.webviewprocess.webchromeclient.CustomWebChromeClient;
import com.zalmevel.app.web.webviewprocess.webviewclient.CustomWebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webView
 */

public class CustomWebView extends BridgeWebView {
    private Context mContext;
    private JSClickCallBack mCallBack;
    public static String ipFromLocalApp = null;
    public ReturnListener returnListener;

    public VisibleListener visibleListener;
    private boolean KCloseLinkNotificationName;
    private boolean offlineAppStatus = false;



    /**
     * This is the most recent voice-filter dialog; onHandleBefore checks whether it is showing to
     * block a repeated closeWindow.
     */
    private EMobileDialog forwardDialog;

    /**
     * This flag gates both interceptions in onHandleBefore; when it is false, every call goes
     * straight to dispatch.
     */
    private boolean isFromFollow = false;

    public void setIsFromFollow(boolean isFromFollow) {
        this.isFromFollow = isFromFollow;
    }
    public boolean isKCloseLinkNotificationName() {
        return KCloseLinkNotificationName;
    }

    public void setKCloseLinkNotificationName(boolean KCloseLinkNotificationName) {
        this.KCloseLinkNotificationName = KCloseLinkNotificationName;
    }

    public boolean isOfflineAppStatus() {
        return offlineAppStatus;
    }

    public void setOfflineAppStatus(boolean offlineAppStatus) {
        this.offlineAppStatus = offlineAppStatus;
    }

    public void registVisibleListerner(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public void registCloseListenerListerner(ReturnListener returnListener) {
        this.returnListener = returnListener;
    }

    public void removeReturnListener() {
        returnListener = null;
    }

    public CustomWebView(Context context) {
        super(context);
        // Handlers are registered before init sets mContext, but they read mContext only when
        // invoked. isInH5LoginActivity relies on getContext, which the super constructor has
        // already set.
        addJavaObject();
        this.init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavaObject();
        this.init(context);
    }


    private void init(Context context) {
        mContext = context;
        // The AIDL connection is opened here so that the dispatcher's executeCommand, called by
        // every handler, has a channel to use.
        WebViewProcessCommandDispatcher.getInstance().initAidlConnection();
        WebViewDefaultSettings.getSingleton().setWebSetting(this, mContext);
    }

    /**
     * Each call replaces both clients with new instances bound to this view and the given
     * callback.
     */
    public void registerWebViewCallBack(WebViewCallBack webViewCallBack,FragmentActivity context) {
        this.setWebViewClient(new CustomWebViewClient(this, webViewCallBack));
        this.setWebChromeClient(new CustomWebChromeClient(webViewCallBack,context,this));
    }
    public void registerJSCallBack(JSClickCallBack callBack){
        this.mCallBack = callBack;
    }

    /**
     * 获取js方法名
     */
    public static ArrayList<String> getJsName() {
        // Scans the public fields of JSNameConstants by reflection. Field.get ignores its argument
        // for static fields, and values that are not Strings are skipped. Any exception ends the
        // scan and returns the names collected so far, which may be an empty list.
        ArrayList<String> jsName = new ArrayList<>();
        try {
            Field[] mFieldFixed = JSNameConstants.class.getFields();
            if (mFieldFixed != null && mFieldFixed.length > 0) {
                for (int i = 0; i < mFieldFixed.length; i++) {
                    Field fl = mFieldFixed[i];
                    if( fl != null){
                        Object o= fl.get(fl.getName());
                        if(o instanceof String){
                            jsName.add((String) o);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return jsName;
    }
    /**
     * This is true only when the context is a FragmentActivity that the loaded business service
     * identifies as its H5 login screen; if the service is missing, it is false.
     */
    private boolean isInH5LoginActivity() {
        if (getContext() != null && getContext() instanceof FragmentActivity){
            IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (mService != null && mService.isH5LoginActivity((FragmentActivity) getContext())){
                return true;
            }
        }
        return false;
    }

    /**
     * 注册 js的key 注册对象
     */
    @SuppressLint("JavascriptInterface")
    private void addJavaObject() {
        // With this constant off, no handler is registered at all, so every JavaScript call
        // through the bridge goes unanswered by this class.
        if (!Constants.IS_OPEN_JS_METHOD) {
            return;
        }
        ArrayList<String> jsName = getJsName();
        if (jsName != null && jsName.size() > 0) {
            for (int i = 0; i < jsName.size(); i++) {
                final String name = jsName.get(i);
                if (!TextUtils.isEmpty(name)) {
                    // getLastLoginInfo is exposed only inside the H5 login activity; this is
                    // decided once, at construction.
                    if(name.equals("getLastLoginInfo") && !isInH5LoginActivity()){
                        continue;
                    }
                    registerHandler(name, new BridgeHandler() {
                        @Override
                        public void handler(String data, CallBackFunction function) {
                            // Calls that arrive after the hosting Activity has died are dropped. A
                            // context that is not an Activity always passes this check.
                            if(mContext != null && mContext instanceof Activity){
                                if(!ActivityUtils.isActivityAlive((Activity) mContext)){
                                    return;
                                }
                            }
                            // A true result means onHandleBefore consumed the call, for example by
                            // showing the voice-filter dialog, and nothing is dispatched now.
                            if(onHandleBefore(name,data,function)){
                                return;
                            }
                            if(mCallBack != null){
                                mCallBack.onJsClick(name,data,function);
                            }
                            // The dispatcher runs whether or not a callback is registered, and
                            // only after the callback has been notified.
                            WebViewProcessCommandDispatcher.getInstance().executeCommand(name, data, function);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true when the call must not be dispatched immediately, and false otherwise,
     * including when the data is not valid JSON.
     */
    private boolean onHandleBefore(String name,String data,CallBackFunction function){
        if(isFromFollow && forwardDialog != null && forwardDialog.isShowing() && !TextUtils.isEmpty(name) && name.equals("closeWindow")){
            // 如果反复点击发送关闭页面，也拦截掉
            return true;
        }
        try {
            JSONObject jsonObject;
            // Empty data is treated as an empty object. Invalid JSON throws, is caught below, and
            // the call then proceeds normally.
            if(TextUtils.isEmpty(data)){
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(data);
            }
            // 转发消息时，过滤掉语音消息并提示用户
            if (isFromFollow && !TextUtils.isEmpty(name) && name.equals("sendMessage") && handleJsonObject(jsonObject, name)) {
                // The dialog cannot be dismissed by touch or by the back key, so the user must
                // choose one of the two buttons.
                forwardDialog = new EMobileDialog(getContext())
                        .setContentText(LanguageUtil.getTextFromId(getContext(),"121625","你选择的消息中，语音不能转发给朋友，是否继续？"))
                        .setConfirmText(LanguageUtil.getTextFromId(getContext(),"52238","发送"))
                        .setCancelText(LanguageUtil.getTextFromId(getContext(),"40290","取消"))
                        .setEMCanceledOnTouchOutside(false)
                        .setEMCancelable(false)
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog eMobileDialog) {
                                forwardDialog.dismissWithAnimation();
                                // Example: a msgObjList of [{msgType:1},{msgType:3}] is sent as
                                // [{msgType:1}].
                                String redJSObjectStr = jsonObject.toString();
                                if(mCallBack != null){
                                    mCallBack.onJsClick(name,redJSObjectStr,function);
                                }
                                WebViewProcessCommandDispatcher.getInstance().executeCommand(name, redJSObjectStr, function);
                                ((Activity)mContext).finish();
                            }
                        })
                        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog eMobileDialog, boolean b) {
                                ((Activity)mContext).finish();
                            }
                        });
                forwardDialog.show();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns true when at least one item had msgType 3. Whenever msgObjList is present and
     * non-empty, it is replaced by a copy holding only the remaining items, even if nothing was
     * removed.
     */
    private boolean handleJsonObject(JSONObject jsonObject, String name) {
        boolean containMsgType3 = false;
        try {
            if (!(isFromFollow && !TextUtils.isEmpty(name) && name.equals("sendMessage"))) {
                return containMsgType3;
            }

            JSONArray msgObjList = jsonObject.optJSONArray("msgObjList");
            if (msgObjList == null || msgObjList.length() <= 0) {
                return containMsgType3;
            }

            JSONArray dstJSONArray = new JSONArray();
            for (int i = 0; i < msgObjList.length(); i++) {
                // A non-object element makes optJSONObject return null. The resulting exception is
                // caught, msgObjList stays unreplaced, and the result reflects only the items
                // scanned before it.
                if(msgObjList.optJSONObject(i).optInt("msgType") == 3) {
                    // 是语音类型的跳过
                    containMsgType3 = true;
                    continue;
                }
                dstJSONArray.put(msgObjList.optJSONObject(i));
            }
            jsonObject.put("msgObjList", dstJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containMsgType3;
    }
}
