/*
 * Binds each row of a list for picking a conversation: the avatar, the display name, the type
 * badges, and a checkbox that shows only in multiple-choice mode. convert drives each bind and
 * takes the avatar from one of three sources. It uses an image already on the item, or the cached
 * user detail for private chats, or an asynchronous lookup whose result rewrites the title and
 * draws it again. renderTitle picks the name and then calls renderType, which sets the badges and
 * may replace the name with a "name @team" span. Binding a row near the end of the list asks the
 * listener for more data.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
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
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SelectConversationAdapter extends BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> {

    /**
     * Only the two literal values change the checkbox visibility. Any other string leaves the
     * visibility as the recycled row last had it.
     */
    private String selectType = "SELECT_TYPE_SINGLE_CHOICE";

    private SelectConversationAdapterListener listener;
    /**
     * Read once, at construction, and stays null when no user is signed in. renderType uses it to
     * tell private chats in another cid from those in the user's own.
     */
    private String currentUserCid;

    public SelectConversationAdapter(List<ConversationItemWithSelected> data) {
        super(R.layout.list_item_select_conversation, data);
        if (WeaverIMClient.getInstance().getCurrentUserInfo() != null) {
            currentUserCid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }
    }

    public SelectConversationAdapter(List<ConversationItemWithSelected> data, SelectConversationAdapterListener listener) {
        this(data);
        this.listener = listener;
    }


    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }


    @Override
    protected void convert(BaseViewHolder helper, ConversationItemWithSelected item) {
        if (item == null || item.getConversationItem() == null) {
            return;
        }
        if (listener != null) {
            // For example, with 50 items, binding position 48 gives 50 - 48 = 2, which is below 3,
            // so more data is requested. Each bind of the last three rows fires the callback
            // again, so the listener must handle repeated calls.
            if (getItemCount() - helper.getAbsoluteAdapterPosition() < 3) {
                listener.onLoadMore();
            }
        }

        helper.addOnClickListener(R.id.ll_root);
        CustomCheckBox cbSelect = helper.getView(R.id.cb_select);
        // The checkbox only shows the state. Taps fall through to ll_root, which is registered as
        // the clickable child.
        cbSelect.setClickable(false);

        cbSelect.setCheckedColor(ThemeUtils.getColorPrimary(mContext));
        cbSelect.setChecked(item.isSelected());
        if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
            cbSelect.setVisibility(View.GONE);
        } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
            cbSelect.setVisibility(View.VISIBLE);
        }

        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if (chatTarget != null) {
            // When an image is already on the item, it is loaded directly and no user lookup
            // happens.
            if (item.getConversationItem().image != null) {
                showCachePrivateAvatarView(ivAvatar, chatTarget, item);
            } else {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
                    if (userInfo != null && userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatar != null) {
                        // Storing the avatar and the name on the conversation item means later
                        // binds of this item take the direct image path above.
                        item.getConversationItem().image = userInfo.getAvatarInfo().avatar;
                        item.getConversationItem().title = userInfo.getName();
                        showCachePrivateAvatarView(ivAvatar, chatTarget, item);
                    } else {
                        // No cached avatar exists, so UserInfoRenderTask draws into ivAvatar and
                        // emits the user. The emitted name then replaces the title.
                        UserInfoRenderTask.with(mContext).
                                renderUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()), ivAvatar, false)
                                .subscribe(new Consumer<UserInfo>() {
                                    @Override
                                    public void accept(UserInfo userInfo) throws Exception {
                                        // Runs only while the avatar still belongs to this
                                        // user; a holder rebound since then has changed or
                                        // cleared the avatar tag, and the result is dropped.
                                        item.getConversationItem().title = userInfo.getName();
                                        renderTitle(helper, item);
                                    }
                                });
                    }
                } else {
                    // Any target that is not a private chat, such as a group, is left entirely to
                    // UserInfoRenderTask.render.
                    UserInfoRenderTask.with(mContext).render(chatTarget, ivAvatar);
                }
            }

        }
        // The title is drawn at once with whatever is known now. An asynchronous lookup may draw
        // it again later.
        renderTitle(helper, item);
    }

    /**
     * Loads the item's image into the avatar through Glide, with placeholder and error images
     * chosen for this target. It returns early on any null input and leaves the view untouched.
     */
    private void showCachePrivateAvatarView(RoundedImageView ivAvatar, ChatTarget chatTarget, ConversationItemWithSelected item) {
        if (ivAvatar == null || chatTarget == null || item == null || item.getConversationItem() == null) {
            return;
        }
        // Clearing the avatar tag stops a user lookup still pending for this view's last row.
        ivAvatar.setTag(R.id.et_id_tag_avatar, null);
        GlideApp.with(ivAvatar).load(item.getConversationItem().image).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(UserInfoRenderTask.placeholder(chatTarget))
                .error(UserInfoRenderTask.error(chatTarget)).into(ivAvatar);

    }


    /**
     * The name shown follows this order: a non-empty remark first, then a non-empty title, then
     * the id from getChatTargetId. For example, title "A" with remark "B" shows "B". renderType
     * then runs and may overwrite the name again for private chats.
     */
    private void renderTitle(BaseViewHolder helper, ConversationItemWithSelected item) {
        if (helper == null || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getConversationItem().title)) {
            helper.setText(R.id.tv_name, item.getConversationItem().title);
        } else {
            helper.setText(R.id.tv_name, getChatTargetId(item));
        }
        if (item.getConversationItem() != null && !TextUtils.isEmpty(item.getConversationItem().remark)) {
            helper.setText(R.id.tv_name, item.getConversationItem().remark);
        }
        renderType(helper, item);
    }

    /**
     * Chooses one badge layout from the target. The branches are tested in order, so the first
     * match wins. Both badges are hidden when the item or its target is missing.
     */
    private void renderType(BaseViewHolder helper, ConversationItemWithSelected item) {
        RoundTextView typeView = helper.getView(R.id.tv_type);
        RoundTextView entityView = helper.getView(R.id.tv_entity);
        ImageView secretView = helper.getView(R.id.iv_secret);
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            typeView.setVisibility(View.GONE);
            entityView.setVisibility(View.GONE);
            return;
        }
        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        // Within this branch, a department flag wins over the all-members flag, which wins over
        // the topic flag. Otherwise the entity type name comes from extInfo.
        if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isEntityGroup() || chatTarget.isAllGroup() || chatTarget.isDeptGroup() || chatTarget.isTopicGroup())) {
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.GONE);
            if (chatTarget.isDeptGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("69393", "部门"));
            } else if (chatTarget.isAllGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("69392", "全员"));

            } else if (chatTarget.isTopicGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                typeView.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
            }

            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && chatTarget.getGroupMask() == 4) {

            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.GONE);

            typeView.setText(LanguageUtil.getTextFromId("52997", "外部"));
            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        } else if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                && !TextUtils.equals(currentUserCid, chatTarget.getCid()) && !chatTarget.isEteamsFileAssistant()) {

            // For someone else's private chat, the name becomes "name @team". When the user is not
            // cached or has no team, the name set by renderTitle is kept.
            TextView nameView = helper.getView(R.id.tv_name);
            // No badges are shown for this case; the team goes into the name text instead.
            typeView.setVisibility(View.GONE);
            entityView.setVisibility(View.GONE);

            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            // A null result means there is no cached user or no team. In that case the name from
            // renderTitle is kept.
            SpannableStringBuilder externalName = getExternalPeopleSpannable(nameView, userInfo);
            if (externalName != null) {
                nameView.setText(externalName);
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isOutAndEntity() || chatTarget.isOutAndTopic())) {
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.VISIBLE);

            if (chatTarget.isOutAndTopic()) {
                typeView.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                typeView.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
            }
            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

            entityView.setText(LanguageUtil.getTextFromId("52997", "外部"));
            entityView.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
            entityView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        } else {
            typeView.setVisibility(View.GONE);
            entityView.setVisibility(View.GONE);
        }

        // This runs for every row that gets past the early return. A recycled view therefore never
        // keeps a secret icon that belongs to another row.
        if (item.getConversationItem() != null && item.getConversationItem().chatTarget != null && item.getConversationItem().chatTarget.isSecretMode()) {
            secretView.setVisibility(View.VISIBLE);
        } else {
            secretView.setVisibility(View.GONE);
        }

    }

    private SpannableStringBuilder getExternalPeopleSpannable(TextView tvName, UserInfo userInfo) {
        if (tvName == null || userInfo == null || TextUtils.isEmpty(userInfo.getTeam())) {
            return null;
        }
        String userName = userInfo.getName();
        String team = userInfo.getTeam();
        Paint paint = tvName.getPaint();
        float maxWidth = DensityUtils.dp2px(190);
        float originWidth = paint.measureText(userName + " @" + team);
        if (originWidth > maxWidth) {

            // Only over-wide text shortens the team. For example, "Marketing" becomes "Mark...". A
            // team of four characters or fewer stays whole.
            if (team.length() > 4) {
                team = team.substring(0, 4) + "...";
            }
            // The width left for the name after the shortened " @team" suffix is reserved.
            float compressNameLength = maxWidth - paint.measureText(" @" + team);
            int nameIndex = userName.length() + 1;
            // Finds the first prefix length i whose width exceeds the budget, so that i - 1
            // characters are kept. For example, if "Alexandra" overflows at i = 6, nameIndex is 6
            // and "Alexa..." is shown. When no prefix overflows, nameIndex stays at length + 1 and
            // the whole name is kept.
            for (int i = 1; i <= userName.length(); i++) {
                String subName = userName.substring(0, i);
                float textWidth = paint.measureText(subName);
                if (textWidth > compressNameLength) {
                    nameIndex = i;
                    break;
                }
            }

            // The ellipsis is dropped only when the whole name fits.
            userName = userName.substring(0, nameIndex - 1) + (nameIndex > userName.length() ? "" : "...");
        }
        // Both spans start at the end of the name, so they cover only " @team". That part gets the
        // primary colour at 80% size.
        SpannableStringBuilder ssbName = new SpannableStringBuilder(userName);
        ssbName.append(" @").append(team);
        ForegroundColorSpan teamSpan = new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext));
        ssbName.setSpan(teamSpan, userName.length(), ssbName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        ssbName.setSpan(sizeSpan, userName.length(), ssbName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssbName;
    }

    /**
     * Prefers the chat target's id and falls back to the conversation item's own id. It returns an
     * empty string when there is no item.
     */
    private String getChatTargetId(ConversationItemWithSelected item) {
        if (item == null || item.getConversationItem() == null) {
            return "";
        }
        return item.getConversationItem().chatTarget != null ? item.getConversationItem().chatTarget.getId() : item.getConversationItem().id;
    }

    /**
     * Called from convert whenever a bound row is among the last three positions.
     */
    public interface SelectConversationAdapterListener {
        void onLoadMore();
    }
}
