/*
 * A ListView that draws the header of the section at the top as a floating view over its rows, and
 * maps item clicks to section coordinates. The list registers itself as its own scroll listener;
 * on each scroll it asks the adapter for the header of the first visible section, measures it,
 * computes how far the next section's header row pushes it up, and dispatchDraw paints it on top.
 * An external scroll listener is kept separately and still receives every event. Click mapping
 * needs the list's adapter, or the adapter wrapped for list header views, to be a
 * SectionedBaseAdapter.
 */
package com.zalmevel.app.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the top section pinned while scrolling, and
 * reports clicks as (section, position in section).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    private OnScrollListener onScrollListener;
    private PinnedSectionedHeaderAdapter adapter;
    private View currentHeader;
    private int currentHeaderViewType;
    private float headerOffset;
    private boolean shouldPin = true;
    private int currentSection;
    private int widthMode;
    private int heightMode;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calling super sets this list as the scroll listener, because the override below only
        // stores an outside listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setPinHeaders(boolean shouldPin) {
        this.shouldPin = shouldPin;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        currentHeader = null;
        // Adapters that are not pinned-header adapters turn pinning off, since onScroll and
        // dispatchDraw then see a null adapter.
        this.adapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Positions are shifted past the list's own header views; a negative value means those
        // views are at the top, so nothing is pinned.
        firstVisibleItem -= getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || !shouldPin || firstVisibleItem < 0) {
            currentHeader = null;
            headerOffset = 0;
            return;
        }
        int section = adapter.getSectionForPosition(firstVisibleItem);
        int viewType = adapter.getSectionHeaderViewType(section);
        // The previous header view is passed for reuse only when the view type is unchanged, so an
        // adapter never gets a convertView of the wrong type.
        currentHeader = adapter.getSectionHeaderView(section, currentHeaderViewType != viewType ? null : currentHeader, this);
        ensurePinnedHeaderLayout(currentHeader);
        currentHeaderViewType = viewType;
        currentSection = section;
        headerOffset = 0;
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (adapter.isSectionHeader(i)) {
                View header = getChildAt(i - firstVisibleItem);
                if (header == null) {
                    break;
                }
                float headerTop = header.getTop();
                float pinnedHeaderHeight = currentHeader.getMeasuredHeight();
                header.setVisibility(VISIBLE);
                // When a section header row is within the pinned header's height from the top, the
                // pinned header slides up: with a pinned height of 40, a row top of 30 and a row
                // height of 40, the offset is -10, so the pinned header is drawn 10 px above the
                // top.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    headerOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    // A header row at or above the top is hidden so it does not show beside the
                    // pinned copy; rows further down are made visible again above.
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measurement runs only when the header asks for layout, so a reused header is not
        // measured on every scroll.
        if (header.isLayoutRequested()) {
            // The width uses the list's measured width and the width mode recorded in onMeasure,
            // so the header is measured like a full-width row.
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            int heightSpec;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A fixed positive layout height is used exactly; otherwise the header takes whatever
            // height it wants.
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the pinned header on top of the rows.
        super.dispatchDraw(canvas);
        if (adapter == null || !shouldPin || currentHeader == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, headerOffset);
        // The clip keeps the header to its own height, so a header shifted up by headerOffset does
        // not paint below its bounds.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    public int getCurrentSection() {
        return currentSection;
    }

    /**
     * Accepts only the section-aware listener, so clicks on this list arrive as section and
     * position in section.
     */
    public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /** Item clicks as (section, position in section); header rows go to onSectionClick. */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter;
            if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
                // When the list has header or footer views it wraps the adapter in
                // HeaderViewListAdapter, so the SectionedBaseAdapter is taken from inside; any
                // other adapter type fails with ClassCastException.
                adapter = (SectionedBaseAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (SectionedBaseAdapter) adapterView.getAdapter();
            }
            int headerCount = adapterView instanceof ListView ? ((ListView) adapterView).getHeaderViewsCount() : 0;
            int position = rawPosition - headerCount;
            // Clicks on the list's own header and footer views fall outside the adapter range and
            // are ignored.
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            int positionInSection = adapter.getPositionInSectionForPosition(position);
            // The adapter reports -1 as the position within a section for a section header row.
            if (positionInSection == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, positionInSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        /**
         * Does nothing unless overridden, so header clicks are ignored by default.
         */
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
        }
    }
}
