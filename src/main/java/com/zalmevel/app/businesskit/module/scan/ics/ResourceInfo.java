package com.zalmevel.app.businesskit.module.scan.ics;

import com.zalmevel.app.businesskit.module.scan.ical4android.Event;

import java.io.Serializable;
import java.net.URL;

/**
 * A subscribed calendar: its address (and login), the answer, the events read from it, and how it
 * is shown on the phone (identifier, name, colour).
 */
public class ResourceInfo implements Serializable {
    private URL url;
    private boolean authRequired;
    private String username;
    private String password;
    private int statusCode;
    private String statusMessage;
    private Exception exception;
    private Event[] events;
    private int eventsFound;
    private String calendarIdentify;
    private String calendarName;
    private int color;

    public URL getUrl() { return url; }
    public void setUrl(URL url) { this.url = url; }
    public boolean isAuthRequired() { return authRequired; }
    public void setAuthRequired(boolean authRequired) { this.authRequired = authRequired; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public Exception getException() { return exception; }
    public void setException(Exception exception) { this.exception = exception; }
    public Event[] getEvents() { return events; }
    public void setEvents(Event[] events) { this.events = events; }
    public int getEventsFound() { return eventsFound; }
    public void setEventsFound(int eventsFound) { this.eventsFound = eventsFound; }
    public String getCalendarIdentify() { return calendarIdentify; }
    public void setCalendarIdentify(String calendarIdentify) { this.calendarIdentify = calendarIdentify; }
    public String getCalendarName() { return calendarName; }
    public void setCalendarName(String calendarName) { this.calendarName = calendarName; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
}
