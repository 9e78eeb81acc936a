/*
 * Shows the paged results of a message search inside one chat and renders each hit the way the
 * chat screen would. initView reads the chat target and search parameters from the arguments, sets
 * up the top bar and the list, and registers a scroll listener. initData asks
 * WeaverIMClient.searchMessage for one page of 10 and appends the results to searchMsgData. Each
 * page then posts message 1 to the handler, which chooses the footer or empty-view state and
 * refreshes MessageAdapter. getView hides every type-specific container except the one for the
 * message type and fills it. Taps go to onMessageClick, to MessageClickHandler, or open the
 * conversation at that message.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * Owns the search state (page number, loading flags and result list) and the views built in
 * initView. The inner MessageAdapter and the rendering helpers read and write these fields
 * directly, so they all depend on initView having run first.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Taken from getActivity in onViewCreated before initView runs, because initView inflates the
     * list footer with it and the adapter inflates rows with it.
     */
    private Activity activity;
    /**
     * Search parameters passed in through the arguments; initView copies cond.key from it into
     * keyword, and every page request sends the same object.
     */
    private MsgAdvanceParam msg_advance;
    /**
     * Created lazily by initShowViewsParams; every rich-text MessageTextView is given this same
     * instance through initTextView.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * Template for image layout params; renderImageViews copies it for each image and then sets
     * that copy's width and height.
     */
    private LinearLayout.LayoutParams img_params;
    /**
     * The only backing list of MessageAdapter. Each page is appended after the last one and
     * nothing is ever removed, so results stay in arrival order.
     */
    private List<UIMessage> searchMsgData = new ArrayList<>();//搜索结果集合
    private MessageAdapter adapter;
    /**
     * Container in the top bar that holds the group-type tag views; showGroupTypeViews finds each
     * tag view by its Integer tag.
     */
    private LinearLayout tagLayout;
    private String headTitle;
    private String keyword;
    private RelativeLayout empty_view;
    /**
     * Read from the arguments in initView. The title, the group tags, avatar rendering, notice
     * text and row clicks all read it.
     */
    private ChatTarget chatTarget;
    private ImageView img_group_type;
    /**
     * Bit set of the group-type tags shown, using the values 8, 4, 2 and 1. showGroupTypeViews
     * sets or clears one bit per call and then syncs tagLayout to the whole mask.
     */
    private int groupTagMask;
    /**
     * Starts at 1. The scroll listener adds one before each next-page request. The error path does
     * not lower it again and clears hasMoreMessage, so no later page is requested.
     */
    private int pageNumber = 1;//页数
    private View loadfootview;
    private TextView listview_foot_more;
    private View listview_foot_progress;
    /**
     * True until a page comes back with fewer than 10 entries or a request fails. The scroll
     * listener loads nothing more once it is false.
     */
    private boolean hasMoreMessage = true;
    /**
     * Set by the scroll listener before it requests a page and cleared in both the success and
     * error callbacks, so one scroll gesture triggers at most one request at a time.
     */
    private boolean isLoading = false;
    /**
     * Fixed width in pixels for rich-text images, set to 130dp by initShowViewsParams.
     * renderImageViews derives each image's height from it.
     */
    private int imageWidth;
    private View rootView;
    /**
     * Static, so one value is shared by every instance: the two-argument factory keeps whatever
     * the three-argument one set last. When true, both the immersion bar and the fragment top bar
     * are switched off.
     */
    private static boolean unTopBar;
    /**
     * AT_MOST measure spec of 9999 px built in the adapter constructor. The chat-record branch
     * measures its title and detail views with it to get their natural widths.
     */
    private int wrapContentSpec;
    /**
     * Built in onViewCreated after initView, so it gets the chat target read from the arguments.
     * Location, card, group-share and ding clicks go through it.
     */
    private MessageClickHandler messageClickHandler;
    /**
     * Loaded in the MessageAdapter constructor. After a ding confirmation succeeds,
     * sendRefreshDingNumber is called on it only if it is non-null.
     */
    private IGetBusinessKitService mBusinessService;

    /**
     * Writes the static unTopBar flag before delegating, so the flag also applies to instances
     * created later with the two-argument factory.
     */
    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam param, boolean unTopBar) {
        SearchResultFragment.unTopBar = unTopBar;
        return newInstance(chatTarget, param);
    }

    /**
     * Stores both parcelables under the keys "msg_advance" and "chatTarget". initView reads them
     * back by these exact keys, so a rename has to be made in both places.
     */
    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam param) {
        SearchResultFragment fragment = new SearchResultFragment();

        Bundle args = new Bundle();
        args.putParcelable("msg_advance", param);
        args.putParcelable("chatTarget", chatTarget);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Layout inflated for the fragment body; findViewById below searches it once onViewCreated has
     * stored it in rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.search_result_layout;
    }

    /**
     * The order matters. rootView must be set before initView because findViewById reads it.
     * initView fills chatTarget, which the MessageClickHandler constructor needs. initData runs
     * last because its callbacks touch the footer, the empty view and the adapter that initView
     * creates. VoiceMessageUtil.init is paired with destroy in onDestroyView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        activity = getActivity();
        initView();
        messageClickHandler = new MessageClickHandler(getActivity(), chatTarget);

        VoiceMessageUtil.init();

        initData();
    }

    /**
     * Searches only the stored fragment root, so it returns null if called before onViewCreated
     * has stored rootView.
     */
    @Nullable
    private View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Requests page pageNumber with a page size of 10. The query runs on the io scheduler and
     * results arrive on the main thread. Both callbacks end by posting what 1 to the handler,
     * which recomputes the footer and empty state from the flags set here.
     */
    private void initData() {
        WeaverIMClient.getInstance()
                .searchMessage(chatTarget, msg_advance, 10, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UIMessage>>() {
                    @Override
                    public void accept(List<UIMessage> uiMessages) throws Exception {
                        // Counted before the placeholder entry is removed. For example, a page of
                        // 10 that holds one placeholder shows 9 rows but still keeps paging on.
                        hasMoreMessage = uiMessages.size() >= 10;
                        isLoading = false;

                        if (uiMessages == null || uiMessages.isEmpty()) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // An entry with an empty id, oldId and oid counts as a placeholder. Only
                        // the first one found is removed, because the loop breaks after the first
                        // match.
                        UIMessage messagePlaceHolder = null;
                        for (UIMessage uiMessage : uiMessages) {
                            if (
                                    TextUtils.isEmpty(uiMessage.id)
                                            && TextUtils.isEmpty(uiMessage.oldId)
                                            && TextUtils.isEmpty(uiMessage.oid)
                            ) {
                                messagePlaceHolder = uiMessage;
                                break;
                            }
                        }
                        // 过滤占位数据
                        if (messagePlaceHolder != null) {
                            uiMessages.remove(messagePlaceHolder);
                        }
                        // Appends rather than replaces, so earlier pages stay above the new one in
                        // the list.
                        searchMsgData.addAll(uiMessages);
                        handler.sendEmptyMessage(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request stops further paging. The handler then shows the
                        // all-loaded footer if earlier pages returned data, or the empty view if
                        // none did.
                        isLoading = false;
                        hasMoreMessage = false;
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Updates one bit of groupTagMask and then walks the four tag values, creating a tag view for
     * each bit that is set and has no view, and removing the view for each bit that is clear. For
     * example, showGroupTypeViews(2, true) on an empty mask gives a mask of 2, so only the view
     * tagged 2 is created, with the third text.
     */
    private void showGroupTypeViews(int type, boolean show) {
        if (show) {
            groupTagMask |= type;
        } else {
            groupTagMask &= ~type;
        }
        // The two arrays are parallel: texts[i] is the label for types[i], so reordering one
        // requires reordering the other.
        int[] types = new int[]{8, 4, 2, 1};
        String[] texts = new String[]{LanguageUtil.getTextFromId(getActivity(), "52996", "事项"), LanguageUtil.getTextFromId(getActivity(), "52997", "外部"), LanguageUtil.getTextFromId(getActivity(), "69393", "部门"), LanguageUtil.getTextFromId(getActivity(), "69392", "全员")};

        for (int i = 0; i < types.length; i++) {
            int tag = types[i];
            View currentView = null;
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    currentView = tagLayout.getChildAt(j);
                    // Tags are stored by autoboxing the int, so Integer equality finds them.
                    // Children whose tag is not an Integer never match.
                    if (Integer.valueOf(tag).equals(currentView.getTag())) {
                        break;
                    }
                    // Reset on every miss so that currentView stays null when no child carries
                    // this tag.
                    currentView = null;
                }
            }

            if ((groupTagMask & tag) != 0) {
                if (currentView == null) { //不存在则创建
                    try {
                        // Inflated without a parent; the margin params are supplied later by
                        // addView.
                        currentView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_toolbar_title_tag, null);
                        currentView.setTag(tag);
                        RoundTextView tvType = currentView.findViewById(R.id.tv_title_tag);
                        tvType.setTextColor(ThemeUtils.getTopBarTextColor());
                        tvType.getDelegate().setStrokeColor(ThemeUtils.getTopBarTextColor());
                        tvType.setText(texts[i]);

                        //确定插入的位置
                        int index = -1;
                        // Inserts before the first child whose Integer tag is greater than the
                        // whole mask. If none qualifies, index stays -1 and addView appends at the
                        // end. For example, with a mask of 2 and no tagged children, the new tag
                        // goes last.
                        for (int j = 0; j < tagLayout.getChildCount(); j++) {
                            View child = tagLayout.getChildAt(j);
                            if (child.getTag() instanceof Integer && ((Integer) child.getTag()) > groupTagMask) {
                                index = j;
                                break;
                            }
                        }

                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 2dp left margin separates this tag from the view before it.
                        params.leftMargin = Utils.dip2px(requireActivity(), 2);
                        tagLayout.addView(currentView, index, params);

                    } catch (Exception e) {
                        // An inflation or insertion failure is only logged, so that tag is simply
                        // missing from the bar.
                        e.printStackTrace();
                    }

                }
            } else {
                // Removes the view only when this bit is clear and a matching tag view exists.
                if (currentView != null) tagLayout.removeView(currentView); //存在则删除
            }
        }
    }

    private void initView() {
        // The arguments are expected to come from newInstance; getParcelable is called on them
        // without a null check.
        Bundle bundle = getArguments();
        msg_advance = bundle.getParcelable("msg_advance");
        if (msg_advance != null) {
            keyword = msg_advance.cond.key;
        }
        chatTarget = bundle.getParcelable("chatTarget");
        if (chatTarget != null) {
            headTitle = chatTarget.getName();
        }

        img_group_type = (ImageView) findViewById(R.id.img_group_type);

        if (ThemeUtils.isLightTheme()) {
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        tagLayout = (LinearLayout) getTopBar().findViewById(R.id.tagLayout);
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            // A non-empty group remark becomes the title and the chat name moves to the subtitle;
            // otherwise the name alone is the title.
            if (!TextUtils.isEmpty(AppCache.getGroupRemark(chatTarget.getGroupId()))) {
                getTopBar().setTitle(AppCache.getGroupRemark(chatTarget.getGroupId()));
                getTopBar().setSubTitle(headTitle);
            } else {
                getTopBar().setTitle(headTitle);
            }
        } else {
            getTopBar().setTitle(headTitle);
        }

        // The else-if chain shows at most one type tag. It checks in this order: entity,
        // department, all-staff, outside group.
        if (chatTarget.isEntityGroup()) {
            showGroupTypeViews(8, true);
        } else if (chatTarget.isDeptGroup()) {
            showGroupTypeViews(2, true);
        } else if (chatTarget.isAllGroup()) {
            showGroupTypeViews(1, true);
        } else if (chatTarget.isOutGroup()) {
            showGroupTypeViews(4, true);
        }
        // Secret-mode chats get the secret icon in the top bar; all other chats hide that view.
        if (chatTarget != null && chatTarget.isSecretMode()) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tv_empty = (TextView) empty_view.findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));

        // Hidden until the handler finds that loading has finished with no data at all.
        empty_view.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.listview);

        // headTitle is handed to the adapter, whose constructor also sets mBusinessService and
        // wrapContentSpec on the fragment.
        adapter = new MessageAdapter(headTitle);
        listView.setAdapter(adapter);
        // The footer is the fourth child-free row of the list and shows one of three states: load
        // more, loading, or all loaded.
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview_foot_more = loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        listView.addFooterView(loadfootview);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer sits at position getCount, so the last visible position reaching
                // adapter.getCount means the footer is on screen. For example, with 10 results the
                // footer is at position 10. The check runs only when the state is idle or fling,
                // not during a touch drag.
                if (!isLoading && view.getLastVisiblePosition() >= adapter.getCount() && scrollState != SCROLL_STATE_TOUCH_SCROLL && hasMoreMessage) {
                    loadingProgressStatus();
                    // The flag is set before the request so later scroll-state changes cannot
                    // start a second load before this one returns.
                    isLoading = true;
                    pageNumber += 1;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Footer state for all results loaded: the text is shown and the spinner hidden.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Footer state for more results available: the load-more text is shown and the spinner hidden.
     */
    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Footer state while a page is in flight: the loading text and the spinner are shown.
     */
    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "...");
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Only what 1 is handled. Not loading with more pages shows the load-more footer. Not loading
     * with no more pages shows the all-loaded footer if searchMsgData has items, otherwise the
     * empty view with the footer hidden. Any other case hides both. For example, a first page of 3
     * leaves hasMoreMessage false with 3 items, so the all-loaded footer appears.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                if (!isLoading && hasMoreMessage) {//加载完成
                    empty_view.setVisibility(View.GONE);
                    normalProgressStatus();
                } else if (!isLoading && !hasMoreMessage) {
                    if (searchMsgData.size() > 0) {
                        empty_view.setVisibility(View.GONE);
                        allSuccessProgressStatus();
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                } else {
                    empty_view.setVisibility(View.GONE);
                    loadfootview.setVisibility(View.INVISIBLE);
                }
                // Runs in every case, so rows from the new page appear whatever footer state was
                // chosen.
                adapter.notifyDataSetChanged();
            }

        }
    };

    private View initHeadView(String sum, String keyword) {
        View view = View.inflate(activity, R.layout.search_result_head, null);
        //把内容指定到头部的文本标签中
        TextView tv = (TextView) view.findViewById(R.id.tv_show_top);
        String str = getString(R.string.search_show_tip);
        String valueStr = sum;
        String keywordStr = "\"" + keyword + "\"";
        tv.setText(String.format(str, valueStr, keywordStr));
        view.setPadding(20, 17, 0, 15);
        return view;
    }

    /**
     * Finishes the screen when the clicked view has the id iv_back; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Fills the solitaire card with up to three of the newest entries. The last detail goes on the
     * third line, the one before it on the second, and the one before that on the first, or " ..."
     * when total is above 3. Names are resolved through GroupSolitaireUtils.handleUserToGetName
     * using uidList.
     */
    private void renderGroupSolitaireView(UIMessage message, ViewHolder holder, boolean requestUser) {
        MsgGroupSolitaireData data = message.msgGroupSolitaireData;
        if (data != null) {
            List<Long> uidList = new ArrayList<>();
            holder.et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + GroupSolitaireUtils.handleUserToGetName(data.getUser(), uidList));
            holder.et_chat_solitaire_name.setText(data.getTitle());
            List<GroupSolitaireItem> details = data.getDetail();
            int total = data.getTotal();
            // Lines appear according to total: 1 shows only the third line, 2 adds the second line
            // and gs_line2, and 3 or more shows all three with both separators.
            holder.et_chat_initiator_first.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            holder.et_chat_initiator_second.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            holder.gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            holder.gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            String total_I = "";
            // A total of 0 turns the third line into a join prompt with a 16dp add icon and 5dp
            // padding.
            if (total == 0) {
                Drawable drawable = mContext.getDrawable(com.zalmevel.app.imkit.R.drawable.et_gs_icon_add);
                drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
                holder.et_chat_initiator_third.setCompoundDrawables(drawable, null, null, null);
                holder.et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5));

                holder.et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));
            } else {
                // The icon is cleared for any total above 0 because the holder may still carry it
                // from a recycled empty card.
                holder.et_chat_initiator_third.setCompoundDrawables(null, null, null, null);
            }
            if (total > 0) {
                if (details.size() > 0) {
                    // The newest entry is at the end of the details list; its index string is kept
                    // in total_I so the older lines can align with it.
                    GroupSolitaireItem item_one = details.get(details.size() - 1);
                    total_I = item_one.getI();
                    holder.et_chat_initiator_third.setText(item_one.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item_one.getUser(), uidList) + "：" + item_one.getContent());
                } else {
                    holder.et_chat_initiator_third.setText("");
                }
            }
            if (total > 1) {
                if (details.size() > 1) {
                    GroupSolitaireItem item_two = details.get(details.size() - 2);
                    // Adds two spaces when the newest index is longer than this one. For example,
                    // total_I "10" and an index of "9" give "  9", so the text lines up under
                    // "10".
                    String ts = total_I.length() > item_two.getI().length() ? "  " : "";
                    holder.et_chat_initiator_second.setText(ts + item_two.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item_two.getUser(), uidList) + "：" + item_two.getContent());
                } else {
                    holder.et_chat_initiator_second.setText("");
                }
            }
            if (total == 3) {
                if (details.size() > 2) {
                    GroupSolitaireItem item_three = details.get(details.size() - 3);
                    String ts = total_I.length() > item_three.getI().length() ? "  " :
                            "";
                    holder.et_chat_initiator_first.setText(ts + item_three.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item_three.getUser(), uidList) + "：" + item_three.getContent());
                } else {
                    holder.et_chat_initiator_first.setText("");
                }
            } else if (total > 3) {
                // Indents by two spaces per character of the newest index, then adds " ...". For
                // example, total_I "12" gives four spaces followed by " ...".
                int lens = total_I.length();
                StringBuilder builder = new StringBuilder();
                for (int i = lens; i > 0; i--) {
                    builder.append("  ");
                }
                builder.append(" ...");
                holder.et_chat_initiator_first.setText(builder);
            }
            // Runs only when requestUser is true and uidList is non-empty after rendering. The
            // fetched users are cached and the card is redrawn with requestUser false, so the
            // fetch happens at most once per bind.
            if (requestUser && uidList.size() > 0) {
                List<User> users = new ArrayList<>();
                for (Long uid : uidList) {
                    // Each uid is paired with the login cid when the User is built for the lookup.
                    users.add(new User(SharedPreferencesUtil.getLoginCid(), String.valueOf(uid)));
                }
                WeaverIMClient.getUserInfoProvider().getUserInfo(users)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<UserInfo>>() {
                            @Override
                            public void accept(List<UserInfo> list) throws Exception {
                                AppCache.cacheUserDetails(list);
                                //重绘
                                renderGroupSolitaireView(message, holder, false);
                            }
                        });
            }
        }
        // Tapping the card goes to onMessageClick, which blocks senders from another cid and
        // otherwise opens the solitaire edit page.
        holder.et_group_solitaire_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, message);
            }
        });
    }

    /**
     * When styleContent is present, it is parsed as HTML and each em element is replaced with a
     * font tag coloured with the theme primary colour; the result is rendered with Html.fromHtml.
     * The content argument is used only when styleContent is empty. For example, "a <em>key</em>"
     * shows "key" in the primary colour.
     */
    private void setColorKeyView(UIMessage message, TextView tvContent, String content) {
        if (!TextUtils.isEmpty(message.styleContent)) {
            Document doc = Jsoup.parse(message.styleContent);
            // getAllElements returns its matches as a list gathered before the loop, so replacing
            // an element inside the loop does not disturb the iteration.
            for (Element element : doc.getAllElements()) {
                Tag tag = element.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    int colorPrimary = themeUtils.getColorPrimary();
                    // A DataNode is written out unescaped when the document is serialized, so the
                    // font markup survives into doc.toString() as real tags.
                    DataNode dataNode = new DataNode("<font color='" + colorPrimary + "'>" + element.text() + "</font>");
                    element.replaceWith(dataNode);
                }
            }
            tvContent.setText(Html.fromHtml(doc.toString()));
        } else {
            tvContent.setText(content);
        }
    }

    /**
     * For the current user's own messages that have a name, the name is shown at once. For others,
     * the text is cleared first so a recycled row shows nothing stale. A non-anonymous sender is
     * then taken from the user cache or fetched. An anonymous sender shows sender.getName(), and a
     * null sender shows the chat placeholder.
     */
    private void renderMessageSender(TextView senderTextView, UIMessage uiMessage) {
        if (uiMessage.sender != null) {
            // 自己的发送消息
            if (!TextUtils.isEmpty(uiMessage.sender.getName())
                    && TextUtils.equals(
                    WeaverIMClient.getInstance().getCurrentUserInfo().getCid(),
                    uiMessage.sender.getCid())) {
                senderTextView.setText(uiMessage.sender.getName());
                return;
            }
            senderTextView.setText("");
            if (!uiMessage.anonymous) {
                UserInfo userInfo = AppCache.getCachedUserDetail(uiMessage.sender.getCid(), uiMessage.sender.getUid());
                if (userInfo == null) {
                    // No schedulers are applied here, so the callbacks run on whatever thread the
                    // provider's Observable emits on.
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(uiMessage.sender)
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo user) throws Exception {
                                    renderSenderInfo(senderTextView, user, uiMessage);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On a failed lookup, the uid is stored as the sender's name
                                    // and also shown.
                                    uiMessage.sender.setName(uiMessage.sender.getUid());
                                    senderTextView.setText(uiMessage.sender.getUid());
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    renderSenderInfo(senderTextView, userInfo, uiMessage);
                }
            } else {
                senderTextView.setText(uiMessage.sender.getName());
            }
        } else {
            senderTextView.setText(UserInfoRenderTask.placeholder(chatTarget));
        }
    }

    private void renderSenderInfo(TextView senderTextView, UserInfo userInfo, UIMessage message) {
        message.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(userInfo.getName());
            builder.append("@").append(userInfo.getTeam());
            ForegroundColorSpan span =
                    new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext));
            builder.setSpan(
                    span, userInfo.getName().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            senderTextView.setText(builder);
        } else {
            senderTextView.setText(userInfo.getName());
        }
    }

    /**
     * Turned off when the static unTopBar flag is set.
     */
    @Override
    public boolean immersionBarEnabled() {
        return !unTopBar;
    }

    /**
     * Turned off together with the immersion bar when the static unTopBar flag is set.
     */
    @Override
    protected boolean showFragTopBar() {
        return !unTopBar;
    }

    /**
     * The host activity is cast to BaseUIActivity, so it must be one. A pad in landscape gets the
     * theme's status bar colour; every other case gets grey4.
     */
    @Override
    public void resetStatusBarColor() {
        boolean isPad = ((BaseUIActivity) getActivity()).isPad();
        boolean isLandScapeMode = ((BaseUIActivity) getActivity()).isLandScapeMode();
        if (isPad && isLandScapeMode) {
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        } else {
            setStatusBarColor(com.zalmevel.app.businesskit.R.color.grey4);
        }
    }

    /**
     * Sets the avatar and the name, then builds the second line as "department | position" when
     * both are present, or whichever one is non-empty; with neither, the line is hidden.
     */
    private void initUserView(UserInfo userInfo, TextView tvName, TextView tvPosition, RoundedImageView ivIcon) {
        UserInfoRenderTask.with(mContext).render(userInfo, ivIcon);
        tvName.setText(userInfo.getName());
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(userInfo.getDepartment()) && !TextUtils.isEmpty(userInfo.getPosition())) {
            buffer.append(userInfo.getDepartment() + " | " + userInfo.getPosition());
        } else {
            if (!TextUtils.isEmpty(userInfo.getPosition())) {
                buffer.append(userInfo.getPosition());
            }
            if (!TextUtils.isEmpty(userInfo.getDepartment())) {
                buffer.append(userInfo.getDepartment());
            }
        }
        if (TextUtils.isEmpty(buffer.toString())) {
            tvPosition.setVisibility(View.GONE);
        } else {
            tvPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(buffer.toString());
        }
    }

    /**
     * Binds searchMsgData rows. Its constructor also sets two fragment fields, mBusinessService
     * and wrapContentSpec, so it has to be created before any row is bound.
     */
    class MessageAdapter extends BaseAdapter {
        private String headTitle;

        public MessageAdapter(String headTitle) {
            this.headTitle = headTitle;
            mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
        }

        /**
         * Reads the fragment list directly, so new pages appear only after notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return searchMsgData.size();
        }

        @Override
        public Object getItem(int position) {
            return searchMsgData.get(position);
        }

        /**
         * The position doubles as the id; ids are not stable across pages.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates search_only_item once per recycled row and keeps its ViewHolder in the view
         * tag. Because rows are reused, each branch below resets the visibility, text, listeners
         * and child views it may have changed in an earlier bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.search_only_item, null);
                holder.chatIcon = view.findViewById(R.id.async_icon);
                holder.title = (TextView) view.findViewById(R.id.et_tv_sender);
                holder.messageTip = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.et_tv_time);
                holder.et_tv_groupshare_title = view.findViewById(R.id.et_tv_groupshare_title);
                holder.et_tv_groupshare_title2 = view.findViewById(R.id.et_tv_groupshare_title2);
                holder.et_groupshare_type = view.findViewById(com.zalmevel.app.imkit.R.id.et_groupshare_type);
                holder.ll_user_layout = view.findViewById(com.zalmevel.app.imkit.R.id.ll_user_layout);
                holder.tv_user_name = view.findViewById(com.zalmevel.app.imkit.R.id.tv_user_name);
                holder.tv_user_postion = view.findViewById(com.zalmevel.app.imkit.R.id.tv_user_postion);
                holder.et_image = view.findViewById(com.zalmevel.app.imkit.R.id.et_image);
                holder.et_tv_sender = view.findViewById(com.zalmevel.app.imkit.R.id.et_tv_sender);
                holder.et_ding_layout = view.findViewById(com.zalmevel.app.imkit.R.id.et_ding_layout);
                holder.et_img_layout = view.findViewById(com.zalmevel.app.imkit.R.id.et_img_layout);
                holder.et_expression_layout = view.findViewById(R.id.et_expression_layout);
                holder.et_tv_content = view.findViewById(R.id.et_tv_content);
                holder.et_video_play = view.findViewById(R.id.et_video_play);
                holder.et_location_content = view.findViewById(R.id.et_location_content);
                holder.et_file_content = view.findViewById(R.id.et_file_content);
                holder.et_voice_content = view.findViewById(R.id.et_voice_content);
                holder.et_chat_record_content = view.findViewById(R.id.et_chat_record_content);
                holder.et_txt_img_layout = view.findViewById(R.id.et_txt_img_layout);
                holder.et_entity_content = view.findViewById(R.id.et_entity_content);
                holder.et_group_share = view.findViewById(R.id.et_group_share);
                holder.et_exp_content = view.findViewById(R.id.et_exp_content);
                holder.et_img_content = view.findViewById(R.id.et_img_content);
                holder.et_tv_location_title = view.findViewById(R.id.et_tv_location_title);
                holder.et_tv_location_detail = view.findViewById(R.id.et_tv_location_detail);
                holder.et_location_img = view.findViewById(R.id.et_location_img);
                holder.tev_file_preview = view.findViewById(R.id.tev_file_preview);
                holder.file_content_click = view.findViewById(R.id.file_content_click);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.et_file_icon = view.findViewById(R.id.et_file_icon);
                holder.et_tv_file_name = view.findViewById(R.id.et_tv_file_name);
                holder.et_tv_file_length = view.findViewById(R.id.et_tv_file_length);
                holder.et_file_progress = view.findViewById(R.id.et_file_progress);
                holder.et_voice_tv_duration = view.findViewById(R.id.et_voice_tv_duration);
                holder.et_voice_iv_anim = view.findViewById(R.id.et_voice_iv_anim);
                holder.et_chat_record_title = view.findViewById(R.id.et_chat_record_title);
                holder.et_chat_record_detail = view.findViewById(R.id.et_chat_record_detail);
                holder.et_chat_record_divider = view.findViewById(R.id.et_chat_record_divider);
                holder.et_txt_img_title = view.findViewById(R.id.et_txt_img_title);
                holder.et_txt_img_subtitle = view.findViewById(R.id.et_txt_img_subtitle);
                holder.et_txt_img_content = view.findViewById(R.id.et_txt_img_content);
                holder.et_txt_img_check_detail = view.findViewById(R.id.et_txt_img_check_detail);
                holder.et_txt_img = view.findViewById(R.id.et_txt_img);
                holder.et_txt_img_list = view.findViewById(R.id.et_txt_img_list);
                holder.et_check_folded = view.findViewById(R.id.et_check_folded);
                holder.et_tv_left_pages = view.findViewById(R.id.et_tv_left_pages);
                holder.et_entity_icon = view.findViewById(R.id.et_entity_icon);
                holder.et_tv_entity_name = view.findViewById(R.id.et_tv_entity_name);
                holder.et_tv_entity_type = view.findViewById(R.id.et_tv_entity_type);
                holder.et_group_icon = view.findViewById(R.id.et_group_icon);
                holder.et_content_detail = view.findViewById(R.id.et_content_detail);
                holder.ding_tv_content = view.findViewById(R.id.ding_tv_content);
                holder.message_ding_bottom_text = view.findViewById(R.id.message_ding_bottom_text);
                holder.ding_receive_text = view.findViewById(R.id.ding_receive_text);
                holder.ding_not_receive_text = view.findViewById(R.id.ding_not_receive_text);
                holder.ding_receive_people_value = view.findViewById(R.id.ding_receive_people_value);
                holder.ding_not_receive_people_value = view.findViewById(R.id.ding_not_receive_people_value);
                holder.ding_receive_people_icon = view.findViewById(R.id.ding_receive_people_icon);
                holder.ding_not_receive_people_icon = view.findViewById(R.id.ding_not_receive_people_icon);
                holder.progressWheel = view.findViewById(R.id.progressWheel);
                holder.ding_right_layout = view.findViewById(R.id.ding_right_layout);
                holder.ding_confirm_tv = view.findViewById(R.id.ding_confirm_tv);
                holder.ding_right = view.findViewById(R.id.ding_right);
                holder.ding_icon = view.findViewById(R.id.ding_icon);
                holder.et_notice_content = view.findViewById(R.id.et_notice_content);
                holder.et_notice_icon = view.findViewById(R.id.et_notice_icon);
                holder.tv_notice_tip = view.findViewById(R.id.tv_notice_tip);
                holder.tv_notice_name = view.findViewById(R.id.tv_notice_name);
                holder.ll_notice_extra = view.findViewById(R.id.ll_notice_extra);
                holder.et_tv_layout = view.findViewById(R.id.et_tv_layout);
                holder.iv_topic_icon = view.findViewById(R.id.iv_topic_icon);
                holder.ll_topic_detail = view.findViewById(R.id.ll_topic_detail);
                holder.tv_topic_title = view.findViewById(R.id.tv_topic_title);
                holder.topic_count = view.findViewById(R.id.topic_count);
                holder.status_title_tv = view.findViewById(R.id.status_title_tv);
                holder.discuss_people_count_title_tv = view.findViewById(R.id.discuss_people_count_title_tv);
                holder.status_tv = view.findViewById(R.id.status_tv);

                holder.et_rich_txt_layout = view.findViewById(R.id.et_rich_txt_layout);
                holder.et_rich_content = view.findViewById(R.id.et_rich_content);
                holder.rl_expend = view.findViewById(R.id.rl_expend);
                holder.iv_expand_icon = view.findViewById(R.id.iv_expand_icon);
                holder.tv_expend = view.findViewById(R.id.tv_expend);

                holder.et_group_solitaire_content = view.findViewById(R.id.et_group_solitaire_content);
                holder.et_chat_solitaire_name = view.findViewById(R.id.et_chat_solitaire_name);
                holder.et_chat_initiator_name = view.findViewById(R.id.et_chat_initiator_name);
                holder.et_chat_initiator_first = view.findViewById(R.id.et_chat_initiator_first);
                holder.et_chat_initiator_second = view.findViewById(R.id.et_chat_initiator_second);
                holder.et_chat_initiator_third = view.findViewById(R.id.et_chat_initiator_third);
                holder.group_solitaire_icon_tv = view.findViewById(R.id.group_solitaire_icon_tv);
                holder.gs_line1 = view.findViewById(R.id.gs_line1);
                holder.gs_line2 = view.findViewById(R.id.gs_line2);

                holder.replyContainer = view.findViewById(R.id.et_reply_container);
                holder.replyDivider = view.findViewById(R.id.et_reply_divider);
                holder.replyLayout = view.findViewById(R.id.et_reply_layout);
                // A ReplyView is made once per inflated row and reused for every later bind of
                // that row.
                holder.replyView = new ReplyView(mContext, holder.replyLayout, true);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ViewHolder finalHolder = holder;
            UIMessage message = searchMsgData.get(position);
            // Any exception from the sender or time lookup is caught here, so the rest of the row
            // still binds.
            try {
                UserInfo userInfo = message.sender;
                holder.title.setText(userInfo.getName());
                // Uses the utility's default date-time pattern for the message's millisecond
                // timestamp.
                String time = TimeUtils.millis2String(message.time);
                holder.tv_time.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each flag compares messageType with a different constant, so at most one is true.
            // That one flag chooses both the container shown and the branch below.
            boolean isPicture = message.messageType == MsgTypeS.img;
            boolean isVideo = message.messageType == MsgTypeS.media;
            boolean isFile = message.messageType == MsgTypeS.file;
            boolean isLocation = message.messageType == MsgTypeS.location;
            boolean isVoice = message.messageType == MsgTypeS.voice;
            boolean isTx = message.messageType == MsgTypeS.txt;
            boolean isRecordChat = message.messageType == MsgTypeS.chat_record;
            boolean isTxtImg = message.messageType == MsgTypeS.txt_img;
            boolean isEntity = message.messageType == MsgTypeS.entity;
            boolean isGroupShare = message.messageType == MsgTypeS.group_share;
            boolean isExpression = message.messageType == MsgTypeS.expression;
            boolean isNotice = message.messageType == MsgTypeS.notice;
            boolean isRichText = message.messageType == MsgTypeS.rich_txt;
            boolean isGroupSolitaire = message.messageType == MsgTypeS.group_solitaire;
            // Tapping anywhere else on the row opens the conversation at this message's id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, message.id);
                }
            });
            if (!isPicture && !isVideo) {
                holder.et_img_layout.setVisibility(View.GONE);
            } else {
                holder.et_img_layout.setVisibility(View.VISIBLE);
            }
            if (isExpression) {
                holder.et_expression_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_expression_layout.setVisibility(View.GONE);
            }
            // Text-like types keep et_tv_layout visible. Expression, notice and solitaire are not
            // in this list, so their branches hide it again explicitly.
            if (!isPicture && !isVideo && !isFile && !isLocation && !isVoice && !isRecordChat && !isTxtImg && !isEntity && !isGroupShare && !isRichText) {
                holder.et_tv_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_tv_layout.setVisibility(View.GONE);
            }
            if (isVideo) {
                holder.et_video_play.setVisibility(View.VISIBLE);
            } else {
                holder.et_video_play.setVisibility(View.GONE);
            }
            if (isLocation) {
                holder.et_location_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_location_content.setVisibility(View.GONE);
            }
            if (isFile) {
                holder.et_file_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_file_content.setVisibility(View.GONE);
            }
            if (isVoice) {
                holder.et_voice_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_voice_content.setVisibility(View.GONE);
            }
            if (isRecordChat) {
                holder.et_chat_record_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_chat_record_content.setVisibility(View.GONE);
            }
            if (isTxtImg) {
                holder.et_txt_img_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_txt_img_layout.setVisibility(View.GONE);
            }
            if (isEntity) {
                holder.et_entity_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_entity_content.setVisibility(View.GONE);
            }
            if (isGroupShare) {
                holder.et_group_share.setVisibility(View.VISIBLE);
            } else {
                holder.et_group_share.setVisibility(View.GONE);
            }
            if (isNotice) {
                holder.et_notice_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_notice_content.setVisibility(View.GONE);
            }
            if (isRichText) {
                holder.et_rich_txt_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_rich_txt_layout.setVisibility(View.GONE);
            }
            holder.et_group_solitaire_content.setVisibility(isGroupSolitaire ? View.VISIBLE : View.GONE);
            // This is the same view as holder.et_ding_layout, which is why branches hide both
            // names; only the ding path in the final else shows it.
            TextMessageLayout messageLayout = holder.et_ding_layout;
            // Reset before the branches because the revoke style in the final else would otherwise
            // stay on a recycled row.
            holder.et_tv_content.setTextSize(16);
            holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
            if (isNotice) {
                messageLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                // When the notice's group id differs from the current chat's, the tip uses the
                // label for another group's notice.
                if (chatTarget != null && !Objects.equals(chatTarget.getGroupId(), message.n_groupId)) {
                    holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
                } else {
                    holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
                }
                holder.tv_notice_tip.setTextColor(themeUtils.getColorPrimary());
                holder.et_notice_icon.setColorFilter(themeUtils.getColorPrimary());
                // Removed before rebuilding because the extras are created on each bind and the
                // row may be recycled.
                holder.ll_notice_extra.removeAllViews();
                List<Aus> aus = message.n_aus;
                // With mentions present, the content is rendered with at-links in the primary
                // colour and made clickable through LinkMovementMethod.
                if (aus != null && !aus.isEmpty()) {
                    holder.tv_notice_name.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString spannableString = RenderUtils.renderReadableAtLink(mContext, null, new SpannableString(message.content), message.atLinkList, new LinkColorProvider() {
                        @Override
                        public int getLinkColor(@NonNull AtLink atLink) {
                            return ImThemeUtils.getPrimaryColor(mContext);
                        }
                    }, null, message);
                    holder.tv_notice_name.setText(spannableString);
                } else {
                    holder.tv_notice_name.setText(message.content);
                }
                List<RelatedItem> itemList = message.n_related;
                if (itemList != null && !itemList.isEmpty()) {
                    LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsFirst.gravity = Gravity.LEFT;
                    // Runs in two passes: images with a png, jpg or gif extension are added first,
                    // and the second loop skips them and adds file rows, so images always sit
                    // above files.
                    for (int i = 0; i < itemList.size(); i++) {
                        RelatedItem item = itemList.get(i);
                        String nm = item.getExt();
                        if ("png".equalsIgnoreCase(nm) || "jpg".equalsIgnoreCase(nm) || "gif".equalsIgnoreCase(nm)) {
                            ImageView ivHeadImage = new ImageView(mContext);
                            int height = item.getH();
                            int width = item.getW();
                            ivHeadImage.setPadding(0, 10, 0, 10);
                            ivHeadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIMessage im = new UIMessage();
                                    // Builds a throwaway message with type 2 plus the image's id
                                    // and size, so onMessageClick routes it like a normal message.
                                    im.messageType = 2;
                                    im.fileId = item.getSrc();
                                    im.fileLength = Long.parseLong(item.getS());
                                    onMessageClick(v, im);
                                }
                            });
                            // Zero sizes are replaced with 100 px for the Glide override. For
                            // example, 0 by 300 loads at 100 wide by 300 high.
                            if (height == 0) {
                                height = 100;
                            }
                            if (width == 0) {
                                width = 100;
                            }
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(item.getSrc()))
                                    .override(width, height)
                                    .error(R.drawable.et_ic_failure_image)
                                    .into(ivHeadImage);
                            holder.ll_notice_extra.addView(ivHeadImage, paramsFirst);
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        RelatedItem item = itemList.get(i);
                        String nm = item.getExt();
                        if ("png".equalsIgnoreCase(nm) || "jpg".equalsIgnoreCase(nm) || "gif".equalsIgnoreCase(nm)) {
                            continue;
                        }
                        TextView textView = new TextView(mContext);
                        textView.setTop(15);
                        textView.setPadding(0, 15, 0, 12);
                        textView.setText(item.getNm());
                        textView.setTextSize(14);
                        textView.setTextColor(Color.parseColor("#FF666666"));
                        // The file icon is chosen from the item name; its bounds are fixed at 35
                        // by 45 px with 10 px padding.
                        int fileIconId = ResourcesUtils.getFileIconByName(item.getNm());
                        Drawable drawable1 = mContext.getDrawable(fileIconId);
                        drawable1.setBounds(0, 0, 35, 45);
                        textView.setCompoundDrawables(drawable1, null, null, null);
                        textView.setCompoundDrawablePadding(10);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIMessage uiMessage = new UIMessage();
                                // Builds a message with type 4 carrying this message's id and the
                                // file's id and name, so the click reaches the same path as a file
                                // message.
                                uiMessage.messageType = 4;
                                uiMessage.id = message.id;
                                uiMessage.fileId = item.getSrc();
                                uiMessage.entityName = item.getNm();
                                onMessageClick(v, uiMessage);
                            }
                        });
                        holder.ll_notice_extra.addView(textView);
                    }
                }
            } else if (isExpression) {
                messageLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = holder.et_exp_content.getLayoutParams();

                // The display size is scaled from the expression's own width and height. An empty
                // src replaces it with a 200dp square error image; the params are applied in both
                // cases.
                float[] sizes = ImageUtils.getImageScaleSize(true, message.expImg.width, message.expImg.hight);
                layoutParams.width = (int) sizes[0];
                layoutParams.height = (int) sizes[1];

                if (!TextUtils.isEmpty(message.expImg.src)) {
                    String picUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
                    Glide.with(holder.et_exp_content)
                            .load(picUrl)
                            .error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                            .into(holder.et_exp_content);
                } else {
                    layoutParams.width = DensityUtils.dp2px(200);
                    layoutParams.height = DensityUtils.dp2px(200);
                    holder.et_exp_content.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                }
                holder.et_exp_content.setLayoutParams(layoutParams);
            } else if (isPicture || isVideo) {
                messageLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                ImageView imgContent = holder.et_img_content;
                ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
                float[] sizes = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
                layoutParams.width = (int) sizes[0];
                layoutParams.height = (int) sizes[1];
                // Without a fileId, a 200dp square error image is shown. Otherwise videos use the
                // thumbnail URL and pictures use the image thumbnail URL.
                if (TextUtils.isEmpty(message.fileId)) {
                    layoutParams.width = DensityUtils.dp2px(200);
                    layoutParams.height = DensityUtils.dp2px(200);
                    holder.et_img_content.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                } else {
                    String picUrl;
                    if (isVideo) {
                        picUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId);
                    } else {
                        // Names ending in .gif or .webp, in any case, load the origin URL instead
                        // of the thumbnail.
                        if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif")
                                || message.entityName.toLowerCase().endsWith(".webp"))) {
                            picUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
                        } else {
                            picUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId);
                        }
                    }
                    RequestBuilder<Drawable> request1 = GlideApp.with(holder.et_img_content)
                            .load(picUrl)
                            .fallback(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                    // The first request draws into the view itself. The second, with rounded webp
                    // corners, loads into a CustomTarget whose only effect is FIT_XY on success,
                    // or FIT_CENTER with the error drawable on failure.
                    request1.into(holder.et_img_content);
                    request1.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imgContent.setImageDrawable(errorDrawable);
                                }
                            });
                }
                // Applied after the URL is chosen, so the fallback 200dp size also takes effect.
                imgContent.setLayoutParams(layoutParams);
                imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onMessageClick(v, message);
                    }
                });
            } else if (isLocation) {
                messageLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_location_title.setText(message.locationTitle);
                // The detail line goes through setColorKeyView, so keyword highlights from
                // styleContent show there; the title is plain text.
                setColorKeyView(message, holder.et_tv_location_detail, message.locationContent);
                GlideApp.with(mContext)
                        .load(message.locationImg)
                        .into(holder.et_location_img);
                holder.et_location_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        messageClickHandler.onMessageClick(v, message);
                    }
                });
            } else if (isFile) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                TextView tevFilePreview = holder.tev_file_preview;
                if (tevFilePreview != null) {
                    View vLine = holder.view_line;
                    // The preview label and its divider appear only when the message can be
                    // previewed, coloured with themeColor when that is non-zero.
                    if (message.isCanPreview) {
                        vLine.setVisibility(View.VISIBLE);
                        tevFilePreview.setVisibility(View.VISIBLE);
                        try {
                            if (message.themeColor != 0) {
                                tevFilePreview.setTextColor(message.themeColor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        vLine.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                }
                // entityIcon's path, without its leading "/", is parsed as an int drawable
                // resource id; a missing or non-numeric one falls back to the default icon.
                int icon = 0;
                if (message.entityIcon != null && !TextUtils.isEmpty(message.entityIcon.getPath())) {
                    icon = NumberUtils.toInt(message.entityIcon.getPath().substring(1));
                }
                if (icon == 0) {
                    holder.et_file_icon.setImageResource(R.drawable.et_ic_file_default);
                } else {
                    holder.et_file_icon.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
                }
                setColorKeyView(message, holder.et_tv_file_name, message.entityName);
                // The byte count is shown as a fitted unit, and the download progress view stays
                // hidden in search results.
                holder.et_tv_file_length.setText(FileUtils.byte2FitMemorySize(message.fileLength));
                holder.et_file_progress.setVisibility(View.GONE);
                holder.file_content_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onMessageClick(v, message);
                    }
                });
            } else if (isVoice) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                RoundRelativeLayout contentLayout = holder.et_voice_content;
                TextView voiceDuration = holder.et_voice_tv_duration;
                voiceDuration.setText(mContext.getString(com.zalmevel.app.imkit.R.string.et_voice_duration, (int) (message.duration / 1000)));
                // Adds 10 px per second after the first to 60dp, capped at 220dp and never less
                // than 60dp. For example, at 3 px per dp, 5000 ms gives 40 + 180 = 220 px; 0 ms
                // gives 170, which is raised to 180.
                int width = Math.min((10 * ((int) ((message.duration / 1000) - 1)) + DensityUtils.dp2px(60)), DensityUtils.dp2px(220));
                width = Math.max(width, DensityUtils.dp2px(60));
                contentLayout.getLayoutParams().width = width;
                ImageView voiceImage = holder.et_voice_iv_anim;
                voiceImage.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                // The same background AnimationDrawable is handed to downloadPlay, which drives it
                // during playback.
                final AnimationDrawable animation = (AnimationDrawable) voiceImage.getBackground();
                voiceImage.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                voiceDuration.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        VoiceMessageUtil.downloadPlay(message, animation);
                    }
                });
            } else if (isRecordChat) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                TextView titleView = holder.et_chat_record_title;
                TextView contentView = holder.et_chat_record_detail;
                View divider = holder.et_chat_record_divider;
                if (TextUtils.isEmpty(message.chatRecordTitle)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(message.chatRecordTitle);
                }

                StringBuilder builder = new StringBuilder();
                // Each record becomes "name:summary", cut to the longest prefix that fits within
                // 190dp and marked with "..." when cut. Records are joined by newlines.
                for (UIChatRecord uiChatRecord : message.chatRecordList) {
                    String contentDetail = uiChatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(uiChatRecord);
                    int MAX_RECORD_WIDTH = SizeUtils.dp2px(190);
                    Paint paint = contentView.getPaint();
                    int length = 1;
                    // Stops at the first prefix length wider than the limit, so length - 1
                    // characters fit. For example, if 12 characters overflow, 11 are kept plus
                    // "...". If everything fits, length ends at size + 1 and no dots are added.
                    for (; length <= contentDetail.length(); length++) {
                        float width = paint.measureText(contentDetail, 0, length);
                        if (width > MAX_RECORD_WIDTH) {
                            break;
                        }
                    }
                    String finalContent = contentDetail.substring(0, length - 1) + ((length <= contentDetail.length()) ? "..." : "");
                    builder.append(finalContent);
                    // A newline is added only if the text does not already end with one, so each
                    // record ends with exactly one.
                    if ('\n' != builder.charAt(builder.length() - 1)) {
                        builder.append("\n");
                    }
                }
                // Drops the newline after the last record; an empty record list leaves the builder
                // empty and nothing is deleted.
                if (!message.chatRecordList.isEmpty()) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                contentView.setText(builder);
                // Measures both views at their natural width up to 9999 px, so the divider matches
                // the wider of the title and the detail.
                contentView.measure(wrapContentSpec, 0);
                titleView.measure(wrapContentSpec, 0);
                ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
                layoutParams.width = Math.max(titleView.getMeasuredWidth(), contentView.getMeasuredWidth());
                divider.setLayoutParams(layoutParams);
            } else if (isTxtImg) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                // A new adapter is made on every bind and set on the row's RecyclerView, replacing
                // the one from the previous bind.
                TxtImgAdapter mAdapter = new TxtImgAdapter();

                View layout = holder.et_txt_img_layout;
                TextView title = holder.et_txt_img_title;
                TextView subtitle = holder.et_txt_img_subtitle;
                TextView textContent = holder.et_txt_img_content;
                View checkDetail = holder.et_txt_img_check_detail;
                RoundedImageView txtImg = holder.et_txt_img;
                holder.et_txt_img_list.setAdapter(mAdapter);
                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                        UITxtImgMessage uiTxtImgMessage = mAdapter.getItem(position);
                        if (uiTxtImgMessage != null) {
                            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                            // 查看链接
                            if (iAppLandModeService != null) {
                                // Link items open in a web view through IAppLandModeService when
                                // that service loads. mContext is cast to Activity for this.
                                iAppLandModeService.startWebView((Activity) mContext, uiTxtImgMessage.url);
                            }
                        }
                    }
                });
                View checkFolded = holder.et_check_folded;
                checkFolded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding shows the full list and hides the fold control; the adapter is
                        // not folded again in this bind.
                        mAdapter.setNewData(message.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                });
                TextView leftPages = holder.et_tv_left_pages;

                layout.setVisibility(View.VISIBLE);
                title.setText(message.txtImgTitle);
                subtitle.setText(message.txtImgSubtitle);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                // The top margin of the title depends on the image: 8dp without it, 20dp with it.
                if (TextUtils.isEmpty(message.fileId)) {
                    // 隐藏图片
                    txtImg.setVisibility(View.GONE);
                    // 调整 topMargin
                    params.topMargin = DensityUtils.dp2px(8);
                } else {
                    params.topMargin = DensityUtils.dp2px(20);
                    txtImg.setVisibility(View.VISIBLE);
                    String imgId = message.fileId;
                    // An id starting with "http" in any case is loaded as-is; any other id is
                    // turned into an origin image URL.
                    String imgArgument = imgId.toLowerCase().startsWith("http") ? imgId : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(imgId);
                    RequestOptions options = new RequestOptions().error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_big);
                    GlideApp.with(mContext)
                            .load(imgArgument)
                            .apply(options)
                            .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                            .fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img)
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    txtImg.setScaleType(ImageView.ScaleType.CENTER);
                                    txtImg.setImageDrawable(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    txtImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    txtImg.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                }
                if (TextUtils.isEmpty(message.txtImgTitle)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(message.txtImgTitle);
                }
                if (TextUtils.isEmpty(message.txtImgSubtitle)) {
                    subtitle.setVisibility(View.GONE);
                } else {
                    subtitle.setVisibility(View.VISIBLE);
                    subtitle.setText(message.txtImgSubtitle);
                }
                if (TextUtils.isEmpty(message.txtImgContent)) {
                    textContent.setVisibility(View.GONE);
                } else {
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(message.txtImgContent);
                }
                boolean hasTxtImgMessageList = message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
                // The check-detail entry shows only when a detail URL exists and there is no item
                // list.
                if (TextUtils.isEmpty(message.txtImgUrl) || hasTxtImgMessageList) {
                    checkDetail.setVisibility(View.GONE);
                } else {
                    checkDetail.setVisibility(View.VISIBLE);
                }
                if (hasTxtImgMessageList) {
                    // More than 5 items shows the first 5 plus a count of the rest. For example, 8
                    // items show 5 and the label reports 3.
                    if (5 < message.txtImgMessageList.size()) {
                        mAdapter.setNewData(message.txtImgMessageList.subList(0, 5));
                        checkFolded.setVisibility(View.VISIBLE);
                        leftPages.setText(String.format(mContext.getString(R.string.et_left_pages_with_count), (message.txtImgMessageList.size() - 5)));
                    } else {
                        mAdapter.setNewData(message.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                } else {
                    // Clears any items left from a recycled row.
                    mAdapter.setNewData(null);
                    checkFolded.setVisibility(View.GONE);
                }
            } else if (isEntity) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                ImageView entityIcon = holder.et_entity_icon;
                TextView entityName = holder.et_tv_entity_name;
                // Resets link handling that a recycled row might carry, so the entity name is not
                // clickable text.
                entityName.setMovementMethod(null);
                TextView entityType = holder.et_tv_entity_type;
                if (message.entityIcon == null) {
                    entityIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext)
                            .load(message.entityIcon)
                            .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity)
                            .error(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity)
                            .into(entityIcon);
                }
                // A null entityType falls back to the name derived from entityImType.
                entityType.setText(message.entityType == null
                        ? IMUtils.getEntityTypeName(message.entityImType)
                        : message.entityType);
                setColorKeyView(message, entityName, message.entityName);
                holder.et_entity_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onMessageClick(v, message);
                    }
                });
            } else if (isGroupShare) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.ll_topic_detail.setVisibility(View.GONE);

                ImageView share_icon = holder.et_group_icon;
                TextView share_tv_title = holder.et_tv_groupshare_title;
                TextView share_tv_title2 = holder.et_tv_groupshare_title2;
                TextView share_type = holder.et_groupshare_type;

                LinearLayout ll_user_layout = holder.ll_user_layout;
                TextView tv_user_name = holder.tv_user_name;
                TextView tv_user_postion = holder.tv_user_postion;
                // The three layouts share this row, so each case sets the visibility of every
                // sub-view it does not use.
                tv_user_postion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));

                RoundedImageView iv_user_icon = holder.et_image;
                //分享类型：1表示用户名片，2表示话题，其余为群分享
                switch (message.msgShareData.share_type) {
                    case 1:
                        holder.ll_topic_detail.setVisibility(View.GONE);
                        holder.tv_topic_title.setVisibility(View.GONE);

                        ll_user_layout.setVisibility(View.VISIBLE);
                        share_tv_title.setVisibility(View.GONE);
                        share_tv_title2.setVisibility(View.GONE);
                        share_type.setVisibility(View.VISIBLE);
                        share_icon.setVisibility(View.VISIBLE);
                        share_type.setText(LanguageUtil.getTextFromId("87574", "名片"));
                        // A cached card user is rendered at once. Otherwise a placeholder avatar
                        // is shown while the user is fetched, and on failure only u_name is shown.
                        UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.msgShareData.u_cid, message.msgShareData.u_uid);
                        if (cachedUserDetail != null) {
                            initUserView(cachedUserDetail, tv_user_name, tv_user_postion, iv_user_icon);
                        } else {
                            iv_user_icon.setImageResource(UserInfoRenderTask.placeholder(null));
                            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(message.msgShareData.u_cid, message.msgShareData.u_uid))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<UserInfo>() {
                                        @Override
                                        public void accept(UserInfo userInfo) throws Exception {
                                            initUserView(userInfo, tv_user_name, tv_user_postion, iv_user_icon);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            tv_user_name.setText(message.msgShareData.u_name);
                                        }
                                    });
                        }
                        share_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_user_share);
                        ll_user_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });
                        break;
                    case 2:
                        holder.ll_topic_detail.setVisibility(View.VISIBLE);
                        holder.tv_topic_title.setVisibility(View.VISIBLE);

                        ll_user_layout.setVisibility(View.GONE);
                        share_tv_title.setVisibility(View.GONE);
                        share_tv_title2.setVisibility(View.GONE);
                        share_type.setVisibility(View.GONE);
                        share_icon.setVisibility(View.GONE);

                        holder.tv_topic_title.setText(message.msgShareData.s_groupName);
                        holder.status_title_tv.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                        holder.discuss_people_count_title_tv.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
                        // s_groupId is parsed as a long for both the cache lookup and the fetch
                        // below.
                        GroupInfo info = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
                        if (info != null) {
                            if (info.isShowTopicDetailViews()) {
                                holder.ll_topic_detail.setVisibility(View.VISIBLE);
                                // Status 2 is shown in grey with the ended label; any other status
                                // is shown in green with the discussing label. The count shown is
                                // the group's memberCount.
                                if (info.ext.status == 2) {
                                    holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                                } else {
                                    holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                                }
                                holder.status_tv.setText(LanguageUtil.getTextFromId(info.ext.status == 2 ? "122442" : "122136",
                                        info.ext.status == 2 ? "已结束" : "讨论中"));
                                holder.topic_count.setText(info.memberCount + "");
                            } else {
                                holder.ll_topic_detail.setVisibility(View.GONE);
                            }
                        } else {
                            WeaverIMClient.getInstance()
                                    .getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            if (groupInfo.isShowTopicDetailViews()) {
                                                holder.ll_topic_detail.setVisibility(View.VISIBLE);
                                                holder.topic_count.setText(groupInfo.memberCount + "");
                                                if (groupInfo.ext.status == 2) {
                                                    holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                                                } else {
                                                    holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                                                }
                                                holder.status_tv.setText(LanguageUtil.getTextFromId(groupInfo.ext.status == 2 ? "122442" : "122136",
                                                        groupInfo.ext.status == 2 ? "已结束" : "讨论中"));
                                            } else {
                                                holder.ll_topic_detail.setVisibility(View.GONE);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }
                        break;
                    default:
                        holder.ll_topic_detail.setVisibility(View.GONE);
                        holder.tv_topic_title.setVisibility(View.GONE);

                        ll_user_layout.setVisibility(View.GONE);
                        share_tv_title.setVisibility(View.VISIBLE);
                        share_tv_title2.setVisibility(View.VISIBLE);
                        share_type.setVisibility(View.VISIBLE);
                        share_icon.setVisibility(View.VISIBLE);
                        share_tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });
                        share_tv_title2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });
                        share_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });
                        // The title names the inviter when Invitee_name is set; otherwise it falls
                        // back to the message content.
                        if (TextUtils.isEmpty(message.msgShareData.Invitee_name)) {
                            share_tv_title.setText(message.content);
                        } else {
                            share_tv_title.setText(message.msgShareData.Invitee_name +
                                    LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                        }
                        if (!TextUtils.isEmpty(message.msgShareData.s_groupId)) {
                            WeaverIMClient.getInstance()
                                    .getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            // The join line shows the fetched group name, or the
                                            // group id when the name is empty. On failure it uses
                                            // s_groupName, or s_groupId when that is empty.
                                            share_tv_title2.setText(LanguageUtil.getTextFromId("87019",
                                                    "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            String s_groupId = message.msgShareData.s_groupId;
                                            String name = !TextUtils.isEmpty(message.msgShareData.s_groupName) ? message.msgShareData.s_groupName : s_groupId;
                                            share_tv_title2.setText(LanguageUtil.getTextFromId("87019",
                                                    "点击可加入群聊") + "：" + name);
                                        }
                                    });
                        }
                        share_type.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                        share_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_default_groupshare);
                        share_tv_title.setMovementMethod(null);
                        share_tv_title2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
                        share_tv_title2.setTextSize(14);
                        break;
                }

            } else if (isRichText) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.ll_topic_detail.setVisibility(View.GONE);

                // The content layout is emptied first because setMutliViews appends views and the
                // row may be recycled.
                holder.et_rich_content.removeAllViews();
                ArrayList<MsgDataValue> dataValues = message.message.getMsgO().getDt();
                holder.et_rich_content.bindExpandButton(holder.rl_expend, holder.iv_expand_icon, holder.tv_expend);
                // Must run before setMutliViews, since initTextView and renderImageViews read
                // txt_params, img_params and imageWidth.
                initShowViewsParams();
                setMutliViews(dataValues, holder.et_rich_content);

            } else if (isGroupSolitaire) {
                messageLayout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);

                holder.group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));
                // Passes requestUser true so that unresolved names are fetched once and the card
                // is redrawn.
                renderGroupSolitaireView(message, finalHolder, true);

            } else {
                messageLayout.setVisibility(View.GONE);
                // Ding messages use the TextMessageLayout filled by dealDingLayoutData. Every
                // other message in this branch uses the plain text layout.
                if (Utility.isDingMessage(message)) {
                    holder.et_tv_layout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    // The sender is dereferenced here, so a ding message must have one.
                    boolean isLogin = message.sender.isLoginUser();
                    dealDingLayoutData(isLogin, holder, message);
                    messageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageClickHandler.onMessageClick(v, message);
                        }
                    });
                } else {
                    holder.et_tv_layout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.GONE);
                }
                // Only plain text messages render a reply preview.
                if (isTx) {
                    RenderUtils.renderReplyView(message, chatTarget, holder.replyContainer,
                            holder.replyView, holder.replyDivider);
                }
                // Revoked messages use smaller grey text; others get the normal 16 size and
                // message colour.
                if (message.messageType == MsgTypeS.revoke) {
                    holder.et_tv_content.setTextSize(13);
                    holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.color_999999));
                } else {
                    holder.et_tv_content.setTextSize(16);
                    holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
                }
                setColorKeyView(message, holder.et_tv_content, message.content);
            }
            // Anonymous messages use the anonymous avatar. Private and secret-private chats render
            // from the user cache or by cid and uid. Other chats render a single-message target
            // built from the sender, or the placeholder when there is no sender.
            Boolean isAnonymous = message.anonymous;
            if (isAnonymous) {
                holder.chatIcon.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
                holder.chatIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
            } else {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    if (message.sender == null) {
                        holder.chatIcon.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
                    } else {
                        UserInfo userInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
                        // hasCachedAvatar is true when a cached user with avatar info
                        // exists. Only then is the cached entry rendered directly; otherwise the
                        // user is rendered by cid and uid.
                        boolean hasCachedAvatar = userInfo != null && userInfo.getAvatarInfo() != null;
                        if (hasCachedAvatar) {
                            UserInfoRenderTask.with(mContext).render(userInfo, holder.chatIcon, false);
                        } else {
                            UserInfoRenderTask.with(mContext).renderUserInfo(
                                    new User(message.sender.getCid(), message.sender.getUid()), holder.chatIcon);
                        }
                    }
                } else {
                    if (message.sender != null) {
                        UserInfoRenderTask.with(mContext).render(
                                ChatTarget.getSingleMsgTarget(message.sender.getCid(), message.sender.getUid()), holder.chatIcon);
                    } else {
                        holder.chatIcon.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
                    }
                }
            }
            // Anonymous rows open the conversation. For others, the sender's cid is parsed with a
            // default of 0, and a card opens only above 20000. For example, a cid of "abc" becomes
            // 0 and nothing opens.
            holder.chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.anonymous) {
                        AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, message.id);
                        return;
                    }

                    UserInfo user = message.sender;
                    if (user == null) return;
                    long cid = NumberUtils.toLong(user.getCid(), 0);
                    if (cid <= 20000L) return;
                    OfflineAppHelper.openCard(user.getCid(), user.getUid(), getActivity());
                }
            });
            // Runs last for every type and fills the sender line through the cache-or-fetch logic
            // in renderMessageSender.
            renderMessageSender(holder.et_tv_sender, message);

            return view;
        }

    }

    /**
     * 初始化展示View的参数
     */
    private void initShowViewsParams() {
        // The layout params are built once; text views share txt_params and images copy img_params.
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }
        if (img_params == null) {
            img_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Recomputed on every call; renderImageViews uses it as the fixed image width.
        imageWidth = DensityUtils.dp2px(130f);
    }

    /**
     * 拼装多组结果数据展示
     */
    private void setMutliViews(ArrayList<MsgDataValue> dataValues, LinearLayout layout) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        MessageTextView txtView = null;
        RoundedImageView imgView = null;
        for (int i = 0; i < dataValues.size(); i++) {
            MsgDataValue dataValue = dataValues.get(i);
            MsgTxt msgTxt = dataValue.getTxt();
            MsgImg msgImg = dataValue.getImg();
            //判断id为文本，且为\n的情况
            if (msgTxt != null) {
                String txt = msgTxt.getV();
                // A bare "\n" is skipped when no text view is pending, or when it is the last
                // segment. In the last-segment case the pending text is added here, because
                // continue bypasses the final add at the end of the loop.
                if (txt.equals("\n") && (txtView == null || (txtView != null && i == dataValues.size() - 1))) {
                    if (i == dataValues.size() - 1 && txtView != null) {
                        txtView.setText(strBuilder);
                        if (!TextUtils.isEmpty(txtView.getText())) {
                            layout.addView(txtView);
                            strBuilder.clear();
                        }
                    }
                    continue;
                }
                // replaceAll removes every newline in the final text segment. For example, a final
                // "a\nb\n" becomes "ab".
                if (txt.endsWith("\n") && i == dataValues.size() - 1) {
                    txt = txt.replaceAll("\n", "");
                }
                //下一个为图片时去掉末尾的\n
                if (txt.endsWith("\n") && (i + 1) <= dataValues.size() - 1 && dataValues.get(i + 1).getImg() != null) {
                    // A newline just before an image is dropped, and a segment that is only a
                    // newline is skipped.
                    if (txt.equals("\n")) {
                        continue;
                    } else {
                        txt = txt.substring(0, txt.lastIndexOf("\n"));
                    }
                }
                //上一个为图片时去掉开头的\n
                if (txt.startsWith("\n") && (i - 1) >= 0 && dataValues.get(i - 1).getImg() != null) {
                    // The first newline just after an image is dropped; a segment that is only a
                    // newline is skipped.
                    if (txt.equals("\n")) {
                        continue;
                    } else {
                        txt = txt.replaceFirst("\n", "");
                    }
                }
                // Text with mentions is replaced by the string that IMUtils builds from the
                // segment.
                if (msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                    txt = IMUtils.getAtStringMsg(msgTxt);
                }
                if (txtView == null) {
                    txtView = initTextView(layout);
                }
                strBuilder.append(txt);
                if (msgTxt.getAttr() != null) {
                    TxtAttri attr = msgTxt.getAttr();
                    // txt was just appended, so its last occurrence is the new text. The span
                    // covers exactly this segment.
                    int start = strBuilder.toString().lastIndexOf(txt);
                    int end = start + txt.length();
                    // Each attribute set to "1" adds its span: bd bold, dl strikethrough, ul
                    // underline, xt italic. The bg and tbg colour strings are parsed into
                    // background and foreground colours.
                    if ("1".equals(attr.bd)) {
                        strBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(attr.bg)) {
                        strBuilder.setSpan(new BackgroundColorSpan(Color.parseColor(attr.bg)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if ("1".equals(attr.dl)) {
                        strBuilder.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if ("1".equals(attr.lk)) {
                    }
                    if ("1".equals(attr.ul)) {
                        strBuilder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(attr.tbg)) {
                        strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(attr.tbg)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if ("1".equals(attr.xt)) {
                        strBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The keyword highlight covers the first keyword match in the run. For example, in
                // "abc key" with keyword "key", only "key" is colored.
                if (txt.contains(keyword)) {
                    int start = strBuilder.toString().lastIndexOf(txt) + txt.indexOf(keyword);
                    int end = start + keyword.length();
                    strBuilder.setSpan(new ForegroundColorSpan(themeUtils.getColorPrimary()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (msgImg != null) {
                // The pending text is added before the image, and txtView is reset so that text
                // after the image starts a new view.
                if (txtView != null) {
                    txtView.setText(strBuilder);
                    layout.addView(txtView);
                    strBuilder.clear();
                    txtView = null;
                }
                imgView = renderImageViews(imgView, layout, msgImg);
            }
            // The last segment adds the pending text view, but only when it has text.
            if (i == dataValues.size() - 1 && txtView != null) {
                txtView.setText(strBuilder);
                if (!TextUtils.isEmpty(txtView.getText())) {
                    layout.addView(txtView);
                }
            }
        }
    }

    /**
     * The imgView argument is replaced by a new view on every call. Height keeps the source aspect
     * ratio at imageWidth. For example, w 400 and h 300 with an imageWidth of 390 px gives a
     * height of 292.
     */
    private RoundedImageView renderImageViews(
            RoundedImageView imgView, LinearLayout layout, MsgImg msgImg
    ) {
        imgView = new RoundedImageView(layout.getContext());
        imgView.setCornerRadius(DensityUtils.dp2px(3));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each image gets its own copy of img_params, so every image keeps its own size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_params);
        params.width = imageWidth;
        params.height = (int) (imageWidth * Float.parseFloat(msgImg.getH()) / Float.parseFloat(msgImg.getW()));
        imgView.setLayoutParams(params);
        layout.addView(imgView);
        String imgId = msgImg.getSrc();
        setImageViewClick(imgView, imgId);
        // The list shows the thumbnail URL as a bitmap, while a tap previews the origin URL
        // through setImageViewClick.
        String picUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(imgId);
        RequestOptions options = new RequestOptions()
                .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_big)
                .error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        try {
            // A Glide setup failure is only logged; the image view stays in the layout.
            GlideApp
                    .with(layout.getContext())
                    .asBitmap()
                    .apply(options)
                    .load(picUrl)
                    .into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgView;
    }

    /**
     * Opens a one-image preview from the top activity, with the origin and thumbnail URLs,
     * drag-to-close and an error placeholder.
     */
    private void setImageViewClick(RoundedImageView imgView, final String imgSrc) {
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                List<ImageInfo> list = new ArrayList<>();
                ImageInfo info = new ImageInfo();
                String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(imgSrc);
                info.setOriginUrl(originUrl);
                String thumbnail = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(imgSrc);
                info.setThumbnailUrl(thumbnail);
                list.add(info);
                ImagePreview.getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(list)
                        .start();
            }
        });
    }

    /**
     * 初始化用于呈现的TextView
     */
    private MessageTextView initTextView(LinearLayout layout) {
        // Uses the shared txt_params, so initShowViewsParams must have run first.
        MessageTextView temp = new MessageTextView(layout.getContext());
        temp.setTextSize(16);
        temp.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        temp.setLayoutParams(txt_params);
        return temp;
    }

    /**
     * Filled once per inflated row in getView and kept in the view tag. Each field points at a
     * view in search_only_item or the shared message layouts.
     */
    class ViewHolder {
        RoundedImageView chatIcon;

        TextView title;
        TextView messageTip;
        TextView tv_time;
        LinearLayout ll_user_layout;
        TextView tv_user_name;
        TextView tv_user_postion;

        TextView et_tv_groupshare_title;
        TextView et_tv_groupshare_title2;
        TextView et_groupshare_type;

        RoundedImageView et_image;
        TextView et_tv_sender;

        /**
         * The ding layout is the same view that getView calls messageLayout.
         */
        TextMessageLayout et_ding_layout;
        TextView message_ding_bottom_text;
        TextView ding_receive_text;
        TextView ding_not_receive_text;
        TextView ding_receive_people_value;
        TextView ding_not_receive_people_value;
        ImageView ding_receive_people_icon;
        ImageView ding_not_receive_people_icon;
        ProgressWheel progressWheel;
        LinearLayout ding_right_layout;
        TextView ding_confirm_tv;
        ImageView ding_right;
        ImageView ding_icon;
        MessageTextView ding_tv_content;

        View et_img_layout;
        View et_expression_layout;
        TextView et_tv_content;
        View et_video_play;
        View et_tv_layout;
        View et_location_content;
        View et_file_content;
        RoundRelativeLayout et_voice_content;
        View et_chat_record_content;
        View et_txt_img_layout;
        View et_entity_content;
        View et_group_share;

        ImageView et_exp_content;
        ImageView et_img_content;

        TextView et_tv_location_title;
        TextView et_tv_location_detail;
        ImageView et_location_img;

        TextView tev_file_preview;
        View file_content_click;
        View view_line;
        ImageView et_file_icon;
        TextView et_tv_file_name;
        TextView et_tv_file_length;
        View et_file_progress;

        TextView et_voice_tv_duration;
        ImageView et_voice_iv_anim;

        TextView et_chat_record_title;
        TextView et_chat_record_detail;
        View et_chat_record_divider;

        TextView et_txt_img_title;
        TextView et_txt_img_subtitle;
        TextView et_txt_img_content;
        View et_txt_img_check_detail;
        RoundedImageView et_txt_img;
        RecyclerView et_txt_img_list;
        View et_check_folded;
        TextView et_tv_left_pages;

        ImageView et_entity_icon;
        TextView et_tv_entity_name;
        TextView et_tv_entity_type;
        ImageView et_group_icon;
        View et_content_detail;

        RoundLinearLayout et_notice_content;
        ImageView et_notice_icon;
        TextView tv_notice_tip;
        TextView tv_notice_name;
        LinearLayout ll_notice_extra;

        ImageView iv_topic_icon;
        LinearLayout ll_topic_detail;
        TextView tv_topic_title;
        TextView topic_count;
        TextView status_title_tv;
        TextView discuss_people_count_title_tv;
        TextView status_tv;

        TextMessageLayout et_rich_txt_layout;
        ExpandLinearLayout et_rich_content;
        RelativeLayout rl_expend;
        ImageView iv_expand_icon;
        TextView tv_expend;

        RoundLinearLayout et_group_solitaire_content;
        TextView et_chat_solitaire_name;
        TextView et_chat_initiator_name;
        TextView et_chat_initiator_first;
        TextView et_chat_initiator_second;
        TextView et_chat_initiator_third;
        TextView group_solitaire_icon_tv;
        View gs_line1;
        View gs_line2;

        View replyLayout;
        FrameLayout replyContainer;
        View replyDivider;
        ReplyView replyView;
    }

    /**
     * Sets the content with keyword highlights, then fetches ding details when the message carries
     * a tk id. Labels and theme colours are set synchronously at the end, so they are in place
     * before the fetch returns.
     */
    private void dealDingLayoutData(boolean isLogin, ViewHolder holder, UIMessage message) {
        MessageTextView messageTextView = holder.ding_tv_content;
        TextView messageDingTv = holder.message_ding_bottom_text;
        TextView dingReceiveText = holder.ding_receive_text;
        TextView dingNotReceiveText = holder.ding_not_receive_text;
        TextView dingReceivePeopleValue = holder.ding_receive_people_value;
        TextView dingNotReceivePeopleValue = holder.ding_not_receive_people_value;
        ImageView dingReceivePeopleIcon = holder.ding_receive_people_icon;
        ImageView dingNotReceivePeopleIcon = holder.ding_not_receive_people_icon;
        ProgressWheel progressWheel = holder.progressWheel;
        LinearLayout dingRightLayout = holder.ding_right_layout;
        TextView dingConfirmTv = holder.ding_confirm_tv;
        ImageView dingRight = holder.ding_right;
        ImageView dingImg = holder.ding_icon;

        setColorKeyView(message, messageTextView, message.content);

        if (message.message != null && message.message.getMsgO() != null &&
                message.message.getMsgO().getTk() != null) {

            /*
             *申请钉钉消息的详情
             * */
            String id = message.message.getMsgO().getTk().getId();
            if (!TextUtils.isEmpty(id)) {

                Observable<JSONObject> observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        return EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.loadDingDetailAPI))
                                .addParams("id", id)
                                .build().executeReturnJson();
                    }
                });
                observable.compose(RxThreadUtils.observableToMain())
                        .subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject jsonObject) throws Exception {
                                try {
                                    // Counts and buttons change only for a response with code 200
                                    // and a data object; anything else leaves the views as the
                                    // last bind left them.
                                    if (jsonObject != null && jsonObject.optInt("code") == 200 && jsonObject.has("data")) {
                                        JSONObject data = jsonObject.optJSONObject("data");

                                        int receiveCount = data.optInt("receiveCount");
                                        int confirmCount = data.optInt("comfirmCount");

                                        String delete_type = data.optString("deleteType");

                                        if (confirmCount > 0) {
                                            dingReceivePeopleValue.setVisibility(View.VISIBLE);
                                            dingReceivePeopleIcon.setVisibility(View.VISIBLE);
                                            dingReceiveText.setVisibility(View.VISIBLE);
                                            // Counts above 99 show as "99+"; for example, 150
                                            // confirmed shows "99+".
                                            dingReceivePeopleValue.setText(confirmCount > 99 ? "99+" : confirmCount + "");
                                        } else {
                                            dingReceiveText.setVisibility(View.GONE);
                                            dingReceivePeopleValue.setVisibility(View.GONE);
                                            dingReceivePeopleIcon.setVisibility(View.GONE);
                                        }

                                        // Unconfirmed is received minus confirmed. For example, 10
                                        // received and 4 confirmed shows 6.
                                        int notconfirmNum = receiveCount - confirmCount;
                                        if (notconfirmNum > 0) {
                                            dingNotReceiveText.setVisibility(View.VISIBLE);
                                            dingNotReceivePeopleValue.setVisibility(View.VISIBLE);
                                            dingNotReceivePeopleIcon.setVisibility(View.VISIBLE);
                                            dingNotReceivePeopleValue.setText(notconfirmNum > 99 ? "99+" : notconfirmNum + "");
                                        } else {
                                            dingNotReceiveText.setVisibility(View.GONE);
                                            dingNotReceivePeopleValue.setVisibility(View.GONE);
                                            dingNotReceivePeopleIcon.setVisibility(View.GONE);
                                        }
                                        String dingStatus = data.optString("dingStatus");
                                        // The sender's own ding shows the right-side status
                                        // layout. For other senders, dingStatus "1" shows a grey
                                        // confirmed label, "0" shows the confirm button, and any
                                        // other value hides both.
                                        if (isLogin) {/*自己发出的钉钉消息*/
                                            dingConfirmTv.setVisibility(View.GONE);
                                            dingRightLayout.setVisibility(View.VISIBLE);
                                            dingRight.setVisibility(View.VISIBLE);
                                        } else {/*其他人发出的钉钉消息*/
                                            dingRightLayout.setVisibility(View.GONE);
                                            if ("1".equals(dingStatus)) {/*已确认*/
                                                dingConfirmTv.setVisibility(View.VISIBLE);
                                                dingRight.setVisibility(View.VISIBLE);
                                                dingConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_gray_sharp));
                                                dingConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                            } else if ("0".equals(dingStatus)) {/*可确认收到*/
                                                dingConfirmTv.setVisibility(View.VISIBLE);
                                                dingRight.setVisibility(View.VISIBLE);
                                                dingConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_sharp));
                                                dingConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                // This gradient, with a 3dp radius in the primary
                                                // colour, replaces the drawable set two lines above.
                                                dingConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3f), ImThemeUtils.getPrimaryColor(mContext)));
                                            } else {
                                                dingConfirmTv.setVisibility(View.GONE);
                                                dingRight.setVisibility(View.GONE);
                                            }
                                        }

                                        // A deleteType of "1" hides both counts and the confirm
                                        // button, overriding the choices made above.
                                        if (!TextUtils.isEmpty(delete_type) && ("1".equals(delete_type))) {
                                            dingReceiveText.setVisibility(View.GONE);
                                            dingReceivePeopleValue.setVisibility(View.GONE);
                                            dingReceivePeopleIcon.setVisibility(View.GONE);
                                            dingNotReceiveText.setVisibility(View.GONE);
                                            dingNotReceivePeopleValue.setVisibility(View.GONE);
                                            dingNotReceivePeopleIcon.setVisibility(View.GONE);
                                            dingConfirmTv.setVisibility(View.GONE);
                                        }

                                        // The click posts the confirmation only when this fetch
                                        // reported dingStatus "0" and the id is non-empty.
                                        RxBindingUtils.setViewClicks(dingConfirmTv, new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                //更新钉钉消息确认状态
                                                if (!TextUtils.isEmpty(dingStatus) && "0".equals(dingStatus)) {
                                                    if (!TextUtils.isEmpty(id)) {
                                                        // The label is cleared and the progress wheel shown
                                                        // while the update request is in flight.
                                                        dingConfirmTv.setText("");
                                                        progressWheel.setVisibility(View.VISIBLE);
                                                        AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                            @Override
                                                            public JSONObject doWork() throws Exception {
                                                                return EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.updateDingComfirmAPI))
                                                                        .addParams("id", id)
                                                                        .build()
                                                                        .executeReturnJson();
                                                            }
                                                        }).compose(RxThreadUtils.observableToMain())
                                                                .subscribe(new Consumer<JSONObject>() {
                                                                    @Override
                                                                    public void accept(JSONObject confirmObject) throws Exception {
                                                                        progressWheel.setVisibility(View.GONE);
                                                                        if (confirmObject != null) {
                                                                            int code = confirmObject.optInt("code");
                                                                            String msg = confirmObject.optString("msg");
                                                                            // On success, the ding count is refreshed through
                                                                            // the business service if it loaded, and the button
                                                                            // turns grey with the confirmed label. Otherwise the
                                                                            // server's msg is shown, or a generic failure text
                                                                            // when msg is empty.
                                                                            if (code == 200) {//确认完成
                                                                                if (mBusinessService != null) {
                                                                                    mBusinessService.sendRefreshDingNumber();
                                                                                }
                                                                                dingConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_gray_sharp));
                                                                                dingConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                                                AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                            } else {
                                                                                if (!TextUtils.isEmpty(msg)){
                                                                                    AppToast.toastShort(msg);
                                                                                }else {
                                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }, new Consumer<Throwable>() {
                                                                    @Override
                                                                    public void accept(Throwable throwable) throws Exception {
                                                                        // On a network error, the button label is restored
                                                                        // so the user can try again.
                                                                        progressWheel.setVisibility(View.GONE);
                                                                        dingConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
        dingReceivePeopleValue.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        dingReceiveText.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        dingImg.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        dingReceivePeopleIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        messageDingTv.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        dingReceiveText.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        dingNotReceiveText.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * Routes a click by messageType: images to the preview, media to the video player, entity to a
     * link, file to a download, and solitaire to its edit page. Other types do nothing.
     */
    public void onMessageClick(final View view, final UIMessage message) {
        // The preview is told not to show a jump-to-chat target, and it receives a one-item list
        // starting at index 0.
        if (message.messageType == MsgTypeS.img) {
            ImagePreview.getInstance().setShowTargetToChat(false);
            messageClickHandler.onImageClick(
                    Collections.singletonList(message),
                    0);
        } else if (message.messageType == MsgTypeS.media) {
            VideoPlayActivity.startActivity(mContext, message);
        } else if (message.messageType == MsgTypeS.entity) {
            String link = new MessageMapper().transformEntityMessageUrl(message,
                    ResourceCache.getSysType(message.entityImType));
            // Entity links open only when the mapper returns a non-empty link and the message can
            // be previewed.
            if (!TextUtils.isEmpty(link)
                    && message.isCanPreview) {
                // Every ":targetId:" in the link is replaced with entityId; for example,
                // "x/:targetId:" with id "7" becomes "x/7".
                String url = link.replace(":targetId:", message.entityId);
                // Open type 2 starts an external ACTION_VIEW in a new task. Any other type opens
                // the in-app web view, adding yunying_bbs for the operationplatform module.
                if (message.entityOpenType == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(Utils.formatUrl(url)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    if ("operationplatform".equals(message.entityModuleName)) {
                        bundle.putBoolean("yunying_bbs", true);
                    }
                    bundle.putString("url", Utils.formatUrl(url));
                    AppLandModeManager.getInstance().startWebViewFragment(getActivity(),bundle);
                }
            }
        } else if (message.messageType == MsgTypeS.file) {
            // Downloads can be turned off entirely; in that case only a toast is shown.
            if (!ChatInfoUtils.isFileInfoDownloadFile()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
                return;
            }
            String typeLimit = ChatInfoUtils.getFileInfoDownloadTypeLimit();

            if (ChatInfoUtils.isFileInfoDownloadFile()
                    && !TextUtils.isEmpty(typeLimit)
                    && !TextUtils.isEmpty(message.entityName)) {
                String[] limitType;
                // The limit is a comma-separated suffix list. For example, "pdf,doc" gives two
                // entries, and "pdf" gives one.
                if (typeLimit.contains(",")) {
                    limitType = typeLimit.split(",");
                } else {
                    limitType = new String[]{typeLimit};
                }
                boolean isLimit = FileUtil.checkSuffix(message.entityName, limitType);
                if (!isLimit) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
                    return;
                }
            }

            // The download starts only when fileId is non-empty, and the file is registered in the
            // local loaded-files list under the message id.
            if (StringUtil.isNotEmpty(message.fileId)) {
                FileDownLoadManager.create((Activity) mContext)
                        .openFileDownLoad()
                        .downLoadUrl(NewAPIConst.getPhotoUrl(message.fileId))
                        .setFileName(message.entityName)
                        .setInLocalLoadedFiles(true, message.id).forResult();
            }
        } else if (message.messageType == MsgTypeS.group_solitaire) {

            // Senders whose cid differs from the login cid get a toast instead of the edit page.
            if (message != null && message.sender != null && !TextUtils.equals(
                    SharedPreferencesUtil.getLoginCid(), message.sender.getCid())) {
                AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
                return;
            }

            if (message.msgGroupSolitaireData != null) {
                // The member list is fetched for the solitaire's target id. mContext is cast to
                // LifecycleOwner so the subscription ends with that lifecycle.
                WeaverIMClient.getInstance().getGroupMemberData(
                        NumberUtil.parseLong(message.msgGroupSolitaireData.getTargetId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
                        .subscribe(new Consumer<List<GroupMemberData>>() {
                            @Override
                            public void accept(List<GroupMemberData> memberDataList) throws Exception {
                                if (memberDataList != null && memberDataList.size() > 0) {
                                    for (GroupMemberData memberData : memberDataList) {
                                        if (memberData.isLoginUser()) {
                                            int role = memberData.getRole_type();
                                            // Only the login member's entry builds the URL. For
                                            // example, note id "n1" with an admin role and 12
                                            // members gives "?sid=n1&adm=1&sum=12" after
                                            // solitaireEditUrl.
                                            String url = NewAPIConst.solitaireEditUrl + "?sid=" + message.msgGroupSolitaireData.getNoteId()
                                                    + "&adm=" + (GroupMemberRoleHelper.isGroupHostOrAdmin(role) ? 1 : 0)
                                                    + "&sum=" + memberDataList.size();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", url);
                                            AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the voice player set up by VoiceMessageUtil.init in onViewCreated.
        VoiceMessageUtil.destroy();
    }
}
