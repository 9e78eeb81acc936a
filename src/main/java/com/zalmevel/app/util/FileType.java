/*
 * Five file categories. ordinal() follows declaration order, so reordering them changes the
 * ordinals.
 */
package com.zalmevel.app.util;

public enum FileType {
    TEXT, AUDIO, VIDEO, IMAGE, OFD;
}
