/*
 * Event payload pairing a message id with FaqData, both set by its constructor.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.FaqData;

public class NotifyXiaoeAnswer {
    public String messageId;
    public FaqData faqData;

    public NotifyXiaoeAnswer(String messageId, FaqData faqData) {
        this.messageId = messageId;
        this.faqData = faqData;
    }
}
