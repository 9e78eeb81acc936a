/*
 * Renders a voice chat message as a bubble whose width grows with the recording length, plus an
 * optional translation box below it. init looks up the views, tints the wave animation black and
 * hides the translation box. refreshUI then sets the duration, width, icon and text colours from
 * the bubble colour, and the translation state. Tapping the bubble hands the message and its
 * AnimationDrawable to VoiceMessageUtil.downloadPlay. The translation text gets the long-press
 * context menu when a popup adapter is set, and loses it when the view is recycled.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;

public class VoiceMessageView extends AbstractMessageView implements View.OnClickListener {

    protected RoundRelativeLayout voiceContent;
    protected ImageView ivAnim;
    protected AnimationDrawable animation;
    private LinearLayout rootVoiceView;
    private ProgressBar progressBar;
    private TextView tvDuration;

    private RoundLinearLayout rlVoiceStr;
    private TextView tv_translation_view;

    private ProgressBar progresbarStr;

    public VoiceMessageView(Context context, boolean myMsg) {
        super(context, myMsg);
    }

    @Override
    protected void init(Context context) {
        super.init(context);


        rootVoiceView = findViewById(R.id.et_root_voice);

        rlVoiceStr = findViewById(R.id.rl_voice_str);
        tv_translation_view = findViewById(R.id.tv_translation_view);
        // The translation box stays hidden until showTrans sees state 0 or 1.
        rlVoiceStr.setVisibility(GONE);
        rootVoiceView.setVisibility(VISIBLE);

        progresbarStr = findViewById(R.id.progresbar_str);
        voiceContent = findViewById(R.id.et_voice_content);
        voiceContent.setVisibility(VISIBLE);
        voiceContent.setOnClickListener(this);
        progressBar = findViewById(R.id.et_voice_loading_progress);

        ivAnim = findViewById(R.id.et_voice_iv_anim);
        tvDuration = findViewById(R.id.et_voice_tv_duration);

        // The tint goes on the drawable before it is kept as an AnimationDrawable. refreshUI
        // re-tints it to match the bubble.
        ivAnim.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        animation = (AnimationDrawable) ivAnim.getBackground();
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter adapter) {
        super.setPopupMenuAdapter(adapter);

        // Long-pressing the translation text opens the same context menu as the bubble.
        tv_translation_view.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();

        // The listener is cleared here so a recycled view does not keep this message's menu
        // handler.
        tv_translation_view.setOnLongClickListener(null);
    }

    @Override
    protected View getContentView() {
        return voiceContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tintBubbleView(voiceContent.getDelegate());
        tintBubbleView(rlVoiceStr.getDelegate());


        // The cast applies before the division, so 5500 ms shows as 5 seconds.
        tvDuration.setText(getContext().getString(R.string.et_voice_duration, (int) message.duration / 1000));

        // Width is 60dp plus 10 px per second after the first. It is capped at the smaller of
        // screen width minus 130dp and 300dp, and never goes below 60dp. For example, 5000 ms
        // gives 60dp + 40 px, and 0 ms gives 60dp - 10 px, which is raised back to 60dp.
        int finalWidth = Math.max(Math.min(DensityUtils.dp2px(60) + ((int) (message.duration / 1000 - 1)) * 10, Math.min(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130), DensityUtils.dp2px(300))), DensityUtils.dp2px(60));
        ViewGroup.LayoutParams layoutParams = voiceContent.getLayoutParams();
        layoutParams.width = finalWidth;

        // A bubbleColor of 0 means none is set. Own messages then use chatBubbleColor and others
        // use white. A light colour gets a black icon and the standard text colour, and a dark one
        // gets white.
        int ca = (message == null || message.bubbleColor == 0) ? (myMessage ? chatBubbleColor : Color.WHITE) : message.bubbleColor;
        boolean isLight = ColorUtils.isLightColor(ca);
        if (isLight) {
            ivAnim.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            tvDuration.setTextColor(mContext.getColor(R.color.et_message_text_color));
        } else {
            ivAnim.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            tvDuration.setTextColor(mContext.getColor(R.color.white));
        }

        showTrans(message.translation_state, message.translation_str, finalWidth);

    }

    /**
     * State 0 shows the box with a spinner and empty text, and state 1 shows the translated text
     * without the spinner. Both set its minimum width to the voice bubble's width. Any other state
     * hides the box and spinner.
     */
    public void showTrans(int translation_state, String translation_str, int finalWidth) {
        if (translation_state == 0) {
            rlVoiceStr.setMinimumWidth(finalWidth);
            rlVoiceStr.setVisibility(VISIBLE);
            progresbarStr.setVisibility(VISIBLE);
            tv_translation_view.setText("");
        } else if (translation_state == 1) {
            rlVoiceStr.setMinimumWidth(finalWidth);
            rlVoiceStr.setVisibility(VISIBLE);
            progresbarStr.setVisibility(GONE);
            tv_translation_view.setText(translation_str);
        } else {
            rlVoiceStr.setVisibility(GONE);
            progresbarStr.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {

        VoiceMessageUtil.downloadPlay(message, animation);
    }
}
