/*
 * A unit of work whose run method may throw any exception.
 */
package com.zalmevel.app.imlib.provider;

public interface Executable {
    void run() throws Exception;
}
