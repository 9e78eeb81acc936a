/*
 * Checks the full-screen previews a chat opens for one message. Each test passes a message to the
 * entry point the chat calls. It checks that the started intent targets the expected page class,
 * builds that page from it, and asserts on the page's view, its menu callback or how it reacts to
 * a revoke. No IM login is made here.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen views of one message opened from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPagesTest {

    /**
     * The activity the previews are started from; each test instance builds its own.
     */
    private final AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Takes the next intent started from chat and fails unless it targets the given class. It then
     * builds that page up to resumed and runs the main looper; unlike im.open, the page is not
     * kept for teardown.
     */
    private <T extends Activity> T follow(Class<T> type) {
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, started).setup().get();
        ImkitTestSupport.idle();
        return page;
    }

    /** A double-tapped text message opens full screen with its text. */
    @Test
    public void textMessageFullScreen() {
        UIMessage message = new UIMessage();
        message.id = "m-1";
        message.messageType = 1;
        message.content = "请查收季度报告";
        EmobileServiceLoader.load(IAppLandModeService.class).startTextPreView(chat, message);
        // The text is read from the built page, so it has to travel in the started intent.
        Activity page = follow(TextPreviewActivity.class);
        TextView text = page.findViewById(R.id.et_tv_content);
        assertEquals("请查收季度报告", text.getText().toString());
    }

    /** A sticker opens full screen; its menu hands "add to my stickers" back to the chat; a revoke closes it. */
    @Test
    public void stickerFullScreen() {
        UIMessage message = new UIMessage();
        message.id = "m-2";
        message.expImg = new ExpImage();
        message.expImg.src = "f-sticker";
        message.expImg.width = 200;
        message.expImg.hight = 200;
        List<ExpressionShowFragment.RightMenuClickType> picked = new ArrayList<>();
        com.zalmevel.app.businesskit.util.AppLandModeManager.getInstance()
                .startShowExpressionMessage(chat, message, (msg, type) -> picked.add(type));
        Activity page = follow(ExpressionShowActivity.class);
        ExpressionShowFragment shown = GroupScreensTest.find(page, ExpressionShowFragment.class);
        ((android.view.ViewGroup) shown.getTopBar().getRightView()).getChildAt(4).performClick();
        // The fifth child of the top bar's right view opens a menu dialog. Its list has no view
        // holders until measured and laid out, so an exact 800 by 1200 layout is forced before
        // item 0 is clicked.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 800, 1200);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Item 0 is handed to the listener passed at start as ADD_TO_EXPRESSION.
        assertEquals(ExpressionShowFragment.RightMenuClickType.ADD_TO_EXPRESSION, picked.get(0));

        // A revoke for the shown message's id, m-2, finishes the page once the main looper runs.
        MessagePreViewRevokeManager.getInstance().notifyPreviewRevoke("m-2");
        ImkitTestSupport.idle();
        assertTrue(page.isFinishing());
    }
}
