/*
 * Shows selectable users with avatar, name, department and position, and status flags. It also
 * builds an alphabetical side index: collectIndexPosition walks the rows after the headers and
 * records each new index label with the row where its run starts; getIndexList supplies the
 * labels, and scrollToIndex maps a tapped label back to a list position. convertPayloads refreshes
 * single fields named by string payloads instead of rebinding the whole row.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This is used to display the users to select.
 */
public class SelectUserAdapter extends BaseQuickAdapter<UserListItem, BaseViewHolder> {

    /**
     * Index labels in display order; a label repeats if its letter appears in more than one
     * separate run.
     */
    private final List<String> indexList = new ArrayList<>();
    /**
     * Maps a label's position in indexList to the mData row where its run starts.
     */
    private final ArrayMap<Integer, Integer> indexPositionMap = new ArrayMap<>();

    public SelectUserAdapter(@NonNull List<UserListItem> data) {
        // A null list throws at once instead of failing later during binding.
        super(R.layout.list_item_select_user, Objects.requireNonNull(data));
    }

    /**
     * Collect index info to generate index list.
     */
    public void collectIndexPosition(int headerCount) {
        indexList.clear();
        indexPositionMap.clear();
        String lastIndex = null;
        // The first headerCount rows of mData are skipped, so they get no label. Every remaining
        // index must be non-null.
        for (int i = headerCount; i < mData.size(); i++) {
            final String index = mData.get(i).index;
            // A label is added only where the index changes from the previous row, so the data
            // must already be grouped by index.
            if (lastIndex == null || !lastIndex.equals(index)) {
                // Any multi-character index is shown as "#". Example: indexes A, A, B, "ab" with
                // headerCount 0 give labels [A, B, #] and positions {0→0, 1→2, 2→3}.
                if (index.length() > 1) {
                    indexList.add("#");
                } else {
                    indexList.add(index);
                }
                indexPositionMap.put(indexList.size() - 1, i);
                lastIndex = index;
            }
        }
    }

    public List<String> getIndexList() {
        return indexList;
    }

    public void scrollToIndex(int position) {
        final Integer index = indexPositionMap.get(position);
        if (index != null) {
            // The header layout count is added because the map holds mData positions, while the
            // RecyclerView also counts header views. A label with no entry is ignored.
            getRecyclerView().scrollToPosition(index + getHeaderLayoutCount());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListItem item) {
        // Invited users get their name styled through getNoActiveSpannable. The base-info line is
        // shown when either department or position is non-empty, and the dismissed tag is shown
        // for unavailable users.
        helper.setText(R.id.tv_username, item.employeeStatus == EmployeeInfo.EmployeeStatus.invited ? EtUtility.getNoActiveSpannable(item.userName) : item.userName)
                .setText(R.id.tv_base_info, item.department + " " + item.position)
                .setGone(R.id.tv_base_info, !TextUtils.isEmpty(item.department) || !TextUtils.isEmpty(item.position))
                .setGone(R.id.tv_dismissed, item.employeeStatus == EmployeeInfo.EmployeeStatus.unavailable)
                .addOnClickListener(R.id.rl_item, R.id.fl_cb);

        // For part-department users the tag is always shown and replaced: it reads the part flag
        // alone, or the part flag, "/" and the str_li text when the user is also unavailable.
        if (item.isPartDepartment) {
            helper.setGone(R.id.tv_dismissed, true);
            if (item.employeeStatus == EmployeeInfo.EmployeeStatus.unavailable) {
                helper.setText(R.id.tv_dismissed,
                        mContext.getResources().getString(R.string.include_part_people_flag) + "/" +
                                mContext.getResources().getString(R.string.str_li));
            } else {
                helper.setText(R.id.tv_dismissed, mContext.getResources().getString(R.string.include_part_people_flag));
            }
        }
        GlideApp.with(mContext)
                .load(item.avatar)
                .into((ImageView) helper.getView(R.id.fv_avatar));
        CustomCheckBox cb = (CustomCheckBox) helper.getView(R.id.cb_select);
        // The box cannot take taps itself; taps go through the fl_cb child-click listener.
        cb.setClickable(false);
        cb.setChecked(item.checked, false);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, UserListItem item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            convert(helper, item);
        } else {
            // Every string payload in the batch is applied; non-string payloads and unknown names
            // are ignored.
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    switch ((String) payload) {
                        case "USERNAME":
                            helper.setText(R.id.tv_username, item.employeeStatus == EmployeeInfo.EmployeeStatus.invited ? EtUtility.getNoActiveSpannable(item.userName) : item.userName);
                            break;
                        case "BASE_INFO":
                            helper.setGone(R.id.tv_base_info, !TextUtils.isEmpty(item.department) || !TextUtils.isEmpty(item.position)).setText(R.id.tv_base_info, item.department + " " + item.position);
                            break;
                        case "AVATAR":
                            GlideApp.with(mContext)
                                    .load(item.avatar)
                                    .into((ImageView) helper.getView(R.id.fv_avatar));
                            break;
                        // This is the same value as SelectDepartmentsAdapter.PAYLOAD_CHECK, so
                        // both adapters can share a check-only refresh.
                        case "CHECK":
                            CustomCheckBox cb = (CustomCheckBox) helper.getView(R.id.cb_select);
                            cb.setChecked(item.checked, false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
