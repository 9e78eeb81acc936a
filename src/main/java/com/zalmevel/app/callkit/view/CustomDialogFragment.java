/*
 * Shows an incoming-call prompt as a DialogFragment pinned to the top of the screen. newInstance
 * stores the LaunchParams in the arguments. onCreate reads them back and derives the caller's name
 * and the call type, which picks the voice layout (type 1) or the video layout. Each button calls
 * startCallActivity with its own operation code and then dismisses. showDialog attaches the dialog
 * to the current FragmentActivity, and both show and dismiss use state-loss-allowing commits so
 * they can run after the activity has saved its state.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.lang.reflect.Field;

public class CustomDialogFragment extends DialogFragment {
    private static final String TAG = "CustomDialogFragment";
    private TextView mTvDialogTitle;
    private TextView mTvDialogContent;
    private ImageView iv_video_meeting_receive_calling_accept;
    private ImageView iv_video_meeting_receive_calling_reject;
    private ImageView iv_video_meeting_receive_calling_changevoice;
    private RoundedImageView iv_video_meeting_receive_calling_avatar;
    private RelativeLayout rl_video_receive_calling;
    LaunchParams launchParams;
    private String name;
    int mCalltype;

    public static CustomDialogFragment newInstance(Context context, LaunchParams launchParams) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LaunchParams", launchParams);
        customDialogFragment.setArguments(bundle);
        return customDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance; without them, launchParams stays null and
        // mCalltype stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            launchParams = bundle.getParcelable("LaunchParams");
            this.name= MeetingHelper.getUserName(launchParams.starter);
            mCalltype=launchParams.callType;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Only type 1 uses the voice layout; every other value, including 0, inflates the video
        // layout.
        if(mCalltype==1){
            view = inflater.inflate(R.layout.dialog_video_title_voice,container);
        }else{
            view = inflater.inflate(R.layout.dialog_video_title_video,container);
        }
        initView(view);
        return view;
    }

    private void initView(View root) {
        mTvDialogTitle = root.findViewById(R.id.tv_video_meeting_receive_calling_name);
        mTvDialogContent = root.findViewById(R.id.tv_dialogContent);
        iv_video_meeting_receive_calling_accept = root.findViewById(R.id.iv_video_meeting_receive_calling_accept);
        iv_video_meeting_receive_calling_reject = root.findViewById(R.id.iv_video_meeting_receive_calling_reject);
        iv_video_meeting_receive_calling_avatar = root.findViewById(R.id.iv_video_meeting_receive_calling_avatar);
        // The caller's avatar and name load asynchronously; a load error is only printed, leaving
        // the name set below.
        UserInfoRenderTask.with(getActivity()).renderUserInfo(launchParams.starter, iv_video_meeting_receive_calling_avatar)
                .subscribe(info -> mTvDialogTitle.setText(info.getName()), Throwable::printStackTrace); // the caller's name once loaded
        rl_video_receive_calling = root.findViewById(R.id.rl_video_receive_calling);

        rl_video_receive_calling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the banner body opens the call screen with operation 0 rather than
                // accepting or rejecting.
                startCallActivity(launchParams, 0);
                dismiss();
            }
        });

        iv_video_meeting_receive_calling_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reject uses operation 3 and accept uses operation 1; either way the dialog is
                // dismissed right after the call screen is started.
                startCallActivity(launchParams, 3);
                dismiss();
            }
        });

        iv_video_meeting_receive_calling_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCallActivity(launchParams, 1);
                dismiss();
            }
        });


        // The name from MeetingHelper shows at once; the render subscription above may later
        // replace it with the loaded name.
        mTvDialogTitle.setText(name);
        // The change-to-voice button exists only in type 2, so for other types its field stays
        // null and no listener is set.
        if(mCalltype==2){
            iv_video_meeting_receive_calling_changevoice = root.findViewById(R.id.iv_video_meeting_receive_calling_changevoice);
            iv_video_meeting_receive_calling_changevoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCallActivity(launchParams, 2);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 点击空白，禁止关闭
        getDialog().setCanceledOnTouchOutside(false);

        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            // 获取窗口的参数
            WindowManager.LayoutParams lp = window.getAttributes();
            // lp.x and lp.y are pixel offsets, so with top gravity the dialog sits 40 px below the
            // top edge and uses the ec_dialog_video_dialog animation.
            lp.x = 2;
            lp.y = 40;
            lp.windowAnimations = R.style.ec_dialog_video_dialog;
            window.setAttributes(lp);
            window.setGravity(Gravity.TOP);
        }
    }

    public void startCallActivity(LaunchParams launchParams, int strEventOp) {
        Intent intent = CallService.getInstance().createActivityIntent(launchParams, strEventOp);
        Activity topActivity = AppLifecycleTracker.getTopActivity();
        // With no tracked top activity, the intent needs FLAG_ACTIVITY_NEW_TASK and is started
        // from this fragment; otherwise the top activity starts it.
        if (topActivity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            topActivity.startActivity(intent);
        }
    }

    public void showDialog() {
        // If the current activity is null or not a FragmentActivity, nothing is shown and no error
        // is reported.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            this.show(((FragmentActivity) activity).getSupportFragmentManager(), "ConversationDialogFragment");
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any failure in the reflective lookup is printed and ignored, so the transaction below
        // runs either way.
        try {
            Class dialogFragmentClass = Class.forName("android.support.v4.app.DialogFragment");
            Object dialogFragmentObj = dialogFragmentClass.getConstructor().newInstance();
            Field mDismissField = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(dialogFragmentObj, false);
            Field mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(dialogFragmentObj, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Committing with commitAllowingStateLoss lets the dialog be added after
        // onSaveInstanceState without an IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Dismissal also allows state loss, so the button handlers can dismiss even after the host
        // activity has saved its state.
        dismissAllowingStateLoss();
    }
}
