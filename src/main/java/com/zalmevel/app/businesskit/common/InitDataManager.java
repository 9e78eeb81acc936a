/*
 * Loads the app's endpoint and config values on startup: first from the local cache, then from the
 * network, reporting the result to callbacks. init() runs initBase(), which restores cached API
 * data and config and the saved offline-app package. It may then report onCached. It then chains
 * three requests: global URL map, then common config, then offline-app package list. Each request
 * copies its response into the static fields of NewAPIConst and Config and caches it. The outcome
 * is stored in initType, so listeners added later through setInitCallback get it replayed.
 */
package com.zalmevel.app.businesskit.common;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.GetPrivacyInfoUtils;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.bean.LoginBeforeTipVo;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.callback.OfflineAppInitCallback;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化管理类
 *
 * 具体流程
 *
 *  1: 从缓存中 获取信息，若未命中缓存，则使用本地配置，
 *
 *  2: 以第一步获取到的信息，初始化离线包配置（配置网络请求的URL），同时开启网络请求，获取最新配置
 *
 *  3: 网络请求完成之后，会优先进行缓存，并用最新的数据进行初始化 离线包配置
 *
 */
public class InitDataManager {

    /**
     * Cache key for the raw global-URL-map response; initBase reads it and dealWithGetUrlData
     * writes it only when the response code is 200.
     */
    public static final String APIDATA = "apiData";
    /**
     * Cache key for the "data" part of the common-config response; written only when that response
     * has code 200 and a "data" key.
     */
    public static final String CONFIGDATA = "configData";
    private static final String defaultHost = "https://weapp.example";
    private static InitDataManager initDataManager;
    private String apiData;
    private String configData;
    /**
     * isReady becomes true on either the cached or the network success path, while isNewReady is
     * set only when the network chain ends in onSuccess.
     */
    private boolean isReady = false;
    private boolean isNewReady = false; // 网络数据是否初始化完成的标志位

    /**
     * Listeners are never removed, so one added before any result may be called again when a later
     * result arrives, e.g. once for the cached data and once for the network data.
     */
    private ArrayList<BaseDataCallback> baseDataCallbacks = new ArrayList<>(); // 初始化结果回调监听
    /**
     * Holds the public NewAPIConst values as first read, except HOST, so setAPIData can restore an
     * endpoint the server stops sending.
     */
    private Map<String, Object> mUrlDefaultMap = new HashMap<>();
    private int initType = -1; // -1: 未初始化，还没有结果 0: 初始化成功 1: 初始化失败 2: 缓存返回

    private String initFailMsg = ""; // 初始化失败的消息

    private LoginBeforeVpnInfo mLoginBeforeVpnInfo;
    private LoginBeforeTipVo mTipVo;

    /**
     * Unless Constants.isFromSingleLogin is set, restores HOST from the "host" cache entry,
     * falling back to the current HOST; a value not starting with "http" is replaced by
     * defaultHost.
     */
    private InitDataManager() {
        // 从缓存中获取host 地址
        if (!Constants.isFromSingleLogin) {
            String hostUrl = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
            NewAPIConst.HOST = (StringUtil.isNotEmpty(hostUrl) && hostUrl.startsWith("http")) ? hostUrl : defaultHost;
        }
    }

    /**
     * Lazily creates the single instance, so the host restore in the constructor runs on the first
     * call only.
     */
    public static InitDataManager getInstance() {
        if (initDataManager == null) {
            initDataManager = new InitDataManager();
        }
        return initDataManager;
    }

    /**
     * Wraps the caller's callback so each outcome also records initType and the related flags and
     * fans out to the queued listeners. The caller is notified before initType changes.
     */
    public void init(final BaseDataCallback callback) {
        initBase(new BaseDataCallback() {
            @Override
            public void onSuccess() {
                isReady = true;
                isNewReady = true;
                if (callback != null) {
                    callback.onSuccess();
                }
                initType = 0;
                if (baseDataCallbacks != null && baseDataCallbacks.size() != 0) {
                    for (BaseDataCallback item : baseDataCallbacks) {
                        item.onSuccess();
                    }
                }
                // Local offline data is requested only after a network success, passing whether
                // the user is logged in.
                OfflineDataUtil.requestAllLocalData(AppApplication.getInstance(), LoginClient.hasLogin());
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
                initType = 1;
                initFailMsg = msg;
                if (baseDataCallbacks != null && baseDataCallbacks.size() != 0) {
                    for (BaseDataCallback item : baseDataCallbacks) {
                        item.onFail(msg);
                    }
                }
            }

            @Override
            public void onCached() {
                isReady = true;
                if (callback != null) {
                    callback.onCached();
                }
                // On the cached path, queued listeners receive onSuccess, but setInitCallback
                // replays onCached for listeners added afterwards.
                initType = 2;
                if (baseDataCallbacks != null && baseDataCallbacks.size() != 0) {
                    for (BaseDataCallback item : baseDataCallbacks) {
                        item.onSuccess(); // 当 initType == 2 的情况下也是等同于初始化成功
                    }
                }
            }
        });
    }

    /**
     * Runs only while the map is empty, so the defaults are the NewAPIConst values seen on the
     * first initBase, before any cached or server data overrides them.
     */
    private void initUrlDefaultMap() {
        if (mUrlDefaultMap.size() == 0) {
            try {
                Class<?> cls = NewAPIConst.class;
                Field[] fildes = cls.getFields();
                if (fildes != null && fildes.length > 0) {
                    for (int i = 0; i < fildes.length; i++) {
                        Field field = fildes[i];
                        if (field != null) {
                            String key = field.getName();
                            if ("HOST".equals(key)) {
                                continue;
                            }
                            // For a static field the argument passed to Field.get is ignored, so
                            // this reads the field's current value.
                            Object obj = field.get(key);
                            mUrlDefaultMap.put(key, obj);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cached data is applied first, so endpoints are usable before the network answers. The
     * network chain then always ends in callback.onSuccess or callback.onFail, unless HOST is
     * empty or an exception escapes outside the response handler.
     */
    private void initBase(final BaseDataCallback callback) {
        try {
            // 先初始化默认
            initUrlDefaultMap();
            // 再初始化缓存的数据
            apiData = AppCacheUtils.get(APIDATA, "");
            try {
                if (StringUtil.isNotEmpty(apiData)) {
                    // initVpnInfoData runs before setAPIData, so a cached "loginUrl" sets HOST
                    // first. Because HOST is skipped in the defaults map, setAPIData keeps that
                    // HOST unless the data has a "HOST" key.
                    initVpnInfoData(new JSONObject(apiData));
                    setAPIData(new JSONObject(apiData));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            configData = AppCacheUtils.get(CONFIGDATA, "");
            // Restores the SSL flag saved by setConfigData, so it is set even without a cached
            // configData; a cached configData below overwrites it.
            Config.and_ssl = SharedPreferencesUtil.getString(UtilContext.getApp(), "config_and_ssl");


            if (StringUtil.isNotEmpty(configData)) {
                setConfigData(new JSONObject(configData));
            }

            // 初始化离线app
            OfflineAppManager.getInstance().getSaveBaseOffineApp(AppApplication.getInstance().getApplicationContext(), new OfflineAppInitCallback() {
                @Override
                public void onSuccess() {
                    // onCached is reported only when both the API data and the config data were
                    // found in the cache.
                    if (StringUtil.isNotEmpty(apiData) && StringUtil.isNotEmpty(configData)) {
                        callback.onCached();
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 开始网络请求
        if (StringUtil.isEmpty(NewAPIConst.HOST)) {
            return;
        }

        // 获取域名
        final String GLOABL_MAP_URL = NewAPIConst.GLOBAL_MAP_URL;
        // Requests the global URL map with 5-second read, write and connect timeouts; a network
        // error fails the whole init with the URL and the exception text.
        EmOkHttp.get().url(GLOABL_MAP_URL)
                .addParams("mobileForce", "1")
                .addParams("isFirst", "1")
                .build()
                .readTimeOut(5000).writeTimeOut(5000).connTimeOut(5000)
                .enqueue(new StringCallback() {
                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                if (Utils.isJSONObject(response)) {
                                    JSONObject urlJSONObject = new JSONObject(response);
                                    initVpnInfoData(urlJSONObject);
                                    dealWithGetUrlData(urlJSONObject, callback);
                                } else {
                                    // A body that is not a JSON object is treated as RSA-encrypted
                                    // and decrypted with the key from GetPrivacyInfoUtils before
                                    // parsing.
                                    String privateKeyStr = GetPrivacyInfoUtils.stringGetKey();
                                    String strScript = AppEncrptyUtils.rsaSegmentDecrypt(response, privateKeyStr);
                                    AppLog.i("getUrlInfo", strScript);
                                    JSONObject urlJSONObject = new JSONObject(strScript);
                                    initVpnInfoData(urlJSONObject);
                                    dealWithGetUrlData(urlJSONObject, callback);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail("response is null");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If parsing or decryption throws, the URL-map step is skipped and the
                            // chain still continues with the common config.
                            getCommonConfig(callback);
                        }

                    }

                    @Override
                    public void onError(NetException e) {
                        callback.onFail(GLOABL_MAP_URL + "--------" + e.toString());
                    }
                });
    }

    /**
     * Reads "frontUrl", "vpn", "tip" and "loginUrl" from the response's "data" object. Any
     * exception is printed and the fields parsed so far are kept.
     */
    private void initVpnInfoData(JSONObject json) {
        try {
            // Reset first, so a response without "frontUrl" leaves frontDomain null rather than
            // keeping a previous value.
            Constants.frontDomain = null;
            if (json != null && json.has("data")) {
                JSONObject dataJSONObject = json.optJSONObject("data");
                if (dataJSONObject.has("frontUrl")) {
                    Constants.frontDomain = dataJSONObject.optString("frontUrl");
                }

                // 用于解析Vpn信息
                if (dataJSONObject.has("vpn")) {
                    JSONObject vpnObj = dataJSONObject.optJSONObject("vpn");
                    if (vpnObj != null) {
                        mLoginBeforeVpnInfo = GsonUtils.fromJson(vpnObj.toString(), LoginBeforeVpnInfo.class);
                    }
                }
                // 用于解析温馨提示信息
                if (dataJSONObject.has("tip")) {
                    JSONObject tipObj = dataJSONObject.optJSONObject("tip");
                    if (tipObj != null) {
                        mTipVo = GsonUtils.fromJson(tipObj.toString(), LoginBeforeTipVo.class);
                    }
                }
                // 用于登录页面更替主域名
                if (dataJSONObject.has("loginUrl")) {
                    String loginUrl = dataJSONObject.optString("loginUrl");
                    // The "http" prefix check already matches "https". A valid loginUrl replaces
                    // HOST and is recorded on the VPN info, which is created if the response had
                    // no "vpn" object.
                    if (!TextUtils.isEmpty(loginUrl) && (loginUrl.startsWith("http") || loginUrl.startsWith("https"))) {
                        NewAPIConst.HOST = loginUrl;
                        if (mLoginBeforeVpnInfo != null) {
                            mLoginBeforeVpnInfo.setLoginUrl(loginUrl);
                        } else {
                            mLoginBeforeVpnInfo = new LoginBeforeVpnInfo();
                            mLoginBeforeVpnInfo.setLoginUrl(loginUrl);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginBeforeVpnInfo getVpnInfo() {
        return mLoginBeforeVpnInfo;
    }

    public LoginBeforeTipVo getTipVo() {
        return mTipVo;
    }

    private void dealWithGetUrlData(JSONObject response, final BaseDataCallback callback) {
        // Only a response with code 200 is cached and applied; other codes keep the values loaded
        // earlier but still go on to getCommonConfig.
        if (response != null && response.optInt("code") == 200) {
            AppCacheUtils.putString(APIDATA, response.toString());
            setAPIData(response);
        }

        // 获取通用配置
        getCommonConfig(callback);
    }

    /**
     * 获取通用配置
     */
    private void getCommonConfig(final BaseDataCallback callback) {
        final String baseConfigAPI = NewAPIConst.baseConfigAPI;

        EmOkHttp.get().url(baseConfigAPI)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int code) {
                        // Whatever the outcome of this request, getOfflineApp is called next, so a
                        // config failure never stops the chain.
                        if (response != null && response.optInt("code") == 200 && response.has("data")) {
                            AppCacheUtils.putString(CONFIGDATA, Utils.getDataFromJson(response, "data"));
                            Log.e("configData", "configData:" + Utils.getDataFromJson(response, "data"));
                            setConfigData(response.optJSONObject("data"));
                            getOfflineApp(callback);
                        } else {
                            if (LoginClient.hasLogin()) {
                                getOfflineApp(callback);
                            } else {
                                getOfflineApp(callback);
                            }

                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        getOfflineApp(callback);
                    }
                });
    }

    /**
     * An empty or null object is ignored, so earlier Config values stay in place.
     */
    private void setConfigData(JSONObject data) {
        if (data != null && data.length() != 0) {
            Config.and_network = Utils.getDataFromJson(data, "and_network");
            Config.and_safe = Utils.getDataFromJson(data, "and_safe");
            Config.and_ssl = Utils.getDataFromJson(data, "and_ssl");
            // and_ssl is also saved to SharedPreferences under "config_and_ssl", where initBase
            // reads it on the next start.
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "config_and_ssl", Utils.getDataFromJson(data, "and_ssl"));
            Config.and_proxy = Utils.getDataFromJson(data, "and_proxy");
            Config.and_root = Utils.getDataFromJson(data, "and_root");
            Config.and_custom_check_url = Utils.getDataFromJson(data, "and_custom_check_url");

        }
    }

    /**
     * 获取离线app
     */
    public void getOfflineApp(final BaseDataCallback callback) {
        String basePackageAPI = NewAPIConst.basePackageAPI;
        // When Utils.isNeedReplacePassport is true, the package URL is built from HOST with
        // "passport" replaced by "weapp", followed by basePackageAPI.
        if (Utils.isNeedReplacePassport()) {
            basePackageAPI = NewAPIConst.HOST.replace("passport", "weapp") + NewAPIConst.basePackageAPI;
        }

        GetBuilder getBuilder = EmOkHttp.get().url(basePackageAPI);
        // The subDomain parameter is sent only when Utils.getMultiDomain returns a non-empty
        // value.
        if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
            getBuilder.addParams("subDomain", Utils.getMultiDomain());
            AppLog.i("getOfflineApp----", "subDomain" + Utils.getMultiDomain());
        }

        final String finalUrl = basePackageAPI;
        getBuilder.build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int code) {
                        // The package list is handed to OfflineAppManager.initBaseData. The init
                        // result is success whether that load succeeds or fails, and also when the
                        // code is not 200.
                        if (response.optInt("code") == 200 && response.has("data")) {
                            // 将离线包配置信息加载到本地
                            OfflineAppManager.getInstance().initBaseData(Utils.getJSONFromJson(response, "data"), AppApplication.getInstance().getApplicationContext(), new OfflineAppInitCallback() {
                                @Override
                                public void onSuccess() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Only a network error here reports failure, with the package URL and the
                        // exception text.
                        if (callback != null) {
                            callback.onFail(finalUrl + "--------" + e.toString());
                        }
                    }
                });
    }

    /**
     * For each public NewAPIConst field there are three cases. A same-named key in "data" sets the
     * field to that value. A field with a non-null default, except HOST, is reset to it. Otherwise
     * the field is set back to its current value. For example, if "baseConfigAPI" is in one
     * response but missing from the next, the field returns to its startup value. An exception
     * stops the loop, so fields after the failing one are left unchanged.
     */
    private void setAPIData(JSONObject data) {
        if (data.has("data")) {
            JSONObject dataJSONObject = data.optJSONObject("data");
            try {
                Class<?> cls = NewAPIConst.class;
                Field[] fildes = cls.getFields();
                if (fildes != null && fildes.length > 0) {
                    for (int i = 0; i < fildes.length; i++) {
                        Field field = fildes[i];
                        if (field != null) {
                            String key = field.getName();
                            Object obj = field.get(field.getName());

                            if (dataJSONObject.has(key)) {
                                // The value from the JSON is assigned as is, so its type must fit
                                // the field's type or Field.set throws.
                                field.set(key, dataJSONObject.get(key));
                            } else {
                                if (mUrlDefaultMap.get(key) != null && !"HOST".equals(key)) {
                                    field.set(key, mUrlDefaultMap.get(key));
                                    continue;
                                }
                                field.set(key, obj);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置初始化结果回调
     * 已有结果时立即回调，否则加入监听列表
     */
    public void setInitCallback(final BaseDataCallback callback) {
        // If a result is already known, the callback is answered at once from initType and
        // initFailMsg; otherwise it is queued for the next outcome. A null callback is ignored.
        if (callback != null && initType != -1) {
            if (initType == 0) {
                callback.onSuccess();
            } else if (initType == 1) {
                callback.onFail(initFailMsg);
            } else if (initType == 2) {
                callback.onCached();
            }
        } else if (callback != null) {
            baseDataCallbacks.add(callback);
        }
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isNewReady() {
        return isNewReady;
    }
}
