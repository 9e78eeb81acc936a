/*
 * Backs a drag-to-reorder list of session menu settings that mixes group headers (item type 0)
 * with menu rows (type 1). Each row shows a title, a switch that is on when enabled == 1, and an
 * icon loaded through Glide and tinted with the theme's primary color. A long press on a row
 * starts a drag through the ItemTouchHelper attached in bindToRecyclerView.
 * ItemTouchHelperCallback then consults allowMove and onItemMove, which reorders mData and
 * forwards the move to the AdapterListener, and onFinish rebinds everything.
 */
package com.zalmevel.app.businesskit.module.main.listtype;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.setting.ItemTouchAdapter;
import com.zalmevel.app.businesskit.module.main.setting.ItemTouchHelperCallback;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class SessionMenuConfigAdapter extends BaseMultiItemQuickAdapter<GetSessionMenuConfigData, SessionMenuConfigAdapter.ViewHolder> implements ItemTouchAdapter {

    /**
     * Built in the constructor around a callback that wraps this adapter, and attached to a list
     * only in bindToRecyclerView.
     */
    private final ItemTouchHelper itemTouchHelper;
    /**
     * Set only when the activity is a BaseUIActivity and left null for any other activity.
     */
    protected IThemeUtilsService themeUtils;

    public interface AdapterListener {
        void onItemMove(int srcIndex, int targetIndex);
    }

    private AdapterListener adapterListener;
    /**
     * Used as the Glide request owner, so icon loads follow this activity's lifecycle.
     */
    private Activity activity;

    public SessionMenuConfigAdapter(List<GetSessionMenuConfigData> data, Activity activity) {
        super(data);
        if (activity instanceof BaseUIActivity) {
            this.themeUtils = ((BaseUIActivity) activity).themeUtils;
        }
        // 0: group header, 1: menu item
        addItemType(0, R.layout.list_item_home_menu_setting_header);
        addItemType(1, R.layout.list_item_session_menu_config);
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        this.activity = activity;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, GetSessionMenuConfigData item) {
        if (item.getItemType() == 0) {
            TextView textView = viewHolder.getView(R.id.tv_header);
            textView.setVisibility(View.VISIBLE);
            // The -2 shown-items header hides itself when the very next item is the -1 header,
            // meaning no shown rows sit between them; e.g. a -2 header at 0 and the -1 header at 1
            // hides the first.
            if ("-2".equals(item.getGroupId())) {
                textView.setText(LanguageUtil.getTextFromId(mContext, "134849", "展示项"));
                if (viewHolder.getAbsoluteAdapterPosition() + 1 < getItemCount()) {
                    GetSessionMenuConfigData nextItem = getItem(viewHolder.getAbsoluteAdapterPosition() + 1);
                    if (nextItem != null && "-1".equals(nextItem.getGroupId())) {
                        textView.setVisibility(View.GONE);
                    }
                }
            } else if ("-1".equals(item.getGroupId())) {
                textView.setText(LanguageUtil.getTextFromId(mContext, "40320", "更多"));
                // The -1 "more" header hides itself when it is the last item, so it never appears
                // with nothing under it.
                if (viewHolder.getAbsoluteAdapterPosition() == getItemCount() - 1) {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            View switchButton = viewHolder.getView(R.id.switch_button);
            // The switch ignores direct taps, and clicks on switch_button_layout go to the
            // adapter's child click listener instead.
            switchButton.setClickable(false);
            viewHolder.addOnClickListener(R.id.switch_button_layout)
                    .setText(R.id.tv_title, item.getGroupName())
                    .setGone(R.id.tv_content, false)
                    .setChecked(R.id.switch_button, item.getEnabled() == 1);

            ImageView imageView = viewHolder.getView(R.id.iv_icon);

            // The placeholder doubles as the error image, so a failed load still ends with a
            // tinted default icon.
            GlideApp.with(activity).load(NewAPIConst.getPhotoUrl(item.getIconUrl()))
                    .placeholder(R.drawable.et_ic_group_set_holder)
                    .error(R.drawable.et_ic_group_set_holder)
                    .into(new ImageViewTarget<Drawable>(imageView) {
                        @Override
                        protected void setResource(Drawable resource) {
                            // A null resource, as when the request is cleared, leaves the current
                            // image as it is.
                            if (resource != null) {
                                tintDrawable(imageView, resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // super shows the error drawable untinted, and this call replaces it
                            // with a tinted copy.
                            tintDrawable(imageView, errorDrawable);
                        }
                    });

            // Only rows register this, so headers cannot start a drag.
            viewHolder.itemView.setOnLongClickListener(viewHolder);

        }
    }

    /**
     * Both the pressed and the default state map to the primary color, so the icon looks the same
     * either way. The drawable is copied through its constant state when one exists, then mutated
     * so the tint does not reach other users of the same drawable.
     */
    private void tintDrawable(ImageView imageView, Drawable drawable) {

        int[] colors = new int[]{
                themeUtils.getColorPrimary(),
                themeUtils.getColorPrimary(),
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        ColorStateList colorList = new ColorStateList(states, colors);


        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        Drawable.ConstantState state = stateListDrawable.getConstantState();
        Drawable wrapDrawable = DrawableCompat.wrap(state != null ? state.newDrawable() : stateListDrawable);
        Drawable mutate = wrapDrawable.mutate();
        DrawableCompat.setTintList(mutate, colorList);
        imageView.setImageDrawable(mutate);

    }

    @Override
    public boolean allowMove(RecyclerView.ViewHolder item) {
        // Only menu rows (type 1) may be dragged.
        return getItem(item.getAbsoluteAdapterPosition()).getItemType() == 1;
    }

    @Override
    public boolean onItemMove(int srcPosition, int targetPosition) {
        // A move is refused when either end is a header; returning false leaves mData and the list
        // unchanged.
        GetSessionMenuConfigData src = mData.get(srcPosition);
        if (src.getItemType() == 0) {
            return false;
        }
        GetSessionMenuConfigData target = mData.get(targetPosition);
        if (target.getItemType() == 0) {
            return false;
        }
        // When moving down, removing first shifts later items up, so 2→4 on [a,b,c,d,e] gives
        // [a,b,d,e,c]. When moving up, inserting first pushes the source one slot down, hence
        // remove(srcPosition + 1), so 4→2 gives [a,b,e,c,d].
        if (srcPosition < targetPosition) {
            mData.remove(srcPosition);
            mData.add(targetPosition, src);
        } else {
            mData.add(targetPosition, src);
            mData.remove(srcPosition + 1);
        }
        notifyItemMoved(srcPosition, targetPosition);
        // The listener gets the same positions, after mData already reflects the move.
        if (adapterListener != null) {
            adapterListener.onItemMove(srcPosition, targetPosition);
        }
        return true;
    }

    @Override
    public void onFinish() {
        // A full rebind lets headers recheck their visibility against their new neighbours.
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder implements View.OnLongClickListener {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public boolean onLongClick(View view) {
            itemTouchHelper.startDrag(this);
            // Returns false, so the long click is reported as not consumed.
            return false;
        }

    }
}
