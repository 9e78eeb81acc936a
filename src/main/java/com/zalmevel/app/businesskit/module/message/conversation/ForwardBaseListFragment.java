/*
 * Shows a conversation list from which the user picks targets for forwarding or sharing messages,
 * and then sends to them. Subclasses supply the adapter, data, listeners and row clicks, while
 * this base class wires views, the list, the counters and the send flow. The selection itself
 * lives in the parent fragment that implements ISelectConversation. Every count, limit, uid list,
 * group id list and ChatTarget list here is derived from that parent's
 * obtainSelectedConversationItemList. batchSendMessage builds the message array and shows a
 * confirm dialog. Confirming either sends each message to each target through sendMessage, or
 * hands the targets to MessageManager to forward or share, then toasts and closes. onAttach must
 * set iSelectConversation before onCreate reads the arguments, and onViewCreated runs its setup
 * steps in a fixed order.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 转发、分享等操作选择会话列表基类
 */
public abstract class ForwardBaseListFragment<T, K extends BaseViewHolder> extends PBaseFragment
        implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Keys passed to initViewVisible to choose which search bar, counter rows and dividers each
     * page shows.
     */
    protected static final String FRAGMENT_TYPE_SELECT_CONVERSATION_MAIN = "select_conversation_main";
    protected static final String FRAGMENT_TYPE_CONVERSATION_SELECTED = "conversation_selected";
    protected static final String FRAGMENT_TYPE_SELECT_EXIST_GROUP = "select_exist_group";
    protected static final String FRAGMENT_TYPE_SYSTEM_USER = "system_user";
    /**
     * 单聊
     */
    protected static final int CREATE_TYPE_SINGLE = 0;
    /**
     * 群聊
     */
    protected static final int CREATE_TYPE_GROUP = 1;

    /**
     * View fields are filled by handleView from the fragment layout and stay null until
     * onViewCreated has run.
     */
    protected LinearLayout llSearchLayout;
    protected EditText etSearchContent;
    protected ImageView ivSearchDelete;
    protected TextView tvSelectedTop;
    protected RecyclerView rvList;
    protected LinearLayout llRootClearAndConfirm;
    protected TextView tvClear;
    /**
     * There are two confirm buttons: tvConfirm1 sits in the clear-and-confirm row and tvConfirm2
     * in the selected-and-confirm row; judgeConfirmEnable enables or disables only tvConfirm2.
     */
    protected TextView tvConfirm1;
    protected LinearLayout llRootSelectedAndConfirm;
    protected TextView tvSelectedBottom;
    protected TextView tvCancel;
    protected TextView tvConfirm2;
    protected View dividerSearch;
    protected View divider1;
    protected View divider2;
    protected View divider3;

    /**
     * 创建新的单聊
     */
    protected LinearLayout llCreateSingleChat;
    /**
     * 创建新的群聊
     */
    protected LinearLayout llCreateGroupChat;
    /**
     * 选择已有群聊
     */
    protected LinearLayout llSelectGroup;
    /**
     * 选择系统用户
     */
    protected LinearLayout llSelectSystemUser;
    /**
     * Header labels, looked up from headerView in inflateHeaderView rather than from the
     * fragment's root view.
     */
    protected TextView tvCreateSingleChat;
    protected TextView tvCreateGroupChat;
    protected TextView tvSelectGroup;
    protected TextView tvSelectSystemUser;
    private View mCreateGroupTopLine;
    /**
     * “最近聊天”标题
     */
    protected TextView tvRecent;
    /**
     * Inflated without a parent so that a subclass can attach it to the adapter in initHeaderView.
     */
    protected View headerView;

    /**
     * Rows shown on the current page; the final reference is kept and only the contents and each
     * item's selected flag change, the flag being recomputed from the parent's selection in
     * refreshSelectedList.
     */
    protected final List<ConversationItemWithSelected> displayList = new ArrayList<>();

    /**
     * Cap on the total number of selected conversations across all types; the group and
     * system-user limits are this cap minus what other types already use, and the initial counter
     * text and alertExcessLimit repeat the same figure 50.
     */
    public static final int SELECTED_MAX = 50;

    /**
     * Assigned in handleAdapter from the subclass's initAdapter; notifyData checks for null
     * because it may run before that.
     */
    protected BaseQuickAdapter<T, K> adapter;

    /**
     * These are filled only by initArguments, and only when the subclass opts in through
     * isParseArguments; otherwise they stay null.
     */
    protected String operateType;
    protected ArrayList<User> userInnerList;
    protected ArrayList<User> userExternalList;
    protected ArrayList<String> groupIdList;
    protected ForwardMsgParam forwardMsgParam;
    protected MsgObject msgObject;
    protected String mainTitle;
    /**
     * Parent fragment that owns the shared selection set, select type, arguments and back
     * handling; when the parent does not implement it, counts fall to zero and lists come back
     * empty.
     */
    protected ISelectConversation iSelectConversation;
    /**
     * Number of non-null targets still sending in the direct-send path; doOk sets it before any
     * send starts, and sendMessage lowers it as each target finishes its last message.
     */
    private int pendingSendTargets;

    /**
     * 是否解析传入参数
     */
    protected boolean isParseArguments() {
        // Defaults to false, so initArguments leaves every argument field null unless a subclass
        // overrides this.
        return false;
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forward_base_list_layout;
    }

    /**
     * 生命周期
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, not the activity; this must happen here, before
        // onCreate, because initArguments reads from it.
        if (getParentFragment() instanceof ISelectConversation) {
            iSelectConversation = (ISelectConversation) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so iSelectConversation is already known when the bundle is read.
        initArguments();
    }

    /**
     * 生命周期
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: handleView finds rvList and the header before handleAdapter uses
        // them, and listeners are added only after data is loaded; handleSelectType runs last,
        // with every view and the adapter ready.
        handleTopBarBack();
        handleView(view);
        handleAdapter();
        initAdapter();
        initData();
        initListener();
        handleSelectType();
    }

    /**
     * 初始化参数
     */
    protected void initArguments() {
        // Each early return leaves the argument fields null, so operateType is null rather than
        // the forward default in these cases.
        if (!isParseArguments()) {
            return;
        }
        if (iSelectConversation == null) {
            return;
        }
        Bundle bundle = iSelectConversation.getArgumentsBundle();
        if (bundle == null) {
            return;
        }
        // With no operate type in the bundle this falls back to the forward type, so
        // handleExternalShare shows its dialog only when the caller asks for external share
        // explicitly.
        operateType = bundle.getString("EXTRA_OPERATE_TYPE", "OPERATE_TYPE_FORWARD");
        forwardMsgParam = bundle.getParcelable("EXTRA_FORWARD_MSG_PARAM");
        msgObject = bundle.getParcelable("EXTRA_MSG_OBJECT");
        userInnerList = bundle.getParcelableArrayList("EXTRA_USER_INNER_LIST");
        userExternalList = bundle.getParcelableArrayList("EXTRA_USER_EXTERNAL_LIST");
        groupIdList = bundle.getStringArrayList("EXTRA_GROUP_LIST");
        mainTitle = bundle.getString("EXTRA_OPERATION_TITLE");
    }

    /**
     * 处理 topbar 返回点击事件
     */
    private void handleTopBarBack() {
        // Turns off the top bar's own back handling so that the left button goes through
        // onBackClick, which asks the parent to go back when one is set.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type btnType) {
                if (btnType == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            }
        });
    }

    /**
     * 处理view相关
     *
     * @param view 根view
     */
    private void handleView(View view) {
        inflateHeaderView();
        llSearchLayout = view.findViewById(R.id.search_layout);
        etSearchContent = view.findViewById(R.id.condition_text);
        ivSearchDelete = view.findViewById(R.id.delete_btn);
        tvSelectedTop = view.findViewById(R.id.tv_selected_top);
        rvList = view.findViewById(R.id.rv_list);
        llRootClearAndConfirm = view.findViewById(R.id.ll_root_clear_and_confirm);
        tvClear = view.findViewById(R.id.tv_clear);
        tvConfirm1 = view.findViewById(R.id.tv_confirm_1);
        llRootSelectedAndConfirm = view.findViewById(R.id.ll_root_selected_and_confirm);
        tvSelectedBottom = view.findViewById(R.id.tv_selected_bottom);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm2 = view.findViewById(R.id.tv_confirm_2);
        dividerSearch = view.findViewById(R.id.view_divider_search);
        divider1 = view.findViewById(R.id.view_divider_1);
        divider2 = view.findViewById(R.id.view_divider_2);
        divider3 = view.findViewById(R.id.view_divider_3);
        // Each label is looked up by id through LanguageUtil, with the Chinese text as the
        // fallback.
        etSearchContent.setHint(LanguageUtil.getTextFromId(requireActivity(), "52352", "搜索"));
        tvSelectedTop.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"), 0));
        tvClear.setText(LanguageUtil.getTextFromId(requireActivity(), "40723", "清空"));
        tvConfirm1.setText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"));
        // The bottom counter starts at 0 of 50; refreshSelectedNumber replaces it with live
        // values.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), 0, 50));
        tvCancel.setText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"));
        tvConfirm2.setText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"));
        tvSelectedBottom.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
        tvConfirm1.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
        tvConfirm2.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
        // The subclass hook runs after the views are found and labelled but before handleAdapter,
        // so the adapter and rvList's layout manager do not exist yet here.
        initView();
        // Posting delays the clear until after onViewCreated returns, so it runs after
        // initListener has added any text listener to the search field.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                etSearchContent.setText("");
            }
        });
    }

    /**
     * 加载 headerview，并获取view
     */
    private void inflateHeaderView() {
        // With no root passed, the header's own root layout params are not resolved against a
        // parent here.
        headerView = getLayoutInflater().inflate(R.layout.select_conversation_layout, null);
        llCreateSingleChat = headerView.findViewById(R.id.ll_create_single_chat);
        mCreateGroupTopLine = headerView.findViewById(R.id.create_group_top_line);
        llCreateGroupChat = headerView.findViewById(R.id.ll_create_group_chat);
        llSelectGroup = headerView.findViewById(R.id.ll_select_group);
        llSelectSystemUser = headerView.findViewById(R.id.ll_select_system_user);
        tvCreateSingleChat = headerView.findViewById(R.id.tv_create_single_chat);
        tvCreateGroupChat = headerView.findViewById(R.id.tv_create_group_chat);
        tvSelectGroup = headerView.findViewById(R.id.tv_select_group);
        tvSelectSystemUser = headerView.findViewById(R.id.tv_select_system_user);
        tvRecent = headerView.findViewById(R.id.tv_recent);
        tvCreateSingleChat.setText(LanguageUtil.getTextFromId(requireActivity(), "56602", "创建新的单聊"));
        tvCreateGroupChat.setText(LanguageUtil.getTextFromId(requireActivity(), "56603", "创建新的群聊"));
        tvSelectGroup.setText(LanguageUtil.getTextFromId(requireActivity(), "61981", "选择已有群聊"));
        tvSelectSystemUser.setText(LanguageUtil.getTextFromId(requireActivity(), "61982", "选择系统用户"));
        tvRecent.setText(LanguageUtil.getTextFromId(requireActivity(), "56605", "最近聊天"));
    }

    /**
     * 处理adapter相关
     */
    private void handleAdapter() {
        // The divider inset is 0 when dividerDecorationMatchParent is true and 55dp otherwise;
        // hideFirstDivider decides whether the top row gets a divider.
        rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(requireActivity())
                        .color(ContextCompat.getColor(requireActivity(), R.color.divider_EBEBEB))
                        .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
                        .margin(dividerDecorationMatchParent() ? 0 : Utils.dip2px(requireActivity(), 55.0F), 0)
                        .offset(false)
                        .hideFirstDivider(hideFirstDivider())
                        .build());
        // The listener is set here once, so child clicks from any adapter a subclass returns reach
        // onListItemClick.
        adapter = initAdapter();
        adapter.setOnItemChildClickListener(this);
        rvList.setAdapter(adapter);
        // Called after setAdapter so a subclass can add headerView to an adapter that is already
        // attached.
        initHeaderView();
    }

    /**
     * item点击
     *
     * @param view     点击view
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only child-view clicks registered on the adapter arrive here; they are passed on with
        // the same adapter and position.
        onListItemClick(adapter, view, position);
    }

    /**
     * 是否头部不绘制分割线 (默认绘制)
     *
     * @return true=不绘制，false=绘制(默认绘制)
     */
    protected boolean hideFirstDivider() {
        // Subclasses return true to drop the divider above the first row.
        return false;
    }

    /**
     * 初始化 headerView
     */
    protected void initHeaderView() {
    }

    /**
     * 通知刷新列表
     */
    protected void notifyData() {
        // A no-op until handleAdapter has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The last step of onViewCreated, after data and listeners are in place.
     */
    abstract void handleSelectType();

    abstract void initView();

    /**
     * 初始化 adapter
     *
     * @return 对应的 adapter
     */
    abstract BaseQuickAdapter<T, K> initAdapter();

    /**
     * 初始化数据
     */
    abstract void initData();

    /**
     * 初始化监听
     */
    abstract void initListener();

    /**
     * item点击，由子类处理
     *
     * @param view     点击view
     */
    abstract void onListItemClick(BaseQuickAdapter<T, K> adapter, View view, int position);

    /**
     * 刷新底部已选数量
     */
    abstract void updateSelectedNumber();

    /**
     * 判断是否允许添加数据，由子类实现
     */
    abstract boolean judgeEnableAddData(int position);

    /**
     * true makes dividers run edge to edge; false insets them by 55dp.
     */
    abstract boolean dividerDecorationMatchParent();

    /**
     * 各个页面特殊的 view 状态处理
     *
     * @param fragmentType 当前 fragment 类型
     */
    protected void initViewVisible(String fragmentType) {
        // Only the four known types change anything; any other value leaves the views as the
        // layout sets them, and the main and existing-group pages make the search field
        // unfocusable.
        if (FRAGMENT_TYPE_SELECT_CONVERSATION_MAIN.equals(fragmentType)) {
            llSearchLayout.setVisibility(View.VISIBLE);
            tvSelectedTop.setVisibility(View.GONE);
            llRootClearAndConfirm.setVisibility(View.GONE);
            llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
            etSearchContent.setFocusable(false);
            dividerSearch.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else if (FRAGMENT_TYPE_CONVERSATION_SELECTED.equals(fragmentType)) {
            llSearchLayout.setVisibility(View.VISIBLE);
            tvSelectedTop.setVisibility(View.VISIBLE);
            llRootClearAndConfirm.setVisibility(View.VISIBLE);
            llRootSelectedAndConfirm.setVisibility(View.GONE);
            dividerSearch.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else if (FRAGMENT_TYPE_SELECT_EXIST_GROUP.equals(fragmentType)) {
            llSearchLayout.setVisibility(View.VISIBLE);
            tvSelectedTop.setVisibility(View.GONE);
            llRootClearAndConfirm.setVisibility(View.GONE);
            llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
            etSearchContent.setFocusable(false);
            dividerSearch.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else if (FRAGMENT_TYPE_SYSTEM_USER.equals(fragmentType)) {
            llSearchLayout.setVisibility(View.GONE);
            tvSelectedTop.setVisibility(View.GONE);
            llRootClearAndConfirm.setVisibility(View.GONE);
            llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
            dividerSearch.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }
    }

    /**
     * 重置 item 选中状态
     */
    protected void resetDisplayListSelected() {
        // Clears every displayed flag so that items no longer in the parent's selection end up
        // unselected.
        for (ConversationItemWithSelected item : displayList) {
            item.setSelected(false);
        }
    }

    /**
     * 根据已选列表中的值，刷新页面中对应item的选中状态及已选数量
     */
    protected void refreshSelectedInfo() {
        // 刷新列表相关
        refreshSelectedList();
        // 刷新已选数量 及 底部的确定按钮状态
        refreshSelectedNumber();
    }

    /**
     * 刷新列表 item 的相关选中状态
     */
    private void refreshSelectedList() {
        // Without a parent selection the flags are left as they are and the list is not refreshed.
        if (iSelectConversation == null) {
            return;
        }

        // 刷新
        resetDisplayListSelected();
        // Each displayed item is compared by equals with each selected item, and the inner loop
        // stops at the first match; for example, with displayed [A, B] and selected [B], A ends
        // unselected and B is marked selected.
        for (ConversationItemWithSelected item : displayList) {
            for (ConversationItemWithSelected item2 : iSelectConversation.obtainSelectedConversationItemList()) {
                if (item == null) {
                    continue;
                }

                if (item.equals(item2)) {
                    item.setSelected(true);
                    break;
                } else {
                    item.setSelected(false);
                }
            }
        }
        // One full refresh after all flags are set, rather than one per item.
        notifyData();
    }

    /**
     * 刷新已选数量 及 底部的确定按钮状态
     */
    private void refreshSelectedNumber() {
        // Without a parent selection no counter text changes.
        if (iSelectConversation == null) {
            return;
        }

        // 刷新已选
        if (this instanceof SelectConversationMainFragment) {
            // The counter to update is chosen by the concrete subclass; a subclass not named here
            // gets no counter update.
            setMainFragmentSelectedNumber();
        } else if (this instanceof SelectExistGroupFragment) {
            setExistGroupFragmentSelectedNumber();
        } else if (this instanceof SystemUserFragment) {
            setSystemUserFragmentSelectedNumber();
        } else if (this instanceof ConversationSelectedFragment) {
            setSelectedFragmentSelectedNumber();
        }
    }

    /**
     * 设置已选数量 （SelectConversationMainFragment 用）
     */
    private void setMainFragmentSelectedNumber() {
        // Fills the bottom counter as selected/limit, for example 3 selected gives 3/50.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
                getMainSelectedNumber(),
                getMainMaxNumber()));
        // Only the main page's refresh path enables or disables the bottom confirm button.
        judgeConfirmEnable();
    }

    /**
     * 获取主界面已选数量
     */
    protected int getMainSelectedNumber() {
        if (iSelectConversation != null) {
            // Counts every selected item of any type.
            return iSelectConversation.obtainSelectedConversationItemList().size();
        }
        return 0;
    }

    /**
     * 设置已选数量 （SelectExistGroupFragment 用）
     */
    private void setExistGroupFragmentSelectedNumber() {
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
                getExistGroupSelectedNumber(),
                getExistGroupMaxNumber()));
    }

    /**
     * 获取已选群聊数量 （供 SelectExistGroupFragment 使用）
     */
    protected int getExistGroupSelectedNumber() {
        // Counts only group chats in the parent's selection, through getExistGroupSelectedList.
        return getExistGroupSelectedList().size();
    }

    /**
     * 获取已选群聊列表
     */
    protected Set<ConversationItemWithSelected> getExistGroupSelectedList() {
        // Collected in a HashSet, so equal items count once.
        Set<ConversationItemWithSelected> groupSelectedList = new HashSet<>();
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                if (isGroupChat(item)) {
                    groupSelectedList.add(item);
                }
            }
        }

        return groupSelectedList;
    }

    /**
     * 获取已选群聊列表上限 （供 SelectExistGroupFragment 使用）
     */
    protected int getExistGroupMaxNumber() {
        // 限制逻辑：总上限 减掉 “其他类型”已选数量，就是群聊的上限
        int otherSelectedNumber = iSelectConversation != null ? (iSelectConversation.obtainSelectedConversationItemList().size() - getExistGroupSelectedNumber()) : 0;
        // For example, 10 selected in total with 4 of them groups leaves 6 others, so groups may
        // take up to 50 − 6 = 44.
        return SELECTED_MAX - otherSelectedNumber;
    }

    /**
     * 获取主界面已选上限
     */
    protected int getMainMaxNumber() {
        // The main page counts every type, so its limit is the whole cap.
        return SELECTED_MAX;
    }

    /**
     * 设置已选数量 （SystemUserFragment 用）
     */
    private void setSystemUserFragmentSelectedNumber() {
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
                getSystemUserSelectedNumber(),
                getSystemUserMaxNumber()));
    }

    /**
     * 获取已选类型数量 （供 SystemUserFragment 使用）
     */
    protected int getSystemUserSelectedNumber() {
        // Counts selected items that are either helper conversations or file-assistant targets,
        // the two kinds the system-user page lists.
        int number = 0;
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                if (isHelperConversationType(item) || isFileAssistantConversationType(item)) {
                    number++;
                }
            }
        }
        return number;
    }

    /**
     * 获取已选类型列表上限 （供 SystemUserFragment 使用）
     */
    protected int getSystemUserMaxNumber() {
        // 限制逻辑：总上限 减掉 “其他类型”已选数量，就是系统用户的上限
        int otherSelectedNumber = iSelectConversation != null ? (iSelectConversation.obtainSelectedConversationItemList().size() - getSystemUserSelectedNumber()) : 0;
        // For example, 12 selected with 2 system users leaves 10 others, so system users may take
        // up to 40.
        return SELECTED_MAX - otherSelectedNumber;
    }

    /**
     * 设置已选数量 （ConversationSelectedFragment 用）
     */
    private void setSelectedFragmentSelectedNumber() {
        // The selected page shows only a plain total in the top counter, without a limit.
        if (iSelectConversation != null) {
            tvSelectedTop.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"),
                    iSelectConversation.obtainSelectedConversationItemList().size()));
        }
    }

    /**
     * 是否为eteams小助手类型 （供 SystemUserFragment 判断使用）
     */
    private boolean isHelperConversationType(ConversationItemWithSelected item) {
        // False for null items, null conversation items or null targets, so those never count as
        // helpers.
        return item != null && item.getConversationItem() != null && item.getConversationItem().chatTarget != null
                && item.getConversationItem().chatTarget.getConversationType() == ConversationType.HELPER;
    }

    /**
     * 是否为eteams文件传输助手类型 （供 SystemUserFragment 判断使用）
     */
    private boolean isFileAssistantConversationType(ConversationItemWithSelected item) {
        // Same null handling as the helper check, using the target's file-assistant test.
        return item != null && item.getConversationItem() != null && item.getConversationItem().chatTarget != null
                && item.getConversationItem().chatTarget.isEteamsFileAssistant();
    }

    /**
     * 获取当前页列表已选数量
     */
    protected int getDisplaySelectedNumber() {
        // Counts flags on the current page only, not the parent's whole selection.
        int selectedNumber = 0;
        for (ConversationItemWithSelected item : displayList) {
            if (item != null && item.isSelected()) {
                selectedNumber++;
            }
        }
        return selectedNumber;
    }

    /**
     * 超限提示
     */
    protected void alertExcessLimit() {
        // Uses the single-argument LanguageUtil lookup, without an activity.
        AppToast.toastShort(LanguageUtil.getTextFromId("65341", "最多选择50条会话"));
    }

    /**
     * 遍历集合，算出增量
     *
     * @param selectedConversationItemList 源集合
     * @return 增量
     */
    protected int calculateSelectedNumFromSet(Set<ConversationItemWithSelected> selectedConversationItemList) {
        // Returns a net change: each selected item adds 1, each unselected one subtracts 1, and
        // nulls are skipped; for example, 3 selected and 1 unselected give 2, and a null set gives
        // 0.
        int increaseNumber = 0;
        int decreaseNumber = 0;
        if (selectedConversationItemList != null) {
            for (ConversationItemWithSelected item : selectedConversationItemList) {
                if (item != null) {
                    if (item.isSelected()) {
                        increaseNumber++;
                    } else {
                        decreaseNumber++;
                    }
                }
            }
        }
        return (increaseNumber - decreaseNumber);
    }

    /**
     * 获取 chatTarget
     *
     * @param item 会话item
     * @return chatTarget信息
     */
    protected ChatTarget getChatTarget(ConversationItemWithSelected item) {
        // null when either the item or its conversation item is missing.
        return item == null || item.getConversationItem() == null ? null : item.getConversationItem().chatTarget;
    }

    /**
     * 是否为单聊类型
     */
    protected boolean isSingleChat(ConversationItemWithSelected item) {
        // Both plain private and secret private conversations count as single chats.
        return getChatTarget(item) != null
                && (getChatTarget(item).getConversationType() == ConversationType.PRIVATE
                || getChatTarget(item).getConversationType() == ConversationType.SECRET_PRIVATE);
    }

    /**
     * 是否为群聊类型
     */
    protected boolean isGroupChat(ConversationItemWithSelected item) {
        // Only the GROUP conversation type counts; other group-like types are not checked here.
        return getChatTarget(item) != null && getChatTarget(item).getConversationType() == ConversationType.GROUP;
    }

    /**
     * 获取群聊类型的 groupId
     */
    protected long getGroupId(ConversationItemWithSelected item) {
        // Returns 0 for anything that is not a group chat.
        return isGroupChat(item) ? getChatTarget(item).getGroupId() : 0;
    }

    /**
     * 获取内部用户 uid 列表
     */
    protected ArrayList<String> getInnerUidList() {
        ArrayList<String> uids = new ArrayList<>();
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                // An inner user is a single-chat target whose cid equals the logged-in cid; the
                // rest go to getExternalUidList.
                if (isSingleChat(item) && getChatTarget(item) != null && TextUtils.equals(LoginClient.getLoginCid(), getChatTarget(item).getCid())) {
                    uids.add(getChatTarget(item).getUid());
                }
            }
        }
        return uids;
    }

    /**
     * 获取内部用户 uid 列表
     *
     * @param selectType 0:已选内部用户；1:自己；其他返回空列表
     */
    protected ArrayList<String> getInnerUidList(int selectType) {
        // 0 returns the selected inner users, 1 returns only the logged-in uid, and any other
        // value returns an empty list.
        if (selectType == 0) {
            return getInnerUidList();
        } else if (selectType == 1) {
            ArrayList<String> uids = new ArrayList<>();
            uids.add(LoginClient.getLoginUid());
            return uids;
        }
        return new ArrayList<>();
    }

    /**
     * 获取外部用户 uid 列表
     */
    protected ArrayList<String> getExternalUidList() {
        ArrayList<String> uids = new ArrayList<>();
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                // The opposite test of getInnerUidList, so a target with a missing or different
                // cid is treated as external.
                if (isSingleChat(item) && getChatTarget(item) != null && !TextUtils.equals(LoginClient.getLoginCid(), getChatTarget(item).getCid())) {
                    uids.add(getChatTarget(item).getUid());
                }
            }
        }

        return uids;
    }

    /**
     * 获取外部用户 uid 列表
     *
     * @param selectType 0:已选外部用户；其他返回空列表
     */
    protected ArrayList<String> getExternalUidList(int selectType) {
        if (selectType == 0) {
            return getExternalUidList();
        }
        return new ArrayList<>();
    }

    /**
     * 获取已选用户
     */
    protected HashSet<User> getSelectedUserSet() {
        // Builds one User from cid and uid for each selected single chat, groups excluded.
        HashSet<User> userSet = new HashSet<>();
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                if (isSingleChat(item) && getChatTarget(item) != null) {
                    userSet.add(new User(getChatTarget(item).getCid(), getChatTarget(item).getUid()));
                }
            }
        }
        return userSet;
    }

    /**
     * 获取当前选择的用户
     */
    protected HashSet<User> getSelectedUserSet(ConversationItemWithSelected item) {
        // Empty when the item is not a single chat.
        HashSet<User> userSet = new HashSet<>();
        if (isSingleChat(item) && getChatTarget(item) != null) {
            userSet.add(new User(getChatTarget(item).getCid(), getChatTarget(item).getUid()));
        }
        return userSet;
    }

    /**
     * 获取当前选择的用户
     */
    protected ArrayList<User> getSelectedUserList(ConversationItemWithSelected item) {
        // Copies the set into a new list, so the order follows HashSet iteration, not selection
        // order.
        return new ArrayList<>(getSelectedUserSet(item));
    }

    /**
     * 获取已选用户
     */
    protected ArrayList<User> getSelectedUserList() {
        // List form of getSelectedUserSet, in hash order.
        return new ArrayList<>(getSelectedUserSet());
    }

    /**
     * 获取对应 groupId 列表
     */
    protected ArrayList<String> getSelectedGroupIdList() {
        // Group ids are turned into strings in selection order.
        ArrayList<String> groupIds = new ArrayList<>();
        if (iSelectConversation != null) {
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                if (isGroupChat(item) && getChatTarget(item) != null) {
                    groupIds.add(String.valueOf(getChatTarget(item).getGroupId()));
                }
            }
        }
        return groupIds;
    }

    /**
     * 获取对应 groupId 列表
     */
    protected ArrayList<String> getSelectedGroupIdList(ConversationItemWithSelected item) {
        ArrayList<String> groupIds = new ArrayList<>();
        // Empty unless the item is a group chat.
        if (isGroupChat(item) && getChatTarget(item) != null) {
            groupIds.add(String.valueOf(getChatTarget(item).getGroupId()));
        }
        return groupIds;
    }

    /**
     * 判断确定按钮 为可用可不可用状态
     */
    protected void judgeConfirmEnable() {
        // With nothing selected the bottom confirm button turns grey and stops taking clicks;
        // otherwise it takes the theme colour again.
        if (getMainSelectedNumber() == 0) {
            tvConfirm2.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999));
            tvConfirm2.setEnabled(false);
        } else {
            tvConfirm2.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
            tvConfirm2.setEnabled(true);
        }
    }

    /**
     * 单聊是否有发消息权限
     */
    protected boolean isSingleChatSendPermission(ConversationItemWithSelected item) {
        // Missing data counts as permitted, so only a cached user record can block sending.
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            return true;
        }

        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        // Only private chats that are not the file assistant, and secret private chats, are
        // checked; a user not found in the cache still counts as permitted.
        if ((chatTarget.getConversationType() == ConversationType.PRIVATE
                && !chatTarget.isEteamsFileAssistant()) || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            if (userInfo != null) {
                return userInfo.hasSendPermission();
            }
        }

        return true;
    }

    /**
     * 是否为单选类型
     */
    protected boolean isSingleChoiceType() {
        // The select type string comes from the parent; with no parent this is false, and so is
        // the multiple-choice check below.
        return iSelectConversation != null && "SELECT_TYPE_SINGLE_CHOICE".equals(iSelectConversation.obtainSelectType());
    }

    /**
     * 是否为多选类型
     */
    protected boolean isMultipleChoiceType() {
        return iSelectConversation != null && "SELECT_TYPE_MULTIPLE_CHOICE".equals(iSelectConversation.obtainSelectType());
    }

    /**
     * 多选还是单选相关view可隐藏控制
     */
    protected void handleSelectedViewVisible() {
        // When the parent gives neither type, the row keeps its current visibility.
        if (isSingleChoiceType()) {
            llRootSelectedAndConfirm.setVisibility(View.GONE);
        } else if (isMultipleChoiceType()) {
            llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新 adapter 里的选择类型
     */
    protected void refreshAdapterSelectType() {
        // Only SelectConversationAdapter holds a select type; other adapters are left alone.
        if (adapter instanceof SelectConversationAdapter) {
            if (iSelectConversation != null) {
                ((SelectConversationAdapter) adapter).setSelectType(iSelectConversation.obtainSelectType());
                notifyData();
            }
        }
    }

    /**
     * 获取 chatTarget 列表
     *
     * @param needFilerEmpty 是否过滤 cid 为空的单聊、密聊
     */
    protected ArrayList<ChatTarget> getChatTargetList(boolean needFilerEmpty) {
        // Only items whose own selected flag is true are used; with needFilerEmpty, single and
        // secret chats whose cid is empty, "null" or "0" are dropped and their uids passed to
        // EmployeeManager.
        ArrayList<ChatTarget> chatTargetList = new ArrayList<>();
        if (iSelectConversation != null) {
            ArrayList<String> needFilterDataList = new ArrayList<>();
            for (ConversationItemWithSelected item : iSelectConversation.obtainSelectedConversationItemList()) {
                if (item != null && item.isSelected()) {
                    ConversationItem conversationItem = item.getConversationItem();
                    if (conversationItem != null && conversationItem.chatTarget != null) {
                        ChatTarget chatTarget = conversationItem.chatTarget;
                        // 名称为空时，用会话标题补上
                        if (TextUtils.isEmpty(chatTarget.getName())) {
                            // This writes the title into the same ChatTarget object that the
                            // conversation item holds, not into a copy.
                            chatTarget.setName(conversationItem.title);
                        }

                        // 单聊、密聊 cid 为空时，记录 uid 并跳过
                        String cid = chatTarget.getCid();
                        // Group chats are never filtered here, whatever their cid.
                        if (needFilerEmpty && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                                && (StringUtil.isEmpty(cid) || "null".equals(cid) || "0".equals(cid))) {
                            needFilterDataList.add(chatTarget.getUid());
                            continue;
                        }
                        chatTargetList.add(chatTarget);
                    }
                }
            }
            // 过滤异常数据
            EmployeeManager.getInstance().fiterNullData(getActivity(), needFilterDataList);
        }
        return chatTargetList;
    }

    /**
     * 获取默认的失败提示
     */
    protected String getDefaultErrorMsg() {
        // Share wording is chosen only when mainTitle equals the localized share title; any other
        // title gets the forward wording.
        if (!TextUtils.isEmpty(mainTitle)
                && mainTitle.equals(LanguageUtil.getTextFromId("57051", "分享"))) {
            return LanguageUtil.getTextFromId("92354", "分享失败");
        }
        return LanguageUtil.getTextFromId("80122", "转发失败，请稍后重试");
    }

    /**
     * 获取默认的成功提示
     */
    protected String getDefaultSuccessMsg() {
        // Same title test as getDefaultErrorMsg, choosing the share or plain sent wording.
        if (!TextUtils.isEmpty(mainTitle)
                && mainTitle.equals(LanguageUtil.getTextFromId("57051", "分享"))) {
            return LanguageUtil.getTextFromId("92274", "分享成功");
        }
        return LanguageUtil.getTextFromId("72979", "已发送");
    }

    /**
     * 发送消息
     *
     * @param chatTarget        会话id信息
     * @param messageEntryArray 消息实体array
     * @param index             发送下标
     */
    protected void sendMessage(ChatTarget chatTarget, MsgObject[] messageEntryArray, int index) {
        // Called once per message, so a progress dialog is requested for every step of the chain.
        showDelayProgressDialog();
        // The callback is added to the base class's compositeCallbackWrapper, and messages go out
        // one at a time: the next index is sent only after the previous one reports success.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessageNoAnonymous(chatTarget, messageEntryArray[index], new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                // Worked case: two targets and two messages start with pendingSendTargets 2; the
                // first target to finish message 1 lowers it to 1 and returns, and the second then
                // finds 1, resets it to 0, dismisses, toasts and closes.
                if (message.status.isSuccess()) {
                    try {
                        WeaverIM.broadcastMessageSend(mContext, chatTarget, message);
                        // Success toast and page close only happen after the last message of the
                        // array; with several targets, only the last target to finish does this.
                        if (index + 1 >= messageEntryArray.length) {
                            if (pendingSendTargets > 1) {
                                pendingSendTargets--;
                                return;
                            }
                            pendingSendTargets = 0;
                            dismissDelayProgressDialog();
                            AppToast.toastShort(getDefaultSuccessMsg());
                            onBackClick();
                        } else {
                            sendMessage(chatTarget, messageEntryArray, index + 1);
                        }
                    } catch (Exception e) {
                        // An exception from the broadcast or the navigation is printed, and that
                        // target's chain stops there.
                        e.printStackTrace();
                    }
                } else if (message.status.isFailed()) {
                    // A failed status shows the error text and ends this target's chain;
                    // pendingSendTargets is not lowered here.
                    dismissDelayProgressDialog();
                    showMessage(getDefaultErrorMsg());
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                dismissDelayProgressDialog();
                // A null error only dismisses the progress dialog and shows nothing else.
                if (error == null) {
                    return;
                }
                // Hands the error code and message to AppExceptionManager, falling back to the
                // default error text when the message is empty.
                AppExceptionManager.getInstance().handleCustom(
                        new CustomException(String.valueOf(error.getErrorCode()), TextUtils.isEmpty(error.getErrorMsg()) ? getDefaultErrorMsg() : error.getErrorMsg()));
            }
        }));
    }

    /**
     * 批量 发送消息
     *
     * @param chatTargetList 初始的会话id列表
     * @param filterList 过滤后的会话id列表
     */
    protected void batchSendMessage(ArrayList<ChatTarget> chatTargetList, ArrayList<ChatTarget> filterList) {
        // The message source is picked in order: forwardMsgParam's msgObjectList, then its
        // messageList converted from UIMessage, then the single msgObject; with none of these no
        // dialog is shown.
        MsgObject[] messageEntryArray = null;
        if (forwardMsgParam != null) {
            ArrayList<UIMessage> messageList = forwardMsgParam.messageList;
            ArrayList<MsgObject> msgObjectList = forwardMsgParam.msgObjectList;
            if (!CommonUtils.isEmpty(msgObjectList)) {
                messageEntryArray = new MsgObject[msgObjectList.size()];
                for (int i = 0; i < msgObjectList.size(); i++) {
                    messageEntryArray[i] = msgObjectList.get(i);
                }
            } else {
                if (CommonUtils.isEmpty(messageList)) {
                    return;
                }

                messageEntryArray = new MsgObject[messageList.size()];
                for (int i = 0; i < messageList.size(); i++) {
                    messageEntryArray[i] = MsgObject.getMsgObjectFromUI(messageList.get(i));
                }
            }
        } else if (msgObject != null) {
            messageEntryArray = new MsgObject[1];
            messageEntryArray[0] = msgObject;
        } else {
            return;
        }

        // The dialog receives the full chatTargetList, while doOk sends only to filterList.
        ShareConfirmDialog.show(getChildFragmentManager(), chatTargetList, forwardMsgParam == null ? null : forwardMsgParam, messageEntryArray)
                .setShareConfirmListener(new ShareConfirmDialog.ShareConfirmListener() {
                    @Override
                    public void doOk(String note, MsgObject... extraMessages) {
                        // 网络未连接，直接提示
                        if (!NetworkUtils.isConnected(mContext)) {
                            showMessage(getDefaultErrorMsg());
                            dismissDelayProgressDialog();
                            return;
                        }

                        // 目标session信息
                        ArrayList<ChatTarget> targetList = new ArrayList<>(filterList);
                        // An empty filtered list closes the page without sending anything.
                        if (targetList.isEmpty()) {
                            onBackClick();
                            return;
                        }

                        // The single-message path sends the extraMessages handed back by the
                        // dialog, not messageEntryArray; a note becomes an extra text message at
                        // the end, so 2 messages plus a note become 3, with the note at index 2.
                        if (msgObject != null) {
                            // 有备注，把备注拼接到最后
                            if (!TextUtils.isEmpty(note)) {
                                MsgObject[] tmp = new MsgObject[extraMessages.length + 1];
                                System.arraycopy(extraMessages, 0, tmp, 0, extraMessages.length);
                                tmp[tmp.length - 1] = MsgObject.getTextObject(note);
                                extraMessages = tmp;
                            }

                            // 必须有接收目标且有消息内容
                            if (!targetList.isEmpty() && extraMessages.length > 0) {
                                // The non-null targets are counted before any send starts, because
                                // sendMessage callbacks lower this counter as targets finish.
                                pendingSendTargets = 0;
                                for (ChatTarget target : targetList) {
                                    if (target != null) {
                                        pendingSendTargets++;
                                    }
                                }
                                // The targets run in parallel, each with its own sequential chain
                                // starting at index 0.
                                for (ChatTarget target : targetList) {
                                    if (target == null) {
                                        continue;
                                    }

                                    sendMessage(target, extraMessages, 0);
                                }
                            }
                        } else if (forwardMsgParam != null) {
                            // 转发消息
                            if (forwardMsgParam.messageList != null) {
                                // 转发
                                showDelayProgressDialog();
                                // The forward call returns a list of per-result outcomes, which is
                                // observed on the main thread.
                                MessageManager.getInstance()
                                        .forwardMessage(forwardMsgParam.forwardType, targetList, forwardMsgParam.sourceTarget, forwardMsgParam.messageList)
                                        .compose(RxThreadUtils.observableToMain())
                                        .flatMap(new Function<List<ForwardMessageResult>, ObservableSource<UIMessage>>() {
                                            @Override
                                            public ObservableSource<UIMessage> apply(List<ForwardMessageResult> forwardMessageResults) throws Exception {
                                                // An empty result list dismisses the progress
                                                // dialog and completes without sending anything.
                                                if (forwardMessageResults.isEmpty()) {
                                                    dismissDelayProgressDialog();
                                                    return Observable.empty();
                                                }

                                                // With at least one result the dialog is dismissed
                                                // before the results are checked.
                                                dismissDelayProgressDialog();
                                                // Each failed result shows its own message; with
                                                // forwardType 0 the first failure ends the stream
                                                // with an error, and other types keep going.
                                                for (ForwardMessageResult result : forwardMessageResults) {
                                                    if (!result.isSuccess()) {
                                                        AppToast.toastShort(result.getMessage());
                                                        // forwardType 为 0 时出错就中断转发
                                                        if (forwardMsgParam.forwardType == 0) {
                                                            return Observable.error(new RuntimeException("转发失败"));
                                                        }
                                                    }
                                                }

                                                // With no note the stream completes at once, leading
                                                // to the success handling.
                                                if (TextUtils.isEmpty(note)) {
                                                    return Observable.empty();
                                                }

                                                // With a note, the note text is sent to every target
                                                // through flatMap, so the sends are not ordered
                                                // against each other.
                                                return Observable.fromIterable(targetList)
                                                        .flatMap(new Function<ChatTarget, ObservableSource<UIMessage>>() {
                                                            @Override
                                                            public ObservableSource<UIMessage> apply(ChatTarget target) throws Exception {
                                                                // Logs the target under the TAG_FORWARD tag before
                                                                // sending the note.
                                                                LogUtils.d("TAG_FORWARD", "send note, target: " + target.toString());
                                                                return WeaverIMClient.getInstance().sendMessageNoAnonymous(target, MsgObject.getTextObject(note));
                                                            }
                                                        });
                                            }
                                        })
                                        .ignoreElements()
                                        .as(autoBindLifecycle())
                                        .subscribe(new Action() {
                                            // Runs on completion, since ignoreElements drops the
                                            // note send results.
                                            @Override
                                            public void run() throws Exception {
                                                // Both flags default to false; when either is set,
                                                // both are cleared and the sent toast and list
                                                // refresh broadcasts are skipped, but the page still
                                                // closes.
                                                boolean shareFileFail = AppCacheUtils.get("MESSAGE_ADD_SHARE_FILE_FAIL", false);
                                                boolean filterFail = AppCacheUtils.get("SENSITIVE_FILTER_FAIL", false);
                                                // 敏感词过滤失败、附件录入云文件失败时不提示，只重置标记
                                                if (filterFail || shareFileFail) {
                                                    AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", false);
                                                    AppCacheUtils.putBoolean("MESSAGE_ADD_SHARE_FILE_FAIL", false);
                                                } else {
                                                    // The success path shows the sent text and tells the
                                                    // message list and conversation list to refresh for
                                                    // the targets.
                                                    AppToast.toastShort(LanguageUtil.getTextFromId(requireActivity(), "72979", "已发送"));
                                                    // 通知刷新消息列表和会话列表
                                                    WeaverIM.broadcastRefreshMessageList(mContext, targetList);
                                                    WeaverIM.broadcastRefreshConversationList(requireActivity(), targetList);
                                                }

                                                // In single-choice mode the container closes through
                                                // closeWithSingleChoice; otherwise onBackClick hands
                                                // back to the parent.
                                                if (isSingleChoiceType()) {
                                                    if (getParentFragment() instanceof MessageForwardContainerFragment) {
                                                        ((MessageForwardContainerFragment) getParentFragment()).closeWithSingleChoice();
                                                    }
                                                } else {
                                                    onBackClick();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // Any error in the chain, including the forwardType
                                                // 0 failure, shows the default error text.
                                                showMessage(getDefaultErrorMsg());
                                                dismissDelayProgressDialog();
                                            }
                                        });
                            } else if (forwardMsgParam.msgObjectList != null) {
                                // 分享
                                showDelayProgressDialog();
                                // The share path sends the msgObjectList and the note through
                                // MessageManager.batchShare as one Completable.
                                MessageManager.getInstance()
                                        .batchShare(targetList, forwardMsgParam.msgObjectList, note)
                                        .compose(RxThreadUtils.completableToMain())
                                        .as(autoBindLifecycle())
                                        .subscribe(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                // On success the dialog is dismissed first, then the
                                                // message list and conversation list are told to
                                                // refresh.
                                                dismissDelayProgressDialog();
                                                // 通知刷新消息列表和会话列表
                                                WeaverIM.broadcastRefreshMessageList(mContext, targetList);
                                                WeaverIM.broadcastRefreshConversationList(requireActivity(), targetList);

                                                // 处理外部分享后
                                                if (handleExternalShare()) {
                                                    return;
                                                }
                                                // In single-choice mode the container closes through
                                                // closeWithSingleChoice; otherwise onBackClick runs.
                                                AppToast.toastShort(getDefaultSuccessMsg());
                                                if (isSingleChoiceType()) {
                                                    if (getParentFragment() instanceof MessageForwardContainerFragment) {
                                                        ((MessageForwardContainerFragment) getParentFragment()).closeWithSingleChoice();
                                                    }
                                                } else {
                                                    onBackClick();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // Share errors show the default error text and
                                                // dismiss the dialog.
                                                showMessage(getDefaultErrorMsg());
                                                dismissDelayProgressDialog();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void doCancel() {
                        // Only single-choice mode clears the parent's selection on cancel;
                        // multiple-choice selections stay as they are.
                        if (isSingleChoiceType()) {
                            if (iSelectConversation != null) {
                                iSelectConversation.clearSelectedSet();
                            }
                        }
                    }
                });
    }

    /**
     * 处理外部分享
     */
    private boolean handleExternalShare() {
        // Acts only when operateType is the external share type and returns false for everything
        // else, so the caller goes on to its toast and close.
        if ("OPERATE_TYPE_EXTERNAL_SHARE".equals(operateType)) {
            new EMobileDialog(requireActivity())
                    .setContentText(LanguageUtil.getTextFromId("72979", "已发送"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("122910", "返回第三方"))
                    .setConfirmText(LanguageUtil.getTextFromId("113858", "留在当前系统"))
                    .setCancelClickListener((sweetAlertDialog, value) -> {
                        // The return button only goes back when forwardMsgParam marks an
                        // inner-system share whose source package is this app; otherwise it
                        // finishes all activities and ends the process.
                        if (forwardMsgParam != null && forwardMsgParam.isInnerSystemShare
                                && !TextUtils.isEmpty(forwardMsgParam.sourcePackageName)
                                && forwardMsgParam.sourcePackageName.equals(requireActivity().getPackageName())) {
                            sweetAlertDialog.dismissWithAnimation();
                            onBackClick();
                        } else {
                            AppActivityManager.getInstance().finishAllActivity();
                            System.exit(0);
                        }
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // The stay button dismisses the dialog and goes back within the app.
                        sweetAlertDialog.dismissWithAnimation();
                        onBackClick();
                    }).show();
            return true;
        }
        return false;
    }

    /**
     * 单选且发消息
     */
    protected void singleChoiceAndSendMessage(ConversationItemWithSelected item) {
        // 聊天功能是否关闭
        if (!ChatInfoUtils.isChatInfoOpen() && !isEteamsHelper(item)) {
            // When chat is turned off, only helper and file-assistant targets may still be sent
            // to.
            AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));

            // 权限处理
        } else if (!isSingleChatSendPermission(item)) {
            // A cached user without send permission blocks the send; missing data does not block
            // it.
            AppToast.toastShort(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));

        } else if (item != null && item.getConversationItem() != null) {
            ChatTarget chatTarget = item.getConversationItem().chatTarget;
            if (chatTarget != null) {
                // The same one-item list is passed as both the list shown in the dialog and the
                // list to send to.
                ArrayList<ChatTarget> targetList = new ArrayList<>();
                targetList.add(chatTarget);
                // 弹出确认框并发送消息
                batchSendMessage(targetList, targetList);
            }
        }
    }

    /**
     * 是否为 eteams 助手或者文件传输助手
     */
    protected boolean isEteamsHelper(ConversationItemWithSelected item) {
        // True for a target that is either the helper or the file assistant; nulls give false.
        return item != null && item.getConversationItem() != null && item.getConversationItem().chatTarget != null
                && (item.getConversationItem().chatTarget.isEteamsHelper() || item.getConversationItem().chatTarget.isEteamsFileAssistant());
    }

    /**
     * 是否开启聊天功能 (特殊处理文件传输助手)
     */
    protected boolean isOpenChatInfo(ConversationItemWithSelected item) {
        // Without a target this is just the global chat switch; otherwise the file assistant
        // counts as open even when chat is turned off.
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            return ChatInfoUtils.isChatInfoOpen();
        } else {
            return ChatInfoUtils.isChatInfoOpen() || item.getConversationItem().chatTarget.isEteamsFileAssistant();
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onBackClick() {
        // The parent handles back when present, and true is returned so the base back handling
        // does not also run.
        if (iSelectConversation != null) {
            iSelectConversation.onBack();
            return true;
        }

        return super.onBackClick();
    }
}
