/*
 * Exercises the IM kit's input helpers: mentions in MessageEditText and their id form in outgoing
 * text, FuncLayout's one-panel-at-a-time switching, MoreMenuItem sorting, MD5 and media-type
 * checks, and the split of rich text into FullRichTxt parts. Two tests use a group's rich editor
 * and its @ member picker through ImkitTestSupport. That helper logs a user in and creates the
 * group, and it is torn down in finally blocks so a failed assertion still ends the session.
 * richEditorSendsFor holds the editor flow, and richEditorSends wraps it in that setup.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imkit.utils.Md5;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.domain.AtTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat input bar of the IM kit and its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {

    /** A mention replaces the typed "@" and is read back as a target. */
    @Test
    public void mentionInInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageEditText input = new MessageEditText(activity);
        input.setText("hello @");
        // The caret goes after the typed "@", which insertAtTarget then replaces; the result ends
        // with a space after the name.
        input.setSelection(input.getText().length());
        input.insertAtTarget(Collections.singletonList(AtTarget.getAtUserTarget("c1", "u1", "Ann")), true);
        assertEquals("hello @Ann ", input.getText().toString());
        List<AtTarget> targets = input.getAtTargets();
        assertEquals(1, targets.size());
        // The target is read back by its user id, not by its display name.
        assertEquals("u1", targets.get(0).id);
    }

    /** A mention of a member whose name has brackets goes out in id form. */
    @Test
    public void mentionOfBracketedNameGoesOutById() {
        AtTarget li = AtTarget.getAtUserTarget("1", "1002", "Li[HR]");
        // The display name with brackets is replaced by ":@" plus the id plus ";" in the outgoing
        // content, and the rest of the text is kept.
        assertEquals(":@1002; hi", com.zalmevel.app.imlib.domain.MsgObject.getTextObject("@Li[HR] hi", Collections.singletonList(li)).getContent());
    }

    /** The function panel shows one panel at a time and closes them all. */
    @Test
    public void funcLayoutShowsOnePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FuncLayout layout = new FuncLayout(activity);
        View emoji = new View(activity);
        View more = new View(activity);
        // Each panel is registered under an int key, the same key showFuncView and
        // getCurrentFuncKey use.
        layout.addFuncView(6, emoji);
        layout.addFuncView(7, more);
        // With no panel shown yet, only the soft keyboard counts as open.
        assertTrue(layout.isOnlyShowSoftKeyboard());
        layout.showFuncView(7);
        assertEquals(7, layout.getCurrentFuncKey());
        assertEquals(View.GONE, emoji.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        // An unregistered key changes nothing: the current key stays 7.
        layout.showFuncView(99);
        assertEquals(7, layout.getCurrentFuncKey());
        layout.hideAllFuncView();
        assertTrue(layout.isOnlyShowSoftKeyboard());
        // Hiding every panel brings back the keyboard-only state and also hides the layout itself.
        assertEquals(View.GONE, layout.getVisibility());
    }

    /** "more" menu pages keep the server's order; a sub-group page starts with "back". */
    @Test
    public void moreMenuItemsSortByOrder() {
        List<MoreMenuItem> items = new ArrayList<>();
        // The fifth argument is 3 here and 1 for "b"; after sorting, "b" comes before "a", so
        // lower values go first.
        items.add(MoreMenuItem.getMenuItem(null, -1, "a", "NONE", 3, "A", null, null));
        items.add(MoreMenuItem.getMenuItem(null, -2, "b", "NONE", 1, "B", null, null));
        items.add(MoreMenuItem.getReturnItem((adapter, view, position) -> { }));
        // The natural ordering puts the return item ahead of every ordered item.
        Collections.sort(items);
        assertEquals(MoreMenuItem.RETURN_ITEM_ID, items.get(0).itemId);
        assertEquals("b", items.get(1).itemId);
        assertEquals("a", items.get(2).itemId);
    }

    /** Avatar colours come from an MD5 digest; media files are told apart by extension. */
    @Test
    public void digestsAndMediaTypes() {
        // This is the standard MD5 of "abc" in lowercase hex; null input gives an empty string,
        // not an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.encodeByMd5("abc"));
        assertEquals("", Md5.encodeByMd5(null));
        assertTrue(MediaFile.isImageFileType("/x/a.JPG"));
        // Case does not matter (".JPG"), and a query after the extension is ignored.
        assertTrue(MediaFile.isVideoFileType("/x/b.mp4?token=1"));
        assertFalse(MediaFile.isImageFileType("/x/c.mp4"));
        // A dot in a directory name is not taken as the start of an extension.
        assertFalse(MediaFile.isVideoFileType("/x.y/noext"));
    }

    /** The rich editor's text goes out in parts that keep a style to its own text, and an image's line break once. */
    @Test
    public void richTextPartsFollowStyles() {
        new com.zalmevel.app.imkit.richText.api.RTApi(org.robolectric.RuntimeEnvironment.getApplication());
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder("重要通知\uFFFC\n见图");
        // Bold covers only the first two characters, so the first four characters must come out as
        // a bold part and a plain part.
        text.setSpan(new com.zalmevel.app.imkit.richText.spans.BoldSpan(), 0, 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new com.zalmevel.app.imkit.richText.spans.ImageSpan(new com.zalmevel.app.imkit.richText.image.RTImage("none.png", 1, 1), "m1"),
                4, 5, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StringBuilder sent = new StringBuilder();
        // Each part is rendered as "[id]" for an image, "*text*" for bold text (bd equal to "1"),
        // or plain text; the expected string therefore shows both the split and a single newline
        // after the image.
        for (com.zalmevel.app.imlib.model.FullRichTxt part : com.zalmevel.app.imkit.utils.Utility.reqRichTxtDatas(text, null)) {
            if (part.rImg != null) {
                sent.append("[").append(part.rImg.getMediaid()).append("]");
            } else if (part.rTxt.getAttri() != null && "1".equals(part.rTxt.getAttri().bd)) {
                sent.append("*").append(part.rTxt.getTxt()).append("*");
            } else {
                sent.append(part.rTxt.getTxt());
            }
        }
        assertEquals("*重要*通知[m1]\n见图", sent.toString());
    }

    /** In a group's full-screen rich editor, @ picks a member below the first row; the text, its parts and the mention go to the chat on send, then it closes. */
    @Test
    public void richEditorSends() {
        ImkitTestSupport im = new ImkitTestSupport();
        im.loggedIn("1", "1001");
        try {
            // The group includes 1002, the id the editor test later expects in the mention list.
            richEditorSendsFor(im.createGroup("项目组", "1002", "1003").groupId);
        } finally {
            im.tearDown();
        }
    }

    /** The @ member picker stays open, with the group's members, when the screen rotates. */
    @Test
    public void atPickerSurvivesRotation() {
        ImkitTestSupport im = new ImkitTestSupport();
        im.loggedIn("1", "1001");
        try {
            long groupId = im.createGroup("项目组", "1002", "1003").groupId;
            org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> screen =
                    Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
            // The picker is shown under the same tag that is looked up after the rotation.
            new com.zalmevel.app.imkit.fragment.ATMemeberFragment(groupId, null).show(screen.get().getSupportFragmentManager(), "ATMemeberFragment");
            ImkitTestSupport.idle();
            // recreate replaces the activity, so the picker is looked up again in the new
            // instance's fragment manager and must have come back with its dialog.
            screen.recreate();
            androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("ATMemeberFragment");
            View sheet = picker.getDialog().getWindow().getDecorView();
            // Polls until the restored sheet lists the member, which shows the group's members
            // load again after rotation.
            ImkitTestSupport.await(() -> com.zalmevel.app.businesskit.message.ConversationJobsTest.find(sheet, "李四") != null);
        } finally {
            im.tearDown();
        }
    }

    private void richEditorSendsFor(long groupId) {
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        com.zalmevel.app.imkit.fragment.RichTextFragment editor = new com.zalmevel.app.imkit.fragment.RichTextFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The editor reads its chat target and starting text from its arguments; full_data starts
        // empty, so the sent content holds only the typed text and the mention.
        args.putParcelable("chatTarget", com.zalmevel.app.imlib.domain.ChatTarget.getGroupMsgTarget(groupId));
        args.putCharSequence("full_data", new android.text.SpannableStringBuilder(""));
        editor.setArguments(args);
        List<String> sent = new ArrayList<>();
        // The listener records the content first and then each mentioned id, so sent.get(0) is the
        // text and later entries are ids.
        editor.setFullInputViewSendClickListener((content, parts, atList) -> {
            sent.add(content);
            assertFalse(parts.isEmpty());
            atList.forEach(at -> sent.add(at.id));
        }, false, false);
        editor.show(activity.getSupportFragmentManager(), "rich");
        ImkitTestSupport.idle();
        com.zalmevel.app.imkit.richText.RTEditText text = editor.requireView().findViewById(R.id.rtEditText);
        text.setText("季度总结见附件");
        ImkitTestSupport.tap(editor.requireView().findViewById(R.id.toolbar_at));
        // Advances the paused main looper by 300 ms so delayed work from the @ tap runs and the
        // picker fragment is added.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ATMemeberFragment");
        View sheet = picker.getDialog().getWindow().getDecorView();
        // The member's row is polled for before it is tapped, then the confirm button inserts the
        // chosen mention.
        ImkitTestSupport.await(() -> com.zalmevel.app.businesskit.message.ConversationJobsTest.find(sheet, "李四") != null);
        ImkitTestSupport.tap(com.zalmevel.app.businesskit.message.ConversationJobsTest.find(sheet, "李四"));
        ImkitTestSupport.tap(sheet.findViewById(R.id.et_ivConfirmSelected));
        editor.requireView().findViewById(R.id.tv_send).performClick();
        ImkitTestSupport.idle();
        // The mention is placed before the typed text, separated by a space.
        assertEquals("@李四 季度总结见附件", sent.get(0));
        assertTrue(sent.toString(), sent.contains("1002"));
        // Sending also removes the editor from its fragment manager.
        assertFalse(editor.isAdded());
    }
}
