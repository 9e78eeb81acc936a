package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchChatHistoryActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchMessageMainActivity;
import com.zalmevel.app.businesskit.module.message.ui.SystemMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import org.robolectric.shadows.ShadowDialog;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment;
import com.zalmevel.app.imkit.fragment.SearchMessageMainFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message screens reached from a chat's search and menus (MSG-31, MSG-32, ...). */
@RunWith(RobolectricTestRunner.class)
public class MsgScreensTest extends MsgTestSupport {

    private SearchMessageMainFragment searchInChat(AppCompatActivity host, ChatTarget target) {
        AppLandModeManager.getInstance().startSearchMessageMain(host, target);
        SearchMessageMainActivity search = open(nextStarted(host));
        return ForwardJobsTest.fragment(search, SearchMessageMainFragment.class);
    }

    /** MSG-31: a keyword typed in the chat's search lists the chat's messages holding it; a tap opens the chat at that message. */
    @Test
    public void chatHistorySearchFindsAndOpensTheMessage() {
        ImServerStandIn.MsgRec hit = im.receiveFrom("100", "1002", textBody("周报已发"));
        im.receiveFrom("100", "1002", textBody("午饭吃什么"));
        im.receiveFrom("100", "1003", textBody("周报还没写"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchMessageMainFragment main = searchInChat(host, ChatTarget.getSingleMsgTarget("100", "1002"));
        main.searchText("周报");
        Intent intent = nextStarted(main.requireActivity());
        assertNotNull(intent);
        SearchChatHistoryActivity history = open(intent);
        SearchChatHistoryFragment results = ForwardJobsTest.fragment(history, SearchChatHistoryFragment.class);
        RecyclerView list = ConversationJobsTest.find(results.getView(), RecyclerView.class);
        awaitTrue(() -> {
            ForwardJobsTest.layout(list);
            return ConversationJobsTest.texts(list).contains("周报已发");
        });
        String shown = ConversationJobsTest.texts(list);
        assertTrue(shown, !shown.contains("午饭") && !shown.contains("还没写"));
        results.onItemClick(list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter() : null, new View(history), 0);
        Intent chat = nextStarted(history);
        assertNotNull(chat);
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals(String.valueOf(hit.serId), chat.getData().getQueryParameter("msg_id"));
    }

    /** MSG-34: a system message with a link shows in its group's list; a tap opens the link; mark-all-read marks it read at the IM server. */
    @Test
    public void systemMessageListOpensLinkAndMarksAllRead() {
        String body = "{\"type\":\"1\",\"sys\":{\"group\":106,\"type\":10601,\"et\":{\"id\":\"77\",\"nm\":\"周会\",\"ht\":\"1\","
                + "\"hu\":\"https://oa.example/schedule/:targetId:\"}},\"dt\":[{\"txt\":{\"v\":\"日程待确认\"}}]}";
        ImServerStandIn.SysMsgRec rec = im.systemMessage("100", "1002", 106, 10601, body);
        SystemMsgActivity screen = open(WeaverIM.startConversationIntent(app, ChatTarget.getSystemTarget(106)));
        SystemMsgFragment list = ForwardJobsTest.fragment(screen, SystemMsgFragment.class);
        RecyclerView rows = list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_sys_msg_list);
        awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains("日程待确认");
        });
        rows.getChildAt(0).findViewById(com.zalmevel.app.imkit.R.id.et_sys_msg_view).findViewById(com.zalmevel.app.imkit.R.id.et_content_layout).performClick();
        Intent web = nextStarted(screen);
        assertNotNull(web);
        assertEquals("https://oa.example/schedule/77", web.getStringExtra("url"));

        ImServerStandIn.SysMsgRec second = im.systemMessage("100", "1003", 106, 10601, body.replace("日程待确认", "会议待确认"));
        SystemMsgContainerFragment container = ForwardJobsTest.fragment(screen, SystemMsgContainerFragment.class);
        container.getTopBar().getToolBarClickListener().onClick(new View(screen), TopBar.Type.RIGHT_TYPE_1);
        ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.util.R.id.confirm_button).performClick();
        settle();
        assertTrue(rec.read && second.read);
    }
}
