/*
 * Static helpers for scheduled tasks. They store the last location-upload time, decide from an
 * action type and time windows whether a task may act now, hand server task results to ScanUtils
 * on the main thread, and build location and client-info JSON payloads. Time checks run from
 * isAcceptSendMessage through isBelongCalendar, which parses HH:mm strings, to belongCalendar,
 * which compares them and handles windows that cross midnight. A parse or comparison error counts
 * as inside the window.
 */
package com.zalmevel.app.businesskit.task.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfoUtil {

    /**
     * 任务中上传定位 上次的上传时间
     */
    public static void setUploadLocationLastTime(long time) {
        AppCacheUtils.putLong("UploadLocationLastTime", time);
    }

    /**
     * 任务中上传定位 上次的上传时间
     */
    public static long getUploadLocationLastTime() {
        // Returns 0 when no upload time has been stored yet.
        return AppCacheUtils.get("UploadLocationLastTime", 0L);
    }

    /**
     * Type 1 always accepts and type 2 checks the given window; every other type rejects.
     */
    public static boolean isAcceptSendMessage(int actionType, String start, String end) {
        boolean accept;
        switch (actionType) {
            case 1:
                accept = true;
                break;
            case 2:
                accept = isBelongCalendar(start, end);
                break;

            default:
                accept = false;
                break;
        }
        return accept;
    }

    /**
     * 判断 是否在设定时间内
     * accept：判断是否进行业务，比如定位上传
     */
    public static boolean isAcceptSendMessage(int actionType, String actionSetting) {
        boolean accept = false;
        try {
            switch (actionType) {
                case 1:
                    accept = true;
                    break;
                case 2:
                    // Type 2 with an empty setting rejects, because accept keeps its initial
                    // false.
                    if (!TextUtils.isEmpty(actionSetting)) {
                        //定时
                        JSONObject jsonObject = new JSONObject(actionSetting);
                        JSONArray time_list = jsonObject.optJSONArray("time_list");
                        // A setting without a time_list puts no time limit on the action.
                        if (time_list == null) {
                            accept = true;
                            break;
                        }
                        // Accepts if any window contains the current time; for example, windows
                        // 08:00–09:00 and 17:00–18:00 accept at 17:30. An empty array rejects.
                        for (int i = 0; i < time_list.length(); i++) {
                            jsonObject = (JSONObject) time_list.get(i);
                            String task_starttime = jsonObject.optString("task_starttime");
                            String task_endtime = jsonObject.optString("task_endtime");
                            accept = isBelongCalendar(task_starttime, task_endtime);
                            if (accept) {
                                break;
                            }
                        }
                    }
                    break;

                default:
                    accept = false;
                    break;
            }
        } catch (Exception e) {
            // Malformed setting JSON ends here with accept still false.
            e.printStackTrace();
        }
        return accept;
    }

    /**
     * 处理时间：距 currentTime 已超过 welcomeTime 时返回 0，否则返回 welcomeTime
     */
    public static int getDelayMillis(int welcomeTime, long currentTime) {
        // Returns either 0 or the full welcomeTime, never the remainder: with a welcomeTime of
        // 2000, a start 500 ms ago gives 2000 and a start 3000 ms ago gives 0.
        long diff = System.currentTimeMillis() - currentTime;
        return diff >= welcomeTime ? 0 : welcomeTime;
    }


    public static void dealTaskResult(Context context, JSONObject result) {
        // A missing data object throws inside the runnable, and the error is only logged.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = result.optJSONObject("data");
                    // A missing actionType is passed on as the string "-1".
                    int actionType = jsonObject.optInt("actionType", -1);
                    String actionSetting = jsonObject.optString("actionSetting");
                    ScanUtils.dealActionTypeAndActionSetting(null, String.valueOf(actionType), actionSetting, "");
                } catch (Exception e) {
                    AppLog.e("TaskInfoUtil", e.getMessage());
                }
            }
        });

    }

    public static boolean isBelongCalendar(String starSet, String endSet) {
        Date nowTime;
        boolean result = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
            // Formatting the current time and parsing it back as HH:mm puts all three Date values
            // on the same base day, so they compare by time of day only.
            nowTime = df.parse(df.format(new Date()));// new Date()为获取当前系统时间
            Date startTime = TextUtils.isEmpty(starSet) ? df.parse("00:00") : df.parse(starSet);
            // A missing end uses "24:00", which the default lenient parser rolls over to 00:00 of
            // the next base day, so the window then runs to midnight.
            Date endTime = TextUtils.isEmpty(endSet) ? df.parse("24:00") : df.parse(endSet);
            result = belongCalendar(nowTime, startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable times count as inside the window.
            result = true;
        }
        return result;

    }

    /**
     * 判断时间是否在时间段内
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        try {
            //设置当前时间
            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);

            //设置开始时间
            Calendar begin = Calendar.getInstance();
            begin.setTime(beginTime);

            //设置结束时间
            Calendar end = Calendar.getInstance();
            end.setTime(endTime);

            //处理第二天情况
            boolean nextDay = false;
            // An end earlier than the begin marks a window that crosses midnight, and the end
            // moves to the next day. For 22:00–06:00, the end becomes 06:00 the next day.
            if (endTime.before(beginTime) && endTime.getHours() < beginTime.getHours()) {
                end.add(Calendar.DAY_OF_MONTH, 1);
                nextDay = true;
            } else if (endTime.before(beginTime) && endTime.getHours() == beginTime.getHours()) {
                if (endTime.getMinutes() < beginTime.getMinutes()) {
                    end.add(Calendar.DAY_OF_MONTH, 1);
                    nextDay = true;
                }
            }
            //跨天时段中，零点之后的当前时间也属于第二天
            if (nextDay && date.before(begin)) {
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
            //处理结束

            //处理结果
            if (date.equals(begin) || date.after(begin)) {
                if (date.equals(end)) {
                    return true;
                } else if (date.before(end)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any error counts as inside the window.
            return true;
        }

    }

    public static JSONObject setLocation_info(LocationResult result,
                                              String checkinType, String checkingStatus) {
        // The object is created before any field is read, so a null result gives back an empty
        // object instead of null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("longitude", result.getLongitude());
            jsonObject.put("latitude", result.getLatitude());
            jsonObject.put("address", result.getAddress());
            // The address is written under both the address and locating keys.
            jsonObject.put("locating", result.getAddress());
            // Only one key is set: a non-empty checkinType goes under type, otherwise
            // checkingStatus goes under locationType.
            if( !TextUtils.isEmpty(checkinType)){
                jsonObject.put("type", checkinType);
            }else{
                jsonObject.put("locationType", checkingStatus);
            }
            jsonObject.put("buildingName", "");
            jsonObject.put("notes", "");
            if (!TextUtils.isEmpty(result.getDeviceId())) {
                jsonObject.put("deviceId", result.getDeviceId());
            }
            jsonObject.put("locationWhere", result.getLocationWhere());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject setClient_info() {
        // Uses client type "3" and the device model.
        return setClient_info2("3",
                DeviceUtils.getModel());
    }

    /**
     * 设置传递的客户端信息参数
     */
    public static JSONObject setClient_info2(String type, String model) {
        JSONObject jsonObject = null;
        try {
            // Created first, so a failure later in the method returns the fields filled so far
            // instead of null.
            jsonObject = new JSONObject();
            jsonObject.put("clientType", type);
            jsonObject.put("clientVersion", AppUtils.getAppVersionName());
            jsonObject.put("deviceId", KeyUtils.getSavedDeviceId());
            jsonObject.put("osVersion", "Android " + DeviceUtils.getSDKVersionName());
            jsonObject.put("clientModel", model);
            jsonObject.put("clientFont", TextFontUtil.getFontScale() + "");
            jsonObject.put("clientTheme", ThemeManager.getThemeConfigInstance().id);
            jsonObject.put("clientLang", Language.getCurrentLanguageType(UtilContext.getApp()));

            String nt = Utils.getNetworkType();
            jsonObject.put("networkType", nt);
            // WiFi details are added only on a WiFi connection with privacy approval; Android
            // reports the SSID wrapped in double quotes, so the quotes are removed.
            if ("wifi".equals(nt) && Utils.isApprovePrivacy()) {
                try {
                    // Errors while reading WiFi details are caught here, so battery, GPS and
                    // time-zone fields are still added.
                    WifiManager wifiManager = (WifiManager) AppApplication
                            .getInstance().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    jsonObject.put("BSSID", wifiInfo.getBSSID());
                    String ssid = wifiInfo.getSSID();
                    if (ssid != null) {
                        jsonObject.put("SSID", ssid.replace("\"", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonObject.put("electricity", Utils.getCurrentBattery());
            jsonObject.put("gpsStatus", Utils.getGpsStatus());
            jsonObject.put("secondsFromGMT", Utils.getTimeZoneOffset());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
