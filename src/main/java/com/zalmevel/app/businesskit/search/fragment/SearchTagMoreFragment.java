/*
 * Searches group tags by keyword and shows the matches as a paged list, with a footer that loads
 * more as the user scrolls. onViewCreated reads the key from the arguments, builds the views and
 * requests page 1. getMoreTagGroupsByTag fetches one page and posts the outcome to the main-thread
 * handler: message 2 appends rows and updates the footer, and message 3 shows the empty view. The
 * fields pageNumber, isLoading and mHasMoreMessages are shared by the scroll listener, the request
 * and the handler, and together they decide when the next page may load. Tapping a row opens a
 * further search for that tag.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTagMoreFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ListView listview;
    private Activity activity;
    private MessageMoreAdapter adapter;
    /**
     * One-based page index sent with each request. It is reset to 1 by a new search or any edit of
     * the text, and advanced by the scroll listener.
     */
    private int pageNumber = 1;
    private View loadfootview;
    private TextView listview_foot_more;
    /**
     * Keeps the scroll listener from starting a second request while one is pending. It is set in
     * the scroll listener and cleared when a non-empty page arrives or a later page fails.
     */
    private boolean isLoading = false;
    /**
     * True when the last page came back full. With a page size of 15, a page of 15 rows keeps
     * paging on, while a page of 9 stops it.
     */
    private boolean mHasMoreMessages = true;
    private View listview_foot_progress;
    private ImageView delete_btn;
    /**
     * Results from every page loaded so far. The adapter reads this list directly, and pages are
     * appended to it only in the handler.
     */
    private List<TagDataBean> data;
    private String key, title_show;
    private int dataType;
    private int default_pageSize = 15;
    private EditText condition_text;
    /**
     * Receives a conversation chosen in the follow-up tag search. It is used only when resend_type
     * is true.
     */
    private Callback<ConversationItem> callback;
    private RelativeLayout rl_empty;
    private boolean resend_type;

    public void setCallback(Callback<ConversationItem> callback) {
        this.callback = callback;
    }

    /**
     * The key, title and resend flag go into the arguments bundle. The callback is set straight on
     * the instance and is not stored in the bundle.
     */
    public static SearchTagMoreFragment newInstance(String key, String title_show, boolean resend_type, Callback<ConversationItem> callback) {
        SearchTagMoreFragment fragment = new SearchTagMoreFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putBoolean("resend_type", resend_type);
        args.putString("title_show", title_show);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_more_layout;
    }


    /**
     * The empty view and the list are always shown one at a time. This method and
     * dismissCustomEmptyView switch between them.
     */
    private void showCustomEmptyView() {
        rl_empty.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);

    }

    private void dismissCustomEmptyView() {
        rl_empty.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * data must exist before initView, because setting the adapter makes it read data.size().
     * initView must run before the first request, because the handler writes to the views it
     * finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        activity = getActivity();
        Bundle bundle = getArguments();
        data = new ArrayList<>();
        key = bundle.getString("key");
        resend_type = bundle.getBoolean("resend_type", false);
        title_show = bundle.getString("title_show");
        initView();
        getMoreTagGroupsByTag();

    }


    /**
     * Fetches page pageNumber for the current key. UI changes made inside doWork go through
     * handler messages, so views are not touched there directly.
     */
    private void getMoreTagGroupsByTag() {
        AppRxTask.doWork(new AppCommonCallback< Boolean >() {
            @Override
            public Boolean doWork() throws Exception {
                // A null or empty page 1 sends message 3, which shows the empty view. A null or
                // empty later page sends message 2 with no rows, so data stays unchanged.
                List<TagDataBean> tagDataBeans = SearchRequestCommon.requestGroupsByTag(key, default_pageSize, pageNumber);
                if (tagDataBeans == null || tagDataBeans.isEmpty()) {
                    if (pageNumber == 1) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    mHasMoreMessages = tagDataBeans.size() >= default_pageSize;
                    // isLoading is cleared here, before message 2 is handled, so the handler shows
                    // the normal or finished footer rather than hiding it. On an empty page it
                    // stays true, which hides the footer and blocks further scroll loads.
                    isLoading = false;
                    // The page is handed to the handler, which appends it to data on the main
                    // thread before notifying the adapter.
                    handler.obtainMessage(2, tagDataBeans).sendToTarget();
                }
                // Always returns true, and onSuccess ignores the value. All results reach the UI
                // through the handler messages.
                return true;
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver< Boolean >() {
            @Override
            public void onSuccess(Boolean isSuccess) {

            }

            @Override
            public void onFail(Throwable t) {
                // A request error on the first page is treated like an empty first page. On a
                // later page the loaded results stay and paging may retry that page.
                if (pageNumber == 1) {
                    handler.sendEmptyMessage(3);
                } else {
                    // Undoes the increment made by the scroll listener, so the failed page is
                    // requested again on the next load.
                    pageNumber--;
                    isLoading = false;
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Footer state shown when paging has finished: the label comes from LanguageUtil by id with a
     * built-in fallback, and the spinner is hidden.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Idle footer state: the prompt to pull for more is shown and the spinner is hidden.
     */
    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Footer state while a page request is pending, with the spinner visible.
     */
    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    private void initView() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
        listview = findViewById(R.id.listview);
        adapter = new MessageMoreAdapter();
        listview.setAdapter(adapter);
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more = loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (!isLoading) {
                    // The footer is added after the data rows, so it sits at position getCount().
                    // For example, with 15 rows the rows are 0–14 and the footer is 15, and seeing
                    // position 15 means the user has reached the end.
                    if (absListView.getLastVisiblePosition() == adapter.getCount()) {
                        // A load starts only when the list is idle or flinging, not while a finger
                        // is still dragging it.
                        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            if ((dataType != 3)) {
                                if (mHasMoreMessages) {
                                    loadingProgressStatus();
                                    isLoading = true;
                                    // pageNumber is advanced before the request reads it. A failed
                                    // request steps it back so the next scroll retries that page.
                                    pageNumber++;
                                    getMoreTagGroupsByTag();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The bottom bar from the shared layout is hidden. The empty view also starts hidden until
        // a request reports no results.
        View bottom_layout = findViewById(R.id.bottom_layout);
        bottom_layout.setVisibility(View.GONE);
        rl_empty = findViewById(R.id.rl_empty);
        TextView empty_name = findViewById(R.id.empty_name);
        rl_empty.setVisibility(View.GONE);
        empty_name.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        initHeadSearchView();
    }


    /**
     * Prefills the box with the key passed in, and shows the clear button only when there is text.
     * The cursor tint is applied only on Android Q and later, where setTextCursorDrawable is
     * available.
     */
    private void initHeadSearchView(


    ) {
        delete_btn = findViewById(R.id.delete_btn);
        condition_text = findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(
                    getActivity())));
        }
        if (!TextUtils.isEmpty(key)) {
            condition_text.setText(key);
            delete_btn.setVisibility(View.VISIBLE);
        }
        condition_text.requestFocus();
        delete_btn.setOnClickListener(this);
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key starts a new search. It empties the list, goes back to page 1
                // and shows the loading footer, and the request reads the key kept current by
                // afterTextChanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    loadingProgressStatus();
                    getMoreTagGroupsByTag();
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

            }

            // Editing the text never starts a request; it only updates key and resets the page
            // number. Clearing the box also empties the list and shows the empty view.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    pageNumber = 1;
                    if (editable != null && !StringUtil.isEmpty(editable.toString().trim())) {
                        key = editable.toString().trim();
                        delete_btn.setVisibility(View.VISIBLE);
                    } else {
                        key = null;
                        delete_btn.setVisibility(View.GONE);
                        data.clear();
                        adapter.notifyDataSetChanged();
                        showCustomEmptyView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks views up in the fragment's root view. It returns null when rootView has not yet been
     * set by onViewCreated.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. This
     * lets the request post results back to that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 appends the page carried in obj, if any, and hides the empty view. It then
            // picks the footer state from isLoading and mHasMoreMessages.
            if (msg.what == 2) {
                if (msg.obj != null) {
                    data.addAll((List<TagDataBean>) msg.obj);
                }
                dismissCustomEmptyView();
                if (!isLoading) {
                    if (mHasMoreMessages) {
                        normalProgressStatus();
                    } else {
                        allSuccessProgressStatus();
                    }
                } else {
                    // Reached after an empty later page while isLoading is still true. The
                    // footer is hidden instead of showing a stale loading state.
                    loadfootview.setVisibility(View.INVISIBLE);
                }
                // The adapter is told of changes only when there are rows to show. Cleared lists
                // are already refreshed where they are emptied.
                if (data != null && !data.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 3) {
                showCustomEmptyView();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Setting empty text runs afterTextChanged, which clears the key, the list and the clear
        // button.
        if (view == delete_btn) {
            condition_text.setText("");
        }
    }

    /**
     * Adapts data directly, so any change to data must be followed by notifyDataSetChanged on the
     * main thread. Item ids are simply the positions.
     */
    private class MessageMoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View ret_view;
            // New rows are inflated and their subviews cached in a ViewHolder on the tag. Recycled
            // rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                ret_view = View.inflate(activity, R.layout.search_more_msg_item, null);
                //声明view并绑定
                viewHolder.async_icon = ret_view.findViewById(R.id.async_icon);
                viewHolder.tv_content = ret_view.findViewById(R.id.tv_content);
                viewHolder.tv_title = ret_view.findViewById(R.id.tv_title);
                viewHolder.view_end_line = ret_view.findViewById(R.id.view_end_line);
                viewHolder.view_line = ret_view.findViewById(R.id.view_line);
                viewHolder.ll_user_content = ret_view.findViewById(R.id.ll_user_content);
                viewHolder.iv_card = ret_view.findViewById(R.id.iv_card);
                viewHolder.iv_mobile = ret_view.findViewById(R.id.iv_mobile);
                viewHolder.img_group_type = ret_view.findViewById(R.id.img_group_type);
                viewHolder.imCheck = ret_view.findViewById(R.id.im_check);
                viewHolder.tv_out = ret_view.findViewById(R.id.tv_out);
                ret_view.setTag(viewHolder);
            } else {
                ret_view = convertView;
                viewHolder = (ViewHolder) ret_view.getTag();
            }
            // Visibility is reset on every bind, because a recycled row may still carry the state
            // of an earlier position.
            viewHolder.imCheck.setVisibility(View.GONE);
            TagDataBean tagData = data.get(position);
            viewHolder.async_icon.setVisibility(View.VISIBLE);
            viewHolder.ll_user_content.setVisibility(View.GONE);
            viewHolder.tv_out.setVisibility(View.GONE);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            // The group count of the tag is formatted into a localized template through its %d
            // placeholder.
            viewHolder.tv_content.setText(String.format(LanguageUtil.getTextFromId(getActivity(), "92124", "存在:%d个群组"), tagData.entityCount));
            viewHolder.async_icon.setImageIcon(null, R.drawable.group_tag_icon);
            SearchRenderUtils.renderTagWithEm(viewHolder.tv_title, tagData, themeUtils.getColorPrimary());
            // A listener is attached on every bind, so the captured tagData always matches the row
            // being shown. The tap opens a tag-type search for this tag, using the current key.
            ret_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In resend mode with a callback, the chosen conversation is passed on and
                    // this fragment finishes. Otherwise the follow-up search opens with no
                    // callback.
                    if (resend_type && callback != null) {
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), key, tagData.tagId, tagData.name, false,false, resend_type, SearchMainFragment.Tag_type, new Callback< ConversationItem >() {
                            @Override
                            public void onCallback(ConversationItem value) {
                                callback.onCallback(value);
                                finish();
                            }
                        });
                    } else {
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), key, tagData.tagId, tagData.name, false,false, resend_type, SearchMainFragment.Tag_type,null);
                    }
                }
            });
            // The last row shows the end divider instead of the normal separator line.
            if (position == data.size() - 1) {
                viewHolder.view_end_line.setVisibility(View.VISIBLE);
                viewHolder.view_line.setVisibility(View.GONE);
            } else {
                viewHolder.view_end_line.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.VISIBLE);
            }
            return ret_view;
        }
    }

    /**
     * Uses the theme status-bar color on a tablet in landscape, and grey otherwise. The casts
     * require the host activity to be a BaseUIActivity.
     */
    @Override
    public void resetStatusBarColor() {
        boolean isPad = ((BaseUIActivity) getActivity()).isPad();
        boolean isLand = ((BaseUIActivity) getActivity()).isLandScapeMode();
        if (isPad && isLand) {
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        } else {
            setStatusBarColor(R.color.grey4);
        }

    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Caches the subviews of one row so a recycled row needs no new findViewById calls.
     */
    class ViewHolder {
        CustomIconView async_icon;
        TextView tv_title;
        TextView tv_content;
        View view_end_line;
        View view_line;
        ImageView img_group_type;
        ImageView iv_card;
        ImageView iv_mobile;
        ImageView imCheck;
        LinearLayout ll_user_content;
        RoundTextView tv_out;
    }
}
