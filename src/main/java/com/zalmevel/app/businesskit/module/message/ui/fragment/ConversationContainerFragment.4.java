package com.zalmevel.app.businesskit.module.message.ui.fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天
 */
public class ConversationContainerFragment extends PBaseFragment
        implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener,
        GetCallMemberProvider, PopupMenuAdapter {

    ConversationType conversationType;
    public ConversationFragment conversationFragment = null;
    private LinearLayout tagLayout;
    private ImageView ivClient;
    private ImageView ivDisturb;
    private ImageView ivSecret;
    private ImageView ivVideoMeeting;
    ChatTarget chatTarget;
    private GroupInfo mGroupInfo = new GroupInfo();
    private boolean isRegistered;
    private Uri mUri;
    private BroadcastReceiver mReceiver;
    /**
     * viewPager和tab相关
     */
    private ViewPager vpMain;
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    private final ArrayList<String> titleList = new ArrayList<>();
    /** 已设置的Tag */
    private int groupTagMask;

    private View attendStateLayout;
    private ImageView ivAttendState;
    private TextView tvAttendState;
    private String mTempTitle;

    /**
     * Fragment 切换
     */
    private static class WechatMainAdapter extends FragmentPagerAdapter {

        private WechatMainAdapter(FragmentManager fm, ArrayList<String> titleList, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.titleList = titleList;
            this.fragmentList = fragmentList;
        }

        private ArrayList<Fragment> fragmentList;

        private ArrayList<String> titleList;

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    /**
     * Sets or clears groupTagFlag in groupTagMask and then brings the tag views in tagLayout in
     * line with the mask, adding missing views and removing ones whose bit is now clear. Calling
     * it twice with the same arguments changes nothing the second time.
     */
    private void refreshTitleTag(int groupTagFlag, boolean visible) {
        // 根据可见状态更新Tag标识位
        if (visible) {
            // Flags are single bits, so several tags can be set at once; for example a mask of 4 |
            // 16 = 20 shows the external and topic tags together.
            groupTagMask |= groupTagFlag;
        } else {
            groupTagMask &= ~groupTagFlag;
        }
        // 实体、外部、已退出、部门、全员、话题
        int[] flags = {8, 4, 64, 2, 1, 16};
        // 顺序不可改变,与上面的标志位一一对应
        String[] names = {
                IMUtils.getEntityTypeNameForShow(mGroupInfo.ext),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "52997",
                        /*外部*/ "\u5916\u90e8"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "52998",
                        /*已退出*/ "\u5df2\u9000\u51fa"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "69393",
                        /*部门*/ "\u90e8\u95e8"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "69392",
                        /*全员*/ "\u5168\u5458"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "57260",
                        /*话题*/ "\u8bdd\u9898")
        };
        // 各标签的颜色
        int entityColor = R.color.group_tag_entity;
        int outerColor = R.color.group_tag_outer;
        int exitedColor = R.color.group_tag_exited;
        int orgLevelColor = R.color.group_tag_entity;
        int allColor = R.color.group_tag_entity;
        int topicColor = R.color.group_tag_entity;
        if (!ThemeUtils.isDefaultTheme()) {
            // 非默认主题时都为白色
            entityColor = R.color.white;
            outerColor = R.color.white;
            exitedColor = R.color.white;
            orgLevelColor = R.color.white;
            allColor = R.color.white;
            topicColor = R.color.white;
        }

        for (int i = 0; i < flags.length; i++) {
            int flag = flags[i];
            View v = null;
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    // Tags are matched by the Integer flag stored with setTag, so each tag view is
                    // found again on later calls; without the tag a second call would add a
                    // duplicate view.
                    if (Integer.valueOf(flag).equals(tagLayout.getChildAt(j).getTag())) {
                        v = tagLayout.getChildAt(j);
                        break;
                    }
                }
            }
            // 校验groupTag
            boolean needTag = ((flag & groupTagMask) != 0);

            if (needTag) {
                // 没找到
                if (v == null) {
                    try {
                        View view = LayoutInflater.from(requireActivity())
                                .inflate(R.layout.view_toolbar_title_tag, null);
                        view.setTag(flag);
                        RoundTextView tv = view.findViewById(R.id.tv_title_tag);
                        ImageView ivTopicStatus = view.findViewById(R.id.iv_topic_status);
                        // 话题标签显示状态图标
                        if (16 == flag && mGroupInfo != null && mGroupInfo.ext != null) {
                            ivTopicStatus.setVisibility(View.VISIBLE);
                            if (2 == mGroupInfo.ext.status) // 已结束停用
                            {
                                ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                                // conversationFragment must already exist, so initFragment has to
                                // run before a topic tag is shown.
                                conversationFragment.setDisableView(true);
                            } else // 启用
                            {
                                ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                                if (!conversationFragment.isShowDisableView()
                                        && (!mGroupInfo.groupDisableWords
                                                || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))) {
                                    conversationFragment.setAbleView();
                                } else {
                                    conversationFragment.setDisableView(false);
                                }
                            }
                        } else {
                            ivTopicStatus.setVisibility(View.GONE);
                        }

                        // 实体组点击打开详情
                        if (mGroupInfo != null
                                && (mGroupInfo.isEntityGroup() || mGroupInfo.isOutAndEntity())
                                && conversationType == ConversationType.GROUP) {
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                }
                            });
                        } else {
                            tv.setOnClickListener(null);
                        }
                        tv.setTextColor(ThemeUtils.getTopBarTextColor());
                        tv.getDelegate().setStrokeColor(ThemeUtils.getTopBarTextColor());
                        tv.setText(names[i]);
                        // 添加Tag
                        int index = -1;
                        // There is no null check on tagLayout here. If tagLayout is null, the
                        // NullPointerException is caught below and the tag is silently not added.
                        for (int j = 0; j < tagLayout.getChildCount(); j++) {
                            View child = tagLayout.getChildAt(j);
                            // Only Integer tags count here, so children that tagLayout holds for
                            // other reasons are skipped when choosing the position.
                            if (child.getTag() instanceof Integer && (int) child.getTag() > groupTagMask) {
                                index = j;
                                break;
                            }
                        }
                        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup.MarginLayoutParams) lp).leftMargin =
                                Utils.dip2px(requireActivity(), 2.0F);
                        if (index >= 0) {
                            tagLayout.addView(view, index, lp);
                        } else {
                            tagLayout.addView(view, lp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing topic tag still gets its icon and input state refreshed, because
                    // the topic status can change while the view stays in place.
                    if (16 == flag && mGroupInfo != null && mGroupInfo.ext != null) {
                        ImageView ivTopicStatus = v.findViewById(R.id.iv_topic_status);
                        if (2 == mGroupInfo.ext.status) // 已结束停用
                        {
                            ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                            conversationFragment.setDisableView(true);
                        } else // 启用
                        {
                            ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                            if (!conversationFragment.isShowDisableView()
                                    && (!mGroupInfo.groupDisableWords
                                            || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))) {
                                conversationFragment.setAbleView();
                            } else {
                                conversationFragment.setDisableView(false);
                            }
                        }
                    }
                }
            } else {
                // 找到v但group不该展示
                if (v != null) {
                    tagLayout.removeView(v);
                }
            }
            // The title width is recalculated after every flag, not once at the end, so it follows
            // each add or remove.
            refreshTitleMaxWidth();
        }
    }

    private void showOuterGroupLabel() {
        WeaverIMClient.getInstance()
                .loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(
                        new Consumer<ConversationItem>() {
                            @Override
                            public void accept(ConversationItem item) throws Exception {
                                // The disturb icon is shown when disturb is false; a load error is
                                // only printed, which leaves the icon as it was.
                                ivDisturb.setVisibility(item.disturb ? View.GONE : View.VISIBLE);
                                refreshTitleMaxWidth();
                            }
                        },
                        Throwable::printStackTrace);
    }

    private void initViews(View v) {
        if (v == null) {
            return;
        }
        tagLayout = getTopBar().findViewById(R.id.tagLayout);
        ivClient = getTopBar().findViewById(R.id.ivClient);
        ivDisturb = getTopBar().findViewById(R.id.ivDisturb);
        ivSecret = getTopBar().findViewById(R.id.ivSecret);
        ivVideoMeeting = getTopBar().findViewById(R.id.ivVideoMeeting);
        vpMain = v.findViewById(R.id.vpMain);
        vpMain.addOnPageChangeListener(this);
        attendStateLayout = getTopBar().findViewById(R.id.et_attend_state);
        ivAttendState = getTopBar().findViewById(R.id.et_iv_attend_state);
        tvAttendState = getTopBar().findViewById(R.id.et_tv_attend_state);

        if (ThemeUtils.isLightTheme()) {
            ivDisturb.setColorFilter(themeUtils.getTopBarTextColor());
        } else {
            ivAttendState.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            tvAttendState.setTextColor(Color.WHITE);
        }
        // A title stored before the views existed is applied once the top bar is available.
        if (!TextUtils.isEmpty(mTempTitle)) {
            // 优先使用暂存的标题
            getTopBar().setTitle(mTempTitle);
        }
        ConversationContainerFragment.WechatMainAdapter wechatMainAdapter = new ConversationContainerFragment
                .WechatMainAdapter(getChildFragmentManager(), titleList, fragmentList);
        vpMain.setAdapter(wechatMainAdapter);

        // This uses conversationFragment, so initFragment must run before initViews or this line
        // throws a NullPointerException.
        conversationFragment.registerMessageMenuListener(this);
    }

    private void initFragment() {
        conversationFragment = new ConversationFragment();
        if (mUri != null) {
            conversationFragment.setUri(mUri);
        }
        conversationFragment.registerConversationListener(this);
        // fragmentList is cleared but titleList is not, so calling this again adds duplicate
        // titles; the adapter counts pages from fragmentList alone.
        fragmentList.clear();
        fragmentList.add(conversationFragment);
        titleList.add(LanguageUtil.getTextFromId("56816", /*聊天消息*/ "\u804a\u5929\u6d88\u606f"));
        // 与自己私聊时增加工作动态页签
        if (chatTarget.isRealPrivate() && TextUtils.equals(LoginClient.getLoginCid(), chatTarget.getCid())) {
            /*工作动态*/
            titleList.add(LanguageUtil.getTextFromId("56817", "\u5de5\u4f5c\u52a8\u6001"));
        }
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_GROUP_INFO_CHANGED);
        filter.addAction(IntentActions.ACTION_EXIT_CHAT_GROUP);
        filter.addAction(IntentActions.ACTION_DISTURB_CHANGED);
        filter.addAction("com.zalmevel.app.callkit.ACTION_LACK_OVERLAY_PERMISSION");
        filter.addAction(IntentActions.ACTION_GROUP_NAME_CHANGE);
        filter.addAction("ACTION_FRESH_GROUP_SHARE");
        filter.addAction(IntentActions.ACTION_REFRESH_GROUP_REMARK);
        filter.addAction(IntentActions.ACTION_REFRESH_GROUP_INFO);
        filter.addAction(IntentActions.ACTION_CHANGE_WORK_CONDITION);
        // isRegistered keeps the receiver from being registered twice; without an activity nothing
        // is registered and the flag stays false, so a later call can try again.
        if (getActivity() != null && !isRegistered) {
            isRegistered = true;
            getActivity().registerReceiver(mReceiver = new InnerBroadcastReceiver(), filter);
        }
        // The EventBus check avoids the exception that EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean isCopyPermission() {
        // 小助手固定保留可复制功能
        if (ConversationType.HELPER == conversationType) {
            return true;
        }
        return ChatInfoUtils.isChatInfoCopyMsg();
    }

    private boolean isEndTopicStatus() {
        // 话题组且已结束
        return mGroupInfo != null && mGroupInfo.isTopicGroup() && mGroupInfo.ext != null
                && 2 == mGroupInfo.ext.status;
    }
}
