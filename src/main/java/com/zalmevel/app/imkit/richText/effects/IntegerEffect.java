/*
 * Turns an int-valued style into spans. The factory gets the unboxed value, and a null value makes
 * Effect.applyToSelection only remove the style.
 */
package com.zalmevel.app.imkit.richText.effects;

import com.zalmevel.app.imkit.richText.spans.RTSpan;

/**
 * A style with an int value (text colour, background colour); null switches it off.
 */
public class IntegerEffect<C extends RTSpan<Integer>> extends Effect<Integer, C> {

    interface SpanFactory<C> {
        C create(int value);
    }

    private final Class<? extends C> mClazz;
    private final SpanFactory<C> mFactory;

    IntegerEffect(Class<? extends C> clazz, SpanFactory<C> factory) {
        mClazz = clazz;
        mFactory = factory;
    }

    @Override
    protected C newSpan(Integer value) {
        // The null check comes before unboxing, so null never reaches the factory.
        return value == null ? null : mFactory.create(value);
    }

    @Override
    protected Class<? extends C> getSpanClazz() {
        return mClazz;
    }
}
