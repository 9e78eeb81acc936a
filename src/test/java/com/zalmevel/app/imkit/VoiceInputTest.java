/*
 * Tests the chat screen's voice features on top of MsgTestSupport, which supplies the app, the
 * chat opener, settling, waiting, the IM record and the backend record. The first test holds the
 * record button for three seconds of main-looper time. It then checks that a file upload happened
 * and that the last message to 100_1002 is a type-3 message with a duration of 3000 and a file id
 * the backend holds. The second test types text, finds the more-menu entry of type -4, and opens
 * the dictation page from the captured intent. It feeds speech through SpeechEngineStandIn while
 * the mic is held, sends, and passes the result back to the chat.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.imkit.host.SpeechEngineStandIn;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** Voice in the chat input and dictation: microphone and speech engine are stood in for by the host. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest extends MsgTestSupport {

    /**
     * Sends one raw touch at (10,10), with down time and event time both set to now. DOWN and UP
     * are sent in separate calls, so whatever runs between them happens during the press.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** "hold to talk" records while held; the recording is uploaded and sent as a voice message of its length. */
    @Test
    public void heldButtonSendsTheRecording() throws Exception {
        // Granting the record permission up front means pressing the button records straight away
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        // Switches the input bar to voice mode, which makes the hold-to-talk button visible.
        chat.findViewById(R.id.et_func_voice).performClick();
        settle();
        View hold = chat.findViewById(R.id.et_tv_press_record);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // The message count is taken before recording, so the wait below can spot the new message.
        int before = im.messages().size();
        touch(hold, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock by three seconds while the button is held. The expected
        // duration of 3000 follows from this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(hold, MotionEvent.ACTION_UP);
        // Settles on each poll, because sending takes several steps (upload, then send) that post
        // back to the main thread.
        awaitTrue(() -> {
            settle();
            return im.messages().size() > before;
        });
        assertTrue(backend.requests.toString(), backend.requests.contains("/api/file/upload"));
        List<ImServerStandIn.MsgRec> sent = im.messages();
        ImServerStandIn.MsgRec voice = sent.get(sent.size() - 1);
        assertEquals("100_1002", voice.toKey);
        JSONObject body = new JSONObject(voice.msg);
        assertEquals("3", body.getString("type")); // a voice message
        // The voice file's details sit under the video key of the first dt item, and dur holds the
        // length in milliseconds as a string.
        JSONObject file = body.getJSONArray("dt").getJSONObject(0).getJSONObject("video");
        assertEquals("3000", file.getString("dur"));
        assertTrue(backend.files.containsKey(file.getString("id")));
    }

    /** "voice input" of the more menu opens the dictation page with the typed text; what is said is added and sent. */
    @Test
    public void dictatedTextIsSent() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("会议：");
        chat.findViewById(R.id.et_func_more).performClick();
        settle();
        MoreMenusGridView menus = find(chat.getWindow().getDecorView(),
                MoreMenusGridView.class);
        // The menu grid and its inner page are laid out by hand so that view holders exist for the
        // click below.
        layout(menus);
        RecyclerView page = find(menus, RecyclerView.class);
        layout(page);
        List<?> items = ((BaseQuickAdapter<?, ?>) page.getAdapter()).getData();
        // Scans the menu items for type -4. If no such item exists, the loop runs off the list and
        // fails with an index error.
        int voiceInput = 0;
        while (((MoreMenuItem) items.get(voiceInput)).type != -4) {
            voiceInput++;
        }
        page.findViewHolderForAdapterPosition(voiceInput).itemView.performClick();
        settle();
        // The menu entry starts dictation for a result. The captured intent is opened as a
        // separate activity.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        Activity dictation = open(asked.intent);
        EditText text = dictation.findViewById(R.id.input_edittext);
        assertEquals("会议：", text.getText().toString());
        // Putting the caret at the end makes the dictated text append after the typed prefix,
        // giving the joined string asserted below.
        text.setSelection(text.length());
        View mic = dictation.findViewById(R.id.image);
        touch(mic, MotionEvent.ACTION_DOWN);
        // The speech is produced between DOWN and UP, while the mic is held.
        SpeechEngineStandIn.say("明天上午十点");
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals("会议：明天上午十点", text.getText().toString());
        int before = im.messages().size();
        dictation.findViewById(R.id.voice_send).performClick();
        // Hands the dictation page's result back to the chat by hand, which leads to the send
        // awaited below.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(dictation).getResultCode(), shadowOf(dictation).getResultIntent());
        awaitTrue(() -> {
            settle();
            return im.messages().size() > before;
        });
        assertTrue(im.messages().get(im.messages().size() - 1).msg.contains("会议：明天上午十点"));
    }

    /**
     * Measures exactly 480x400 and lays the view out at the origin, so RecyclerViews inside create
     * their view holders.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 400);
    }

    /**
     * Depth-first, pre-order search that returns v itself when it matches, otherwise the first
     * matching descendant, or null when there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
