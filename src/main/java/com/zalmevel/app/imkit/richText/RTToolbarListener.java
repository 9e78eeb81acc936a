/*
 * Callbacks a rich-text toolbar uses to report chosen effects and image, emoji and mention actions
 * to its handler.
 */
package com.zalmevel.app.imkit.richText;

import com.zalmevel.app.imkit.richText.effects.Effect;
import com.zalmevel.app.imkit.richText.spans.RTSpan;

public interface RTToolbarListener {

    <V, C extends RTSpan<V>> void onEffectSelected(Effect<V, C> effect, V value);

    void onCaptureImage();

    void onPickImage();

    void onSelectAtSomeone();

    void onSelectEmoji();

}
