/*
 * Holds the app-wide theme: it fetches the theme config and the theme list through ThemeClient,
 * maps them with ThemeMapper and saves the raw server data as JSON in AppCacheUtils under two
 * keys. The static sThemeConfigInstance is the shared current config. setThemeConfigInstance
 * writes it and pushes its colors into ImThemeUtils and the switch default color.
 * getThemeConfigInstance rebuilds it from the cached theme on each call and falls back to built-in
 * defaults. The WithCache variants serve cached data before the network (config) or instead of it
 * (list). setTheme looks up the chosen theme in the list from getThemeList, or in the cached list,
 * and caches it.
 */
package com.zalmevel.app.businesskit.module.theme;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.module.theme.model.ThemeCategory;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesslib.module.theme.client.ThemeClient;
import com.zalmevel.app.businesslib.module.theme.client.result.GetThemeListResult;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeCateData;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.widget.view.Configuration;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

/**
 * 主题管理器
 */
public class ThemeManager {
    /**
     * Key for the JSON of the single chosen ThemeConfigData; getThemeConfig and setTheme write it,
     * and getThemeConfigInstance and getThemeConfigWithCache read it.
     */
    private static final String KEY_CACHED_THEME_DATA = "KEY_CACHED_THEME_DATA";
    /**
     * Key for the JSON of the whole GetThemeListResult, including code and msg, written by
     * getThemeList.
     */
    private static final String KEY_CACHED_THEME_LIST_DATA = "KEY_CACHED_THEME_LIST_DATA_NEW_KEY";
    /**
     * Current config shared by all callers; null until getThemeConfigInstance or
     * setThemeConfigInstance runs, and null again after reset or clearThemeCache.
     */
    private static ThemeConfigInfo sThemeConfigInstance;
    /**
     * Set by getThemeList(), or loaded from the cached list by setTheme() when still null;
     * setTheme() searches it to cache the chosen theme.
     */
    private GetThemeListResult getThemeListResult;

    /**
     * Private so that only SingletonHolder creates the one instance.
     */
    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        // The holder class is initialized on the first call, so creation is lazy and the JVM
        // class-init rules make it thread-safe.
        return ThemeManager.SingletonHolder.sInstance;
    }

    /**
     * 获取主题配置数据实例
     * 1.优先取缓存中的主题数据
     * 2.缓存中没有主题数据，取默认的主题数据
     * 注意：未调用getThemeConfig()之前，主要是用于所有使用到这的地方的初始化默认主题展示
     *
     * @return ThemeConfigInfo
     */
    public static @NonNull
    ThemeConfigInfo getThemeConfigInstance() {
        // The cache is read and parsed on every call, so a theme saved by setTheme or
        // getThemeConfig wins over an instance that is already set, and its colors are re-applied
        // each time.
        ThemeConfigData cachedThemeData = getCachedThemeData();
        if (null != cachedThemeData) {
            sThemeConfigInstance = transformResult(cachedThemeData);
            setThemeConfigInstance(sThemeConfigInstance);
        }
        // Reached only when nothing is cached and no config was set before; the defaults keep the
        // @NonNull promise.
        if (null == sThemeConfigInstance) {
            sThemeConfigInstance = new ThemeConfigInfo();
            //这里默认的几个主题色仅用于现在缓存及接口为空的情况下，后续使用到主题色的地方应该完善自己的默认色兜底，不要直接使用这里的色值
            sThemeConfigInstance.topBarColor = Color.parseColor("#499BFA");
            sThemeConfigInstance.topBarTextColor = Color.WHITE;
            sThemeConfigInstance.topBarTextGravity = TopBarTextGravity.CENTER;
            // The defaults also go through setThemeConfigInstance, so IM and switch colors are set
            // from them.
            setThemeConfigInstance(sThemeConfigInstance);
        }
        return sThemeConfigInstance;
    }

    public static void reset() {
        // Clears memory only; if a theme is still cached, the next getThemeConfigInstance rebuilds
        // from it.
        sThemeConfigInstance = null;
    }

    /**
     * 全局设置Switch主题的样式
     *
     * @param themeConfigInfo ThemeConfigInfo
     */
    private static void themeSwitchButton(@NonNull ThemeConfigInfo themeConfigInfo) {
        // 0 is the int default and is treated as unset, so the previous switch on-color stays.
        if (themeConfigInfo.primaryColor != 0) {
            Configuration.Default.DEFAULT_ON_COLOR = themeConfigInfo.primaryColor;
        }
    }

    /**
     * 设置全局的主题资源色
     *
     * @param themeConfigInfo ThemeConfigInfo
     */
    public static void setThemeConfigInstance(@NonNull ThemeConfigInfo themeConfigInfo) {
        sThemeConfigInstance = themeConfigInfo;
        // primaryColor is pushed even when it is 0, while bubbleColor is pushed only when nonzero,
        // so an unset bubble color keeps the IM's current one.
        ImThemeUtils.setPrimaryColor(sThemeConfigInstance.primaryColor);
        if (sThemeConfigInstance.bubbleColor != 0) {
            ImThemeUtils.setChatBubbleColor(sThemeConfigInstance.bubbleColor);
        }
        themeSwitchButton(sThemeConfigInstance);
    }

    /**
     * 获取主题配置
     */
    public Single<ThemeConfigInfo> getThemeConfig() {
        // Because of subscribeOn(io), mapping and caching run off the main thread; doOnSuccess
        // comes after observeOn, so setThemeConfigInstance runs on the main thread.
        return ThemeClient.getInstance()
                .getThemeConfig()
                .map(
                        themeConfigResult -> {
                            // Mapping runs before caching, so data that Color.parseColor rejects
                            // fails the Single and is never saved.
                            ThemeConfigInfo themeConfigInfo = transformResult(themeConfigResult.getData());

                            // 缓存
                            cachedThemeData(themeConfigResult.getData());
                            return themeConfigInfo;
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(ThemeManager::setThemeConfigInstance);
    }

    /**
     * 获取主题配置（带缓存）
     */
    public Observable<ThemeConfigInfo> getThemeConfigWithCache() {
        ThemeConfigData cachedThemeData = getCachedThemeData();
        if (null == cachedThemeData) {
            // With no cache, subscribers get one item, from the network.
            return getThemeConfig()
                    .toObservable();
        } else {
            // concat subscribes to the network Single only after the cached item is emitted, so
            // subscribers see two items: cached first, then fresh. Only the fresh one updates the
            // cache and calls setThemeConfigInstance.
            return Observable.concat(
                            Observable.just(transformResult(cachedThemeData)),
                            getThemeConfig().toObservable()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    private static ThemeConfigInfo transformResult(ThemeConfigData themeConfigData) {
        return ThemeMapper.transformThemeConfigData(themeConfigData);
    }

    /**
     * 获取主题列表
     */
    public Single<List<ThemeCategory>> getThemeList() {
        return ThemeClient.getInstance()
                .getThemeList()
                .map(
                        themeListResult -> {
                            // A new result replaces the field on each success, so a later setTheme
                            // searches the newest list.
                            getThemeListResult = new GetThemeListResult();
                            getThemeListResult.setCode(themeListResult.getCode());
                            getThemeListResult.setMsg(themeListResult.getMsg());
                            // When data is null, the result has no list, and
                            // transformThemeCateData() gives an empty list.
                            if (null != themeListResult.getData()) {
                                getThemeListResult.setData(themeListResult.getData().getDatas());
                            }
                            if (null != themeListResult.getData()) {
                                getThemeListResult.setType(themeListResult.getData().getType());
                            }
                            // 缓存
                            AppCacheUtils.putString(KEY_CACHED_THEME_LIST_DATA, GsonUtil.toJson(getThemeListResult));
                            return ThemeMapper.transformThemeCateData(getThemeListResult.getData());
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null when nothing is cached or when parsing throws; the exception is printed and not
     * rethrown.
     */
    public GetThemeListResult getThemeListResultData() {
        String themeList = "";
        try {
            themeList = AppCacheUtils.get(KEY_CACHED_THEME_LIST_DATA, "");
            if (!TextUtils.isEmpty(themeList)) {
                return GsonUtil.getObject(themeList, GetThemeListResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 获取主题列表（带缓存）
     */
    public Observable<List<ThemeCategory>> getThemeListWithCache() {
        GetThemeListResult objectThemeData = getThemeListResultData();
        if (null == objectThemeData) {
            return getThemeList()
                    .toObservable();
        } else {
            // The cached list is served alone with no network call, so only getThemeList refreshes
            // it.
            List<ThemeCateData> data = objectThemeData.getData();
            List<ThemeCategory> cachedThemeList = ThemeMapper.transformThemeCateData(data);
            return Observable.just(cachedThemeList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 设置主题
     *
     * @param themeId String
     */
    public Single<Boolean> setTheme(String themeId) {
        return ThemeClient.getInstance()
                .setTheme(themeId)
                .map(
                        new Function<BaseResult2, Boolean>() {
                            public Boolean apply(@NonNull BaseResult2 setThemeResult) throws Exception {
                                // Only code 200 counts as success; any other code gives false and
                                // leaves both caches untouched.
                                if (setThemeResult.getCode() == 200) {
                                    if (getThemeListResult == null) {
                                        // Falls back to the cached list when getThemeList has not
                                        // run since the process started.
                                        getThemeListResult = getThemeListResultData();
                                    }
                                    // With no list available, the call still returns true but the
                                    // cached theme stays as it was, so getThemeConfigInstance
                                    // keeps the old theme.
                                    if (getThemeListResult != null && getThemeListResult.getData() != null) {
                                        Iterator<ThemeCateData> cateIterator = getThemeListResult.getData().iterator();

                                        while (cateIterator.hasNext()) {
                                            ThemeCateData themeCateData = cateIterator.next();
                                            if (themeCateData.getThemeList() == null) {
                                                continue;
                                            }
                                            Iterator<ThemeConfigData> iterator = themeCateData.getThemeList().iterator();
                                            while (iterator.hasNext()) {
                                                ThemeConfigData themeConfigData = iterator.next();
                                                // TextUtils.equals also treats two nulls as equal,
                                                // so a null themeId matches a theme with a null id.
                                                if (TextUtils.equals(themeId, themeConfigData.getId())) {
                                                    cachedThemeData(themeConfigData);
                                                    // The break ends only the scan of this category; the
                                                    // outer loop goes on, so a later category that holds
                                                    // the same id caches it again.
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // The in-memory instance is not updated here; the new theme
                                    // takes effect on the next getThemeConfigInstance, which reads
                                    // the cache.
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void cachedThemeData(ThemeConfigData data) {
        AppCacheUtils.putString(KEY_CACHED_THEME_DATA, GsonUtil.toJson(data));
    }

    private static ThemeConfigData getCachedThemeData() {
        // The "" default lets one isEmpty check cover both a missing key and an empty value.
        String themeData = AppCacheUtils.get(KEY_CACHED_THEME_DATA, "");
        if (TextUtils.isEmpty(themeData)) {
            return null;
        }
        return GsonUtil.getObject(themeData, ThemeConfigData.class);
    }

    public static void clearThemeCache() {
        // Only the chosen-theme key is written (with null); the theme list cache under the other
        // key is kept.
        AppCacheUtils.putString(KEY_CACHED_THEME_DATA, null);
        reset();
    }

    /**
     * Initialization-on-demand holder for the singleton.
     */
    private static class SingletonHolder {
        private static final ThemeManager sInstance = new ThemeManager();

        private SingletonHolder() {
        }
    }
}
