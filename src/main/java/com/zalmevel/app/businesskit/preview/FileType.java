/*
 * Lists the kinds of file content a preview can hold: text, audio or video.
 */
package com.zalmevel.app.businesskit.preview;

public enum FileType {
    TEXT,
    AUDIO,
    VIDEO
}
