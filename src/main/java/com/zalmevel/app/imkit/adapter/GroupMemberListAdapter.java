/*
 * Binds each group member to a row with avatar, display name, online-status icon, role badge and
 * an external-team tag. Both branches of convert reset the views the other branch changes, because
 * recycled holders keep their last state. A member whose uid and cid are both "99" and whose role
 * type is 0 is drawn as a remove-member button. Its click reports null to OnClickImp, while a real
 * member's row reports that member. Online info is kept in mMap across binds, so a member bound
 * without it still shows the last known status.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员
 */
public class GroupMemberListAdapter extends BaseAdapter<GroupMember, BaseViewHolder> {
    /**
     * Online info is cached per member under the key cid + "_" + uid, so the latest non-null state seen
     * for a member is shown when a bind carries none. A null state is never cached, so it never
     * replaces a known one.
     */
    private Map<String, UiDeviceInfo> mMap = new HashMap<>();
    private int contextMenuIndex;
    private int myRoleType;
    private OnClickImp mOnClickImp;
    /**
     * Loaded once when the adapter is built; it may be null, and every use below checks for that
     * before calling it.
     */
    private IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    public GroupMemberListAdapter(List<GroupMember> data) {
        super(R.layout.et_list_item_group_member, data);
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupMember item) {
        ImageView roleIcon = helper.getView(R.id.et_tv_group_rule);
        ImageView roleTag = helper.getView(R.id.et_tv_role_tag);
        TextView roleTagForOther = helper.getView(R.id.et_tv_role);
        TextView outerTag = helper.getView(R.id.et_tv_outer_tag);
        ImageView deleteIv = helper.getView(R.id.et_avatar_delete);
        ImageView avatar = helper.getView(R.id.et_avatar);
        // Matches the remove-member entry by uid "99", cid "99" and role 0, e.g. a list ending
        // with that item renders a delete icon instead of an avatar. getUid() and getCid() must
        // not be null, since equals is called on them.
        if (item.getUid().equals("99") && item.getCid().equals("99") && item.getRoleType() == 0) {
            deleteIv.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
            outerTag.setVisibility(View.GONE);
            TextView nameTv = helper.getView(R.id.et_tv_username);
            // INVISIBLE rather than GONE keeps the name's space in the layout, so this row lines
            // up with member rows.
            nameTv.setVisibility(View.INVISIBLE);
            deleteIv.setImageResource(R.drawable.et_ic_remove_group_member);
            helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            roleTagForOther.setVisibility(View.GONE);

            helper.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (mOnClickImp != null) {
                        // Null is the signal for the remove action, so any OnClickImp must handle
                        // a null argument.
                        mOnClickImp.onClick(null);
                    }
                }
            });
            roleIcon.setVisibility(View.GONE);
            roleTag.setVisibility(View.GONE);
            // Returning here skips the name, status, avatar and team-tag logic, so those views
            // keep the states set just above.
            return;
        } else {
            // Undoes the delete-icon state in case this holder last showed the remove-member
            // entry.
            deleteIv.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
        }
        String displayName = item.getName();
        if (StringUtil.isEmpty(displayName)) {
            // Falls back to the uid when the name is null or empty.
            displayName = item.getUid();
        }
        TextView nameTv = helper.getView(R.id.et_tv_username);
        nameTv.setVisibility(View.VISIBLE);
        helper.setText(R.id.et_tv_username, displayName);
        UiDeviceInfo k = item.getOnlineInfo();
        // The member's own online info updates the cache; the cached entry is used only when it is null.
        if (k != null) {
            mMap.put(item.getCid() + "_" + item.getUid(), k);
        } else {
            k = mMap.get(item.getCid() + "_" + item.getUid());
        }
        // Gives the text role tag a rounded background (radius 3) in the role's colour. For roles
        // that have a text tag, the flat colour set further down replaces it.
        roleTagForOther.setBackground(Utils.getGradientDrawable(3, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(item.getRoleType()))));

        // The icon is chosen from k, which may still be null when neither the item nor the cache
        // has online info.
        int onlineInfoIcon = OnlineStatusOrderHelper.getOnlineInfoIcon(k);
        // The status icon is hidden only when the service exists and reports the online-state
        // setting off; with no service it is shown.
        if (mService != null && !mService.isChatInfoOnlineStateOpen()) {
            helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.et_iv_online_status).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.et_iv_online_status, onlineInfoIcon);
        }
        // Host and admin get image badges (group_member_admin and group_member_charge). Any other
        // role shows a text tag only when the role helper returns a non-empty label.
        if (item.getRoleType() == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST) {
            roleTagForOther.setVisibility(View.GONE);
            roleTag.setVisibility(View.VISIBLE);
            roleTag.setImageResource(R.drawable.group_member_admin);
        } else if (item.getRoleType() == GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN) {
            roleTag.setVisibility(View.VISIBLE);
            roleTagForOther.setVisibility(View.GONE);
            roleTag.setImageResource(R.drawable.group_member_charge);
        } else {
            roleTag.setVisibility(View.GONE);
            String roleTag2 = GroupMemberRoleHelper.getTagByRole(item.getRoleType());
            if (!TextUtils.isEmpty(roleTag2)) {
                roleTagForOther.setText(roleTag2);
                roleTagForOther.setVisibility(View.VISIBLE);
                roleTagForOther.setText(GroupMemberRoleHelper.getTagByRole(item.getRoleType()));
                roleTagForOther.setBackgroundColor(mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(item.getRoleType())));
            } else {
                roleTagForOther.setVisibility(View.GONE);
            }

        }
        UserInfoRenderTask.with(mContext).render(item.getAvatarInfo(), avatar, false);

        // mOnClickImp is read at click time, so a listener set after binding still receives
        // clicks.
        helper.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mOnClickImp != null) {
                    mOnClickImp.onClick(item);
                }
            }
        });

        //外部成员显示 @团队 标签
        if (mService != null && !TextUtils.isEmpty(mService.getCId()) &&
                !mService.getCId().equals(item.getCid()) && !TextUtils.isEmpty(item.getTeam())) {
            // Shown only when the service's cid is non-empty, differs from the member's cid and
            // the member has a team. For example, service cid "A", member cid "B" and team "Sales"
            // display "@Sales".
            outerTag.setVisibility(View.VISIBLE);
            outerTag.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            outerTag.setText("@" + item.getTeam());
        } else {
            outerTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any long-click listener when the row is recycled, so a reused view does not keep
        // one from an earlier bind.
        holder.itemView.setOnLongClickListener(null);
    }


    public void setOnClickImp(OnClickImp onClickImp) {
        mOnClickImp = onClickImp;
    }

    public interface OnClickImp {
        void onClick(GroupMember groupMember);
    }
}
