/*
 * Shows a group's pinned messages either as a collapsed header or as an expanded list, and both
 * read the one messageList this view owns. loadTopMsgListData fetches the pinned set.
 * handleOrderedListData rebuilds messageList in sorted order, and initAndRefreshData then tells
 * both child views, which are registered with this view as their IMessageTop, to redraw.
 * setOrCancelMsgTop reloads from the server on success, while onDelete asks for confirmation and
 * edits messageList in place. syncGroupTopMsgResult is shared state: groupId, hasMessageData and
 * the operator checks all read it, so they return defaults until a sync has succeeded.
 */
package com.zalmevel.app.imkit.widget.messageTop;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.GroupTopMsgBriefInfo;
import com.zalmevel.app.imlib.callback.result.SetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.callback.result.SyncGroupTopMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncGroupTopMsgParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageTopView extends LinearLayout implements IMessageTop {
    /**
     * Collapsed and expanded presentations of the same list; open and close always show exactly
     * one of the two.
     */
    MessageTopHeaderView headerView;
    MessageTopListView listView;
    private GroupInfo groupInfo;
    private IMessageTopCallback iMessageTopCallback;
    /**
     * Last successful sync response. Its datas decide whether a pinned item has real content
     * (hasMessageData), and its infos record who pinned each message.
     */
    private SyncGroupTopMsgResult syncGroupTopMsgResult;
    /**
     * Copied from the sync result in initAndRefreshData and used by onDelete, so it stays 0 until
     * a sync result has been applied.
     */
    private long groupId;
    private final MessageMapper messageMapper = new MessageMapper();
    /**
     * Pinned messages in display order. obtainTopMsgList returns this same object, so child views
     * see in-place changes. It may hold placeholder messages that carry only a server id and
     * sender ids.
     */
    final List<Message> messageList = new ArrayList<>();

    public MessageTopView(Context context) {
        this(context, null);
    }

    public MessageTopView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both children are registered with this view right after inflation, before any group or
     * message data is set.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        View view = inflate(context, R.layout.et_combine_view_message_top, this);
        headerView = view.findViewById(R.id.header_view);
        listView = view.findViewById(R.id.list_view);

        headerView.registerIMessageTop(this);
        listView.registerIMessageTop(this);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Unlike setGroupInfo, this also redraws the header and hands the new group to the list, so
     * role-based checks such as isOwnerOrManager use the new group.
     */
    public void setGroupInfoAndRefresh(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        headerView.initAndRefreshData();
        listView.setGroupInfoAndRefresh(groupInfo);
    }

    @Override
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public void open() {
        headerView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    @Override
    public void close() {
        headerView.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    /**
     * Only ids present in the synced datas are forwarded, so tapping a placeholder item does
     * nothing.
     */
    @Override
    public void onLocate(String msgId) {
        if (hasMessageData(msgId)) {
            if (iMessageTopCallback != null) {
                iMessageTopCallback.onLocate(msgId);
            }
        }
    }

    /**
     * Shows a confirmation dialog, then sends a set request with type 2 for the current groupId.
     * When the response ret code is 0, every messageList entry with that server id is removed and
     * the view visibility is recomputed.
     */
    @Override
    public void onDelete(String msgId) {
        DialogUtils.showNomalDialog(Utils.getActivityFromView(this), LanguageUtil.getTextFromId("40291", "提示"), LanguageUtil.getTextFromId("138803", "撤销后群成员皆不显示该置顶卡片，确定撤销该卡片？"), dialog ->
                WeaverIMClient.getInstance().setGroupTopMsg(buildSetGroupTopMsgParam(groupId, msgId, 2))
                        .compose(RxThreadUtils.singleToMain())
                        .subscribe(new SingleObserver<SetGroupTopMsgResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull SetGroupTopMsgResult setGroupTopMsgResult) {
                                if (setGroupTopMsgResult == null) {
                                    return;
                                }
                                if (setGroupTopMsgResult.getRet() != null && setGroupTopMsgResult.getRet().getRet() == 0) {
                                    if (TextUtils.isEmpty(msgId)) {
                                        return;
                                    }

                                    // Redraws only when the list had entries; refreshVisible runs
                                    // either way, so an already empty list keeps the view hidden.
                                    if (!messageList.isEmpty()) {
                                        Iterator<Message> iterator = messageList.iterator();
                                        while (iterator.hasNext()) {
                                            Message message = iterator.next();
                                            if (message != null && msgId.equals(message.getSer_msgid())) {
                                                iterator.remove();
                                            }
                                        }

                                        headerView.initAndRefreshData();
                                        listView.initAndRefreshData();
                                    }

                                    refreshVisible();
                                }
                            }

                            @Override
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                            }
                        }), null);
    }

    /**
     * Only the msgO payload of the first entry with the same server id is swapped in, which keeps
     * the list object and its order. The redraw happens even when message is null or no id
     * matched.
     */
    public void replaceMessage(Message message) {
        if (message != null) {
            for (Message m : messageList) {
                if (m == null || TextUtils.isEmpty(m.getSer_msgid()) || !m.getSer_msgid().equals(message.getSer_msgid())) {
                    continue;
                }
                m.setMsgO(message.getMsgO());
                break;
            }
        }
        initAndRefreshData();
    }

    public void setMessageTopCallback(IMessageTopCallback iMessageTopCallback) {
        this.iMessageTopCallback = iMessageTopCallback;
    }

    /**
     * Checks messageList, which includes placeholders, so an id pinned without message details
     * still counts as pinned. An empty or null id returns false.
     */
    public boolean isMsgTop(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            for (Message message : messageList) {
                if (message == null) {
                    continue;
                }
                if (msgId.equals(message.getSer_msgid())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A zero group id skips the request entirely. On success the response replaces
     * syncGroupTopMsgResult, then messageList is rebuilt, groupId updated and visibility
     * recomputed. An error leaves all previous state untouched.
     */
    public void loadTopMsgListData(long group_id) {
        if (group_id == 0) {
            return;
        }

        WeaverIMClient.getInstance().syncGroupTopMsg(buildSyncGroupTopMsgParam(group_id)).compose(RxThreadUtils.singleToMain())
                .subscribe(new SingleObserver<SyncGroupTopMsgResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SyncGroupTopMsgResult syncGroupTopMsgResult) {
                        // Stored first because handleOrderedListData and initAndRefreshData both
                        // read this field.
                        MessageTopView.this.syncGroupTopMsgResult = syncGroupTopMsgResult;
                        handleOrderedListData();
                        initAndRefreshData();

                        refreshVisible();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Hides the whole view when nothing is pinned. With exactly one item left, for example after
     * deleting down from two, it forces the collapsed header. With two or more, the current open
     * or closed state is kept.
     */
    final void refreshVisible() {
        if (messageList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        if (messageList.size() == 1) {
            close();
        }
    }

    /**
     * Builds messageList in the order of the sorted infos and takes full messages from datas by
     * server id. Example: infos that sort to [b, a] with datas holding only a give [placeholder b,
     * message a]. Null or empty ids are skipped, and an id that appears twice in infos gives two
     * entries.
     */
    private void handleOrderedListData() {
        if (syncGroupTopMsgResult == null) {
            return;
        }

        List<GroupTopMsgBriefInfo> infos = syncGroupTopMsgResult.getInfos();
        if (infos == null) {
            return;
        }

        // Sorts the response's own list in place using GroupTopMsgBriefInfo's natural ordering, so
        // isMsgTopOperator later iterates the same sorted list.
        Collections.sort(infos);

        List<String> strInfo = new ArrayList<>();
        for (GroupTopMsgBriefInfo info : infos) {
            if (info == null) {
                continue;
            }

            strInfo.add(info.getMsgid());
        }

        // Keyed by server id; if datas holds two messages with the same id, the later one wins.
        Map<String, Message> messageMap = new HashMap<>();
        List<Message> datas = syncGroupTopMsgResult.getDatas();
        if (datas != null) {
            for (Message message : datas) {
                if (message == null) {
                    continue;
                }

                messageMap.put(message.getSer_msgid(), message);
            }
        }

        // Cleared only after both early returns, so a response with null infos leaves the previous
        // list in place.
        messageList.clear();
        for (String str : strInfo) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            if (messageMap.get(str) != null) {
                messageList.add(messageMap.get(str));
            } else {
                // 没有消息详情时，用置顶信息构造占位消息
                Message message = new Message();
                message.setSer_msgid(str);

                // If several infos share this id, the last one with a non-null user sets the
                // sender ids.
                for (GroupTopMsgBriefInfo info : infos) {
                    if (info == null) {
                        continue;
                    }

                    if (str.equals(info.getMsgid())) {
                        SimpleUser user = info.getUser();
                        if (user != null) {
                            message.setFrom_cid(user.getCid());
                            message.setFrom_uid(user.getUid());
                        }
                    }
                }

                messageList.add(message);
            }
        }
    }

    /**
     * Also called from replaceMessage, which has no new response, so groupId is only refreshed
     * when a sync result exists.
     */
    public void initAndRefreshData() {
        if (syncGroupTopMsgResult != null) {
            groupId = syncGroupTopMsgResult.getGroup_id();
        }

        headerView.initAndRefreshData();
        listView.initAndRefreshData();
    }

    /**
     * A zero id leaves the parameter's group id unset rather than sending 0.
     */
    private SyncGroupTopMsgParam buildSyncGroupTopMsgParam(long group_id) {
        SyncGroupTopMsgParam syncGroupTopMsgParam = new SyncGroupTopMsgParam();
        if (group_id != 0) {
            syncGroupTopMsgParam.setGroup_id(group_id);
        }

        return syncGroupTopMsgParam;
    }

    /**
     * Group id and msgId are set only when non-zero and non-empty; type is always set.
     */
    private SetGroupTopMsgParam buildSetGroupTopMsgParam(long group_id, String msgId, int type) {
        SetGroupTopMsgParam setGroupTopMsgParam = new SetGroupTopMsgParam();
        if (group_id != 0) {
            setGroupTopMsgParam.setGroup_id(group_id);
        }
        if (!TextUtils.isEmpty(msgId)) {
            setGroupTopMsgParam.setMsgid(msgId);
        }

        setGroupTopMsgParam.setType(type);
        return setGroupTopMsgParam;
    }

    private CharSequence getSenderInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }

        if (TextUtils.isEmpty(userInfo.getTeam())) {
            return userInfo.getName();
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(userInfo.getName());

            stringBuilder.append("@").append(userInfo.getTeam());

            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(getContext()));
            stringBuilder.setSpan(
                    colorSpan,
                    userInfo.getName().length(),
                    stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            return stringBuilder;
        }
    }

    /**
     * Receives only ids whose message details came back in the last sync, because onLocate filters
     * through hasMessageData.
     */
    public interface IMessageTopCallback {
        void onLocate(String msgId);
    }

    /**
     * Type 1 is refused locally once five items are in messageList, and placeholders count toward
     * that limit; other types skip the check. When the ret code is 0, the list is reloaded from
     * the server instead of edited locally. An error shows the exception message, or its toString
     * when the message is empty.
     */
    public void setOrCancelMsgTop(long group_id, String msgId, int type) {
        if (group_id == 0 || TextUtils.isEmpty(msgId)) {
            return;
        }

        if (type == 1 && messageList.size() >= 5) {
            AppToast.toastShort(LanguageUtil.getTextFromId("138804", "历史消息中置顶上限已达5个"));
            return;
        }

        WeaverIMClient.getInstance().setGroupTopMsg(buildSetGroupTopMsgParam(group_id, msgId, type)).compose(RxThreadUtils.singleToMain()).subscribe(new SingleObserver<SetGroupTopMsgResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull SetGroupTopMsgResult setGroupTopMsgResult) {
                if (setGroupTopMsgResult == null) {
                    return;
                }
                if (setGroupTopMsgResult.getRet() != null && setGroupTopMsgResult.getRet().getRet() == 0) {
                    loadTopMsgListData(group_id);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                AppToast.toastShort(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            }
        });
    }

    /**
     * True when any info for msgId names a user whose cid and uid both equal the given user's. An
     * info with a null cid or uid never matches.
     */
    @Override
    public boolean isMsgTopOperator(String msgId, SimpleUser user) {
        if (TextUtils.isEmpty(msgId) || user == null) {
            return false;
        }

        if (syncGroupTopMsgResult == null) {
            return false;
        }

        List<GroupTopMsgBriefInfo> infos = syncGroupTopMsgResult.getInfos();
        if (infos == null) {
            return false;
        }

        for (GroupTopMsgBriefInfo info : infos) {
            if (info == null) {
                continue;
            }

            if (msgId.equals(info.getMsgid())) {
                SimpleUser operateUser = info.getUser();
                if (operateUser != null && operateUser.getCid() != null && operateUser.getUid() != null
                        && operateUser.getCid().equals(user.getCid()) && operateUser.getUid().equals(user.getUid())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public List<Message> obtainTopMsgList() {
        return messageList;
    }

    @Override
    public void renderAvatarAndName(RoundedImageView avatarImageView, TextView nameTv, TextView mTextView, Message message) {
        if (avatarImageView == null || nameTv == null || message == null) {
            return;
        }

        try {
            boolean findMsg = hasMessageData(message.getSer_msgid());
            if (!findMsg) {
                avatarImageView.setVisibility(GONE);
                nameTv.setVisibility(GONE);
                mTextView.setVisibility(GONE);
            } else {
                avatarImageView.setVisibility(VISIBLE);
                nameTv.setVisibility(VISIBLE);
                mTextView.setVisibility(VISIBLE);

                UIMessage transformMessage = messageMapper.transformMessage(message);
                if (transformMessage.sender != null && transformMessage.sender.isStatisticsAssistant()) {// 统计助手使用内置名称和头像
                    UserInfo info = UserInfo.eteamsStatisticsAssistant();
                    transformMessage.sender.setName(info.getName());
                    transformMessage.sender.setAvatarInfo(info.getAvatarInfo());
                }

                UserInfo sender = transformMessage.sender == null ? AppCache.getCachedUserDetail(message.getFrom_cid(), message.getFrom_uid()) : transformMessage.sender;

                nameTv.setText(getSenderInfo(sender));
                if (transformMessage.anonymous) {
                    avatarImageView.setImageResource(R.drawable.et_anonymous_avatar);
                } else if (sender != null) {
                    // With avatar info the sender is rendered directly; without it, only the
                    // cid/uid pair is passed to the render task.
                    if (sender.getAvatarInfo() != null) {
                        UserInfoRenderTask.with(getContext()).render(sender, avatarImageView, sender.isSystemUser());
                    } else {
                        UserInfoRenderTask.with(getContext()).renderUserInfo(new User(sender.getCid(), sender.getUid()), avatarImageView);
                    }
                } else {
                    avatarImageView.setImageResource(R.drawable.et_ic_default_avatar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderContent(TextView contentTv, Message message) {
        if (contentTv == null || message == null) {
            return;
        }

        if (hasMessageData(message.getSer_msgid())) {
            UIMessage uiMessage = messageMapper.transformMessage(message);
            if (uiMessage != null) {
                if (isSpecialMessage(uiMessage)) {
                    if (uiMessage.messageType == UIMessageType.TYPE_NOTICE) {
                        if (groupInfo != null) {
                            contentTv.setText(
                                    ChatTarget.getReplyViewNoticeTip(
                                            ChatTarget.getGroupMsgTarget(groupInfo.groupId),
                                            uiMessage,
                                            uiMessage.content
                                    )
                            );
                        }
                    }
                } else {
                    contentTv.setText(IMUtils.getMessageSummary(uiMessage).trim());
                }
            } else {
                contentTv.setText(LanguageUtil.getTextFromId("140052", "此消息已删除/无权限查看"));
            }
        } else {
            contentTv.setText(LanguageUtil.getTextFromId("140052", "此消息已删除/无权限查看"));
        }
    }

    /**
     * Looks only at the synced datas, not messageList, which is what tells real messages from
     * placeholders. A null msgId never matches.
     */
    private boolean hasMessageData(String msgId) {
        if (syncGroupTopMsgResult == null) {
            return false;
        }

        List<Message> datas = syncGroupTopMsgResult.getDatas();
        if (datas == null) {
            return false;
        }

        for (Message message : datas) {
            if (message != null && !TextUtils.isEmpty(message.getSer_msgid())) {
                if (message.getSer_msgid().equals(msgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isSpecialMessage(UIMessage uiMessage) { // 类型 19 的消息需要单独展示
        return uiMessage != null && uiMessage.messageType == UIMessageType.TYPE_NOTICE;
    }

    @Override
    public boolean isOwnerOrManager() {
        // False until group info has been set.
        return groupInfo != null && GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
    }

    /**
     * Compares against the logged-in cid and login id from the business kit service. If that
     * service cannot be loaded, the result is false.
     */
    @Override
    public boolean isMsgTopOperatorWithCurrent(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }

        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            String cid = businessKitService.getCId();
            String uid = businessKitService.getLoginId();
            return isMsgTopOperator(msgId, new SimpleUser(cid, uid));
        }

        return false;
    }
}
