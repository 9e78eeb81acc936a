/*
 * Shows search results grouped by category. Each outer row has a title, an optional read-more
 * control and a nested list backed by a new SearchImTypeAdapter. The current keyword is copied
 * into each nested adapter when its row binds, so a changed keyword appears only after the rows
 * are bound again. Read-more taps report the group, and avatar or content taps in nested rows
 * report the tapped item through Listener.
 */
package com.zalmevel.app.imkit.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;

import java.util.List;

public class SearchImAdapter extends BaseQuickAdapter<SearchSessionGroup, BaseViewHolder> {

    private String mKeyword;
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public SearchImAdapter(List<SearchSessionGroup> data) {
        super(R.layout.et_list_item_search_im, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchSessionGroup item) {
        // read-more and its divider are shown only when the group has more results.
        helper.setText(R.id.et_tv_title, item.name)
                .setGone(R.id.et_read_more, item.hasMore)
                .setGone(R.id.et_divider,  item.hasMore)
                .setOnClickListener(R.id.et_read_more, new OnReadMoreClickListener(item));
        RecyclerView recyclerView = helper.getView(R.id.et_group_item_list);
        // A new layout manager and adapter are created on every bind, so the nested list always
        // reflects this group's itemList.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SearchImTypeAdapter adapter = new SearchImTypeAdapter(item.itemList);
        adapter.setKeyword(mKeyword);
        // The nested adapter registers child clicks on et_image and et_content_layout, which are
        // the two ids handled below.
        adapter.setOnItemChildClickListener(new OnResultItemClick());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds the group of the row it was created for, so the callback reports that group even after
     * the holder is reused.
     */
    private class OnReadMoreClickListener implements View.OnClickListener {

        private SearchSessionGroup item;

        OnReadMoreClickListener(SearchSessionGroup item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onReadMore(item);
            }
        }
    }

    private class OnResultItemClick implements OnItemChildClickListener {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // These calls do not check mListener, so a Listener must be set before results can be
            // tapped.
            if (view.getId() == R.id.et_image) {
                mListener.onAvatarClick((UISearchSessionItem) adapter.getItem(position));
            } else if (view.getId() == R.id.et_content_layout) {
                mListener.onResultItemClick((UISearchSessionItem) adapter.getItem(position));
            }
        }
    }

    public interface Listener {

        void onReadMore(SearchSessionGroup item);

        void onResultItemClick(UISearchSessionItem item);

        void onAvatarClick(UISearchSessionItem item);
    }
}
