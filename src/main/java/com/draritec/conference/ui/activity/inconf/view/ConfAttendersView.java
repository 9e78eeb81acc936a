/*
 * Builds the attendee list and a chat panel in code on the base page's root, and fills both from
 * the shared user service. refreshList is the one redraw path: it rebuilds the attendee rows, and
 * then showChat picks the list or the chat panel by chatWith. Tapping a row opens a
 * UserOperationDialog, whose results go either straight to the user service or to the meeting
 * screen as sync actions. Opening a chat, sending a line and pressing back all change chatWith and
 * then redraw.
 */
package com.draritec.conference.ui.activity.inconf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.BaseConfFragment;
import com.draritec.conference.ui.view.UserOperationDialog;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The attendee page: the list of people in the meeting, the actions on one of them (mute, video,
 * make host, lower hand, private chat, remove) and the meeting chat.
 */
public class ConfAttendersView extends BaseConfFragment implements View.OnClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter rows, so a tapped position indexes straight into it.
     */
    private final List<UserBean> shown = new ArrayList<>();
    private LinearLayout chatView;
    private ArrayAdapter<String> chatAdapter;
    /** uid of the chat being shown: 0 the public chat, -1 no chat. */
    private int chatWith = -1;
    private UserOperationDialog operationDialog;

    public ConfAttendersView() {
    }

    public ConfAttendersView(BaseActivity parent) {
        super(parent);
    }

    private UserCommonImpl users() {
        return (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                showOperations(shown.get(position));
            }
        });
        root.addView(listView);
        chatView = new LinearLayout(inflater.getContext());
        chatView.setOrientation(LinearLayout.VERTICAL);
        ListView chatList = new ListView(inflater.getContext());
        chatAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        chatList.setAdapter(chatAdapter);
        // A height of 0 with weight 1 lets the messages take the space left above the input and
        // the send button.
        chatView.addView(chatList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(inflater.getContext());
        chatView.addView(input);
        Button send = new Button(inflater.getContext());
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input sends nothing; the field is cleared only after a send.
                if (input.length() > 0) {
                    sendMessage(input.getText().toString());
                    input.setText("");
                }
            }
        });
        chatView.addView(send);
        root.addView(chatView);
        refreshList();
        return root;
    }

    @Override
    public void onClick(View v) {
        gotoPublishChattingView();
    }

    /** Reloads the attendees (the "all users" entry of the chat is not listed) and the chat being shown. */
    public void refreshList() {
        shown.clear();
        for (UserBean u : users().getUsersList()) {
            // Only uids above 0 get a row, so uid 0 and negative ids are never listed.
            if (u.getUid() > 0) {
                shown.add(u);
            }
        }
        // Before onCreateView the adapter is null, so only shown is rebuilt, and showChat, which
        // needs the views, is skipped.
        if (adapter != null) {
            adapter.clear();
            for (UserBean u : shown) {
                // Each row is the user name, with ✋ appended when the hand is raised.
                adapter.add(u.getUsername() + (u.isHandUp() ? " ✋" : ""));
            }
            adapter.notifyDataSetChanged();
            showChat();
        }
    }

    /** Shows the chat being opened, its messages now read, or the attendees when none is open. */
    private void showChat() {
        // chatWith below 0 shows the list and hides the chat; 0 or a uid does the opposite.
        listView.setVisibility(chatWith < 0 ? View.VISIBLE : View.GONE);
        chatView.setVisibility(chatWith < 0 ? View.GONE : View.VISIBLE);
        chatAdapter.clear();
        // Messages are looked up by chatWith; when there is no entry, the chat stays empty and
        // nothing is marked read.
        if (users().getMessageMap().get(chatWith) != null) {
            users().setReadAllMessage(chatWith);
            for (MessageBean m : users().getMessageMap().get(chatWith)) {
                chatAdapter.add((m.isShowTime() ? m.getDate() + " " : "") + m.getName() + ": " + m.getMessage());
            }
        }
    }

    public List<UserBean> getShownUsers() {
        // Returns a copy, so callers cannot change the order of the rows.
        return new ArrayList<>(shown);
    }

    /** The actions the local user may take on one attendee. */
    public UserOperationDialog showOperations(final UserBean user) {
        final UserCommonImpl users = users();
        android.content.Context ctx = parent != null ? parent : getContext();
        // The dialog is four fifths of Screen_W wide, so 1080 px gives 864. It is also told
        // whether the local user is host and whether the tapped user is the local user.
        operationDialog = new UserOperationDialog(ctx, ConferenceApplication.Screen_W * 4 / 5, user,
                users.isHost(), users.isSelf(user.getUid()));
        operationDialog.setOnResultListener(new UserOperationDialog.OnResultListener() {
            @Override
            public void onViewVideo(boolean viewVideo) {
                // Viewing and syncing video send the same actions, each carrying the tapped uid.
                call(viewVideo ? "action_sync_video_on" : "action_sync_video_off", user.getUid());
            }

            @Override
            public void onSyncAudio(boolean syncAudio) {
                call(syncAudio ? "action_sync_audio_on" : "action_sync_audio_off", user.getUid());
            }

            @Override
            public void onSyncVideo(boolean syncVideo) {
                call(syncVideo ? "action_sync_video_on" : "action_sync_video_off", user.getUid());
            }

            @Override
            public void onSetAsHost() {
                users.setUser2Host(user.getUid());
            }

            @Override
            public void onHandDown() {
                users.handUp(user.getUid(), false);
            }

            @Override
            public void onPrivateChat() {
                // Private chat switches this page to that user's chat.
                gotoChattingView(user.getUid());
            }

            @Override
            public void onKickOut() {
                users.kickUser(user.getUid());
            }
        });
        operationDialog.show();
        return operationDialog;
    }

    public void gotoPublishChattingView() {
        gotoChattingView(0);
    }

    public void gotoChattingView(int uid) {
        chatWith = uid;
        refreshList();
    }

    public int getChatWith() {
        return chatWith;
    }

    /** Sends a chat line to the chat being shown (public when none is open). */
    public MessageBean sendMessage(String text) {
        UserCommonImpl users = users();
        MessageBean m = new MessageBean();
        // With no chat open, the line goes to the public chat, uid 0, which also sets the public
        // flag.
        int to = chatWith < 0 ? 0 : chatWith;
        m.setUid(to);
        m.setFromUid(users.getOwnID());
        m.setName(users.getMyUserName());
        m.setPublic(to == 0);
        m.setSelf(true);
        m.setReaded(true);
        m.setMessage(text);
        // The time is stamped as 24-hour HH:mm in the device locale, for example 14:05.
        m.setDate(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        CommonFactory.getInstance().getChatCommon().chatSendMsg(m);
        // The sent line is passed to sortMessageByTime, and the redraw then lists the chat again.
        users.sortMessageByTime(m);
        refreshList();
        return m;
    }

    /** Back closes the chat being shown; on the list the meeting screen asks to leave (true). */
    @Override
    public boolean getOnBackPressed() {
        // Any open chat, public or private, is closed and the list is shown; the press is
        // consumed.
        if (chatWith >= 0) {
            chatWith = -1;
            refreshList();
            return false;
        }
        return true;
    }
}
