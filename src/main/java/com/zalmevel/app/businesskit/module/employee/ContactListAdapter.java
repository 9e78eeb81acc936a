/*
 * Binds UserListItem rows into a contact list. Each row can show a letter label at the start of
 * its index group, an avatar that is either generated or loaded, status marks and a swipe menu.
 * arrangeIndexMap must run after the data changes: it records where each index group starts and
 * returns the letters in order, and scrollToIndex adds the header count to those positions. With
 * the two-argument constructor the adapter runs in home mode, where the first data row also
 * carries the resign and admin-only check boxes, and their changes go back through
 * ContactListListener. tempSwipeView tracks the one open swipe row, so opening another row or
 * tapping elsewhere closes it.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.widget.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseQuickAdapter<UserListItem, BaseViewHolder> {

    /**
     * Maps each index to the data position where its group starts, without the header offset; it
     * is valid only for the data as it was at the last arrangeIndexMap call.
     */
    private final ArrayMap<String, Integer> indexMap = new ArrayMap<>();
    /**
     * 标识联系人View是否是首页的
     */
    private boolean homeContact;
    private ContactListListener mContactListListener;
    private boolean showResignCheckBox;
    /**
     * Kept in the adapter so the check box state survives when the first row is rebound or
     * recycled.
     */
    private boolean showResignChecked = false;
    private boolean showOnlyAdmin;
    /**
     * The row whose swipe menu is currently open, or null when none is open.
     */
    private SwipeItemLayout tempSwipeView;

    /**
     * Passed to setGone as the visible flag, so in home mode the admin-only box is always shown.
     */
    private static final boolean showOnlyAdminCheckBox = true;


    public ContactListAdapter() {
        super(R.layout.list_item_main_contact, null);
    }

    public ContactListAdapter(final ContactListListener actualAdapter, boolean showResignCheckBox) {
        super(R.layout.list_item_main_contact, null);
        mContactListListener = actualAdapter;
        homeContact = true;
        this.showResignCheckBox = showResignCheckBox;
    }


    /**
     * Records an entry only where the index differs from the previous row. Example: indexes A, A,
     * B, D, D give the map {A:0, B:2, D:3} and the letters [A, B, D].
     */
    public List<String> arrangeIndexMap() {
        indexMap.clear();
        List<String> charLetters = new ArrayList<>();
        List<UserListItem> list = getData();
        for (int i = 0; i < list.size(); i++) {
            UserListItem user = list.get(i);

            if (i == 0 || !user.index.equals(list.get(i - 1).index)) {
                indexMap.put(user.index, i);
                charLetters.add(user.index);
            }

        }
        return charLetters;
    }

    public void scrollToIndex(String indexTag) {
        if (null != indexMap.get(indexTag)) {
            // Converts the stored data position to an adapter position by adding the header rows;
            // an unknown letter leaves the list where it is.
            getRecyclerView().scrollToPosition(indexMap.get(indexTag) + getHeaderLayoutCount());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, UserListItem item) {
        // Converts the adapter position to a data position by removing the header rows.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (homeContact && position == 0) {
            // The listeners are cleared before setChecked, so restoring the stored state on a
            // recycled view does not fire a toggle and reload the list; new listeners are attached
            // afterwards.
            holder.setGone(R.id.cb_show_resign, showResignCheckBox)
                    .setGone(R.id.cbOnlyAdmin, showOnlyAdminCheckBox)
                    .setOnCheckedChangeListener(R.id.cb_show_resign, null)
                    .setOnCheckedChangeListener(R.id.cbOnlyAdmin, null)
                    .setChecked(R.id.cb_show_resign, showResignChecked)
                    .setChecked(R.id.cbOnlyAdmin, showOnlyAdmin)
                    .setOnCheckedChangeListener(R.id.cb_show_resign, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            showResignChecked = isChecked;
                            if (null != mContactListListener) {
                                mContactListListener.onShowResignToggle(isChecked);
                            }
                        }
                    })
                    .setOnCheckedChangeListener(R.id.cbOnlyAdmin, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            showOnlyAdmin = isChecked;
                            if (null != mContactListListener) {
                                mContactListListener.onShowOnlyAdminToggle(isChecked);
                            }
                        }
                    });

        }
        UserListItem prevUser = null;
        if (position > 0) {
            prevUser = mData.get(position - 1);
        }
        // A row starts a group when it is the first row or its index differs from the previous
        // one. rl_header appears only on data row 0. Example: for rows A, A, B, row 0 shows the
        // header and "A", row 1 hides both, and row 2 shows "B" without the header.
        if (prevUser == null || !prevUser.index.equals(item.index)) { // 以第一个角标区分
            holder.setGone(R.id.rl_header, position == 0)
                    .setGone(R.id.tv_index, true)
                    .setText(R.id.tv_index, item.index);
        } else {
            holder.setGone(R.id.rl_header, false)
                    .setGone(R.id.tv_index, false);
        }

        ImageView avatar = holder.getView(R.id.avatar);
        // With no avatar URL, any pending Glide load on the recycled view is cleared first, so a
        // late load cannot replace the bitmap generated from the user name.
        if (TextUtils.isEmpty(item.avatar)) {
            GlideApp.with(mContext).clear(avatar);
            Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(item.userName, Color.RED);
            avatar.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        } else {
            GlideApp.with(mContext)
                    .load(item.avatar)
                    .circleCrop()
                    .into(avatar);
        }


        // Invited users get the inactive styling from getNoActiveSpannable, and tv_resign is shown
        // only for unavailable users.
        holder.setText(R.id.tv_title, item.employeeStatus == EmployeeInfo.EmployeeStatus.invited ? EtUtility.getNoActiveSpannable(item.userName) : item.userName)
                .setGone(R.id.tv_resign, item.employeeStatus == EmployeeInfo.EmployeeStatus.unavailable);

        if (homeContact) {
            // Null parts become empty strings, so the text never reads "null"; the department and
            // position are joined with a space.
            String department = item.department == null ? "" : item.department;
            String position2 = item.position == null ? "" : item.position;
            holder.setText(R.id.tv_department, department + " " + position2);
        } else {
            // Outside home mode the department line is hidden and the title is centered vertically
            // instead.
            holder.setGone(R.id.tv_department, false);
            ((RelativeLayout.LayoutParams) holder.getView(R.id.tv_title).getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }

        // These views are the ones whose taps reach the adapter's OnItemChildClickListener.
        holder.addOnClickListener(R.id.menu_phone_call);
        holder.addOnClickListener(R.id.menu_add_common);
        holder.addOnClickListener(R.id.content_layout);

        ((SwipeItemLayout) holder.getView(R.id.swipe_layout)).setSwipeListener(new SwipeItemLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(final SwipeItemLayout itemLayout, final boolean swipeAll) {
                // Opening a row makes it the tracked row, and the previously open row is closed in
                // a later post so the current touch event finishes first.
                final SwipeItemLayout swipeLayout = tempSwipeView;
                tempSwipeView = itemLayout;
                if (swipeLayout != null) {
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.close();
                        }
                    });
                }
            }

            @Override
            public void onSwipeClose(final SwipeItemLayout itemLayout) {
                // The tracked row is cleared only when the closing row is that row, so the late
                // close of the previous row does not clear the newly opened one.
                if (tempSwipeView == itemLayout) {
                    tempSwipeView = null;
                }
            }
        });
    }

    /**
     * Returns true and closes the open row when the tapped view's parent is neither that row's
     * menu_layout nor the row itself; otherwise it returns false and the click goes on. It always
     * returns false when no row is open.
     */
    public boolean closeOpenMenu(View clickView) {
        if (tempSwipeView != null && (clickView.getParent() != tempSwipeView.findViewById(R.id.menu_layout) && clickView.getParent() != tempSwipeView)) {
            tempSwipeView.close();
            tempSwipeView = null;
            return true;
        }
        return false;
    }

    public interface ContactListListener {
        void onShowResignToggle(boolean show);

        void onShowOnlyAdminToggle(boolean only);
    }
}
