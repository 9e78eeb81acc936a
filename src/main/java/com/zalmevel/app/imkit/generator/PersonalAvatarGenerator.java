/*
 * Contract for building an avatar bitmap from a string id and a color.
 */
package com.zalmevel.app.imkit.generator;

import android.graphics.Bitmap;

public interface  PersonalAvatarGenerator {
    Bitmap generate(String userId, int color);
}
