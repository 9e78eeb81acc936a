/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package com.zalmevel.app.businesskit.event;

public class RefreshSingleTeam {
}
