/*
 * Keeps a static map from group id to a weakly held conversation fragment, so other code can read
 * that fragment's current message list by group id.
 */
package com.zalmevel.app.imkit.utils;

import android.text.TextUtils;

import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AddOneUtils {

    private static HashMap<String, WeakReference<ConversationFragment>> ConversationFragmentListMap = new HashMap<>();

    /**
     * Empty or null ids are ignored, and a repeated id replaces the earlier reference.
     */
    public static void setGroupConversationFragment(String groupId, WeakReference<ConversationFragment> fragmentWeakReference) {
        if (!TextUtils.isEmpty(groupId)) {
            ConversationFragmentListMap.put(groupId, fragmentWeakReference);
        }
    }


    public static List<UIMessage> getGroupMessageList(String groupId) {
        if (ConversationFragmentListMap.containsKey(groupId)) {
            WeakReference<ConversationFragment> weakReference = ConversationFragmentListMap.get(groupId);
            // Returns null when the id was never registered or the fragment has been
            // garbage-collected.
            if (weakReference != null && weakReference.get() != null) {
                return weakReference.get().messageList;
            }
        }
        return null;
    }
}
