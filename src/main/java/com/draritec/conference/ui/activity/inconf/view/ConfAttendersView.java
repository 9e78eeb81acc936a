package com.draritec.conference.ui.activity.inconf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.BaseConfFragment;
import com.draritec.conference.ui.view.UserOperationDialog;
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
    private final List<UserBean> shown = new ArrayList<>();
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
        refreshList();
        return root;
    }

    @Override
    public void onClick(View v) {
        gotoPublishChattingView();
    }

    /** Reloads the attendees (the "all users" entry of the chat is not listed). */
    public void refreshList() {
        shown.clear();
        for (UserBean u : users().getUsersList()) {
            if (u.getUid() > 0) {
                shown.add(u);
            }
        }
        if (adapter != null) {
            adapter.clear();
            for (UserBean u : shown) {
                adapter.add(u.getUsername() + (u.isHandUp() ? " ✋" : ""));
            }
            adapter.notifyDataSetChanged();
        }
    }

    public List<UserBean> getShownUsers() {
        return new ArrayList<>(shown);
    }

    /** The actions the local user may take on one attendee. */
    public UserOperationDialog showOperations(final UserBean user) {
        final UserCommonImpl users = users();
        android.content.Context ctx = parent != null ? parent : getContext();
        operationDialog = new UserOperationDialog(ctx, ConferenceApplication.Screen_W * 4 / 5, user,
                users.isHost(), users.isSelf(user.getUid()));
        operationDialog.setOnResultListener(new UserOperationDialog.OnResultListener() {
            @Override
            public void onViewVideo(boolean viewVideo) {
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
        if (users().getMessageMap().get(uid) != null) {
            users().setReadAllMessage(uid);
        }
    }

    public int getChatWith() {
        return chatWith;
    }

    /** Sends a chat line to the chat being shown (public when none is open). */
    public MessageBean sendMessage(String text) {
        UserCommonImpl users = users();
        MessageBean m = new MessageBean();
        int to = chatWith < 0 ? 0 : chatWith;
        m.setUid(to);
        m.setFromUid(users.getOwnID());
        m.setPublic(to == 0);
        m.setSelf(true);
        m.setReaded(true);
        m.setMessage(text);
        m.setDate(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        CommonFactory.getInstance().getChatCommon().chatSendMsg(m);
        return m;
    }

    @Override
    public boolean getOnBackPressed() {
        if (chatWith >= 0) {
            chatWith = -1;
            return true;
        }
        return false;
    }
}
