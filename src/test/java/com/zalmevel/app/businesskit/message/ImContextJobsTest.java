package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.ForceLoginDialog;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.SdkNoticeCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** What IMContext sets up when the app starts the IM, its notifications and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class ImContextJobsTest extends MsgTestSupport {

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The IM reads people's names from the backend through the registered user provider. */
    @Test
    public void namesComeFromTheBackend() throws Exception {
        UserInfo bob = await(WeaverIMClient.getUserInfoProvider().getUserInfo(new User("100", "1002")));
        assertEquals("Bob Li", bob.getName());
    }

    /** A picture sent in a chat is uploaded to the backend first; the message carries its file. */
    @Test
    public void pictureIsUploadedThenSent() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ConversationActivity a = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        ConversationContainerFragment chat = ForwardJobsTest.fragment(a, ConversationContainerFragment.class);
        int before = im.messages().size();
        chat.conversationFragment.sendImageMessage(png.getPath());
        awaitTrue(() -> { settle(); return im.messages().size() > before; });
        assertTrue(backend.requests.toString(), backend.requests.toString().contains("/api/file/upload"));
        ImServerStandIn.MsgRec sent = im.messages().get(im.messages().size() - 1);
        assertEquals("100_1002", sent.toKey);
        String src = new JSONObject(sent.msg).getJSONArray("dt").getJSONObject(0).getJSONObject("img").getString("src");
        assertFalse(sent.msg, src.isEmpty());
    }

    /** A message while its chat is not open shows a notification, with the sender's avatar. */
    @Test
    public void messageOutsideTheChatIsNotified() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        im.receiveFrom("100", "1003", textBody("有空吗"));
        // shown after the app's delays (2 s, then 0.5 s, then a 2 s display interval)
        awaitTrue(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !notifications().isEmpty();
        });
        Notification n = notifications().get(0);
        assertEquals("Carol Wang", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNotNull(n.getLargeIcon()); // the sender's avatar
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).contains("有空吗"));
    }

    /** A chat set to do-not-disturb gives no notification; a chat that is not muted does. */
    @Test
    public void mutedChatIsNotNotified() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        im.messageBetween("100_1003", "100_1001", textBody("早"));
        im.messageBetween("100_1002", "100_1001", textBody("早"));
        await(WeaverIMClient.getInstance().getConversationList()); // the message tab lists both chats
        await(WeaverIMClient.getInstance().setConversationDisturbCfg(ChatTarget.getSingleMsgTarget("100", "1003"), true).toSingleDefault(true));
        im.receiveFrom("100", "1003", textBody("周会改到三点"));
        im.receiveFrom("100", "1002", textBody("收到"));
        awaitTrue(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !notifications().isEmpty();
        });
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(1, notifications().size());
        assertEquals("Bob Li", String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    /** The picture and video addresses IMContext gives the IM are served: thumbnail, large picture, video cover. */
    @Test
    public void pictureAndVideoAddressesAreServed() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        backend.files.put("p1", png.toByteArray());
        com.zalmevel.app.imlib.provider.FileUrlGenerator urls = WeaverIMClient.getFileUrlGenerator();
        assertEquals(200, fetched(urls.getImageThumbnailUrl("p1")).getWidth());
        assertEquals(400, fetched(urls.getImageLargeUrl("p1")).getWidth());
        assertNotNull(fetched(urls.getVideoThumbnail("p1")));
    }

    private java.awt.image.BufferedImage fetched(String url) throws Exception {
        File got = com.zalmevel.app.network.EmOkHttp.get().url(url).build().executeReturnFile(app.getCacheDir().getPath(), "fetched");
        return javax.imageio.ImageIO.read(got);
    }

    /** The JS login signs the IM in to the app's own server type, whose file host the IM then uses. */
    @Test
    public void imLoginUsesTheAppsServerType() {
        assertEquals(com.zalmevel.app.businesskit.module.message.IMCache.getCachedServerType().downloadHost,
                com.zalmevel.app.imlib.utils.SharedPreferencesUtil.getEteamsNoAuthFileHost());
    }

    /** Once the IM has logged in, the user's stickers are loaded for the sticker panel and manager. */
    @Test
    public void stickersAreLoadedAfterLogin() {
        awaitTrue(() -> com.zalmevel.app.imkit.emoji.StickerManager.getInstance().getUserCollectExpressions() != null);
    }

    /** A message to the chat the user has open is not notified. */
    @Test
    public void messageToTheOpenChatIsNotNotified() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1003")));
        int before = notifications().size();
        im.receiveFrom("100", "1003", textBody("我在看"));
        settle();
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
        }
        assertEquals(before, notifications().size());
    }

    /** The IM server logs the user out (login elsewhere): a dialog on the open screen tells the user. */
    @Test
    public void forcedLogoutIsShown() throws Exception {
        AppCompatActivity top = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        im.notice(SdkNoticeCode.kNotiLogout, new JSONObject().put("flag", 1).put("dev", 2).put("login_time", 1700000000L));
        settle();
        assertTrue(top.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ForceLoginDialog));
    }

    /** Removal from the team is told on the open screen, with the way back to login only. */
    @Test
    public void removalFromTheTeamIsShown() throws Exception {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        im.notice(SdkNoticeCode.kNotiLogout, new JSONObject().put("flag", 0).put("dev", 1));
        settle();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertTrue(ConversationJobsTest.texts(shown.getWindow().getDecorView()).contains("您已退出团队"));
    }
}
