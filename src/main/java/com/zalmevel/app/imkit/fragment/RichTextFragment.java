/*
 * Shows a full-width dialog anchored at the bottom of the screen, holding a rich text editor, an
 * emoji panel and a formatting toolbar, all wired through an RTManager built from the chatTarget
 * argument. The host sets the send listener and toolbar flags before the view is created, because
 * the flags are read only in onViewCreated. Send splits the editor content into FullRichTxt
 * pieces, drops images that have no media id, and hands the text, the pieces and the at-targets to
 * the listener. The close path instead posts the remaining spannable and at-targets on EventBus.
 * While resumed, the dialog receives text from CommandMessageDispatchUtils and appends it to the
 * editor.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.richText.FullCurrentSpanEvent;
import com.zalmevel.app.imkit.richText.RTEditText;
import com.zalmevel.app.imkit.richText.RTManager;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.richText.toolbar.HorizontalRTToolbar;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RichTextFragment extends DialogFragment implements StringMesssageCallBack  {

    private RTEditText mRTContent;
    private HorizontalRTToolbar mRteToolbar;
    private RTManager mRTManager;
    private RelativeLayout rl_load_layout;
    /**
     * Emoji panel height used until the soft keyboard reports one; onSoftInputChanged overwrites
     * it with each reported height of 10 or more, so the panel takes the keyboard's size.
     */
    private int softHeight = 1012;
    private EmotionLayout emotionLayout;
    /**
     * May be null, in which case send only posts the event and dismisses.
     */
    private FullInputViewSendClick fullInputViewSendClick;
    /**
     * Both flags are applied to the toolbar once, in onViewCreated, so setting them after the view
     * exists changes nothing.
     */
    private boolean isOpenQuickTxt;
    private boolean isOpenImageEnter;
    /**
     * Filled by getAtUserDatas from the editor spans and passed as is to Utility.reqRichTxtDatas
     * and the send listener; entries are appended, never replaced.
     */
    private List<AtTarget> atTargetList = new ArrayList<>();


    /**
     * content is the plain text, rebuilt from the pieces if failed images were dropped; data is
     * the filtered piece list; atList holds the mentioned targets.
     */
    public interface FullInputViewSendClick {
        void onFullInputSendClick(String content, List<FullRichTxt> data, List<AtTarget> atList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_rich_view, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens, so the emoji
        // panel below the editor is sized by hand instead; requestFeature has to run before the
        // dialog receives its content, which is why it is called here.
        Dialog dialog = new AppCompatDialog(getContext(), R.style.coop_Transparent_Bottom_Sheet_Style);
        Window window = dialog.getWindow();
        if(window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a Parcelable under chatTarget and a Spannable or null under
        // full_data; a missing bundle throws, and a non-Spannable CharSequence fails the cast.
        Bundle arguments = getArguments();
        ChatTarget chatTarget = arguments.getParcelable("chatTarget");
        Spannable fullData = (Spannable) arguments.getCharSequence("full_data");
        mRTManager = new RTManager(getActivity(), chatTarget);
        mRTContent = view.findViewById(R.id.rtEditText);
        mRTContent.setHint(LanguageUtil.getTextFromId("173741", "请输入消息"));
        rl_load_layout = view.findViewById(R.id.rl_load_layout);
        ViewGroup rlToolbarContainer = view.findViewById(R.id.rte_toolbar_container);
        emotionLayout = (EmotionLayout) view.findViewById(R.id.emotion_layout);
        emotionLayout.setEmotionAdd(false);
        emotionLayout.attachEditText(mRTContent);
        emotionLayout.setEmotionSettingVisible(false);
        emotionLayout.unableEmotionHeaders();
        mRteToolbar = view.findViewById(R.id.rte_toolbar);
        mRteToolbar.setQuickTxtEnable(isOpenQuickTxt);
        mRteToolbar.setImageEnterEnable(isOpenImageEnter);
        // The toolbar, editor and loading view are registered with the same manager, whose
        // isImageLoading state later blocks both send and close.
        mRTManager.registerToolbar(rlToolbarContainer, mRteToolbar);
        mRTManager.registerEditor(mRTContent, true);
        mRTManager.registerLoadingView(rl_load_layout);
        mRTManager.setToolbarVisibility(RTManager.ToolbarVisibility.SHOW);

        RoundTextView tv_send = view.findViewById(R.id.tv_send);
        tv_send.setText(LanguageUtil.getTextFromId("52238", "发送"));
        mRTContent.setTooBarSendView(tv_send);
        mRTContent.setText(fullData);
        view.findViewById(R.id.toolbar_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // showEmoji is set before hideSoftInput, so the keyboard-closed callback that
               // follows skips its collapse and the panel opens at the last keyboard height;
               // tapping again while the panel is shown collapses it to height 0.
               if(emotionLayout.getVisibility() == View.VISIBLE){
                   showEmoji = false;
                   setBottomViewHeight(0,View.INVISIBLE);
               }else {
                   showEmoji = true;
                   KeyboardUtils.hideSoftInput(mRTContent);
                   setBottomViewHeight(softHeight,View.VISIBLE);
               }
            }
        });
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an image is still loading, the tap does nothing and the dialog stays open.
                // Otherwise styles are cleared, failed image spans are removed and at-targets are
                // gathered, and the spannable is posted with them; with empty text, null content
                // is posted with the current list. Both branches then dismiss the dialog.
                if (mRTContent.getText().length() > 0) {
                    if(mRTManager.isImageLoading()){
                        return;
                    }
                    mRTManager.cleanStyle(false);
                    Editable spannable = mRTContent.getText();
                    operationUploadErrorImages(spannable);
                    getAtUserDatas();
                    EventBus.getDefault().post(new FullCurrentSpanEvent(spannable,atTargetList));
                }else{
                    EventBus.getDefault().post(new FullCurrentSpanEvent(null,atTargetList));
                }
                dismissAllowingStateLoss();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: blank or whitespace-only text, then no rich pieces,
                // then an image still loading. Each one returns without dismissing, so the user
                // can tap send again.
                if (mRTContent.getText() == null || TextUtils.isEmpty(mRTContent.getText().toString().trim())) {
                    return;
                }

                Spannable spannable = mRTContent.getText();
                int length = spannable.length();
                mRTContent.setSelection(length);

                List<FullRichTxt> listData = Utility.reqRichTxtDatas(spannable,atTargetList);
                if ( listData == null || listData.isEmpty()) {
                    return;
                }
                if(mRTManager.isImageLoading()){
                    return;
                }

                String text = spannable.toString();
                // If any image lacked a media id, the text is rebuilt from the remaining pieces
                // rather than taken from the raw spannable.
                text = operationUploadErrorImages(text,listData);

                // Unlike the close path, send posts an event with null content and null targets
                // before calling the listener.
                EventBus.getDefault().post(new FullCurrentSpanEvent(null,null));

                if(fullInputViewSendClick != null){
                    fullInputViewSendClick.onFullInputSendClick(text,listData,atTargetList);
                }
                dismissAllowingStateLoss();

            }
        });
        com.blankj.utilcode.util.KeyboardUtils.
                registerSoftInputChangedListener(getActivity(),
                        new com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener() {
                            @Override
                            public void onSoftInputChanged(int height) {
                                // When the change did not come from opening the emoji panel, a
                                // height under 10 means the keyboard closed and the panel
                                // collapses. A larger height is stored in softHeight and the panel
                                // is sized to it but kept invisible, reserving the space the
                                // keyboard covers. For example, if the keyboard reports 830, a
                                // later emoji tap opens an 830-pixel panel. showEmoji is cleared
                                // after every call, so it suppresses only one callback.
                                if(!showEmoji){
                                    if(height < 10){
                                        setBottomViewHeight(height,View.INVISIBLE);
                                    }else {
                                        softHeight = height;
                                        setBottomViewHeight(softHeight,View.INVISIBLE);
                                    }
                                }
                                showEmoji = false;
                            }
                        });

    }

    boolean showEmoji;

    /**
     * Heights above 10 apply the given visibility, while 10 or less always ends INVISIBLE whatever
     * was passed; for example, (0, VISIBLE) leaves the panel invisible at height 0.
     */
    private void setBottomViewHeight(int height, int visioble) {

        if(height > 10){
            ViewGroup.LayoutParams layoutParams = emotionLayout.getLayoutParams();
            layoutParams.height = height;
            emotionLayout.setLayoutParams(layoutParams);
            emotionLayout.setVisibility(visioble);
        }else{
            ViewGroup.LayoutParams layoutParams = emotionLayout.getLayoutParams();
            layoutParams.height = height;
            emotionLayout.setLayoutParams(layoutParams);
            emotionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cuts the first two hex digits, the alpha byte, from the color's hex form and returns null
     * for opaque white; for example, 0xFF112233 gives ff112233, which becomes #112233.
     */
    private String getUnAlphaColor(int color) {
        String colorHex = Integer.toHexString(color);
        if("FFFFFFFF".equalsIgnoreCase(colorHex)){
            return null;
        }else{
            return "#"+colorHex.substring(2,colorHex.length());
        }
    }

    /**
     * Runs when the editor has text or spans. A URLSpan's URL is split on commas into uid, cid and
     * bot icon, and needs at least three parts or the indexing throws; uid 10000 with cid 88 maps
     * to the at-all target. An AtSpan carries its target directly. Targets are appended in the
     * order getSpans returns them.
     */
    private void getAtUserDatas() {
        final Spannable spannable = (Spannable) mRTContent.getText();
        CharacterStyle[] characterStyles = spannable.getSpans(0, spannable.length(), CharacterStyle.class);
        if(spannable != null && !(TextUtils.isEmpty(spannable.toString()) && characterStyles.length == 0)){
            for (final CharacterStyle characterStyle : characterStyles) {
                if (characterStyle instanceof URLSpan || characterStyle instanceof MessageEditText.AtSpan) {
                    AtTarget atTarget;
                    if(characterStyle instanceof URLSpan){
                        String url = ((URLSpan) characterStyle).getURL();
                        String[] urlData = url.split(",");
                        String uid = urlData[0];
                        String cid = urlData[1];
                        String botIcon = urlData[2];

                        if(uid.equals("10000") && cid.equals("88")){
                            atTarget = AtTarget.getAtAllTarget();
                        }else {
                            atTarget = AtTarget.getAtUserTarget(uid, cid, botIcon);
                        }
                        atTargetList.add(atTarget);
                    }else{
                        AtTarget target = ((MessageEditText.AtSpan) characterStyle).atTarget;
                        atTargetList.add(target);
                    }

                }
            };

        }
    }

    /**
     * 处理上传图片失败的情况
     */
    private void operationUploadErrorImages(Spannable contentStr) {
        // Removes each ImageSpan with an empty media id while the characters it covered stay in
        // the text. The change is made in place on the editor's own Editable, which the close path
        // then posts.
        int count = contentStr.length();
        if (count == 0) {
            return;
        }
        CharacterStyle[] allSpan = contentStr.getSpans(0, count, CharacterStyle.class);
        for (CharacterStyle characterStyle : allSpan) {
            if (characterStyle instanceof ImageSpan) {
                String mediaUrl = ((ImageSpan) characterStyle).getMediaId();
                if (TextUtils.isEmpty(mediaUrl)) {
                    contentStr.removeSpan(characterStyle);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor takes focus first and the keyboard is opened 150 ms later; mRTContent is null
        // if the view was never created.
        if(mRTContent != null){
            mRTContent.requestFocus();
            mRTContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.openSoftKeyboard(mRTContent);
                }
            },150);
        }
        // Registered while resumed and unregistered in onStop, so getCommonMessage only receives
        // text while the dialog is in front.
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackSingle();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            // Removes the keyboard listener added in onViewCreated, using the activity's window.
            com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRTManager != null) {
            // Releases the manager built in onViewCreated; it is null if the view was never
            // created.
            mRTManager.onDestroy(true);
        }
    }

    @Override
    public void getCommonMessage(String text) {
        // Appends the text at the end of the editor, wherever the cursor is.
        Editable editable = mRTContent.getText();
        editable.append(text);
    }

    public void setFullInputViewSendClickListener(FullInputViewSendClick fullInputViewSendClick,boolean isOpenQuickTxt,boolean isOpenImageEnter) {
        this.fullInputViewSendClick = fullInputViewSendClick;
        this.isOpenQuickTxt = isOpenQuickTxt;
        this.isOpenImageEnter = isOpenImageEnter;
    }

    /**
     * Removes each image piece with an empty media id and, after each such removal, the next piece
     * whose text is exactly a newline, even if other pieces come between. If anything was removed,
     * the text is rebuilt: text pieces as they are, each remaining image as a bracketed localized
     * label. Example: a, image m1, newline, image without id, newline, b becomes a, image m1,
     * newline, b, and the text becomes a[label] newline b. listData is changed in place, so the
     * listener receives the filtered list.
     */
    private String operationUploadErrorImages(String text, List<FullRichTxt> listData) {

        boolean isImageError = false;
        boolean isRemoveEnter = false;
        Iterator<FullRichTxt> iterator = listData.iterator();
        while (iterator.hasNext()){
            FullRichTxt next = iterator.next();
            if (next.rImg != null && TextUtils.isEmpty(next.rImg.getMediaid())) {
                iterator.remove();
                isRemoveEnter = true;
                isImageError = true;
            }

            if (next.rTxt != null && next.rTxt.getTxt().equals("\n") && isRemoveEnter) {
                iterator.remove();
                isRemoveEnter = false;
            }

        }

        if (isImageError) {
            StringBuffer stringBuffer = new StringBuffer();
            for (FullRichTxt fullRichTxt : listData) {
                RangeTxt rangeTxt = fullRichTxt.rTxt;
                RangeImg rangeImg = fullRichTxt.rImg;
                if (rangeTxt != null) {
                    stringBuffer.append(rangeTxt.getTxt());
                }
                if (rangeImg != null) {
                    stringBuffer.append("[" + LanguageUtil.getTextFromId(getActivity(),"41835", "图片") + "]");
                }
            }
            return stringBuffer.toString();
        }
        return text;
    }
}
