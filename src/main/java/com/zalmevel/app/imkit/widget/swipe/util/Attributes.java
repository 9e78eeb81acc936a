/*
 * Namespace holding the two-value Mode enum: Single or Multiple.
 */
package com.zalmevel.app.imkit.widget.swipe.util;

public class Attributes {
    public enum Mode {
        Single,
        Multiple
    }
}
