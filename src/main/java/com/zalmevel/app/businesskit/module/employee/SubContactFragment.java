/*
 * A plain class with no base type, fields or methods.
 */
package com.zalmevel.app.businesskit.module.employee;

public class SubContactFragment  {
}
