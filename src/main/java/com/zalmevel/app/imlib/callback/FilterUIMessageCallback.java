package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

/** Gets the messages left after the sensitive-word filter. */
public interface FilterUIMessageCallback {
    void onFilterUIMessageList(List<UIMessage> messages);
}
