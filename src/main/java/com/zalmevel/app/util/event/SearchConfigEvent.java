package com.zalmevel.app.util.event;

/**
 * EventBus event: new search settings arrived from the server.
 */
public class SearchConfigEvent {
}
