/*
 * Drives the home menu settings list, whose rows are either section headers (item type 0) or
 * switchable menu items (type 1). convert binds each row, hides the divider before a header and
 * loads the icon through Glide. URLs that failed once are remembered, so later binds show the
 * default icon directly. Drag and drop comes from an ItemTouchHelper attached in
 * bindToRecyclerView: a long press starts a drag, allowMove decides which rows may move, and
 * onItemMove reorders mData and reports the move to AdapterListener. onFinish rebinds all rows
 * afterwards.
 */
package com.zalmevel.app.businesskit.module.main.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.widget.view.SwitchButton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomePageConfigAdapter extends BaseMultiItemQuickAdapter<HomePageMenuConfigItem, HomePageConfigAdapter.ViewHolder> implements ItemTouchAdapter {
    /**
     * Values passed to switchControlType, which stores one in type and rebinds every row.
     */
    public static final int TYPE_ENABLE_OPEN = 1;
    public static final int TYPE_ENABLE_CLOSE = 2;
    public static final int TYPE_ENABLE_OPEN_CLOSE = 3;
    private int type = TYPE_ENABLE_OPEN_CLOSE;
    /**
     * When true, the row at adapter position 1 gets a disabled switch and cannot be dragged.
     */
    private boolean isShowDisable;
    private Context context;
    /**
     * Image URLs whose Glide load failed; the failure callback adds to it and later binds read it.
     */
    private List<String> list = new CopyOnWriteArrayList<>();
    private AdapterListener adapterListener;

    public void setIsShowDisable(boolean isShowDisable) {
        this.isShowDisable = isShowDisable;
    }

    private final ItemTouchHelper itemTouchHelper;

    /**
     * Registers the two row layouts by item type. The drag helper is built here but only acts once
     * bindToRecyclerView attaches it.
     */
    public HomePageConfigAdapter(List<HomePageMenuConfigItem> data, Context context) {
        super(data);
        addItemType(0, R.layout.list_item_home_menu_setting_header);
        addItemType(1, R.layout.list_item_home_menu_setting);

        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);

        this.context = context;
    }

    /**
     * The ItemTouchHelper is attached only here, so drags work only when the list is bound through
     * this method.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void switchControlType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder helper, HomePageMenuConfigItem item) {
        if (item.itemType == 0) {
            helper.setText(R.id.tv_header, item.title);
        } else {
            HomePageMenuItem menuItem = item.menuItem;
            SwitchButton switchButton = helper.getView(R.id.switch_button);
            // The switch is greyed out for force-enabled items, and for position 1 when
            // isShowDisable is set. allowMove applies the same rule to stop these rows from being
            // dragged.
            if ((helper.getAbsoluteAdapterPosition() == 1 && isShowDisable) || menuItem.forceEnabled) {
                switchButton.setEnabled(false);
            } else {
                switchButton.setEnabled(true);
            }
            // The switch ignores direct taps. Toggling goes through the click registered on
            // switch_button_layout, which the library routes to the adapter's child click
            // listener.
            switchButton.setClickable(false);
            // the last item and items followed by a header have no bottom line
            boolean isBottomLineShow = false;
            int position = helper.getAbsoluteAdapterPosition();
            // Only rows with a successor look ahead. In 6 rows, row 5 keeps false, and row 3 shows
            // its line unless row 4 is a header.
            if (position < getItemCount() - 1) {
                HomePageMenuConfigItem nextItem = getItem(position + 1);
                isBottomLineShow = nextItem.itemType != 0;
            }
            // setGone shows the view when the flag is true and sets it to GONE when false. The
            // switch shows checked if the item is enabled or force-enabled.
            helper.setGone(R.id.bottom_line, isBottomLineShow)
                    .addOnClickListener(R.id.switch_button_layout)
                    .setText(R.id.tv_title, menuItem.name)
                    .setGone(R.id.tv_content, !TextUtils.isEmpty(menuItem.desc))
                    .setText(R.id.tv_content, menuItem.desc)
                    .setChecked(R.id.switch_button, menuItem.enabled || menuItem.forceEnabled);
            // The holder is its own long-click listener, so a long press anywhere on the row
            // starts a drag.
            helper.itemView.setOnLongClickListener(helper);
            ImageView menuIconImageView = helper.getView(R.id.iv_icon);
            // Requires icon and icon.main to be set; a null in either throws here.
            String imageUrl = menuItem.icon.main.toString();
            // A URL that already failed skips the request and shows the default drawable at once.
            if (list.contains(imageUrl)) {
                menuIconImageView.setImageResource(R.drawable.ic_default_app);
            } else {
                AppGlide.loadRoundCornerImage(
                        context,
                        imageUrl,
                        DensityUtils.dp2px(6),
                        0,
                        menuIconImageView,
                        R.drawable.ic_default_app,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                // The URL is recorded so the next bind of this row takes the
                                // shortcut above. Returning false leaves Glide's own failure
                                // handling in place.
                                list.add(imageUrl);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }
                );
            }
        }
    }

    @Override
    public boolean allowMove(RecyclerView.ViewHolder source) {
        // Only type-1 rows can be dragged, and only if they are not force-enabled and are not
        // position 1 while isShowDisable is set. A type-1 row with a null menuItem is allowed.
        HomePageMenuConfigItem item = getItem(source.getAbsoluteAdapterPosition());
        return item.itemType == 1
                && (item.menuItem == null || !item.menuItem.forceEnabled)
                && !(source.getAbsoluteAdapterPosition() == 1 && isShowDisable);
    }

    @Override
    public boolean onItemMove(int from, int to) {
        // A move is refused when either end is a header, so a dragged item stops at a header
        // instead of swapping with it.
        HomePageMenuConfigItem dragItem = mData.get(from);
        if (dragItem.itemType == 0) {
            return false;
        }
        if (mData.get(to).itemType == 0) {
            return false;
        }
        // Moving down from 2 to 4 in [a,b,c,d,e], removing c gives [a,b,d,e] and adding at 4 gives
        // [a,b,d,e,c]. Moving up, adding first shifts the old copy to from + 1: 4 to 2 gives
        // [a,b,e,c,d,e], and removing index 5 leaves [a,b,e,c,d].
        if (from < to) {
            mData.remove(from);
            mData.add(to, dragItem);
        } else {
            mData.add(to, dragItem);
            mData.remove(from + 1);
        }
        // Only the moved row is animated here. Dividers and switch states that depend on position
        // are refreshed by the full rebind in onFinish.
        notifyItemMoved(from, to);
        if (adapterListener != null) {
            adapterListener.onItemMove(from, to);
        }
        return true;
    }

    @Override
    public void onFinish() {
        // Rebinds every row so dividers and the position-1 switch rule match the new order.
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder implements View.OnLongClickListener {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed, so other long-press handling on
            // the view can still run.
            itemTouchHelper.startDrag(this);
            return false;
        }
    }

    /**
     * Called after mData has already been reordered, with the same from and to indices as the
     * adapter move.
     */
    public interface AdapterListener {
        void onItemMove(int from, int to);
    }
}
