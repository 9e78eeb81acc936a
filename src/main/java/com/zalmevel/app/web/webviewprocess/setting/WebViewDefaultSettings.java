/*
 * Applies one fixed set of WebSettings to a given WebView and builds the user-agent string the
 * view sends. A single shared instance, created lazily through getSingleton, is reused for every
 * view. setWebSetting first stores the application context and the view's settings in fields. It
 * then configures JavaScript, zoom, storage and mixed content, and picks the cache mode from
 * current connectivity. Last, it calls getUA, which publishes the resulting agent to
 * Config.userAgent and to the app cache under the key "ua". The fields are overwritten on each
 * call, so they reflect the most recently configured view.
 */
package com.zalmevel.app.web.webviewprocess.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.utils.Utils;

/**
 * webSetting处理类
 */

public class WebViewDefaultSettings {
    private WebSettings mWebSettings;
    /**
     * volatile lets the double-checked locking in getSingleton publish a fully constructed
     * instance to other threads.
     */
    private volatile static WebViewDefaultSettings mSingleton = null;
    private Context context;

    private WebViewDefaultSettings() {

    }

    public static WebViewDefaultSettings getSingleton() {
        if (mSingleton == null) {
            synchronized (WebViewDefaultSettings.class) {
                if (mSingleton == null) {
                    mSingleton = new WebViewDefaultSettings();
                }
            }
        }
        return mSingleton;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as disconnected.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void setWebSetting(WebView webView, Context context) {

        if (webView == null) {
            return;
        }
        // Only the application context is kept, so the singleton does not hold on to an Activity;
        // a null argument stays null.
        this.context = context != null ? context.getApplicationContext() : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        this.mWebSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static, so it turns off remote debugging for every WebView in the
            // process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Removal is wrapped in a try so that a failure here cannot stop the remaining settings
        // from being applied.
        try {
            // 清除js潜在漏洞
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 关闭密码保存提醒
        mWebSettings.setSavePassword(false);
        // 支持JavaScript
        mWebSettings.setJavaScriptEnabled(true);
        // 是否允许JavaScript打开新窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 是否允许在webview中访问文件
        mWebSettings.setAllowFileAccess(true);

        // 设置webview的内容渲染策略
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        mWebSettings.setSupportZoom(true);

        // 是否必须由手势来触发媒体播放
        mWebSettings.setMediaPlaybackRequiresUserGesture(true);

        // 是否显示缩放按钮
        mWebSettings.setDisplayZoomControls(false);

        // 设置内置的缩放控件
        mWebSettings.setBuiltInZoomControls(true);

        // 是否保存表单数据
        mWebSettings.setSaveFormData(true);

        // 设置是否将webview的屏幕尺寸调整为窗口的布局尺寸
        mWebSettings.setUseWideViewPort(true);

        // 设置窗口是否适应webview的布局尺寸
        mWebSettings.setLoadWithOverviewMode(true);

        // 设置是否允许启动数据库存储API
        mWebSettings.setDatabaseEnabled(true);

        // 设置是否启动DOM存储API
        mWebSettings.setDomStorageEnabled(true);

        // Mixed-content modes exist only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合型设置
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 设置是否启用地理定位
        mWebSettings.setGeolocationEnabled(true);

        // 设置插件（Flash）状态
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 设置WebView的渲染顺序。可选值HIGH、NORMAL、LOW。 HIGH表明关键的资源将被最先加载
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 自定义缓存机制
        if (isNetworkConnected(webView.getContext())) {
            // Online, normal HTTP caching rules apply; offline, cached content is used even if
            // expired, and the network is tried only when nothing is cached.
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 自定义缓存路径
        mWebSettings.setDatabasePath(webView.getContext().getDir("databases", 0).getPath());
        // getDir with mode 0 (private) creates the directory if needed, so the database and
        // geolocation paths always exist.
        mWebSettings.setGeolocationDatabasePath(webView.getContext().getDir("geolocation", 0).getPath());

        // 设置客户端标记
        mWebSettings.setUserAgentString(getUA(mWebSettings, context));

        // 支持在webView中显示图片
        mWebSettings.setBlockNetworkImage(false);
    }

    /**
     * Builds the agent by appending to the view's current user agent, then stores the result in
     * both Config.userAgent and the cache before returning it.
     */
    private String getUA(WebSettings mWebSettings, Context context) {
        // Example: a default agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...
        // weapp/<version>/<client tag>".
        String ua = mWebSettings.getUserAgentString() + " weapp/" + Utils.getVersion() + "/" + Utils.getClientTag(context);
        Config.userAgent = ua;
        if (LoginClient.hasLogin()) {
            IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            String fontSize = "";
            String themeColor = "";
            // If the service cannot be loaded, both values stay empty and the suffix becomes
            // "/#//" followed by the device type.
            if(getBusinessKitService != null) {
                fontSize = getBusinessKitService.getCurrentFontScale();
                int colorPrimary = getBusinessKitService.getColorPrimary(context);
                themeColor = Integer.toHexString(colorPrimary);
                // toHexString of an ARGB colour such as 0xFF2196F3 gives "ff2196f3", and dropping
                // two characters leaves the RGB part "2196f3"; only a result of exactly 8
                // characters is trimmed.
                if(themeColor.length() == 8){
                    themeColor = themeColor.substring(2);
                }
            }
            ua += "/#" + themeColor +
                    "/" + fontSize+ "/" +
                    Utils.getDevType();
            Config.userAgent = ua;
        }
        // Only a logged-in user gets the theme, font and device-type suffix; either way, the final
        // agent is what gets cached.
        AppCacheUtils.putString("ua", Config.userAgent);
        return Config.userAgent;
    }
}
