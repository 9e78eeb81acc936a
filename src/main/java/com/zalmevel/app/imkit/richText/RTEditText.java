/*
 * Extends MessageEditText with styling of the selection, link taps and a send-button switch.
 * applyEffect passes a style value to an Effect for the selection only while mUseRTFormatting is
 * on. setRichTextEditing flips that flag and tells the registered RTEditTextListener, which also
 * receives taps on a LinkSpan under the touch point. A TextWatcher added by every constructor
 * keeps the send view enabled only while the text has non-blank content; onDestroy removes the
 * watcher and releases the view.
 */
package com.zalmevel.app.imkit.richText;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.app.imkit.richText.effects.Effect;
import com.zalmevel.app.imkit.richText.spans.LinkSpan;
import com.zalmevel.app.imkit.widget.MessageEditText;

/**
 * The rich text editor: a chat input (mentions, back key) whose selection takes the styles of
 * the toolbar. A tap on a link goes to the registered listener; the send button given with
 * setTooBarSendView is enabled while there is text.
 */
public class RTEditText extends MessageEditText {

    private RTEditTextListener mListener;
    /**
     * Starts true, so effects apply until setRichTextEditing(false) is called.
     */
    private boolean mUseRTFormatting = true;
    private View mSendView;

    private final TextWatcher mSendWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendView();
        }
    };

    public RTEditText(Context context) {
        super(context);
        addTextChangedListener(mSendWatcher);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(mSendWatcher);
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(mSendWatcher);
    }

    public void register(RTEditTextListener listener) {
        mListener = listener;
    }

    public void unregister() {
        mListener = null;
    }

    public void onDestroy() {
        removeTextChangedListener(mSendWatcher);
        mSendView = null;
    }

    public void setRichTextEditing(boolean richTextEditing) {
        // Only a real change notifies the listener; setting the same value twice notifies once.
        if (mUseRTFormatting != richTextEditing) {
            mUseRTFormatting = richTextEditing;
            if (mListener != null) {
                mListener.onRichTextEditingChanged(this, richTextEditing);
            }
        }
    }

    public boolean usesRTFormatting() {
        return mUseRTFormatting;
    }

    /**
     * Applies a style value to the selection (ignored while rich text editing is off).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyEffect(Effect effect, Object value) {
        if (mUseRTFormatting && effect != null) {
            effect.applyToSelection(this, value);
        }
    }

    public void setTooBarSendView(View sendView) {
        mSendView = sendView;
        // The send view is refreshed at once so it matches text that is already present, such as a
        // restored draft.
        updateSendView();
    }

    private void updateSendView() {
        if (mSendView != null) {
            Editable text = getText();
            // Text of only spaces or newlines keeps send disabled: "  \n" trims to "".
            mSendView.setEnabled(text != null && text.toString().trim().length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null && getText() != null && getLayout() != null) {
            // Converts the touch into layout coordinates by removing the padding (compound
            // drawables included) and adding the scroll. For example, x 120 with padding 20 and
            // scrollX 0 gives 100.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            Layout layout = getLayout();
            // getOffsetForHorizontal returns the nearest offset, so a tap past the end of a line
            // that ends in a link still finds the link.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            Spannable text = getText();
            // Zero-length range: this finds spans that cover or touch the offset, and only the
            // first one found is reported.
            LinkSpan[] links = text.getSpans(offset, offset, LinkSpan.class);
            if (links.length > 0) {
                mListener.onClick(this, links[0]);
            }
        }
        // The event always goes on to super, so cursor placement and focus still work after a link
        // tap.
        return super.onTouchEvent(event);
    }
}
