/*
 * Shows a list of message action buttons in a popup window. The constructor sizes the window from
 * the item count, inflates the layout and hands the list to PopWindowAdapter, which copies it and
 * renders one labelled row per item. A row tap goes from the adapter's listener to the popup's own
 * listener, which dismisses the popup and then forwards the same item to whatever listener was
 * registered through setOnItemClick.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.model.MsgDataCcValue;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgMenuPopWindow extends PopupWindow {
    private List<MsgDataCcValue> mList;
    private Context mContext;
    private View mView;

    public SystemMsgMenuPopWindow(Context context, List<MsgDataCcValue> list) {
        this.mList = list;
        this.mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        int height;
        // More than five items caps the height at 200dp and the list scrolls inside it; otherwise
        // each row gets 40dp, so three items give 120dp and an empty list gives a height of zero.
        if (list.size() > 5) {
            height = Utils.dp2px(context, 200);
        } else {
            int lineHeight = Utils.dp2px(context, 40);
            height = lineHeight * list.size();
        }

        setHeight(height);
        mView = LayoutInflater.from(context).inflate(R.layout.systemmsg_menu_window, null);
        setContentView(mView);// 设置View
        // Focusable together with outside-touchable lets a tap outside the window dismiss it.
        setFocusable(true);// 设置弹出窗口可获取焦点
        setOutsideTouchable(true);// 设置窗外点击关闭
        update();

        // Runs after the content view is set, because initView looks up the RecyclerView inside
        // mView.
        initView();
    }


    public void initView() {
        PopWindowAdapter popWindowAdapter = new PopWindowAdapter(mContext, mList);
        popWindowAdapter.setOnItemClick(new OnPopWindowItemClick() {
            @Override
            public void onClickItem(MsgDataCcValue msgDataCcValue) {
                // Dismisses before forwarding, so the popup closes on a row tap even when no
                // listener has been set.
                dismiss();
                if (mOnItemClick != null) {
                    mOnItemClick.onClickItem(msgDataCcValue);
                }
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(popWindowAdapter);

    }

    public interface OnPopWindowItemClick {
        void onClickItem(MsgDataCcValue msgDataCcValue);
    }

    /**
     * Read at click time rather than captured in initView, so it may be set after construction as
     * long as it is set before the user taps a row.
     */
    private OnPopWindowItemClick mOnItemClick;

    public void setOnItemClick(OnPopWindowItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    /**
     * Binds each MsgDataCcValue to a row with a single text label and reports taps through its own
     * listener, which the popup installs.
     */
    public static class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.ViewHolder> {
        private List<MsgDataCcValue> mDatas = new ArrayList<>();
        private Context mContext;
        private OnPopWindowItemClick mOnItemClick;

        public PopWindowAdapter(Context context, List<MsgDataCcValue> dataList) {
            this.mContext = context;
            mDatas.clear();
            // Copies the elements into the adapter's own list, so later changes to the caller's
            // list do not reach the rows.
            mDatas.addAll(dataList);
        }

        public void setOnItemClick(OnPopWindowItemClick item) {
            mOnItemClick = item;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.systemmsg_menu_window_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final MsgDataCcValue item = mDatas.get(position);
            // A non-null uiApplicantButton supplies the label directly; otherwise the label is the
            // template found in the multi-language cache for the id18n of item.bt.
            if (item.uiApplicantButton != null) {
                holder.name.setText(item.uiApplicantButton.name);
            } else {
                holder.name.setText(ImMultiLanguageMemoryCache.getId18nTemplate(item.bt.id18n));
            }
            // The listener captures the item bound to this row, so a tap reports that item.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClick != null) {
                        mOnItemClick.onClickItem(item);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            TextView name;
            View line;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.id_ll_root);
                name = itemView.findViewById(R.id.pop_item_name);
                line = itemView.findViewById(R.id.pop_item_line);
            }
        }
    }
}
