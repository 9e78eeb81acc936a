/*
 * Turns handwriting on a grid pad into images inserted into an edit text, and renders that text
 * area to a bitmap on save. The pad reports the start and end of each stroke. The end of a stroke
 * schedules a message one second later, and the start of a new stroke cancels it, so a character
 * is committed only after a pause in writing. handleMessage then builds the pad's bitmap at
 * fontSize and adds it to the text unless the line-count callback has set isExcess. Setup runs in
 * order through onAttach, initView, initOrientation and initData, and orientation changes resize
 * the pad and edit area.
 */
package com.zalmevel.app.businesskit.handwrite.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.handwrite.R;
import com.zalmevel.app.handwrite.constants.HandWriteConstants;
import com.zalmevel.app.handwrite.util.BitmapUtil;
import com.zalmevel.app.handwrite.util.HandWriteUtil;
import com.zalmevel.app.handwrite.view.GridDrawable;
import com.zalmevel.app.handwrite.view.GridPaintView;
import com.zalmevel.app.handwrite.view.HandWriteEditText;
import com.zalmevel.app.handwrite.view.HandWriteScrollView;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

/**
 * @ClassName: HandWriteFragment
 * @Description: 手写 fragment
 */

public class HandWriteFragment extends BaseFragment implements Handler.Callback, GridPaintView.WriteListener, HandWriteEditText.LineCountMonitor {

    /**
     * Message code for the "writing paused" event. onWriteStart removes it and onWriteCompleted
     * schedules it, so at most the latest one is pending.
     */
    private static final int MSG_WRITE_OK = 100;
    private LinearLayout llRoot; //根布局
    private RelativeLayout rlEditRoot; //编辑容器
    private HandWriteScrollView scrollView; //滑动容器
    private HandWriteEditText editText; //文字呈现区域
    private GridPaintView gridPaintView; //画笔区域
    private HandWriteActivity activity; //对应Activity

    private int fontSize; //字体大小
    private Handler handler;
    /**
     * Kept current by isExcessMaxLineCount from the edit text. While it is true, finished strokes
     * are discarded with a toast instead of being inserted.
     */
    private boolean isExcess; //判断是否已超出最大行数

    public static HandWriteFragment newInstance() {
        HandWriteFragment fragment = new HandWriteFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a HandWriteActivity host is kept. With any other host, initView, initOrientation
        // and initData return early, so the views, handler and fontSize stay unset.
        if (context instanceof HandWriteActivity) {
            activity = (HandWriteActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hand_write_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because handleOrientation dereferences the views it looks up.
        // initData then creates the handler that the write callbacks post to.
        initView(view);
        initOrientation();
        initData();
    }



    /**
     * Applies the layout for the orientation at creation time; later changes come in through
     * onConfigurationChanged.
     */
    private void initOrientation() {
        //通过current activity获取到当前屏幕的方向
        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null) {
            handleOrientation(activity.getResources().getConfiguration().orientation);
        }
    }

    private void initView(View view) {
        if (activity == null) {
            return;
        }
        llRoot = view.findViewById(R.id.ll_root);
        rlEditRoot = view.findViewById(R.id.rl_edit_root);
        scrollView = view.findViewById(R.id.sv_container);
        editText = view.findViewById(R.id.editText);
        gridPaintView = view.findViewById(R.id.grid_paint_view);
        gridPaintView.setWriteListener(this);

        HandWriteUtil.disableShowInput(activity, editText); //禁止输入法弹出
        editText.setHorizontallyScrolling(false); //设置输入框超出宽度之后不会单行显示，自动换行
        // Registers this fragment for isExcessMaxLineCount callbacks, which keep isExcess up to
        // date.
        editText.addLineCountMonitor(this);
        showCursor(); //显示光标
    }

    /**
     * Focus and cursor are turned on 500 ms later through the view's message queue. This runs at
     * creation and again each time the fragment is un-hidden.
     */
    private void showCursor() {
        if (editText != null) {
            //延迟显示光标
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                }
            }, 500);
        }
    }

    private void initData() {
        if (activity == null) {
            return;
        }
        // Handler on the current thread's looper with this fragment as its callback, so
        // MSG_WRITE_OK is delivered to handleMessage.
        handler = new Handler(this);
        //手写字插入文本时的字体大小
        fontSize = getResources().getDimensionPixelOffset(R.dimen.dp_50);
    }

    /**
     * 设置画笔颜色
     *
     * @param paintColor 画笔颜色
     */
    public void setPaintColor(int paintColor) {
        if (gridPaintView != null) {
            gridPaintView.setPaintColor(paintColor);
        }
    }

    /**
     * 设置画笔粗细
     *
     * @param level 画笔粗细等级
     */
    public void setRadiusLevel(int level) {
        // Only the upper bound is checked: a level equal to or above PEN_SIZES.length is ignored.
        // For example, with 5 sizes a level of 5 leaves the width unchanged.
        if (level < HandWriteConstants.PEN_SIZES.length) {
            if (gridPaintView != null) {
                gridPaintView.setPaintWidth(HandWriteConstants.PEN_SIZES[level]); //选择粗细
            }
        }
    }

    /**
     * Runs one second after the last stroke ended. An empty pad is left untouched. Otherwise the
     * strokes become a fontSize bitmap added to the text, or a toast is shown when the line limit
     * is reached. In both cases the pad is reset so the next character starts blank. It returns
     * true so the message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && msg.what == MSG_WRITE_OK) {
            if (gridPaintView != null && !gridPaintView.isEmpty()) {
                //字符串超出最大行数后不再添加
                if (isExcess) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("69378","超过最大行数"));
                } else {
                    Bitmap bitmap = gridPaintView.buildBitmap(true, fontSize);
                    editText.addBitmapToText(bitmap);
                }
                gridPaintView.reset();
            }
        }
        return true;
    }

    /**
     * 保存，将编辑区域内容生成图片
     *
     * @return 最终生成的图片
     */
    public Bitmap save() {
        if (activity == null) {
            return null;
        }
        editText.setCursorVisible(false);
        if (editText.getText() != null && editText.getText().length() != 0) {
            Bitmap writeBitmap = getWriteBitmap();
            Bitmap bitmap = BitmapUtil.clearBlank(writeBitmap, 20, Color.WHITE); //清除图像周围空白
            return bitmap;
        } else {
            AppToast.info(LanguageUtil.getTextFromId(getActivity(),"68800","没有写入任何文字"));
            return null;
        }
    }

    /**
     * 生成bitmap
     *
     * @return 编辑区域的图片
     */
    private Bitmap getWriteBitmap() {

        Bitmap bitmap;
        int width = editText.getWidth();
        int height = editText.getHeight(); //保存的图片大小
        try {
            // ARGB_4444 is tried if ARGB_8888 allocation throws an Exception or an
            // OutOfMemoryError.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e1) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        // A white fill goes under the drawing so transparent areas come out white, the same color
        // clearBlank trims.
        canvas.drawColor(Color.WHITE); //白色背景
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onWriteStart() {
        if (handler != null) {
            handler.removeMessages(MSG_WRITE_OK);
        }
    }

    @Override
    public void onWriteCompleted(long durationMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_WRITE_OK, 1000);
        }
    }

    /**
     * 删除文本中图片
     */
    public void delete() {
        editText.deleteBitmapFromText();
    }

    /**
     * 换行
     */
    public void changeLine() {
        // Inserts the newline at the selection start. If a range is selected, the selected text is
        // kept and the newline goes before it.
        editText.getText().insert(editText.getSelectionStart(), "\n");
    }

    /**
     * 清空
     */
    public void clearAll() {
        // Moves the caret back to 0 after the text is emptied, so the next insert starts at the
        // beginning.
        editText.setText("");
        editText.setSelection(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //切到卡纸书写页时显示光标
        super.onHiddenChanged(hidden);
        // The cursor is re-armed on show because showCursor works on a delay and focus may have
        // moved while the fragment was hidden.
        if (!hidden) {
            showCursor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gridPaintView != null) {
            gridPaintView.release();
        }
        // Drops any pending commit so handleMessage cannot run against the released pad after
        // destruction.
        if (handler != null) {
            handler.removeMessages(MSG_WRITE_OK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleOrientation(newConfig.orientation);
    }

    /**
     * 动态处理横竖屏切换
     *
     * @param orientation 当前屏幕状态
     */
    private void handleOrientation(int orientation) {

        /*
         * 让EditText的宽度与编辑容器的宽度保持一致
         */
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setMaxWidth(rlEditRoot.getWidth());
                editText.setWidth(rlEditRoot.getWidth());
            }
        });

        /*
         * 根据是否为activity模式确定编辑区域和手写板的尺寸
         */
        int gridSizeHorizontal = AppLandModeManager.getInstance().isActivityMode(requireActivity()) ? 200 : 330;
        int gridSizeVertical = AppLandModeManager.getInstance().isActivityMode(requireActivity()) ? 250 : 330;

        GridDrawable gridDrawable;

        //根据横竖屏状态进行不同的样式设置
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The grid background, the layout size and the content size all use the same pixel
            // value, so the drawable and the writing area match.
            gridDrawable = new GridDrawable(Utils.dip2px(requireActivity(), gridSizeHorizontal), Utils.dip2px(requireActivity(), gridSizeHorizontal), Color.WHITE);

            gridPaintView.setBackground(gridDrawable);
            llRoot.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams) rlEditRoot.getLayoutParams();
            rvParams.width = 0;
            rvParams.height = Utils.dip2px(requireActivity(), gridSizeHorizontal);
            rvParams.gravity = Gravity.CENTER_VERTICAL;
            rvParams.setMargins(Utils.dip2px(requireActivity(), 15), 0, 0, 0);
            rlEditRoot.setLayoutParams(rvParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridPaintView.getLayoutParams();
            layoutParams.width = Utils.dip2px(requireActivity(), gridSizeHorizontal);
            layoutParams.height = Utils.dip2px(requireActivity(), gridSizeHorizontal);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(Utils.dip2px(requireActivity(), 15), 0, Utils.dip2px(requireActivity(), 15), 0);
            gridPaintView.setLayoutParams(layoutParams);
            gridPaintView.setContentHeight(Utils.dip2px(requireActivity(), gridSizeHorizontal));
            gridPaintView.setContentWidth(Utils.dip2px(requireActivity(), gridSizeHorizontal));
        } else {
            gridDrawable = new GridDrawable(Utils.dip2px(requireActivity(), gridSizeVertical), Utils.dip2px(requireActivity(), gridSizeVertical), Color.WHITE);

            // Portrait: the column is vertical and centered horizontally, and the edit area's
            // width equals the pad side while its height is 0.
            gridPaintView.setBackground(gridDrawable);
            llRoot.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams) rlEditRoot.getLayoutParams();
            rvParams.width = Utils.dip2px(requireActivity(), gridSizeVertical);
            rvParams.height = 0;
            rvParams.gravity = Gravity.CENTER_HORIZONTAL;
            rvParams.setMargins(0, Utils.dip2px(requireActivity(), 15), 0, 0);
            rlEditRoot.setLayoutParams(rvParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridPaintView.getLayoutParams();
            layoutParams.width = Utils.dip2px(requireActivity(), gridSizeVertical);
            layoutParams.height = Utils.dip2px(requireActivity(), gridSizeVertical);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, Utils.dip2px(requireActivity(), 15), 0, Utils.dip2px(requireActivity(), 15));
            gridPaintView.setLayoutParams(layoutParams);
            gridPaintView.setContentHeight(Utils.dip2px(requireActivity(), gridSizeVertical));
            gridPaintView.setContentWidth(Utils.dip2px(requireActivity(), gridSizeVertical));
        }
        // Redraws the pad with its new background and content size.
        gridPaintView.invalidate();
    }

    @Override
    public void isExcessMaxLineCount(boolean isExcess) {
        this.isExcess = isExcess;  //目前编辑区域是否已超出最大行数
    }
}
