/*
 * Runs a search screen over contacts, groups, group tags and system agents. Text changes or the
 * IME search action call runningSearchMethod, which posts a loading row for each enabled section.
 * It then runs the contact and tag requests inside an AppRxTask worker, and the group and agent
 * requests through callbacks. Results reach the Handler by message code, which copies them into
 * the section lists that SearchAdapter draws, one section per row with up to three hits. While
 * results are hidden, initMicroSearch builds shortcut entries from Constants. When given a
 * callback the screen acts as a picker: taps return a ConversationItem and close it.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the search header inside the BaseFragment top bar and handles some clicks itself. onClick
 * dispatches on view id for the delete, cancel, voice and search-icon views. List rows, "more"
 * links and shortcut entries get their own anonymous listeners, which are bound each time they are
 * rendered.
 */
public class SearchMainFragment extends BaseFragment implements OnClickListener {

    /**
     * Only the handler's all-empty branches make this overlay visible; runningSearchMethod and
     * onFail only hide it. Loading and no-data states of a single section are drawn inside that
     * section's row by the adapter, not here.
     */
    private RelativeLayout rl_empty; // 空数据显示
    private ImageView delete_btn;
    private ImageView yuyin_btn;
    private TextView right_text;
    private TextView left_text;
    private TextView tv_cancel;

    private RelativeLayout voice_search_layout;

    /**
     * Created once in initView and reused for the life of the view. Every handler message ends
     * with notifyDataSetChanged on it, and setKey is called before each post so the row renderers
     * highlight and forward the keyword that produced the data.
     */
    private SearchAdapter adapter;

    /**
     * Container for the shortcut panel that initMicroSearch rebuilds. runningSearchMethod hides it
     * as soon as a non-blank keyword is searched, and the text watcher rebuilds it whenever the
     * result list is not visible.
     */
    private LinearLayout lel_micro_search_parent;
    /**
     * Group hits read by the adapter. Like the other three section lists it is replaced wholesale
     * in the handler by clear then addAll, and it may hold a single DATA_PROGRESS or DATA_EMPETY
     * marker instead of real hits.
     */
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<CustomSearchModel>();
    /**
     * Contact hits, internal users first and external contacts after them, in the order the
     * contact reply listed them. Whenever this list is non-empty the adapter draws it at position
     * 0.
     */
    private List<UserModel> HrmResourceData = new ArrayList<UserModel>();
    /**
     * System agent hits. Only filled outside picker mode, because both the loading post and the
     * agent request require resend_type to be false.
     */
    private List<CustomSearchModel> agentContainData = new ArrayList<CustomSearchModel>();
    /**
     * Group tag hits. Like agents they are requested only outside picker mode, and also only while
     * Constants.search_group and Constants.search_group_tag are both true.
     */
    private List<TagDataBean> tagContainData = new ArrayList<TagDataBean>();

    /**
     * Marker values kept in an item's loadStatus. A section list holding exactly one item with
     * DATA_PROGRESS shows a spinner, one with DATA_EMPETY shows the no-data note, and any other
     * single item renders as a real hit. The checks use equals, so the two strings only need to
     * differ.
     */
    private String DATA_EMPETY = "data_empty";
    private String DATA_PROGRESS = "data_progress";

    /**
     * Its size feeds the "已选择：N" label and the background of right_text in
     * updateSelectBoottomView; a size of 0 selects unselect_bg, any larger size select_bg.
     */
    private List<String> selectItemDatas = new ArrayList<>();

    /**
     * 外部调用搜索类型 0表示搜索全部
     */
    private int mSearchSessionType = 0;

    /**
     * Set to true only by setSelectSearchCallBack with a non-null callback and never reset. It
     * removes the shortcut panel and the tag and agent searches, and makes "more" screens forward
     * their pick back through callback.
     */
    private boolean resend_type; // 外部搜索

    /**
     * Receives the chosen ConversationItem in picker mode. Row clicks test this field alone while
     * "more" links test resend_type together with it; both agree because the two fields are only
     * set together.
     */
    private Callback<ConversationItem> callback;

    /**
     * Lives in the footer view inflated in initView; runningSearchMethod writes the trimmed
     * keyword into it each time it searches.
     */
    private TextView tv_search_key;
    private EditText condition_text;
    private ListView search_listview;

    @Override
    protected int getLayoutId() {
        return R.layout.search_main_layout;
    }

    /**
     * Section codes passed as dataType to the "more" screens by setLookMoreClick and
     * setTagContainsViewClick, so the target screen knows which kind of hit to list.
     */
    public static int Chat_type = 1;
    public static int Message_type = 2;
    public static int Hrm_type = 3;
    public static int Agent_type = 4;
    public static int Tag_type = 5;

    public SearchMainFragment() {
    }

    /**
     * 实例化搜索页面（全局搜索）
     */
    public static SearchMainFragment newInstance() {
        // Global mode: no callback is set, so resend_type stays false and mSearchSessionType stays
        // 0, which lets every enabled section and the shortcut panel appear.
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picker mode. The callback and session type are stored in fields rather than in the arguments
     * Bundle, so they exist only on this instance. A null callback gives the same setup as the
     * no-argument factory.
     */
    public static SearchMainFragment newInstance(Callback<ConversationItem> callback, int sessionType) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSelectSearchCallBack(callback, sessionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The session type is recorded only together with a non-null callback. Per isCanSearchUser and
     * isCanSearchGroup, 0 or 4 allows contact search and 0 or 128 allows group search; any other
     * value turns both off.
     */
    private void setSelectSearchCallBack(Callback<ConversationItem> callback, int sessionType) {
        if (callback != null) {
            resend_type = true;
            this.callback = callback;
            this.mSearchSessionType = sessionType;
        }
    }

    /**
     * Must stay true, because initView and onDestroyView work on getTopBar() and the search header
     * is placed into its center view.
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * initView has to run before initData, since initMicroSearch needs lel_micro_search_parent and
     * condition_text, which initView looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Builds the shortcut panel for the empty input the screen opens with; later rebuilds come
     * from the text watcher, the delete button and the last result row.
     */
    private void initData() {
        initMicroSearch(lel_micro_search_parent);
    }


    /**
     * Wires the search header into the top bar, finds the body views, installs the adapter and
     * listeners, and schedules the soft keyboard. Header views (condition_text, delete_btn,
     * tv_cancel, yuyin_btn) are looked up on the top bar's center view, not on the fragment
     * layout, so their ids must exist in search_main_head.
     */
    private void initView(View view) {
        // Both side views are hidden so the inflated search_main_head owns the bar; the white
        // background set here is put back in onDestroyView.
        getTopBar().getLeftView().setVisibility(View.GONE);
        getTopBar().getRightView().setVisibility(View.GONE);
        getTopBar().setCenterView(R.layout.search_main_head).setBackgroundColor(Color.WHITE);
        // Dark status-bar icons are requested because the bar behind them has just been made
        // white.
        ImmersionBarUtils.statusBarDarkFont(this, Color.WHITE);
        View view_center = getTopBar().getCenterView();
        rl_empty = view.findViewById(R.id.rl_empty);
        view.findViewById(R.id.search_image).setOnClickListener(this);

        lel_micro_search_parent = view.findViewById(R.id.lel_micro_search_parent);
        voice_search_layout = view.findViewById(R.id.voice_search_layout);
        ImageView voice_animation_img = view.findViewById(R.id.voice_animation_img);
        // The voice button starts hidden, and every later visibility update in this class also
        // sets it to GONE.
        yuyin_btn = view_center.findViewById(R.id.yuyin_btn);
        yuyin_btn.setVisibility(View.GONE);
        yuyin_btn.setOnClickListener(this);

        // The footer layout is inflated so tv_search_key and ll_foot can be looked up; ll_foot
        // clicks are routed to onClick.
        View footView = View.inflate(getActivity(), R.layout.search_list_footer, null);
        TextView tv_weisou_name = footView.findViewById(R.id.tv_weisou_name);

        search_listview = view.findViewById(R.id.listview);
        tv_search_key = footView.findViewById(R.id.tv_search_key);
        LinearLayout ll_foot = footView.findViewById(R.id.ll_foot);
        ll_foot.setOnClickListener(this);

        // One adapter for the whole screen. Its row count comes from the four section lists, so it
        // shows no rows until the handler fills one of them.
        adapter = new SearchAdapter();
        search_listview.setAdapter(adapter);
        tv_cancel = view_center.findViewById(R.id.tv_cancel);
        tv_cancel.setText(LanguageUtil.getTextFromId(getActivity(), "40290", "取消"));
        // The cancel text uses the theme's primary color, the same color used to highlight matched
        // keywords in the results.
        tv_cancel.setTextColor(themeUtils.getColorPrimary());
        tv_cancel.setOnClickListener(this);
        delete_btn = view_center.findViewById(R.id.delete_btn);
        condition_text = view_center.findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(),
                ImThemeUtils.getPrimaryColor(getActivity())));
        }
        // Focus is taken at once, but the keyboard is opened 500 ms later by a Handler on the
        // current thread, after the header is in place. In landscape mode the keyboard is not
        // opened at all.
        condition_text.requestFocus();

        if (!((BaseUIActivity) getActivity()).isLandScapeMode()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(condition_text);
                }
            }, 500);
        }

        // Listeners are attached only after the adapter, list and header views exist, because the
        // text watcher touches all of them.
        registerViewlistener();
        initSelectBottomView(view);
    }

    /**
     * Puts back the top bar background that initView set to white, using the theme's status-bar
     * color.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getTopBar().setBackgroundColor(themeUtils.getStatusBarColor());
    }

    /**
     * A search starts from two places: the IME search action always, and every text change while
     * Constants.search_type is not "2".
     */
    private void registerViewlistener() {
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only IME_ACTION_SEARCH is consumed; returning false for any other action lets
                // the editor handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    runningSearchMethod(false);
                    bool = true;
                }
                return bool;
            }
        });
        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after each edit. Non-blank text shows the delete button and, outside mode "2",
            // starts a new search. Blank text clears the contact, group and agent lists and hides
            // the result list. Exceptions are caught and printed so a failing update does not
            // interrupt typing.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s != null && !StringUtil.isEmpty(s.toString().trim())) {
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.VISIBLE);
                        // In mode "2" a search opens a web page through runningSearchMethod, so it
                        // waits for the IME action or the search icon instead of firing on every
                        // keystroke.
                        if (!"2".equals(Constants.search_type)) {
                            runningSearchMethod(false);
                        }
                    } else {
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.GONE);
                        chatContainData.clear();
                        HrmResourceData.clear();
                        agentContainData.clear();
                        adapter.notifyDataSetChanged();
                        search_listview.setVisibility(View.GONE);
                    }
                    // With results on screen a refresh is enough. Otherwise the shortcut panel is
                    // rebuilt so its hints follow the text: typing "ab" makes the group entry read
                    // "搜我的群组：ab" with "ab" highlighted. In mode "2" the list never becomes
                    // visible, so the panel is rebuilt on each edit.
                    if (search_listview.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initMicroSearch(lel_micro_search_parent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        delete_btn.setOnClickListener(this);

    }

    /**
     * Does nothing until initSelectBottomView has found both views. Example: no selected items
     * gives "已选择：0" with unselect_bg, three give "已选择：3" with select_bg. Exceptions are caught so
     * a failed label update is not fatal.
     */
    private void updateSelectBoottomView() {
        try {
            if (left_text == null || right_text == null) {
                return;
            }
            int size = selectItemDatas.size();
            String selectText = LanguageUtil.getTextFromId(getActivity(), "56589", "已选择") + "：" + size;
            left_text.setText(selectText);
            if (size == 0) {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.select_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole bottom bar is hidden, yet its two labels are still looked up and initialised, so
     * updateSelectBoottomView has views to write to.
     */
    private void initSelectBottomView(View view) {
        view.findViewById(R.id.address_bottom_layout).setVisibility(View.GONE);
        left_text = view.findViewById(R.id.left_text);
        right_text = view.findViewById(R.id.right_text);
        updateSelectBoottomView();
        right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Trimmed current input. Click handlers and stale-result checks call this when they run, not
     * when they are created, so they see the text present at that moment.
     */
    private String getConditionText() {
        return condition_text.getText().toString().trim();
    }

    /**
     * Rebuilds the shortcut panel inside lel_parent_view from scratch on each call, starting with
     * removeAllViews, so it can run on every keystroke and also fill the copy placed under the
     * last result row. In picker mode it leaves the view unchanged. Every entry built here reads
     * the input text at click time.
     */
    private void initMicroSearch(final LinearLayout lel_parent_view) {

        // First branch: a configured shortcut list exists and the screen is not a picker. It adds
        // the optional detail-search entries, then a "更多" header and one entry per configured
        // item.
        if (Constants.common_search_list != null && Constants.common_search_list.size() > 0 && !resend_type) {
            lel_parent_view.setVisibility(View.VISIBLE);
            lel_parent_view.removeAllViews();

            String view_des = null;
            // view_des only serves as a flag: it becomes non-null once the input has text, which
            // switches each hint from a plain label to "label：keyword" with the keyword
            // highlighted in the theme color.
            if (Constants.detail_search_message || Constants.detail_search_group) {
                if (condition_text != null && StringUtil.isNotEmpty(getConditionText())) {
                    view_des = LanguageUtil.getTextFromId(getActivity(), "56590", "相关");
                }

                // The "详细搜索" header is added together with the group entry only; when only message
                // search is enabled, its entry follows with no header above it.
                if (Constants.detail_search_group) {

                    View moreView = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
                    TextView tv_more = moreView.findViewById(R.id.tev_search_more);
                    tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "56591", "详细搜索"));
                    lel_parent_view.addView(moreView);

                    View view = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                    View micro_search_root = view.findViewById(R.id.micro_search_root);

                    TextView tev_search_des = view.findViewById(R.id.tev_search_des);
                    tev_search_des.setText(LanguageUtil.getTextFromId(getActivity(), "56592", "查找我的群组"));

                    ImageView img_search = view.findViewById(R.id.img_search);
                    TextView tev_search_str = view.findViewById(R.id.tev_search_hint);
                    if (StringUtil.isNotEmpty(view_des)) {
                        String conditionStr = LanguageUtil.getTextFromId(getActivity(), "56593", "搜我的群组") + "：" + getConditionText();
                        tev_search_str
                            .setText(Utils.getSpannable(mContext, conditionStr, getConditionText(),
                                themeUtils.getColorPrimary()));
                    } else {
                        tev_search_str.setText(LanguageUtil.getTextFromId(getActivity(), "56593", "搜我的群组"));
                    }

                    setRoundCornersView(img_search, R.drawable.search_group_type);

                    // Detail type 1 opens the group detail search, passing the trimmed text read
                    // at click time and the "群聊搜索" title.
                    micro_search_root.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppLandModeManager.getInstance().startSearchDetailFragment(getActivity(), condition_text.getText()
                                    .toString().trim(),
                                LanguageUtil.getTextFromId("100852", "群聊搜索"),
                                1);
                        }
                    });

                    lel_parent_view.addView(view);
                }
                // Built like the group entry, but it opens detail type 2 for message records with
                // the "消息搜索" title.
                if (Constants.detail_search_message) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                    View micro_search_root = view.findViewById(R.id.micro_search_root);

                    TextView tev_search_des = view.findViewById(R.id.tev_search_des);
                    tev_search_des.setText(LanguageUtil.getTextFromId(getActivity(), "79684", "查找消息记录"));

                    ImageView img_search = view.findViewById(R.id.img_search);
                    TextView tev_search_str = view.findViewById(R.id.tev_search_hint);
                    if (!TextUtils.isEmpty(view_des)) {
                        String conditionStr = LanguageUtil.getTextFromId(getActivity(), "79683", "搜消息记录") + "：" + getConditionText();
                        tev_search_str
                            .setText(Utils.getSpannable(mContext, conditionStr, getConditionText(),
                                themeUtils.getColorPrimary()));
                    } else {
                        tev_search_str.setText(LanguageUtil.getTextFromId(getActivity(), "79683", "搜消息记录"));
                    }

                    setRoundCornersView(img_search, R.drawable.search_message_type);

                    micro_search_root.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AppLandModeManager.getInstance()
                                .startSearchDetailFragment(getActivity(), getConditionText(),
                                    LanguageUtil.getTextFromId("103219", "消息搜索"),
                                    2);
                        }
                    });

                    lel_parent_view.addView(view);

                }
            }

            // This header is added before the loop and removed again afterwards if no configured
            // item was rendered, so a list of only null items leaves no heading behind.
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
            TextView tv_more = moreView.findViewById(R.id.tev_search_more);
            tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "40320", "更多"));
            lel_parent_view.addView(moreView);
            boolean has_search = false;

            try {
                // A single try wraps the loop, so an exception while building one entry stops the
                // remaining ones but keeps the entries already added to the panel.
                for (int i = 0, size = Constants.common_search_list.size(); i < size; i++) {

                    // Items are cast to SearchConfig.sList; a null item is skipped and does not
                    // count toward has_search.
                    final SearchConfig.sList search = (SearchConfig.sList) Constants.common_search_list.get(i);
                    if (search != null) {
                        has_search = true;
                        View view = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                        View micro_search_root = view.findViewById(R.id.micro_search_root);

                        TextView tev_search_des = view.findViewById(R.id.tev_search_des);
                        // An empty description hides the description line, so the entry shrinks to
                        // the hint line alone.
                        String des = search.description;
                        if (StringUtil.isNotEmpty(des)) {
                            tev_search_des.setVisibility(View.VISIBLE);
                            tev_search_des.setText(des);
                        } else {
                            tev_search_des.setVisibility(View.GONE);
                        }
                        ImageView img_search = view.findViewById(R.id.img_search);
                        TextView tev_search_str = view.findViewById(R.id.tev_search_hint);
                        String name = search.name;
                        // The fs10005 item keeps its bare name; every other item gets "：keyword"
                        // appended. Example: name "Docs" with input "q" gives "Docs：q", in which
                        // getSpannable then highlights "q".
                        if (!TextUtils.isEmpty(getConditionText()) && !search.id.equals("fs10005")) {
                            name += "：" + getConditionText();
                        }
                        if (!TextUtils.isEmpty(getConditionText())) {

                            tev_search_str
                                .setText(Utils.getSpannable(mContext, name, getConditionText(),
                                    themeUtils.getColorPrimary()));
                        } else {
                            tev_search_str.setText(name);
                        }
                        // A configured icon is expanded to a full URL by NewAPIConst.getPhotoUrl
                        // and loaded with rounded corners; a failure there is caught per entry.
                        // Without an icon, fs10005 gets the file-assistant drawable and every
                        // other item the message drawable.
                        String icon = search.icon;
                        if (StringUtil.isNotEmpty(icon)) {
                            try {
                                setRoundCornersView(img_search, NewAPIConst.getPhotoUrl(icon));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (search.id.equals("fs10005")) {
                                img_search.setImageResource(R.drawable.et_ic_file_assistant);
                            } else {
                                img_search.setImageResource(R.drawable.search_message_type);
                            }
                        }
                        // A non-empty linkUrl always wins; only an item without linkUrl and with
                        // id fs10005 opens a chat. Any other item without linkUrl does nothing
                        // when tapped.
                        micro_search_root.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String linkUrl = search.linkUrl;
                                if (StringUtil.isNotEmpty(linkUrl)) {
                                    Bundle bundle = new Bundle();
                                    // ${keyword} is replaced by the URL-encoded input, so the
                                    // input "a b&c" becomes "a+b%26c" in the link. The result
                                    // passes through Utils.formatUrl and is handed to the web view
                                    // screen as the "url" argument.
                                    linkUrl = linkUrl.replace("${keyword}", URLEncoder.encode(getConditionText()));
                                    bundle.putString("url", Utils.formatUrl(linkUrl));
                                    AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                                } else if (search.id.equals("fs10005")) {
                                    // The keyboard is hidden first so it is closed when the
                                    // conversation opens.
                                    if (condition_text != null) {
                                        KeyboardUtils.hideSoftInput(condition_text);
                                    }
                                    // Opens the single chat built from the fixed ids "10000" and
                                    // "10005".
                                    AppLandModeManager.getInstance().startConversation(getActivity(),
                                        ChatTarget.getSingleMsgTarget("10000", "10005"));
                                }
                            }
                        });

                        lel_parent_view.addView(view);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!has_search) {
                lel_parent_view.removeView(moreView);
            }

        } else {
            // Second branch: no shortcut config. Only the detail-search entries are built, so with
            // both detail flags off the panel is made visible but stays empty. In picker mode this
            // branch does nothing.
            if (!resend_type) {
                lel_parent_view.setVisibility(View.VISIBLE);
                lel_parent_view.removeAllViews();

                // currentWord has the same flag role as view_des in the first branch.
                String currentWord = null;
                if (Constants.detail_search_message || Constants.detail_search_group) {
                    if (condition_text != null && StringUtil.isNotEmpty(getConditionText())) {
                        currentWord = LanguageUtil.getTextFromId(getActivity(), "56590", "相关");
                    }
                    if (Constants.detail_search_group) {

                        View moreView = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
                        TextView tv_more = moreView.findViewById(R.id.tev_search_more);
                        tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "56591", "详细搜索"));
                        lel_parent_view.addView(moreView);

                        View view = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                        View micro_search_root = view.findViewById(R.id.micro_search_root);

                        TextView tev_search_des = view.findViewById(R.id.tev_search_des);
                        tev_search_des.setText(LanguageUtil.getTextFromId(getActivity(), "56592", "查找我的群组"));

                        ImageView img_search = view.findViewById(R.id.img_search);
                        TextView tev_search_str = view.findViewById(R.id.tev_search_hint);
                        if (StringUtil.isNotEmpty(currentWord)) {
                            String conditionStr = LanguageUtil.getTextFromId(getActivity(), "56593", "搜我的群组") + "：" + getConditionText();
                            tev_search_str.setText(Utils.getSpannable(mContext, conditionStr, getConditionText(), themeUtils.getColorPrimary()));
                        } else {
                            tev_search_str.setText(LanguageUtil.getTextFromId(getActivity(), "56593", "搜我的群组"));
                        }

                        setRoundCornersView(img_search, R.drawable.search_group_type);

                        // Here the detail page title is the hint label "搜我的群组", not the "群聊搜索"
                        // title used in the first branch; the detail type is 1 in both.
                        micro_search_root.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                AppLandModeManager.getInstance().startSearchDetailFragment(getActivity(), getConditionText(),
                                    LanguageUtil.getTextFromId(getActivity(), "56593", "搜我的群组"),
                                    1);
                            }
                        });

                        lel_parent_view.addView(view);
                    }

                    if (Constants.detail_search_message) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                        View micro_search_root = view.findViewById(R.id.micro_search_root);

                        TextView tev_search_des = view.findViewById(R.id.tev_search_des);
                        tev_search_des.setText(LanguageUtil.getTextFromId(getActivity(), "79684", "查找消息记录"));

                        ImageView img_search = view.findViewById(R.id.img_search);
                        TextView tev_search_str = view.findViewById(R.id.tev_search_hint);
                        if (StringUtil.isNotEmpty(currentWord)) {
                            String conditionStr = LanguageUtil.getTextFromId(getActivity(), "79683", "搜消息记录") + "：" + getConditionText();
                            tev_search_str.setText(Utils.getSpannable(mContext, conditionStr, getConditionText(), themeUtils.getColorPrimary()));
                        } else {
                            tev_search_str.setText(LanguageUtil.getTextFromId(getActivity(), "79683", "搜消息记录"));
                        }

                        setRoundCornersView(img_search, R.drawable.search_message_type);

                        // Detail type 2 again, this time titled with the "搜聊天记录" label.
                        micro_search_root.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                AppLandModeManager.getInstance().startSearchDetailFragment(getActivity(), getConditionText(),
                                    LanguageUtil.getTextFromId(getActivity(), "56595", "搜聊天记录"), 2);
                            }
                        });

                        lel_parent_view.addView(view);
                    }

                }
            }
        }
    }

    /**
     * Returns false, so whenever the handler reaches an all-empty branch it shows the rl_empty
     * overlay instead of rebuilding the shortcut panel.
     */
    private boolean hasMicroSearch() {
        return false;
    }

    /**
     * Loads either a drawable id or a URL string into iView through Glide, which is why the source
     * is typed Object. CenterCrop runs before RoundedCorners(15), so the 15-pixel corners are cut
     * on the cropped image and stay visible; the message drawable shows while loading and on
     * failure.
     */
    private void setRoundCornersView(ImageView iView, Object url) {
        CenterCrop centerCrop = new CenterCrop();
        RoundedCorners corners = new RoundedCorners(15);
        RequestOptions myOptions = new RequestOptions().transforms(centerCrop, corners)
            .placeholder(R.drawable.search_message_type).error(R.drawable.search_message_type);
        Glide.with(getActivity()).asBitmap().load(url).apply(myOptions).into(iView);
    }

    /**
     * Handles the header buttons and the search icon; rows and shortcut entries use their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_btn) {
            // setText("") runs the text watcher at once, which hides delete_btn, clears lists and
            // rebuilds the panel. The lines after it then leave delete_btn INVISIBLE, clear the
            // lists again and rebuild the panel a second time.
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
            chatContainData.clear();
            HrmResourceData.clear();
            agentContainData.clear();
            adapter.notifyDataSetChanged();
            search_listview.setVisibility(View.GONE);
            initMicroSearch(lel_micro_search_parent);
        } else if (v.getId() == R.id.tv_cancel) {
            try {
                // The keyboard is toggled only while it is showing, since a toggle would otherwise
                // open it just before the screen closes.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.toggleSoftInput();
                }
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.yuyin_btn) {
        } else if (v.getId() == R.id.search_image) {
            // The search icon does the same as the IME search action.
            runningSearchMethod(false);
        }
    }

    /**
     * Draws one row per non-empty section list, as counted by getCount, and lets getView pick the
     * section for each position. Each row fills up to three hit slots through the bind*ItemView
     * helpers of the enclosing fragment, which read the section lists directly.
     */
    private class SearchAdapter extends BaseAdapter {
        // keyword value

        private String keyWord;

        /**
         * Set before each handler post so the row renderers use the keyword of the data being
         * shown; one value is shared by all rows.
         */
        public void setKey(String keyword) {
            keyWord = keyword;
        }

        /**
         * Returns how many of the four section lists are non-empty, from 0 to 4; a marker row
         * counts as content. Example: contacts 3, groups 1, tags 0, agents 0 matches the
         * agent-and-tag-empty case and gives 2.
         */
        @Override
        public int getCount() {
            int size = 1;
            int agentSize = agentContainData.size();
            int chatSize = chatContainData.size();
            int HrmSize = HrmResourceData.size();
            int tagSize = tagContainData.size();
            if (agentSize > 0 && chatSize > 0 && HrmSize > 0 && tagSize > 0) {
                size = 4;
            } else if (agentSize == 0 && chatSize == 0 && HrmSize == 0 && tagSize == 0) {
                size = 0;
            } else {
                // Exactly three lists empty: one row, whichever list is left.
                if (agentSize == 0 && chatSize == 0 && HrmSize == 0) {
                    size = 1;
                } else if (agentSize == 0 && chatSize == 0 && tagSize == 0) {
                    size = 1;
                } else if (agentSize == 0 && HrmSize == 0 && tagSize == 0) {
                    size = 1;
                } else if (chatSize == 0
                    && HrmSize == 0
                    && tagSize == 0) {
                    size = 1;
                } else if (agentSize == 0 && chatSize == 0) {
                    size = 2;
                } else if (agentSize == 0 && HrmSize == 0) {
                    size = 2;
                } else if (agentSize == 0 && tagSize == 0) {
                    size = 2;
                } else if (chatSize == 0 && HrmSize == 0) {
                    size = 2;
                } else if (chatSize == 0 && tagSize == 0) {
                    size = 2;
                } else if (HrmSize == 0 && tagSize == 0) {
                    size = 2;
                } else {
                    // Exactly one list empty: three rows.
                    size = 3;
                }
            }
            return size;
        }

        /**
         * Rows are built from the section lists by position, so no item object is exposed and the
         * position doubles as the id.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Inflates search_result_item once per recycled view and keeps its children in a
         * ViewHolder tag. The same view can later show a different section, so each branch below
         * first hides the badge and slot views its section does not use before binding.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.search_result_item, null);
                holder.async_icon1 = view.findViewById(R.id.async_icon1);
                holder.async_icon2 = view.findViewById(R.id.async_icon2);
                holder.async_icon3 = view.findViewById(R.id.async_icon3);
                holder.tv_tag1 = view.findViewById(R.id.tv_tag1);
                holder.tv_tag2 = view.findViewById(R.id.tv_tag2);
                holder.tv_tag3 = view.findViewById(R.id.tv_tag3);
                holder.rl_search_content1 = view.findViewById(R.id.rl_search_content1);
                holder.rl_search_content2 = view.findViewById(R.id.rl_search_content2);
                holder.rl_search_content3 = view.findViewById(R.id.rl_search_content3);
                holder.tv_content1 = view.findViewById(R.id.tv_content1);
                holder.tv_content2 = view.findViewById(R.id.tv_content2);
                holder.tv_content3 = view.findViewById(R.id.tv_content3);
                holder.tv_group_tag1 = view.findViewById(R.id.tv_group_tag1);
                holder.tv_group_tag2 = view.findViewById(R.id.tv_group_tag2);
                holder.tv_group_tag3 = view.findViewById(R.id.tv_group_tag3);
                holder.tv_out1 = view.findViewById(R.id.tv_out1);
                holder.tv_out2 = view.findViewById(R.id.tv_out2);
                holder.tv_out3 = view.findViewById(R.id.tv_out3);
                holder.tv_entity1 = view.findViewById(R.id.tv_entity1);
                holder.tv_entity2 = view.findViewById(R.id.tv_entity2);
                holder.tv_entity3 = view.findViewById(R.id.tv_entity3);
                holder.iv_secret1 = view.findViewById(R.id.iv_secret1);
                holder.iv_secret2 = view.findViewById(R.id.iv_secret2);
                holder.iv_secret3 = view.findViewById(R.id.iv_secret3);
                holder.ll_more = view.findViewById(R.id.ll_more);
                holder.iv_look_more = view.findViewById(R.id.iv_look_more);
                holder.tv_more = view.findViewById(R.id.tv_more);
                holder.tv_tip = view.findViewById(R.id.tv_tip);
                holder.tv_title1 = view.findViewById(R.id.tv_title1);
                holder.tv_title2 = view.findViewById(R.id.tv_title2);
                holder.tv_title3 = view.findViewById(R.id.tv_title3);
                holder.view_big_line = view.findViewById(R.id.view_big_line);
                holder.view_start_line = view.findViewById(R.id.view_start_line);
                holder.view_smale_line = view.findViewById(R.id.view_smale_line);
                holder.view_smale_line1 = view.findViewById(R.id.view_smale_line1);
                holder.view_smale_line2 = view.findViewById(R.id.view_smale_line2);
                holder.view_smale_line3 = view.findViewById(R.id.view_smale_line3);
                holder.ll_user_content1 = view.findViewById(R.id.ll_user_content1);
                holder.ll_user_content2 = view.findViewById(R.id.ll_user_content2);
                holder.ll_user_content3 = view.findViewById(R.id.ll_user_content3);
                holder.iv_card1 = view.findViewById(R.id.iv_card1);
                holder.iv_card2 = view.findViewById(R.id.iv_card2);
                holder.iv_card3 = view.findViewById(R.id.iv_card3);
                holder.iv_mobile1 = view.findViewById(R.id.iv_mobile1);
                holder.iv_mobile2 = view.findViewById(R.id.iv_mobile2);
                holder.iv_mobile3 = view.findViewById(R.id.iv_mobile3);
                holder.img_group_type_1 = view.findViewById(R.id.img_group_type_1);
                holder.img_group_type_2 = view.findViewById(R.id.img_group_type_2);
                holder.img_group_type_3 = view.findViewById(R.id.img_group_type_3);
                holder.im_check1 = view.findViewById(R.id.im_check1);
                holder.im_check2 = view.findViewById(R.id.im_check2);
                holder.im_check3 = view.findViewById(R.id.im_check3);
                holder.micro_search_parent_item = view.findViewById(R.id.micro_search_parent_item);
                holder.rl_empty = view.findViewById(R.id.rl_empty);
                holder.progress = view.findViewById(R.id.progress);
                holder.tv_empty = view.findViewById(R.id.tv_empty);
                holder.ll_all_content = view.findViewById(R.id.ll_all_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Group label views are reset on every bind; only the group renderer may turn them
            // back on.
            holder.tv_group_tag1.setVisibility(View.GONE);
            holder.tv_group_tag2.setVisibility(View.GONE);
            holder.tv_group_tag3.setVisibility(View.GONE);

            // The "more" link and its arrow are tinted with the theme's primary color on every
            // bind.
            holder.iv_look_more.setColorFilter(themeUtils.getColorPrimary());
            holder.tv_more.setTextColor(themeUtils.getColorPrimary());
            holder.tv_empty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
            // Divider rules: the start line shows only above the first row and the big separator
            // under every row but the last. Example with three rows: position 0 shows both lines,
            // position 1 only the big line, position 2 neither.
            if (getCount() == 1) {
                holder.view_big_line.setVisibility(View.GONE);
                holder.view_start_line.setVisibility(View.VISIBLE);
            } else if (getCount() == 2) {
                if (position == 0) {
                    holder.view_start_line.setVisibility(View.VISIBLE);
                    holder.view_big_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_start_line.setVisibility(View.GONE);
                    holder.view_big_line.setVisibility(View.GONE);
                }
            } else if (getCount() == 3) {
                if (position == 0 || position == 1) {
                    if (position == 0) {
                        holder.view_start_line.setVisibility(View.VISIBLE);
                    } else {
                        holder.view_start_line.setVisibility(View.GONE);
                    }
                    holder.view_big_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_big_line.setVisibility(View.GONE);
                    holder.view_start_line.setVisibility(View.GONE);
                }
            } else if (getCount() == 4) {
                if (position == 0 || position == 1 || position == 2) {
                    if (position == 0) {
                        holder.view_start_line.setVisibility(View.VISIBLE);
                    } else {
                        holder.view_start_line.setVisibility(View.GONE);
                    }
                    holder.view_big_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_big_line.setVisibility(View.GONE);
                    holder.view_start_line.setVisibility(View.GONE);
                }
            }

            // Position 0 shows contacts whenever any exist; otherwise it takes groups, then tags,
            // then agents, whichever is first non-empty in that order.
            if (position == 0) {
                if (HrmResourceData.size() > 0) {
                    holder.tv_out1.setVisibility(View.GONE);
                    holder.tv_out2.setVisibility(View.GONE);
                    holder.tv_out3.setVisibility(View.GONE);
                    holder.iv_secret1.setVisibility(View.GONE);
                    holder.iv_secret2.setVisibility(View.GONE);
                    holder.iv_secret3.setVisibility(View.GONE);
                    holder.tv_entity1.setVisibility(View.GONE);
                    holder.tv_entity2.setVisibility(View.GONE);
                    holder.tv_entity3.setVisibility(View.GONE);
                    holder.tv_tag1.setVisibility(View.GONE);
                    holder.tv_tag2.setVisibility(View.GONE);
                    holder.tv_tag3.setVisibility(View.GONE);

                    holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56596", "联系人"));
                    holder.img_group_type_1.setVisibility(View.GONE);
                    holder.img_group_type_2.setVisibility(View.GONE);
                    holder.img_group_type_3.setVisibility(View.GONE);

                    // Contact slots need the user block with the card and phone icons; every other
                    // branch hides it.
                    holder.ll_user_content1.setVisibility(View.VISIBLE);
                    holder.ll_user_content2.setVisibility(View.VISIBLE);
                    holder.ll_user_content3.setVisibility(View.VISIBLE);

                    // bindHrmItemView fills the three slots, or the loading or empty state, from
                    // HrmResourceData.
                    bindHrmItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                        holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                        holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                        holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                        holder.tv_out1, holder.tv_out2, holder.tv_out3, holder.iv_card1, holder.iv_card2, holder.iv_card3,
                        holder.iv_mobile1, holder.iv_mobile2, holder.iv_mobile3, holder.async_icon1, holder.async_icon2,
                        holder.async_icon3, holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1,
                        holder.tv_content2, holder.tv_content3);
                } else {
                    holder.ll_user_content1.setVisibility(View.GONE);
                    holder.ll_user_content2.setVisibility(View.GONE);
                    holder.ll_user_content3.setVisibility(View.GONE);
                    holder.tv_out1.setVisibility(View.GONE);
                    holder.tv_out2.setVisibility(View.GONE);
                    holder.tv_out3.setVisibility(View.GONE);

                    holder.iv_secret1.setVisibility(View.GONE);
                    holder.iv_secret2.setVisibility(View.GONE);
                    holder.iv_secret3.setVisibility(View.GONE);
                    holder.tv_entity1.setVisibility(View.GONE);
                    holder.tv_entity2.setVisibility(View.GONE);
                    holder.tv_entity3.setVisibility(View.GONE);
                    holder.tv_tag1.setVisibility(View.GONE);
                    holder.tv_tag2.setVisibility(View.GONE);
                    holder.tv_tag3.setVisibility(View.GONE);
                    if (chatContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
                        // For groups and tags only the first slot's group-type image is shown.
                        holder.img_group_type_1.setVisibility(View.VISIBLE);
                        holder.img_group_type_2.setVisibility(View.GONE);
                        holder.img_group_type_3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindChatItemView(keyWord, holder.iv_secret1, holder.iv_secret2, holder.iv_secret3,
                            holder.rl_empty,
                            holder.ll_all_content, holder.tv_empty, holder.progress, holder.rl_search_content1,
                            holder.rl_search_content2,
                            holder.rl_search_content3, holder.view_smale_line1, holder.view_smale_line2,
                            holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1,
                            holder.tv_out2, holder.tv_out3, holder.tv_entity1, holder.tv_entity2, holder.tv_entity3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_group_tag1, holder.tv_group_tag2, holder.tv_group_tag3);
                    } else if (tagContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                        holder.img_group_type_1.setVisibility(View.VISIBLE);
                        holder.img_group_type_2.setVisibility(View.GONE);
                        holder.img_group_type_3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindTagItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1, holder.tv_out2, holder.tv_out3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                    } else {
                        // Agent rows hide the check marks here because setAgentContainsViewClick
                        // does not touch them.
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3,
                            holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                            holder.tv_content3);
                    }

                }
            } else if (position == 1) {
                // Position 1 branches on contacts: with contacts present it shows groups, else
                // tags, else agents; without contacts it shows tags if any, else agents.
                holder.ll_user_content1.setVisibility(View.GONE);
                holder.ll_user_content2.setVisibility(View.GONE);
                holder.ll_user_content3.setVisibility(View.GONE);
                holder.tv_out1.setVisibility(View.GONE);
                holder.tv_out2.setVisibility(View.GONE);
                holder.tv_out3.setVisibility(View.GONE);
                holder.iv_secret1.setVisibility(View.GONE);
                holder.iv_secret2.setVisibility(View.GONE);
                holder.iv_secret3.setVisibility(View.GONE);
                holder.tv_entity1.setVisibility(View.GONE);
                holder.tv_entity2.setVisibility(View.GONE);
                holder.tv_entity3.setVisibility(View.GONE);
                holder.tv_tag1.setVisibility(View.GONE);
                holder.tv_tag2.setVisibility(View.GONE);
                holder.tv_tag3.setVisibility(View.GONE);

                if (HrmResourceData.size() > 0) {
                    if (chatContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindChatItemView(keyWord, holder.iv_secret1, holder.iv_secret2, holder.iv_secret3,
                            holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress, holder.rl_search_content1,
                            holder.rl_search_content2,
                            holder.rl_search_content3, holder.view_smale_line1, holder.view_smale_line2,
                            holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1,
                            holder.tv_out2, holder.tv_out3, holder.tv_entity1, holder.tv_entity2, holder.tv_entity3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_group_tag1, holder.tv_group_tag2, holder.tv_group_tag3);
                    } else if (tagContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindTagItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1, holder.tv_out2, holder.tv_out3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                    } else {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3
                            , holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                            holder.tv_content3);
                    }
                } else {
                    if (tagContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindTagItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1, holder.tv_out2, holder.tv_out3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                    } else {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3
                            , holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                            holder.tv_content3);
                    }
                }

            } else if (position == 2) {
                // Position 2 shows tags or, with no tags, agents when contacts and groups are both
                // present; in every other case it shows agents.
                holder.ll_user_content1.setVisibility(View.GONE);
                holder.ll_user_content2.setVisibility(View.GONE);
                holder.ll_user_content3.setVisibility(View.GONE);
                holder.tv_out1.setVisibility(View.GONE);
                holder.tv_out2.setVisibility(View.GONE);
                holder.tv_out3.setVisibility(View.GONE);
                holder.iv_secret1.setVisibility(View.GONE);
                holder.iv_secret2.setVisibility(View.GONE);
                holder.iv_secret3.setVisibility(View.GONE);
                holder.tv_entity1.setVisibility(View.GONE);
                holder.tv_entity2.setVisibility(View.GONE);
                holder.tv_entity3.setVisibility(View.GONE);
                holder.tv_tag1.setVisibility(View.GONE);
                holder.tv_tag2.setVisibility(View.GONE);
                holder.tv_tag3.setVisibility(View.GONE);
                if (HrmResourceData.size() > 0 && chatContainData.size() > 0) {
                    if (tagContainData.size() > 0) {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindTagItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.im_check1, holder.im_check2, holder.im_check3,
                            holder.tv_out1, holder.tv_out2, holder.tv_out3,
                            holder.async_icon1, holder.async_icon2, holder.async_icon3, holder.tv_title1, holder.tv_title2,
                            holder.tv_title3, holder.tv_content1, holder.tv_content2, holder.tv_content3,
                            holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                    } else {
                        holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                        holder.im_check1.setVisibility(View.GONE);
                        holder.im_check2.setVisibility(View.GONE);
                        holder.im_check3.setVisibility(View.GONE);
                        holder.tv_tag1.setVisibility(View.GONE);
                        holder.tv_tag2.setVisibility(View.GONE);
                        holder.tv_tag3.setVisibility(View.GONE);
                        bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                            holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                            holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                            holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3,
                            holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                            holder.tv_content3);
                    }
                } else {
                    holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                    holder.im_check1.setVisibility(View.GONE);
                    holder.im_check2.setVisibility(View.GONE);
                    holder.im_check3.setVisibility(View.GONE);
                    holder.tv_tag1.setVisibility(View.GONE);
                    holder.tv_tag2.setVisibility(View.GONE);
                    holder.tv_tag3.setVisibility(View.GONE);
                    bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                        holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                        holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                        holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3,
                        holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                        holder.tv_content3);
                }
            } else {
                // Every position from 3 on shows agents.
                holder.tv_out1.setVisibility(View.GONE);
                holder.tv_out2.setVisibility(View.GONE);
                holder.tv_out3.setVisibility(View.GONE);
                holder.tv_entity1.setVisibility(View.GONE);
                holder.tv_entity2.setVisibility(View.GONE);
                holder.tv_entity3.setVisibility(View.GONE);

                holder.iv_secret1.setVisibility(View.GONE);
                holder.iv_secret2.setVisibility(View.GONE);
                holder.iv_secret3.setVisibility(View.GONE);
                holder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
                holder.ll_user_content1.setVisibility(View.GONE);
                holder.ll_user_content2.setVisibility(View.GONE);
                holder.ll_user_content3.setVisibility(View.GONE);
                holder.im_check1.setVisibility(View.GONE);
                holder.im_check2.setVisibility(View.GONE);
                holder.im_check3.setVisibility(View.GONE);
                holder.tv_tag1.setVisibility(View.GONE);
                holder.tv_tag2.setVisibility(View.GONE);
                holder.tv_tag3.setVisibility(View.GONE);
                bindAgentItemView(keyWord, holder.rl_empty, holder.ll_all_content, holder.tv_empty, holder.progress,
                    holder.rl_search_content1, holder.rl_search_content2, holder.rl_search_content3,
                    holder.view_smale_line1, holder.view_smale_line2, holder.view_smale_line3, holder.ll_more,
                    holder.tv_more, holder.tv_tip, holder.async_icon1, holder.async_icon2, holder.async_icon3,
                    holder.tv_title1, holder.tv_title2, holder.tv_title3, holder.tv_content1, holder.tv_content2,
                    holder.tv_content3);
            }
            // Only the last row carries a copy of the shortcut panel, built into the row's own
            // container; other rows hide theirs, so a recycled view drops a panel it showed
            // before.
            if (position == getCount() - 1) {
                initMicroSearch(holder.micro_search_parent_item);
            } else {
                holder.micro_search_parent_item.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Installs the "more" click for a section. The tag section opens the tag list screen, every
     * other section the generic list screen titled with tv_tip's text at click time. In picker
     * mode a wrapper callback forwards the pick to callback and also closes this screen.
     */
    private void setLookMoreClick(TextView tv_tip, LinearLayout ll_more, final String keyword,
        final int dataType) {
        ll_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resend_type && callback != null) {
                    if (dataType == Tag_type) {
                        AppLandModeManager.getInstance().startSearchTagMoreFragment(getActivity(), keyword, keyword,
                            resend_type,
                            new Callback<ConversationItem>() {
                                @Override
                                public void onCallback(ConversationItem data) {
                                    callback.onCallback(data);
                                    finish();
                                }
                            });
                    } else {
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), keyword, null,
                            tv_tip.getText().toString(), false, false, resend_type, dataType,
                            new Callback<ConversationItem>() {
                                @Override
                                public void onCallback(ConversationItem data) {
                                    callback.onCallback(data);
                                    finish();
                                }
                            });
                    }
                } else {
                    if (dataType == Tag_type) {
                        AppLandModeManager.getInstance().startSearchTagMoreFragment(getActivity(), keyword, keyword,
                            resend_type,
                            null);
                    } else {
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), keyword, null,
                            tv_tip.getText().toString(), false, false, resend_type, dataType,
                            null);
                    }
                }
            }
        });
    }

    /**
     * Fills one tag slot: the fixed tag icon, the tag name with matches highlighted and cut at the
     * end, a count line, and the click target.
     */
    private void setTagContainsViewClick(TextView tv_group_tag1, RoundTextView tv_out1, ImageView im_check1,
        CustomIconView async_icon1,
        TextView tv_title1, TextView tv_content1, RelativeLayout rl_search_content1,
        final TagDataBean tagBean, final String keyword) {
        // No per-tag image is used; the icon view gets a null URL together with the group_tag_icon
        // drawable.
        async_icon1.setImageIcon(null, R.drawable.group_tag_icon);
        tv_out1.setVisibility(View.GONE);
        tv_title1.setEllipsize(TruncateAt.END);
        SearchRenderUtils.renderTagWithEm(tv_title1, tagBean, themeUtils.getColorPrimary());
        tv_content1.setVisibility(View.VISIBLE);
        // entityCount is formatted into the localized template; with the fallback text, 7 gives
        // "存在:7个群组".
        tv_content1.setText(String
            .format(LanguageUtil.getTextFromId(getActivity(), "92124", "存在:%d个群组"), tagBean.entityCount));
        // Tapping a tag opens the generic list screen with Tag_type, filtered by tag id and titled
        // with the tag name. In picker mode the pick is forwarded to callback and this screen
        // closes.
        rl_search_content1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null) {
                    KeyboardUtils.hideSoftInput(condition_text);
                }
                if (resend_type && callback != null) {
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), keyword, tagBean.tagId,
                        tagBean.name,
                        false, false, resend_type, Tag_type,
                        new Callback<ConversationItem>() {
                            @Override
                            public void onCallback(ConversationItem data) {
                                callback.onCallback(data);
                                finish();
                            }
                        });
                } else {
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), keyword, tagBean.tagId,
                        tagBean.name,
                        false, false, resend_type, Tag_type,
                        null);
                }
            }
        });
    }

    /**
     * Fills one group slot: avatar, secret mark, badges chosen from the group mask, highlighted
     * name, optional label and member-count lines, and the click target.
     */
    private void setChatContainsViewClick(ImageView iv_secret1, RoundTextView tv_out1, RoundTextView tv_entity1,
        ImageView im_check1,
        CustomIconView async_icon1,
        TextView tv_title1, TextView tv_content1, RelativeLayout rl_search_content1,
        TextView tv_group_tag1,
        final CustomSearchModel chatItem, final String keyword) {
        // An empty icon, or any exception while setting it, falls back to the default group
        // avatar.
        String url = chatItem.uiSearchSessionItem.icon;
        try {
            if (StringUtil.isNotEmpty(url)) {
                async_icon1.setImageIcon(url, R.drawable.et_ic_default_group_avatar);
            } else {
                async_icon1.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            async_icon1.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
        }
        // The secret mark follows the target's secret mode, which the group search sets from the
        // result's onoff value.
        if (chatItem.uiSearchSessionItem.chatTarget.isSecretMode()) {
            iv_secret1.setVisibility(View.VISIBLE);
        } else {
            iv_secret1.setVisibility(View.GONE);
        }

        //        如果为外部单群。
        if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 4) {
            tv_entity1.setVisibility(View.GONE);
            tv_out1.setVisibility(View.VISIBLE);
            tv_out1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            tv_out1.setTextColor(getActivity().getColor(R.color.et_outer_group));
            tv_out1.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 8
            || chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 2
            || chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 1
            || chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 16) {
            // 实体消息展示实体类型
            tv_out1.setVisibility(View.VISIBLE);
            tv_entity1.setVisibility(View.GONE);
            tv_out1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            tv_out1.setTextColor(getActivity().getColor(R.color.et_entity_color));
            if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 8) {
                tv_out1.setText(IMUtils.getEntityTypeNameForShow(chatItem.uiSearchSessionItem.gext));
            } else if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 2) {
                tv_out1.setText(LanguageUtil.getTextFromId("69393", "部门"));
            } else if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 16) {
                tv_out1.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                tv_out1.setText(LanguageUtil.getTextFromId("69392", "全员"));
            }
        } else if (chatItem.uiSearchSessionItem.chatTarget.getGroupMask() == 12) {
            tv_out1.setVisibility(View.VISIBLE);
            tv_out1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            tv_out1.setTextColor(getActivity().getColor(R.color.et_entity_color));
            tv_out1.setText(IMUtils.getEntityTypeNameForShow(chatItem.uiSearchSessionItem.gext));
            tv_entity1.setVisibility(View.VISIBLE);
            tv_entity1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            tv_entity1.setTextColor(getActivity().getColor(R.color.et_outer_group));
            tv_entity1.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else if (chatItem.uiSearchSessionItem.chatTarget.isOutAndTopic()) { //外部混合话题
            tv_out1.setVisibility(View.VISIBLE);
            tv_out1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            tv_out1.setTextColor(getActivity().getColor(R.color.et_entity_color));
            tv_out1.setText(LanguageUtil.getTextFromId("57260", "话题"));
            tv_entity1.setVisibility(View.VISIBLE);
            tv_entity1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            tv_entity1.setTextColor(getActivity().getColor(R.color.et_outer_group));
            tv_entity1.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else {
            tv_out1.setVisibility(View.GONE);
            tv_entity1.setVisibility(View.GONE);
        }
        // Group names are cut in the middle, unlike tag names, so both ends of a long name stay
        // visible.
        tv_title1.setEllipsize(TruncateAt.MIDDLE);
        SearchRenderUtils.renderGroupNameWithEm(tv_title1, chatItem.uiSearchSessionItem, themeUtils.getColorPrimary());
        // The flag returned by the label renderer is passed into the content renderer below.
        boolean isVisable = SearchRenderUtils.renderGroupLabelWithEm(tv_group_tag1, chatItem.uiSearchSessionItem,
            themeUtils.getColorPrimary());

        // A member count of 0 hides the content line entirely.
        if (chatItem.memberCount != 0) {
            SearchRenderUtils
                .renderGroupContentWithEm(tv_content1, chatItem.uiSearchSessionItem, chatItem.memberCount,
                    themeUtils.getColorPrimary(), isVisable);
        } else {
            tv_content1.setVisibility(View.GONE);
        }
        // Picker mode builds a ConversationItem from the hit (target, name, session type and icon
        // parsed as a Uri), returns it and closes. Otherwise secret groups go through
        // SecretChatAuthManager before opening, and other groups open directly.
        rl_search_content1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null) {
                    KeyboardUtils.hideSoftInput(condition_text);
                }
                if (callback != null) {
                    ConversationItem conversationItem = new ConversationItem();
                    conversationItem.chatTarget = chatItem.uiSearchSessionItem.chatTarget;
                    conversationItem.title = chatItem.uiSearchSessionItem.name;
                    conversationItem.sessionType = chatItem.uiSearchSessionItem.type;
                    conversationItem.image = Uri.parse(chatItem.uiSearchSessionItem.icon);
                    callback.onCallback(conversationItem);
                    finish();
                } else {
                    if (chatItem.uiSearchSessionItem.chatTarget.isSecretMode()) {
                        SecretChatAuthManager.getInstance()
                            .authOpenSecretChat(getActivity(), chatItem.uiSearchSessionItem.chatTarget);
                    } else {
                        AppLandModeManager.getInstance()
                            .startConversation(getActivity(), chatItem.uiSearchSessionItem.chatTarget);
                    }
                }
            }
        });
    }

    /**
     * Fills one contact slot. A non-empty team marks the contact as external: the team replaces
     * the department line and the outer badge is shown. Contacts from the external list carry a
     * team; contacts from userList do not.
     */
    private void setHrmResourceContainsViewClick(RoundTextView tv_out1, ImageView im_check1,
        ImageView iv_card1,
        ImageView iv_mobile1, CustomIconView async_icon1, RelativeLayout rl_search_content1,
        TextView tv_title1,
        TextView tv_content1, final UserModel hrmData, final String keyword) {
        // A media path wins; without one the avatar is drawn from show_name on show_color.
        String media_id = hrmData.getMedia_id();
        if (StringUtil.isNotEmpty(media_id)) {
            async_icon1.setImageIcon(media_id, R.drawable.et_ic_default_avatar);
        } else {
            String color = hrmData.getShow_color();

            async_icon1.setTextIcon(hrmData.getShow_name(), color);
        }
        tv_title1.setEllipsize(TruncateAt.MIDDLE);
        tv_title1.setText(Utils
            .matcherSearchTitle(themeUtils.getColorPrimary(), hrmData.getUserName(), keyword));
        tv_content1.setVisibility(View.VISIBLE);
        String depart = hrmData.getDepartment();
        final String position = hrmData.getPosition();
        // For external contacts the position is not appended; the line shows the team alone.
        if (StringUtil.isNotEmpty(hrmData.getTeam())) {
            depart = hrmData.getTeam();
            tv_out1.setVisibility(View.VISIBLE);
            tv_out1.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            tv_out1.setTextColor(getActivity().getColor(R.color.et_outer_group));
            tv_out1.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else {
            tv_out1.setVisibility(View.GONE);
            // Internal contacts combine department and position: "Sales" and "Lead" give "Sales |
            // Lead", an empty department gives "Lead", an empty position leaves "Sales". If both
            // are empty the line is hidden below.
            if (StringUtil.isNotEmpty(depart) && StringUtil.isNotEmpty(position)) {
                depart += " | " + position;
            } else if (!StringUtil.isNotEmpty(depart)) {
                depart = position;
            }
        }
        // A hidden content line also gets null text, so a recycled slot does not keep an earlier
        // contact's department.
        if (StringUtil.isNotEmpty(depart)) {
            tv_content1.setVisibility(View.VISIBLE);
            tv_content1.setText(depart);
        } else {
            tv_content1.setVisibility(View.GONE);
            tv_content1.setText(null);
        }
        final String userId = hrmData.getUserId();
        // User ids starting with "a_" or "s_" get neither the card icon nor the phone icon. Other
        // ids get a tinted card icon that calls OfflineAppHelper.openCard with the contact's cid
        // and user id.
        if (!userId.startsWith("a_") && !userId.startsWith("s_")) {
            iv_card1.setVisibility(View.VISIBLE);
            iv_card1.setColorFilter(themeUtils.getColorPrimary());
            iv_card1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String cid = hrmData.getCid();
                    OfflineAppHelper.openCard(cid, userId, getActivity());
                }
            });
        } else {
            iv_card1.setVisibility(View.GONE);
        }
        final String mobile = hrmData.getMobile();
        final String phone = hrmData.getTelephone();
        // The phone icon also needs a mobile or a telephone number; with both empty it stays
        // hidden.
        if (userId.startsWith("a_") || userId.startsWith("s_") || (
            !StringUtil.isNotEmpty(mobile) && !StringUtil
                .isNotEmpty(phone))) {
            iv_mobile1.setVisibility(View.GONE);
        } else {
            iv_mobile1.setVisibility(View.VISIBLE);
            iv_mobile1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Picker mode wraps the contact into a ConversationItem through MessageManager, using a
        // target built without a default cid and named after the user, then returns it and closes.
        // Otherwise it opens the single chat for the contact's cid and user id.
        rl_search_content1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null) {
                    KeyboardUtils.hideSoftInput(condition_text);
                }
                if (callback != null) {
                    ChatTarget chatTarget = ChatTarget
                        .getSingleMsgTargetNoCidDefault(hrmData.getCid(), hrmData.getUserId());
                    chatTarget.setName(hrmData.getUserName());
                    ConversationItemWithSelected itemWithSelected = MessageManager.getInstance()
                        .wrapperConversationItemWithSelected(hrmData.getUserName(), chatTarget);
                    callback.onCallback(itemWithSelected.getConversationItem());
                    finish();
                } else {
                    AppLandModeManager.getInstance()
                        .startConversation(getActivity(),
                            ChatTarget.getSingleMsgTarget(hrmData.getCid(), hrmData.getUserId()));
                }
            }
        });
    }

    /**
     * Fills one agent slot. The target whose uid and cid are both "10000" gets the fixed helper
     * icon; every other agent gets its own logo, with the default app icon as fallback.
     */
    private void setAgentContainsViewClick(CustomIconView async_icon1, RelativeLayout rl_search_content1,
        TextView tv_title1,
        TextView tv_content1,
        final CustomSearchModel agentItem, String keyword) {
        String logoUrl = agentItem.uiSearchSessionItem.icon;
        if ("10000".equals(agentItem.uiSearchSessionItem.chatTarget.getUid()) && "10000"
            .equals(agentItem.uiSearchSessionItem.chatTarget.getCid())) {
            async_icon1.setImageIcon(null, R.drawable.et_icon_helper);
        } else {
            async_icon1.setImageIcon(logoUrl, R.drawable.ic_default_app);
        }

        // Agent names are cut in the middle and matches are highlighted with the theme color.
        tv_title1.setEllipsize(TruncateAt.MIDDLE);
        tv_title1.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(),
            agentItem.uiSearchSessionItem.name, keyword));
        tv_content1.setVisibility(View.VISIBLE);
        String depart = null, position = null;
        if (StringUtil.isNotEmpty(depart) && StringUtil.isNotEmpty(position)) {
            depart += " | " + position;

        } else if (!StringUtil.isNotEmpty(depart)) {
            depart = position;

        }
        if (StringUtil.isNotEmpty(depart)) {
            tv_content1.setVisibility(View.VISIBLE);
            tv_content1.setText(depart);

        } else {
            tv_content1.setVisibility(View.GONE);
            tv_content1.setText(null);
        }
        // Agent rows appear only outside picker mode; a tap opens the agent's conversation.
        rl_search_content1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLandModeManager.getInstance()
                    .startConversation(getActivity(), agentItem.uiSearchSessionItem.chatTarget);
            }
        });
    }

    /**
     * Renders the tag section into the row's three slots. Three or more tags fill all three; a
     * single item is a real tag or a loading or empty marker; two tags fill two slots. The check
     * marks are hidden after each slot is filled.
     */
    private void bindTagItemView(final String keyword,
        RelativeLayout rl_empty, LinearLayout ll_all_content,
        TextView tv_empty, View progress,
        RelativeLayout rl_search_content1,
        RelativeLayout rl_search_content2,
        RelativeLayout rl_search_content3,
        View view_smale_line1, View view_smale_line2,
        View view_smale_line3, LinearLayout ll_more, TextView tv_more,
        TextView tv_tip, ImageView im_check1, ImageView im_check2,
        ImageView im_check3, RoundTextView tv_out1, RoundTextView tv_out2, RoundTextView tv_out3,
        CustomIconView async_icon1,
        CustomIconView async_icon2, CustomIconView async_icon3,
        TextView tv_title1, TextView tv_title2, TextView tv_title3,
        TextView tv_content1, TextView tv_content2, TextView tv_content3,
        TextView tv_tag1, TextView tv_tag2,
        TextView tv_tag3) {
        // Example: five tags show the first three plus a "查看更多" link; exactly three show no link.
        if (tagContainData.size() >= 3) {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            rl_search_content1.setVisibility(View.VISIBLE);
            rl_search_content2.setVisibility(View.VISIBLE);
            rl_search_content3.setVisibility(View.VISIBLE);
            view_smale_line1.setVisibility(View.VISIBLE);
            view_smale_line2.setVisibility(View.VISIBLE);
            view_smale_line3.setVisibility(View.VISIBLE);
            TagDataBean tag1 = tagContainData.get(0);
            TagDataBean tag2 = tagContainData.get(1);
            TagDataBean tag3 = tagContainData.get(2);
            if (tagContainData.size() == 3) {
                ll_more.setVisibility(View.GONE);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "57236", "查看更多"));
                setLookMoreClick(tv_tip, ll_more, keyword, SearchMainFragment.Tag_type);
            }
            setTagContainsViewClick(tv_tag1,tv_out1, im_check1, async_icon1, tv_title1, tv_content1,
                rl_search_content1, tag1,
                keyword);
            setTagContainsViewClick(tv_tag2,tv_out2, im_check2, async_icon2, tv_title2, tv_content2,
                rl_search_content2, tag2,
                keyword);
            setTagContainsViewClick(tv_tag3,tv_out3, im_check3, async_icon3, tv_title3, tv_content3,
                rl_search_content3, tag3,
                keyword);
            im_check1.setVisibility(View.GONE);
            im_check2.setVisibility(View.GONE);
            im_check3.setVisibility(View.GONE);
        } else {
            // Content is made visible first; the single-item branch switches to the overlay when
            // the item is a marker. With an empty list nothing else changes.
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            if (1 == tagContainData.size()) {
                final TagDataBean tag1 = tagContainData.get(0);
                // A single item is checked for the empty marker first, then for the progress
                // marker; only a real tag reaches the slot binding.
                if (!DATA_EMPETY.equals(tag1.loadStatus)) {
                    if (!DATA_PROGRESS.equals(tag1.loadStatus)) {
                        rl_empty.setVisibility(View.GONE);
                        ll_all_content.setVisibility(View.VISIBLE);
                        rl_search_content1.setVisibility(View.VISIBLE);
                        rl_search_content2.setVisibility(View.GONE);
                        rl_search_content3.setVisibility(View.GONE);
                        view_smale_line2.setVisibility(View.GONE);
                        view_smale_line3.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                        view_smale_line1.setVisibility(View.GONE);
                        setTagContainsViewClick(tv_tag1, tv_out1,im_check1, async_icon1, tv_title1,
                            tv_content1, rl_search_content1, tag1, keyword);
                        im_check1.setVisibility(View.GONE);
                    } else {
                        // Loading: the overlay shows the spinner and hides the no-data text.
                        rl_empty.setVisibility(View.VISIBLE);
                        ll_all_content.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No hits: the overlay shows the no-data text without the spinner.
                    rl_empty.setVisibility(View.VISIBLE);
                    ll_all_content.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else if (2 == tagContainData.size()) {
                // Two hits: the divider under the first slot stays, the other dividers and the
                // "more" link are hidden.
                rl_empty.setVisibility(View.GONE);
                ll_all_content.setVisibility(View.VISIBLE);
                final TagDataBean tag1 = tagContainData.get(0);
                final TagDataBean tag2 = tagContainData.get(1);
                rl_search_content1.setVisibility(View.VISIBLE);
                rl_search_content2.setVisibility(View.VISIBLE);
                rl_search_content3.setVisibility(View.GONE);
                view_smale_line1.setVisibility(View.VISIBLE);
                view_smale_line3.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                view_smale_line2.setVisibility(View.GONE);
                setTagContainsViewClick(tv_tag1,tv_out1, im_check1, async_icon1, tv_title1, tv_content1,
                    rl_search_content1, tag1,
                    keyword);
                setTagContainsViewClick(tv_tag2,tv_out2, im_check2, async_icon2, tv_title2, tv_content2,
                    rl_search_content2, tag2,
                    keyword);
                im_check1.setVisibility(View.GONE);
                im_check2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same slot logic as bindTagItemView, applied to the agent list, with Agent_type for the
     * "more" link. With an empty agent list this method changes no view.
     */
    private void bindAgentItemView(final String keyword, RelativeLayout rl_empty,
        LinearLayout ll_all_content, TextView tv_empty, View progress,
        RelativeLayout rl_search_content1,
        RelativeLayout rl_search_content2,
        RelativeLayout rl_search_content3, View view_smale_line1, View view_smale_line2,
        View view_smale_line3, LinearLayout ll_more, TextView tv_more, TextView tv_tip,
        CustomIconView async_icon1, CustomIconView async_icon2, CustomIconView async_icon3,
        TextView tv_title1, TextView tv_title2, TextView tv_title3, TextView tv_content1,
        TextView tv_content2,
        TextView tv_content3) {
        // Three or more agents: the first three are shown, and the "more" link appears only past
        // three.
        if (agentContainData.size() >= 3) {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            rl_search_content1.setVisibility(View.VISIBLE);
            rl_search_content2.setVisibility(View.VISIBLE);
            rl_search_content3.setVisibility(View.VISIBLE);
            view_smale_line1.setVisibility(View.VISIBLE);
            view_smale_line2.setVisibility(View.VISIBLE);
            view_smale_line3.setVisibility(View.VISIBLE);
            CustomSearchModel agent1 = agentContainData.get(0);
            CustomSearchModel agent2 = agentContainData.get(1);
            CustomSearchModel agent3 = agentContainData.get(2);
            if (agentContainData.size() == 3) {
                ll_more.setVisibility(View.GONE);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "57236", "查看更多"));
                setLookMoreClick(tv_tip, ll_more, keyword, SearchMainFragment.Agent_type);
            }
            setAgentContainsViewClick(async_icon1, rl_search_content1, tv_title1, tv_content1, agent1,
                keyword);
            setAgentContainsViewClick(async_icon2, rl_search_content2, tv_title2, tv_content2, agent2,
                keyword);
            setAgentContainsViewClick(async_icon3, rl_search_content3, tv_title3, tv_content3, agent3,
                keyword);
        } else {
            // A single agent item is a marker or a real hit, tested in the same order as for tags.
            if (1 == agentContainData.size()) {
                final CustomSearchModel agent1 = agentContainData.get(0);
                if (!DATA_EMPETY.equals(agent1.loadStatus)) {
                    if (!DATA_PROGRESS.equals(agent1.loadStatus)) {
                        rl_empty.setVisibility(View.GONE);
                        ll_all_content.setVisibility(View.VISIBLE);
                        rl_search_content1.setVisibility(View.VISIBLE);
                        rl_search_content2.setVisibility(View.GONE);
                        rl_search_content3.setVisibility(View.GONE);
                        view_smale_line2.setVisibility(View.GONE);
                        view_smale_line3.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                        view_smale_line1.setVisibility(View.GONE);
                        setAgentContainsViewClick(async_icon1, rl_search_content1, tv_title1, tv_content1,
                            agent1, keyword);
                    } else {
                        rl_empty.setVisibility(View.VISIBLE);
                        ll_all_content.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    ll_all_content.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else {
                if (2 == agentContainData.size()) {
                    rl_empty.setVisibility(View.GONE);
                    ll_all_content.setVisibility(View.VISIBLE);
                    final CustomSearchModel agent1 = agentContainData.get(0);
                    final CustomSearchModel agent2 = agentContainData.get(1);
                    rl_search_content1.setVisibility(View.VISIBLE);
                    rl_search_content2.setVisibility(View.VISIBLE);
                    rl_search_content3.setVisibility(View.GONE);
                    view_smale_line1.setVisibility(View.VISIBLE);
                    view_smale_line3.setVisibility(View.GONE);
                    ll_more.setVisibility(View.GONE);
                    view_smale_line2.setVisibility(View.GONE);
                    setAgentContainsViewClick(async_icon1, rl_search_content1, tv_title1, tv_content1, agent1,
                        keyword);
                    setAgentContainsViewClick(async_icon2, rl_search_content2, tv_title2, tv_content2, agent2,
                        keyword);
                }
            }
        }
    }

    /**
     * Same slot logic for group hits, with Chat_type for the "more" link; it also passes the
     * secret marks, entity badges and label views to setChatContainsViewClick.
     */
    private void bindChatItemView(final String keyword,
        ImageView iv_secret1, ImageView iv_secret2,
        ImageView iv_secret3, RelativeLayout rl_empty,
        LinearLayout ll_all_content, TextView tv_empty, View progress,
        RelativeLayout rl_search_content1, RelativeLayout rl_search_content2,
        RelativeLayout rl_search_content3, View view_smale_line1,
        View view_smale_line2, View view_smale_line3,
        LinearLayout ll_more, TextView tv_more, TextView tv_tip,
        ImageView im_check1, ImageView im_check2, ImageView im_check3,
        RoundTextView tv_out1, RoundTextView tv_out2, RoundTextView tv_out3, RoundTextView tv_entity1,
        RoundTextView tv_entity2,
        RoundTextView tv_entity3, CustomIconView async_icon1,
        CustomIconView async_icon2, CustomIconView async_icon3,
        TextView tv_title1, TextView tv_title2, TextView tv_title3,
        TextView tv_content1, TextView tv_content2, TextView tv_content3,
        TextView tv_group_tag1,
        TextView tv_group_tag2, TextView tv_group_tag3) {
        // Three or more groups: the first three are shown, and the "more" link appears only past
        // three.
        if (chatContainData.size() >= 3) {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            rl_search_content1.setVisibility(View.VISIBLE);
            rl_search_content2.setVisibility(View.VISIBLE);
            rl_search_content3.setVisibility(View.VISIBLE);
            view_smale_line1.setVisibility(View.VISIBLE);
            view_smale_line2.setVisibility(View.VISIBLE);
            view_smale_line3.setVisibility(View.VISIBLE);
            CustomSearchModel chatItem1 = chatContainData.get(0);
            CustomSearchModel chatItem2 = chatContainData.get(1);
            CustomSearchModel chatItem3 = chatContainData.get(2);
            if (chatContainData.size() == 3) {
                ll_more.setVisibility(View.GONE);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "57236", "查看更多"));
                setLookMoreClick(tv_tip, ll_more, keyword, SearchMainFragment.Chat_type);
            }

            setChatContainsViewClick(iv_secret1, tv_out1, tv_entity1, im_check1, async_icon1, tv_title1,
                tv_content1, rl_search_content1, tv_group_tag1, chatItem1, keyword);
            setChatContainsViewClick(iv_secret2, tv_out2, tv_entity2, im_check2, async_icon2, tv_title2,
                tv_content2, rl_search_content2, tv_group_tag2, chatItem2, keyword);
            setChatContainsViewClick(iv_secret3, tv_out3, tv_entity3, im_check3, async_icon3, tv_title3,
                tv_content3, rl_search_content3, tv_group_tag3, chatItem3, keyword);
            im_check1.setVisibility(View.GONE);
            im_check2.setVisibility(View.GONE);
            im_check3.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            if (1 == chatContainData.size()) {
                final CustomSearchModel chatItem1 = chatContainData.get(0);
                if (!DATA_EMPETY.equals(chatItem1.loadStatus)) {
                    if (!DATA_PROGRESS.equals(chatItem1.loadStatus)) {
                        rl_empty.setVisibility(View.GONE);
                        ll_all_content.setVisibility(View.VISIBLE);
                        rl_search_content1.setVisibility(View.VISIBLE);
                        rl_search_content2.setVisibility(View.GONE);
                        rl_search_content3.setVisibility(View.GONE);
                        view_smale_line2.setVisibility(View.GONE);
                        view_smale_line3.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                        view_smale_line1.setVisibility(View.GONE);
                        setChatContainsViewClick(iv_secret1, tv_out1, tv_entity1, im_check1, async_icon1, tv_title1,
                            tv_content1, rl_search_content1, tv_group_tag1, chatItem1, keyword);
                        im_check1.setVisibility(View.GONE);
                    } else {
                        rl_empty.setVisibility(View.VISIBLE);
                        ll_all_content.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    ll_all_content.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else if (2 == chatContainData.size()) {
                rl_empty.setVisibility(View.GONE);
                ll_all_content.setVisibility(View.VISIBLE);
                final CustomSearchModel chatItem1 = chatContainData.get(0);
                final CustomSearchModel chatItem2 = chatContainData.get(1);
                rl_search_content1.setVisibility(View.VISIBLE);
                rl_search_content2.setVisibility(View.VISIBLE);
                rl_search_content3.setVisibility(View.GONE);
                view_smale_line1.setVisibility(View.VISIBLE);
                view_smale_line3.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                view_smale_line2.setVisibility(View.GONE);
                setChatContainsViewClick(iv_secret1, tv_out1, tv_entity1, im_check1, async_icon1, tv_title1,
                    tv_content1, rl_search_content1, tv_group_tag1, chatItem1, keyword);
                setChatContainsViewClick(iv_secret2, tv_out2, tv_entity2, im_check2, async_icon2, tv_title2,
                    tv_content2, rl_search_content2, tv_group_tag2, chatItem2, keyword);
                im_check1.setVisibility(View.GONE);
                im_check2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same slot logic for contacts, with Hrm_type for the "more" link and the card and phone icon
     * views passed through.
     */
    private void bindHrmItemView(final String keyword, RelativeLayout rl_empty,
        LinearLayout ll_all_content, TextView tv_empty, View progress,
        RelativeLayout rl_search_content1,
        RelativeLayout rl_search_content2,
        RelativeLayout rl_search_content3, View view_smale_line1, View view_smale_line2,
        View view_smale_line3, LinearLayout ll_more, TextView tv_more, TextView tv_tip,
        ImageView im_check1, ImageView im_check2, ImageView im_check3,
        RoundTextView tv_out1, RoundTextView tv_out2, RoundTextView tv_out3, ImageView iv_card1,
        ImageView iv_card2,
        ImageView iv_card3, ImageView iv_mobile1, ImageView iv_mobile2,
        ImageView iv_mobile3, CustomIconView async_icon1,
        CustomIconView async_icon2, CustomIconView async_icon3, TextView tv_title1,
        TextView tv_title2,
        TextView tv_title3, TextView tv_content1, TextView tv_content2,
        TextView tv_content3) {
        // Three or more contacts: the first three are shown, and the "more" link appears only past
        // three.
        if (HrmResourceData.size() >= 3) {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            rl_search_content1.setVisibility(View.VISIBLE);
            rl_search_content2.setVisibility(View.VISIBLE);
            rl_search_content3.setVisibility(View.VISIBLE);
            view_smale_line1.setVisibility(View.VISIBLE);
            view_smale_line2.setVisibility(View.VISIBLE);
            view_smale_line3.setVisibility(View.VISIBLE);

            UserModel hrm1 = HrmResourceData.get(0);
            UserModel hrm2 = HrmResourceData.get(1);
            UserModel hrm3 = HrmResourceData.get(2);
            if (HrmResourceData.size() == 3) {
                ll_more.setVisibility(View.GONE);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                tv_more.setText(LanguageUtil.getTextFromId(getActivity(), "57236", "查看更多"));
                setLookMoreClick(tv_tip, ll_more, keyword, SearchMainFragment.Hrm_type);
            }
            im_check1.setVisibility(View.GONE);
            im_check2.setVisibility(View.GONE);
            im_check3.setVisibility(View.GONE);
            setHrmResourceContainsViewClick(tv_out1, im_check1, iv_card1, iv_mobile1, async_icon1,
                rl_search_content1,
                tv_title1, tv_content1, hrm1, keyword);
            setHrmResourceContainsViewClick(tv_out2, im_check2, iv_card2, iv_mobile2, async_icon2,
                rl_search_content2,
                tv_title2, tv_content2, hrm2, keyword);
            setHrmResourceContainsViewClick(tv_out3, im_check3, iv_card3, iv_mobile3, async_icon3,
                rl_search_content3,
                tv_title3, tv_content3, hrm3, keyword);
        } else {
            rl_empty.setVisibility(View.GONE);
            ll_all_content.setVisibility(View.VISIBLE);
            if (1 == HrmResourceData.size()) {
                final UserModel hrm1 = HrmResourceData.get(0);

                if (!DATA_EMPETY.equals(hrm1.getLoadStatus())) {
                    if (!DATA_PROGRESS.equals(hrm1.getLoadStatus())) {
                        rl_empty.setVisibility(View.GONE);
                        ll_all_content.setVisibility(View.VISIBLE);
                        rl_search_content1.setVisibility(View.VISIBLE);
                        rl_search_content2.setVisibility(View.GONE);
                        rl_search_content3.setVisibility(View.GONE);
                        view_smale_line2.setVisibility(View.GONE);
                        view_smale_line3.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                        view_smale_line1.setVisibility(View.GONE);
                        im_check1.setVisibility(View.GONE);
                        setHrmResourceContainsViewClick(tv_out1, im_check1, iv_card1, iv_mobile1, async_icon1,
                            rl_search_content1, tv_title1, tv_content1, hrm1, keyword);
                    } else {
                        rl_empty.setVisibility(View.VISIBLE);
                        ll_all_content.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    ll_all_content.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else if (2 == HrmResourceData.size()) {
                rl_empty.setVisibility(View.GONE);
                ll_all_content.setVisibility(View.VISIBLE);
                final UserModel hrm1 = HrmResourceData.get(0);
                final UserModel hrm2 = HrmResourceData.get(1);
                rl_search_content1.setVisibility(View.VISIBLE);
                rl_search_content2.setVisibility(View.VISIBLE);
                rl_search_content3.setVisibility(View.GONE);
                view_smale_line1.setVisibility(View.VISIBLE);
                view_smale_line3.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                view_smale_line2.setVisibility(View.GONE);
                im_check1.setVisibility(View.GONE);
                im_check2.setVisibility(View.GONE);
                setHrmResourceContainsViewClick(tv_out1, im_check1, iv_card1, iv_mobile1, async_icon1,
                    rl_search_content1, tv_title1, tv_content1, hrm1, keyword);
                setHrmResourceContainsViewClick(tv_out2, im_check2, iv_card2, iv_mobile2, async_icon2,
                    rl_search_content2, tv_title2, tv_content2, hrm2, keyword);
            }
        }
    }

    /**
     * Pushes each posted user's detail and send flag into AppCache before the list is shown; a
     * null list or a null entry is skipped.
     */
    private void updateUserCache(List<UserModel> userData) {
        if (userData == null) {
            return;
        }
        for (UserModel user : userData) {
            if (user != null) {
                AppCache.updateCachedUserDetailWithSend(user.getUserInfo(), user.getSend());
            }
        }
    }

    /**
     * Child views of one result row: the section header tv_tip, three numbered hit slots with
     * their icons and badges, the "more" link, the loading and empty overlay, the divider lines
     * and the row's shortcut container. Filled once in getView and reused with the row.
     */
    class ViewHolder {
        CustomIconView async_icon1, async_icon2, async_icon3;
        LinearLayout micro_search_parent_item;
        RelativeLayout rl_empty, rl_search_content1, rl_search_content2, rl_search_content3;
        LinearLayout ll_all_content;
        View view_smale_line3, view_start_line, view_big_line, view_smale_line, progress, view_smale_line1,
            view_smale_line2;
        TextView tv_title1, tv_title2, tv_title3, tv_content1, tv_content2, tv_content3, tv_empty;
        TextView tv_tag1, tv_tag2, tv_tag3, tv_group_tag1, tv_group_tag2, tv_group_tag3;
        ImageView iv_card1, iv_card2, iv_card3, iv_secret1, iv_secret2, iv_secret3, iv_mobile1, iv_mobile2,
            iv_mobile3, iv_look_more;
        RoundTextView tv_out1, tv_out2, tv_out3, tv_entity1, tv_entity2, tv_entity3;
        TextView tv_more, tv_tip;
        LinearLayout ll_more, ll_user_content1, ll_user_content2, ll_user_content3;
        ImageView img_group_type_1, img_group_type_2, img_group_type_3;
        ImageView im_check1, im_check2, im_check3;
    }

    /**
     * Returns the option's value when bool is true and 0 otherwise, so summing the calls builds a
     * mask from the enabled options only.
     */
    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes type, boolean bool) {
        return bool ? type.getValue() : 0;
    }

    /**
     * Contact search needs chat info open, Constants.search_contact set, and a session type of 0
     * or 4. The do/while(false) only gives the checks a break target.
     */
    private boolean isCanSearchUser() {
        boolean result = false;
        do {
            boolean chatinfoFlag = ChatInfoUtils.isChatInfoOpen();
            if (!chatinfoFlag){
                break;
            }
            if (Constants.search_contact) {
                if (0 == mSearchSessionType || 4 == mSearchSessionType) {
                    result = true;
                    break;
                }
            }
        } while(false);
        return result;
    }

    /**
     * Group search needs chat info open, group info enabled, Constants.search_group set, and a
     * session type of 0 or 128.
     */
    private boolean isCanSearchGroup() {
        boolean result = false;
        do {
            boolean chatinfoFlag = ChatInfoUtils.isChatInfoOpen();
            if (!chatinfoFlag){
                break;
            }
            // Chat info is known to be open at this point, so this reduces to testing whether
            // group info is disabled.
            chatinfoFlag = ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable();
            if (chatinfoFlag) {
                break;
            }
            if (Constants.search_group) {
                if (0 == mSearchSessionType || 128 == mSearchSessionType) {
                    result = true;
                    break;
                }
            }
        } while(false);

        return result;
    }

    /**
     * Starts one search round for the trimmed input. Loading rows are posted at once, then the
     * requests run inside AppRxTask.doWork, and every result reaches the UI only as a handler
     * message. is_old is only passed on to the contact request.
     */
    public void runningSearchMethod(boolean is_old) {
        final String key = condition_text.getText().toString().trim();

        // Web-search mode opens the configured H5 link with the keyword, even an empty one, and
        // skips the native search; without a configured link it does nothing.
        if ("2".equals(Constants.search_type)) {
            if (Constants.custom_search_info != null && !TextUtils.isEmpty(Constants.custom_search_info.linkUrl)) {
                String linkUrl = Constants.custom_search_info.linkUrl;
                AppLandModeManager.getInstance().openWebSearchH5(getActivity(),
                    linkUrl, key);
            }
            return;
        }


        if (StringUtil.isEmpty(key)) {
            return;
        }
        // The shortcut panel gives way to the result list, which becomes visible before any
        // section has data so the loading rows posted below show at once.
        lel_micro_search_parent.setVisibility(View.GONE);
        try {
            key.replaceAll("%", "");

            if (StringUtil.isNotEmpty(key)) {
                yuyin_btn.setVisibility(View.GONE);
                search_listview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tv_search_key.setText(key.toString());
            } else {
                yuyin_btn.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                tv_search_key.setText("");
                delete_btn.setVisibility(View.INVISIBLE);
                chatContainData.clear();
                HrmResourceData.clear();
                agentContainData.clear();
                tagContainData.clear();
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (StringUtil.isEmpty(key)) {
            rl_empty.setVisibility(View.GONE);
            return;
        }
        // Each search builds fresh temp lists, and the handler copies them into the adapter's
        // lists. A slow response from an earlier query is dropped once the input holds a newer
        // keyword, and it cannot append into the newer query's list.
        final List<CustomSearchModel> tempChatData = new CopyOnWriteArrayList<CustomSearchModel>();
        final List<UserModel> tempHrmResourceData = new ArrayList<UserModel>();
        final List<CustomSearchModel> tempAgentData = new ArrayList<CustomSearchModel>();
        final List<TagDataBean> tempTagData = new ArrayList<TagDataBean>();

        // With all three feature flags off no request starts; the tag request is not reached
        // either, since it also needs search_group.
        if (!Constants.search_contact && !Constants.search_group && !Constants.search_agent) {
            rl_empty.setVisibility(View.GONE);
        } else {
            // Each enabled section first gets a one-item list holding a DATA_PROGRESS marker, so
            // its row shows a spinner at once. The contact, tag and agent posts send a copy,
            // leaving the temp list to the worker.
            if (isCanSearchUser()) {
                UserModel load = new UserModel();
                load.setLoadStatus(DATA_PROGRESS);
                tempHrmResourceData.add(load);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = new ArrayList<UserModel>(tempHrmResourceData);
                adapter.setKey(key);
                handler.sendMessage(msg);
            }
            if (isCanSearchGroup()) {
                CustomSearchModel load = new CustomSearchModel();
                load.loadStatus = DATA_PROGRESS;
                tempChatData.add(load);
                Message msg = Message.obtain();
                msg.what = 2;
                // The group post sends tempChatData itself. It is a CopyOnWriteArrayList, so the
                // handler's addAll iterates a snapshot even if the group callback changes the list
                // meanwhile.
                msg.obj = tempChatData;
                adapter.setKey(key);
                handler.sendMessage(msg);
            }

            // This writes the shared Constants flag, so while chat info is closed or group info is
            // disabled, tag search stays off for later searches too; nothing in this class sets it
            // back to true.
            if (!ChatInfoUtils.isChatInfoOpen() || (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable())){
                Constants.search_group_tag = false;
            }

            // Tags and agents are left out in picker mode, so a picker only ever lists contacts
            // and groups.
            if (Constants.search_group && Constants.search_group_tag && !resend_type) {
                TagDataBean load = new TagDataBean();
                load.loadStatus = DATA_PROGRESS;
                tempTagData.add(load);
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = new ArrayList<TagDataBean>(tempTagData);
                adapter.setKey(key);
                handler.sendMessage(msg);
            }
            if (Constants.search_agent && !resend_type) {
                CustomSearchModel load = new CustomSearchModel();
                load.loadStatus = DATA_PROGRESS;
                tempAgentData.add(load);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = new ArrayList<CustomSearchModel>(tempAgentData);
                adapter.setKey(key);
                handler.sendMessage(msg);
            }
            // AppRxTask wraps the work and observableToMain delivers its outcome. onSuccess
            // ignores the returned Boolean, so only a thrown exception has an effect, through
            // onFail.
            AppRxTask.doWork(new AppCommonCallback<Boolean>() {
                @Override
                public Boolean doWork() throws Exception {

                    // The contact request is synchronous inside doWork. A failure here is kept and
                    // rethrown only after the group, tag and agent requests further down have
                    // been started for this query.
                    Exception userError = null;
                    // The permission check runs again inside the worker, so the request follows
                    // the state at the time it is sent.
                    if (isCanSearchUser()) {
                        try {
                            JSONObject retObj;
                            if (is_old) {
                                retObj = SearchRequestCommon.getHrmResourceContainsData(key, 4);
                            } else {
                                retObj = SearchRequestCommon.getHrmResourceContainsData(key, 4);
                            }

                            // A null reply is handled like a failure: the progress marker is
                            // removed, and with nothing left an empty marker is posted, so the row
                            // shows the no-data note.
                            if (retObj == null) {
                                if (tempHrmResourceData.size() > 0) {
                                    if (DATA_PROGRESS.equals(tempHrmResourceData.get(0).getLoadStatus())) {
                                        tempHrmResourceData.remove(0);
                                    }
                                }
                                if (tempHrmResourceData.size() == 0) {
                                    UserModel temp = new UserModel();
                                    temp.setLoadStatus(DATA_EMPETY);
                                    tempHrmResourceData.add(temp);
                                }
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = tempHrmResourceData;
                                adapter.setKey(key);
                                handler.sendMessage(msg);
                            } else {
                                // code, data and data.keyword are read first; the echoed keyword
                                // is then compared with the live input to discard stale replies.
                                String status = Utils.getDataFromJson(retObj, "code");
                                JSONObject data = Utils.getJSONFromJson(retObj, "data");
                                String resultKey = Utils.getDataFromJson(data, "keyword");
                                // The input is read after the reply has arrived, so text typed
                                // during the request is what the reply is checked against. The
                                // comparison ignores case, so "Abc" and "abc" match.
                                String originalKey = condition_text.getText().toString().trim();
                                // a newer keyword has been typed meanwhile; drop this stale result
                                if (!resultKey.equalsIgnoreCase(originalKey)) {
                                    // Returning here also skips the group, tag and agent requests
                                    // for this round, and no contact message is posted; the newer
                                    // search's own rows take over.
                                    return false;
                                }

                                // Any code other than "200" is handled like a null reply.
                                if (!"200".equals(status)) {
                                    if (tempHrmResourceData.size() > 0) {
                                        if (DATA_PROGRESS.equals(tempHrmResourceData.get(0).getLoadStatus())) {
                                            tempHrmResourceData.remove(0);
                                        }
                                    }
                                    if (tempHrmResourceData.size() == 0) {
                                        UserModel temp = new UserModel();
                                        temp.setLoadStatus(DATA_EMPETY);
                                        tempHrmResourceData.add(temp);
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = tempHrmResourceData;
                                    adapter.setKey(key);
                                    handler.sendMessage(msg);
                                } else {
                                    // Internal users from userList are appended after the progress
                                    // marker, which is removed only after both lists have been
                                    // read.
                                    JSONArray userList = Utils.getArrDataFromJson(data, "userList");
                                    for (int i = 0, size = userList.length(); i < size; i++) {
                                        JSONObject itemUser = userList.getJSONObject(i);
                                        UserModel hrmBean = new UserModel();
                                        String userId = Utils.getDataFromJson(itemUser, "id");
                                        String userName = Utils.getDataFromJson(itemUser, "name");
                                        String gender = Utils.getDataFromJson(itemUser, "gender");
                                        String workstate = Utils.getDataFromJson(itemUser, "workstate");
                                        String position = Utils.getDataFromJson(itemUser, "position");
                                        String department = Utils.getDataFromJson(itemUser, "department");
                                        String mobile = Utils.getDataFromJson(itemUser, "mobile");
                                        String telephone = Utils.getDataFromJson(itemUser, "telephone");
                                        String cid = Utils.getDataFromJson(itemUser, "imCid");
                                        JSONObject objApat = Utils.getJSONFromJson(itemUser, "avatar");
                                        String media_id = Utils.getDataFromJson(objApat, "path");
                                        String show_name = Utils.getDataFromJson(objApat, "showName");
                                        String show_color = Utils.getDataFromJson(objApat, "showColor");
                                        hrmBean.setGender(gender);
                                        hrmBean.setCid(cid);
                                        hrmBean.setWorkstate(workstate);
                                        hrmBean.setUserId(userId);
                                        hrmBean.setUserName(userName);
                                        hrmBean.setPosition(position);
                                        hrmBean.setMedia_id(media_id);
                                        hrmBean.setMobile(mobile);
                                        hrmBean.setTelephone(telephone);
                                        hrmBean.setShow_name(show_name);
                                        hrmBean.setShow_color(show_color);
                                        hrmBean.setDepartment(department);
                                        if (itemUser != null) {
                                            // send defaults to 1 when absent and is stored for
                                            // updateUserCache.
                                            int send = itemUser.optInt("send", 1);
                                            hrmBean.setSend(send);
                                        }
                                        tempHrmResourceData.add(hrmBean);
                                    }
                                    // External contacts also carry team, which
                                    // setHrmResourceContainsViewClick uses to show them as
                                    // external.
                                    JSONArray externalList = Utils.getArrDataFromJson(data, "externalList");
                                    if (externalList != null && externalList.length() > 0) {
                                        for (int a = 0; a < externalList.length(); a++) {
                                            UserModel userModel = new UserModel();
                                            JSONObject extJson = externalList.getJSONObject(a);
                                            String userId = Utils.getDataFromJson(extJson, "id");
                                            String userName = Utils.getDataFromJson(extJson, "name");
                                            String gender = Utils.getDataFromJson(extJson, "gender");
                                            String workstate = Utils.getDataFromJson(extJson, "workstate");
                                            String position = Utils.getDataFromJson(extJson, "position");
                                            String department = Utils.getDataFromJson(extJson, "department");
                                            String mobile = Utils.getDataFromJson(extJson, "mobile");
                                            String telephone = Utils.getDataFromJson(extJson, "telephone");
                                            String cid = Utils.getDataFromJson(extJson, "imCid");
                                            JSONObject objApat = Utils.getJSONFromJson(extJson, "avatar");
                                            String media_id = Utils.getDataFromJson(objApat, "path");
                                            String show_name = Utils.getDataFromJson(objApat, "showName");
                                            String show_color = Utils.getDataFromJson(objApat, "showColor");
                                            String team = Utils.getDataFromJson(extJson, "team");
                                            userModel.setTeam(team);
                                            userModel.setGender(gender);
                                            userModel.setCid(cid);
                                            userModel.setWorkstate(workstate);
                                            userModel.setUserId(userId);
                                            userModel.setUserName(userName);
                                            userModel.setPosition(position);
                                            userModel.setMedia_id(media_id);
                                            userModel.setMobile(mobile);
                                            userModel.setTelephone(telephone);
                                            userModel.setShow_name(show_name);
                                            userModel.setShow_color(show_color);
                                            userModel.setDepartment(department);
                                            if (extJson != null) {
                                                int send = extJson.optInt("send", 1);
                                                userModel.setSend(send);
                                            }
                                            tempHrmResourceData.add(userModel);
                                        }
                                    }
                                    // Example: the marker plus two internal and one external user
                                    // makes four items; the marker at index 0 is removed and three
                                    // contacts are posted. Zero hits leave only the marker, which
                                    // is swapped for an empty marker.
                                    if (tempHrmResourceData.size() > 0) {
                                        if (DATA_PROGRESS.equals(tempHrmResourceData.get(0).getLoadStatus())) {
                                            tempHrmResourceData.remove(0);
                                        }
                                    }
                                    if (tempHrmResourceData.size() == 0) {
                                        UserModel temp = new UserModel();
                                        temp.setLoadStatus(DATA_EMPETY);
                                        tempHrmResourceData.add(temp);
                                    }
                                    Message msg0 = Message.obtain();
                                    msg0.what = 1;
                                    msg0.obj = tempHrmResourceData;
                                    adapter.setKey(key);
                                    handler.sendMessage(msg0);
                                }
                            }
                        } catch (Exception e2) {
                            // Any exception in the contact branch, including JSON errors, ends
                            // with the same empty-marker post.
                            e2.printStackTrace();
                            if (tempHrmResourceData.size() > 0) {
                                if (DATA_PROGRESS.equals(tempHrmResourceData.get(0).getLoadStatus())) {
                                    tempHrmResourceData.remove(0);
                                }
                            }
                            if (tempHrmResourceData.size() == 0) {
                                UserModel temp = new UserModel();
                                temp.setLoadStatus(DATA_EMPETY);
                                tempHrmResourceData.add(temp);
                            }
                            Message msg0 = Message.obtain();
                            msg0.what = 1;
                            msg0.obj = tempHrmResourceData;
                            adapter.setKey(key);
                            handler.sendMessage(msg0);
                            // Rethrowing at the end of doWork, after posting the empty row, makes
                            // BaseObserver.onFail run, which shows the internal-error toast.
                            userError = e2;
                        }
                    }
                    // Group search goes through the IM client's advanced session search and asks
                    // for page 1 with 20 results.
                    if (isCanSearchGroup()) {
                        SearchAdvanceParam advanceParam = new SearchAdvanceParam();
                        advanceParam.cond.key = key;
                        advanceParam.page.num = 1;
                        advanceParam.page.size = 20;

                        // Only SEARCH_GROUP_COND_KEY is enabled, so the mask equals that option's
                        // value; every other call adds 0.
                        int mask = 0 ;
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_TYPE,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY,true);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_LABELS,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_PRECISE,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_OWNER,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MANAGER,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE,false);
                        mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE,false);

                        advanceParam.cond.mask = mask;
                        WeaverIMClient.getInstance().searchAdvanceSession(advanceParam,
                            new ResultCallback<List<SearchAdvanceResult>>() {
                                @Override
                                public void onSuccess(List<SearchAdvanceResult> data) {
                                    // a newer keyword has been typed meanwhile; drop this stale result
                                    if (!key.equalsIgnoreCase(getConditionText())) {
                                        return;
                                    }
                                    List<CustomSearchModel> result = new ArrayList<>();
                                    // Each result becomes a group target carrying secret mode from
                                    // item.onoff, the group mask from item.mark, a full icon URL,
                                    // name, remark, gext, match data and member count.
                                    for (SearchAdvanceResult item : data) {
                                        boolean secret = GroupMapper.isGroupSecretMode(item.onoff);
                                        CustomSearchModel model = new CustomSearchModel();
                                        UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                        uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(item.id);
                                        uiSearchSessionItem.chatTarget.setSecretMode(secret);
                                        uiSearchSessionItem.chatTarget.setGroupMask(item.mark);
                                        // Avatar ids become full URLs here, so the slot renderer
                                        // can load them as they are.
                                        uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(item.avatar);
                                        uiSearchSessionItem.name = item.name;
                                        uiSearchSessionItem.ext_type = item.ext_type;
                                        uiSearchSessionItem.remark = item.remark;
                                        uiSearchSessionItem.gext = item.gext;
                                        uiSearchSessionItem.match = item.match;
                                        model.uiSearchSessionItem = uiSearchSessionItem;
                                        model.memberCount = item.num;
                                        result.add(model);
                                    }

                                    // Hits are appended after the progress marker, which is then
                                    // removed, the same marker swap as for contacts.
                                    tempChatData.addAll(result);
                                    if (tempChatData.size() > 0) {
                                        if (DATA_PROGRESS.equals(tempChatData.get(0).loadStatus)) {
                                            tempChatData.remove(0);
                                        }
                                    }
                                    if (tempChatData.size() == 0) {
                                        CustomSearchModel temp = new CustomSearchModel();
                                        temp.loadStatus = DATA_EMPETY;
                                        tempChatData.add(temp);
                                    }

                                    Message msg0 = Message.obtain();
                                    msg0.what = 2;
                                    msg0.obj = tempChatData;
                                    adapter.setKey(key);
                                    handler.sendMessage(msg0);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    // a newer keyword has been typed meanwhile; drop this stale result
                                    if (!key.equalsIgnoreCase(getConditionText())) {
                                        return;
                                    }
                                    // On error the progress marker is swapped for the empty
                                    // marker, so the group row shows the no-data note.
                                    if (tempChatData.size() > 0) {
                                        if (DATA_PROGRESS.equals(tempChatData.get(0).loadStatus)) {
                                            tempChatData.remove(0);
                                        }
                                    }
                                    if (tempChatData.size() == 0) {
                                        CustomSearchModel temp = new CustomSearchModel();
                                        temp.loadStatus = DATA_EMPETY;
                                        tempChatData.add(temp);
                                    }

                                    Message msg0 = Message.obtain();
                                    msg0.what = 2;
                                    msg0.obj = tempChatData;
                                    adapter.setKey(key);
                                    handler.sendMessage(msg0);
                                }
                            });
                    }

                    if (Constants.search_group && Constants.search_group_tag && !resend_type) {
                        // The tag request blocks the worker until it returns; a null list counts
                        // as no hits.
                        List<TagDataBean> list = SearchRequestCommon.requestGroupsByTag(key, 10, 1);
                        if (list != null) {
                            tempTagData.addAll(list);
                        }
                        if (tempTagData.size() > 0) {
                            if (DATA_PROGRESS.equals(tempTagData.get(0).loadStatus)) {
                                tempTagData.remove(0);
                            }
                        }
                        if (tempTagData.size() == 0) {
                            TagDataBean temp = new TagDataBean();
                            temp.loadStatus = DATA_EMPETY;
                            tempTagData.add(temp);
                        }
                        // a newer keyword has been typed meanwhile; drop this stale result
                        if (key.equalsIgnoreCase(getConditionText())) {
                            Message msg0 = Message.obtain();
                            msg0.what = 4;
                            msg0.obj = tempTagData;
                            adapter.setKey(key);
                            handler.sendMessage(msg0);
                        }
                    }
                    if (Constants.search_agent && !resend_type) {
                        // Agent search reports through a callback, so its result can arrive after
                        // doWork has returned and after a thrown contact error has already reached
                        // onFail.
                        SearchRequestCommon.searchSessionData(19, key, 5, 1, new ResultCallback<List<CustomSearchModel>>() {
                            @Override
                            public void onSuccess(List<CustomSearchModel> data) {
                                // a newer keyword has been typed meanwhile; drop this stale result
                                if (!key.equalsIgnoreCase(getConditionText())) {
                                    return;
                                }
                                // Agent hits are appended after the marker and the same swap
                                // follows; the temp list itself is posted.
                                tempAgentData.addAll(data);
                                if (tempAgentData.size() > 0) {
                                    if (DATA_PROGRESS.equals(tempAgentData.get(0).loadStatus)) {
                                        tempAgentData.remove(0);
                                    }
                                }
                                if (tempAgentData.size() == 0) {
                                    CustomSearchModel temp = new CustomSearchModel();
                                    temp.loadStatus = DATA_EMPETY;
                                    tempAgentData.add(temp);
                                }

                                Message msg0 = Message.obtain();
                                msg0.what = 3;
                                msg0.obj = tempAgentData;
                                adapter.setKey(key);
                                handler.sendMessage(msg0);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                // a newer keyword has been typed meanwhile; drop this stale result
                                if (!key.equalsIgnoreCase(getConditionText())) {
                                    return;
                                }
                                if (tempAgentData.size() > 0) {
                                    if (DATA_PROGRESS.equals(tempAgentData.get(0).loadStatus)) {
                                        tempAgentData.remove(0);
                                    }
                                }
                                if (tempAgentData.size() == 0) {
                                    CustomSearchModel temp = new CustomSearchModel();
                                    temp.loadStatus = DATA_EMPETY;
                                    tempAgentData.add(temp);
                                }

                                Message msg0 = Message.obtain();
                                msg0.what = 3;
                                msg0.obj = tempAgentData;
                                adapter.setKey(key);
                                handler.sendMessage(msg0);
                            }
                        });
                    }
                    if (userError != null) {
                        throw userError;
                    }
                    return false;
                }
            })
                .compose(RxThreadUtils.<Boolean>observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    // Hides the overlay and shows a toast; the contact row already holds its empty
                    // marker when this runs.
                    @Override
                    public void onFail(Throwable throwable) {
                        rl_empty.setVisibility(View.GONE);
                        AppToast.toastShort(R.string.internal_error_please_repeat);
                    }
                });

        }
    }

    /**
     * Handler bound to the looper of the thread that creates the fragment. The section lists are
     * filled only here, so the adapter's data is replaced on that thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // Message codes: 1 contacts, 2 groups, 3 agents, 4 tags. Each case replaces its list
            // wholesale, refreshes the adapter, then decides whether the all-empty overlay is
            // needed.
            switch (msg.what) {
                case 1:
                    List<UserModel> userData = (List<UserModel>) msg.obj;
                    // The user cache is updated from the posted list before the list is shown.
                    updateUserCache(userData);
                    HrmResourceData.clear();
                    HrmResourceData.addAll(userData);
                    adapter.notifyDataSetChanged();
                    // While group search is enabled, the group message decides about the overlay,
                    // so the contact message does not.
                    if (!isCanSearchGroup()) {
                        if (HrmResourceData.isEmpty()) {
                            search_listview.setVisibility(View.GONE);
                            if (hasMicroSearch()) {
                                initMicroSearch(lel_micro_search_parent);
                                rl_empty.setVisibility(View.GONE);
                            } else {
                                rl_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rl_empty.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    List<CustomSearchModel> chatData = (List<CustomSearchModel>) msg.obj;
                    chatContainData.clear();
                    chatContainData.addAll(chatData);
                    adapter.notifyDataSetChanged();
                    // Every posted list holds at least one item, a marker if nothing else, so a
                    // section with no hits shows its DATA_EMPETY row inside the list rather than
                    // this overlay.
                    if (HrmResourceData.isEmpty() && chatContainData.isEmpty()) {
                        search_listview.setVisibility(View.GONE);
                        if (hasMicroSearch()) {
                            initMicroSearch(lel_micro_search_parent);
                            rl_empty.setVisibility(View.GONE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_empty.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    List<CustomSearchModel> AgentData = (List<CustomSearchModel>) msg.obj;
                    agentContainData.clear();
                    agentContainData.addAll(AgentData);
                    adapter.notifyDataSetChanged();
                    // Agents are the only message that checks all four lists.
                    if (HrmResourceData.isEmpty() && chatContainData.isEmpty() && tagContainData.isEmpty()
                        && agentContainData.isEmpty()) {
                        search_listview.setVisibility(View.GONE);
                        if (hasMicroSearch()) {
                            initMicroSearch(lel_micro_search_parent);
                            rl_empty.setVisibility(View.GONE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_empty.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    List<TagDataBean> tagData = (List<TagDataBean>) msg.obj;
                    tagContainData.clear();
                    tagContainData.addAll(tagData);
                    adapter.notifyDataSetChanged();
                    // Tags check contacts, groups and tags, but not agents.
                    if (HrmResourceData.isEmpty() && chatContainData.isEmpty() && tagContainData.isEmpty()) {
                        search_listview.setVisibility(View.GONE);
                        if (hasMicroSearch()) {
                            initMicroSearch(lel_micro_search_parent);
                            rl_empty.setVisibility(View.GONE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_empty.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
