package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.SubConversationListActivity;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's other team (the backend's second team, North Team): its page of unread sessions and the switch to it from the main screen's team drawer. */
@RunWith(RobolectricTestRunner.class)
public class TeamSwitchTest extends MsgTestSupport {

    /** The second team of the backend's data (on the IM server too): two messages Erin sent Alice's account there. */
    private JsonObject secondTeam() {
        JsonObject north = backend.data().getAsJsonArray("otherTenants").get(0).getAsJsonObject();
        String cid = north.get("cid").getAsString();
        im.messageBetween(cid + "_2102", cid + "_2101", textBody("Welcome to the north"));
        im.messageBetween(cid + "_2102", cid + "_2101", textBody("Stand-up at nine"));
        return north;
    }

    private static RecyclerView rowsShowing(android.view.View root, String text) {
        RecyclerView rows = root.findViewById(com.zalmevel.app.imkit.R.id.et_conversation_list);
        awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains(text);
        });
        return rows;
    }

    /** The other-teams page (its weaver:// link; nothing in the tree opens it) lists the second team with its unread count; a tap asks to switch to it. */
    @Test
    public void otherTeamsPageListsTheSecondTeam() {
        secondTeam();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubConversationListActivity page = open(WeaverIM.startOtherTeamMsgFragmentIntent(host));
        RecyclerView rows = rowsShowing(page.getWindow().getDecorView(), "North Team");
        String row = ConversationJobsTest.texts(rows.getChildAt(0));
        assertTrue(row, row.contains("|2|"));
        rows.getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ConversationJobsTest.texts(ask.getWindow().getDecorView()).contains("North Team"));
    }

    private MainActivity main;

    /** Opens the signed-in main screen of a multi-team user and returns its team drawer, listing the second team. */
    private RecyclerView drawerOfMainScreen() {
        backend.data().getAsJsonObject("app").getAsJsonObject("msgInfo").getAsJsonObject("chatInfo").addProperty("multiTeam", 1);
        CommonRequestHelper.getHelper().getMsgInfo();
        awaitTrue(() -> CommonRequestHelper.getHelper().getMsgInfoData() != null && CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam());
        main = open(new Intent(app, MainActivity.class));
        Fragment drawer = main.getSupportFragmentManager().findFragmentByTag("SwitchTeamFragment");
        assertNotNull(drawer);
        return rowsShowing(drawer.getView(), "North Team");
    }

    /** The drawer saves the signed-in account among the saved accounts, its password encrypted. */
    @Test
    public void drawerSavesTheAccountWithoutItsPlainPassword() {
        drawerOfMainScreen();
        awaitTrue(() -> !com.zalmevel.app.businesskit.util.HistoryAccountUtils.getAllHistoryAccount().isEmpty());
        String saved = com.zalmevel.app.util.cache.AppCacheUtils.get(com.zalmevel.app.util.cache.utils.CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", "");
        assertTrue(saved, saved.contains("\"ttt\"") && !saved.contains("alice-pass"));
    }

    /** The drawer counts the second team's unread messages; picking that team binds this device as that team asks, switches the session to it, logs the IM in there and reloads the main screen. */
    @Test
    public void drawerSwitchesToTheSecondTeam() {
        secondTeam();
        RecyclerView rows = drawerOfMainScreen();
        assertEquals(2, SwitchTeamHelper.getInstance().getOtherAllUnreadCount()); // the main screen's badge of other teams
        rows.getChildAt(1).performClick();                       // row 0 is the current team
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitTrue(() -> ShadowDialog.getLatestDialog().isShowing()
                && ConversationJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("bind this device"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitTrue(() -> "200".equals(LoginClient.getLoginCid()) && im.isLoggedIn() && "200_2101".equals(im.loginKey()));
        assertEquals("2101", LoginClient.getLoginUid());
        assertEquals("north-team", LoginClient.getTenantKey());
        assertTrue(backend.data().getAsJsonObject("app").getAsJsonArray("devices").toString().contains("\"user\":\"2101\""));
        boolean[] reloaded = {false};
        awaitTrue(() -> {
            for (Intent next; (next = nextStarted(null)) != null; ) {
                reloaded[0] |= next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())
                        && next.getBooleanExtra("KEY_IS_FROM_GUIDE", false);
            }
            return reloaded[0];
        });
        assertTrue(main.isFinishing());
    }

    /** A switch asked by a page (JS reload, WebViewFragment) through the business service asks to bind this device for the second team, then switches. */
    @Test
    public void pageSwitchAsksToBindTheDevice() {
        secondTeam();
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmobileServiceLoader.load(IGetBusinessKitService.class).changeTeam(page, "2101", "");
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ConversationJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("bind this device"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitTrue(() -> "200".equals(LoginClient.getLoginCid()) && "200_2101".equals(im.loginKey()));
    }

    /** A team the user has meanwhile left refuses the switch; the app stays in its team. */
    @Test
    public void refusedSwitchKeepsTheTeam() {
        JsonObject north = secondTeam();
        RecyclerView rows = drawerOfMainScreen();
        north.getAsJsonArray("members").remove(0);
        rows.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        awaitTrue(() -> "You are not a member of that team".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", LoginClient.getLoginCid());
        assertEquals("100_1001", im.loginKey());
    }

    /** A switch that the other team's own domain refuses leaves the app on its own server. */
    @Test
    public void switchRefusedAtTheTargetDomainKeepsTheServer() {
        String host = com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST;
        String targetDomain = backend.getBaseUrl().replace("127.0.0.1", "localhost");
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SwitchTeamHelper.getInstance().doChangeTenant(page, "2101", "unchecked", targetDomain, "");
        awaitTrue(() -> "This switch was not checked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(host, com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST);
        assertEquals("100", LoginClient.getLoginCid());
    }
}
