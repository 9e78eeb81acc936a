/*
 * Lets the user pick at most three quick menu entries from a server-provided menu list and turns
 * the picks into Android launcher dynamic shortcuts, each set placed after a fixed cache-clearing
 * shortcut. Menu data is shown first from a cached response and then refreshed over the network.
 * dealJSONObjectData filters the response into rows headed by a built-in scan entry, setData marks
 * the rows found in the user's saved selection, and dealList keeps open rows on top. Taps toggle
 * rows while mShowCount enforces the limit and mShowList records the picks. Confirming rebuilds
 * the shortcuts from mShowList and then saves it under a per-user cache key, which the static
 * addDefaultShortcutInfo reads to rebuild the shortcuts without this screen.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.QuickMenuAdapter;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.BitmapFillet;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the adapter's child-click listener in onViewCreated, so row taps reach
 * onItemChildClick.
 */
public class QuickSetFragment extends PBaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private QuickMenuAdapter mAdapter;
    /**
     * Number of rows currently open; onItemChildClick refuses any toggle that would push it past
     * 3.
     */
    private int mShowCount;
    /**
     * Selected rows in the order they were turned on. After a saved selection loads, this is the
     * parsed list itself, and it is what gets serialized and turned into shortcuts.
     */
    private ArrayList<QuickMenuSetVo> mShowList = new ArrayList<>();
    /**
     * setData fills this with the sort id of every row, and each toggle adds or removes the
     * toggled row's sort id.
     */
    private ArrayList<Long> mShowIdsList = new ArrayList<>();
    private Gson mGson = new Gson();
    /**
     * A separate copy of the saved selection taken on load, so toggles that change mShowList leave
     * it untouched and onBackClick can tell whether anything changed.
     */
    private ArrayList<QuickMenuSetVo> mDefaultList = new ArrayList<>();//记录用户开启快捷功能默认数据
    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_quick_set;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Created with no data before initData runs, because a readable cache is rendered
        // synchronously through setData, which feeds this adapter.
        mAdapter = new QuickMenuAdapter(null, getActivity());
        mAdapter.setOnItemChildClickListener(this);
        initData();
        recyclerView.setAdapter(mAdapter);
        initRightMenu();
    }


    private void initRightMenu() {
        // The default back behavior is turned off, and the listener below handles the left button
        // itself through onBackClick.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1776", "快捷菜单"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    // Shortcuts are rebuilt from the in-memory mShowList, then the same list is
                    // saved, then the screen closes.
                    updateShortcuts();
                    saveQuickMenuData();
                    ((BaseUIActivity) getActivity()).onBackPressed();
                }else if(type == TopBar.Type.LEFT_TYPE){
                    onBackClick();
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // An unchanged selection closes directly; otherwise the user must confirm discarding it.
        // For example, a saved selection of two rows with one turned off no longer matches, so the
        // dialog shows.
        if (Utils.isEqualList(mDefaultList, mShowList)) {
            finish();
        }else {
            showConfirmDialog();
        }
        // Returning true reports the back action as handled here.
        return true;
    }


    private void showConfirmDialog() {
        // Confirming goes back without calling saveQuickMenuData or updateShortcuts, so the edits
        // are dropped; the null second listener gives the other button no extra action.
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(),
                        "40291", "提示"),
                LanguageUtil.getTextFromId(getActivity(), "40059", "确定放弃本次设置?"), new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog alertDialog) {
                        ((BaseUIActivity) getActivity()).onBackPressed();
                    }
                }, null);
    }

    //过滤掉以下5个action
    private boolean isNeedAddData(String action) {
        // Empty actions are excluded as well as these five, and the list is rebuilt on each call.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("-1");
        actionList.add("-2");
        actionList.add("-3");
        actionList.add("-4");
        actionList.add("-5");
        return !TextUtils.isEmpty(action) && !actionList.contains(action);
    }


    private void initData() {
        showLoadingPage();
        // A response cached by an earlier successful request lets the list show before the network
        // answers.
        String data = AppCacheUtils.get("KEY_QUICK_SET_MENU_DATA", "");
        if (!TextUtils.isEmpty(data)) {
            boolean cacheShown = false;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A parse failure leaves cacheShown false, so the network result is rendered
                // instead.
                dealJSONObjectData(jsonObject);
                hideLoadingPage();
                cacheShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the cached data was shown the refresh passes false, so its result is only stored
            // and network errors show no error page.
            requestNetWork(!cacheShown);
        } else {
            requestNetWork(true);
        }
    }

    /**
     * isUserNetWorkData decides whether a response is rendered and whether failures show the error
     * page; a response with code 200 is cached either way.
     */
    private void requestNetWork(boolean isUserNetWorkData) {
        EmOkHttp.get().url(NewAPIConst.navMenuListApi).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int tag) {
                        if (jsonObject != null) {
                            try {
                                if (isUserNetWorkData) {
                                    dealJSONObjectData(jsonObject);
                                }
                                // Only code 200 responses replace the cached copy that initData
                                // reads.
                                if (jsonObject.optInt("code") == 200) {
                                    AppCacheUtils.putString("KEY_QUICK_SET_MENU_DATA", jsonObject.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Processing failures, such as a response without a data object,
                                // reuse the error path; with isUserNetWorkData false they show
                                // nothing.
                                onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        if (isUserNetWorkData) {
                            showNetWorkErrorPage(false, true, new OnNetWorkErrorCallBack() {
                                @Override
                                public void onClickLoadAgain() {
                                    // Retry runs the whole load again, cache first.
                                    initData();
                                }

                                @Override
                                public void onClickEnterAgain() {
                                }

                                @Override
                                public void onClickNetworkDiagnostics() {
                                }

                                @Override
                                public void onClickWatchReason(TextView textView) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds the rows: a built-in scan entry first, then every navList entry that passes
     * isNeedAddData and has a name, a main icon and an id.
     */
    private void dealJSONObjectData(JSONObject jsonObject) {
        ArrayList<QuickMenuSetVo> arrayList = new ArrayList<>();
        JSONObject data = jsonObject.optJSONObject("data");
        //scan
        QuickMenuSetVo scanQuickMenuVo = new QuickMenuSetVo();
        scanQuickMenuVo.setTitle(LanguageUtil.getTextFromId("52858", "扫一扫"));
        // Sort id -10 places the scan entry ahead of server entries, whose sort ids are array
        // indices from 0 upward; updateShortcuts also uses it to pick the bundled scan icon.
        scanQuickMenuVo.setSortId(-10L);//业务自定义id
        scanQuickMenuVo.setMenuId("-10");//业务自定义id
        arrayList.add(scanQuickMenuVo);

        // A response without a data object makes this call throw, which initData and the network
        // callback catch.
        if (data.has("navList")) {
            JSONArray menuArray = data.optJSONArray("navList");
            if (menuArray != null && menuArray.length() > 0) {
                for (int i = 0; i < menuArray.length(); i++) {
                    JSONObject object = menuArray.optJSONObject(i);
                    final String action = object.optString("func");
                    String title = object.optString("name");
                    String iconUrl = object.optString("iconMain");
                    String id = object.optString("id");
                    String description = object.optString("description");
                    if (isNeedAddData(action)) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(id)) {
                            // Relative icon paths are expanded with getPhotoUrl; values already
                            // starting with http are kept as they are.
                            if (!iconUrl.startsWith("http")) {
                                iconUrl = NewAPIConst.getPhotoUrl(iconUrl);
                            }
                            QuickMenuSetVo quickMenuVo = new QuickMenuSetVo();
                            quickMenuVo.setTitle(title);
                            quickMenuVo.setIconUrl(iconUrl);
                            quickMenuVo.setContent(description);
                            // The icon is downloaded in the background and stored under the menu
                            // id, where updateShortcuts and addDefaultShortcutInfo look it up.
                            saveIcon(iconUrl, id);
                            // The position in navList becomes the sort id, so skipped entries
                            // leave gaps: keeping entries 0 and 2 gives sort ids 0 and 2. The sort
                            // id also becomes the shortcut id.
                            quickMenuVo.setSortId(i);
                            quickMenuVo.setMenuId(id);
                            // The link always goes through getPhotoUrl and becomes the URL that
                            // the shortcut intent carries.
                            quickMenuVo.setOpenUrl(NewAPIConst.getPhotoUrl(object.optString("linkUrl")));
                            arrayList.add(quickMenuVo);
                        }
                    }
                }
            }
        }

        // The scan entry guarantees at least one row, so setData runs for any parsed response.
        if (arrayList.size() > 0) {
            setData(arrayList);
        }
    }

    /**
     * Runs the download and save off the main thread through AppRxTask, tied to autoBindLifecycle.
     * Both results are ignored, so a failed download only shows up later as a shortcut left out
     * for lack of a bitmap.
     */
    private void saveIcon(String iconUrl, String id) {
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                Bitmap bitmap = ImageUtils.fetchFavicon(iconUrl);
                if (bitmap != null) {
                    ImageUtils.saveQuickIconBitmap(bitmap, id);
                }
                return "";
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /**
     * Hides loading, shows the confirm button, and marks each row open when the per-user saved
     * selection contains it, matched through the list's contains and so through the model's
     * equals.
     */
    public void setData(List<QuickMenuSetVo> list) {
        hideLoadingPage();
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        // The key combines a fixed prefix with the login uid, so each account keeps its own
        // selection.
        String data = AppCacheUtils.get("QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
        if (!TextUtils.isEmpty(data)) {
            ArrayList<QuickMenuSetVo> itemList = EtUtility.getItemFromStr(mGson, data);
            mDefaultList.clear();
            mDefaultList.addAll(itemList);
            if (itemList != null && itemList.size() > 0) {
                // mShowList takes the parsed list itself, while mDefaultList keeps its own copy of
                // the same elements.
                mShowList = itemList;
                mShowIdsList.clear();
                for (int i = 0; i < list.size(); i++) {
                    QuickMenuSetVo itemBean = list.get(i);
                    mShowIdsList.add(Long.valueOf(itemBean.getSortId()));
                    if (itemList.contains(itemBean)) {
                        itemBean.setOpen(true);
                        // Counts open rows for the limit; with three saved rows matching,
                        // mShowCount becomes 3 and any further toggle on is refused.
                        mShowCount++;
                    } else {
                        itemBean.setOpen(false);
                    }
                }
            }
        }

        if (list != null) {
            // dealList reorders the rows and also removes the open rows from list before sorting
            // the rest.
            mAdapter.setNewData(dealList(list));
        }
    }

    /**
     * Handles taps on a row's content_layout by toggling it, enforcing the three-row limit,
     * syncing mShowList and mShowIdsList, and re-sorting the rows.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        QuickMenuSetVo item = (QuickMenuSetVo) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.content_layout) {
            // Toggles first and counts, then undoes the change if the limit is exceeded. With
            // three rows open, turning on a fourth makes the count 4, so the row is closed again,
            // the count returns to 3 and only that row is redrawn.
            item.setOpen(!item.isOpen());
            if (item.isOpen()) {
                mShowCount++;
            } else {
                mShowCount--;
            }
            if (mShowCount > 3) {
                item.setOpen(!item.isOpen());
                mShowCount--;
                AppToast.toastLong(mContext, LanguageUtil.getTextFromId(getActivity(), "122029", "最多设置三个快捷菜单"));
                mAdapter.notifyItemChanged(position);
                return;
            }
            if (item.isOpen()) {
                if (!mShowList.contains(item)) {
                    // Newly opened rows go to the end, so mShowList keeps the order in which rows
                    // were turned on.
                    mShowList.add(item);
                }
                if (!mShowIdsList.contains(item.getSortId())) {
                    mShowIdsList.add(item.getSortId());
                }
            } else {
                if (mShowList.contains(item)) {
                    mShowList.remove(item);
                }
                if (mShowIdsList.contains(item.getSortId())) {
                    mShowIdsList.remove(Long.valueOf(item.getSortId()));
                }
            }

            // dealList strips the open rows out of the adapter's current list and sorts the rest,
            // then a fresh list replaces it.
            mAdapter.setNewData(dealList(mAdapter.getData()));
        }
    }

    /**
     * Returns open rows first in their current order, followed by closed rows in ascending sort
     * id, and flags the first closed row with showTopMore. Example: A(open, 5), B(2), C(open, 1),
     * D(-10) gives A, C, D, B with D flagged. The passed list is changed in place: open rows are
     * removed and the rest are sorted.
     */
    private List<QuickMenuSetVo> dealList(List<QuickMenuSetVo> data) {
        List<QuickMenuSetVo> result = new ArrayList<>();
        int topShowCount = 0;
        Iterator<QuickMenuSetVo> iterator = data.iterator();
        while (iterator.hasNext()) {
            QuickMenuSetVo quickMenuVo = iterator.next();
            // Clearing every flag first leaves only one flagged row after a reorder.
            quickMenuVo.setShowTopMore(false);
            if (quickMenuVo.isOpen()) {
                topShowCount++;
                result.add(quickMenuVo);
                iterator.remove();
            }
        }
        Collections.sort(data, new Comparator<QuickMenuSetVo>() {
            @Override
            public int compare(QuickMenuSetVo o1, QuickMenuSetVo o2) {
                // Sort ids set in dealJSONObjectData are -10 or an array index, so the difference
                // cast to int keeps its sign.
                return (int) (o1.getSortId() - o2.getSortId());
            }
        });
        result.addAll(data);
        // No row is flagged when nothing is open or everything is open, since then there is no
        // first closed row after open ones.
        if (topShowCount != 0 && topShowCount < result.size()) {
            result.get(topShowCount).setShowTopMore(true);
        }

        return result;
    }


    /**
     * Runs only on API 25 and up, where ShortcutManager exists. Replaces all dynamic shortcuts
     * with the cache-clearing entry plus one entry for each item in mShowList that has a title and
     * a bitmap.
     */
    public void updateShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
            if (shortcutInfoList.size() > 0) {
                shortcutManager.removeAllDynamicShortcuts();
            }
            List<ShortcutInfo> list = new ArrayList<>();
            //add default menu
            ShortcutInfo defaultShortcutInfo = getDefaultShortcut(getContext());
            list.add(defaultShortcutInfo);
            // Walking mShowList backwards adds the most recently turned-on item first after the
            // default entry.
            for (int index = mShowList.size() - 1; index >= 0; index--) {
                QuickMenuSetVo quickMenu = mShowList.get(index);
                if (quickMenu != null) {
                    Intent intent = getMenuItemIntent(mContext, quickMenu);
                    Bitmap bitmap = null;
                    Bitmap screenShot = ImageUtils.getQuickIconBitmap(quickMenu.getMenuId());
                    if (screenShot != null) {
                        bitmap = BitmapFillet.fillet(screenShot, 24, 15);
                    }

                    // The scan entry has no downloaded icon, so the bundled drawable replaces
                    // whatever was found; any other item without a stored icon is left out of the
                    // shortcuts.
                    if (quickMenu.getSortId() == -10L) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quick_set_scan);
                    }
                    if (bitmap != null && !TextUtils.isEmpty(quickMenu.getTitle())) {
                        // The shortcut id is the sort id as text, for example -10 for scan, so the
                        // same item keeps the same id across rebuilds and addDefaultShortcutInfo
                        // can address it by that id.
                        ShortcutInfo tt1 = new ShortcutInfo.Builder(getActivity(), String.valueOf(quickMenu.getSortId()))
                                .setShortLabel(quickMenu.getTitle())
                                .setLongLabel(quickMenu.getTitle())
                                .setDisabledMessage(LanguageUtil.getTextFromId(getActivity(), "40322", "快捷菜单已关闭"))
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setIntent(intent)
                                .build();
                        list.add(tt1);
                    }
                }
            }
            // The default entry is always in the list, so this always publishes at least one
            // shortcut.
            if (list.size() > 0) {
                shortcutManager.setDynamicShortcuts(list);
            }
        }
    }

    /**
     * Static rebuild of the dynamic shortcuts from the per-user saved selection, usable with any
     * Context and without this fragment; every exception is caught and only printed.
     */
    public static void addDefaultShortcutInfo(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager;
                shortcutManager = context.getSystemService(ShortcutManager.class);
                String menuCache = AppCacheUtils.get("QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
                ArrayList<String> idList = new ArrayList<>();
                if (!TextUtils.isEmpty(menuCache)) {
                    ArrayList<QuickMenuSetVo> itemList = EtUtility.getItemFromStr(new Gson(), menuCache);
                    if (itemList != null && itemList.size() > 0) {
                        if (itemList.size() >= 4) {//超过三项时不处理
                            return;
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            // Ids are derived from the sort id exactly as in updateShortcuts, so
                            // these calls address the shortcuts published earlier for the same
                            // items.
                            idList.add(String.valueOf(itemList.get(i).getSortId()));
                        }
                        if (itemList.size() > 0) {
                            shortcutManager.disableShortcuts(idList);
                            shortcutManager.removeDynamicShortcuts(idList);
                        }
                        List<ShortcutInfo> list = new ArrayList<>();
                        //add default menu
                        ShortcutInfo defaultShortcutInfo = getDefaultShortcut(context);
                        list.add(defaultShortcutInfo);
                        // Uses the same reverse order and icon rules as updateShortcuts, so both
                        // paths publish the same set for the same selection.
                        for (int index = itemList.size() - 1; index >= 0; index--) {
                            QuickMenuSetVo quickMenu = itemList.get(index);
                            if (quickMenu != null) {
                                Intent intent = getMenuItemIntent(context, quickMenu);
                                Bitmap bitmap = null;
                                Bitmap screenShot = ImageUtils.getQuickIconBitmap(quickMenu.getMenuId());
                                if (screenShot != null) {
                                    bitmap = BitmapFillet.fillet(screenShot, 24, 15);
                                }
                                if (quickMenu.getSortId() == -10L) {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_set_scan);
                                }
                                if (bitmap != null && !TextUtils.isEmpty(quickMenu.getTitle())) {
                                    ShortcutInfo tt1 = new ShortcutInfo.Builder(context, String.valueOf(quickMenu.getSortId()))
                                            .setShortLabel(quickMenu.getTitle())
                                            .setLongLabel(quickMenu.getTitle())
                                            .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                                            .setIcon(Icon.createWithBitmap(bitmap))
                                            .setIntent(intent)
                                            .build();
                                    list.add(tt1);
                                }
                            }
                        }
                        // setDynamicShortcuts replaces every dynamic shortcut, including any left
                        // over from items no longer saved.
                        shortcutManager.setDynamicShortcuts(list);
                    }
                } else {
                    // An empty saved value, written by saveQuickMenuData when nothing is selected
                    // and also the state before any save, leaves only the cache-clearing shortcut.
                    List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
                    if (!shortcutInfoList.isEmpty()) {
                        shortcutManager.removeAllDynamicShortcuts();
                    }
                    List<ShortcutInfo> list = new ArrayList<>();
                    //add default menu
                    ShortcutInfo defaultShortcutInfo = getDefaultShortcut(context);
                    list.add(defaultShortcutInfo);
                    shortcutManager.addDynamicShortcuts(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed cache-clearing shortcut, labelled by language id 1782 with the clearcache
     * string as fallback. Returns null below API 25, a case that callers only reach behind the
     * same version check.
     */
    public static ShortcutInfo getDefaultShortcut(Context context) {
        ShortcutInfo shortcutInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            String originTitle = context.getResources().getString(R.string.clearcache);
            shortcutInfo = new ShortcutInfo.Builder(context, "EMPTY_CLEAR_ALL_CACHE_MENU_ID")
                    .setShortLabel(LanguageUtil.getTextFromId(context, "1782", originTitle))
                    .setLongLabel(LanguageUtil.getTextFromId(context, "1782", originTitle))
                    .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                    .setIcon(Icon.createWithResource(context, R.drawable.clear_all_cache))
                    .setIntent(getDefaultMenuItemIntent(context))
                    .setRank(0)
                    .build();
        }
        return shortcutInfo;
    }


    /**
     * Explicit intent to EmptyActivity carrying the menu id and open URL; ShortcutInfo requires an
     * intent action, so ACTION_VIEW is set.
     */
    public static Intent getMenuItemIntent(Context context, QuickMenuSetVo quickMenu) {
        Intent intent = new Intent();
        intent.setClass(context, EmptyActivity.class);
        intent.putExtra("EMPTY_TYPE", 1);
        intent.putExtra("EMPTY_MENU_ID", quickMenu.getMenuId());
        intent.putExtra("EMPTY_URL", quickMenu.getOpenUrl());
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Same target as getMenuItemIntent, with the default shortcut's fixed id as the menu id and no
     * URL.
     */
    public static Intent getDefaultMenuItemIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EmptyActivity.class);
        intent.putExtra("EMPTY_TYPE", 1);
        intent.putExtra("EMPTY_MENU_ID", "EMPTY_CLEAR_ALL_CACHE_MENU_ID");
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }


    /**
     * Writes the selection as JSON, in pick order, under the per-user key. An empty or null
     * selection stores an empty string, which setData treats as no saved selection and which makes
     * addDefaultShortcutInfo publish the default shortcut alone.
     */
    private void saveQuickMenuData() {
        if (mShowList != null && mShowList.size() > 0) {
            try {
                String json = mGson.toJson(mShowList);
                AppCacheUtils.putString("QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppCacheUtils.putString("QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
        }
    }
}
