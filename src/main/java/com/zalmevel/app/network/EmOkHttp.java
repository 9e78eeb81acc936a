/*
 * Keeps one shared OkHttp client plus static login state, and hands out a fresh request builder
 * per HTTP method. saveOkhttpToken stores the session key in the cookie jar, in a cache that other
 * processes read, and in a BasicParamsInterceptor. The client's interceptors read that interceptor
 * field on every request, so swapping it takes effect on the next call without rebuilding the
 * client. execute enqueues a call, checks and parses the response through the Callback, and posts
 * results to the Platform executor. Failed responses from the main host may trigger a logout
 * broadcast and cancel every call.
 */
package com.zalmevel.app.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.blankj.utilcode.util.ProcessUtils;
import com.zalmevel.app.glide.progress.ProgressInterceptor;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.builder.HeadBuilder;
import com.zalmevel.app.network.builder.OtherRequestBuilder;
import com.zalmevel.app.network.builder.PostFileBuilder;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.builder.PostJsonBuilder;
import com.zalmevel.app.network.builder.PostStringBuilder;
import com.zalmevel.app.network.cookie.CookieJarImpl;
import com.zalmevel.app.network.cookie.store.PersistentCookieStore;
import com.zalmevel.app.network.https.HttpsUtils;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.utils.Platform;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class EmOkHttp {

    /**
     * Volatile so the double-checked lock in initClient never sees a half-built instance.
     */
    private static volatile EmOkHttp mInstance;
    private Platform mPlatform;
    private OkHttpClient mOkHttpClient;
    /**
     * Static and shared. The default client keeps the jar instance that existed when it was built,
     * so once one exists setCookieJar only changes its loginkey instead of replacing it.
     */
    private static CookieJarImpl cookieJar;
    /**
     * Set after the first 40001 error page is opened. Nothing here resets it, so later errorurl
     * values in the same process are only toasted.
     */
    private static boolean hasOpenWeb = false;

    public static final long DEFAULT_MILLISECONDS = 10000;
    /**
     * Read afresh by both custom interceptors on every request. Null means requests go out without
     * the added params and without the forced accept header.
     */
    private static BasicParamsInterceptor basicParamsInterceptor;
    private static Interceptor configInterceptor;

    /**
     * The first call creates a jar backed by a persistent store. Later calls keep that store's
     * cookies and only swap the key.
     */
    public static void setCookieJar(Context context, String eteamsid) {
        if (cookieJar == null) {
            cookieJar = new CookieJarImpl(new PersistentCookieStore(context), eteamsid);
        } else {
            cookieJar.loginkey = eteamsid;
        }
    }

    /**
     * Blanks the key but leaves stored cookies in place; removeAllCookie clears both.
     */
    public static void removeEteamsiCookie() {
        if (cookieJar != null) {
            cookieJar.loginkey = "";
        }
    }

    /**
     * The next getInstance builds a new client from the current static state. Calls on the old
     * client are not cancelled here.
     */
    public static void clearInstance() {
        mInstance = null;
    }

    public static void removeAllCookie() {
        if (cookieJar != null) {
            cookieJar.getCookieStore().removeAll();
            cookieJar.loginkey = "";
        }
    }

    /**
     * 移除原有cookie并初始化新cookie
     *
     * @param eteamsid
     */
    public static void initOkhttpToken(String eteamsid) {
        // Clearing first keeps cookies from the previous session from being sent alongside the new
        // key. Then the interceptor is rebuilt, and finally the WebView cookie store is updated.
        removeAllCookie();
        // The current activity only serves as the context when no cookie jar exists yet.
        saveOkhttpToken(eteamsid, AppActivityManager.getInstance().getCurrentActivity());
        syncCookie(eteamsid);
    }

    /**
     * 同步seden_cookie
     *
     * @param sessionId
     */
    public static void syncCookie(String sessionId) {
        // 同步cookie
        if (StringUtil.isNotEmpty(sessionId)) {
            // 指定COOKIE名称
            String cookiename = "ETEAMSID";
            // cookie url
            String cookieurl = NewAPIConst.HOST;
            // cookie string
            String cookiestr = "" + cookiename + "=" + sessionId;
            // A null or empty session skips this block, so the WebView keeps whatever ETEAMSID
            // cookie it had. For session "abc" the cookie string is ETEAMSID=abc, set against the
            // HOST URL.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(cookieurl, cookiestr);
            // 同步cookie
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Each factory returns a new builder, so no request state is shared between calls.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }


    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * PUT, DELETE and PATCH share OtherRequestBuilder and differ only in the METHOD string passed
     * in.
     */
    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    /**
     * Assigned only by getDefalutOkHttp. It stays null when the constructor receives a ready
     * client, and then getOkHttpClientBuilder returns null.
     */
    private OkHttpClient.Builder builder;

    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
        public static final String PATCH = "PATCH";
    }

    /**
     * A null client selects the default configuration built below.
     */
    public EmOkHttp(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = getDefalutOkHttp();
        } else {
            mOkHttpClient = okHttpClient;
        }

        // Supplies the executor that getDelivery and both send*Callback methods use to deliver
        // results.
        mPlatform = Platform.get();
    }

    /**
     * Builds the client with 60-second timeouts, the static cookie jar and SSL settings from
     * HttpsUtils. Application interceptors run in the order they are added: progress first, then
     * session params, then the accept header. The accept-header step therefore sees the request
     * after the params interceptor has rewritten it.
     */
    public OkHttpClient getDefalutOkHttp() {
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);

        builder = new OkHttpClient.Builder();
        builder
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                //其他配置
                .cookieJar(cookieJar)
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        if (!HttpsUtils.isVertifytSsl()) {
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }

        AppActivityManager.getInstance().getCurrentActivity();
        builder.addInterceptor(new ProgressInterceptor());
        // Per-request step: refresh the key in non-main processes, run the net-verify side task
        // for one URL, then delegate to the params interceptor.
        builder.addInterceptor(chain -> {
            // A local copy, so a concurrent clearOkhttpToken cannot null the field between the
            // check and its use.
            BasicParamsInterceptor paramsInterceptor = basicParamsInterceptor;
            // Only the main process calls saveOkhttpToken with a live key. Other processes pick up
            // the key it cached.
            if (!ProcessUtils.isMainProcess()) {
                //从缓存中获取
                if (paramsInterceptor != null) {
                    String loginKey = AppCacheUtils.get(CacheType.DEFAULT, "loginkeyforotherprocess", "");
                    // Locking on the interceptor stops concurrent requests from interleaving map
                    // writes. Example: cache holds "k2" and the header holds "k1", so both maps
                    // become "k2"; if they already match, nothing is written. With no cached key,
                    // the default "" is compared and written the same way.
                    synchronized (paramsInterceptor) {
                        boolean needUpdate = !loginKey.equals(paramsInterceptor.headerParamsMap.get("ETEAMSID"));
                        if (needUpdate) {
                            paramsInterceptor.headerParamsMap.put("ETEAMSID", loginKey);
                            paramsInterceptor.paramsMap.put("ETEAMSID", loginKey);
                        }
                    }
                }
            }

            if (chain != null && chain.request() != null && chain.request().url() != null) {
                String url = chain.request().url().toString();
                try {
                    // This runs synchronously on the OkHttp thread before the request proceeds.
                    // Exceptions are only printed, so the request still goes out.
                    if (url.contains(NewAPIConst.GLOBAL_MAP_URL) && NetVertifyUtil.isUseNetVertify()) {
                        try {
                            String host = Uri.parse(NewAPIConst.HOST).getHost();
                            NetVertifyUtil.setEmAddress(host);
                            NetVertifyUtil.sendAllUpdDataWithNoThread(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no interceptor the request passes through unchanged.
            if (paramsInterceptor != null) {
                return paramsInterceptor.intercept(chain);
            } else {
                return chain.proceed(chain.request());
            }
        });
        // Sets the accept header only when an interceptor exists and the URL starts with HOST or
        // the path starts with /papi/ or /api/. An /api/ path on any other host qualifies too.
        // header() replaces any accept value already present.
        builder.addInterceptor(chain -> {
            //EteamsAPI Request
            Request request = chain.request();
            String path = request.url().encodedPath();
            if (basicParamsInterceptor != null && (request.url().toString().startsWith(NewAPIConst.HOST)
                    || path.startsWith("/papi/") || path.startsWith("/api/"))) {
                request = request.newBuilder().header("accept", "application/json, text/plain, */*").build();
            }
            return chain.proceed(request);
        });
        return builder.build();
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return builder;
    }

    public static void setBasicInterceptor(BasicParamsInterceptor interceptor) {
        basicParamsInterceptor = interceptor;
    }

    public static void configInterceptor(Interceptor interceptor) {
        configInterceptor = interceptor;
    }

    /**
     * The argument matters only on the first creation. Later calls ignore it and return the
     * existing instance.
     */
    public static EmOkHttp initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (EmOkHttp.class) {
                if (mInstance == null) {
                    mInstance = new EmOkHttp(okHttpClient);
                }
            }
        }
        return mInstance;
    }


    public static EmOkHttp getInstance() {
        return initClient(null);
    }


    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private HostnameVerifier hostNameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return intercepte(hostname, session);
            }
        };
    }

    public static boolean intercepte(String hostname, SSLSession session) {
        return true;
    }

    /**
     * 这是异步请求
     *
     * @param requestCall
     * @param callback
     */
    public void execute(final RequestCall requestCall, com.zalmevel.app.network.callback.Callback callback) {
        // A null callback falls back to the default so the code below needs no null checks.
        if (callback == null)
            callback = com.zalmevel.app.network.callback.Callback.CALLBACK_DEFAULT;
        final com.zalmevel.app.network.callback.Callback finalCallback = callback;
        // This id travels with every callback for the request, letting one callback tell several
        // requests apart.
        final int id = requestCall.getOkHttpRequest().getId();

        final String url = requestCall.getRequest().url().toString();
        // A filtered request is dropped with no callback at all, so neither onError nor onAfter
        // fires for it.
        if (isShouldFilter(url)) return;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //记录日志
                sendFailResultCallback(call, e, finalCallback, id);
                // The error callback is posted before the log write, so the UI is notified even if
                // logging is slow.
                EmLogFileUtils.writeNetErrorLog("报错地址:" + url + " 报错信息： " + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A cancelled call can still reach onResponse, so it is turned into an error
                    // callback here.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), finalCallback, id);
                        EmLogFileUtils.writeNetErrorLog("报错地址:" + url + " Canceled!");
                        return;
                    }

                    // For a failed 500 response the message ends in "500". When intercepteLoginOut
                    // handles a logout it returns true and the error callback is skipped. The log
                    // line is written in both cases.
                    if (!finalCallback.validateReponse(response, id)) {
                        final String message = "请求失败，请稍后重试 " + response.code();
                        boolean isIntercept = intercepteLoginOut(url, response);
                        if (!isIntercept) {
                            sendFailResultCallback(call, new IOException(message), finalCallback, id);
                        }
                        EmLogFileUtils.writeNetErrorLog("报错地址:" + url + " 错误码:" + response.code() + " 错误信息:" + response.toString());
                        return;
                    }

                    // Parsing runs on the OkHttp thread. A parse exception falls into the catch
                    // below and becomes an error callback.
                    Object o = finalCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, finalCallback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, finalCallback, id);
                    EmLogFileUtils.writeNetErrorLog("报错地址:" + url + " 报错信息： " + e.getMessage());
                } finally {
                    // The finally block closes the body on every path, including the early returns
                    // above.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }
        });
    }

    /**
     * Throttles autoSign to one request per 120000 ms, tracked in Constants.mLastTime. Example:
     * accepted at t=0s, a retry at 90s is filtered, and one at 130s is accepted and moves
     * mLastTime to 130s. Filtered calls do not move the timestamp. Any other URL always returns
     * false.
     */
    private boolean isShouldFilter(String url) {
        if (url.contains("mobile/autoSign")) {
            if (System.currentTimeMillis() - Constants.mLastTime < 120 * 1000) {
                return true;
            }
            Constants.mLastTime = System.currentTimeMillis();
        }

        return false;
    }

    /**
     * Returns true only when a logout broadcast was sent; in that case the caller suppresses its
     * error callback. A 40001 body shows its message but still returns false. Any exception yields
     * false.
     */
    private boolean intercepteLoginOut(String requestUrl, Response response) {
        try {
            // 判断是否ETeams 方地址
            if (Utils.isEteamsHost(Uri.parse(requestUrl).getHost())) {
                // 判断 http 返回码 == 401 是否显示主进程
                if (response.code() == 401 && ProcessUtils.isMainProcess()) {
                    // 判断是否在切换账号；
                    if (ProcessUtils.isMainProcess() && !Constants.isSwitchAccount) {
                        // The broadcast goes out from the current activity, then every queued and
                        // running call on the singleton client is cancelled.
                        Intent intent = new Intent();
                        intent.setAction("loginOutFromRequest");
                        AppActivityManager.getInstance().getCurrentActivity().sendBroadcast(intent);
                        EmOkHttp.getInstance().cancelAllRequest();
                        return true;
                    }
                } else {
                    // Reads the body of non-401 responses whose content type mentions json or
                    // text.
                    ResponseBody body = response.newBuilder().build().body();
                    if (body != null) {
                        MediaType mediaType = body.contentType();
                        if (mediaType != null && (mediaType.toString().contains("json") || mediaType.toString().contains("text"))) {
                            String responseStr = body.string();
                            try {
                                // Bodies of 200 characters or more are not parsed, so long error
                                // pages never trigger a logout or a toast.
                                if (responseStr.length() < 200) {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    int errorCode = jsonObject.optInt("code");
                                    // Code -1 is handled like a 401. Code 40001 is passed to the
                                    // handler, which toasts it and may open a page.
                                    if (errorCode == -1) {
                                        // 同样需要做退出处理
                                        if (ProcessUtils.isMainProcess() && !Constants.isSwitchAccount) {
                                            Intent intent = new Intent();
                                            intent.setAction("loginOutFromRequest");
                                            AppActivityManager.getInstance().getCurrentActivity().sendBroadcast(intent);
                                            EmOkHttp.getInstance().cancelAllRequest();
                                            return true;
                                        }
                                    } else if (errorCode == 40001) {
                                        Message msg = new Message();
                                        msg.obj = responseStr;
                                        handler.sendMessage(msg);
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs on the handler's thread. It toasts the msg field and opens errorurl through
     * IWebViewService the first time one appears.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg != null && msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    AppToast.toastShort(Utils.getDataFromJson(jsonObject, "msg"));
                    String errorUrl = Utils.getDataFromJson(jsonObject, "errorurl");
                    // If the service cannot be loaded, the flag stays false and a later 40001 can
                    // try again.
                    if (!hasOpenWeb && StringUtil.isNotEmpty(errorUrl)) {
                        IWebViewService webViewService = EmobileServiceLoader.load(IWebViewService.class);
                        if (webViewService != null) {
                            webViewService.startWebViewActivity(AppActivityManager.getInstance().getCurrentActivity(), errorUrl);
                            hasOpenWeb = true;
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * needCallBack() false suppresses delivery. Otherwise onError, then onAfter, run on the
     * platform executor.
     */
    public void sendFailResultCallback(final Call call, final Exception e, final com.zalmevel.app.network.callback.Callback callback, final int id) {
        if (callback == null || !callback.needCallBack())
            return;

        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new NetException(call, e, id));
                callback.onAfter(id);
            }
        });
    }

    /**
     * Same delivery as the failure path: onResponse, then onAfter, on the platform executor.
     */
    public void sendSuccessResultCallback(final Object object, final com.zalmevel.app.network.callback.Callback callback, final int id) {
        if (callback == null || !callback.needCallBack())
            return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }


    /**
     * Scans both queued and running calls, matching with tag.equals, so a null tag throws.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Cancelled calls still go through onFailure, or onResponse with isCanceled, so their
     * callbacks receive errors.
     */
    public void cancelAllRequest() {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Sets up the cookie jar, saves the key, publishes it for other processes, then installs a new
     * params interceptor.
     */
    public static void saveOkhttpToken(String eteamsid, Context context) {
        // 添加 版本号信息
        setCookieJar(context, eteamsid);
        String cc = Utils.getVersion();
        Utils.saveLoginKeyValue(eteamsid);

        // 主进程保存登录key，供其他进程读取
        boolean isMainProcess = ProcessUtils.isMainProcess();
        // Only the main process writes the shared key. The interceptor in other processes reads it
        // on each request.
        if (isMainProcess) {
            AppCacheUtils.putString(CacheType.DEFAULT, "loginkeyforotherprocess", eteamsid);
        }

        BasicParamsInterceptor buidler;
        // With a key, ETEAMSID goes into headers and params. Without one, only devVer and devType
        // are added. devType also goes into the query string in both cases.
        if (StringUtil.isNotEmpty(eteamsid)) {
            Utils.saveLoginKeyValue(eteamsid);
            buidler = new BasicParamsInterceptor.Builder()
                    .addHeaderParam("ETEAMSID", eteamsid)
                    .addParam("ETEAMSID", eteamsid)
                    .addHeaderParam("devVer", cc)
                    .addParam("devVer", cc)
                    .addHeaderParam("devType", Utils.getDevType())
                    .addParam("devType", Utils.getDevType())
                    .addQueryParam("devType", Utils.getDevType())
                    .build();
        } else {
            buidler = new BasicParamsInterceptor.Builder()
                    .addHeaderParam("devVer", cc)
                    .addParam("devVer", cc)
                    .addHeaderParam("devType", Utils.getDevType())
                    .addParam("devType", Utils.getDevType())
                    .addQueryParam("devType", Utils.getDevType())
                    .build();
        }

        //添加 store valid eteamSid to headers;
        EmOkHttp.setBasicInterceptor(buidler);
    }

    /**
     * Only the interceptor is dropped. Cookies in the jar are still sent.
     */
    public static void clearOkhttpToken() {
        EmOkHttp.setBasicInterceptor(null);
    }
}
