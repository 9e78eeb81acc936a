/*
 * Runs a series of network checks and streams each finding as a DiagnosticsResult to a registered
 * listener. start() cancels any earlier run, then launches two independent Rx pipelines. One
 * resolves the configured URL's host and streams traceroute lines. The other emits device and OS
 * info, then local network facts (type, DNS, IP, VPN, proxy, public and gateway ping), then
 * per-service checks built by diagnosticsService. fromType adds extra steps (1 adds a business API
 * probe for the main service; 3 adds an IM host/port check and every entry of otherService).
 * Results are delivered through RxThreadUtils.observableToMain and bound to the Context's
 * lifecycle, so the Context must be a LifecycleOwner.
 */
package com.zalmevel.app.businesskit.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.DeviceUtils;
import com.net.curl.CurlUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.selectlocation.entity.BaseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the run configuration (url, fromType, otherService) that the pipelines read while they
 * execute, so setParams before start changes what the next run checks.
 */
public class NetDiagnosticsService {
    /**
     * Receives every non-null result from both pipelines; while it is null, results are dropped,
     * not queued.
     */
    private NetDiagnosticsListener listener;
    private Context context;
    /**
     * Set only while a traceroute is running inside the traceroute pipeline; stop() halts it and
     * clears the reference.
     */
    private LDNetTraceRoute mLDNetTraceRoute;
    /**
     * Base subType for entries of otherService: the entry at index i is tagged 100 + i, e.g. the
     * third entry gets 102, keeping them apart from the main service (0) and the IM service (1).
     * It is not final.
     */
    public static int OTHER_SUBTYPE_START = 100;
    /**
     * Host pinged by pingPublic to judge reachability of the public internet; it is also shown as
     * that result's content.
     */
    public static final String PUBLIC_NET = "www.google.com";
    /**
     * Handle for the main diagnostics pipeline created in start().
     */
    protected Disposable disposable;
    /**
     * Handle for the traceroute pipeline, kept separate so stop() can dispose each pipeline on its
     * own.
     */
    protected Disposable tracerouteDisposable;
    private String url;
    /**
     * Extra service URLs, checked only when fromType is 3; null or empty skips that step.
     */
    private List<String> otherService;
    /**
     * 进入页面来源 3:基础网络诊断 1：APP接口诊断
     */
    private int fromType;

    /**
     * Only stores its arguments; nothing runs until start(). start() later casts the context to
     * LifecycleOwner, so it must implement that interface.
     */
    public NetDiagnosticsService(Context context, String url, int fromType, List<String> otherService){
        this.context = context;
        this.url = url;
        this.fromType = fromType;
        this.otherService = otherService;
    }

    /**
     * Replaces the configuration used by the next start(); the fields are read when the pipelines
     * execute, not copied at start().
     */
    public void setParams(String url, int fromType, List<String> otherService){
        this.url = url;
        this.fromType = fromType;
        this.otherService = otherService;
    }

    /*
     * 从URL中提取域名（去掉协议、路径、端口和参数）
     */
    private String getDomainFromUrl(String strUrl) {
        if(strUrl == null) {
            return "";
        }
        String temp = strUrl;
        if(temp.startsWith("http://")) {
            temp = temp.substring(7);
        } else if(temp.startsWith("https://")) {
            temp = temp.substring(8);
        }
        int index = temp.indexOf("/");
        // The test is index > 0, not >= 0, so a separator at position 0 is left in place; input
        // such as "/x" passes this step unchanged.
        if(index > 0) {
            temp = temp.substring(0, index);
        }
        index = temp.indexOf(":");
        if(index > 0) {
            temp = temp.substring(0, index);
        }
        // The query cut only matters when no path came before it, as in "host?x=1"; otherwise the
        // path cut has already removed the query.
        index = temp.indexOf("?");
        if(index > 0) {
            temp = temp.substring(0, index);
        }
        return temp;
    }

    /**
     * Launches both pipelines; because they run independently, traceroute output and main results
     * may interleave at the listener.
     */
    public void start(){
        // 停止之前的诊断
        stop();
        // Traceroute pipeline: resolves the host of url to an address through
        // LDNetUtil.getInetAddress; an empty address makes diagnosticsAppServiceTraceRoute emit a
        // single failure item.
        tracerouteDisposable = Observable.create(new ObservableOnSubscribe<DiagnosticsResult>() {
            @Override
            public void subscribe(ObservableEmitter<DiagnosticsResult> emitter) throws Exception {
                String domain = LDNetUtil.getInetAddress(getDomainFromUrl(url));
                diagnosticsAppServiceTraceRoute(emitter, domain);
                emitter.onComplete();
            }
        }).compose(RxThreadUtils.observableToMain()).as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) context)).subscribe(new Consumer<DiagnosticsResult>() {
            @Override
            public void accept(DiagnosticsResult diagnosticsLogEntity) throws Exception {
                // Null items are skipped before they reach the listener.
                if(diagnosticsLogEntity != null) {
                    if (listener != null) {
                        listener.onItemDiagnosticsComplete(diagnosticsLogEntity);
                    }
                }
            }
        });

        // Main pipeline: the listener sees results in exactly this order: device info, base
        // network checks, the main service (subType 0), then, under fromType 3, the IM service and
        // the other services.
        disposable = Observable.create(new ObservableOnSubscribe<DiagnosticsResult>() {
            @Override
            public void subscribe(ObservableEmitter<DiagnosticsResult> emitter) throws Exception {
                // 获取本机及版本信息
                diagnosticsBaseInfo(emitter);
                // 获取基础诊断信息
                diagnosticsBase(emitter);
                // 诊断应用服务
                diagnosticsService(url, 0, emitter);
                if(fromType == 3){
                    String imUrl = null;
                    // The IM endpoint comes from the cached login result; when that result is
                    // missing or its host is empty, imUrl stays null and all IM checks are
                    // skipped.
                    LoginResult loginResult = GsonUtil.getObject(AppCacheUtils.get("KEY_LOGIN_RESULT", ""), LoginResult.class);
                    if(loginResult != null && !TextUtils.isEmpty(loginResult.im_server_host)){
                        // Built as host:port so that getDomainFromUrl can strip the port off again
                        // for the IP lookup.
                        imUrl = loginResult.im_server_host + ":" + loginResult.im_server_port;
                    }
                    // 诊断IMS服务
                    if(imUrl != null) {
                        emitter.onNext(getServiceUrlResult(imUrl, 1));
                        String imServiceIp = LDNetUtil.getInetAddress(getDomainFromUrl(imUrl));
                        emitter.onNext(getServiceIpResult(imServiceIp, 1));
                        // Unlike diagnosticsService, the IM service gets no DNS or curl step; its
                        // status item comes from a TCP connect to the port.
                        emitter.onNext(diagnosticsImService(loginResult.im_server_host, loginResult.im_server_port));
                    }
                    // 诊断其他服务
                    if(otherService != null && otherService.size() > 0){
                        for(int i=0; i<otherService.size(); i++){
                            String url = otherService.get(i);
                            // Each extra URL runs the full diagnosticsService sequence with
                            // subType 100 + i; these URLs never get the business API probe,
                            // because that probe requires subType 0.
                            diagnosticsService(url, OTHER_SUBTYPE_START + i, emitter);
                        }
                    }
                }
                // A bare result with code 16 is the last item of the main pipeline, emitted after
                // every branch above and just before completion.
                emitter.onNext(new DiagnosticsResult(16));
                emitter.onComplete();
            }
        }).compose(RxThreadUtils.observableToMain()).as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) context)).subscribe(new Consumer<DiagnosticsResult>() {
            @Override
            public void accept(DiagnosticsResult diagnosticsLogEntity) throws Exception {
                if(diagnosticsLogEntity != null) {
                    if (listener != null) {
                        listener.onItemDiagnosticsComplete(diagnosticsLogEntity);
                    }
                }
            }
        });
    }

    /**
     * Builds the service address item (code 7) for the given subType; an empty or null url is
     * reported as failed with the localized failure text, which then also appears in the log line.
     */
    private DiagnosticsResult getServiceUrlResult(String url, int subType){
        DiagnosticsResult serviceUrl = new DiagnosticsResult(7, subType);
        if(TextUtils.isEmpty(url)) {
            serviceUrl.setSuccess(false);
            serviceUrl.setContent(LanguageUtil.getTextFromId("96800", "获取失败"));
        } else {
            serviceUrl.setSuccess(true);
            serviceUrl.setContent(url);
        }
        serviceUrl.setLog(LanguageUtil.getTextFromId("154435", "服务地址") + "：" + serviceUrl.getContent());
        return serviceUrl;
    }

    /**
     * Follows the pattern of getServiceUrlResult for the resolved IP (code 8); an empty ip means
     * the lookup produced nothing.
     */
    private DiagnosticsResult getServiceIpResult(String ip, int subType){
        DiagnosticsResult serviceIp = new DiagnosticsResult(8, subType);
        if(TextUtils.isEmpty(ip)) {
            serviceIp.setSuccess(false);
            serviceIp.setContent(LanguageUtil.getTextFromId("96800", "获取失败"));
        } else {
            serviceIp.setSuccess(true);
            serviceIp.setContent(ip);
        }
        serviceIp.setLog(LanguageUtil.getTextFromId("154436", "服务IP") + "：" + serviceIp.getContent());
        return serviceIp;
    }

    /**
     * Produces a log-only progress marker (code 15) that announces the next step before its work
     * starts; success is left at its default.
     */
    private DiagnosticsResult getServiceProgressNameResult(int subType, String text){
        DiagnosticsResult di = new DiagnosticsResult(15, subType);
        di.setLog(text);
        return di;
    }

    /**
     * 诊断服务url
     */
    private void diagnosticsService(String url, int subType, ObservableEmitter<DiagnosticsResult> emitter){
        // 服务地址
        emitter.onNext(getServiceUrlResult(url, subType));
        // 服务IP
        String ip = LDNetUtil.getInetAddress(getDomainFromUrl(url));
        // This IP lookup is separate from the one in diagnosticsAppServiceDns, so the host is
        // resolved more than once per service.
        emitter.onNext(getServiceIpResult(ip, subType));
        // 服务诊断
        // 1、获取dns，解析
        emitter.onNext(getServiceProgressNameResult(subType, LanguageUtil.getTextFromId("154426", "执行DNS解析")));
        DiagnosticsResult serviceDns = diagnosticsAppServiceDns(url, subType);
        emitter.onNext(serviceDns);
        // 2、curl解析
        emitter.onNext(getServiceProgressNameResult(subType, LanguageUtil.getTextFromId("154461", "执行curl诊断")));
        DiagnosticsResult curl = diagnosticsAppServiceCurl(url, subType);
        emitter.onNext(curl);
        // The overall status starts from the curl result; the DNS outcome does not affect it.
        boolean diagnosticsServiceResult = curl.isSuccess();
        // The business API probe runs only for the main service (subType 0), only after curl
        // succeeded, and only for fromType 1; if the probe fails, the overall status becomes
        // failed.
        if(subType == 0 && curl.isSuccess() && fromType == 1) {
            // 3、业务接口
            emitter.onNext(getServiceProgressNameResult(subType, LanguageUtil.getTextFromId("154463", "应用服务接口检测开始")));
            DiagnosticsResult di = diagnosticService(url, subType);
            emitter.onNext(di);
            if(!di.isSuccess()){
                diagnosticsServiceResult = false;
            }
        }

        // 服务结果
        DiagnosticsResult diagnosticsServiceResultLog = new DiagnosticsResult(14, subType);
        // The closing status item (code 14) sums up the service with a localized normal or
        // abnormal word.
        diagnosticsServiceResultLog.setSuccess(diagnosticsServiceResult);
        String state = diagnosticsServiceResult ?
                LanguageUtil.getTextFromId("66347", "正常") :
                LanguageUtil.getTextFromId("155032", "异常");
        diagnosticsServiceResultLog.setLog(LanguageUtil.getTextFromId("154437", "服务状态") + "：" + state);
        emitter.onNext(diagnosticsServiceResultLog);
    }

    /**
     * Works even when nothing is running: each handle is checked for null, disposed only if not
     * already disposed, then cleared so that a later start() begins fresh.
     */
    public void stop() {
        if(mLDNetTraceRoute != null) {
            mLDNetTraceRoute.stopTraceRoute();
            mLDNetTraceRoute = null;
        }
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
        if(tracerouteDisposable != null && !tracerouteDisposable.isDisposed()){
            tracerouteDisposable.dispose();
            tracerouteDisposable = null;
        }
    }

    /**
     * 获取本机及版本信息
     */
    private void diagnosticsBaseInfo(final ObservableEmitter<DiagnosticsResult> emitter){
        // Device item (code 17): its content is the app version prefixed with "V", and its log
        // adds the device name and model on separate lines.
        DiagnosticsResult version = new DiagnosticsResult(17);
        version.setSuccess(true);
        version.setContent("V" + Utils.getVersion());
        version.setLog(LanguageUtil.getTextFromId("156703", "设备名称") + "：" + android.os.Build.DEVICE + "\n" +
                LanguageUtil.getTextFromId("92252", "设备型号") + "：" + DeviceUtils.getModel() + "\n" +
                LanguageUtil.getTextFromId("57375", "当前版本") + "：" + version.getContent());
        emitter.onNext(version);

        DiagnosticsResult phoneVersion = new DiagnosticsResult(18);
        phoneVersion.setSuccess(true);
        // System item (code 18): reports HarmonyOS and its version when Utils detects it,
        // otherwise the Android SDK version name.
        if(Utils.isHarmonyOs()) {
            phoneVersion.setContent("HarmonyOs " + Utils.getHarmonyVersion());
        } else {
            phoneVersion.setContent("Android " + DeviceUtils.getSDKVersionName());
        }

        phoneVersion.setLog(LanguageUtil.getTextFromId("156704", "系统版本") + "：" + phoneVersion.getContent());
        emitter.onNext(phoneVersion);
    }

    /**
     * 1，获取网络类型
     * 2，获取本地DNS
     * 3，获取本机IP
     * 4, 代理
     * 5, 公网连通性
     * 6，网关连通性
     */
    private void diagnosticsBase(final ObservableEmitter<DiagnosticsResult> emitter) {
        // Declared final and assigned exactly once in each branch of the connectivity check below;
        // it is non-null only on a connected Wi-Fi network, and it feeds pingInner at the end.
        final String gwIP;
         // 获取网络类型
        DiagnosticsResult networkType = new DiagnosticsResult(0);
        networkType.setSuccess(true);
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(BaseApplication.getInstance());
        // No network or an unknown type marks this item failed; later steps use
        // networkType.isSuccess() to decide whether to inspect VPN and proxy.
        if(type == NetworkUtils.NetworkType.NETWORK_NO || type == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
            networkType.setSuccess(false);
            networkType.setContent(LanguageUtil.getTextFromId("154450", "网络连接失败"));
        } else {
            if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                String wifiName = LDNetUtil.getWifiName(BaseApplication.getInstance());
                networkType.setContent("Wifi " + wifiName);
            } else {
                networkType.setContent(type.toString());
            }
        }
        networkType.setLog(LanguageUtil.getTextFromId("154439", "当前网络") + "：" + networkType.getContent());
        emitter.onNext(networkType);
        // Connectivity is checked separately from the type query and gates only the local IP and
        // gateway step.
        boolean isConnect = LDNetUtil.isNetworkConnected(BaseApplication.getInstance());
        // 本地dns
        DiagnosticsResult dns = new DiagnosticsResult(1);

        String dnsS = null;
        // The local DNS server is read only on Wi-Fi; on any other network type dnsS stays null
        // and the item reports failure.
        if (NetworkUtils.NetworkType.NETWORK_WIFI.equals(type)) {
            dnsS = LDNetUtil.getLocalDnsByWifi(BaseApplication.getInstance());
        }
        if(TextUtils.isEmpty(dnsS)) {
            dns.setSuccess(false);
            dns.setContent(LanguageUtil.getTextFromId("96800", "获取失败"));
        } else {
            dns.setSuccess(true);
            dns.setContent(dnsS);
        }
        dns.setLog(LanguageUtil.getTextFromId("154440", "DNS服务") + "：" + dns.getContent());
        emitter.onNext(dns);
        // 本机IP
        DiagnosticsResult hostlocalIP = new DiagnosticsResult(2);
        hostlocalIP.setSuccess(true);
        // On Wi-Fi, the local IP and the gateway both come from Wi-Fi info. On other networks, the
        // IP comes from LDNetUtil.getLocalIpBy3G and no gateway is known, so pingInner later
        // reports gateway failure.
        if (isConnect) {
            String hostIP = null;
            if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                hostIP = LDNetUtil.getLocalIpByWifi(BaseApplication.getInstance());
                // 网关
                gwIP = LDNetUtil.pingGateWayInWifi(BaseApplication.getInstance());
            } else {
                hostIP = LDNetUtil.getLocalIpBy3G();
                gwIP = null;
            }
            if(TextUtils.isEmpty(hostIP)) {
                hostlocalIP.setSuccess(false);
                hostlocalIP.setContent(LanguageUtil.getTextFromId("96800", "获取失败"));
            } else {
                hostlocalIP.setContent(hostIP);
            }
        } else {
            hostlocalIP.setSuccess(false);
            hostlocalIP.setContent(LanguageUtil.getTextFromId("96800", "获取失败"));
            gwIP = null;
        }
        hostlocalIP.setLog(LanguageUtil.getTextFromId("154441", "本机IP") + "：" + hostlocalIP.getContent());
        emitter.onNext(hostlocalIP);

        // 是否使用 VPN
        DiagnosticsResult vpnUse = new DiagnosticsResult(3);

        vpnUse.setSuccess(true);
        // VPN details are read only when the network type check succeeded and a VPN is active. Two
        // flags in the "renhnet" preferences select a named VPN, and the first flag wins if both
        // are set; with neither set, the VPN is labelled global.
        if (networkType.isSuccess() && NetworkUtil.isVpn()){
            SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("renhnet", 0);
            boolean useSangfor = sp.getBoolean("renhnet1", false);
            boolean useTopSec = sp.getBoolean("renhnet2", false);
            if(useSangfor) {
                vpnUse.setContent("Sangfor");
            } else if (useTopSec) {
                vpnUse.setContent("Topsec");
            } else {
                vpnUse.setContent(LanguageUtil.getTextFromId("155409", "全局"));
            }
        } else {
            vpnUse.setContent(LanguageUtil.getTextFromId("57311", "无"));
        }
        vpnUse.setLog("VPN：" + vpnUse.getContent());
        emitter.onNext(vpnUse);

        // 代理
        DiagnosticsResult proxy = new DiagnosticsResult(4);
        proxy.setSuccess(true);
        if(networkType.isSuccess()) {
            String host;
            int port;

            // From API 14 on, the default proxy is read from the http.proxyHost and http.proxyPort
            // system properties, with a missing or unparsable port becoming -1; older versions ask
            // android.net.Proxy using the context.
            boolean hasIceCreamSandwich = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            // getDefault proxy
            if (hasIceCreamSandwich) {
                host = System.getProperty("http.proxyHost");
                port = NumberUtil.parseInt(System.getProperty("http.proxyPort"), -1);
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
            // A proxy is shown only when the host is non-empty and the port is not -1, e.g. host h
            // with port 8080 gives "h:8080"; anything else shows none.
            if(StringUtil.isNotEmpty(host) && port != -1) {
                proxy.setContent(host + ":" + port);
            } else {
                proxy.setContent(LanguageUtil.getTextFromId("57311", "无"));
            }
        } else {
            proxy.setContent(LanguageUtil.getTextFromId("57311", "无"));
        }
        proxy.setLog(LanguageUtil.getTextFromId("155410", "代理") + "：" + proxy.getContent());
        emitter.onNext(proxy);

        // 公网连通性
        DiagnosticsResult pingPublic = pingPublic();
        emitter.onNext(pingPublic);

        // gwIP is null unless the Wi-Fi branch found a gateway, in which case pingInner pings it.
        DiagnosticsResult pingInner = pingInner(gwIP);
        emitter.onNext(pingInner);
    }

    private DiagnosticsResult pingPublic(){
        DiagnosticsResult diagnosticsResult = new DiagnosticsResult(5);
        int success = LDNetUtil.execPing(PUBLIC_NET, 1, 15);
        // Only a return value of 0 from execPing counts as reachable; any other value is a
        // failure.
        diagnosticsResult.setSuccess(success == 0);

        diagnosticsResult.setContent(PUBLIC_NET);
        diagnosticsResult.setLog(LanguageUtil.getTextFromId("154442", "公网连通性") + "：\n" +
                LanguageUtil.getTextFromId("154645", "公网地址") + "：" + PUBLIC_NET + " " +
                (success == 0 ? LanguageUtil.getTextFromId("154643", "连接成功") : LanguageUtil.getTextFromId("154644", "连接失败")));
        return diagnosticsResult;
    }

    private DiagnosticsResult pingInner(String gateWay){
        DiagnosticsResult diagnosticsResult = new DiagnosticsResult(6);
        String log;
        // Without a gateway, the item fails without pinging, and both its content and its log
        // carry the localized gateway failure text.
        if(!TextUtils.isEmpty(gateWay)) {
            // ping 网关
            int success = LDNetUtil.execPing(gateWay, 1, 15);
            diagnosticsResult.setSuccess(success == 0);

            diagnosticsResult.setContent(gateWay);
            log = LanguageUtil.getTextFromId("154430", "默认网关") + "：" + gateWay + " " +
                    (success == 0 ? LanguageUtil.getTextFromId("154643", "连接成功") : LanguageUtil.getTextFromId("154644", "连接失败"));
        } else {
            diagnosticsResult.setSuccess(false);
            log = LanguageUtil.getTextFromId("154431", "获取网关失败");
            diagnosticsResult.setContent(LanguageUtil.getTextFromId("154431", "获取网关失败"));
        }

        diagnosticsResult.setLog(LanguageUtil.getTextFromId("154443", "内网连通性") + "：\n" +
                log);
        return diagnosticsResult;
    }

    /**
     * 应用服务诊断
     */
    private DiagnosticsResult diagnosticsAppServiceDns(String url, int subType) {
        DiagnosticsResult result = new DiagnosticsResult(9, subType);

        String log;
        try {
            String host = getDomainFromUrl(url);
            List<String> dnsServer = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            // getDomainIp returns a map with the lookup duration as a String under useTime and the
            // addresses under remoteInet; a missing or non-numeric useTime makes parseInt throw,
            // and the catch turns that into a failure whose log is the exception message.
            Map<String, Object> map = LDNetUtil.getDomainIp(host);
            String useTime = (String) map.get("useTime");
            InetAddress[] remoteInet = (InetAddress[]) map.get("remoteInet");
            // Durations over 5000 ms are shown in whole seconds by integer division, e.g. 7400
            // becomes " (7s)"; shorter ones stay in milliseconds, e.g. " (320ms)".
            if(Integer.parseInt(useTime) > 5000) {
                log = " (" + Integer.parseInt(useTime) / 1000 + "s)";
            } else {
                log = " (" + useTime + "ms)";
            }
            if(remoteInet != null) {
                result.setSuccess(true);
                for (int i = 0; i < remoteInet.length; i++) {
                    dnsServer.add(remoteInet[i].getHostAddress());
                    sb.append(remoteInet[i].getHostAddress()).append(",");
                }
                // Addresses are joined with commas and the trailing comma is dropped, giving e.g.
                // "a,b (320ms)".
                log = sb.substring(0, sb.length() -1) + log;
            }else{
                result.setSuccess(false);
                // 解析超时则重新解析一次
                if(Integer.parseInt(useTime) > 10000) {
                    Map<String, Object> mapInfiniNet = LDNetUtil.getDomainIp(host);
                    String useTimeInfiniNet = (String) mapInfiniNet.get("useTime");
                    InetAddress[] remoteInetInfiniNet = (InetAddress[]) mapInfiniNet.get("remoteInet");
                    if(Integer.parseInt(useTimeInfiniNet) > 5000) {
                        log = " (" + Integer.parseInt(useTimeInfiniNet) / 1000 + "s)";
                    } else {
                        log = " (" + useTimeInfiniNet + "ms)";
                    }
                    if(remoteInetInfiniNet != null){
                        result.setSuccess(true);
                        for (int i = 0; i < remoteInetInfiniNet.length; i++) {
                            dnsServer.add(remoteInetInfiniNet[i].getHostAddress());
                            sb.append(remoteInetInfiniNet[i].getHostAddress()).append(",");
                        }
                        log = sb.substring(0, sb.length() -1) + log;
                    }else{
                        result.setSuccess(false);
                    }
                }else{
                    result.setSuccess(false);
                }
            }
        } catch (Exception e) {
            result.setSuccess(false);
            log = e.getMessage();
        }

        // Success and failure get different prefixes; on failure, log holds either the timing text
        // or the exception message.
        if(result.isSuccess()) {
            result.setLog(LanguageUtil.getTextFromId("154427", "DNS结果") + "：" + log);
        } else {
            result.setLog(LanguageUtil.getTextFromId("154428", "DNS解析失败") + " " + log);
        }
        return result;
    }

    /**
     * 应用服务诊断
     */
    private DiagnosticsResult diagnosticsAppServiceCurl(String url, int subType) {
        // Success means curl returned a non-empty body, which is copied into the log in full; an
        // empty body and an exception both count as failure.
        DiagnosticsResult result = new DiagnosticsResult(10, subType);

        String log;
        try {
            CurlUtils curlUtils = new CurlUtils();
            String resp = curlUtils.curl(url);
            if(TextUtils.isEmpty(resp)){
                result.setSuccess(false);
                log = LanguageUtil.getTextFromId("154462", "curl失败");
            }else{
                result.setSuccess(true);
                log = LanguageUtil.getTextFromId("154461", "收到响应数据") + "：\n" + resp;
            }
        } catch (Exception e) {
            result.setSuccess(false);
            log = LanguageUtil.getTextFromId("154462", "curl失败") + "：" + e.getMessage();
        }
        result.setLog(log);
        return result;
    }

    /**
     * 应用服务接口检测
     */
    private DiagnosticsResult diagnosticService(String url, int subType) {
        // Requests url plus NewAPIConst.baseConfigAPI through EmOkHttp and passes only when the
        // parsed BaseResult has code 200; any exception yields failure, with the exception message
        // as the log.
        DiagnosticsResult result = new DiagnosticsResult(11, subType);

        String build;
        try {
            String respString = EmOkHttp.get().url(url + NewAPIConst.baseConfigAPI).build().execute();
            BaseResult baseResult = GsonUtil.getObject(respString, BaseResult.class);
            if(baseResult != null && baseResult.getCode() == 200) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
            // The parsed result is serialized back to JSON for the log, so the log shows the
            // fields that BaseResult maps rather than the raw response text.
            build = GsonUtil.toJson(baseResult);
        } catch (Exception e) {
            result.setSuccess(false);
            build = e.getMessage();
        }

        result.setLog(LanguageUtil.getTextFromId("154464", "应用服务接口检测完成") + "：" + build);
        return result;
    }

    private void diagnosticsAppServiceTraceRoute(final ObservableEmitter<DiagnosticsResult> emitter, String hostAddress){
        // An empty address means the host could not be resolved; one failure item (code 13) is
        // emitted and no traceroute starts.
        if (TextUtils.isEmpty(hostAddress)) {
            DiagnosticsResult result = new DiagnosticsResult(13);
            result.setSuccess(false);
            result.setLog(LanguageUtil.getTextFromId("154642", "traceroute解析失败"));
            emitter.onNext(result);
            return;
        }

        try{
            // Collects every update line so that the finish callback can tell whether any output
            // arrived.
            final StringBuffer sb = new StringBuffer();
            mLDNetTraceRoute = new LDNetTraceRoute();
            mLDNetTraceRoute.isCTrace = false;
            mLDNetTraceRoute.initListenter(new LDNetTraceRoute.LDNetTraceRouteListener() {
                @Override
                public void OnNetTraceUpdated(String log) {
                    // Each trace line is forwarded at once as its own item (code 12), letting the
                    // listener show progress as lines come in.
                    sb.append(log);

                    DiagnosticsResult data = new DiagnosticsResult(12);
                    data.setSuccess(true);
                    data.setLog(log);
                    emitter.onNext(data);
                }

                @Override
                public void OnNetTraceFinished(boolean withError) {
                    // When the trace finishes with an error, no final item is emitted, so the
                    // listener sees only the lines streamed so far.
                    if (withError) {
                        return;
                    }

                    DiagnosticsResult data = new DiagnosticsResult(13);
                    // If only whitespace was collected, the trace is reported as failed; otherwise
                    // a completion item (code 13) follows the streamed lines.
                    if (TextUtils.isEmpty(sb.toString().trim())) {
                        data.setSuccess(false);
                        data.setLog(LanguageUtil.getTextFromId("154642", "traceroute解析失败"));
                    } else {
                        data.setSuccess(true);
                        data.setLog(LanguageUtil.getTextFromId("155033", "traceroute执行完毕"));
                    }
                    emitter.onNext(data);
                }
            });
            mLDNetTraceRoute.startTraceRoute(hostAddress);
        }catch (Exception e){
            DiagnosticsResult result = new DiagnosticsResult(13);
            result.setSuccess(false);
            result.setLog(LanguageUtil.getTextFromId("154642", "traceroute解析失败") + "：" + e.getMessage());
            emitter.onNext(result);
        }
    }

    /**
     * IM消息端口连通性诊断
     */
    private DiagnosticsResult diagnosticsImService(String host, int port){
        // Reuses status code 14 with subType 1, so the IM connection result takes the status role
        // that diagnosticsService fills for the other services.
        DiagnosticsResult socket = new DiagnosticsResult(14, 1);

        String log;
        // The try-with-resources closes the socket whether or not connect succeeds; a connect
        // lasting over 30000 ms, an unresolvable host or a refused port all count as unreachable.
        try (Socket so = new Socket()) {
            InetSocketAddress addr = new InetSocketAddress(host, port);
            so.connect(addr, 30000);
            socket.setSuccess(true);
            log = LanguageUtil.getTextFromId("154457", "消息端口正常");
        } catch (Exception e) {
            socket.setSuccess(false);
            log = LanguageUtil.getTextFromId("154456", "消息端口不可达");
        }

        socket.setLog(LanguageUtil.getTextFromId("154437", "服务状态") + "：" + log);
        return socket;
    }

    /**
     * Invoked through RxThreadUtils.observableToMain, once per non-null result from either
     * pipeline.
     */
    public interface NetDiagnosticsListener{
        void onItemDiagnosticsComplete(DiagnosticsResult diagnosticsLogEntity);
    }

    /**
     * May be set before or after start(); items emitted while no listener is set are discarded.
     */
    public void setListener(NetDiagnosticsListener listener) {
        this.listener = listener;
    }
}
