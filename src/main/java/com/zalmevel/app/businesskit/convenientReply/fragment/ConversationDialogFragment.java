package com.zalmevel.app.businesskit.convenientReply.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;

/**
 * Description:展示便捷会话的 dialogFragment
 */
public class ConversationDialogFragment extends DialogFragment {
    private static final int TOP_OFFSET = 500;
    private static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    private static final String EXTRA_CHAT_NAME = "EXTRA_CHAT_NAME";
    private ChatTarget chatTarget;

    private String chatName;

    //x
    private TextView tvClose;
    //标为未读
    private TextView tvMarkUnRead;
    //聊天对象的名字
    private TextView tvName;

    private ConversationContainerFragment conversationContainerFragment;
    private View rootView;

    /**
     * Arguments go in a Bundle so the chat target and name survive the fragment being recreated by
     * the system; onCreate reads them back.
     */
    public static ConversationDialogFragment newInstance(ChatTarget chatTarget, String chatName) {
        ConversationDialogFragment conversationDialogFragment = new ConversationDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
        args.putString(EXTRA_CHAT_NAME, chatName);
        conversationDialogFragment.setArguments(args);
        return conversationDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The bottom sheet style and the animation set below give the slide-up look; the title
        // feature must be requested before the dialog content is set.
        Dialog dialog = new AppCompatDialog(requireContext(), R.style.bottom_sheet_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // 将动画资源文件赋给WindowAnimations
            params.windowAnimations = R.style.bottom_sheet_animation;
            window.setAttributes(params);
        }

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chatTarget = getArguments().getParcelable(EXTRA_CHAT_TARGET);
            chatName = getArguments().getString(EXTRA_CHAT_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Height is the screen minus the status bar minus a fixed 500 px, so the dialog always
        // leaves a gap at the top; on a very short screen this can go to zero or below.
        int dialogHeight = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - TOP_OFFSET;
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
            // Replaces the ADJUST_RESIZE mode set in onCreateDialog once the window has its fixed
            // height, so the keyboard pans the content instead of shrinking it.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // While this flag is true the manager drops notifications for the same chat target and
        // holds the queue back; onDismiss turns it off again.
        ConvenientReplyManager.getInstance().setConvenientReplyVisible(true);
        ConvenientReplyManager.getInstance().setConvenientReplyChatTarget(chatTarget);
        //保留引用
        ConvenientReplyManager.getInstance().setConversationDialogFragment(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_dialog_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a chat target there is nothing to open, so the views stay empty and no listeners
        // are set.
        if (chatTarget == null) {
            return;
        }
        // Kept so callers can reach the dialog's view through getRootView; it stays null when the
        // chat target is missing.
        rootView = view;

        initView(view);

        initListener();

        Intent intent = WeaverIM.startConversationIntent(
                requireActivity(),
                chatTarget,
                null,//msgId
                null,//extras
                "FROM_CONVERSATION_DIALOG");

        FragmentManager childFragmentManager = getChildFragmentManager();

        // The conversation screen is built from the data URI of the intent, which is used only to
        // carry the target and the "FROM_CONVERSATION_DIALOG" source.
        conversationContainerFragment = ConversationContainerFragment.newInstance(null, intent.getData());
        childFragmentManager.beginTransaction().replace(R.id.fl_root, conversationContainerFragment).commit();

        refreshTopView();

    }

    //刷新顶部人数信息。  针对于群聊
    private void refreshTopView() {
        // Posted to the next loop so the child fragment committed above has run before its member
        // count is read.
        Handler handler = new Handler();
        handler.post(() -> {
            if (conversationContainerFragment != null) {
                // The count text is appended to whatever the name view shows, so each call adds it
                // again.
                String tempMemberCountStr = tvName.getText() + conversationContainerFragment.getTempMemberCountStr();
                tvName.setText(tempMemberCountStr);
            }
        });
    }

    //对 一些东西赋值
    private void initView(View rootView) {
        if (rootView == null) {
            return;
        }

        tvClose = rootView.findViewById(R.id.tv_close);
        tvMarkUnRead = rootView.findViewById(R.id.tv_mark_unRead);
        tvName = rootView.findViewById(R.id.tv_name);

        tvClose.setText(LanguageUtil.getTextFromId("52810", "关闭"));
        tvMarkUnRead.setText(LanguageUtil.getTextFromId("155573", "标为未读"));

        // With an empty name the layout's own text is kept.
        if (!TextUtils.isEmpty(chatName)) {
            tvName.setText(chatName);
        }
    }

    //初始化 监听
    @SuppressLint("CheckResult")
    private void initListener() {

        RxBindingUtils.setViewClicks(tvClose, o -> dismissAllowingStateLoss());

        // The dialog closes only after the read status change succeeds; on failure it stays open.
        RxBindingUtils.setViewClicks(tvMarkUnRead, o -> {
            if (chatTarget == null) {
                return;
            }
            //标为未读
            WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, false)
                    .compose(RxThreadUtils.completableToMain())
                    .as(RxLifecycleUtils.autoBindLifecycle(ConversationDialogFragment.this))
                    .subscribe(() -> {
                        //标为未读 成功。 1 发送刷新广播 ; 2.关闭掉当前的弹窗
                        Intent intent1 = new Intent("ACTION_REFRESH_MARK_UNREAD");
                        // Broadcast so other screens can reload their unread marks.
                        requireActivity().sendBroadcast(intent1);
                        //关闭
                        dismissAllowingStateLoss();
                    });

        });
    }

    /**
     * Shows on whatever activity is current; if that is not a FragmentActivity nothing is shown.
     */
    public void showDialog() {
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();

        if (currentActivity instanceof FragmentActivity) {
            show(((FragmentActivity) currentActivity).getSupportFragmentManager(), "ConversationDialogFragment");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Order matters: the visible flag must be false before checkOrShowNotification, which does
        // nothing while the dialog is shown.
        ConvenientReplyManager.getInstance().setConvenientReplyVisible(false);
        //再检测一遍是否有待展示的通知
        ConvenientReplyManager.getInstance().checkOrShowNotification();
        //弹窗消失
        ConvenientReplyManager.getInstance().clearConversationDialogFragment();
    }

    public View getRootView() {
        return rootView;
    }
}
