/*
 * Checks the group-creation settings screen, the offer of an existing group with the same members,
 * the group QR screen and chat backgrounds. Each screen opens from a bare host activity or a chat,
 * and its started intent is taken with nextStarted. Robolectric does not return activity results
 * on its own, so the tests pass each result code and intent back with receiveResult to reach the
 * caller's callback. Background tests then check the backend's backgroundsMsg and files, the app
 * cache and the drawable behind the chat's message list.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingActivity;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Group creation settings and the offer of existing groups with the same members, the group QR code and chat backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class GroupSetupJobsTest extends MsgTestSupport {

    /**
     * Builds a new set on each call, because tests use it both for the existing group and for the
     * new request.
     */
    private static HashSet<User> team() {
        return new HashSet<>(Arrays.asList(new User("100", "1001"), new User("100", "1002"), new User("100", "1003")));
    }

    /**
     * Starts the settings screen through ImLibService; the callback writes into a one-element
     * array, since a lambda cannot assign a local.
     */
    private CreateGroupParam[] settings(AppCompatActivity host, String name, User... users) {
        CreateGroupParam param = new CreateGroupParam();
        param.setName(name);
        param.setUsers(new ArrayList<>(Arrays.asList(users)));
        CreateGroupParam[] back = new CreateGroupParam[1];
        // back[0] stays null until the callback runs, which happens only after the caller feeds
        // the screen's result back to host.
        EmobileServiceLoader.load(ImLibService.class).jumpToCreateGroupSetting(host, param, true, p -> back[0] = p);
        return back;
    }

    /** The settings screen shows the name given, and "create" hands the settings back to the caller. */
    @Test
    public void settingsGoBackToTheCaller() {
        // A bare host, so the settings screen is the only activity it has started.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CreateGroupParam[] back = settings(host, "项目组", new User("100", "1002"), new User("100", "1003"));
        Intent screen = nextStarted(host);
        assertEquals(CreateGroupSettingActivity.class.getName(), screen.getComponent().getClassName());
        Activity settings = open(screen);
        assertTrue(ConversationJobsTest.texts(settings.getWindow().getDecorView()).contains("项目组"));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(settings.findViewById(R.id.tv_create));
        settle();
        assertTrue(settings.isFinishing());
        // Returns the screen's result code and intent to host; this delivery is what runs the
        // callback that fills back[0].
        shadowOf(host).receiveResult(screen, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertNotNull(back[0]);
        assertEquals("项目组", back[0].getName());
        // The two users passed in.
        assertEquals(2, back[0].getUsers().size());
    }

    /** Error path: a group of the user alone asks first; nothing goes back until confirmed. */
    @Test
    public void groupOfOneAsksFirst() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only user 1001, the signed-in user whose id also keys backgroundsMsg below.
        settings(host, "自己", new User("100", "1001"));
        Activity settings = open(nextStarted(host));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(settings.findViewById(R.id.tv_create));
        settle();
        // The screen stays open and shows a dialog instead of returning a result.
        assertTrue(!settings.isFinishing());
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
    }

    /** Creating a group with the members of an existing one offers that group; picking it opens its chat. */
    @Test
    public void existingGroupIsOffered() throws Exception {
        // The existing group with the same three members has to be on the server before the new
        // request.
        GroupInfo existing = await(MessageManager.getInstance().createGroup(team()));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starts creation for the same members, with null as the third argument.
        OpenIntentUtility.createGroup(team(), host, null);
        settle();
        Intent offer = nextStarted(host);
        assertEquals(CreateGroupChatWithExistGroupActivity.class.getName(), offer.getComponent().getClassName());
        Activity screen = open(offer);
        RecyclerView list = screen.findViewById(R.id.rv_conversation);
        // Lays out the list so that getChildAt(0) returns a real row.
        ForwardJobsTest.layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.rl_root).performClick();
        // Returning the picked group's result to host makes host start that group's chat.
        shadowOf(host).receiveResult(offer, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        Intent chat = nextStarted(host);
        assertNotNull(chat);
        assertTrue(chat.getDataString(), chat.getDataString().contains(String.valueOf(existing.groupId)));
    }

    /** "create anyway" makes a new group beside the existing one. */
    @Test
    public void newGroupDespiteTheOffer() throws Exception {
        // As above, an existing group of the same members is there first.
        GroupInfo existing = await(MessageManager.getInstance().createGroup(team()));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OpenIntentUtility.createGroup(team(), host, null);
        settle();
        Intent offer = nextStarted(host);
        Activity screen = open(offer);
        screen.findViewById(R.id.tv_create_group).performClick();
        shadowOf(host).receiveResult(offer, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The new group is expected to take the next id, existing.groupId + 1; this relies on the
        // server giving out ids in sequence.
        awaitTrue(() -> { settle(); return im.group(existing.groupId + 1) != null; });
        assertEquals(3, im.group(existing.groupId + 1).roles.size());
        // No second new group, so creation ran only once.
        assertNull(im.group(existing.groupId + 2));
    }

    /** Opens the group's info screen and taps its QR code entry; returns the QR screen. */
    private Activity qrOf(GroupInfo g) {
        com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity info = open(
                com.zalmevel.app.imkit.WeaverIM.startGroupInfoIntent(app, 0, g.groupId));
        // Calls the fragment's QR handler directly with the group's avatar and info, instead of
        // tapping a row.
        ForwardJobsTest.fragment(info, com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment.class)
                .onGroupQrcodeClick(new android.view.View(info), g.avatar, g);
        Intent qr = nextStarted(info);
        assertEquals(com.zalmevel.app.businesskit.module.message.ui.GroupQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        return open(qr);
    }

    /** The group info's QR entry opens the group's QR code screen. */
    @Test
    public void groupQrCodeOpens() throws Exception {
        GroupInfo g = await(MessageManager.getInstance().createGroup(team()));
        String shown = ConversationJobsTest.texts(qrOf(g).getWindow().getDecorView());
        assertTrue(shown, shown.contains("群二维码"));
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the IM server gave the group's code
    }

    /** Error path: once the user is out of the group the IM server gives no code, and the screen says why. */
    @Test
    public void noQrCodeOutsideTheGroup() throws Exception {
        GroupInfo g = await(MessageManager.getInstance().createGroup(team()));
        // Role keys are built from "100", an underscore and the user id; removing 1001 takes the
        // user out of the group before the QR request.
        im.group(g.groupId).roles.remove("100_1001"); // removed by an admin meanwhile
        qrOf(g);
        assertEquals("not in group", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A photo taken from the chat background screen is uploaded and saved as that chat's background. */
    @Test
    public void photoBecomesTheChatBackground() throws Exception {
        // The camera entry needs the CAMERA permission, and storage must read as mounted for the
        // photo file.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the one-to-one chat info's "background" entry, tapped where its label shows
        Activity info = chatInfo();
        com.zalmevel.app.imkit.ImkitTestSupport.tap(info.findViewById(R.id.tv_set_im_bg));
        Activity screen = open(nextStarted(info));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(screen.findViewById(R.id.tv_select_camera));
        settle();
        Intent camera = nextStarted(screen);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes an 8x8 PNG to the URI given in EXTRA_OUTPUT, where the screen will read the
        // photo.
        try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // The data intent is null, so the screen must take the photo from the EXTRA_OUTPUT URI.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // backgroundsMsg is keyed by the signed-in user's id and holds JSON entries with targetId
        // and fileId.
        awaitTrue(() -> { settle(); return backend.backgroundsMsg.containsKey("1001"); });
        com.google.gson.JsonObject saved = backend.backgroundsMsg.get("1001").get(0).getAsJsonObject();
        assertEquals("1002", saved.get("targetId").getAsString());
        // The file id that was saved must refer to a file that was uploaded.
        assertTrue(backend.files.containsKey(saved.get("fileId").getAsString()));
        // The app cache entry must name the saved file before a new chat can draw it.
        awaitTrue(() -> { settle(); return com.zalmevel.app.util.cache.AppCacheUtils.get("KEY_IM_BG_CACHE_FILE_NAME", "").contains(saved.get("fileId").getAsString()); });
        // the chat opened afterwards draws it behind its messages
        assertTrue(messages(open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")))).getBackground() instanceof BitmapDrawable);
    }

    /**
     * The message list view whose background shows the chat background.
     */
    private static View messages(Activity chat) {
        return chat.findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
    }

    /** A picture picked from the gallery for the open chat is drawn behind its messages, then saved. */
    @Test
    public void galleryPictureIsDrawnInTheChat() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        // Opens the background screen for chat 1002 straight from the service, without going
        // through chat info.
        EmobileServiceLoader.load(com.zalmevel.app.util.autoservice.IGetBusinessKitService.class).startSelectImBg(chat, "1002", "0");
        Activity screen = open(nextStarted(chat));
        screen.findViewById(R.id.et_select_from_gallery).performClick();
        settle();
        Intent pickerIntent = nextStarted(screen);
        Activity picker = open(pickerIntent);
        // The picker starts the gallery for a result; the result then passes back in two steps,
        // first gallery to picker, then picker to screen.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        java.io.File picked = new java.io.File(app.getCacheDir(), "sky.png");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The background has to show in the open chat, and only then is the save checked.
        awaitTrue(() -> { settle(); return messages(chat).getBackground() instanceof BitmapDrawable; });
        awaitTrue(() -> { settle(); return backend.backgroundsMsg.containsKey("1001"); });
    }

    /** A background of the system list (the backend's), tapped, is drawn in the open chat. */
    @Test
    public void systemBackgroundIsDrawnInTheChat() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        EmobileServiceLoader.load(com.zalmevel.app.util.autoservice.IGetBusinessKitService.class).startSelectImBg(chat, "1002", "0");
        Activity screen = open(nextStarted(chat));
        screen.findViewById(R.id.et_select_from_system).performClick();
        RecyclerView list = open(nextStarted(screen)).findViewById(R.id.et_recyclerview);
        com.zalmevel.app.businesskit.module.message.adapter.IMBackgroundListAdapter adapter =
                (com.zalmevel.app.businesskit.module.message.adapter.IMBackgroundListAdapter) list.getAdapter();
        // "no background" and the two of the backend's data; a tile is picked once its picture is in
        awaitTrue(() -> { settle(); ForwardJobsTest.layout(list); return adapter.getItemCount() == 3; });
        awaitTrue(() -> {
            settle();
            // Position 0 is "no background", so 1 is the first of the backend's tiles; the click
            // repeats on each poll until it takes effect.
            adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
            return messages(chat).getBackground() instanceof BitmapDrawable;
        });
        awaitTrue(() -> { settle(); return backend.backgroundsMsg.containsKey("1001"); });
        // The first backend tile saves the file id "bg-sky".
        assertEquals("bg-sky", backend.backgroundsMsg.get("1001").get(0).getAsJsonObject().get("fileId").getAsString());
    }

    /** The background screen's gallery and system-list entries open the picture picker and the system backgrounds. */
    @Test
    public void backgroundScreenOpensGalleryAndSystemList() {
        // The gallery entry needs storage read and write permissions.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity info = chatInfo();
        com.zalmevel.app.imkit.ImkitTestSupport.tap(info.findViewById(R.id.tv_set_im_bg));
        Activity screen = open(nextStarted(info));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(screen.findViewById(R.id.tv_select_system));
        assertEquals(com.zalmevel.app.businesskit.module.message.ui.SelectImBgFromSystemActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        com.zalmevel.app.imkit.ImkitTestSupport.tap(screen.findViewById(R.id.tv_select_gallery));
        settle();
        // Only checks that something was started, not which activity.
        assertNotNull(nextStarted(screen));
    }

    /** The one-to-one chat info with bob, once the team's message settings (which allow chat backgrounds) are loaded as at the start. */
    private Activity chatInfo() {
        // Starts loading the message settings; the wait lasts until msgBackGround reads 1, so the
        // info screen shows the background entry.
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfo();
        awaitTrue(() -> com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfoData() != null
                && com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.getMsgBackGround() == 1);
        return open(com.zalmevel.app.imkit.WeaverIM.startSingleChatInfoIntent(app, "100", "1002", 0));
    }

    /** With no name given, the settings screen shows "未设置", and "create" hands back no name (the group's default), not that placeholder. */
    @Test
    public void unsetNameIsNotSentAsTheName() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A null name makes the screen show its placeholder.
        CreateGroupParam[] back = settings(host, null, new User("100", "1002"), new User("100", "1003"));
        Intent screen = nextStarted(host);
        Activity settings = open(screen);
        assertTrue(ConversationJobsTest.texts(settings.getWindow().getDecorView()).contains("未设置"));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(settings.findViewById(R.id.tv_create));
        settle();
        shadowOf(host).receiveResult(screen, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertNotNull(back[0]);
        // isEmpty accepts either null or "" as "no name".
        assertTrue(back[0].getName(), android.text.TextUtils.isEmpty(back[0].getName()));
    }

    /** Error path: when the system backgrounds cannot be loaded, the progress dialog over their screen closes. */
    @Test
    public void systemBackgroundsFailingCloseTheProgressDialog() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Removing the data for imBackgrounds makes the backend answer the list request with an
        // error.
        backend.data().remove("imBackgrounds"); // the backend then answers the list with an error
        open(com.zalmevel.app.businesskit.module.message.ui.SelectImBgFromSystemActivity.buildIntent(app, "1002", "", "0"));
        // Taken right after opening, while the request is still in flight.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        // Waits until the request was made, so the dialog closing below follows the failed answer.
        awaitTrue(() -> backend.requests.contains("/api/im/background/default"));
        awaitTrue(() -> { settle(); return !progress.isShowing(); });
    }

    /** A cancelled camera shot keeps the chat's saved background; a shot taken then replaces it. */
    @Test
    public void cameraShotReplacesTheBackgroundOnlyWhenTaken() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // The saved background's folder is the app's external files path, then ImBackground, then
        // the user id joined directly to "1002" with no separator between them.
        java.io.File folder = new java.io.File(com.blankj.utilcode.util.PathUtils.getExternalAppFilesPath()
                + java.io.File.separator + "ImBackground" + java.io.File.separator + me.uid + "1002");
        folder.mkdirs();
        java.io.File saved = new java.io.File(folder, "bg-sky.jpg");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(saved)) {
            // Three arbitrary bytes; only whether the file exists matters.
            o.write(new byte[]{1, 2, 3});
        }
        Activity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        EmobileServiceLoader.load(com.zalmevel.app.util.autoservice.IGetBusinessKitService.class).startSelectImBg(chat, "1002", "0");
        Activity screen = open(nextStarted(chat));

        screen.findViewById(R.id.et_select_from_camera).performClick();
        settle();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled shot must leave the existing file in place.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(saved.exists());

        screen.findViewById(R.id.et_select_from_camera).performClick();
        settle();
        camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // This time a JPEG is written to the output URI, as the camera app would.
        try (java.io.OutputStream o = app.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        // The old file is gone and exactly one file remains in the folder, the new background.
        assertTrue(!saved.exists());
        assertEquals(1, folder.listFiles().length);
    }
}
