/*
 * Holds a single private map type string and declares no methods.
 */
package com.zalmevel.app.businesskit.event;

public class SwitchMapEvent {

    private String mapType;
}
