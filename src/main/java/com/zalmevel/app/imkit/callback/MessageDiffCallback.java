/*
 * Tells the list diff how to compare UIMessage rows. Identity comes from equals, content from four
 * fields, and a string payload names which field changed so only that part is rebound.
 */
package com.zalmevel.app.imkit.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;
import java.util.Objects;

public class MessageDiffCallback extends BaseQuickDiffCallback<UIMessage> {

    public MessageDiffCallback(List<UIMessage> dataList) {
        super(dataList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        return oldItem.unreadCount == newItem.unreadCount
                && oldItem.read == newItem.read
                && oldItem.showTime == newItem.showTime
                && Objects.equals(oldItem.status, newItem.status);
    }

    @Nullable
    @Override
    protected Object getChangePayload(@NonNull UIMessage oldItem, @NonNull UIMessage newItem) {
        // The checks run in a fixed order and the first difference wins: if unreadCount went from
        // 2 to 1 and showTime also changed, only READ_STATUS is returned.
        if (oldItem.unreadCount != newItem.unreadCount) {
            return "READ_STATUS";
        }
        if (oldItem.read != newItem.read) {
            return "READ_STATUS";
        }
        if (oldItem.showTime != newItem.showTime) {
            return "SHOW_TIME";
        }
        if (!Objects.equals(oldItem.status, newItem.status)) {
            // Any status change that is not a failure is reported as FILE_PROGRESS.
            if (newItem.status.isFailed()) {
                return "FAILED_MSG";
            }
            return "FILE_PROGRESS";
        }
        // Reached only when all four compared fields match.
        return "";
    }
}
