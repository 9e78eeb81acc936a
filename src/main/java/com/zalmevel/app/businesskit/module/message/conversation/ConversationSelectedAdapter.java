/*
 * Binds rows of selected conversations with an avatar, a display name, type tags and a delete
 * button whose taps reach the adapter's child click listener. convert starts avatar rendering and
 * then calls renderTitle, which writes the name and then calls renderType. For one-to-one and
 * helper chats, the user lookup callback stores the fetched name as the item's title and runs
 * renderTitle again. renderType picks one tag layout from the chat target's conversation type and
 * group flags. For private chats with other users, it appends the person's team to the name
 * through getExternalPeopleSpannable.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ConversationSelectedAdapter extends BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> {

    /**
     * Read once in the constructor and left null if there is no current user; renderType compares
     * it with the chat target's cid to leave a chat with oneself without a team suffix.
     */
    private String currentUserCid;

    public ConversationSelectedAdapter(List<ConversationItemWithSelected> list) {
        super(R.layout.list_item_conversation_selected, list);
        if (WeaverIMClient.getInstance().getCurrentUserInfo() != null) {
            currentUserCid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ConversationItemWithSelected conversationItemWithSelected) {
        if (conversationItemWithSelected == null || conversationItemWithSelected.getConversationItem() == null) {
            return;
        }
        // Registers the delete icon so its taps go to the adapter's item child click listener.
        helper.addOnClickListener(R.id.iv_delete);
        ChatTarget chatTarget = conversationItemWithSelected.getConversationItem().chatTarget;
        if (chatTarget != null) {
            // For private, secret private and helper chats, the avatar comes from a user lookup
            // whose result also supplies the title.
            if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER)) {
                UserInfoRenderTask.with(mContext).renderUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()), helper.<ImageView>getView(R.id.iv_avatar)).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        // Writing the name into the model keeps it for later binds, so a recycled
                        // row shows it at once.
                        conversationItemWithSelected.getConversationItem().title = userInfo.getName();
                        renderTitle(helper, conversationItemWithSelected);
                    }
                });
            } else {
                UserInfoRenderTask.with(mContext).render(conversationItemWithSelected.getConversationItem().chatTarget, helper.<ImageView>getView(R.id.iv_avatar));
            }
        }
        // Runs right away with whatever title the item already has; the subscription above may
        // replace it later.
        renderTitle(helper, conversationItemWithSelected);
    }

    private void renderTitle(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
        if (helper == null || conversationItemWithSelected == null) {
            return;
        }
        // Empty or null titles fall back to the chat target's id, or to the item id when there is
        // no target.
        if (TextUtils.isEmpty(conversationItemWithSelected.getConversationItem().title)) {
            helper.setText(R.id.tv_name, getChatTargetId(conversationItemWithSelected));
        } else {
            helper.setText(R.id.tv_name, conversationItemWithSelected.getConversationItem().title);
        }
        renderType(helper, conversationItemWithSelected);
    }

    private void renderType(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
        RoundTextView tvType = helper.getView(R.id.tv_type);
        RoundTextView tvEntity = helper.getView(R.id.tv_entity);

        if (conversationItemWithSelected == null || conversationItemWithSelected.getConversationItem() == null
                || conversationItemWithSelected.getConversationItem().chatTarget == null) {
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);
            return;
        }

        ChatTarget chatTarget = conversationItemWithSelected.getConversationItem().chatTarget;
        // Branches are tested in order, so a group matching an earlier condition never reaches a
        // later one. Only the entity, department and whole-staff case and the external entity or
        // topic case use the entity color, and only the latter shows two tags.
        if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isEntityGroup() || chatTarget.isDeptGroup() || chatTarget.isAllGroup())) {
            tvType.setVisibility(View.VISIBLE);
            tvEntity.setVisibility(View.GONE);
            if (chatTarget.isDeptGroup()) {
                tvType.setText(LanguageUtil.getTextFromId("69393", "部门"));//部门
            } else if (chatTarget.isAllGroup()) {
                tvType.setText(LanguageUtil.getTextFromId("69392", "全员"));//全员
            } else {
                tvType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));//实体名称
            }
            tvType.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

        } else if (chatTarget.getConversationType() == ConversationType.GROUP && chatTarget.isOutGroup()) {
            tvType.setVisibility(View.VISIBLE);
            tvEntity.setVisibility(View.GONE);
            tvType.setText(LanguageUtil.getTextFromId("52997", "外部"));//外部
            tvType.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
            tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        } else if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) && !TextUtils.equals(currentUserCid, chatTarget.getCid()) &&
                (!chatTarget.isEteamsFileAssistant())) {
            // Private chats with someone other than the current user, excluding the file
            // assistant, show no tags; instead the name may gain a team suffix.
            TextView tvTagName = helper.getView(R.id.tv_name);
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);

            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            // If the user is not cached or has no team, the name set just above is kept.
            SpannableStringBuilder externalName = getExternalPeopleSpannable(tvTagName, userInfo);
            if (externalName != null) {
                tvTagName.setText(externalName);
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isOutAndEntity() || chatTarget.isOutAndTopic())) {
            tvType.setVisibility(View.VISIBLE);
            tvEntity.setVisibility(View.VISIBLE);
            if (chatTarget.isOutAndEntity()) {
                tvType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));// 实体
            } else if (chatTarget.isOutAndTopic()) {
                tvType.setText(LanguageUtil.getTextFromId("57260", "话题"));//话题
            }
            tvType.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

            tvEntity.setText(LanguageUtil.getTextFromId("52997", "外部"));//外部
            tvEntity.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
            tvEntity.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        } else {
            // Every other case, including a chat with oneself and groups with none of the checked
            // flags, hides both tags.
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder getExternalPeopleSpannable(TextView textView, UserInfo userInfo) {
        if (textView == null || userInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            String name = userInfo.getName();
            String team = userInfo.getTeam();
            Paint measurePaint = textView.getPaint();
            float nameWidth = measurePaint.measureText(name + " @" + team);
            float viewWidth = DensityUtils.dp2px(190.0f);
            // Text wider than 190dp is shortened: the team to its first 4 characters plus "...",
            // and the name to what fits in the width left after the team part.
            if (nameWidth > viewWidth) {
                team = (team.length() > 4) ? ((team.substring(0, 4) + "...")) : team;
                float shortWidth = measurePaint.measureText(" @" + team);
                float nameDrawWidth = viewWidth - shortWidth;

                // Finds the first prefix length i whose width exceeds the budget; for a name
                // "ABCDEFG" where 5 characters fit, i stops at 6, keeping "ABCDE" and adding
                // "...". If every prefix fits, i ends at length + 1 and the full name is kept
                // without an ellipsis.
                int i = 1;
                for (; i <= name.length(); i++) {
                    float n = measurePaint.measureText(name, 0, i);
                    if (n > nameDrawWidth) {
                        break;
                    }
                }
                int tailIndex = i - 1;
                name = name.substring(0, tailIndex) + (i > name.length() ? "" : "...");
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
            spannableStringBuilder.append(" @").append(team);
            // The spans start at the shortened name's length, so only the suffix is styled.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), name.length(),
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), name.length(),
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }
        return null;
    }

    /**
     * Returns an empty string when the wrapper or its item is null, otherwise the target's id or
     * the item's own id.
     */
    private String getChatTargetId(ConversationItemWithSelected conversationItemWithSelected) {
        if (conversationItemWithSelected == null || conversationItemWithSelected.getConversationItem() == null) {
            return "";
        }
        if (conversationItemWithSelected.getConversationItem().chatTarget != null) {
            return conversationItemWithSelected.getConversationItem().chatTarget.getId();
        } else {
            return conversationItemWithSelected.getConversationItem().id;
        }
    }
}
