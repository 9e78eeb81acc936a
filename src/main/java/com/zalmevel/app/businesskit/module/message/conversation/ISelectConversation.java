/*
 * Defines the contract through which the conversation-picking child screens share one selection
 * set, one select mode, the launch arguments and navigation with their host.
 * MessageForwardContainerFragment implements it.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;

import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;

import java.util.Set;

public interface ISelectConversation {
    Set<ConversationItemWithSelected> obtainSelectedConversationItemList();

    void addConversationItemWithSelected(ConversationItemWithSelected conversationItemWithSelected);

    void addConversationItemWithSelectedSet(Set<ConversationItemWithSelected> conversationItemWithSelectedSet);

    void removeConversationItemWithSelected(ConversationItemWithSelected conversationItemWithSelected);

    void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> conversationItemWithSelectedSet);

    void clearSelectedSet();

    Bundle getArgumentsBundle();

    void onBack();

    /**
     * fragmentType takes one of the container's FRAGMENT_TYPE_ constants. Other values are
     * ignored.
     */
    void switchFragment(String fragmentType);

    void setSelectType(String selectType);

    String obtainSelectType();
}
