/*
 * Holds one app-wide floating badge that shows a count of page float items and docks to the left
 * or right screen edge. init inflates and measures the layout, builds the window through the
 * FloatWindow builder with the saved side and height ratio, and subscribes to count changes from
 * PageFloatManage. While the user drags, viewStateListener switches the badge to a square neutral
 * look; when the move animation ends it picks the side from the final X, restyles through
 * slideSide and saves side and height ratio for the next launch. init must run before show, hide
 * or setOnClickListener have any effect, since each of them checks for null first.
 */
package com.zalmevel.app.businesskit.floatView.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.activity.CheckPatternActivity;
import com.zalmevel.app.businesskit.activity.GuideActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.floatView.activity.FloatListActivity;
import com.zalmevel.app.businesskit.floatView.domain.FloatPhone;
import com.zalmevel.app.businesskit.floatView.domain.FloatWindow;
import com.zalmevel.app.businesskit.floatView.domain.IFloatWindow;
import com.zalmevel.app.businesskit.floatView.domain.IFloatWindowImpl;
import com.zalmevel.app.businesskit.floatView.listener.PermissionListener;
import com.zalmevel.app.businesskit.floatView.listener.ViewStateListener;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.businesskit.floatView.util.FloatViewUtil;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.domain.FloatData;

import java.util.List;

/**
 * 页面浮窗
 */
public class PageFloatWindow {

    public static final String TAG = "PageFloatWindow";

    /**
     * Eagerly created singleton, so the view fields below are shared by every caller of
     * getInstance.
     */
    private static final PageFloatWindow INSTANCE = new PageFloatWindow();

    private LinearLayout llRoot;
    private IFloatWindow floatWindow;
    private View rootView;
    private TextView tvLeftNumber;//浮窗左视图
    private TextView tvRightNumber;//浮窗右视图
    /**
     * Starts from the saved side in init and is then set only in onMoveAnimEnd, so it reflects
     * where the last drag settled.
     */
    private boolean isOnLeft;//上次是否在左边
    /**
     * Last X reported while dragging; onMoveAnimEnd treats exactly 0 as docked left.
     */
    private int currentX;//当前X坐标
    /**
     * Badge height and square size (40 dp) and the wider docked width (56 dp), used by updateSize.
     */
    private int floatSize, sideWidth;

    private PageFloatWindow() {
    }

    public static PageFloatWindow getInstance() {
        return INSTANCE;
    }

    /**
     * A null context leaves every field untouched, so the later methods stay no-ops.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        floatSize = Utils.dp2px(context, 40);
        sideWidth = Utils.dp2px(context, 56);

        // If a window with this tag already exists, only the two sizes are recomputed and the
        // earlier views and listeners are kept, which avoids a second registration.
        floatWindow = FloatWindow.get(TAG);
        if (floatWindow == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.window_page_float, null);
            // Measuring with AT_MOST screen bounds makes getMeasuredWidth and getMeasuredHeight
            // valid before the view is attached; the builder needs them for width, height and the
            // right-edge X.
            rootView.measure(
                    View.MeasureSpec.makeMeasureSpec(FloatViewUtil.getScreenWidth(context), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(FloatViewUtil.getScreenHeight(context), View.MeasureSpec.AT_MOST));
            tvLeftNumber = rootView.findViewById(R.id.tv_left_number);
            tvRightNumber = rootView.findViewById(R.id.tv_right_number);
            llRoot = rootView.findViewById(R.id.ll_root);
            // The initial look is right-docked; onShow calls slideSide, which restyles to the
            // saved side.
            tvLeftNumber.setVisibility(View.GONE);
            tvRightNumber.setVisibility(View.VISIBLE);
            llRoot.setBackgroundResource(R.drawable.shape_page_float_gray_right_bg);

            // Must follow the findViewById calls because it writes into both text views.
            initData(context);
            isOnLeft = FloatViewUtil.getFloatIsOnLeft();
            floatWindow = FloatWindow
                    .with(context)
                    .setView(rootView)
                    .setTag(TAG)
                    .setWidth(rootView.getMeasuredWidth())
                    .setHeight(rootView.getMeasuredHeight())
                    .setX(FloatViewUtil.getFloatIsOnLeft() ? 0 : FloatViewUtil.getScreenWidth(context) - rootView.getMeasuredWidth())
                    .setY(1, FloatViewUtil.getFloatHeightRatio())
                    .setMoveType(3)
                    .setPermissionListener(permissionListener)
                    .setViewStateListener(viewStateListener)
                    .setFilter(false, FloatListActivity.class,
                            H5LoginActivity.class, SplashActivity.class, GuideActivity.class, CheckPatternActivity.class)
                    .setDesktopShow(false)//关闭后台显示
                    .setFloatType("FLOAT_TYPE_PAGE")
                    .build();
            // Both labels get the same count, so whichever side is visible shows the current
            // number.
            PageFloatManage.getInstance().registerFloatDataChange(
                    (number) -> {
                        tvLeftNumber.setText(String.valueOf(number));
                        tvRightNumber.setText(String.valueOf(number));
                    });
        }
    }

    /**
     * Shows the size of the stored page float list; a null list keeps the text from the layout.
     */
    private void initData(Context context) {
        if (context == null) {
            return;
        }
        List<FloatData> floatNumbers = FloatViewUtil.getPageFloatList(context);
        if (floatNumbers != null) {
            tvLeftNumber.setText(String.valueOf(floatNumbers.size()));//个数
            tvRightNumber.setText(String.valueOf(floatNumbers.size()));
        }
    }

    /**
     * Re-applies the current side with isMoveEnd true, which also restores Y from the saved height
     * ratio.
     */
    public void invalidate() {
        if ((floatWindow != null) && (floatWindow.isShowing())) {//需要刷新一下状态
            slideSide(isOnLeft, true);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (rootView != null) {
            rootView.setOnClickListener(onClickListener);
        }
    }

    public View getClickView() {
        return rootView;
    }

    public void show() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    public void hide() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    public boolean isOnLeft() {
        return isOnLeft;
    }

    /**
     * Shows the number on the docked side, swaps the background to match and moves X to that edge.
     * On the right, X uses the smaller of measured width and height, so the same edge rule holds
     * whatever the view's shape. Y is reset from the saved ratio only when isMoveEnd is true, and
     * the size always returns to the wide docked form.
     */
    private void slideSide(boolean isLeft, boolean isMoveEnd) {
        if (isLeft) {
            tvLeftNumber.setVisibility(View.VISIBLE);
            tvRightNumber.setVisibility(View.GONE);
            llRoot.setBackgroundResource(R.drawable.shape_page_float_gray_left_bg);
            if ((floatWindow != null) && (floatWindow.isShowing())) {
                floatWindow.updateX(0);
            }
        } else {
            tvLeftNumber.setVisibility(View.GONE);
            tvRightNumber.setVisibility(View.VISIBLE);
            llRoot.setBackgroundResource(R.drawable.shape_page_float_gray_right_bg);
            if (floatWindow != null && floatWindow.getView() != null && floatWindow.isShowing()) {
                int size = Math.min(floatWindow.getView().getMeasuredWidth(), floatWindow.getView().getMeasuredHeight());
                floatWindow.updateX(FloatViewUtil.getScreenWidth(AppApplication.getInstance()) - size);
            }
        }
        // onMoveAnimEnd passes false here so the old saved ratio does not pull the badge back
        // before the new Y is stored.
        if (isMoveEnd && floatWindow != null && floatWindow.isShowing()) {
            floatWindow.updateY(1, FloatViewUtil.getFloatHeightRatio());
        }
        updateSize(false);
    }

    /**
     * Returns null when the window is not an IFloatWindowImpl, and updateSize then does nothing.
     */
    private FloatPhone getFloatPhone() {
        return floatWindow instanceof IFloatWindowImpl ? ((IFloatWindowImpl) floatWindow).getFloatPhone() : null;
    }

    /**
     * true gives a floatSize square (used while dragging); false gives sideWidth by floatSize for
     * the docked badge.
     */
    public void updateSize(boolean isShowLeft) {
        if (getFloatPhone() == null) {
            return;
        }
        if (floatWindow != null && floatWindow.isShowing()) {
            if (isShowLeft) {
                getFloatPhone().updateSize(floatSize, floatSize);
            } else {
                getFloatPhone().updateSize(sideWidth, floatSize);
            }
        }
    }

    private final PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail() {
        }
    };

    private final ViewStateListener viewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            // Records X and hides both numbers so the badge is a plain square for as long as it
            // moves.
            currentX = x;
            tvLeftNumber.setVisibility(View.GONE);
            tvRightNumber.setVisibility(View.GONE);
            llRoot.setBackgroundResource(R.drawable.shape_page_float_gray_bg);
            updateSize(true);
        }

        @Override
        public void onShow() {
            // Reads the side from storage rather than isOnLeft, so the first show matches the last
            // saved session.
            slideSide(FloatViewUtil.getFloatIsOnLeft(), true);
        }

        @Override
        public void onMoveAnimStart() {

        }

        @Override
        public void onMoveAnimEnd() {
            // Any X other than 0, including an intermediate one, is treated as right-docked.
            if (currentX == 0) {
                isOnLeft = true;
            } else {
                isOnLeft = false;
            }
            slideSide(isOnLeft, false);
            //保存位置
            FloatViewUtil.saveFloatIsOnLeft(isOnLeft);
            if (floatWindow != null) {
                // Stores Y as a fraction of screen height, for example Y 600 on a 2000 px screen
                // gives 0.3, which setY and updateY read back later.
                FloatViewUtil.saveFloatHeightRatio(((float) floatWindow.getY()) / FloatViewUtil.getScreenHeight(AppApplication.getInstance()));
            }
        }

        @Override
        public void onBackToDesktop() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onDismiss() {

        }
    };

}
