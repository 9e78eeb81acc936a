/*
 * Returns the text that printStackTrace would print for the throwable, including any causes, by
 * writing it into an in-memory StringWriter; null gives an empty string.
 */
package com.zalmevel.app.util.log.formatter.message.throwable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats a throwable as its stack trace.
 */
public class DefaultThrowableFormatter {
    public String format(Throwable throwable) {
        if (throwable == null) return "";
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
