/*
 * Robolectric tests of static business-kit helpers, some of which read and write the app cache.
 * The cases cover parsing a stored disabled-module list into Module values, EtUtility's time
 * window and its style and time normalisation, em-tag highlighting from SearchRenderUtils, turning
 * a UIMessage into a plain text copy and caching it, increasing ids, and a task time window that
 * ends at 24:00. Each test supplies its own inputs and checks the returned values directly.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.businesslib.util.EtCacheUtil;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** Rules the business screens rest on: disabled modules, quiet hours, search highlights, text copies, ids. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHelpersTest {

    /**
     * The helpers reach the cache through these singletons, so both are initialised with the
     * Robolectric application before each test.
     */
    @Before
    public void setUp() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        AppCacheUtils.initCache(RuntimeEnvironment.getApplication());
    }

    /** The team's switched-off modules hide their entries (contacts, calendar, forms...). */
    @Test
    public void disabledModulesAreReadFromTheCache() {
        // The stored value is a JSON array here. Names with no matching Module are dropped, so
        // three entries give a list of two.
        EtCacheUtil.saveDisabledModules("[\"contact\",\"task\",\"nonsense\"]");
        List<Module> list = EtUtility.getDisabledModuleList();
        assertEquals(2, list.size());
        assertTrue(list.contains(Module.contact));
        assertTrue(list.contains(Module.task));
        // A comma-separated string with spaces is accepted too, and workflow is still found in it.
        EtCacheUtil.saveDisabledModules("calendar, workflow");
        assertTrue(EtUtility.getDisabledModuleList().contains(Module.workflow));
        // A null name maps to unknown rather than throwing.
        assertEquals(Module.unknown, Module.fromName(null));
    }

    /** Quiet hours may run over midnight (23:00 to 08:00). */
    @Test
    public void quietHoursWindowRunsOverMidnight() {
        // The window is built around the real clock: it starts one hour before now and ends one
        // hour after, both at the current minute. For example, at 23:15 before is (23+23)%24 = 22
        // and after is 0. The window 22:15 to 00:15 then crosses midnight and must contain now.
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        int before = (h + 23) % 24;
        int after = (h + 1) % 24;
        assertTrue(EtUtility.isTheCurrentTime(before, m, after, m));
        // A window from one to two hours ahead excludes now. A window whose start equals its end
        // counts as not containing now.
        assertFalse(EtUtility.isTheCurrentTime(after, m, (h + 2) % 24, m));
        assertFalse(EtUtility.isTheCurrentTime(h, m, h, m));
    }

    @Test
    public void formStylesAndTimesAreNormalised() {
        // Colours come out as upper-case #RRGGBB. rgb() values are converted, three-digit hex is
        // expanded by doubling each digit (abc becomes AABBCC), and anything else gives an empty
        // string. Sizes lose their px unit, and times that cannot be parsed give 0.
        assertEquals("#FF0000", EtUtility.formateCustomColor("rgb(255, 0, 0)"));
        assertEquals("#AABBCC", EtUtility.formateCustomColor("#abc"));
        assertEquals("", EtUtility.formateCustomColor("not a colour"));
        assertEquals("14", EtUtility.formateCustomSize("14px"));
        assertTrue(EtUtility.getTimeFromString("2024-01-02 09:30") > 0);
        assertEquals(0, EtUtility.getTimeFromString("soon"));
    }

    /** The parts the search server marks with em are coloured, the tags removed. */
    @Test
    public void searchHighlightsAreColoured() {
        // After the tags are removed, team occupies characters 6 to 10 of "Sales team chat", so
        // exactly one colour span covers that range.
        CharSequence text = SearchRenderUtils.withEm("Sales <em>team</em> chat", Color.RED);
        assertEquals("Sales team chat", text.toString());
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(10, ((Spanned) text).getSpanEnd(spans[0]));
    }

    /** A translation or selection is forwarded as a plain text message. */
    @Test
    public void messageBecomesPlainText() {
        // tranformMsgTxt returns a copy whose messageType changes from 24 to 1 and whose content
        // is the passed text. Its selectString and styleContent are both nulled.
        UIMessage message = new UIMessage();
        message.messageType = 24;
        message.content = "<b>rich</b>";
        message.selectString = "rich";
        message.styleContent = "<em>rich</em>";
        UIMessage copy = ParcelCopyUtil.tranformMsgTxt(message, "plain", false, false);
        assertEquals(1, copy.messageType);
        assertEquals("plain", copy.content);
        assertNull(copy.selectString);
        assertNull(copy.styleContent);
        // The copy is stored under the key m1 through the singleton and read back by the same key.
        ParcelCopyUtil.getIntance().saveTodoMessage("m1", copy);
        assertEquals("plain", ParcelCopyUtil.getIntance().getTodoCacheMessage("m1").content);
    }

    @Test
    public void generatedIdsGrow() {
        // Two calls on one generator must give strictly increasing values.
        LongIdGenerator generator = new LongIdGenerator();
        long a = generator.generate();
        long b = generator.generate();
        assertTrue(b > a);
    }

    /** A timed task's window that ends at midnight (08:00 to 24:00) leaves out the early morning. */
    @Test
    public void taskWindowEndingAtMidnightLeavesOutTheEarlyMorning() throws Exception {
        // SimpleDateFormat is lenient by default, so 24:00 rolls over to the next day's 00:00 and
        // the window 08:00 to 24:00 runs up to midnight. 07:00 lies before that window and 09:00
        // inside it.
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("HH:mm");
        assertFalse(com.zalmevel.app.businesskit.task.helper.TaskInfoUtil.belongCalendar(df.parse("07:00"), df.parse("08:00"), df.parse("24:00")));
        assertTrue(com.zalmevel.app.businesskit.task.helper.TaskInfoUtil.belongCalendar(df.parse("09:00"), df.parse("08:00"), df.parse("24:00")));
    }
}
