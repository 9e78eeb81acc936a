package com.zalmevel.app.businesskit.module.scan.ical4android;

/**
 * The data read is not a valid iCalendar.
 */
public class InvalidCalendarException extends Exception {
    public InvalidCalendarException(String message) {
        super(message);
    }

    public InvalidCalendarException(String message, Throwable cause) {
        super(message, cause);
    }
}
