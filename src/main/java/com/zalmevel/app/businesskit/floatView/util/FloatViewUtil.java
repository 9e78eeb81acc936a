/*
 * Static helpers for the floating window: inflating layouts, reading screen size in pixels, and
 * storing the entry list, the window's side and its height ratio under fixed keys in
 * AppCacheUtils. savePageFloatList and getPageFloatList form a pair: saving writes the list as
 * Gson JSON, with an empty array for null, and reading parses it back, giving null when the key is
 * missing or the text cannot be parsed.
 */
package com.zalmevel.app.businesskit.floatView.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.domain.FloatData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 悬浮窗 Util类
 */
public class FloatViewUtil {

    /**
     * 用于从一个资源XML 内填充新的视图布局，resource代表布局资源
     *
     * @param context  c
     * @param layoutId 布局资源文件ID
     * @return view
     */
    public static View inflate(Context context, int layoutId) {
        // A null context gives a null view, so callers must check the result.
        if (context == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's root parameters are not resolved against
        // any parent.
        return inflater.inflate(layoutId, null);
    }

    /**
     * 用于获得屏幕 宽度
     *
     * @param context c
     * @return w
     */
    public static int getScreenWidth(Context context) {
        // A null context gives 0 rather than throwing.
        if (context == null) {
            return 0;
        }

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the metrics of the default display, so the result is that display's full pixel
        // width.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 用于获得屏幕 高度
     *
     * @param context c
     * @return h
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 将json转换为悬浮窗数据列表
     *
     * @param json j
     * @return r
     */
    public static List<FloatData> convertFloatDataList(String json) {
        // Null or empty text gives null, not an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<FloatData> floatDataList = null;
        try {
            // Parsing with JSONArray first makes any text that is not a JSON array throw and be
            // caught, leaving null; the valid array is then re-serialised and read by Gson, with a
            // TypeToken carrying the element type that erasure would lose.
            JSONArray jsonArray = new JSONArray(json);
            Type listType = new TypeToken<ArrayList<FloatData>>() {
            }.getType();
            floatDataList = new Gson().fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return floatDataList;
    }

    /**
     * 从缓存 获取
     *
     * @param context c
     * @return l
     */
    public static List<FloatData> getPageFloatList(Context context) {
        // The empty default makes a missing key give null.
        String floatListStr = AppCacheUtils.get("KEY_PAGE_FLOAT_LIST", "");
        List<FloatData> floatDataList = null;
        if (!TextUtils.isEmpty(floatListStr)) {
            floatDataList = convertFloatDataList(floatListStr);
        }
        return floatDataList;
    }

    /**
     * 缓存 悬浮窗
     *
     * @param floatDataList f
     */
    public static void savePageFloatList(List<FloatData> floatDataList) {
        if (floatDataList != null) {
            // Writing "[]" for null means a later read returns an empty list instead of null.
            AppCacheUtils.putString("KEY_PAGE_FLOAT_LIST", new Gson().toJson(floatDataList));
        } else {
            AppCacheUtils.putString("KEY_PAGE_FLOAT_LIST", new Gson().toJson(new ArrayList<>()));
        }
    }

    /**
     * 缓存 悬浮位置
     *
     * @param isOnLeft true 左侧
     */
    public static void saveFloatIsOnLeft(boolean isOnLeft) {
        AppCacheUtils.putBoolean("KEY_FLOAT_IS_ON_LEFT", Boolean.valueOf(isOnLeft));
    }

    /**
     * 获取 悬浮位置
     *
     * @return true左侧
     */
    public static boolean getFloatIsOnLeft() {
        // False when nothing has been saved.
        return AppCacheUtils.get("KEY_FLOAT_IS_ON_LEFT", false);
    }


    /**
     * 缓存上一次 悬浮窗高度
     *
     * @param heightRatio h
     */
    public static void saveFloatHeightRatio(float heightRatio) {
        AppCacheUtils.putFloat("KEY_FLOAT_HEIGHT_RATIO", heightRatio);
    }

    /**
     * 获取上一次 悬浮窗高度
     *
     * @return r
     */
    public static float getFloatHeightRatio() {
        // 0.7f is used when no ratio has been saved yet.
        return AppCacheUtils.get("KEY_FLOAT_HEIGHT_RATIO", 0.7f);
    }

    /**
     * 获取悬浮窗item的封面资源图，默认返回一张Drawable
     *
     * @param item item
     * @return drawableID
     */
    public static int getDrawableWithItem(String item) {
        // The item argument is ignored; every call returns the same drawable.
        return R.drawable.ic_float_h5;
    }
}
