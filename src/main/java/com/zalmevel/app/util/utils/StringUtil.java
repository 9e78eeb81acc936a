/*
 * Small string helpers: emptiness checks, lookups in JSON text that return "" or null instead of
 * throwing, HTML entity decoding, comma joining, random ids, and the file name from a
 * Content-Disposition header.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** The value of key in the JSON object text json as a string, or "". */
    public static String getDataFromJson(String json, String key) {
        if (TextUtils.isEmpty(json)) return "";
        try {
            // Text that isn't a valid JSON object is caught and gives "".
            return getDataFromJson(new JSONObject(json), key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDataFromJson(JSONObject json, String key) {
        // A JSON null gives "" just like a missing key; other values come back as text, so 5 gives
        // "5".
        if (json == null || key == null || !json.has(key) || json.isNull(key)) return "";
        return json.optString(key, "");
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        if (json == null) return null;
        // Gives null when the key is missing or its value is not an object.
        return json.optJSONObject(key);
    }

    public static JSONObject getJSONFromJson(String json, String key) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return getJSONFromJson(new JSONObject(json), key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes HTML entities (&amp;lt; &amp;amp; &amp;#39; ...). */
    public static String unescapeHtml4(String s) {
        // Text without '&' has no entity and is returned unchanged, null included.
        if (TextUtils.isEmpty(s) || s.indexOf('&') < 0) return s;
        // Html.fromHtml treats raw newlines as spaces, so they become <br> first to keep the line
        // breaks. Other tags in the text are also read as HTML.
        return Html.fromHtml(s.replace("\n", "<br>")).toString();
    }

    /** The items joined with commas. */
    public static String getCommasSparated(Collection<String> items) {
        if (items == null || items.isEmpty()) return "";
        return TextUtils.join(",", items);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The file name in a Content-Disposition header (filename*= or filename=), URL-decoded. */
    public static String gerFileNameFromContentDisposition(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) return "";
        // filename* is tried first, skipping an optional charset'language' prefix: attachment;
        // filename*=UTF-8''a%20b.txt gives a%20b.txt.
        Matcher m = Pattern.compile("filename\\*\\s*=\\s*(?:[\\w-]+'[\\w-]*')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE)
                .matcher(contentDisposition);
        String name = null;
        if (m.find()) {
            name = m.group(1);
        } else {
            m = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentDisposition);
            if (m.find()) name = m.group(1);
        }
        if (name == null) return "";
        try {
            // Decoding turns a%20b.txt into a b.txt and '+' into a space. If decoding fails, the
            // match is returned untrimmed and undecoded.
            name = URLDecoder.decode(name.trim(), "UTF-8");
        } catch (Exception ignored) {
        }
        return name;
    }

    /** The weekday name of the date, as the app displays it. */
    public static String getWeekString(Context context, Calendar calendar, int type) {
        return Utils.getWeekChineseDisplay(context, calendar);
    }
}
