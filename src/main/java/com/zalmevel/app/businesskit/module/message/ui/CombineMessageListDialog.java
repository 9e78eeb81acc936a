/*
 * Shows the messages picked for a combined forward in a dialog, with a title derived from the
 * source chat. show puts the chat and a copy of the message list into the arguments, and onCreate
 * reads them back. onViewCreated then draws the title and a list built from those messages.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.MessageCreator;

import java.util.ArrayList;
import java.util.List;

public class CombineMessageListDialog extends BaseDialogFragment {
    public static final String TAG = "CombineMessageListDialog";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    public static final String EXTRA_MESSAGE_LIST = "EXTRA_MESSAGE_LIST";

    private ChatTarget chatTarget;
    private ArrayList<UIMessage> selectedList;

    /**
     * Reuses an instance found under TAG, in which case the arguments passed now are ignored and
     * the earlier chat and messages are shown. Exceptions from showing are printed, and the
     * fragment is returned regardless.
     */
    public static CombineMessageListDialog show(
            FragmentManager manager,
            ChatTarget source,
            List<UIMessage> messageList
    ) {
        CombineMessageListDialog fragment = (CombineMessageListDialog) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new CombineMessageListDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CHAT_TARGET, source);
            // The copy is needed because putParcelableArrayList takes only an ArrayList, and it
            // also detaches the dialog from later edits to the caller's list.
            bundle.putParcelableArrayList(EXTRA_MESSAGE_LIST, new ArrayList<>(messageList));
            fragment.setArguments(bundle);
        }
        try {
            if (fragment.isAdded()) {
                // An instance that is already added is just shown again; the state-loss-tolerant
                // commit avoids failing after the host has saved its state.
                manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fragment.show(manager, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // show is the only place that sets arguments, so an instance created elsewhere fails here.
        if (bundle == null) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
        chatTarget = bundle.getParcelable(EXTRA_CHAT_TARGET);
        selectedList = bundle.getParcelableArrayList(EXTRA_MESSAGE_LIST);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeOverlay_MaterialComponents_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        setCancelable(true);
        // Clears the window background so the layout draws its own.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_combine_message_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(MessageCreator.getInstance().getCombineMessageTitle(chatTarget));
        // The back icon only closes this dialog; when opened from CombineForwardDialog it is a
        // child dialog, so the forward dialog stays open underneath.
        view.findViewById(R.id.ivBack).setOnClickListener(v -> dismiss());

        RecyclerView messageListView = view.findViewById(R.id.message_list);
        messageListView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The list comes straight from the arguments, so it holds exactly the messages given to
        // show when this instance was first created.
        messageListView.setAdapter(new ChatRecordAdapter(selectedList, null));
    }
}
