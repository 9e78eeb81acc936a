/*
 * Hosts the IM library's sub-conversation list inside the app's top-bar container, driven by a URI
 * argument. onCreate builds the child list and hands it the URI; onViewCreated picks the title
 * from the URI's type parameter, attaches the child and registers this fragment as its listener.
 * Item clicks either open a conversation or switch team, depending on the item's session type.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.imkit.fragment.SubConversationListFragment;
import com.zalmevel.app.imkit.listener.SubConversationBehaviorListener;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 可作为APP的子会话列表页的入口
 *
 */
public class SubConversationListContainerFragment extends PBaseFragment implements SubConversationBehaviorListener {
    private final static String EXTRA_URI = "EXTRA_URI";

    public static SubConversationListContainerFragment newInstance(Uri uri) {
        SubConversationListContainerFragment fragment = new SubConversationListContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SubConversationListFragment subConversationListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created with the flag false and receives the URI before it is attached.
        subConversationListFragment = SubConversationListFragment.newInstance(false);
        if (getArguments() != null) {
            subConversationListFragment.setUri((Uri) getArguments().getParcelable(EXTRA_URI));
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Uri uri = arguments.getParcelable(EXTRA_URI);
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                // Only these two type values set a title; a missing or other type leaves the top
                // bar title unchanged.
                if ("custom_consult".equals(type)) {
                    getTopBar().setTitle(LanguageUtil.getTextFromId("57263", "用户咨询汇总"));
                } else if ("other_team".equals(type)) {
                    getTopBar().setTitle(LanguageUtil.getTextFromId("62842", "我的其他团队"));
                }
            }
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, subConversationListFragment).commit();
        subConversationListFragment.registerSubConversationBehaviorListener(this);
    }

    @Override
    public void onSubConversationItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter may return null for the position, in which case the click is ignored.
        ConversationItem item = (ConversationItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // 7: 用户咨询会话, 8: 其他团队
        if (item.sessionType == 7) {
            // Opens the conversation of the tapped item using its chat target.
            AppLandModeManager.getInstance().startConversation(requireActivity(), item.chatTarget);
        } else if (item.sessionType == 8) {
            // Hands the tapped item to the team switch helper; any other session type does
            // nothing.
            SwitchTeamHelper.getInstance().switchTeam(getActivity(), item);
        }
    }

    @Override
    public void onRefresh() {

    }

}
