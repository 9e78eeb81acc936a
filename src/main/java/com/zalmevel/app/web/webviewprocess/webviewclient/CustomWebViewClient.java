package com.zalmevel.app.web.webviewprocess.webviewclient;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.network.weboffline.OfflineLineUtil;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.jsbridge.Message;
import com.zalmevel.app.web.webviewprocess.jsbridge.WebUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class CustomWebViewClient extends WebViewClient {
    /**
     * Host of the URL last passed to onPageStarted. If that URL fails URI parsing, the previous
     * host is kept.
     */
    private String host;
    private BridgeWebView mWebView;
    private WebViewCallBack mCallBack;
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String EMPTY_STR = "";
    public static final String UNDERLINE_STR = "_";
    public static final String INTENT_SCHEME = "intent://";
    public static final String FTP_SCHEME = "ftp://";
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    public static final String SCHEME_SMS = "sms:";
    public static final String SPLIT_MARK = "/";

    private boolean alreadyEvaluated = false;
    private String tempUrl = "";


    public CustomWebViewClient(BridgeWebView mWebView, WebViewCallBack mCallBack) {
        this.mWebView = mWebView;
        this.mCallBack = mCallBack;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // and_ssl=1表示对于https页面证书验证失败时不加载页面，and_ssl!=1表示继续加载页面
        if ("1".equals(Config.and_ssl)) {
            handler.cancel();
        } else {
            handler.proceed();
        }
    }

    /**
     * Only GET requests consult the offline store. A null result from it falls through to the
     * default network load.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        if ("get".equalsIgnoreCase(request.getMethod())) {
            webResourceResponse = OfflineLineUtil.getInterceptRequest(getContext(), request);
            if (null != webResourceResponse) {
                return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // If decoding throws, the raw URL is still routed below.
            url = URLDecoder.decode(url, "UTF-8");
            AppLog.i("urlLoading:", "--------1---------" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url.startsWith(YY_RETURN_DATA)) { // 如果是返回数据
            mWebView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(YY_OVERRIDE_SCHEMA)) {
            mWebView.flushMessageQueue();
            return true;
        } else if (onCustomShouldOverrideUrlLoading(url)) {
            return true;
        }
        // Returning false lets the WebView load http, https and ftp URLs itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Android N this overload adds nothing, so routing there relies on the String
        // overload above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                url = URLDecoder.decode(url, "UTF-8");
                AppLog.i("urlLoading:", "--------2---------" + url);

                // Runs before routing, so onLoadNewUrl fires for any URL starting with "http",
                // including https. It also fires when the URL is later handled inside the WebView.
                if (mCallBack != null && url.startsWith("http")) mCallBack.onLoadNewUrl(url);
                if (mCallBack != null && url.startsWith("qysauth://personalauthsuccess"))
                    mCallBack.onPersonalAuthSuccess(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (url.startsWith(YY_RETURN_DATA)) { // 如果是返回数据
                mWebView.handlerReturnData(url);
                return true;
            } else if (url.startsWith(YY_OVERRIDE_SCHEMA)) {
                mWebView.flushMessageQueue();
                return true;
            } else if (onCustomShouldOverrideUrlLoading(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        try {
            URI url1 = new URI(url);
            // Kept so onReceivedError can tell the page's own failures from those of other hosts.
            host = url1.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (null != mCallBack) {
            mCallBack.pageStarted(url);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) { //在页面加载结束时调用
        super.onPageFinished(view, url);
        // State 1 marks a finished load; onReceivedError sends 2.
        sendPageLoadState(1);
        // Messages queued before the page was ready are sent once. The list is then cleared so the
        // next page finish does not resend them.
        if (null != mWebView.getStartupMessage()) {
            for (Message m : mWebView.getStartupMessage()) {
                mWebView.dispatchMessage(m);
            }
            mWebView.setStartupMessage(null);
        }
        // Subclass hook, called after the startup messages and before the pageFinished callback.
        onCustomPageFinishd(view, url);
        // evaluateJavascript needs KitKat, and the console script is injected only in develop
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Utils.isDevelop()) {
            injectJs();
        }
        if (null != mCallBack) {
            mCallBack.pageFinished(url);
        }


    }

    private void sendPageLoadState(int loadState) {
        Intent intent = new Intent("WEB_PAGE_ON_LOAD_FINISHED");
        intent.putExtra("WEB_PAGE_ON_LOAD_STATE", loadState);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (request.isForMainFrame() && !TextUtils.isEmpty(url) && url.startsWith("file://")) {
                //重新加载
                view.loadUrl(Utils.handleUrlPrefix(url.replace("file://", "")));
            }
        }
        sendPageLoadState(2);
        try {
            if (request != null && request.getUrl() != null) {
                if (isNotNormalUrl(request.getUrl())) {
                    return;
                }
            }

            // Only errors for the URL the view currently shows are reported, so failed
            // sub-resources are dropped. A null current URL throws, and the catch below absorbs
            // it.
            if (!view.getUrl().equals(request.getUrl().toString())) {
                return;
            }

            // Reports only errors for the host recorded in onPageStarted whose code is not -1
            // (WebViewClient.ERROR_UNKNOWN).
            if (null != mCallBack && StringUtil.isNotEmpty(host) && host.equals(request.getUrl().getHost()) && error.getErrorCode() != -1) {
                String errorMsg = LanguageUtil.getTextFromId("208436", "报错链接:") + request.getUrl().toString() + "\n" + LanguageUtil.getTextFromId("207649", "错误码:") + error.getErrorCode() + "\n" + LanguageUtil.getTextFromId("208438", "错误详情:") + error.getDescription() + "\n";
                mCallBack.onError(errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Legacy callback: it has no host or error-code filter and does not call super.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        sendPageLoadState(2);
        try {
            if (!TextUtils.isEmpty(failingUrl)) {
                if (isNotNormalUrl(Uri.parse(failingUrl))) {
                    return;
                }
            }

            if (!view.getUrl().equals(failingUrl)) {
                return;
            }


            String errorMsg = LanguageUtil.getTextFromId("208436", "报错链接:") + failingUrl + "\n" + LanguageUtil.getTextFromId("207649", "错误码:") + errorCode + "\n" + LanguageUtil.getTextFromId("208438", "错误详情:") + description + "\n";
            if (null != mCallBack) {
                mCallBack.onError(errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-empty scheme other than "http" or "https". The comparison is
     * case-sensitive, so "HTTP" counts as not normal, while null or scheme-less URIs return false.
     */
    private boolean isNotNormalUrl(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.getScheme()) &&
                !"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return true;
        }
        return false;
    }

    protected boolean onCustomShouldOverrideUrlLoading(String url) {

        //协议调用
        if (handleCommonLink(url)) return true;
        // intent
        if (url.startsWith(INTENT_SCHEME)) {
            handleIntentUrl(url);
            return true;
        }
        // 如果是ftp、https、http，继续内部跳转，其它协议则外跳
        if (url.startsWith(FTP_SCHEME) ||
                url.startsWith(HTTP_SCHEME) ||
                url.startsWith(HTTPS_SCHEME)) {
            return false;
        }

        try {
            // Callers pass an already decoded URL, so this decodes a second time. For example,
            // "%2541" becomes "%41" in the caller and "A" here.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);

        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }

        return true;
    }

    /**
     * Returns true for any tel:, sms:, mailto: or "geo:0,0?q=" URL, even when no activity can open
     * it.
     */
    private boolean handleCommonLink(String url) {
        if (!url.startsWith("tel:") &&
                !url.startsWith(SCHEME_SMS) &&
                !url.startsWith("mailto:") &&
                !url.startsWith("geo:0,0?q=")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * intent形式
     *
     * @param url
     */
    private void handleIntentUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
                // lookup's result is not used further; the link is consumed either way.
                if (lookup(url)) {
                    return;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 解析intent链接，有可处理的Activity时启动
     *
     * @param url
     */
    private boolean lookup(String url) {
        try {
            PackageManager pm = this.mWebView.getContext().getPackageManager();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Requiring BROWSABLE and clearing the component and selector means the link can only
            // resolve through normal intent matching, not by naming a target class.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            // Starts the activity only when one resolves under MATCH_DEFAULT_ONLY; otherwise it
            // returns false without launching.
            if (pm != null && pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                getContext().startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Empty by default; subclasses override it to act after each page load.
     */
    protected void onCustomPageFinishd(WebView view, String url) {

    }

    /**
     * Null when no WebView was supplied; callers here dereference it without a check.
     */
    private Context getContext() {
        return mWebView != null ? mWebView.getContext() : null;
    }

    private void injectJs() {
        // Reads the asset on an io thread, then evaluates it on the main thread. When that
        // evaluation returns, the statement creating the VConsole object is run.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext(WebUtil.assetFile2Str(getContext(), "vconsole.js"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mWebView.evaluateJavascript(s, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                mWebView.loadUrl("javascript:" + "var vConsole = new VConsole();");
                            }
                        });
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String o) throws Exception {
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String script) throws Exception {
                        if (!TextUtils.isEmpty(script)) {
                            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String o) throws Exception {
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.autoBindLifecycle((FragmentActivity) Utils.getActivity(getContext())))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String script) throws Exception {
                        if (!TextUtils.isEmpty(script)) {
                            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    alreadyEvaluated = false;
                                }
                            });
                        }
                    }
                });
    }


}
