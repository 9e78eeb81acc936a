package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM kit as the app starts it (IMContext) renders messages with the hooks the app registers. */
@RunWith(RobolectricTestRunner.class)
public class ImKitStartTest extends MsgTestSupport {

    /** A link in a message text opens in the app's web page, through the content listener IMContext registers. */
    @Test
    public void linkInMessageOpensTheWebPage() {
        String url = "https://docs.example.com/plan";
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        // what a text message view shows for the message's text (the chat list binds it so)
        Spanned shown = RenderUtils.renderReadableUrlOrEmailOrPhone(chat, "方案见 " + url, null, new UIMessage());
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(new TextView(chat));
        Intent page = nextStarted(chat);
        assertNotNull(page);
        assertEquals(url, page.getStringExtra("url"));
    }
}
