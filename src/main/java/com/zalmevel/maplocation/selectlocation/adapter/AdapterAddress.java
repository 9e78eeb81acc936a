/*
 * Binds a list of AddressDetail entries to rows that show a title and a detail line, in one of two
 * modes set by setHighlight. In highlight mode the first match of the keyword in each text is
 * coloured green, and the select icon's visibility is not set. Otherwise the row at selectIndex
 * shows the tinted select icon and every other row hides it. A row tap in normal mode moves
 * selectIndex to that row and redraws the old and new rows before the IOnClickListener gets the
 * position. The list is held by reference, so the owner changes it in place and then calls a
 * notify method.
 */
package com.zalmevel.maplocation.selectlocation.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.maplocation.R;
import com.zalmevel.maplocation.selectlocation.entity.AddressDetail;

import java.util.List;

public class AdapterAddress extends RecyclerView.Adapter{

    private  Context mContext;
    private List<AddressDetail> listAddress;
    /**
     * -1 means no row is selected, so getSelectAddressDetail returns null and no row shows the
     * icon.
     */
    private int selectIndex = -1;
    private IOnClickListener listener;
    private boolean isHighlight = false;
    private String keyword = "";
    private int rgb = Color.rgb(75, 192, 101);
    /**
     * One span instance, built from rgb, is reused for every highlighted title and detail.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(rgb);
    /**
     * Drawable resource id for the select icon; 0 keeps whatever image the layout gives the icon.
     */
    private int selectIcon;

    public AdapterAddress(Context context, List<AddressDetail> list, IOnClickListener onClickListener){
        mContext = context;
        listAddress = list;
        listener = onClickListener;
    }

    /**
     * 是否高亮显示文字
     *
     * @param isHighlight true 是 ， false  否
     */
    public void setHighlight(boolean isHighlight) {
        this.isHighlight = isHighlight;
    }

    /**
     * 设置关键词
     *
     * @param keyword 关键词
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 设置选中位置
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Returns null when selectIndex is -1 or past the end of the list, for example after the list
     * was cleared.
     */
    public AddressDetail getSelectAddressDetail(){
        if(selectIndex >= 0  && selectIndex < listAddress.size()){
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressDetail detail = listAddress.get(position);
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;

        String name = detail.getTitle();
        String address = detail.getDetail();

        if (isHighlight) {
            SpannableStringBuilder styleName = new SpannableStringBuilder(name);
            SpannableStringBuilder styleAddress = new SpannableStringBuilder(address);

            // Only the first match is coloured: with keyword "park" and title "park by park", the
            // span covers indexes 0 up to 4 exclusive, and the second "park" stays plain.
            int nameIndex = name.indexOf(keyword);
            if (nameIndex != -1) {
                styleName.setSpan(highlightSpan, nameIndex, nameIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressViewHolder.tvTitle.setText(styleName);
            } else {
                addressViewHolder.tvTitle.setText(name);
            }

            int addressIndex = address.indexOf(keyword);
            if (addressIndex != -1) {
                styleAddress.setSpan(highlightSpan, addressIndex, addressIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressViewHolder.tvDetail.setText(styleAddress);
            } else {
                addressViewHolder.tvDetail.setText(address);
            }
        } else {
            addressViewHolder.tvTitle.setText(name);
            addressViewHolder.tvDetail.setText(address);
        }

        // The service is looked up on every bind; if none is registered, the icon keeps its own
        // colours.
        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (iGetBusinessKitService != null) {
            addressViewHolder.ivSelect.setColorFilter(iGetBusinessKitService.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        }

        // In highlight mode visibility is not set here, so the icon keeps the visibility from the
        // layout or from an earlier bind of the same view.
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

        // The lambda captures the position from bind time. Both the previous and the new rows are
        // notified, so the old row hides its icon and the new one shows it; the listener is called
        // in both modes.
        addressViewHolder.itemView.setOnClickListener(v -> {
            if(!isHighlight) {
                int lastSelectIndex = selectIndex;
                selectIndex = position;
                notifyItemChanged(lastSelectIndex);
                notifyItemChanged(position);
            }
            listener.onClickItem(position);
        });
    }

    @Override
    public int getItemCount() {
        return listAddress.size();
    }

    public interface IOnClickListener{
        void onClickItem(int position);
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle,tvDetail;
        private ImageView ivSelect;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }



}
