package com.zalmevel.app.businesskit.module.message.ui.fragment;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * A message menu entry that lets the user pick members, creates a topic group seeded from the
 * selected message, and then converts that message into the topic.
 */
class ConversationContainerFragment$38 extends MessageOperationMenu {

    final ConversationContainerFragment fragment;

    ConversationContainerFragment$38(ConversationContainerFragment conversationContainerFragment, String str, int i, int i2, int i3) {
        super(str, i, i2, i3);
        this.fragment = conversationContainerFragment;
    }

    @Override
    public void onSelected(final UIMessage message) {
        // The base menu handling runs before the user picker opens.
        super.onSelected(message);
        // The create-group extras and the group name are derived from this message, so the new
        // group is tied to it; the callback gets the same message so it can transform it after
        // creation.
        SelectUserHelper.selectUser(this.fragment.requireActivity(), LanguageUtil.getTextFromId("122290", "发起话题群聊"),
                set -> OpenIntentUtility.createGroup(set, this.fragment.requireActivity(), true,
                        MessageManager.buildCreateGroupExt(message, this.fragment.chatTarget),
                        this.fragment.obtainTopicGroupName(message),
                        new ConversationContainerFragment$38$1(this, message)));
    }
}
