/*
 * Binds AddressDetail rows into a RecyclerView list with two modes. In normal mode, tapping a row
 * moves a single selection marker: the old and new rows are refreshed so only the tapped row shows
 * the select icon. In highlight mode, selection is left alone and the first occurrence of the
 * search keyword in the title and detail is coloured. In both modes each tap is passed to the
 * IOnClickListener by position. The selected address is read back through getSelectAddressDetail.
 */
package com.zalmevel.app.googlelocation.api.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.googlelocation.R;
import com.zalmevel.app.googlelocation.api.model.AddressDetail;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.List;

public class AdapterAddress extends RecyclerView.Adapter {
    private Context mContext;
    private List<AddressDetail> listAddress;
    private IOnClickListener listener;
    /**
     * -1 means nothing is selected; any value outside the list's range is treated the same way by
     * getSelectAddressDetail.
     */
    private int selectIndex = -1;
    /**
     * 0 means no custom icon: the select image keeps whatever drawable the layout or an earlier
     * bind set.
     */
    private int selectIcon;
    private boolean isHighlight = false;
    private String keyword = "";
    @ColorInt
    private int rgb = Color.rgb(75, 192, 101);
    /**
     * One span instance is reused for every keyword match, so each match gets the same green
     * foreground colour.
     */
    private ForegroundColorSpan fcs = new ForegroundColorSpan(rgb);

    public AdapterAddress(Context context, List<AddressDetail> listAddress, IOnClickListener listener) {
        this.mContext = context;
        this.listAddress = listAddress;
        this.listener = listener;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Changes only the stored index and refreshes no rows, so the caller must notify the adapter
     * for the change to appear.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public AddressDetail getSelectAddressDetail() {
        // Returns null when nothing is selected, or when the index no longer fits, for example
        // after the list shrank.
        if (selectIndex >= 0 && selectIndex < listAddress.size()) {
            return listAddress.get(selectIndex);
        }
        return null;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_base_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AddressDetail addressDetail = listAddress.get(position);
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        String title = addressDetail.getTitle();
        String detail = addressDetail.getDetail();
        if (isHighlight) {
            SpannableStringBuilder builderTitle = new SpannableStringBuilder(title);
            // Only the first occurrence is coloured; "park" in "park by the park" gets a span over
            // characters 0 to 4 only.
            int index = title.indexOf(keyword);
            if (index != -1) {
                builderTitle.setSpan(fcs, index, (index + keyword.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressViewHolder.tvTitle.setText(builderTitle);
            } else {
                addressViewHolder.tvTitle.setText(title);
            }
            SpannableStringBuilder builderDetail = new SpannableStringBuilder(detail);
            int index2 = detail.indexOf(keyword);
            if (index2 != -1) {
                builderDetail.setSpan(fcs, index2, (index2 + keyword.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressViewHolder.tvDetail.setText(builderDetail);
            } else {
                addressViewHolder.tvDetail.setText(detail);
            }
        } else {
            addressViewHolder.tvTitle.setText(title);
            addressViewHolder.tvDetail.setText(detail);
        }

        // The primary-colour tint is looked up on every bind. If the service can't be loaded, the
        // icon keeps its own colours.
        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (iGetBusinessKitService != null) {
            addressViewHolder.ivSelect.setColorFilter(iGetBusinessKitService.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        }

        // The selection marker is only managed outside highlight mode; in highlight mode the
        // icon's visibility is left as it was.
        if (!isHighlight) {
            if (selectIndex == position) {
                if (selectIcon != 0) {
                    addressViewHolder.ivSelect.setImageResource(selectIcon);
                }
                addressViewHolder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                addressViewHolder.ivSelect.setVisibility(View.GONE);
            }
        }

        // Example: with row 2 selected, tapping row 5 stores 5 and refreshes rows 2 and 5, so row
        // 2 hides its icon and row 5 shows it.
        addressViewHolder.itemView.setOnClickListener(v -> {
            if (!isHighlight) {
                int lastSelect = selectIndex;
                selectIndex = position;
                notifyItemChanged(lastSelect);
                notifyItemChanged(position);
            }
            listener.onClickItem(position);
        });
    }

    @Override
    public int getItemCount() {
        return listAddress.size();
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDetail;
        private ImageView ivSelect;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface IOnClickListener {
        void onClickItem(int position);
    }
}
