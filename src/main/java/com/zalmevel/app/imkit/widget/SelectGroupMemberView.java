/*
 * Bottom-sheet view for choosing group members to mention. refreshList fetches the group's members
 * off the main thread, drops unnamed members, helper-type members and the logged-in user, sorts
 * the rest and stores them in originList. searchText then rebuilds memberList from originList for
 * the current keyword. An empty keyword shows the browse list with an optional ALL row, sticky
 * letter headers and a side bar; any other keyword shows a filtered search list. One adapter backs
 * both lists, and confirmSelected hands its checked items to the registered Listener, while a
 * notice handler refetches when the group changes.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.SelectGroupMemberAdapter;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.stickyheader.BaseDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.widget.sidebar.SideBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 选择成员view
 */
public class SelectGroupMemberView extends RoundLinearLayout implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Shared sentinel row for mentioning everyone; the filter, addAtAll, sortMemberList and
     * confirmSelected compare against it by reference, so this exact instance must be the one
     * placed in memberList.
     */
    public static final GroupMember ALL = new GroupMember("ALL", "ALL", 1);
    /**
     * Holds the member-list requests so onDetachedFromWindow can drop any that are still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Rows the adapter shows; searchText clears and refills this same list in place, so the
     * adapter's list reference never changes.
     */
    private final List<GroupMember> memberList = new ArrayList<>();
    /**
     * Last fetched and sorted members, without ALL; every search filters from it, and while it is
     * empty searchText does nothing.
     */
    private final List<GroupMember> originList = new ArrayList<>();
    /**
     * Built over memberList, so changes to that list appear once notifyDataSetChanged runs.
     */
    private final SelectGroupMemberAdapter mAdapter = new SelectGroupMemberAdapter(memberList);
    /**
     * Side bar letters in list order, rebuilt by collectIndexPosition together with
     * indexPositionMap.
     */
    private final List<String> indexList;

    private SideBar sideBar;
    private RecyclerView recyclerView;
    private RecyclerView mSearchRecyclerView;
    private EditText mSearchEditText;
    private long groupId;
    private Listener memberSelectedListener;
    private NoticeHandler mNoticeHandler;
    /**
     * Set only when a detach unregistered the handler, so onAttachedToWindow re-registers only in
     * that case.
     */
    private boolean mNoticeDetached;

    /**
     * 记录位置
     */
    private final ArrayMap<Integer, Integer> indexPositionMap;

    {
        // Runs for every constructed view and relabels the shared static ALL with the localized
        // name and a pinyin string, so ALL gets a display name and sorts like a member.
        if (ALL != null) {
            // 全体成员
            ALL.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "56893", "全体成员"));
            ALL.setPinyin("suoyouren,syr");
            AvatarInfo avatarInfo = new AvatarInfo();
            avatarInfo.name = ALL.getName();
            avatarInfo.color = Color.TRANSPARENT;
        }
    }

    /**
     * Unlike the attribute constructor, this one does not call init, so no child views or
     * listeners are set up.
     */
    public SelectGroupMemberView(Context context) {
        super(context);
        indexList = new ArrayList<>();
        indexPositionMap = new ArrayMap<>();
    }

    /**
     * The index collections are created before init so they exist when the list is first indexed.
     */
    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexList = new ArrayList<>();
        indexPositionMap = new ArrayMap<>();
        init(context);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerBehaviorListener(Listener listener) {
        memberSelectedListener = listener;
    }

    /**
     * Must be set before refreshList and before notices arrive: the fetch uses this id and the
     * notice handler compares against it.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Inflates the layout, then wires the search box, both recycler views, the sticky decoration
     * and the side bar; initListener runs last, after every view that refreshList and searchText
     * touch has been found.
     */
    private void init(Context context) {
        inflate(context, R.layout.et_view_select_group_member, this);
        setOrientation(LinearLayout.VERTICAL);
        int radius = DensityUtils.dp2px(8);
        getDelegate().setCornerRadius_TL(radius);
        getDelegate().setCornerRadius_TR(radius);
        getDelegate().setBackgroundColor(Color.WHITE);

        TextView tvTitle = findViewById(R.id.et_tvTitle);
        tvTitle.setText(LanguageUtil.getTextFromId(context, "56611", "选择提醒的人"));

        // A click on the confirm view passes the adapter's checked members to the listener through
        // confirmSelected.
        RxBindingUtils.setViewClicks(findViewById(R.id.et_ivConfirmSelected), o -> confirmSelected(findViewById(R.id.et_ivConfirmSelected)));

        findViewById(R.id.et_ivClose).setOnClickListener(this::close);
        mSearchEditText = findViewById(R.id.et_searchInput);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSearchEditText.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(context)));
        }
        mSearchEditText.setHint(LanguageUtil.getTextFromId("52352", "搜索"));

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change filters again at once; trimming means text made only of spaces
                // counts as an empty search and returns to the browse list.
                String filterText = s.toString().trim();
                searchText(filterText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed only when the box has text; otherwise the action
                // returns false and the keyboard handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchEditText.getText().length() > 0) {
                    searchText(mSearchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Change animations are turned off on both lists, so toggling a check rebinds the row
        // without a change animation.
        mSearchRecyclerView = findViewById(R.id.et_recycler_view_search);
        ((SimpleItemAnimator) mSearchRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(context);
        mSearchRecyclerView.setLayoutManager(searchLayoutManager);

        recyclerView = findViewById(R.id.et_recycler_view);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Only the browse list gets the sticky letter headers.
        recyclerView.addItemDecoration(buildIndexDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Maps the first visible row to a memberList index by subtracting the
                    // adapter's header count, then highlights that row's letter; a -1 position
                    // when nothing is visible, or any other bad index, throws and is caught below.
                    int position = layoutManager.findFirstVisibleItemPosition() - mAdapter.getHeaderLayoutCount();
                    GroupMember user = memberList.get(position);
                    sideBar.scrollToChar(getPinyinIndex(user.getPinyin()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Both lists share mAdapter; searchText switches which one is visible and tells the
        // adapter the mode through setMode.
        mSearchRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        sideBar = findViewById(R.id.et_sidebar);
        TextView tvCatalog = findViewById(R.id.et_tvCatalog);
        sideBar.setTextView(tvCatalog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int position, String s) {
                // The side bar gives the letter's index in indexList, which scrollToIndex looks up
                // in indexPositionMap.
                scrollToIndex(position);
            }
        });
        initListener();
    }

    private RecyclerView.ItemDecoration buildIndexDecoration() {
        return StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Headers come from getPinyinIndex for the row at this position, so
                        // consecutive rows in the same letter bucket share one header.
                        GroupMember member = memberList.get(position);
                        return getPinyinIndex(member.getPinyin());
                    }
                })
                //设置背景色
                .setGroupBackground(ContextCompat.getColor(getContext(), R.color.et_common_section_bg))
                //设置群组类型边距
                .setTextSideMargin(LQREmotionKit.dip2px(10))
                //设置文字颜色
                .setGroupTextColor(Color.parseColor("#888888"))
                //设置字号
                .setGroupTextSize(DensityUtils.sp2px(12))
                //Recyclerview可能有header等，可以设置过滤器过滤掉这些空间
                .setFilter(new BaseDecoration.Filter() {
                    @Override
                    public boolean filter(int position) {
                        // In browse mode row 0 may be the ALL entry, which gets no sticky letter
                        // header; otherwise row 0 is a real member.
                        return mSearchEditText != null && TextUtils.isEmpty(mSearchEditText.getText().toString().trim()) && position == 0
                                && !memberList.isEmpty() && memberList.get(0) == ALL;
                    }
                })
                //设置高度
                .setGroupHeight(LQREmotionKit.dip2px(28)).build();
    }

    /**
     * Returns the upper-cased first character of pinyin when it is an ASCII letter, otherwise "#";
     * for example "zhang" gives "Z", "3d" gives "#", and null or empty gives "#".
     */
    public static String getPinyinIndex(String pinyin) {
        String index = "#";
        if (TextUtils.isEmpty(pinyin)) {
            return index;
        }
        if (pinyin.length() > 0) {
            index = pinyin.substring(0, 1).toUpperCase();
        }
        if (index.matches("[A-Z]")) {
            return index;
        } else {
            return "#";
        }
    }

    public void refreshList() {
        // Fetches members on an io thread and handles the result on the main thread, where
        // searchText changes view visibility; errors are only printed.
        Disposable d = WeaverIMClient.getInstance().getGroupMemberList(groupId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(PageListResult<GroupMember> result) throws Exception {
                        // A null result or null dataList leaves both lists and the adapter as they
                        // were.
                        if (result != null && result.dataList != null) {
                            // Stays 0 when the logged-in user is not among the returned members.
                            int myRole = 0;
                            List<GroupMember> members = new ArrayList<>();
                            for (GroupMember member : result.dataList) {
                                // 过滤掉搜索结果中没有昵称的成员
                                if (TextUtils.isEmpty(member.getName())) {
                                    continue;
                                }
                                // 排除助手类成员
                                if (member.isHelper() || member.isApprovalRobot() || member.isFileAssistant()) {
                                    continue;
                                }

                                // 保存自己角色
                                if (member.isLoginUser()) {
                                    myRole = member.getRoleType();
                                } else {
                                    // 不是自己就添加到成员列表
                                    members.add(member);
                                }
                            }

                            // When no member remains after filtering, originList keeps its
                            // previous contents and searchText is not called.
                            if (!members.isEmpty()) {
                                // Uses GroupMember's own ordering; memberList is later reordered
                                // by sortMemberList's pinyin comparator.
                                Collections.sort(members);

                                originList.clear();
                                originList.addAll(members);
                                // Rebuild memberList for the current keyword, so an active search
                                // keeps showing filtered results.
                                searchText(mSearchEditText.getText().toString().trim());
                            }

                            // Runs in either mode, so search results are also sorted by pinyin and
                            // the side bar index is rebuilt from them.
                            sortMemberList();

                            // 设置自己角色
                            mAdapter.setMyRole(myRole, 3);

                            // 全局成员列表更新提醒
                            notifyDataSetChanged();
                        }
                    }
                }, Throwable::printStackTrace);
        // Tracked so that a detach disposes a request still in flight, and its callback then never
        // touches the view.
        compositeDisposable.add(d);
    }

    /**
     * The handler is created once per init; after a detach it is registered again only through
     * onAttachedToWindow.
     */
    private void initListener() {
        // 监听群数据变化
        mNoticeHandler = new NoticeHandler() {
            @Override
            public void onGroupOnOff(long changedGroupId, int onOff, int role) {
                // Notices for other groups are ignored; for this group only the case labelled
                // below triggers a full refetch.
                if (changedGroupId == groupId) {
                    switch (onOff) {
                        case 7: // 全部@成员变化
                            refreshList();
                            break;
                    }
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    private void addAtAll() {
        // ALL is added unless the cached group has groupAtAll set and the cached role is neither
        // host nor admin; when the group is not cached, ALL is always added.
        if (AppCache.getCachedGroup(groupId) != null) {
            GroupInfo group = AppCache.getCachedGroup(groupId);
            if (!group.groupAtAll) {
                memberList.add(ALL);
            } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(group.roleType)) {
                memberList.add(ALL);
            }
        } else {
            memberList.add(ALL);
        }
    }

    private void removeCurrentMember(List<GroupMember> members) {

        if (members != null && members.size() > 0) {
            Iterator<GroupMember> it = members.iterator();
            while (it.hasNext()) {
                GroupMember member = it.next();
                String mUid = SharedPreferencesUtil.getLoginUid();
                if (member != null && !TextUtils.isEmpty(member.getUid()) &&
                        !TextUtils.isEmpty(mUid) && member.getUid().equals(mUid)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Rebuilds memberList from originList and switches between the browse list (empty keyword) and
     * the search list. It must run on the main thread because it changes view visibility, and it
     * returns early until the first fetch fills originList.
     */
    public void searchText(CharSequence keyword) {
        if (originList.isEmpty()) {
            return;
        }
        memberList.clear();
        mAdapter.setKeyWords(keyword.toString());
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.setMode(false);
            // ALL goes in before the members; sortMemberList's comparator also keeps it first.
            addAtAll();
            memberList.addAll(originList);
            // 搜索结果隐藏
            mSearchRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setMode(true);
            sideBar.setVisibility(View.GONE);
            mSearchRecyclerView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            String filterText = keyword.toString().trim();

            for (GroupMember member : originList) {

                if (filterMember(filterText, member)) {
                    memberList.add(member);
                }
            }
        }
        //全局成员列表更新提醒
        if (recyclerView.getVisibility() == View.VISIBLE) {
            sortMemberList();
        }
        notifyDataSetChanged();
    }


    /**
     * Matches a member in three ways, in order: the name contains the keyword as typed
     * (case-sensitive); the initials built from each character's pinyin equal or contain the
     * keyword, ignoring case; or the stored pinyin contains the keyword, ignoring case, which
     * needs two or more characters. For example, if a two-character name converts to "zhang" and
     * "san", its initials are "zs", so "zs" or "s" match through the initials.
     */
    private boolean filterMember(CharSequence keyword, GroupMember member) {
        if (!TextUtils.isEmpty(member.getName()) && member.getName().contains(keyword)) {
            return true;
        } else {
            // Members in originList always have a non-empty name, because refreshList drops the
            // others, so the loop can call length().
            String memberName = member.getName();
            // 得到每个字的拼音首字母
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < memberName.length(); i++) {
                String s = memberName.substring(i, i + 1);
                // Each character is converted on its own; a character for which PinyinUtils
                // returns empty adds no initial.
                String hanziToPinyin = PinyinUtils.getPingYin(s);
                if (!TextUtils.isEmpty(hanziToPinyin)) {
                    builder.append(hanziToPinyin.substring(0, 1));
                }
            }
            String pinyins = builder.toString();

            if (keyword.toString().toLowerCase().equals(pinyins.toLowerCase())) {
                return true;
            }

            if (!(keyword.length() < 1) && pinyins.toLowerCase().contains(keyword.toString().toLowerCase())) {
                return true;
            }
            // 全拼匹配要求输入至少两个字符
            if (TextUtils.isEmpty(member.getPinyin())
                    || keyword.length() <= 1
                    || !member.getPinyin().toLowerCase().contains(keyword.toString().toLowerCase())) {
                return false;
            }

            return true;
        }
    }

    private void notifyDataSetChanged() {
        // Posted to the view's message queue, so the adapter refresh runs after the current call
        // returns rather than inside a scroll or layout callback.
        post(mAdapter::notifyDataSetChanged);
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // Any child click on a row toggles that member's check state in the shared adapter; null
        // items are ignored.
        final GroupMember member = mAdapter.getItem(position);
        if (member != null) {
            mAdapter.checkItem(member, position);
        }
    }

    private void confirmSelected(View v) {
        if (null != memberSelectedListener) {
            // Builds the selection from the full originList and the ALL sentinel, not from the
            // currently filtered memberList; with no listener registered, nothing happens.
            GroupMember[] memberArray = mAdapter.getCheckedItemArray(originList, ALL);
            memberSelectedListener.onGroupMemberSelected(memberArray);
        }
    }

    /**
     * The listener is told first and the handler is unregistered afterwards; mNoticeDetached stays
     * false, so a later reattach does not register the handler again.
     */
    private void close(View v) {
        if (null != memberSelectedListener) {
            memberSelectedListener.onClose();
        }
        // The close button unregisters the notice handler; detaching also unregisters it and
        // disposes the requests.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() rather than dispose() keeps the container usable, so refreshList can add
        // requests again after the view is reattached.
        compositeDisposable.clear();
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
            mNoticeDetached = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNoticeDetached && mNoticeHandler != null) {
            WeaverIMClient.registerNoticeHandler(mNoticeHandler);
            mNoticeDetached = false;
        }
    }

    /**
     * Orders memberList with ALL first, then members that have pinyin, by lower-cased pinyin, then
     * members without pinyin; for example "Wang", "", ALL and "li" become ALL, "li", "Wang", "".
     * The side bar index is then rebuilt.
     */
    private void sortMemberList() {

        Collections.sort(memberList, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember o1, GroupMember o2) {
                if (o1 == SelectGroupMemberView.ALL) {
                    return -1;
                } else if (o2 == SelectGroupMemberView.ALL) {
                    return 1;
                }

                if (TextUtils.isEmpty(o1.getPinyin()) && TextUtils.isEmpty(o2.getPinyin())) {
                    return 0;
                } else if (TextUtils.isEmpty(o1.getPinyin()) && !TextUtils.isEmpty(o2.getPinyin())) {
                    return 1;
                } else if (!TextUtils.isEmpty(o1.getPinyin()) && TextUtils.isEmpty(o2.getPinyin())) {
                    return -1;
                } else {
                    return o1.getPinyin().toLowerCase().compareTo(o2.getPinyin().toLowerCase());
                }
            }
        });
        // When the first row is ALL, indexing starts at 1 to keep it out of the
        // sidebar letters.
        int ignore = !memberList.isEmpty() && memberList.get(0) == ALL ? 1 : 0;
        collectIndexPosition(ignore);
    }


    public void scrollToIndex(int index) {
        Integer positionBox = indexPositionMap.get(index);
        if (positionBox != null) {
            recyclerView.scrollToPosition(positionBox);
        }
    }

    /**
     * Walks memberList from headersCount, adding a letter each time the bucket differs from the
     * previous row and recording that row under the letter's index. For example, ALL, "an", "ao",
     * "bo", "9x" with headersCount 1 give [A, B, #] and {0→1, 1→3, 2→4}. Only changes are
     * recorded, so memberList must be sorted for each letter to appear once.
     */
    private void collectIndexPosition(int headersCount) {
        indexList.clear();
        indexPositionMap.clear();
        // 记录每种字母第一次出现的位置
        String tempWord = null;
        for (int i = headersCount; i < memberList.size(); i++) {
            GroupMember user = memberList.get(i);
            String word = getPinyinIndex(user.getPinyin());
            if (tempWord == null || !tempWord.equals(word)) {
                if (word.length() > 1) {
                    indexList.add("#");
                } else {
                    indexList.add(word);
                }
                indexPositionMap.put(indexList.size() - 1, i);
                tempWord = word;
            }
        }
        sideBar.setCharLetters(indexList);
    }

    /**
     * Callbacks to the host view or window; onClose is called before the view unregisters its
     * notice handler.
     */
    public interface Listener {
        /**
         * 选中成员
         */
        void onGroupMemberSelected(GroupMember... members);

        /**
         * 关闭
         */
        void onClose();
    }
}
