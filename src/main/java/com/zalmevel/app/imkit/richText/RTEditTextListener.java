package com.zalmevel.app.imkit.richText;

import com.zalmevel.app.imkit.richText.spans.LinkSpan;

/**
 * Events of a rich text editor: a tapped link, and switching rich text editing on or off.
 */
public interface RTEditTextListener {
    void onClick(RTEditText editText, LinkSpan span);

    void onRichTextEditingChanged(RTEditText editText, boolean enabled);
}
