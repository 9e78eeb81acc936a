/*
 * Tests rules of the IM kit's chat input and message list directly, with no screen. The rules
 * covered are: converting between emoji keys and characters, the order of recently used emoji,
 * which messages may be picked, and the 100-message pick limit in MessageListAdapter. Before each
 * test, setUp initializes LQREmotionKit with the Robolectric application and clears the "et_emoji"
 * shared preferences, so nothing saved by an earlier test remains. The message helper builds a
 * UIMessage with id "m1" and a fresh MessageStatus. It marks that status through its success() or
 * failed() method, and leaves it unchanged for any other status code.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.emoji.MoonUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imkit.utils.Md5;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rules of the chat input and message list of the IM kit.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiAndSelectionTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LQREmotionKit.init(context);
        context.getSharedPreferences("et_emoji", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static UIMessage message(int type, int status, String content) {
        UIMessage m = new UIMessage();
        m.id = "m1";
        m.messageType = type;
        m.content = content;
        m.status = new MessageStatus();
        if (status == MessageStatus.SUCCESS) {
            m.status.success();
        } else if (status == MessageStatus.FAILED) {
            m.status.failed(0);
        }
        return m;
    }

    /** An emoji key becomes its characters and back; sequences join code points. */
    @Test
    public void emojiKeysAndText() {
        // A key is the hex of a code point and turns into its UTF-16 surrogate pair; getEmojiKey
        // reverses this.
        assertEquals("\uD83D\uDE00", EmojiUtils.getEmojiHex("1f600"));
        assertEquals("1f600", EmojiUtils.getEmojiKey("\uD83D\uDE00"));
        // Keys joined by "_" give one pair per code point, so this key yields four chars. A
        // bracketed name that is not hex comes back unchanged.
        assertEquals("\uD83C\uDDE8\uD83C\uDDF3", EmojiUtils.getEmojiHex("1f1e8_1f1f3"));
        assertEquals("[smile]", EmojiUtils.getEmojiHex("[smile]"));
        // replaceEmojiTags swaps only the "[key]" tag inside the text and keeps the rest.
        assertEquals("hi \uD83D\uDE00", EmojiUtils.replaceEmojiTags("hi [1f600]"));
    }

    /** A text selection made only of emoji is not followed or turned into a to-do. */
    @Test
    public void allEmojiSelection() {
        UIMessage m = message(1, MessageStatus.SUCCESS, "\uD83D\uDE00 \uD83D\uDC4D");
        // With no selectString set, the whole content is tested; emoji separated by a space still
        // count as all emoji.
        assertTrue(EmojiUtils.isAllEmojiSelectText(m));
        m.selectString = "ok \uD83D\uDC4D";
        // Once selectString is set, it is tested in place of the content; its letters make the
        // answer false.
        assertFalse(EmojiUtils.isAllEmojiSelectText(m));
        // A type-2 message is refused even when its content is all emoji.
        assertFalse(EmojiUtils.isAllEmojiSelectText(message(2, MessageStatus.SUCCESS, "\uD83D\uDE00")));
    }

    /** The JS API gets a copy with emoji tags made characters; the message stays. */
    @Test
    public void emojiTransformForJsapiCopies() {
        UIMessage m = message(1, MessageStatus.SUCCESS, "a[1f600]");
        UIMessage copy = EmojiUtils.emojiDataTransformForJsapi(m, true);
        assertEquals("a\uD83D\uDE00", copy.content);
        assertEquals("a[1f600]", m.content);
    }

    /** The reply bar shows the recently used emoji first, seven in all. */
    @Test
    public void recentEmojiComeFirst() {
        EmojiManager.saveRecentUse(new EmojiManager.Entry("1f44d", 0));
        EmojiManager.saveRecentUse(new EmojiManager.Entry("2764", 0));
        // The saves run in the order 1f44d, then 2764, and the latest comes first, so 2764 is at
        // index 0. The list is filled to seven entries in total.
        List<EmojiManager.Entry> top = EmojiManager.getTopEmojis();
        assertEquals(7, top.size());
        assertEquals("2764", top.get(0).text);
        assertEquals("1f44d", top.get(1).text);
        List<EmojiManager.Entry> all = EmojiManager.initAllEntry(false);
        assertEquals(1, all.get(0).itemType);
        // The display count is the default set plus the two recents saved above.
        assertEquals(EmojiManager.mDefaultEntries.size() + 2, EmojiManager.getDisplayCount());
        // The "[1f600]" tag becomes its characters while the leading "x" stays.
        SpannableString s = MoonUtils.makeSpannableStringTags(context, "x[1f600]", 30, 0);
        assertEquals("x\uD83D\uDE00", s.toString());
    }

    /** Only sent messages that are not system lines can be picked. */
    @Test
    public void selectableMessages() {
        assertTrue(ConversationFragment.isMessageSelectable(message(1, MessageStatus.SUCCESS, "hi"), false));
        // A failed send cannot be picked.
        assertFalse(ConversationFragment.isMessageSelectable(message(1, MessageStatus.FAILED, "hi"), false));
        // Type 10 with success status is refused, so a good status alone is not enough.
        assertFalse(ConversationFragment.isMessageSelectable(message(10, MessageStatus.SUCCESS, ""), false));
        UIMessage local = message(1, MessageStatus.SUCCESS, "hi");
        local.id = "";
        // An empty id can still be picked when the flag is false; the same message with the flag
        // true is refused, and null is refused.
        assertTrue(ConversationFragment.isMessageSelectable(local, false));
        assertFalse(ConversationFragment.isMessageSelectable(local, true));
        assertFalse(ConversationFragment.isMessageSelectable(null, false));
    }

    /** With 100 messages picked a further one is refused, but a picked one can still be unpicked. */
    @Test
    public void pickedMessageUnpickedAtTheLimit() {
        List<UIMessage> rows = new ArrayList<>();
        // 101 rows get distinct ids m0 to m100, overriding the shared "m1" from message(), so
        // selections can be told apart.
        for (int i = 0; i < 101; i++) {
            UIMessage m = message(1, MessageStatus.SUCCESS, "hi " + i);
            m.id = "m" + i;
            rows.add(m);
        }
        MessageListAdapter adapter = new MessageListAdapter(rows);
        // Select mode is switched on before any selectMessage call.
        adapter.switchSelectMode(true);
        for (UIMessage m : rows) {
            adapter.selectMessage(m, false);
        }
        // Of the 101 attempts, the first 100 are kept and the 101st (index 100) is refused.
        assertEquals(100, adapter.getSelectedMessages().size());
        assertFalse(adapter.getSelectedMessages().contains(rows.get(100)));
        // Selecting an already picked row toggles it off, so the count drops from 100 to 99 even
        // at the limit.
        adapter.selectMessage(rows.get(0), false);
        assertEquals(99, adapter.getSelectedMessages().size());
        assertFalse(adapter.getSelectedMessages().contains(rows.get(0)));
    }
}
