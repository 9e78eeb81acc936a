/*
 * Tells the list diff how to compare ConversationItem rows. areContentsTheSame checks titles,
 * draft, avatar, counters, flags, remind data, read status, attend state and work condition.
 * getChangePayload returns a list of tags naming each part that changed, so those parts can be
 * redrawn alone. Both methods use two lenient helpers: an avatar or last-message read status that
 * becomes null counts as unchanged, and avatars that differ only by a "?type=big" suffix count as
 * equal.
 */
package com.zalmevel.app.imkit.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SessionDiffCallback extends BaseQuickDiffCallback<ConversationItem> {

    public SessionDiffCallback(List<ConversationItem> dataList) {
        super(dataList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        // Row identity comes only from ConversationItem.equals; the field checks below decide only
        // whether a matched row must be redrawn.
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {

        // workCondition is part of this check, so a change to it alone triggers a rebind,
        // matching getChangePayload.
        return TextUtils.equals(oldItem.title, newItem.title)
                && TextUtils.equals(oldItem.subTitle, newItem.subTitle)
                && Objects.equals(oldItem.draft, newItem.draft)
                && CommonUtils.equals(oldItem.draftReplyTarget, newItem.draftReplyTarget)
                && oldItem.draftReplyType == newItem.draftReplyType
                && areImageTheSame(oldItem, newItem)
                && oldItem.unreadCount == newItem.unreadCount
                && oldItem.top == newItem.top
                && oldItem.updateTime == newItem.updateTime
                && oldItem.disturb == newItem.disturb
                && TextUtils.equals(oldItem.remindMsgId, newItem.remindMsgId)
                && oldItem.remindType == newItem.remindType
                && oldItem.sessionType == newItem.sessionType
                && areLastMessageReadStatusTheSame(oldItem, newItem)
                && CommonUtils.equals(oldItem.attendState, newItem.attendState)
                && Objects.equals(oldItem.workCondition, newItem.workCondition);
    }

    /**
     * A read status that goes from set to null is treated as no change, so an item that lacks it
     * does not force a subtitle redraw; every other case defers to CommonUtils.equals.
     */
    private boolean areLastMessageReadStatusTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        if (oldItem.latestMsgReadStatus != null && newItem.latestMsgReadStatus == null) {
            return true;
        }
        return CommonUtils.equals(oldItem.latestMsgReadStatus, newItem.latestMsgReadStatus);
    }

    private boolean areImageTheSame(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        // Null on both sides, or a new image that is null, counts as unchanged, which matches
        // getChangePayload adding AVATAR only when the new image is non-null.
        if (oldItem.image == null && newItem.image == null) {
            return true;
        } else if (oldItem.image != null && newItem.image == null) {
            return true;
        } else if (CommonUtils.equals(oldItem.image, newItem.image)) {
            return true;
        } else {
            try {
                // As a last resort the string forms are compared with every "?type=big" removed,
                // so "u/a.png?type=big" and "u/a.png" match. An exception while building the
                // strings is printed, and the images then count as different.
                if (oldItem.image != null && newItem.image != null &&
                        oldItem.image.toString().replace("?type=big", "")
                                .equals(newItem.image.toString().replace("?type=big", ""))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Nullable
    @Override
    protected List<String> getChangePayload(@NonNull ConversationItem oldItem, @NonNull ConversationItem newItem) {
        // A fresh list is built for each pair, and it stays empty when no checked field differs.
        List<String> list = new ArrayList<>();
        // A title that changes to empty or null is not reported as TITLE.
        if (!TextUtils.equals(oldItem.title, newItem.title) && !TextUtils.isEmpty(newItem.title)) {
            list.add("TITLE");
        }
        if (!TextUtils.equals(oldItem.subTitle, newItem.subTitle)){
            list.add("SUB_TITLE");
        }
        // Up to three checks can add SUB_TITLE, so the list may hold it more than once, for
        // example when both the subtitle and the draft change.
        if (!areLastMessageReadStatusTheSame(oldItem, newItem)) {
            list.add("SUB_TITLE");
        }
        if (!Objects.equals(oldItem.draft, newItem.draft)
                || !CommonUtils.equals(oldItem.draftReplyTarget, newItem.draftReplyTarget)
                || oldItem.draftReplyType != newItem.draftReplyType) {
            list.add("SUB_TITLE");
        }
        if (newItem.image != null && !CommonUtils.equals(oldItem.image, newItem.image)) {
            list.add("AVATAR");
        }
        if (oldItem.unreadCount != newItem.unreadCount) {
            list.add("UNREAD_COUNT");
        }
        if (oldItem.top != newItem.top) {
            list.add("TOP");
        }
        if (oldItem.updateTime != newItem.updateTime) {
            list.add("UPDATE_TIME");
        }
        if (oldItem.disturb != newItem.disturb) {
            list.add("DISTURB");
        }
        if (!TextUtils.equals(oldItem.remindMsgId, newItem.remindMsgId)
                || oldItem.remindType != newItem.remindType
                || oldItem.sessionType != newItem.sessionType) {
            list.add("REMIND");
        }
        if (oldItem.attendState != newItem.attendState) {
            list.add("ATTEND_STATE");
        }
        if (oldItem.workCondition != newItem.workCondition) {
            list.add("WORK_CONDITION");
        }
        return list;
    }
}
