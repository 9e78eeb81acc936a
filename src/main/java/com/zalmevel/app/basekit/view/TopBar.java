/*
 * Builds the title bar's child views in code. init creates a left row, a right row and a centred
 * column inside this RelativeLayout, and wires each clickable child to onPartClick with its Type.
 * onPartClick first tells the listener; then, while defaultBack holds, it handles LEFT_TYPE and
 * LEFT_TYPE_BACK_CLOSE itself on the Activity found by unwrapping the context. The public setters
 * return this for chaining and mostly toggle visibility; the right row starts GONE and is made
 * visible as a side effect of several right-side setters. LeftMenu and RightMenu beans fill a
 * whole side in one call, loading each icon from a URL through Glide or from a resource id.
 */
package com.zalmevel.app.basekit.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.network.glide.GlideApp;

/**
 * The title bar of every screen: on the left a back button (with an unread count and a close
 * button) and up to three icons, in the middle the title, subtitle and state icons, on the right a
 * text button, up to three icons and count badges. Clicks go to the ToolBarClickListener with the
 * part clicked; by default the back button also ends the screen (setDefaultBack(false) leaves that
 * to the listener).
 */
public class TopBar extends RelativeLayout {

    /**
     * Passed to the listener to say which part was clicked. ivClient and ivDisturb both report
     * CENTER_TYPE, as the title does, so a listener can tell them apart only by the view's id.
     */
    public enum Type {
        LEFT_TYPE, LEFT_TYPE_BACK_CLOSE, LEFT_TYPE_1, LEFT_TYPE_2, LEFT_TYPE_3,
        CENTER_TYPE, RIGHT_TEXT_1, RIGHT_TEXT_2, RIGHT_TYPE_1, RIGHT_TYPE_2, RIGHT_TYPE_3,
        RIGHT_TYPE_DING, RIGHT_TYPE_DEAL_LATER, RIGHT_MESSAGE_REMARK_UNREAD,
        RIGHT_TYPE_VIDEOMEETING, RIGHT_TYPE_SECRET
    }

    public enum MenuType {
        MENU_TYPE_MORE, MENU_TYPE_CREATE, MENU_TYPE_FULL_SCREEN_WITH_PAD, MENU_TYPE_CLOSE
    }

    /**
     * Called before the default back handling, so it runs even when the Activity is about to
     * finish.
     */
    public interface ToolBarClickListener {
        void onClick(View view, Type type);
    }

    private LinearLayout leftView;
    private LinearLayout rightView;
    private LinearLayout centerView;
    private ImageView backImage;
    private TextView backText;
    private TextView backNumText;
    private ImageView backClose;
    private LinearLayout leftImgView;
    private ImageView left1, left2, left3;
    private TextView rightText1;
    private TextView rightText2;
    private ImageView ivClient;
    private ImageView ivDisturb;
    private LinearLayout tagLayout;
    private LinearLayout attendStateLayout;
    private ImageView right1, right2, right3;
    private TextView dingNumber;
    private TextView dealLaterNumber;
    TextView titleView;
    TextView subTitleView;
    View anchorMiddle;
    ImageView secretView;
    ImageView videoMeetingView;
    private ImageView messageMarkUnRead;
    private ProgressBar loadingIm;
    private RoundNumberView roundNumber;
    /**
     * A view outside the bar whose background follows the bar's; it stays null until setStatusView
     * is called.
     */
    private View statusView;

    private boolean defaultBack = true;
    private boolean showInFragment;
    private ToolBarClickListener toolBarClickListener;
    /**
     * Field initialisers run after super() but before init(), so at that point every child view
     * field is still null.
     */
    private final TopBarHelper topBarHelper = new TopBarHelper(this);

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts dp to whole pixels by truncating; for example, dp(50) at density 3.0 gives 150.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Each icon is 36x50dp and starts GONE, so a caller must make it visible. Its click reports
     * the given type.
     */
    private ImageView icon(Context context, Type type) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(36), dp(50)));
        view.setVisibility(View.GONE);
        view.setOnClickListener(v -> onPartClick(v, type));
        return view;
    }

    /**
     * A null type adds no click listener; the subtitle is built this way, so it never reaches
     * onPartClick.
     */
    private TextView text(Context context, float size, Type type) {
        TextView view = new TextView(context);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setVisibility(View.GONE);
        if (type != null) {
            view.setOnClickListener(v -> onPartClick(v, type));
        }
        return view;
    }

    private void init(Context context) {
        setMinimumHeight(dp(50));

        leftView = new LinearLayout(context);
        // A generated id is needed because setCenterViewAlignLeft places the centre with END_OF,
        // and RelativeLayout rules refer to views by id.
        leftView.setId(View.generateViewId());
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        backImage = icon(context, Type.LEFT_TYPE);
        // The back image is the only left child visible from the start. No image is set here;
        // setBackImageDrawable or setLeftMenu supplies one.
        backImage.setVisibility(View.VISIBLE);
        backText = text(context, 15, Type.LEFT_TYPE);
        // The back text and the count also report LEFT_TYPE, so a click on either one goes back
        // just as the arrow does.
        backNumText = text(context, 13, Type.LEFT_TYPE);
        backClose = icon(context, Type.LEFT_TYPE_BACK_CLOSE);
        leftImgView = new LinearLayout(context);
        leftImgView.setVisibility(View.GONE);
        left1 = icon(context, Type.LEFT_TYPE_1);
        left2 = icon(context, Type.LEFT_TYPE_2);
        left3 = icon(context, Type.LEFT_TYPE_3);
        leftImgView.addView(left1);
        leftImgView.addView(left2);
        leftImgView.addView(left3);
        leftView.addView(backImage);
        leftView.addView(backText);
        leftView.addView(backNumText);
        leftView.addView(backClose);
        leftView.addView(leftImgView);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
        leftLp.addRule(ALIGN_PARENT_START);
        leftLp.addRule(CENTER_VERTICAL);
        addView(leftView, leftLp);

        rightView = new LinearLayout(context);
        rightView.setId(View.generateViewId());
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightText1 = text(context, 15, Type.RIGHT_TEXT_1);
        rightText1.setPadding(dp(8), 0, dp(12), 0);
        rightText2 = text(context, 15, Type.RIGHT_TEXT_2);
        rightText2.setPadding(dp(8), 0, dp(8), 0);
        dingNumber = text(context, 12, Type.RIGHT_TYPE_DING);
        dealLaterNumber = text(context, 12, Type.RIGHT_TYPE_DEAL_LATER);
        right1 = icon(context, Type.RIGHT_TYPE_1);
        right2 = icon(context, Type.RIGHT_TYPE_2);
        right3 = icon(context, Type.RIGHT_TYPE_3);
        // Adding in this order lays the row out from left to right as ding, deal-later, right3,
        // right2, right1, rightText2, rightText1, so rightText1 sits at the far edge.
        rightView.addView(dingNumber);
        rightView.addView(dealLaterNumber);
        rightView.addView(right3);
        rightView.addView(right2);
        rightView.addView(right1);
        rightView.addView(rightText2);
        rightView.addView(rightText1);
        // The row starts hidden; showRight, setRightText1, setRightView and setRightViewVisible
        // are what bring it back.
        rightView.setVisibility(View.GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(50));
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightView, rightLp);

        centerView = new LinearLayout(context);
        centerView.setOrientation(LinearLayout.VERTICAL);
        centerView.setGravity(Gravity.CENTER);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER);
        loadingIm = new ProgressBar(context);
        loadingIm.setLayoutParams(new LinearLayout.LayoutParams(dp(16), dp(16)));
        loadingIm.setVisibility(View.GONE);
        titleView = text(context, 17, Type.CENTER_TYPE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.BLACK);
        // These two sit in the title row but report RIGHT_ types; their fixed R.ids let other code
        // find them.
        secretView = icon(context, Type.RIGHT_TYPE_SECRET);
        secretView.setId(R.id.ivSecret);
        videoMeetingView = icon(context, Type.RIGHT_TYPE_VIDEOMEETING);
        videoMeetingView.setId(R.id.ivVideoMeeting);
        ivClient = icon(context, Type.CENTER_TYPE);
        ivClient.setId(R.id.ivClient);
        ivDisturb = icon(context, Type.CENTER_TYPE);
        ivDisturb.setId(R.id.ivDisturb);
        tagLayout = new LinearLayout(context);
        tagLayout.setId(R.id.tagLayout);
        tagLayout.setVisibility(View.GONE);
        attendStateLayout = new LinearLayout(context);
        attendStateLayout.setId(R.id.et_attend_state);
        attendStateLayout.setGravity(Gravity.CENTER_VERTICAL);
        attendStateLayout.setVisibility(View.GONE);
        // These two views are kept in no field, so they can be reached only through their R.ids.
        ImageView ivAttendState = new ImageView(context);
        ivAttendState.setId(R.id.et_iv_attend_state);
        TextView tvAttendState = new TextView(context);
        tvAttendState.setId(R.id.et_tv_attend_state);
        tvAttendState.setTextSize(11);
        attendStateLayout.addView(ivAttendState, new LinearLayout.LayoutParams(dp(12), dp(12)));
        attendStateLayout.addView(tvAttendState);
        messageMarkUnRead = icon(context, Type.RIGHT_MESSAGE_REMARK_UNREAD);
        roundNumber = new RoundNumberView(context);
        // The title row runs from left to right as spinner, title, count badge, state icons, tag
        // layout, then the unread mark.
        titleRow.addView(loadingIm);
        titleRow.addView(titleView);
        titleRow.addView(roundNumber);
        titleRow.addView(secretView);
        titleRow.addView(videoMeetingView);
        titleRow.addView(ivClient);
        titleRow.addView(ivDisturb);
        titleRow.addView(tagLayout);
        titleRow.addView(messageMarkUnRead);
        subTitleView = text(context, 11, null);
        anchorMiddle = new View(context);
        centerView.addView(titleRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerView.addView(subTitleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerView.addView(attendStateLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // It is 1px wide and 0 high, so it adds no visible space to the column.
        centerView.addView(anchorMiddle, new LinearLayout.LayoutParams(1, 0));
        LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The column is centred on the whole bar, whatever the widths of the side rows;
        // setCenterViewAlignLeft replaces this rule.
        centerLp.addRule(CENTER_IN_PARENT);
        addView(centerView, centerLp);
    }

    private void onPartClick(View v, Type type) {
        if (toolBarClickListener != null) {
            toolBarClickListener.onClick(v, type);
        }
        // Only the two left types get default handling. LEFT_TYPE goes through onBackPressed, so
        // the Activity's own back handling runs; the close button calls finish directly.
        if (defaultBack && (type == Type.LEFT_TYPE || type == Type.LEFT_TYPE_BACK_CLOSE)) {
            Activity activity = findActivity(getContext());
            // With no Activity in the context chain (an application context, for example), only
            // the listener hears of the click.
            if (activity != null) {
                if (type == Type.LEFT_TYPE) {
                    activity.onBackPressed();
                } else {
                    activity.finish();
                }
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts, so a ContextThemeWrapper around an Activity yields
        // that Activity after one step. It returns null once the chain reaches a context that is
        // not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void loadIcon(ImageView view, String url, int resId) {
        // A URL wins over a resource id. The view is shown at once, before Glide finishes loading,
        // and also when Glide throws. With neither a URL nor an id, the icon is hidden.
        if (!TextUtils.isEmpty(url)) {
            try {
                GlideApp.with(getContext()).load(url).into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setVisibility(View.VISIBLE);
        } else if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // ---------- whole bar ----------

    public TopBar setToolBarClickListener(ToolBarClickListener listener) {
        this.toolBarClickListener = listener;
        return this;
    }

    public ToolBarClickListener getToolBarClickListener() {
        return toolBarClickListener;
    }

    /**
     * true (the default): a click on back also ends the screen; false: only the listener is told.
     */
    public TopBar setDefaultBack(boolean defaultBack) {
        this.defaultBack = defaultBack;
        return this;
    }

    public TopBar setShowInFragment(boolean showInFragment) {
        this.showInFragment = showInFragment;
        return this;
    }

    public boolean isShowInFragment() {
        return showInFragment;
    }

    public TopBar setStatusView(View statusView) {
        this.statusView = statusView;
        // newDrawable gives the status view its own instance rather than sharing the bar's
        // Drawable. Without a constant state, the status view's background is cleared to null.
        if (statusView != null && getBackground() != null) {
            statusView.setBackground(getBackground().getConstantState() == null ? null
                    : getBackground().getConstantState().newDrawable());
        }
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (statusView != null) {
            statusView.setBackgroundColor(color);
        }
    }

    public TopBarHelper getTopBarHelper() {
        return topBarHelper;
    }

    /**
     * Tints every icon of the bar.
     */
    public TopBar setColorFilterInt(int color) {
        // Covers the eight icon views; SRC_IN keeps each icon's shape and alpha but replaces its
        // colours. rightText2, the title and the count texts keep their colours.
        for (ImageView view : new ImageView[]{backImage, backClose, left1, left2, left3, right1, right2, right3}) {
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        rightText1.setTextColor(color);
        backText.setTextColor(color);
        backNumText.setTextColor(color);
        return this;
    }

    public TopBar setColorTint(int color) {
        return setColorFilterInt(color);
    }

    /**
     * Tints the icons with a colour text such as "#333333"; an empty or bad text changes nothing.
     */
    public TopBar setColorTint(String color) {
        Integer parsed = parseColor(color);
        return parsed == null ? this : setColorFilterInt(parsed);
    }

    private static Integer parseColor(String color) {
        // Returns null for an empty text or one Color.parseColor rejects, which lets both string
        // setters ignore it. Trimming first lets " #333333 " through.
        if (TextUtils.isEmpty(color)) return null;
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------- center ----------

    public TopBar setTitle(CharSequence title) {
        titleView.setText(title);
        // Forces the title visible even for empty text, unlike setSubTitle, which hides on empty.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TopBar setTitle(int resId) {
        return setTitle(getResources().getString(resId));
    }

    public TopBar setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TopBar setTitleTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and changes only the title, while
        // setTitleTextColorInt also colours the subtitle.
        titleView.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    /**
     * Title colour from a colour text such as "#333333"; an empty or bad text changes nothing.
     */
    public TopBar setTitleTextColor(String color) {
        Integer parsed = parseColor(color);
        return parsed == null ? this : setTitleTextColorInt(parsed);
    }

    public TopBar setTitleTextColorInt(int color) {
        titleView.setTextColor(color);
        subTitleView.setTextColor(color);
        return this;
    }

    public TopBar setTitleClick(View.OnClickListener listener) {
        // Replaces the listener set in init, so after this call a title click no longer reaches
        // the ToolBarClickListener as CENTER_TYPE.
        titleView.setOnClickListener(listener);
        return this;
    }

    public TopBar setLoadingIm(boolean loading) {
        loadingIm.setVisibility(loading ? View.VISIBLE : View.GONE);
        return this;
    }

    public RoundNumberView getRoundNumber() {
        return roundNumber;
    }

    public TopBar setRoundNumber(int count) {
        // A count of 0 or less hides the badge; above 99 it reads "99+".
        roundNumber.setNumber(count);
        return this;
    }

    public ImageView getMessageMarkUnRead() {
        return messageMarkUnRead;
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * Puts a layout of the caller's in the middle in place of the title.
     */
    public TopBar setCenterView(int layoutRes) {
        // This drops the title row, subtitle and attend-state views from the column. setTitle and
        // the other centre setters still write to those fields, but the views are no longer shown.
        centerView.removeAllViews();
        // attachToRoot is true, so the inflated content is added to centerView directly.
        LayoutInflater.from(getContext()).inflate(layoutRes, centerView, true);
        return this;
    }

    public TopBar setCenterView(View view) {
        centerView.removeAllViews();
        centerView.addView(view);
        return this;
    }

    // ---------- left ----------

    public View getLeftView() {
        return leftView;
    }

    public TopBar setLeftViewVisible(int visibility) {
        leftView.setVisibility(visibility);
        return this;
    }

    public TopBar setLeftBackViewVisible(int visibility) {
        // Hiding the back image also hides the back text and the count. Showing it leaves those
        // two as they were, each with its own text-driven visibility.
        backImage.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            backText.setVisibility(visibility);
            backNumText.setVisibility(visibility);
        }
        return this;
    }

    public TopBar setLeftImgViewVisible(int visibility) {
        leftImgView.setVisibility(visibility);
        return this;
    }

    public TopBar setBackImageDrawable(Drawable drawable) {
        backImage.setImageDrawable(drawable);
        return this;
    }

    public TopBar setBackImageVisibility(int visibility) {
        backImage.setVisibility(visibility);
        return this;
    }

    public TopBar setBackCloseRes(int resId) {
        // An id of 0 keeps the current image. This call never changes visibility;
        // setBackCloseVisibility does that.
        if (resId != 0) {
            backClose.setImageResource(resId);
        }
        return this;
    }

    public TopBar setBackCloseVisibility(int visibility) {
        backClose.setVisibility(visibility);
        return this;
    }

    public TopBar setBackNumText(String text) {
        backNumText.setText(text);
        backNumText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TopBar setLeftMenu(LeftMenu menu) {
        // A null menu leaves the left side unchanged.
        if (menu == null) return this;
        leftView.setVisibility(menu.isLeftViewVisible() ? View.VISIBLE : View.GONE);
        if (menu.isBackViewVisible()) {
            // The image is replaced only when a URL or id is given, because loadIcon would hide
            // the view when both are empty. Otherwise the current drawable stays and is shown.
            if (!TextUtils.isEmpty(menu.getBackImageUrl()) || menu.getBackImageResId() != 0) {
                loadIcon(backImage, menu.getBackImageUrl(), menu.getBackImageResId());
            }
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }
        backText.setText(menu.getBackText());
        backText.setVisibility(TextUtils.isEmpty(menu.getBackText()) ? View.GONE : View.VISIBLE);
        setBackNumText(menu.getBackNumText());
        // The close button is shown only when an id is given; an id of 0 leaves its current image
        // and visibility.
        if (menu.getBackImgClose() != 0) {
            backClose.setImageResource(menu.getBackImgClose());
            backClose.setVisibility(View.VISIBLE);
        }
        loadIcon(left1, menu.getLeft1ImageUrl(), menu.getLeft1ImageResId());
        loadIcon(left2, menu.getLeft2ImageUrl(), menu.getLeft2ImageResId());
        loadIcon(left3, menu.getLeft3ImageUrl(), menu.getLeft3ImageResId());
        leftImgView.setVisibility(menu.isImgViewVisible() || left1.getVisibility() == View.VISIBLE
                || left2.getVisibility() == View.VISIBLE || left3.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE); // a left button given shows
        return this;
    }

    // ---------- right ----------

    public View getRightView() {
        return rightView;
    }

    public TopBar setRightViewVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TopBar setRightViewVisible(int visibility) {
        rightView.setVisibility(visibility);
        return this;
    }

    /**
     * Puts a view of the caller's on the right in place of the standard buttons; the standard
     * right text stays after it (a page's named "more" button is set there).
     */
    public TopBar setRightView(View view) {
        // This removes every standard right child, including the icons, counts and rightText2.
        // Their fields still point at the detached views, so setRight1Drawable and similar calls
        // no longer show anything. rightText1 is added back so setRightText1 keeps working.
        rightView.removeAllViews();
        if (view != null) {
            rightView.addView(view);
        }
        rightView.addView(rightText1);
        rightView.setVisibility(View.VISIBLE);
        return this;
    }

    public TopBar setRightText1(CharSequence text) {
        rightText1.setText(text);
        rightText1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Non-empty text also shows the row, but empty text hides only the text, not the row.
        if (!TextUtils.isEmpty(text)) {
            rightView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TextView getRightText1() {
        return rightText1;
    }

    public TopBar setRightMenu(RightMenu menu) {
        if (menu == null) return this;
        // Row visibility comes from the flag alone, since loadIcon never touches the row. Icons
        // given with the flag false therefore stay hidden, unlike with showRight.
        rightView.setVisibility(menu.isRightViewVisible() ? View.VISIBLE : View.GONE);
        loadIcon(right1, menu.getRight1ImageUrl(), menu.getRight1ImageResId());
        loadIcon(right2, menu.getRight2ImageUrl(), menu.getRight2ImageResId());
        loadIcon(right3, menu.getRight3ImageUrl(), menu.getRight3ImageResId());
        return this;
    }

    public TopBar setTopBarBackground(int color) {
        setBackgroundColor(color);
        return this;
    }

    /**
     * Puts the title part at the left, after the back button, in place of the middle.
     */
    public TopBar setCenterViewAlignLeft() {
        // The cast holds because init added centerView with RelativeLayout params. The
        // CENTER_IN_PARENT rule is swapped for END_OF the left row, which relies on the id
        // generated in init.
        LayoutParams lp = (LayoutParams) centerView.getLayoutParams();
        lp.removeRule(CENTER_IN_PARENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(END_OF, leftView.getId());
        centerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        centerView.setLayoutParams(lp);
        return this;
    }

    public TextView getRightText2() {
        return rightText2;
    }

    public TopBar setRight1Drawable(int resId) {
        showRight(right1, resId);
        return this;
    }

    public TopBar setRight2Drawable(int resId) {
        showRight(right2, resId);
        return this;
    }

    public TopBar setRight3Drawable(int resId) {
        showRight(right3, resId);
        return this;
    }

    public TopBar setRight1DrawableResource(Drawable drawable) {
        showRight(right1, drawable);
        return this;
    }

    public TopBar setRight2DrawableResource(Drawable drawable) {
        showRight(right2, drawable);
        return this;
    }

    /**
     * An id of 0 hides just this icon and leaves the row visible, even when no other right child
     * shows.
     */
    private void showRight(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showRight(ImageView view, Drawable drawable) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
            view.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public TopBar setDingNumber(int number) {
        setCount(dingNumber, number);
        return this;
    }

    public TopBar setDealLaterNumber(int number) {
        setCount(dealLaterNumber, number);
        return this;
    }

    /**
     * Caps the text the same way RoundNumberView does: 100 gives "99+", 7 gives "7", and 0 or less
     * clears and hides the view.
     */
    private void setCount(TextView view, int number) {
        if (number > 0) {
            view.setText(number > 99 ? "99+" : String.valueOf(number));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
    }
}
