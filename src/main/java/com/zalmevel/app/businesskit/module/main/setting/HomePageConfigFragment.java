/*
 * Lets the user choose which bottom-menu entries are shown and in what order. Items are loaded
 * once from HomePageManager and split under two header rows: a shown group and a "more" group. The
 * user edits them with switch taps or drag moves, and both keep the adapter's list as first
 * header, enabled items, "more" header, disabled items. After each edit the enabled items are
 * recounted, and the adapter's disable flag is set when exactly one remains. Confirm saves the
 * full order, reset asks the server for defaults, and either success posts RefreshPage and closes
 * the page.
 */
package com.zalmevel.app.businesskit.module.main.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomePageConfigFragment extends PBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, HomePageConfigAdapter.AdapterListener {
    public static final String TAG = "HomePageConfigFragment";
    /**
     * Set by any switch toggle or drag move; it decides whether confirm saves and whether leaving
     * asks the user to discard edits.
     */
    private boolean settingChanged = false;
    private HomePageConfigAdapter mAdapter;
    /**
     * Number of enabled menu items; whenever it equals 1 the adapter gets setIsShowDisable(true),
     * otherwise false.
     */
    private int showItemCount;
    /**
     * Adapter index of the "more" header; -1 until initData places it, then re-read from the list
     * on each drag move.
     */
    private int moreGroupHeaderPosition = -1;
    /**
     * Guards the initData subscriber so only the first emitted config is rendered and later
     * emissions return at once.
     */
    private boolean rendered;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView root = view.findViewById(R.id.recycler_view);
        root.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new HomePageConfigAdapter(null, mContext);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setAdapterListener(this);
        root.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(root);
        // Loading starts before the top bar is set up; the reset and confirm icons are only put on
        // the bar after the first config renders.
        initData();
        initTopBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
    private void initTopBar() {
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(),"1775","底部菜单"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                // The left button goes through the same discard check as onBackClick, the second
                // right button saves, and the first right button asks to reset to defaults.
                if (type == TopBar.Type.LEFT_TYPE){
                    cancelConfigChanged();
                } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                    confirmConfigChanged();
                } else if (type == TopBar.Type.RIGHT_TYPE_1){
                    showResetDialog();
                }
            }
        });
    }

    /**
     * Reset runs only from the dialog's confirm button; cancel just closes the dialog.
     */
    private void showResetDialog() {
        EMobileDialog dialog = new EMobileDialog(mContext);
        dialog.setTitleText(LanguageUtil.getTextFromId(mContext,"56799","温馨提示"))
                .setContentText(LanguageUtil.getTextFromId(mContext,"100749","确定将底部菜单数据还原到系统默认状态?"))
                .setTitleContentGravity(Gravity.START).setButtonGravity(Gravity.END)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        resetConfig();
                    }
                }).setCancelText(LanguageUtil.getTextFromId(mContext,"40290","取消")).setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog sweetAlertDialog, boolean isConfirm) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                .show();
    }

    /**
     * Asks the server to restore the default menu for this device type. On code 200,
     * sendRefreshEvent dismisses the progress dialog, refreshes and closes the page. Any other
     * code shows the server's msg, or the generic failure text when msg is empty, and leaves the
     * page open.
     */
    private void resetConfig() {
        final String str = LanguageUtil.getTextFromId(mContext,"100765","重置失败");
        showDelayProgressDialog();
        EmOkHttp.get().url(NewAPIConst.resetNavMenuListApi).addParams("devType", Utils.getDevType()).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int requestId) {
                // A null response shows the generic text and dismisses the progress dialog.
                if (response != null){
                    try {
                        int code = response.optInt("code");
                        if (code == 200){
                            sendRefreshEvent();
                        }else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)){
                                AppToast.toastShort(msg);
                            }else {
                                AppToast.toastShort(str);
                            }
                            dismissDelayProgressDialog();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        AppToast.toastShort(str);
                        dismissDelayProgressDialog();
                    }
                }else {
                    AppToast.toastShort(str);
                    dismissDelayProgressDialog();
                }
            }

            @Override
            public void onError(NetException exception) {
                dismissDelayProgressDialog();
                AppToast.toastShort(str);
                dismissDelayProgressDialog();
            }
        });
    }

    @Override
    public boolean onBackClick() {
        cancelConfigChanged();
        return true;
    }

    /**
     * Stable partition: enabled or force-enabled items first, then the rest, each group keeping
     * its input order. Example: [A off, B on, C forced, D off] becomes [B, C, A, D]. A null or
     * empty input gives an empty list.
     */
    private List<HomePageMenuItem> getItemNewList(List<HomePageMenuItem> itemList){
        List<HomePageMenuItem> enableList = new ArrayList<>();
        List<HomePageMenuItem> hideList = new ArrayList<>();
        if (itemList != null && itemList.size() > 0){
            for (HomePageMenuItem item : itemList) {
                if (item.forceEnabled || item.enabled){
                    enableList.add(item);
                }else {
                    hideList.add(item);
                }
            }
        }
        enableList.addAll(hideList);
        return enableList;
    }

    /**
     * Shows the loading page and subscribes, bound to the fragment lifecycle, to the cached menu
     * config. The rendered list is header, shown items, "more" header, hidden items. For example,
     * three enabled items and two disabled ones give header at 0, shown items at 1 to 3, "more"
     * header at 4 and hidden items at 5 and 6, so moreGroupHeaderPosition is 4.
     */
    private void initData() {
        showLoadingPage();
        HomePageManager.getInstance().getHomePageMenuWithCache(true).as(autoBindLifecycle())
                .subscribe(new Consumer<HomePageMenuConfigInfo>() {
                    @Override
                    public void accept(HomePageMenuConfigInfo configInfo) {
                        if (rendered){
                            return;
                        }
                        rendered = true;
                        stopProgressDialog();
                        // An item with forceEnabled but not enabled is sorted into the first group
                        // and stays in front of the "more" header below.
                        List<HomePageMenuItem> itemList = getItemNewList(configInfo.itemList);
                        List<HomePageMenuConfigItem> list = new ArrayList<>();
                        // 添加首页展示项分组标题
                        list.add(new HomePageMenuConfigItem(LanguageUtil.getTextFromId(getActivity(),"52752","首页展示项")));
                        boolean hasHideItem = false;
                        // Only enabled items are counted, so a forced item that is not enabled
                        // sits in the first group without adding to showItemCount.
                        showItemCount = 0;
                        for(int index = 0;index<itemList.size();index++){
                            HomePageMenuItem item = itemList.get(index);
                            // The header goes in before the first item that is neither enabled
                            // nor forced. The list is already partitioned, so every item after it
                            // is hidden.
                            if (!hasHideItem && !itemList.get(index).enabled && !itemList.get(index).forceEnabled){
                                hasHideItem = true;
                                moreGroupHeaderPosition = list.size();
                                list.add(new HomePageMenuConfigItem(LanguageUtil.getTextFromId(getActivity(),"40320","更多")));
                            }
                            if (item.enabled){
                                showItemCount++;
                            }
                            list.add(new HomePageMenuConfigItem(item));
                        }
                        // When no item is hidden the loop never adds the "more" header, so it is
                        // appended last with an empty group after it; three shown items put it at
                        // index 4.
                        if (moreGroupHeaderPosition == -1){
                            // 添加更多分组标题
                            list.add(new HomePageMenuConfigItem(LanguageUtil.getTextFromId(getActivity(),"40320","更多")));
                            moreGroupHeaderPosition = list.size() - 1;
                        }
                        if (showItemCount == 1){
                            mAdapter.setIsShowDisable(true);
                        }else {
                            mAdapter.setIsShowDisable(false);
                        }
                        mAdapter.setNewData(list);
                        switchControlType();
                        hideLoadingPage();
                        // These icons are set only after a successful render; on error they are
                        // never set here.
                        getTopBar().setRight1Drawable(ThemeUtils.getResetIcon());
                        getTopBar().setRight2Drawable(ThemeUtils.getConfirmIcon());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the loading UI is removed, the list stays empty and rendered
                        // stays false.
                        stopProgressDialog();
                        hideLoadingPage();
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Runs after a drag move, once the adapter's list already holds the new order. It scans from
     * index 1 to the first header row, which marks where the "more" group now starts. Every item
     * above that header is enabled and every item after it is disabled. Example: with the list
     * reading [header, A, B, more, C, D], the scan stops at 3, A and B become enabled, C and D
     * disabled, and showItemCount becomes 2.
     */
    @Override
    public void onItemMove(int from, int to) {
        LogUtils.d(TAG,"from: " + from + ", to: " + to + ", moreGroupHeader: " + moreGroupHeaderPosition);
        settingChanged = true;
        List<HomePageMenuConfigItem> list = mAdapter.getData();
        // 判断比当前索引位置小的第一个更多的索引位置，该索引之前到第一个元素之间的包括索引的条目是选中的，
        // 该索引之后到最后一个元素之间的包括索引条目是不选中的

        for (int index = 1;index < list.size();index++){
            HomePageMenuConfigItem item = list.get(index);
            if (item.itemType == HomePageMenuConfigItem.TYPE_HEADER){// 获取到了更多的索引位置
                moreGroupHeaderPosition = index;
                break;
            }else {
                if (!item.menuItem.enabled){
                    item.menuItem.enabled = true;
                }
            }
        }
        // Starting at the header itself is harmless because the null-menuItem check skips header
        // rows.
        for (int index = moreGroupHeaderPosition;index < list.size();index++){
            HomePageMenuConfigItem item = list.get(index);
            if (item == null || item.menuItem == null){
                continue;
            }
            item.menuItem.enabled = false;
        }

        refreshShowItemCount(list);
        // 修改完数据以后，判断是否只剩下一个页面是显示的。要把页面的开关按钮置灰
    }

    /**
     * Recounts enabled items from index 1, skipping header rows, and sets the adapter's disable
     * flag by the same rule as initData and switch taps.
     */
    private void refreshShowItemCount(List<HomePageMenuConfigItem> list){
        int count = 0;
        for (int index = 1;index < list.size();index++){
            HomePageMenuConfigItem item = list.get(index);
            if (item == null || item.menuItem == null){
                continue;
            }
            if (item.menuItem.enabled){
                count++;
            }
        }
        showItemCount = count;
        if (showItemCount == 1){
            mAdapter.setIsShowDisable(true);
        }else {
            mAdapter.setIsShowDisable(false);
        }
    }

    private void switchControlType(){

    }
    /**
     * Only taps on a menu row's switch area act; header rows have no menuItem and are ignored, and
     * a tap on a disabled switch changes nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HomePageMenuConfigItem configItem = (HomePageMenuConfigItem) adapter.getItem(position);
        if (configItem == null || configItem.menuItem == null){
            return;
        }
        HomePageMenuItem item = configItem.menuItem;
        if (view.getId() == R.id.switch_button_layout){
            SwitchButton switchButton = view.findViewById(R.id.switch_button);
            if (!switchButton.isEnabled()){
                return;
            }
            // The count moves by one instead of being recounted. dealWithMorePosition then moves
            // the item into its group, and notifyDataSetChanged redraws the reordered list.
            item.enabled = !item.enabled;
            List<HomePageMenuConfigItem> list = mAdapter.getData();
            if (item.enabled){
                showItemCount++;
            }else {
                showItemCount--;
            }
            dealWithMorePosition(list);
            if (showItemCount == 1){
                mAdapter.setIsShowDisable(true);
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.setIsShowDisable(false);
                mAdapter.notifyDataSetChanged();
            }
            settingChanged = true;
            switchControlType();
        }
    }

    /**
     * Rebuilds the list in place as first header, enabled items, "more" header, disabled items,
     * each group in its current order. The first header is taken from index 0, and the "more"
     * header is the later row with no menuItem. Turning off B in [H, A, B, M, C] gives [H, A, M,
     * B, C]. moreGroupHeaderPosition is not updated here; onItemMove re-derives it.
     */
    private void dealWithMorePosition(List<HomePageMenuConfigItem> list) {
        List<HomePageMenuConfigItem> selectList = new ArrayList<>();
        List<HomePageMenuConfigItem> unselectedList = new ArrayList<>();
        HomePageMenuConfigItem header = list.get(0);
        HomePageMenuConfigItem moreHeader = null;
        for (int index = 1;index < list.size();index++){
            HomePageMenuConfigItem item = list.get(index);
            if (item == null){
               continue;
            }
            if (item.menuItem == null){
                moreHeader = item;
            }else {
                if (item.menuItem.enabled){
                    selectList.add(item);
                }else {
                    unselectedList.add(item);
                }
            }
        }
        // This rewrites the adapter's own data list from getData, so the caller only needs
        // notifyDataSetChanged afterwards.
        list.clear();
        list.add(header);
        list.addAll(selectList);
        list.add(moreHeader);
        list.addAll(unselectedList);
    }

    /**
     * With no edits the page closes at once; otherwise a dialog asks to discard, and only its
     * confirm button closes the page.
     */
    private void cancelConfigChanged(){
        if (settingChanged){
            DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(),"40291","提示"),
                    LanguageUtil.getTextFromId(getActivity(),"40059","确定放弃本次设置?"), new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            finish();
                        }
                    }, null);
        }else {
            finish();
        }
    }

    /**
     * With no edits, confirm goes back through the activity's back handling instead of saving.
     */
    private void confirmConfigChanged(){
        if (settingChanged){
            saveConfig();
        }else {
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Walks the adapter rows in display order and skips headers. allIdList therefore carries the
     * new ordering, and each id also lands in either the selected or the unselected id list.
     */
    private void saveConfig() {
        List<HomePageMenuItem> selectedList = new ArrayList<>();
        List<String> allIdList = new ArrayList<>();
        List<String> unSelectedIdList = new ArrayList<>();
        List<String> selectedIdList = new ArrayList<>();
        for (HomePageMenuConfigItem configItem : mAdapter.getData()) {
            HomePageMenuItem menuItem = configItem.menuItem;
            if (menuItem == null){
                continue;
            }
            if (menuItem.enabled){
                selectedList.add(menuItem);
            }
            allIdList.add(menuItem.id);
            if (menuItem.enabled){
                selectedIdList.add(menuItem.id);
            }else {
                unSelectedIdList.add(menuItem.id);
            }
        }
        SaveHomePageMenuConfigParam param = new SaveHomePageMenuConfigParam(allIdList, unSelectedIdList, selectedIdList);
        showDelayProgressDialog();
        // The catch handles exceptions thrown while building or subscribing the save call and only
        // shows an error toast.
        try {
            HomePageManager.getInstance().saveHomePageMenuConfig(param).as(autoBindLifecycle()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // True means saved, so the page refreshes and closes; false keeps the page
                    // open with a failure toast.
                    if (aBoolean){
                        sendRefreshEvent();
                    }else {
                        dismissDelayProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId("40316","设置失败"));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissDelayProgressDialog();
                    AppToast.toastShort(LanguageUtil.getTextFromId("40317","接口异常"));
                    throwable.printStackTrace();
                }
            });
        }catch (Exception e){
            AppToast.toastShort(LanguageUtil.getTextFromId("40317","接口异常"));
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the progress dialog, posts RefreshPage on the default EventBus and closes this
     * page; both successful reset and successful save end here.
     */
    private void sendRefreshEvent(){
        dismissDelayProgressDialog();
        EventBus.getDefault().post(new RefreshPage());
        finish();
    }
}
