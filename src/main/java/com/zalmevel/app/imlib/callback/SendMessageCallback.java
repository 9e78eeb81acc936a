/*
 * Callback for sending messages, with separate action and error paths; each has a final wrapper
 * that posts it through MainHandler.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

public abstract class SendMessageCallback {
    public abstract void onError(ErrorMsg errorMsg);

    public abstract void onMessageAction(UIMessage uIMessage);

    /**
     * onMessageAction receives a UIMessage rather than a result value. It may therefore be called
     * more than once per send, such as for each state change.
     */
    public final void onMessageActionMainThread(final UIMessage uIMessage) {
        MainHandler.post(new Runnable() {
            public void run() {
                SendMessageCallback.this.onMessageAction(uIMessage);
            }
        });
    }

    public final void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            public void run() {
                SendMessageCallback.this.onError(errorMsg);
            }
        });
    }
}
