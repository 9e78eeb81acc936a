/*
 * Keeps emoji lists in static state shared by the whole process: the default entries, built once
 * from DEFAULT_KEYS, and one display list that initAllEntry rebuilds and that the display-index
 * getters read. Recent use is stored as one comma-joined key string in private preferences,
 * reached through the context LQREmotionKit holds. Without that context, reads give no recent keys
 * and writes are skipped. getTopEmojis builds a fresh short list from the recent keys and the
 * defaults, and getDrawable turns any key into a drawable that paints the emoji as text.
 */
package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji of the input panel and of the reply bar: the default set (Unicode emoji, keyed by
 * their hex code), the recently used ones (kept in preferences, newest first) and the kaomoji
 * texts. The panel shows "recent" then "all"; display positions index that list.
 */
public class EmojiManager {

    private static final String PREFS = "et_emoji";
    private static final String KEY_RECENT = "recent";
    /**
     * saveRecentUse trims the stored recent keys to this count.
     */
    private static final int MAX_RECENT = 14;
    /**
     * Length of the list getTopEmojis returns.
     */
    private static final int TOP_COUNT = 7;

    /** One emoji: its key (hex code) and its section (1 recent, 0 all). */
    public static class Entry {
        public String text;
        public int itemType;

        public Entry() {
        }

        public Entry(String text, int itemType) {
            this.text = text;
            this.itemType = itemType;
        }
    }

    private static final String[] DEFAULT_KEYS = {
            "1f600", "1f603", "1f604", "1f601", "1f606", "1f605", "1f602", "1f923", "1f60a", "1f607",
            "1f642", "1f643", "1f609", "1f60c", "1f60d", "1f618", "1f617", "1f619", "1f61a", "1f60b",
            "1f61b", "1f61d", "1f61c", "1f914", "1f910", "1f928", "1f610", "1f611", "1f636", "1f60f",
            "1f612", "1f644", "1f62c", "1f60e", "1f913", "1f615", "1f61f", "1f641", "1f62e", "1f62f",
            "1f632", "1f633", "1f626", "1f627", "1f628", "1f630", "1f625", "1f622", "1f62d", "1f631",
            "1f616", "1f623", "1f61e", "1f613", "1f629", "1f62b", "1f624", "1f621", "1f620", "1f634",
            "1f637", "1f912", "1f915", "1f922", "1f927", "1f44d", "1f44e", "1f44f", "1f64f", "1f44c",
            "270c", "1f91d", "1f4aa", "1f44b", "2764", "1f494", "1f339", "1f389", "1f381", "1f382",
            "2615", "1f37a", "1f31e", "1f319", "2b50", "1f525", "1f4af", "2705", "274c", "2753",
    };

    /**
     * Filled once in the static block, type 0 each; public and mutable, and its entries are shared
     * with every display list.
     */
    public static final List<Entry> mDefaultEntries = new ArrayList<>();

    public static final List<String> kaoMoji = Arrays.asList(
            "(^_^)", "(*^▽^*)", "(≧▽≦)", "(^_−)☆", "(｡•̀ᴗ-)✧", "(╯°□°）╯︵ ┻━┻", "┬─┬ ノ( ゜-゜ノ)",
            "(ಥ_ಥ)", "(T_T)", "(>_<)", "(⊙_⊙)", "(¬_¬)", "(ー_ー)!!", "(｀・ω・´)", "(｡♥‿♥｡)",
            "(づ｡◕‿‿◕｡)づ", "ヽ(•‿•)ノ", "(〃＾▽＾〃)", "(￣▽￣)ノ", "_(:з」∠)_", "orz", "Σ(っ°Д°;)っ");

    /** the list the panel shows: recent entries then all entries */
    private static final List<Entry> sDisplayEntries = new ArrayList<>();

    static {
        // The display list starts as the defaults alone, so the index getters work before
        // initAllEntry runs.
        for (String key : DEFAULT_KEYS) {
            mDefaultEntries.add(new Entry(key, 0));
        }
        sDisplayEntries.addAll(mDefaultEntries);
    }

    private static SharedPreferences prefs() {
        Context context = LQREmotionKit.getContext();
        // Before LQREmotionKit.init there is no context; the null result is treated as nothing
        // stored.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<String> getRecentKeys() {
        List<String> keys = new ArrayList<>();
        SharedPreferences sp = prefs();
        // Entries left empty by stray commas are skipped, e.g. "a,,b" gives [a, b].
        String saved = sp == null ? null : sp.getString(KEY_RECENT, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String k : saved.split(",")) {
                if (!TextUtils.isEmpty(k)) {
                    keys.add(k);
                }
            }
        }
        return keys;
    }

    /**
     * Rebuilds the panel's list: the recent section (when headers are shown) then all emoji.
     */
    public static synchronized List<Entry> initAllEntry(boolean unableShowHeaders) {
        // The shared list is rebuilt in place and returned itself, so holders of an earlier result
        // see the change; synchronized with the index getters.
        sDisplayEntries.clear();
        // With headers shown the recent keys come first as type 1 and all defaults follow, so a
        // recent emoji appears in both sections and display indices shift by the recent count.
        if (!unableShowHeaders) {
            for (String key : getRecentKeys()) {
                sDisplayEntries.add(new Entry(key, 1));
            }
        }
        sDisplayEntries.addAll(mDefaultEntries);
        return sDisplayEntries;
    }

    /**
     * Moves the entry to the front of the recent list (at most 14 kept).
     */
    public static synchronized void saveRecentUse(Entry entry) {
        if (entry == null || TextUtils.isEmpty(entry.text)) {
            return;
        }
        List<String> keys = getRecentKeys();
        // Remove, then insert at 0, moves a repeat to the front instead of adding it twice: [a, b,
        // c] with b used gives [b, a, c].
        keys.remove(entry.text);
        keys.add(0, entry.text);
        // Drops the oldest keys from the end until 14 remain.
        while (keys.size() > MAX_RECENT) {
            keys.remove(keys.size() - 1);
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply writes to disk in the background; the in-memory value changes at once, so the
            // next getRecentKeys already sees it.
            sp.edit().putString(KEY_RECENT, TextUtils.join(",", keys)).apply();
        }
    }

    /**
     * The emoji of the reply bar: recent ones first, filled up from the default set to seven.
     */
    public static List<Entry> getTopEmojis() {
        List<Entry> top = new ArrayList<>();
        List<String> used = new ArrayList<>();
        // Recent keys first, as type 1, up to seven.
        for (String key : getRecentKeys()) {
            if (top.size() >= TOP_COUNT) {
                break;
            }
            top.add(new Entry(key, 1));
            used.add(key);
        }
        for (Entry e : mDefaultEntries) {
            if (top.size() >= TOP_COUNT) {
                break;
            }
            // Defaults fill the rest in their order, skipping keys already taken: three recent
            // keys leave room for four defaults.
            if (!used.contains(e.text)) {
                top.add(new Entry(e.text, 0));
            }
        }
        return top;
    }

    public static synchronized int getDisplayCount() {
        return sDisplayEntries.size();
    }

    public static synchronized Entry getDisplayEntry(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < sDisplayEntries.size() ? sDisplayEntries.get(index) : null;
    }

    public static String getDisplayText(int index) {
        Entry entry = getDisplayEntry(index);
        return entry == null ? null : entry.text;
    }

    public static Drawable getDisplayDrawable(Context context, int index) {
        String text = getDisplayText(index);
        return text == null ? null : getDrawable(context, text);
    }

    /**
     * A drawable showing the emoji of a key.
     */
    public static Drawable getDrawable(Context context, String key) {
        // Without a context a density of 3 is assumed; the size is 28 dp, e.g. density 2 gives 56
        // px.
        float density = context == null ? 3f : context.getResources().getDisplayMetrics().density;
        // The key becomes characters here; a key that is not hex is drawn as given.
        return new EmojiDrawable(EmojiUtils.getEmojiHex(key), (int) (28 * density));
    }

    private static class EmojiDrawable extends Drawable {
        private final String mText;
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String text, int size) {
            mText = text;
            mSize = size;
            // The text is 80% of the box, so the glyph fits inside the intrinsic size.
            mPaint.setTextSize(size * 0.8f);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the glyph on the center of the bounds.
            float y = b.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mText, b.centerX(), y, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the glyph's pixels are painted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
