/*
 * Wraps a failed call's exception with its Call and request id. getMessage, toString and
 * printStackTrace delegate to the wrapped exception, and illegalArgument throws a formatted
 * IllegalArgumentException.
 */
package com.zalmevel.app.network.utils;

import okhttp3.Call;

public class NetException extends Exception {
    public Call call;
    public Exception e;
    public int id;

    public NetException(Call call, Exception e, int id) {
        this.call = call;
        this.e = e;
        this.id = id;
    }


    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }

    @Override
    public void printStackTrace() {
        e.printStackTrace();
    }

    @Override
    public String getMessage() {
        return e.getMessage();
    }

    @Override
    public String toString() {
        // Returns an empty string when no exception is wrapped.
        if (e != null) {
            return e.toString();
        }
        return "";
    }
}
