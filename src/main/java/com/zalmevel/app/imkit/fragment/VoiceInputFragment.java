/*
 * Full-screen text editor in which text is typed or dictated by holding a record button.
 * newInstance packs the starting text and the voice panel height into arguments, and onViewCreated
 * reads them after initView has bound the views and listeners. The voice icon switches between the
 * soft keyboard and the voice panel, and the keyboard or edit-text focus switches back. On each
 * press the text is split at the cursor into mLeftStr and mRightStr, and speech results from
 * xunFeiIMService are inserted between them. The text goes back as an activity result in launch
 * mode, or as fragment results through AppFragmentInterfaceManager otherwise.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IXunFeiIMService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

/**
 * @desc 语音输入
 */
public class VoiceInputFragment extends BaseFragment {

    /**
     * Circle behind the record button, shown only while the button is held and resized by
     * onVolumeChanged.
     */
    private View                     mAnimationView;
    private ImageView                mCancelImageView;
    private ImageView                mVoiceIcon;
    private ImageView                mVoiceInputIcon;
    private RoundedImageView         mVoiceInputImageView;
    private LinearLayout             mVoiceInputLayout;
    private IXunFeiIMService         xunFeiIMService;
    /**
     * Pixel height of the voice panel, read from arguments and applied by setHeight; it stays 0
     * when no arguments were passed.
     */
    private int                      mLayoutHeight;
    private TextView                 mSend;
    private EditText                 mEditText;
    private TextView                 mDesTextView;
    private TextView                 mSendTextView;
    /**
     * Speech already committed during the current press; onResult puts it between mLeftStr and the
     * newest result.
     */
    private StringBuilder            mBuilder      = new StringBuilder();
    /**
     * Cursor position taken at the last press.
     */
    private int                      mIndex        = 0;

    /**
     * Key for the text in arguments, fragment results and intent extras alike, so callers read
     * every result with the same key.
     */
    public static final String       DEFAULT_TEXT_STRING = "DEFAULT_TEST_STRING";
    /**
     * Set to true only by the send button; results sent while typing, and the launch-mode back
     * press, leave it out.
     */
    public static final String       IS_SEND             = "IS_SEND";
    public static final String       VOICE_LAYOUT_HEIGHT = "VOICE_LAYOUT_HEIGHT";

    /**
     * Text before and after the cursor at the moment the record button went down; for "hello" with
     * the cursor at 2 they are "he" and "llo".
     */
    private String                   mLeftStr            = "";
    private String                   mRightStr           = "";

    /**
     * Base size in pixels of mAnimationView, from 77dp, which onVolumeChanged grows with the
     * volume.
     */
    private int                      mAnimationViewHeight;
    private int                      mAnimationViewWidth;

    /**
     * True while the voice panel is shown in place of the keyboard; the voice icon's click reads
     * it before flipping it.
     */
    private boolean                  isVoiceShow;
    /**
     * Set by onEndOfSpeech so that the next onResult commits its text to mBuilder and then clears
     * it.
     */
    private boolean                  isEndOfSpeech;
    /**
     * Taken from the host activity; chooses between returning text as an activity result or as
     * fragment results.
     */
    private boolean                  isLaunchMode;

    /**
     * layoutHeight is used as a pixel height, since setHeight assigns it directly to the panel's
     * layout params.
     */
    public static VoiceInputFragment newInstance(String defaultText, int layoutHeight) {
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_TEXT_STRING, defaultText);
        bundle.putInt(VOICE_LAYOUT_HEIGHT, layoutHeight);

        VoiceInputFragment fragment = new VoiceInputFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load may give null; every use of the service below is checked for null first.
        this.xunFeiIMService = EmobileServiceLoader.load(IXunFeiIMService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be a BaseUIActivity.
        BaseUIActivity activity = (BaseUIActivity) getActivity();
        isLaunchMode = activity.isActivityLaunchMode();

        // initView runs first because mEditText must be bound before the default text is set;
        // since the text watcher is already attached, setting that text also fires
        // afterTextChanged.
        initView(view);

        Bundle arguments = getArguments();
        getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "54783", "编辑内容"));
        if (arguments != null) {
            String defaultText = arguments.getString(DEFAULT_TEXT_STRING);
            mLayoutHeight = arguments.getInt(VOICE_LAYOUT_HEIGHT);
            if (!TextUtils.isEmpty(defaultText)) {
                mEditText.setText(defaultText);
            }
        }

        // In launch mode the top bar's left button is taken over: with the keyboard up it only
        // hides it, otherwise it returns the text with RESULT_OK, without IS_SEND, and finishes
        // the activity.
        if (isLaunchMode) {
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE) {
                        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                            KeyboardUtils.hideSoftInput(getActivity());
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(DEFAULT_TEXT_STRING, mEditText.getText().toString());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }
                }
            });

        }

    }

    /**
     * Sizes the voice panel to the full screen width and mLayoutHeight, then shows it.
     */
    private void setHeight() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.width = ScreenUtils.getScreenWidth();
        linearParams.height = mLayoutHeight;
        mVoiceInputLayout.setLayoutParams(linearParams);
        mVoiceInputLayout.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {

        // Any keyboard height above 0 means the keyboard opened, so the voice panel is hidden and
        // the icon goes back to its voice image; a height of 0 changes nothing. The listener is
        // removed in onDestroyView.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0) {
                    mVoiceInputLayout.setVisibility(View.GONE);
                    mVoiceInputLayout.setAnimation(Utils.moveToViewBottom());
                    mSend.setVisibility(View.VISIBLE);
                    isVoiceShow = false;
                    mVoiceIcon.setImageResource(R.drawable.ic_voice_input_bottom);
                }
            }
        });

        if (null != view) {
            mAnimationViewHeight = Utils.dip2px(requireActivity(), 77f);
            mAnimationViewWidth = Utils.dip2px(requireActivity(), 77f);
            mVoiceInputLayout = view.findViewById(R.id.voice_input_layout);
            mCancelImageView = view.findViewById(R.id.iv_cancel);
            mDesTextView = view.findViewById(R.id.voice_tip);
            mCancelImageView.setVisibility(View.GONE);
            mDesTextView.setVisibility(View.GONE);
            mSendTextView = view.findViewById(R.id.tv_send);
            mSendTextView.setVisibility(View.VISIBLE);
            mAnimationView = view.findViewById(R.id.animation_view);
            mVoiceInputImageView = view.findViewById(R.id.image);
            mVoiceInputIcon = view.findViewById(R.id.voice_image_icon);
            mEditText = view.findViewById(R.id.input_edittext);
            Utils.setTextCursorDrawable(mEditText);
            mSend = view.findViewById(R.id.voice_send);
            mSend.setText(LanguageUtil.getTextFromId(mContext, "52238", "发送"));
            mSendTextView.setText(LanguageUtil.getTextFromId(mContext, "52238", "发送"));
            mVoiceIcon = view.findViewById(R.id.voice_icon);
            // With the business kit service present, the send texts, the record button and the
            // circle take its primary color; without it the layout's own colors stay.
            IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (null != getBusinessKitService) {
                mSendTextView.setTextColor(getBusinessKitService.getColorPrimary(getActivity()));
                mSend.setTextColor(getBusinessKitService.getColorPrimary(getActivity()));
                mVoiceInputIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                mVoiceInputImageView.setColorFilter(getBusinessKitService.getColorPrimary(getActivity()), PorterDuff.Mode.SRC_IN);
                mAnimationView.setBackground(Utils.getOvalGradientDrawable(getBusinessKitService.getColorPrimary(getActivity())));
            }

            // Switches between keyboard and voice panel by the value of isVoiceShow before it is
            // flipped. The icon is hidden and shown again 300 ms later, so it cannot be tapped a
            // second time within that span.
            mVoiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVoiceIcon.setVisibility(View.GONE);
                    if (!isVoiceShow) {
                        mVoiceIcon.setImageResource(R.drawable.ic_voice_input_bottom_keyboard);
                        setHeight();
                        mVoiceInputLayout.setAnimation(Utils.moveToViewLocation());
                        hideKeyboard(mEditText);
                        mSend.setVisibility(View.GONE);
                    } else {
                        mVoiceIcon.setImageResource(R.drawable.ic_voice_input_bottom);
                        mVoiceInputLayout.setVisibility(View.GONE);
                        mVoiceInputLayout.setAnimation(Utils.moveToViewBottom());
                        showKeyboard(mEditText);
                        mSend.setVisibility(View.VISIBLE);
                    }
                    isVoiceShow = !isVoiceShow;
                    mVoiceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVoiceIcon.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            });

            // After 500 ms the field takes focus with the cursor at the end and the keyboard
            // opens; the focus listener below then keeps the voice panel hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    mEditText.setSelection(mEditText.getText().toString().length());
                    mEditText.setFocusable(true);
                    showKeyboard(mEditText);
                }
            }, 500);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Outside launch mode each edit, including text written by speech results and
                    // the default text, is pushed to the host at once, so the host always holds
                    // the latest text.
                    if (!isLaunchMode) {
                        setResultCallBack();
                    }

                }
            });

            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus returns the screen to keyboard mode, the same state the
                    // keyboard listener sets.
                    if (hasFocus) {
                        isVoiceShow = false;
                        mVoiceInputLayout.setVisibility(View.GONE);
                        mVoiceInputLayout.setAnimation(Utils.moveToViewBottom());
                        mSend.setVisibility(View.VISIBLE);
                        mVoiceIcon.setImageResource(R.drawable.ic_voice_input_bottom);
                    }
                }
            });

            mSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside launch mode the text and IS_SEND go back through
                    // setFragmentResultWithFinish; in launch mode the keyboard is hidden and the
                    // activity finishes with RESULT_OK.
                    if (!isLaunchMode) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(IS_SEND, true);
                        bundle.putString(DEFAULT_TEXT_STRING, mEditText.getText().toString());
                        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(VoiceInputFragment.this, bundle);
                    } else {
                        KeyboardUtils.hideSoftInput(getActivity());
                        BaseUIActivity activity = (BaseUIActivity) getActivity();
                        Intent intent = new Intent();
                        intent.putExtra(IS_SEND, true);
                        intent.putExtra(DEFAULT_TEXT_STRING, mEditText.getText().toString());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });

            mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the send path of mSend by invoking its click listener.
                    mSend.performClick();
                }
            });

            // The record image and its icon share one touch handler, so pressing either starts and
            // stops listening.
            mVoiceInputImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchListener(v, event);
                }
            });

            mVoiceInputIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchListener(v, event);
                }
            });

            if (null != xunFeiIMService) {
                xunFeiIMService.setSpeechServiceListener(new IXunFeiSpeechRecognizerListener() {

                    @Override
                    public void onBeginOfSpeech() {

                    }

                    @Override
                    public void onEndOfSpeech() {
                        // Only marks the end; the text is committed in the next onResult.
                        isEndOfSpeech = true;
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                    }

                    @Override
                    public void onResult(StringBuffer buffer, boolean isLast) {
                        // Rebuilds the whole field from the parts: with mLeftStr "ab", mRightStr
                        // "cd", an empty mBuilder and a result "hi", the field reads "abhicd" and
                        // the cursor goes after "abhi", at 4.
                        mEditText.setText(mLeftStr + mBuilder.toString() + buffer.toString() + mRightStr);
                        String text = mLeftStr + mBuilder.toString() + buffer.toString();
                        mEditText.setSelection(text.length());

                        // After the end of speech the current result is added to mBuilder, so
                        // results that follow in the same press are placed after it.
                        if (isEndOfSpeech) {
                            mBuilder.append(buffer.toString());
                            isEndOfSpeech = false;
                        }

                    }

                    @Override
                    public void onVolumeChanged(int volume, byte[] data) {
                        ViewGroup.LayoutParams layoutParams = mAnimationView.getLayoutParams();
                        // Grows the circle by three pixels per volume step in both width and
                        // height; volume 10 makes it 30 px larger than its base size.
                        layoutParams.height = mAnimationViewHeight + volume * 3;
                        layoutParams.width = mAnimationViewWidth + volume * 3;
                        mAnimationView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onInitError(String errorCode) {

                    }
                });
            }

        }
    }

    /**
     * Handles the record button: ACTION_DOWN snapshots the text around the cursor and starts
     * recognition, while ACTION_UP or ACTION_CANCEL stops it. It returns false for every action.
     */
    private boolean onTouchListener(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // the current text is already captured in mLeftStr/mRightStr, so earlier speech must not be repeated
            mBuilder.setLength(0);
            String text = mEditText.getText().toString();
            // With empty text the split is skipped, and mLeftStr and mRightStr are cleared.
            if (TextUtils.isEmpty(text)) {
                mLeftStr = "";
                mRightStr = "";
            } else {
                mIndex = mEditText.getSelectionStart();
                // A cursor at the start or the end needs no substring; each of those cases puts
                // the whole text on one side.
                if (mIndex == 0) {
                    mLeftStr = "";
                    mRightStr = text;
                } else if (mIndex == mEditText.getText().toString().length()) {
                    mLeftStr = text;
                    mRightStr = "";
                } else {
                    mLeftStr = text.substring(0, mIndex);
                    mRightStr = text.substring(mIndex, text.length());
                }
            }
            // Any running session is stopped before the recognizer is set up again and started, so
            // each press begins a new session.
            if (null != xunFeiIMService) {
                // 开始识别
                xunFeiIMService.stopListen();
                xunFeiIMService.initSpeechRecognizer(mContext);
                xunFeiIMService.startListening();
            }
            mAnimationView.setVisibility(View.VISIBLE);
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            if (null != xunFeiIMService) {
                xunFeiIMService.stopListen();
            }
            mAnimationView.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Reads the field directly, so it needs the view to have been created.
     */
    public String getString() {
        return mEditText.getText().toString();
    }

    /**
     * Sends the current text without IS_SEND, using setFragmentResult rather than the send
     * button's setFragmentResultWithFinish.
     */
    private void setResultCallBack() {
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_TEXT_STRING, mEditText.getText().toString());
        AppFragmentInterfaceManager.getInstance().setFragmentResult(VoiceInputFragment.this, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_input;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the speech service, hides the keyboard and drops the keyboard
        // listener registered in initView.
        if (null != xunFeiIMService) {
            xunFeiIMService.stopListen();
            xunFeiIMService.release();
        }
        KeyboardUtils.hideSoftInput(mEditText);
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
