/*
 * Declares no members, so an instance carries nothing beyond its type.
 */
package com.zalmevel.app.businesskit.event;

public class RefreshAnonymous {
}
