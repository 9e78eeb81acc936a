package com.zalmevel.app.businesskit.module.message.ui.fragment;

import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

class ConversationContainerFragment$38$1 implements CommonCallBack {

    final ConversationContainerFragment$38 parent;

    final UIMessage message;

    ConversationContainerFragment$38$1(ConversationContainerFragment$38 conversation, UIMessage uIMessage) {
        this.parent = conversation;
        this.message = uIMessage;
    }

    @Override
    public void onCallBack(String str, String str2, int i) {
        // A "0" from the group-creation callback means the group was not created; any other value
        // is used as the new group's id for the topic transform.
        if ("0".equals(str)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("207515", "建群失败"));
        } else {
            // The message and the group id are handed back to the owning fragment, which performs
            // the transform.
            this.parent.fragment.transformTopic(this.message, str);
        }
    }
}
