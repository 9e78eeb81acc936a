/*
 * Keeps local copies of web resources in step with the server, and stores the version numbers,
 * route table and per-URL data that the WebView interception reads. requestAllLocalData runs the
 * route fetch, then the version fetch, then the preload, all on one background task; the route
 * fetch comes first because it sets the open rule that the other two check before doing anything.
 * Versions are kept in pairs per URL: a "latest" value from the server's version lists and a
 * "current" value written once a file has been downloaded or unpacked. A file is fetched again
 * whenever the two differ or the local file is missing or empty. Aggregate html, zip and preload
 * version strings decide whether each list is fetched at all, and volatile flags set under the
 * class lock keep the full run and the version fetch from overlapping.
 */
package com.zalmevel.app.network.weboffline;

import android.content.Context;
import android.net.Uri;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预加载数据工具
 *
 */
public class OfflineDataUtil {
    /**
     * 缓存更新版本
     */
    private static final String cacheVerSionName = "officelineVersion";
    /**
     * 缓存路由数据
     */
    private static final String routCacheName = "routCacheName";
    /**
     *  emoji回复信息缓存
     */
    private static final String emojiReplyCacheName = "emojiReplyCacheName";
    /**
     * 专刊重复信息缓存
     */
    private static final String repeatMsgCacheName = "addOneCacheName";
    /**
     * 缓存header信息
     */
    private static final String cacheHerderName = "officelineHerder";
    /**
     * 缓存预加载数据
     */
    private static final String OfflineBaseKey = "Offline";
    /**
     * Key in the default cache store for the preload version last received; it is sent back to the
     * server and compared with the reply so an unchanged preload list is skipped.
     */
    private static final String OfflinePreloadVersion = OfflineBaseKey + "_PreloadVersion";
    /**
     * 当前路由版本号
     */
    private static final String routeVersion = OfflineBaseKey + "_routeVersion";
    /**
     * 当前路由数据
     */
    private static final String routeConfig = OfflineBaseKey + "_routeConfong";
    /**
     * 当前html版本号
     */
    private static final String htmlVerision = OfflineBaseKey + "_htmlVerisionn";
    /**
     * 当前zip包版本号
     */
    private static final String zipVersion = OfflineBaseKey + "_zipVerision";

    /**
     * 是否开始启用离线功能
     */
    private static boolean isOpenLocal;
    /**
     * 0关闭，1打开
     */
    private static int openRule = -1;

    /**
     * 请求版本
     */
    private static volatile boolean isRequestVersion;

    /**
     * 是否正在请求全部离线数据：路由字典，版本信息，预加载数据
     */
    private static volatile boolean isAllQuesting;

    /**
     * Starts a full refresh unless one is already running; the flag is set under the class lock so
     * two callers cannot both start, and both callbacks clear it so a later call can run after
     * success or failure. isLogin picks the logged-in endpoints for routes and preload.
     */
    public static void requestAllLocalData(Context context, boolean isLogin) {
        synchronized (OfflineDataUtil.class) {
            if (isAllQuesting) return;
            isAllQuesting = true;
        }
        AppTask.doTask(
            context,
            new Callable<String>() {
                // Route data runs first because its reply sets the open rule that requestVersion
                // and requestOfflinePreloadData test with isOpenLocal before any network call.
                @Override
                public String call() throws Exception {
                    //路由数据
                    reqeustRoutData(isLogin);

                    //版本数据
                    requestVersion();
                    //预加载数据
                    requestOfflinePreloadData(context, isLogin);
                    return "";
                }
            },
            new Callback<String>() {
                @Override
                public void onCallback(String result) {
                    isAllQuesting = false;
                }
            },
            new Callback<Exception>() {
                @Override
                public void onCallback(Exception result) {
                    isAllQuesting = false;
                }
            });
    }

    /**
     * 请求html最新版本号，zip版本号
     */
    public static void requestVersionData(Context context) {
        // Unlocked check to avoid queuing a task while a version fetch is running; requestVersion
        // repeats the check under the lock. getInterceptRequest calls this after serving a cached
        // file whose version came from the cache.
        if (isRequestVersion) return;
        AppTask.doTask(
            context,
            new Callable<String>() {
                @Override
                public String call() throws Exception {
                    //版本数据
                    requestVersion();
                    return "";
                }
            },
            new Callback<String>() {
                @Override
                public void onCallback(String result) {}
            },
            new Callback<Exception>() {
                @Override
                public void onCallback(Exception result) {}
            });
    }

    /**
     * Fetches the aggregate html and zip version strings and, for each that differs from its
     * cached value, fetches the full per-URL version map and stores each entry as that URL's
     * latest version. Example: server html "12" with cached "11" triggers the html map fetch, and
     * an entry mapping a script URL to "5" stores "5" as latest for the formatted URL; "12" is
     * cached only after the loop, so a failed map fetch leaves "11" and the next call retries.
     */
    private static void requestVersion() {
        try {
            if (!isOpenLocal()) {
                // Cleared on this path as well, so the flag does not stay set while the feature is
                // off.
                isRequestVersion = false;
                return;
            }
            synchronized (OfflineDataUtil.class) {
                if (isRequestVersion) return;
                isRequestVersion = true;
            }
            JSONObject json = EmOkHttp.get().url(NewAPIConst.getOfflineGatherHtmlZipAPI)
                .build().executeReturnJson();

            String html = Utils.getDataFromJson(json, "html");
            String zip = Utils.getDataFromJson(json, "zip");
            // Collects keys whose version is empty; they are skipped in the loops and written to
            // the web offline log at the end.
            StringBuffer str = new StringBuffer();
            if (!html.equals(AppCacheUtils.get(htmlVerision, ""))) {
                try {
                    JSONObject json1 = EmOkHttp.get().url(NewAPIConst.getOfflineHtmlAPI)
                        .build().executeReturnJson();
                    Iterator<String> jsonList = json1.keys();
                    while (jsonList.hasNext()) {
                        String k = jsonList.next();
                        String version = Utils.getDataFromJson(json1, k);
                        if (StringUtil.isEmpty(version)) {
                            str.append(k + "\n");
                            continue;
                        }
                        putUrlLatestVersion(Utils.formatUrl(k), version);
                    }
                    AppCacheUtils.putString(htmlVerision, html);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The zip map works like the html map but has no inner catch: a failure here goes to
            // the outer catch, leaving the cached zip aggregate unchanged and skipping the log
            // write.
            if (!zip.equals(AppCacheUtils.get(zipVersion, ""))) {
                JSONObject json2 = EmOkHttp.get().url(NewAPIConst.getOfflineZipAPI)
                    .build().executeReturnJson();
                Iterator<String> jsonList = json2.keys();
                while (jsonList.hasNext()) {
                    String rawKey = jsonList.next();
                    String k = Utils.formatUrl(rawKey);
                    String version = Utils.getDataFromJson(json2, rawKey);
                    if (StringUtil.isEmpty(version)) {
                        str.append(k + "\n");
                        continue;
                    }
                    putZipLatestVersion(k, version);
                }
                AppCacheUtils.putString(zipVersion, zip);
            }
            if (str.length() > 0) {
                EmLogFileUtils.writeWebLocalExceptionLog(str.toString());
            }
            // Reset on success; the outer catch resets it on failure, so a later
            // requestVersionData can run again.
            isRequestVersion = false;
        } catch (Exception e) {
            isRequestVersion = false;
            e.printStackTrace();
        }
    }

    /**
     * 请求预加载
     */
    public static void requestOfflinePreloadData(Context context, boolean isLogin) {
        // Asks the server for the preload list, sending the cached preload version, and downloads
        // each listed html file and zip package whose local copy is stale. Only a reply with code
        // "200" and a version different from the cached one leads to any download.
        try {
            if (!isOpenLocal()) return;
            String url = NewAPIConst.getOfflinePreloadAPI;
            if (isLogin) {
                url = NewAPIConst.getOfflinePreloadAPILogined;
            }
            String version = AppCacheUtils.get(OfflinePreloadVersion, "");
            // Sends the same cached value read into version above; the reply's version is compared
            // against it.
            JSONObject json = EmOkHttp.get().url(url)
                .addParams(
                    "version", AppCacheUtils.get(
                        OfflinePreloadVersion, ""
                    )
                )
                .build()
                .executeReturnJson();
            String code = Utils.getDataFromJson(json, "code");
            if (!"200".equals(code)) return;
            JSONObject datajson = Utils.getJSONFromJson(json, "data");
            String preloadVersion = Utils.getDataFromJson(datajson, "version");

            if (preloadVersion.equals(version)) return;

            // Saved before the downloads, so a later call that gets this same version returns at
            // the check above whatever the downloads below did.
            AppCacheUtils.putString(OfflinePreloadVersion, preloadVersion);
            JSONArray htmlList = Utils.getArrDataFromJson(datajson, "htmlList");
            for (int i = 0; i < htmlList.length(); i++) {
                // Each entry has its own try, so one bad URL or failed download does not stop the
                // rest of the list.
                try {
                    String html = Utils.formatUrl(htmlList.get(i).toString());

                    File file = OfflineLineUtil.getFileByUri(context, Uri.parse(html));

                    String current = getUrlCurrentVersion(html);
                    String last = getUrlLatestVersion(html);
                    boolean shouldDown = false;

                    // Stale when no current version is recorded or it differs from the latest one
                    // stored by requestVersion; a missing or empty file also forces the download.
                    if (StringUtil.isEmpty(current) || !current.equals(last)) {
                        shouldDown = true;
                    }
                    if (shouldDown || !file.exists() || file.length() == 0) {
                        shouldDown = true;
                    }
                    if (shouldDown) {
                        File downFile = EmOkHttp.get().url(html).build()
                            .executeReturnFile(file, html, OfflineLineUtil.shoudSaveHeader(html));
                        if (downFile.exists() && downFile.length() > 0) {
                            // Current is set to latest only after a non-empty file exists, so a
                            // failed download keeps the pair unequal for the next check.
                            putUrlCurrentVersion(html, last);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray zipList = Utils.getArrDataFromJson(datajson, "zipList");
            for (int i = 0; i < zipList.length(); i++) {
                try {
                    String zipUrl = zipList.get(i).toString();
                    // Zips go through downLoadAndUnZip, which makes its own version and file
                    // check.
                    downLoadAndUnZip(context, zipUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求zip预加载
     */
    public static void downLoadAndUnZip(Context context, String zipUrl) throws Exception {
        // Downloads a zip to the path getFileByUri builds for its URL and unpacks it into the same
        // directory, when the zip's latest and current versions differ or the local zip is absent
        // or empty. Both versions are "" for a zip that requestVersion never listed, so then only
        // the file check decides.
        try {
            String formatZipUrl = Utils.formatUrl(zipUrl);
            String last = getZipLatestVersion(formatZipUrl);
            String current = getZipCurrentVersion(formatZipUrl);
            File file = OfflineLineUtil.getFileByUri(context, Uri.parse(formatZipUrl));

            if (!last.equals(current) || file == null || file.length() == 0) {
                EmOkHttp.get().url(formatZipUrl).build()
                    .executeReturnFile(file, formatZipUrl, false);
                String baseUrl = zipUrl.substring(0, zipUrl.lastIndexOf("/")) + "/";
                unZip(file.getAbsolutePath(), file.getParent() + File.separator, baseUrl);
                // Marks the zip current only after unZip returns; unZip catches its own errors, so
                // this runs even when extraction stopped early, while a failed download skips it.
                putZipCurrentVersion(formatZipUrl, last);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求路由数据
     */
    public static void reqeustRoutData(boolean isLogin) {
        // Fetches the route table and the open rule. The cached route version is sent only if the
        // last successful fetch was at most 2 hours ago and a route table is stored; otherwise ""
        // is sent, so any non-empty server version differs and the table is replaced. Example: a
        // fetch 7,300,000 ms ago exceeds 7,200,000, so version stays "".
        String version = "";
        try {
            String url = isLogin
                ? NewAPIConst.getOfflineRouteConfAPILogined
                : NewAPIConst.getOfflineRouteConfAPI;
            String cachedVersion = AppCacheUtils.get(routeVersion, "");
            //7200000ms=2小时
            long lastTime = AppCacheUtils.get("reqeustRoutDataTime", 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime <= 7200000L && !StringUtil.isEmpty(getRouteConfig())) {
                version = cachedVersion;
            }
            JSONObject json = EmOkHttp.get().url(url)
                .addParams("version", version)
                .build().executeReturnJson();
            String code = Utils.getDataFromJson(json, "code");
            if (!"200".equals(code)) return;
            // The timestamp advances on every 200 reply, even when the table turns out unchanged.
            AppCacheUtils.putLong("reqeustRoutDataTime", System.currentTimeMillis());
            JSONObject datajson = Utils.getJSONFromJson(json, "data");
            String rutVersion = Utils.getDataFromJson(datajson, "version");
            String openRule = Utils.getDataFromJson(datajson, "openRule");
            // The open rule is applied before the version comparison, so it is updated even when
            // the route table is unchanged.
            setOpenRule(NumberUtil.parseInt(openRule, 0));
            if (rutVersion.equals(version)) return;
            //路由列表
            JSONArray list = Utils.getArrDataFromJson(datajson, "ruleList");

            // Per-URL route data in the route store is dropped whenever a new table arrives; the
            // new rule list is then stored as JSON text in the version store and its version
            // recorded.
            clearRouteCache();
            AppCacheUtils.putStringCustom(cacheVerSionName, routeConfig, list.toString());
            AppCacheUtils.putString(routeVersion, rutVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 解压zip文件
     * zipPath      压缩包路径
     * outPutDir    解压目录
     */
    public static String unZip(String zipPath, String outPutDir, String baseUrl) {
        // Extracts the zip under outPutDir in two passes, directories first and then files, and
        // marks each extracted file's URL (baseUrl plus entry name) current at its latest version.
        // Entries whose name contains "../" or whose canonical path falls outside outPutDir are
        // skipped. outPutDir is joined to entry names by plain concatenation, so it must end with
        // a separator, as downLoadAndUnZip passes it. Returns the last directory entry name read,
        // trimmed of its trailing slash when it passed the "../" test, or "" if there is none;
        // errors are printed, not thrown.
        String dirPath = "";
        ZipFile zipFile = null;
        try {
            File outDir = new File(outPutDir);
            zipFile = new ZipFile(zipPath);
            //遍历获得子文件
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                if (ze.isDirectory()) {
                    dirPath = ze.getName();
                    if (dirPath != null && !dirPath.contains("../")) {
                        // Directory entry names end with "/"; dropping it turns "img/" into "img".
                        dirPath = dirPath.substring(0, dirPath.length() - 1);
                        File dir = new File(outPutDir + dirPath);
                        if (isInsideDir(outDir, dir)) {
                            // mkdir creates one level only; any parent still missing is created by
                            // mkdirs in the second pass before a file is written.
                            dir.mkdir();
                        }
                    }
                }
            }
            Enumeration<? extends ZipEntry> entries2 = zipFile.entries();
            while (entries2.hasMoreElements()) {
                ZipEntry ze = entries2.nextElement();
                if (ze.isDirectory() || ze.getName().contains("../")) continue;
                File outFile = new File(outPutDir + ze.getName());
                // The canonical check also catches targets that leave outDir without a literal
                // "../", such as a path through an existing symbolic link.
                if (!isInsideDir(outDir, outFile)) continue;
                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                BufferedInputStream bis = null;
                BufferedOutputStream out = null;
                // The nested finally closes the output before the input and still closes the input
                // if closing the output throws.
                try {
                    bis = new BufferedInputStream(zipFile.getInputStream(ze));
                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(outFile);
                    out = new BufferedOutputStream(fos, 1024);
                    int len;
                    while ((len = bis.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } finally {
                    try {
                        if (out != null) out.close();
                    } finally {
                        if (bis != null) bis.close();
                    }
                }

                //zip中子文件最新版本号
                String tmp = Utils.formatUrl(baseUrl + ze.getName());
                // The file now holds the packaged copy, so its current version is set to the
                // latest known one, which is "" when requestVersion never listed it.
                putUrlCurrentVersion(tmp, getUrlLatestVersion(tmp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dirPath;
    }

    /**
     * Compares canonical paths with a separator appended to the base, so "/data/out2/x" is not
     * taken as inside "/data/out".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
    /** ***********************************************************路由数据缓存获取****************************************/

    /**
     * 获取当前路由数据
     */
    public static String getRouteConfig() {
        // Route table JSON stored by reqeustRoutData; "" until one arrives and again after
        // clearFileVision.
        return AppCacheUtils.getCustom(cacheVerSionName, routeConfig, "");
    }
    /** ***********************************************************文件版本号获取****************************************/
    /**
     * 缓存单个文件最新版本号
     */
    public static void putUrlLatestVersion(String url, String version) {
        // Latest versions come from requestVersion; the _last_, _current_, _ziplast_ and
        // _currentzip_ prefixes keep the four version kinds for one URL apart within the same
        // store.
        AppCacheUtils.putStringCustom(cacheVerSionName, OfflineBaseKey + "_last_" + url, version);
    }

    /**
     * 获取单个文件最新版本号信息
     */
    public static String getUrlLatestVersion(String url) {
        return AppCacheUtils.getCustom(cacheVerSionName, OfflineBaseKey + "_last_" + url, "");
    }

    /**
     * 缓存单个文件当前版本号
     */
    public static void putUrlCurrentVersion(String url, String version) {
        // Written once a file is on disk by the preload, unZip or getInterceptRequest;
        // getInterceptRequest compares it with the wanted version to decide on a download.
        AppCacheUtils.putStringCustom(cacheVerSionName, OfflineBaseKey + "_current_" + url, version);
    }

    /**
     * 获取单个文件当前版本号信息
     */
    public static String getUrlCurrentVersion(String url) {
        return AppCacheUtils.getCustom(cacheVerSionName, OfflineBaseKey + "_current_" + url, "");
    }


    /**
     * 缓存zip 最新版本号信息
     */
    public static void putZipLatestVersion(String url, String version) {
        AppCacheUtils.putStringCustom(cacheVerSionName, OfflineBaseKey + "_ziplast_" + url, version);
    }

    /**
     * 获取zip 最新版本号信息
     */
    public static String getZipLatestVersion(String url) {
        return AppCacheUtils.getCustom(cacheVerSionName, OfflineBaseKey + "_ziplast_" + url, "");
    }

    /**
     * 缓存zip 当前版本号信息
     */
    public static void putZipCurrentVersion(String url, String version) {
        AppCacheUtils.putStringCustom(cacheVerSionName, OfflineBaseKey + "_currentzip_" + url, version);
    }

    /**
     * 获取zip 当前版本号信息
     */
    public static String getZipCurrentVersion(String url) {
        return AppCacheUtils.getCustom(cacheVerSionName, OfflineBaseKey + "_currentzip_" + url, "");
    }

    /**
     * 保存当前单个文件的headr信息
     */
    public static void saveUrlHeader(String url, String header) {
        // Headers live in their own store, which clearFileVision does not empty.
        AppCacheUtils.putStringCustom(cacheHerderName, OfflineBaseKey + "_header_" + url, header);
    }

    public static String getUrlHeader(String url) {
        return AppCacheUtils.getCustom(cacheHerderName, OfflineBaseKey + "_header_" + url, "");
    }


    /** ***********************************************************路由数据缓存保存****************************************/


    /**
     * 缓存路由数据
     */
    public static void putUrlRoute(String url, String data) {
        // Kept in the route store, which clearRouteCache empties whenever reqeustRoutData saves a
        // new route table.
        AppCacheUtils.putStringCustom(routCacheName, OfflineBaseKey + "_route_" + url, data);
    }

    /**
     * 获取路由数据
     */
    public static String getUrlRoute(String url) {
        return AppCacheUtils.getCustom(routCacheName, OfflineBaseKey + "_route_" + url, "");
    }

    /* emoji 回复
       * */
    public static void putEmojiReplyData(String url, String data) {
        // null is stored as "", the same value the getter returns for a missing key.
        String dat = data;
        if (data == null) dat = "";
        AppCacheUtils.putStringCustom(emojiReplyCacheName, OfflineBaseKey + "_reply_emoji_" + url, dat);
    }

    public static String getEmojiReplyData(String url) {
        return AppCacheUtils.getCustom(emojiReplyCacheName, OfflineBaseKey + "_reply_emoji_" + url, "");
    }



    /* 重复信息
    * */
    public static void putRepeatMsgData(String url, String data) {
        // Same null handling as putEmojiReplyData.
        String dat = data;
        if (data == null) dat = "";
        AppCacheUtils.putStringCustom(repeatMsgCacheName, OfflineBaseKey + "_repeat_msg_" + url, dat);
    }

    public static String getRepeatMsgData(String url) {
        return AppCacheUtils.getCustom(repeatMsgCacheName, OfflineBaseKey + "_repeat_msg_" + url, "");
    }


    /**
     * 清楚路由缓存字典
     */
    public static void clearRouteCache() {
        // Empties the whole custom store that holds putUrlRoute data.
        AppCacheUtils.clearCustomMMKVCache(routCacheName);
    }

    /**
     * 清楚zip缓存字典
     *
     */
    public static void clearFileVision() {
        // Resets the three aggregate versions to "" so the next requestVersion and preload fetch
        // their lists again, then empties the route store and the version store, which also holds
        // the route table and every per-URL and zip version.
        try {
            AppCacheUtils.putString(OfflinePreloadVersion, "");
            AppCacheUtils.putString(htmlVerision, "");
            AppCacheUtils.putString(zipVersion, "");
            clearRouteCache();
            AppCacheUtils.clearCustomMMKVCache(cacheVerSionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置当前启用状态
     *
     * @param rule 0关闭，1打开
     */
    public static void setOpenRule(int rule) {
        // Updates the in-memory rule and flag and persists the rule; an unchanged rule returns
        // without writing. Only 1 turns the feature on.
        int oldRule = openRule;
        if (rule == oldRule) return;
        openRule = rule;
        isOpenLocal = rule == 1;
        AppCacheUtils.putInt("Offline_openRule", rule);
    }

    /**
     * 是否开启启用离线功能
     *
     */
    public static boolean isOpenLocal() {
        // -1 marks the rule as not loaded yet; the first call reads the persisted rule, defaulting
        // to 0 (off), and later calls use the in-memory flag.
        if (openRule == -1) {
            openRule = AppCacheUtils.get("Offline_openRule", 0);
            isOpenLocal = openRule == 1;
        }
        return isOpenLocal;
    }


}
