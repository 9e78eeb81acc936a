/*
 * Keeps the pre-call members in the caller's ArrayList and edits it in place. A button row is a
 * User whose uid and cid both equal a marker string; member rows show a name and an avatar. Adding
 * goes out to CallKitService's picker and merges the returned users, while removing toggles a mode
 * in which tapping another member deletes it. After each add or delete, dropRemoveButtonIfFew
 * re-checks whether the remove button belongs in the list, the adapter is refreshed, and the whole
 * list, buttons included, is handed to the callback.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.task.Callback;

import java.util.ArrayList;

/**
 * Members chosen before a call (pre-call screen). Entries with uid "1" and "2" are the add and
 * remove buttons: add opens the member picker, remove switches to a mode in which a tap drops a
 * member (never the user). Every change is reported through the callback.
 */
public class VoiceMeetingAdapter extends RecyclerView.Adapter<VoiceMeetingAdapter.Holder> {

    /**
     * Marker uid and cid of the add-button entry; a real user with this uid but another cid is not
     * treated as a button.
     */
    private static final String ADD_UID = "1";
    private static final String REMOVE_UID = "2";

    private final Activity mActivity;
    private final ArrayList<User> mData;
    private final Callback mCallback;
    /**
     * Toggled by the remove button. While true, member rows show the remove mark and a tap deletes
     * them; it is reset when the remove button is dropped.
     */
    private boolean mRemoveMode;

    public VoiceMeetingAdapter(Activity activity, ArrayList<User> data, Callback callback) {
        mActivity = activity;
        mData = data;
        mCallback = callback;
    }

    /**
     * Both uid and cid must match the marker; a null entry is never a button.
     */
    private static boolean isButton(User user, String uid) {
        return user != null && uid.equals(user.getUid()) && uid.equals(user.getCid());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.ck_item_pre_call_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        User user = mData.get(position);
        if (isButton(user, ADD_UID)) {
            holder.icon.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText(R.string.ck_add_member);
            holder.itemView.setOnClickListener(v -> addMembers());
        } else if (isButton(user, REMOVE_UID)) {
            holder.icon.setImageResource(android.R.drawable.ic_delete);
            holder.name.setText(R.string.ck_remove_member);
            holder.itemView.setOnClickListener(v -> {
                // Flipping the mode changes the mark on every member row, hence a full refresh
                // rather than one item.
                mRemoveMode = !mRemoveMode;
                notifyDataSetChanged();
            });
        } else {
            holder.name.setText(MeetingHelper.isOperationMe(user) ? mActivity.getString(R.string.ck_me) : MeetingHelper.getUserName(user));
            UserInfoRenderTask.with(mActivity).render(user, holder.icon);
            // The own user never gets the mark, and a tap on it is ignored, so the user cannot be
            // removed from the list.
            holder.removeMark.setVisibility(mRemoveMode && !MeetingHelper.isOperationMe(user) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (mRemoveMode && !MeetingHelper.isOperationMe(user)) {
                    // Removes by equality with the captured User, not by position, so moves since
                    // binding do not matter.
                    mData.remove(user);
                    // Runs before the refresh so that a list which fell to two members loses its
                    // remove button in the same redraw.
                    dropRemoveButtonIfFew();
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        mCallback.onCallback(mData);
                    }
                }
            });
            // Member rows return here because they have already set the mark; button rows fall
            // through and hide it.
            return;
        }
        holder.removeMark.setVisibility(View.GONE);
    }

    /** The remove button is shown only while there are more than two members. */
    private void dropRemoveButtonIfFew() {
        // Counts entries that are neither button. With a remove button and two or fewer members,
        // the button goes and remove mode ends; e.g. in [add, remove, me, A, B], removing B leaves
        // a count of 2, so the button is dropped.
        int members = 0;
        User removeButton = null;
        for (User u : mData) {
            if (isButton(u, REMOVE_UID)) {
                removeButton = u;
            } else if (!isButton(u, ADD_UID)) {
                members++;
            }
        }
        if (removeButton != null && members <= 2) {
            mData.remove(removeButton);
            mRemoveMode = false;
        } else if (removeButton == null && members > 2 && !mData.isEmpty() && isButton(mData.get(0), ADD_UID)) {
            mData.add(1, new User(REMOVE_UID, REMOVE_UID));
        }
    }

    private void addMembers() {
        // If no CallKitService is found, the tap does nothing.
        CallKitService service = EmobileServiceLoader.load(CallKitService.class);
        if (service == null) {
            return;
        }
        // The current members, with the buttons stripped, are passed in both of the picker's list
        // arguments.
        ArrayList<User> selected = new ArrayList<>();
        for (User u : mData) {
            if (!isButton(u, ADD_UID) && !isButton(u, REMOVE_UID)) {
                selected.add(u);
            }
        }
        service.startSelectConversation(mActivity, selected, selected, null, null, (list, list2, str) -> {
            if (list == null) {
                return;
            }
            for (User u : list) {
                // Duplicates are skipped through List.contains, which relies on User.equals. New
                // users are appended at the end, so the buttons keep their places.
                if (u != null && !mData.contains(u)) {
                    mData.add(u);
                }
            }
            dropRemoveButtonIfFew();
            notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.onCallback(mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View removeMark;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ck_iv_member_icon);
            name = itemView.findViewById(R.id.ck_tv_member_name);
            removeMark = itemView.findViewById(R.id.ck_iv_member_remove);
        }
    }
}
