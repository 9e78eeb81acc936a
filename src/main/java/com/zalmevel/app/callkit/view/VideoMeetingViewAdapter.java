/*
 * Binds each MemberInfo of a shared list to one call tile. For every row it picks a label (the
 * own-user string, the stored name, or a name looked up through MeetingHelper), decides whether a
 * live Agora renderer can be attached, and otherwise draws the avatar; the mask depends on the
 * member's status alone. The adapter only reads the list, so callers must notify it after they
 * edit the list.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;

import java.util.List;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The strip of members of a video call: each member's video (the own camera, or the remote
 * stream once the engine reports it), else the avatar; the name, and a mask while the member is
 * still called or has the camera off.
 */
public class VideoMeetingViewAdapter extends RecyclerView.Adapter<VideoMeetingViewAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity mActivity;
    private final List<MemberInfo> mData;
    /**
     * May be null; then every tile falls back to the avatar.
     */
    private final RtcEngine mRtcEngine;
    /**
     * Read when a row is tapped, not when it is bound, so a later setter call also reaches rows
     * already on screen.
     */
    private OnItemClickListener mItemClickListener;

    public VideoMeetingViewAdapter(Activity activity, List<MemberInfo> data, RtcEngine rtcEngine) {
        mActivity = activity;
        mData = data;
        mRtcEngine = rtcEngine;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.ck_item_video_meeting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MemberInfo item = mData.get(position);
        // A null or empty stored name falls back to MeetingHelper.getUserName.
        holder.name.setText(MeetingHelper.isOperationMe(item) ? mActivity.getString(R.string.ck_me)
                : (item.name == null || item.name.isEmpty() ? MeetingHelper.getUserName(item) : item.name));
        // Holders are recycled, so a renderer left from the member last bound to this row must be
        // dropped before deciding anew.
        holder.videoContainer.removeAllViews();
        // A member still waiting to answer is treated like one whose camera is off: no video, and
        // the mask is shown.
        boolean cameraOff = item.status == CallMemberStatus.MEMBER_CAMERACLOSE || item.status == CallMemberStatus.MEMBER_WAITING;
        // Video needs all four: camera on, an engine, either the own user or a remote stream that
        // AgoraApi reports ready, and the member not being MeetingHelper.currentCenterUser. For
        // example, a remote member with the camera on whose stream is not yet reported ready gets
        // the avatar until the row is bound again.
        boolean showVideo = !cameraOff && mRtcEngine != null
                && (MeetingHelper.isOperationMe(item) || AgoraApi.isRemoteViewReady(item))
                && !MeetingHelper.isCurrentUser(item, MeetingHelper.currentCenterUser);
        if (showVideo) {
            // A new SurfaceView is created on every bind of a video row; the canvas then ties it
            // to the uid cached for that member.
            SurfaceView surfaceView = RtcEngine.CreateRendererView(mActivity.getBaseContext());
            if (surfaceView != null) {
                // Places this small surface above the window's other media surfaces, so a larger
                // video surface does not cover it.
                surfaceView.setZOrderMediaOverlay(true);
                holder.videoContainer.addView(surfaceView);
                int uid = AgoraApi.getCachedUid(item);
                // RENDER_MODE_HIDDEN fills the tile and crops whatever of the video overflows it.
                VideoCanvas canvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
                // The own camera goes through setupLocalVideo; every other member goes through
                // setupRemoteVideo with its cached uid.
                if (MeetingHelper.isOperationMe(item)) {
                    mRtcEngine.setupLocalVideo(canvas);
                } else {
                    mRtcEngine.setupRemoteVideo(canvas);
                }
            }
        }
        holder.avatar.setVisibility(showVideo ? View.GONE : View.VISIBLE);
        if (!showVideo) {
            UserInfoRenderTask.with(mActivity).render(item, holder.avatar);
        }
        holder.mask.setVisibility(cameraOff ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves since binding; it
                // is RecyclerView.NO_POSITION (-1) while the row is being removed, and that value
                // is passed on as is.
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty strip.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the four child views of ck_item_video_meeting, so a bind does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout videoContainer;
        final ImageView avatar;
        final View mask;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.ck_video_container);
            avatar = itemView.findViewById(R.id.ck_iv_avatar);
            mask = itemView.findViewById(R.id.ck_mask);
            name = itemView.findViewById(R.id.ck_tv_name);
        }
    }
}
