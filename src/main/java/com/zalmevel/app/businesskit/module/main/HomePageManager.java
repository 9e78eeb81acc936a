/*
 * Loads, caches, resets and saves the home page bottom menu configuration. A network result from
 * HomeClient is first validated. It then triggers a background write of top-bar button positions
 * into app cache, and finally homePageMenuConfigResult2Info turns it into a filtered
 * HomePageMenuConfigInfo. getHomePageMenuWithCache serves the JSON stored under
 * KEY_HOME_PAGE_MENU_CONFIG_DATA when there is any and refreshes from the network in the
 * background; otherwise it waits for the network. Results reach subscribers on the Android main
 * thread.
 */
package com.zalmevel.app.businesskit.module.main;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.PageTopBarMenuConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.SaveHomePageMenuConfigResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePageManager {

    /**
     * Cache key for the serialized GetHomePageMenuConfigResult. An empty string stored here counts
     * as "no cache" when it is read, and the reset and clear methods write exactly that.
     */
    public static final String KEY_HOME_PAGE_MENU_CONFIG_DATA = "KEY_HOME_PAGE_MENU_CONFIG_DATA";

    public static HomePageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        /**
         * Built by the holder class on first access to getInstance, so creation is lazy and
         * happens once.
         */
        private static final HomePageManager sInstance = new HomePageManager();
    }

    private HomePageManager() {

    }

    /**
     * 获取首页底边栏菜单
     *
     * @param isEdit 是否在编辑页
     * @return 菜单数据
     */
    public Single<HomePageMenuConfigInfo> getHomePageMenuConfig(final boolean isEdit) {
        // observeOn(mainThread) makes subscribers receive either the converted menu or the error
        // on the main thread.
        return HomeClient.getInstance().getHomePageMenuConfig()
                .map(new Function<GetHomePageMenuConfigResult, HomePageMenuConfigInfo>() {
                    @Override
                    public HomePageMenuConfigInfo apply(GetHomePageMenuConfigResult result) {
                        // A null result, a code other than 200, or missing data all become an
                        // error whose message is the result as JSON. Subscribers therefore get
                        // onError instead of an empty menu.
                        if (result == null || result.getCode() != 200 || result.getData() == null) {
                            throw new RuntimeException(GsonUtil.toJson(result));
                        }
                        //保存配置
                        saveDingIndex(result);
                        // The cache side effect above starts before conversion. Its failure or
                        // delay does not affect what this map returns.
                        return homePageMenuConfigResult2Info(result, isEdit);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Finds the first nav entry whose func is -1. It records whether such an entry exists, and
     * stores the adjusted positions of that entry's right top-bar buttons whose btnFunc is -5 or
     * -8. The work runs in its own Single on the io scheduler with an empty consumer, so the
     * caller never waits for it.
     */
    private void saveDingIndex(final GetHomePageMenuConfigResult result) {
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                // The flag is reset to false first, so a config with no func -1 entry leaves it
                // false instead of keeping an earlier true.
                AppCacheUtils.putBoolean("KEY_NAV_HASE_MESSAGE_KEY", false);
                if (result != null) {
                    if (result.getData() != null) {
                        if (result.getData().getNavList() != null && result.getData().getNavList().size() > 0) {
                            List<HomePageMenuConfigData> homePageMenuConfigData = result.getData().getNavList();
                            boolean exist = false;
                            for (int i = 0; i < homePageMenuConfigData.size(); i++) {
                                HomePageMenuConfigData menuConfigData = homePageMenuConfigData.get(i);
                                if (!exist && menuConfigData.getFunc() == -1) {
                                    exist = true;
                                    AppCacheUtils.putBoolean("KEY_NAV_HASE_MESSAGE_KEY", true);
                                }
                                if (menuConfigData.getFunc() == -1) {
                                    if (menuConfigData.getTopInfo() != null) {
                                        if (menuConfigData.getTopInfo().getTopBtnRight() != null) {
                                            // offset counts the buttons at positions up to and
                                            // including j that match one of the three chat-setting
                                            // conditions below. The count is taken before the
                                            // index is stored, so earlier matching buttons shift
                                            // the stored position down.
                                            int offset = 0;
                                            for (int j = 0; j < menuConfigData.getTopInfo().getTopBtnRight().size(); j++) {
                                                PageTopBarMenuConfigData pageTopBarMenuConfigData = menuConfigData.getTopInfo().getTopBtnRight().get(j);
                                                //单聊没开
                                                boolean groupInfoNotOpen = (!ChatInfoUtils.isChatInfoOpen() && (pageTopBarMenuConfigData.getBtnFunc() == -1 || pageTopBarMenuConfigData.getBtnFunc() == -6 || pageTopBarMenuConfigData.getBtnFunc() == -7));
                                                //单聊群聊都开了，没创建群聊
                                                boolean groupInfoNotOpen2 = (ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && (!ChatInfoUtils.isGroupInfoCreate() && pageTopBarMenuConfigData.getBtnFunc() == -1));
                                                //单聊开了群聊没开
                                                boolean groupInfoNotOpen3 = (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable() && (pageTopBarMenuConfigData.getBtnFunc() == -1 || pageTopBarMenuConfigData.getBtnFunc() == -7));
                                                // Each button adds at most one to offset, even when
                                                // more than one condition holds.
                                                if (groupInfoNotOpen || groupInfoNotOpen3) {
                                                    offset++;
                                                } else if (groupInfoNotOpen2) {
                                                    offset++;
                                                }
                                                // Only btnFunc -5 and -8 get a position stored. If
                                                // several buttons share one of these values, the
                                                // last one written wins.
                                                if (pageTopBarMenuConfigData != null && (pageTopBarMenuConfigData.getBtnFunc() == -5 || pageTopBarMenuConfigData.getBtnFunc() == -8)) {
                                                    int index = j;
                                                    // The offset is subtracted while the index is at
                                                    // least it; for example j 3 with offset 1
                                                    // stores 2, and j 1 with offset 1 stores 0.
                                                    if (index >= offset) {
                                                        index -= offset;
                                                    }
                                                    if (pageTopBarMenuConfigData.getBtnFunc() == -5) {
                                                        AppCacheUtils.putInt("DING_INDEX_KEY", index);
                                                    } else {
                                                        AppCacheUtils.putInt("DEAL_LATER_INDEX", index);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The break stops the scan after the first func -1 entry, so
                                    // later entries with that func are never looked at.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {

                    }
                });
    }

    /**
     * http模型转业务模型
     *
     * @param result HomePageMenuConfigResult
     * @param isEdit 是否在编辑页
     * @return HomePageMenuConfigInfo
     */
    private HomePageMenuConfigInfo homePageMenuConfigResult2Info(GetHomePageMenuConfigResult result, boolean isEdit) {
        // Items keep the order of the server's nav list; nothing is sorted here.
        List<HomePageMenuItem> homePageMenuItemList = new ArrayList<>();
        GetHomePageMenuConfigData getHomePageMenuConfigData = result.getData();
        boolean userCustom = false;
        if (getHomePageMenuConfigData != null) {
            List<HomePageMenuConfigData> configDataList = getHomePageMenuConfigData.getNavList();
            if (configDataList != null && !configDataList.isEmpty()) {
                for (HomePageMenuConfigData homePageMenuItemData : configDataList) {
                    // The mapper returns null for a func it does not know. Such entries, and items
                    // without an action, are skipped.
                    HomePageMenuItem homePageMenuItem = HomePageMenuMapper.transformHomeMenuData(homePageMenuItemData);
                    if (homePageMenuItem != null) {
                        if (homePageMenuItem.homePageMenuAction != null) {
                            // Outside edit mode only enabled items are kept; in edit mode disabled
                            // ones are kept too. For example, enabled false with isEdit false
                            // drops the item, while isEdit true keeps it.
                            boolean toEdit = isEdit || homePageMenuItem.enabled;
                            // personal_arrange and personal_memo items are kept only when
                            // Utils.isCooperateModuleLoad() is true; every other menu type passes
                            // this check.
                            boolean cooperate = (homePageMenuItem.homePageMenuAction.menuType != HomePageMenuType.personal_arrange && homePageMenuItem.homePageMenuAction.menuType != HomePageMenuType.personal_memo) || Utils.isCooperateModuleLoad();
                            if (cooperate && toEdit) {
                                homePageMenuItemList.add(homePageMenuItem);
                            }
                        }
                    }
                }
            }
            // userCustom is true only for the value 1. Any other value, or missing data, gives
            // false.
            if (getHomePageMenuConfigData.getUserCustom() == 1) {
                userCustom = true;
            }
        }
        return new HomePageMenuConfigInfo(homePageMenuItemList, userCustom);
    }

    /**
     * Returns null when nothing or an empty string is cached; getHomePageMenuWithCache then goes
     * to the network.
     */
    private GetHomePageMenuConfigResult getCachedHomePageMenu() {
        String cacheJson = AppCacheUtils.get(KEY_HOME_PAGE_MENU_CONFIG_DATA, "");
        if (!TextUtils.isEmpty(cacheJson)) {
            return GsonUtil.getObject(cacheJson, GetHomePageMenuConfigResult.class);
        } else {
            return null;
        }
    }

    /**
     * On the cache path the refreshed menu is not delivered through the returned Observable;
     * subscribers get only the cached conversion.
     */
    public Observable<HomePageMenuConfigInfo> getHomePageMenuWithCache(final boolean isEdit) {
        final GetHomePageMenuConfigResult cachedHomePageMenu = getCachedHomePageMenu();
        if (cachedHomePageMenu == null) {
            // With no cache, the Observable emits the single network result or its error.
            return getHomePageMenuConfig(isEdit).toObservable();
        } else {
            // Always fetched with isEdit false, whatever the caller asked for; errors from this
            // call are ignored.
            getHomePageMenuConfig(false).subscribe(new Consumer<HomePageMenuConfigInfo>() {
                @Override
                public void accept(HomePageMenuConfigInfo homePageMenuItemConfig) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                }
            });
            // The conversion runs at subscription time, once per subscriber. It uses the caller's
            // isEdit and the cached result read when this method was called.
            return Observable.create(new ObservableOnSubscribe<HomePageMenuConfigInfo>() {
                @Override
                public void subscribe(ObservableEmitter<HomePageMenuConfigInfo> emitter) {
                    emitter.onNext(homePageMenuConfigResult2Info(cachedHomePageMenu, isEdit));
                    emitter.onComplete();
                }
            });
        }
    }

    /**
     * 重置用户设置自定义的菜单（清掉缓存后重新获取）
     */
    public Single<HomePageMenuConfigInfo> resetHomePageConfigCache() {
        // The cache is cleared before the fetch. The fetch uses isEdit true, so disabled items are
        // included.
        AppCacheUtils.putString(KEY_HOME_PAGE_MENU_CONFIG_DATA, "");
        return getHomePageMenuConfig(true);
    }

    /**
     * 清空用户设置的首页Tab菜单缓存
     */
    public void clearHomePageConfigCache() {
        AppCacheUtils.putString(KEY_HOME_PAGE_MENU_CONFIG_DATA, "");
    }

    /**
     * 保存用户编辑后的bottom menu
     */
    public Single<Boolean> saveHomePageMenuConfig(SaveHomePageMenuConfigParam param) {
        return HomeClient.getInstance().saveHomePageMenuConfig(param)
                .map(new Function<SaveHomePageMenuConfigResult, Boolean>() {
                    @Override
                    public Boolean apply(SaveHomePageMenuConfigResult result) {
                        // Any code other than 200 maps to false rather than to an error.
                        return result.getCode() == 200;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
