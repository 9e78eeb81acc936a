/*
 * Edits how sessions on the message main screen are grouped: one master switch turns grouping on
 * or off, and a list of groups can be switched on or off and reordered by dragging. The list is
 * built from the cached or fetched config with a "-2" head row and a "-1" divider row; enabled
 * groups sit above the divider and disabled ones below it. Groups that are not visible for the
 * business service are held in disabledItems and never shown, but they are added back when the
 * cache is saved. Saving sends the config through SessionMenuClient, stores it with
 * SessionMenuManager and posts RefreshSessionMenu; resetting calls an HTTP endpoint and then
 * reloads the config. If a "refreshSessionGroup" notice arrives while the page is open, the page
 * closes.
 */
package com.zalmevel.app.businesskit.module.main.listtype;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.module.client.SessionMenuClient;
import com.zalmevel.app.imkit.module.client.SessionMenuManager;
import com.zalmevel.app.imkit.module.client.param.SaveSessionMenuConfigParam;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResultData;
import com.zalmevel.app.imkit.module.client.result.SaveSessionMenuConfigResult;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.event.RefreshSessionMenu;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <pre>
 *  消息主界面分组的设置页面
 * </pre>
 */
public class SessionMenuConfigFragment extends PBaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
    SessionMenuConfigAdapter.AdapterListener {

    private RecyclerView recyclerView;

    private SessionMenuConfigAdapter mAdapter;

    private IGetBusinessKitService mBusinessService;

    /**
     * Set to true by a tap on the master switch, a drag or a group toggle, and never set back to
     * false. Cancel uses it to decide whether to ask before leaving, and confirm uses it to decide
     * whether to save or just go back.
     */
    private boolean settingChanged = false;

    private SwitchButton session_group_switch_button;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only acts while the
     * view exists.
     */
    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onCommonMsgReceived(CommMsgData msgData) {
            super.onCommonMsgReceived(msgData);
            if (msgData == null) {
                return;
            }
            // Only a type 1 message whose text is exactly "refreshSessionGroup" closes the page.
            // Unsaved edits are dropped because the groups they refer to have changed.
            if (msgData.getMsg_type() == 1 && "refreshSessionGroup".equals(msgData.getMsg())) {
                AppToast.toastShort(LanguageUtil.getTextFromId(getContext(), "140335", "分组内容已变更，请重新设置"));
                finish();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used in initData to decide, for each group, whether it is visible.
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        TextView session_group_open_tip_tv = view.findViewById(R.id.session_group_tv);
        session_group_switch_button = view.findViewById(R.id.session_group_switch_button);
        View session_group_switch_layout = view.findViewById(R.id.session_group_switch_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; initData fills it once the config arrives.
        mAdapter = new SessionMenuConfigAdapter(null, mActivity);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setAdapterListener(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(recyclerView);
        session_group_open_tip_tv.setText(LanguageUtil.getTextFromId("134850", "开启会话分组"));
        // The switch does not handle taps itself. The surrounding layout handles them, so every
        // toggle also updates settingChanged and the list visibility in one place.
        session_group_switch_button.setClickable(false);
        session_group_switch_layout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingChanged = true;
                    // The new checked state decides whether the group list is shown. Switching
                    // grouping off hides the list but leaves the enabled flags of the groups
                    // unchanged.
                    session_group_switch_button.setChecked(!session_group_switch_button.isChecked());
                    if (session_group_switch_button.isChecked()) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        );
        // The top bar handlers are installed before data loads, but the reset and confirm icons
        // are only set after a successful load in initData.
        initTopBar();
        initData();
        // Registered last, after the views the handler's finish path depends on exist.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sessio_munu_config;
    }

    private void initTopBar() {
        // Turns off the default back action so a left tap goes through cancelConfigChanged like a
        // system back press.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "134847", "自定义会话分组"));
        getTopBar().setToolBarClickListener(
            new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View view, TopBar.Type type) {
                    // LEFT discards with a prompt, RIGHT_TYPE_2 (confirm icon) saves, and
                    // RIGHT_TYPE_1 (reset icon) asks before restoring the defaults.
                    if (type == TopBar.Type.LEFT_TYPE) {
                        cancelConfigChanged();
                    } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                        confirmConfigChanged();
                    } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                        showResetDialog();
                    }
                }
            }
        );
    }

    /**
     * Returns true so the back press is consumed; cancelConfigChanged either finishes the page at
     * once or asks first.
     */
    @Override
    public boolean onBackClick() {
        cancelConfigChanged();
        return true;
    }

    private void initData() {
        showLoadingPage();
        try {
            // Checked before subscribing, because the load may itself fill the cache. That lets
            // the success path tell whether this is the first time the config has been obtained.
            boolean isHaveSuccess = SessionMenuManager.getInstance().getCachedSessionMenuConfigData() != null;
            SessionMenuManager
                .getInstance()
                .getSessionMenuConfigWithCache()
                .as(autoBindLifecycle())
                .subscribe(
                    new Consumer<GetSessionMenuConfigResultData>() {
                        @Override
                        public void accept(GetSessionMenuConfigResultData data) throws Exception {
                            // When no cached config existed before this load, other listeners are
                            // told to refresh once it arrives.
                            if (!isHaveSuccess) {
                                EventBus.getDefault().post(new RefreshSessionMenu());
                            }
                            // groupEnabled == 1 means grouping is on; any other value shows the
                            // switch off and hides the list.
                            session_group_switch_button.setChecked(data.getGroupEnabled() == 1);
                            recyclerView.setVisibility(session_group_switch_button.isChecked() ? View.VISIBLE : View.GONE);

                            List<GetSessionMenuConfigData> groupList = data.getGroupList();
                            // A null or empty group list leaves the adapter empty, but the page
                            // still leaves the loading state and gets its icons.
                            if (groupList != null && groupList.size() > 0) {
                                List<GetSessionMenuConfigData> newList = new ArrayList<>();
                                List<GetSessionMenuConfigData> close = new ArrayList<>();
                                // The list layout is: "-2" head row, enabled groups in server
                                // order, "-1" divider, then disabled groups. For example, server
                                // groups A(enabled), B(disabled), C(enabled) become [-2, A, C, -1,
                                // B].
                                newList.add(new GetSessionMenuConfigData("-2"));
                                // Cleared first so that a reload does not add duplicate hidden
                                // groups.
                                disabledItems.clear();
                                for (int i = 0; i < groupList.size(); i++) {
                                    GetSessionMenuConfigData info = groupList.get(i);
                                    // Hidden groups are never shown or sent as ids, but saveConfig
                                    // adds them back into the cached group list.
                                    if (!info.isVisible(mBusinessService)) {
                                        disabledItems.add(info);
                                    } else if (info.getEnabled() == 1) {
                                        newList.add(info);
                                    } else {
                                        close.add(info);
                                    }
                                }
                                newList.add(new GetSessionMenuConfigData("-1"));
                                newList.addAll(close);

                                mAdapter.setNewData(newList);
                                // If the switch is on but no shown group is enabled, this turns
                                // the switch off and hides the list.
                                setSessionGroupSwitchAfterDataChange();
                            }
                            hideLoadingPage();
                            getTopBar().setRight1Drawable(ThemeUtils.getResetIcon());
                            getTopBar().setRight2Drawable(ThemeUtils.getConfirmIcon());
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed load shows the empty page, and the reset and confirm icons
                            // are not set.
                            hideLoadingPage();
                            throwable.printStackTrace();
                            showEmptyPage();
                        }
                    }
                );
        } catch (Exception e) {
            // Covers exceptions thrown while building the request, and handles them the same way
            // as a failed load.
            hideLoadingPage();
            e.printStackTrace();
            showEmptyPage();
        }
    }

    /**
     * Called after a drag. Each group's enabled flag is set again from its position: groups above
     * the "-1" divider become 1 and groups below it become 0. For example, [-2, A, -1, B] with B
     * dragged above the divider becomes [-2, A, B, -1] and B is enabled.
     */
    @Override
    public void onItemMove(int originPosition, int targetPosition) {
        settingChanged = true;
        List<GetSessionMenuConfigData> data = mAdapter.getData();
        // Reads each group's old flag before it is overwritten in the same pass, so it records
        // whether any group was enabled before the move.
        boolean allColse = true;
        boolean afterClosed = false;
        for (int i = 0; i < data.size(); i++) {
            GetSessionMenuConfigData item = data.get(i);
            // The divider is tested first so that its own item type does not matter here.
            if ("-1".equals(item.getGroupId())) {
                afterClosed = true;
            } else if (item.getItemType() == 1) {
                if (item.getEnabled() == 1) {
                    allColse = false;
                }
                item.setEnabled(afterClosed ? 0 : 1);
            }
        }
        // The switch is only re-checked when some group was enabled before the move. If the last
        // enabled group is dragged below the divider, isAllItemClosed sees every group disabled
        // and grouping turns off.
        if (!allColse) {
            setSessionGroupSwitchAfterDataChange();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        GetSessionMenuConfigData item = (GetSessionMenuConfigData) baseQuickAdapter.getItem(position);
        // The head and divider rows, and any other row that is not type 1, ignore child clicks.
        if (item.getItemType() != 1) {
            return;
        }
        if (view.getId() == R.id.switch_button_layout) {
            item.setEnabled(item.getEnabled() == 1 ? 0 : 1);
            List<GetSessionMenuConfigData> data = mAdapter.getData();
            // After one flag is flipped, the list is rebuilt so the group moves to the matching
            // side of the divider. Disabling A in [-2, A, C, -1, B] gives [-2, C, -1, A, B].
            mAdapter.setNewData(dealWithMorePosition(data));
            settingChanged = true;
            setSessionGroupSwitchAfterDataChange();
        }
    }

    private void setSessionGroupSwitchAfterDataChange() {
        // Only turns the switch off; it never turns it back on.
        if (isAllItemClosed()) {
            session_group_switch_button.setChecked(false);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private boolean isAllItemClosed() {
        // With the switch already off, this counts as all closed whatever the rows say. This makes
        // the caller's setChecked(false) a no-op in that case.
        if (!session_group_switch_button.isChecked()) {
            return true;
        }
        List<GetSessionMenuConfigData> data = mAdapter.getData();
        boolean allColse = true;
        for (int i = 0; i < data.size(); i++) {
            GetSessionMenuConfigData item = data.get(i);
            // Only type 1 rows count, so the head and divider rows never keep grouping on.
            if (1 == item.getItemType() && item.getEnabled() == 1) {
                allColse = false;
                break;
            }
        }
        return allColse;
    }

    /**
     * Keeps row 0 (the head) in place, then rebuilds the list as enabled groups in their current
     * order, the divider, and disabled groups in their current order. Rows that are neither type 1
     * nor the divider are dropped.
     */
    private List<GetSessionMenuConfigData> dealWithMorePosition(List<GetSessionMenuConfigData> data) {
        List<GetSessionMenuConfigData> setted = new ArrayList<>();
        List<GetSessionMenuConfigData> close = new ArrayList<>();
        setted.add(data.get(0));
        GetSessionMenuConfigData splitItem = null;
        for (int i = 1; i < data.size(); i++) {
            GetSessionMenuConfigData item = data.get(i);
            if ("-1".equals(item.getGroupId())) {
                splitItem = item;
            } else if (item.getItemType() == 1) {
                if (item.getEnabled() == 1) {
                    setted.add(item);
                } else {
                    close.add(item);
                }
            }
        }
        // The divider found during the scan goes between the two parts.
        setted.add(splitItem);
        setted.addAll(close);
        return setted;
    }

    private void cancelConfigChanged() {
        // With no changes, the page closes at once. Otherwise it closes only if the discard dialog
        // is confirmed, and cancelling keeps the page and its edits.
        if (settingChanged) {
            DialogUtils.showNomalDialog(
                getActivity(),
                LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                LanguageUtil.getTextFromId(getActivity(), "40059", "确定放弃本次设置?"),
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        finish();
                    }
                },
                null
            );
        } else {
            finish();
        }
    }

    /** 确定保存 */
    private void confirmConfigChanged() {
        if (settingChanged) {
            // Saving is refused when grouping is on but every group is off, because the server
            // config must keep at least one group open.
            if (session_group_switch_button.isChecked() && isAllItemClosed()) {
                AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "135677", "至少要开启一项分组"));
                return;
            }
            saveConfig();
        } else {
            // With nothing changed, confirm behaves like going back, without a request.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /** 保存 */
    private void saveConfig() {
        showDelayProgressDialog();
        try {
            // The cached config object is changed below, but it is only written back through
            // saveCachedSessionMenuConfigData after the server replies with 200.
            GetSessionMenuConfigResultData toCacheData = SessionMenuManager.getInstance().getCachedSessionMenuConfigData();
            SaveSessionMenuConfigParam param;
            if (session_group_switch_button.isChecked()) {
                List<String> allIds = new ArrayList<>();
                List<String> enabledIds = new ArrayList<>();
                List<String> disableIds = new ArrayList<>();
                List<GetSessionMenuConfigData> data = mAdapter.getData();
                List<GetSessionMenuConfigData> setting = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    GetSessionMenuConfigData item = data.get(i);
                    // Ids are collected in display order, so allIds carries the new order, and
                    // enabledIds and disableIds split the same groups by flag.
                    if (item != null && item.getItemType() == 1) {
                        setting.add(item);
                        allIds.add(item.getGroupId());
                        if (item.getEnabled() == 1) {
                            enabledIds.add(item.getGroupId());
                        } else {
                            disableIds.add(item.getGroupId());
                        }
                    }
                }
                param = new SaveSessionMenuConfigParam(1, allIds, enabledIds, disableIds);
                // Hidden groups are not in the request, but they are kept in the cached list after
                // the shown groups so the next load can filter them again.
                setting.addAll(disabledItems);
                toCacheData.setGroupList(setting);
                toCacheData.setGroupEnabled(1);
            } else {
                // With grouping off, no id lists are sent and the cached group list is kept as it
                // was; only groupEnabled changes.
                param = new SaveSessionMenuConfigParam(0, null, null, null);
                toCacheData.setGroupEnabled(0);
            }
            SessionMenuClient
                .getInstance()
                .saveSessionMenuConfig(param)
                .as(autoBindLifecycle())
                .subscribe(
                    new Consumer<SaveSessionMenuConfigResult>() {
                        @Override
                        public void accept(SaveSessionMenuConfigResult result) throws Exception {
                            // Only code 200 counts as success; any other code is handled like a
                            // network error.
                            if (result.getCode() == 200) {
                                dismissDelayProgressDialog();
                                SessionMenuManager.getInstance().saveCachedSessionMenuConfigData(toCacheData);
                                EventBus.getDefault().post(new RefreshSessionMenu());
                                // After grouping is switched off, a hint tells the user it can be
                                // switched on again in settings.
                                if (toCacheData.getGroupEnabled() == 0) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("134851", "可在设置中再次开启"));
                                }
                                finish();
                            } else {
                                saveFailed();
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            saveFailed();
                            throwable.printStackTrace();
                        }
                    }
                );
        } catch (Exception e) {
            // Exceptions while building the request also end in the save failure toast, which
            // dismisses the progress dialog.
            saveFailed();
            e.printStackTrace();
        }
    }

    /** 保存失败 */
    private void saveFailed() {
        // Dismisses the progress dialog and shows a toast, but leaves the page open with the edits
        // intact so the user can try again.
        dismissDelayProgressDialog();
        AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
    }

    private void showResetDialog() {
        EMobileDialog sureDialog = new EMobileDialog(mContext);
        sureDialog.setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"));
        sureDialog.setContentText(LanguageUtil.getTextFromId(mContext, "134848", "确定将自定义会话分组数据还原到系统默认状态？"));
        sureDialog.setTitleContentGravity(Gravity.START);
        sureDialog.setButtonGravity(Gravity.END);
        sureDialog.setConfirmClickListener(
            new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog sDialog) {
                    // The dialog is closed before the reset request starts; the reset then shows
                    // its own progress dialog.
                    sDialog.dismissWithAnimation();
                    resetConfig();
                }
            }
        );

        sureDialog.setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"));
        sureDialog.setCancelClickListener(
            new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog sDialog, boolean fromCallback) {
                    sDialog.dismissWithAnimation();
                }
            }
        );
        sureDialog.show();
    }

    private void resetConfig() {
        // Resolved once up front so that every failure branch of the callback shows the same text.
        String resetFailStr = LanguageUtil.getTextFromId(mContext, "100765", "重置失败");
        showDelayProgressDialog();
        EmOkHttp
            .get()
            .url(NewAPIConst.resetSessionGroup)
            .addParams("devType", Utils.getDevType())
            .build()
            .enqueue(
                new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int code) {
                        // A null JSON body shows the failure text and dismisses the progress dialog.
                        if (jsonObject != null) {
                            try {
                                // A missing "code" field reads as 0, which counts as failure.
                                int code2 = jsonObject.optInt("code");
                                if (code2 == 200) {
                                    // On success the progress dialog stays open; updateCache
                                    // dismisses it once the fresh config is in.
                                    updateCache();
                                } else {
                                    // The server's own message is preferred, and the fixed failure
                                    // text is used when the message is empty.
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        AppToast.toastShort(msg);
                                    } else {
                                        AppToast.toastShort(resetFailStr);
                                    }
                                    dismissDelayProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppToast.toastShort(resetFailStr);
                                dismissDelayProgressDialog();
                            }
                        } else {
                            AppToast.toastShort(resetFailStr);
                            dismissDelayProgressDialog();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        AppToast.toastShort(resetFailStr);
                        dismissDelayProgressDialog();
                    }
                }
            );
    }

    private void updateCache() {
        SessionMenuManager
            .getInstance()
            .getSessionMenuConfigData()
            .as(autoBindLifecycle())
            .subscribe(
                new BaseSingleObservable<GetSessionMenuConfigResultData>() {
                    @Override
                    public void onSuccessful(GetSessionMenuConfigResultData data) {
                        dismissDelayProgressDialog();
                        // Listeners are told to refresh, and the page closes without rebuilding
                        // its own list.
                        EventBus.getDefault().post(new RefreshSessionMenu());
                        // If the restored defaults have grouping off, the same hint as after a
                        // save is shown.
                        if (data.getGroupEnabled() == 0) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("134851", "可在设置中再次开启"));
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // The page stays open after this failure, showing the list as it was
                        // before the reset.
                        dismissDelayProgressDialog();
                        // A failed refresh after a reset closes the dialog and shows the failure
                        // message.
                        AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "100765", "重置失败"));
                    }
                }
            );
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Filled by initData with the groups isVisible rejects, and read by saveConfig so those groups
     * stay in the cached config although they are never shown in the list.
     */
    List<GetSessionMenuConfigData> disabledItems = new ArrayList<>();
}
