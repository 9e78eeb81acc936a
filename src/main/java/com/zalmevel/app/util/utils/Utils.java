/*
 * Static helpers used across the app for unit and date formatting, JSON and URL parsing, keyword
 * highlighting in SpannableStrings, device and network probes, file cleanup, system intents and
 * background log writing. Most methods stand alone and read shared state only through
 * NewAPIConst.HOST, Constants fields and AppCacheUtils keys, so their results change when those
 * values change. The URL helpers build on one another: formatUrl, handleUrlPrefix and
 * dealWithAbsoluteUrl all get their host from getWebHost, which rewrites the host using
 * Constants.frontDomain. The log writers queue work on the AppExecutors disk executor and append
 * framed text blocks to files named by AppFileUtils, and some of them first prune old day-named
 * files. Optional features come through EmobileServiceLoader, and callers check the loaded service
 * for null and either skip the step or fall back to fixed values.
 */
package com.zalmevel.app.util.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.CustomCheckBoxDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /**
     * Property keys read by getDeviceProp through the getprop command; isOppoDevice and
     * isVivoDevice treat any non-empty value as a match.
     */
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    /**
     * Substring test on Build.MODEL, so any model name that contains one of the three markers
     * counts, wherever the marker appears in it.
     */
    public static boolean isEbook() {
        return Build.MODEL.contains("EBEN")||Build.MODEL.contains("K8S")||Build.MODEL.contains("T8S");
    }
    public static String getAppName() {
        return AppUtils.getAppName();
    }
    public static String getVersion() {
        return AppUtils.getAppVersionName();
    }

    public static void gotoAppSetting(){
        AppUtils.launchAppDetailsSettings();
    }
    /**
     * True only when host is non-empty, NewAPIConst.HOST is non-empty and host occurs somewhere
     * inside HOST; because it is a substring test, a fragment of the configured host also matches.
     */
    public static boolean isEteamsHost(String host){
        return !TextUtils.isEmpty(host)&&StringUtil.isNotEmpty(NewAPIConst.HOST)&&NewAPIConst.HOST.contains(host);
    }

    /**
     * Each branch asks the business-kit service for a weekday label (index 1 for Monday up to 7
     * for Sunday) and falls back to a fixed Chinese label when no service is loaded. It then
     * passes that value as the default to LanguageUtil.getTextFromId, so a translation for the
     * text id wins over both. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which is
     * why cases 2 to 5 map to Monday through Thursday.
     */
    public static String getWeekChineseDisplay(Context context, Calendar calendar) {
        IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
        String result = "星期天";
        if (iBusinessKit != null) {
            result = iBusinessKit.getWeekText(context, 6);
        }
        result = LanguageUtil.getTextFromId(context, "53209", result);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 7);
                } else {
                    result = "星期天";
                }
                result = LanguageUtil.getTextFromId(context, "53209", result);
                break;
            case 2:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 1);
                } else {
                    result = "星期一";
                }
                result = LanguageUtil.getTextFromId(context, "53203", result);
                break;
            case 3:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 2);
                } else {
                    result = "星期二";
                }
                result = LanguageUtil.getTextFromId(context, "53204", result);
                break;
            case 4:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 3);
                } else {
                    result = "星期三";
                }
                result = LanguageUtil.getTextFromId(context, "53205", result);
                break;
            case 5:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 4);
                } else {
                    result = "星期四";
                }
                result = LanguageUtil.getTextFromId(context, "53206", result);
                break;
            case Calendar.FRIDAY:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 5);
                } else {
                    result = "星期五";
                }
                result = LanguageUtil.getTextFromId(context, "53207", result);
                break;
            case Calendar.SATURDAY:
                if (iBusinessKit != null) {
                    result = iBusinessKit.getWeekText(context, 6);
                } else {
                    result = "星期六";
                }
                result = LanguageUtil.getTextFromId(context, "53208", result);
                break;
        }
        return result;
    }

    public static int dip2px(Context context, float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }

    public static int px2dip(float pxValue) {
        return SizeUtils.px2dp(pxValue);
    }

    public static int sp2px(Context context, float sp) {
        return SizeUtils.sp2px(sp);
    }

    /**
     * @description:释放bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Unwraps only one level: a ContextWrapper whose direct base is an Activity is resolved, but a
     * wrapper around another wrapper gives null. getActivityFromView walks the whole chain
     * instead.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches a FragmentActivity.
     * A plain Activity is itself a ContextWrapper, so the walk passes it, moves to its base
     * context (which is not a wrapper) and ends with null.
     */
    public static FragmentActivity getActivityFromView(View view) {
        if (null != view) {
            try {
                Context context = view.getContext();
                while (context instanceof ContextWrapper) {
                    if (context instanceof FragmentActivity) {
                        return (FragmentActivity) context;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 使用 DrawableCompat.setTintList 给 ImageView 的图片着色
     *
     * @param context
     * @param specifiedColorId
     * @param imageViews
     */
    public static void setImageViewSpecifiedColor(Context context, int specifiedColorId, ImageView... imageViews) {
        if (context != null && imageViews != null) {
            for (ImageView view : imageViews) {
                if(view != null){
                    if(view.getDrawable() != null){
                        // mutate() gives this view its own drawable state, so the tint does not
                        // spread to other views that share the same drawable; wrap lets
                        // DrawableCompat apply the tint on older API levels.
                        Drawable wrapDrawable = DrawableCompat.wrap(view.getDrawable().mutate());
                        // The int is passed straight to ColorStateList.valueOf, so callers must
                        // pass a resolved ARGB color value, not a color resource id.
                        DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(specifiedColorId));
                        view.setImageDrawable(wrapDrawable);
                    }
                }
            }
        }
    }

    /**
     * Decodes base64 audio into a file named messageId under audioRecordMp3Path, in a subfolder
     * per appId when one is given, and returns the file's absolute path. Both the folder and the
     * file are checked with isInsideDir, so an appId or messageId containing ".." that resolves
     * outside the base folder yields null and nothing is written. Any exception, such as malformed
     * base64 or a failed write, also yields null.
     */
    public static String getPathFromBase64(String data, String appId, String messageId) {
        try {
            String path = FilePathType.audioRecordMp3Path;
            if (!TextUtils.isEmpty(appId)) {
                path = path + appId + "/";
            }
            File dir = new File(path);
            if (!isInsideDir(new File(FilePathType.audioRecordMp3Path), dir)) {
                return null;
            }
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the folder cannot be created, the
                // FileOutputStream below throws and the method returns null.
                dir.mkdirs();
            }
            File mp3File = new File(dir , messageId);
            if (!isInsideDir(dir, mp3File)) {
                return null;
            }
            byte[] audio = Base64.decode(data, Base64.DEFAULT);
            FileOutputStream fos = null;
            if (data != null) {
                fos = new FileOutputStream(mp3File);
                try {
                    fos.write(audio);
                } finally {
                    // Closing in finally releases the file descriptor even when the write fails.
                    fos.close();
                }
            }
            return mp3File.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares canonical paths, which resolves ".." segments and symbolic links. The separator is
     * appended to the base before the prefix test, so a sibling such as /a/bc is not taken to be
     * inside /a/b. The base folder itself also counts as inside.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * On API 23 and above, a missing permission shows desc as a long toast, starts a permission
     * request with request code 100 and returns false. The grant result arrives later in the
     * activity's onRequestPermissionsResult, so the caller must retry from there. Below API 23
     * this returns true, and a failure such as a null activity on newer versions returns false.
     */
    public static boolean hasPermission(Activity activity, String permission, String desc){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int permissionResult = activity
                        .checkSelfPermission(permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showLong(desc);
                    String[] permissions = {permission};
                    activity
                            .requestPermissions(permissions, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static String mp3ToBase64(String filePath) {
        InputStream inputStream;
        byte[] data;
        try {
            inputStream = new FileInputStream(filePath);
            try {
                // The buffer is sized with available() and filled by a single read call.
                int size = inputStream.available();

                data = new byte[size];

                inputStream.read(data);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Base64.DEFAULT breaks its output into lines, and the two replaceAll calls remove those
        // breaks so the result is one unbroken string.
        String result = Base64.encodeToString(data, Base64.DEFAULT);
        result = result.replaceAll("\r", "");
        result = result.replaceAll("\n", "");
        return result;
    }

    /**
     * Returns the media duration in seconds as a double; for example, 2500 ms from getDuration
     * gives 2.5. A null or empty path returns 0 without creating a player, and an IOException
     * while opening leaves voiceTime at 0.
     */
    public static double getAudioFileVoiceTime(String str) {
        if (str != null && !str.isEmpty()) {
            MediaPlayer mediaPlayer = new MediaPlayer();

            long voiceTime = 0L;
            try {
                mediaPlayer.setDataSource(str);
                mediaPlayer.prepare();
                voiceTime = mediaPlayer.getDuration();
            } catch (IOException e) {
            }
            // Stops, resets and releases the native player once the duration has been read, or
            // after an IOException has been caught.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            return voiceTime / 1000.0D;
        } else {
            return 0.0D;
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the url to an explicit launcher activity inside a hard-coded
     * third-party download app. If that app is missing, startActivity throws and the catch shows a
     * localized toast instead.
     */
    public static void openFtp(Activity activity, String url) {
        try {
            String packageName = "com.xunlei.downloadprovider";
            String launcher = packageName + ".launch.LaunchActivity";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName(packageName, launcher);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(LanguageUtil.getTextFromId("208990", "调用迅雷下载ftp失败，请检查是否已安装迅雷app"));
        }
    }

    public static String getIP(String url) {
        String result = "";
        try {
            URL ccurl = new URL(url);
            result = ccurl.getHost();
            if (ccurl.getPort() != -1) {
                result += ":" + ccurl.getPort();
            }
            // "https" is tested before "http" because every https URL also starts with "http".
            if (url.startsWith("https")) {
                result = "https://" + result;
            } else if (url.startsWith("http")) {
                result = "http://" + result;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The first block returns true for any non-empty string that starts with "http" or has at
     * least three dot-separated parts, such as "a.b.c". Only otherwise does the second block strip
     * a port and a path and then require four dotted groups of one to three digits, each within 0
     * to 255.
     */
    public static boolean isIPAddressByRegex(String str) {
        try {
            if (StringUtil.isNotEmpty(str)) {
                if(str.startsWith("http")){
                    return true;
                }
                String[] strings = str.split("\\.");

                if(strings != null && strings.length > 2){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (StringUtil.isNotEmpty(str) && str.contains(":")) {
                // Keeps only the text before the first colon, which drops a port.
                str = str.split(":")[0];
            }

            // A null str fails here with a NullPointerException, and the catch turns that into
            // false.
            str = str.split("/")[0];
            Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                String[] values = str.split("\\.");

                // The regex has already guaranteed exactly four groups, so values[0] to values[3]
                // exist. The range check rejects groups such as 300 that the digit pattern allows.
                for (int i = 0; i < 4; ++i) {
                    int val = Integer.parseInt(values[i]);
                    if (val < 0 || val > 255) {
                        return false;
                    }
                }

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void savePickColorToCache(Context context, String pickColor) {
        SharedPreferencesUtil.saveBubbleColor(context,pickColor);
    }

    public static String getPickColorFromCache(Context context) {
        return SharedPreferencesUtil.getPickColorFromCache(context);
    }

    /**
     * Copies the width and height in pixels, the density scale and the dpi from the context's
     * resources at the moment of the call; the returned object does not follow later changes such
     * as rotation.
     */
    public static DisplayInfo getDisplayInfo(Context context) {
        DisplayInfo displayInfo = new DisplayInfo();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        displayInfo.setWidthPixel(dm.widthPixels);
        displayInfo.setHeightPixel(dm.heightPixels);
        displayInfo.setDensity(dm.density);
        displayInfo.setDensityDpi(dm.densityDpi);
        return displayInfo;
    }

    /**
     * Uses the default time zone, and a zero or negative timestamp returns "". Calendar.MONTH is
     * zero-based, hence the +1, and pad gives a two-digit month and day, so month index 2 is
     * printed as "03".
     */
    public static String getDateDisplay(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String updateTimeText = String.format("%d-%s-%s", calendar.get(Calendar.YEAR),
                pad(calendar.get(Calendar.MONTH) + 1), pad(calendar.get(Calendar.DAY_OF_MONTH)));
        return updateTimeText;
    }

    /**
     * The same fields as getDateTimeDisplay are joined with underscores, so the text has no spaces
     * or colons and can be used in a file name.
     */
    public static String getDateTimeDisplayForDownload(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String updateTimeText = String.format("%d_%s_%s_%s_%s_%s", calendar.get(Calendar.YEAR),
                pad(calendar.get(Calendar.MONTH) + 1), pad(calendar.get(Calendar.DAY_OF_MONTH)),
                pad(calendar.get(Calendar.HOUR_OF_DAY)), pad(calendar.get(Calendar.MINUTE)), pad(calendar.get(Calendar.SECOND))
        );
        return updateTimeText;
    }

    /**
     * The pattern is year-MM-dd HH:mm:ss in the default time zone with 24-hour hours; the log
     * writers below stamp each block with it.
     */
    public static String getDateTimeDisplay(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String updateTimeText = String.format("%d-%s-%s %s:%s:%s", calendar.get(Calendar.YEAR),
                pad(calendar.get(Calendar.MONTH) + 1), pad(calendar.get(Calendar.DAY_OF_MONTH)),
                pad(calendar.get(Calendar.HOUR_OF_DAY)), pad(calendar.get(Calendar.MINUTE)), pad(calendar.get(Calendar.SECOND))
        );
        return updateTimeText;
    }

    /**
     * Pads only to two digits: 7 gives "07" and 12 stays "12".
     */
    public static String pad(int value) {
        return value >= 10 ? String.valueOf(value) : ("0" + String.valueOf(value));
    }

    /*描述： 发短信，默认不带预设文字 */
    public static void sendShortMsg(Context context, String phoneNumber) {
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(phoneNumber);
        // Delegates with no message body and silent set to false, so failures show a toast.
        sendShortMsg(context, phoneNumbers, null, false);
    }

    public static void sendShortMsg(Context context, String phoneNumber, String msg) {
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(phoneNumber);
        sendShortMsg(context, phoneNumbers, msg, false);
    }

    /**
     * All numbers go into one "smsto:" URI, separated by commas. Returns true when
     * startActivity succeeded, on the first try or on the retry with a new task.
     */
    public static boolean sendShortMsg(Context context, List<String> phoneNumbers, String msg, boolean silent) {
        // A null or empty list returns false with no toast, even when silent is false.
        if (phoneNumbers != null && phoneNumbers.size() != 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(",", phoneNumbers)));
            if (!TextUtils.isEmpty(msg)) {
                intent.putExtra("sms_body", msg);
            }
            // resolveActivity checks that some app handles the smsto URI before the intent starts;
            // without a handler, a toast is shown unless silent is true.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    //android.permission.SEND_SMS
                    if (ex instanceof SecurityException) {
                        // A SecurityException is not retried: the toast is shown when not silent,
                        // and the method returns false.
                        if (!silent) {
                            AppToast.toastLong(context, R.string.permission_send_sms);
                        }
                    } else {
                        // Any other failure is retried once with FLAG_ACTIVITY_NEW_TASK, which
                        // startActivity needs when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return false;
                }
            } else {
                if (!silent) {
                    AppToast.toastLong(context, R.string.error_cannot_send_sms);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Splits the seconds into hours, minutes and seconds and prints only hours and minutes: 3725
     * gives hh 1, mm 2 and ss 5, and prints "01:02". Hours wrap at 24, so 90000 seconds prints
     * "01:00".
     */
    public static String formatTime(int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 3600 % 60;
        Time time = new Time(hh, mm, ss);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(time);
    }

    /**
     * Converting to whole seconds drops the milliseconds, and the pattern prints only minutes and
     * seconds. 125000 ms gives 125 s, mm 2 and ss 5, and prints "02:05"; full hours do not appear,
     * so 3725000 ms also prints "02:05".
     */
    public static String formatTime(long millisecond) {
        //毫秒转为秒
        int second = (int)(millisecond / 1000);
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 3600 % 60;
        Time time = new Time(hh, mm, ss);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(time);
    }

    /**
     * Reads the charge percentage through BatteryManager, using the app instance held by the
     * utilcode library, and returns it as text; any failure returns "0".
     */
    public static String getCurrentBattery(){
        String mBattery;
        try {
            BatteryManager batteryManager = (BatteryManager)
                    com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.BATTERY_SERVICE);
            mBattery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)+"";
        } catch (Exception e) {
            e.printStackTrace();
            mBattery = "0";
        }
        return mBattery;
    }

    /**
     * 获取联网方式
     * @return ethernet/wifi/5G/4G/3G/2G/unknown/no
     */
    public static String getNetworkType() {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        // Defaults to "4G" because NETWORK_4G has no case of its own, so the switch only overrides
        // the value for the other types.
        String mNetworkType = "4G";
        switch (type){
            case NETWORK_ETHERNET:
                mNetworkType = "ethernet";
                break;
            case NETWORK_WIFI:
                mNetworkType = "wifi";
                break;
            case NETWORK_5G:
                mNetworkType = "5G";
                break;
            case NETWORK_3G:
                mNetworkType = "3G";
                break;
            case NETWORK_2G:
                mNetworkType = "2G";
                break;
            case NETWORK_UNKNOWN:
                mNetworkType = "unknown";
                break;
            case NETWORK_NO:
                mNetworkType = "no";
                break;
        }

        return mNetworkType;
    }

    /**
     * gps 状态返回
     * @return 0:不可使用 1:可使用
     */
    public static int getGpsStatus() {
        // Returns 1 only when the GPS provider is enabled and ACCESS_FINE_LOCATION is granted;
        // coarse location alone gives 0.
        LocationManager locationManager = (LocationManager) UtilContext.getApp().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean hasFineLocationPermission = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        if (gpsProvider && hasFineLocationPermission) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Offset from UTC in seconds for the current instant in the default time zone, daylight saving
     * included: UTC+8 gives 28800 and UTC-5 gives -18000.
     */
    public static int getTimeZoneOffset() {
        GregorianCalendar gc = new GregorianCalendar();
        int timeOffset = gc.getTimeZone().getOffset(System.currentTimeMillis());
        return timeOffset / 1000;
    }

    /**
     * Order matters: elements are compared pairwise in iteration order, and null equals only null,
     * so [a, b] and [b, a] differ. The same instance, including two nulls, is equal, while a
     * single null or different sizes is not.
     */
    public static boolean isEqualList(Collection<?> list1, Collection<?> list2) {
        if (list1 == list2) {
            return true;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }

        Iterator<?> it1 = list1.iterator();
        Iterator<?> it2 = list2.iterator();
        while (it1.hasNext() && it2.hasNext()) {
            Object o1 = it1.next();
            Object o2 = it2.next();
            if (!(o1 == null ? o2 == null : o1.equals(o2))) {
                return false;
            }
        }
        // With equal sizes both iterators should end together; this final check still returns
        // false if one of them has elements left.
        return !(it1.hasNext() || it2.hasNext());
    }

    /**
     * Adds one rule on top of getString: a value whose text is exactly "null" is also returned as
     * "", and any exception gives "".
     */
    public static String getDataFromJson(JSONObject jsObject, String key){
        try {
            String data = getString(jsObject,key);
            if("null".equals(data)){//安卓jsonobject.optString() 获取null竟然获取的是"null"
                return "";
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" for a null object, a missing key or a JSON null, because isNull is true in both
     * of the last two cases. Other values come back through optString, so numbers and booleans
     * arrive as text.
     */
    public static String getString(JSONObject jsObject, String key){
        if (jsObject == null){
            return "";
        }
        try {
            if (!jsObject.isNull(key)){
                return jsObject.optString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * optJSONArray returns null when the key is missing or holds something other than an array, so
     * callers can still receive null. The empty JSONArray is returned only when the lookup throws,
     * for example on a null jsObject.
     */
    public static JSONArray getArrDataFromJson(JSONObject jsObject,String key){
        try {
            return jsObject.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Same contract as getArrDataFromJson, but for objects: null for a missing or non-object
     * value, and an empty JSONObject only when the lookup throws.
     */
    public static JSONObject getJSONFromJson(JSONObject jsObject, String key){
        try {
            return jsObject.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static SpannableString matcherSearchTitle(int color, String content, String
            keyWord, boolean isEllipsize) {
        return matcherSearchTitle(color, content, keyWord, isEllipsize, 0);
    }

    /**
     * Colors every case-insensitive occurrence of keyWord in content. When isEllipsize is set and
     * content has at least length characters (15 unless lengthIn sets another), a long stretch of
     * text before the first match is cut. The cut happens at 10 or more leading characters for
     * limits up to 15 and at 30 or more for larger limits. Three characters before the match are
     * kept, and "..." is put in front. Any exception returns the plain text without color.
     */
    public static SpannableString matcherSearchTitle(int color, String content, String
            keyWord, boolean isEllipsize, int lengthIn) {
        if (keyWord == null) {
            keyWord = "";
        }
        if (StringUtil.isEmpty(content)) {
            return new SpannableString("");
        }
        try {
            boolean isContainDotDotDot = false;
            int tmp;
            int length = lengthIn == 0 ? 15 : lengthIn;
            if(isEllipsize && content.length() >= length){
                // Example: with length 15, a 20-character content whose keyword starts at index 12
                // has a 12-character front, which reaches 10, so content becomes "..." +
                // characters 9 to 11 + everything from index 12.
                tmp = content.toUpperCase().indexOf(keyWord.toUpperCase());
                String front = content.substring(0, tmp);
                //是列表展示，字体太长
                int frontLength = length > 15 ? 30 : 10;
                if(front.length() >= frontLength){
                    String one = content.substring(tmp - 3, tmp);
                    String two = content.substring(tmp);
                    content = "..." + one + two;
                    isContainDotDotDot = true;
                }
            }

            SpannableString msp = new SpannableString(content);
            int i = 0;
            //判断关键字登值是否是"."
            if(keyWord.equals(".") && isContainDotDotDot){
                i = 3;
            }
            // Every index is tested, so overlapping matches are all colored; the keyword "aa" in
            // "aaa" gets spans at 0 and at 1.
            for (; i < content.length(); i++) {
                if (keyWord.length() + i <= content.length()
                        && content.substring(i, keyWord.length() + i)
                        .equalsIgnoreCase(keyWord)) {
                    msp.setSpan(new ForegroundColorSpan(color), i, keyWord.length() + i,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return msp;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(content);
        }
    }

    /**
     * Ellipsizing wrapper that uses the default limit of 15.
     */
    public static SpannableString matcherSearchTitle(int color, String content, String keyWord) {
        return matcherSearchTitle(color, content, keyWord, true);
    }

    /**
     * A limit of 50 also raises the cut threshold to 30 characters before the match.
     */
    public static SpannableString matcherSearchLongTitle(int color, String content, String keyWord) {
        return matcherSearchTitle(color, content, keyWord, true, 50);
    }

    /**
     * No ellipsizing: the whole content is kept and only colored.
     */
    public static SpannableString matcherSearchTitleOrignal(int color, String content, String keyWord) {
        return matcherSearchTitle(color, content, keyWord, false);
    }

    /**
     * Colors only the last occurrence of match in source. If match is absent, lastIndexOf gives
     * -1, setSpan throws and the catch returns the text without color; a null match ends the same
     * way.
     */
    public static SpannableString getSpannable(Context context, CharSequence source, CharSequence match, int col) {
        try {
            if (source == null) {
                return new SpannableString("");
            }
            String strSource = source.toString();
            String strMatch = match.toString();
            SpannableString sp = new SpannableString(source.toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(col);
            int location = strSource.lastIndexOf(strMatch);
            sp.setSpan(foregroundColorSpan, location, location + strMatch.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return sp;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(source);
        }
    }

    /**
     * 匹配搜索关键字（空格分隔）高亮显示，纯字母关键字按拼音首字母匹配
     *
     * @param col
     * @param content
     * @param keyWord
     * @return
     */
    public static SpannableString matcherMoreSearchTitle(int col, String content, String keyWord) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableString msp = new SpannableString(content);
        keyWord = keyWord == null ? "" : keyWord;
        // Keywords are split on single spaces, and the empty pieces left by repeated spaces are
        // skipped in the loop.
        String[] splitKeyWord = keyWord.split(" ");
        if (splitKeyWord != null && splitKeyWord.length > 0) {
            // Letter-only keywords are matched against this first-letter spelling of content, and
            // the offsets found there are used for spans on content.
            String spellContent = PinyinUtils.converterToFirstSpell2(content);
            Pattern pEn = Pattern.compile("[a-zA-Z]*");
            for (int i = 0; i < splitKeyWord.length; i++) {
                if (TextUtils.isEmpty(splitKeyWord[i])) {
                    continue;
                }
                // Pattern.quote makes the keyword literal, so characters such as "." or "(" in
                // user input are not read as regex syntax.
                Pattern p = Pattern.compile(Pattern.quote(splitKeyWord[i]), Pattern.CASE_INSENSITIVE);
                Matcher matcher = null;
                // [a-zA-Z]* with matches() accepts only keywords made entirely of ASCII letters; a
                // keyword that contains digits or Chinese characters is searched in the original
                // text instead.
                if (pEn.matcher(splitKeyWord[i]).matches()) { //纯字母关键字，匹配拼音首字母
                    if (TextUtils.isEmpty(spellContent)) {
                        continue;
                    }
                    matcher = p.matcher(spellContent);
                } else {
                    if (TextUtils.isEmpty(msp)) {
                        continue;
                    }
                    matcher = p.matcher(msp);
                }

                if (matcher != null) {
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        msp.setSpan(new ForegroundColorSpan(col), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return msp;
    }

    /**
     * @param spannableString
     * @param regex
     * @param col
     * @return
     */
    public static SpannableString formatSpannableString(SpannableString spannableString, String regex, int col) {
        // The regex is compiled as given, not quoted, so callers pass a real pattern. Each match
        // is colored, and the same SpannableString is changed in place and returned.
        String matchString = spannableString.toString();
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(matchString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(col), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Builds "weapp-" + client tag + "-1"; with the constant from getClientTag, this is
     * "weapp-exampleclient-1". Two of the named packages append "-32" when isCurrentPhone64 is
     * false, and every other package gets no suffix. An exception leaves "".
     */
    public static String getUpdateId(Context context){
        String updateId = "";
        try {
            String clientTag = getClientTag(context);
            if ("com.zalmevel.teams".equals(context.getPackageName())) {
                updateId = "weapp-" + clientTag + "-1";
                if (!isCurrentPhone64()) {
                    updateId += "-32";
                }
            }
            else if ("com.zalmevel.teems".equals(context.getPackageName())) {
                updateId = "weapp-" + clientTag + "-1";
            }
            else if ("com.zalmevel.emobile10".equals(context.getPackageName())) {
                updateId = "weapp-" + clientTag + "-1";
                if (!isCurrentPhone64()) {
                    updateId += "-32";
                }
            }
            else {
                updateId = "weapp-" + clientTag + "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateId;
    }
    
    /**
     * True only for one hard-coded package name; any other package or a null context gives false.
     */
    public static boolean isInsideBeta(Context context){
        if(context == null){
            return false;
        }

        if("com.zalmevel.teems".equals(context.getPackageName())){
            return true;
        }
        return false;
    }

    /**
     * Slides the view from its own position down by its full height (a toYDelta of 1.0 relative to
     * itself) over 500 ms.
     */
    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Reverse of moveToViewBottom: starts one full height below the view's position and slides up
     * to it over 500 ms.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    public static GradientDrawable getOvalGradientDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); //圆形
        drawable.setColor(color);//color 是int型的颜色值
        // 51 out of 255 is about 20 percent opacity.
        drawable.setAlpha(51);//设置透明度
        return drawable;
    }

    public static GradientDrawable getOvalGradientDrawableWithOutAlpha(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); //圆形
        drawable.setColor(color);//color 是int型的颜色值
        return drawable;
    }

    /**
     * 添加桌面快捷方式
     *
     */
    public static void addShortCut(Context context, String shortcutLabel, String shortcutId, Intent intent, int icon) {
        // Resource-icon variant; the null bitmap makes addShortCutCompact use the resource id.
        addShortCutCompact(context, shortcutLabel, shortcutId, intent, icon, null);
    }

    public static void addShortCut(Context context, String shortcutLabel, String shortcutId, Intent intent, Bitmap iconBitmap) {
        // Bitmap variant; an icon of 0 makes addShortCutCompact fall through to the bitmap.
        addShortCutCompact(context, shortcutLabel, shortcutId,intent,0, iconBitmap);
    }

    /**
     * Requests a pinned launcher shortcut only when the launcher supports pin requests; otherwise
     * nothing happens. The hint dialog and the pin request both start here, and the request does
     * not wait for the dialog. Any exception is logged and swallowed.
     */
    private static void addShortCutCompact(Context context, String shortcutLabel,String shortcutId, Intent intent, int icon, Bitmap iconBitmap) {
        try {
            //添加应用快捷方式
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // The dialog is shown while the cached flag is true, which is its default;
                // confirming with the box checked stores false, so later calls skip the dialog.
                if( AppCacheUtils.get("KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG", true)){
                    CustomCheckBoxDialog customCheckBoxDialog = new CustomCheckBoxDialog(context);
                    // When Config.and_screenshot is "1", FLAG_SECURE keeps the dialog window out
                    // of screenshots and screen recordings.
                    if("1".equals(Config.and_screenshot)) {
                        customCheckBoxDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    customCheckBoxDialog.setOnClickCallBack(new CustomCheckBoxDialog.OnClickCallBack() {
                        @Override
                        public void onClickConfirm(boolean isCheck) {
                            AppCacheUtils.putBoolean("KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG", !isCheck);
                        }

                        @Override
                        public void onClickCancel() { }
                    });
                    customCheckBoxDialog.show();
                }

                // Shortcut intents must carry an action, so ACTION_VIEW is set on the caller's own
                // intent object, replacing any action it had.
                intent.setAction(Intent.ACTION_VIEW);
                IconCompat iconCompat = null;
                // A non-zero resource id takes priority over the bitmap; with neither, the icon
                // stays null.
                if (icon != 0) {
                    iconCompat = IconCompat.createWithResource(context, icon);
                } else if(iconBitmap != null){
                    iconCompat = IconCompat.createWithBitmap(iconBitmap);
                }
                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId)
                        .setIcon(iconCompat)
                        .setShortLabel(shortcutLabel)
                        .setIntent(intent)
                        .build();
                // The callback PendingIntent targets MyReceiver. Through getBroadcast it is made
                // immutable on Android 12 and above, where FLAG_UPDATE_CURRENT is not applied.
                PendingIntent shortcutCallbackIntent = getBroadcast(context, 0, new Intent(context, MyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                ShortcutManagerCompat.requestPinShortcut(context,
                        shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        } catch (Exception e) {
            AppLog.i(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Target of the pin-shortcut callback broadcast; its onReceive takes no action.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * A 2 by 10 pixel solid bar used as a text cursor; the size is in raw pixels, not dp.
     */
    public static GradientDrawable getTextCursorDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(2, 10);
        return drawable;
    }

    public static void setTextCursorDrawable(EditText editText) {
        // TextView.setTextCursorDrawable exists only from API 29, hence the version check. On
        // older devices, or without the business-kit service, the cursor is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Application application = UtilContext.getApp();
            IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (iBusinessKit != null) {
                GradientDrawable drawableNormal = Utils.getTextCursorDrawable(application, iBusinessKit.getColorPrimary(application));
                editText.setTextCursorDrawable(drawableNormal);
            }
        }
    }

    public static GradientDrawable getGradientDrawable(Context context, int corner) {
        GradientDrawable iconDrawable = new GradientDrawable();
        IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // Without the business-kit service, the drawable gets neither a color nor a corner radius.
        if (iBusinessKit != null) {
            iconDrawable.setColor(iBusinessKit.getColorPrimary(context));
            iconDrawable.setCornerRadius(corner);
        }
        return iconDrawable;
    }

    public static GradientDrawable getGradientDrawable(int corner, int color) {
        GradientDrawable iconDrawable = new GradientDrawable();
        iconDrawable.setColor(color);
        iconDrawable.setCornerRadius(corner);
        return iconDrawable;
    }

    /**
     * Coordinates are formatted with Locale.US, so the decimal separator is always a dot.
     * The address is not URI-encoded.
     */
    public static boolean openGaoDeMap(Activity activity, String address, double gcj_lat, double gcj_lon) {
        try {
            // Returns false without sending an intent when the hard-coded map package is not
            // installed.
            if (isInstalled(activity, "com.autonavi.minimap")) {
                String uri = String.format(Locale.US,
                        "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0",
                        "eteams", address, gcj_lat, gcj_lon);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // setPackage ties the intent to that single app, so no chooser appears.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
                return true;
            } else {
                //没有安装高德地图app
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Linear search through getInstalledPackages. From Android 11 the platform's
     * package-visibility rules limit that list, so a package outside what the app may query is
     * reported as not installed.
     */
    public static boolean isInstalled(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pinned shortcuts through ShortcutManager are available from Android 8.0 (API 26).
     */
    public static boolean isMeetAddShortCut() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /**
     * An empty filterFile deletes everything in rootDirectory. Otherwise each direct child is
     * deleted unless its absolute path equals filterFile exactly, so the entry to keep must be
     * given as an absolute path. Subfolders are passed to FileUtils.delete the same way as files.
     */
    public static void deleteAllFileByFilter(String rootDirectory, String filterFile) {
        if (TextUtils.isEmpty(filterFile)) {
            FileUtils.deleteAllInDir(rootDirectory);
        } else {
            List<File> fileList = FileUtils.listFilesInDir(rootDirectory);
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    String filePath = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(filePath) && !filePath.equals(filterFile)) {
                        FileUtils.delete(filePath);
                    }
                }
            }
        }
    }
    

    public static void gotoAppSetting(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. resolveActivity
        // guards devices that have no such settings screen, and those show a toast instead.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("207683", "找不到设置页面，请手动设置"));
        }
    }
    
    /**
     * 手动关闭主程序所有进程
     */
    public static void killAppProcess(Context context) {
        if(context == null){
            return;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Kills every process the ActivityManager reports other than the current one, and kills
        // the current one last, because that ends this code.
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : mActivityManager.getRunningAppProcesses()) {
            if (runningAppProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static boolean isDevelop() {
        // Reads the cached developer switch, which is false when it was never set.
        return AppCacheUtils.get("KEY_DEVELOP_SWITCH", false);
    }

    public static boolean isInsideEt(Context context){
        if(context == null){
            return false;
        }

        if("com.zalmevel.teems".equals(context.getPackageName())){
            return true;
        }
        return false;
    }

    //获取 day 天前的当前时刻
    private static Date getDateAdd(int day) {
        // The result keeps the current time of day and only moves back the given number of
        // calendar days.
        Calendar calendar = Calendar.getInstance();
        //日期减 如果不够减会将月变动
        calendar.add(Calendar.DATE, -day);
        return calendar.getTime();
    }

    /*
 获取过去 intervals 天内（含今天）的日志文件名数组
  @param  intervals      intervals天内
 @return                日志文件名数组
 */
    private static List<String> getDaysBetween(int intervals) {
        // Builds names from intervals days ago up to now in 24-hour steps, each "yyyy-MM-dd.log"
        // in the default time zone. For example, intervals 7 gives 8 names, the oldest from 7 days
        // back and the last for today.
        ArrayList pastDaysList = new ArrayList<>();
        Calendar temp = Calendar.getInstance();
        temp.setTime(getDateAdd(intervals));
        Long startTIme = temp.getTimeInMillis();
        Calendar temp2 = Calendar.getInstance();
        temp2.setTime(new Date());
        Long endTime = temp2.getTimeInMillis();
        // The l suffix makes this a long: 1000 * 60 * 60 * 24 = 86,400,000 ms.
        Long oneDay = 1000 * 60 * 60 * 24l;

        Long time = startTIme;
        while (time <= endTime) {
            Date d = new Date(time);
            pastDaysList.add(new SimpleDateFormat("yyyy-MM-dd").format(d)+".log");
            time += oneDay;
        }
        return pastDaysList;
    }

    /**
     * Deletes files in a subfolder of the exception directory whose names are not among the daily
     * log names for the last 7 days plus today, so files with any other naming pattern are deleted
     * as well. The folder itself is kept, and errors are printed and ignored.
     */
    public static void deleteFile(String dirName){
        try{
            //想要删除的文件夹的名字
            String exceptionDirPath = AppFileUtils.getExceptionDir()+ File.separator +dirName;
            File fileTest = new File(exceptionDirPath);
            if (fileTest.exists()){
                File[]files = fileTest.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0;i<files.length; i++){
                        File file = files[i];
                        if(!getDaysBetween(7).contains(file.getName())){
                            FileUtils.delete(file);
                        }
                    }
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteLogFile(){
        deleteFile("jsApi");
    }

    /**
     * Queues the write on the disk IO executor so the caller never blocks on file IO. The task
     * first prunes old files in the jsApi folder and then appends a framed block with the time,
     * the API name and its parameters to the JS API log file.
     */
    public static void writeJSNameAndParamData(final String JSApiName, final String JSApiParam){
        try{
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    deleteLogFile();
                    String date = "1.当前时间:" + getDateTimeDisplay(System.currentTimeMillis()) + "\n";
                    String apiName = "2.调用app js API 名字:" + "\n" + JSApiName + "\n";
                    String apiParam = "3.调用app js API 参数:" + "\n" + JSApiParam + "\n";
                    String allData = "-------------------------" + "\n" + date + apiName + apiParam +"-------------------------" + "\n";
                    FileIOUtils.writeFileFromString(AppFileUtils.getJSApiFilePath(), allData, true);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends the data sent back to the H5 page to the same file as writeJSNameAndParamData, but
     * does not prune old files first.
     */
    public static void writeJSReturnData(final String data){
        try{
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    String date = "1.当前时间:" + getDateTimeDisplay(System.currentTimeMillis()) + "\n";
                    String jsData = data + "\n";
                    String allData = "-------------------------" + "\n" + date + "2.回调H5页面数据" + "\n"+ jsData + "-------------------------" + "\n";
                    FileIOUtils.writeFileFromString(AppFileUtils.getJSApiFilePath(), allData, true);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the localized reason label in front and writes through the two-argument overload into
     * the JS API log file.
     */
    public static void writeGetLocationError(String locationData){
        writeGetLocationError(LanguageUtil.getTextFromId("208988", "获取地理位置失败原因")+":",locationData);
    }

    /**
     * 记录高德地图定位类型
     * @param data
     */
    public static void writeGaoDeLocationType(String data){
        writeGetLocationError("当前高德地图定位类型：",data);
    }

    /**
     * Shares the JS API log file with the JS writers and does not prune old files itself.
     */
    public static void writeGetLocationError(final String keyName, final String locationData){
        try{
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    String date = "1.当前时间:" + getDateTimeDisplay(System.currentTimeMillis()) + "\n";
                    String locationInfo = "2."+ keyName + "\n";
                    String jsData = locationData + "\n";
                    String allData = "-------------------------" + "\n" + date + locationInfo + jsData + "-------------------------" + "\n";
                    FileIOUtils.writeFileFromString(AppFileUtils.getJSApiFilePath(), allData, true);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void baseConfigUrlLog(String url){
        // Logs the given url under the base-config path label through writeLoadUrlError.
        writeLoadUrlError("/papi/app/baseserver/queryBaseConfig",url);
    }

    public static void currentClickUrl(String url){
        writeLoadUrlError("url:",url);
    }

    /**
     * Works like the JS writers but prunes the "loadUrl" folder first and appends to the load-URL
     * log file instead.
     */
    public static void writeLoadUrlError(final String keyName, final String data){
        try{
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    deleteFile("loadUrl");
                    String date = "1.当前时间:" + getDateTimeDisplay(System.currentTimeMillis()) + "\n";
                    String locationInfo = "2."+ keyName + "\n";
                    String jsData = data + "\n";
                    String allData = "-------------------------" + "\n" + date + locationInfo + jsData + "-------------------------" + "\n";
                    FileIOUtils.writeFileFromString(AppFileUtils.getLoadUrlApiFilePath(), allData, true);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected; the WifiManager
     * is taken from the application context.
     */
    public static boolean isWifiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 重启到主界面
     */
    public static void relaunchMainActivity() {
        Intent intent = new Intent();
        // The main activity is named by a string, so the class is resolved only when the intent
        // starts.
        intent.setComponent(new ComponentName(AppUtils.getAppPackageName(),
                "com.zalmevel.app.businesskit.module.main.MainActivity"));
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity runs on the Application
        // context, not on an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        UtilContext.getApp().startActivity(intent);
    }

    /**
     * 判断页面是否已销毁
     * @return
     */
    public static boolean isActivityDestory(Activity activity) {
        // A null activity counts as destroyed, and so does a finishing one. Below API 17, where
        // isDestroyed does not exist, only isFinishing decides. Any exception returns false.
        try {
            if(activity != null){
                if (activity.isFinishing()){
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                    return false;
                }
                if(!activity.isDestroyed()){
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * True when the business-kit login id is one of the three hard-coded ids; without the service
     * or with an empty login id, the result is false.
     */
    public static boolean isTestAccount() {
        List<String> testList = new ArrayList<>();
        testList.add("4524582507928546160");
        testList.add("6994498037352333685");
        testList.add("4533850056380464143");
        IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(iBusinessKit != null &&
                !TextUtils.isEmpty(iBusinessKit.getLoginId())){
            if(testList.contains(iBusinessKit.getLoginId())) {
                return true;
            }
        }

        return false;
    }
    /**
     * True when the whole string matches either an optional minus, digits, one optional character
     * of any kind and more digits, or a run of digits only. The second pattern also accepts "", so
     * an empty string returns true, and a null string throws.
     */
    public static boolean isNumerEX(String str){
        Pattern pattern  = Pattern.compile("-?[0-9]+.?[0-9]+");//数字
        Pattern pattern2 = Pattern.compile("[0-9]*");//数字
        return pattern.matcher(str).matches() || pattern2.matcher(str).matches();
    }

    public static boolean isFullScreenShow() {
        // Cached pad full-screen setting, which is false when it was never set.
        return (boolean) AppCacheUtils.get("KEY_SETTING_PAD_SHOW", false);
    }

    public static int getScreenWidth(Context context) {
        // Returns 0 for a null context; otherwise the width in pixels of the default display,
        // taken from the window manager.
        if (context == null) return 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Sets the alpha of the whole window. A value of exactly 1 clears FLAG_DIM_BEHIND, and any
     * other value adds it.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static boolean isCooperateModuleLoad(){
        // True exactly when EmobileServiceLoader can supply the cooperate dynamic-deploy service.
        ICooperateDynamicDeployService iCooperate = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);
        if(iCooperate != null){
            return true;
        }
        return false;
    }

    /**
     * new JSONObject throws on any text that is not a JSON object, including arrays and null, and
     * the catch turns that into false.
     */
    public static boolean isJSONObject(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            if(jsonObject != null){
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDingPrefix() {
        // A localized label in square brackets, looked up against the current activity.
        return "[" + LanguageUtil.getTextFromId(AppActivityManager.getInstance().getCurrentActivity(), "57228", "必达") + "]";
    }

    /**
     * Device type code: "11" on pads and "1" otherwise, matching "Android Pad" and "Android" in
     * getDeviceTypeById.
     */
    public static String getDevType(){
        IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (iBusinessKit != null && iBusinessKit.isPad()) {
            return "11";
        }
        return "1";
    }

    /**
     * Null, empty and any text that does not start with "http" after trimming and lowercasing
     * count as relative.
     */
    public static boolean isRelativeAddress(String address) {
        return TextUtils.isEmpty(address) || !address.trim().toLowerCase().startsWith("http");
    }

    public static String formatUrl(String currentUrl){
        // Non-empty relative addresses get a host: paths containing "/api" or "/papi" go to
        // NewAPIConst.HOST, and anything else goes to the web host from getWebHost. Absolute and
        // empty addresses are returned unchanged.
        if(isRelativeAddress(currentUrl) && !TextUtils.isEmpty(currentUrl)){
            if(currentUrl.contains("/api") || currentUrl.contains("/papi")){
                return NewAPIConst.HOST +currentUrl;
            }else {
                return Utils.getWebHost(NewAPIConst.HOST) + currentUrl;
            }
        }
        return currentUrl;
    }

    public static void printRequestLog(String log){
        if(TextUtils.isEmpty(log)){
            return;
        }
    }

    public static boolean isDirectGoToServer() {
        // The cached host defaults to NewAPIConst.HOST, so this is true only when HOST is empty
        // and no non-empty host was cached.
        String host = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        return TextUtils.isEmpty(NewAPIConst.HOST) && TextUtils.isEmpty(host);
    }

    public static String getVersionSupportTag(Context mContext) {
        try {
            // A null metaData bundle throws inside the try and gives ""; a missing key gives the
            // text "null" because of the string concatenation.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get("versionSupportTag") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when any supported ABI name contains "64", and false when the list exists but none
     * does. A null or empty list, or an exception, defaults to true.
     */
    public static boolean isCurrentPhone64() {
        try {
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length>0) {
                for (String supportedAbi : Build.SUPPORTED_ABIS) {
                    if (supportedAbi.contains("64")) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否需要展示双包下载32位安装包入口
     * @return
     */
    public static boolean isNeedShowDownload32App(Context context) {
        // True only on a device without a 64-bit ABI whose build has a versionSupportTag
        // containing "64".
        return !isCurrentPhone64() && getVersionSupportTag(context).contains("64");
    }

    /**
     * 是否有同意隐私权限
     * @return
     */
    public static boolean isApprovePrivacy() {
        return AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", false);
    }

    public static boolean isLegalId(String id) {
        // Rejects null, "" and "0"; any other text, including non-numbers, is accepted.
        return !TextUtils.isEmpty(id)&&!"0".equals(id);
    }

    /**
     * 删除使用相机时生成的缓存图片
     */
    public static void deleteTempCameraImage() {
        // Both settings come from the cache: the album setting defaults to true and the temp path
        // defaults to "". A recorded ".mp4" is deleted and the method returns early. Otherwise the
        // photo is deleted directly when album saving is off, or first copied through the
        // business-kit saveFile when it is on.
        boolean isTakePhotoSaveAlbum = AppCacheUtils.get("KEY_SETTING_PRIVACY_TAKE_PHOTO", true);
        String cameraTempPath = AppCacheUtils.get("KEY_CAMERA_IMAGE_TEMP_PATH", "");
        if(!TextUtils.isEmpty(cameraTempPath)){
            String fileName = FileUtils.getFileName(cameraTempPath);
            if(!TextUtils.isEmpty(fileName) && fileName.toLowerCase().contains(".mp4")){
                //删除录制的视频的临时文件
                FileUtils.delete(cameraTempPath);
                return;
            }
        }
        //不保存相册需要删除拍照图片
        if(!isTakePhotoSaveAlbum && !TextUtils.isEmpty(cameraTempPath)){
            FileUtils.delete(cameraTempPath);
        }
        //保存到手机相册后删除拍照图片
        if(isTakePhotoSaveAlbum && !TextUtils.isEmpty(cameraTempPath)){
            try {
                AppLog.i("deleteTempCameraImage", "" + cameraTempPath);
                Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
                if(iBusinessKit != null && currentActivity != null){
                    iBusinessKit.saveFile(currentActivity, FileUtils.getFileName(cameraTempPath), iBusinessKit.getMimeType(cameraTempPath),
                            iBusinessKit.getDownloadFoldName(), new File(cameraTempPath), false, "");
                }
                // The temp file is deleted even when no service or activity was available, in
                // which case the copy step is skipped.
                FileUtils.delete(cameraTempPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 去除url中重复的"."和省略号，末尾的"."也去掉
     * @param url
     * @return
     */
    public static String formatServerUrl(String url) {
        // Example: "a..b.c." becomes "a.b.c". A dot is written only when the next character
        // differs from it, so a run of dots keeps only its last dot, and a dot at the very end
        // stops the loop and is dropped. The ellipsis character is removed wherever it occurs, and
        // a null url is returned unchanged from the catch.
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < url.length(); i++) {
                char code = url.charAt(i);
                switch (code) {
                    case '.':
                        if(i + 1 < url.length()) {
                            char codeNext = url.charAt(i + 1);
                            if(code != codeNext){
                                builder.append(code);
                            }
                        }else {
                            return builder.toString();
                        }
                        break;
                    case '\u2026'://省略号
                        break;
                    default:
                        builder.append(code);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
       return builder.toString();
    }

    /**
     *
     * @param color
     * @param alpha 透明度，两位十六进制字符串
     * @return
     */
    public static String getColorWithAlpha(String color, String alpha){
        // An 8-digit hex has its leading pair replaced, so "#FF112233" with alpha "80" gives
        // "#80112233". A 6-digit color gets the alpha put in front, so "#112233" also gives
        // "#80112233". Other lengths and empty input come back unchanged.
        if(!TextUtils.isEmpty(color)){
            String hex = color;
            if(hex.indexOf('#') == 0){
                hex = hex.substring(1);
            }
            if(hex.length() == 8){
                return "#" + hex.replaceFirst(hex.substring(0, 2), alpha);
            }else if(hex.length() == 6){
                return "#" + alpha + hex;
            }
        }
        return color;
    }
    /**
     * 判断是base64图片地址
     * @param icon
     * @return
     */
    public static boolean isImageBase64Style(String icon){
        // True for JPEG, PNG or GIF data URIs with base64 encoding; a null icon throws.
        return  icon.startsWith("data:image/jpeg;base64,") ||  icon.startsWith("data:image/png;base64,") || icon.startsWith("data:image/gif;base64,");
    }

    /**
     * 获取base64图片地址
     * @param icon
     * @return
     */
    public static String getImageBase64FromUrl(String icon){
        // Strips the data-URI prefix for those three types and leaves the raw base64; any other
        // string is returned unchanged.
        if(icon.startsWith("data:image/jpeg;base64,")){
            icon = icon.replace("data:image/jpeg;base64,", "");
        }else if(icon.startsWith("data:image/png;base64,")){
            icon = icon.replace("data:image/png;base64,", "");
        }else if(icon.startsWith("data:image/gif;base64,")){
            icon = icon.replace("data:image/gif;base64,", "");
        }
        return icon;
    }

    public static String handleUrlPrefix(String url){
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith("file://") && (!url.endsWith("demo.html") && !url.endsWith("FWJSBridgeDemo.html"))){
                url = url.replace("file://", "");
            }
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file://")) {
                if (url.startsWith("/")) {
                    url = Utils.getWebHost(NewAPIConst.HOST) + url;
                } else if(url.startsWith("www")){
                    url = "http://" + url;
                }else {
                    if(Utils.isImageBase64Style(url)){
                        return url;
                    }
                    url = Utils.getWebHost(NewAPIConst.HOST) + "/" + url;
                }
            }
        }
        return url;
    }

    public static String getClipboardContent() {
        // Needs a current activity, because getSystemService is called on it. Only the first clip
        // item is read, and it is coerced to text, so URI and intent clips also give a string; the
        // result is null when the clipboard is empty.
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        ClipboardManager cmb = (ClipboardManager)currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData clipData = cmb.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if(item != null){
                    CharSequence clipBoardText = item.coerceToText(currentActivity);
                    if (clipBoardText != null) {
                        return clipBoardText.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the primary clip with plain text labelled "OcrText"; a null context is ignored.
     */
    public static void setClipboardContent(String content, Context mContext) {
        if(mContext == null){
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData clipData = ClipData.newPlainText("OcrText", content);
        //添加ClipData对象到剪切板中
        clipboardManager.setPrimaryClip(clipData);
    }


    public static void saveLoginKeyValue(String value){
        // Stored in the default cache under "loginkey"; getLoginKeyValue returns "" until a value
        // is saved.
        AppCacheUtils.putString(CacheType.DEFAULT, "loginkey", value);
    }

    public static String getLoginKeyValue(){
        return AppCacheUtils.get(CacheType.DEFAULT, "loginkey", "");
    }

    /**
     * 替换所有空白字符（包括：空格、回车、换行、制表）
     * @param str
     * @return
     */
    public static String replaceAllBlank(String str){
        if(str == null){
            return "";
        }
        String dest = "";
        if (str != null) {
            // \s* matches runs of whitespace as well as the empty string at every position, and
            // replaceAll with "" removes all whitespace; the \t, \r and \n alternatives are
            // already covered by \s.
            Pattern p = Pattern.compile("\\s*|\\t|\\r|\\n");
            Matcher matcher = p.matcher(str);
            dest = matcher.replaceAll("");//替换的字符
        }
        return dest;
    }

    public static PendingIntent getPendingIntent(Context context, int i,Intent intent,int flag) {
        // On Android 12 (API 31) and above, the flag argument is not used and FLAG_IMMUTABLE alone
        // is passed, so flags such as FLAG_UPDATE_CURRENT take effect only on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        return PendingIntent.getActivity(context, i, intent, flag);
    }

    public static PendingIntent getBroadcast(Context context, int i, Intent intent, int flag) {
        // Same version rule as getPendingIntent, applied to broadcast PendingIntents.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, i,intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, i, intent, flag);
    }

    /**
     * Opens the app's notification settings with the standard extras plus the "app_package" and
     * "app_uid" extras. If that throws, it falls back to the app details screen, and a failure of
     * that second start is not caught.
     */
    public static void enableNotification(Context context){
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
        }
    }

    public static String getUrlFormSchemeData(String scheme, String urlArgsName) {
        // Value for one query key taken from getSchemeData, or null when the key is absent.
        return getSchemeData(scheme).get(urlArgsName);
    }

    /**
     * A single pair such as "a?cid=1" is parsed as well as '&'-separated pairs. Pairs without
     * '=' or without a value are skipped. A repeated key keeps its last
     * value.
     */
    public static Map<String, String> getSchemeData(String scheme){
        Map<String, String> map = new HashMap<>();
        try {
            //eteams://teams/chat?cid=123&lid=456
            if(!TextUtils.isEmpty(scheme) && scheme.contains("?")){
                // Only the text between the first and the second "?" is parsed; anything after a
                // second "?" is ignored.
                String[] split = scheme.split("\\?");
                if(split == null || split.length <= 1){
                    return map;
                }
                //cid=123&lid=456
                String url = split[1];
                if(TextUtils.isEmpty(url)){
                    return map;
                }
                String[] urls = url.split("&");
                if(urls != null && urls.length > 0){
                    for (int i = 0; i < urls.length; i++) {
                        String singleAndKey = urls[i];
                        if(TextUtils.isEmpty(singleAndKey) || !singleAndKey.contains("=")){
                            continue;
                        }
                        // split("=") drops trailing empty parts, so "k=" yields one part and is
                        // skipped, while "k=v=w" keeps only "v" as the value.
                        String[] keyStr = singleAndKey.split("=");
                        if(keyStr == null || keyStr.length <= 1){
                            continue;
                        }
                        map.put(keyStr[0], keyStr[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean isSingleLogin() {
        return AppCacheUtils.get(CacheType.DEFAULT, "KEY_LOGIN_FROM_SINGLE_LOGIN", false);
    }

    /**
     * Returns the device's IPv4 address for the active connection, or null when offline, on
     * another network type or on error. Mobile data takes the first non-loopback IPv4 address from
     * any interface, Wi-Fi converts WifiInfo's int address, and ethernet looks only at the
     * interface named eth0.
     */
    public static String getIPAddress(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return intIP2StringIP(wifiInfo.getIpAddress());
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {//当前使用以太网络
                    Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                    while (enumeration.hasMoreElements()) {
                        NetworkInterface networkInterface = enumeration.nextElement();
                        if (networkInterface.getDisplayName().equals("eth0")) {
                            Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                            while (enumIpAddress.hasMoreElements()) {
                                InetAddress inetAddress = enumIpAddress.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static String intIP2StringIP(int ip) {//将获取的int转为真正的ip地址
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * Looks up a drawable by resource name in the application package. Returns 0 when the name is
     * unknown, no activity is current, or the lookup throws.
     */
    public static int getDrawableResIdFromName(String name) {
        int id = 0;

        try {
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            if(currentActivity != null && currentActivity.getApplication() != null){
                id = currentActivity.getApplication().getResources().getIdentifier(name, "drawable", currentActivity.getApplication().getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Caches the answer in Constants.mHarmonyOsFlag, where 0 means not yet checked, 1 means no and
     * 2 means yes. Only the first call runs the reflection and property lookups, and later calls
     * just read the flag. The answer is yes only when isHarmonyOs is true and the platform version
     * is exactly "3.0.0".
     */
    public static boolean isNeedPerformInIOThread() {
        if (Constants.mHarmonyOsFlag == 0) {
            if (isHarmonyOs() && "3.0.0".equals(getHarmonyVersion())) {
                Constants.mHarmonyOsFlag = 2;
            } else {
                Constants.mHarmonyOsFlag = 1;
                return false;
            }
        }
        return Constants.mHarmonyOsFlag == 2;
    }

    /**
     * Calls the static getOsBrand method on a vendor class by reflection; on devices without that
     * class, the Throwable catch returns false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion(){
       // Gives "" when the property is absent.
       return getProp("hw_sc.build.platform.version","");
    }

    /**
     * android.os.SystemProperties is hidden from the SDK, so it is reached by reflection; an empty
     * value or any failure gives defaultValue.
     */
    private static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(spClz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setDialogGrayFromDialog(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            setDialogGray(window);
        }
    }

    /**
     * Turns the window gray by drawing its decor view through a hardware layer whose paint has
     * zero saturation. This happens only when Constants.isAppGrayOpen is set and the business kit
     * reports the current activity as the main one.
     */
    public static void setDialogGray(Window window) {
        try{
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            if (window != null && currentActivity!=null) {
                if (Constants.isAppGrayOpen) {
                    IGetBusinessKitService iBusinessKit = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    //只有在首页才显示置灰的Dialog
                    if (iBusinessKit != null && iBusinessKit.isInMainActivity(currentActivity) && window != null) {
                        Paint paint = new Paint();
                        ColorMatrix colorMatrix = new ColorMatrix();
                        //饱和度0
                        colorMatrix.setSaturation(0);
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs the getprop shell command and returns the first line of its output, or null on an IO
     * error. The reader is closed on both the success and the error paths, and closing a
     * BufferedReader more than once has no further effect.
     */
    private static String getDeviceProp(String propName) {
        BufferedReader inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String prop = inputStream.readLine();
            inputStream.close();
            return prop;
        } catch (IOException e) {
            Log.e("getProp", "Unable to read prop " + propName, e);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }

        return null;
    }

    public static boolean isOppoDevice() {
        // True when the vendor ROM version property read by getDeviceProp is non-empty.
        return !TextUtils.isEmpty(getDeviceProp(KEY_VERSION_OPPO));
    }

    public static boolean isVivoDevice() {
        // Same check as isOppoDevice, using the other property key.
        return !TextUtils.isEmpty(getDeviceProp(KEY_VERSION_VIVO));
    }

    /**
     * 判断是否是荣耀手机
     * @return
     */
    public static boolean isNewHonorDevice() {
        // Case-insensitive comparison with Build.MANUFACTURER.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
    /**
     * 判断是否是小米手机
     * @return
     */
    public static boolean isXiaomiDevice() {
        // Case-insensitive comparison with Build.MANUFACTURER.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * Lines are joined without newlines. A read error returns whatever was read so far, and the
     * reader is closed in every case.
     */
    public static String getJsonFromAsset(Context context, String jsonFileName){
        if(context == null || TextUtils.isEmpty(jsonFileName)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(jsonFileName)));
            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 是否需要替换passport
     */
    public static boolean isNeedReplacePassport(){
        // True only when HOST contains "passport" and one of the four domain fragments, each
        // including its surrounding dots.
        return !TextUtils.isEmpty(NewAPIConst.HOST) && NewAPIConst.HOST.contains("passport") &&
                (NewAPIConst.HOST.contains(".yunteams.") || NewAPIConst.HOST.contains(".mulinquan.") || NewAPIConst.HOST.contains(".eteams.") || NewAPIConst.HOST.contains(".teamsyun."));
    }

    public static String getMultiDomain(){
        // Read from the default cache under the same key that putMultiDomain writes; "" until a
        // value is stored.
        String mulDomain = "";
        mulDomain = AppCacheUtils.get(CacheType.DEFAULT, "KEY_MUL_SUB_DOMAIN", "");
        return mulDomain;
    }

    public static void putMultiDomain(String mulDomain) {
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_MUL_SUB_DOMAIN", mulDomain);
    }

    public static boolean isSubDomain(String domainUrl) {
        if (domainUrl.contains("//")) {
            String[] split = domainUrl.split("//");
            if (split != null && split.length > 1) {
                String mulSubDomain = split[1];
                //判断redirecturl是否是多二级域名
                if (mulSubDomain.contains("/")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isComplainOpen(int pos) {
        // Plain substring test on the cached list, so pos 1 is also found in a list that holds
        // "12".
        String switchs = AppCacheUtils.get("KEY_COMPLAIN_SCOPE", "");
        boolean isOpen = switchs.contains(String.valueOf(pos));
        if (isOpen) {
            return true;
        }
        return false;
    }
    public static boolean hasPreferredApplication(Context context, Intent intent) {
        // True when the intent resolves to one specific app. When several apps compete and no
        // default is set, the system resolver from the "android" package comes back and the result
        // is false. An intent with no handler makes resolveActivity return null, and the method
        // throws.
        final ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return  !"android".equals(info.activityInfo.packageName);
    }

    public static void deleteWeAppLog() {
        // Limited to once per 24 hours (86,400,000 ms) by a cached timestamp, which is saved as
        // soon as the cleanup is queued rather than when it finishes.
        long lastDeleteTime = AppCacheUtils.get(CacheType.DEFAULT, "KEY_DELETE_WEAPP_LOG_TIME", 0L);
        if(System.currentTimeMillis() - lastDeleteTime > 24 * 60 * 60 * 1000){
            deleteWeAppLogAction();
            AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_DELETE_WEAPP_LOG_TIME", System.currentTimeMillis());
        }
    }

    /**
     * Runs on the disk executor. Deletes entries older than 7 days (604,800,000 ms, which still
     * fits in an int) from the SDK log folder, then from each subfolder of the exception folder
     * except "imsdk". The counter num spans both folders, so one run removes at most 20 entries.
     */
    private static void deleteWeAppLogAction(){
        try {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    int num=0;
                    String sdkLogDir = AppFileUtils.getSdkLogDir();
                    if(!TextUtils.isEmpty(sdkLogDir)){
                        File[] files = new File(sdkLogDir).listFiles();
                        if(files != null && files.length>0){
                            for (int i = 0; i < files.length; i++) {
                                File file =files[i];
                                if(!file.exists()){
                                    continue;
                                }
                                long time = System.currentTimeMillis() - file.lastModified();
                                //7天删除所有文件
                                if(time > 7 * 24 * 60 * 60 * 1000 ){
                                    AppLog.i("--File--", "fileName:" + FileUtils.getFileName(file));
                                    num++;
                                    FileUtils.delete(file);
                                    FileUtils.deleteAllInDir(file);
                                    if(num >= 20){
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Skips the exception folder when the SDK log folder has already used up the
                    // 20 deletions.
                    if(num >= 20){
                        return;
                    }
                    String exceptionDir = AppFileUtils.getExceptionDir();
                    if(!TextUtils.isEmpty(exceptionDir)){
                        File[] files = new File(exceptionDir).listFiles();
                        if(files != null && files.length > 0){
                            for (int i = 0; i < files.length; i++) {
                                File fileFist = files[i];
                                if(fileFist == null || "imsdk".equals(fileFist.getName())){
                                    continue;
                                }
                                if(fileFist.isDirectory()){
                                    File[] filesTwo = fileFist.listFiles();
                                    if(filesTwo != null){
                                        for (int j = 0; j < filesTwo.length; j++) {
                                            File file =filesTwo[j];
                                            if(!file.exists()){
                                                continue;
                                            }
                                            long time = System.currentTimeMillis() - file.lastModified();
                                            //7天删除所有文件
                                            if(time > 7 * 24 * 60 * 60 * 1000 ){
                                                AppLog.i("--File--", "fileName:" + FileUtils.getFileName(file));
                                                num++;
                                                FileUtils.delete(file);
                                                FileUtils.deleteAllInDir(file);
                                                if(num >= 20){
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached gray-scale switch; only "1" sets Constants.isAppGrayOpen, which
     * setDialogGray reads later.
     */
    public static void setIsAppGrap(){
       String grayKey = AppCacheUtils.get("KEY_SET_APP_GRAY_SCALE", "0");
        AppLog.i("setConfigAfterLogin", "grayKey:" + grayKey);

        if("1".equals(grayKey)){
            Constants.isAppGrayOpen = true;
        }else{
            Constants.isAppGrayOpen = false;

        }
    }

    public static boolean isETApp(Context context){
        // True for two of the hard-coded package names and false for anything else, including a
        // null context.
        if(context!=null){
            if("com.zalmevel.teams".equals(context.getPackageName())||"com.zalmevel.teems".equals(context.getPackageName())){
                return true;
            }else{
                return false;
            }
        }

        return false;
    }

    public static String dealWithAbsoluteUrl(String targetUrl){
        try{
            if(TextUtils.isEmpty(targetUrl)){
                return targetUrl;
            }
            if(targetUrl.startsWith("http")){
                if (!TextUtils.isEmpty(Constants.frontDomain) && isSecondDomainHost(NewAPIConst.HOST )){
                    if(targetUrl.contains(NewAPIConst.HOST) && !targetUrl.contains("/api") && !targetUrl.contains("/papi")){
                        return getWebHost(NewAPIConst.HOST) +  targetUrl.replace(NewAPIConst.HOST,"");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return targetUrl;
    }

    public static boolean isSecondDomainHost(String hostUrl) {
        try{
            if(hostUrl.contains("//")){
                String[] split = hostUrl.split("//");
                if(split != null && split.length > 1){
                    String mulSubDomain = split[1];
                    if(mulSubDomain.contains("/")){
                        String[] subSplit = mulSubDomain.split("/");
                        if(subSplit != null && subSplit.length > 1){
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String getWebHost(String hostUrl) {
        return getWebHost(hostUrl, Constants.frontDomain);
    }

    public static String getWebHost(String hostUrl,String frontDomain) {
        try{
            if(hostUrl.contains("//") && !TextUtils.isEmpty(Constants.frontDomain)){
                String[] split = hostUrl.split("//");
                if(split != null && split.length > 1){
                    String mulSubDomain = split[1];
                    if(mulSubDomain.contains("/")){
                        String[] subSplit = mulSubDomain.split("/");
                        if(subSplit != null && subSplit.length > 1){
                            return split[0] + "//" + subSplit[0] + frontDomain;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return hostUrl;
    }


    /**
     * 判断是否是华为手机（EMUI）
     *
     * @return
     */
    public static boolean isHuaWeiDevice() {
        // True only when PushUtils.getSystem() reports "sys_emui".
        String deviceType = PushUtils.getSystem();
        boolean isHuaWei = false;
        if (!"sys_emui".equals(deviceType)) {
            return false;
        } else {
            isHuaWei=true;
        }
        return isHuaWei;
    }
    public static boolean isGranted(Context context, String permission) {
        // On Android 11 and above, the two external-storage permissions are answered by all-files
        // access (isExternalStorageManager) instead of the runtime grant. Below API 23, every
        // permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return Environment.isExternalStorageManager();
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAlbumPermissionText(Context mContext, IGetBusinessKitService iBusinessKit) {
        // Without the service, a fixed Chinese prompt is returned.
        if (iBusinessKit != null) {
            return iBusinessKit.getAlbumPermissionText(mContext);
        }
        return "需要您授权文件读取权限才能正常从相册选取图片";
    }

    public static void deleteTempFile() {
    }

    public static String getClientTag(Context context) {
        // Returns the same constant for every context.
        return "exampleclient";
    }

    public static boolean isSystemH5Message(long type) {
        // Message types from 100 upward count as system H5 messages, except 101, 102, 105, 115 and
        // 118: 100 and 103 give true, while 101 and 99 give false.
        if(type >= 100L && type != 101L && type != 102L && type != 105L && type != 115L && type != 118L){
            return true;
        }
        return false;
    }

    public static String getDeviceTypeById(int id){
        String type;
        // Ids 4, 10 and any other value without a case return null.
        switch (id){
            case 1:
                type = "Android";
                break;
            case 2:
                type = "iPhone";
                break;
            case 3:
                type = "iPad";
                break;
            case 5:
                type = "Web";
                break;
            case 6:
                type = "Mobile Web";
                break;
            case 7:
                type = "Mac";
                break;
            case 8:
                type = "Linux";
                break;
            case 9:
                type = "Windows";
                break;
            case 11:
                type = "Android Pad";
                break;
            default:
                type = null;
        }
        return type;
    }
}
