package com.zalmevel;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.imkit.ImkitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** From the start (a class of its own: each start is a new process), signed in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSettingsTest {
    /** BKM-22, 29, 30, 34: the drawer's 设置 opens settings, whose labels 关于 and 通知设置 open their pages; 允许通知的消息's choice is saved. */
    @Test
    public void settingsRowsOpenByTheirLabels() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ImkitTestSupport.tap(rightIcon(main.getWindow().getDecorView())); // the top bar's settings button
            Activity settings = run.next(main);
            Activity about = tapAndNext(run, settings, "关于");
            assertNotNull(ConversationJobsTest.find(about.getWindow().getDecorView(), "检测更新"));
            Activity notices = tapAndNext(run, settings, "通知设置");
            Activity types = tapAndNext(run, notices, "允许通知的消息");
            RecyclerView rows = types.findViewById(R.id.recycler_view);
            MsgTestSupport.awaitTrue(() -> { ForwardJobsTest.layout(rows); return rows.getChildCount() == 8; });
            ImkitTestSupport.tap(rows.getChildAt(0).findViewById(R.id.type_switch_button)); // 单聊消息 off
            ImkitTestSupport.tap(rightIcon(types.getWindow().getDecorView())); // its confirm icon
            MsgTestSupport.awaitTrue(types::isFinishing);
            run.follow(types); // the picker closes with the choice
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(notices.getWindow().getDecorView(), "部分消息") != null);
        } finally {
            run.stop();
        }
    }

    /** The first right icon of the top bar shown (its right view: the two counts, icons 3, 2, 1, the texts). */
    private static View rightIcon(View v) {
        if (v instanceof TopBar && v.isShown()) return ((ViewGroup) ((TopBar) v).getRightView()).getChildAt(4);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View icon = rightIcon(((ViewGroup) v).getChildAt(i));
            if (icon != null) return icon;
        }
        return null;
    }

    /** Taps the shown label and returns the screen it opens. */
    private static Activity tapAndNext(AppRun run, Activity from, String label) throws Exception {
        MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(from.getWindow().getDecorView(), label) != null);
        ImkitTestSupport.tap(ConversationJobsTest.find(from.getWindow().getDecorView(), label));
        return run.next(from);
    }
}
