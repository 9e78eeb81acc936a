/*
 * Builds the signed-in user's personal page: onViewCreated binds every view, tints the menu icons
 * with the app's primary colour and wires the tap and pull-to-refresh handlers. Each resume and
 * each pull-to-refresh calls getServerData, which goes on only when both a login uid and a login
 * key are present. The set helpers copy user, count and tenant values from JSON into the bound
 * views, writing only non-empty values so that earlier text stays in place. The tenant name is
 * also written to the app cache. Every view field is assigned only in init, so the helpers rely on
 * init having run with a non-null root view.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.view.AvatarDrawable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    private ImageView mTenantIcon;
    private ImageView mWatchIcon;
    private ImageView mUnFinishIcon;
    private ImageView mOnLineIcon;
    private ImageView mHelpCenterIcon;
    private ImageView mInviteIcon;
    private ImageView mSettingIcon;
    private ImageView mCommunityIcon;
    private ImageView mTagIcon;
    private RelativeLayout mUerInfoLayout;
    private RelativeLayout mSwitchTeamLayout;
    private RelativeLayout mWatchLayout;
    private RelativeLayout mUnFinishLayout;
    private RelativeLayout mTagLayout;
    private RelativeLayout mDraftLayout;
    private RelativeLayout mFootPrintLayout;
    private RelativeLayout mOnlineServiceLayout;
    private RelativeLayout mHelpCenterLayout;
    private RelativeLayout mInvitationLayout;
    private RelativeLayout mCommunityLayout;
    private RelativeLayout mSettingLayout;
    private TextView mTenantName;
    private TextView mUserNameTv;
    private ImageView mUserIconIv;
    private TextView mWatchCountTv;
    private TextView mUnFinishCountTv;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mUserDeparmentNameTv;

    /**
     * Creates the fragment with no arguments bundle; it needs no launch parameters.
     */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    protected int getLayoutId() {
        // BaseFragment inflates this layout, and every id looked up in init must exist in it.
        return R.layout.eteams_fragment_personal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        // With a null root nothing is bound, so every view field stays null and no listener is
        // attached.
        if (view != null) {
            mTenantIcon = view.findViewById(R.id.iv_multi);
            mWatchIcon = view.findViewById(R.id.iv_watch);
            mUnFinishIcon = view.findViewById(R.id.et_btnUnread);
            mTagIcon = view.findViewById(R.id.iv_tag);
            mOnLineIcon = view.findViewById(R.id.iv_onlineservice);
            mHelpCenterIcon = view.findViewById(R.id.iv_help_center);
            mInviteIcon = view.findViewById(R.id.iv_invitation);
            mSettingIcon = view.findViewById(R.id.iv_set);
            mCommunityIcon = view.findViewById(R.id.iv_community);

            // The icons are collected so the tint can be applied to all nine in one pass.
            ArrayList<ImageView> list = new ArrayList();
            list.add(mTenantIcon);
            list.add(mWatchIcon);
            list.add(mUnFinishIcon);
            list.add(mTagIcon);
            list.add(mOnLineIcon);
            list.add(mHelpCenterIcon);
            list.add(mInviteIcon);
            list.add(mSettingIcon);
            list.add(mCommunityIcon);
            setImageColorFilter(list);

            mUserNameTv = view.findViewById(R.id.tv_username);
            mUserIconIv = view.findViewById(R.id.iv_photo);
            mWatchCountTv = view.findViewById(R.id.tv_watching_counts);
            mUnFinishCountTv = view.findViewById(R.id.tv_unread_counts);
            mTenantName = view.findViewById(R.id.tv_multi_sub);
            mUserDeparmentNameTv = view.findViewById(R.id.tv_userposition);
            mRefreshLayout = view.findViewById(R.id.et_refresh_layout);
            mUerInfoLayout = view.findViewById(R.id.rl_user);
            mSwitchTeamLayout = view.findViewById(R.id.rl_multi);
            mWatchLayout = view.findViewById(R.id.rl_watch);
            mUnFinishLayout = view.findViewById(R.id.rl_unread);
            mTagLayout = view.findViewById(R.id.rl_tag);
            mDraftLayout = view.findViewById(R.id.rl_drafts);
            mFootPrintLayout = view.findViewById(R.id.rl_my_usage_log);
            mOnlineServiceLayout = view.findViewById(R.id.rl_onlineservice);
            mHelpCenterLayout = view.findViewById(R.id.rl_help_center);
            mInvitationLayout = view.findViewById(R.id.rl_invitation);
            mCommunityLayout = view.findViewById(R.id.rl_community);
            mSettingLayout = view.findViewById(R.id.rl_setting);

            mSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings screen is chosen by the "TYPE_SETTING" string passed to launch.
                    SettingContainActivity.launch(getActivity(), "TYPE_SETTING");
                }
            });

            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getServerData();
                    // The spinner is stopped as soon as getServerData returns; nothing here waits
                    // for a later response.
                    finishRefresh();
                }
            });
            IWebViewService eteamService = EmobileServiceLoader.load(IWebViewService.class);
            RxBindingUtils.setViewClicks(mSwitchTeamLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                }
            });

            RxBindingUtils.setViewClicks(mDraftLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                }
            });
            RxBindingUtils.setViewClicks(mFootPrintLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                }
            });
            RxBindingUtils.setViewClicks(mOnlineServiceLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Opens a chat with the helper target from ChatTarget, using the fragment's
                    // stored context.
                    WeaverIM.startConversation(mContext,ChatTarget.getHelperMsgTarget());
                }
            });
            RxBindingUtils.setViewClicks(mHelpCenterLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                }
            });
        }
    }

    private void setImageColorFilter(ArrayList<ImageView> list) {
        // The service is looked up on each call; if it cannot be loaded, the icons keep their
        // original colours.
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (list == null || list.size() <= 0 || getBusinessKitService == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // SRC_IN keeps each icon's shape (its alpha) and replaces its colour with the primary
            // colour, which is fetched again for every icon.
            list.get(i).setColorFilter(getBusinessKitService.getColorPrimary(getActivity()), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded each time the fragment resumes, not only when it is first shown.
        getServerData();
    }

    private void getServerData() {
        String uid = LoginClient.getLoginUid();
        String loginKey = LoginClient.getLoginKey();
        // Both the uid and the key must be non-empty. When logged out, this returns without
        // touching the refresh layout; the refresh listener finishes the refresh itself.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(loginKey)) {
            return;
        }

        // The user-info request needs both the uid and the key, while the count request uses only
        // the key.
        getUserInfoData(uid, loginKey);
        getCountData(loginKey);
    }

    private void getCountData(String key) {
    }

    private void getUserInfoData(String uid, String loginKey) {
    }

    private void finishRefresh() {
        // This is the only call that ends the pull-to-refresh spinner; the refresh listener calls
        // it after starting the fetch.
        mRefreshLayout.finishRefresh();
    }

    private void setUserInfo(JSONObject jsonObject) {
        // optJSONObject gives null when "user" is missing or is not an object, and then nothing on
        // screen changes.
        JSONObject userJson = jsonObject.optJSONObject("user");
        if (userJson != null) {
            // optString yields an empty string for a missing key, so an absent name leaves the
            // current name text as it is.
            String name = userJson.optString("username");
            if (!TextUtils.isEmpty(name)) {
                mUserNameTv.setText(name);
            }

            JSONObject avatarObject = userJson.optJSONObject("avatar");
            // The fallback avatar is built from the name even when that name is empty.
            AvatarDrawable avatarDrawable = new AvatarDrawable(mContext, name);
            // The fallback is shown when there is no "avatar" object or its "p2" is empty. A
            // non-empty "p2" is skipped here, so the icon view keeps whatever it already shows.
            // For example, {"avatar":{"p2":""}} shows the drawable, while {"avatar":{"p2":"u"}}
            // leaves the view unchanged.
            if (avatarObject != null) {
                String netUrl = avatarObject.optString("p2");
                if (TextUtils.isEmpty(netUrl)) {
                    mUserIconIv.setImageDrawable(avatarDrawable);
                }
            } else {
                mUserIconIv.setImageDrawable(avatarDrawable);
            }

            // The department is written only when the object exists and its "name" is non-empty;
            // otherwise the position text keeps its old value.
            JSONObject departmentObject = userJson.optJSONObject("department");
            if (departmentObject != null) {
                String departmentName = departmentObject.optString("name");
                if (!TextUtils.isEmpty(departmentName)) {
                    mUserDeparmentNameTv.setText(departmentName);
                }
            }
        }
    }

    private void setCountData(JSONObject jsonObject) {
        JSONObject watchCountObject = jsonObject.optJSONObject("watchedCount");
        if (watchCountObject != null) {
            // optString turns a numeric count into text, so {"watchedCount":{"allCount":5}} shows
            // "5". A missing object or key leaves the label unchanged.
            String watch = watchCountObject.optString("allCount");
            if (!TextUtils.isEmpty(watch)) {
                mWatchCountTv.setText(watch);
            }
        }

        // The unfinished count follows the same rules as the watched count, read from its own
        // "allCount".
        JSONObject unFinishCountObject = jsonObject.optJSONObject("unfinishCount");
        if (unFinishCountObject != null) {
            String unFinish = unFinishCountObject.optString("allCount");
            if (!TextUtils.isEmpty(unFinish)) {
                mUnFinishCountTv.setText(unFinish);
            }
        }
    }

    private void setTenantInfo(JSONObject jsonObject) {
        JSONObject tenantObject = jsonObject.optJSONObject("tenant");
        if (tenantObject != null) {
            String tenantName = tenantObject.optString("tenantName");
            if (!TextUtils.isEmpty(tenantName)) {
                // The name is cached before it is shown. An empty name is neither cached nor
                // shown, so any name cached earlier remains.
                AppCacheUtils.putString(
                        "KEY_TENANT_NAME",
                        tenantName
                );
                mTenantName.setText(tenantName);
            }
        }
    }
}
