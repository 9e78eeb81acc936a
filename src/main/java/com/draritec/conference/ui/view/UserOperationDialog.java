/*
 * Shows the per-participant actions for one conference user: toggling that user's audio or video,
 * making them host, lowering a raised hand, opening a private chat, or kicking them out. onCreate
 * inflates the layout and sets the frame to the given width when it is positive. It then points
 * every action row at this dialog's onClick and decides which rows and dividers show from the
 * UserBean and the host and self flags. Those visibility decisions happen only in onCreate, so the
 * user data must be set before the dialog is first shown. Each click forwards to the
 * OnResultListener, if one is set, and then cancels the dialog.
 */
package com.draritec.conference.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritec.hongshantongphone.R;
import com.prirozo.conference.domain.UserBean;

public class UserOperationDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Target width in pixels for the dialog frame; zero or less keeps the width given by the
     * layout.
     */
    private int width = 0;

    private TextView tvUserName;
    private ImageView ivClose;
    private LinearLayout llAudio;
    private View vAudio;
    private TextView tvAudio;
    private ImageView ivAudio;
    private LinearLayout llVideo;
    private View vVideo;
    private TextView tvVideo;
    private ImageView ivVideo;
    private LinearLayout llSetAsHost;
    private View vSetAsHost;
    private LinearLayout llPutDownHand;
    private View vPutDownHand;
    private LinearLayout llPrivateChat;
    private LinearLayout llKickOutFrame;
    private LinearLayout llKickOut;

    private final Context mContext;

    private OnResultListener onResultListener = null;

    /**
     * When null, onCreate skips all per-user setup, so the rows keep their visibility from the
     * layout.
     */
    private UserBean userBean = null;
    private boolean host = false;
    private boolean self = false;

    /**
     * Leaves userBean null; call setUserData before showing the dialog, or no per-user setup is
     * done.
     */
    public UserOperationDialog(Context context, int width) {
        super(context, R.style.style_dialog_normal);
        this.width = width;
        this.mContext = context;
    }

    public UserOperationDialog(Context context, int width, UserBean userBean, boolean host, boolean self) {
        super(context, R.style.style_dialog_normal);
        this.width = width;
        this.userBean = userBean;
        this.host = host;
        this.self = self;
        this.mContext = context;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Changes only the visible rows if called before the first onCreate. Later calls still change
     * what onClick reads from userBean.
     */
    public void setUserData(UserBean userBean, boolean host, boolean self) {
        this.userBean = userBean;
        this.host = host;
        this.self = self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_operation);

        // Example: a width of 600 sets the frame's LayoutParams width to 600 px, while 0 leaves
        // the layout's value unchanged.
        if(width>0) {
            LinearLayout llDialog = findViewById(R.id.ll_dialog_frame);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llDialog.getLayoutParams();
            layoutParams.width = width;
            llDialog.setLayoutParams(layoutParams);
        }
        setCanceledOnTouchOutside(true);

        tvUserName = findViewById(R.id.tv_user_name);
        ivClose = findViewById(R.id.iv_close);
        llAudio = findViewById(R.id.ll_audio);
        vAudio = findViewById(R.id.v_audio);
        tvAudio = findViewById(R.id.tv_audio);
        ivAudio = findViewById(R.id.iv_audio);
        llVideo = findViewById(R.id.ll_video);
        vVideo = findViewById(R.id.v_video);
        tvVideo = findViewById(R.id.tv_video);
        ivVideo = findViewById(R.id.iv_video);
        llSetAsHost = findViewById(R.id.ll_set_as_host);
        vSetAsHost = findViewById(R.id.v_set_as_host);
        llPutDownHand = findViewById(R.id.ll_put_down_hand);
        vPutDownHand = findViewById(R.id.v_put_down_hand);
        llPrivateChat = findViewById(R.id.ll_private_chat);
        llKickOut = findViewById(R.id.ll_kick_out);
        llKickOutFrame = findViewById(R.id.ll_kick_out_frame);

        // Every action row routes to this dialog, and onClick tells them apart by view id.
        ivClose.setOnClickListener(this);
        llAudio.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llSetAsHost.setOnClickListener(this);
        llPutDownHand.setOnClickListener(this);
        llPrivateChat.setOnClickListener(this);
        llKickOut.setOnClickListener(this);

        if (userBean != null) {
            tvUserName.setText(userBean.getUsername());

            // The audio row and its divider appear only when the user has a mic and host or self
            // is true.
            if (userBean.isHaveMic() && ((host||self))) {
                llAudio.setVisibility(View.VISIBLE);
                vAudio.setVisibility(View.VISIBLE);
            } else {
                llAudio.setVisibility(View.GONE);
                vAudio.setVisibility(View.GONE);
            }

            if (userBean.isHaveVideo() && (host||self)) {
                llVideo.setVisibility(View.VISIBLE);
                vVideo.setVisibility(View.VISIBLE);
            } else {
                llVideo.setVisibility(View.GONE);
                vVideo.setVisibility(View.GONE);
            }

            // The label names the action a click will take. An open microphone shows the mute
            // text, matching onClick, which sends the negation of isAudioOpen.
            if (userBean.isAudioOpen()) {
                tvAudio.setText(R.string.hst_mute);
                ivAudio.setImageResource(R.drawable.hst_close_audio);
            } else {
                tvAudio.setText(R.string.hst_open_audio);
                ivAudio.setImageResource(R.drawable.hst_open_audio);
            }

            if (userBean.isVideoOpen()) {
                tvVideo.setText(R.string.hst_close_video);
                ivVideo.setImageResource(R.drawable.hst_close_video);
            } else {
                tvVideo.setText(R.string.hst_open_video);
                ivVideo.setImageResource(R.drawable.hst_open_video);
            }

            // Hides only the video divider, not the row, when self is true and the user's hand is
            // not up.
            if (self && !userBean.isHandUp()) {
                vVideo.setVisibility(View.GONE);
            }

            // Set-as-host and kick-out use the same condition: host is true and self is false.
            if (host && !self) {
                llSetAsHost.setVisibility(View.VISIBLE);
                vSetAsHost.setVisibility(View.VISIBLE);
            } else {
                llSetAsHost.setVisibility(View.GONE);
                vSetAsHost.setVisibility(View.GONE);
            }

            // Equivalent to isHandUp combined with host or self.
            if ((host && userBean.isHandUp()) || (self && userBean.isHandUp())) {
                llPutDownHand.setVisibility(View.VISIBLE);
                vPutDownHand.setVisibility(View.VISIBLE);
            } else {
                llPutDownHand.setVisibility(View.GONE);
                vPutDownHand.setVisibility(View.GONE);
            }

            // The private chat row is offered for every user except when self is true.
            if (!self) {
                llPrivateChat.setVisibility(View.VISIBLE);
            } else {
                llPrivateChat.setVisibility(View.GONE);
            }

            if (host && !self) {
                llKickOut.setVisibility(View.VISIBLE);
                llKickOutFrame.setVisibility(View.VISIBLE);
            } else {
                llKickOut.setVisibility(View.GONE);
                llKickOutFrame.setVisibility(View.GONE);
            }

            // Hides the divider under put-down-hand when no row follows it. For example, self=true
            // hides both private chat and kick-out, so this divider is always hidden in that case.
            if (llKickOut.getVisibility() == View.GONE && llPrivateChat.getVisibility() == View.GONE) {
                vPutDownHand.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if, but the ids are distinct, so at most one branch acts
        // per click.
        int id = v.getId();
        if (id == R.id.iv_close) {
            cancel();


        }
        if (id == R.id.ll_audio) {
            if (onResultListener != null) {
                // Passes the desired new state: an open microphone sends false, a closed one sends
                // true.
                onResultListener.onSyncAudio(!userBean.isAudioOpen());
            }
            // Runs whether or not a listener is set, so the dialog closes after every action.
            cancel();


        }
        if (id == R.id.ll_video) {
            if (onResultListener != null) {
                // Like audio, sends the inverse of the current video state.
                onResultListener.onSyncVideo(!userBean.isVideoOpen());
            }
            cancel();


        }
        if (id == R.id.ll_set_as_host) {
            if (onResultListener != null) {
                onResultListener.onSetAsHost();
            }
            cancel();


        }

        if (id == R.id.ll_put_down_hand) {
            if (onResultListener != null) {
                onResultListener.onHandDown();
            }
            cancel();


        }

        if (id == R.id.ll_private_chat) {
            if (onResultListener != null) {
                onResultListener.onPrivateChat();
            }
            cancel();


        }

        if (id == R.id.ll_kick_out) {
            if (onResultListener != null) {
                onResultListener.onKickOut();
            }
            cancel();


        }

    }
    /**
     * Same effect as setOnResultListener; the later call of the two wins.
     */
    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
    /**
     * Callbacks for the chosen actions; the sync methods receive the target on/off state.
     */
    public interface OnResultListener {
        void onViewVideo(boolean viewVideo);
        void onSyncAudio(boolean syncAudio);
        void onSyncVideo(boolean syncVideo);
        void onSetAsHost();
        void onHandDown();
        void onPrivateChat();
        void onKickOut();
    }

}
