package com.zalmevel.app.util.language;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multi-language labels. The server sends, per language, a JSON object of label id to text; it is
 * kept in the cache per language id and loaded into memory. getTextFromId gives the text of a label
 * id in the current language, or the default text the caller passes when the label is unknown.
 */
public class LanguageUtil {

    public static final LanguageUtil INSTANCE = new LanguageUtil();

    private static final String KEY_LABELS = "KEY_MULTI_LANGUAGE_DATA_";
    private static final String TAG_LANGUAGE_LIST = "languageListData";

    private static final ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<>();

    public static String getTextFromId(String labelId, String defaultText) {
        if (labelId != null) {
            String text = labels.get(labelId);
            if (!TextUtils.isEmpty(text)) return text;
        }
        return defaultText;
    }

    public static String getTextFromId(Context context, String labelId, String defaultText) {
        return getTextFromId(labelId, defaultText);
    }

    public static String getTextFromIdFormat(String labelId, String defaultFormat, Object... args) {
        String format = getTextFromId(labelId, defaultFormat);
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            try {
                return String.format(Locale.getDefault(), defaultFormat, args);
            } catch (Exception e2) {
                return format;
            }
        }
    }

    public static String getTextFromIdFormat(Context context, String labelId, String defaultFormat, Object... args) {
        return getTextFromIdFormat(labelId, defaultFormat, args);
    }

    /** The app's string resource named key; the key itself when there is none. */
    public static String getText(Context context, String key) {
        if (context == null) context = UtilContext.getApp();
        if (context == null || TextUtils.isEmpty(key)) return key;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    /** Stores the labels (JSON object text) of language langId and makes them current. */
    public static void saveMultiLanguageCacheData(String labelJson, String langId) {
        AppCacheUtils.putString(CacheType.DEFAULT, KEY_LABELS + langId, labelJson);
        putLabels(labelJson);
    }

    /** Loads the stored labels of language langId into memory. */
    public static void setMultiLanguageCacheDataToHashMap(Context context, String langId) {
        putLabels(getLangDetailListData(langId));
    }

    /** Forgets the labels in memory and the stored labels of language langId. */
    public static void clearMultiLanguageCacheData(String langId) {
        labels.clear();
        AppCacheUtils.remove(KEY_LABELS + langId);
    }

    /** The stored labels (JSON object text) of language langId, or "". */
    public static String getLangDetailListData(String langId) {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_LABELS + langId, "");
    }

    /** Caches the server's language list; read back with CacheAPI.get(SERVER_USER_KEY, "languageListData", ...). */
    public static void saveMultiLanguageListCacheData(String languageList) {
        CacheAPI.save(languageList, CacheType.SERVER_USER_KEY, TAG_LANGUAGE_LIST);
    }

    private static void putLabels(String labelJson) {
        if (TextUtils.isEmpty(labelJson)) return;
        try {
            JSONObject object = new JSONObject(labelJson);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.optString(key);
                if (!TextUtils.isEmpty(value)) labels.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
