/*
 * Keeps the member grid of a multi-member voice call in memberInfoList, shown four columns wide
 * through CallMemberAdapter. Each call event finds the member by comparing its MemberInfo with the
 * User. It then sets a status or a volume and redraws only that cell. Added members and fetched
 * details refresh the whole grid. The video hooks are empty.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of a voice call with several members: a grid of the members with their state (a mask
 * while called or gone) and who is speaking. The host can act on a member from its cell.
 */
public class MultiUserCallView extends AbstractCallView {

    private RecyclerView rvMemberList;
    private CallMemberAdapter memberAdapter;
    private final List<MemberInfo> memberInfoList = new ArrayList<>();

    MultiUserCallView(Activity activity, LaunchParams params) {
        super(activity, params);
        for (User user : params.memberList) {
            MemberInfo info = new MemberInfo(user, null, null);
            // The starting status comes from AgoraApi. Name and avatar stay null until
            // renderMemberDetail fills them.
            info.status = AgoraApi.getUserStatus(user);
            memberInfoList.add(info);
        }
        memberAdapter = new CallMemberAdapter(activity, memberInfoList);
        rvMemberList.setLayoutManager(new GridLayoutManager(activity, 4));
        rvMemberList.setAdapter(memberAdapter);
    }

    @Override
    int getLayout() {
        return R.layout.ck_activity_multi_user_call;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvMemberList = findViewById(R.id.rv_member_list);
        // The single-target header is hidden, since the grid shows every member.
        if (chatTargetInfoView != null) {
            chatTargetInfoView.setVisibility(View.GONE);
        }
    }

    /** Volume icon of a level 1..255; -1 for silence. */
    public static int getVolumeIcon(int volume) {
        // Uses the same mapping as the video view, so both screens show the same icons.
        return MultiUserCallViewVideo.getVolumeIcon(volume);
    }

    /**
     * Linear scan that returns -1 when the user is not in the grid.
     */
    private int indexOf(User user) {
        for (int i = 0; i < memberInfoList.size(); i++) {
            if (memberInfoList.get(i).equals(user)) {
                return i;
            }
        }
        return -1;
    }

    private void setStatus(User user, int status) {
        int index = indexOf(user);
        // Users not in the grid are ignored. A known member gets its status set and only its cell
        // is redrawn.
        if (index >= 0 && memberAdapter != null) {
            memberInfoList.get(index).status = status;
            memberAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onUserJoined(User user) {
        // A joiner not yet listed is appended first, so the setStatus that follows can find it.
        if (indexOf(user) < 0) {
            memberInfoList.add(new MemberInfo(user, null, null));
        }
        setStatus(user, 2);
    }

    @Override
    public void onUserOffline(User user) {
        // Each of these handlers runs the base class first, then updates the member's cell.
        super.onUserOffline(user);
        setStatus(user, 3);
    }

    @Override
    public void onUserLeft(User user) {
        super.onUserLeft(user);
        setStatus(user, 3);
    }

    @Override
    public void onUserRefuse(User invitee) {
        super.onUserRefuse(invitee);
        setStatus(invitee, 4);
    }

    @Override
    public void onUserTimeOut(User invitee) {
        super.onUserTimeOut(invitee);
        setStatus(invitee, 5);
    }

    @Override
    public void onUserBusy(User invitee) {
        super.onUserBusy(invitee);
        setStatus(invitee, 6);
    }

    @Override
    public void afterAddChatMembers(List<UserDetail> userDetailList, boolean is_continue) {
        super.afterAddChatMembers(userDetailList, is_continue);
        for (UserDetail detail : userDetailList) {
            User user = detail.getUser();
            if (indexOf(user) < 0) {
                // A head_pic of 0 gives a null avatar. Any other id becomes a large image URL.
                String url = detail.getHead_pic() == 0 ? null
                        : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic() + "");
                MemberInfo info = new MemberInfo(user, detail.getName(), url);
                // Added members start as waiting until the service reports them joined.
                info.status = CallMemberStatus.MEMBER_WAITING;
                memberInfoList.add(info);
            }
        }
        // The whole grid is redrawn, since items were appended at the end.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void renderMemberDetail(List<UserDetail> detailList) {
        // Only members already in the grid get a name and avatar. Details for anyone else are
        // skipped.
        mDetailList = detailList;
        for (UserDetail detail : detailList) {
            int index = indexOf(detail.getUser());
            if (index >= 0) {
                MemberInfo info = memberInfoList.get(index);
                info.name = detail.getName();
                info.avatar = detail.getHead_pic() == 0 ? null
                        : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic() + "");
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioVolumeIndication(List<UserVolumeInfo> userVolumeInfos) {
        for (UserVolumeInfo volumeInfo : userVolumeInfos) {
            int index = indexOf(volumeInfo.user);
            if (index >= 0) {
                memberInfoList.get(index).volume = volumeInfo.volume;
                // The "volume" payload lets the adapter tell a volume update apart from a full
                // redraw of the cell.
                memberAdapter.notifyItemChanged(index, "volume");
            }
        }
    }

    @Override
    void stopRemoteVideo(User uid) {
    }

    @Override
    public void removeAllRemoteVideo() {
    }

    @Override
    void centerCameraClose(User user) {
    }
}
