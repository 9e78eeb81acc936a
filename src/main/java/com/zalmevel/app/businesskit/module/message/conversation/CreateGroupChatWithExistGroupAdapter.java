/*
 * Binds SearchAdvanceResult entries into rows of existing group chats. Each bind builds a
 * ChatTarget from the item's id, mask, name and onoff flags. The avatar, group-type badges, secret
 * icon and click callback all use that same target. The last-message preview is fetched
 * asynchronously by message id, and a per-bind token on the view drops results that arrive after
 * the row has been recycled. The click hands the row's ChatTarget to the ItemClickListener, which
 * the container fragment uses to return the chosen group.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.List;

/**
 * 存在的群聊列表
 */
public class CreateGroupChatWithExistGroupAdapter extends BaseQuickAdapter<SearchAdvanceResult, BaseViewHolder> {

    /**
     * Receives the ChatTarget built for the tapped row, with its mask, name and secret mode
     * already set.
     */
    public interface ItemClickListener {
        void onItemClickListener(ChatTarget chatTarget);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public CreateGroupChatWithExistGroupAdapter(List<SearchAdvanceResult> data) {
        super(R.layout.list_item_exist_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAdvanceResult item) {
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (item == null) {
            return;
        }
        RelativeLayout rlRoot = helper.getView(R.id.rl_root);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivSecret = helper.getView(R.id.et_iv_secret);
        TextView tvContent = helper.getView(R.id.tv_content);
        RoundTextView roundTextViewGroup = helper.getView(R.id.tv_group_matter);
        RoundTextView roundTextViewOuter = helper.getView(R.id.tv_group_outer);

        String avatarUrl = NewAPIConst.getPhotoUrl(item.avatar);
        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(item.id);
        chatTarget.setGroupMask(item.mark);
        // The item's name fills in only when getGroupMsgTarget produced a target with no name.
        if (TextUtils.isEmpty(chatTarget.getName())) {
            chatTarget.setName(item.name);
        }
        renderAvatar(ivAvatar, avatarUrl, chatTarget);
        // A non-empty remark wins over the group name. For remark "" and name "Team", "Team" is
        // shown.
        tvName.setText(TextUtils.isEmpty(item.remark) ? item.name : item.remark);
        // update holds seconds, so 0 hides the time. Any other value is multiplied by 1000 to get
        // milliseconds: 90 becomes 90000. The long literal keeps large values from overflowing
        // int.
        if (item.update == 0) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateTimeUtils.getSimpleDateTimeDisplay(item.update * 1000L));
        }
        // The preview line is loaded asynchronously by message id; the row is cleared until the
        // result for this bind arrives.
        renderContent(tvContent, chatTarget, item.msgid);
        renderGroupIdentification(roundTextViewGroup, roundTextViewOuter, chatTarget, item.gext);
        // Secret mode must be set on the target before renderSecretIcon reads it, or the icon
        // would show the default state.
        chatTarget.setSecretMode(GroupMapper.isGroupSecretMode(item.onoff));
        renderSecretIcon(chatTarget, ivSecret);
        // The listener is rebound on every bind so it captures this row's target, not the target
        // of an earlier item shown in the recycled view.
        RxBindingUtils.setViewClicks(rlRoot, view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(chatTarget);
            }
        });
    }

    private void renderSecretIcon(ChatTarget chatTarget, ImageView secretIcon) {
        if (chatTarget.isSecretMode()) {
            secretIcon.setVisibility(View.VISIBLE);
        } else {
            secretIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The Glide load runs only when the URL is non-empty and passes the ending check. Otherwise
     * the avatar comes from UserInfoRenderTask for the chat target, or from its placeholder when
     * the target is null.
     */
    private void renderAvatar(RoundedImageView imageView, String avatarUrl, ChatTarget chatTarget) {
        if (imageView == null) {
            return;
        }
        if (StringUtil.isNotEmpty(avatarUrl) && !avatarUrl.endsWith("0")) {
            GlideApp.with(imageView)
                    .load(avatarUrl)
                    .placeholder(UserInfoRenderTask.placeholder(chatTarget))
                    .error(UserInfoRenderTask.error(chatTarget))
                    .circleCrop()
                    .into(imageView);
        } else {
            if (chatTarget != null) {
                UserInfoRenderTask.with(mContext).render(chatTarget, imageView);
            } else {
                imageView.setImageResource(UserInfoRenderTask.placeholder(null));
            }
        }
    }

    private void renderContent(TextView contentTextView, ChatTarget chatTarget, long msgId) {
        if (contentTextView == null || chatTarget == null) {
            return;
        }
        // Blanking the text first stops a recycled row from showing the previous item's preview
        // while the lookup runs.
        contentTextView.setText("");
        Object bindToken = new Object();
        // A fresh token object per bind is stored under the tv_content key. Only the subscription
        // from the latest bind holds the matching reference.
        contentTextView.setTag(R.id.tv_content, bindToken);
        WeaverIMClient.getInstance().getMessageById(chatTarget, String.valueOf(msgId))
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
                .subscribe(uiMessage -> {
                    // A result from an earlier bind of this recycled view fails the identity check
                    // and is discarded.
                    if (contentTextView.getTag(R.id.tv_content) != bindToken) {
                        return;
                    }
                    if (uiMessage != null) {
                        String content = IMUtils.getConversationSubTitle(uiMessage, chatTarget);
                        // An empty subtitle leaves the blank preview set above. Errors are only
                        // printed, and they also leave it blank.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        contentTextView.setText(content);
                    }
                }, Throwable::printStackTrace);
    }

    private void renderGroupIdentification(RoundTextView groupTypeView, RoundTextView groupOuterView, ChatTarget chatTarget, ExtInfo gExt) {
        if (chatTarget == null) {
            return;
        }
        // The branches below are tried in order and the first match wins. An outer group therefore
        // shows only the outer badge, even if its mask also names a type.
        SearchAttributeFragment.GroupMaskType typeInfo = SearchAttributeFragment.GroupMaskType.fromValue(chatTarget.getGroupMask());
        if (chatTarget.isOutGroup()) {
            groupOuterView.setVisibility(View.VISIBLE);
            groupTypeView.setVisibility(View.GONE);
            groupOuterView.setText(LanguageUtil.getTextFromId("52997",
                    "外部"));
        } else if (typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ITEM
                || typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_DPT
                || typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ALL
                || typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_TOPIC) {
            groupOuterView.setVisibility(View.GONE);
            groupTypeView.setVisibility(View.VISIBLE);
            if (typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ITEM) {
                // The item-group badge text comes from the group's extension info, not from a
                // fixed string.
                groupTypeView.setText(IMUtils.getEntityTypeNameForShow(gExt));
            } else if (typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_DPT) {
                groupTypeView.setText(LanguageUtil.getTextFromId("69393",
                        "部门"));
            } else if (typeInfo == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_TOPIC) {
                groupTypeView.setText(LanguageUtil.getTextFromId("57260",
                        "话题"));
            } else {
                groupTypeView.setText(LanguageUtil.getTextFromId("69392",
                        "全员"));
            }
        } else if (chatTarget.getGroupMask() == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_OUT.getMask()
                + SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ITEM.getMask()) {
            groupTypeView.setVisibility(View.VISIBLE);
            groupOuterView.setVisibility(View.VISIBLE);
            groupOuterView.setText(LanguageUtil.getTextFromId("52997",
                    "外部"));
            groupTypeView.setText(IMUtils.getEntityTypeNameForShow(gExt));
        } else if (chatTarget.isOutAndTopic()) {
            groupTypeView.setVisibility(View.VISIBLE);
            groupOuterView.setVisibility(View.VISIBLE);
            groupOuterView.setText(LanguageUtil.getTextFromId("52997",
                    "外部"));
            groupTypeView.setText(LanguageUtil.getTextFromId("57260",
                    "话题"));
        } else {
            // A group with none of the recognised masks shows no badges, so a recycled row keeps
            // no stale labels.
            groupOuterView.setVisibility(View.GONE);
            groupTypeView.setVisibility(View.GONE);
        }
    }

}
