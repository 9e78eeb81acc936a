/*
 * Flattens sections into one list for ListView: each section takes one header row followed by its
 * items, and the adapter maps a flat position to a section and a position within it. Subclasses
 * supply the section count, per-section counts, items and views; counts and mappings are cached in
 * SparseIntArrays and dropped by notifyDataSetChanged and notifyDataSetInvalidated. Subclasses
 * must call one of those after their data changes, or stale counts and mappings remain. With
 * sections of 2 and 1 items, positions 0 and 3 are headers, 1 and 2 are items 0 and 1 of section
 * 0, 4 is item 0 of section 1, and getCount is 5.
 */
package com.zalmevel.app.widget.pinnedheaderlistview;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListAdapter over sections: each section is a header row followed by its items. Subclasses give the sections,
 * their counts and views; list positions are mapped to (section, position in section) here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    private final SparseIntArray sectionPositionCache = new SparseIntArray();
    private final SparseIntArray sectionCache = new SparseIntArray();
    private final SparseIntArray sectionCountCache = new SparseIntArray();
    private int count = -1;
    private int sectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        sectionCache.clear();
        sectionPositionCache.clear();
        sectionCountCache.clear();
        count = -1;
        sectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (count >= 0) {
            return count;
        }
        int total = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // The +1 counts each section's header row.
            total += internalGetCountForSection(i) + 1;
        }
        count = total;
        return total;
    }

    @Override
    public final Object getItem(int position) {
        // For a header row the subclass receives position -1.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Header types are placed after all item types so the two never collide; with the
            // defaults items use type 0 and headers type 1, of 2 in all.
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    @Override
    public final int getSectionForPosition(int position) {
        // The cache uses -1 as absent, which works here since sections are never negative.
        int cached = sectionCache.get(position, -1);
        if (cached != -1) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // Position 4 with sections of 2 and 1 items: section 0 spans 0 to 2, section 1
                // spans 3 to 4, so the result is 1.
                sectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the last section falls back to section 0.
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        // A header's result is -1, the same as the absent marker, so header results are recomputed
        // on each call instead of coming from the cache.
        int cached = sectionPositionCache.get(position, -1);
        if (cached != -1) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // Subtracting the header row makes the first item 0 and the header itself -1;
                // position 4 in the example gives 4 - 3 - 1 = 0.
                int positionInSection = position - sectionStart - 1;
                sectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        // A position past the last section falls back to 0.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        // Walks section starts without caching: true on an exact start, false once the starts pass
        // the position, and false past the last section.
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Each subclass count is fetched once per cache lifetime; the -1 check assumes counts are
     * never negative.
     */
    private int internalGetCountForSection(int section) {
        int cached = sectionCountCache.get(section, -1);
        if (cached != -1) {
            return cached;
        }
        int c = getCountForSection(section);
        sectionCountCache.put(section, c);
        return c;
    }

    private int internalGetSectionCount() {
        if (sectionCount >= 0) {
            return sectionCount;
        }
        sectionCount = getSectionCount();
        return sectionCount;
    }
}
