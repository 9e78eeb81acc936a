/*
 * Helpers shared by business screens: reading the disabled-module setting, normalising colour and
 * size strings, formatting and parsing times, and checking a daily time window. Each method reads
 * its inputs afresh and returns an empty or zero value instead of throwing on unreadable input.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.module.form.model.ComponentKeyEnum;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesslib.util.EtCacheUtil;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the business screens: disabled modules, times, colours, the quick menu list.
 */
public class EtUtility {

    /**
     * Longest first: parse stops at the end of the pattern, so a shorter pattern tried first would
     * silently drop the seconds or the time.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** The modules the team has switched off (cached list of names, JSON array or comma separated). */
    public static List<Module> getDisabledModuleList() {
        List<Module> list = new ArrayList<>();
        String modules = EtCacheUtil.getDisabledModules();
        if (TextUtils.isEmpty(modules)) {
            return list;
        }
        List<String> names = new ArrayList<>();
        try {
            // A leading "[" selects JSON; anything else is split on commas.
            if (modules.trim().startsWith("[")) {
                JSONArray array = new JSONArray(modules);
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.optString(i));
                }
            } else {
                for (String s : modules.split(",")) {
                    names.add(s.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String name : names) {
            Module module = Module.fromName(name);
            // Unknown names are dropped and duplicates kept once.
            if (module != Module.unknown && !list.contains(module)) {
                list.add(module);
            }
        }
        return list;
    }

    /** A form component is left out when the module it belongs to is disabled. */
    public static boolean isDisableByCompentKey(ComponentKeyEnum key) {
        if (key == null) {
            return false;
        }
        // Matches by the enum constant's name; the cached module list is read again on each call.
        Module module = Module.fromName(key.name());
        return module != Module.unknown && getDisabledModuleList().contains(module);
    }

    public static ArrayList<QuickMenuSetVo> getItemFromStr(Gson gson, String data) {
        ArrayList<QuickMenuSetVo> list = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                list = gson.fromJson(data, new TypeToken<ArrayList<QuickMenuSetVo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null; unreadable or empty data gives an empty list.
        return list != null ? list : new ArrayList<>();
    }

    /** "#RGB"/"#RRGGBB"/"rgb(r,g,b)" as "#RRGGBB"; "" when it cannot be read. */
    public static String formateCustomColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        String c = color.trim();
        try {
            if (c.startsWith("rgb")) {
                // Example: "rgb(255, 0, 128)" gives "#FF0080". Missing parts or a non-number go to
                // the catch and return "".
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                return String.format(Locale.ROOT, "#%02X%02X%02X", r, g, b);
            }
            if (c.startsWith("#") && c.length() == 4) {
                // Short form doubles each digit: "#a1c" gives "#AA11CC".
                return ("#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3)).toUpperCase(Locale.ROOT);
            }
            // Used only to validate; any other form Color.parseColor accepts is returned as
            // trimmed, not normalised.
            Color.parseColor(c);
            return c;
        } catch (Exception e) {
            return "";
        }
    }

    /** "14px" / "14" as "14"; "" when not a number. */
    public static String formateCustomSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "";
        }
        // Example: "14.7PX" becomes "14.7" and then "14"; the fraction is truncated, not rounded.
        String s = size.trim().toLowerCase(Locale.ROOT).replace("px", "").replace("dp", "").replace("sp", "");
        try {
            float f = Float.parseFloat(s);
            return String.valueOf((int) f);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String getDateTimeDisplay(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Hour and minute of a time (millis). */
    public static String getTimeDisplay(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Millis of a server date-time text; 0 when it cannot be read. */
    public static long getTimeFromString(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        // A plain number is taken as millis; anything else gives 0.
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The name followed by the grey "not activated" mark of an invited colleague. */
    public static CharSequence getNoActiveSpannable(String name) {
        String mark = BaseApplication.getInstance().getString(R.string.no_activation);
        String text = (name == null ? "" : name) + "(" + mark + ")";
        SpannableString span = new SpannableString(text);
        // The grey span starts at the "(" and covers the bracketed mark. Example: name "Li" and a
        // 3-letter mark give "Li(abc)", and the span runs from 7-3-2 = 2 to 7.
        span.setSpan(new ForegroundColorSpan(Color.GRAY), text.length() - mark.length() - 2, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; an application or service
        // context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True when now lies in [start, end). A window whose end is before its start runs over
     * midnight (e.g. 23:00 to 08:00).
     */
    public static boolean isTheCurrentTime(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        // Times are compared as minutes since midnight.
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start == end) {
            // Equal ends are an empty window, never all day.
            return false;
        }
        if (start < end) {
            return current >= start && current < end;
        }
        // Example: 23:00 to 08:00 gives start 1380 and end 480; at 02:00 the current value is 120,
        // which is below 480, so the result is true.
        return current >= start || current < end;
    }

    public static boolean isTestTenant() {
        return Utils.isDevelop();
    }

    public static boolean isEteamsTenant() {
        return Utils.isEteamsHost(com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST_BEFORE);
    }

    public static boolean isInsideVersion() {
        return Utils.isInsideEt(BaseApplication.getInstance());
    }
}
