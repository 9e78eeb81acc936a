/*
 * Renders a rich-text or message-block chat message as a vertical stack inside an expandable
 * container. setMutliViews walks the message's fragment list, merges each run of text fragments
 * into one styled MessageTextView and breaks the run at every image, which renderImageViews adds
 * as its own sized view. refreshUI rebuilds that stack on each call and also drives the reply
 * header, the translation views and, for a bare URL message, a TextCrawler preview that
 * UrlPreviewCallback fills in later. init must run before any refreshUI, because it finds every
 * child view and creates the layout params used by initTextView and renderImageViews. Double taps
 * reach the gesture detector only through contentViewOnTouch.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.preview.TextCrawler;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 富文本消息
 */
public class RichTextMessageView extends AbstractMessageView {

  /**
   * Emptied and refilled by each refreshUI; init caps its height and binds the expand controls to
   * it.
   */
  protected ExpandLinearLayout ll_Content;

  private View translationLine;
  private TextView tvTranslation;
  protected TextMessageLayout tvLayout;
  /**
   * txt_params is shared by every text view created here; img_params is only a template that
   * renderImageViews copies for each image.
   */
  private LinearLayout.LayoutParams txt_params, img_params;
  private RoundTextView tvTxtTranslate;

  /**
   * Display width in pixels for every inline image, 130dp converted in initShowViewsParams; each
   * image's height is derived from it.
   */
  private int imageWidth;

  private View.OnClickListener onReplyClickListener;
  protected View replyContainer;
  protected View replyDivider;
  protected View urlPreviewLayout;
  protected ReplyView replyView;
  protected ImageView urlPreviewImage;
  protected TextView urlPreviewTitle;
  protected TextView urlPreviewDesc;
  /**
   * Built in doubleClickPreview and fed only by contentViewOnTouch, so double taps on the content
   * are seen only if the caller forwards touch events there.
   */
  private GestureDetector gestureDetector;

  /**
   * One crawler per view, started by refreshUI and cancelled in onDetachedFromWindow.
   */
  private TextCrawler textCrawler = new TextCrawler();
  private int themeColor;

  protected RichTextMessageView(Context context, boolean myMessage) {
    super(context, myMessage);
  }

  @Override
  protected void init(Context context) {
    super.init(context);

    tvLayout = findViewById(R.id.et_rich_layout);
    tvLayout.setVisibility(VISIBLE);
    ll_Content = findViewById(R.id.et_rich_content);
    ll_Content.bindExpandButton(
        findViewById(R.id.rl_expend),
        findViewById(R.id.iv_expand_icon),
        findViewById(R.id.tv_expend)
    );
    // The cap is screen height minus 250dp: on a 2400px screen at density 3 that is 2400 - 750 =
    // 1650px, passed to the container as its limit height.
    int screenHeight = ScreenUtils.getScreenHeight();
    ll_Content.setLimitHeight(screenHeight - DensityUtils.dp2px(250));

    tvTxtTranslate = findViewById(R.id.tv_txt_translate);

    replyContainer = findViewById(R.id.et_rich_reply_container);
    // Stays hidden until refreshUI finds a replyMessage on the bound message.
    replyContainer.setVisibility(View.GONE);
    View replyLayout = replyContainer.findViewById(R.id.et_reply_layout);
    View replyContentPicture = replyLayout.findViewById(R.id.et_reply_content_picture);
    // One listener serves the reply picture, layout, container and text; it reads the message
    // field at click time, so a reused view reports the message bound now, and it does nothing
    // when no listener is set.
    this.onReplyClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onReplyContentClick(v, message);
        }
      }
    };
    replyContentPicture.setOnClickListener(this.onReplyClickListener);
    replyLayout.setOnClickListener(this.onReplyClickListener);
    replyLayout.setLongClickable(false);
    replyContainer.setOnClickListener(this.onReplyClickListener);
    replyView = new ReplyView(context, replyLayout, true);
    if (replyView.tvReplyContent != null) {
      replyView.tvReplyContent.setOnClickListener(this.onReplyClickListener);
      // Long presses anywhere in the reply header are redirected to the content container and
      // consumed, so they open the same menu as a long press on the message body.
      replyView.tvReplyContent.setOnLongClickListener(new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          ll_Content.performLongClick();
          return true;
        }
      });
    }
    replyLayout.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ll_Content.performLongClick();
        return true;
      }
    });
    replyContentPicture.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ll_Content.performLongClick();
        return true;
      }
    });
    replyDivider = findViewById(R.id.et_rich_reply_divider);

    urlPreviewLayout = findViewById(R.id.et_rich_url_preview_layout);
    urlPreviewImage = findViewById(R.id.et_url_preview_image);
    urlPreviewTitle = findViewById(R.id.et_url_preview_title);
    urlPreviewDesc = findViewById(R.id.et_url_preview_desc);

    translationLine = findViewById(R.id.et_rich_translation_line);
    tvTranslation = findViewById(R.id.et_rich_tv_translation);

    // Must follow the lookup of tvTxtTranslate above, because doubleClickPreview sets a listener
    // on it.
    doubleClickPreview();

    // Must run before any refreshUI: initTextView needs txt_params, and renderImageViews needs
    // img_params and imageWidth.
    initShowViewsParams();
  }

  private void doubleClickPreview() {
    gestureDetector = new GestureDetector(getContext(),
        new GestureDetector.SimpleOnGestureListener() {
          // Opens the full-text preview only for TYPE_RICH_TXT, not for message blocks; the cast
          // requires the view's context to be an Activity. Returning false reports the event as
          // unhandled.
          public boolean onDoubleTap(MotionEvent e) {
            if (touchable && message != null) {
              IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
              if (service != null && message.messageType == UIMessageType.TYPE_RICH_TXT) {
                service.startTextPreView((Activity) getContext(), message);
              }
            }
            return false;
          }
        });
    tvTxtTranslate.setOnClickListener(
        new onDoubleTapListener() {
          // The preview gets a parcel copy whose content is the translation, so the bound message
          // keeps its original content.
          public void onDoubleTapClick(View v) {
            if (touchable && message != null) {
              IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
              if (service != null) {
                UIMessage copy = (UIMessage) ParcelUtil.copy(RichTextMessageView.this.message);
                copy.content = RichTextMessageView.this.message.translation_str;
                service.startTextPreView((Activity) getContext(), copy);
              }
            }
          }
        });
  }

  public boolean contentViewOnTouch(View targetView, MotionEvent ev) {
    // When the view is not touchable the detector receives no events at all, and the method
    // reports false.
    return touchable && gestureDetector.onTouchEvent(ev);
  }

  @Override
  public void setTouchable(boolean touchable) {
    super.setTouchable(touchable);
    // Child views follow the touchable flag, so the reply, preview card and translation views stop
    // reacting to clicks along with the rest of the message.
    replyView.setClickable(touchable);
    replyDivider.setClickable(touchable);
    urlPreviewLayout.setClickable(touchable);
    tvTranslation.setClickable(touchable);
    tvTxtTranslate.setClickable(touchable);
    translationLine.setClickable(touchable);
  }

  @Override
  public void setPopupMenuAdapter(PopupMenuAdapter adapter) {
    super.setPopupMenuAdapter(adapter);
    // The translation views get the same long-press menu as the bubble; onViewRecycled removes
    // these listeners again.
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
    return ll_Content;
  }

  @Override
  public void refreshUI(List payloads) {
    super.refreshUI(payloads);
    refreshUI();
  }

  @Override
  public void refreshUI() {
    super.refreshUI();
    tintBubbleView(tvLayout.getDelegate());
    // Hidden on every refresh so a reused view does not keep an older card; UrlPreviewCallback
    // shows it again only when the crawl returns both a title and a description.
    urlPreviewLayout.setVisibility(View.GONE);
    // A message that is a bare link gets a preview card of the page once it has been read.
    if (pureUrl(message.content)) {
      textCrawler.makePreview(new UrlPreviewCallback(this), message.content);
    }
    // The measured width is 0 before the first layout pass, so the minimum width is 0 until then.
    int fixWidth = tvLayout.getMeasuredWidth();
    tvTxtTranslate.setMinWidth(fixWidth);

    // 不是聊天记录
    if (!isChatHistory) {
      // Chat history views do not read the cached translation.
      renderTranslation();
    }

    int color;
    // A nonzero per-message bubbleColor wins; otherwise own messages use chatBubbleColor and
    // others use white. White counts as light, so a quoted message on a white bubble gets
    // setReplyTextViewColor(true).
    if (message != null && message.bubbleColor != 0) {
      color = message.bubbleColor;
    } else {
      color = myMessage ? chatBubbleColor : Color.WHITE;
    }
    if (ColorUtils.isLightColor(color)) {
      if (message.replyMessage != null) {
        replyView.setReplyTextViewColor(true);
      }
    } else {
      if (message.replyMessage != null) {
        replyView.setReplyTextViewColor(false);
      }
    }

    // Cleared first because each refresh appends fresh views; without this, repeated refreshes
    // would stack copies.
    ll_Content.removeAllViews();
    if (message.messageType == UIMessageType.TYPE_RICH_TXT
        || message.messageType == UIMessageType.TYPE_MSG_BLOCK) {
      // Only these two types carry the fragment list read here; any other type shows the
      // not-supported text instead.
      setMutliViews(message.message.getMsgO().getDt(), ll_Content);
    } else {
      TextView tvShowStr = initTextView();
      tvShowStr.setText(R.string.et_message_type_not_supported);
      ll_Content.addView(tvShowStr);
    }

    translateMsg(message.translation_state, message.translation_str);

    // 引用消息
    if (message.replyMessage == null) {
      replyContainer.setVisibility(View.GONE);
      replyView.hide();
      replyDivider.setVisibility(View.GONE);
    } else {
      replyContainer.setVisibility(View.VISIBLE);
      replyDivider.setVisibility(View.VISIBLE);
      String content = message.replyMessage.content;
      // A nonzero moduleType on a type other than 20 adds the entity name in brackets. Type 20
      // picks its title by moduleType 1, 0 or 2, and any other moduleType leaves an empty title,
      // giving "[]". Types 4 and 5 add their type name.
      if (message.replyMessage.moduleType != 0 &&
          message.replyMessage.type != 20) {
        String title = IMUtils.getEntityTypeName(message.replyMessage.moduleType);
        content = "[" + title + "]" + content;
      } else if (message.replyMessage.type == 20) {
        String title = "";
        if (message.replyMessage.moduleType == 1) {
          title = LanguageUtil.getTextFromId("87574", "名片");
        } else if (message.replyMessage.moduleType == 0) {
          title = LanguageUtil.getTextFromId("85779", "群分享");
        } else if (message.replyMessage.moduleType == 2) {
          title = LanguageUtil.getTextFromId("57260", "话题");
        }
        // An existing leading bracket is replaced up to the first "]", so "[old]hi" becomes
        // "[title]hi". With no "]", indexOf gives -1 and substring(0) keeps everything, so "[abc"
        // becomes "[title][abc".
        if (content.startsWith("[")) {
          title = "[" + title + "]";
          int index = content.indexOf("]");
          content = title + content.substring(index + 1, content.length());
        } else {
          content = "[" + title + "]" + content;
        }
      } else if (message.replyMessage.type == 4 ||
          message.replyMessage.type == 5) {
        String title = ResourcesUtils.getTypeString(message.replyMessage.type);
        content = "[" + title + "]" + content;
      }

      // replyType 1 renders as a reply and also hands the whole message to the reply view; any
      // other value renders as a quote.
      if (message.replyMessage.replyType == 1) {
        replyView.setUiMessage(message);
        replyView.insertReplyMessage(message.replyMessage.sender, message.replyMessage.type,
            message, mChatTarget, content, message.replyMessage.anonymous);
      } else {
        replyView.insertRefMessage(message.replyMessage.sender, message.replyMessage.type,
            message, mChatTarget, content, message.replyMessage.anonymous);
      }

    }
  }

  @Override
  public void refreshUI(String refreshType) {
    super.refreshUI(refreshType);
    // A translation refresh only updates the cached-translation views and leaves the fragment
    // stack untouched.
    if ("TRANSLATION".equals(refreshType)) {
      renderTranslation();
    }
  }

  private void renderTranslation() {
    // The cache is keyed by message id; a null or empty entry hides both the divider line and the
    // text.
    String translation = AppCache.getCachedTranslation(message.id);
    if (TextUtils.isEmpty(translation)) {
      translationLine.setVisibility(View.GONE);
      tvTranslation.setVisibility(View.GONE);
    } else {
      translationLine.setVisibility(View.VISIBLE);
      tvTranslation.setVisibility(View.VISIBLE);
      tvTranslation.setText(translation);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    textCrawler.cancel();
  }

  /**
   * refreshUI starts a preview crawl only when Utility.isHttpUrl accepts the message content.
   */
  public static boolean pureUrl(String text) {
    return Utility.isHttpUrl(text);
  }


  /**
   * 翻译消息
   */
  private void translateMsg(int translation_state, String translation_str) {
    // States 0 and 1 both show translation_str in tvTxtTranslate; every other state hides it.
    if (translation_state == 0) {
      tvTxtTranslate.setVisibility(VISIBLE);
      tvTxtTranslate.setText(translation_str);
    } else if (translation_state == 1) {
      tvTxtTranslate.setVisibility(VISIBLE);
      tvTxtTranslate.setText(translation_str);
    } else {
      tvTxtTranslate.setVisibility(GONE);
    }
  }

  private void initShowViewsParams() {
    /*文字*/
    txt_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    txt_params.setMargins(0, 0, 0, 0);
    /*图片*/
    img_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // These margins are raw pixels, 10px above and below each image, not dp.
    img_params.setMargins(0, 10, 0, 10);
    imageWidth = DensityUtils.dp2px(130);
  }

  private MessageTextView initTextView() {
    MessageTextView tv = new MessageTextView(ll_Content.getContext());
    // 16 is in sp, the unit setTextSize(float) uses.
    tv.setTextSize(16);
    tv.setLayoutParams(txt_params);
    tv.setTextColor(ll_Content.getContext().getColor(R.color.et_message_text_color));
    return tv;
  }

  /**
   * 混合消息的展示
   */
  private void setMutliViews(ArrayList<MsgDataValue> fusionList, LinearLayout ll_Content) {
    // Fragments are consumed in order. stringBuilder collects text until an image or the last
    // fragment, when it is set on the current text view and that view is added; tvInMsg is created
    // lazily for each run. For example, ["\n", "hi\n", img, "\nthere"] gives a text view "hi",
    // then the image, then a text view "there".
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    MessageTextView tvInMsg = null;
    RoundedImageView img = null;
    Map<String, String> imgs = message.message.getImgs();
    for (int i = 0; i < fusionList.size(); i++) {
      MsgDataValue msgDataValue = fusionList.get(i);
      // 文字或者at
      MsgTxt msgTxt = msgDataValue.getTxt();
      MsgImg msgImg = msgDataValue.getImg();
      if (msgTxt != null) {
        String content = msgTxt.getV();
        // A lone "\n" is dropped when no run is open, as with a leading break, or when it is the
        // last fragment. In the last case any pending text is flushed, and a view whose text is
        // empty is discarded.
        if (content.equals("\n")
            && (tvInMsg == null || tvInMsg != null && i == fusionList.size() - 1)) {
          if (i == fusionList.size() - 1 && tvInMsg != null) {
            tvInMsg.setText(stringBuilder);
            if (tvInMsg.getText() != null && !TextUtils.isEmpty(tvInMsg.getText())) {
              ll_Content.addView(tvInMsg);
              tvInMsg = null;
              stringBuilder.clear();
            } else {
              tvInMsg = null;
            }
          }
          continue;
        }

        // On the last fragment only the trailing newlines are removed.
        if (content.endsWith("\n") && i == fusionList.size() - 1) {
          content = content.replaceAll("\n+$", "");
        }

        // A break just before an image is removed, since the image starts on its own line anyway;
        // a fragment that is only "\n" is skipped.
        if (content.endsWith("\n") && (i + 1) <= fusionList.size() - 1
            && fusionList.get(i + 1).getImg() != null) {
          if (content.equals("\n")) {
            continue;
          } else {
            content = content.substring(0, content.lastIndexOf("\n"));
          }
        }

        // The first break right after an image is also removed. Only the first goes, so "\n\nx"
        // keeps one break.
        if (content.startsWith("\n") && (i - 1) >= 0 && fusionList.get(i - 1).getImg() != null) {
          if (content.equals("\n")) {
            continue;
          } else {
            content = content.replaceFirst("\n", "");
          }
        }

        if (tvInMsg == null) {
          tvInMsg = initTextView();
        }
       // Mention fragments need a non-empty aus list and more than one character. Content starting
       // with ":@" is resolved to display names and written back into msgTxt, so the model keeps
       // the resolved text. Link spans take colorPrimary.
       if (content.length() > 1 && msgTxt.getAus() != null && !msgTxt.getAus()
            .isEmpty()) {
          if (content.startsWith(":@")) {
            content = IMUtils.getAtContentByMsgDtIdToName(msgDataValue).content;
            msgTxt.setV(content);
          }
          SpannableStringBuilder ssb = new SpannableStringBuilder(
              content);
          RenderUtils.richTxtAtLink(mContext,
              mChatTarget, ssb, message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink target) {
                  return colorPrimary;
                }
              }, touchable ? null : mListener, message);
          stringBuilder.append(ssb);
        } else {
          stringBuilder.append(content);
        }
        if (msgTxt.getAttr() != null) {
          TxtAttri txtAttri = msgTxt.getAttr();
          // The span range is the last occurrence of content in the accumulated text, which is the
          // fragment just appended: "ab" followed by "cd" gives index 2 and strOk 4.
          String everyText = stringBuilder.toString();
          int index = everyText.lastIndexOf(content);
          int strOk = index + content.length();
          // Bold, strikethrough, underline and italic are each switched on by the string "1". bg
          // sets a background color and tbg the text color; Color.parseColor accepts forms such as
          // #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything it cannot parse.
          if ("1".equals(txtAttri.bd)) {
            stringBuilder
                .setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    index, strOk,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          if (!TextUtils.isEmpty(txtAttri.bg)) {
            int colorInt = Color.parseColor(txtAttri.bg);
            stringBuilder.setSpan(new BackgroundColorSpan(colorInt), index,
                strOk, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          if ("1".equals(txtAttri.dl)) {
            stringBuilder.setSpan(new StrikethroughSpan(),
                index, strOk,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          if ("1".equals(txtAttri.lk)) {
            // 链接属性暂不处理
          }

          if ("1".equals(txtAttri.ul)) {
            stringBuilder.setSpan(new UnderlineSpan(),
                index, strOk,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          if (!TextUtils.isEmpty(txtAttri.tbg)) {
            int colorInt = Color.parseColor(txtAttri.tbg);
            stringBuilder.setSpan(new ForegroundColorSpan(colorInt), index,
                strOk, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          if ("1".equals(txtAttri.xt)) {
            stringBuilder
                .setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                    index, strOk,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      } else if (msgImg != null) {
        // An image ends the current run. Pending text is flushed without the empty check used at
        // the last fragment, and the image goes below it.
        if (tvInMsg != null) {
          tvInMsg.setText(stringBuilder);
          ll_Content.addView(tvInMsg);
          tvInMsg = null;
          stringBuilder.clear();
        }
        img = renderImageViews(img, ll_Content, msgImg, imgs);
      }
      // At the last fragment any open run is flushed; a run whose text is empty is not added.
      if (i == fusionList.size() - 1) {
        if (tvInMsg != null) {
          tvInMsg.setText(stringBuilder);
          if (tvInMsg.getText() != null && !TextUtils.isEmpty(tvInMsg.getText())) {
            ll_Content.addView(tvInMsg);
            tvInMsg = null;
          }
        }
      }
    }
  }

  /**
   * Images are a fixed imageWidth wide and keep the source aspect ratio. At density 3 the width is
   * 390px, so a 1080x720 source gives 390 * 720 / 1080 = 260px high. getH and getW must parse as
   * floats, or NumberFormatException ends the refresh.
   */
  private RoundedImageView renderImageViews(RoundedImageView img, LinearLayout ll_Content,
      MsgImg msgImg, Map<String, String> imgs) {
    img = new RoundedImageView(ll_Content.getContext());
    img.setCornerRadius(DensityUtils.dp2px(3));
    img.setScaleType(ImageView.ScaleType.FIT_XY);
    // Each image gets its own copy of img_params, so every image keeps its own size.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_params);
    params.width = imageWidth;
    params.height = (int) (imageWidth * Float.parseFloat(msgImg.getH()) / Float
        .parseFloat(msgImg.getW()));
    img.setLayoutParams(params);
    ll_Content.addView(img);
    // The view is added before loading starts, so it holds the computed size while Glide fetches
    // the image.
    String medid = msgImg.getSrc();
    setImageViewClick(img, medid);

    // The thumbnail URL from the client's generator is the default; a non-empty entry for the same
    // src in the message's imgs map replaces it.
    String bigMedId = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid);
    RequestOptions options = new RequestOptions()
        .placeholder(R.drawable.et_ic_image_error_big)
        .error(R.drawable.et_ic_image_error_default)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .fitCenter();
    String url = imgs.get(msgImg.getSrc());
    if (!TextUtils.isEmpty(url)) {
      bigMedId = url;
    }
    // A load that throws is printed and swallowed, so the remaining fragments still render.
    try {
      GlideApp.with(ll_Content.getContext()).asBitmap().apply(options).load(bigMedId).into(img);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return img;
  }

  private void setImageViewClick(RoundedImageView img, String medid) {
    // A long press opens the menu for the whole content container, not for the single image.
    img.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The long press is consumed when the menu opens, so the click handler does not also fire.
        return showCustomContextMenu(ll_Content);
      }
    });
    img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A click opens the image preview with the top activity, the chat target, the media id and
        // the message id. Without the service nothing happens, and exceptions are printed and
        // swallowed.
        try {
          IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
          if (service != null) {
            service
                .previewImageClick(ActivityUtils.getTopActivity(), mChatTarget, medid,
                    message.id);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
