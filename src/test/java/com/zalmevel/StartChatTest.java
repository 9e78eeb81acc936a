package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.message.ChatPanelJobsTest;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.ChatRecordMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.widget.PopMenuEmojiView;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** From the start (a class of its own: each start is a new process), signed in as alice with IM connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChatTest {
    /**
     * A message bob sends shows in the main screen's list; a tap opens the chat showing its text.
     * It is a question the assistant knows: its answer's mark shows after it and opens the answer's page;
     * a long press on it selects its text, the menu offers the emoji row and the reaction picked reaches the IM server and
     * shows under the message (after reopening the chat too), and a second long press shows the menu again; the
     * sticker panel follows the manager; the + panel's
     * handwriting board, saved empty, tells the user to write first. Bob forwards alice two of his messages as
     * one chat record; his chat's rows show no layout placeholder words, and the record's row, tapped, opens the record
     * whose rows show each message, in the order sent, with its sender and none, a few lines each (its place opens the map); his article shows
     * its sub-articles (in a record, one opens its page) and 查看消息记录 → 视频 lists his video in a row that fits, 关联事项 his leave request, whose row opens its page, and a
     * word searched there his message beside his small avatar, opening the chat at it; a record carol sends names its picture, file and place in its summary. On bob's
     * "+1" card in a group, carol's +1 (sent by her copy) shows with her name (cut to 8 letters) and her served avatar; alice's tap on 加一个 adds
     * hers, and the card's arrow opens the list of all four who added one; there her own chat record shows her avatar, and the list's row names her as
     * the sender of bob's text she forwards there.
     * Schedule notices pushed to alice show their group's row in the message list; its page lists them, a
     * notice's link opens, the filter page keeps those with the words asked for, and mark-all-read marks them read at the
     * IM server. Bob's message, notified on the settings page, is opened there from its notification as a
     * quick-reply dialog; dave's message meanwhile waits and is notified once the dialog closes.
     * Back in bob's chat alice recalls a text and edits it again, deletes his newest (the list's row follows), picks a message in 多选 (its row shows the check) by its text, forwards his message to carol picked in the
     * picker's search, sends documents picked in the system's document picker, opens bob's older picture in the
     * viewer and locates it in the chat, and sets the chat's background from the system list and the gallery; in her
     * own group she removes dave, turns 群禁言 on and 群分享 off (they stay so on reopening) and hands the group over to bob. Pictures show where the code puts none of its own:
     * the input's long-text button, a notice's arrow, the search page's voice icons, a group's avatar and mark and a person's card and phone marks, the
     * clear buttons of the picked chats' and the members' searches, the rows' arrows (群管理's switches show as switches);
     * on bob's chat info 清空消息记录 takes his row from the list, and the + starts a group.
     */
    @Test
    public void messagesChatToolsRecordPlusOneCardSystemNoticesAQuickReplyAndChatJobs() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            MainActivity main = (MainActivity) run.run();
            String question = "请假找谁审批？";
            ConversationContainerFragment chat = chatFromList(run, main, question);
            MsgTestSupport.awaitTrue(() -> chat.conversationFragment != null && chat.conversationFragment.messageList.stream()
                    .anyMatch(m -> question.equals(m.content)));
            Activity screen = chat.requireActivity();
            // the list has room above the input bar, and the message's body shows its text there
            MsgTestSupport.awaitTrue(() -> {
                TextView body = screen.findViewById(R.id.et_tv_content);
                return body != null && body.isShown() && body.getHeight() > 0 && question.contentEquals(body.getText());
            });
            assertTrue(whole(ConversationJobsTest.find(chat.getTopBar(), "Bob Li")));
            run.until(() -> pictured(screen.findViewById(R.id.et_input_long_text))); // the input's long-text button
            typedTextBesideTheLongTextButtonAndItsEditor(run, screen);
            // the assistant's mark shows beside the question at the size the row gives it
            int mark = screen.getResources().getDimensionPixelSize(R.dimen.quick_add_size);
            run.until(() -> whole(screen.findViewById(R.id.et_xiaoe_faq_img)) && screen.findViewById(R.id.et_xiaoe_faq_img).getWidth() == mark);
            // its mark opens the answer's page in the app's web container
            ImkitTestSupport.tap(screen.findViewById(R.id.et_xiaoe_faq_img));
            Activity answer = run.next(screen);
            assertTrue(answer.getIntent().getStringExtra("url"), answer.getIntent().getStringExtra("url")
                    .startsWith(run.backend.getBaseUrl() + "/mobile/im/assistant.html?q="));
            answer.onBackPressed();
            run.follow(answer);

            // the question is long-pressed once a later message lifts it from the input bar (text at the bar is not selected)
            ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody("Thanks"));
            run.until(() -> ConversationJobsTest.find(screen.getWindow().getDecorView(), "Thanks") != null);
            // both messages' rows show whole on the screen
            RecyclerView messages = screen.findViewById(R.id.et_message_list);
            run.until(() -> messages.getChildCount() == 2 && whole(messages.getChildAt(0)) && whole(messages.getChildAt(1)));
            UIMessage asked = chat.conversationFragment.messageList.stream().filter(m -> question.equals(m.content)).findFirst().get();
            ConversationJobsTest.find(screen.getWindow().getDecorView(), question).performLongClick();
            PopMenuEmojiView[] row = new PopMenuEmojiView[1];
            run.until(() -> {
                android.widget.PopupWindow menu = shadowOf(run.app).getLatestPopupWindow();
                row[0] = menu == null || !menu.isShowing() ? null : AppRun.find(menu.getContentView(), PopMenuEmojiView.class);
                return row[0] != null;
            });
            // the menu's arrow points at the question
            View menuView = shadowOf(run.app).getLatestPopupWindow().getContentView();
            run.until(() -> whole(menuView.findViewById(R.id.iv_arrow)) || whole(menuView.findViewById(R.id.iv_arrow_up)));
            assertTrue(readable(menuView.findViewById(R.id.et_menu_layout), ConversationJobsTest.find(menuView, "复制"))); // its labels read over the chat
            RecyclerView emojis = row[0].findViewById(R.id.common_emoji_recyclerView);
            // its emojis side by side, each a small square, not one as wide as the row
            run.until(() -> emojis.getChildCount() > 1 && whole(emojis.getChildAt(1)) && emojis.getChildAt(1).getLeft() >= emojis.getChildAt(0).getRight());
            ForwardJobsTest.layout(emojis);
            emojis.getChildAt(0).findViewById(R.id.et_iv_emoticon).performClick();
            run.until(() -> !ImServerStandIn.get().reactions(Long.parseLong(asked.id)).isEmpty());
            assertEquals("[100_1001]", ImServerStandIn.get().reactions(Long.parseLong(asked.id)).values().iterator().next().toString());
            run.until(() -> reactionShown(screen, question));
            // a second long press shows the menu again; a tap outside closes it
            ConversationJobsTest.find(screen.getWindow().getDecorView(), question).performLongClick();
            run.until(() -> shadowOf(run.app).getLatestPopupWindow().isShowing());
            shadowOf(run.app).getLatestPopupWindow().dismiss();
            stickerPanelFollowsTheManager(run, screen);

            ChatPanelJobsTest.plus(chat, -5);
            BaseUIActivity board = (BaseUIActivity) run.next(screen);
            run.until(() -> java.util.stream.IntStream.of(R.id.iv_pen_size, R.id.iv_pen_color, R.id.iv_wipe).allMatch(id -> pictured(board.findViewById(id)))); // its tools' pictures
            right(board.getTopBar(), 4).performClick();
            // the storage's explanation and the system's permission, then the board is saved
            run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            run.follow(board);
            assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
            board.onBackPressed();
            run.follow(board);

            ImServerStandIn im = ImServerStandIn.get();
            im.recordFrom("100", "1002", MsgTestSupport.textBody("需求已确认"), new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator
                    .getInstance().createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getLocationObject("公司", "科技路1号", 39.9, 116.4, "bd09ll"))));
            View chatRows = screen.findViewById(R.id.et_message_list);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chatRows, "聊天记录") != null);
            // several messages fit on the screen: the question's, Thanks' and the record's rows show whole together
            run.until(() -> messages.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i -> whole(messages.getChildAt(i))));
            assertEquals(new ArrayList<>(), placeholders(chatRows));
            ImkitTestSupport.tap((View) ConversationJobsTest.find(chatRows, "聊天记录").getParent());
            Activity record = run.next(screen);
            assertTrue(record instanceof ChatRecordMsgActivity);
            RecyclerView rows = record.findViewById(R.id.et_recycler_view);
            MsgTestSupport.awaitTrue(() -> {
                ForwardJobsTest.layout(rows);
                return rows.getChildCount() == 2;
            });
            String shown = "";
            for (int i = 0; i < 2; i++) {
                String texts = ConversationJobsTest.texts(rows.getChildAt(i));
                assertTrue(texts, texts.contains("Bob Li"));
                assertEquals(new ArrayList<>(), placeholders(rows.getChildAt(i)));
                shown += texts;
            }
            assertTrue(shown, shown.contains("需求已确认") && shown.indexOf("需求已确认") < shown.indexOf("公司")); // in the order sent
            run.until(() -> StartHomeTest.shows(mapOf(rows))); // the place's map picture
            // the two rows fit on the screen together, and a tap on the place opens its map
            assertTrue(rows.getChildAt(0).getHeight() + rows.getChildAt(1).getHeight() < record.getWindow().getDecorView().getHeight());
            ImkitTestSupport.tap(ConversationJobsTest.find(rows, "公司"));
            Activity map = run.next(record);
            assertTrue(map instanceof com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity);
            map.onBackPressed();
            run.follow(map);
            record.onBackPressed();
            run.follow(record);
            articleAndVideoInTheHistory(run, chat);
            screen.onBackPressed();
            run.follow(screen);

            long group = im.addGroup("100_1002", "Lunch club", false).id;
            im.inviteByOther(group, "100", "1002", "100_1001", "100_1003", "100_1004");
            // the card is the group's newest message, not its first
            im.receiveInGroup(group, "100", "1002", MsgTestSupport.textBody("Who comes?"));
            ImServerStandIn.MsgRec card = im.receiveInGroup(group, "100", "1002",
                    MsgTestSupport.textBody("Dinner on Friday").replace("\"type\":\"1\"", "\"type\":\"25\""));
            im.repeatBy("100", "1003", card);
            im.repeatBy("100", "1004", card);
            im.repeatBy("100", "1002", card);
            Activity club = openFromList(run, main, "Lunch club").requireActivity();
            View clubRows = club.findViewById(R.id.et_message_list);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(clubRows, "Dinner on Friday") != null
                    && ConversationJobsTest.find(clubRows, "Carol Wa...") != null && ConversationJobsTest.find(clubRows, "加一个") != null);
            assertEquals(new ArrayList<>(), placeholders(clubRows));
            assertTrue(whole(ConversationJobsTest.find(clubRows, "Carol Wa...")) && whole(clubRows.findViewById(R.id.plusone_img)));
            run.until(() -> drawnIn(((View) ConversationJobsTest.find(clubRows, "Carol Wa...").getParent()).findViewById(R.id.qr_user_img), 0xFF5FB878));
            ImkitTestSupport.tap(ConversationJobsTest.find(clubRows, "加一个"));
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(clubRows, "Alice Zh...") != null);
            // four names no longer fit in the card's row: its arrow opens the list of all who added one
            View more = clubRows.findViewById(R.id.reply_right_img);
            run.until(() -> whole(more));
            ImkitTestSupport.tap(more);
            Activity repeated = run.next(club);
            RecyclerView repeaters = repeated.findViewById(R.id.et_recycler_view);
            run.until(() -> shows(repeaters, "Alice Zhang") && shows(repeaters, "Dave Zhao"));
            // the list spans its page: a tap beside a name opens that user's card
            assertTrue(spans(repeaters));
            tapBeside(ConversationJobsTest.find(repeaters, "Dave Zhao"));
            Activity daves = run.next(repeated);
            assertTrue(daves.getIntent().getStringExtra("url").contains("addressInfo/index.html?userId=1004"));
            daves.onBackPressed();
            run.follow(daves);
            repeated.onBackPressed();
            run.follow(repeated);
            // 多选 from bob's text, the card ticked too: 逐条转发 to bob goes, the card as its words (as the menu's 转发 sends one)
            menuEntry(run, ConversationJobsTest.find(clubRows, "Who comes?"), "多选");
            ImkitTestSupport.tap(ConversationJobsTest.find(clubRows, "Dinner on Friday"));
            tap(club.getWindow().getDecorView(), "逐条转发");
            Activity picker = run.next(club);
            run.until(() -> ConversationJobsTest.find(picker.getWindow().getDecorView(), "Bob Li") != null);
            ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "Bob Li"));
            MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
            MsgTestSupport.awaitTrue(() -> im.messages().stream().anyMatch(m -> "100_1002".equals(m.toKey) && m.msg.contains("Dinner on Friday")));
            run.follow(club);
            ownRecordInTheGroup(run, club);
            // the menu's 转发 of bob's text to the group: the Messages list's row names alice, who forwarded it
            menuEntry(run, ConversationJobsTest.find(clubRows, "Who comes?"), "转发");
            sendInPicker(run, run.next(club), "Lunch club");
            run.until(() -> ConversationJobsTest.texts(rowShowing(messagesList(main), "Lunch club")).contains("Alice Zhang: Who comes?"));
            club.onBackPressed();
            run.follow(club);

            // system messages
            String notice = "{\"type\":\"1\",\"sys\":{\"group\":106,\"type\":10601,\"et\":{\"id\":\"77\",\"nm\":\"周会\",\"ht\":\"1\","
                    + "\"hu\":\"/mobile/schedule/:targetId:\"}},\"dt\":[{\"txt\":{\"v\":\"日程待确认\"}}]}";
            ImServerStandIn.SysMsgRec first = im.systemMessage("100", "1002", 106, 10601, notice);
            ImServerStandIn.SysMsgRec second = im.systemMessage("100", "1003", 106, 10601, notice.replace("日程待确认", "会议待确认"));
            ConversationListFragment list = (ConversationListFragment) main.getSupportFragmentManager().findFragmentByTag(ConversationListFragment.class.getSimpleName());
            // each row shows its avatar: bob's, the group's, the system messages'
            for (String name : new String[]{"Bob Li", "Lunch club", "日程"}) {
                run.until(() -> ((android.widget.ImageView) rowShowing(list.getView().findViewById(R.id.et_conversation_list), name)
                        .findViewById(R.id.et_iv_conversation_avatar)).getDrawable() != null);
            }
            rowShowing(list.getView().findViewById(R.id.et_conversation_list), "日程").performClick();
            Activity page = run.next(main);
            RecyclerView notices = page.findViewById(R.id.et_sys_msg_list);
            run.until(() -> shows(notices, "日程待确认") && shows(notices, "会议待确认"));
            assertTrue(whole(ConversationJobsTest.find(notices, "Carol Wang")) && whole(ConversationJobsTest.find(notices, "会议待确认")));
            notices.requestLayout(); // the notice's arrow to its page, on the screen
            run.until(() -> whole(notices.getChildAt(0).findViewById(R.id.et_iv_more)) && pictured(notices.getChildAt(0).findViewById(R.id.et_iv_more)));
            tap(notices, "日程待确认");
            Activity link = run.next(page);
            assertEquals(run.backend.getBaseUrl() + "/mobile/schedule/77", link.getIntent().getStringExtra("url"));
            link.onBackPressed();
            run.follow(link);
            // the top bar: mark all read (its first icon), the filter page (its second)
            TopBar bar = ((SystemMsgContainerFragment) ((FragmentActivity) page).getSupportFragmentManager()
                    .findFragmentByTag(SystemMsgContainerFragment.class.getSimpleName())).getTopBar();
            right(bar, 3).performClick();
            Activity filter = run.next(page);
            ((EditText) filter.findViewById(R.id.filter_title_input)).setText("会议");
            tap(filter.getWindow().getDecorView(), "确定");
            run.follow(filter);
            run.until(() -> !shows(notices, "日程待确认") && shows(notices, "会议待确认"));
            right(bar, 4).performClick();
            run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            run.until(() -> first.read && second.read);
            page.onBackPressed();
            run.follow(page);

            // a quick reply
            right(main.getTopBar(), 4).performClick();
            Activity settings = run.next(main);
            im.receiveFrom("100", "1002", MsgTestSupport.textBody("Are you free?"));
            run.until(() -> run.notification("Bob Li") != null);
            // tapped there (back on the message list, its resume clears the notifications)
            run.tapNotification("Bob Li");
            Activity trampoline = run.follow(settings);
            ConvenientReplyManager replies = ConvenientReplyManager.getInstance();
            run.until(replies::isConvenientReplyVisible);
            run.follow(trampoline);
            im.receiveFrom("100", "1004", MsgTestSupport.textBody("Lunch?"));
            run.until(() -> replies.getNotificationPurely() != null);
            assertNull(run.notification("Dave Zhao"));
            tap(replies.getConversationDialogFragment().getDialog().getWindow().getDecorView(), "关闭");
            run.until(() -> run.notification("Dave Zhao") != null);
            settings.onBackPressed();
            run.follow(settings);

            ConversationContainerFragment bobs = recalledTextComesBackForEditing(run, main, openFromList(run, main, "Bob Li"));
            run.until(() -> reactionShown(bobs.requireActivity(), question));
            // the place bob sent before his record shows its map picture in the chat
            run.until(() -> StartHomeTest.shows(mapOf(bobs.requireActivity().findViewById(R.id.et_message_list))));
            multiSelectTakesATapOnAText(run, bobs);
            carolPickedInThePickersSearch(run, bobs);
            pickedChatsSearchClears(run, bobs);
            documentsFromTheSystemPicker(run, bobs);
            oldPictureInTheViewerAndLocated(run, bobs);
            quickTextsShowInOrder(run, bobs);
            backgroundsAreDrawnAndStay(run, main, bobs);
            ownerRemovesAMemberAndHandsTheGroupOver(run, main);
            recordSummaryNamesEachKind(run, main);
            groupStartedFromBobsInfo(run, main);
        } finally {
            run.stop();
        }
    }

    /** Bob sends alice the text; once his chat shows in the main screen's list, the user taps it: the chat opened. */
    static ConversationContainerFragment chatFromList(AppRun run, Activity main, String text) throws Exception {
        ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody(text));
        return openFromList(run, main, "Bob Li");
    }

    /** Bob makes the group "Launch team" with alice and carol and writes in it; the user opens it from the list. */
    static ConversationContainerFragment launchTeam(AppRun run, Activity main) throws Exception {
        ImServerStandIn.GroupRec group = ImServerStandIn.get().addGroup("100_1002", "Launch team", false);
        ImServerStandIn.get().inviteByOther(group.id, "100", "1002", "100_1001", "100_1003");
        ImServerStandIn.get().receiveInGroup(group.id, "100", "1002", MsgTestSupport.textBody("Shall we talk?"));
        return openFromList(run, main, "Launch team");
    }

    /** Once a chat of this name shows in the main screen's list, the user taps its row: the chat opened. */
    static ConversationContainerFragment openFromList(AppRun run, Activity main, String name) throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        MsgTestSupport.awaitTrue(() -> {
            ConversationListFragment list = (ConversationListFragment) ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag(ConversationListFragment.class.getSimpleName());
            rows[0] = list == null || list.getView() == null ? null : list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_conversation_list);
            return rows[0] != null;
        });
        rowShowing(rows[0], name).performClick();
        Activity chat = run.follow(main);
        return (ConversationContainerFragment) ((FragmentActivity) chat)
                .getSupportFragmentManager().findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
    }

    /** The main screen's Messages list. */
    static RecyclerView messagesList(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(ConversationListFragment.class.getSimpleName())
                .requireView().findViewById(R.id.et_conversation_list);
    }

    /** The list's row that shows the name, once it shows. */
    static View rowShowing(RecyclerView rows, String name) {
        View[] row = new View[1];
        MsgTestSupport.awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (ConversationJobsTest.texts(rows.getChildAt(i)).contains(name)) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** A top bar's right-hand part: 2, 3, 4 are its third, second and first icons. */
    static View right(TopBar bar, int part) {
        return ((ViewGroup) bar.getRightView()).getChildAt(part);
    }

    /** The user taps the label: the click goes to the container it sits in. */
    static void tap(View root, String label) {
        View v = ConversationJobsTest.find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The map picture of the place shown (科技路1号) among the rows (null: not shown). */
    private static android.widget.ImageView mapOf(View rows) {
        TextView place = ConversationJobsTest.find(rows, "科技路1号");
        return place == null ? null : ((View) place.getParent()).findViewById(R.id.et_location_img);
    }

    /** The view is drawn whole on the screen, with a real size (not 0 or 1 px wide or high, nor cut off). */
    static boolean whole(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return v != null && v.isShown() && v.getWidth() > 1 && v.getHeight() > 1 && v.getGlobalVisibleRect(r)
                && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** The row of the list that holds the text (null: no row shows it). */
    private static View rowOf(ViewGroup rows, String text) {
        View row = ConversationJobsTest.find(rows, text);
        while (row != null && row.getParent() != rows) row = (View) row.getParent();
        return row;
    }

    /** The label reads on its panel: the panel is drawn opaque behind it, far in lightness from the label's colour. */
    static boolean readable(View panel, TextView label) {
        int[] p = new int[2], l = new int[2];
        panel.getLocationInWindow(p);
        label.getLocationInWindow(l);
        int behind = drawn(panel).getPixel(l[0] - p[0], l[1] - p[1]), text = label.getCurrentTextColor();
        return behind >>> 24 == 0xFF && Math.abs(grey(behind) - grey(text)) > 0x60;
    }

    private static int grey(int colour) {
        return ((colour >> 16 & 0xFF) + (colour >> 8 & 0xFF) + (colour & 0xFF)) / 3;
    }

    /** The user taps the row beside the view: halfway from its right edge to the screen's. */
    static void tapBeside(View v) {
        ImkitTestSupport.idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        ImkitTestSupport.tapAt(v.getRootView(), (at[0] + v.getWidth() + v.getRootView().getWidth()) / 2f, at[1] + v.getHeight() / 2f);
    }

    /** The page's list, laid out in its page again, is as wide as the page (the screen). */
    static boolean spans(View list) {
        list.requestLayout();
        ImkitTestSupport.idle();
        return list.isShown() && list.getWidth() == list.getRootView().getWidth();
    }

    /** The view shows a picture at a real size (not 0 or 1 px). */
    static boolean pictured(View v) {
        return v instanceof android.widget.ImageView && v.isShown() && v.getWidth() > 1 && v.getHeight() > 1 && ((android.widget.ImageView) v).getDrawable() != null;
    }

    private static boolean shows(RecyclerView rows, String text) {
        ForwardJobsTest.layout(rows);
        return ConversationJobsTest.texts(rows).contains(text);
    }

    /** The shown texts under v that are their TextView's id turned into words ("Tv entity name" on et_tv_entity_name). */
    static List<String> placeholders(View v) {
        List<String> found = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof TextView && v.getId() != View.NO_ID) {
            String text = ((TextView) v).getText().toString().toLowerCase().replaceAll("[^a-z0-9]", "");
            String id = v.getResources().getResourceEntryName(v.getId());
            if (!text.isEmpty() && id.toLowerCase().replaceAll("[^a-z0-9]", "").endsWith(text)) found.add(id);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(placeholders(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    /** Alice recalls the text she sent; the row, and the Messages list's, is the recall notice, 重新编辑 puts her text back in the input; it stays after reopening, and a message she deleted stays gone. */
    private static ConversationContainerFragment recalledTextComesBackForEditing(AppRun run, Activity main, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        EditText input = chat.findViewById(R.id.et_message_input);
        input.setText("Yes, at the canteen");
        ImkitTestSupport.tap(chat.findViewById(R.id.et_btn_send));
        ImServerStandIn.MsgRec[] mine = new ImServerStandIn.MsgRec[1];
        MsgTestSupport.awaitTrue(() -> shown(chat, "Yes, at the canteen") && (mine[0] = ImServerStandIn.get().messages().stream()
                .filter(m -> m.msg.contains("Yes, at the canteen")).findFirst().orElse(null)) != null);
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Yes, at the canteen"), "撤回");
        MsgTestSupport.awaitTrue(() -> shown(chat, "您撤回了一条消息") && !shown(chat, "Yes, at the canteen"));
        assertTrue(mine[0].withdrawn);
        // the Messages list's row shows it too
        RecyclerView rows = messagesList(main);
        run.until(() -> ConversationJobsTest.texts(rowShowing(rows, "Bob Li")).contains("撤回了一条消息"));
        ImkitTestSupport.tap(ConversationJobsTest.find(chat.getWindow().getDecorView(), "重新编辑"));
        assertEquals("Yes, at the canteen", input.getText().toString());
        // 删除 → 确定 (the server's delMsg is on): bob's text goes from her chat, and stays gone after reopening
        ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody("Ignore this"));
        MsgTestSupport.awaitTrue(() -> shown(chat, "Ignore this"));
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Ignore this"), "删除");
        run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        MsgTestSupport.awaitTrue(() -> !shown(chat, "Ignore this"));
        run.until(() -> !ConversationJobsTest.texts(rowShowing(rows, "Bob Li")).contains("Ignore this")); // nor the list's row
        ConversationContainerFragment again = reopen(run, main, bobs);
        MsgTestSupport.awaitTrue(() -> shown(again.requireActivity(), "Are you free?") && shown(again.requireActivity(), "您撤回了一条消息"));
        assertFalse(shown(again.requireActivity(), "Ignore this"));
        return again;
    }

    /** In the forward picker's search alice taps carol: she is picked, and bob's message goes to her once confirmed. */
    private static void carolPickedInThePickersSearch(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Are you free?"), "转发");
        Activity picker = run.next(chat);
        // a recent chat's divider is a line under its row, not a bar over the row's lower part
        RecyclerView recent = picker.findViewById(R.id.rv_list);
        run.until(() -> whole(rowOf(recent, "Bob Li")));
        View bob = rowOf(recent, "Bob Li");
        assertTrue(drawn(recent).getPixel(recent.getWidth() - 2, bob.getBottom() - 3) != 0xFFEBEBEB);
        ImkitTestSupport.tap(picker.findViewById(R.id.condition_text));
        Activity search = run.next(picker);
        // a group found shows its avatar, at an avatar's size, and its mark
        ((EditText) search.findViewById(R.id.condition_text)).setText("Lunch");
        run.until(() -> shown(search, "Lunch club"));
        View club = ConversationJobsTest.find(search.getWindow().getDecorView(), "Lunch club");
        while (club.getId() != R.id.rl_search_content1) club = (View) club.getParent();
        View avatar = club.findViewById(R.id.image_icon);
        assertTrue(pictured(club.findViewById(R.id.img_group_type_1)));
        assertTrue(pictured(avatar) && avatar.getWidth() >= 32 * avatar.getResources().getDisplayMetrics().density);
        ((EditText) search.findViewById(R.id.condition_text)).setText("Carol");
        MsgTestSupport.awaitTrue(() -> shown(search, "Carol Wang"));
        for (int id : new int[] {R.id.voice_animation_img, R.id.search_image, R.id.iv_card1, R.id.iv_mobile1}) assertTrue(pictured(search.findViewById(id)));
        tapBeside(ConversationJobsTest.find(search.getWindow().getDecorView(), "Carol Wang")); // her result's row, right of her name
        run.follow(picker);
        // the picker asks to send to her
        MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ConversationJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Carol Wang"));
        // it previews the text, with no blank file pictures
        for (int id : new int[] {R.id.fv_file1, R.id.fv_file2, R.id.fv_file3, R.id.iv_file_icon}) assertTrue(!ShadowDialog.getLatestDialog().findViewById(id).isShown());
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        MsgTestSupport.awaitTrue(() -> ImServerStandIn.get().messages().stream()
                .anyMatch(m -> "100_1003".equals(m.toKey) && m.msg.contains("Are you free?")));
        run.follow(chat);
    }

    /**
     * The + panel's 文件 opens the system's document picker; the documents it hands back (a documents provider's rows: a
     * name and a size, no _data column), one and then two at once, reach bob as file messages with their names and sizes.
     */
    private static void documentsFromTheSystemPicker(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        for (String[] names : new String[][] {{"Q3-budget.xlsx"}, {"minutes.docx", "plan.pdf"}}) {
            ImkitTestSupport.tap(chat.findViewById(R.id.et_func_more));
            run.until(() -> shown(chat, "文件"));
            ImkitTestSupport.tap(ConversationJobsTest.find(chat.getWindow().getDecorView(), "文件"));
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
            android.content.Intent picked = new android.content.Intent();
            for (String name : names) {
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + name);
                org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
                row.setColumnNames(java.util.Arrays.asList(android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE));
                row.setResults(new Object[][] {{name, 100L * name.length()}});
                shadowOf(run.app.getContentResolver()).setCursor(uri, row);
                shadowOf(run.app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[100 * name.length()]));
                if (names.length == 1) picked.setData(uri);
                else if (picked.getClipData() == null) picked.setClipData(android.content.ClipData.newRawUri(name, uri));
                else picked.getClipData().addItem(new android.content.ClipData.Item(uri));
            }
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked);
            for (String name : names) {
                run.until(() -> ImServerStandIn.get().messages().stream().anyMatch(m -> "100_1002".equals(m.toKey) && m.kind == 4001
                        && m.msg.contains("\"nm\":\"" + name + "\"") && m.msg.contains("\"s\":\"" + 100 * name.length() + "\"")));
            }
            chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            run.until(() -> !shown(chat, "文件"));
        }
    }

    /**
     * Bob's pictures (red, then 25 lines later green and blue): the red one, tapped, opens the viewer as the first of three
     * (it pages them in time order); its Locate in chat opens the chat at the red picture, older than the chat's first page.
     */
    private static void oldPictureInTheViewerAndLocated(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        for (int i = 0; i < 3; i++) {
            Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            run.backend.files.put("picture-" + i, png.toByteArray());
            ImServerStandIn.get().receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                    .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getImgObjectById("picture-" + i, 60, 60, i + ".png", png.size()))));
            for (int line = 0; i == 0 && line < 25; line++) ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody("Line " + line));
        }
        RecyclerView rows = chat.findViewById(R.id.et_message_list);
        // the user scrolls up to the red picture
        run.until(() -> {
            rows.scrollBy(0, -100);
            return pictureShown(rows, colours[0]) != null;
        });
        ImkitTestSupport.tap(pictureShown(rows, colours[0]));
        Activity viewer = run.next(chat);
        run.until(() -> shown(viewer, "1/3"));
        androidx.viewpager.widget.ViewPager pages = AppRun.find(viewer.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) pages.getChildAt(i).performLongClick();
        }
        run.until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && java.util.Arrays.asList(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("Locate in chat"));
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(java.util.Arrays.asList(shadowOf(menu).getItems()).indexOf("Locate in chat"));
        Activity located = run.next(chat);
        RecyclerView locatedRows = located.findViewById(R.id.et_message_list);
        run.until(() -> pictureShown(locatedRows, colours[0]) != null);
        located.onBackPressed();
        run.follow(located);
        viewer.onBackPressed();
        run.follow(viewer);
    }

    /** The picture drawn whole in the list in this colour (null: none). */
    private static View pictureShown(RecyclerView rows, int colour) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View picture = rows.getChildAt(i).findViewById(R.id.et_img_content);
            if (drawnIn(picture, colour)) return picture;
        }
        return null;
    }

    /** The view as it draws itself. */
    static Bitmap drawn(View v) {
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    /** The view is drawn whole with this colour at its middle (a served picture's: the stand-ins serve one-colour pictures; scaling may move a channel a step). */
    private static boolean drawnIn(View v, int colour) {
        if (!whole(v)) return false;
        int middle = drawn(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
        for (int shift = 0; shift < 32; shift += 8) if (Math.abs((middle >> shift & 0xFF) - (colour >> shift & 0xFF)) > 2) return false;
        return true;
    }

    /** A background from the system list and one from the gallery are drawn behind the chat's messages and stay after reopening it. */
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

    /**
     * Typed text wraps before the input's long-text button, never under it; the button opens the rich-text editor: its
     * toolbar shows A and the emoji button, A lifts it to its style row, where bold makes the picked text bold, and its
     * back button lowers it again; its 收起 closes it and the text typed there comes back to the chat's input.
     */
    private static void typedTextBesideTheLongTextButtonAndItsEditor(AppRun run, Activity chat) throws Exception {
        EditText input = chat.findViewById(R.id.et_message_input);
        View button = chat.findViewById(R.id.et_input_long_text);
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        run.until(() -> input.getLayout() != null && input.getLineCount() > 1);
        int[] at = new int[2], end = new int[2];
        input.getLocationOnScreen(at);
        button.getLocationOnScreen(end);
        for (int i = 0; i < input.getLineCount(); i++) assertTrue(at[0] + input.getTotalPaddingLeft() + input.getLayout().getLineRight(i) <= end[0]);
        input.setText("");
        ImkitTestSupport.tap(button);
        run.until(() -> ShadowDialog.getLatestDialog() != null && whole(ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_a)));
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        int[] first = {R.id.toolbar_a, R.id.toolbar_emoji};
        int[] styles = {R.id.rt_back, R.id.toolbar_bold, R.id.toolbar_italic, R.id.toolbar_underline, R.id.toolbar_strikethrough, R.id.toolbar_font_color, R.id.toolbar_bg_color};
        run.until(() -> java.util.Arrays.stream(first).allMatch(id -> whole(editor.findViewById(id)) && pictured(editor.findViewById(id))));
        ImkitTestSupport.tap(editor.findViewById(R.id.toolbar_a));
        run.until(() -> java.util.Arrays.stream(styles).allMatch(id -> whole(editor.findViewById(id)) && pictured(editor.findViewById(id))));
        EditText text = editor.findViewById(R.id.rtEditText);
        text.setText("周报");
        text.selectAll();
        ImkitTestSupport.tap(editor.findViewById(R.id.toolbar_bold));
        assertEquals(1, text.getText().getSpans(0, 2, com.zalmevel.app.imkit.richText.spans.BoldSpan.class).length);
        ImkitTestSupport.tap(editor.findViewById(R.id.rt_back));
        run.until(() -> whole(editor.findViewById(R.id.toolbar_a)) && !editor.findViewById(R.id.toolbar_bold).getGlobalVisibleRect(new android.graphics.Rect()));
        ImkitTestSupport.tap(ConversationJobsTest.find(editor.getWindow().getDecorView(), "收起"));
        run.until(() -> !editor.isShowing() && "周报".contentEquals(input.getText()));
        input.setText("");
    }

    /** A long press on the view, then a tap on the menu's entry. */
    static void menuEntry(AppRun run, View view, String entry) {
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
    private static View rightIcon(TopBar bar) {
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
        View messages = chat.requireActivity().findViewById(R.id.et_message_list);
        MsgTestSupport.awaitTrue(() -> messages.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) messages.getBackground()).getBitmap();
    }

    /** Back to the main screen, and the chat with bob opened again from its list. */
    private static ConversationContainerFragment reopen(AppRun run, Activity main, ConversationContainerFragment chat) throws Exception {
        chat.requireActivity().onBackPressed();
        run.follow(main);
        return openFromList(run, main, "Bob Li");
    }

    /** Alice's reaction shows under bob's question, the chat's first message (the user scrolls up to it). */
    private static boolean reactionShown(Activity chat, String question) {
        RecyclerView rows = chat.findViewById(R.id.et_message_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        View row = rowOf(rows, question);
        View reactions = row == null ? null : row.findViewById(R.id.emoji_reply_flowlayout);
        return reactions != null && reactions.isShown() && ConversationJobsTest.texts(reactions).contains("Alice Zhang");
    }

    /** A sticker added in the manager (opened from the sticker panel) shows in the open chat's panel, and goes once deleted there. */
    private static void stickerPanelFollowsTheManager(AppRun run, Activity chat) throws Exception {
        ImkitTestSupport.tap(chat.findViewById(R.id.et_func_emoji));
        run.until(() -> ((RecyclerView) chat.findViewById(R.id.et_tabRecyclerView)).getChildCount() > 1);
        ImkitTestSupport.tap(((RecyclerView) chat.findViewById(R.id.et_tabRecyclerView)).getChildAt(1).findViewById(R.id.et_iv_icon));
        // the panel's page of the user's stickers: the manager's tile, then the stickers
        java.util.function.Supplier<RecyclerView> mine = () -> {
            ViewGroup pages = chat.findViewById(R.id.et_vpEmotion);
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView page = pages.getChildAt(i).findViewById(R.id.et_recycler_view);
                if (page.getAdapter() instanceof com.zalmevel.app.imkit.emoji.StickerAdapter) return page;
            }
            return null;
        };
        run.until(() -> mine.get() != null && mine.get().getChildCount() == 1 && mine.get().isShown());
        // the pager scrolls to it as the screen's frames are drawn
        Bitmap frame = Bitmap.createBitmap(chat.getWindow().getDecorView().getWidth(), chat.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        run.until(() -> {
            chat.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
            mine.get().getLocationInWindow(at);
            return at[0] == 0;
        });
        ImkitTestSupport.tap(mine.get().getChildAt(0).findViewById(R.id.et_iv_sticker));
        Activity manager = run.next(chat);
        RecyclerView grid = manager.findViewById(R.id.ry_list);
        run.until(() -> grid.getChildCount() == 1);
        ImkitTestSupport.tap(grid.getChildAt(0));
        Activity picker = run.next(manager);
        Bitmap sticker = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(0xFF00AA00);
        givenByTheGallery(run, picker, sticker, "image%3A11");
        run.follow(picker);
        run.until(() -> mine.get().getChildCount() == 2 && grid.getChildCount() == 2);
        // the panel's tiles show their pictures, five across the screen: the manager's and the sticker's
        run.until(() -> java.util.stream.IntStream.range(0, 2).mapToObj(i -> (android.widget.ImageView) mine.get().getChildAt(i).findViewById(R.id.et_iv_sticker))
                .allMatch(tile -> StartHomeTest.shows(tile) && tile.getWidth() * 5 >= chat.getWindow().getDecorView().getWidth() - 5));
        ImkitTestSupport.tap(grid.getChildAt(1));
        ImkitTestSupport.tap(manager.findViewById(R.id.tv_delete));
        run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        run.until(() -> mine.get().getChildCount() == 1);
        manager.onBackPressed();
        run.follow(manager);
        // Back closes the panel
        chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        run.until(() -> !chat.findViewById(R.id.et_vpEmotion).isShown());
    }

    /** 多选: a tap on the text of the message picked by the menu's 多选 takes it back out of the pick; a tap on bob's article picks nothing. */
    private static void multiSelectTakesATapOnAText(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        ((RecyclerView) chat.findViewById(R.id.et_message_list)).scrollToPosition(0);
        run.until(() -> shown(chat, "Are you free?"));
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Are you free?"), "多选");
        assertEquals(1, bobs.conversationFragment.getjsSelectedMsgList().size());
        // its row shows a check, the others' boxes none
        run.until(() -> checkShown(chat, "Are you free?") && checksShown(chat) == 1);
        ImkitTestSupport.tap(ConversationJobsTest.find(chat.getWindow().getDecorView(), "Are you free?"));
        assertEquals(0, bobs.conversationFragment.getjsSelectedMsgList().size());
        run.until(() -> !checkShown(chat, "Are you free?") && checksShown(chat) == 0);
        // his article is offered no forward (合并转发 and 逐条转发 cannot send it): a tap does not pick it
        RecyclerView rows = chat.findViewById(R.id.et_message_list);
        ((androidx.recyclerview.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(bobs.conversationFragment.messageList.indexOf(bobs.conversationFragment.messageList.stream().filter(m -> m.messageType == 6).findFirst().get()), 0);
        run.until(() -> whole(ConversationJobsTest.find(rows, "第5条")));
        View article = rowOf(rows, "第5条");
        ImkitTestSupport.tap(article);
        assertEquals(0, bobs.conversationFragment.getjsSelectedMsgList().size());
        rows.scrollToPosition(0);
        run.until(() -> shown(chat, "Are you free?"));
        ImkitTestSupport.tap(chat.findViewById(R.id.et_select_cancel));
    }

    /** In the forward picker the user taps the chat's row and confirms the send: the picker closed. */
    private static void sendInPicker(AppRun run, Activity picker, String name) throws Exception {
        run.until(() -> ConversationJobsTest.find(picker.findViewById(R.id.rv_list), name) != null);
        tap(picker.findViewById(R.id.rv_list), name);
        run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        run.follow(picker);
    }

    /** In the group alice forwards bob's "Who comes?" merged to it (多选, 合并转发): her record's row shows her avatar (her served picture, #3E8EF7) and its arrow. */
    private static void ownRecordInTheGroup(AppRun run, Activity club) throws Exception {
        RecyclerView rows = club.findViewById(R.id.et_message_list);
        menuEntry(run, ConversationJobsTest.find(rows, "Who comes?"), "多选");
        ImkitTestSupport.tap(club.findViewById(R.id.et_select_combine));
        sendInPicker(run, run.next(club), "Lunch club");
        run.until(() -> {
            View row = rowOf(rows, "聊天记录");
            return row != null && drawnIn(row.findViewById(R.id.et_avatar), 0xFF3E8EF7) && pictured(row.findViewById(R.id.iv_arrow));
        });
    }

    /** 多选: the row showing the text shows its check box whole, ticked. */
    private static boolean checkShown(Activity chat, String text) {
        View row = rowOf(chat.findViewById(R.id.et_message_list), text);
        android.widget.CompoundButton box = row == null ? null : row.findViewById(R.id.et_checkbox);
        return whole(box) && box.isChecked();
    }

    /** 多选: how many of the chat's rows show a ticked check box. */
    private static int checksShown(Activity chat) {
        ViewGroup rows = chat.findViewById(R.id.et_message_list);
        int ticked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.CompoundButton box = rows.getChildAt(i).findViewById(R.id.et_checkbox);
            if (box != null && box.isShown() && box.isChecked()) ticked++;
        }
        return ticked;
    }

    /**
     * An article bob sends shows its cover across its card and its sub-articles under it (past five, the rest once asked); in a chat record he forwards, a tap on one opens its page. He
     * sends a video: 查看消息记录 → 视频 lists it in a row that fits the screen, and a tap on its picture plays it.
     */
    private static void articleAndVideoInTheHistory(AppRun run, ConversationContainerFragment chat) throws Exception {
        Activity screen = chat.requireActivity();
        String news = run.backend.getBaseUrl() + "/mobile/news/", article = "{\"type\":\"6\",\"dt\":[{\"tl\":{\"t\":\"周报\",\"src\":\"cover-1\",\"l\":\"" + news
                + "0\"},\"sl\":[{\"t\":\"第一篇\",\"l\":\"" + news + "1\"},{\"t\":\"第二篇\",\"l\":\"" + news + "2\"}]}]}";
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888); // its cover, a picture he uploaded
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        run.backend.files.put("cover-1", png.toByteArray());
        ImServerStandIn.get().receiveFrom("100", "1002", article);
        RecyclerView messages = screen.findViewById(R.id.et_message_list);
        run.until(() -> whole(ConversationJobsTest.find(messages, "第一篇")) && whole(ConversationJobsTest.find(messages, "第二篇")));
        // the cover spans its card
        android.widget.ImageView cover = ((View) ConversationJobsTest.find(messages, "周报").getParent()).findViewById(R.id.et_txt_img);
        run.until(() -> StartHomeTest.shows(cover) && cover.getWidth() == ((View) cover.getParent()).getWidth());
        // one in his column ("m":"1") with six: five show, the sixth after a tap on the count of the others
        StringBuilder six = new StringBuilder();
        for (int i = 1; i <= 6; i++) six.append(i > 1 ? "," : "").append("{\"t\":\"第").append(i).append("条\",\"l\":\"").append(news).append(i).append("\"}");
        ImServerStandIn.get().receiveFrom("100", "1002", "{\"type\":\"6\",\"dt\":[{\"tl\":{\"t\":\"月报\",\"m\":\"1\"},\"sl\":[" + six + "]}]}");
        run.until(() -> whole(ConversationJobsTest.find(messages, "第5条")) && ConversationJobsTest.find(messages, "第6条") == null);
        View monthly = rowOf(messages, "第5条"); // with his avatar, and none of the marks its row hides (the flag, failure icon) shown blank
        run.until(() -> drawnIn(monthly.findViewById(R.id.et_avatar), 0xFFF7A23E));
        assertFalse(monthly.findViewById(R.id.img_em_mark).isShown() || monthly.findViewById(R.id.et_iv_failed_msg).isShown());
        ImkitTestSupport.tap(ConversationJobsTest.find(messages, "1 more articles"));
        run.until(() -> whole(ConversationJobsTest.find(messages, "第6条")));
        ImServerStandIn.get().recordFrom("100", "1002", article);
        run.until(() -> messages.getChildCount() > 0 && ConversationJobsTest.find(messages.getChildAt(0), "聊天记录") != null);
        ImkitTestSupport.tap((View) ConversationJobsTest.find(messages.getChildAt(0), "聊天记录").getParent());
        Activity record = run.next(screen);
        RecyclerView rows = record.findViewById(R.id.et_recycler_view);
        run.until(() -> whole(ConversationJobsTest.find(rows, "第二篇")));
        ImkitTestSupport.tap(ConversationJobsTest.find(rows, "第二篇"));
        Activity page = run.next(record);
        assertEquals(news + "2", page.getIntent().getStringExtra("url"));
        page.onBackPressed();
        run.follow(page);
        record.onBackPressed();
        run.follow(record);

        ImServerStandIn.get().receiveFrom("100", "1002", "{\"type\":\"8\",\"dt\":[{\"entity\":{\"id\":\"55\",\"nm\":\"年假申请\",\"etype\":\"10501\"}}]}");
        run.backend.files.put("v-41", new byte[64]); // the video bob uploaded
        ImServerStandIn.get().receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getVideoObjectById("v-41", 320, 180, 64, "mp4", "clip.mp4", 7000))));
        run.until(() -> ConversationJobsTest.find(messages, "0:07") != null);
        run.until(() -> drawnIn(rowOf(messages, "0:07").findViewById(R.id.et_avatar), 0xFFF7A23E) && pictured(rowOf(messages, "年假申请").findViewById(R.id.et_iv_more)));
        ImkitTestSupport.tap(rightIcon(chat.getTopBar()));
        Activity info = run.next(screen);
        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "查看消息记录"));
        Activity history = run.next(info);
        tap(history.getWindow().getDecorView(), "视频");
        Activity videos = run.next(history);
        RecyclerView cells = videos.findViewById(R.id.et_recycler_view);
        run.until(() -> cells.getChildCount() > 0 && whole(cells.getChildAt(0)) && cells.getChildAt(0).getHeight() < cells.getHeight() / 2
                && ConversationJobsTest.find(cells.getChildAt(0), "0:07") != null);
        ImkitTestSupport.tap(cells.getChildAt(0).findViewById(R.id.et_image));
        Activity player = run.next(videos);
        assertTrue(player instanceof com.zalmevel.app.businesskit.media.VideoPlayActivity);
        for (Activity a : new Activity[] {player, videos}) {
            a.onBackPressed();
            run.follow(a);
        }
        // 关联事项: a tap on bob's leave request opens its page, the address its type (请假) gives
        tap(history.getWindow().getDecorView(), "关联事项");
        Activity entities = run.next(history);
        run.until(() -> ConversationJobsTest.find(entities.getWindow().getDecorView(), "年假申请") != null);
        tap(entities.getWindow().getDecorView(), "年假申请");
        Activity leave = run.next(entities);
        assertEquals(run.backend.getBaseUrl() + "/mobile/approval/index.html?id=55", leave.getIntent().getStringExtra("url"));
        for (Activity a : new Activity[] {leave, entities}) {
            a.onBackPressed();
            run.follow(a);
        }
        // a search for a word: its row shows a small avatar with the sender, time and text beside it, and opens the chat there
        EditText word = history.findViewById(R.id.condition_text);
        word.setText("Thanks");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        run.until(() -> history.findViewById(R.id.listview) != null && whole(ConversationJobsTest.find(history.findViewById(R.id.listview), "Thanks")));
        ViewGroup found = history.findViewById(R.id.listview);
        View text = ConversationJobsTest.find(found, "Thanks"), row = rowOf(found, "Thanks");
        View avatar = row.findViewById(R.id.async_icon), sender = ConversationJobsTest.find(row, "Bob Li");
        assertTrue(pictured(avatar) && avatar.getWidth() < row.getWidth() / 4 && whole(sender) && whole(row.findViewById(R.id.et_tv_time)));
        int[] a = new int[2], b = new int[2];
        avatar.getLocationInWindow(a);
        text.getLocationInWindow(b);
        assertTrue(b[0] >= a[0] + avatar.getWidth() && row.getHeight() < row.getWidth() / 2);
        ImkitTestSupport.tap(text);
        Activity at = run.next(history);
        assertTrue(at instanceof com.zalmevel.app.businesskit.module.message.ui.ConversationActivity);
        run.until(() -> whole(ConversationJobsTest.find(at.findViewById(R.id.et_message_list), "Thanks")));
        for (Activity back : new Activity[] {at, history, info}) {
            back.onBackPressed();
            run.follow(back);
        }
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

    /** The forward picker's page of the picked chats (多选, then 已选): its search shows a clear button, which empties it. */
    private static void pickedChatsSearchClears(AppRun run, ConversationContainerFragment bobs) throws Exception {
        Activity chat = bobs.requireActivity();
        menuEntry(run, ConversationJobsTest.find(chat.getWindow().getDecorView(), "Are you free?"), "转发");
        Activity picker = run.next(chat);
        tap(picker.getWindow().getDecorView(), "多选");
        ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "已选 (0/50)"));
        ViewGroup pages = picker.findViewById(R.id.fl_root);
        run.until(() -> pages.getChildCount() == 2);
        // the picked chats' page hides the chats under it
        View page = pages.getChildAt(1);
        assertEquals(0xFF, drawn(page).getPixel(page.getWidth() / 2, page.getHeight() * 3 / 4) >>> 24);
        EditText search = pages.getChildAt(1).findViewById(R.id.condition_text);
        search.setText("Bo");
        run.until(() -> pictured(pages.getChildAt(1).findViewById(R.id.delete_btn)));
        ImkitTestSupport.tap(pages.getChildAt(1).findViewById(R.id.delete_btn));
        assertEquals("", search.getText().toString());
        picker.onBackPressed(); // Back: the chats again, then out
        run.until(() -> pages.getChildCount() == 1);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        run.follow(picker);
    }

    /** A chat record carol sends of a picture, a file and a place: its bubble's summary names each by its kind (the file and place by name). */
    private static void recordSummaryNamesEachKind(AppRun run, Activity main) throws Exception {
        com.zalmevel.app.imlib.utils.MessageCreator make = com.zalmevel.app.imlib.utils.MessageCreator.getInstance();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ImServerStandIn.get().recordFrom("100", "1003",
                gson.toJson(make.createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getImgObjectById("p-9", 60, 60, "p.png", 10))),
                gson.toJson(make.createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getFileObjectById("f-9", "a.pdf", "pdf", 300))),
                gson.toJson(make.createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getLocationObject("公司", "科技路1号", 39.9, 116.4, "bd09ll"))));
        Activity chat = openFromList(run, main, "Carol Wang").requireActivity();
        run.until(() -> ConversationJobsTest.find(chat.findViewById(R.id.et_message_list), "Carol Wang:[图片]\nCarol Wang:[文件]a.pdf\nCarol Wang:[位置]公司") != null);
        chat.onBackPressed();
        run.follow(chat);
    }

    /** Bob sends five texts in quick succession while alice has his chat open: they show in the order he sent them. */
    private static void quickTextsShowInOrder(AppRun run, ConversationContainerFragment bobs) throws Exception {
        RecyclerView rows = bobs.requireActivity().findViewById(R.id.et_message_list);
        for (int i = 1; i <= 5; i++) ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody("快" + i));
        run.until(() -> java.util.stream.IntStream.rangeClosed(1, 5).allMatch(i -> rowOf(rows, "快" + i) != null));
        for (int i = 1; i < 5; i++) assertTrue(i + " over " + (i + 1), rowOf(rows, "快" + i).getTop() < rowOf(rows, "快" + (i + 1)).getTop());
    }

    /** The switch of the row with this title. */
    private static android.widget.CompoundButton switchOf(Activity screen, String title) {
        return ((View) ConversationJobsTest.find(screen.getWindow().getDecorView(), title).getParent().getParent()).findViewById(R.id.et_switch);
    }

    /** On bob's chat info 清空消息记录 takes his row from the Messages list; its + starts a group: the picker page hands back carol beside the two of them, and the group's chat opens. */
    private static void groupStartedFromBobsInfo(AppRun run, Activity main) throws Exception {
        ConversationContainerFragment bobs = openFromList(run, main, "Bob Li");
        ImkitTestSupport.tap(rightIcon(bobs.getTopBar()));
        Activity info = run.next(bobs.requireActivity());
        tap(info.getWindow().getDecorView(), "清空消息记录");
        run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        RecyclerView rows = messagesList(main);
        run.until(() -> {
            ForwardJobsTest.layout(rows);
            return !("|" + ConversationJobsTest.texts(rows)).contains("|Bob Li|");
        });
        run.until(() -> pictured(info.findViewById(R.id.iv_et_start_group_chat)));
        // alice's team has the three of them: the app offers it (its list spans the page, a tap beside its name opens it); next time she creates a new one
        RecyclerView groups = groupsWithBobAndCarol(run, info).findViewById(R.id.rv_conversation);
        run.until(() -> shows(groups, "Alice's team"));
        assertTrue(spans(groups));
        tapBeside(ConversationJobsTest.find(groups, "Alice's team"));
        Activity team = run.next(info);
        assertTrue(ConversationJobsTest.texts(team.getWindow().getDecorView()).contains("Alice's team"));
        team.onBackPressed();
        run.follow(team);
        Activity match = groupsWithBobAndCarol(run, info);
        tap(match.getWindow().getDecorView(), "创建新的群组");
        Activity group = run.next(match);
        assertTrue(group instanceof com.zalmevel.app.businesskit.module.message.ui.ConversationActivity);
        assertTrue(ConversationJobsTest.texts(group.getWindow().getDecorView()).contains("Carol Wang"));
    }

    /** From bob's info alice starts a group chat and picks bob, carol and herself: the page of her groups that have them. */
    private static Activity groupsWithBobAndCarol(AppRun run, Activity info) throws Exception {
        ImkitTestSupport.tap(info.findViewById(R.id.iv_et_start_group_chat));
        com.zalmevel.app.web.WebViewActivity picker = (com.zalmevel.app.web.WebViewActivity) run.next(info);
        com.zalmevel.app.web.PageBridge.call(picker.getFragment().getView().findViewById(com.zalmevel.app.web.R.id.webview), "selectCallback",
                new org.json.JSONObject().put("selectedIds", new org.json.JSONArray().put("1001").put("1002").put("1003")));
        return run.next(info);
    }

    /** In her group's info alice removes dave with the members' remove tile (the count follows), then hands the group over to bob on 群管理 → 转让群主. */
    private static void ownerRemovesAMemberAndHandsTheGroupOver(AppRun run, Activity main) throws Exception {
        // a group alice made earlier with bob, carol and dave; bob writes in it
        ImServerStandIn.GroupRec group = ImServerStandIn.get().addGroup("100_1001", "Alice's team", false);
        ImServerStandIn.get().inviteByOther(group.id, "100", "1001", "100_1002", "100_1003", "100_1004");
        ImServerStandIn.get().receiveInGroup(group.id, "100", "1002", MsgTestSupport.textBody("Hi all"));
        ConversationContainerFragment chat = openFromList(run, main, "Alice's team");
        ImkitTestSupport.tap(rightIcon(chat.getTopBar()));
        Activity info = run.next(chat.requireActivity());
        // the group's avatar: its served picture (avatar-group, #8E6CC8 in the backend's data), and its edit mark
        run.until(() -> drawnIn(info.findViewById(R.id.et_avatar), 0xFF8E6CC8) && pictured(info.findViewById(R.id.et_avatar_edit)));
        RecyclerView members = info.findViewById(R.id.et_member_list_view);
        MsgTestSupport.awaitTrue(() -> ConversationJobsTest.texts(members).contains("Dave Zhao"));
        // a row's arrow shows its picture
        run.until(() -> pictured(((View) ConversationJobsTest.find(info.getWindow().getDecorView(), "查看消息记录").getParent().getParent()).findViewById(R.id.et_iv_right)));
        // the tag row's title and its value 未设置 side by side, not over each other
        View tags = info.findViewById(R.id.et_group_tag);
        MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(tags, "未设置") != null);
        int[] title = new int[2], value = new int[2];
        ConversationJobsTest.find(tags, "群标签").getLocationInWindow(title);
        ConversationJobsTest.find(tags, "未设置").getLocationInWindow(value);
        assertTrue(value[0] >= title[0] + ConversationJobsTest.find(tags, "群标签").getWidth());
        View remove = null, add = null;
        for (int i = 0; i < members.getChildCount(); i++) {
            View tile = members.getChildAt(i);
            if (tile.findViewById(R.id.et_avatar_remove).isShown()) remove = tile.findViewById(R.id.et_avatar_remove);
            if (tile.findViewById(R.id.et_avatar_add).isShown()) add = tile;
        }
        // the add tile shows no blank role tag
        assertTrue(add != null && !add.findViewById(R.id.et_tv_group_member_role_tag).isShown());
        // the remove tile is as big as a member's avatar, a size a finger can tap
        assertTrue(remove.getWidth() >= 40 && remove.getHeight() >= 40);
        ImkitTestSupport.tap(remove);
        Activity picker = run.next(info);
        assertTrue(spans(picker.findViewById(R.id.et_recycler_view)));
        tapBeside(ConversationJobsTest.find(picker.getWindow().getDecorView(), "Dave Zhao"));
        ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "删除"));
        ImkitTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        run.follow(info);
        MsgTestSupport.awaitTrue(() -> !group.roles.containsKey("100_1004"));
        run.until(() -> "3人".contentEquals(((TextView) info.findViewById(R.id.et_group_member_count)).getText()));
        // 群成员: a search shows its clear button, which empties it
        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "群成员"));
        Activity all = run.next(info);
        RecyclerView list = all.findViewById(R.id.et_recycler_view);
        run.until(() -> shows(list, "Alice Zhang"));
        EditText query = all.findViewById(R.id.et_searchInput);
        query.setText("Bob");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        run.until(() -> pictured(all.findViewById(R.id.delete_btn)));
        ImkitTestSupport.tap(all.findViewById(R.id.delete_btn));
        assertEquals("", query.getText().toString());
        all.onBackPressed();
        run.follow(all);

        // 群禁言 on and 群分享 off keep their state when 群管理 is opened again (once the server's group info is in)
        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "群管理"));
        Activity switches = run.next(info);
        tap(switches.getWindow().getDecorView(), "群禁言");
        tap(switches.getWindow().getDecorView(), "群分享");
        run.until(() -> switchOf(switches, "群禁言").isChecked() && !switchOf(switches, "群分享").isChecked());
        switches.onBackPressed();
        run.follow(switches);
        Object cached = com.zalmevel.app.imlib.cache.AppCache.getCachedGroup(group.id);
        ImkitTestSupport.tap(ConversationJobsTest.find(info.getWindow().getDecorView(), "群管理"));
        Activity manage = run.next(info);
        run.until(() -> com.zalmevel.app.imlib.cache.AppCache.getCachedGroup(group.id) != cached);
        assertTrue(switchOf(manage, "群禁言").isChecked() && !switchOf(manage, "群分享").isChecked());
        // its rows: one that opens a page shows its arrow, a switch its switch
        View admins = (View) ConversationJobsTest.find(manage.getWindow().getDecorView(), "群管理员").getParent().getParent();
        View muted = (View) ConversationJobsTest.find(manage.getWindow().getDecorView(), "群禁言").getParent().getParent();
        run.until(() -> pictured(admins.findViewById(R.id.et_iv_right)) && muted.findViewById(R.id.et_switch).isShown() && !muted.findViewById(R.id.et_iv_right).isShown());
        // 群管理员: its list spans the page, and a tap beside a member's name ticks them
        ImkitTestSupport.tap(ConversationJobsTest.find(manage.getWindow().getDecorView(), "群管理员"));
        Activity pick = run.next(manage);
        RecyclerView candidates = pick.findViewById(R.id.et_recycler_view);
        run.until(() -> shows(candidates, "Carol Wang"));
        assertTrue(spans(candidates));
        tapBeside(ConversationJobsTest.find(candidates, "Carol Wang"));
        run.until(() -> ((android.widget.CompoundButton) rowOf(candidates, "Carol Wang").findViewById(R.id.et_checkbox)).isChecked());
        pick.onBackPressed();
        run.follow(pick);
        ImkitTestSupport.tap(ConversationJobsTest.find(manage.getWindow().getDecorView(), "转让群主"));
        Activity transfer = run.next(manage);
        // the transfer page lists the members once, without its search list
        assertEquals(View.GONE, transfer.findViewById(R.id.et_recycler_view_search).getVisibility());
        ImkitTestSupport.tap(ConversationJobsTest.find(transfer.getWindow().getDecorView(), "Bob Li"));
        ImkitTestSupport.tap(rightIcon(transfer.findViewById(com.zalmevel.app.basekit.R.id.base_fragment_top_bar)));
        run.follow(manage);
        MsgTestSupport.awaitTrue(() -> "100_1002".equals(group.hostKey));
        assertEquals(Integer.valueOf(1), group.roles.get("100_1001"));
    }
}
