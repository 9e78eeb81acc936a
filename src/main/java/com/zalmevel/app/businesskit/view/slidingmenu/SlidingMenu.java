/*
 * Stacks three layers in a FrameLayout: the left menu frame, the secondary menu frame, and on top
 * the CustomViewAbove holding the activity's content and a black scrim. Opening a menu shows its
 * frame and the scrim, then moves the content layer sideways by the menu width: right for the left
 * menu, left for the secondary one. The showing field records which layer is open. showContent
 * moves the content back to 0 and hides the frames and scrim afterwards. attachToActivity moves
 * the existing views in once, and setMenu and setSecondaryMenu supply the menu views.
 */
package com.zalmevel.app.businesskit.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the content: the activity's content slides aside to show a left menu or a
 * right (secondary) menu. Modes: LEFT, RIGHT, LEFT_RIGHT.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Only RIGHT changes behaviour here: in that mode showMenu opens the secondary menu, while
     * LEFT and LEFT_RIGHT open the left one.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    /**
     * These select what attachToActivity moves into the sliding layer: the whole decor view's
     * children or only the content area.
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /** The sliding content layer. */
    public static class CustomViewAbove extends FrameLayout {
        /**
         * Read only by SlidingMenu.onInterceptTouchEvent, and only while the content is showing.
         */
        private boolean touchAllowed = true;

        public CustomViewAbove(Context context) {
            super(context);
        }

        public void setTouchAllowed(boolean allowed) {
            touchAllowed = allowed;
        }

        public boolean isTouchAllowed() {
            return touchAllowed;
        }
    }

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryMenuFrame;
    private final CustomViewAbove viewAbove;
    /**
     * The scrim is a child of the content layer, so it slides with the content and dims it. A tap
     * on it closes the menu.
     */
    private final View scrim;
    private int mode = LEFT;
    /**
     * 0 means the menu width is derived from the view width minus behindOffset.
     */
    private int behindWidth;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean fadeEnabled = true;
    /**
     * The alpha the scrim fades to when a menu opens, provided fading is enabled.
     */
    private float fadeDegree = 0.33f;
    private float offsetFadeDegree;
    private float behindScrollScale;
    private int shadowWidth;
    private int selectorDrawable;
    /** 0 content, 1 menu, 2 secondary menu. */
    private int showing;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        secondaryMenuFrame = new FrameLayout(context);
        viewAbove = new CustomViewAbove(context);
        scrim = new View(context);
        scrim.setBackgroundColor(Color.BLACK);
        scrim.setAlpha(0f);
        scrim.setVisibility(GONE);
        // Tapping the dimmed content returns to the content with animation.
        scrim.setOnClickListener(v -> showContent(true));
        // FrameLayout draws children in the order they are added, so the content layer, added
        // last, covers both menu frames.
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondaryMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewAbove.addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the frames laid out while they are hidden.
        menuFrame.setVisibility(INVISIBLE);
        secondaryMenuFrame.setVisibility(INVISIBLE);
    }

    public SlidingMenu(Activity activity, int slideStyle) {
        this(activity);
        attachToActivity(activity, slideStyle);
    }

    /** Moves the activity's content (or its whole window) into the sliding layer. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            // SLIDING_WINDOW moves everything in the decor view, including any title or action
            // bar. The other style moves only the content area.
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = activity.findViewById(android.R.id.content);
        }
        // Returns without doing anything if there is nothing to attach to or if the menu already
        // has a parent, so a second call does not move views again.
        if (parent == null || getParent() != null) {
            return;
        }
        // Each child is inserted just before the scrim. For example, the first child goes to index
        // 0 and pushes the scrim to 1, and the next goes to 1. The original order is kept and the
        // scrim stays on top.
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            viewAbove.addView(child, viewAbove.getChildCount() - 1);
        }
        // The menu then takes the place of the moved views, filling the parent.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        // Inflating with menuFrame as parent but without attaching gives the view matching layout
        // params; setMenu(View) adds it.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false));
    }

    public void setMenu(View view) {
        // Only one menu view is held at a time; setting a new one replaces the old.
        menuFrame.removeAllViews();
        menuFrame.addView(view);
        applyBehindWidth();
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenuFrame, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenuFrame.removeAllViews();
        secondaryMenuFrame.addView(view);
        applyBehindWidth();
    }

    public View getMenu() {
        return menuFrame.getChildCount() > 0 ? menuFrame.getChildAt(0) : null;
    }

    public View getSecondaryMenu() {
        return secondaryMenuFrame.getChildCount() > 0 ? secondaryMenuFrame.getChildAt(0) : null;
    }

    public CustomViewAbove getViewAbove() {
        return viewAbove;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        applyBehindWidth();
    }

    public void setBehindWidthRes(int res) {
        // The dimension resource is converted to whole pixels before being used as the width.
        setBehindWidth(getResources().getDimensionPixelSize(res));
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindOffsetRes(int res) {
        setBehindOffset(getResources().getDimensionPixelSize(res));
    }

    /**
     * A positive behindWidth wins. Otherwise, for example, a width of 1080 and an offset of 200
     * give 880. Before layout, when getWidth is 0, the display width is used instead.
     */
    private int menuWidth() {
        if (behindWidth > 0) {
            return behindWidth;
        }
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, w - behindOffset);
    }

    private void applyBehindWidth() {
        // The left menu is pinned to START and the secondary to END, so each sits on the edge that
        // the content uncovers when it slides.
        int width = menuWidth();
        View menu = getMenu();
        if (menu != null) {
            menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, android.view.Gravity.START));
        }
        View secondary = getSecondaryMenu();
        if (secondary != null) {
            secondary.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        }
    }

    public void setShadowWidthRes(int res) {
        shadowWidth = getResources().getDimensionPixelSize(res);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setSelectorDrawable(int res) {
        selectorDrawable = res;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        // True while either menu is open, not only the left one.
        return showing != 0;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == 2;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (mode == RIGHT) {
            showSecondaryMenu(animate);
            return;
        }
        open(1, menuWidth(), animate);
    }

    public void showSecondaryMenu() {
        showSecondaryMenu(true);
    }

    public void showSecondaryMenu(boolean animate) {
        open(2, -menuWidth(), animate);
    }

    private void open(int which, int translation, boolean animate) {
        // The width is recomputed on each open, because the real view width may only be known once
        // layout has happened.
        applyBehindWidth();
        menuFrame.setVisibility(which == 1 ? VISIBLE : INVISIBLE);
        secondaryMenuFrame.setVisibility(which == 2 ? VISIBLE : INVISIBLE);
        scrim.setVisibility(VISIBLE);
        // Bringing the scrim to the front keeps it above all content views moved into the layer,
        // so it catches taps.
        scrim.bringToFront();
        // With fading off, the scrim stays VISIBLE at alpha 0, so tapping the content still closes
        // the menu.
        float alpha = fadeEnabled ? fadeDegree : 0f;
        if (animate) {
            viewAbove.animate().translationX(translation).setDuration(250).start();
            scrim.animate().alpha(alpha).setDuration(250).start();
        } else {
            viewAbove.setTranslationX(translation);
            scrim.setAlpha(alpha);
        }
        // onOpen fires only when moving from the content to a menu, not when switching from one
        // menu to the other.
        boolean wasShowing = showing != 0;
        showing = which;
        if (!wasShowing && onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        // Closing while the content is already showing does nothing and does not call onClose.
        if (showing == 0) {
            return;
        }
        // Setting this before the animation lets hideMenus check it when the animation ends. If a
        // menu is reopened during the animation, the frames and scrim stay visible.
        showing = 0;
        if (animate) {
            viewAbove.animate().translationX(0).setDuration(250).withEndAction(this::hideMenus).start();
        } else {
            viewAbove.setTranslationX(0);
            hideMenus();
        }
        // onClose fires right away, before the closing animation has finished.
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    private void hideMenus() {
        // Hides only if nothing was opened again meanwhile; see showContent.
        if (showing == 0) {
            menuFrame.setVisibility(INVISIBLE);
            secondaryMenuFrame.setVisibility(INVISIBLE);
            scrim.setVisibility(GONE);
            scrim.setAlpha(0f);
        }
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // Closes whichever menu is open. Otherwise it opens through showMenu, which follows the
        // mode.
        if (isMenuShowing()) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the content is showing and touch is disallowed, the menu never intercepts, so the
        // content's own views get every touch. Otherwise FrameLayout's default applies.
        if (!viewAbove.isTouchAllowed() && showing == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
