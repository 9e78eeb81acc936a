/*
 * Shows one configurable alert dialog whose layout is chosen by an integer alert type: a plain
 * message, an error, success or warning icon, a custom image, a progress wheel, several list
 * layouts, a bottom sheet or a text input. Chainable setters store each value in a field and touch
 * a view only when that view exists, and onCreate replays every stored field through the same
 * setters, so the setters work before or after show(). onCreate also sizes the window from the
 * screen width and orientation. Closing goes through cancel() or dismissWithAnimation(), which
 * either close at once or run the modal-out animation, whose end performs the real Dialog cancel
 * or dismiss. The list confirm and cancel buttons forward their clicks to the main buttons, so
 * onClick holds all confirm and cancel handling.
 */
package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.round.RCRelativeLayout;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the main confirm and cancel buttons; most other setters
 * and callbacks read or write mAlertType, which onCreate and changeAlertType use to pick which
 * layouts are visible.
 */
public class EMobileDialog extends Dialog implements View.OnClickListener {

    /**
     * Loaded once in the constructor and reused on every show and every later changeAlertType
     * call.
     */
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mOverlayOutAnim;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * The window's android.R.id.content view, bound in onCreate; changeAlertType does nothing to
     * views while it is still null, and the modal in/out animations run on it.
     */
    private View mDialogView;
    private ImageView mCustomImage;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    //list模式下的button和content
    private LinearLayout mListLayout;
    //带标题的列表
    private LinearLayout mListWithTitleLayout;
    /**
     * Rounded container whose corner radii are changed for list types without a title (15dp top
     * corners) and for the bottom sheet (radius 0).
     */
    private RCRelativeLayout mRcLayout;
    private TextView mListWithTitleTitleTv;
    private TextView mListWithTitleContentTv;
    private TextView mListTitleTv;
    private TextView mListCancelTv;
    private TextView mListOkTv;
    private LinearLayout mListButtonLayout;
    //底部弹窗
    private TextView mBottomTitleTv;
    private TextView mBottomCancelTv;
    private View mBottomCancelTopLine;

    private RecyclerView mRecyclerview;
    private View mTempBottomView;
    private View mProgressTempView;

    //输入框
    private LinearLayout mInputLayout;
    private MaterialEditText mMaterialEditText;
    private EditText mNormalEditText;

    private FrameLayout mWarningFrame;

    private LinearLayout mNormalLayout;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private View mButtonTopLine;
    private View mBottomButtonSplitLine;
    private View mButtonTopTempView;
    /**
     * These text, flag and colour fields keep what the setters were given, so onCreate can apply
     * them once the views are bound.
     */
    private String mTitleText;
    private String mListTitleWithContentText;//列表标题下的内容
    private String mListTitleWithTitleText;//列表标题
    private String mContentText;
    private boolean mShowCancel;
    /**
     * Defaults of true mean the bottom cancel row, its top line, the confirm button and the top
     * split line show unless turned off.
     */
    private boolean mShowBottomCancel = true;
    private boolean mShowBottomCancelTopLine = true;
    private boolean mShowConfirm = true;
    private boolean mShowContent;
    private boolean mShowSplitLine;
    private boolean mShowTopSplitLine = true;
    private String mCancelText;
    private String mConfirmText;
    /**
     * Zero means unset: onCreate restyles the bottom cancel text only for non-zero values, and the
     * adapter setters skip zero.
     */
    private int mListItemColor; //设置选项item的颜色
    private float mListItemSize; //设置选项item的字号
    private int mListItemGravity; //设置选项item的位置
    /**
     * Layout selector, per the case comments in changeAlertType: 0 plain, 1 error, 2 success, 3
     * warning, 4 custom image, 5 progress, 6 list, 7 list with title and buttons, 8 bottom sheet,
     * 9 input, 10 list with title.
     */
    private int mAlertType;
    private LinearLayout mContentLayout;
    private LinearLayout mTitleContentLayout;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private View mListTitleBottomLine;


    private Drawable mCustomImgDrawable;

    /**
     * isCancel is true when the cancel button was pressed and false when the dialog was cancelled
     * or dismissed by other means.
     */
    public interface OnDialogCancelListener {
        void onClick(EMobileDialog emobileDialog, boolean isCancel);
    }

    /**
     * Called when the confirm button is pressed; while it is set, onClick does not close the
     * dialog itself.
     */
    public interface OnDialogClickListener {
        void onClick(EMobileDialog emobileDialog);
    }

    /**
     * Receives the tapped list position and its text from the adapter.
     */
    public interface OnClickItemListener {
        void onClick(int position, String text);
    }

    /**
     * Receives the adapter's selected positions when confirm is pressed; while set, tapping an
     * item no longer closes the dialog.
     */
    public interface OnSelectedImp {
        void onSelected(ArrayList<Integer> position);
    }

    /**
     * Receives the input text on confirm, only for the input type.
     */
    public interface InputCallBack {
        void onInput(String inputText);
    }

    /**
     * Created in the constructor; it gets its ProgressWheel only in onCreate.
     */
    private ProgressHelper mProgressHelper;

    /**
     * Both gravities start centred; type 0 forces the title/content one back to centre in
     * changeAlertType.
     */
    private int mButtonGrivaty = Gravity.CENTER;
    private int mTitleContentGrivaty = Gravity.CENTER;
    private OnDialogCancelListener mCancelClickListener;
    private OnDialogClickListener mConfirmClickListener;
    private OnClickItemListener mOnClickItemListener;
    private OnSelectedImp mOnSelectedImp;
    private InputCallBack mInputCallBack;

    private boolean isSingle; //是否单选
    private boolean isShowProgressTitle; //数据加载框类型带上文字
    private boolean isNeedAnimation; //是否需要动画

    /**
     * Written by dismissWithAnimation and read when the modal-out animation ends to choose
     * Dialog.cancel or Dialog.dismiss.
     */
    private boolean mCloseFromCancel;
    private LinearLayout mButtonLayout;
    private SuccessTickView mSuccessTick;
    private TextView mConfirmButton;
    private TextView mCancelButton;
    private int mTitleTextColor;
    private int mContentTextColor;
    private int mConfirmTextColor;
    private int mCancelTextColor;
    private SpannableString mContentSs;
    /**
     * Replaced by a new adapter each time setListData runs with a bound RecyclerView and non-empty
     * data.
     */
    private DialogDataAdapter mAdapter;
    private ArrayList<String> mListData;
    private ArrayList<Integer> mListDataSate;
    /**
     * A list of default selections and a single default position; -1 means no single default.
     */
    private ArrayList<Integer> mDefaultSelectedPositionList;
    private int mDefaultSelectedPosition = -1;
    private boolean isHideUnderLine;
    private boolean isShowClearButton;
    /**
     * Input settings kept for the input type; onCreate replays them only when mAlertType is 9.
     */
    private int mEditTextMinNumber;
    private int mEditTextMaxNumber;
    private int mEditTextMetTextColor;
    private int mEditTextPrimaryColor;
    private int mEditTextMetHintTextColor;
    private int mEditTextUnderLineColor;
    private int mEditTextBaseColor;
    private boolean isShowSingleLineEllipsis;
    private String mEditTextHintText;
    private String mEditTextDefaultText;

    /**
     * Loaded in onCreate and may be null, in which case the button texts fall back to built-in
     * literals.
     */
    private IGetBusinessKitService mBusinessService;
    private DialogSetting mSetting;

    /**
     * Defaults to type 0, the plain message dialog.
     */
    public EMobileDialog(Context context) {
        this(context, 0);
    }

    /**
     * Only stores state and prepares animations; views are not bound until onCreate, so setters
     * called between here and show() just fill fields.
     */
    public EMobileDialog(Context context, int alertType) {
        super(context, R.style.ec_dialog_alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mProgressHelper = new ProgressHelper(context);
        mAlertType = alertType;
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_error_x_in);
        // on very old API levels the alpha animation is dropped from the set
        if (Build.VERSION.SDK_INT <= 10) {
            // Linear scan for the first AlphaAnimation; if the set holds none, it is left
            // unchanged.
            List<Animation> animations = mErrorXInAnim.getAnimations();
            int i = 0;
            while (i < animations.size() && !(animations.get(i) instanceof AlphaAnimation)) {
                i++;
            }
            if (i < animations.size()) {
                animations.remove(i);
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_success_mask_layout);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.ec_dialog_modal_out);
        // When the out animation ends the content view is hidden, and the real close is posted to
        // the view's queue so it runs after this callback returns.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls Dialog.cancel directly, because this class's cancel() would
                            // start dismissWithAnimation again.
                            EMobileDialog.super.cancel();
                        } else {
                            EMobileDialog.super.dismiss();
                        }
                    }
                });
            }

        });

        // Fades the whole window by setting alpha to 1 - interpolatedTime over 120 ms, so at
        // interpolatedTime 0.5 the alpha is 0.5; it is started on a view only so that
        // applyTransformation runs each frame.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_dialog_alert_dialog);

        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        mProgressTempView = (View) findViewById(R.id.progress_temp_view);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mBottomTitleTv = (TextView) findViewById(R.id.list_bottom_title);
        // Must be bound before changeAlertType below, which skips all view work while mDialogView
        // is null.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        Utils.setDialogGrayFromDialog(this);
        mTitleContentLayout = (LinearLayout) findViewById(R.id.title_content_layout);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mListLayout = (LinearLayout) findViewById(R.id.list_layout);
        mListWithTitleLayout = (LinearLayout) findViewById(R.id.list_layout_with_title);
        mRcLayout = (RCRelativeLayout) findViewById(R.id.rclayout);
        mListWithTitleTitleTv = (TextView) findViewById(R.id.list_with_title_title);
        mListWithTitleContentTv = (TextView) findViewById(R.id.list_with_title_content);
        mInputLayout = (LinearLayout) findViewById(R.id.input_layout);
        mMaterialEditText = (MaterialEditText) findViewById(R.id.input_edittext);
        mNormalEditText = (EditText) findViewById(R.id.input_edittext_normal);
        mListTitleTv = (TextView) findViewById(R.id.list_title);
        mListCancelTv = (TextView) findViewById(R.id.list_cancel_button);
        mListButtonLayout = (LinearLayout) findViewById(R.id.list_button_layout);
        mTempBottomView = (View) findViewById(R.id.temp_bottom_view);
        mBottomCancelTv = (TextView) findViewById(R.id.bottom_cancel_text);
        // Text comes from a language key, with the business service's cancel text or a literal as
        // the fallback.
        mBottomCancelTv.setText(LanguageUtil.getTextFromId(getContext(), "40290",mBusinessService != null ? mBusinessService.getCancelText(getContext()) : "取消"));
        mBottomCancelTopLine = (View) findViewById(R.id.bottom_cancel_text_top_line);
        mListTitleBottomLine = (View) findViewById(R.id.list_title_bottom_line);
        // Closes straight away without animation; a pending cancel listener is still told through
        // the dismiss listener set at the end of onCreate.
        mBottomCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both list buttons call performClick on the main buttons so that onClick handles all
        // confirm and cancel logic.
        mListCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelButton.performClick();
            }
        });
        mListOkTv = (TextView) findViewById(R.id.list_confirm_button);
        mListOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmButton.performClick();
            }
        });
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);


        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mErrorFrame = (FrameLayout) findViewById(R.id.error_frame);
        mErrorX = (ImageView) mErrorFrame.findViewById(R.id.error_x);
        mSuccessFrame = (FrameLayout) findViewById(R.id.success_frame);
        mProgressFrame = (FrameLayout) findViewById(R.id.progress_dialog);
        mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.success_tick);
        mSuccessLeftMask = mSuccessFrame.findViewById(R.id.mask_left);
        mSuccessRightMask = mSuccessFrame.findViewById(R.id.mask_right);
        mCustomImage = (ImageView) findViewById(R.id.custom_image);
        mWarningFrame = (FrameLayout) findViewById(R.id.warning_frame);
        mBottomButtonSplitLine = (View) findViewById(R.id.bottom_button_line);
        mButtonTopLine = (View) findViewById(R.id.button_top_line);
        mButtonTopTempView = (View) findViewById(R.id.temp_button_top_line);
        mConfirmButton = (TextView) findViewById(R.id.confirm_button);
        mConfirmButton.setText(LanguageUtil.getTextFromId(getContext(), "40060",mBusinessService != null ? mBusinessService.getConfirmText(getContext()) : "确定"));
        mCancelButton = (TextView) findViewById(R.id.cancel_button);
        mCancelButton.setText(LanguageUtil.getTextFromId(getContext(), "40290",mBusinessService != null ? mBusinessService.getCancelText(getContext()) : "取消"));
        mListCancelTv.setText(LanguageUtil.getTextFromId(getContext(), "40290",mBusinessService != null ? mBusinessService.getCancelText(getContext()) : "取消"));
        mCancelButton.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // A primary colour of 0 from the service counts as none, and the confirm text keeps its
        // layout colour.
        if (mBusinessService != null && mBusinessService.getColorPrimary(getContext()) != 0) {
            mConfirmButton.setTextColor(mBusinessService.getColorPrimary(getContext()));
        }

        // Replay order: text setters with non-empty text or non-zero colour can switch mShowCancel
        // on before showCancelButton replays it further down.
        setTitleText(mTitleText);
        setListWithTitleContentText(mListTitleWithContentText);
        setListWithTitleTitleText(mListTitleWithTitleText);
        setTitleTextColor(mTitleTextColor);
        setContentText(mContentText);
        setContentTextSS(mContentSs);
        setContentTextColor(mContentTextColor);
        setCancelText(mCancelText);
        setCancelTextColor(mCancelTextColor);
        setConfirmText(mConfirmText);
        setConfirmTextColor(mConfirmTextColor);
        showButtonTopSplitLine(mShowTopSplitLine);
        // fromCreate true skips restore() and the icon animations; onStart plays those animations
        // instead.
        changeAlertType(mAlertType, true);

        showCancelButton(mShowCancel);
        showConfirmButton(mShowConfirm);
        showButtonSplitLine(mShowSplitLine);
        setButtonGravity(mButtonGrivaty);
        setTitleContentGravity(mTitleContentGrivaty);
        // Builds the adapter now that the RecyclerView exists, using data and defaults stored by
        // earlier setListData calls.
        setListData(mListData, mDefaultSelectedPositionList, mDefaultSelectedPosition);
        setListDataState(mListDataSate);

        // Width is 70% of the screen width in portrait and 50% in landscape; for example 1080 px
        // portrait gives 756 px.
        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        int screenWidth = d.widthPixels;
        WindowManager.LayoutParams windowParm = getWindow().getAttributes();

        if(isVertical()){
            windowParm.width = (int) (screenWidth * 0.7);
        }else{
            windowParm.width = (int) (screenWidth * 0.5);
        }

        // The progress dialog becomes a square: with a shown title it is 48% of that width (756
        // gives 362 px), otherwise 35% (756 gives 264 px) and the title is hidden.
        if(mAlertType == 5){//进度框
            if(isShowProgressTitle && !TextUtils.isEmpty(mTitleText)){
                if(mProgressTempView != null) mProgressTempView.setVisibility(View.VISIBLE);
                windowParm.width = (int) (windowParm.width * 0.48);
                windowParm.height = windowParm.width;
            }else{
                if(mTitleTextView != null) mTitleTextView.setVisibility(View.GONE);
                windowParm.width = (int) (windowParm.width * 0.35);
                windowParm.height = windowParm.width;
            }
        }

        // The bottom sheet gets a white background, full width (in landscape the display height),
        // bottom gravity and a slide window animation style.
        if(isBottomType()){//底部弹窗定制化
            mContentLayout.setBackground(null);
            mContentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFFF));
            mTempBottomView.setVisibility(View.GONE);
            if(mBottomCancelTv != null) mBottomCancelTv.setVisibility(mShowBottomCancel ? View.VISIBLE : View.GONE);
            if(mBottomCancelTopLine != null) mBottomCancelTopLine.setVisibility(mShowBottomCancelTopLine ? View.VISIBLE : View.GONE);

            if(ScreenUtils.isLandscape()){
                windowParm.width = d.heightPixels;
            }else{
                windowParm.width = screenWidth;
            }
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }

        if(mListItemColor != 0){//设置底部弹窗文案颜色
            mBottomCancelTv.setTextColor(mListItemColor);
        }

        if(mListItemSize != 0){//设置底部弹窗文案大小
            mBottomCancelTv.setTextSize(mListItemSize);
        }

        if(mListItemGravity != 0){//设置底部弹窗文案位置
            // Combines CENTER with the stored gravity, unlike setListItemGravity, which applies
            // the raw value.
            mBottomCancelTv.setGravity(Gravity.CENTER | mListItemGravity);
        }

        // Applies every width and height change made above in one call.
        getWindow().setAttributes(windowParm);
        // The edit-text settings stored before show() are applied here, and the soft keyboard is
        // asked to stay visible.
        if(isInputType()){//输入框弹窗
            setBaseColor(mEditTextBaseColor);
            setPrimaryColor(mEditTextPrimaryColor);
            setUnderlineColor(mEditTextUnderLineColor);
            setMetHintTextColor(mEditTextMetHintTextColor);
            setMetTextColor(mEditTextMetTextColor);
            setEditTextDefaultText(mEditTextDefaultText);
            setEditTextHint(mEditTextHintText);
            setSingleLineEllipsis(isShowSingleLineEllipsis);
            setShowClearButton(isShowClearButton);
            setMinCharacters(mEditTextMinNumber);
            setMaxCharacters(mEditTextMaxNumber);
            setHideUnderline(isHideUnderLine);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Tells the cancel listener with isCancel false, then clears it; since Dialog.cancel also
        // dismisses, clearing it stops the dismiss listener from calling it a second time.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mCancelClickListener != null){
                    mCancelClickListener.onClick(EMobileDialog.this, false);
                    mCancelClickListener = null;
                }
            }
        });
        // Covers closes that skip the cancel path, such as dismiss(); a listener cleared earlier
        // by onClick or onCancel is not called again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mCancelClickListener != null){
                    Log.d("EMobileDialog", "setOnDismissListener ");
                    mCancelClickListener.onClick(EMobileDialog.this, false);
                    mCancelClickListener = null;
                }
            }
        });
    }


    /**
     * Landscape gives false, portrait gives true, and any other orientation value falls through to
     * true.
     */
    private boolean isVertical(){
        Configuration mConfiguration = this.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            return false;
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){
            return true;
        }
        return ori != Configuration.ORIENTATION_LANDSCAPE;
    }

    private ImageView mErrorX;

    /**
     * Hides only the icon frames, resets the confirm background and stops their animations; list,
     * input and normal layouts keep their visibility.
     */
    private void restore() {

        mCustomImage.setVisibility(View.GONE);
        mErrorFrame.setVisibility(View.GONE);
        mSuccessFrame.setVisibility(View.GONE);
        mWarningFrame.setVisibility(View.GONE);
        mProgressFrame.setVisibility(View.GONE);

        mConfirmButton.setBackgroundResource(R.drawable.ec_dialog_blue_button_background);

        mErrorFrame.clearAnimation();
        mErrorX.clearAnimation();
        mSuccessTick.clearAnimation();
        mSuccessLeftMask.clearAnimation();
        mSuccessRightMask.clearAnimation();
    }

    /**
     * Only error (1) and success (2) have icon animations; other types play nothing.
     */
    private void playAnimation() {
        if (mAlertType == 1) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == 2) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }

    }

    /**
     * Before onCreate only mAlertType is stored, and onCreate applies it later.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            if (!fromCreate) {
                restore();
            }

            // Changes only the field; it takes effect the next time setTitleContentGravity runs,
            // as it does in onCreate.
            if(mAlertType == 0){
                mTitleContentGrivaty = Gravity.CENTER;
            }

            // A plain dialog with neither button hides the button row but keeps the top line and
            // spacer INVISIBLE, so they still take up space.
            if (mAlertType == 0 && !mShowCancel && !mShowConfirm) {
                mButtonLayout.setVisibility(View.GONE);
                mButtonTopLine.setVisibility(View.INVISIBLE);
                mButtonTopTempView.setVisibility(View.INVISIBLE);
            } else {
                mButtonTopTempView.setVisibility(View.GONE);
            }

            switch (mAlertType) {
                case 1://错误
                    mErrorFrame.setVisibility(View.VISIBLE);
                    break;
                case 2://成功
                    mSuccessFrame.setVisibility(View.VISIBLE);
                    // Assumes the mask animation set holds at least two animations: index 0 for
                    // the left mask, 1 for the right.
                    mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations()
                            .get(0));
                    mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations()
                            .get(1));
                    break;
                case 3://警告
                    mWarningFrame.setVisibility(View.VISIBLE);
                    break;
                case 4://自定义图片
                    setCustomImage(mCustomImgDrawable);
                    break;
                case 5://进度框
                    mProgressFrame.setVisibility(View.VISIBLE);
                    mConfirmButton.setVisibility(View.GONE);
                    mButtonTopLine.setVisibility(View.GONE);
                    mButtonLayout.setVisibility(View.GONE);
                    // With a shown title, the title shrinks to 14sp and the wheel gets an 8dp
                    // bottom margin; the cast needs the frame's parent to be a LinearLayout.
                    if(isShowProgressTitle && !TextUtils.isEmpty(mTitleText)){
                        if(mTitleTextView != null){
                            mTitleTextView.setTextSize(14);
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgressFrame.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(8));
                        mProgressFrame.setLayoutParams(layoutParams);
                    }
                    break;

                case 6://列表
                    mNormalLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    // Without a title, the list's top line is hidden and the top corners are
                    // rounded by 15dp.
                    if(TextUtils.isEmpty(mTitleText)) {
                        mListTitleBottomLine.setVisibility(View.GONE);
                        mRcLayout.setTopLeftRadius(Utils.dip2px(getContext(), 15));
                        mRcLayout.setTopRightRadius(Utils.dip2px(getContext(), 15));
                    }
                    break;

                case 7://带标题和按钮的列表
                    mNormalLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    mListWithTitleLayout.setVisibility(View.VISIBLE);
                    mListButtonLayout.setVisibility(View.VISIBLE);
                    mListTitleBottomLine.setVisibility(View.GONE);
                    break;
                case 8://底部弹窗
                    mRcLayout.setRadius(0);

                    mNormalLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    break;
                case 9://输入框
                    mInputLayout.setVisibility(View.VISIBLE);

                    // Focuses both the material and the normal edit text in turn.
                    mMaterialEditText.requestFocus();
                    mMaterialEditText.setFocusable(true);
                    mNormalEditText.requestFocus();
                    mNormalEditText.setFocusable(true);
                    break;
                case 10://带标题的列表
                    mNormalLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    mListWithTitleLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // From onCreate this is skipped because onStart plays the animation.
            if (!fromCreate) {
                playAnimation();
            }

        }
    }

    /**
     * For a dialog already shown: clears the old icon state, applies the new type and plays its
     * animation.
     */
    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }


    /**
     * Read when onCreate sizes the progress window, so set it before show() for the size to
     * change.
     */
    public EMobileDialog setShowProgressTitle(boolean isShow){
        isShowProgressTitle = isShow;
        return this;
    }
    /**
     * Empty or null text never hides a title that is already visible; for the bottom sheet only
     * the bottom title is written and the list title is left unchanged.
     */
    public EMobileDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && !TextUtils.isEmpty(text)) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleText);
        }
        if(mAlertType == 8){//底部弹出框mBottomTitleTv需要单独设置显示具体值
            if (mBottomTitleTv != null && !TextUtils.isEmpty(text)) {
                mBottomTitleTv.setVisibility(View.VISIBLE);
                mBottomTitleTv.setText(text);
            }
            return this;
        }
        // A progress dialog without the progress-title flag keeps its title hidden, even when text
        // was given.
        if(mAlertType == 5 && !isShowProgressTitle){//进度框不带文字时隐藏title
            if(mTitleTextView != null){
                mTitleTextView.setVisibility(View.GONE);
            }
        }
        if (mListTitleTv != null && !TextUtils.isEmpty(text)) {
            mListTitleTv.setVisibility(View.VISIBLE);
            mListTitleTv.setText(text);
        }
        return this;
    }

    /**
     * Only non-empty text shows the view; empty text leaves it as it was.
     */
    public EMobileDialog setListWithTitleTitleText(String text) {
        mListTitleWithTitleText = text;
        if (mListWithTitleTitleTv != null && !TextUtils.isEmpty(text)) {
            mListWithTitleTitleTv.setVisibility(View.VISIBLE);
            mListWithTitleTitleTv.setText(mListTitleWithTitleText);
        }
        return this;
    }

    public EMobileDialog setListWithTitleContentText(String text) {
        mListTitleWithContentText = text;
        if (mListWithTitleContentTv != null && !TextUtils.isEmpty(text)) {
            mListWithTitleContentTv.setVisibility(View.VISIBLE);
            mListWithTitleContentTv.setText(mListTitleWithContentText);
        }
        return this;
    }

    /**
     * A non-zero colour also makes both title views visible, even if no title text was set.
     */
    public EMobileDialog setTitleTextColor(int color) {
        mTitleTextColor = color;
        if (mTitleTextView != null && mTitleTextColor != 0) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setTextColor(mTitleTextColor);
        }
        if (mListTitleTv != null && mTitleTextColor != 0) {
            mListTitleTv.setVisibility(View.VISIBLE);
            mListTitleTv.setTextColor(mTitleTextColor);
        }
        return this;
    }

    /**
     * A null drawable is stored but leaves the image view unchanged; in onCreate, type 4 applies
     * this drawable through changeAlertType.
     */
    public EMobileDialog setCustomImage(Drawable customImage) {
        mCustomImgDrawable = customImage;
        if (mCustomImage != null && mCustomImgDrawable != null) {
            mCustomImage.setVisibility(View.VISIBLE);
            mCustomImage.setImageDrawable(mCustomImgDrawable);
        }
        return this;
    }

    public EMobileDialog setCustomImage(int resourceId) {
        return setCustomImage(getContext().getResources().getDrawable(resourceId));
    }


    /**
     * Only null is ignored; an empty string still makes the content view visible, with no text.
     */
    public EMobileDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            showContentText(true);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    /**
     * LinkMovementMethod lets clickable spans react to taps; onCreate calls this after
     * setContentText, so a stored span replaces plain content text.
     */
    public EMobileDialog setContentTextSS(SpannableString text) {
        mContentSs = text;
        if (mContentTextView != null && mContentSs != null) {
            showContentText(true);
            mContentTextView.setText(mContentSs);
            mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }
    /**
     * A non-zero colour also forces the content view visible.
     */
    public EMobileDialog setContentTextColor(int color) {
        mContentTextColor = color;
        if (mContentTextView != null && mContentTextColor != 0) {
            showContentText(true);
            mContentTextView.setTextColor(mContentTextColor);
        }
        return this;
    }

    /**
     * Passes -1 so no single default is selected.
     */
    public EMobileDialog setListData(ArrayList<String> data) {
        setListData(data, null, -1);
        return this;
    }

    /**
     * A null or empty list is ignored and the previous state list is kept.
     */
    public EMobileDialog setListDataState(ArrayList<Integer> dataListState) {
        if(dataListState != null && dataListState.size() > 0){
            this.mListDataSate = dataListState;
            if(mAdapter != null){
                mAdapter.setDataListState(dataListState);
            }
        }
        return this;
    }

    /**
     * The adapter changes only for non-zero colours, while the bottom cancel text gets the value
     * in every case.
     */
    public EMobileDialog setListItemColor(int color) {
        mListItemColor = color;
        if (mAdapter != null && mListItemColor != 0) {
            mAdapter.setTextColor(mListItemColor);
            mAdapter.notifyDataSetChanged();
        }
        if(mBottomCancelTv != null){
            mBottomCancelTv.setTextColor(mListItemColor);
        }
        return this;
    }
    /**
     * Stored for the next adapter as well; a null setting leaves the current adapter untouched.
     */
    public EMobileDialog setDialogSetting(DialogSetting mSetting){
        this.mSetting = mSetting;
        if (mAdapter != null  && mSetting!=null) {
            mAdapter.setDialogSetting(mSetting);
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public EMobileDialog setListItemSize(float size) {
        mListItemSize = size;
        if (mAdapter != null && mListItemSize != 0) {
            mAdapter.setTextSize(mListItemSize);
            mAdapter.notifyDataSetChanged();
        }
        if(mBottomCancelTv != null){
            mBottomCancelTv.setTextSize(mListItemSize);
        }
        return this;
    }

    /**
     * Gives the bottom cancel text the raw gravity, while onCreate applies CENTER combined with
     * it.
     */
    public EMobileDialog setListItemGravity(int gravity) {
        mListItemGravity = gravity;
        if (mAdapter != null && mListItemGravity != 0) {
            mAdapter.setTextGravity(mListItemGravity);
            mAdapter.notifyDataSetChanged();
        }
        if(mBottomCancelTv != null){
            mBottomCancelTv.setGravity(gravity);
        }
        return this;
    }

    public EMobileDialog setListData(ArrayList<String> data, ArrayList<Integer> selectedPosition) {
        setListData(data, selectedPosition, -1);
        return this;
    }

    public EMobileDialog setListData(ArrayList<String> data, int position) {
        setListData(data, null, position);
        return this;
    }


    /**
     * Returns the stored list itself, so changes to it are seen by the adapter built from it.
     */
    public List<String> getListDatas() {
        return mListData;
    }

    /**
     * Refreshes every item through notifyDataSetChanged.
     */
    public void notifyDialogItem(int position) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores all three arguments so onCreate can replay them, and builds a new adapter only when
     * the RecyclerView is bound and data is non-empty.
     */
    private EMobileDialog setListData(ArrayList<String> data, ArrayList<Integer> selectedPosition, int position) {
        mListData = data;
        mDefaultSelectedPositionList = selectedPosition;
        mDefaultSelectedPosition = position;
        if (mRecyclerview != null && data != null && data.size() > 0) {

            mAdapter = new DialogDataAdapter(mListData, mAlertType, getContext());

            if (selectedPosition != null && selectedPosition.size() > 0) {
                mAdapter.setDefaultPositions(selectedPosition);
            }

            // Applied after the list form, so when both are given the single position is passed
            // last.
            if (position != -1) {
                ArrayList<Integer> array = new ArrayList<>();
                array.add(position);
                mAdapter.setDefaultPositions(array);
            }

            // isSingle is read only here, so setSingleChoose must come before the call that builds
            // the adapter.
            mAdapter.setSingeChoose(isSingle);

            mAdapter.setTextColor(mListItemColor);
            mAdapter.setTextSize(mListItemSize);
            mAdapter.setTextGravity(mListItemGravity);
            mAdapter.setDialogSetting(mSetting);
            mAdapter.setOnClickImp(new DialogDataAdapter.OnClickImp() {
                @Override
                public void onClickItem(int position, String data) {
                    // Without an OnSelectedImp a tap closes the dialog; the item listener is still
                    // called after the close starts.
                    if (mOnSelectedImp == null) {
                        dismissWithAnimation();
                    }
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.onClick(position, data);
                    }
                }
            });

            mRecyclerview.setAdapter(mAdapter);
        }
        return this;
    }


    public EMobileDialog setEMCancelable(boolean flag) {
        setCancelable(flag);
        return this;
    }

    public EMobileDialog setEMCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Shows or hides both the main and list confirm buttons; when both buttons show it turns the
     * split line on, but it never turns it off.
     */
    public EMobileDialog showConfirmButton(boolean isShow) {
        mShowConfirm = isShow;

        if (mConfirmButton != null) {
            mConfirmButton.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        }
        if(mListOkTv != null){
            mListOkTv.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        }
        if (mShowCancel && mShowConfirm) {
            showButtonSplitLine(true);
        }
        return this;
    }

    public EMobileDialog showBottomCancel(boolean isShow) {
        mShowBottomCancel = isShow;
        if (mBottomCancelTv != null) {
            mBottomCancelTv.setVisibility(mShowBottomCancel ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public EMobileDialog showBottomCancelTopLine(boolean isShow) {
        mShowBottomCancelTopLine = isShow;
        if (mBottomCancelTopLine != null) {
            mBottomCancelTopLine.setVisibility(mShowBottomCancelTopLine ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * The split line goes with a right-side confirm background so the two buttons look joined;
     * mConfirmButton is bound in onCreate alongside the line, so it exists here.
     */
    public EMobileDialog showButtonSplitLine(boolean isShow) {
        mShowSplitLine = isShow;
        if(mBottomButtonSplitLine != null){
            if(mShowSplitLine){
                mConfirmButton.setBackground(getContext().getDrawable(R.drawable.ec_dialog_blue_button_background_right));
                mBottomButtonSplitLine.setVisibility(View.VISIBLE);
            }else{

                mConfirmButton.setBackground(getContext().getDrawable(R.drawable.ec_dialog_blue_button_background));
                mBottomButtonSplitLine.setVisibility(View.GONE);

            }
        }
        return this;
    }
    public EMobileDialog showButtonTopSplitLine(boolean isShow) {
        mShowTopSplitLine = isShow;
        if(mButtonTopLine != null){
            if(mShowTopSplitLine){
                mButtonTopLine.setVisibility(View.VISIBLE);
            }else{
                mButtonTopLine.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Mirrors showConfirmButton for the main and list cancel buttons.
     */
    public EMobileDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;

        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }

        if(mListCancelTv != null){
            mListCancelTv.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }

        if (mShowCancel && mShowConfirm) {
            showButtonSplitLine(true);
        }

        return this;
    }

    public EMobileDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public EMobileDialog setButtonGravity(int gravity) {
        mButtonGrivaty = gravity;
        if (mButtonLayout != null) {
            mButtonLayout.setGravity(mButtonGrivaty);
        }
        return this;
    }

    public EMobileDialog setTitleContentGravity(int gravity) {
        mTitleContentGrivaty = gravity;
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(mTitleContentGrivaty);
        }
        if(mContentTextView != null){
            mContentTextView.setGravity(mTitleContentGrivaty);
        }
        return this;
    }

    /**
     * Non-empty text forces both cancel buttons visible, through showCancelButton(true).
     */
    public EMobileDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && !TextUtils.isEmpty(text)) {
            showCancelButton(true);
            mCancelButton.setText(mCancelText);
        }

        if (mListCancelTv != null && !TextUtils.isEmpty(mCancelText)) {
            showCancelButton(true);
            mListCancelTv.setText(mCancelText);
        }

        return this;
    }

    /**
     * A non-zero colour also forces the cancel buttons visible.
     */
    public EMobileDialog setCancelTextColor(int color) {
        mCancelTextColor = color;
        if (mCancelButton != null && mCancelTextColor != 0) {
            showCancelButton(true);
            mCancelButton.setTextColor(mCancelTextColor);
        }

        if (mListCancelTv != null && mCancelTextColor != 0) {
            showCancelButton(true);
            mListCancelTv.setTextColor(mCancelTextColor);
        }
        return this;
    }

    /**
     * Text alone never shows the main confirm button, but it does show the list confirm button.
     */
    public EMobileDialog setConfirmText(String text){
        mConfirmText = text;
        if (mConfirmButton != null && !TextUtils.isEmpty(text)) {
            mConfirmButton.setText(mConfirmText);
        }
        if (mListOkTv != null && !TextUtils.isEmpty(mConfirmText)) {
            showConfirmButton(true);
            mListOkTv.setText(mConfirmText);
        }
        return this;
    }

    public EMobileDialog setConfirmTextColor(int color) {
        mConfirmTextColor = color;
        if (mConfirmButton != null && mConfirmTextColor != 0) {
            mConfirmButton.setTextColor(mConfirmTextColor);

        }

        if (mListOkTv != null && mConfirmTextColor != 0) {
            showConfirmButton(true);
            mListOkTv.setTextColor(mConfirmTextColor);
        }
        return this;
    }

    /**
     * The listener is cleared after its first call from onClick, onCancel or onDismiss.
     */
    public EMobileDialog setCancelClickListener(OnDialogCancelListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public EMobileDialog setConfirmClickListener(OnDialogClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public EMobileDialog setInputCallBack(InputCallBack callback) {
        mInputCallBack = callback;
        return this;
    }

    public EMobileDialog setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
        return this;
    }

    public EMobileDialog setSingleChoose(boolean singleChoose) {
        isSingle = singleChoose;
        return this;
    }

    public EMobileDialog setOnSelectedImp(OnSelectedImp imp) {
        mOnSelectedImp = imp;
        return this;
    }

    /**
     * The bottom sheet relies on its window animation style, so it skips the modal and icon
     * animations.
     */
    @Override
    protected void onStart() {
        if(isBottomType()) return;
        if (isNeedAnimation) {
            mDialogView.startAnimation(mModalInAnim);
        }
        playAnimation();
    }

    /**
     * Back presses and outside touches reach Dialog.cancel(), so they come through here and close
     * with fromCancel true.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        if(isBottomType()) {
            dismiss();
            return;
        }
        dismissWithAnimation(false);
    }

    /**
     * Without animation it calls dismiss() even when fromCancel is true, so only the dismiss
     * listener runs, reporting isCancel false.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        if(isBottomType()) {
            dismiss();
            return;
        }
        mCloseFromCancel = fromCancel;
        if (isNeedAnimation) {
            // The window fade runs on the confirm button and the modal animation on the content
            // view; the modal animation's end does the real close.
            mConfirmButton.startAnimation(mOverlayOutAnim);
            mDialogView.startAnimation(mModalOutAnim);
        } else {
            dismiss();
        }
    }

    /**
     * Returns the normal edit text, the one whose text onClick reads on confirm.
     */
    public EditText getEditText() {
        return mNormalEditText;
    }

    private boolean isBottomType(){
        return mAlertType == 8;
    }
    private boolean isInputType(){
        return mAlertType == 9;
    }

    /**
     * The list buttons reach this through performClick, so the IDs checked are those of the main
     * buttons.
     */
    @Override
    public void onClick(View v) {
        if(mAlertType == 9){//点击确认或者取消立马收起键盘
            KeyboardUtils.hideSoftInput(mNormalEditText);
        }

        // With a listener, the dialog stays open and the listener gets true and is cleared;
        // closing is then up to it.
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(EMobileDialog.this, true);
                mCancelClickListener = null;
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            // The callback runs unless the text equals a non-empty default, so default "abc" with
            // text "abc" gives no call, while empty text still calls it with "".
            if(mInputCallBack != null && mAlertType == 9) {//点击的同时拿到输入框内容
                String text = mNormalEditText.getText().toString();
                if(!(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mEditTextDefaultText) && text.equals(mEditTextDefaultText))){//文字和默认的一样则不回调
                    mInputCallBack.onInput(mNormalEditText.getText().toString());
                }
                // Empty input keeps the dialog open and brings the keyboard back, skipping the
                // confirm listener and OnSelectedImp.
                if(TextUtils.isEmpty(mNormalEditText.getText().toString())){
                    mNormalEditText.requestFocus();
                    mNormalEditText.setFocusable(true);
                    KeyboardUtils.showSoftInput(mNormalEditText);
                    return;
                }
            }

            // Clearing the cancel listener stops the later dismiss from reporting a cancel; the
            // confirm listener must close the dialog itself.
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(EMobileDialog.this);
                mCancelClickListener = null;
            } else {
                dismissWithAnimation();
            }

            // Reported after the confirm handling above, including when that handling has already
            // started closing the dialog.
            if (mOnSelectedImp != null && mAdapter != null) {
                mOnSelectedImp.onSelected(mAdapter.getSelectdPositions());
            }
        }
    }


    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public String getContentText() {
        return mContentText;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public boolean isShowCancelButton() {
        return mShowCancel;
    }

    public boolean isShowConfirmButton() {
        return mShowConfirm;
    }

    public String getCancelText() {
        return mCancelText;
    }

    public boolean isShowContentText() {
        return mShowContent;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    /**
     * Returns the current alert type, which changeAlertType can change after show().
     */
    public int getAlerType() {
        return mAlertType;
    }

    /**
     * The setters from here on store their value for onCreate and apply it to whichever edit texts
     * are bound; zero colours and non-positive limits are ignored.
     */
    public EMobileDialog setSingleLineEllipsis(boolean showSingleLineEllipsis) {
        isShowSingleLineEllipsis = showSingleLineEllipsis;
        if(mMaterialEditText != null){
            mMaterialEditText.setSingleLineEllipsis(isShowSingleLineEllipsis);
        }
        return this;
    }

    public EMobileDialog setHideUnderline(boolean hideUnderline) {
        isHideUnderLine = hideUnderline;
        if(mMaterialEditText != null)
        mMaterialEditText.setHideUnderline(isHideUnderLine);
        return this;
    }

    public EMobileDialog setShowClearButton(boolean showClearButton) {
        isShowClearButton = showClearButton;
        if(mMaterialEditText != null)
        mMaterialEditText.setShowClearButton(isShowClearButton);
        return this;
    }

    /**
     * The normal edit text gets a LengthFilter; setFilters replaces any filters it had before.
     */
    public EMobileDialog setMaxCharacters(int maxCharacters) {
        mEditTextMaxNumber = maxCharacters;
        if(mMaterialEditText != null && maxCharacters > 0)
        mMaterialEditText.setMaxCharacters(maxCharacters);

        if(mNormalEditText != null && maxCharacters > 0){
            mNormalEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxCharacters)});
        }
        return this;
    }

    /**
     * Only the material edit text supports a minimum length.
     */
    public EMobileDialog setMinCharacters(int minCharacters) {
        mEditTextMinNumber = minCharacters;
        if(mMaterialEditText != null && minCharacters > 0)
        mMaterialEditText.setMinCharacters(minCharacters);
        return this;
    }

    public EMobileDialog setMetTextColor(int color) {
        mEditTextMetTextColor = color;
        if(mMaterialEditText != null && color != 0)
        mMaterialEditText.setMetTextColor(color);

        if(mNormalEditText != null && color != 0){
            mNormalEditText.setTextColor(color);
        }
        return this;
    }

    public EMobileDialog setPrimaryColor(int color) {
        mEditTextPrimaryColor = color;
        if(mMaterialEditText != null && color != 0)
        mMaterialEditText.setPrimaryColor(color);
        return this;
    }

    public EMobileDialog setMetHintTextColor(int color) {
        mEditTextMetHintTextColor = color;
        if(mMaterialEditText != null && color != 0)
        mMaterialEditText.setMetHintTextColor(color);

        if(mNormalEditText != null && color != 0){
            mNormalEditText.setHintTextColor(color);
        }
        return this;
    }
    public EMobileDialog setUnderlineColor(int color) {
        mEditTextUnderLineColor = color;
        if(mMaterialEditText != null && color != 0)
        mMaterialEditText.setUnderlineColor(color);
        return this;
    }
    public EMobileDialog setBaseColor(int color) {
        mEditTextBaseColor = color;
        if(mMaterialEditText != null && color != 0)
        mMaterialEditText.setBaseColor(color);
        return this;
    }

    /**
     * Puts the cursor at the end of the default text; onClick compares input against this text to
     * decide whether to skip the callback.
     */
    public EMobileDialog setEditTextDefaultText(String defaultText) {
        mEditTextDefaultText = defaultText;
        if(mMaterialEditText != null && !TextUtils.isEmpty(defaultText)) {
            mMaterialEditText.setText(defaultText);
            mMaterialEditText.setSelection(defaultText.length());
        }

        if(mNormalEditText != null && !TextUtils.isEmpty(defaultText)){
            mNormalEditText.setText(defaultText);
            mNormalEditText.setSelection(defaultText.length());
        }
        return this;
    }

    /**
     * Only the normal edit text receives the hint.
     */
    public EMobileDialog setEditTextHint(String hintText) {
        mEditTextHintText = hintText;
        if(mNormalEditText != null && !TextUtils.isEmpty(hintText)){
            mNormalEditText.setHint(hintText);
        }
        return this;
    }
}
