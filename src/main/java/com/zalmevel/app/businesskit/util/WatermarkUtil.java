/*
 * Decides from the server's watermark settings whether a screen gets a watermark, and loads the
 * watermark page into a dedicated web view. The settings come from CommonRequestHelper's cached
 * message info. A master switch must be on, and then a per-screen switch for chat list, chat
 * window, chat info or image preview. The showWatermark overloads map a fragment or activity to
 * its switch and load the page, and obtainWatermarkWebView creates the view they expect.
 * hasWatermark and hasWatermarkAndBg answer the same question for a type string without touching
 * any view.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.picture.PicturePreviewActivity;
import com.zalmevel.app.businesskit.view.WatermarkWebView;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.WatermarkInfo;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.fragment.GroupInfoFragment;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.callback.WebViewCallBack;

public class WatermarkUtil {

    /**
     * 显示水印
     */
    public static void showWatermark(Fragment fragment, View webView) {
        // Returns without a watermark at each failed check, so callers can pass any fragment and
        // view.
        if (fragment == null || webView == null) {
            return;
        }
        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        if (getMsgInfo == null || getMsgInfo.getWatermarkInfo() == null) {
            return;
        }

        // Only a WatermarkWebView can load the page; any other view is ignored.
        if (!(webView instanceof WatermarkWebView)) {
            return;
        }

        WatermarkInfo watermarkInfo = getMsgInfo.getWatermarkInfo();

        // A master switch value other than exactly 1 turns watermarks off here.
        if (watermarkInfo.getIsWatermark() != 1) {
            return;
        }

        // Each fragment type checks its own switch; fragments of any other type get no watermark.
        if (fragment instanceof ConversationListFragment) {
            if (watermarkInfo.getChatList() != 1) {
                return;
            }

            addWatermark2WebView(webView);

        } else if (fragment instanceof ConversationFragment) {
            if (watermarkInfo.getChatWindow() != 1) {
                return;
            }

            addWatermark2WebView(webView);

        } else if (fragment instanceof SingleChatInfoFragment || fragment instanceof GroupInfoFragment) {
            if (watermarkInfo.getChatInfo() != 1) {
                return;
            }

            addWatermark2WebView(webView);
        }
    }

    /**
     * 显示水印
     */
    public static void showWatermark(Activity activity, View webView) {
        if (activity == null || webView == null) {
            return;
        }

        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        if (getMsgInfo == null || getMsgInfo.getWatermarkInfo() == null) {
            return;
        }

        if (!(webView instanceof WatermarkWebView)) {
            return;
        }

        WatermarkInfo watermarkInfo = getMsgInfo.getWatermarkInfo();

        // 总开关
        if (watermarkInfo.getIsWatermark() != 1) {
            return;
        }

        // 图片预览
        if (activity instanceof PicturePreviewActivity || activity instanceof ImagePreviewActivity) {
            // 子开关
            if (watermarkInfo.getImagePreview() != 1) {
                return;
            }

            // Reached only for the two preview activities with the image preview switch on; any
            // other activity returns without a watermark.
            addWatermark2WebView(webView);
        }
    }

    private static void addWatermark2WebView(View webView) {
        // The type check is repeated here, and with no network connection nothing is loaded, so
        // the view stays as it was.
        if((webView instanceof WatermarkWebView) && NetworkUtil.isNetConnect()) {
            ((WatermarkWebView) webView).loadUrl(Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.WATERMARK_URL);
        }
    }

    /**
     * 创建一份水印专用的 WebView
     */
    public static WebView obtainWatermarkWebView(Context context) {
        // A null context yields null, so callers must check before adding the view.
        if(context == null) {
            return null;
        }

        WatermarkWebView webView = new WatermarkWebView(context);
        // The callback is registered against the current activity from AppActivityManager, cast to
        // FragmentActivity, not against the context passed in.
        webView.registerWebViewCallBack(new WebViewCallBack() {
            @Override
            public void pageStarted(String url) {

            }

            @Override
            public void pageFinished(String url) {
                //url为当前HTML页面的URL地址
                webView.loadUrl("javascript:window.showHtml.doFinish(document.body.innerText);");
            }

            @Override
            public void updateTitle(String title) {

            }

            @Override
            public void onError(String error) {
                // A load error hides the view and writes the error to the watermark log.
                webView.setVisibility(View.GONE);
                EmLogFileUtils.writeWatermarkLog(error);
            }

            @Override
            public void onLoadNewUrl(String url) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {

            }

            @Override
            public void onPersonalAuthSuccess(String params) {

            }
        }, (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity());

        // Fills its parent and takes its background from a color resource.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_00000000));

        return webView;
    }

    /**
     * 是否含有水印
     * 支持：WATERMARK_TYPE_CONVERSATION_LIST、WATERMARK_TYPE_CONVERSATION_WINDOW、WATERMARK_TYPE_CHAT_INFO
     */
    public static boolean hasWatermark(String type) {
        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        boolean showWatermark = false;

        if (getMsgInfo == null || getMsgInfo.getWatermarkInfo() == null) {
            return false;
        }

        WatermarkInfo watermarkInfo = getMsgInfo.getWatermarkInfo();

        // Only an exact 0 turns off the master switch here, whereas showWatermark requires exactly
        // 1. A value such as 2 therefore passes this check but not that one.
        if (watermarkInfo.getIsWatermark() == 0) {
            return false;
        }

        // An unknown or null type leaves the result false. equals is called on the constant, so a
        // null type does not throw.
        if("WATERMARK_TYPE_CONVERSATION_LIST".equals(type)) {
            if (watermarkInfo.getChatList() == 1) {
                showWatermark = true;
            }
        } else if ("WATERMARK_TYPE_CONVERSATION_WINDOW".equals(type)) {
            if (watermarkInfo.getChatWindow() == 1) {
                showWatermark = true;
            }
        } else if ("WATERMARK_TYPE_CHAT_INFO".equals(type)) {
            if (watermarkInfo.getChatInfo() == 1) {
                showWatermark = true;
            }
        }

       return showWatermark;
    }

    /**
     * 是否含有水印和背景
     */
    public static boolean hasWatermarkAndBg(String type) {
        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        // Without chat info, only the watermark matters. With it, a msgBackGround of 0 is enough
        // on its own. Example: background 0 with watermarks off returns true, and background 1
        // returns whatever hasWatermark gives for the type.
        if(getMsgInfo == null || getMsgInfo.getChatInfo() == null) {
            return hasWatermark(type);
        } else {
            return getMsgInfo.getChatInfo().getMsgBackGround() == 0 || hasWatermark(type);

        }
    }
}
