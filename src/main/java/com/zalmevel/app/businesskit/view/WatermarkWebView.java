package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

public class WatermarkWebView extends CustomWebView {

    public WatermarkWebView(Context context) {
        super(context);
        // The page is expected to call showHtml.doFinish with its HTML once it has loaded.
        addJavascriptInterface(new WebViewFinishDo(), "showHtml");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不消费触摸事件
        return false;
    }

    class WebViewFinishDo {

        @JavascriptInterface
        public void doFinish(String html) {
            if (AppActivityManager.getInstance() == null || AppActivityManager.getInstance().getCurrentActivity() == null) {
                return;
            }
            AppActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> {
                if (isContainCopyRight(html) || isLoginUrl()) {
                    WatermarkWebView.this.setVisibility(GONE);
                    EmLogFileUtils.writeWatermarkLog(LanguageUtil.getTextFromId("208368", "水印为登录页"));
                } else if (!TextUtils.isEmpty(getUrl()) && getUrl().contains(NewAPIConst.WATERMARK_URL)) {
                    WatermarkWebView.this.setVisibility(VISIBLE);
                }
            });

        }
    }

    private boolean isLoginUrl() {
        return (!TextUtils.isEmpty(getUrl()) && getUrl().contains("/login"));
    }

    private boolean isContainCopyRight(String html) {
        return !TextUtils.isEmpty(html)
                && (html.contains("Copyright") || html.contains("Weaver Network All Rights Reserved"));
    }
}
