/*
 * Chat helpers. addPopMenuEmojiView adds an emoji pop-menu into a given LinearLayout with a click
 * listener. The other two set an ignore flag and test whether a file name can be previewed.
 */
package com.zalmevel.app.util.autoservice;

import android.widget.LinearLayout;

public interface ImService {
    void addPopMenuEmojiView(LinearLayout vg, int messageLoveModStatus, boolean needAnimation, PopMenuEmojiViewClickListener listener);


    void setIgnoreChange(boolean isIngoreChange);

    boolean isFileCanPreview(String fileName);
}
