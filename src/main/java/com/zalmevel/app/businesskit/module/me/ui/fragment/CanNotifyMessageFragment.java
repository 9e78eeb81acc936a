/*
 * Lets the user choose which of eight message types may raise notifications, and returns a
 * one-line summary of that choice to whoever opened the screen. The starting state comes from the
 * numeric notice string in the arguments, or else from the IM client's notification config.
 * initData turns that string into one row per type, and it also records the starting on/off
 * pattern in mDefaultStr. The confirm button sends every row's state to the server and passes the
 * summary back. The back button compares the current rows with mDefaultStr and asks before
 * discarding changes.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.CanNotifyMessageTypeVo;
import com.zalmevel.app.businesskit.module.me.adapter.CanNotifyMessageTypeAdapter;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.CfgVo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.NotificationCfg;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 允许通知的消息设置Fragment
 */
public class CanNotifyMessageFragment extends PBaseFragment {

    /**
     * Result key under which the summary label (all, one type name, none or partial) is returned,
     * either as an Intent extra or in a fragment-result Bundle.
     */
    public static final String CAN_NOTIFY_VALUE = "CAN_NOTIFY_VALUE";

    private CanNotifyMessageTypeAdapter mAdapter;
    /**
     * Numeric string holding the on/off state of every type; isItemOpen parses it, so it must be
     * set before initData runs.
     */
    private String mSetNotice;
    /**
     * The starting open flags, joined in row order as "true"/"false" text, for example
     * "truetruefalse…". cancelConfigChanged rebuilds the same string from the adapter to detect
     * edits, and it stays null until initData has run.
     */
    private StringBuilder mDefaultStr;
    /**
     * Decides how onComplete hands back the result: through setResult and finish when true, or
     * through AppFragmentInterfaceManager when false. It stays false unless the host is a
     * BaseUIActivity in activity launch mode.
     */
    private boolean isActivityMode;

    /**
     * A non-empty notice makes onViewCreated build the list at once, without asking the server.
     */
    public static CanNotifyMessageFragment newInstance(String notice) {
        CanNotifyMessageFragment fragment = new CanNotifyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_SETTING_CAN_NOTIFY_NOTICE", notice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }
        // The adapter starts with no data; its rows are filled only by initData, either now or
        // after requestData returns.
        mAdapter = new CanNotifyMessageTypeAdapter(null, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        if (getArguments() != null) {
            mSetNotice = getArguments().getString("TYPE_SETTING_CAN_NOTIFY_NOTICE");
        }

        // With no notice passed in, the rows come from the server config; until it arrives the
        // list stays empty.
        if (!TextUtils.isEmpty(mSetNotice)) {
            initData();
        } else {
            requestData();
        }

        // Runs after the adapter exists, because the back and confirm handlers read
        // mAdapter.getData().
        initRightMenu();
    }

    private void requestData() {
        // The config is looked up for the logged-in user's cid and uid.
        User user = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
        Single<GetNotificationConfigResult> single = WeaverIMClient.getInstance().getNotificationConfig(user);
        single.compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GetNotificationConfigResult>() {
                    @Override
                    public void accept(GetNotificationConfigResult result) throws Exception {
                        if (result != null) {
                            if (result.getCfg() != null) {
                                CfgVo cfg = result.getCfg();
                                // initData runs only when the server returns a non-empty notice;
                                // otherwise the list stays empty and mDefaultStr stays null.
                                if (!TextUtils.isEmpty(cfg.getNotice())) {
                                    mSetNotice = cfg.getNotice();
                                    initData();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The list stays empty when the config cannot be loaded.
                    }
                });
    }

    /**
     * The notice integer goes through GroupMapper.transformOnOff, and the character at position
     * type is taken. A "0" there means the type is allowed, which matches the "0" = open value
     * that setNotificationConfig sends. Integer.parseInt throws if mSetNotice is not a decimal
     * integer.
     */
    public boolean isItemOpen(int type) {
        int typeValue;
        typeValue = Integer.parseInt(mSetNotice);
        String bits = GroupMapper.transformOnOff(typeValue);
        String onOff = GroupMapper.getCharAt(bits, type);
        return Objects.equals("0", onOff);
    }

    /**
     * 单聊
     * @我的消息
     * @所有人的消息
     * 回复我的消息
     * 必达消息
     * 视频会议
     * 系统推送消息
     * 事项消息
     */
    private void initData() {
        // A fresh snapshot is taken on each call, so a later server reload becomes the new
        // baseline for the back check.
        mDefaultStr = new StringBuilder();
        List<CanNotifyMessageTypeVo> list = new ArrayList<>();
        CanNotifyMessageTypeVo typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138735", "单聊消息"));
        // Type numbers 1 to 8 serve both as the character position read from the notice and as the
        // type sent back in setNotificationConfig, so each row's two uses must match.
        typeVo.setIsOpen(isItemOpen(1));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(1);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138736", "@我的消息"));
        typeVo.setIsOpen(isItemOpen(2));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(2);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138737", "@所有人的消息"));
        typeVo.setIsOpen(isItemOpen(3));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(3);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138738", "回复我的消息"));
        typeVo.setIsOpen(isItemOpen(4));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(4);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138739", "必达消息"));
        typeVo.setIsOpen(isItemOpen(5));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(5);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138740", "视频会议消息"));
        typeVo.setIsOpen(isItemOpen(6));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(6);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("138741", "系统推送消息"));
        typeVo.setIsOpen(isItemOpen(7));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(7);
        list.add(typeVo);

        typeVo = new CanNotifyMessageTypeVo();
        typeVo.setName(LanguageUtil.getTextFromId("57535", "事项消息"));
        typeVo.setIsOpen(isItemOpen(8));
        mDefaultStr.append(typeVo.getIsOpen());
        typeVo.setType(8);
        list.add(typeVo);


        // Replaces any earlier rows, in this fixed order, which cancelConfigChanged relies on when
        // it compares against mDefaultStr.
        mAdapter.setNewData(list);
    }

    /**
     * 设置允许通知的消息类型
     */
    private void setNotificationConfig() {
        List<NotificationCfg> cfgList = new ArrayList<>();
        final List<CanNotifyMessageTypeVo> list = mAdapter.getData();
        final List<String> openedMessageTypeList = new ArrayList<>();

        // One NotificationCfg is built per row, from the open flag each row holds at the moment
        // confirm is pressed.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CanNotifyMessageTypeVo message = list.get(i);
                NotificationCfg cfg = new NotificationCfg();
                cfg.setType(String.valueOf(message.getType()));
                // 0:开启  1:关闭(转化一下)
                cfg.setValue(message.getIsOpen() ? "0" : "1");
                if (message.getIsOpen()) {
                    openedMessageTypeList.add(message.getName());
                }
                cfgList.add(cfg);
            }
        }

        // No rows, for example because the config never loaded, means no request is sent and the
        // screen stays open.
        if (cfgList.isEmpty()) {
            return;
        }

        String value = "";
        // The all-open case is checked before the single-open case. With eight rows: 8 open gives
        // the all-messages label, 1 open gives that row's name, 0 gives none, and 3 open gives the
        // partial label.
        if (openedMessageTypeList.size() == list.size()) {
            value = LanguageUtil.getTextFromId("61983", "全部消息");
        } else if (openedMessageTypeList.size() == 1) {
            value = openedMessageTypeList.get(0);
        } else if (openedMessageTypeList.size() == 0) {
            value = LanguageUtil.getTextFromId("57311", "无");
        } else {
            value = LanguageUtil.getTextFromId("138926", "部分消息");
        }

        NotificationCfgParam param = new NotificationCfgParam();
        param.setUser(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
        param.setEtype("1");
        param.setCfg(cfgList);
        // Copied into an effectively final variable so the anonymous observer can read it.
        String finalValue = value;
        WeaverIMClient.getInstance().setNotificationConfig(param)
                .compose(RxThreadUtils.completableToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The summary is handed back only after the server accepts the change; on
                        // error the user stays on the screen with a toast.
                        if (isActivityMode) {
                            Intent intent = new Intent();
                            intent.putExtra(CAN_NOTIFY_VALUE, finalValue);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            finishAnimation();
                        } else {
                            Bundle result = new Bundle();
                            result.putString(CAN_NOTIFY_VALUE, finalValue);
                            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(CanNotifyMessageFragment.this, result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_quick_set;
    }

    private void initRightMenu() {
        // The default back behaviour is turned off so that the left button goes through
        // cancelConfigChanged and its unsaved-changes check.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "138729", "允许通知的消息"));
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    setNotificationConfig();
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    cancelConfigChanged();
                }
            }
        });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * 取消设置 提醒
     */
    private void cancelConfigChanged() {
        // Rebuilds the open-flag string in the same row order and format as mDefaultStr, so any
        // toggled row makes the two strings differ.
        final List<CanNotifyMessageTypeVo> list = mAdapter.getData();
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CanNotifyMessageTypeVo message = list.get(i);
                builder.append(message.getIsOpen());
            }
        }

        // With mDefaultStr null (no data loaded) or no change, the screen leaves through
        // onBackClick without a prompt. Otherwise finish() runs only when the dialog is confirmed;
        // the cancel listener is null.
        if (mDefaultStr != null && !mDefaultStr.toString().equals(builder.toString())) {
            DialogUtils.showNomalDialog(getActivity(),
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
            onBackClick();
        }
    }


    /**
     * Closes the host activity and plays the left-in/right-out slide; it does nothing once the
     * fragment is detached.
     */
    private void finishAnimation() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(com.zalmevel.app.imkit.R.anim.animation_left_in,
                    com.zalmevel.app.imkit.R.anim.animation_right_out);
        }
    }

}
