/*
 * Drives the user's sticker collection and the conversation side-menu configuration through their
 * managers and the test backend, after a backend login in each test. The sticker test adds two
 * stickers through StickerManager and opens ExpressionManagerActivity. It selects a tile and moves
 * it to the front, then deletes another. After each step it checks both the manager's in-memory
 * list and the list the backend returns through stored(). The menu test reads the group
 * configuration through SessionMenuManager, saves a new one with SessionMenuClient, and reads it
 * back through both the fetching path and the cached path.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.module.client.SessionMenuClient;
import com.zalmevel.app.imkit.module.client.SessionMenuManager;
import com.zalmevel.app.imkit.module.client.param.SaveSessionMenuConfigParam;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResultData;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The user's own stickers and the conversation side-menu groups
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersAndMenuTest extends BackendTestSupport {

    /**
     * Runs before each test, so WeaverIMClient is initialised with the application before
     * StickerManager or the session menu manager is touched.
     */
    @org.junit.Before
    public void startImClient() {
        com.zalmevel.app.imlib.WeaverIMClient.init(app); // as the app's start-up does (IMContext)
    }

    /**
     * The tests only need a file id to tell stickers apart, so every other field of the item keeps
     * its default.
     */
    private static ExpressionDatas.ExpressionItem sticker(String fileId) {
        ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
        item.fileId = fileId;
        return item;
    }

    /**
     * Reads the stickers from the backend rather than from StickerManager, so the assertions check
     * what was persisted. It asks the list endpoint for type 0, reparses the response's string
     * form with Gson, and returns data.userEmojiList.
     */
    private JsonArray stored() throws Exception {
        return com.google.gson.JsonParser.parseString(com.zalmevel.app.network.EmOkHttp.get()
                .url("/api/im/expression/list?type=0").build().executeReturnJson().toString())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("userEmojiList");
    }

    /** Stickers added from a chat show on the manage page; moved to the front, then deleted there. */
    @Test
    public void stickersAddedOrderedDeleted() throws Exception {
        login("alice", "alice-pass");
        // Each add is awaited before the next one, so the count climbs from 1 to 2 in a fixed
        // order and the adapter rows are predictable.
        StickerManager.getInstance().addExpressionDatas(Collections.singletonList(sticker("f-a")), false);
        ImkitTestSupport.await(() -> StickerManager.getInstance().getUserCollectExpressionCount() == 1);
        StickerManager.getInstance().addExpressionDatas(Collections.singletonList(sticker("f-b")), false);
        ImkitTestSupport.await(() -> StickerManager.getInstance().getUserCollectExpressionCount() == 2);

        Activity page = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.ry_list);
        // findViewHolderForAdapterPosition only returns holders for laid-out children, so the grid
        // is measured and laid out by hand at 1000x2000; without this the lookups return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        // the "add" tile, then the two stickers
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 0 is the add tile, so position 2 is the second sticker, f-b. Selecting it and
        // pressing move should put it first.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        page.findViewById(R.id.tv_move).performClick();
        ImkitTestSupport.await(() -> "f-b".equals(StickerManager.getInstance().getUserCollectExpressions().get(0).fileId));
        // The new order must also reach the backend, not just the manager's list.
        assertEquals("f-b", stored().get(0).getAsJsonObject().get("fileId").getAsString());

        // Lays the grid out again so its view holders match the reordered data before a row is
        // selected.
        grid.layout(0, 0, 1000, 2000);
        // After the move, position 1 holds f-b. Deleting it leaves only f-a, as the final
        // assertions expect.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.tv_delete).performClick();
        // Idles the main looper so the confirmation dialog is showing before
        // ShadowDialog.getLatestDialog reads it.
        ImkitTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ImkitTestSupport.await(() -> StickerManager.getInstance().getUserCollectExpressionCount() == 1);
        assertEquals(1, stored().size());
        assertEquals("f-a", stored().get(0).getAsJsonObject().get("fileId").getAsString());
    }

    /** The side-menu groups load from the server and are cached; a saved change is read back. */
    @Test
    public void sessionMenuLoadsAndSaves() throws Exception {
        login("alice", "alice-pass");
        // ImkitTestSupport.result waits for the asynchronous result. The backend starts with four
        // groups, and the same four must then be in the manager's cache, which shows that the
        // fetch fills it.
        GetSessionMenuConfigResultData loaded = ImkitTestSupport.result(SessionMenuManager.getInstance().getSessionMenuConfigData());
        assertEquals(4, loaded.getGroupList().size());
        assertEquals(4, SessionMenuManager.getInstance().getCachedSessionMenuConfigData().getGroupList().size());

        // The read-back below expects the saved configuration to give two groups: group 3 first,
        // and a second group whose enabled flag is 0.
        ImkitTestSupport.result(SessionMenuClient.getInstance().saveSessionMenuConfig(new SaveSessionMenuConfigParam(1,
                Arrays.asList("3", "1"), Collections.singletonList("3"), Collections.singletonList("1"))));
        GetSessionMenuConfigResultData saved = ImkitTestSupport.result(SessionMenuManager.getInstance().getSessionMenuConfigData());
        assertEquals(2, saved.getGroupList().size());
        assertEquals("3", saved.getGroupList().get(0).getGroupId());
        assertEquals(0, saved.getGroupList().get(1).getEnabled());
        // The cache-backed read must also see two groups, so the preceding fetch has replaced the
        // cached configuration.
        assertTrue(ImkitTestSupport.result(SessionMenuManager.getInstance().getSessionMenuConfigWithCache()).getGroupList().size() == 2);
    }
}
