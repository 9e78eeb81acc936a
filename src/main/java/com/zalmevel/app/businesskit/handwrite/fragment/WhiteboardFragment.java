/*
 * Shows a full-screen freehand whiteboard and returns its drawing as a bitmap. A PaintView is
 * initialised to the screen size, using the long side as the width in landscape. The pen color and
 * pen width are forwarded to it, and clear, undo and eraser toggling are delegated to it. The
 * eraser button on the host activity is tinted or reset to match the pen type. Save renders the
 * drawn area onto a white background.
 */
package com.zalmevel.app.businesskit.handwrite.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.handwrite.R;
import com.zalmevel.app.handwrite.constants.HandWriteConstants;
import com.zalmevel.app.handwrite.util.BitmapUtil;
import com.zalmevel.app.handwrite.view.PaintView;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

/**
 * @description: 白板Fragment
 */
public class WhiteboardFragment extends BaseFragment {
    /**
     * Host used for window metrics and for the eraser button; it is null unless the host is a
     * HandWriteActivity.
     */
    private HandWriteActivity activity;

    private PaintView paintView; //白板画布
    /**
     * Pixel size of the screen, computed once in initData and passed to PaintView.init as ints.
     */
    private float width, height; //bitmap宽高

    public static WhiteboardFragment newInstance() {
        WhiteboardFragment fragment = new WhiteboardFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HandWriteActivity) {
            activity = (HandWriteActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_whiteboard_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        if (activity == null) {
            return;
        }
        paintView = view.findViewById(R.id.paint_view);
        paintView.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        width = getResizeWidth();
        height = getResizeHeight();
        paintView.init((int) width, (int) height, null);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    private int getResizeWidth() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && dm.widthPixels < dm.heightPixels) {
                return dm.heightPixels;
            }
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getDimensionPixelOffset(R.dimen.dp_360);
        }
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    private int getResizeHeight() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && dm.widthPixels < dm.heightPixels) {
                return dm.widthPixels;
            }
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getDimensionPixelOffset(R.dimen.dp_640);
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param paintColor 画笔颜色
     */
    public void setPaintColor(int paintColor) {
        if (paintView != null) {
            paintView.setPaintColor(paintColor);
        }
    }

    /**
     * 设置画笔粗细
     *
     * @param level 画笔粗细等级
     */
    public void setRadiusLevel(int level) {
        // Same bound check as the handwriting pad: a level at or past PEN_SIZES.length is ignored.
        if (level < HandWriteConstants.PEN_SIZES.length) {
            if (paintView != null) {
                paintView.setPaintWidth(HandWriteConstants.PEN_SIZES[level]); //选择粗细
            }
        }
    }

    /**
     * 清空手绘板
     */
    public void clearPaintView() {
        if (activity != null && activity.getImageViewWipe() != null) {
            if (paintView != null) {
                paintView.reset();
                paintView.setPenType(0);
                activity.getImageViewWipe().setImageResource(R.drawable.btn_eraser);
            }
        }
    }

    public void undo() {
        if (paintView != null) {
            paintView.undo();
        }
    }

    /**
     * 设置画笔为画板和橡皮轮换
     */
    public void setPenType() {
        if (activity != null && activity.getImageViewWipe() != null) {
            if (paintView != null) {
                if (!paintView.isEraser()) {
                    paintView.setPenType(1);
                    /*
                     * 将橡皮按钮着色为选中状态
                     */
                    Utils.setImageViewSpecifiedColor(activity, ContextCompat.getColor(activity, R.color.color_blue), activity.getImageViewWipe());
                } else {
                    paintView.setPenType(0);
                    activity.getImageViewWipe().setImageResource(R.drawable.btn_eraser);
                }
            }
        }
    }

    /**
     * 保存，画板上的内容生成bitmap
     *
     * @return 最终生成的图片
     */
    public Bitmap save() {
        if (activity != null && paintView != null) {
            if (paintView.isEmpty()) {
                AppToast.info(LanguageUtil.getText(activity, "without_write"));
                return null;
            }
            Bitmap bitmap = paintView.buildAreaBitmap(true);
            if (bitmap != null) {
                bitmap = BitmapUtil.drawBgToBitmap(bitmap, Color.WHITE);
            }
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the board's resources when the fragment is destroyed.
        if (paintView != null) {
            paintView.release();
        }
    }
}
