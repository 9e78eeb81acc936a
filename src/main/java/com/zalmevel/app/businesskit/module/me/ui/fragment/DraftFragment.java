/*
 * Lists the conversations that hold an unsent draft and opens one when its row is tapped. The list
 * is built once in onViewCreated from the static cache
 * ConversationListFragment.cacheConversationItems, and only items whose draft text is non-empty
 * are kept. A RecyclerView adapter written inline shows each kept item as a plain TextView with
 * the title and the draft text. The adapter reads the same mDrafts list for its count and its
 * rows. When nothing qualifies, the empty label is shown in place of the list.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsent drafts: the conversations whose input box holds a draft; a tap opens the conversation.
 */
public class DraftFragment extends PBaseFragment {

    /**
     * Filled in onViewCreated and read by the adapter for both getItemCount and onBindViewHolder,
     * so its order is the row order and follows the order of the cached conversation list.
     */
    private final List<ConversationItem> mDrafts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.bk_list_with_empty;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "84329", "草稿"));
        }
        // The cache may be null, and then no drafts are collected and the empty label shows.
        List<ConversationItem> items = ConversationListFragment.cacheConversationItems;
        if (items != null) {
            for (ConversationItem item : items) {
                // Null items, items without a draft, and drafts with null or "" content are
                // skipped, so later code can read item.draft.content without a null check.
                if (item != null && item.draft != null && item.draft.content != null && !item.draft.content.isEmpty()) {
                    mDrafts.add(item);
                }
            }
        }
        TextView empty = view.findViewById(R.id.bk_empty);
        empty.setText(LanguageUtil.getTextFromId(getActivity(), "1847", "暂无数据"));
        // This is decided once, after filtering, and is not recomputed later.
        empty.setVisibility(mDrafts.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.bk_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is an anonymous class, so it reads mDrafts from the fragment directly and
        // needs no copy of the list.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                // Turns 16dp into pixels; at density 2.0 this gives 32px on the sides and 16px
                // above and below, and the cast drops any fraction.
                int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad / 2, pad, pad / 2);
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, hence the empty anonymous subclass around the TextView.
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each row shows the title on the first line and the draft text under it.
                ConversationItem item = mDrafts.get(position);
                ((TextView) holder.itemView).setText(item.title + "\n" + item.draft.content);
                // requireActivity() is resolved at tap time and throws if the fragment is no
                // longer attached.
                holder.itemView.setOnClickListener(v ->
                        AppLandModeManager.getInstance().startConversation(requireActivity(), item, null));
            }

            @Override
            public int getItemCount() {
                return mDrafts.size();
            }
        });
    }
}
