/*
 * Drives the screen of a video call with one peer or with several members, switching between the
 * two layouts on the multiUser flag. In multi-user mode the static MeetingHelper.memberViewList
 * feeds a horizontal strip (VideoMeetingViewAdapter), and one "centre" user, kept in
 * MeetingHelper.currentCenterUser and mirrored as the tag of bgVideoContainer, gets the
 * full-screen renderer. Callbacks for call state, video state, member events and volume all funnel
 * into setUpCenterView, changeVideoToCenter and notifyMemberStatusChanged, which update that
 * shared static state and redraw the strip. In one-to-one mode the peer fills bgVideoContainer and
 * the local preview sits in topRightVideoContainer, until afterAddChatMembers turns the screen
 * into multi-user mode.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.callkit.constant.CallStatus;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.widget.FleetingImageView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Since memberViewList is built as a List<MemberInfo> yet iterated as User, MemberInfo is a
 * subtype of User, which lets strip entries be passed straight to the video and status methods
 * here.
 */
public class MultiUserCallViewVideo extends AbstractCallView {
    private HorizontalScrollView hs_multi_remote_video_view_container;
    private FrameLayout topRightVideoContainer;
    private User targetUser;
    private View groupChatInfoView;
    private VideoMeetingViewAdapter videoMeetingViewAdapter;
    private RecyclerView recycler_video_meeting_view;
    private CallMemberCenterAdapter memberAdapter;
    /**
     * Holds only bgVideoContainer, added in initViews, so displayUserVolume can only show a volume
     * icon for whoever is tagged on the big container.
     */
    private List<ViewGroup> containerList;
    private View groupChatInfoViewConnected;
    /**
     * Last member details seen by renderMemberDetail, replayed when the call first reaches
     * CONNECTED so names and avatars fill in after the strip exists.
     */
    private List<UserDetail> mDetailList;
    private View viewAddMember;


    /**
     * Resets the shared static centre user to the host for every new view, so state left from an
     * earlier call does not carry over.
     */
    MultiUserCallViewVideo(Activity activity, LaunchParams launchParams) {
        super(activity, launchParams);
        MeetingHelper.currentCenterUser = MeetingHelper.Host;
    }

    @Override
    int getLayout() {
        return R.layout.activity_multi_user_call_video;
    }

    @Override
    protected void initViews() {
        // Both modes need the base views first; bgVideoContainer is then the only entry of
        // containerList.
        super.initViews();
        recycler_video_meeting_view = findViewById(R.id.recycler_video_meeting_view);
        viewAddMember = findViewById(R.id.iv_add_member);
        containerList = new ArrayList<>();
        containerList.add(bgVideoContainer);
        if (multiUser) {
            bgVideoContainer.setTag(MeetingHelper.currentCenterUser);
            topBtnLayout.setVisibility(View.VISIBLE);
            // The strip list is static and shared, so it is cleared before being rebuilt from
            // CallService.memberList; members matching MeetingHelper.isOperationMe are left out,
            // so the local user never gets a strip entry here.
            MeetingHelper.memberViewList.clear();
            for (User user : CallService.memberList) {
                if (!MeetingHelper.isOperationMe(user)) {
                    MemberInfo memberInfo = new MemberInfo(user, MeetingHelper.getUserName(user), null);
                    memberInfo.status = AgoraApi.getUserStatus(memberInfo);
                    MeetingHelper.memberViewList.add(memberInfo);
                }

            }
            initMemberViewAdapter();
        } else {
            bgVideoContainer.setTag(me);
            topRightVideoContainer = findViewById(R.id.top_right_video_container);
            // Picks the last member that is not the local user; if every member is the local user,
            // targetUser stays null.
            for (User user : mLaunchParams.memberList) {
                if (!MeetingHelper.isOperationMe(user)) {
                    targetUser = user;
                }
            }
        }
    }

    /**
     * Builds a placeholder with the user's avatar and a hidden name label, and swaps it in for
     * whatever the top-right container held, such as a preview whose stream has stopped.
     */
    public void closeTopRightView(User user) {
        // Inflated with attachToRoot false so the view can be added explicitly after
        // removeAllViews clears the old content.
        View closeTopRightView = LayoutInflater.from(mActivity).inflate(R.layout.view_video_meeting_topright, topRightVideoContainer, false);
        TextView tvUserName = closeTopRightView.findViewById(R.id.tv_video_meeting_user_name);
        RoundedImageView ivAvatar = closeTopRightView.findViewById(R.id.iv_meeting_user_avater);
        UserInfoRenderTask.with(mActivity).render(user, ivAvatar);

        tvUserName.setTextColor(Color.WHITE);
        tvUserName.setText(MeetingHelper.getUserName(user));
        tvUserName.setVisibility(View.INVISIBLE);
        topRightVideoContainer.removeAllViews();
        topRightVideoContainer.addView(closeTopRightView);
    }

    @Override
    void refreshControlPanel() {
        super.refreshControlPanel();

        // Multi-user mode only toggles the mask while inviting and hides the strip until the call
        // is CONNECTED.
        if (multiUser) {
            if (status == CallStatus.INVITING) {
                if (mCallType == CallType.TYPE_VIDEO) {
                    bgVideoMask.setVisibility(View.VISIBLE);
                } else {
                    bgVideoMask.setVisibility(View.INVISIBLE);
                }
            } else if (status == CallStatus.ACCEPTING) {
                recycler_video_meeting_view.setVisibility(View.INVISIBLE);
            } else if (status == CallStatus.CONNECTED) {
                recycler_video_meeting_view.setVisibility(View.VISIBLE);
            }
        } else {
            if (status == CallStatus.INVITING) {
                if (mCallType == CallType.TYPE_VIDEO) {
                    topBtnLayout.setVisibility(View.VISIBLE);
                    bgVideoMask.setVisibility(View.VISIBLE);
                } else {
                    topBtnLayout.setVisibility(View.INVISIBLE);
                    bgVideoMask.setVisibility(View.INVISIBLE);
                }
            } else if (status == CallStatus.ACCEPTING) {
                if (mCallType == CallType.TYPE_VIDEO) {
                    topBtnLayout.setVisibility(View.VISIBLE);
                    // Moves the top buttons from horizontal centre to just right of
                    // center_btn_layout; addRule with 0 removes the CENTER_HORIZONTAL rule so the
                    // two rules do not conflict.
                    RelativeLayout.LayoutParams spaceLayoutParams = (RelativeLayout.LayoutParams) topBtnLayout.getLayoutParams();
                    spaceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    spaceLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.center_btn_layout);
                    spaceLayoutParams.leftMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.control_bottom_horizontal_margin);
                    topBtnLayout.setLayoutParams(spaceLayoutParams);
                } else {
                    topBtnLayout.setVisibility(View.INVISIBLE);
                }
            } else if (status == CallStatus.CONNECTED) {
                if (mCallType == CallType.TYPE_VIDEO) {
                    topRightVideoContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCallStateChanged(int oldState, int newState) {
        super.onCallStateChanged(oldState, newState);
        // The add-member button is hidden while an incoming call awaits an answer and shown once
        // it connects.
        if (newState == CallStatus.ACCEPTING) {
            viewAddMember.setVisibility(View.GONE);
        } else if (newState == CallStatus.CONNECTED) {
            viewAddMember.setVisibility(View.VISIBLE);
        }
        if (multiUser) {
            // On the first move to CONNECTED, from state 0 or from ACCEPTING, the cached details
            // are applied again, because renderMemberDetail may have run before the strip was
            // ready.
            if ((oldState == 0 || oldState == CallStatus.ACCEPTING)) {
                if (newState == CallStatus.CONNECTED) {
                    if (mDetailList != null) {
                        renderMemberDetail(mDetailList);
                    }
                }
            }
            // Only on the first state change of a video call: if the host's stream is ready it
            // goes to the centre, and a non-host also marks itself camera-open in the strip.
            if (mCallType == CallType.TYPE_VIDEO && oldState == 0) {
                if (AgoraApi.isRemoteViewReady(MeetingHelper.Host)) {
                    setUpCenterView(MeetingHelper.Host);
                    if (!MeetingHelper.isHost()) {
                        MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, MeetingHelper.Me, CallMemberStatus.MEMBER_CAMERAOPEN);
                    }
                }
            }
        } else {
            if (mCallType == CallType.TYPE_VIDEO && oldState == 0 && newState == CallStatus.CONNECTED) {
                ChatLogger.log("state 0->CONNECTED setup local video top right");
                // One-to-one video: the peer goes full screen only if its stream is ready, while
                // the local preview always goes top right.
                if (AgoraApi.isRemoteViewReady(targetUser)) {
                    setupRemoteVideo(targetUser, bgVideoContainer);
                }
                setupLocalVideo(topRightVideoContainer);
            }
        }
    }

    @Override
    public void onLocalVideoStateChanged(int status, int error) {
        super.onLocalVideoStateChanged(status, error);
        if (multiUser) {
            // If the local user is the centre user, the info overlay is hidden and the local
            // camera fills the centre; otherwise only the local user's strip entry is updated.
            if (status == 1) {
                if (MeetingHelper.isCurrentUser(MeetingHelper.Me, MeetingHelper.currentCenterUser)) {
                    chatTargetInfoView.setVisibility(View.GONE);
                    setUpCenterView(MeetingHelper.Me);
                } else {
                    MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, MeetingHelper.Me, CallMemberStatus.MEMBER_CAMERAOPEN);
                }
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(User user, int status, int error, int elapsed) {
        super.onRemoteVideoStateChanged(user, status, error, elapsed);
        if (multiUser) {
            // Same split as the local callback: the centre user's video replaces the overlay, and
            // any other member's video only updates its strip status.
            if (status == 2) {
                if (MeetingHelper.isCurrentUser(user, MeetingHelper.currentCenterUser)) {
                    chatTargetInfoView.setVisibility(View.GONE);
                    setUpCenterView(user);
                } else {
                    MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, user, CallMemberStatus.MEMBER_CAMERAOPEN);
                }
            }
        } else {
            // In one-to-one mode the peer's video takes the big container and the local preview
            // returns to the top-right corner.
            if (status == 2) {
                setupRemoteVideo(user, bgVideoContainer);
                setupLocalVideo(topRightVideoContainer);
            }
        }
    }

    @Override
    public void changeVideoToCenter(User user) {
        Log.e("sw10", "changeVideoToCenter");
        // The old centre user is captured before setUpCenterView overwrites
        // MeetingHelper.currentCenterUser. Without that capture, the old user could not be reset
        // to status 7 afterwards. The new centre user is first marked 8, and the old one goes back
        // to 7 when it is a different user.
        User oldCenterUser = MeetingHelper.currentCenterUser;
        MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, user, CallMemberStatus.MEMBER_CAMERACLOSE);
        setUpCenterView(user);
        if (!MeetingHelper.isCurrentUser(user, oldCenterUser)) {
            MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, oldCenterUser, CallMemberStatus.MEMBER_CAMERAOPEN);
        }
    }

    /**
     * Always renders into bgVideoContainer, so each container != bgVideoContainer test is false
     * and the overlay and on-top flags stay off; tag and static centre user are set first so later
     * callbacks can read who is centred.
     */
    public void setUpCenterView(User user) {
        ViewGroup container = bgVideoContainer;
        container.setTag(user);
        MeetingHelper.currentCenterUser = user;
        if (MeetingHelper.isOperationMe(user)) {
            // The local renderer is stored in mLocalView and bound with the uid cached for me; any
            // earlier surface in the container is removed before the new one is added.
            mLocalView = RtcEngine.CreateRendererView(mActivity.getBaseContext());
            mLocalView.setZOrderMediaOverlay(container != bgVideoContainer);
            removeSurfaceView(container);
            container.addView(mLocalView);
            int uid = AgoraApi.getCachedUid(me);
            CallService.mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        } else {
            // A remote user gets a fresh renderer that fills the container, bound with the uid
            // AgoraApi cached for that user.
            SurfaceView remoteSurfaceView = RtcEngine.CreateRendererView(mActivity.getBaseContext());
            remoteSurfaceView.setZOrderOnTop(container != bgVideoContainer);
            remoteSurfaceView.setZOrderMediaOverlay(container != bgVideoContainer);
            removeSurfaceView(container);
            container.addView(remoteSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int uid = AgoraApi.getCachedUid(user);
            CallService.mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        // The name label goes on last so it can be brought in front of the renderer just added.
        displayName(user, container);
    }

    private void switchMemberView() {
        // Visibility is only written when it differs from what isShown reports: the info view
        // shows while ACCEPTING and is hidden in other states.
        if ((status == CallStatus.ACCEPTING) != chatTargetInfoView.isShown()) {
            chatTargetInfoView.setVisibility(status == CallStatus.ACCEPTING ? View.VISIBLE : View.GONE);
        }

        boolean noMember = false;
        // only set when the info view is inflated for the first time
        View currentView = null;
        if (status == CallStatus.ACCEPTING) {
            noMember = true;
            // The ViewStub can be inflated only once; currentView is set only on that first
            // inflation, so the member list below is built once and later calls only hide or keep
            // the view.
            if (groupChatInfoView == null) {
                groupChatInfoView = ((ViewStub) findViewById(R.id.view_group_audio_chat_info)).inflate();
                currentView = groupChatInfoView;
            }
        } else if (status == CallStatus.INVITING || status == CallStatus.CONNECTED) {
            if (groupChatInfoView != null) {
                groupChatInfoView.setVisibility(View.GONE);
            }
        }

        if (currentView != null) {
            TextView tvInviteInfo = (TextView) currentView.findViewById(R.id.tv_invite_info);
            if (tvInviteInfo != null) {
                tvInviteInfo.setText(mActivity.getString((mCallType == CallType.TYPE_AUDIO ? R.string.inviting_audio_chat : R.string.inviting_video_chat)));
            }

            TextView tvMemberWithCount = (TextView) currentView.findViewById(R.id.tv_av_call_member_with_count);
            if (tvMemberWithCount != null) {
                tvMemberWithCount.setText(mActivity.getString((mCallType == CallType.TYPE_AUDIO ? R.string.audio_chat_member : R.string.video_chat_member), mLaunchParams.memberList.size()));
            }

            RecyclerView rvMemberListCenter = currentView.findViewById(R.id.rv_member_list_center);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMemberListCenter.setLayoutManager(linearLayoutManager);
            List<MemberInfo> newData = new ArrayList<>();
            // newData holds the same MemberInfo objects as the shared list, so the in-place name
            // and avatar updates made by renderMemberDetail reach this adapter when it is
            // notified.
            newData.addAll(MeetingHelper.memberViewList);
            // Keeps at most four members and adds a "more" entry when there are more; for example,
            // 6 members give 4 entries plus "more" (5 items), while exactly 4 give 4 items and no
            // "more".
            newData = newData.subList(0, Math.min(4, newData.size()));
            if (MeetingHelper.memberViewList.size() > 4) {
                newData.add(new MemberInfo(new User("1", "1"), LanguageUtil.getTextFromId("40320", "更多"), ""));
            }
            memberAdapter = new CallMemberCenterAdapter(noMember, newData);
            rvMemberListCenter.setAdapter(memberAdapter);
        }
    }

    @Override
    public void renderMemberDetail(List<UserDetail> details) {
        Log.e("sw101", "public void renderMemberDetail" + details.size());
        if (multiUser) {
            // Details are cached even when nothing is drawn, so the CONNECTED transition can
            // replay them.
            mDetailList = details;
            // Names and avatars are only applied for audio calls or while answering an incoming
            // call; connected video calls skip straight to switchMemberView.
            if (mCallType == CallType.TYPE_AUDIO || status == CallStatus.ACCEPTING) {
                allMember:
                for (int i = 0; i < mLaunchParams.memberList.size(); i++) {
                    User user = mLaunchParams.memberList.get(i);
                    // While answering, the call starter is skipped, so only the other invited
                    // members are updated.
                    if (status == CallStatus.ACCEPTING && user.equals(mLaunchParams.starter)) {
                        continue;
                    }
                    for (UserDetail detail : details) {
                        if (user.equals(detail.getUser())) {
                            // A head_pic of 0 means no avatar URL is built and null is stored.
                            String url = detail.getHead_pic() == 0 ? null : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic() + "");
                            MemberInfo memberInfo = new MemberInfo(user, detail.getName(), url);
                            memberInfo.status = AgoraApi.getUserStatus(memberInfo);
                            // The strip's entry (built in initViews, without me) takes the
                            // name and avatar; its status marks stay.
                            int index = MeetingHelper.memberViewList.indexOf(memberInfo);
                            if (index >= 0) {
                                MemberInfo shown = MeetingHelper.memberViewList.get(index);
                                shown.name = memberInfo.name;
                                shown.avatar = memberInfo.avatar;
                            }
                            // Stops at the first detail matching this user and moves on to the
                            // next member through the labelled outer loop.
                            continue allMember;
                        }
                    }
                }
                if (videoMeetingViewAdapter != null) {
                    videoMeetingViewAdapter.notifyDataSetChanged();
                }
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
            }
            // Runs in every multi-user call, so the info view's visibility follows the current
            // status even when no details were applied.
            switchMemberView();
        }
    }

    @Override
    public void afterAddChatMembers(List<UserDetail> details, boolean addSuccess) {
        // In multi-user mode the strip is just told about the new members; a one-to-one call is
        // instead turned into a multi-user one.
        super.afterAddChatMembers(details, addSuccess);
        Log.e("sw10", "afterAddChatMembers\n" + MeetingHelper.memberViewList.toString());
        if (multiUser) {
            MeetingHelper.notifyAddMember(videoMeetingViewAdapter);
        } else {
            // Hides the corner preview, recentres on the host and builds the strip. onTransferHost
            // runs while multiUser is still false, and the flag flips only after the layout is
            // converted.
            topRightVideoContainer.setVisibility(View.GONE);
            MeetingHelper.currentCenterUser = MeetingHelper.Host;
            initMemberViewAdapter();
            onTransferHost(MeetingHelper.Host, true);
            multiUser = true;
        }
    }

    @Override
    public void onTransferHost(User user, boolean needNotify) {
        super.onTransferHost(user, needNotify);

        // The outgoing centre user's strip status is set to 7 before the list is re-sorted for the
        // new host.
        MeetingHelper.notifyMemberStaus(MeetingHelper.currentCenterUser, 7);
        MeetingHelper.sortMemberViewList();
        if (videoMeetingViewAdapter != null) {
            videoMeetingViewAdapter.notifyDataSetChanged();
        }

        // Recentres only when the new host has a strip entry; if it has none, the centre stays
        // where it was.
        for (User member : MeetingHelper.memberViewList) {
            if (MeetingHelper.isCurrentUser(user, member)) {
                Log.e("sw10", "super.onTransferHost:");
                changeVideoToCenter(user);
            }
        }
    }

    @Override
    public void removeAllRemoteVideo() {
        // Clears both containers, so the local preview in the corner and any big-screen renderer
        // are removed along with the remote views.
        topRightVideoContainer.removeAllViews();
        bgVideoContainer.removeAllViews();
    }

    @Override
    public void setupRemoteVideo(User user, ViewGroup container) {
        super.setupRemoteVideo(user, container);
        Log.e("sw10", "super.setupRemoteVideo" + MeetingHelper.getUserName(user));
    }

    @Override
    public void onFocusUser(User user) {
        super.onFocusUser(user);
        // Resets the old centre's strip status to 7 and redraws the strip before
        // changeVideoToCenter marks the focused user.
        MeetingHelper.notifyMemberStaus(MeetingHelper.currentCenterUser, 7);
        if (videoMeetingViewAdapter != null) {
            videoMeetingViewAdapter.notifyDataSetChanged();
        }
        changeVideoToCenter(user);
    }

    /**
     * Sorts the shared list first so the adapter, which is given MeetingHelper.memberViewList
     * itself, shows the order from MeetingHelper.sortMemberViewList.
     */
    private void initMemberViewAdapter() {
        MeetingHelper.sortMemberViewList();
        Log.e("sw10", "initMemberViewAdapter" + MeetingHelper.memberViewList.toString());
        videoMeetingViewAdapter = new VideoMeetingViewAdapter(mActivity, MeetingHelper.memberViewList, CallService.mRtcEngine);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_video_meeting_view.setLayoutManager(linearLayoutManager);
        // Each call adds another decoration, so the spacing goes in once per call of this method.
        final int spacing = 20;
        recycler_video_meeting_view.addItemDecoration(new SpaceItemDecoration(spacing, 0));
        recycler_video_meeting_view.setAdapter(videoMeetingViewAdapter);
        // This first listener only logs; addClickSwitchVideo replaces it with one that moves a
        // tapped member to the centre.
        videoMeetingViewAdapter.setItemClickListener(new VideoMeetingViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("sw10", "onItemClick");
            }
        });
    }

    @Override
    void setupLocalVideo(ViewGroup container) {
        super.setupLocalVideo(container);
    }

    /**
     * Looks up tv_name inside the given container and does nothing if there is none. The login
     * user gets the ck_me string; anyone else gets the cached name, or an empty string when
     * AppCache has no entry.
     */
    private void displayName(User user, ViewGroup videoSurfaceView) {
        TextView tvName = (TextView) videoSurfaceView.findViewById(R.id.tv_name);
        if (tvName != null) {
            if (user.isLoginUser()) {
                tvName.setText(R.string.ck_me);
            } else {
                com.zalmevel.app.imlib.domain.UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
                if (userInfo != null) {
                    tvName.setText(userInfo.getName());
                } else {
                    tvName.setText("");
                }
            }
            // Moves the label after the renderer just added in the child order, so it is drawn on
            // top of it.
            videoSurfaceView.bringChildToFront(tvName);
        }
    }

    @Override
    void switchVideo(User user, ViewGroup surfaceView) {
        super.switchVideo(user, surfaceView);
    }

    @Override
    public void onSwitchAudioCall() {
        super.onSwitchAudioCall();
        // Only one-to-one calls have a corner preview to hide; the multi-user strip is left as it
        // is.
        if (!multiUser) {
            topRightVideoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /*对端停止了视频流的回调*/
    @Override
    public void stopRemoteVideo(User user) {
        Log.e("sw10", "对端停止了视频流");
        if (multiUser) {
            // A member whose status is MEMBER_LEFT is handled as offline. For anyone else, the
            // centre user is re-read from the big container's tag; if the stopped stream is the
            // centre user's, the info card replaces it, and otherwise only the strip entry is
            // marked camera-closed.
            if (AgoraApi.getUserStatus(user) != CallMemberStatus.MEMBER_LEFT) {
                MeetingHelper.currentCenterUser = (User) bgVideoContainer.getTag();
                if (MeetingHelper.isCurrentUser(user, MeetingHelper.currentCenterUser)) {
                    centerCameraClose(user);
                } else {
                    MeetingHelper.notifyMemberStatus(videoMeetingViewAdapter, user, CallMemberStatus.MEMBER_CAMERACLOSE);
                }
            } else {
                onUserOffline(user);
            }

        } else {
            // One-to-one: the corner renderer is removed, the local preview moves to the big
            // container unless the local user is already tagged there, and the corner gets the
            // peer's avatar placeholder.
            removeSurfaceView(topRightVideoContainer);
            User bigViewUser = (User) bgVideoContainer.getTag();
            if (!me.equals(bigViewUser)) {
                setupLocalVideo(bgVideoContainer);
            }

            closeTopRightView(user);

        }
    }

    @Override
    public void onUserJoined(User user) {
        Log.e("sw101", "void onUserJoined(User user) " + user);


        // The joiner is marked camera-open in the strip. When the local user is host and the
        // centre is not the host, the centre user and the joiner are passed to
        // CallService.sendHostFocusOtherToSingle.
        if (multiUser) {
            notifyMemberStatusChanged(user, CallMemberStatus.MEMBER_CAMERAOPEN);
            if (MeetingHelper.isHost()) {
                if (!MeetingHelper.isCurrentUser(MeetingHelper.currentCenterUser, MeetingHelper.Host)) {
                    CallService.sendHostFocusOtherToSingle(MeetingHelper.currentCenterUser, user);
                }
            }
        }
    }

    @Override
    public void onUserLeft(User user) {
        super.onUserLeft(user);
        if (multiUser) {
            // Each of these member events only maps to a strip status in multi-user mode; the
            // one-to-one paths below only show a tip.
            notifyMemberStatusChanged(user, CallMemberStatus.MEMBER_LEFT);
        }

    }

    @Override
    public void onUserRefuse(User user) {
        super.onUserRefuse(user);
        if (multiUser) {
            notifyMemberStatusChanged(user, CallMemberStatus.MEMBER_REFUSE);
        } else if (status != CallStatus.CONNECTED) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.member_refuse);
        }
    }

    @Override
    public void onUserTimeOut(User user) {
        super.onUserTimeOut(user);
        if (multiUser) {
            notifyMemberStatusChanged(user, CallMemberStatus.MEMBER_TIMEOUT);
        }
    }

    @Override
    public void onUserBusy(User user) {
        super.onUserBusy(user);
        if (multiUser) {
            // A null busy user is ignored in multi-user mode, while the one-to-one tip does not
            // look at the user at all.
            if (user != null) {
                notifyMemberStatusChanged(user, CallMemberStatus.MEMBER_BUSY);
            }
        } else if (status != CallStatus.CONNECTED) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.member_busy);
        }
    }

    @Override
    public void onAcceptInvitation() {
        if (multiUser) {
            // Marks the local user connected through the common path, which returns early while
            // the call status is ACCEPTING.
            notifyMemberStatusChanged(me, CallMemberStatus.MEMBER_CONNECTED);
        }
    }

    /**
     * The status parameter shadows the field of the same name, which is why the guard reads
     * this.status.
     */
    private void notifyMemberStatusChanged(User user, int status) {
        // Member status updates are ignored while the call is in status 2, or before the strip
        // adapter exists. Only the first matching member is updated, and it is removed from the
        // strip when AgoraApi.isRemovedStatus says that status ends participation.
        if (this.status == CallStatus.ACCEPTING || videoMeetingViewAdapter == null) {
            return;
        }

        for (int i = 0; i < MeetingHelper.memberViewList.size(); i++) {
            MemberInfo memberInfo = MeetingHelper.memberViewList.get(i);
            // Matches a strip entry against a plain User, so matching depends on how MemberInfo
            // defines equals.
            if (memberInfo.equals(user)) {
                memberInfo.status = status;
                if (AgoraApi.isRemovedStatus(status)) {
                    MeetingHelper.notifyRemoveMember(videoMeetingViewAdapter, user);
                }
                break;
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(List<UserVolumeInfo> userVolumeInfos) {
        // The name is logged from AppCache, or an empty string when it is not cached, before each
        // entry's volume is drawn.
        for (UserVolumeInfo userVolumeInfo : userVolumeInfos) {
            User user = userVolumeInfo.user;
            com.zalmevel.app.imlib.domain.UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
            ChatLogger.log("display user volume, user: %s, volume: %d", userInfo != null ? userInfo.getName() : "", userVolumeInfo.volume);
            displayUserVolume(userVolumeInfo.user, userVolumeInfo.volume);
        }
    }

    private void displayUserVolume(User user, int volume) {
        // Volume icons are drawn only for video calls; the loop stops at the first container
        // tagged with the user.
        if (mCallType != CallType.TYPE_VIDEO) {
            return;
        }

        for (ViewGroup viewGroup : containerList) {
            // Containers with no tag, or tagged with someone else, are skipped.
            User tagUser = (User) viewGroup.getTag();
            if (tagUser == null || !tagUser.equals(user)) {
                continue;
            }
            FleetingImageView ivVolume = viewGroup.findViewById(R.id.iv_volume);
            viewGroup.bringChildToFront(ivVolume);
            int volDrawable = getVolumeIcon(volume);
            Object tag = ivVolume.getTag(R.id.volume_icon);
            // The last icon id is cached in the view tag. The icon is only reset and the hide
            // timer restarted when the level actually changes or the icon has hidden. Repeated
            // callbacks at the same level leave the showing icon alone.
            if (!Integer.valueOf(volDrawable).equals(tag) || ivVolume.getVisibility() != View.VISIBLE) {
                ivVolume.setVisibility(View.VISIBLE);
                ivVolume.hideDelay();
                ivVolume.setImageResource(volDrawable);
                ivVolume.setTag(R.id.volume_icon, volDrawable);
            }
            break;
        }
    }

    /**
     * Buckets the volume by 256 divided by it, with integer division. For example, 200 gives 1
     * (level 5), 100 gives 2 (level 4), 70 gives 3 (level 3), 64 gives 4 (level 2), and 50 gives 5
     * (default, level 1). A volume above 256 gives 0 and also falls to level 1. A volume of 0
     * returns -1 before the division, so no division by zero happens.
     */
    public static int getVolumeIcon(int volume) {
        if (volume == 0) {
            return -1;
        }
        switch (256 / volume) {
            case 1:
                return R.drawable.ic_volume_level_5;
            case 2:
                return R.drawable.ic_volume_level_4;
            case 3:
                return R.drawable.ic_volume_level_3;
            case 4:
                return R.drawable.ic_volume_level_2;
            default:
                return R.drawable.ic_volume_level_1;
        }
    }

    @Override
    public void centerCameraClose(User user) {
        // Replaces the centre video with an info card on a black background; name, department and
        // position are drawn only if AppCache holds the user's details, so otherwise the card
        // shows whatever it held before.
        chatTargetInfoView.setVisibility(View.VISIBLE);
        chatTargetInfoView.setBackgroundResource(R.color.black);
        com.zalmevel.app.imlib.domain.UserInfo targetUserInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
        Log.e("sw101", "renderTargetUser11" + targetUserInfo);

        if (targetUserInfo != null) {
            renderTargetInfo(targetUserInfo, user);
            renderTargetCompany(targetUserInfo.getDepartment());
            renderTargetPosition(targetUserInfo.getPosition());
        }

    }

    @Override
    public void addClickSwitchVideo() {
        // Replaces the log-only listener. A tap uses the position as an index into
        // MeetingHelper.memberViewList, and tapping the user already in the centre does nothing.
        videoMeetingViewAdapter.setItemClickListener(new VideoMeetingViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                User user = MeetingHelper.memberViewList.get(position);
                if (!MeetingHelper.isCurrentUser(user, MeetingHelper.currentCenterUser)) {
                    changeVideoToCenter(MeetingHelper.memberViewList.get(position));
                }
            }
        });
    }

    @Override
    public void onUserOffline(User user) {
        super.onUserOffline(user);
        // The member leaves the strip first. If the centre user went offline, the centre moves to
        // the host, or to the local user when the host itself left, and tap-to-switch is enabled
        // in that case.
        MeetingHelper.notifyRemoveMember(videoMeetingViewAdapter, user);
        if (MeetingHelper.isCurrentUser(user, MeetingHelper.currentCenterUser)) {
            if (MeetingHelper.isCurrentUser(user, MeetingHelper.Host)) {
                addClickSwitchVideo();
                changeVideoToCenter(MeetingHelper.Me);

            } else {
                changeVideoToCenter(MeetingHelper.Host);
            }
        }
    }
}
