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

import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Voice in the chat input (IMK-07): the microphone is a device, stood in for by the host's recorder. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest extends MsgTestSupport {

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** IMK-07: "hold to talk" records while held; the recording is uploaded and sent as a voice message of its length. */
    @Test
    public void heldButtonSendsTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        chat.findViewById(R.id.et_func_voice).performClick();
        settle();
        View hold = chat.findViewById(R.id.et_tv_press_record);
        assertEquals(View.VISIBLE, hold.getVisibility());
        int before = im.messages().size();
        touch(hold, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(hold, MotionEvent.ACTION_UP);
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
        JSONObject file = body.getJSONArray("dt").getJSONObject(0).getJSONObject("video");
        assertEquals("3000", file.getString("dur"));
        assertTrue(backend.files.containsKey(file.getString("id")));
    }
}
