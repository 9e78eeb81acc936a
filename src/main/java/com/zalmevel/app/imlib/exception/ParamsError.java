/*
 * Unchecked exception with no added state or behaviour; only its type tells it apart.
 */
package com.zalmevel.app.imlib.exception;

public class ParamsError extends RuntimeException {

}
