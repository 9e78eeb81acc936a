/*
 * Holds one shared Effect instance per editor style, each pairing a span class with a way to make
 * that span. The class lets Effect.applyToSelection find the spans to cut back around the
 * selection, and the factory rebuilds the kept head and tail parts and the new span.
 */
package com.zalmevel.app.imkit.richText.effects;

import android.text.TextUtils;

import com.zalmevel.app.imkit.richText.spans.BackgroundColorSpan;
import com.zalmevel.app.imkit.richText.spans.BoldSpan;
import com.zalmevel.app.imkit.richText.spans.ForegroundColorSpan;
import com.zalmevel.app.imkit.richText.spans.ItalicSpan;
import com.zalmevel.app.imkit.richText.spans.LinkSpan;
import com.zalmevel.app.imkit.richText.spans.StrikethroughSpan;
import com.zalmevel.app.imkit.richText.spans.UnderlineSpan;

/**
 * The styles of the rich text editor.
 */
public class Effects {

    public static final BooleanEffect<BoldSpan> BOLD = new BooleanEffect<>(BoldSpan.class, BoldSpan::new);
    public static final BooleanEffect<ItalicSpan> ITALIC = new BooleanEffect<>(ItalicSpan.class, ItalicSpan::new);
    public static final BooleanEffect<UnderlineSpan> UNDERLINE = new BooleanEffect<>(UnderlineSpan.class, UnderlineSpan::new);
    public static final BooleanEffect<StrikethroughSpan> STRIKETHROUGH = new BooleanEffect<>(StrikethroughSpan.class, StrikethroughSpan::new);
    /**
     * Colour effects take an int colour value; applying null clears that colour from the selection
     * without setting a new one.
     */
    public static final IntegerEffect<ForegroundColorSpan> FONTCOLOR = new IntegerEffect<>(ForegroundColorSpan.class, ForegroundColorSpan::new);
    public static final IntegerEffect<BackgroundColorSpan> BGCOLOR = new IntegerEffect<>(BackgroundColorSpan.class, BackgroundColorSpan::new);

    public static final Effect<String, LinkSpan> LINK = new Effect<String, LinkSpan>() {
        @Override
        protected LinkSpan newSpan(String value) {
            // An empty or null URL gives no span, so applying it removes links from the selection
            // and adds none.
            return TextUtils.isEmpty(value) ? null : new LinkSpan(value);
        }

        @Override
        protected Class<? extends LinkSpan> getSpanClazz() {
            return LinkSpan.class;
        }
    };
}
