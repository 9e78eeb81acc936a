package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * From the start (a class of its own: each start is a new process), signed in as alice with IM connected: in her chat
 * with bob she recalls a text, forwards his message to carol picked in the picker's search and sets the chat's
 * background from the system list and from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChatJobsTest {
    @Test
    public void recallForwardAndBackgroundInBobsChat() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ConversationContainerFragment chat = StartChatTest.chatFromList(run, main, "Lunch at noon?");
            chat = recalledTextComesBackForEditing(run, main, chat);
            carolPickedInThePickersSearch(run, chat);
            backgroundsAreDrawnAndStay(run, main, chat);
        } finally {
            run.stop();
        }
    }

    /** MSG-10: alice recalls the text she sent; the row is the recall notice, 重新编辑 puts her text back in the input; it stays after reopening. */
    private static ConversationContainerFragment recalledTextComesBackForEditing(AppRun run, Activity main, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        EditText input = chat.findViewById(com.zalmevel.app.imkit.R.id.et_message_input);
        input.setText("Yes, at the canteen");
        ImkitTestSupport.tap(chat.findViewById(com.zalmevel.app.imkit.R.id.et_btn_send));
        MsgTestSupport.awaitTrue(() -> shown(chat, "Yes, at the canteen") && ImServerStandIn.get().messages().size() == 2);
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Yes, at the canteen"), "撤回");
        MsgTestSupport.awaitTrue(() -> shown(chat, "您撤回了一条消息") && !shown(chat, "Yes, at the canteen"));
        assertTrue(ImServerStandIn.get().messages().get(1).withdrawn);
        ImkitTestSupport.tap(ConversationJobsTest.find(chat.getWindow().getDecorView(), "重新编辑"));
        assertEquals("Yes, at the canteen", input.getText().toString());
        ConversationContainerFragment again = reopen(run, main, bobs);
        MsgTestSupport.awaitTrue(() -> shown(again.requireActivity(), "Lunch at noon?") && shown(again.requireActivity(), "您撤回了一条消息"));
        return again;
    }

    /** MSG-33: in the forward picker's search alice taps carol: she is picked, and the message goes to her once confirmed. */
    private static void carolPickedInThePickersSearch(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Lunch at noon?"), "转发");
        Activity picker = run.next(chat);
        ImkitTestSupport.tap(picker.findViewById(R.id.condition_text));
        Activity search = run.next(picker);
        ((EditText) search.findViewById(R.id.condition_text)).setText("Carol");
        MsgTestSupport.awaitTrue(() -> shown(search, "Carol Wang"));
        ImkitTestSupport.tap(ConversationJobsTest.find(search.getWindow().getDecorView(), "Carol Wang"));
        run.follow(picker);
        // the picker asks to send to her
        MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ConversationJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Carol Wang"));
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        MsgTestSupport.awaitTrue(() -> ImServerStandIn.get().messages().stream()
                .anyMatch(m -> "100_1003".equals(m.toKey) && m.msg.contains("Lunch at noon?")));
        run.follow(chat);
    }

    /** MSG-21: a background from the system list and one from the gallery are drawn behind the chat's messages and stay after reopening it. */
    private static void backgroundsAreDrawnAndStay(AppRun run, Activity main, ConversationContainerFragment chat) throws Exception {
        Activity system = backgroundScreen(run, chat, "选择背景图");
        RecyclerView tiles = system.findViewById(R.id.et_recyclerview);
        // "no background" and the backend's two, square tiles of a third of the width; one is tapped once its picture is in
        MsgTestSupport.awaitTrue(() -> tiles.getChildCount() == 3 && tiles.getChildAt(1).findViewById(R.id.et_image) instanceof android.widget.ImageView
                && ((android.widget.ImageView) tiles.getChildAt(1).findViewById(R.id.et_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(tiles.getChildAt(1).getHeight() <= tiles.getWidth() / 3);
        ImkitTestSupport.tap(tiles.getChildAt(1));
        run.follow(chat.requireActivity());
        Bitmap sky = drawnBehind(chat);
        chat = reopen(run, main, chat);
        assertTrue(drawnBehind(chat).sameAs(sky));

        // from the gallery: the system's picker hands back a picture's content address
        Activity picker = backgroundScreen(run, chat, "从手机相册选择");
        Bitmap red = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        givenByTheGallery(run, picker, red, "image%3A9");
        run.follow(picker);
        MsgTestSupport.awaitTrue(() -> run.backend.backgroundsMsg.containsKey("1001") && run.backend.requests.contains("/api/file/upload"));
        run.follow(chat.requireActivity());
        assertEquals(0xFFFF0000, drawnBehind(chat).getPixel(5, 5));
        assertEquals(0xFFFF0000, drawnBehind(reopen(run, main, chat)).getPixel(5, 5));
    }

    private static boolean shown(Activity screen, String text) {
        return ConversationJobsTest.find(screen.getWindow().getDecorView(), text) != null;
    }

    /** A long press on the view, then a tap on the menu's entry. */
    private static void menuEntry(AppRun run, View view, String entry) {
        assertTrue(view.performLongClick());
        android.widget.PopupWindow[] menu = new android.widget.PopupWindow[1];
        MsgTestSupport.awaitTrue(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            menu[0] = shadowOf(run.app).getLatestPopupWindow();
            return menu[0] != null && menu[0].isShowing();
        });
        ImkitTestSupport.tap(ConversationJobsTest.find(menu[0].getContentView(), entry));
    }

    /** The top bar's shown icon on the right. */
    static View rightIcon(TopBar bar) {
        ViewGroup right = (ViewGroup) bar.getRightView();
        for (int i = 0; i < right.getChildCount(); i++) {
            if (right.getChildAt(i).isShown() && right.getChildAt(i) instanceof android.widget.ImageView) return right.getChildAt(i);
        }
        throw new AssertionError("no icon on the right of the top bar");
    }

    /** From the chat's info page, 设置聊天背景 and there the entry: the screen it opens. */
    private static Activity backgroundScreen(AppRun run, ConversationContainerFragment chat, String entry) throws Exception {
        ImkitTestSupport.tap(rightIcon(chat.getTopBar()));
        Activity info = run.next(chat.requireActivity());
        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "设置聊天背景"));
        Activity screen = run.next(info);
        ImkitTestSupport.tap(ConversationJobsTest.find(screen.getWindow().getDecorView(), entry));
        return run.next(screen);
    }

    /** The picture drawn behind the chat's messages. */
    private static Bitmap drawnBehind(ConversationContainerFragment chat) {
        View messages = chat.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
        MsgTestSupport.awaitTrue(() -> messages.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) messages.getBackground()).getBitmap();
    }

    /** Back to the main screen, and the chat with bob opened again from its list. */
    private static ConversationContainerFragment reopen(AppRun run, Activity main, ConversationContainerFragment chat) throws Exception {
        chat.requireActivity().onBackPressed();
        run.follow(main);
        return StartChatTest.openFromList(run, main, "Bob Li");
    }

    /** The system's gallery, opened by the picture picker, hands back the picture as a content address. */
    static void givenByTheGallery(AppRun run, Activity picker, Bitmap picture, String document) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + document);
        shadowOf(run.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(uri));
    }
}
