/*
 * Exposes quick-reply state held by the ConvenientReplyManager singleton: whether the quick-reply
 * UI is visible, and the root view of its conversation dialog fragment.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.view.View;

import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.util.autoservice.IConvenientReplyService;

/**
 * @Description: 快捷回复
 */
public class IConvenientReplyServiceImp implements IConvenientReplyService {

    @Override
    public boolean isConvenientReplyVisible() {
        return ConvenientReplyManager.getInstance().isConvenientReplyVisible();
    }

    @Override
    public View getPopupWindowLocationView() {
        ConversationDialogFragment conversationDialogFragment = ConvenientReplyManager.getInstance().getConversationDialogFragment();
        // Returns null when the manager holds no conversation dialog fragment, so callers must
        // handle a missing view.
        if (conversationDialogFragment != null) {
            return conversationDialogFragment.getRootView();
        }
        return null;
    }
}
