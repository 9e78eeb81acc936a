/*
 * Exercises the conference-management common from CommonFactory: a full flow of site, login,
 * create, list, info, join and config, an empty list answer, errors for calls made before login or
 * without a site, and the routing of ConfCallbackImpl events. The listener records each callback
 * as a tag followed by its state in results and keeps the last list in confs. Tests check the
 * newest entry to see the latest callback. setUp registers the listener and logs out, so every
 * test starts logged out.
 */
package com.prirozo.conference;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.confctrl.callback.ConfCallbackImpl;
import com.prirozo.conference.confmanage.IConfManage;
import com.prirozo.conference.confmanage.jni.ConfManageService;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Entries take the form tag plus state, such as "login0" or "create0:" followed by the new
     * conference id.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Stays null until onGetConfList runs, and then holds whatever list it was given, null
     * included.
     */
    private List<ConferenceBean> confs;

    private final IConfManage listener = new IConfManage() {
        public void onSetSite(int state) { results.add("site" + state); }
        public void onLogin(int state) { results.add("login" + state); }
        public void onGetConfList(int result, int isMyself, List<ConferenceBean> list) { results.add("list" + result); confs = list; }
        public void onCreateConf(int state, String confId) { results.add("create" + state + ":" + confId); }
        public void onJoinConf(int state, ConferenceBean bean) { results.add("join" + state + ":" + (bean == null ? null : bean.getConfId())); }
        public void onGetConferenceInfo(int result, ConferenceBean bean) { results.add("info" + result); }
        public void onUpdateUserDeviceInfo(int state) { }
        public void onGetRecentInvitees(int state, String recent) { }
        public void onInviteAttendees(int state) { results.add("invite" + state); }
        // The state and the password flag are joined, so state 0 with no password gives
        // "cfg0false".
        public void onGetConferenceCfg(int state, boolean pwdRequired, boolean controlStrict) { results.add("cfg" + state + pwdRequired); }
        public void onGetIMOrgniztion(int state, String result) { }
    };

    private ConfManageCommonImpl manage;

    public static class Collector {
        final List<MessageEvent> events = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(MessageEvent e) {
            events.add(e);
        }
    }

    @Before
    public void setUp() {
        // The cast gives access to setiConfManage and onGetConfList, which the tests call
        // directly.
        manage = (ConfManageCommonImpl) CommonFactory.getInstance().getConfManageCommon();
        manage.setiConfManage(listener);
        // Logging out first means no test depends on a login left over from an earlier one.
        manage.logout();
    }

    /** Site, login, create a meeting, list it, read it, join it. */
    @Test
    public void manageMeetings() {
        manage.initSDK();
        assertEquals(0, manage.setSite("https://meeting.test"));
        assertEquals(0, manage.login("alice", "pw"));
        manage.createConf("alice", "Weekly", 10);
        // createConf answers through the listener, so the new id is parsed from the last recorded
        // entry.
        String created = results.get(results.size() - 1);
        assertTrue(created.startsWith("create0:"));
        String id = created.substring("create0:".length());
        manage.getConfList();
        assertEquals("list0", results.get(results.size() - 1));
        boolean found = false;
        for (ConferenceBean b : confs) {
            // The |= keeps found true once any listed conference matches both the id and the name.
            found |= id.equals(b.getConfId()) && "Weekly".equals(b.getConfName());
        }
        assertTrue(found);
        manage.getConfInfo(id);
        assertEquals("info0", results.get(results.size() - 1));
        assertEquals(0, manage.joinConf(id, "alice", "Alice"));
        assertEquals("join0:" + id, results.get(results.size() - 1));
        manage.getConferenceCfg();
        // A state of 0 with pwdRequired false means the config call succeeded and no password is
        // required.
        assertEquals("cfg0false", results.get(results.size() - 1));
    }

    /** A list answer for a user with no conferences (no confInfo) reaches the listener, empty. */
    @Test
    public void emptyConfList() {
        // The JSON answer is fed straight to the handler without a confInfo field, and it must
        // still yield an empty list rather than no list.
        manage.onGetConfList(0, "{\"result\":0,\"isMyself\":1}");
        assertEquals("list0", results.get(results.size() - 1));
        assertTrue(confs.isEmpty());
    }

    @Test
    public void meetingCallsNeedLogin() {
        manage.initSDK();
        manage.setSite("https://meeting.test");
        // joinConf returns the error directly, while getConfList reports it through the listener.
        assertEquals(ConfManageService.ERR_NOT_LOGGED_IN, manage.joinConf("1", "alice", "Alice"));
        manage.getConfList();
        assertEquals("list" + ConfManageService.ERR_NOT_LOGGED_IN, results.get(results.size() - 1));
        // The failing list call passes a null list, not an empty one.
        assertNull(confs);
    }

    @Test
    public void loginNeedsSite() {
        manage.initSDK();
        manage.setSite("");
        // An empty site makes login fail with ERR_NO_SITE before any credentials are used.
        assertEquals(ConfManageService.ERR_NO_SITE, manage.login("alice", "pw"));
    }

    /** Engine events reach the commons and EventBus; after leaving most are dropped. */
    @Test
    public void callbackRouting() {
        // Clearing the factory gives fresh commons, so the subtitle checked below comes only from
        // this test's calls.
        CommonFactory.getInstance().clear();
        Collector sub = new Collector();
        List<MessageEvent> events = sub.events;
        EventBus.getDefault().register(sub);
        try {
            ConfCallbackImpl cb = new ConfCallbackImpl();
            cb.onJoinConference(0);
            cb.onHandUp(7, true);
            cb.onSubtitles(true, "hello");
            cb.onNetworkSpeed(200, 100, 300);
            ConferenceCommonImpl conf = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
            assertEquals("hello", conf.mSubTitle);
            cb.onConferenceLeave(0);
            assertTrue(CallbackManager.IS_LEAVED);
            // Once the leave has set IS_LEAVED, this subtitle must not replace "hello".
            cb.onSubtitles(true, "late");
            assertEquals("hello", conf.mSubTitle);
            // Events are checked by position: the first must carry user 7, the id given to
            // onHandUp, and the third a net status of 1.
            assertEquals(24, events.get(0).getType());
            assertEquals(7, events.get(0).getUserID());
            assertEquals(2, events.get(1).getType());
            assertEquals(13, events.get(2).getType());
            assertEquals(1, events.get(2).getNetStatus());
            // Exactly three events must have arrived in total.
            assertEquals(3, events.size());
        } finally {
            // The default EventBus is process-wide, so the subscriber is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(sub);
        }
    }
}
