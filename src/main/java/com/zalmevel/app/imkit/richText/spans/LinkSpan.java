package com.zalmevel.app.imkit.richText.spans;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in rich text; its value is the URL. A tap in the editor goes to the editor's listener
 * instead of opening the URL.
 */
public class LinkSpan extends URLSpan implements RTSpan<String> {

    public LinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public String getValue() {
        return getURL();
    }
}
