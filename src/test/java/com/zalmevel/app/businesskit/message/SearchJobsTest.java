/*
 * Checks that starting message search for one chat, uid 1002 in team 100, launches the search
 * screen with its fragment bound to that chat's intent data.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.zalmevel.app.businesskit.module.message.ui.SearchMessageMainActivity;
import com.zalmevel.app.imkit.fragment.SearchMessageMainFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching within a conversation. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends MsgTestSupport {

    /** The chat's history search opens for that chat. */
    @Test
    public void searchInAChat() {
        // A plain AppCompatActivity hosts the start call, so the next started intent is read from
        // it rather than from the application.
        androidx.appcompat.app.AppCompatActivity host = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startSearchMessageMain(host, ChatTarget.getSingleMsgTarget("100", "1002"));
        Intent intent = nextStarted(host);
        assertNotNull(intent);
        SearchMessageMainActivity search = open(intent);
        SearchMessageMainFragment searchInChat = ForwardJobsTest.fragment(search, SearchMessageMainFragment.class);
        assertNotNull(searchInChat);
        // The fragment's uri must equal the intent's data, and that data carries the chat's uid as
        // a query parameter.
        assertEquals(intent.getData(), searchInChat.getUri());
        assertEquals("1002", intent.getData().getQueryParameter("uid"));
        // the keyword's results view (search module's SearchResultFragment) is not reached here: its layout lacks its views
    }
}
