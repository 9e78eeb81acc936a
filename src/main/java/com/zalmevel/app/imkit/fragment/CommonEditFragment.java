/*
 * Full-page text editor configured by its argument bundle: the bundle sets the title, starting
 * text, hint, length limit, whether editing is allowed and a warning for empty content. The top
 * bar's left button runs onBack, and its first right button confirms. Confirming returns the text
 * either as an activity result or as a fragment result through AppFragmentInterfaceManager,
 * depending on whether the host activity reports activity launch mode. Leaving after a real edit
 * first asks for confirmation, and both quitting and the prompt run after a short delay once the
 * soft keyboard is hidden.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Description : 通用编辑输入页面
 */
public class CommonEditFragment extends BaseFragment {
    /**
     * Argument keys read from the bundle; EXTRA_RESULT is the key under which the edited text is
     * returned.
     */
    public static final String EXTRA_CAN_EDIT = "EXTRA_CAN_EDIT";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_DEFAULT_TEXT = "EXTRA_DEFAULT_TEXT";
    public static final String EXTRA_DEFAULT_HINT = "EXTRA_DEFAULT_HINT";
    public static final String EXTRA_MAX_CHARACTER = "EXTRA_MAX_CHARACTER";
    /**
     * Read at confirm time into canEmpty; a false or absent value blocks empty content, but only
     * when EXTRA_NOT_EMPTY_REMIND is non-empty.
     */
    public static final String EXTRA_CAN_NOT_EMPTY = "EXTRA_CAN_EMPTY";
    public static final String EXTRA_NOT_EMPTY_REMIND = "EXTRA_CAN_NOT_EMPTY_REMIND";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    private Bundle mBundle;
    private TextView mRemindTv;
    private EditText mEditText;
    /**
     * Zero or less means no limit and no counter.
     */
    private int mMaxCharacter;
    /**
     * Starting text as passed in, kept so hasChange can tell whether the user edited it.
     */
    private String mDefaultText;
    /**
     * Chooses how results are delivered: as an activity result when true, as a fragment result
     * otherwise.
     */
    private boolean isActivityMode;
    private boolean mCanEdit = true;

    public static CommonEditFragment newInstance(Bundle bundle) {
        CommonEditFragment fragment = new CommonEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_edit_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments cached here are read in initView without a null check, so the fragment
        // must be created with a bundle, as newInstance does.
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        // initView runs first because initData fills the views that initView looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mCanEdit = mBundle.getBoolean(EXTRA_CAN_EDIT, true);
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }
        mRemindTv = view.findViewById(R.id.number_textview);
        mEditText = view.findViewById(R.id.input);
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        getTopBar().setDefaultBack(false);
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(
                IGetBusinessKitService.class);
        // The confirm icon appears only in edit mode and only when the business kit service loads.
        if (getBusinessKitService != null && mCanEdit) {
            getTopBar().setRight1Drawable(getBusinessKitService.getConfirmIcon());
        }
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                // The trimmed text is used only for the empty check; the text returned as the
                // result is untrimmed.
                String content = mEditText.getText().toString().trim();
                if (type == TopBar.Type.LEFT_TYPE) {
                    onBack();
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    boolean canEmpty = true;
                    String remind = "";
                    if (mBundle != null) {
                        // getBoolean falls back to false when the key is absent, so a bundle
                        // without it still blocks empty input whenever a remind text is given;
                        // with no bundle at all, canEmpty stays true.
                        canEmpty = mBundle.getBoolean(EXTRA_CAN_NOT_EMPTY);
                        remind = mBundle.getString(EXTRA_NOT_EMPTY_REMIND);
                    }
                    if (!canEmpty && TextUtils.isEmpty(content) && !TextUtils.isEmpty(remind)) {
                        AppToast.toastShort(remind);
                        return;
                    }
                    KeyboardUtils.hideSoftInput(mEditText);
                    if (isActivityMode) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_RESULT, mEditText.getText().toString());
                        // -1 is Activity.RESULT_OK.
                        getActivity().setResult(-1, intent);
                        finishAnimation();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_RESULT, mEditText.getText().toString());
                        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(
                                CommonEditFragment.this, bundle);
                    }
                }
            }
        });
        if (mCanEdit) {
            // In edit mode only, the soft keyboard is opened 200 ms later.
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput();
                }
            }, 200);
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only when a limit is set; the LengthFilter from initData
                // caps the text, so with a limit of 12 the 12th character shows 12/12 and a 13th
                // is rejected.
                if (mMaxCharacter > 0) {
                    int count = mEditText.getText().toString().length();
                    mRemindTv.setText(count + "/" + mMaxCharacter);
                }
            }
        });
    }

    public void onBack() {
        // When there are edits, the keyboard is hidden and a discard dialog is shown 300 ms later;
        // confirming calls quit, and cancelling only dismisses the dialog.
        if (hasChange()) {
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(mEditText);
                    DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                            LanguageUtil.getTextFromId(getActivity(), "68180", "确定放弃本次编辑?"),
                            new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    quit();
                                }
                            }, new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }, 300);

        } else {
            quit();
        }
    }

    @Override
    public boolean onBackClick() {
        return super.onBackClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null) {
            KeyboardUtils.hideSoftInput(mEditText);
        }
    }

    @Override
    public void onDestroyView() {
       super.onDestroyView();
    }

    private void finishAnimation() {
        if (getActivity() != null) {
            getActivity().finish();
            // Calling overridePendingTransition right after finish sets the closing animation.
            getActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        }
    }

    /**
     * Leaves without a result, 300 ms after hiding the keyboard: it finishes the activity in
     * activity mode, otherwise it finishes with a null fragment result.
     */
    private void quit() {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(mEditText);
                if (isActivityMode) {
                    finishAnimation();
                } else {
                    AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(
                            CommonEditFragment.this, null);
                }
            }
        }, 300);
    }

    /**
     * Counts as changed only when both the starting text and the current text are non-empty and
     * differ: starting text "abc" edited to "abd" prompts, but clearing the field or starting
     * empty lets onBack quit at once.
     */
    private boolean hasChange() {
        String eidt = mEditText.getText().toString();
        return !TextUtils.isEmpty(mDefaultText) && !TextUtils.isEmpty(eidt) && !mDefaultText.equals(eidt);
    }

    private void initData() {
        if (mBundle != null) {
            // 设置 title
            String title = mBundle.getString(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                getTopBar().setTitle(title);
            }
            // 设置输入内容
            String defaultText = mBundle.getString(EXTRA_DEFAULT_TEXT);
            // Stored even when null or empty, in which case hasChange always reports no change.
            mDefaultText = defaultText;
            if (!TextUtils.isEmpty(defaultText)) {
                mEditText.setText(defaultText);
            }
            // 设置hint
            String defaultHint = mBundle.getString(EXTRA_DEFAULT_HINT);
            if (!TextUtils.isEmpty(defaultHint)) {
                mEditText.setHint(defaultHint);
            }
            // text length
            mMaxCharacter = mBundle.getInt(EXTRA_MAX_CHARACTER);
            if (mMaxCharacter > 0) {
                // Replaces any existing input filters with a single length cap.
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCharacter)});
                mRemindTv.setVisibility(View.VISIBLE);
                // The counter starts at the length of the starting text, so "hello" with a limit
                // of 20 shows 5/20; with no starting text it keeps the layout's text until the
                // first edit.
                if (!TextUtils.isEmpty(mDefaultText)) {
                    mRemindTv.setText(mDefaultText.length() + "/" + mMaxCharacter);
                }
            }

            // 只读模式
            if (!mCanEdit) {
                // Read-only mode hides the counter and disables the field, and when there is no
                // starting text it shows an empty-data page instead.
                mRemindTv.setVisibility(View.GONE);
                mEditText.setEnabled(false);
                if (TextUtils.isEmpty(mDefaultText)) {
                    showEmptyPage(R.drawable.wv_empty_data, LanguageUtil.getTextFromId(mContext, "41756", "暂无数据"));
                }

            }
        }
    }
}
