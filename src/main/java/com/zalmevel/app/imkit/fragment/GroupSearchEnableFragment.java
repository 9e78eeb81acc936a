/*
 * Settings screen for three group search switches: searchable inside the team, searchable by other
 * teams, and shown in the group square. iniData reads the group id and takes the cached GroupInfo
 * or a blank one. initView builds the three rows, and setChecked renders them from mGroupInfo. A
 * click sends the toggled value to the IM server through setGroupSearch and updates mGroupInfo on
 * success. A notice handler registered in initListener applies switch changes pushed for this
 * group, closes the screen when the group is destroyed, and is unregistered in onDestroyView.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;

public class GroupSearchEnableFragment  extends BaseFragment implements View.OnClickListener  {

    public static final String TAG = "GroupSearchEnableFragment";
    /**
     * Set only from the arguments and stays 0 without them; both notice callbacks compare incoming
     * ids against it.
     */
    private long groupId;
    private int groupType;
    private NoticeHandler mNoticeHandler;

    /**
     * Starts as an empty GroupInfo so setChecked always has an object to read; iniData replaces it
     * with the cached group or a new GroupInfo(groupId, 0).
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private CommonFieldView etGroupTeamInnerSearch;
    private CommonFieldView etGroupTeamOtherSearch;
    private  CommonFieldView etGroupTeamSquareShow;
    private IGetBusinessKitService mService;
    private ChatTarget chatTarget;


    public static GroupSearchEnableFragment newInstance(long groupId) {
        GroupSearchEnableFragment fragment = new GroupSearchEnableFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_search_enable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iniData();
        initView(view);
        initListener();
    }


    private void  iniData(){
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        Bundle arguments = getArguments();
        if(arguments != null) {
            groupId = arguments.getLong("groupId");
            GroupInfo groupInfo = AppCache.getCachedGroup(groupId);
            if(groupInfo != null) {
                mGroupInfo = groupInfo;
            }else {
                // Without a cached entry, the screen renders from a fresh GroupInfo built for this
                // id.
                mGroupInfo = new GroupInfo(groupId, 0);
            }
        }

    }

private void initView(View view){
        getTopBar().setTitle(LanguageUtil.getTextFromId("84750","群搜索"));
        etGroupTeamInnerSearch = view.findViewById(R.id.et_group_team_inner_search);
        etGroupTeamInnerSearch.getTvTitle().setSingleLine(false);
        etGroupTeamInnerSearch.getTvTitle().setMaxWidth(SizeUtils.dp2px(280f));
        etGroupTeamInnerSearch.setTitle(LanguageUtil.getTextFromId("84022","团队内可被搜索"));
        etGroupTeamInnerSearch.setSubTitle(LanguageUtil.getTextFromId("84754","团队内用户可以通过群号或群名称搜索该群"));
        etGroupTeamInnerSearch.setOnClickListener(this);
        etGroupTeamOtherSearch = view.findViewById(R.id.et_group_team_other_search);
        etGroupTeamOtherSearch.getTvTitle().setSingleLine(false);
        etGroupTeamOtherSearch.getTvTitle().setMaxWidth(SizeUtils.dp2px(280f));
         etGroupTeamOtherSearch.setTitle(LanguageUtil.getTextFromId("84023","可被其他团队搜索"));
        etGroupTeamOtherSearch.setSubTitle(LanguageUtil.getTextFromId("84755","任何其他团队用户可以通过群号或群名称搜索该群"));
        etGroupTeamOtherSearch.setOnClickListener(this);
        etGroupTeamSquareShow = view.findViewById(R.id.et_group_search_show_square);
        etGroupTeamSquareShow.getTvTitle().setSingleLine(false);
        etGroupTeamSquareShow.getTvTitle().setMaxWidth(SizeUtils.dp2px(280f));
        etGroupTeamSquareShow.setTitle(LanguageUtil.getTextFromId("114571","显示在群组广场"));
        etGroupTeamSquareShow.setSubTitle(LanguageUtil.getTextFromId("114572","团队内用户可以在群组广场查看到该群"));
        etGroupTeamSquareShow.setOnClickListener(this);
        //未开启多租户时隐藏团队外搜索。
        IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        // A missing landing-mode service is treated the same as multi-tenancy being off.
        if (iAppLandModeService==null||!iAppLandModeService.isOpenMultiTenant()){
            etGroupTeamOtherSearch.setVisibility(View.GONE);
        }

        setChecked();
    }

private  void setChecked(){
    //更新CheckBox 状态。
    if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
        // Only a group host or admin may change the switches; other members see them dimmed and
        // disabled.
        enableCheckView(etGroupTeamInnerSearch, etGroupTeamOtherSearch,etGroupTeamSquareShow);
    } else {
        disableCheckView(etGroupTeamInnerSearch, etGroupTeamOtherSearch,etGroupTeamSquareShow);
    }

    // mGroupInfo already holds booleans converted from the server's open values, so each row shows
    // checked exactly when its feature is on.
    etGroupTeamInnerSearch.setChecked(mGroupInfo.groupInnerSearch);
    etGroupTeamOtherSearch.setChecked(mGroupInfo.groupOtherSearch);
    etGroupTeamSquareShow.setChecked(mGroupInfo.groupSearchShowSquare);

    // When the business service reports group-info search as off, every row is forced unchecked
    // and disabled regardless of role; with no service at all, the role-based state stands.
    if (mService!=null&&!mService.isGroupInfoSearch() ){
        etGroupTeamInnerSearch.setChecked(false);
        etGroupTeamOtherSearch.setChecked(false);
        etGroupTeamSquareShow.setChecked(false);
        disableCheckView(etGroupTeamInnerSearch, etGroupTeamOtherSearch,etGroupTeamSquareShow);
    }
}

    private void enableCheckView(CommonFieldView... views){
        for (CommonFieldView view : views) {
            view.setEnabled(true);
            view.getCheckView().setAlpha(1.0f);
        }
    }

    /**
     * Disabled rows draw their check view at half opacity; enableCheckView restores full opacity.
     */
    private void disableCheckView(CommonFieldView... views){
        for (CommonFieldView view : views) {
            view.setEnabled(false);
            view.getCheckView().setAlpha(0.5f);
        }
    }

    private void initListener(){

        mNoticeHandler = new NoticeHandler() {
            @Override
            public void onGroupOnOff(long gId, int type, int open) {
                // Pushes for other groups are ignored; for this group, the cached entry and
                // mGroupInfo are updated only if the group is still in AppCache.
                if(groupId == gId){
                    GroupInfo groupInfo = AppCache.getCachedGroup(mGroupInfo.groupId);
                    if(groupInfo != null) {
                        // 开关类型：2 团队外搜索，4 团队内搜索（0 表示可搜索），12 显示在群组广场
                        if (type==2){
                            groupInfo.groupOtherSearch = open == 1;
                            mGroupInfo.groupOtherSearch = groupInfo.groupOtherSearch;
                        }
                        else if (type==4){
                            // For example, a push with type 4 and open 1 sets groupInnerSearch to
                            // false, and setChecked redraws the row unchecked.
                            groupInfo.groupInnerSearch = open == 0;
                            mGroupInfo.groupInnerSearch = groupInfo.groupInnerSearch;
                        }
                        else if (type==12){
                            groupInfo.groupSearchShowSquare = open == 1;
                            mGroupInfo.groupSearchShowSquare = groupInfo.groupSearchShowSquare;
                        }


                        // Re-rendering through setChecked also reapplies the role and service
                        // restrictions, not just the new value.
                        setChecked();
                    }
                }
            }

            @Override
            public void onGroupDestroyed(long gId, long createAt, User operator) {
                if (groupId == gId) {
                    finish();
                }
            }

        };
        // Registered after initView because the handler calls setChecked on the rows;
        // onDestroyView unregisters it.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initListener never ran, so there is nothing to unregister.
        if(mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }

    @Override
    public void onClick(View view) {
        // Each click asks for the opposite of what isChecked reports. Inner search uses the
        // inverted encoding: a checked row sends 1, which onSuccess maps to groupInnerSearch =
        // false. The other two rows send 1 only when unchecked; e.g. an unchecked square row sends
        // 1 and becomes checked.
        if (view == etGroupTeamInnerSearch) {
            setGroupSearch(etGroupTeamInnerSearch.isChecked() ? 1 : 0,4);
        } else if (view == etGroupTeamOtherSearch) {
            setGroupSearch(!etGroupTeamOtherSearch.isChecked() ? 1 : 0,2);
        }
        else if (view == etGroupTeamSquareShow) {
            setGroupSearch(!etGroupTeamSquareShow.isChecked() ? 1 : 0,12);
        }
    }


    /**
     * flag selects the switch (4 inner, 2 other team, 12 square) and turnOn is the raw value sent;
     * the row's checked state is set only after the server confirms.
     */
    private void setGroupSearch(int turnOn,int flag) {
        WeaverIMClient.getInstance().SetGroupOnOff(groupId, turnOn, flag, new Callback() {

            @Override
            public void onSuccess() {
                // On success each switch is set to the requested value; any flag other than
                // 4 or 12 is treated as the other-team flag 2.
                if (flag==4 ){
                    mGroupInfo.groupInnerSearch= turnOn == 0;
                    etGroupTeamInnerSearch.setChecked(mGroupInfo.groupInnerSearch );
                }
              else  if (flag==12 ){
                    mGroupInfo.groupSearchShowSquare= turnOn == 1;
                    etGroupTeamSquareShow.setChecked(mGroupInfo.groupSearchShowSquare );
                }
                else {
                    mGroupInfo.groupOtherSearch= turnOn == 1;
                    etGroupTeamOtherSearch.setChecked(mGroupInfo.groupOtherSearch );
                }
            }
            @Override
            public void onError(ErrorMsg e) {
                    // Failures go through getCustomException and operateError, so nothing is
                    // reported unless a CustomException was built.
                    operateError(getCustomException(e));
            }
        });

    }

    /**
     * Wraps the ErrorMsg in a CustomException whose code is the error code as a string, with a
     * localized no-response message when the text is empty; e.g. code 500 with an empty message
     * becomes CustomException("500", that fallback). A null ErrorMsg yields a plain Exception.
     */
    private Throwable getCustomException(ErrorMsg e) {
        CustomException exception = null;
        if(e != null) {
            exception = new CustomException(String.valueOf(e.getErrorCode()), TextUtils.isEmpty(e.getErrorMsg()) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : e.getErrorMsg());
        }

        return exception == null ? new Exception() : exception;
    }

    /**
     * Only a CustomException is passed to AppExceptionManager; the plain Exception from a null
     * ErrorMsg produces no report.
     */
    private void operateError(Throwable t) {
        if(t instanceof CustomException) {
            AppExceptionManager.getInstance().handleCustom((CustomException) t);
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
