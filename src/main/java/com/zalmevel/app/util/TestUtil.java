/*
 * A static helper whose only method takes an activity and text, then returns without acting.
 */
package com.zalmevel.app.util;

import androidx.appcompat.app.AppCompatActivity;

public class TestUtil {

    public static void test(final AppCompatActivity activity, String content) {
    }

}
