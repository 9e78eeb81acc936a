/*
 * Serves WebView requests from local files for URLs that the route table maps to offline
 * resources. getInterceptRequest asks RouteUtil for the route, takes the wanted version from the
 * route's version type, downloads the file when the local copy is stale or missing (from the
 * route's zip package when it names one, otherwise singly), and returns it as a
 * WebResourceResponse; returning null lets the WebView load the URL itself. Local paths mirror the
 * URL's host and path under the app's external storage directory and are shared with
 * OfflineDataUtil, which records the versions.
 */
package com.zalmevel.app.network.weboffline;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 离线状态下 用户webview 缓存机制
 *
 */
public class OfflineLineUtil {



    /**
     * Returns null when interception is off, the URL is outside NewAPIConst.HOST, the route URL is
     * empty, no version is found, the file cannot be opened, or anything throws.
     */
    public static WebResourceResponse getInterceptRequest(Context mContext, WebResourceRequest request) {
        final Uri uri = request.getUrl();
        final String url = uri.toString();
        try {
            if (!interceptRequest(uri, url)) return null;
            RouteItem routItem = RouteUtil.getRoutUrl(uri);
            //带离线路由
            String routUrl = routItem.routeUrl;
            String vType = routItem.vType;



            if (StringUtil.isNotEmpty(routUrl)) {
                AppLog.e("@@@@@","进入路由，路由后的url " + " " + routUrl);
                // Version source by vType: "0" uses only the URL's v parameter; "1" uses the
                // cached latest version and triggers an async version refresh; any other value
                // uses v and falls back to the cached latest with the refresh. Example: vType "2"
                // with no v takes the latest, say "5", and sets asysc.
                String virstion = "";
                String current = OfflineDataUtil.getUrlCurrentVersion(routUrl);
                boolean asysc = false;
                //根据版本号处理
                if ("0".equals(vType)) {
                    //官方版本号
                    virstion = uri.getQueryParameter("v");
                    if(virstion == null) virstion = "";
                } else if ("1".equals(vType)){
                    //异步更新，获取最新版本
                    virstion = OfflineDataUtil.getUrlLatestVersion(routUrl);
                    asysc = true;
                } else {
                    // 自定义 读取地址栏版本号v，没有则从缓存取
                    virstion = uri.getQueryParameter("v");
                    if(StringUtil.isEmpty(virstion)) {
                        virstion = OfflineDataUtil.getUrlLatestVersion(routUrl);
                        asysc = true;
                    }
                }
                if (StringUtil.isEmpty(virstion)) return null;
                //如果不一样，则下载该文件
                boolean shoudDown = !virstion.equals(current);
                Uri uri1 = Uri.parse(routUrl);
                String loalUrl = uri1.toString();
                //查找本地文件
                File toDo = getFileByUri(mContext, uri1);
                boolean shoudSave = OfflineLineUtil.shoudSaveHeader(url);
                if (shoudDown || !toDo.exists() || toDo.length() == 0) {
                    //文件不存在 检测下该文件有没有在预加载zip包中
                    String zip = routItem.zipFile;
                    if (StringUtil.isNotEmpty(zip)) {
                        // Unpacking the zip may already provide the file; the single download is
                        // the fallback when it is still absent or empty.
                        OfflineDataUtil.downLoadAndUnZip(mContext, zip);
                        toDo = getFileByUri(mContext, uri1);
                        if (toDo == null || toDo.length() == 0) {
                            toDo = EmOkHttp.get().url(url)
                                    .build()
                                    .executeReturnFile(toDo, url, shoudSave);
                        }
                    } else {
                        //zip无预加载
                        AppLog.e("@@@@@","文件不存在，走下载，下载单个文件 " + " " + routUrl + "\n" + toDo.getAbsolutePath());
                        toDo = EmOkHttp.get().url(url)
                                .build()
                                .executeReturnFile(toDo, url, shoudSave);
                    }
                }


                // Opening fails when no usable file exists; the stream stays null and the method
                // falls through to return null.
                FileInputStream inputStream = null;
                File finalToDo = toDo;
                try {
                    inputStream = new FileInputStream(finalToDo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /**
                 * 如果使用了缓存
                 */
                if (inputStream != null) {
                    // The MIME type comes from the routed URL's extension; MimeTypeMap gives null
                    // for an unknown extension.
                    WebResourceResponse response = new WebResourceResponse(getMimeTypeFromUrl(loalUrl), Charset.defaultCharset().displayName(), inputStream);
                    Map<String, String> heders = new HashMap<>();

                    // 259200 seconds lets the WebView cache the served copy for 3 days.
                    heders.put("Cache-Control", "max-age=259200");
                    // Stored response headers are replayed only when shoudSaveHeader allows it;
                    // empty or invalid header JSON is caught and skipped.
                    if (shoudSave) {
                        try {
                            String header = OfflineDataUtil.getUrlHeader(url);
                            JSONObject js = new JSONObject(header);
                            Iterator<String> keys = js.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                String v = Utils.getDataFromJson(js, k);
                                heders.put(k, v);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    response.setResponseHeaders(heders);
                    if (shoudDown) {
                        // The new version is recorded only after the file opened, so a failed
                        // download is tried again on the next request.
                        OfflineDataUtil.putUrlCurrentVersion(routUrl, virstion);
                    }
                    AppLog.e("@@@@@","使用了缓存 " + url + "\n 路由后的url " + loalUrl);
                    if(asysc) {
                        AppLog.e("@@@@@","vtype 1 异步更新版本数据" + url);
                        OfflineDataUtil.requestVersionData(mContext);
                    }
                    return response;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("@@@@@","没有缓存缓存异常" + url );

            return null;
        }
        AppLog.e("@@@@@","没有缓存缓存 " + url );
        return null;
    }

    /**
     * 是否拦截该请求
     * @param uri
     * @param url
     * @return
     */
    private static boolean interceptRequest(Uri uri,String url) {
        try {
            if (!OfflineDataUtil.isOpenLocal()) return false;
            // A failure in either check is caught and falls through to true.
            if (!url.startsWith(NewAPIConst.HOST)) return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据url 生成文件
     */
    public static File getFileByUri(Context context, Uri uri) {
        String path = uri.getPath();
        String[] list = path.split("/");
        String fileName = list[list.length - 1];
        String dir = "";
        for (int i = 0; i < list.length - 1; i++) {
            dir = dir + list[i] + File.separator;

        }
        String host = uri.getHost();
        String mPath = Environment.getExternalStorageDirectory().getPath() + File.separator + getBaseDir(context) + File.separator + host + File.separator + dir;
        File file = new File(mPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(mPath, fileName);
    }

    /**
     * 是否保存header
     */
    public static boolean shoudSaveHeader(String url) {
        // Returns false for every URL, so downloads do not save headers and the header replay in
        // getInterceptRequest is skipped.
        return false;
    }

    /**
     * 根据url获取MimeType
     */
    public static String getMimeTypeFromUrl(String url) {
        String suffix = getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * 获取文件后缀
     */
    public static String getFileExtensionFromUrl(String url) {
        String suffix = "";
        String fileName = url.toLowerCase();
        try {
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.lastIndexOf('#');
                // index > 0 rather than >= 0, so a '#' or '?' at position 0 is left in place.
                if (index > 0) {
                    fileName = fileName.substring(0, index);
                }
                index = fileName.lastIndexOf('?');
                if (index > 0) {
                    fileName = fileName.substring(0, index);
                }
                index = fileName.lastIndexOf('/');
                if (index >= 0) {
                    fileName = fileName.substring(index + 1);
                }

                if (!fileName.isEmpty()) {
                    index = fileName.lastIndexOf('.');
                    if (index >= 0) {
                        suffix = fileName.substring(index + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suffix;
    }

    public static String getBaseDir(Context context) {
        // Relative to the external storage root; getFileByUri puts the root in front and appends
        // the host.
        return "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "localH5Res";
    }

}
