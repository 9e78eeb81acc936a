/*
 * Converts search text with the server's em markers into a Spannable in which each marked part
 * gets a ForegroundColorSpan, then fills TextViews for tags and group sessions with it. A remark
 * is shown in place of the plain name whenever it is non-empty. The label renderer reports whether
 * it showed anything. The content renderer takes a hasEm flag and adds the team name only when
 * that flag is false.
 */
package com.zalmevel.app.businesskit.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;

/**
 * Search results: the parts the server marked with &lt;em&gt; are shown in the theme colour.
 */
public class SearchRenderUtils {

    /** The text without its em tags, the marked parts coloured. */
    public static CharSequence withEm(String text, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text == null) {
            // Null text gives an empty builder rather than null, so setText always receives a
            // value.
            return sb;
        }
        // Trace for "a<em>b</em>c": start is 1 and end is 6. "a" is appended, then "b" is appended
        // with a colour span, and pos jumps to 11. The next pass finds no tag and appends "c",
        // giving "abc" with only "b" coloured.
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf("<em>", pos);
            if (start < 0) {
                sb.append(text.substring(pos));
                break;
            }
            // The search for the closing tag starts just after the four characters of the opening
            // tag.
            int end = text.indexOf("</em>", start + 4);
            if (end < 0) {
                // With no closing tag, the rest of the text is appended uncoloured, with its
                // opening tags removed.
                sb.append(text.substring(pos).replace("<em>", ""));
                break;
            }
            sb.append(text, pos, start);
            int spanStart = sb.length();
            sb.append(text, start + 4, end);
            sb.setSpan(new ForegroundColorSpan(color), spanStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Adding 5 skips the closing tag so the next pass starts on plain text.
            pos = end + 5;
        }
        return sb;
    }

    public static void renderTagWithEm(TextView textView, TagDataBean tag, int color) {
        if (textView == null || tag == null) {
            return;
        }
        textView.setText(withEm(!TextUtils.isEmpty(tag.remarkName) ? tag.remarkName : tag.name, color));
    }

    public static void renderGroupNameWithEm(TextView textView, UISearchSessionItem item, int color) {
        if (textView == null || item == null) {
            return;
        }
        textView.setText(withEm(!TextUtils.isEmpty(item.remark) ? item.remark : item.name, color));
    }

    /** The group's label (ext); hidden, and false, when it has none. */
    public static boolean renderGroupLabelWithEm(TextView textView, UISearchSessionItem item, int color) {
        // A missing item or an empty ext hides the view. A null view just returns false.
        if (textView == null || item == null || TextUtils.isEmpty(item.ext)) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            return false;
        }
        textView.setText(withEm(item.ext, color));
        textView.setVisibility(View.VISIBLE);
        return true;
    }

    /** The member count, and the team name when the label did not show the match. */
    public static void renderGroupContentWithEm(TextView textView, UISearchSessionItem item, int memberCount, int color, boolean hasEm) {
        if (textView == null) {
            return;
        }
        // For example, 12 members, hasEm false and corpName "Sales" give "(12) Sales". The result
        // still goes through withEm, so em tags inside corpName are coloured too.
        StringBuilder sb = new StringBuilder("(").append(memberCount).append(")");
        if (!hasEm && item != null && !TextUtils.isEmpty(item.corpName)) {
            sb.append(' ').append(item.corpName);
        }
        textView.setText(withEm(sb.toString(), color));
        textView.setVisibility(View.VISIBLE);
    }
}
