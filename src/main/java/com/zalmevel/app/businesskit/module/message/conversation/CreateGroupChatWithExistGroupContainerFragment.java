/*
 * Lists existing groups that already contain the chosen contacts and lets the user either open one
 * of them or go on to create a new group. The list comes in through fragment arguments set by
 * newInstance and is read in onCreate. onViewCreated then fills the tip and button and binds the
 * list. Either choice builds a Bundle whose EXTRA_CLICK_TYPE tells the two cases apart, and
 * selecting a group also adds the chosen ChatTarget. The Bundle goes back as an Activity result in
 * activity mode, or through AppFragmentInterfaceManager otherwise.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 选择已有群聊（多个存在重复），或者点击按钮推出创建新群聊流程
 */
public class CreateGroupChatWithExistGroupContainerFragment extends PBaseFragment {

    public static final String EXTRA_GROUP_LIST = "EXTRA_GROUP_LIST";
    /**
     * The result key whose value is one of the two click-type constants below, telling the
     * receiver which action was taken.
     */
    public static final String EXTRA_CLICK_TYPE = "EXTRA_CLICK_TYPE";
    public static final String EXTRA_CLICK_TYPE_SELECT_GROUP = "EXTRA_CLICK_TYPE_SELECT_GROUP";
    public static final String EXTRA_CLICK_TYPE_CREATE_GROUP = "EXTRA_CLICK_TYPE_CREATE_GROUP";
    /**
     * Present in the result only for the select-group action. It holds the Parcelable ChatTarget
     * of the tapped row.
     */
    public static final String EXTRA_SELECTED_CHAT_TARGET = "EXTRA_SELECTED_CHAT_TARGET";

    private RecyclerView rvConversation;

    private ArrayList<SearchAdvanceResult> groupList;


    public static CreateGroupChatWithExistGroupContainerFragment newInstance(ArrayList<SearchAdvanceResult> groupList) {
        final CreateGroupChatWithExistGroupContainerFragment fragment = new CreateGroupChatWithExistGroupContainerFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_GROUP_LIST, groupList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_group_chat_with_exist_group_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments groupList stays null and the adapter is built with null data.
        if (getArguments() != null) {
            groupList = getArguments().getParcelableArrayList(EXTRA_GROUP_LIST);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTopBar().setTitle(LanguageUtil.getTextFromId("106623", "选择已有群"));
        // initView must run first because initAdapter uses the rvConversation it assigns.
        initView(view);
        initAdapter();
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    private void initView(View view) {
        TextView tvTip = view.findViewById(R.id.tv_tip);
        rvConversation = view.findViewById(R.id.rv_conversation);
        TextView tvCreateGroup = view.findViewById(R.id.tv_create_group);

        tvTip.setText(LanguageUtil.getTextFromId("106624", "所选联系人的群已存在，选择已有群可避免重复建群"));
        tvCreateGroup.setText(LanguageUtil.getTextFromId("106625", "创建新的群组"));

        // The create choice returns only the click type, with no chat target.
        RxBindingUtils.setViewClicks(tvCreateGroup, view1 -> {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_CLICK_TYPE, EXTRA_CLICK_TYPE_CREATE_GROUP);
            // In activity mode the result is set before the back press finishes the screen. In
            // fragment mode the back press comes first and the fragment result is posted after it.
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                Intent intent = new Intent();
                intent.putExtras(extras);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().onBackPressed();
            } else {
                requireActivity().onBackPressed();
                AppFragmentInterfaceManager.getInstance().setFragmentResult(CreateGroupChatWithExistGroupContainerFragment.this,
                        extras);
            }
        });
    }

    private void initAdapter() {
        rvConversation.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Dividers start 65dp in from the left, so the line begins after the avatar column.
        rvConversation.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.divider_EBEBEB))
                .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
                .margin(Utils.dip2px(requireActivity(), 65), 0)
                .build());
        final CreateGroupChatWithExistGroupAdapter adapter = new CreateGroupChatWithExistGroupAdapter(groupList);
        // A tapped group always sets the result before the back press, in both modes.
        adapter.setItemClickListener(chatTarget -> {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_CLICK_TYPE, EXTRA_CLICK_TYPE_SELECT_GROUP);
            extras.putParcelable(EXTRA_SELECTED_CHAT_TARGET, chatTarget);
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                Intent intent = new Intent();
                intent.putExtras(extras);
                requireActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                AppFragmentInterfaceManager.getInstance().setFragmentResult(
                        CreateGroupChatWithExistGroupContainerFragment.this, extras);
            }
            requireActivity().onBackPressed();
        });
        rvConversation.setAdapter(adapter);
    }

    public interface IExistGroupListener {
        /**
         * 点击创建新群聊
         */
        void onCreateGroup();

        /**
         * 选择一个已创建群聊
         */
        void onSelectGroup(ChatTarget chatTarget);
    }
}
