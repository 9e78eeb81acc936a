/*
 * Shows a department tree as a flat, indented list with expand arrows and either a right arrow or
 * a checkbox. The constructor links the flat input into parent/child nodes, flattens them
 * depth-first into mAllData, and keeps in mData (the adapter's shown list) only roots and children
 * of expanded nodes. toggleExpand inserts or removes a node's run of descendants right after its
 * row and refreshes the arrow with PAYLOAD_EXPAND. toggleDescendants copies a check state onto the
 * visible descendants and refreshes them with PAYLOAD_CHECK, which convertPayloads handles without
 * a full rebind. Both toggles rely on descendants directly following their ancestor in both lists.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.bean.DeptItem;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectDepartmentsAdapter extends
                                      BaseQuickAdapter<DeptItem, BaseViewHolder> {

    /**
     * Partial-refresh payload for the checkbox only; it is sent by toggleDescendants and read in
     * convertPayloads.
     */
    public static final String PAYLOAD_CHECK = "CHECK";
    /**
     * Partial-refresh payload for the expand arrow icon only; it is sent by toggleExpand.
     */
    public static final String PAYLOAD_EXPAND = "EXPAND";
    /**
     * addNode marks nodes at indent levels 1 to 9 as expanded; deeper nodes keep whatever expanded
     * state they already had.
     */
    private static final int defaultExpandLevel = 9;
    /**
     * Every node in depth-first pre-order, hidden ones included, so toggleExpand can find
     * descendants that are not currently in mData.
     */
    private final List<DeptItem> mAllData = new ArrayList<>();
    /**
     * 0 shows the iv_right arrow and 1 shows the checkbox, because setGone takes a "visible" flag.
     */
    private int clickMode;

    public SelectDepartmentsAdapter(int clickMode, List<DeptItem> data) {
        super(R.layout.list_item_select_group, data);
        this.clickMode = clickMode;
        this.sortList();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptItem item) {
        // The checkbox is made non-clickable so a tap falls through to the fl_cb child-click
        // listener registered above, and the host decides what checking means.
        helper.setGone(R.id.iv_right, clickMode == 0)
                .setGone(R.id.cb_select, clickMode == 1)
                .setText(R.id.tv_group_name, item.name)
                .addOnClickListener(R.id.iv_expand, R.id.layout, R.id.fl_cb)
                .setChecked(R.id.cb_select, item.checked)
                .setVisible(R.id.iv_expand, !item.isLeaf())
                .getView(R.id.cb_select).setClickable(false);
        if (!item.isLeaf()) {
            helper.setImageResource(R.id.iv_expand, item.isExpanded() ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
        }
        View view = helper.getView(R.id.iv_expand);
        // Indent grows by 44 pixels per level: rank 1 gets 0 and rank 3 gets 88.
        int leftMargin = (item.rank - 1) * 44;
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder holder, DeptItem item, @NonNull List<Object> payload) {
        super.convertPayloads(holder, item, payload);
        if (payload.isEmpty()) {
            convert(holder, item);
        } else {
            // Only the first payload is read; any others in the same batch are ignored.
            String newPayload = (String) payload.get(0);
            if (PAYLOAD_CHECK.equals(newPayload)) {
                CustomCheckBox cb = (CustomCheckBox) holder.getView(R.id.cb_select);
                // The box is only touched when its state differs from the item, so a repeated
                // CHECK refresh leaves an already correct box alone.
                if (item.checked != cb.isChecked()) {
                    cb.setChecked(item.checked);
                }
            } else if (PAYLOAD_EXPAND.equals(newPayload)) {
                holder.setImageResource(R.id.iv_expand, item.isExpanded() ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
            }
        }
    }

    /**
     * 排序组装成树结构数据
     */
    public void sortList() {
        List<DeptItem> temp = new ArrayList<>();
        // Each pair (i, j>i) is tested once in both directions, so parents and children can appear
        // in any order. Example: [A id 1 root, C id 3 pid 2, B id 2 pid 1]; i=0 links B under A,
        // and i=1 links C under B through the second branch. The pid and id of every item must be
        // non-null.
        for (int i = 0; i < mData.size(); i++) {
            DeptItem file = mData.get(i);
            if (file.isRoot()) {
                temp.add(file);
            }
            // 寻找该文件所在的父目录和子目录
            for (int j = i + 1; j < mData.size(); j++) {
                final DeptItem temp_file = mData.get(j);
                if (temp_file.pid.equals(file.id)) {
                    file.children.add(temp_file);
                    temp_file.parent = file;
                } else if (temp_file.id.equals(file.pid)) {
                    temp_file.children.add(file);
                    file.parent = temp_file;
                }
            }
        }

        mAllData.clear();
        //add item to data
        for (DeptItem a : temp) {
            // Roots start at indent level 1; addNode appends each root and then its whole subtree,
            // giving the pre-order that the toggles depend on.
            addNode(mAllData, a, 1);
        }
        filterVisibleNode();
    }

    //add item to tree
    private void addNode(List<DeptItem> nodes, DeptItem node,
                         int indentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= indentLevel) {
            node.setExpanded(true);
        }
        if (!node.isLeaf()) {
            for (DeptItem n : node.children) {
                addNode(nodes, n, indentLevel + 1);
            }
        }
    }

    private void filterVisibleNode() {
        mData.clear();
        for (DeptItem a : mAllData) {
            // A non-root node is shown only when its own parent is expanded.
            if (a.isRoot() || a.parent != null && a.parent.isExpanded()) {
                mData.add(a);
            }
        }
    }

    public void toggleExpand(int position) {
        DeptItem item = getItem(position);
        if (item == null || item.isLeaf()) {
            return;
        }
        // Expanding inserts every descendant from mAllData whose ancestors up to this item are
        // all expanded, not only the direct children.
        item.setExpanded(!item.isExpanded());
        if (item.isExpanded()) {
            // collect related visible data and add to the mData
            List<DeptItem> temp = new ArrayList<>();
            boolean find = false;
            // This skips to the item in mAllData and then walks the contiguous run after it. The
            // run ends at the first node that is not a descendant.
            for (DeptItem n : mAllData) {
                if (!find) {
                    if (item.equals(n)) {
                        find = true;
                    }
                    continue;
                }
                if (!item.isAncestor(n)) {
                    break;
                }
                // A descendant is taken only if its parent is expanded and already shown. Example:
                // expanding X whose child Y is collapsed adds Y, but not Y's child Z, because Y is
                // not expanded.
                if (n.parent.isExpanded() && (n.parent == item || temp.contains(n.parent))) {
                    temp.add(n);
                }
            }
            // The data is changed before the notifications, and the insert lands directly below
            // the item because mData keeps the same pre-order as mAllData.
            mData.addAll(position + 1, temp);
            notifyItemChanged(position, PAYLOAD_EXPAND);
            notifyItemRangeInserted(position + 1, temp.size());
        } else {
            // collect related visible data and remove from the mData
            int tempCount = 0;
            boolean find = false;
            // Collapsing removes every descendant row that directly follows the item in mData,
            // whatever its own expanded state, and counts the rows for the removal notification.
            Iterator<DeptItem> iterator = mData.iterator();
            while (iterator.hasNext()) {
                DeptItem n = iterator.next();
                if (!find) {
                    if (item.equals(n)) {
                        find = true;
                    }
                    continue;
                }
                if (!item.isAncestor(n)) {
                    break;
                }
                tempCount++;
                iterator.remove();
            }
            notifyItemChanged(position, PAYLOAD_EXPAND);
            notifyItemRangeRemoved(position + 1, tempCount);
        }
    }

    public void toggleDescendants(int position, boolean check) {
        // Only the visible rows after the item are changed; collapsed-away nodes in mAllData and
        // the item's own checked flag are left to the caller.
        final DeptItem item = mData.get(position);
        int tempCount = 0;
        for (int i = position + 1; i < mData.size(); i++) {
            DeptItem n = mData.get(i);
            if (item.isAncestor(n)) {
                tempCount++;
                n.checked = check;
            } else {
                break;
            }
        }
        // One is added so the refreshed range covers the item's own row. For example, position 2
        // with three visible descendants refreshes rows 2 to 5.
        tempCount += 1;
        notifyItemRangeChanged(position, tempCount, PAYLOAD_CHECK);
    }
}
