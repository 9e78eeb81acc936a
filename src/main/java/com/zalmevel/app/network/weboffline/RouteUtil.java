package com.zalmevel.app.network.weboffline;

import android.net.Uri;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Finds the offline route of an H5 address in the route list the server sent (ruleList, kept by
 * OfflineDataUtil.reqeustRoutData): each rule has "source" (a regular expression matched against
 * the address without query), "target" (the routed address; empty keeps the address; $1.. take
 * groups of source; a leading / is on the backend host), "vType" and "zipFile". Results are cached
 * per address until the route list changes.
 */
public class RouteUtil {

    public static RouteItem getRoutUrl(Uri uri) {
        String url = uri.getScheme() + "://" + uri.getAuthority() + (uri.getPath() == null ? "" : uri.getPath());
        try {
            String cached = OfflineDataUtil.getUrlRoute(url);
            if (StringUtil.isNotEmpty(cached)) {
                JSONObject json = new JSONObject(cached);
                return new RouteItem(json.optString("routeUrl"), json.optString("vType"), json.optString("zipFile"));
            }
            String config = OfflineDataUtil.getRouteConfig();
            if (StringUtil.isEmpty(config)) {
                return new RouteItem();
            }
            JSONArray rules = new JSONArray(config);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.optJSONObject(i);
                if (rule == null) continue;
                String source = rule.optString("source");
                if (StringUtil.isEmpty(source)) continue;
                Pattern pattern = Pattern.compile(source);
                java.util.regex.Matcher matcher = pattern.matcher(url);
                if (!matcher.matches()) continue;
                String target = rule.optString("target");
                String routeUrl = StringUtil.isEmpty(target) ? url : matcher.replaceFirst(target);
                if (routeUrl.startsWith("/")) {
                    routeUrl = NewAPIConst.HOST + routeUrl;
                }
                RouteItem item = new RouteItem(routeUrl, rule.optString("vType"), rule.optString("zipFile"));
                JSONObject json = new JSONObject();
                json.put("routeUrl", item.routeUrl);
                json.put("vType", item.vType);
                json.put("zipFile", item.zipFile);
                OfflineDataUtil.putUrlRoute(url, json.toString());
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RouteItem();
    }
}
