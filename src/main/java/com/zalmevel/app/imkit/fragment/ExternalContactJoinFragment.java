/*
 * Search screen for adding an external contact (type 0, by phone or email plus team name) or
 * joining a group (type 1, by group name or ID). The JOIN_TYPE argument picks the mode;
 * onViewCreated sets up views, texts, the search click handler, the adapter for that mode and the
 * theme, then fetches the current user's name in the background. Searches go through
 * WeaverIMClient, with each callback added to compositeCallbackWrapper, and results fill the
 * matching adapter or show the empty page. Group results are paged by the last loaded group id,
 * guarded by hasMore, while a user search is a single call. Tapping an item's add action passes
 * the user or group, plus the current user's name, to a chat verification screen.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RegexUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.ExternalContactAdapter;
import com.zalmevel.app.imkit.adapter.ExternalContactGroupAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.SearchGroupFilter;
import com.zalmevel.app.imlib.domain.SearchUserFilter;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExternalContactJoinFragment extends BaseFragment {


    /**
     * Argument key for the mode: 0 searches users and 1 searches groups; any other value leaves
     * the title unset and the list without an adapter.
     */
    public static final String JOIN_TYPE = "JOIN_TYPE";
    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    private EditText mNameEditText;
    private EditText mNumberEmailEditText;
    private View mLineView;
    private TextView mSearchTextView;
    private TextView mRemindTextView;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyTextView;

    private GradientDrawable mGradientDrawable;
    /**
     * Stays 0, the user search, when no arguments are present.
     */
    private int mType = 0;
    private IGetBusinessKitService mService;
    private EMobileDialog mProgressDialog;

    /**
     * Only the adapter's starting list; user results are swapped in with setNewData.
     */
    private final ArrayList<OuterUserData> mDataList = new ArrayList<>();
    /**
     * Accumulates group pages: cleared on each new search, appended to on each page, then handed
     * to the group adapter.
     */
    private ArrayList<Group> mGroups = new ArrayList<>();
    private ExternalContactAdapter mAdapter = new ExternalContactAdapter(mDataList);
    private ExternalContactGroupAdapter mGroupAdapter = new ExternalContactGroupAdapter(mGroups);

    private String mSearchGroupRemind = "";
    private String mEmailMobileHint = "";
    private String mTenantNameHint = "";
    /**
     * Filled in later by getCurrentUserName; stays null until then and is passed to the
     * verification screen as is.
     */
    private String mCurrentName;
    /**
     * Gates onUpFetch, so further pages load only after a full page.
     */
    private boolean hasMore = false;

    public static ExternalContactJoinFragment newInstance(int type) {
        ExternalContactJoinFragment externalContactJoinFragment = new ExternalContactJoinFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(JOIN_TYPE, type);
        externalContactJoinFragment.setArguments(bundle);
        return externalContactJoinFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.external_contact_join_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches on empty areas instead of letting them pass to views
        // beneath.
        view.setClickable(true);
        initView(view);
        initMulLanguage();
        initListener();
        // Relies on initView having set mType from the arguments.
        if (mType == 0) {
            initRecyclerView();
        } else if (mType == 1) {
            initGroupRecyclerView();
        }
        initTheme();
        getCurrentUserName();
    }

    private void initView(View view) {
        // Created once and reused by both searches.
        if (mProgressDialog == null) {
            // Cannot be dismissed by touching outside, so it stays up until a callback dismisses
            // it.
            mProgressDialog = new EMobileDialog(getActivity(), 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt(JOIN_TYPE);
            if(mType == 0){
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57350", "加外部联系人"));
            }else if(mType == 1){
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57351", "加群组"));
            }
        }
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(view != null){
            mNumberEmailEditText = view.findViewById(R.id.edit_text_number_email);
            mNameEditText = view.findViewById(R.id.edit_text_team_name);
            mSearchTextView = view.findViewById(R.id.text_view_search);
            mRemindTextView = view.findViewById(R.id.remind_text);
            mRecyclerView = view.findViewById(R.id.et_recycler_view);
            mEmptyLayout = view.findViewById(R.id.empty_layout);
            mEmptyTextView = view.findViewById(R.id.empty_textview);
            mLineView = view.findViewById(R.id.external_line);
        }
    }

    private void initMulLanguage() {
        mEmailMobileHint = LanguageUtil.getTextFromId(getActivity(), "57171", "请输入手机号/邮箱");
        mTenantNameHint = LanguageUtil.getTextFromId(getActivity(), "57172", "请输入团队名称");
        mNumberEmailEditText.setHint(mEmailMobileHint);
        mNameEditText.setHint(mTenantNameHint);
        mSearchTextView.setText(LanguageUtil.getTextFromId(getActivity(), "57168", "查找"));
        mRemindTextView.setText(LanguageUtil.getTextFromId(getActivity(), "57166", "支持手机号/邮箱+团队名称查找"));
        mEmptyTextView.setText(LanguageUtil.getTextFromId(getActivity(), "83992", "无搜索结果"));
        // Group mode hides the phone/email field and its divider and reuses the name field for the
        // group name or ID.
        if(mType == 1){
            mLineView.setVisibility(View.GONE);
            mNumberEmailEditText.setVisibility(View.GONE);
            mSearchGroupRemind = LanguageUtil.getTextFromId(getActivity(), "57167", "请输入群名称/ID");
            mNameEditText.setHint(mSearchGroupRemind);
            mRemindTextView.setText(LanguageUtil.getTextFromId(getActivity(), "69202", "支持开启群搜索的群组"));
        }
    }

    private void initTheme() {
        mSearchTextView.setBackground(Utils.getGradientDrawable(getActivity(), 10));
        mGradientDrawable = Utils.getOvalGradientDrawableWithOutAlpha(mService.getColorPrimary(getActivity()));
        mAdapter.setGradientDrawable(mGradientDrawable);
        mGroupAdapter.setGradientDrawable(mGradientDrawable);
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(mSearchTextView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String stringNumEmail = mNumberEmailEditText.getText().toString().trim();
                String stringName = mNameEditText.getText().toString().trim();
                if(mType == 1){
                    if(TextUtils.isEmpty(stringName)){
                        AppToast.toastShort(mSearchGroupRemind);
                        return;
                    }
                    // Clearing before loading the first page keeps new results from being appended
                    // to those of an earlier search.
                    mGroups.clear();
                    // A synthetic ACTION_CANCEL ends any touch-driven scroll on the old list.
                    forceStopRecyclerViewScroll(mRecyclerView);
                    doSearchGroup(0);
                }else if(mType == 0){
                    if(TextUtils.isEmpty(stringNumEmail)){
                        AppToast.toastShort(mEmailMobileHint);
                        return;
                    }
                    if(TextUtils.isEmpty(stringName)){
                        AppToast.toastShort(mTenantNameHint);
                        return;
                    }
                    // Either a simple mobile number or an email passes; doSearchUser then tries
                    // email first.
                    if(!RegexUtils.isMobileSimple(stringNumEmail) && !RegexUtils.isEmail(stringNumEmail)){
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "90890", "请输入正确的电话或者邮箱"));
                        return;
                    }
                    doSearchUser();
                }
            }
        });

    }

    private void doSearchGroup(long groupId) {
        // The progress dialog is shown only for the first page; later pages load without it.
        if(groupId == 0){
            if(mProgressDialog != null){
                if(!mProgressDialog.isShowing()){
                    mProgressDialog.show();
                }
            }
        }
        SearchGroupFilter searchGroupFilter = new SearchGroupFilter();
        // The value 15 is passed as the page size and also serves as the page-size threshold. A
        // page of 15 or more sets hasMore, and a shorter page ends the paging.
        searchGroupFilter.setPageSize(15);
        // An id of 0 asks for the first page; otherwise the last loaded group's id is sent as the
        // start point.
        if(groupId != 0){
            searchGroupFilter.setStartId(String.valueOf(groupId));
        }
        searchGroupFilter.setGroupName(mNameEditText.getText().toString().trim());
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchGlobalGroup(searchGroupFilter, new ResultCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> groups) {
                // If the view has been destroyed before the callback arrives, no views are
                // touched.
                if(getView() == null){
                    return;
                }
                mProgressDialog.dismiss();

                mRemindTextView.setVisibility(View.GONE);

                // For example, a page of 15 groups sets hasMore and a page of 7 clears it; an
                // empty page leaves hasMore as it was.
                if(groups != null && groups.size() > 0){
                    mGroups.addAll(groups);
                    if(groups.size() >= 15){
                        hasMore = true;
                    }else{
                        hasMore = false;
                    }
                }
                // Renders the accumulated list, so earlier pages stay visible even when a later
                // page comes back empty.
                if(mGroups != null && mGroups.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mGroupAdapter.setNewData(mGroups);
                    // Jumps to the top only on a first page, so loading more does not move the
                    // user's position.
                    if(groupId == 0){
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }else{
                    showEmptyPage();
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                if(getView() == null){
                    return;
                }
                mProgressDialog.dismiss();
                if(msg != null){
                    // The empty page appears only for error code 10001 with nothing loaded yet;
                    // any other error shows its message as a toast and keeps the loaded list.
                    if(mGroups.size() == 0 && msg.getErrorCode() == 10001){
                        showEmptyPage();
                    }else{
                        if(!TextUtils.isEmpty(msg.getErrorMsg())){
                            AppToast.toastShort(msg.getErrorMsg());
                        }
                    }
                }
            }
        }));

    }

    /**
     * Hides the hint and the list and shows the no-results layout.
     */
    @Override
    public void showEmptyPage() {
        mRemindTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void doSearchUser(){
        if(mProgressDialog != null){
            if(!mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
        String groupName = mNameEditText.getText().toString().trim();
        String stringNumEmail = mNumberEmailEditText.getText().toString().trim();
        SearchUserFilter searchUserFilter = null;
        // Builds an email or phone filter, each paired with the team name.
        if (RegexUtils.isEmail(stringNumEmail)) {
            //邮箱
            searchUserFilter = SearchUserFilter.filterEmail(stringNumEmail, groupName);
        } else if (RegexUtils.isMobileSimple(stringNumEmail)) {
            //手机号
            searchUserFilter = SearchUserFilter.filterPhone(stringNumEmail, groupName);
        }

        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchUserFriends(searchUserFilter, new ResultCallback<List<OuterUserData>>() {
            @Override
            public void onSuccess(List<OuterUserData> data) {
                if(getView() == null){
                    return;
                }

                mProgressDialog.dismiss();
                mRemindTextView.setVisibility(View.GONE);

                // User results replace the adapter data wholesale; there is no paging here.
                if(data != null && data.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mAdapter.setNewData(data);
                }else{
                    showEmptyPage();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if(getView() == null){
                    return;
                }
                mProgressDialog.dismiss();
                if(errorMsg != null){
                    // Unlike the group search, code 10001 always shows the empty page; other
                    // errors show their message as a toast.
                    if(errorMsg.getErrorCode() == 10001){
                        showEmptyPage();
                    }else{
                        if(!TextUtils.isEmpty(errorMsg.getErrorMsg())){
                            AppToast.toastShort(errorMsg.getErrorMsg());
                        }
                    }
                }
            }
        }));
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setClickItemImp(new ExternalContactAdapter.ClickItemImp() {
            @Override
            public void onClickAdd(OuterUserData userData) {

                if(userData != null){
                    jumpSend(userData.getUser(), null);
                }
            }
        });
    }

    /**
     * Builds a cancel event stamped with the current uptime and dispatches it directly to the
     * list.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                    android.os.SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    private void initGroupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mGroupAdapter);

        mGroupAdapter.setClickItemImp(new ExternalContactGroupAdapter.ClickItemImp() {
            @Override
            public void onClickAdd(Group group) {
                // Group mode passes only the group; the user argument is null.
                jumpSend(null, group);
            }

            @Override
            public void onUpFetch() {
                // Asks for the next page only when the last page was full and something is loaded,
                // starting after the last group in the list.
                if(hasMore && mGroups.size() > 0){
                    doSearchGroup(mGroups.get(mGroups.size() - 1).getGroup_id());
                }

            }
        });
    }

    private void getCurrentUserName(){
        // Runs only when the service exists and both ids are non-empty; otherwise mCurrentName
        // stays null.
        if(mService != null && !TextUtils.isEmpty(mService.getCId()) && !TextUtils.isEmpty(mService.getLoginId())){
            // The result is delivered on the main thread and bound to the activity's lifecycle;
            // failures are only printed.
            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(mService.getCId(), mService.getLoginId()))
                    .compose(RxThreadUtils.singleToMain())
                    .as(RxLifecycleUtils.autoBindLifecycle(mActivity))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            mCurrentName = userInfo.getName();
                        }
                    }, Throwable::printStackTrace);
        }
    }

    private void jumpSend(User user, Group group){
        IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        // Without the service, tapping add does nothing.
        if(iAppLandModeService != null){
            iAppLandModeService.startChatVerificationView(mActivity, user, group, mCurrentName);
        }
    }


    @Override
    public void onDestroyView() {
        // Dismisses the progress dialog before the view is torn down, since a search may still be
        // in flight.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
