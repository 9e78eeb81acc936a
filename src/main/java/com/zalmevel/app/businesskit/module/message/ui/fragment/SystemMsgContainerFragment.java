/*
 * Hosts a system-message list and a filter panel as two child fragments inside a drawer, and
 * drives both from the top bar. The Uri given to newInstance is passed to both children. Its
 * "group" parameter picks which system session is loaded, and its "gType" parameter decides how
 * the filter icon is drawn. The top-bar buttons either mark every message read after a confirm
 * dialog, or open a separate filter page whose returned SystemMessageFilterParam is pushed back
 * into the filter fragment. The ISysMsgListHost filter callbacks update the icon, forward the
 * criteria to the list fragment and close the drawer.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.app.imkit.fragment.SystemMessageFilterFragmentNew;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imkit.listener.ISysMsgListHost;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.MeterFilterPopWin;

import java.io.Serializable;

/**
 * im系统消息界面：消息展示和筛选操作
 */
public class SystemMsgContainerFragment extends UriFragment implements ISysMsgListHost, SystemMsgFragment.SystemMsgListener, DrawerLayout.DrawerListener {

    /**
     * Argument key under which newInstance stores the Uri; onCreate reads it back with the same
     * key.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    private DrawerLayout drawerLayout;
    private View contentLayout;
    private View menuLayout;
    private SystemMsgFragment systemMsgFragment;
    private SysMessageFilterFragment sysMessageFilterFragment;
    private MeterFilterPopWin filterPop;
    /**
     * Stays 0 unless the Uri carries a purely numeric "group" value. onCreate sets it before
     * onViewCreated uses it to choose the system chat target.
     */
    private long groupId;
    /**
     * Defaults to 1 and is replaced only by a numeric "gType" from initFragment. handleFilterIcon
     * treats 0, 1 and 2 differently.
     */
    private int gType = 1;
    /**
     * Set in onCreate and cleared by the first getParam call that finds a param, so the default
     * read and handle values are captured once per instance.
     */
    private boolean isFirst = false;

    public static SystemMsgContainerFragment newInstance(Uri uri) {
        SystemMsgContainerFragment fragment = new SystemMsgContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        // Both children are created here rather than in onViewCreated, so they already hold the
        // Uri when the transaction commits them and when initTopBar queries the filter fragment.
        systemMsgFragment = new SystemMsgFragment();//系统消息展示
        sysMessageFilterFragment = new SysMessageFilterFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            if (uri != null) {
                systemMsgFragment.setUri(uri);
                sysMessageFilterFragment.setUri(uri);
                String groupIdString = uri.getQueryParameter("group");
                // isDigitsOnly rejects values such as "-5" or "1.2", which leaves groupId at 0;
                // "group=12" gives 12.
                if (!TextUtils.isEmpty(groupIdString) && TextUtils.isDigitsOnly(groupIdString)) {
                    groupId = Long.parseLong(groupIdString);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerLayout = view.findViewById(R.id.drawerLayout);
        //设置拖动不生效，只能调用方法开关
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        contentLayout = view.findViewById(R.id.contentLayout);
        menuLayout = view.findViewById(R.id.menuContainer);

        initTopBar();
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The list goes into the content area and the filter fragment into the drawer's menu
        // container. These are the same menuLayout views that onBackClick and toggleFilter test.
        childFragmentManager.beginTransaction()
            .replace(R.id.contentContainer, systemMsgFragment)
            .replace(R.id.menuContainer, sysMessageFilterFragment)
            .commit();
        // Registers this fragment so that avatar clicks, message clicks and unread-count changes
        // from the list reach the callbacks below.
        systemMsgFragment.registerSystemMsgListener(this);
        // Loads the system session for groupId. The subscription is bound to this fragment's
        // lifecycle through autoBindLifecycle, and any error is only printed.
        WeaverIMClient.getInstance()
            .loadSessionByChatTarget(ChatTarget.getSystemTarget(groupId))
            .compose(RxThreadUtils.singleToMain())
            .as(autoBindLifecycle())
            .subscribe(conversationItem -> {
            }, Throwable::printStackTrace);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            String gTypeSTr = uri.getQueryParameter("gType");
            if (!TextUtils.isEmpty(gTypeSTr) && !"null".equalsIgnoreCase(gTypeSTr)) {
                if (TextUtils.isDigitsOnly(gTypeSTr)) {
                    gType = Integer.parseInt(gTypeSTr);
                }
            }
        }
    }

    @Override
    public boolean onBackClick() {
        // 先判断抽屉是否打开，如果打开则关闭；否则直接退出
        if (drawerLayout.isDrawerOpen(menuLayout)) {
            drawerLayout.closeDrawers();
        } else {
            finish();
        }
        return true;
    }

    public void initTopBar() {
        // Right button 1 is mark-all-read. Right button 2 is the filter button, whose icon
        // handleFilterIcon sets from conditions[0] and conditions[1], so the array must hold at
        // least two entries.
        getTopBar().setRight1DrawableResource(ThemeUtils.getMarkReadIcon(getContext()));
        if (sysMessageFilterFragment != null && sysMessageFilterFragment.getConditions() != null) {
            long[] conditions = sysMessageFilterFragment.getConditions();
            handleFilterIcon(conditions[0], conditions[1]);
        }
        getTopBar().setToolBarClickListener((v, type) -> {
            switch (type) {
                case RIGHT_TYPE_2:
                    // 跳转单独的筛选页面
                    gotoFilterMessagePage();
                    break;
                case RIGHT_TYPE_1:
                    markAllRead();
                    break;
                default:
                    break;
            }

        });
        WeaverIMClient.unreadCountChanged();
    }

    /**
     * Starts from the filter fragment's param and overlays the list fragment's current read and
     * handle status, with localized labels. Status 0, 1 and 2 map to the texts for all, read and
     * unread, or all, unhandled and handled. Any other value leaves the label as it was. If the
     * filter fragment returns null, null is returned and isFirst stays true.
     */
    private SystemMessageFilterParam getParam() {
        SystemMessageFilterParam param = sysMessageFilterFragment.getSystemMessageFilterParam();
        int readType = systemMsgFragment.getReadStatus();
        int handleType = systemMsgFragment.getHandlerStatus();
        if (param != null) {
            param.setReadType(readType);
            param.setHandleType(handleType);
            if (readType == 0) {
                param.setReadStatusValue(LanguageUtil.getTextFromId("52310", "全部"));
            } else if (readType == 1) {
                param.setReadStatusValue(LanguageUtil.getTextFromId("53970", "已读"));
            } else if (readType == 2) {
                param.setReadStatusValue(LanguageUtil.getTextFromId("53969", "未读"));
            }
            if (handleType == 0) {
                param.setDealStatusValue(LanguageUtil.getTextFromId("52310", "全部"));
            } else if (handleType == 1) {
                param.setDealStatusValue(LanguageUtil.getTextFromId("55004", "未处理"));
            } else if (handleType == 2) {
                param.setDealStatusValue(LanguageUtil.getTextFromId("55005", "已处理"));
            }

            // The defaults record the status seen on the first call and are not overwritten on
            // later calls.
            if (isFirst) {
                param.setDefaultReadType(readType);
                param.setDefaultHandlerType(handleType);
                param.setDefaultReadStatusValue(param.getReadStatusValue());
                param.setDefaultDealStatusValue(param.getDealStatusValue());
                isFirst = false;
            }
        }

        return param;
    }

    /**
     * The "TYPE" extra selects the external system-message filter page inside ContainerActivity.
     * The param travels under the same key that the result callback reads back.
     */
    private Intent getFilterIntent() {
        Intent filterIntent = new Intent(getActivity(), ContainerActivity.class);
        filterIntent.putExtra("TYPE", "TYPE_EXTERNAL_SYSTEM_MESSAGE_FILTER");
        filterIntent.putExtra("SYSTEM_MESSAGE_FILTER_PARAMS", getParam());
        return filterIntent;
    }

    @SuppressLint("CheckResult")
    private void gotoFilterMessagePage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                new AvoidOnResult(getActivity()).startForResult(getFilterIntent(), new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        // Only a RESULT_OK reply carrying a SystemMessageFilterParam is applied. A
                        // cancelled or empty reply leaves the current filter untouched.
                        if (intent != null && resultCode == Activity.RESULT_OK) {
                            Serializable serializable = intent.getSerializableExtra("SYSTEM_MESSAGE_FILTER_PARAMS");
                            if (serializable != null && serializable instanceof SystemMessageFilterParam) {
                                SystemMessageFilterParam systemMessageFilterParam = (SystemMessageFilterParam) serializable;
                                doFilter(systemMessageFilterParam);
                            }
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), SystemMessageFilterFragmentNew.newInstance(getParam()), new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle data) {
                        if (data != null) {
                            // Reads the same "SYSTEM_MESSAGE_FILTER_PARAMS" key from the returned
                            // bundle and casts it to SystemMessageFilterParam.
                            SystemMessageFilterParam systemMessageFilterParam = (SystemMessageFilterParam) data.get("SYSTEM_MESSAGE_FILTER_PARAMS");
                            doFilter(systemMessageFilterParam);
                        }
                    }
                });
            }
        }
    }

    /**
     * 执行筛选
     */
    private void doFilter(SystemMessageFilterParam systemMessageFilterParam) {
        // The param is stored before filtering, so the next getParam call starts from the
        // selection the user just made.
        sysMessageFilterFragment.setSystemMessageFilterParam(systemMessageFilterParam);
        sysMessageFilterFragment.doFilterNew(systemMessageFilterParam);
    }

    @SuppressLint("CheckResult")
    private void showFilterPop() {
        // The popup is built once and reused. Its adapter, initial selection and filter icon are
        // set only on this first creation; later calls just show it again.
        if (filterPop == null) {
            filterPop = new MeterFilterPopWin(getActivity(), (first, second) -> sysMessageFilterFragment.doFilter(first, second), 0, ImThemeUtils.getPrimaryColor(getActivity()));
            filterPop.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 1));
            filterPop.setAdapetr(sysMessageFilterFragment.getmAdapter());
            filterPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPop.setWidth(getTopBar().getWidth());
            filterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // setMenglong(1) is called on dismiss, pairing with the setMenglong(0) called
                    // after the popup is shown.
                    systemMsgFragment.setMenglong(1);
                }
            });
            // The selection comes from the filter fragment's own gType, not this fragment's field.
            // With gType 1 and conditions {3, 5} the popup selects (3, 0) and the full icon is
            // shown. With gType 2 it selects (3, 5). Any other gType selects (0, 0) and the plain
            // icon is shown.
            if (sysMessageFilterFragment.getConditions() != null && sysMessageFilterFragment.getConditions().length != 0) {
                int checkFist;
                int checkSecond;
                if (sysMessageFilterFragment.getgType() == 1) {
                    checkFist = (int) sysMessageFilterFragment.getConditions()[0];
                    checkSecond = 0;
                } else if (sysMessageFilterFragment.getgType() == 2) {
                    checkFist = (int) sysMessageFilterFragment.getConditions()[0];
                    checkSecond = (int) sysMessageFilterFragment.getConditions()[1];
                } else {
                    checkFist = 0;
                    checkSecond = 0;
                }
                filterPop.setSelected(checkFist, checkSecond);
                if (checkFist == 0 && checkSecond == 0) {
                    getTopBar().setRight2DrawableResource(ThemeUtils.getFilterIcon(mContext));
                } else {
                    getTopBar().setRight2DrawableResource(ThemeUtils.getFilterFullIcon(mContext));
                }
            }
            filterPop.setType(gType);
        }
        filterPop.showAsDropDown(getTopBar());
        systemMsgFragment.setMenglong(0);
    }

    /**
     * Messages are marked read only from the confirm button. Cancel just dismisses the dialog,
     * without animation.
     */
    private void markAllRead() {
        // 增加确认弹窗
        new EMobileDialog(requireActivity())
            .setTitleText(
                LanguageUtil.getTextFromId(mContext, "73095", "确定全部标记为已读？")
            )
            .setConfirmText(
                LanguageUtil.getTextFromId(mContext, "40060", "确定")
            )
            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                    systemMsgFragment.markRead();
                    dialog.dismissWithAnimation();
                }
            })
            .setCancelText(
                LanguageUtil.getTextFromId(mContext, "40290", "取消")
            )
            .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog dialog, boolean isCancel) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * openDrawer is the only way to open the menu, since onViewCreated locks the drawer closed
     * against swipes.
     */
    private void toggleFilter() {
        if (drawerLayout.isDrawerOpen(menuLayout)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(menuLayout);
        }
    }

    @Override
    public void setTitle(String title) {
        getTopBar().setTitle(title);
    }

    @Override
    public void filterSysMsg(int readStatus, int handlerStatus) {
        handleFilterIcon(readStatus, handlerStatus);
        systemMsgFragment.filterSysMsg(readStatus, handlerStatus);
        drawerLayout.closeDrawers();
    }

    @Override
    public void filterSysMsg(int readStatus, int handlerStatus, long bizType) {
        handleFilterIcon(readStatus, handlerStatus);
        systemMsgFragment.filterSysMsgByType(readStatus, handlerStatus, bizType);
        drawerLayout.closeDrawers();
    }

    @Override
    public void filterSysMsg(int readType, int handleType, long bizType, String intervention, long createStartTime, long createEndTime) {
        handleFilterIcon(readType, handleType);
        // Extra criteria force the full icon even when the read and handle values alone would show
        // the plain one. For example, gType 1 with read 0, handle 0, bizType -1, empty
        // intervention and zero times keeps the plain icon, but a createStartTime above 0 switches
        // it to full.
        if (bizType != -1 || !TextUtils.isEmpty(intervention) || createStartTime > 0 || createEndTime > 0) {
            getTopBar().setRight2DrawableResource(ThemeUtils.getFilterFullIcon(requireActivity()));
        }
        systemMsgFragment.filterSysMsgByType(readType, handleType, bizType, intervention, createStartTime, createEndTime);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onRefreshFilter(int firstCheck, int secondCheck) {
        handleFilterIcon(firstCheck, secondCheck);
    }

    private void handleFilterIcon(long first, long second) {
        // && binds tighter than ||. gType 1 shows the plain icon when first is 0, and gType 2 only
        // when both values are 0. gType 0 removes the icon, and every other case shows the full
        // icon. For example, gType 2 with (0, 4) shows full.
        if (gType == 1 && first == 0 || (gType == 2 && second == 0 && first == 0)) {
            getTopBar().setRight2DrawableResource(ThemeUtils.getFilterIcon(requireActivity()));
        } else if (gType == 0) {
            getTopBar().setRight2DrawableResource(null);
        } else {
            getTopBar().setRight2DrawableResource(ThemeUtils.getFilterFullIcon(requireActivity()));
        }
    }

    @Override
    public void onAvatarClick(View view, UISysMessage message) {
        UserInfo sender = message.sender;
        // Opens the card for the sender's cid and uid, so message.sender is expected to be
        // present.
        OfflineAppHelper.openCard(sender.getCid(), sender.getUid(), requireActivity());
    }

    @Override
    public void onSysMsgClick(View view, UISysMessage message) {
        // Messages with group below 100, or equal to 101, 102, 105, 115 or 118, ignore clicks and
        // never reach the preview logic.
        if (message.group < 100
            || message.group == 101
            || message.group == 102
            || message.group == 105
            || (message.group == 115 || message.group == 118)) {
            return;
        }
        EntityInfo entityInfo = message.entityInfo;
        if (entityInfo != null && entityInfo.canPreview && !TextUtils.isEmpty(entityInfo.url)) {
            String url = entityInfo.url;
            if (!entityInfo.url.toLowerCase().startsWith("http")) {
                url = Utils.formatUrl(entityInfo.url);
            }
            // previewType 1 opens the in-app web view and 2 hands the url to an external
            // ACTION_VIEW handler. Any other type does nothing.
            if (entityInfo.previewType == 1) {
                AppLandModeManager.getInstance().startWebViewContainerFragment(requireActivity(), url, null, false);
            } else if (entityInfo.previewType == 2) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onLeftUnreadCountChange(int count) {
        // The unread count is shown as text next to the back button, formatted by
        // showLeftBackUnreadView.
        getTopBar().setBackNumText(showLeftBackUnreadView(count));
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        // 筛选被取消，筛选数据回退重置
        systemMsgFragment.onCancelFilter();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
