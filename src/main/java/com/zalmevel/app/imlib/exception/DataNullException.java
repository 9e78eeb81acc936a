/*
 * Unchecked exception with no fields, constructors or message of its own.
 */
package com.zalmevel.app.imlib.exception;

public class DataNullException extends RuntimeException {

}
