/*
 * Binds each MemberInfo of a call's member list to one row showing a name, an avatar, a status
 * mask and a volume icon. convert does a full bind, while convertPayloads with the "volume"
 * payload refreshes only the volume icon. Both paths cache the last icon id in a view tag so that
 * a repeated icon is not set again. Unmasked rows open a member operation menu through
 * CallService, but only for the host and never on the host's own row. The adapter's own onClick
 * forwards to a listener set by setItemClickListener and reads the position from the clicked
 * view's tag.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.widget.FleetingImageView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

public class CallMemberAdapter extends BaseQuickAdapter<MemberInfo, BaseViewHolder> implements View.OnClickListener {
    private Activity activity;
    private boolean smallSize;
    private VideoMeetingViewAdapter.OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CallMemberAdapter(Activity activity, List<MemberInfo> mData) {
        super(R.layout.list_item_av_call_member_62, mData);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfo item) {
        // A null or empty name falls back to MeetingHelper.getUserName. A non-empty name is
        // replaced by the localized "me" text (id "1861") when the row is the operating user, so
        // the user's own row with an empty name still gets getUserName.
        String userName = item.name;
        if (TextUtils.isEmpty(userName)) {
            userName = MeetingHelper.getUserName(item);
        } else {
            if (MeetingHelper.isOperationMe(item)) {
                userName = LanguageUtil.getTextFromId("1861", "我");
            }
        }
        // The mask shows only when smallSize is false and the member is not MEMBER_CONNECTED.
        boolean mask = !smallSize && item.status != CallMemberStatus.MEMBER_CONNECTED;
        helper.setText(R.id.tv_name, userName)
                .setVisible(R.id.avatar_mask, mask);
        if (mask) {
            // Status values that AgoraApi.isRemovedStatus accepts get the disconnect mask; other
            // non-2 statuses get the plain mask.
            helper.setImageResource(R.id.avatar_mask, AgoraApi.isRemovedStatus(item.status) ? R.drawable.ic_av_chat_avatar_mask_disconnect_round : R.drawable.ic_av_chat_avatar_mask_round);
            helper.itemView.setOnClickListener(null);
        } else {
            // Masked rows have their listener cleared above, so a recycled view keeps no stale
            // listener.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("sw10", "helper.itemView.setOnClickListener");
                    // A click does nothing unless the local user is host and the row is someone
                    // else; the menu call passes the voice operation list, the fixed value 1 and
                    // the current channel id.
                    if (MeetingHelper.isHost() && !MeetingHelper.isOperationMe(item)) {
                        CallService.getInstance().showOperationMenuCLickPerson(MeetingHelper.voiceOperationList, activity, item, 1, CallService.channelId);
                    }
                }
            });
        }
        RoundedImageView avatarImageView = (RoundedImageView) helper.getView(R.id.icon);
        UserInfoRenderTask.with(mContext).render(item, avatarImageView);
        FleetingImageView fleetingImageView = (FleetingImageView) helper.getView(R.id.iv_volume);
        // A volume of 0 or less leaves the icon exactly as it was, whether shown or hidden; a
        // positive volume re-shows it and calls hideDelay() again each time the icon is set.
        if (item.volume > 0) {
            int volIco = MultiUserCallView.getVolumeIcon(item.volume);
            // 优化声音大小波动过大影响性能的问题
            Object lastVolumeIco = fleetingImageView.getTag(R.id.volume_icon);
            // The icon id is cached in a view tag, so a volume change that maps to the same icon
            // skips the redraw while the icon shows; once hidden, it shows again.
            if (!Integer.valueOf(volIco).equals(lastVolumeIco) || fleetingImageView.getVisibility() != View.VISIBLE) {
                fleetingImageView.setVisibility(View.VISIBLE);
                fleetingImageView.hideDelay();
                fleetingImageView.setImageResource(volIco);
                fleetingImageView.setTag(R.id.volume_icon, volIco);
            }
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, MemberInfo item, List<Object> payloads) {
        // Only the first payload is read and it is cast to String, so every payload posted to this
        // adapter must be a String; any value other than "volume" changes nothing.
        if (!payloads.isEmpty()) {
            String payload = (String) payloads.get(0);
            if ("volume".equals(payload)) {
                FleetingImageView fleetingImageView = (FleetingImageView) helper.getView(R.id.iv_volume);
                // Unlike convert, this path has no volume > 0 check, so a "volume" payload shows
                // the icon even for a volume of 0.
                int volIco = MultiUserCallView.getVolumeIcon(item.volume);
                // 优化声音大小波动过大影响性能的问题
                Object lastVolumeIco = fleetingImageView.getTag(R.id.volume_icon);
                if (!Integer.valueOf(volIco).equals(lastVolumeIco) || fleetingImageView.getVisibility() != View.VISIBLE) {
                    fleetingImageView.setVisibility(View.VISIBLE);
                    fleetingImageView.hideDelay();
                    fleetingImageView.setImageResource(volIco);
                    fleetingImageView.setTag(R.id.volume_icon, volIco);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            // The tag is unboxed to int, so any view given this adapter as its listener needs an
            // Integer tag; a null tag throws here.
            mItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Takes VideoMeetingViewAdapter's listener type, not the nested interface above; onClick
     * forwards to it only when it is non-null.
     */
    public void setItemClickListener(VideoMeetingViewAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
