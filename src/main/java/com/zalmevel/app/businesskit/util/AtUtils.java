/*
 * Declares a public class that has no members.
 */
package com.zalmevel.app.businesskit.util;

public class AtUtils {
}
