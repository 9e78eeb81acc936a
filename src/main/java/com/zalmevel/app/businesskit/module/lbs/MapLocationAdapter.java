/*
 * Feeds a pinned-header list with locations split into at most two sections: the first list
 * element alone in section 0, and all remaining elements in section 1. getItemIndex maps a
 * (section, position) pair back to a list index, and getItem and getItemView rely on that mapping.
 * The selected row is remembered as a (section, position) pair recorded by onItemClick, and
 * getItemView shows the check icon only on that row. The adapter keeps the caller's list object,
 * so changes to that list appear the next time rows are built.
 */
package com.zalmevel.app.businesskit.module.lbs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.maplocation.map.model.LocationInfo;

import java.util.List;

public class MapLocationAdapter extends SectionedBaseAdapter {

    /**
     * Caches a row's child views in the view's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView tvLocationName;
        public TextView tvAddressName;
        public ImageView ivCheck;
        public ImageView ivLeftIcon;

    }

    /**
     * Both start at -1, meaning no row is selected, so no check icon is shown until onItemClick is
     * called.
     */
    private int selectedIndex = -1;
    private int selectedSectionIndex = -1;

    private final List<LocationInfo> mData;

    public MapLocationAdapter(List<LocationInfo> data) {
        this.mData = data;
    }

    /**
     * Only records the pair; rows already on screen keep their old check state until the list asks
     * for their views again.
     */
    public void onItemClick(int section, int position) {
        selectedSectionIndex = section;
        selectedIndex = position;
    }

    @Override
    public Object getItem(int section, int position) {
        int posInData = getItemIndex(section, position);
        if (posInData != -1) {
            return mData.get(posInData);
        }
        return null;

    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }


    /**
     * With 3 locations, (0,0) maps to index 0, (1,0) maps to index 1 and (1,1) maps to index 2;
     * with a single location only section 0 exists and (0,0) maps to 0.
     */
    private int getItemIndex(int section, int position) {
        if (getSectionCount() > 1) {
            //分为两组
            if (section == 0) {
                return position;
            } else {
                return position + 1;
            }
        } else {
            return position;
        }

    }

    /**
     * 0 locations give 0 sections, 1 location gives 1, and 2 or more give 2.
     */
    @Override
    public int getSectionCount() {
        int sectionCount = 0;
        if (!mData.isEmpty()) {
            sectionCount++;
        }
        if (mData.size() > 1) {
            sectionCount++;
        }
        return sectionCount;
    }

    @Override
    public int getCountForSection(int section) {
        // Section 0 always holds one row and section 1 holds the rest; for example, 5 locations
        // give counts 1 and 4.
        if (section == 0) {
            return 1;
        } else {
            return mData.size() - 1;
        }
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_customer_location, parent, false);
            viewHolder.tvLocationName = view.findViewById(R.id.tvLocationName);
            viewHolder.tvAddressName = view.findViewById(R.id.tvAddressName);
            viewHolder.ivCheck = view.findViewById(R.id.ivCheck);
            viewHolder.ivLeftIcon = view.findViewById(R.id.ivLeftIcon);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When getItem returns null, the inflated or recycled view is returned without rebinding.
        LocationInfo location = (LocationInfo) getItem(section, position);
        if (location != null) {
            // A null name or address clears whatever text the recycled view already showed.
            if (location.getName() != null) {
                viewHolder.tvLocationName.setText(location.getName());
            } else {
                viewHolder.tvLocationName.setText("");
            }
            if (location.getAddress() != null) {
                viewHolder.tvAddressName.setText(location.getAddress());
            } else {
                viewHolder.tvAddressName.setText("");
            }
            // The tint is reapplied on every bind, so the icon follows the theme colour of the
            // current context.
            viewHolder.ivCheck
                    .setColorFilter(ThemeUtils.getColorPrimary(parent.getContext()));
            viewHolder.ivCheck.setVisibility(
                    (selectedSectionIndex == section && selectedIndex == position) ? View.VISIBLE
                            : View.GONE);
            // Section 0 rows and section 1 rows get different left icons, which keeps recycled
            // views correct when they move between sections.
            viewHolder.ivLeftIcon
                    .setImageResource(section == 0 ? R.drawable.location_often_use : R.drawable.location_temp_use);
        }

        return view;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView view;
        // The header layout's root must be a TextView, because both a new and a recycled view are
        // cast to it.
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_header_location, parent, false);
        } else {
            view = (TextView) convertView;
        }
        // Section 0 gets text id 68278 and any other section gets 68279, each passed with a
        // Chinese default string.
        String title = LanguageUtil
                .getTextFromId(parent.getContext(), "68278", "中心位置");
        if (section != 0) {
            title = LanguageUtil
                    .getTextFromId(parent.getContext(), "68279", "周边位置");
        }
        view.setText(title);
        return view;
    }

}
