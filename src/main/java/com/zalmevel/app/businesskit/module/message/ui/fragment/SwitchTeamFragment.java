/*
 * Shows the signed-in user's card, a list of conversations from other teams, and shortcuts to team
 * creation, joining, display settings and settings. On view creation two chains start: one renders
 * the user's avatar and records the login as a history account, the other fetches the sibling
 * tenants in the background. Only when the sibling fetch succeeds is the other-team session list
 * requested, and that list then mounts a child conversation list fragment. Because of this order,
 * mSiblingTenants is already set when both lists are handed to SwitchTeamHelper. Tapping a
 * qualifying conversation passes it to SwitchTeamHelper to switch teams.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.model.AccountVo;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.message.model.SiblingTenant;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.HistoryAccountUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.SubConversationListFragment;
import com.zalmevel.app.imkit.listener.SubConversationBehaviorListener;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SwitchTeamFragment extends com.zalmevel.app.businesskit.activity.PBaseFragment implements
        SubConversationBehaviorListener, View.OnClickListener {

    /**
     * A new child list is built on each initFragment call and replaces whatever sits in the
     * container.
     */
    private SubConversationListFragment subConversationListFragment;
    private RelativeLayout mCreateTeamLayout, mJoinTeamLayout;
    private RoundedImageView mRoundedImageView;
    private TextView mNameTv, mDepartmentTv, mSettingTv;
    /**
     * This stays null until the avatar render delivers a result, and until then taps on the top
     * layout do nothing.
     */
    private UserInfo mCurrentUserInfo;
    /**
     * This is null until the sibling request succeeds, and the field is read only by initFragment.
     */
    private List<SiblingTenant> mSiblingTenants ;
    private RelativeLayout mTopLayout, mSettingLayout;

    public static SwitchTeamFragment newInstance() {
        return new SwitchTeamFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sliding_tenant;
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    /**
     * Refresh requests do nothing here, because data is loaded only from onViewCreated.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the render callback below writes to mNameTv and
        // mDepartmentTv.
        initView(view);
        // This starts the chain that ends in initFragment, and it runs independently of the avatar
        // render below.
        getSiblingsTenant();

        ArrayList<String> uidList = new ArrayList<>();
        uidList.add(LoginClient.getLoginUid());

        // The render writes the avatar into mRoundedImageView, and its subscription goes through
        // autoBindLifecycle() like the sibling request.
        UserInfoRenderTask.with(mContext)
                .renderUserInfo(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()), mRoundedImageView)
                .as(autoBindLifecycle())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        mCurrentUserInfo = userInfo;
                        mNameTv.setText(userInfo.getName());
                        mDepartmentTv.setText(userInfo.getDepartment());


                        //保存登录状态
                        AccountVo mAccountVo = new AccountVo();
                        // The multi-domain value, when non-empty, overrides the host, but the real
                        // host is always NewAPIConst.HOST. For example, an empty multi-domain
                        // gives both fields the same value.
                        String API = NewAPIConst.HOST;
                        if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
                            API = Utils.getMultiDomain();
                        }
                        mAccountVo.setRealHost(NewAPIConst.HOST);
                        mAccountVo.setHost(API);
                        mAccountVo.setName(userInfo.getName());
                        mAccountVo.setUid(userInfo.getUid());
                        mAccountVo.setEteamSid(LoginClient.getLoginKey());
                        mAccountVo.setCid(LoginClient.getLoginCid());
                        mAccountVo.setTenantkey(LoginClient.getTenantKey());
                        AppLog.i("TTTTTT","tempName:"+Constants.mTempLoginName);
                        // The stored account and Constants.mTempLoginName fill each other in. A
                        // non-empty stored account is used and copied to the temp field only if
                        // that field is empty; otherwise a non-empty temp value is used and saved
                        // back. If both are empty, no account is set and the insert below is
                        // skipped.
                        String account = LoginClient.getCurrentLoginAccount();
                        if(!TextUtils.isEmpty(account)){
                            mAccountVo.setAccount(account);
                            if (TextUtils.isEmpty(Constants.mTempLoginName)) {
                                Constants.mTempLoginName = account;
                            }
                        }else {
                            String s = Constants.mTempLoginName;
                            if (!TextUtils.isEmpty(s)) {
                                mAccountVo.setAccount(s);
                                LoginClient.saveCurrentLoginAccount(s);
                            }
                        }
                        AppLog.i("TTTTTT","password set:"+ !TextUtils.isEmpty(Constants.mTempLoginPassword));
                        // The password follows the same two-way sync as the account. The record's
                        // Ttt field always gets the value from AppEncrptyUtils.setEncrpty, never
                        // the plain string, while the plain value is what gets synced.
                        String pwd = LoginClient.getCurrentLoginPWD();
                        if(!TextUtils.isEmpty(pwd)){
                            mAccountVo.setTtt(AppEncrptyUtils.setEncrpty(pwd));
                            if (TextUtils.isEmpty(Constants.mTempLoginPassword)) {
                                Constants.mTempLoginPassword = pwd;
                            }
                        }else {
                            String s = Constants.mTempLoginPassword;
                            if (!TextUtils.isEmpty(s)) {
                                mAccountVo.setTtt(AppEncrptyUtils.setEncrpty(s));
                                LoginClient.saveCurrentLoginPWD(s);

                            }
                        }
                        // The current time is stamped on the record at the moment the render
                        // result arrives.
                        mAccountVo.setTime(System.currentTimeMillis());
                        // An avatar URL takes precedence, and the name and color are stored only
                        // when there is no URL. With no avatar info, none of the three fields is
                        // set.
                        if(userInfo.getAvatarInfo()!=null){
                            if (userInfo.getAvatarInfo().avatar != null) {
                                mAccountVo.setUrl(userInfo.getAvatarInfo().avatar.toString());
                            } else {
                                mAccountVo.setAvatarName(userInfo.getAvatarInfo().name);
                                mAccountVo.setColor(userInfo.getAvatarInfo().color);
                            }
                        }
                        AppLog.i("TTTTTT", "account uid:" + mAccountVo.getUid());
                        // A record is inserted only when both account and uid are non-empty, so a
                        // login with no known account is never added to history.
                        if (!TextUtils.isEmpty(mAccountVo.getAccount())&&!TextUtils.isEmpty(mAccountVo.getUid())) {
                            HistoryAccountUtils.insertAccount(mAccountVo);
                        }
                    }
                });
    }
    /**
     * This looks up the header, avatar and shortcut views, sets their localized labels, and wires
     * their clicks to onClick. The create and join rows get listeners but start hidden, so their
     * onClick branches fire only if something makes the rows visible.
     */
    private void initView(View view) {
        mSettingTv = view.findViewById(R.id.tev_setting);
        mSettingTv.setText(LanguageUtil.getTextFromId("1771", "设置"));

        mCreateTeamLayout = view.findViewById(R.id.lel_create_tenant);
        mJoinTeamLayout = view.findViewById(R.id.rel_join_other_tenant);
        mSettingLayout = view.findViewById(R.id.show_setting_layout);
        mSettingLayout.setOnClickListener(this);
        mTopLayout = view.findViewById(R.id.top_layout);
        mTopLayout.setOnClickListener(this);
        mRoundedImageView = view.findViewById(R.id.et_image);
        mNameTv = view.findViewById(R.id.et_tv_title);
        mDepartmentTv = view.findViewById(R.id.et_tv_department);
        TextView tevCreateTenant = view.findViewById(R.id.tev_create_tenant);
        tevCreateTenant.setText(LanguageUtil.getTextFromId("79561", "创建团队"));

        TextView tevJoinOtherTeam = view.findViewById(R.id.tev_join_other_tenant);
        tevJoinOtherTeam.setText(LanguageUtil.getTextFromId("79596", "加入其它团队"));

        TextView tevShowSetting = view.findViewById(R.id.tev_show_setting);
        tevShowSetting.setText(LanguageUtil.getTextFromId("79560", "显示设置"));

        RelativeLayout relShowSetting = view.findViewById(R.id.rel_show_setting);
        relShowSetting.setOnClickListener(this);


        mCreateTeamLayout.setOnClickListener(this);
        mCreateTeamLayout.setVisibility(View.GONE);
        mJoinTeamLayout.setVisibility(View.GONE);
        mJoinTeamLayout.setOnClickListener(this);
    }


    /**
     * This runs from an asynchronous IM callback, so the fragment may already be detached. The
     * isAdded guard prevents getChildFragmentManager from being called on a detached fragment,
     * which would throw.
     */
    private void initFragment(ArrayList<ConversationItem> list) {

        if (!isAdded()) {
            return;
        }
        // The helper gets the conversation list and the sibling tenants before the child list
        // exists, so switchTeam can later match a tapped item against them.
        SwitchTeamHelper.getInstance().setConversationItems(list, mSiblingTenants);

        Intent intent = WeaverIM.startOtherTeamMsgFragmentIntent(mContext);

        subConversationListFragment = SubConversationListFragment.newInstance(list);
        subConversationListFragment.setHandleUnescape(true);
        // The child list takes its URI from the data of the intent built by WeaverIM.
        subConversationListFragment.setUri(intent.getData());
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // but the transaction may then be lost when the fragment is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fr_subConversationList, subConversationListFragment).commitAllowingStateLoss();
        // Registering here routes item taps in the child list back to onSubConversationItemClick.
        subConversationListFragment.registerSubConversationBehaviorListener(this);
    }

    /**
     * 获取其他团队的会话列表，失败时以空列表展示
     */
    private void getOtherTeamSessionList() {

        WeaverIMClient.getInstance().getOtherTeamSessionList(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> result) {
                AppLog.e(TAG, "getOtherTeamSessionList onSuccess " + result.size());
                // The cast requires the client to deliver an ArrayList, because any other List
                // type would throw here.
                initFragment((ArrayList<ConversationItem>) result);
            }

            @Override
            public void onError(ErrorMsg msg) {
                AppLog.e(TAG, "getOtherTeamSessionList onError " + msg.toString());
                ArrayList<ConversationItem> list = new ArrayList<>();
                initFragment(list);
            }
        });
    }

    /**
     * Failures inside doWork are caught and turned into an empty list, so onSuccess still runs and
     * the session list still loads with no siblings. Only a failure outside doWork reaches onFail,
     * which stops the chain, so the child list is never mounted.
     */
    public void getSiblingsTenant() {
        if (!isAdded()) {
            return;
        }
        Observable<List<SiblingTenant>> observable = AppRxTask.doWork(new AppCommonCallback<List<SiblingTenant>>() {
            @Override
            public List<SiblingTenant> doWork() throws Exception {

                List<SiblingTenant> siblingsTenantResponse = null;
                try {
                    siblingsTenantResponse = EmOkHttp.get().url(NewAPIConst.siblingsTenantApi)
                            .addParams("devType", Utils.getDevType())
                            .build()
                            .executeReturnBean(new BaseResponse<List<SiblingTenant>>() {
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return siblingsTenantResponse != null ? siblingsTenantResponse : new ArrayList<SiblingTenant>();
            }
        });

        // The results go through observableToMain before the callbacks set mSiblingTenants and
        // start the next request.
        observable.compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<List<SiblingTenant>>() {
            @Override
            public void onSuccess(List<SiblingTenant> result) {
                AppLog.e(TAG, "onSuccess " + result.size());
                mSiblingTenants = result;

                // Starting the session request only after the siblings are stored ensures that
                // initFragment never passes a stale or null tenant list.
                getOtherTeamSessionList();

            }

            @Override
            public void onFail(Throwable e) {
                AppLog.e(TAG, "onFail");
            }
        });
    }


    /**
     * This listener hook is left empty because the child list needs no setup from this fragment.
     */
    @Override
    public void onViewCreated(View view) {

    }

    @Override
    public void onSubConversationItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter can return null for a position it does not hold, and such taps are ignored.
        ConversationItem item = (ConversationItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only items whose sessionType equals 8 start a team switch, and taps on any other item do
        // nothing.
        if (item.sessionType == 8) {
           SwitchTeamHelper.getInstance().switchTeam(getActivity(), item);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On a pad hosted by MainActivity, every tap first toggles the filter menu, even a tap
        // that then opens nothing, such as the top layout before the user info has loaded.
        if(getActivity() instanceof MainActivity && BaseUIActivity.isPad(getActivity())){
            ((MainActivity) getActivity()).getFilterHelper().toggleMenu();
        }

        if (id == R.id.lel_create_tenant) {
            Bundle bundle = new Bundle();
            // The create and join pages are relative paths made absolute by Utils.formatUrl, and
            // both are passed under the "url" key to the web view container.
            bundle.putString("url", Utils.formatUrl("/mobile/uk/createteam"));
            AppLandModeManager.getInstance().startWebViewContainerFragment(getActivity(), bundle);
        } else if (id == R.id.rel_join_other_tenant) {
            Bundle bundle = new Bundle();
            bundle.putString("url", Utils.formatUrl("/mobile/uk/teams/join"));
            AppLandModeManager.getInstance().startWebViewContainerFragment(getActivity(), bundle);

        } else if (id == R.id.rel_show_setting) {
            AppLandModeManager.getInstance().startTopConversationFragment(getActivity());
        } else if (id == R.id.top_layout) {
            if (mCurrentUserInfo != null) {
                OfflineAppHelper.openCard(mCurrentUserInfo.getCid(), mCurrentUserInfo.getUid(), getActivity());
            }
        }else if(id == R.id.show_setting_layout){
            // The settings screen is opened with a type string that selects which settings content
            // to show.
            SettingContainActivity.launch(getActivity(), "TYPE_SETTING");
        }
    }
}
