package com.zalmevel.app.businesskit.file.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;

import java.util.List;
import java.util.Locale;

/**
 * Options of the file picker, set by FileManageModel before the picker opens and read by its
 * screens: how many files, which types, sizes, colours, and where the result goes.
 */
public class SystemUtil {

    public static final int DEFAULT_MAX_COUNT = 9;

    public static int Default_COUNT = DEFAULT_MAX_COUNT;
    public static boolean isMutiSelect = true;
    public static boolean isWeb = false;
    public static boolean noScreen = false;
    public static boolean onlyOpenAlbum = false;
    public static List<String> fileTypeDirectorys;
    /** Allowed suffixes, comma separated; empty or "*" allows all. */
    public static String fileTypes = "";
    /** Forbidden suffixes, comma separated; "*" forbids all. */
    public static String forbiddenTypes = "";
    /** Largest single file, in MB; 0 = no limit. */
    public static int fileSize = 0;
    /** Largest total of the selection, in MB; 0 = no limit. */
    public static int totalFilesSize = 0;
    public static int titleTextColor = Color.parseColor("#333333");
    public static int backGroundColor = Color.WHITE;
    public static int fontSizeIndex = 0;
    public static FileResultCallback resultCallback;

    public static void resetParam() {
        Default_COUNT = DEFAULT_MAX_COUNT;
        isMutiSelect = true;
        isWeb = false;
        noScreen = false;
        onlyOpenAlbum = false;
        fileTypeDirectorys = null;
        fileTypes = "";
        forbiddenTypes = "";
        fileSize = 0;
        totalFilesSize = 0;
        titleTextColor = Color.parseColor("#333333");
        backGroundColor = Color.WHITE;
        fontSizeIndex = 0;
        resultCallback = null;
    }

    public static void setFontSizeIndex(int index) {
        fontSizeIndex = index;
    }

    public static void setNoScreen(boolean no) {
        noScreen = no;
    }

    public static void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /** Whether a file of this type may be picked under fileTypes and forbiddenTypes. */
    public static boolean enableSelectFileType(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        String suffix = fileInfo.getSuffix() == null ? "" : fileInfo.getSuffix().toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(forbiddenTypes)) {
            if ("*".equals(forbiddenTypes)) {
                return false;
            }
            for (String t : forbiddenTypes.toLowerCase(Locale.ROOT).split(",")) {
                if (t.trim().equals(suffix)) {
                    return false;
                }
            }
        }
        if (!TextUtils.isEmpty(fileTypes) && !"*".equals(fileTypes)) {
            for (String t : fileTypes.toLowerCase(Locale.ROOT).split(",")) {
                if (t.trim().equals(suffix)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** The app string named key, or "" when there is none. */
    public static String getTextString(Context context, String key) {
        return getTextString(context, key, "");
    }

    public static String getTextString(Context context, String key, String defaultText) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultText;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : defaultText;
    }

    /** The context with the app's language (the default locale, set by the language setting). */
    public static Context setLocal(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return context.createConfigurationContext(configuration);
    }
}
