/*
 * Searches either groups (data type 1) or messages grouped by conversation (data type 2), and
 * shows the results in a paged ListView with a load-more footer. A search starts from an IME
 * search action, from an initial key in the arguments, or from options returned by the
 * advanced-search page. Each of these resets the paging fields and calls searchMessageData, which
 * queries the IM client and appends results to the shared data list. Every response path ends by
 * sending message 2 to handler, which sets the spinner, empty view and footer from data, isLoading
 * and mHasMoreLocalMessagesDown and then refreshes the adapter. searchSeq is advanced on every
 * fresh search so that late responses from an earlier query are dropped, and the public boolean
 * *_2 flags are summed into the request mask at query time.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment.SearchOptionTypes;
import com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment.MsgSearchMarkTypes;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.MsgAdvanceResult;
import com.zalmevel.app.imlib.callback.result.MsgGroup;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SelectGroupTag;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra key under which advanceSearch passes dataType to SearchAttributeActivity.
     */
    public static final String SEARCH_ADVANCE_TYPE = "search_advance_type";

    /**
     * True while more pages may exist. Message search clears it when the response has end == 1,
     * and group search clears it when a page returns fewer than 20 items. The scroll listener does
     * not page while it is false.
     */
    private boolean mHasMoreLocalMessagesDown = true;
    private ListView listview;
    private View loadfootview;
    private TextView listview_foot_more;
    private MessageMoreAdapter mListAdapter;
    private RelativeLayout empty_view;
    private View progress;
    private TextView tv_defalut_tip;
    private ProgressBar listview_foot_progress;
    /**
     * Page requested by the next query, counted from 1. It is reset to 1 on every new search and
     * advanced after each successful page.
     */
    private int pageNumber = 1;
    /**
     * Set by the scroll listener when it starts a page load and cleared on every response path.
     * Because the listener checks it first, a second load cannot start while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Advanced each time a new search starts; responses carrying an older value are ignored.
     */
    private int searchSeq = 0;
    /**
     * Results accumulated across pages and read directly by MessageMoreAdapter. It is cleared on
     * each new search, before the adapter is notified.
     */
    private List<CustomSearchModel> data = new ArrayList<>();// 获取数据
    private View rootView;

    /**
     * Group-search condition mask, rebuilt on every group query from the boolean flags below and
     * written to advanceParam.cond.mask.
     */
    public int options_2_mask = 0;//组搜索条选项条件
    // 群聊
    public boolean type_2 = false;
    public boolean key_2 = false;
    public boolean labels_2 = false;
    public boolean members_2 = false;
    public boolean precise_2 = false;
    public boolean owner_2 = false;
    public boolean creator_2 = false;
    public boolean manager_2 = false;
    public boolean create_range_2 = false;
    public boolean active_range_2 = false;
    //消息
    public int options_msg_2_mark = 0;
    public boolean msg_sender_2 = false;
    public boolean msg_chat_type_2 = false;
    public boolean msg_key_2 = false;
    public boolean msg_kind_2 = false;
    public boolean msg_send_time_2 = false;

    public Map<SearchAttributeFragment.SelectAddType, String> req_users = new HashMap<>();// 用户选择component的返回值

    private Activity activity;
    private SearchAdvanceParam advanceParam;
    private MsgAdvanceParam msgAdvanceParam;
    /**
     * Set when the keyword is cleared, either by the delete button or by emptying the field. While
     * it is set, scroll-triggered paging is blocked; each new search clears it.
     */
    private boolean click_delete_bt = false;
    private String userId, ryudid, click_search_key;
    private String clickItem_groupName = null;
    private String createData; //生成的创建数据
    private ImageView delete_btn, iv_attri;
    /**
     * The branches below treat dataType 1 as group search and 2 as message search. A msgType of -1
     * means no message kind was preselected.
     */
    private int dataType, msgType;
    private EditText condition_text;
    public ArrayList<SelectGroupTag> selectGroupTags;
    private Map<String, String> clickItem = null;

    //选中搜索结果回调
    private Callback<ConversationItem> callback;

    private UserInfoRenderTask mUserInfoRenderTask;

    /**
     * Created lazily on first use; the same render task then draws every avatar that has no usable
     * icon URL.
     */
    protected UserInfoRenderTask getAvatarTask(Context context){
        if(mUserInfoRenderTask == null){
            mUserInfoRenderTask = UserInfoRenderTask.with(context);
        }
        return mUserInfoRenderTask;
    }
    
    /**
     * A null argument is ignored, so any callback already stored is kept.
     */
    private void setSelectSearchCallBack(Callback<ConversationItem> selectSearch) {
        if (selectSearch != null) {
            callback = selectSearch;
        }
    }
    /**
     * Same as the full factory with no result callback and no preselected message kind.
     */
    public static SearchDetailFragment newInstance(String search_key, String search_title, int data_type) {
        return newInstance(null, search_key, search_title, data_type);
    }

    /**
     * 群聊天搜索
     */
    public static SearchDetailFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Group search (data type 1) with no initial key and the localized group-search title.
     */
    public static SearchDetailFragment newInstance(Callback<ConversationItem> callback) {
        return newInstance(callback, null, LanguageUtil.getTextFromId("100852", "群聊搜索"), 1);
    }

    /**
     * 搜索结果点击回调
     *
     * @param selectSearch 选中搜索结果回调
     */
    public static SearchDetailFragment newInstance(Callback<ConversationItem> selectSearch, String search_key, String search_title, int data_type) {
        // Passes -1 as the message kind, which onViewCreated and initView treat as nothing
        // preselected.
        return newInstance(selectSearch, search_key, search_title, data_type, -1);
    }

    /**
     * 搜索消息用
     *
     * @param selectSearch 选中搜索结果回调
     */
    public static SearchDetailFragment newInstance(Callback<ConversationItem> selectSearch, String search_key, String search_title, int data_type, int msgType) {
        // All factories end here. The arguments bundle carries only the key, title and two ints,
        // while the callback is set on the instance field.
        SearchDetailFragment fragment = new SearchDetailFragment();

        Bundle args = new Bundle();
        args.putString("search_key", search_key);
        args.putString("search_title", search_title);
        args.putInt("data_type", data_type);
        args.putInt("msg_type", msgType);
        fragment.setArguments(args);

        fragment.setSelectSearchCallBack(selectSearch);
        return fragment;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_detail_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeping rootView lets the private findViewById helper resolve views before initView
        // runs; getArguments is read as non-null because every factory sets it.
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Bundle bundle = getArguments();
        click_search_key = bundle.getString("search_key");
        String search_title = bundle.getString("search_title");
        dataType = bundle.getInt("data_type", 0);
        msgType = bundle.getInt("msg_type", -1);
        activity = getActivity();
        // A fresh group parameter object is created before initView, so the TextWatcher can write
        // each typed key into advanceParam.cond.key.
        advanceParam = new SearchAdvanceParam();
        initView(search_title);
        // For message search with a preselected kind, the kind condition is enabled and
        // makeAdvanceOptionsReturn starts a search at once, even with an empty key. initView has
        // already run, so the views it uses are bound.
        if (dataType == 2) {//消息搜索
            if (msgType != -1) {
                SearchMsgAdvanceFragment.MessageTypes messageTypes = SearchMsgAdvanceFragment.MessageTypes.fromValue(msgType);
                if (msgAdvanceParam == null) {
                    msgAdvanceParam = new MsgAdvanceParam();
                }
                msgAdvanceParam.cond.kind = messageTypes.getValue();
                msg_kind_2 = true;
                makeAdvanceOptionsReturn();
            }
        }

    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Footer state for the end of the list: shows the all-loaded text without a spinner. handler
     * uses it only when no more pages remain and data is non-empty.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.GONE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    /**
     * Footer state when more pages may exist: shows the pull-up hint without a spinner.
     */
    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.GONE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    /**
     * Footer state while a page request is in flight: shows the loading text and the footer
     * spinner.
     */
    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93369", "加载中···"));//加载中
        listview_foot_progress.setVisibility(View.VISIBLE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void initView(String search_title) {
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        /** 设置空数据提示可自定义 */
        ((TextView) empty_view.findViewById(R.id.tv_empty)).setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        empty_view.setVisibility(View.GONE);
        progress = findViewById(R.id.refresh_loading);
        getTopBar().setTitle(search_title);
        getTopBar().setDefaultBack(false);
        // The back arrow hides the keyboard first and closes the page 500 ms later. The host is
        // read again when the delay ends, and the back press is skipped if the fragment has no
        // activity by then.
        getTopBar().setToolBarClickListener((v, leftOrRight) -> {
            if (leftOrRight == TopBar.Type.LEFT_TYPE) {
                KeyboardUtils.hideSoftInput(requireActivity());
                new Handler().postDelayed(() -> {
                    Activity host = getActivity();
                    if (host != null) {
                        host.onBackPressed();
                    }
                },500);
            }
        });
        tv_defalut_tip = (TextView) findViewById(R.id.tv_defalut_tip);
        // The hint tip is visible until the first search; every search path hides it.
        tv_defalut_tip.setVisibility(View.VISIBLE);
        if (dataType == 1) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
        } else if (dataType == 2) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
        }
        /** 上拉加载更多*/
        listview = (ListView) findViewById(R.id.listview);
        // Keeps a parent from taking the list's touch events.
        listview.requestDisallowInterceptTouchEvent(true);
        mListAdapter = new MessageMoreAdapter();
        listview.setAdapter(mListAdapter);
        // The footer is added after the adapter, so ListView positions 0 to data.size()-1 are
        // results and position data.size() is the footer. The scroll check below depends on this.
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more = (TextView) loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = (ProgressBar) loadfootview.findViewById(R.id.listview_foot_progress);
        loadfootview.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when the footer is the last visible row, that is, when
                // getLastVisiblePosition equals getCount (for example 20 results with the footer
                // at position 20). It also requires that nothing is loading, more pages remain and
                // the key was not just cleared.
                if (!click_delete_bt && mHasMoreLocalMessagesDown && !isLoading && view.getLastVisiblePosition() == mListAdapter.getCount()) {
                    // Skipped while the finger is still dragging, so a load begins on a fling or
                    // when scrolling settles to idle.
                    if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                        isLoading = true;
                        loadingProgressStatus();
                        searchMessageData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        condition_text = (EditText) findViewById(R.id.condition_text);

        iv_attri = (ImageView) findViewById(R.id.iv_attri);
        iv_attri.setVisibility(View.VISIBLE);
        setAdvanceIconColorHigh(false);
        condition_text.requestFocus();
        /** set listener*/
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the search action the keyboard is toggled. A non-empty key resets data,
                // createData, the page number, searchSeq and the paging flags before querying; an
                // empty key starts nothing. The action is consumed in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    inputMenuMethod();
                    String condition = condition_text.getText().toString();
                    click_delete_bt = false;
                    if (StringUtil.isNotEmpty(condition)) {
                        try {
                            tv_defalut_tip.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progress.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        loadfootview.setVisibility(View.GONE);
                        // Clearing data and notifying the adapter before the query keeps rows from
                        // the previous key out of the new result list.
                        data.clear();
                        createData = null;
                        pageNumber = 1;
                        // Advancing the sequence makes every callback still pending for the
                        // previous search return early.
                        searchSeq++;
                        isLoading = false;
                        mHasMoreLocalMessagesDown = true;
                        mListAdapter.notifyDataSetChanged();
                        searchMessageData();
                    }
                    return true;
                }
                return false;
            }
        });

        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit mirrors the text into click_search_key, the key flags and
                // advanceParam.cond.key, so the next query, including a scroll-triggered page,
                // sends the current text.
                String key = s.toString();
                click_search_key = key;
                // An empty field sets click_delete_bt and returns the screen to idle through
                // resetView; any non-empty text shows the delete button.
                if (StringUtil.isEmpty(key)) {
                    key_2 = false;
                    msg_key_2 = false;
                    click_delete_bt = true;
                    resetView();
                } else {
                    click_delete_bt = false;
                    key_2 = true;
                    msg_key_2 = true;
                    delete_btn.setVisibility(View.VISIBLE);
                }
                if (advanceParam != null && advanceParam.cond != null) {
                    advanceParam.cond.key = click_search_key;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /** set 条件搜索框值*/
        if (StringUtil.isNotEmpty(click_search_key)) {
            condition_text.setText(click_search_key);
            condition_text.setSelection(click_search_key.length());
            tv_defalut_tip.setText("");
            delete_btn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            searchMessageData();
        } else {
            setinputTipText();
            delete_btn.setVisibility(View.GONE);
        }
        iv_attri.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        // The keyboard is opened automatically only when there is no initial key and no message
        // kind was preselected.
        boolean showOpenKey = true;//展开键盘
        if (dataType == 2) {//消息搜索

            if (msgType != -1) {//已经选择类型查询不展开键盘
                showOpenKey = false;
            }
        }
        if (StringUtil.isEmpty(click_search_key) && showOpenKey) {
            // After 500 ms the keyboard is toggled from the Timer's background thread.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    inputMenuMethod();
                }
            };
            timer.schedule(task, 500);
        }
    }

    @Override
    public void resetStatusBarColor() {
        // On a pad in landscape mode the status bar takes the theme color; everywhere else it uses
        // grey4.
        boolean isPad = ((BaseUIActivity) getActivity()).isPad();
        boolean isLandScapeMode = ((BaseUIActivity) getActivity()).isLandScapeMode();
        if(isPad && isLandScapeMode){
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        }else{
            setStatusBarColor(R.color.grey4);
        }
    }

    /**
     * Resolves views under the view given to onViewCreated and returns null before that view is
     * stored.
     */
    private View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    private void setinputTipText() {
        // setTextCursorDrawable exists only from Android Q (API 29), so older versions keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        // Tip and hint depend on the mode. Group search hints with the group-name text, and the
        // other modes hint with a generic enter-keyword text.
        if (dataType == 1) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
            condition_text.setHint(LanguageUtil.getTextFromId("41559", "群名称"));
        } else if (dataType == 2) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
            condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "53505", "请输入关键字"));
        } else {
            condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "53505", "请输入关键字"));
        }

    }

    /**
     * 重置view
     */
    private void resetView() {
        // Returns to the idle state after the key is cleared: the delete button and spinner are
        // hidden, paging goes back to page 1 with more pages assumed, and the key is dropped from
        // the group condition together with selectGroupTags. Any exception is caught and printed.
        try {
            setinputTipText();
            if (empty_view.getVisibility() != View.VISIBLE) {
                empty_view.setVisibility(View.GONE);
            }

            delete_btn.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            pageNumber = 1;
            mHasMoreLocalMessagesDown = true;
            key_2 = false;
            msg_key_2 = false;
            if(advanceParam != null){
                advanceParam.cond.key = null;
                selectGroupTags = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each CustomSearchModel in data. The row layout is the same for both modes, but the
     * texts, badges and click action differ by dataType.
     */
    private class MessageMoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // A new row inflates the layout and caches its views in a ViewHolder stored as the
            // view tag; recycled rows take their holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(activity, R.layout.search_more_item, null);
                viewHolder.async_icon = (RoundedImageView) view.findViewById(R.id.async_icon);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.view_end_line = view.findViewById(R.id.view_end_line);
                viewHolder.view_line = view.findViewById(R.id.view_line);
                viewHolder.tv_out = (RoundTextView) view.findViewById(R.id.tv_out);
                viewHolder.tv_entity = (RoundTextView) view.findViewById(R.id.tv_entity);
                viewHolder.iv_secret = (ImageView) view.findViewById(R.id.iv_secret);
                viewHolder.tv_group_tag = view.findViewById(R.id.tv_group_tag);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Hidden first because only group mode may show it, and recycled rows could still
            // carry it from an earlier position.
            viewHolder.tv_group_tag.setVisibility(View.GONE);
            CustomSearchModel model = data.get(position);
            renderAvatar(viewHolder.async_icon, model);
            // Group mode hides the badges that are set again further down. It renders the name,
            // labels and member count with the primary color, and omits the content line when
            // memberCount is 0.
            if (1 == dataType) {
                viewHolder.tv_out.setVisibility(View.GONE);
                viewHolder.iv_secret.setVisibility(View.GONE);
                viewHolder.tv_entity.setVisibility(View.GONE);
                SearchRenderUtils.renderGroupNameWithEm(viewHolder.tv_title, model.uiSearchSessionItem, themeUtils.getColorPrimary());
                boolean isHasLabel = SearchRenderUtils.renderGroupLabelWithEm(viewHolder.tv_group_tag, model.uiSearchSessionItem, themeUtils.getColorPrimary());
                if (model.memberCount != 0) {
                    SearchRenderUtils.renderGroupContentWithEm(viewHolder.tv_content, model.uiSearchSessionItem, model.memberCount,
                            themeUtils.getColorPrimary(), isHasLabel);
                } else {
                    viewHolder.tv_content.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // With a result callback, the row is converted to a ConversationItem
                        // (target, name, type and, when present, the icon URI), handed back, and
                        // the page closes.
                        if (callback != null) {
                            ConversationItem item = new ConversationItem();
                            item.chatTarget = model.uiSearchSessionItem.chatTarget;
                            item.title = model.uiSearchSessionItem.name;
                            item.sessionType = model.uiSearchSessionItem.type;
                            if (!TextUtils.isEmpty(model.uiSearchSessionItem.icon)) {
                                item.image = Uri.parse(model.uiSearchSessionItem.icon);
                            }
                            callback.onCallback(item);
                            finish();
                        } else {
                            // Without a callback, the chat opens directly; secret-mode groups go
                            // through the secret-chat authorization first.
                            if (model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), model.uiSearchSessionItem.chatTarget);
                            } else {
                                AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                            }
                        }
                    }
                });
            } else if (dataType == 2) {//搜索消息某一群 或者 单聊
                viewHolder.tv_out.setVisibility(View.GONE);
                viewHolder.tv_entity.setVisibility(View.GONE);
                viewHolder.iv_secret.setVisibility(View.GONE);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                // Message mode uses the session name. When that is empty, it falls back to the
                // cached user detail for the single-chat target, and a failed cache lookup leaves
                // the name empty.
                String name = model.uiSearchSessionItem.name;
                if (TextUtils.isEmpty(name)) {
                    UserInfo userInfo = null;
                    try {
                        userInfo = AppCache.getCachedUserDetail(model.uiSearchSessionItem.chatTarget.getCid(), model.uiSearchSessionItem.chatTarget.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userInfo != null) {
                        name = userInfo.getName();
                    }
                }
                // A remark takes precedence over the name; for example, remark "Ann" and name "Bo"
                // show as "Ann(Bo)".
                viewHolder.tv_title.setText(getTitle(name, model.uiSearchSessionItem.remark));
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                // The content line shows the match count followed by the localized
                // related-messages text, for example 12 followed by that text.
                viewHolder.tv_content.setText(model.totalCount + LanguageUtil.getTextFromId(getActivity(), "57109", "条相关消息记录"));
                setMsgItemClick(view, model, click_search_key);

            }

            //设置标签显示
            if (model.uiSearchSessionItem.chatTarget == null) {
                viewHolder.tv_out.setVisibility(View.GONE);
                viewHolder.tv_entity.setVisibility(View.GONE);
            } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 4) {
                viewHolder.tv_out.setVisibility(View.VISIBLE);
                viewHolder.tv_entity.setVisibility(View.GONE);
                viewHolder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
            } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 16 ||
                    model.uiSearchSessionItem.chatTarget.getGroupMask() == 8 ||
                    model.uiSearchSessionItem.chatTarget.getGroupMask() == 1 ||
                    model.uiSearchSessionItem.chatTarget.getGroupMask() == 2) {//主题群，部门群 只显示实体群
                viewHolder.tv_out.setVisibility(View.GONE);
                viewHolder.tv_entity.setVisibility(View.VISIBLE);
                // Mask 8 takes its entity text from gext, masks 2 and 16 use fixed localized
                // texts, and mask 1 falls through to the last text.
                if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 8) {
                    viewHolder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 2) {
                    viewHolder.tv_entity.setText(LanguageUtil.getTextFromId("69393", "部门"));
                } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 16) {
                    viewHolder.tv_entity.setText(LanguageUtil.getTextFromId("57260", "话题"));
                } else {
                    viewHolder.tv_entity.setText(LanguageUtil.getTextFromId("69392", "全员"));
                }
            } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_OUT.getMask() + SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ITEM.getMask()) {// 部门外部群
                viewHolder.tv_entity.setVisibility(View.VISIBLE);
                viewHolder.tv_out.setVisibility(View.VISIBLE);
                viewHolder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                viewHolder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
            } else if (model.uiSearchSessionItem.chatTarget.isOutAndTopic()) {//话题外部群
                viewHolder.tv_entity.setVisibility(View.VISIBLE);
                viewHolder.tv_out.setVisibility(View.VISIBLE);
                viewHolder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                viewHolder.tv_entity.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                viewHolder.tv_out.setVisibility(View.GONE);
                viewHolder.tv_entity.setVisibility(View.GONE);
            }

            // The lock icon appears for secret private conversations and for any target in secret
            // mode. A null target never shows it.
            if (model.uiSearchSessionItem.chatTarget != null && (model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                    || model.uiSearchSessionItem.chatTarget.isSecretMode())) {
                viewHolder.iv_secret.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_secret.setVisibility(View.GONE);
            }
            viewHolder.view_end_line.setVisibility(View.GONE);
            viewHolder.view_line.setVisibility(View.VISIBLE);
            return view;
        }

        /**
         * Same remark(name) format as the two-argument overload, taking both values from the item;
         * a null item gives an empty string.
         */
        private String getTitle(UISearchSessionItem item) {
            if (item != null) {
                if (!TextUtils.isEmpty(item.remark)) {
                    return item.remark + "(" + item.name + ")";
                } else {
                    return item.name;
                }
            }
            return "";
        }

        /**
         * Returns the tag alone when there is no remark, otherwise the remark with the tag in
         * parentheses.
         */
        private String getTitle(String tag, String remark) {
            if (TextUtils.isEmpty(remark)) {
                return tag;
            } else {
                return remark + "(" + tag + ")";
            }
        }
    }

    /**
     * View references cached per row in the view tag, so getView does not repeat findViewById for
     * recycled rows.
     */
    class ViewHolder {
        RoundedImageView async_icon;
        RoundTextView tv_out, tv_entity;
        View view_line;
        View view_end_line;
        ImageView iv_secret;
        TextView tv_title, tv_group_tag, tv_content;
    }

    /**
     * Uses Glide with a circle crop when the icon URL is non-empty and does not end in "0", with
     * placeholder and error images chosen for the target. Otherwise the shared render task draws
     * the avatar for the target, and without a target only the placeholder image is set.
     */
    private void renderAvatar(RoundedImageView image, CustomSearchModel model) {
        ChatTarget chatTarget = model.uiSearchSessionItem.chatTarget;

        if (StringUtil.isNotEmpty(model.uiSearchSessionItem.icon) && !model.uiSearchSessionItem.icon.endsWith("0")) {
            GlideApp.with(image).load(model.uiSearchSessionItem.icon)
                    .placeholder(UserInfoRenderTask.placeholder(chatTarget))
                    .error(UserInfoRenderTask.error(chatTarget))
                    .circleCrop()
                    .into(image);
        } else {
            if (chatTarget != null) {
                getAvatarTask(mContext).render(chatTarget, image);
            } else {
                image.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
            }
        }
    }

    /**
     * Opens the message-search results for one conversation, passing the current msgAdvanceParam
     * to the results page together with the target.
     */
    public void setMsgItemClick(View view, CustomSearchModel itemMap, String key) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows whose item type matched neither branch in searchMessageData have no target,
                // and tapping them does nothing.
                if (itemMap.uiSearchSessionItem.chatTarget == null) {
                    return;
                }
                // Copies the displayed name onto the target so the results page receives it with
                // the target.
                itemMap.uiSearchSessionItem.chatTarget.setName(itemMap.uiSearchSessionItem.name);
                // Secret-mode targets must pass secret-chat authorization first; the results page
                // opens only on success, and an error shows its message as a toast.
                if (itemMap.uiSearchSessionItem != null && itemMap.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    SecretChatAuthManager.getInstance().authOpenSecretChat(activity, itemMap.uiSearchSessionItem.chatTarget, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AppLandModeManager.getInstance().startSearchResultFragment(activity, itemMap.uiSearchSessionItem.chatTarget, msgAdvanceParam);
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            AppToast.toastShort(msg.getErrorMsg());
                        }
                    });
                } else {
                    AppLandModeManager.getInstance().startSearchResultFragment(activity, itemMap.uiSearchSessionItem.chatTarget, msgAdvanceParam);
                }
            }
        });
    }

    /**
     * Hides the keyboard for the window that has focus. Exceptions are caught, including a null
     * current focus.
     */
    private void hidenInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toggleSoftInput shows the keyboard when hidden and hides it when shown, so the same call
     * serves both the auto-open and the search action.
     */
    private void inputMenuMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //查询数据
    private void searchMessageData() {
        final int requestSeq = searchSeq;
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                if (1 == dataType) {
                    // 群搜索
                    if (advanceParam == null) {
                        advanceParam = new SearchAdvanceParam();
                        advanceParam.cond.key = click_search_key;
                    }
                    advanceParam.page.num = pageNumber;
                    // The page size of 20 matches the threshold initReturnData uses to decide
                    // whether more pages exist.
                    advanceParam.page.size = 20;
                    // Each enabled flag adds its option's value and each disabled one adds 0. For
                    // example, with only key_2 and owner_2 set, the mask is the KEY value plus the
                    // OWNER value.
                    options_2_mask = converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_TYPE, type_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_KEY, key_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_LABELS, labels_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, members_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, precise_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_OWNER, owner_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, creator_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, manager_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, create_range_2)
                            + converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, active_range_2);
                    advanceParam.cond.mask = options_2_mask;
                    WeaverIMClient.getInstance().searchAdvanceSession(advanceParam, new ResultCallback<List<SearchAdvanceResult>>() {
                        @Override
                        public void onSuccess(List<SearchAdvanceResult> rawSearchAdvanceResults) {
                            if (requestSeq != searchSeq) {
                                return;
                            }
                            // Maps each raw group result to a row. The group target takes its mask
                            // from mark and its secret mode from the onoff field, and the avatar
                            // id becomes a photo URL.
                            List<CustomSearchModel> items = new ArrayList<>();
                            for (int i = 0; i < rawSearchAdvanceResults.size(); i++) {
                                SearchAdvanceResult item = rawSearchAdvanceResults.get(i);
                                boolean isSecret = GroupMapper.isGroupSecretMode(item.onoff);
                                CustomSearchModel searchSessionItem = new CustomSearchModel();
                                UISearchSessionItem uiItem = new UISearchSessionItem();
                                uiItem.chatTarget = ChatTarget.getGroupMsgTarget(item.id);
                                uiItem.chatTarget.setGroupMask(item.mark);
                                uiItem.chatTarget.setSecretMode(isSecret);
                                uiItem.icon = NewAPIConst.getPhotoUrl(item.avatar);
                                uiItem.name = item.name;
                                uiItem.ext_type = item.ext_type;
                                uiItem.remark = item.remark;
                                uiItem.gext = item.gext;
                                uiItem.match = item.match;
                                searchSessionItem.uiSearchSessionItem = uiItem;
                                searchSessionItem.memberCount = item.num;
                                items.add(searchSessionItem);
                                //缓存备注
                                if (uiItem.chatTarget.getConversationType() == ConversationType.GROUP) {
                                    AppCache.cacheGroupRemark(uiItem.chatTarget.getGroupId(), uiItem.remark);
                                }
                            }
                            initReturnData(items);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // On error the page load ends and the list refreshes with data
                            // unchanged. The footer therefore returns to the load-more state, or
                            // the empty view shows if nothing had loaded.
                            if (requestSeq != searchSeq) {
                                return;
                            }
                            isLoading = false;
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else if (dataType == 2) {
                    /** 消息搜索 */
                    if (msgAdvanceParam == null) {
                        msgAdvanceParam = new MsgAdvanceParam();
                    }
                    // The key is always overwritten from the current text. An empty key also turns
                    // the key bit off, so a search by kind alone sends no key condition.
                    msgAdvanceParam.cond.key = click_search_key;
                    if (TextUtils.isEmpty(click_search_key)) {
                        msg_key_2 = false;
                    }
                    msgAdvanceParam.page.num = pageNumber;
                    options_msg_2_mark = converMsgBoolean2String(MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, msg_chat_type_2)
                            + converMsgBoolean2String(MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, msg_key_2)
                            + converMsgBoolean2String(MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, msg_sender_2)
                            + converMsgBoolean2String(MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, msg_send_time_2)
                            + converMsgBoolean2String(MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, msg_kind_2);
                    msgAdvanceParam.cond.mask = options_msg_2_mark;
                    Log.v("saffasfas", "aa=" + GsonUtil.toJson(msgAdvanceParam));
                    // The request runs on the io scheduler and results arrive on the main thread,
                    // so data and the paging fields change only on the main thread in this path.
                    WeaverIMClient.getInstance().searchMsgAdvanceSession(msgAdvanceParam)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RawMsgAdvanceSessionResult>() {
                                @Override
                                public void accept(RawMsgAdvanceSessionResult itemRawBean) throws Exception {
                                    if (requestSeq != searchSeq) {
                                        return;
                                    }
                                    Log.v("saffasfas", "r=" + GsonUtil.toJson(itemRawBean));
                                    if (itemRawBean != null) {
                                        int end = itemRawBean.getEnd();
                                        itemRawBean.getTotal();
                                        // end == 1 marks the last page. Otherwise the page number
                                        // advances here, whereas the group path advances it in
                                        // initReturnData.
                                        if (end == 1) {
                                            mHasMoreLocalMessagesDown = false;
                                        } else {
                                            pageNumber++;
                                            mHasMoreLocalMessagesDown = true;
                                        }
                                        List<MsgAdvanceResult> datas = itemRawBean.getDatas();
                                        isLoading = false;
                                        // Each item is mapped inside its own try, so a malformed
                                        // item is skipped while the rest are still added.
                                        for (MsgAdvanceResult item : datas) {
                                            try {
                                                int count = item.getCount();
                                                int type = item.getType();
                                                CustomSearchModel customSearchModel = new CustomSearchModel();
                                                ChatTarget chatTarget = null;
                                                customSearchModel.uiSearchSessionItem = new UISearchSessionItem();
                                                customSearchModel.chatType = type;
                                                customSearchModel.totalCount = count;
                                                // Type 0 is a single chat, and a secret flag of "1"
                                                // selects the secret target. Name and avatar come
                                                // only from the user cache; when the user is not
                                                // cached the name stays empty and the adapter tries
                                                // the cache again when drawing.
                                                if (type == 0) {
                                                    chatTarget = "1".equals(item.getSecret()) ? ChatTarget.getSingleSecretMsgTarget(item.getUser().getCid(), item.getUser().getUid()) : ChatTarget.getSingleMsgTarget(item.getUser().getCid(), item.getUser().getUid());
                                                    UserInfo userInfo = AppCache.getCachedUserDetail(item.getUser().getCid(), item.getUser().getUid());
                                                    if (userInfo != null && userInfo.getAvatarInfo() != null) {
                                                        AvatarInfo avatarInfo = userInfo.getAvatarInfo();
                                                        if (avatarInfo.avatar != null) {
                                                            customSearchModel.uiSearchSessionItem.icon = avatarInfo.avatar.toString();
                                                        }
                                                        customSearchModel.uiSearchSessionItem.name = userInfo.getName();
                                                    }
                                                } else if (type == 1) {
                                                    MsgGroup msgGroup = item.getGroup();
                                                    long groupId = msgGroup.getId();
                                                    boolean isSecret = GroupMapper.isGroupSecretMode(msgGroup.getOnoff());
                                                    chatTarget = ChatTarget.getGroupMsgTarget(groupId);
                                                    chatTarget.setGroupMask(msgGroup.getMark());
                                                    chatTarget.setSecretMode(isSecret);
                                                    customSearchModel.uiSearchSessionItem.name = msgGroup.getName();
                                                    customSearchModel.uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(msgGroup.getAvatar());
                                                    customSearchModel.uiSearchSessionItem.ext = msgGroup.getExt();
                                                    customSearchModel.uiSearchSessionItem.ext_type = msgGroup.getExt_type();
                                                    customSearchModel.uiSearchSessionItem.remark = msgGroup.getRemark();
                                                    customSearchModel.uiSearchSessionItem.gext = msgGroup.getGext();
                                                    AppCache.cacheGroupRemark(groupId, msgGroup.getRemark());
                                                }
                                                // Any other type leaves the target null; the adapter
                                                // then hides the badges and the click handler
                                                // returns early.
                                                customSearchModel.uiSearchSessionItem.chatTarget = chatTarget;
                                                data.add(customSearchModel);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        // A null response ends the load without changing data or
                                        // the page number.
                                        isLoading = false;
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (requestSeq != searchSeq) {
                                        return;
                                    }
                                    isLoading = false;
                                    handler.sendEmptyMessage(2);
                                }
                            });
                }
                return null;
            }
        })
                .compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Boolean result) {

                    }
                });
    }

    //刷新列表状态
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Clears the full-screen spinner shown for a new search.
                if (progress != null && progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                if (data != null) {
                    // An empty result replaces the hint tip with the empty view; any rows hide it.
                    if (data.size() == 0) {
                        if (tv_defalut_tip.getVisibility() == View.VISIBLE) {
                            tv_defalut_tip.setVisibility(View.GONE);
                        }
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                    }
                    // Once idle, the footer shows load-more when more pages may exist, the
                    // all-loaded text when paging ended with rows, and nothing when paging ended
                    // with no rows. INVISIBLE while still loading keeps the footer's space.
                    if (!isLoading) {
                        if (mHasMoreLocalMessagesDown) {
                            normalProgressStatus();
                        } else {
                            if (data.size() > 0) {
                                allSuccessProgressStatus();
                            } else {
                                loadfootview.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 数据更新
     */
    private void initReturnData(List<CustomSearchModel> indexMap) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                int size = (indexMap != null && indexMap.size() > 0) ? indexMap.size() : 0;
                mHasMoreLocalMessagesDown = (size >= 20);
                pageNumber++;
                isLoading = false;
                if (indexMap.size() > 0) {
                    data.addAll(indexMap);
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Returns the option's value when the flag is set and 0 otherwise; the caller sums these into
     * the group mask.
     */
    private int converBoolean2String(SearchOptionTypes optionsTypes, boolean isMask) {
        return isMask ? optionsTypes.getValue() : 0;
    }

    /**
     * Message-search counterpart of converBoolean2String: returns the mark type's value when the
     * flag is set and 0 otherwise, for summing into the message mask.
     */
    private int converMsgBoolean2String(MsgSearchMarkTypes optionsTypes, boolean isMask) {
        return isMask ? optionsTypes.getValue() : 0;
    }

    /**
     * Clears every group condition except the key, including both time ranges, and greys the
     * advanced-search icon. It changes neither the *_2 flags nor starts a search.
     */
    public void resetSearchAdvanceOptions() {
        setAdvanceIconColorHigh(false);
        if (advanceParam != null) {
            try {
                advanceParam.cond.precise = 0;
                advanceParam.cond.members.clear();
                advanceParam.cond.owners.clear();
                advanceParam.cond.managers.clear();
                advanceParam.cond.creators.clear();
                advanceParam.cond.type = 0;
                advanceParam.cond.labels.clear();
                advanceParam.cond.mask = 0;
                advanceParam.cond.create.setEnd(0L);
                advanceParam.cond.create.setBegin(0L);
                if (advanceParam.cond.active != null) {
                    advanceParam.cond.active.setBegin(0L);
                    advanceParam.cond.active.setEnd(0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tints the advanced-search icon with the theme primary color when conditions are active, and
     * with grey otherwise.
     */
    public void setAdvanceIconColorHigh(boolean isHigh) {
        if (isHigh) {
            iv_attri.setColorFilter(themeUtils.getColorPrimary());
        } else {
            iv_attri.setColorFilter(ContextCompat.getColor(mContext, R.color.color_999999));
        }
    }

    /**
     * 高级搜索
     */
    private void advanceSearch() {
        // Registers this fragment with SearchAttributeActivity before launching. The current
        // parameters travel both as an intent extra and to the advanced-search fragment, and both
        // result paths replace the parameters and run a fresh search.
        Intent intent = new Intent(activity, SearchAttributeActivity.class);
        intent.putExtra(SEARCH_ADVANCE_TYPE, dataType);
        SearchAttributeActivity.setSearchDetailFragment(this);

        //群搜索
        if (dataType == 1) {
            // Parameters are created on demand with the field's current text as the key.
            if (advanceParam == null) {
                advanceParam = new SearchAdvanceParam();
                advanceParam.cond.key = condition_text.getText().toString();
            }
            intent.putExtra("search_advance_options", advanceParam);
            startPageForResult(intent, SearchAttributeFragment.newInstance(advanceParam, SearchDetailFragment.this), new onStartPageCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only an OK activity result replaces the parameters; other result codes leave
                    // the current search untouched.
                    if (resultCode == Activity.RESULT_OK) {
                        advanceParam = data.getParcelableExtra("search_advance_options");
                        makeAdvanceOptionsReturn();
                    }
                }

                @Override
                public void onFragmentResult(Bundle bundle) {
                    advanceParam = bundle.getParcelable("search_advance_options");
                    makeAdvanceOptionsReturn();
                }
            });
        } else if (dataType == 2) {
            if (msgAdvanceParam == null) {
                msgAdvanceParam = new MsgAdvanceParam();
                msgAdvanceParam.cond.key = condition_text.getText().toString();
            }
            intent.putExtra("search_advance_options", msgAdvanceParam);
            startPageForResult(intent, SearchMsgAdvanceFragment.newInstance(msgAdvanceParam, this), new onStartPageCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        msgAdvanceParam = data.getParcelableExtra(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                        makeAdvanceOptionsReturn();
                    }
                }

                @Override
                public void onFragmentResult(Bundle bundle) {
                    msgAdvanceParam = bundle.getParcelable(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                    makeAdvanceOptionsReturn();
                }
            });
        }
    }

    /**
     * Clears the send-time range, senders, chat type and mask and greys the icon. The key and
     * message kind stay as they are.
     */
    public void resetMsgAdvanceOptions() {
        setAdvanceIconColorHigh(false);
        if (msgAdvanceParam != null) {
            msgAdvanceParam.cond.send_tm.setBegin(0L);
            msgAdvanceParam.cond.send_tm.setEnd(0L);
            msgAdvanceParam.cond.senders.clear();
            msgAdvanceParam.cond.type = 0;
            msgAdvanceParam.cond.mask = 0;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_attri) {
            //跳转到属性搜索
            advanceSearch();
        } else if (view == delete_btn) {
            // Emptying the field fires the TextWatcher, which resets the view before the flag is
            // set here.
            condition_text.setText("");
            click_delete_bt = true;

        }
    }

    private void makeAdvanceOptionsReturn() {
        // Proceeds only when the parameter object for the current mode exists. For example, group
        // mode with a null advanceParam returns without searching.
        if ((advanceParam == null || dataType != 1) && (msgAdvanceParam == null || dataType != 2)) {
            return;
        }
        try {
            // Resets the list, paging state and sequence exactly as a new keyword search does, so
            // earlier responses are dropped.
            click_delete_bt = false;
            progress.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            pageNumber = 1;
            searchSeq++;
            isLoading = false;
            data.clear();
            mListAdapter.notifyDataSetChanged();
            loadfootview.setVisibility(View.GONE);
            try {
                tv_defalut_tip.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hidenInputMethod();
            searchMessageData();
            // The icon stays grey only when both sides are inactive. The group side is inactive
            // when advanceParam is null, or when the type condition is unset or off and every
            // other group flag is off. The message side is inactive when msgAdvanceParam is null,
            // or when the type and kind are unset or off and sender and send-time are off.
            if ((advanceParam == null || (advanceParam.cond.type == 0 || !type_2)
                    && !labels_2 && !members_2 && !precise_2 && !owner_2 && !creator_2
                    && !manager_2 && !create_range_2 && !active_range_2)
                    && (msgAdvanceParam == null || (msgAdvanceParam.cond.type == 0 || !msg_chat_type_2)
                    && (msgAdvanceParam.cond.kind == 0 || !msg_kind_2) && !msg_sender_2 && !msg_send_time_2)) {
                setAdvanceIconColorHigh(false);
            } else {
                setAdvanceIconColorHigh(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
