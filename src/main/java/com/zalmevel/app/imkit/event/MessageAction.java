/*
 * Event payload wrapping a UIMessage with a resend flag and subtitle; the no-argument constructor
 * leaves them null and false.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.UIMessage;

public class MessageAction {
    public UIMessage message;
    public boolean resend;
    public String subTitle;

    public MessageAction(boolean resend, String subTitle, UIMessage message) {
        this.resend = resend;
        this.subTitle = subTitle;
        this.message = message;
    }

    public MessageAction() {}
}
