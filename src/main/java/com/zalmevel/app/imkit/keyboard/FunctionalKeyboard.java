/*
 * A chat input bar built on AutoHeightLayout: the constructor inflates the bar layout, binds its
 * views in initView, and then registers three panels in FuncLayout under integer keys (quick photo
 * picker, emoji and sticker page, more-menu grid). In initView, the text field, voice toggle,
 * emoji and more buttons, send button and newline button all route clicks through one onClick.
 * Results go to the host through a single FuncListener; recording goes through a RecordListener
 * passed on to SimpleVoiceView. State shared across methods includes voiceInputMode (voice versus
 * text row), isEnterSend (read once from the app cache) and a one-shot back-key lock. Overlay
 * views for silence, ended topic or missing permission sit over the bar, and a ReplyView shows the
 * message being quoted.
 */
package com.zalmevel.app.imkit.keyboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.emoji.IEmotionExtClickListener;
import com.zalmevel.app.imkit.emoji.IEmotionSelectedListener;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.keyboard.widget.AutoHeightLayout;
import com.zalmevel.app.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.app.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.app.imkit.keyboard.widget.SimpleVoiceView;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.model.ImageItem;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.utils.PhotoLoader;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.DetectDelEventEditText;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.app.imkit.widget.RecommendPhotoPop;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.utils.DrawableTintUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.Collections;
import java.util.List;

public class FunctionalKeyboard extends AutoHeightLayout implements View.OnClickListener,
        MessageEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener, QuickSelectPhotoView.QuickSelectListener, DetectDelEventEditText.DelEventListener, IEmotionSelectedListener {
    /**
     * Keys under which panel views are registered with FuncLayout and later compared with its
     * current key, as in isMoreFunShow and isEmojiFunShow.
     */
    public static final int FUNC_TYPE_VOICE = 1;
    public static final int FUNC_TYPE_IMAGE = 2;
    public static final int FUNC_TYPE_CAMERA = 3;
    public static final int FUNC_TYPE_EMOTICON = 6;
    public static final int FUNC_TYPE_PLUG = 7;
    public static final int FUNC_TYPE_QUICK_SELECT = 8;
    public static final int FUNC_TYPE_SHAKE = 9;
    /**
     * True when the cached enter-to-send setting is on; it is read only in initView, so changing
     * the setting later has no effect on an existing instance.
     */
    private boolean isEnterSend;
    protected ViewGroup mInputLayout;
    private RoundTextView voiceInput;
    private View textInput;
    private ImageView funcVoice;
    private View funcEmoji;
    private View funcMore;
    protected MessageEditText mMessageInput;
    protected RoundTextView mBtnSend;
    protected ImageView etInputLongText;
    protected ImageView etIvEnter;
    protected FuncLayout funcLayout;
    protected LayoutInflater mInflater;
    private FuncListener mFuncListener;
    /**
     * True while the bar shows the press-to-record button instead of the text field; set only by
     * the permission grant callback and cleared by toggleTextInputMode.
     */
    private boolean voiceInputMode;
    /**
     * Set by onBackKeyClick so the next BACK event reaching dispatchKeyEvent is consumed once
     * instead of running reset a second time.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    protected int colorPrimary;
    private SimpleVoiceView voiceView;
    private EmotionLayout emotionLayout;
    private RecordListener mRecordListener;
    private IGetBusinessKitService mService;
    private View divider_view;
    private MoreMenusGridView moreMenusGridView;
    private View disableView;//禁言、 未开聊天、非好友导致的不可聊天
    private TextView tev_disable_view;//禁言文案
    private TextView tv_topic_disable;//禁言去申请话题
    private RoundRelativeLayout rlPermissionView;//没有权限，无法聊天
    private ReplyView replyView;
    private QuickSelectPhotoView quickSelectPhotoView;
    private TextView mDisableWording;
    private PhotoLoader mPhotoLoader;

    /**
     * Host callbacks; every call site in this class checks mFuncListener for null, so with no
     * listener set the events are dropped silently.
     */
    public interface FuncListener {
        /**
         * 清除引用对象
         */
        void onReplyTargetClear();

        /**
         * 发送文本
         */
        void onSendClick();

        /**
         * 实时文本回调
         */
        void onTextInputChanged(Editable result);

        /**
         * 图片消息
         */
        void onMediaSend(List<String> imgPathList, boolean fromRecommend);

        /**
         * 更多面板账号放大
         */
        void onMediaClick(String imagePath, View view);

        /**
         * 长文本面板
         */
        void onShowLongTextViewClick();

        /**
         * 点击全部图片面板
         * @param selectedPhotos 选中的图片
         */
        void onGalleryClick(List<String> selectedPhotos);

        /**
         * 点击发送表情
         * @param baseItem 表情items
         */
        void onSendExpressionClick(ExpressionDatas.ExpressionItem baseItem);

        /**
         * 申请话题状态
         */
        void onApplyTopicStatus();
    }

    /**
     * Order matters: initView needs the views inflated by inflateKeyboardBar, and initFuncView
     * needs funcLayout and mMessageInput, which initView assigns.
     */
    public FunctionalKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //change color according theme color
        colorPrimary = ImThemeUtils.getPrimaryColor(context);
        mPhotoLoader = new PhotoLoader(context);
        // May be null; initView reads it only after a null check.
        mService = (IGetBusinessKitService) EmobileServiceLoader.load(IGetBusinessKitService.class);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    /**
     * Subclasses may inflate another layout, but it must still contain every id that initView
     * looks up, or findViewById returns null and initView fails.
     */
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.et_view_keyboard_xhs, this);
    }

    /**
     * 设置禁言文案
     *
     * @param silentDesc 禁言文案
     */
    public void setDisableText(String silentDesc) {
        // An empty or null text leaves both the current wording and the topic entry as they are.
        if (!TextUtils.isEmpty(silentDesc)) {
            mDisableWording.setText(silentDesc);
            //隐藏申请话题入口
            tv_topic_disable.setVisibility(GONE);
        }
    }

    /**
     * 设置申请继续沟通文案
     *
     * @param topicDisableText 申请继续沟通文案
     */
    public void setTopicDisableText(String topicDisableText) {
        // Empty or null input keeps the label set in initView.
        if (!TextUtils.isEmpty(topicDisableText)) {
            tv_topic_disable.setText(topicDisableText);
        }
    }

    protected void initView() {
        // The reply layout gets 4 dp padding on every side, and the ReplyView starts hidden until
        // a reply or quote is inserted.
        View replyLayout = findViewById(R.id.et_reply_layout);
        int padding = Utils.dip2px(mContext, 4f);
        replyLayout.setPadding(padding, padding, padding, padding);
        replyView = new ReplyView(mContext, replyLayout);
        replyView.hide();
        replyView.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReplyTarget();
            }
        });
        disableView = findViewById(R.id.rel_disable_view);
        disableView.setVisibility(GONE);
        tv_topic_disable = findViewById(R.id.tv_topic_disable);
        tev_disable_view = findViewById(R.id.tev_disable_view);
        tv_topic_disable.setOnClickListener(this);
        mDisableWording = findViewById(R.id.tev_disable_view);
        mDisableWording.setText(LanguageUtil.getTextFromId("85741", "禁言中"));
        // With a service present, the condition reduces to "chat not open, or group info not
        // enabled"; for example open=true and groupEnabled=false takes this branch, while
        // open=true and groupEnabled=true keeps the earlier wording.
        if (mService != null && (!mService.isChatInfoOpen() || mService.isChatInfoOpen() && !mService.isGroupInfoEnable())) {
            mDisableWording.setText(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
        }
        rlPermissionView = findViewById(R.id.rl_permission_view);
        rlPermissionView.setVisibility(GONE);
        TextView permissionText = findViewById(R.id.tv_permission_view);
        permissionText.setText(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));
        tv_topic_disable.setText(LanguageUtil.getTextFromId("123089", "申请继续沟通"));
        mMessageInput = (MessageEditText) findViewById(R.id.et_message_input);
        etInputLongText = (ImageView) findViewById(R.id.et_input_long_text);
        mInputLayout = (ViewGroup) findViewById(R.id.et_input_layout);
        etIvEnter = (ImageView) findViewById(R.id.et_iv_enter);
        mBtnSend = (RoundTextView) findViewById(R.id.et_btn_send);
        mBtnSend.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(getContext()));

        funcLayout = (FuncLayout) findViewById(R.id.et_func_layout);

        textInput = findViewById(R.id.et_input_left);
        voiceInput = (RoundTextView) findViewById(R.id.et_tv_press_record);
        voiceInput.setText(LanguageUtil.getTextFromId(mContext, "53457", "按住说话"));
        voiceView = new SimpleVoiceView(mContext);
        // mRecordListener has not been assigned yet at this point, so recording events reach a
        // listener only after setRecordListener is called.
        voiceView.setRecordListener(mRecordListener);
        voiceView.setTriggerView(voiceInput);
        funcVoice = (ImageView) findViewById(R.id.et_func_voice);
        funcEmoji = findViewById(R.id.et_func_emoji);
        funcMore = findViewById(R.id.et_func_more);
        // The tag lets other code find this button by a string rather than by reference.
        funcMore.setTag("et_func_more");
        funcVoice.setOnClickListener(this);
        funcEmoji.setOnClickListener(this);
        funcMore.setOnClickListener(this);
        etIvEnter.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        etInputLongText.setOnClickListener(this);
        mMessageInput.setOnBackKeyClickListener(this);
        mMessageInput.setDelListener(this);
        divider_view = findViewById(R.id.divider_view);
        // The newline button icon is tinted to a fixed dark grey instead of the theme colour used
        // for the send button.
        etIvEnter.setImageDrawable(DrawableTintUtil.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.edit_enter), 0xff4C4C4C));
        isEnterSend = AppCacheUtils.get("KEY_SETTING_ENTER_SEND", false);
        if (isEnterSend) {
            mMessageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            // The view stays multi-line, so text can still contain newlines inserted by the enter
            // button, while the IME is told plain text without the multi-line flag, which would
            // make it show a newline key instead of the send action.
            mMessageInput.setSingleLine(false);
            mMessageInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
            // With enter-to-send on, the IME action sends the message only when the field has text
            // and a listener is set; returning false in every other case lets the default handling
            // run.
            mMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        // A null event comes from a soft keyboard action, and a non-null one from
                        // a hardware enter key, where only the down press counts so one key press
                        // sends once.
                        if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) || event == null) {
                            if (isEnterSend && StringUtil.isNotEmpty(mMessageInput.getText().toString()) && mFuncListener != null) {
                                mFuncListener.onSendClick();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            mMessageInput.setImeOptions(EditorInfo.IME_NULL);
        }

    }


    /**
     * 启用匿名发送消息
     *
     * @param enable 匿名
     */
    public void enableAnonymous(boolean enable) {
        // The same label is applied to the hint, the send button text and its IME action label so
        // all three agree.
        if (enable) {
            String anonymousReplyKeyboard = LanguageUtil.getTextFromId(mContext, "68062", "匿名发送消息");
            mMessageInput.setHint(anonymousReplyKeyboard);
            mBtnSend.setText(anonymousReplyKeyboard);
            mBtnSend.setImeActionLabel(anonymousReplyKeyboard, EditorInfo.IME_ACTION_SEND);
        } else {
            mMessageInput.setHint("");
            String send_text = LanguageUtil.getTextFromId(mContext, "52238", "发送");
            mBtnSend.setText(send_text);
            mBtnSend.setImeActionLabel(send_text, EditorInfo.IME_ACTION_SEND);
        }
    }

    /**
     * Switches back to text mode first, because the reply preview sits in the text row; the
     * keyboard is both opened at once and shown again after a delay.
     */
    public void insertReplyMessage(UIMessage uiMessage, boolean showKeyboard, ChatTarget receiver) {
        // 展示键盘
        toggleTextInputMode();
        replyView.setUiMessage(uiMessage);
        replyView.insertReplyMessage(uiMessage.sender, uiMessage.messageType, uiMessage, receiver, IMUtils.getMessageSummary(uiMessage), uiMessage.anonymous);
        if (showKeyboard) {
            KeyboardUtils.openSoftKeyboard(mMessageInput);
            showKeyboardDelayed();
        }
    }

    /**
     * Unlike insertReplyMessage, this path only uses the delayed show, so the keyboard comes up
     * about 600 ms later.
     */
    public void insertRefMessage(UIMessage clickTargetMessage, boolean showKeyboard, ChatTarget chatTarget) {
        // 展示键盘
        toggleTextInputMode();
        replyView.setUiMessage(clickTargetMessage);
        replyView.insertRefMessage(clickTargetMessage.sender, clickTargetMessage.messageType, clickTargetMessage, chatTarget, IMUtils.getMessageSummary(clickTargetMessage), clickTargetMessage.anonymous);
        if (showKeyboard) {
            showKeyboardDelayed();
        }
    }

    public void insertReplyViewForRevoke(UIMessage clickTargetMessage, boolean showKeyboard, ChatTarget chatTarget) {
        replyView.insertRevokeView(clickTargetMessage, showKeyboard, chatTarget);
    }

    /**
     * True only when the given message has the same id as the message held by the reply preview
     * and the preview is currently shown; a null message or an empty preview gives false.
     */
    public boolean isRevokeCurrentMessageAndShown(UIMessage message) {
        return message != null && replyView.getUiMessage() != null && message.id.equals(replyView.getUiMessage().id) && replyView.isShown();
    }

    private void showKeyboardDelayed() {
        // 延迟 600ms 后弹出键盘
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 600L);
    }

    private void showKeyboard() {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(mMessageInput);
    }

    /**
     * Shows the overlay and picks its wording: ended topic with a themed link to apply again, or
     * the silenced text with the link hidden. Any open sticker preview popup is dismissed so it
     * does not float above the overlay.
     */
    public void showDisableView(boolean isTopicDisable) {
        if (disableView != null) {
            disableView.setVisibility(VISIBLE);
        }
        if (isTopicDisable) {
            tv_topic_disable.setVisibility(VISIBLE);
            tv_topic_disable.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tev_disable_view.setText(LanguageUtil.getTextFromId("122443", "话题已结束"));
        } else {
            tv_topic_disable.setVisibility(GONE);
            tev_disable_view.setText(LanguageUtil.getTextFromId("85741", "禁言中"));
        }
        if (emotionLayout != null && emotionLayout.mPage_adapter != null) {
            emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
    }

    public void hideDisableView() {
        if (disableView != null) {
            disableView.setVisibility(GONE);
        }
    }

    /**
     * The permission overlay is shown independently of the silence overlay; both can be visible at
     * once.
     */
    public void showPermissionView() {
        if (rlPermissionView != null) {
            rlPermissionView.setVisibility(VISIBLE);
        }
        if (emotionLayout != null && emotionLayout.mPage_adapter != null) {
            emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
    }

    public void hidePermissionView() {
        if (rlPermissionView != null) {
            rlPermissionView.setVisibility(GONE);
        }

    }

    public boolean isPermissionViewVisible() {
        return rlPermissionView != null && rlPermissionView.getVisibility() == VISIBLE;
    }

    /**
     * Registration order decides nothing about which panel shows first; FuncLayout selects by key.
     * The edit listeners are attached last.
     */
    protected void initFuncView() {
        initSelectPicFuncView();
        initEmotionFuncView();
        initPlugFuncView();
        initEditView();
    }

    private void initSelectPicFuncView() {
        quickSelectPhotoView = new QuickSelectPhotoView(mContext);
        // Fills the panel area that FuncLayout sizes through setFuncViewHeight.
        quickSelectPhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        quickSelectPhotoView.setOnPhotoSelectListener(this);
        funcLayout.addFuncView(FUNC_TYPE_QUICK_SELECT, quickSelectPhotoView);
    }

    @Override
    public void onPhotoClick(String imagePath, View view) {
        if (mFuncListener != null) {
            mFuncListener.onMediaClick(imagePath, view);
        }
    }

    @Override
    public void onMediaSelect(List<String> imgPathList) {
        if (mFuncListener != null) {
            // Photos picked in the quick panel are sent with fromRecommend set to false; only
            // showRecommendPhoto passes true.
            mFuncListener.onMediaSend(imgPathList, false);
        }
    }

    public void clearQuickPhotoSelect() {
        if (quickSelectPhotoView != null) {
            quickSelectPhotoView.onComplete();

        }
    }


    @Override
    public void onGalleryClick(List<String> selectedPhotos) {
        if (mFuncListener != null) {
            mFuncListener.onGalleryClick(selectedPhotos);
        }
    }

    protected void initEmotionFuncView() {
        emotionLayout = new EmotionLayout(mContext);
        emotionLayout.attachEditText(mMessageInput);
        emotionLayout.setEmotionAdd(false);
        emotionLayout.setEmotionSettingVisible(false);
        // Both setting and add entries are hidden just above, so these callbacks are left empty.
        emotionLayout.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionSettingClick(View v) {

            }

            @Override
            public void onEmotionAddClick(View v) {

            }
        });
        emotionLayout.setEmotionSelectedListener(this);
        funcLayout.addFuncView(FUNC_TYPE_EMOTICON, emotionLayout);
        // This class receives panel changes as well; onFuncChange here does nothing unless a
        // subclass overrides it.
        funcLayout.setOnFuncChangeListener(this);
    }

    public void notifyUserCollectionExpressions() {
        if (emotionLayout != null) {
            emotionLayout.notifyCollectExpressionPager();
        }
    }

    @Override
    public void onEmojiSelected(String key) {
    }

    @Override
    public void onStickerSelected(ExpressionDatas.ExpressionItem expressionItem) {
        // Stickers are forwarded to the host as a send, while plain emoji selection is left to
        // EmotionLayout, which is attached to the text field.
        if (mFuncListener != null) {
            mFuncListener.onSendExpressionClick(expressionItem);
        }
    }

    protected void initEditView() {
        // On a touch, the field is made focusable again if it lost focus; returning false lets the
        // EditText still handle the touch and place the cursor.
        mMessageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mMessageInput.isFocused()) {
                    mMessageInput.setFocusable(true);
                    mMessageInput.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        mMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Swaps the more button for the send or newline button as soon as text exists, and
            // swaps back when the field becomes empty, then forwards the text on every change.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    funcMore.setVisibility(GONE);
                    setRightBtnVisibility(true);
                } else {
                    funcMore.setVisibility(VISIBLE);
                    setRightBtnVisibility(false);
                }
                if (mFuncListener != null) {
                    mFuncListener.onTextInputChanged(s);
                }
            }
        });
    }

    /**
     * Both buttons are hidden first so at most one is ever visible: with enter-to-send the IME
     * sends, so only the newline button appears; otherwise the send button appears.
     */
    private void setRightBtnVisibility(boolean enable) {
        RoundTextView btn = mBtnSend;
        mBtnSend.setVisibility(GONE);
        etIvEnter.setVisibility(GONE);
        if (enable) {
            if (isEnterSend) {
                etIvEnter.setVisibility(VISIBLE);
            } else {
                btn.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The send and newline buttons are not disabled here; their visibility follows the text
     * watcher instead.
     */
    public void setInputEnable(boolean enable) {
        mMessageInput.setEnabled(enable);
        funcVoice.setEnabled(enable);
        funcEmoji.setEnabled(enable);
        funcMore.setEnabled(enable);
    }

    /**
     * Panels are hidden only when the soft keyboard is reported up; otherwise only the input row
     * is hidden.
     */
    public void hide() {
        mInputLayout.setVisibility(View.GONE);
        if (isSoftKeyboardPop()) {
            funcLayout.hideAllFuncView();
        }
    }

    public void show() {
        mInputLayout.setVisibility(View.VISIBLE);
    }

    public void initPlugFuncView() {
        moreMenusGridView = new MoreMenusGridView(getContext());
        funcLayout.addFuncView(FUNC_TYPE_PLUG, moreMenusGridView);
    }

    public void addFuncView(int key, View funcView) {
        funcLayout.addFuncView(key, funcView);
    }

    public MoreMenusGridView getMoreMenusGridView() {
        return moreMenusGridView;
    }

    /**
     * In full-screen windows the keyboard is closed through the text field, otherwise through the
     * context; both paths then hide the divider and every panel.
     */
    public void reset() {
        if (KeyboardUtils.isFullScreen(Utility.getActivity(mContext))) {
            KeyboardUtils.closeSoftKeyboard(mMessageInput);
        } else {
            KeyboardUtils.closeSoftKeyboard(getContext());
        }
        resetView();
    }

    public void resetView() {
        divider_view.setVisibility(View.GONE);
        funcLayout.hideAllFuncView();
    }

    /**
     * Order matters: StateListDrawable uses the first matching entry, and the empty state set
     * matches everything, so the pressed entry must come first.
     */
    public StateListDrawable getSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    protected void showText() {
        mInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes sure the input row is visible before FuncLayout switches panels, passing the keyboard
     * state so it can decide how to show the chosen panel.
     */
    protected void toggleFuncView(int key) {
        showText();
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), mMessageInput);
    }

    public void setFuncListener(final FuncListener funcListener) {
        mFuncListener = funcListener;
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
        voiceView.setRecordListener(recordListener);
    }

    /**
     * The given height is in pixels; callers convert a dp value first, for example 220 dp for the
     * plug and quick-select panels and 280 dp for emoji.
     */
    protected void setFuncViewHeight(int height) {
        ViewGroup.LayoutParams params = funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the panel area the same height as the soft keyboard so swapping between them does
        // not move the layout.
        funcLayout.updateHeight(height);
    }

    @Override
    public void onFuncChange(int key) {
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (funcLayout.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            onFuncChange(funcLayout.getCurrentFuncKey());
            setFuncViewHeight(DensityUtils.dp2px(APPS_HEIGHT));
        }
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void removeOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.removeOnKeyBoardListener(listener);
    }

    public boolean isMoreFunShow() {
        return funcLayout.getCurrentFuncKey() == FUNC_TYPE_PLUG;
    }

    public boolean isEmojiFunShow() {
        return funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTICON;
    }

    /**
     * One listener serves every button wired in initView; the branches compare by reference, so a
     * view is handled only if it is one of these fields.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_topic_disable) {
            // 去申请话题
            if (mFuncListener != null) {
                mFuncListener.onApplyTopicStatus();
            }
        } else if (v == mBtnSend) {
            if (mFuncListener != null) {
                mFuncListener.onSendClick();
            }
        } else if (v == etIvEnter) {
            // Inserts a newline at the cursor and moves the cursor after it; for text "ab" with
            // the cursor at 1 the result is "a\nb" with the cursor at 2. If the insert throws, the
            // exception is printed and the text is left as it was.
            try {
                int index = mMessageInput.getSelectionStart();
                Editable editable = mMessageInput.getText().insert(index, "\n");
                mMessageInput.setText(editable);
                mMessageInput.setSelection(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == funcVoice) {
            // In voice mode, the button switches back to typing. In text mode, it first needs the
            // microphone permission; mContext is cast to FragmentActivity, so the view must live
            // in one.
            if (voiceInputMode) {
                toggleTextInputModeAndShowKeyboard();
            } else {
                //检测麦克风权限
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getMessageInput());
                new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId(mContext, "157486", "录制音频功能需要使用麦克风权限，请允许")).setContext((FragmentActivity) mContext).setPermission(Manifest.permission.RECORD_AUDIO).setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        funcVoice.setImageResource(R.drawable.et_ic_func_keyboard);
                        voiceInputMode = true;
                        voiceInput.setVisibility(View.VISIBLE);
                        textInput.setVisibility(View.GONE);
                        funcMore.setVisibility(View.VISIBLE);
                        setRightBtnVisibility(false);
                        deleteReplyTarget();
                        reset();
                        voiceInput.requestLayout();
                    }

                    @Override
                    public void onAtLeastOneDeny(String... strings) {
                    }
                }).request();

            }
        } else if (v == funcEmoji) {
            // The panel switch happens before leaving voice mode, and the emoji panel uses a
            // taller height of 280 dp.
            toggleFuncView(FUNC_TYPE_EMOTICON);
            toggleTextInputMode();
            setFuncViewHeight(DensityUtils.dp2px(280));
        } else if (v == funcMore) {
            // The recent-photo check runs when the keyboard is up or another panel is current; it
            // is skipped when the plug panel is already the current one with the keyboard down.
            if (mIsSoftKeyboardPop || funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
                checkRecommendPhoto();
            }
            toggleFuncView(FUNC_TYPE_PLUG);
            divider_view.setVisibility(View.VISIBLE);
            toggleTextInputMode();
            setFuncViewHeight(DensityUtils.dp2px(APPS_HEIGHT));
        } else if (v == etInputLongText) {
            if (mFuncListener != null) {
                mFuncListener.onShowLongTextViewClick();
            }
        }
    }

    public void showQuickSelectPhoto() {
        toggleFuncView(FUNC_TYPE_QUICK_SELECT);
        setFuncViewHeight(DensityUtils.dp2px(APPS_HEIGHT));
    }

    private void checkRecommendPhoto() {
        // 最近 15 秒内新增的照片才推荐
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                ImageItem latestPhoto = mPhotoLoader.getLatestPhoto();
                // addTime is compared in seconds: if the clock reads 1000 s, a photo with addTime
                // 990 passes because 990 > 985, while one with addTime 980 is not offered.
                if (latestPhoto != null && latestPhoto.addTime > (System.currentTimeMillis() / 1000) - 15) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRecommendPhoto(latestPhoto.path);

                        }
                    });
                }
            }
        });
    }

    private void showRecommendPhoto(String path) {
        // The popup is anchored to the more button, and tapping it sends that single path with
        // fromRecommend set to true.
        RecommendPhotoPop.recommendPhoto(getContext(), funcMore, path, v -> {
            if (mFuncListener != null) {
                mFuncListener.onMediaSend(Collections.singletonList(path), true);
            }
        });
    }

    /**
     * Opens the keyboard only if it is not already reported up, so a second open is not requested.
     */
    public void toggleTextInputModeAndShowKeyboard() {
        toggleTextInputMode();
        if (!isSoftKeyboardPop()) {
            KeyboardUtils.openSoftKeyboard(mMessageInput);
        }
    }

    /**
     * Does nothing when already in text mode. Otherwise it restores the text row and picks the
     * right-hand button from whether the field already holds text.
     */
    private void toggleTextInputMode() {
        if (voiceInputMode) {
            funcVoice.setImageResource(R.drawable.et_ic_func_voice);
            voiceInputMode = false;
            voiceInput.setVisibility(View.GONE);
            textInput.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mMessageInput.getText())) {
                funcMore.setVisibility(View.VISIBLE);
                setRightBtnVisibility(false);
            } else {
                funcMore.setVisibility(View.GONE);
                setRightBtnVisibility(true);
            }
        }
    }

    /**
     * Height in dp, converted with DensityUtils.dp2px wherever it is applied.
     */
    public static final int APPS_HEIGHT = 220;

    @Override
    public void onBackKeyClick() {
        if (funcLayout.isShown()) {
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Non-BACK keys pass straight through. A BACK key is consumed if the lock is set (clearing
        // it) or if a panel is open (resetting it); otherwise it goes on to the parent.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (mDispatchKeyEventPreImeLock) {
            mDispatchKeyEventPreImeLock = false;
            return true;
        }
        if (funcLayout.isShown()) {
            reset();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In a full-screen window the bar refuses focus; getContext is cast to Activity, so the
        // view must be hosted directly in one.
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }

        super.requestChildFocus(child, focused);
    }

    /**
     * Meant to be called by the host for full-screen windows. BACK with an open panel resets the
     * bar and returns true. Other down events are passed to the text field, and the method then
     * returns false so the host still handles them.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event == null) {
            return false;
        }

        // 全屏下，让FuncLayout来响应BACK键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && KeyboardUtils.isFullScreen(
                (Activity) getContext()) && funcLayout.isShown()) {
            reset();
            return true;
        }

        // 虚拟键盘
        // 如果没有获得焦点，则直接响应点击事件;否则，交付input处理
        // 判断条件根据sdk版本来适应
        boolean canShowSoftInputWhenFocus = false;
        // From API 21 the field's show-on-focus flag decides whether keys are forwarded; on older
        // versions the field must hold focus instead.
        if (Build.VERSION.SDK_INT >= 21) {
            canShowSoftInputWhenFocus = mMessageInput.getShowSoftInputOnFocus();
        } else {
            canShowSoftInputWhenFocus = mMessageInput.isFocused();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && canShowSoftInputWhenFocus) {
            mMessageInput.onKeyDown(event.getKeyCode(), event);
        }
        return false;
    }

    public MessageEditText getMessageInput() {
        return mMessageInput;
    }

    /**
     * Returns an empty string rather than null when the field is missing.
     */
    public String getMessageInputText() {
        if (mMessageInput != null) {
            return mMessageInput.getText().toString();
        }
        return "";
    }

    public void clearMessageInputText() {
        if (mMessageInput != null) {
            mMessageInput.setText("");
        }
    }

    @Override
    public boolean delEvent() {
        // 输入框为空时删除键清除引用
        if (TextUtils.isEmpty(mMessageInput.getText()) && replyView.isShown()) {
            deleteReplyTarget();
            return true;
        }
        return false;
    }

    /**
     * Unlike clearReplyTarget, this also notifies the host, so callers that only need to hide the
     * preview should use clearReplyTarget.
     */
    private void deleteReplyTarget() {
        clearReplyTarget();
        if (mFuncListener != null) {
            mFuncListener.onReplyTargetClear();
        }
    }

    public void clearReplyTarget() {
        replyView.hide();
    }

    public void reVisiableReplyTargetView(int visibility) {
        replyView.replyViewVisiable(visibility);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Releases the voice view when the bar leaves the window; a bar reattached later keeps the
        // same, already destroyed voice view.
        super.onDetachedFromWindow();
        voiceView.destroy();
    }

    /**
     * 获取输入框在屏幕上的纵坐标（减去上方间距）
     */
    public int getInputLayouRect() {
        if (mInputLayout == null) {
            return 0;
        }
        int[] loc = new int[2];
        mInputLayout.getLocationOnScreen(loc);
        // Subtracts two dimension resources from the row's on-screen top; if the top is at 1500 px
        // and they resolve to 24 px and 2 px, the result is 1474. It returns 0 when the row is
        // missing.
        return loc[1] - getResources().getDimensionPixelOffset(R.dimen.dp_8) - getResources().getDimensionPixelOffset(R.dimen.dp_0_point_5);
    }

    /**
     * True while the silence or ended-topic overlay is visible; the separate permission overlay is
     * reported by isPermissionViewVisible.
     */
    public boolean isSilenced() {
        return disableView != null && disableView.getVisibility() == VISIBLE;
    }

}
