/*
 * Shows a context-menu popup beside a pressed chat message view. The static show method picks the
 * host: the conversation dialog fragment when it is added, resumed and not hidden, otherwise the
 * given context. It then uses isViewCovered to place the popup above or below the anchor, shows
 * it, and dismisses it if the anchor later moves up. onViewCreated fills a grid from menuItemList
 * and can add an emoji row, and onPopupLayout uses computeGravity and getArrowX to place the
 * arrow. Tapping an item dismisses the popup and runs that item's onSelected with the message 600
 * ms later.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MessagePopupMenu extends BasePopupWindow {

    /**
     * Items shown in the grid; their count also sets the number of grid columns in onViewCreated.
     */
    private final List<MessageOperationMenu> menuItemList;
    /**
     * Message passed to each selected item's onSelected; getArrowX reads its sender to choose how
     * to offset the arrow.
     */
    private final UIMessage message;

    private View root;
    /**
     * Arrow view from the content layout, moved and rotated in onPopupLayout; it is null until
     * onViewCreated has run.
     */
    private View arrow;
    private PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener;
    /**
     * When true, onViewCreated asks ImService for an emoji row, and isViewCovered reserves at
     * least 275dp above the anchor.
     */
    private boolean isHaveEmojiReply;

    /**
     * Builds, places and shows the popup, then returns it; the anchor may be replaced by its
     * parent before any measuring or showing.
     */
    public static MessagePopupMenu show(
            Context context,
            View anchor,
            UIMessage message,
            List<MessageOperationMenu> menuItemList,
            boolean isHaveEmojiReply,
            PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener) {
        MessagePopupMenu popupMenu;
        // When the service cannot be loaded, or the fragment is not added, resumed and visible,
        // the popup is built on the plain context instead.
        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
        if (imKitService != null) {
            Fragment fragment = imKitService.getConversationDialogFragment();
            if (fragment != null
                    && fragment.isAdded()
                    && fragment.isResumed()
                    && !fragment.isHidden()) {
                popupMenu =
                        new MessagePopupMenu(
                                imKitService.getConversationDialogFragment(),
                                message,
                                menuItemList,
                                        isHaveEmojiReply,
                                        mPopMenuEmojiViewClickListener);
            } else {
                popupMenu = new MessagePopupMenu(context, message, menuItemList,
                        isHaveEmojiReply, mPopMenuEmojiViewClickListener);
            }
        } else {
            popupMenu = new MessagePopupMenu(context, message, menuItemList, isHaveEmojiReply,
                    mPopMenuEmojiViewClickListener);
        }
        // Sizing and gravity modes are set before the gravity itself and before showPopupWindow,
        // so they apply to this showing.
        popupMenu.setFitSize(false);
        popupMenu.setPopupGravityMode(
                GravityMode.ALIGN_TO_ANCHOR_SIDE, GravityMode.RELATIVE_TO_ANCHOR);

        View finalAnchorView = anchor;
        // For a message that has a reply, unless the anchor is a RoundTextView, its parent view
        // becomes the anchor for measuring, showing and watching layout.
        if (message.replyMessage != null && !(anchor instanceof RoundTextView)) {
            finalAnchorView = (View) anchor.getParent();
        }

        // A true result means there is room between the status bar and the anchor's top, so the
        // popup goes above the anchor; otherwise it goes below.
        if (MessagePopupMenu.isViewCovered(finalAnchorView, popupMenu, isHaveEmojiReply)) {
            popupMenu.setPopupGravity(Gravity.END | Gravity.TOP);
        } else {
            Rect rect = new Rect();
            finalAnchorView.getGlobalVisibleRect(rect);
            int height = rect.bottom - rect.top;
            finalAnchorView.getMeasuredHeight();

            popupMenu.setPopupGravity(Gravity.END | Gravity.BOTTOM);
        }
        // The popup is marked as not needing the input method.
        popupMenu.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        // Only when this configuration value is exactly "1" is the popup window passed to
        // PopNoRecordProxy before showing.
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(popupMenu.getPopupWindow());
        }

        popupMenu.showPopupWindow(finalAnchorView);

        // Must run after showPopupWindow, because observableLayoutChange does nothing unless the
        // popup is already showing.
        observableLayoutChange(finalAnchorView, popupMenu);

        return popupMenu;
    }

    /**
     * Records the anchor's on-screen y once and dismisses the popup on any global layout where the
     * anchor has risen by more than 5 px. For example, recorded 800 and now 790 gives 10, so it
     * dismisses; moving down to 900 gives -100, so it stays. The listener is removed when the
     * popup is dismissed, so it does not remain on the anchor's tree.
     */
    private static void observableLayoutChange(View finalAnchorView, MessagePopupMenu popupMenu) {
        if (popupMenu != null && popupMenu.isShowing()) {
            final int[] anchorViewPos = new int[2];
            finalAnchorView.getLocationOnScreen(anchorViewPos);
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            if (popupMenu != null && popupMenu.isShowing()) {
                                int[] curLoc = new int[2];
                                finalAnchorView.getLocationOnScreen(curLoc);
                                if (anchorViewPos[1] - curLoc[1] > 5) {
                                    popupMenu.dismiss();
                                }
                            }
                        }
                    };
            finalAnchorView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(onGlobalLayoutListener);
            popupMenu.setOnDismissListener(
                    new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            finalAnchorView
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        }
                    });
        }
    }

    /**
     * Fields are assigned before setContentView because onViewCreated, which runs once the content
     * view is set, reads menuItemList, isHaveEmojiReply and the listener.
     */
    private MessagePopupMenu(
            Context context,
            UIMessage message,
            List<MessageOperationMenu> menuItemList,
            boolean isHaveEmojiReply,
            PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener) {
        super(context);
        this.message = message;
        this.menuItemList = menuItemList;
        this.mPopMenuEmojiViewClickListener = mPopMenuEmojiViewClickListener;
        this.isHaveEmojiReply = isHaveEmojiReply;
        setContentView(R.layout.et_popup_menu_layout);
    }

    /**
     * Fragment-hosted form used by show when the conversation dialog fragment is usable; it uses
     * the same field order as the context form.
     */
    public MessagePopupMenu(
            Fragment fragment,
            UIMessage message,
            List<MessageOperationMenu> menuItemList,
            boolean isHaveEmojiReply,
            PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener) {
        super(fragment);
        this.message = message;
        this.menuItemList = menuItemList;
        this.mPopMenuEmojiViewClickListener = mPopMenuEmojiViewClickListener;
        this.isHaveEmojiReply = isHaveEmojiReply;
        setContentView(R.layout.et_popup_menu_layout);
    }

    @Override
    public void onViewCreated(View contentView) {
        setBackground(0);
        // A tap outside the popup dismisses it.
        setOutSideDismiss(true);
        this.root = contentView;
        this.arrow = contentView.findViewById(R.id.arrow);

        RecyclerView container = contentView.findViewById(R.id.et_menu_container);
        // Column count is the item count capped at 6: 4 items give one row of 4, and 9 items give
        // 6 columns over 2 rows. An empty list falls back to 6, since GridLayoutManager rejects a
        // span count below 1.
        GridLayoutManager layoutManager =
                new GridLayoutManager(
                        getContext(), menuItemList.size() != 0 ? Math.min(6, menuItemList.size()) : 6);
        container.setLayoutManager(layoutManager);

        MenuAdapter adapter = new MenuAdapter(menuItemList);
        // Only child views registered in MenuAdapter.convert (et_menu_layout) reach
        // onItemChildClick.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        container.setAdapter(adapter);

        // The emoji row is added into et_menu_layout only when the service loads; otherwise the
        // menu shows without it.
        if (isHaveEmojiReply) {
            RoundLinearLayout etMenuLayout = contentView.findViewById(R.id.et_menu_layout);
            ImService imService = EmobileServiceLoader.load(ImService.class);
            if (imService != null) {
                imService.addPopMenuEmojiView(etMenuLayout, menuItemList.size(),
                        false, mPopMenuEmojiViewClickListener);
            }
        }
    }

    /**
     * Labels which side of the popup's centre the anchor's centre lies on. The horizontal sign
     * gives RIGHT or LEFT, and a positive vertical difference, or a popup that contains the
     * anchor, gives BOTTOM. Example: anchor centre (500, 300) and popup centre (400, 500) give h =
     * 100 and v = -200, so RIGHT|TOP. Equal centres give CENTER, and a zero on one axis gives
     * CENTER_HORIZONTAL or CENTER_VERTICAL with the other side.
     */
    @Override
    public int computeGravity(Rect anchorBounds, Rect popBounds) {
        int hGravity = anchorBounds.centerX() - popBounds.centerX();
        int vGravity = anchorBounds.centerY() - popBounds.centerY();

        int gravity = 0;
        if (hGravity == 0) {
            if (vGravity == 0) {
                gravity = Gravity.CENTER;
            } else {
                int marksGravity = vGravity > 0 | (popBounds.contains(anchorBounds)) ? Gravity.BOTTOM : Gravity.TOP;
                gravity = Gravity.CENTER_HORIZONTAL | marksGravity;
            }
        }
        if (vGravity == 0) {
            if (hGravity == 0) {
                gravity = Gravity.CENTER;
            } else {
                int marksGravity =
                        hGravity > 0 ? Gravity.RIGHT : Gravity.LEFT;
                gravity = Gravity.CENTER_VERTICAL | marksGravity;
            }
        }
        // Still 0 only when neither axis difference is zero, so both a vertical side and a
        // horizontal side are combined.
        if (gravity == 0) {
            int vMarksGravity =
                    vGravity > 0 | (popBounds.contains(anchorBounds)) ? Gravity.BOTTOM : Gravity.TOP;
            int hMarksGravity =
                    hGravity > 0 ? Gravity.RIGHT : Gravity.LEFT;
            gravity = vMarksGravity | hMarksGravity;
        }
        return gravity;
    }

    @Override
    public void onPopupLayout(Rect refRect, Rect popupRect) {
        // Called by BasePopupWindow while laying out the popup; only the vertical part of the
        // computed gravity moves the arrow.
        int gravity = computeGravity(refRect, popupRect);
        final int v = (gravity & Gravity.VERTICAL_GRAVITY_MASK);

        switch (v) {
            case Gravity.TOP:
                arrow.setVisibility(View.VISIBLE);
                arrow.setTranslationX(getArrowX(refRect, popupRect));
                arrow.setTranslationY(0);
                arrow.setRotation(0);
                break;
            case Gravity.BOTTOM:
                arrow.setVisibility(View.VISIBLE);
                arrow.setTranslationX(getArrowX(refRect, popupRect));
                // For BOTTOM the arrow is flipped and lifted by the anchor height minus its own
                // height: an anchor 120 px tall and an arrow 20 px tall give a translationY of
                // -100.
                arrow.setTranslationY(-(refRect.height() - arrow.getHeight()));
                arrow.setRotation(180f);
                break;
            // Vertical centre or no vertical gravity leaves the arrow as it was.
            default:
                break;
        }
    }

    /**
     * The popup is dismissed first, so it closes even when the item or message is null and nothing
     * is run.
     */
    void onItemChildClick(BaseQuickAdapter<MessageOperationMenu, BaseViewHolder> adapter, View view, int position) {
        dismiss();
        MessageOperationMenu item = adapter.getItem(position);
        if (item == null || message == null) {
            return;
        }
        onMenuItemSelected(item);
    }

    private void onMenuItemSelected(final MessageOperationMenu item) {
        // The action runs 600 ms after dismiss on MainHandler, with the item and message captured
        // at the time of the tap.
        MainHandler.postDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        item.onSelected(message);
                    }
                },
                600);
    }


    /**
     * Returns true only when getGlobalVisibleRect reports a visible part of the view and the gap
     * from the status bar to the view's top is at least the needed space. The needed space is the
     * popup content measured with no constraints, raised to at least 275dp when an emoji row is
     * present. Example: top 900, status bar 60 and content 300 give 840 ≥ 300, so the result is
     * true. The call also measures the popup's content view.
     */
    public static boolean isViewCovered(View view, MessagePopupMenu mMessagePopupMenu,
                                        boolean isHaveEmojiReply) {
        Rect rect = new Rect();
        boolean globalVisibleRect = view.getGlobalVisibleRect(rect);
        mMessagePopupMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = mMessagePopupMenu.getContentView().getMeasuredHeight();
        int neededSpace = isHaveEmojiReply ? Math.max(measuredHeight, SizeUtils.dp2px(275f)) : measuredHeight;
        boolean enoughSpaceAtTop = rect.top - BarUtils.getStatusBarHeight() >= neededSpace;
        boolean fullVisible = rect.bottom - rect.top >= view.getMeasuredHeight();
        boolean partiallyVisible = !fullVisible && rect.bottom < rect.top + view.getMeasuredHeight();
        return globalVisibleRect && (fullVisible || partiallyVisible) && enoughSpaceAtTop;
    }


    /**
     * Returns the arrow's horizontal translation in pixels. The result is 0 when the anchor lies
     * within the popup's horizontal bounds; otherwise the formula depends on whether the message
     * sender is the logged-in user.
     */
    public int getArrowX(Rect refRect, Rect popupRect) {
        if (refRect.right <= popupRect.right && refRect.left >= popupRect.left) {
            return 0;
        }

        UIMessage msg = this.message;
        if (msg.sender.isLoginUser()) {
            if (refRect.left >= popupRect.left && refRect.right <= popupRect.right) {
                return 0;
            }
            // Anchor wider than the popup on both sides: the offset is the centre difference less
            // 15dp for a popup narrower than 40 px, otherwise less 10dp. Example: popup 100..300
            // (centre 200) and anchor 50..450 (centre 250) give -50 minus 10dp.
            if (refRect.left <= popupRect.left && refRect.right >= popupRect.right) {
                if (refRect.left + refRect.width() / 2 == popupRect.left + popupRect.width() / 2) {
                    return 0;
                } else {
                    if (popupRect.right - popupRect.left < 40) {
                        return popupRect.left
                                + popupRect.width() / 2
                                - (refRect.left + refRect.width() / 2)
                                - SizeUtils.dp2px(15);
                    } else {
                        return popupRect.left
                                + popupRect.width() / 2
                                - (refRect.left + refRect.width() / 2)
                                - SizeUtils.dp2px(10);
                    }
                }
            } else {
                // Partial overlap: half the anchor width minus the distance from the anchor's
                // right edge to the popup's left edge; an anchor at 0..200 and a popup at 150..450
                // give 100 - 50 = 50.
                return refRect.width() / 2 - Math.abs(refRect.right - popupRect.left);
            }
        } else {
            // For other senders, an anchor whose left and right edges both fall within the popup's
            // bounds yields 0.
            if ((refRect.left >= popupRect.left && refRect.right <= popupRect.right)
                    || (refRect.left >= popupRect.left
                            && refRect.left < popupRect.right
                            && refRect.right <= popupRect.right
                            && refRect.right > popupRect.left)) {
                return 0;
            }
            if (refRect.left < popupRect.left && refRect.right <= popupRect.right) {
                return Math.abs(
                        popupRect.left
                                + popupRect.width() / 2
                                - (refRect.left + refRect.width() / 2)
                                - SizeUtils.dp2px(10));
            } else if (refRect.left <= popupRect.left && refRect.right >= popupRect.right) {
                final int popupCenterX = popupRect.left + popupRect.width() / 2;
                final int anchorCenterX = refRect.left + refRect.width() / 2;
                if (popupCenterX == anchorCenterX) {
                    return 0;
                } else {
                    return popupCenterX - anchorCenterX - SizeUtils.dp2px(10);
                }
            } else {
                // Remaining case, with the anchor extending past the popup's right edge: a popup
                // at 100..300 and an anchor at 250..450 give |300 - 250| - 100 = -50.
                return Math.abs(popupRect.right - refRect.left) - refRect.width() / 2;
            }
        }
    }

    /**
     * Binds each menu item to et_popup_menu_item_layout with its name, a clickable et_menu_layout
     * and an icon.
     */
    private static class MenuAdapter extends BaseQuickAdapter<MessageOperationMenu,
            BaseViewHolder> {

        public MenuAdapter(List<MessageOperationMenu> data) {
            super(R.layout.et_popup_menu_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageOperationMenu item) {
            ImageView icon = helper.getView(R.id.et_iv_icon);
            helper.setText(R.id.et_tv_title, item.getName()).addOnClickListener(R.id.et_menu_layout);

            // A null Uri, or a Glide load that fails, both show ic_operation_default.
            Uri iconUri = item.getIconUri();
            if (iconUri != null) {
                GlideApp.with(mContext)
                        .load(iconUri)
                        .error(R.drawable.ic_operation_default)
                        .into(icon);
            } else {
                icon.setImageResource(R.drawable.ic_operation_default);
            }
        }
    }
}
