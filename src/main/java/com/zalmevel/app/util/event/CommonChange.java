package com.zalmevel.app.util.event;

/**
 * EventBus event: something of kind id changed (0 by default).
 */
public class CommonChange {
    public long id;

    public CommonChange() {
    }

    public CommonChange(long id) {
        this.id = id;
    }
}
