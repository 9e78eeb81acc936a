/*
 * Parses an iCalendar stream into Event objects that hold the VEVENT properties the calendar
 * subscription reads. fromStream decodes the stream, builds the calendar with ical4j, and turns
 * parse failures into InvalidCalendarException. It can copy the calendar-level properties into a
 * caller's map, and it converts each VEVENT through fromVEvent in document order. Fields whose
 * property is missing stay null; opaque defaults to true.
 */
package com.zalmevel.app.businesskit.module.scan.ical4android;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Transp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One VEVENT of an iCalendar file, with the properties the calendar subscription uses.
 */
public class Event implements Serializable {
    public String uid;
    /**
     * Integer, not int, so a missing SEQUENCE stays null and is not read as 0.
     */
    public Integer sequence;
    public String summary;
    public String location;
    public String description;
    public DtStart dtStart;
    public DtEnd dtEnd;
    public RRule rRule;
    /** True unless TRANSP is TRANSPARENT (the time counts as busy). */
    public boolean opaque = true;

    /**
     * Reads all events of an iCalendar stream (UTF-8 unless a charset is given). The calendar's
     * own properties (e.g. X-WR-CALNAME) are put into properties when it is given.
     */
    public static Event[] fromStream(InputStream stream, Charset charset, Map<String, String> properties)
            throws IOException, InvalidCalendarException {
        // A null charset falls back to UTF-8.
        Reader reader = new InputStreamReader(stream, charset != null ? charset : StandardCharsets.UTF_8);
        Calendar calendar;
        try {
            calendar = new CalendarBuilder().build(reader);
        } catch (ParserException e) {
            // Both parse errors and invalid values come out as InvalidCalendarException, with the
            // original exception as cause.
            throw new InvalidCalendarException("Couldn't parse iCalendar", e);
        } catch (IllegalArgumentException e) {
            throw new InvalidCalendarException("iCalendar contains invalid value", e);
        }
        // The map is filled only when the caller passes one; a name seen twice keeps the last
        // value.
        if (properties != null) {
            for (Object o : calendar.getProperties()) {
                Property p = (Property) o;
                properties.put(p.getName(), p.getValue());
            }
        }
        List<Event> events = new ArrayList<>();
        // Components that are not VEVENTs are ignored; a calendar without events yields an empty
        // array.
        for (Object o : calendar.getComponents(Component.VEVENT)) {
            events.add(fromVEvent((VEvent) o));
        }
        return events.toArray(new Event[0]);
    }

    private static Event fromVEvent(VEvent vEvent) {
        Event event = new Event();
        // Each text property is copied only when present, so absent ones stay null.
        if (vEvent.getUid() != null) {
            event.uid = vEvent.getUid().getValue();
        }
        if (vEvent.getSequence() != null) {
            event.sequence = vEvent.getSequence().getSequenceNo();
        }
        if (vEvent.getSummary() != null) {
            event.summary = vEvent.getSummary().getValue();
        }
        if (vEvent.getLocation() != null) {
            event.location = vEvent.getLocation().getValue();
        }
        if (vEvent.getDescription() != null) {
            event.description = vEvent.getDescription().getValue();
        }
        // The start, end and RRULE are kept as ical4j property objects, not converted.
        event.dtStart = vEvent.getStartDate();
        event.dtEnd = vEvent.getEndDate();
        // null when the event has no RRULE.
        event.rRule = (RRule) vEvent.getProperty(Property.RRULE);
        Transp transp = vEvent.getTransparency();
        // TRANSP:TRANSPARENT gives false; OPAQUE, any other value, or a missing TRANSP gives true.
        event.opaque = transp == null || !Transp.TRANSPARENT.getValue().equals(transp.getValue());
        return event;
    }
}
