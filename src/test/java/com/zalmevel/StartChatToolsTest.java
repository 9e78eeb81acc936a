package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.message.ChatPanelJobsTest;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.PopMenuEmojiView;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the start (a class of its own: each start is a new process): the assistant, reactions and the handwriting board in bob's chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChatToolsTest {
    /**
     * IML-33: bob asks a question the assistant knows: its answer's mark shows after his message; SELT-01: a long press
     * on the message selects its text, the menu offers the emoji row and the reaction picked reaches the IM server;
     * BKR-21: the + panel's handwriting board, saved empty, tells the user to write first.
     */
    @Test
    public void assistantAnswersAReactionIsSentAndAnEmptyBoardAsksForWriting() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            String question = "请假找谁审批？";
            ConversationContainerFragment chat = StartChatTest.chatFromList(run, main, question);
            Activity screen = chat.requireActivity();
            run.until(() -> {
                View answer = screen.findViewById(R.id.et_xiaoe_faq_img);
                return answer != null && answer.isShown();
            });

            // the question is long-pressed once a later message lifts it from the input bar (text at the bar is not selected)
            ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody("Thanks"));
            run.until(() -> ConversationJobsTest.find(screen.getWindow().getDecorView(), "Thanks") != null);
            UIMessage asked = chat.conversationFragment.messageList.stream().filter(m -> question.equals(m.content)).findFirst().get();
            TextView body = ConversationJobsTest.find(screen.getWindow().getDecorView(), question);
            body.performLongClick();
            PopMenuEmojiView[] row = new PopMenuEmojiView[1];
            run.until(() -> {
                android.widget.PopupWindow menu = shadowOf(run.app).getLatestPopupWindow();
                row[0] = menu == null || !menu.isShowing() ? null : AppRun.find(menu.getContentView(), PopMenuEmojiView.class);
                return row[0] != null;
            });
            RecyclerView emojis = row[0].findViewById(R.id.common_emoji_recyclerView);
            ForwardJobsTest.layout(emojis);
            emojis.getChildAt(0).findViewById(R.id.et_iv_emoticon).performClick();
            run.until(() -> !ImServerStandIn.get().reactions(Long.parseLong(asked.id)).isEmpty());
            assertEquals("[100_1001]", ImServerStandIn.get().reactions(Long.parseLong(asked.id)).values().iterator().next().toString());

            ChatPanelJobsTest.plus(chat, -5);
            BaseUIActivity board = (BaseUIActivity) run.next(screen);
            StartEntriesTest.right(board.getTopBar(), 4).performClick();
            // the storage's explanation and the system's permission, then the board is saved
            run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            StartEntriesTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            run.follow(board);
            assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
        } finally {
            run.stop();
        }
    }
}
