/*
 * Shows a drawing screen with two boards, a free whiteboard and a handwriting panel, each held as
 * a fragment in one container and swapped by changing boardType. After the base class sets the
 * view fields in initViews, onCreate wires the click handlers, shows the toolbar rows for the
 * current board and attaches its fragment. Tool taps go to currentFragment only, while pen size
 * and color from the settings panel go to every board fragment the manager holds. The confirm
 * button asks for storage permission, takes a bitmap from the current board, saves it and returns
 * its path to the caller under "bitmap_path" before closing.
 */
package com.zalmevel.app.businesskit.handwrite.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.handwrite.fragment.HandWriteFragment;
import com.zalmevel.app.businesskit.handwrite.fragment.WhiteboardFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.handwrite.R;
import com.zalmevel.app.handwrite.util.BitmapUtil;
import com.zalmevel.app.handwrite.view.PaintSettingView;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

public class HandWriteActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llWhiteboard;
    private LinearLayout llHandWrite;
    private LinearLayout llPenSize;
    private LinearLayout llPenColor;
    private LinearLayout llChangeLine;
    private LinearLayout llWipe;
    private LinearLayout llClear;
    private LinearLayout llUndo;
    private AppCompatImageView ivWipe;
    private AppCompatImageView ivPenSize;
    private AppCompatImageView ivPenColor;
    private PaintSettingView paintSettingView;
    /**
     * Stays null until initDatas runs; the settings listener and switchFragment check for null and
     * do nothing before then.
     */
    private FragmentManager fragmentManager;
    /**
     * The board now on screen; null until the first switchFragment call, which uses that to choose
     * between a plain add and a hide-then-add.
     */
    private Fragment currentFragment;
    /**
     * Holds one of two mode strings and starts on the whiteboard; any other value leaves only the
     * four shared rows visible and attaches no board.
     */
    private String boardType = "BOARD_TYPE_WHITEBOARD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen restored by the system is finished by the base class, which then builds no
        // views, so nothing is set up here either.
        if (isFinishing()) {
            return;
        }
        // The same animation pair is applied again in finish, so the screen opens and closes with
        // matching transitions.
        overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
        // initListener needs the view fields that initViews has already set, and initDatas shows
        // the right rows before the first board fragment is attached.
        initListener();
        initDatas();
        initTopBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_write_layout;
    }

    @Override
    public void initTopBar() {
        // The default back handling is off because the left button is routed through the listener
        // below; finishing there sets no result, so the caller gets the canceled result code.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "40717", "画板"));
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    HandWriteActivity.this.finish();
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    save();
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        llWhiteboard = findViewById(R.id.ll_whiteboard);
        llHandWrite = findViewById(R.id.ll_hand_write);
        llPenSize = findViewById(R.id.ll_pen_size);
        llPenColor = findViewById(R.id.ll_pen_color);
        llChangeLine = findViewById(R.id.ll_change_line);
        llWipe = findViewById(R.id.ll_wipe);
        ivWipe = findViewById(R.id.iv_wipe);
        ivPenSize = findViewById(R.id.iv_pen_size);
        ivPenColor = findViewById(R.id.iv_pen_color);
        llUndo = findViewById(R.id.ll_undo);
        llClear = findViewById(R.id.ll_clear);
        paintSettingView = findViewById(R.id.paint_setting_view);

        //国际化
        TextView tvWhiteboard = findViewById(R.id.tv_white_board);
        TextView tvHandWrite = findViewById(R.id.tv_handwriting_panel);
        TextView tvStrokes = findViewById(R.id.tv_strokes);
        TextView tvColor = findViewById(R.id.tv_color);
        TextView tvWrap = findViewById(R.id.tv_wrap);
        TextView tvErase = findViewById(R.id.tv_erase);
        TextView tvUndo = findViewById(R.id.tv_undo);
        TextView tvClear = findViewById(R.id.tv_clear);

        tvWhiteboard.setText(LanguageUtil.getTextFromId(this, "40718", "白板"));
        tvHandWrite.setText(LanguageUtil.getTextFromId(this, "68159", "手写"));
        tvStrokes.setText(LanguageUtil.getTextFromId(this, "40719", "笔触"));
        tvColor.setText(LanguageUtil.getTextFromId(this, "40720", "颜色"));
        tvWrap.setText(LanguageUtil.getTextFromId(this, "40725", "换行"));
        tvErase.setText(LanguageUtil.getTextFromId(this, "40721", "擦除"));
        tvUndo.setText(LanguageUtil.getTextFromId(this, "40722", "撤销"));
        tvClear.setText(LanguageUtil.getTextFromId(this, "40723", "清空"));

        // Keeps the keyboard hidden when the screen opens so it does not cover the board.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void initListener() {
        llWhiteboard.setOnClickListener(this);
        llHandWrite.setOnClickListener(this);
        llPenSize.setOnClickListener(this);
        llPenColor.setOnClickListener(this);
        llChangeLine.setOnClickListener(this);
        llWipe.setOnClickListener(this);
        llUndo.setOnClickListener(this);
        llClear.setOnClickListener(this);
        // Size and color go to every WhiteboardFragment and HandWriteFragment the manager holds,
        // hidden ones included, so both boards keep the same pen after a switch; fragments of
        // other types are skipped.
        paintSettingView.setSettingListener(new PaintSettingView.OnSettingListener() {
            @Override
            public void onSizeSetting(int size) {
                if (fragmentManager != null) {
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if (fragment instanceof WhiteboardFragment) {
                            ((WhiteboardFragment) fragment).setRadiusLevel(size);
                        } else if (fragment instanceof HandWriteFragment) {
                            ((HandWriteFragment) fragment).setRadiusLevel(size);
                        }
                    }
                }
            }

            @Override
            public void onColorSetting(int color) {
                if (fragmentManager != null) {
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if (fragment instanceof WhiteboardFragment) {
                            ((WhiteboardFragment) fragment).setPaintColor(color);
                        } else if (fragment instanceof HandWriteFragment) {
                            ((HandWriteFragment) fragment).setPaintColor(color);
                        }
                    }
                }
            }
        });
    }

    private void initDatas() {
        adjustOperateLayout();
        // This has to be set before switchFragment, which returns at once while the manager is
        // null.
        fragmentManager = getSupportFragmentManager();
        switchFragment();
    }

    private void switchFragment() {
        if (fragmentManager == null || TextUtils.isEmpty(boardType)) {
            return;
        }
        // The tag is the fragment class's simple name, the same tag used when adding it below, so
        // the lookup finds the instance added on an earlier switch.
        String tag = null;
        if ("BOARD_TYPE_WHITEBOARD".equals(boardType)) {
            tag = WhiteboardFragment.class.getSimpleName();
        } else if ("BOARD_TYPE_HAND_WRITE".equals(boardType)) {
            tag = HandWriteFragment.class.getSimpleName();
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A board is created only the first time it is shown; later switches reuse the instance,
        // and because it is only hidden, not removed, its drawing is still there when it comes
        // back.
        if (fragment == null) {
            if ("BOARD_TYPE_WHITEBOARD".equals(boardType)) {
                fragment = WhiteboardFragment.newInstance();
            } else if ("BOARD_TYPE_HAND_WRITE".equals(boardType)) {
                fragment = HandWriteFragment.newInstance();
            }
        }
        if (fragment == null) {
            return;
        }

        // Traced from the start: the first call adds WhiteboardFragment alone; the first tap hides
        // it and adds a new HandWriteFragment; the next tap finds the whiteboard already added and
        // just hides the hand-write board and shows it.
        if (currentFragment == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fl_content, fragment, fragment.getClass().getSimpleName())
                    .commit();
        } else if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .add(R.id.fl_content, fragment, fragment.getClass().getSimpleName())
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .show(fragment)
                    .commit();
        }
        // Recorded so the next switch knows which board to hide.
        currentFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The row of the active board acts as a toggle: ll_whiteboard is visible only in
        // whiteboard mode, and tapping it moves to hand-write mode, whose own ll_hand_write row
        // switches back.
        if (view.getId() == R.id.ll_whiteboard) {
            boardType = "BOARD_TYPE_HAND_WRITE";
            adjustOperateLayout();
            switchFragment();
        } else if (view.getId() == R.id.ll_hand_write) {
            boardType = "BOARD_TYPE_WHITEBOARD";
            adjustOperateLayout();
            switchFragment();
        } else if (view.getId() == R.id.ll_pen_size) {
            // Visibility is read after setViewType, so the icons follow whatever state the panel
            // ends up in: if the panel is visible, this icon is tinted blue and the color icon is
            // reset, otherwise only this icon is reset.
            paintSettingView.setViewType("VIEW_TYPE_SIZE");
            if (paintSettingView.getVisibility() == View.VISIBLE) {
                Utils.setImageViewSpecifiedColor(this, ContextCompat.getColor(this, R.color.color_blue), ivPenSize);
                ivPenColor.setImageResource(R.drawable.btn_pen_color);
            } else {
                ivPenSize.setImageResource(R.drawable.btn_pen_size);
            }
        } else if (view.getId() == R.id.ll_pen_color) {
            // Mirrors the size branch with the roles swapped: a visible panel tints the color icon
            // and resets the size icon.
            paintSettingView.setViewType("VIEW_TYPE_COLOR");
            if (paintSettingView.getVisibility() == View.VISIBLE) {
                Utils.setImageViewSpecifiedColor(this, ContextCompat.getColor(this, R.color.color_blue), ivPenColor);
                ivPenSize.setImageResource(R.drawable.btn_pen_size);
            } else {
                ivPenColor.setImageResource(R.drawable.btn_pen_color);
            }
        } else if (view.getId() == R.id.ll_change_line) {
            changeLine();
        } else if (view.getId() == R.id.ll_wipe) {
            setPenType();
        } else if (view.getId() == R.id.ll_undo) {
            undo();
        } else if (view.getId() == R.id.ll_clear) {
            clearScreen();
        }
    }

    /**
     * Everything is hidden first so that rows from the previous mode do not stay on screen; then
     * the four shared rows are shown, plus the mode row and either the eraser (whiteboard) or
     * line-break row (hand-write).
     */
    private void adjustOperateLayout() {
        clearOperateLayout();
        llPenSize.setVisibility(View.VISIBLE);
        llPenColor.setVisibility(View.VISIBLE);
        llUndo.setVisibility(View.VISIBLE);
        llClear.setVisibility(View.VISIBLE);
        if ("BOARD_TYPE_WHITEBOARD".equals(boardType)) {
            llWhiteboard.setVisibility(View.VISIBLE);
            llWipe.setVisibility(View.VISIBLE);
        } else if ("BOARD_TYPE_HAND_WRITE".equals(boardType)) {
            llHandWrite.setVisibility(View.VISIBLE);
            llChangeLine.setVisibility(View.VISIBLE);
        }
    }

    private void clearOperateLayout() {
        llWhiteboard.setVisibility(View.GONE);
        llHandWrite.setVisibility(View.GONE);
        llPenSize.setVisibility(View.GONE);
        llPenColor.setVisibility(View.GONE);
        llChangeLine.setVisibility(View.GONE);
        llWipe.setVisibility(View.GONE);
        llUndo.setVisibility(View.GONE);
        llClear.setVisibility(View.GONE);
    }

    /**
     * Public so code holding this activity can close the settings panel.
     */
    public void dismissPaintSettingView() {
        paintSettingView.setVisibility(View.GONE);
    }

    /**
     * Each board has its own clear call; with no current board nothing happens.
     */
    private void clearScreen() {
        if (currentFragment instanceof WhiteboardFragment) {
            ((WhiteboardFragment) currentFragment).clearPaintView();
        } else if (currentFragment instanceof HandWriteFragment) {
            ((HandWriteFragment) currentFragment).clearAll();
        }
    }

    /**
     * On the hand-write board, undo is carried out by its delete call.
     */
    private void undo() {
        if (currentFragment instanceof WhiteboardFragment) {
            ((WhiteboardFragment) currentFragment).undo();

        } else if (currentFragment instanceof HandWriteFragment) {
            ((HandWriteFragment) currentFragment).delete();
        }
    }

    /**
     * Only the whiteboard has an eraser; its row is hidden in hand-write mode, and if this runs
     * anyway it does nothing.
     */
    private void setPenType() {
        if (currentFragment instanceof WhiteboardFragment) {
            ((WhiteboardFragment) currentFragment).setPenType();
        }
    }

    /**
     * Line breaks exist only on the hand-write board, matching the row shown only in that mode.
     */
    private void changeLine() {
        if (currentFragment instanceof HandWriteFragment) {
            ((HandWriteFragment) currentFragment).changeLine();
        }
    }

    /**
     * Exposes the eraser icon so code outside this activity can change how it looks.
     */
    public AppCompatImageView getImageViewWipe() {
        return ivWipe;
    }

    private void save() {
        // Saving writes an image file, so storage permission is requested first; all work happens
        // in the callback once every listed permission is granted.
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限"))
                .setContext(this)
                .setPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,//获取手机存储权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        Bitmap bitmap = null;
                        if (currentFragment instanceof WhiteboardFragment) {
                            bitmap = ((WhiteboardFragment) currentFragment).save();
                        } else if (currentFragment instanceof HandWriteFragment) {
                            bitmap = ((HandWriteFragment) currentFragment).save();
                        }
                        // When the board gives no bitmap, the screen stays open and no result is
                        // set.
                        if (bitmap != null) {
                            String imgPath = BitmapUtil.saveImage(HandWriteActivity.this, bitmap, 100, "JPG");
                            Intent data = new Intent();
                            // The caller reads the saved file location from the "bitmap_path"
                            // extra.
                            data.putExtra("bitmap_path", imgPath);
                            setResult(Activity.RESULT_OK, data);
                            // The bitmap is recycled only after saveImage has returned and is not
                            // used afterwards.
                            bitmap.recycle();
                            finish();
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permissions) {
                        // On denial the screen stays open with only a toast, so the user can tap
                        // confirm again.
                        AppToast.info(LanguageUtil.getText(HandWriteActivity.this, "preview_file_use_text_deny"));
                    }
                })
                .request();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing animation replaces the default one,
        // including when the left top-bar button closes the screen.
        overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
    }
}
