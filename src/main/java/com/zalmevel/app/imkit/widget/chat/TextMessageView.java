/*
 * Displays a text message bubble with several parts: the content with clickable links, emails,
 * phone numbers and at-mentions, a quoted reply, a translation bubble, a cached translation under
 * the text, a preview card for bare-URL messages, and a placeholder for types it cannot render.
 * init binds the views and routes taps and long presses in the quote area to the reply listener
 * and to the body's long-press menu. It also builds the gesture detector that opens a full-screen
 * preview on double-tap. refreshUI repaints every part per bind, a "TRANSLATION" push refreshes
 * only the cached translation, and the page crawler is cancelled on detach.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.preview.TextCrawler;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.spans.ForegroundColorSpan;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class TextMessageView extends AbstractMessageView {
    protected MessageTextView tvContent;
    private RoundTextView tvTxtTranslate;
    private TextView tvTranslation;
    protected boolean simple; //是否为简洁模式,不显示非必要内容
    protected TextMessageLayout tvLayout;
    protected View replyContainer;
    protected ReplyView replyView;
    protected View replyDivider;
    protected View urlPreviewLayout;
    protected ImageView urlPreviewImage;
    protected TextView urlPreviewTitle;
    protected TextView urlPreviewDesc;

    private Pattern urlPattern;
    private int urlPreviewWidth;
    private int replyMargin;
    /**
     * Fetches page data for link previews, reporting through UrlPreviewCallback; cancelled in
     * onDetachedFromWindow.
     */
    private TextCrawler textCrawler = new TextCrawler();
    private View translationLine;
    private OnClickListener onReplyClickListener;

    public TextMessageView(Context context, boolean myMessage, boolean simple) {
        super(context, myMessage);
        this.simple = simple;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        urlPattern = WeaverIM.getUrlPattern();
        urlPreviewWidth = DensityUtils.dp2px(220);
        replyMargin = DensityUtils.dp2px(4);

        tvLayout = findViewById(R.id.et_tv_layout);
        tvLayout.setVisibility(View.VISIBLE);
        tvContent = findViewById(R.id.et_tv_content);
        tvTxtTranslate = findViewById(R.id.tv_txt_translate);
        replyContainer = findViewById(R.id.et_reply_container);

        replyContainer.setVisibility(GONE);
        View replyLayout = replyContainer.findViewById(R.id.et_reply_layout);
        View replyContentPicture = replyLayout.findViewById(R.id.et_reply_content_picture);

        // One listener is shared by the quote container, its layout, picture and text, so a tap
        // anywhere on the quote reports onReplyContentClick. It reads message at click time, so it
        // stays correct after the view is rebound.
        onReplyClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplyContentClick(v, message);
                }
            }
        };

        replyContentPicture.setOnClickListener(onReplyClickListener);
        replyLayout.setOnClickListener(onReplyClickListener);
        replyLayout.setLongClickable(false);
        replyContainer.setOnClickListener(onReplyClickListener);
        replyView = new ReplyView(context, replyLayout, true);
        // 长按引用文字时弹出正文的菜单
        if (null != replyView.tvReplyContent) {
            replyView.tvReplyContent.setOnClickListener(onReplyClickListener);
            // A long press on the quoted text replays the long click on tvContent, so the quote
            // opens the same menu as the message body. Returning true consumes the press so no
            // click follows it.
            replyView.tvReplyContent.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    tvContent.performLongClick();
                    return true;
                }
            });
        }

        // The quote's layout forwards long presses to the body in the same way.
        replyLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvContent.performLongClick();
                return true;
            }
        });
        // The quote's picture forwards long presses to the body in the same way.
        replyContentPicture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvContent.performLongClick();
                return true;
            }
        });

        replyDivider = findViewById(R.id.et_reply_divider);
        urlPreviewLayout = findViewById(R.id.et_url_preview_layout);
        urlPreviewImage = findViewById(R.id.et_url_preview_image);
        urlPreviewTitle = findViewById(R.id.et_url_preview_title);
        urlPreviewDesc = findViewById(R.id.et_url_preview_desc);
        translationLine = findViewById(R.id.et_translation_line);
        tvTranslation = findViewById(R.id.et_tv_translation);

        doubleClickPreview();
    }

    /**
     * Shared between the content's movement method and contentViewOnTouch; built during init.
     */
    private GestureDetector gestureDetector;

    private void doubleClickPreview() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When RenderUtils.latestSpanClickTime is less than 500 ms old, the double tap is
                // ignored so that taps on a rendered link do not also open the preview.
                if ((System.currentTimeMillis() - RenderUtils.latestSpanClickTime) < 500) {
                    return false;
                }
                if (touchable && message != null) {
                    // Only plain text messages are previewed, and nothing happens when no service
                    // is found. The cast needs the view's context to be an Activity.
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null && message.messageType == UIMessageType.TYPE_TXT) {
                        service.startTextPreView((Activity) getContext(), message);
                    }
                }
                // Returning false leaves the event unconsumed, so normal text handling goes on.
                return false;
            }
        });
        // On the translation bubble, the preview shows a copy of the message whose content is the
        // translated text.
        tvTxtTranslate.setOnClickListener(new onDoubleTapListener() {
            @Override
            public void onDoubleTapClick(View view) {
                if (touchable && message != null) {
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null) {
                        UIMessage clone = (UIMessage) ParcelUtil.copy(message); //复制一份，避免修改原消息
                        clone.content = message.translation_str;
                        service.startTextPreView((Activity) getContext(), clone);
                    }
                }
            }
        });
    }

    /**
     * Feeds touches to the double-tap detector only while touchable; otherwise they are reported
     * as unhandled.
     */
    public boolean contentViewOnTouch(View v, MotionEvent event) {
        //判断是否双击
        if (touchable) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        replyView.setClickable(touchable);
        replyDivider.setClickable(touchable);
        urlPreviewLayout.setClickable(touchable);
        tvTranslation.setClickable(touchable);
        tvTxtTranslate.setClickable(touchable);
        translationLine.setClickable(touchable);
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        super.setPopupMenuAdapter(popupMenuAdapter);
        // Long presses on either translation view open the same custom menu as the body.
        // onViewRecycled removes these listeners, so a recycled view has none until
        // setPopupMenuAdapter runs again.
        tvTranslation.setOnLongClickListener(this::showCustomContextMenu);
        tvTxtTranslate.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        tvTranslation.setOnLongClickListener(null);
        tvTxtTranslate.setOnLongClickListener(null);
    }

    @Override
    public View getContentView() {
        return tvContent;
    }

    @Override
    public void refreshUI(List payloads) {
        // A partial payload update falls through to a full repaint.
        super.refreshUI(payloads);
        refreshUI();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        int paddingHorizon = getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
        // itemLayout and emojiReplyFlowlayout may be absent, hence the null checks. The emoji row
        // only gets margins when its params are LinearLayout ones.
        if (null != itemLayout) {
            itemLayout.setPadding(0, 0, 0, 0);
        }
        if (null != emojiReplyFlowlayout) {
            ViewGroup.LayoutParams layoutParams = emojiReplyFlowlayout.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.setMargins(paddingHorizon, 0, paddingHorizon, paddingBottom);
            }
        }

        tintBubbleView(tvLayout.getDelegate());

        // The card is hidden first so a recycled view does not keep an earlier message's preview;
        // the callback can show it again.
        urlPreviewLayout.setVisibility(GONE);
        // A message that is a bare link gets a preview card of the page once it has been read.
        if (pureUrl(message.content)) {
            textCrawler.makePreview(new UrlPreviewCallback(this), message.content);
        }
        //翻译气泡的最小宽度与正文气泡一致
        int w = tvLayout.getMeasuredWidth();
        // getMeasuredWidth comes from the last measure pass and is 0 before the first one, in
        // which case no minimum applies.
        tvTxtTranslate.setMinWidth(w);
        // Chat history views skip the cached translation.
        if (!isChatHistory) {
            renderTranslation();
        }

        // Own messages use chatBubbleColor and others white, unless the message carries a nonzero
        // bubbleColor. The text is dark on a light bubble and white on a dark one, and the quoted
        // text follows the same choice.
        int bubbleColor = myMessage ? chatBubbleColor : Color.WHITE;
        if (message != null && message.bubbleColor != 0) {
            bubbleColor = message.bubbleColor;
        }
        boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
        if (isLightColor) {
            tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(true);
            }
        } else {
            tvContent.setTextColor(Color.WHITE);
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(false);
            }
        }
        // Only plain text and message block types are rendered; anything else gets the grey
        // placeholder.
        boolean isSupportMsgType = message.messageType == UIMessageType.TYPE_TXT || message.messageType == UIMessageType.TYPE_MSG_BLOCK;
        if (!isSupportMsgType) {
            // 不支持的消息类型
            tvContent.setTextColor(mContext.getColor(R.color.et_9c));
            // When the server flag reports a newer version, the update prompt is appended and
            // tinted colorPrimary from the end of the first part to the end of the string.
            if (AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION", false)) { // 远端有新版本
                String contentStr = LanguageUtil.getTextFromId("93290", "暂不支持该消息类型") + "，";
                String clickStr = LanguageUtil.getTextFromId(mContext, "174104", "请更新到最新版本");
                SpannableString ss = new SpannableString(contentStr + clickStr);
                ss.setSpan(new ForegroundColorSpan(colorPrimary), contentStr.length(),
                        contentStr.length() + clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(ss);
            } else {
                tvContent.setText(LanguageUtil.getTextFromId("93290", "暂不支持该消息类型"));
            }
            // Taps on the placeholder go to onUnSupportMsgClick.
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onUnSupportMsgClick(v, message);
                    }
                }
            });
        } else {
            // Turning off auto-link keeps the TextView from linkifying on its own over the spans
            // that RenderUtils builds below.
            tvContent.setAutoLinkMask(0);
            // A view that showed an unsupported message keeps its click; the text gets back the
            // content click that setContentClick gives it, which also picks it in multi-select.
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts a dismissAllPop state change on the EventBus before the click reaches
                    // the listener.
                    EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                    if (mListener != null) {
                        mListener.onMessageClick(tvContent, message);
                    }
                }
            });
            // While touchable, the movement method routes touches through the double-tap detector;
            // otherwise no movement method is set.
            tvContent.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
            //解析需要设置为可点击的参数
            Context context = mContext;
            // Links, emails and phone numbers are rendered first, and at-mentions in colorPrimary
            // are layered onto that result. The listener is handed to both renderers only when the
            // view is not touchable.
            SpannableString spannableString = RenderUtils.renderReadableUrlOrEmailOrPhone(context, message.content,
                    touchable ? null : mListener, message);
            SpannableString atContent =
                    RenderUtils.renderReadableAtLink(context, mChatTarget, spannableString, message.atLinkList,
                            new LinkColorProvider() {
                                @Override
                                public int getLinkColor(AtLink atLink) {
                                    return colorPrimary;
                                }
                            }, touchable ? null : mListener, message);
            tvContent.setText(atContent);
        }
        // The translation bubble is updated even in simple mode, which stops before the quoted
        // reply is rendered.
        translateMsg(message.translation_state, message.translation_str);
        if (simple) return;

        RenderUtils.renderReplyView(message, mChatTarget, replyContainer, replyView, replyDivider);

        if (message.replyMessage != null) {
            showReplyDivider(message.replyMessage.replyType == 1);
        }
    }

    @Override
    public void refreshUI(String pushType) {
        super.refreshUI(pushType);
        // A TRANSLATION push only refreshes the cached translation instead of repainting the whole
        // bubble.
        if ("TRANSLATION".equals(pushType)) {
            renderTranslation();
        }
    }

    private void renderTranslation() {
        // Translations are cached by message id. An empty or missing entry hides both the divider
        // line and the text.
        String cacheTranslate = AppCache.getCachedTranslation(message.id);
        if (TextUtils.isEmpty(cacheTranslate)) {
            translationLine.setVisibility(GONE);
            tvTranslation.setVisibility(GONE);
        } else {
            translationLine.setVisibility(VISIBLE);
            tvTranslation.setVisibility(VISIBLE);
            tvTranslation.setText(cacheTranslate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending crawler request once the view leaves the window.
        textCrawler.cancel();
    }

    private void showReplyDivider(boolean showReplyDivider) {
    }

    /**
     * A message counts as a bare URL when Utility.isHttpUrl accepts its whole content.
     */
    public static boolean pureUrl(String content) {
        return Utility.isHttpUrl(content);
    }

    /**
     * States 0 and 1 both show the bubble with transStr; any other state hides it.
     */
    private void translateMsg(int status, String transStr){
        if (status == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(transStr);
        } else if (status == 1) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(transStr);
        } else {
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }
}
