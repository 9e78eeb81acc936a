/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.zalmevel.app.businesslib.api;

public class GoogleLocationFactory {
}
