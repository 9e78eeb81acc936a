package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/** Names in group notes (solitaire) lists. */
public final class GroupSolitaireUtils {
    private GroupSolitaireUtils() {
    }

    /**
     * Name of the user for a note line. When the name is not cached yet the user's uid is added to
     * pending (a caller's list of users to load) and the uid is shown meanwhile.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String handleUserToGetName(User user, List pending) {
        if (user == null) {
            return "";
        }
        UserInfo info = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
        if (info != null && info.getName() != null && !info.getName().isEmpty()) {
            return info.getName();
        }
        if (pending != null) {
            Object key = !pending.isEmpty() && pending.get(0) instanceof String
                    ? user.getUid() : (Object) NumberUtils.toLong(user.getUid());
            if (!pending.contains(key)) {
                pending.add(key);
            }
        }
        return user.getUid();
    }
}
