/*
 * Checks project adapters built on BaseRecyclerViewAdapterHelper: SysMsgTypeListAdapter with a
 * section header and condition rows, and CharMojiAdapter with an added header view. Each test
 * binds its adapter to a RecyclerView created in a real activity context. It then uses holderAt to
 * force measure and layout so that view holders exist, reads the bound text and performs clicks.
 * Click listeners store the position they receive in an AtomicInteger that starts at -1, so a
 * listener that never fires shows up as -1.
 */
package com.zalmevel.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.SysMsgTypeListAdapter;
import com.zalmevel.app.imkit.emoji.CharMojiAdapter;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.fragment.SysMessageFilterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The BaseRecyclerViewAdapterHelper replacement under project adapters: rows bound, clicks reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrvahAdapterTest {

    /**
     * Builds a FilterCondition with only its name and selected flag set, which is all the bound
     * rows here display.
     */
    private static SysMessageFilterFragment.FilterCondition condition(String name, boolean selected) {
        SysMessageFilterFragment.FilterCondition c = new SysMessageFilterFragment.FilterCondition();
        c.conditionName = name;
        c.selected = selected;
        return c;
    }

    /**
     * The RecyclerView is never attached to a window, so nothing lays it out on its own. Each
     * lookup therefore scrolls, measures at exactly 400 by 800 and lays out. Without this,
     * findViewHolderForAdapterPosition would return null.
     */
    private static BaseViewHolder holderAt(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);
        return (BaseViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sectionRowsAreBoundAndItemClicksGiveTheDataPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SysMsgTypeListAdapter.ConditionListItem> data = new ArrayList<>();
        // The (true, text) constructor makes a section header row, while rows 1 and 2 wrap
        // conditions. All three put their text into et_text.
        data.add(new SysMsgTypeListAdapter.ConditionListItem(true, "Read status"));
        data.add(new SysMsgTypeListAdapter.ConditionListItem(condition("Unread", true)));
        data.add(new SysMsgTypeListAdapter.ConditionListItem(condition("Read", false)));
        SysMsgTypeListAdapter adapter = new SysMsgTypeListAdapter(data);
        AtomicInteger clicked = new AtomicInteger(-1);
        adapter.setOnItemClickListener((a, view, position) -> clicked.set(position));

        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter.bindToRecyclerView(rv);

        assertEquals("Read status", ((TextView) holderAt(rv, 0).getView(R.id.et_text)).getText().toString());
        assertEquals("Unread", ((TextView) holderAt(rv, 1).getView(R.id.et_text)).getText().toString());
        BaseViewHolder read = holderAt(rv, 2);
        assertEquals("Read", ((TextView) read.getView(R.id.et_text)).getText().toString());
        // Clicking row 2 reports position 2, its index in data counting the header row.
        read.itemView.performClick();
        assertEquals(2, clicked.get());

        // Removing the header drops the count from 3 to 2, and position 0 rebinds to "Unread".
        // This shows that remove updates both the list and the bound rows.
        adapter.remove(0);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Unread", ((TextView) holderAt(rv, 0).getView(R.id.et_text)).getText().toString());
    }

    @Test
    public void childClicksUnderAHeaderGiveTheDataPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CharMojiAdapter adapter = new CharMojiAdapter();
        AtomicInteger clicked = new AtomicInteger(-1);
        adapter.setOnItemChildClickListener((a, view, position) -> clicked.set(position));
        TextView header = new TextView(activity);
        adapter.addHeaderView(header);

        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter.bindToRecyclerView(rv);

        // With one header view, the item count is the kaoMoji list size plus 1.
        assertEquals(EmojiManager.kaoMoji.size() + 1, adapter.getItemCount());
        // Adapter position 2 holds kaoMoji index 1, because the header takes position 0. The child
        // click on that row's text reports 1, the data position with the header offset removed.
        BaseViewHolder row = holderAt(rv, 2);
        TextView text = row.getView(R.id.et_tv_content);
        assertEquals(EmojiManager.kaoMoji.get(1), text.getText().toString());
        text.performClick();
        assertEquals(1, clicked.get());
    }
}
