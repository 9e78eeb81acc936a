/*
 * Declares an empty class with no fields or methods.
 */
package com.zalmevel.app.businesskit.module.applist;

public class AppListManager {
}
