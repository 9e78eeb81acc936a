/*
 * Builds and updates the on-screen controls of an Agora-based voice or video call inside an
 * activity. The static factory picks a concrete view from the launch parameters. The constructor
 * inflates the layout and binds the widgets. Callers then feed call events (state changes, audio
 * routes, joins, leaves, button clicks, timer ticks) into the public callbacks, which restyle
 * buttons and tip text. Video renderers are SurfaceViews from RtcEngine placed in containers whose
 * tag records the user shown, so switchVideo can swap the background container with a tapped small
 * window. Subclasses supply the layout, remote-video teardown and join handling.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.callkit.constant.CallStatus;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;

public abstract class AbstractCallView {
    /**
     * Latest CallStatus value passed to onCallStateChanged; refreshControlPanel,
     * onAudioRouteChanged and onRightBtnClicked all branch on it.
     */
    protected int status;
    /**
     * Last route given to onAudioRouteChanged, stored even while not connected so
     * refreshControlPanel can apply it later; the initial -1 falls into the branch that keeps the
     * handsfree button enabled.
     */
    private int audioRoute = -1;
    Activity mActivity;
    LaunchParams mLaunchParams;
    SurfaceView mLocalView;
    User me;

    int mCallType;
    TextView tv_call_title;
    ImageView iv_add_member;
    public boolean multiUser;
    /**
     * Fixed at construction by comparing the local user with the launch starter; onStarterCancel
     * uses it to pick which tip to show.
     */
    boolean isStarter;
    private UserInfoRenderTask userInfoRenderTask;
    public List<UserDetail> mDetailList;

    /**
     * Order matters here: the layout must be set before initViews looks up widgets, and the launch
     * fields must be copied before initViews reads them.
     */
    AbstractCallView(Activity activity, LaunchParams launchParams) {
        mActivity = activity;
        // getLayout is called from this constructor, so in a subclass it runs before that
        // subclass's field initializers and before mLaunchParams is set; an override must return a
        // resource id without reading instance state.
        mActivity.setContentView(getLayout());
        mLaunchParams = launchParams;
        mCallType = mLaunchParams.callType;
        multiUser = mLaunchParams.multiUser;
        me = MeetingHelper.Me;
        isStarter = me.equals(mLaunchParams.starter);
        userInfoRenderTask = UserInfoRenderTask.with(mActivity);
        initViews();
    }

    abstract int getLayout();

    public void onAudioVolumeIndication(List<UserVolumeInfo> userVolumeInfos){

    }

    public void addClickSwitchVideo() {
    }

    /**
     * Any video call gets MultiUserCallViewVideo whether or not it is multi-user; a multi-user
     * call of another type gets MultiUserCallView; any remaining call gets PrivateCallView.
     */
    public static AbstractCallView createCallView(Activity activity, LaunchParams launchParams) {
        AbstractCallView result;
        if (launchParams.callType == CallType.TYPE_VIDEO) {
            result = new MultiUserCallViewVideo(activity, launchParams);
        } else if (launchParams.multiUser) {
            if (launchParams.callType == CallType.TYPE_VIDEO) { // 多人视频音频都可以选择
                result = new MultiUserCallViewVideo(activity, launchParams);
            } else {
                result = new MultiUserCallView(activity, launchParams);
            }
        } else {
            result = new PrivateCallView(activity, launchParams);
        }
        return result;
    }

    RelativeLayout bgVideoContainer;
    RelativeLayout rl_video_bottom_camera_change, rl_video_bottom_camera_close, rl_video_bottom_handsfree, rl_video_bottom_more;
    ViewGroup localViewContainer;
    View bgVideoMask;
    View topBtnLayout;
    ImageView ivCenterBtn, ivLeftBtn, ivRightBtn;
    TextView tvCenterBtn, tvLeftBtn, tvRightBtn;
    ImageView iv_video_bottom_mute, iv_video_bottom_end, iv_video_bottom_camera_close, iv_video_bottom_camera_switch, iv_video_bottom_handsfree;
    TextView tv_video_bottom_mute, tv_video_bottom_handsfree, tv_video_bottom_end, tv_video_bottom_camera_switch, tv_video_bottom_camera_close;
    TextView tvTime, tvTip, tvWaitingForAnswer;
    View chatTargetInfoView;
    ImageView chatTargetAvatar;
    TextView tvChatTargetName;
    TextView tvChatTargetCompany;
    TextView tvChatTargetPosition;
    LinearLayout ll_video_bottom_control;
    RelativeLayout ll_video_bottom_control_old;

    View vMinimize;

    RelativeLayout rl_video_bottom_all_mute;
    ImageView iv_video_bottom_all_mute;
    TextView tv_video_bottom_all_mute;


    /**
     * Binds every widget through the activity and sets the starting labels, handsfree default and
     * which bottom buttons are visible, based on call type, multi-user mode and whether the local
     * user is host.
     */
    protected void initViews() {
        bgVideoContainer = findViewById(R.id.bg_video_container);
        bgVideoMask = findViewById(R.id.bg_video_mask);
        topBtnLayout = findViewById(R.id.top_btn_layout);
        ivCenterBtn = findViewById(R.id.center_btn_image);
        tvCenterBtn = findViewById(R.id.center_btn_text);
        ivLeftBtn = findViewById(R.id.left_btn_image);
        tvLeftBtn = findViewById(R.id.left_btn_text);
        ivRightBtn = findViewById(R.id.right_btn_image);
        tvRightBtn = findViewById(R.id.right_btn_text);
        ll_video_bottom_control = findViewById(R.id.ll_video_bottom_control);
        ll_video_bottom_control_old = findViewById(R.id.ll_video_bottom_control_old);
        rl_video_bottom_camera_change = findViewById(R.id.rl_video_bottom_camera_change);
        rl_video_bottom_camera_close = findViewById(R.id.rl_video_bottom_camera_close);
        rl_video_bottom_handsfree = findViewById(R.id.rl_video_bottom_handsfree);
        rl_video_bottom_more = findViewById(R.id.rl_video_bottom_more);
        iv_video_bottom_mute = findViewById(R.id.iv_video_bottom_mute);
        iv_video_bottom_end = findViewById(R.id.iv_video_bottom_end);
        iv_video_bottom_camera_close = findViewById(R.id.iv_video_bottom_camera_close);
        iv_video_bottom_camera_switch = findViewById(R.id.iv_video_bottom_camera_switch);
        tv_video_bottom_mute = findViewById(R.id.tv_video_bottom_mute);
        tv_video_bottom_mute.setText(LanguageUtil.getTextFromId("159994", "静音"));


        iv_video_bottom_handsfree = findViewById(R.id.iv_video_bottom_handsfree);
        tv_video_bottom_handsfree = findViewById(R.id.tv_video_bottom_handsfree);
        // Writes the handsfree default back into the shared launch params: off for audio calls, on
        // for any other type, with icon and label to match.
        if (mCallType == CallType.TYPE_AUDIO) {
            mLaunchParams.handsfree = false;
            iv_video_bottom_handsfree.setImageResource(R.drawable.ic_audio_chat_handsfree_unchecked);
            tv_video_bottom_handsfree.setText(LanguageUtil.getTextFromId("159995", "免提"));
        } else {
            mLaunchParams.handsfree = true;
            iv_video_bottom_handsfree.setImageResource(R.drawable.ic_audio_chat_handsfree);
            tv_video_bottom_handsfree.setText(LanguageUtil.getTextFromId("160001", "关闭免提"));
        }


        tv_video_bottom_end = findViewById(R.id.tv_video_bottom_end);
        tv_video_bottom_end.setText(R.string.hang_up);
        tv_video_bottom_camera_switch = findViewById(R.id.tv_video_bottom_camera_switch);
        tv_video_bottom_camera_switch.setText(R.string.switch_camera);
        tv_video_bottom_camera_close = findViewById(R.id.tv_video_bottom_camera_close);
        tv_video_bottom_camera_close.setText(LanguageUtil.getTextFromId("160003", "关摄像头"));


        rl_video_bottom_all_mute = findViewById(R.id.rl_video_bottom_all_mute);
        tv_video_bottom_all_mute = findViewById(R.id.tv_video_bottom_all_mute);
        tv_video_bottom_all_mute.setText(LanguageUtil.getTextFromId("160000", "全员静音"));
        iv_video_bottom_all_mute = findViewById(R.id.iv_video_bottom_all_mute);


        vMinimize = findViewById(R.id.iv_minimize);
        tvTime = findViewById(R.id.tv_time);

        tv_call_title = findViewById(R.id.tv_call_title);
        iv_add_member = findViewById(R.id.iv_add_member);
        // Called only after tv_call_title is bound, since setCallTitle writes into it.
        setCallTitle();

        tvTip = findViewById(R.id.tv_tip);
        chatTargetInfoView = findViewById(R.id.view_chat_target_vertical);
        // These lookups are scoped to the target-info view rather than the whole activity, so they
        // resolve children of that one include.
        chatTargetAvatar = chatTargetInfoView.findViewById(R.id.chat_target_avatar);
        tvChatTargetName = chatTargetInfoView.findViewById(R.id.tv_chat_target_name);
        tvWaitingForAnswer = chatTargetInfoView.findViewById(R.id.tv_waiting_for_answer);
        tvChatTargetCompany = chatTargetInfoView.findViewById(R.id.tv_chat_target_company);
        tvChatTargetPosition = chatTargetInfoView.findViewById(R.id.tv_chat_target_position);
        // Video calls hide the waiting text, show the background video container and the camera
        // buttons; multi-user video also applies the host panel and puts the host in the centre
        // view.
        if (mCallType == CallType.TYPE_VIDEO) {
            tvWaitingForAnswer.setVisibility(View.INVISIBLE);
            bgVideoContainer.setVisibility(View.VISIBLE);
            //视频通话 默认显示 镜头切换 和 关闭摄像头按钮
            rl_video_bottom_camera_close.setVisibility(View.VISIBLE);
            rl_video_bottom_camera_change.setVisibility(View.VISIBLE);
            if(multiUser){
                changeHostPanelView();
                changeVideoToCenter(MeetingHelper.Host);
            }
        } else {
            if(multiUser){
                tvWaitingForAnswer.setVisibility(View.INVISIBLE);
            }

            // In audio calls the all-mute button is only made visible for a multi-user host; it is
            // never hidden here, so its layout default applies otherwise.
            if(MeetingHelper.isHost() && multiUser){//判断我是不是主持人
                rl_video_bottom_all_mute.setVisibility(View.VISIBLE);//只有主持人才能操作全员静音
            }
            bgVideoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the new state first because refreshControlPanel reads status rather than taking it as
     * an argument.
     */
    public void onCallStateChanged(int oldState, int newState) {
        ChatLogger.log("onCallStateChanged, old state: " + ChatLogger.getAvStatusDisplay(oldState) +
                ", new state: " + ChatLogger.getAvStatusDisplay(newState));
        status = newState;
        refreshControlPanel();
    }

    public void onRemoteVideoStateChanged(User uid, int state, int reason, int elapsed) {
        Log.e("sw101", "onRemoteVideoStateChanged:"+uid.toString()+"////"+state);
        // Only a state of 0 triggers teardown of that user's renderer; every other state is
        // ignored here.
        if(state == 0){
            stopRemoteVideo(uid);
        }
    }

    abstract void stopRemoteVideo(User uid);

    public void onFocusUser(User uid) {

    }

    public void onAudioRouteChanged(int routing) {
        audioRoute = routing;
        // The route is saved above before this check, so a route reported during ringing is still
        // honoured once refreshControlPanel runs in the connected state.
        if (status != CallStatus.CONNECTED) return;
        switch (routing) {
            // Routes 0, 2 and 5 disable the handsfree button in audio calls; any other route
            // re-enables it, and 3 or 4 show it checked while the rest show it unchecked.
            case 0:
            case 2:
            case 5:
                // 插入耳机时要禁用免提开关
                if (mCallType == CallType.TYPE_AUDIO) {
                    ivRightBtn.setImageResource(R.drawable.ic_audio_chat_handsfree_disabled);
                    ivRightBtn.setEnabled(false);
                }
                break;
            default:
                // 拔出耳机时要启用免提开关
                if (mCallType == CallType.TYPE_AUDIO) {
                    if (!ivRightBtn.isEnabled()) {
                        ivRightBtn.setEnabled(true);
                    }
                    ivRightBtn.setImageResource(routing == 3 || routing == 4 ?
                            R.drawable.ic_audio_chat_handsfree : R.drawable.ic_audio_chat_handsfree_unchecked);
                }
                break;
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Local preview is attached to the full-screen background container once the channel is
        // joined, and only for video calls.
        if (mCallType == CallType.TYPE_VIDEO) {
            setupLocalVideo(bgVideoContainer);
        }
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {

    }

    public void onVideoDisable() {

    }

    /**
     * Strips renderer children from a container and clears its click listener so setupLocalVideo
     * or setupRemoteVideo can attach a new renderer; a null container is ignored.
     */
    void removeSurfaceView(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof SurfaceView) {
                viewGroup.removeViewAt(i);
                viewGroup.setOnClickListener(null);
            }
        }
    }

    /**
     * Restyles the panels for three states only: INVITING (outgoing, cancel button), ACCEPTING
     * (incoming, refuse and answer on the old panel) and CONNECTED (new bottom panel); any other
     * status leaves the views as they were.
     */
    void refreshControlPanel() {
        if (status == CallStatus.INVITING) {//等待对方接听
            iv_add_member.setVisibility(View.GONE);
            tvWaitingForAnswer.setVisibility(View.VISIBLE);
            tvWaitingForAnswer.setText(R.string.waiting_for_answer);
            ivCenterBtn.setImageResource(R.drawable.ic_audio_chat_hang_out);
            tvCenterBtn.setText(R.string.ck_cancel);
        } else if (status == CallStatus.ACCEPTING) {//被呼叫中
            iv_add_member.setVisibility(View.GONE);
            tvWaitingForAnswer.setText(mCallType == CallType.TYPE_AUDIO ? R.string.inviting_audio_chat : R.string.inviting_video_chat);
            ll_video_bottom_control.setVisibility(View.GONE);
            ll_video_bottom_control_old.setVisibility(View.VISIBLE);

            ivLeftBtn.setImageResource(R.drawable.ic_audio_chat_hang_out2);
            tvLeftBtn.setText(R.string.ck_refuse);
            ivRightBtn.setImageResource(mCallType == CallType.TYPE_VIDEO ? R.drawable.ic_video_chat_answer : R.drawable.ic_audio_chat_answer);
            tvRightBtn.setText(R.string.audio_chat_answer);
            ivCenterBtn.setVisibility(View.INVISIBLE);
            tvCenterBtn.setVisibility(View.INVISIBLE);
        } else if (status == CallStatus.CONNECTED) {//通话中 新版
            iv_add_member.setVisibility(View.VISIBLE);
            ll_video_bottom_control.setVisibility(View.VISIBLE);
            ll_video_bottom_control_old.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tvWaitingForAnswer.setText("");
            tvWaitingForAnswer.setVisibility(View.INVISIBLE);
            if (mCallType == CallType.TYPE_VIDEO) {
                topBtnLayout.setVisibility(View.INVISIBLE);
                bgVideoMask.setVisibility(View.INVISIBLE);
                chatTargetInfoView.setVisibility(View.INVISIBLE);
                tvTip.setVisibility(View.INVISIBLE);
            } else {
                rl_video_bottom_camera_close.setVisibility(View.GONE);
                rl_video_bottom_camera_change.setVisibility(View.GONE);
            }
            ivLeftBtn.setVisibility(View.VISIBLE);
            tvLeftBtn.setVisibility(View.VISIBLE);

            ivLeftBtn.setEnabled(true);
            // One-to-one video turns the left button into switch-to-audio; otherwise routes 0, 2
            // and 5 disable the right handsfree button, and any other route shows the mute icon
            // from mLaunchParams.mute and re-enables it.
            if (mCallType == CallType.TYPE_VIDEO && !multiUser) {
                ivLeftBtn.setImageResource(R.drawable.ic_video_chat_to_audio);
                tvLeftBtn.setText(R.string.switch_to_audio_chat);
            } else if (audioRoute == 0
                    || audioRoute == 2
                    || audioRoute == 5 ) {
                ivRightBtn.setImageResource(R.drawable.ic_audio_chat_handsfree_disabled);
                ivRightBtn.setEnabled(false);
                tvLeftBtn.setText(R.string.mute);
            } else {
                ivLeftBtn.setImageResource(mLaunchParams.mute ? R.drawable.ic_audio_chat_mute : R.drawable.ic_audio_chat_mute_unchecked);
                tvLeftBtn.setText(R.string.mute);
                ivRightBtn.setEnabled(true);
            }
            ivCenterBtn.setVisibility(View.VISIBLE);
            tvCenterBtn.setVisibility(View.VISIBLE);
            ivCenterBtn.setImageResource(R.drawable.ic_audio_chat_hang_out);
            tvCenterBtn.setText(R.string.hang_up);

            ivRightBtn.setVisibility(View.VISIBLE);
            tvRightBtn.setVisibility(View.VISIBLE);
            if (mCallType == CallType.TYPE_VIDEO) {
                ivRightBtn.setImageResource(R.drawable.ic_audio_chat_camera_switch);
            } else if (ivRightBtn.isEnabled()) {
                ivRightBtn.setImageResource(mLaunchParams.handsfree ? R.drawable.ic_audio_chat_handsfree : R.drawable.ic_audio_chat_handsfree_unchecked);
            }
            tvRightBtn.setText(mCallType == CallType.TYPE_VIDEO ? R.string.switch_camera : R.string.hand_free);

            // Resets the timer text on connection; onTimeFly overwrites it with each later
            // duration.
            tvTime.setText("00:00");
        }
    }

    /**
     * Builds a MemberInfo for each newly invited user, marked with status 1, and appends it to
     * MeetingHelper.memberViewList only in video calls; audio calls build the objects but keep
     * none of them.
     */
    public void afterAddChatMembers(List<UserDetail> userDetailList, boolean is_continue) {
        Log.e("sw10","onAddChatMembers111+"+userDetailList.size());
        MeetingHelper.memberViewList.size();
        for (UserDetail userDetail : userDetailList) {
            User mUser = userDetail.getUser();
            // A head_pic of 0 means no picture, giving a null avatar URL; any other value is
            // turned into a large-image URL through the client's file URL generator.
            MemberInfo newMemberInfo = new MemberInfo(mUser,userDetail.getName(),userDetail.getHead_pic() == 0 ? null : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic() + ""));

            newMemberInfo.setStatus(1);//等待邀请中
            if(mCallType == CallType.TYPE_VIDEO){
                MeetingHelper.memberViewList.add(newMemberInfo);
            }
        }


    }

    /**
     * One-to-one display: name comes straight from the detail and the avatar is drawn by the
     * render task shared across calls.
     */
    public void renderTargetInfo(UserDetail userDetail) {// 点对点的页面展示，双人通话
        tvChatTargetName.setText(userDetail.getName());
        UserInfo userInfo = UserInfo.fromUserDetail(userDetail);
        userInfoRenderTask.render(userInfo, chatTargetAvatar);
    }
    /**
     * Multi-user display: an empty name falls back to MeetingHelper.getUserName, and the avatar is
     * rendered by user through a fresh render task.
     */
    public void renderTargetInfo(UserInfo userDetail,User mUser) {// 多人时，我的页面
        String name = userDetail.getName();
        if (StringUtil.isEmpty(name)) {
            name = MeetingHelper.getUserName(mUser);
        }
        tvChatTargetName.setText(name);
        UserInfoRenderTask.with(mActivity).render(mUser, chatTargetAvatar);
    }

    public void renderTargetCompany(String company) {
        // Null or empty input clears the field rather than keeping older text;
        // renderTargetPosition below follows the same rule.
        if (TextUtils.isEmpty(company)) {
            tvChatTargetCompany.setText("");
        } else {
            tvChatTargetCompany.setText(company);
        }
    }

    public void renderTargetPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            tvChatTargetPosition.setText("");
        } else {
            tvChatTargetPosition.setText(position);
        }
    }

    abstract public void onUserJoined(User uid);

    public void onUserOffline(User uid) {

    }

    /**
     * Leaving, refusing, timing out and being busy all end in onUserRefuseOrLeft; the refuse,
     * timeout and busy callbacks skip a null invitee, while this one passes the user on unchecked.
     */
    public void onUserLeft(User uid) {
        ChatLogger.log("view#onUserLeft...");
        onUserRefuseOrLeft(uid);
    }

    public void onUserRefuse(User invitee) {
        ChatLogger.log("view#onUserRefuse...");
        if (invitee != null) {
            onUserRefuseOrLeft(invitee);
        }
    }
    
    public void onUserTimeOut(User invitee) {
        ChatLogger.log("view#onUserTimeOut...");
        if (invitee != null) {
            onUserRefuseOrLeft(invitee);
        }
    }

    /**
     * Drops the user from the launch member list; a user not in the list leaves it unchanged.
     */
    private void onUserRefuseOrLeft(User user) {
        mLaunchParams.memberList.remove(user);
    }

    /**
     * Duration is formatted by DateTimeUtils, replacing the "00:00" set when the call connected.
     */
    public void onTimeFly(long duration){
        tvTime.setText(DateTimeUtils.getDurationDisplay(duration));
    }

    public void renderMemberDetail(List<UserDetail> detailList) {

    }

    public void removeLocalVideo() {
        if (localViewContainer != null) {
            localViewContainer.removeAllViews();
        }
    }

    public abstract void removeAllRemoteVideo();

    public void onLeftBtnClicked(boolean mute) {//关闭or开启静音
        ivLeftBtn.setImageResource(mute ? R.drawable.ic_audio_chat_mute : R.drawable.ic_audio_chat_mute_unchecked);
    }

    /**
     * Ignored unless connected; the flag means handsfree on for audio calls but selects the
     * switched camera icon for video calls.
     */
    public void onRightBtnClicked(boolean handsfree) {
        if (status == CallStatus.CONNECTED) {
            if (mCallType == CallType.TYPE_AUDIO) {//关闭or开启免提
                ivRightBtn.setImageResource(handsfree ? R.drawable.ic_audio_chat_handsfree : R.drawable.ic_audio_chat_handsfree_unchecked);
            } else if (mCallType == CallType.TYPE_VIDEO) {
                ivRightBtn.setImageResource(handsfree ? R.drawable.ic_audio_chat_camera_switched : R.drawable.ic_audio_chat_camera_switch);
            }
        }
    }



    public void onMuteClicked(boolean mute) {//静音
        iv_video_bottom_mute.setImageResource(mute ? R.drawable.ic_audio_chat_mute : R.drawable.ic_audio_chat_mute_unchecked);
        // Label comes from LanguageUtil by id with a Chinese fallback, toggling between the unmute
        // text when muted and the mute text otherwise; the other toggles below follow the same
        // pattern.
        tv_video_bottom_mute.setText(LanguageUtil.getTextFromId(mute ? "160015" : "159994", mute ? "解除静音" : "静音"));
    }

    public void onEndClicked(boolean end) {//挂断

    }

    public void onHandsFreeClicked(boolean handsfree) {//免提
        iv_video_bottom_handsfree.setImageResource(handsfree ? R.drawable.ic_audio_chat_handsfree : R.drawable.ic_audio_chat_handsfree_unchecked);
        tv_video_bottom_handsfree.setText(LanguageUtil.getTextFromId(handsfree ? "160001" : "159995", handsfree ? "关闭免提" : "免提"));
    }

    public void onMuteAllClicked(boolean mute) {//全员静音
        iv_video_bottom_all_mute.setImageResource(mute ? R.drawable.ic_video_meeting_all_mute : R.drawable.ic_video_meeting_all_mute_cancel);
        tv_video_bottom_all_mute.setText(LanguageUtil.getTextFromId(mute ? "160018" : "160000", mute ? "取消全员静音" : "全员静音"));
    }

    public void onCameraSwitchClicked(boolean cameraSwitched) {

    }

    public void onCameraCloseClicked(boolean cameraClosed) {//摄像头开关
        iv_video_bottom_camera_close.setImageResource(cameraClosed ? R.drawable.ic_audio_chat_camera_closed : R.drawable.ic_audio_chat_camera);
        tv_video_bottom_camera_close.setText(LanguageUtil.getTextFromId(cameraClosed ? "160002" : "160003", cameraClosed ? "开摄像头" : "关摄像头"));
        // Passes state 0 when the camera is closed and 1 when open, with error 0, so a subclass
        // can react through onLocalVideoStateChanged; the base version does nothing.
        onLocalVideoStateChanged(cameraClosed ? 0 : 1, 0);
    }

    public void onChatFinished() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.chat_over);
    }

    public void onUserBusy(User invitee) {
        if (invitee != null) {
            onUserRefuseOrLeft(invitee);
        }
    }

    public void onWaitTimeOut() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.wait_time_out);
    }

    public void onStarterCancel() {
        tvTip.setVisibility(View.VISIBLE);
        // The starter sees the plain cancelled text, every other participant sees that the starter
        // cancelled.
        if (isStarter) {
            tvTip.setText(R.string.cancelled);
        } else {
            tvTip.setText(R.string.starter_cancelled);
        }
    }

    public void onOtherClientHandled() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.on_other_client_handled);
    }

    /** The title: who started the call, and its kind (voice or video). */
    private void setCallTitle() {
        try{
            UserInfo userInfo = AppCache.getCachedUserDetail(mLaunchParams.starter.getCid(),mLaunchParams.starter.getUid());
            if(userInfo != null){
                String maxName = userInfo.getName();
                // Names longer than 9 characters are cut to 9 plus "...", so a 12-character name
                // shows its first 9 characters followed by the dots.
                if(maxName.length() > 9){
                    maxName = maxName.substring(0,9) + "...";

                }
                // The type word follows mCallType, so calling this again after onSwitchAudioCall
                // changes the title to the voice wording.
                tv_call_title.setText(maxName + LanguageUtil.getTextFromId("208903", "发起的") + LanguageUtil.getTextFromId(mCallType == CallType.TYPE_AUDIO ? "57258" : "57259", mCallType == CallType.TYPE_AUDIO ? "语音" : "视频"));

            } else {
                tv_call_title.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onAcceptInvitation() {

    }

    public void onSwitchAudioCall() {//切换语音通话
        // Only one-to-one calls switch; both the launch params and mCallType change before the
        // refresh, so refreshControlPanel takes its audio branches and hides the camera buttons.
        if (!multiUser) {
            mLaunchParams.callType = CallType.TYPE_AUDIO;
            mCallType = CallType.TYPE_AUDIO;
            removeLocalVideo();
            removeAllRemoteVideo();
            refreshControlPanel();
            chatTargetInfoView.setVisibility(View.VISIBLE);
            tvWaitingForAnswer.setVisibility(View.VISIBLE);
            bgVideoContainer.setVisibility(View.INVISIBLE);
            setCallTitle(); // now a voice call
        }
    }

    /**
     * Host in video sees the more button instead of handsfree; host in audio sees all-mute; a
     * non-host gets the reverse, so calling it again after onTransferHost flips the panel.
     */
    public void changeHostPanelView(){
        if(MeetingHelper.isHost()){//判断我是不是主持人
            if(mCallType == CallType.TYPE_VIDEO){
                rl_video_bottom_more.setVisibility(View.VISIBLE);//显示更多
                rl_video_bottom_handsfree.setVisibility(View.GONE);//不显示免提按钮
            } else {
                rl_video_bottom_all_mute.setVisibility(View.VISIBLE);//只有主持人才能操作全员静音
            }
        } else {//非主持人操作
            if(mCallType == CallType.TYPE_VIDEO){
                rl_video_bottom_more.setVisibility(View.GONE);//不显示更多
                rl_video_bottom_handsfree.setVisibility(View.VISIBLE);//显示免提按钮
            } else {
                rl_video_bottom_all_mute.setVisibility(View.GONE);//只有主持人才能操作全员静音
            }
        }
    }

    public void onTransferHost(User newHost, boolean leave) {//新主持人 是否离开通话
        changeHostPanelView();
    }


    public void changeVideoToCenter(User mUser) {
    }


    /**
     * Audio calls return without creating a renderer, so callers may invoke this for any call
     * type.
     */
    void setupRemoteVideo(User user, ViewGroup viewGroup) {
        if (mCallType == CallType.TYPE_AUDIO) {
            return;
        }
        SurfaceView renderView = RtcEngine.CreateRendererView(mActivity.getBaseContext());
        // Renderers outside the background container are drawn above it, so small windows stay
        // visible over the full-screen video.
        renderView.setZOrderOnTop(viewGroup != bgVideoContainer);
        renderView.setZOrderMediaOverlay(viewGroup != bgVideoContainer);
        // The tag records which user this container shows; switchVideo reads it back from the
        // background container.
        viewGroup.setTag(user);
        removeSurfaceView(viewGroup);
        viewGroup.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Agora identifies the stream by the cached numeric uid mapped from the User, not by the
        // User itself.
        int uid = AgoraApi.getCachedUid(user);
        CallService.mRtcEngine.setupRemoteVideo(new VideoCanvas(renderView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setup remote video, uid: ").append(uid);
        // The container resource name is logged only in one-to-one calls.
        if (!multiUser) {
            stringBuilder.append(", container: ").append(ResourcesUtils.getIdEntry(viewGroup.getId()));
        }
        ChatLogger.log(stringBuilder.toString());

        // Runs after removeSurfaceView, which clears the container's listener, so the switch
        // handler is restored for the new renderer.
        setClickSwitchEvent(user, viewGroup);

    }

    private void setClickSwitchEvent(final User user, final ViewGroup viewGroup) {//给小窗口设置点击事件用于切换屏幕
        // The background container never gets a listener; tapping any other container swaps its
        // user into the background.
        if (viewGroup != bgVideoContainer) {
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("sw10", "setClickSwitchEvent" + user.getUid());
                    switchVideo(user, viewGroup);
                }
            });
        }

    }


    void setupLocalVideo(ViewGroup viewGroup) {
        // Skips all work when the preview is already in this container, so repeated calls, such as
        // from onJoinChannelSuccess, do not recreate the renderer; localViewContainer also lets
        // removeLocalVideo find the preview.
        if (localViewContainer != viewGroup) {
            localViewContainer = viewGroup;
            viewGroup.setTag(me);
            mLocalView = RtcEngine.CreateRendererView(mActivity.getBaseContext());
            // Unlike remote renderers, only the media-overlay flag is set here for small windows.
            mLocalView.setZOrderMediaOverlay(viewGroup != bgVideoContainer);
            removeSurfaceView(viewGroup);
            viewGroup.addView(mLocalView);
            int myUid = AgoraApi.getCachedUid(me);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("setup local video, my uid: ").append(myUid);
            if (!multiUser) {
                stringBuilder.append(", container: ").append(ResourcesUtils.getIdEntry(viewGroup.getId()));
            }
            ChatLogger.log(stringBuilder.toString());
            CallService.mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, myUid));
            setClickSwitchEvent(me, viewGroup);
        }
    }

    abstract void centerCameraClose(User user);


    //切换视频
    void switchVideo(User user, ViewGroup viewGroup) {

        // Swaps only when AgoraApi reports the tapped user's remote view ready; otherwise the tap
        // does nothing.
        if (AgoraApi.isRemoteViewReady(user)) {//判断远端是否已经初始化好view
            // The current background user must be read before setupVideoContainer overwrites the
            // tag. Example: background shows A, a small window shows me; tapping it puts me in the
            // background and A in that window.
            User preUser = (User) bgVideoContainer.getTag();//这里取一次用来给切过来的清除tag
            // Clears the volume-icon tag on the background so a stale indicator is not carried
            // over to the incoming user.
            bgVideoContainer.setTag(R.id.volume_icon, null);
            //切换
            setupVideoContainer(user, bgVideoContainer);
            setupVideoContainer(preUser, viewGroup);
        }

    }

    /**
     * Routes to local or remote setup by comparing with the local user, so swapping works
     * whichever side each user is on.
     */
    void setupVideoContainer(User user, ViewGroup viewGroup) {
        if (me.equals(user)) {
            setupLocalVideo(viewGroup);
        } else {
            setupRemoteVideo(user, viewGroup);
        }
    }

    /**
     * Looks up views in the activity's whole content, so it only finds widgets after the
     * constructor has set the layout; the result is cast to whatever type the caller assigns.
     */
    protected <T extends View> T findViewById(int viewId) {
        return mActivity.findViewById(viewId);
    }

}
