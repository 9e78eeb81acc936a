/*
 * Lays out group members in a grid where each cell is a member, an add cell or a remove cell,
 * chosen by AdapterItem.type. Member cells show the avatar through the cached render task, plus
 * the name, a role icon or text tag, and a team tag for members of another cid. They also show an
 * online icon when the business service is absent or has online state switched on. The avatar, add
 * and remove views register child clicks on the holder, so the host handles them through the base
 * adapter's child-click listener. convert reads neither myRoleType nor contextMenuIndex.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.utils.Utils;

/**
 * 群聊 - 群组成员 adapter
 */
public class GroupMemberAdapter extends BaseAdapter<GroupMemberAdapter.AdapterItem, BaseViewHolder> {

    private int contextMenuIndex;
    /**
     * Looked up once in the constructor; a null value is treated as no service, and every use
     * checks for it.
     */
    private IGetBusinessKitService mService;
    private int myRoleType;

    public GroupMemberAdapter() {
        super(R.layout.et_grid_item_group_member);
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdapterItem item) {
        // Registering the id on each bind lets the child-click listener report avatar taps for
        // this position.
        ImageView avatarIv =
            helper.addOnClickListener(R.id.et_avatar).getView(R.id.et_avatar);
        ImageView userRuleIv = helper.getView(R.id.et_tv_group_rule);
        TextView eEmOutIv = helper.getView(R.id.et_tv_outer_tag);

        ImageView addIv =
            helper.addOnClickListener(R.id.et_avatar_add).getView(R.id.et_avatar_add);
        ImageView removeIv =
            helper.addOnClickListener(R.id.et_avatar_remove).getView(R.id.et_avatar_remove);
        if (item.type == AdapterItem.TYPE_ADD) {
            // The add and remove branches hide every other view, because a reused holder may have
            // shown a member before.
            avatarIv.setVisibility(View.GONE);
            removeIv.setVisibility(View.GONE);
            addIv.setVisibility(View.VISIBLE);
            userRuleIv.setVisibility(View.GONE);
            helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            addIv.setImageResource(R.drawable.et_ic_add_group_member);
            // setGone(false) hides the views completely, while setVisible(false) on the host tag
            // makes it INVISIBLE and keeps its space.
            helper.setGone(R.id.et_tv_group_member_role_tag, false);
            helper.setGone(R.id.et_tv_member_name, false);
            helper.setVisible(R.id.et_tv_group_host, false);
            eEmOutIv.setVisibility(View.GONE);
        } else if (item.type == AdapterItem.TYPE_REMOVE) {
            avatarIv.setVisibility(View.GONE);
            removeIv.setVisibility(View.VISIBLE);
            addIv.setVisibility(View.GONE);
            userRuleIv.setVisibility(View.GONE);
            helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            removeIv.setImageResource(R.drawable.et_ic_remove_group_member);
            helper.setGone(R.id.et_tv_group_member_role_tag, false);
            helper.setGone(R.id.et_tv_member_name, false);
            helper.setVisible(R.id.et_tv_group_host, false);
            eEmOutIv.setVisibility(View.GONE);
        } else {
            avatarIv.setVisibility(View.VISIBLE);
            removeIv.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            GroupMember member = item.member;
            // Only cid and uid are given to the render task, which resolves the avatar from them.
            User user = new User(member.getCid(), member.getUid());
            getAvatarTask(mContext)
                .render(user, avatarIv);
            TextView iveRole = helper.getView(R.id.et_tv_group_host);
            helper
                .setGone(R.id.et_tv_member_name, true)
                .setText(R.id.et_tv_member_name, member.getName());
            UiDeviceInfo onlineDeviceInfo = member.getOnlineInfo();

            // The text tag's background color comes from the role through GroupMemberRoleHelper;
            // it is set even when the tag is hidden below.
            iveRole.setBackground(
                    Utils.getGradientDrawable(
                            3,
                            mContext.getResources().getColor(
                                    GroupMemberRoleHelper
                                            .getColorByRole(member.getRoleType()))));

            int onlineInfoIcon = OnlineStatusOrderHelper.getOnlineInfoIcon(onlineDeviceInfo);

            // Hidden only when a service exists and reports online state as off; with no service
            // the icon always shows.
            if (mService == null || mService.isChatInfoOnlineStateOpen()) {
                helper.getView(R.id.et_iv_online_status).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.et_iv_online_status, onlineInfoIcon);
            } else {
                helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            }


            // role 3: admin, role 2: owner, role 1: ordinary member
            ImageView imageView = helper.getView(R.id.et_tv_group_member_role_tag);
            // Roles 3 and 2 show an image and hide the text tag; role 1 shows neither; any other
            // role shows the text tag from getTagByRole.
            if(member.getRoleType() == 3) {
                iveRole.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.group_member_admin);
            } else if(member.getRoleType() == 2) {
                imageView.setVisibility(View.VISIBLE);
                iveRole.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.group_member_charge);
            } else {
                imageView.setVisibility(View.GONE);
                if(member.getRoleType() != 1){
                    iveRole.setVisibility(View.VISIBLE);
                    iveRole.setText(GroupMemberRoleHelper.getTagByRole(member.getRoleType()));
                } else {
                    iveRole.setVisibility(View.GONE);
                }
            }

            // Example: service cid "a", member cid "b" and team "x" show "@x" in the primary
            // color; the same cid, an empty service cid or no team hides the tag.
            if(mService != null && !TextUtils.isEmpty(mService.getCId()) && !mService.getCId().equals(member.getCid())){
                if(!TextUtils.isEmpty(member.getTeam())){
                    eEmOutIv.setVisibility(View.VISIBLE);
                    eEmOutIv.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                    eEmOutIv.setText("@"+member.getTeam());
                }else {
                    eEmOutIv.setVisibility(View.GONE);
                }
            }else{
                eEmOutIv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops any long-click listener on the item view when the holder is recycled, so the next
        // binding starts without one.
        holder.itemView.setOnLongClickListener(null);
    }

    /**
     * Row model: type picks the cell kind, and member is set only by getMemberItem, so add and
     * remove items carry a null member.
     */
    static public class AdapterItem {

        public static final int TYPE_MEMBER = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_REMOVE = 2;

        /**
         * Defaults to TYPE_MEMBER, so an item built directly must also set member before binding,
         * because convert dereferences it in that branch.
         */
        public int type = TYPE_MEMBER;
        public GroupMember member;

        public static AdapterItem getMemberItem(GroupMember member) {
            AdapterItem menuItem = new AdapterItem();
            menuItem.member = member;
            menuItem.type = TYPE_MEMBER;
            return menuItem;
        }

        public static AdapterItem getAddItem() {
            AdapterItem menuItem = new AdapterItem();
            menuItem.type = TYPE_ADD;
            return menuItem;
        }

        public static AdapterItem getRemoveItem() {
            AdapterItem menuItem = new AdapterItem();
            menuItem.type = TYPE_REMOVE;
            return menuItem;
        }
    }
}
