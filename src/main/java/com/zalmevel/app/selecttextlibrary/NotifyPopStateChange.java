package com.zalmevel.app.selecttextlibrary;

/**
 * EventBus event to the selection popups: "dismissAllPop" or "dismissAllPopDelayed".
 */
public class NotifyPopStateChange {
    private final String type;

    public NotifyPopStateChange(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
