package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Find a user or a group of another team on the IM server, then ask to be added or join. */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactsTest {

    private final ImkitTestSupport im = new ImkitTestSupport();

    @Before
    public void setUp() {
        im.loggedIn("1", "1001");
        ImServerStandIn.get().addCorp("2", "华东分公司");
        ImServerStandIn.get().addContact("2", "2001", "孙七", "13800002001", "sunqi@east.example");
    }

    @After
    public void tearDown() {
        im.tearDown();
    }

    private Activity open(Intent intent) {
        return im.open(ContainerActivity.class, intent);
    }

    /** The home "+" menu's search page, type 0 (user) or 1 (group); runs a search for the typed texts. */
    private Activity search(int type, String name, String numberOrEmail) {
        Intent intent = new Intent(im.app, ContainerActivity.class).putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_JOIN")
                .putExtra("JOIN_TYPE", type);
        Activity page = open(intent);
        ((EditText) page.findViewById(R.id.edit_text_team_name)).setText(name);
        ((EditText) page.findViewById(R.id.edit_text_number_email)).setText(numberOrEmail);
        ImkitTestSupport.tap(page.findViewById(R.id.text_view_search));
        return page;
    }

    /** The tapped result's "add" opens the request page; the typed text is sent from its top bar. */
    private Activity sendRequest(Activity searchPage, String text) {
        RecyclerView list = searchPage.findViewById(R.id.et_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_add_layout).performClick();
        ImkitTestSupport.idle();
        Activity send = open(shadowOf(searchPage).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.send_edit_text)).setText(text);
        GroupScreensTest.find(send, ExternalContactSendFragment.class).getTopBar().getRightText1().performClick();
        return send;
    }

    /** A colleague of another team is found by mobile and team name; the friend request reaches the server. */
    @Test
    public void userFoundAndAsked() {
        Activity page = search(0, "华东分公司", "13800002001");
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.et_recycler_view)).getAdapter();
        ImkitTestSupport.await(() -> found.getData().size() == 1);
        assertEquals("孙七", ((OuterUserData) found.getData().get(0)).getName());
        ImkitTestSupport.idle();
        assertTrue(page.findViewById(R.id.text_view_search).getHeight() > 0); // beside the result, searching again stays in reach
        Activity send = sendRequest(page, "你好，我是张三");
        ImkitTestSupport.await(send::isFinishing);
        assertEquals("你好，我是张三", ImServerStandIn.get().friendRequest("1_1001", "2_2001"));
    }

    /** Only the group open to search outside its team is found; its discovery token lets the user join. */
    @Test
    public void groupFoundAndJoined() {
        ImServerStandIn.GroupRec open = ImServerStandIn.get().addGroup("2_2001", "华东项目群", true);
        ImServerStandIn.get().addGroup("2_2001", "华东内部群", false);
        Activity page = search(1, "华东", "");
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.et_recycler_view)).getAdapter();
        ImkitTestSupport.await(() -> found.getData().size() == 1);
        Group group = (Group) found.getData().get(0);
        assertEquals(open.id, group.getGroup_id());
        assertEquals("孙七", group.getCreateUserName());
        Activity send = sendRequest(page, "想加入项目群");
        ImkitTestSupport.await(send::isFinishing);
        assertTrue(ImServerStandIn.get().group(open.id).roles.containsKey("1_1001"));
    }
}
