/*
 * Turns an on/off style into spans. The factory builds a fresh span for "on", and returning null
 * for "off" makes Effect.applyToSelection only remove the style from the selection.
 */
package com.zalmevel.app.imkit.richText.effects;

import com.zalmevel.app.imkit.richText.spans.RTSpan;

/**
 * A style that is on or off (bold, italic, underline, strikethrough).
 */
public class BooleanEffect<C extends RTSpan<Boolean>> extends Effect<Boolean, C> {

    interface SpanFactory<C> {
        C create();
    }

    private final Class<? extends C> mClazz;
    private final SpanFactory<C> mFactory;

    BooleanEffect(Class<? extends C> clazz, SpanFactory<C> factory) {
        mClazz = clazz;
        mFactory = factory;
    }

    @Override
    protected C newSpan(Boolean value) {
        // Both null and false give null, so switching the style off never sets a span.
        return value != null && value ? mFactory.create() : null;
    }

    @Override
    protected Class<? extends C> getSpanClazz() {
        return mClazz;
    }
}
