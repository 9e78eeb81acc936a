/*
 * Call view for a one-to-one call, built on AbstractCallView and its shared fields such as status,
 * mCallType, me and the video containers. The constructor picks the other party as targetUser. In
 * video calls the remote stream fills the background container and the local preview sits in a
 * top-right container. Both are set up when the call first connects or when remote video reports
 * state 2. Refusal and busy notices appear only before the call connects.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalmevel.app.callkit.constant.CallStatus;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.imlib.model.User;

public class PrivateCallView extends AbstractCallView {

    private FrameLayout topRightVideoContainer;
    private User targetUser;

    PrivateCallView(Activity activity, LaunchParams params) {
        super(activity, params);

        // Takes the first member not equal to me; if every member is me, targetUser stays null.
        for (User user : params.memberList) {
            if (!me.equals(user)) {
                targetUser = user;
                break;
            }
        }
    }

    @Override
    int getLayout() {
        return R.layout.activity_private_call;
    }

    @Override
    protected void initViews() {
        super.initViews();

        topRightVideoContainer = findViewById(R.id.top_right_video_container);
    }


    @Override
    public void onCallStateChanged(int lastState, int newState) {
        super.onCallStateChanged(lastState, newState);
        // Only a change from state 0 straight to CONNECTED sets up video here. Remote video is
        // attached only if AgoraApi already reports its view ready; otherwise only the local
        // preview is placed, and onRemoteVideoStateChanged can attach the remote one when state 2
        // arrives.
        if (mCallType == CallType.TYPE_VIDEO && lastState == 0
                && newState == CallStatus.CONNECTED) {
            ChatLogger.log("state 0->CONNECTED setup local video top right");
            if (AgoraApi.isRemoteViewReady(targetUser)) {
                setupRemoteVideo(targetUser, bgVideoContainer);
            }
            setupLocalVideo(topRightVideoContainer);
        }
    }

    @Override
    public void onUserJoined(User user) {
    }

    @Override
    public void onUserRefuse(User user) {
        super.onUserRefuse(user);
        // Once the call is connected the tip is left alone, so a late refusal does not cover it.
        if (status != CallStatus.CONNECTED) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.member_refuse);
        }
    }

    @Override
    public void onUserBusy(User user) {
        super.onUserBusy(user);
        if (status != CallStatus.CONNECTED) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.member_busy);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(User user, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(user, state, reason, elapsed);
        if (state == 2) {
            setupRemoteVideo(user, bgVideoContainer);
            setupLocalVideo(topRightVideoContainer);
        }
    }

    @Override
    void centerCameraClose(User user) {
    }

    @Override
    public void refreshControlPanel() {
        super.refreshControlPanel();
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
                // Clears the centering rule (subject 0 removes it) and anchors the buttons to the
                // right of center_btn_layout with the horizontal control margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBtnLayout.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.center_btn_layout);
                params.leftMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.control_bottom_horizontal_margin);
                topBtnLayout.setLayoutParams(params);
            } else {
                topBtnLayout.setVisibility(View.INVISIBLE);
            }
        } else if (status == CallStatus.CONNECTED) {
            if (mCallType == CallType.TYPE_VIDEO) {
                topRightVideoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void removeAllRemoteVideo() {
        topRightVideoContainer.removeAllViews();
        bgVideoContainer.removeAllViews();
    }

    @Override
    public void onSwitchAudioCall() {
        super.onSwitchAudioCall();
        topRightVideoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void stopRemoteVideo(User user) {
        removeSurfaceView(topRightVideoContainer);
        // The tag is read as a User; when it is not the current user, the local preview moves into
        // the background container.
        User taggedUser = (User) bgVideoContainer.getTag();
        if (!me.equals(taggedUser)) {
            setupLocalVideo(bgVideoContainer);
        }
    }
}
