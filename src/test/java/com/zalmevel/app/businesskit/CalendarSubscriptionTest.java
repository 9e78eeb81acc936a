/*
 * Plain JUnit tests of the ICS reader. Event.fromStream parses calendar text into an Event array
 * and, when given a map, fills that map with calendar-level properties. The read helper feeds it
 * the UTF-8 bytes of a fixed two-event calendar. The tests check the parsed fields, that a
 * ResourceInfo holding the events survives Java serialisation, and that text with no calendar in
 * it is rejected with InvalidCalendarException.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmevel.app.businesskit.module.scan.ical4android.Event;
import com.zalmevel.app.businesskit.module.scan.ical4android.InvalidCalendarException;
import com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** An internet calendar (ICS) is read into events, which are kept with the subscription. */
public class CalendarSubscriptionTest {

    /**
     * Lines end in CRLF, as iCalendar text uses. The first event is timed, with a weekly rule of
     * three occurrences and no TRANSP property. The second is all-day (VALUE=DATE) and marked
     * TRANSPARENT.
     */
    private static final String ICS = "BEGIN:VCALENDAR\r\n"
            + "VERSION:2.0\r\n"
            + "PRODID:-//stand-in//EN\r\n"
            + "X-WR-CALNAME:Team\r\n"
            + "BEGIN:VEVENT\r\n"
            + "UID:42_task@eteams.weaver\r\n"
            + "DTSTAMP:20240101T000000Z\r\n"
            + "DTSTART:20240102T090000Z\r\n"
            + "DTEND:20240102T100000Z\r\n"
            + "SUMMARY:Weekly review\r\n"
            + "LOCATION:Room 1\r\n"
            + "RRULE:FREQ=WEEKLY;COUNT=3\r\n"
            + "END:VEVENT\r\n"
            + "BEGIN:VEVENT\r\n"
            + "UID:7@eteams.weaver\r\n"
            + "DTSTAMP:20240101T000000Z\r\n"
            + "DTSTART;VALUE=DATE:20240105\r\n"
            + "SUMMARY:Holiday\r\n"
            + "TRANSP:TRANSPARENT\r\n"
            + "END:VEVENT\r\n"
            + "END:VCALENDAR\r\n";

    /**
     * The second argument to fromStream is always passed as null here. props may be null when the
     * calendar properties are not wanted.
     */
    private static Event[] read(String text, Map<String, String> props) throws Exception {
        return Event.fromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null, props);
    }

    @Test
    public void eventsAndCalendarNameAreRead() throws Exception {
        Map<String, String> props = new HashMap<>();
        Event[] events = read(ICS, props);
        assertEquals("Team", props.get("X-WR-CALNAME"));
        assertEquals(2, events.length);
        assertEquals("42_task@eteams.weaver", events[0].uid);
        assertEquals("Weekly review", events[0].summary);
        assertEquals("Room 1", events[0].location);
        assertNotNull(events[0].dtStart.getDate());
        assertEquals("WEEKLY", events[0].rRule.getRecur().getFrequency());
        assertEquals(3, events[0].rRule.getRecur().getCount());
        // With no TRANSP property the first event counts as opaque, while TRANSPARENT makes the
        // second one not opaque.
        assertTrue(events[0].opaque);
        // The all-day start keeps its VALUE=DATE parameter, and that event has no recurrence rule.
        assertEquals("DATE", events[1].dtStart.getParameters().getParameter("VALUE").getValue());
        assertNull(events[1].rRule);
        assertTrue(!events[1].opaque);
    }

    @Test
    public void subscriptionWithItsEventsIsKeptAcrossSaving() throws Exception {
        ResourceInfo info = new ResourceInfo();
        info.setEvents(read(ICS, null));
        info.setCalendarName("Team");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip through in-memory object streams shows that ResourceInfo and its events
        // serialise. A field that could not be serialised would throw NotSerializableException at
        // this write.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        ResourceInfo back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (ResourceInfo) in.readObject();
        }
        assertEquals("Team", back.getCalendarName());
        assertEquals("Weekly review", back.getEvents()[0].summary);
    }

    @Test
    public void notACalendarIsRefused() throws Exception {
        // Plain text with no calendar in it must raise InvalidCalendarException. A normal return
        // reaches fail(), and any other exception propagates, so both fail the test.
        try {
            read("this is not a calendar", null);
            fail("expected InvalidCalendarException");
        } catch (InvalidCalendarException expected) {
            // the subscription screen shows the error
        }
    }
}
