/*
 * Contract for building one group avatar bitmap from a group id and its members' user info.
 */
package com.zalmevel.app.imkit.generator;

import android.graphics.Bitmap;

import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.List;

public interface GroupAvatarGenerator {
    Bitmap generate(String groupId, List<? extends UserInfo> userInfos);
}
