/*
 * Event holding one public key string, assigned by its only constructor.
 */
package com.zalmevel.app.businesskit.event;

public class GroupNumberRefreshEvent {
    public String key;

    public GroupNumberRefreshEvent(String key) {
        this.key = key;
    }
}
