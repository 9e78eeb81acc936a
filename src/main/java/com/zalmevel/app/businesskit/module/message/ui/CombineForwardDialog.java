/*
 * Shows a confirmation dialog before several messages are forwarded together, listing the chosen
 * destinations as avatars and offering an optional note that is handed to a Listener. show stores
 * the source chat, destinations and messages in the arguments, and onCreate reads them back.
 * onViewCreated wires the buttons and starts getTargetDetailInfo, whose asynchronous result is
 * drawn by renderTargetDetailInfo. Tapping an avatar asks the Listener to pick destinations again,
 * and reselectTarget then reruns the lookup; pending lookups are dropped on dismiss.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombineForwardDialog extends BaseDialogFragment {
    public static final String TAG = "CombineForwardDialog";

    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    public static final String EXTRA_TARGET_LIST = "EXTRA_TARGET_LIST";
    public static final String EXTRA_MESSAGE_LIST = "EXTRA_MESSAGE_LIST";

    private TextView tvTargetInfo;
    private EditText etInput;
    private RecyclerView avatarList;

    /**
     * Filled only from the arguments in onCreate; chatTargetList is later replaced by
     * reselectTarget.
     */
    private ChatTarget sourceTarget;
    private List<ChatTarget> chatTargetList;
    private List<UIMessage> selectedList;
    /**
     * Receives both the confirm text and re-selection requests; when it is null, confirm only
     * dismisses and avatar taps do nothing.
     */
    private Listener mListener;

    private final CompositeCallbackWrapper callbackWrapper = new CompositeCallbackWrapper();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Reuses a dialog already registered under TAG, in which case the lists given here are not
     * stored and the earlier arguments stay in effect. Any exception from showing is printed and
     * swallowed, and the fragment is returned either way.
     */
    public static CombineForwardDialog show(
            FragmentManager manager,
            ChatTarget source,
            List<ChatTarget> targetList,
            List<UIMessage> messageList
    ) {
        CombineForwardDialog fragment = (CombineForwardDialog) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new CombineForwardDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CHAT_TARGET, source);
            // The lists are copied into ArrayLists because putParcelableArrayList accepts only
            // that type, so later changes to the caller's lists do not reach the dialog.
            bundle.putParcelableArrayList(EXTRA_TARGET_LIST, new ArrayList<>(targetList));
            bundle.putParcelableArrayList(EXTRA_MESSAGE_LIST, new ArrayList<>(messageList));
            fragment.setArguments(bundle);
        }
        try {
            if (fragment.isAdded()) {
                // An instance that is already added is only made visible again;
                // commitAllowingStateLoss lets this run even after the host has saved its state.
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
        // Arguments are set only by show, so creating the dialog any other way fails here.
        if (bundle == null) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }

        sourceTarget = bundle.getParcelable(EXTRA_CHAT_TARGET);
        chatTargetList = bundle.getParcelableArrayList(EXTRA_TARGET_LIST);
        selectedList = bundle.getParcelableArrayList(EXTRA_MESSAGE_LIST);
    }

    @Nullable @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeOverlay_MaterialComponents_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        setCancelable(true);
        // The window background is made transparent so the inflated layout supplies everything
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_combine_forward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvChatRecord = view.findViewById(R.id.tvChatRecord);
        // Opens the message preview as a child dialog, so it belongs to this dialog's own fragment
        // manager.
        tvChatRecord.setOnClickListener(v -> {
            // 展示消息聊天记录
            CombineMessageListDialog.show(getChildFragmentManager(), sourceTarget, selectedList);
        });
        tvChatRecord.setText("[" + ResourcesUtils.getString(R.string.et_pack_forward) + "]" + MessageCreator.getInstance().getCombineMessageTitle(sourceTarget));

        tvTargetInfo = view.findViewById(R.id.tvTargetInfo);
        etInput = view.findViewById(R.id.etInput);
        avatarList = view.findViewById(R.id.avatarList);

        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnOK).setOnClickListener(v -> confirmForward());

        // The avatar row stays empty until the asynchronous lookup returns.
        getTargetDetailInfo();
    }

    /**
     * Splits destinations by conversation type. Private, secret private and helper chats become
     * User entries built from cid and uid, group chats contribute their group id as text, and
     * every other type is left out of the lookup. Both lists go to EmployeeManager, and the
     * resulting items are passed to renderTargetDetailInfo.
     */
    private void getTargetDetailInfo() {
        List<User> userList = new ArrayList<>();
        List<String> groupList = new ArrayList<>();
        for (ChatTarget target : chatTargetList) {
            if (target.getConversationType() == ConversationType.PRIVATE ||
                    target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                    target.getConversationType() == ConversationType.HELPER
            ) {
                userList.add(new User(target.getCid(), target.getUid()));
            } else if (target.getConversationType() == ConversationType.GROUP) {
                groupList.add(String.valueOf(target.getGroupId()));
            }
        }

        // The subscription is tracked in subscriptions, which is cleared on each new lookup and,
        // along with callbackWrapper, in onDismiss.
        subscriptions.clear();
        subscriptions.add(EmployeeManager.getInstance().rxGetSelectedItemDetail(false, null, groupList, userList).subscribe(new Consumer<List<SelectedUserListItem>>() {
            @Override public void accept(List<SelectedUserListItem> userList) {
                renderTargetDetailInfo(userList);
            }
        }));
    }

    /**
     * Chooses one of two layouts by comparing the count with maxCount (6). Up to six items are
     * shown side by side in their given order, and with exactly one item its display name is also
     * shown at 16sp. Above six, at most the first ten are reversed and drawn with the folding
     * adapter, and the info text shows how many were cut off. For example, 13 items show ten
     * avatars and "+3", while 8 items show all eight folded with no counter.
     */
    private void renderTargetDetailInfo(List<SelectedUserListItem> userList) {
        int maxCount = maxCount();
        AvatarAdapter avatarAdapter;
        if (userList.size() <= maxCount) {
            if (userList.size() == 1) {
                SelectedUserListItem userListItem = userList.get(0);
                tvTargetInfo.setVisibility(View.VISIBLE);
                tvTargetInfo.setTextSize(16f);
                tvTargetInfo.setText(userListItem.displayName);
            }
            avatarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            avatarList.setAdapter(avatarAdapter = new AvatarAdapter(userList, false));
        } else {
            // The third constructor argument is true here and false in the short layout.
            com.zalmevel.app.imkit.widget.LinearLayoutManager layoutManager = new com.zalmevel.app.imkit.widget.LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            avatarList.setLayoutManager(layoutManager);
            List<SelectedUserListItem> subList = userList.subList(0, Math.min(userList.size(), 10));
            // subList is a view, so this reversal also reorders the first ten entries of the list
            // passed in.
            Collections.reverse(subList);
            avatarList.setAdapter(avatarAdapter = new AvatarAdapter(subList, true));
        }

        // Runs for both layouts, and the count is compared with 10 (the number of avatars the
        // folded layout keeps) rather than with maxCount.
        if (10 < userList.size()) {
            tvTargetInfo.setVisibility(View.VISIBLE);
            tvTargetInfo.setText("+" + (userList.size() - 10));
        } else if (userList.size() != 1) {
            // a single target keeps its name visible
            tvTargetInfo.setVisibility(View.GONE);
        }

        // Any avatar tap sends the whole current destination list back to the Listener, not the
        // tapped entry.
        avatarAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mListener != null) {
                mListener.reselectTarget(chatTargetList);
            }
        });
    }

    /**
     * Replaces the destinations and reruns the lookup. Because the previous subscription is
     * cleared there, a slower earlier result cannot redraw over the new one. Needs the views set
     * up in onViewCreated.
     */
    public void reselectTarget(List<ChatTarget> targetList) {
        this.chatTargetList = targetList;
        getTargetDetailInfo();
    }

    /**
     * Dismisses before reading the note; a null text becomes an empty string, so the Listener
     * always receives a non-null value.
     */
    private void confirmForward() {
        dismiss();
        Editable editable = etInput.getText();
        if (mListener != null) {
            mListener.onConfirm(editable == null ? "" : editable.toString());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops pending work so that a lookup finishing after the dialog closes does not touch its
        // views.
        callbackWrapper.cancelAll();
        subscriptions.clear();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onConfirm(String text);

        void reselectTarget(List<ChatTarget> targetList);
    }

    /**
     * Adapter for the avatar row; fold is true only in the layout for more than six items.
     */
    private static class AvatarAdapter extends BaseQuickAdapter<SelectedUserListItem, BaseViewHolder> {
        private final boolean fold;

        AvatarAdapter(List<SelectedUserListItem> list, boolean fold) {
            super(R.layout.list_item_combine_forward_avatar, list);
            this.fold = fold;
        }

        @Override protected void convert(BaseViewHolder helper, SelectedUserListItem item) {
            // Registering the avatar as a child click target is what makes the item child listener
            // set in renderTargetDetailInfo fire.
            ImageView avatarView = helper.addOnClickListener(R.id.avatar).getView(R.id.avatar);
            GlideApp.with(avatarView).load(item.avatar).circleCrop().into(avatarView);

            if (fold) {
                // In folded mode every item except position 0 gets a -16dp right margin so that
                // neighbouring avatars overlap, while position 0 keeps 0.
                boolean showRightMargin = helper.getAdapterPosition() != 0;
                ((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams()).rightMargin = DensityUtils.dp2px(
                        showRightMargin ? -16f : 0
                );
            }
        }
    }

    /**
     * Threshold between the side-by-side layout and the folded layout.
     */
    private int maxCount() {
        return 6;
    }
}
