/*
 * Binds usage records into list cards, showing a link card, a single-chat card or a group card
 * depending on the record's module, with a formatted time under each. In selection mode each row
 * shows a check box, and checked rows are kept in selectedMap keyed by row position. selectRecord,
 * selectAll, the check box click handler and the view holder's checked-change callback all write
 * to that map, while getSelectedRecords and deleteSelected read it. Partial rebinds go through
 * convertPayloads, where the two payload strings pick which part of the row to refresh. The
 * listener receives item clicks and a prefetch signal when rows near the end are bound.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.collection.SparseArrayCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.UsageRecord;
import com.zalmevel.app.businesskit.module.me.model.UsageRecordType;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史记录适配器
 */
public class UsageRecordAdapter extends BaseQuickAdapter<UsageRecord, UsageRecordAdapter.ViewHolder> {
    /**
     * Payload keys passed to notifyItemChanged; convertPayloads compares them by equals to decide
     * what to rebind.
     */
    public static final String PAYLOAD_SELECT_MODE = "PAYLOAD_SELECT_MODE";
    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";

    private AdapterListener mListener;
    private boolean selectMode;
    /**
     * Maps row position to the record that was there when it was checked; SparseArrayCompat keeps
     * its keys in ascending order.
     */
    private final SparseArrayCompat<UsageRecord> selectedMap = new SparseArrayCompat<>();

    public UsageRecordAdapter(List<UsageRecord> mData) {
        super(R.layout.list_item_usage_record, mData);
    }

    public void setAdapterListener(AdapterListener listener) {
        mListener = listener;
    }

    /**
     * Switching the mode in either direction drops the whole selection and rebinds every row, so
     * the check boxes appear or disappear and show unchecked.
     */
    public void selectMode(boolean select) {
        selectMode = select;
        selectedMap.clear();
        notifyDataSetChanged();
    }

    public void selectRecord(int index, boolean isChecked) {
        // Acts only when the stored state differs from the requested one: if index 3 is unselected
        // and isChecked is true, it is added; repeating the same call changes nothing and sends no
        // notification.
        if (selectedMap.get(index) != null != isChecked) {
            if (isChecked) {
                selectedMap.put(index, getItem(index));
            } else {
                selectedMap.remove(index);
            }
            // This payload makes convertPayloads refresh only the check box rather than the whole
            // row.
            notifyItemChanged(index, PAYLOAD_CHECK_STATUS);
        }
    }

    /**
     * 全选
     */
    public void selectAll(boolean select) {
        // Covers positions 0 to getItemCount() - 1; deselecting removes each of those keys, and
        // one full rebind follows the loop.
        for (int i = 0; i < getItemCount(); ++i) {
            if (select) {
                selectedMap.put(i, getItem(i));
            } else {
                selectedMap.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的实体
     */
    public List<UsageRecord> getSelectedRecords() {
        List<UsageRecord> list = new ArrayList<>();
        // Because the keys are ordered, the returned list follows row order, not the order of
        // checking.
        for (int i = 0; i < selectedMap.size(); i++) {
            list.add(selectedMap.valueAt(i));
        }
        return list;
    }

    /**
     * The selection map is cleared afterwards, since its position keys no longer match the rows.
     */
    public void deleteSelected() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            indices.add(selectedMap.keyAt(i));
        }
        if (!indices.isEmpty()) {
            // Rows are removed from the highest position down, so earlier removals don't shift the
            // ones still pending; with 2 and 5 selected, 5 goes first, whereas removing 2 first
            // would move the old row 5 to position 4.
            Collections.sort(indices);
            for (int i = indices.size() - 1; i >= 0; i--) {
                remove(indices.get(i));
            }
        }
        selectedMap.clear();
    }

    @Override
    protected void convert(com.zalmevel.app.businesskit.module.me.adapter.UsageRecordAdapter.ViewHolder helper, UsageRecord item) {
        //接近列表末尾时预加载
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            // Fires when fewer than three rows follow this one: with 20 items, binding position 18
            // gives 2 and fires, while position 17 gives 3 and does not; it can fire again on each
            // bind near the end.
            mListener.onUpFetch();
        }
        RoundRelativeLayout linkLayout = helper.getView(R.id.link_layout);
        RoundRelativeLayout chatLayout = helper.getView(R.id.chat_layout);
        RoundRelativeLayout groupLayout = helper.getView(R.id.group_layout);
        View tempView = helper.getView(R.id.temp_view);
        View topTempView = helper.getView(R.id.top_temp_view);

        // 根据类型和内容设置卡片，和title，所以内容主要是考虑不同卡片的title内容不一致
        if (item.module == UsageRecordType.link) {
            // For link records the entity is cast to a String and used as the title, and entityId
            // fills the subtitle.
            String title = (String) item.entity;
            helper.setText(R.id.tv_title, title)
                    .setText(R.id.tv_sub_title, item.entityId);

            linkLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
        } else if (item.module == UsageRecordType.singleChat || item.module == UsageRecordType.chatGroup) {
            // 处理 "ChatTarget" 类型的实体
            if (item.entity != null) {
                // The title is written only when the target has a non-empty name; otherwise
                // tv_title is not set here.
                ChatTarget chatTarget = (ChatTarget) item.entity;
                //优先使用存储的target名称
                if (null != chatTarget && !TextUtils.isEmpty(chatTarget.getName())) {
                    helper.setText(R.id.tv_title, chatTarget.getName());
                }
            }
            // 根据 moduleType 决定显示的卡片类型
            linkLayout.setVisibility(View.GONE); // 默认不显示 link_layout
            chatLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);

            if (item.module == UsageRecordType.singleChat) {
                chatLayout.setVisibility(View.VISIBLE); // 显示 chat_layout
            } else if (item.module == UsageRecordType.chatGroup) {
                groupLayout.setVisibility(View.VISIBLE); // 显示 group_layout
            }
        } else {
            // Other modules only clear the title; the three card layouts keep their earlier
            // visibility.
            helper.setText(R.id.tv_title, "");
        }


        // tempView is shown on every row, while topTempView adds extra space only above position
        // 0.
        if (helper.getLayoutPosition() == 0) { // 第一个item，显示顶部空白
            tempView.setVisibility(View.VISIBLE);
            topTempView.setVisibility(View.VISIBLE);
        } else {
            tempView.setVisibility(View.VISIBLE);
            topTempView.setVisibility(View.GONE);
        }

        final CustomCheckBox customCheckBox = (CustomCheckBox) helper.getView(R.id.check_box);
        customCheckBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        // The checked state is read back from selectedMap, so a rebound or recycled row shows the
        // stored selection.
        customCheckBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        customCheckBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        customCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener toggles the box itself and then mirrors the new state into
                // selectedMap by layout position, without notifying the adapter.
                customCheckBox.setChecked(!customCheckBox.isChecked());
                if (customCheckBox.isChecked()) {
                    selectedMap.put(helper.getLayoutPosition(), item);
                } else {
                    selectedMap.remove(helper.getLayoutPosition());
                }
            }
        });
        helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // In selection mode a tap on the row body reuses the check box click path, so
                    // both taps update the selection the same way.
                    customCheckBox.performClick();
                } else if (mListener != null) {
                    mListener.onClickItem(helper.getLayoutPosition());
                }
            }
        });
        customCheckBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        // setItem stores the listener and record for onCheckedChanged. setGone with true keeps the
        // subtitle visible only for link records. Long clicks on content_layout go to the base
        // adapter's child long-click listener.
        helper.setItem(mListener, item)
                .setGone(R.id.tv_sub_title, item.module == UsageRecordType.link)
                .setText(R.id.tv_date_time, DateTimeUtils.getTimeForRecord(item.timestamp)) // 格式化时间
                .addOnLongClickListener(R.id.content_layout);
    }

    @Override
    protected void convertPayloads(ViewHolder holder, UsageRecord item, List<Object> payloads) {
        // Each payload is handled on its own; for the select-mode payload, setGone shows the check
        // box when selectMode is true and hides it otherwise.
        for (Object payload : payloads) {
            if (PAYLOAD_CHECK_STATUS.equals(payload)) {
                holder.setChecked(R.id.check_box, selectedMap.get(holder.getAdapterPosition()) != null);
            } else if (PAYLOAD_SELECT_MODE.equals(payload)) {
                holder.setGone(R.id.check_box, selectMode);
            }
        }
    }

    /**
     * Declared as an inner class so it can write into the adapter's selectedMap.
     */
    class ViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {
        private UsageRecord usageRecord;
        private AdapterListener adapterListener;

        public ViewHolder(View view) {
            super(view);
        }

        public ViewHolder setItem(AdapterListener listener, UsageRecord item) {
            adapterListener = listener;
            usageRecord = item;
            return this;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (adapterListener != null) {
                adapterListener.onItemCheckedChange(buttonView, usageRecord, getAdapterPosition());
            }
            if (isChecked) {
                selectedMap.put(getAdapterPosition(), usageRecord);
            } else {
                selectedMap.remove(getAdapterPosition());
            }
        }
    }

    /**
     * Callbacks: onClickItem gets the layout position of a tapped row outside selection mode, and
     * onUpFetch comes from convert near the end of the list.
     */
    public interface AdapterListener {
        void onClickItem(int index);

        void onItemCheckedChange(CompoundButton buttonView, UsageRecord usageRecord, int index);

        void onUpFetch();
    }
}
