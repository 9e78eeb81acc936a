/*
 * Shows one conversation's messages of a single searched kind, such as images, videos or files, in
 * a paged, reversed list with month headers, a selection mode and forward and download actions.
 * initFragment reads the conversation and the kind from the URI, onViewCreated builds a grid or
 * linear list and starts getMessageList, and the adapter's onUpFetch pulls older pages as the user
 * scrolls. Each page is kept twice. realList holds only real messages, newest first, and drives
 * paging ids and the media viewers. messageList backs the adapter and, for images and videos, also
 * holds padding cells from linkCurrentList and fillLineBreak so that each month fills whole grid
 * rows. Clicks, forwards and downloads are checked against the business download rules and then
 * handed to the registered TypedMessageBehaviorListener.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.TypedMessageAdapter;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.callbackutils.SendMessageCallBackUtil;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.event.CloseChatRecodeView;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.listener.TypedMessageBehaviorListener;
import com.zalmevel.app.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.TkId;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <p>
 * 仅展示某一类型消息的页面
 *
 */
public class TypedMessageFragment extends UriFragment
        implements BaseQuickAdapter.OnItemChildClickListener, TypedMessageAdapter.AdapterListener, GroupListener, View.OnClickListener, ExpressionShowFragment.ShowExpressionRightMenuClickListener {

    /**
     * Bundle keys for messageType and chatTarget in onSaveInstanceState. EXTRA_CHAT_TARGET is also
     * reused as the Intent extra key for the forward target in broadcastSendMessage.
     */
    public static final String EXTRA_MESSAGE_TYPE = "EXTRA_MESSAGE_TYPE";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    /**
     * Business download rules, loaded in initFragment. Every use checks it for null. When it is
     * null, file taps in onItemChildClick go straight through, and isAllFileCanDownload and
     * isAllFileCanNotDownload both return false.
     */
    private IGetBusinessKitService mBusinessService;

    private RecyclerView mRecyclerView;
    /**
     * Created in onViewCreated with messageList as its data. It is null before that, which is why
     * registerMessageMenuListener checks it.
     */
    private TypedMessageAdapter mAdapter;

    // 业务层的消息事件
    private TypedMessageBehaviorListener behaviorListener;

    /**
     * Supplies forward targets for forwardMessage(UIMessage); with none registered, that method
     * does nothing.
     */
    private ForwardChatTargetProvider chatTargetProvider;

    // 当前展示的消息类型
    private SearchMessageType messageType;
    /**
     * Conversation the list belongs to, parsed from the URI in initFragment or restored from the
     * saved Bundle. It is used in page requests and as the source chat when forwarding.
     */
    private ChatTarget chatTarget;
    /**
     * True while selection is on. Only enterSelectMode and exitSelectMode change it, and they keep
     * it in step with the adapter and with bottomMenu visibility.
     */
    private boolean selectionMode;
    private View bottomMenu;
    /**
     * Start id of the last request sent by getMessageList, used to drop a repeat request for the
     * same page. onError resets it to null so that page can be requested again.
     */
    private String loadingStartMsgId;
    /**
     * Set when a page request is sent and cleared in either callback; onUpFetch starts no new load
     * while it is true.
     */
    private boolean dataLoading;

    /**
     * Copied from the end flag of the last successful page; once true, onUpFetch stops asking for
     * older pages.
     */
    private boolean gottenLastPage;
    /**
     * True only until the first page response, success or error. An empty first load therefore
     * shows the empty page and calls onNoDataReturn, and an empty later page does neither.
     */
    private boolean isStartLoad;

    /**
     * Empty-state view held by the adapter; getMessageList switches it to the loading text before
     * each request.
     */
    private ListStatusView emptyView;

    /**
     * Context-menu handler, kept here so it reaches the adapter whether it is registered before or
     * after onViewCreated.
     */
    private MessageMenuListener mMessageMenuListener;


    /**
     * Conversation kind from the URI. HELPER skips the service download switches, and image taps
     * in that kind set the CURRENT_OPERATION_IS_FROM_HELP cache flag that onDestroyView clears.
     */
    private ConversationType mConversationType;

    /**
     * Stores the listener and passes it on when the adapter already exists; otherwise
     * onViewCreated passes it when it builds the adapter.
     */
    public void registerMessageMenuListener(MessageMenuListener item) {
        this.mMessageMenuListener = item;
        if (mAdapter != null) {
            mAdapter.setMessageMenuListener(mMessageMenuListener);
        }
    }


    /**
     * Maps each expression right-menu choice to its behaviorListener call and ignores any other
     * type. behaviorListener is not checked for null here, so it must be registered first.
     */
    @Override
    public void ShowExpressionRightMenuClick(UIMessage message, ExpressionShowFragment.RightMenuClickType rightMenuClickType) {
        if(rightMenuClickType == ExpressionShowFragment.RightMenuClickType.SEND_TO_TARGET){
            behaviorListener.sendTotarget(message);
        }else if(rightMenuClickType == ExpressionShowFragment.RightMenuClickType.JUMP_TO_INDEX){
            behaviorListener.jumpToLocation(message);
        }else if(rightMenuClickType == ExpressionShowFragment.RightMenuClickType.SAVE_TO_LOCAL){
            behaviorListener.saveToPhone(message);
        }else if(rightMenuClickType == ExpressionShowFragment.RightMenuClickType.ADD_TO_EXPRESSION){
            behaviorListener.addToExpression(message);
        }
    }
    /**
     * 创建单类型消息列表页面
     *
     * @return Fragment
     */
    public static TypedMessageFragment newInstance() {
        return new TypedMessageFragment();
    }

    /**
     * 新增listener
     *
     * @param listener listener
     */
    public void registerTypedMessageBehaviorListener(TypedMessageBehaviorListener listener) {
        this.behaviorListener = listener;
    }

    /**
     * 设置转发目标的提供者
     *
     */
    public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
        this.chatTargetProvider = provider;
    }

    /**
     * Only the kind and the chat target are saved. Both message lists start empty in a recreated
     * fragment and are fetched again from onViewCreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MESSAGE_TYPE, messageType);
        outState.putParcelable(EXTRA_CHAT_TARGET, chatTarget);
    }

    /**
     * Adapter rows in display order, newest first. For images and videos it also holds the padding
     * messages that fill out each month's last row.
     */
    private ArrayList<UIMessage> messageList = new ArrayList<>();
    /**
     * Real messages only, newest first, appended as pages arrive. getMessageList takes the next
     * start id from its last entry with an id, and image and video taps build the viewer list from
     * it.
     */
    private ArrayList<UIMessage> realList = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSavedState(savedInstanceState);
    }

    /**
     * Restores from the Bundle again; this reads the same keys as the call in onCreate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedState(savedInstanceState);
    }

    /**
     * With no saved state the fields are left as they are, so values set by initFragment stand.
     */
    private void restoreSavedState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            messageType = (SearchMessageType) savedInstanceState.getSerializable(EXTRA_MESSAGE_TYPE);
            chatTarget = savedInstanceState.getParcelable(EXTRA_CHAT_TARGET);
        }
    }

    /**
     * The last path segment must be the numeric conversation type, or Integer.parseInt throws
     * NumberFormatException. Private, secret private and helper chats read the cid and uid query
     * parameters, groups read type and group, and any other type throws. The search_type parameter
     * picks messageType, and an unsupported value also throws.
     */
    @Override
    protected void initFragment(@Nullable Uri uri) {
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (uri == null) {
            throw new IllegalArgumentException("uri 为空");
        }
        ConversationType convType = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
        if (convType == ConversationType.PRIVATE
                || convType == ConversationType.SECRET_PRIVATE
                || convType == ConversationType.HELPER) {
            if (convType == ConversationType.SECRET_PRIVATE) {
                chatTarget = ChatTarget.getSingleSecretMsgTarget(uri.getQueryParameter("cid"),
                        uri.getQueryParameter("uid"));
            } else {
                chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"),
                        uri.getQueryParameter("uid"));
            }
        } else if (convType == ConversationType.GROUP) {
            // Both parameters are parsed as numbers, so a missing or non-numeric value throws
            // NumberFormatException.
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),
                    Long.parseLong(uri.getQueryParameter("group")));
        } else {
            throw new IllegalArgumentException("不识别的 uri");
        }
        mConversationType = convType;
        messageType = SearchMessageType.from(uri.getQueryParameter("search_type"));
        if (messageType == SearchMessageType.unsupported) {
            throw new IllegalArgumentException("不支持的类型");
        }
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_typed_message;
    }

    /**
     * Registers with EventBus and the notice handler, which onDestroyView unregisters, then builds
     * the list and starts the first page load. The download button is shown for image, video and
     * file kinds, then hidden again outside helper chats when the business service forbids that
     * kind.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);

        // Four cells per grid row. linkCurrentList and fillLineBreak read the same field, so the
        // padding always matches the grid width.
        spanCount = 4;
        bottomMenu = view.findViewById(R.id.et_bottom_menu);
        view.findViewById(R.id.et_forward_menu).setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.et_recycler_view);
        // 日期
        StickyDecoration.Builder builder = setupStickyDecoration();

        View mDownloadMenuLayout = view.findViewById(R.id.et_download_menu);
        if (messageType == SearchMessageType.image || messageType == SearchMessageType.video || messageType == SearchMessageType.file) {
            mDownloadMenuLayout.setVisibility(View.VISIBLE);
            mDownloadMenuLayout.setOnClickListener(this);
        } else {
            mDownloadMenuLayout.setVisibility(View.GONE);
        }

        // Helper chats skip these service checks, so the download button stays visible there for
        // all three kinds.
        if (mConversationType != ConversationType.HELPER) {
            if (messageType == SearchMessageType.image || messageType == SearchMessageType.video) {
                if (mBusinessService != null && !mBusinessService.isFileInfoDownloadImage()) {
                    mDownloadMenuLayout.setVisibility(View.GONE);
                }
            }

            if (messageType == SearchMessageType.file) {
                if (mBusinessService != null && !mBusinessService.isFileInfoDownloadFile()) {
                    mDownloadMenuLayout.setVisibility(View.GONE);
                }
            }
        }

        RecyclerView.LayoutManager mLayoutManager = null;
        // Both layout managers are built with reverseLayout true, so index 0, the newest message,
        // sits at the bottom, and older pages appended to the list appear above it.
        if (messageType == SearchMessageType.image || messageType == SearchMessageType.video) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, true);
            mLayoutManager = gridLayoutManager;
            // recycler init after Span change
            builder.resetSpan(mRecyclerView, gridLayoutManager);
            mRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            LinearLayoutManager linearLayoutManager = new com.zalmevel.app.imkit.widget.LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
            mLayoutManager = linearLayoutManager;
            linearLayoutManager.setStackFromEnd(true);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(builder.build());
        // init adapter
        mAdapter = new TypedMessageAdapter(messageType, messageList, chatTarget);
        emptyView = new ListStatusView(view.getContext());
        // The adapter gets the second ListStatusView, which is the one left in emptyView for the
        // later loading calls.
        mAdapter.setEmptyView(emptyView = new ListStatusView(view.getContext()));
        mAdapter.setAdapterListener(this);
        if (mMessageMenuListener != null) {
            mAdapter.setMessageMenuListener(mMessageMenuListener);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        // No item animator, so the full notifyDataSetChanged after each page does not animate.
        mRecyclerView.setItemAnimator(null);
        mAdapter.setOnItemChildClickListener(this);
        // Set just before the first request so that an empty first result shows the empty page.
        isStartLoad = true;
        getMessageList();
        VoiceMessageUtil.init();
    }

    /**
     * Finds the message at the index the adapter recorded for the open context menu and hands both
     * to mMessageMenuListener; with no listener the item is not handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selIndex = mAdapter.getContextMenuIndex();
        UIMessage message = messageList.get(selIndex);
        if (mMessageMenuListener != null) {
            return mMessageMenuListener.onContextItemSelected(item, message);
        }
        return false;
    }

    // 日期
    private StickyDecoration.Builder setupStickyDecoration() {
        // init(this) registers the fragment as the GroupListener, so the decoration gets its
        // header text from getGroupName(int).
        return StickyDecoration.Builder
                .init(this)
                .setGroupBackground(Color.parseColor("#bbffffff"))
                .setTextSideMargin(DensityUtils.dp2px(12))
                .setGroupTextColor(Color.parseColor("#999999"))
                .setGroupTextSize(DensityUtils.dp2px(12))
                .setGroupTextColor(getResources().getColor(R.color.color_333333))
                .setGroupHeight(DensityUtils.dp2px(20));
    }

    /**
     * Called by the sticky decoration for each position; positions outside messageList give an
     * empty name. Padding cells carry their group's time, so they fall into the same group as the
     * messages they pad.
     */
    @Override
    public String getGroupName(int position) {
        // 获取组名，用于判断是否是同一组
        if (-1 < position && position < messageList.size()) {
            return getGroupName(messageList.get(position));
        }
        return "";
    }

    /**
     * The group key is DateTimeUtils.getYearMonthDisplay of the message time. Rows with the same
     * string share one header, and linkCurrentList and fillLineBreak group by the same key.
     */
    private String getGroupName(UIMessage msg) {
        return DateTimeUtils.getYearMonthDisplay(msg.time);
    }

    /**
     * 剔除消息列表中的撤回消息内容
     *
     * @param data
     */
    private void clearRevokeMessage(List<UIMessage> data) {
        // Removes revoke messages in place through the iterator, so the caller's page loses them
        // before any later step runs; the list passed in must support removal.
        ListIterator iterator = data.listIterator();
        while (iterator.hasNext()) {
            UIMessage message = (UIMessage) iterator.next();
            // 10: 撤回消息
            if (message.messageType == UIMessageType.TYPE_REVOKE) {
                iterator.remove();
            }
        }
    }

    // 新一页与上一页末尾同月时，把上一页该月的数据并入新一页重新排列
    private void linkCurrentList(List<UIMessage> data) {
        // An empty page is left alone. When the oldest group on screen and the newest message of
        // the page share a month, the on-screen part of that month is taken out of messageList,
        // un-reversed row by row, stripped of its leading padding and placed in front of the page,
        // so fillLineBreak pads the whole month again as one group.
        if (data == null || data.size() == 0) {
            return;
        }

        // messageList is newest first, so its last entry is the oldest row shown, while data's
        // first entry is the newest of the page. Different months, or an empty messageList (which
        // gives null), leave both lists unchanged.
        String beforeDate = messageList.isEmpty() ? null : getGroupName(messageList.get(messageList.size() - 1));
        String afterDate = data.isEmpty() ? null : getGroupName(data.get(0));

        if (!TextUtils.equals(beforeDate, afterDate)) {
            return;
        }

        // Scans from the end while entries are no later than the end of the page's month, so index
        // ends on the first entry of the trailing run from that month. Example: with rows ending
        // [A4,A3,A2,A1][B1,B0,H,H], April A and March B, the scan passes H, H, B0 and B1, stops at
        // A1, and index is the start of the March row.
        long time = DateTimeUtils.getMonthEnd(data.get(0).time);
        int index = -1;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            UIMessage uiMessage = messageList.get(i);
            if (time < uiMessage.time) {
                break;
            }
            index = i;
        }

        if (index == -1) {
            return;
        }

        // subList is a view on messageList, so clearing it at the end removes exactly the merged
        // run; itemData is a separate copy and stays valid after that clear.
        List<UIMessage> subList = messageList.subList(index, messageList.size());
        List<UIMessage> itemData = new ArrayList<>(subList);
        // 每排内部倒序，itemData 原始是以每排的最后一个为索引开始
        for (int i = 0; i < itemData.size(); i += spanCount) {
            for (int j = 0; j < spanCount / 2; j++) {
                UIMessage temp = itemData.get(i + j);
                itemData.set(i + j, itemData.get(i + spanCount - j - 1));
                itemData.set(i + spanCount - j - 1, temp);
            }
        }
        // After un-reversing, a month's padding sits at its front, so this skips leading entries
        // with an empty id. For [H,H,B0,B1] with id-less padding, id becomes 2 and only B0 and B1
        // are carried over, because fillLineBreak will add new padding.
        int id = 0;
        for (; id < itemData.size(); id++) {
            if (!TextUtils.isEmpty(itemData.get(id).id)) {
                break;
            }
        }
        // 全是占位符时整段保留
        if (id >= itemData.size()) {
            id = 0;
        }
        // The carried messages are newer than the whole page, so putting them in front keeps data
        // newest first: [B0,B1] plus a page starting with B2 gives [B0,B1,B2,...].
        data.addAll(0,
                itemData.subList(id, itemData.size()));
        // 移除已并入 data 的消息
        subList.clear();
    }

    /**
     * 每组填充占位符的空块，保证每一组数据都从一排的第一个位置开始
     *
     * @param messageList 有序的消息列表
     */
    private List<UIMessage> fillLineBreak(List<UIMessage> messageList) {
        // Works in two passes over an array copy of the page, which must already be grouped by
        // month. The first pass records where each group starts and how many padding cells it
        // needs. The second builds the padded array with the padding before each group, fills the
        // rest in order and reverses every row. Example with 4 per row, April A0..A4 then March
        // B0,B1: rows [H,H,H,A0][A1,A2,A3,A4][H,H,B0,B1] become
        // [A0,H,H,H][A4,A3,A2,A1][B1,B0,H,H]. An empty list gives an empty result.
        List<UIMessage> filledMessageList;
        List<FillParam> fillParamList = new ArrayList<>();
        int messageListSize = messageList.size();
        int fillSize = 0;
        UIMessage[] messagesOriginal = new UIMessage[messageListSize];
        messageList.toArray(messagesOriginal);
        // 填充缺失的占位符, 收集信息
        {
            String currentGroup = null;
            int currentGroupLength = 0;
            FillParam fillParam = null;
            for (int i = 0; i < messageListSize; i++) {
                UIMessage msg = messagesOriginal[i];
                String group = getGroupName(msg);
                if (!TextUtils.equals(currentGroup, group)) {
                    // 上一组的最后一个，需要填充补齐占位符
                    if (fillParam != null) {
                        // A new group closes the previous one. With 5 messages, rest is 4 - 5 % 4
                        // = 3. With 8, rest is 4, which is skipped because the group already fills
                        // whole rows.
                        int rest = spanCount - (currentGroupLength % spanCount);
                        if (rest > 0 && rest != spanCount) {
                            fillParam.count = rest;
                            fillSize += rest;
                            fillParamList.add(fillParam);
                        }
                    }
                    // 每组第一个
                    fillParam = new FillParam();
                    // One placeholder per group, with only its time set, copied from the group's
                    // first message so that getGroupName files it in that group; this one instance
                    // fills every padding cell of the group.
                    UIMessage holder = new UIMessage();
                    holder.time = msg.time;
                    fillParam.message = holder;
                    fillParam.position = i;
                    currentGroup = group;
                    currentGroupLength = 0;
                }
                currentGroupLength++;
                // 末尾
                if (i == messageListSize - 1) {
                    int rest = spanCount - (currentGroupLength % spanCount);
                    if (rest > 0 && rest != spanCount) {
                        fillParam.count = rest;
                        fillSize += rest;
                        fillParamList.add(fillParam);
                    }
                }
            }
        }
        // 填充缺失的占位符, 最终数据
        {
            // Padding brings every group to whole rows, so filledSize is a multiple of spanCount
            // and the row swaps below stay inside the array.
            int filledSize = messageListSize + fillSize;
            UIMessage[] messagesFilled = new UIMessage[filledSize];
            // 按上边收集的信息，写入数据
            int fillOffset = 0;
            // fillOffset moves each group's recorded start past the padding already placed before
            // it. In the example, March starts at original index 5 and, after April's 3 cells, its
            // padding goes to 8 and 9.
            for (FillParam fillParam : fillParamList) {
                for (int j = 0; j < fillParam.count; j++) {
                    messagesFilled[fillParam.position + j + fillOffset] = fillParam.message;
                }
                fillOffset += fillParam.count;
            }

            // 其余位置按顺序写入原消息
            int oldListPosition = 0;
            for (int i = 0; i < filledSize; i++) {
                if (messagesFilled[i] == null) {
                    messagesFilled[i] = messagesOriginal[oldListPosition];
                    oldListPosition++;
                }
            }
            // 每排内部倒序
            for (int i = 0; i < filledSize; i += spanCount) {
                for (int j = 0; j < spanCount / 2; j++) {
                    UIMessage temp = messagesFilled[i + j];
                    messagesFilled[i + j] = messagesFilled[i + spanCount - j - 1];
                    messagesFilled[i + spanCount - j - 1] = temp;
                }
            }
            // 返回结果
            filledMessageList = Arrays.asList(messagesFilled);
        }
        return filledMessageList;
    }

    /**
     * 收集占位符信息
     */
    private static class FillParam {
        /**
         * One padding request: the placeholder to repeat, the index of the group's first message
         * in the unpadded list, and how many cells to add.
         */
        UIMessage message;
        int position;
        int count;
    }

    /**
     * Cells per grid row; onViewCreated sets it to 4 again before it builds the grid.
     */
    private int spanCount = 4;

    /**
     * Returns true when downloads are on and there is no type limit, or when downloads are on and
     * every suffix is in the limit string. The check is a substring test, not a list match. An
     * empty or null list with a limit gives false.
     */
    private boolean isAllFileCanDownload(ArrayList<String> list) {
        // Example: with limit "pdf,docx" and suffixes [pdf, doc], "doc" occurs inside the limit
        // string, so the result is true.
        if (mBusinessService != null) {
            if (mBusinessService.isFileInfoDownloadFile() && TextUtils.isEmpty(mBusinessService.getFileInfoDownloadTypeLimit())) {
                return true;
            } else if (mBusinessService.isFileInfoDownloadFile() && list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (!mBusinessService.getFileInfoDownloadTypeLimit().contains(list.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the all-blocked branch of the download button. It is true when file download is off,
     * and otherwise only with a non-empty limit and a non-empty suffix list in which no suffix
     * occurs in the limit string. No service, no limit or no suffixes give false, so onClick falls
     * through to the partial dialog unless isAllFileCanDownload already returned true.
     */
    private boolean isAllFileCanNotDownload(ArrayList<String> list) {
        if (mBusinessService != null) {
            if (!mBusinessService.isFileInfoDownloadFile()) {
                return true;
            } else {
                String limit = mBusinessService.getFileInfoDownloadTypeLimit();
                if (!TextUtils.isEmpty(limit) && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (limit.contains(list.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Removes from the given list, in place, each named message whose suffix does not occur in the
     * limit string. Null entries and messages with no name stay. A non-null limit is needed
     * whenever the service exists and a message has a name.
     */
    private List<UIMessage> getCanDownloadMessage(List<UIMessage> selectedMessages) {
        if (selectedMessages == null || selectedMessages.size() <= 0)
            return selectedMessages;
        Iterator<UIMessage> iter = selectedMessages.iterator();
        while (iter.hasNext()) {
            UIMessage message = iter.next();
            if (message == null) continue;
            boolean canDownloadFile = !TextUtils.isEmpty(message.entityName) && mBusinessService != null;
            if (canDownloadFile) {
                String messageSuffix = getSuffixByName(message.entityName);
                String canDownloadSuffix = mBusinessService.getFileInfoDownloadTypeLimit();
                if (!canDownloadSuffix.contains(messageSuffix)) {
                    iter.remove();
                }
            }
        }
        return selectedMessages;
    }

    /**
     * Returns the lowercased text after the last dot: "Report.PDF" gives "pdf" and "a.tar.gz"
     * gives "gz". A name with no dot, one starting with a dot such as ".env", or one like "a."
     * that splits into a single part returns the whole name as given.
     */
    private String getSuffixByName(String name) {
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            String[] str = name.split("\\.");
            if (str != null && str.length > 1 && !TextUtils.isEmpty(str[0])) {
                return str[str.length - 1].toLowerCase();
            }
        }
        return name;
    }

    /**
     * Collects one suffix for each selected message that has a name, in selection order; nameless
     * messages add nothing, so the list can be shorter than the selection.
     */
    private ArrayList<String> getSelectedMessageSuffix(List<UIMessage> selectedMessages) {
        ArrayList<String> suffixArray = new ArrayList<>();
        if (selectedMessages == null || selectedMessages.size() <= 0) {
            return suffixArray;
        }
        for (int i = 0; i < selectedMessages.size(); i++) {
            UIMessage message = selectedMessages.get(i);
            if (message != null && !TextUtils.isEmpty(message.entityName)) {
                suffixArray.add(getSuffixByName(message.entityName));
            }
        }
        return suffixArray;
    }

    /**
     * Filters the selection down to downloadable messages, then asks for confirmation with their
     * suffixes joined by "、" into the localized text. If none of the kept messages has a name it
     * downloads at once, and if nothing is kept it does nothing.
     */
    private void showPartDownloadDialog() {
        List<UIMessage> selectMessages = getCanDownloadMessage(mAdapter.getSelectedMessages());
        String reason = LanguageUtil.getTextFromId("101275", "只有%s格式的文件允许下载，是否继续？");
        String suffix = "";
        if (selectMessages != null && selectMessages.size() > 0) {
            List<String> suffixList = getSelectedMessageSuffix(selectMessages);
            suffix = TextUtils.join("、", suffixList);
            if (suffixList != null && suffixList.size() > 0) {
                reason = String.format(reason, suffix);
                new EMobileDialog(getActivity()).setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示")).setContentText(reason).showConfirmButton(true).showCancelButton(true)
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                dialog.dismissWithAnimation();
                                // onMessageDownload reads the selection from the adapter again and
                                // repeats the 1 to 100 count check.
                                onMessageDownload();
                            }
                        }).setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isCancel) {
                        dialog.dismissWithAnimation();
                    }
                }).setEMCanceledOnTouchOutside(false).setEMCancelable(false).show();
            } else {
                onMessageDownload();
            }
        }
    }

    /**
     * Shown when no selected file may be downloaded. When Config.and_screenshot is "1", the dialog
     * window gets FLAG_SECURE, which keeps its content out of screenshots.
     */
    private void showCanNotDownloadDialog() {
        EMobileDialog dialog = new EMobileDialog(getActivity());
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示")).setContentText(LanguageUtil.getTextFromId("101274", "已选择的文件都不允许下载")).showConfirmButton(true)
                .showCancelButton(false).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                dialog.dismissWithAnimation();
            }
        }).setEMCanceledOnTouchOutside(false).setEMCancelable(false).show();
    }

    /**
     * The forward button forwards the selection after the count check. The download button chooses
     * one of three paths from the selected names' suffixes: download at once, tell the user
     * nothing may be downloaded, or ask to confirm a partial download.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_forward_menu) {
            if (checkPackForwardMessageSize(mAdapter.getSelectedMessages()) && behaviorListener != null) {
                behaviorListener.onMessageForward(mAdapter.getSelectedMessages());
            }
        } else if (v.getId() == R.id.et_download_menu) {
            if (isAllFileCanDownload(getSelectedMessageSuffix(mAdapter.getSelectedMessages()))) {
                onMessageDownload();
            } else if (isAllFileCanNotDownload(getSelectedMessageSuffix(mAdapter.getSelectedMessages()))) {
                showCanNotDownloadDialog();
            } else {
                showPartDownloadDialog();
            }
        }
    }

    /**
     * Passes the adapter's current selection to behaviorListener after the count check; nothing
     * happens without a listener.
     */
    private void onMessageDownload() {
        if (checkPackForwardMessageSize(mAdapter.getSelectedMessages()) && behaviorListener != null) {
            behaviorListener.onMessageDownload(mAdapter.getSelectedMessages());
        }
    }

    /**
     * 要求一次全选择消息不能超过100条
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> selected) {
        // Rejects an empty selection or one larger than 100 and shows a localized message: 100
        // passes and 101 fails. The list must not be null.
        if (selected.isEmpty()) {
            showMessage(LanguageUtil.getTextFromId(getActivity(), "62428", "没有选中任何消息"));
            return false;
        } else if (selected.size() > 100) {
            showMessage(LanguageUtil.getTextFromId(getActivity(), "62429", "选中的消息不能超过100条"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Leaves selection mode first, then, if the count check passes, asks WeaverIMClient to
     * combine-forward the messages from this chat to every target. The stream goes through
     * autoBindLifecycle(); success shows a single toast, and errors are only printed.
     */
    public void combineForwardSelection(List<ChatTarget> forwardTos, List<UIMessage> selected) {
        exitSelectMode();

        if (checkPackForwardMessageSize(selected)) {
            WeaverIMClient.getInstance().combineForwardMsg(forwardTos, chatTarget, selected).as(autoBindLifecycle()).subscribe(chatTargets -> {
                showMessage(LanguageUtil.getTextFromId(getActivity(), "56951", "转发成功"));
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Asks chatTargetProvider for targets for this chat and forwards when it returns. Cancel does
     * nothing, and without a provider the call is a no-op.
     */
    public void forwardMessage(UIMessage msg) {
        if (chatTargetProvider != null) {
            chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
                @Override
                public void onReturn(List<ChatTarget> forwardList) {
                    forwardMessage(msg, forwardList);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 转发消息逻辑
     *
     */
    public void forwardMessage(UIMessage msg, List<ChatTarget> forwardToChatTargets) {
        // Sends a separate copy to each target, converted with MsgObject.getMsgObjectFromUI, and
        // adds each call to compositeCallbackWrapper. Every target that reports success gets its
        // own callback notice and toast, so three targets can show three toasts; errors are only
        // logged.
        if (forwardToChatTargets == null || forwardToChatTargets.isEmpty()) {
            return;
        }
        for (ChatTarget forwardTo : forwardToChatTargets) {
            compositeCallbackWrapper.add(
                    WeaverIMClient.getInstance().sendMessage(
                            forwardTo,
                            MsgObject.getMsgObjectFromUI(msg),
                            new SendMessageCallback() {


                                @Override
                                public void onMessageAction(UIMessage item) {
                                    if (item.status.isSuccess()) {
                                        broadcastSendMessage(item, forwardTo);
                                        showMessage(LanguageUtil.getTextFromId(getActivity(), "56951", "转发成功"));
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    LogUtils.e(TAG, "forwardMessage onError: " + errorMsg);
                                }
                            }));
        }
    }

    private void broadcastSendMessage(UIMessage item, ChatTarget forwardTo) {
        broadcastSendMessage(item, "",forwardTo);
    }

    /**
     * Packs the sent message, the target and the subtitle into an Intent with ACTION_SEND_MESSAGE
     * and hands it to SendMessageCallBackUtil, not to a system broadcast. Nothing is sent once the
     * fragment has no activity.
     */
    private void broadcastSendMessage(UIMessage item, String subTitle,ChatTarget forwardTo) {
        Intent intent = new Intent(IntentActions.ACTION_SEND_MESSAGE);
        intent.putExtra("EXTRA_UI_MESSAGE", item);
        intent.putExtra(EXTRA_CHAT_TARGET, forwardTo);
        intent.putExtra("EXTRA_SUB_TITLE", subTitle);
        if (getActivity() != null) {
            SendMessageCallBackUtil.getInstance().notifySendMessageCallBack(intent);
        }
    }

    /**
     * Shows the bottom menu on every call, but switches the adapter into selection mode only on
     * the first one and then pre-checks the first row equal to selectedMessage. Returns whether
     * the mode changed.
     */
    public boolean enterSelectMode(UIMessage selectedMessage) {
        bottomMenu.setVisibility(View.VISIBLE);
        if (!selectionMode) {
            mAdapter.selectionMode(selectionMode = true);
            if (selectedMessage != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (selectedMessage.equals(messageList.get(i))) {
                        mAdapter.selectMessage(i, true);
                        break;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false and changes nothing when selection mode is already off.
     */
    public boolean exitSelectMode() {
        if (selectionMode) {
            bottomMenu.setVisibility(View.GONE);
            mAdapter.selectionMode(selectionMode = false);
            return true;
        }
        return false;
    }

    @Override
    public void onItemCheckedChange(CompoundButton buttonView, UIMessage message, int position) {
    }

    /**
     * Rows with an empty id are treated as local and ignored. Avatar and more-button taps take
     * priority over the message kind; otherwise the message type picks the handler. Nothing
     * happens without behaviorListener.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UIMessage clickMessage = messageList.get(position);
        if (TextUtils.isEmpty(clickMessage.id)) {
            // 本地消息
            return;
        }
        if (behaviorListener != null) {
            if (view.getId() == R.id.et_avatar) {
                behaviorListener.onAvatarClick(view, clickMessage);
                return;
            }

            if (view.getId() == R.id.et_iv_more) {
                behaviorListener.onMessageMoreClick(view, clickMessage);
                return;
            }

            switch (clickMessage.messageType) {
                case UIMessageType.TYPE_IMG: // 图片
                case UIMessageType.TYPE_MEDIA: // 视频
                    // realList is in newest-first order. It is reversed so the viewer gets
                    // oldest-first order, and the clicked message is looked up in that order by
                    // instance. If no entry matches, the viewer opens at index 0.
                    ArrayList<UIMessage> list = new ArrayList<>();
                    list.addAll(realList);
                    Collections.reverse(list);
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == clickMessage) {
                            index = i;
                            break;
                        }
                    }
                    // Only helper chats set the CURRENT_OPERATION_IS_FROM_HELP flag before opening
                    // the image viewer; onDestroyView sets it back to false.
                    if (clickMessage.messageType == UIMessageType.TYPE_IMG) {
                        if (mConversationType == ConversationType.HELPER) {
                            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
                        }
                        behaviorListener.onImageClick(view, list, index);
                    } else if (clickMessage.messageType == UIMessageType.TYPE_MEDIA) {
                        // Video opening is refused when the service forbids media download, the
                        // same switch that hides the download button for images and videos.
                        if (mBusinessService != null && !mBusinessService.isFileInfoDownloadImage()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("102831", "暂不支持视频下载"));
                            return;
                        }
                        behaviorListener.onVideoClick(view, list, index);
                    }
                    break;
                case UIMessageType.TYPE_EXPRESSION: // 表情
                    behaviorListener.onExpressionClick(this,view, clickMessage);
                    break;
                case UIMessageType.TYPE_NOTICE: // 合并转发
                    // Combined-forward notice. The tapped child's tag is its index in n_related.
                    // An image child opens a one-item viewer built from that item's src and size
                    // string, parsed with Long.parseLong. A text child becomes a file message that
                    // keeps the notice's id and goes through the same download checks as plain
                    // files.
                    if (view instanceof ImageView) {
                        if (mBusinessService == null) {
                            return;
                        }
                        Integer itemPosition = (Integer) view.getTag();
                        RelatedItem relatedItem = clickMessage.n_related.get(itemPosition);
                        UIMessage msg = new UIMessage();
                        msg.messageType = UIMessageType.TYPE_IMG;
                        msg.fileId = relatedItem.getSrc();
                        msg.fileLength = Long.parseLong(relatedItem.getS());
                        List<UIMessage> subImageList = new ArrayList<>();
                        subImageList.add(msg);
                        if (mConversationType == ConversationType.HELPER) {
                            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
                        }
                        behaviorListener.onImageClick(view, subImageList, 0);
                    } else if (view instanceof TextView) {
                        if (mConversationType == ConversationType.HELPER) {
                            return;
                        }
                        if (mBusinessService == null) {
                            return;
                        }
                        Integer itemPosition = (Integer) view.getTag();
                        RelatedItem relatedItem = clickMessage.n_related.get(itemPosition);
                        UIMessage msg = new UIMessage();
                        msg.messageType = UIMessageType.TYPE_FILE;
                        msg.id = clickMessage.id;
                        msg.fileId = relatedItem.getSrc();
                        msg.entityName = relatedItem.getNm();
                        if (mConversationType == ConversationType.HELPER) {
                            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
                        }
                        if (!mBusinessService.isFileInfoDownloadFile()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
                            return;
                        } else {
                            String limit = mBusinessService.getFileInfoDownloadTypeLimit();
                            if (mBusinessService.isFileInfoDownloadFile() && !TextUtils.isEmpty(limit) && !TextUtils.isEmpty(msg.entityName)) {
                                // The limit is split on commas, so "pdf,docx" gives [pdf, docx],
                                // and a limit with no comma is a single entry. checkSuffix then
                                // compares the end of the lowercased name with each entry as
                                // given.
                                final String[] types = limit.contains(",") ? limit.split(",") : new String[] { limit };
                                if (!checkSuffix(msg.entityName, types)) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
                                    return;
                                }
                            }
                            behaviorListener.onMessageClick(view, msg);
                        }
                    }
                    break;
                case UIMessageType.TYPE_FILE: // 文件
                    // Helper chats, and chats with no business service, skip every download check
                    // and open the file directly.
                    if (mConversationType == ConversationType.HELPER) {
                        behaviorListener.onMessageClick(view, clickMessage);
                        return;
                    }
                    boolean canDownloadFile = mBusinessService != null;
                    if (canDownloadFile) {
                        if (!mBusinessService.isFileInfoDownloadFile()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
                            return;
                        } else {
                            String limit = mBusinessService.getFileInfoDownloadTypeLimit();
                            if (mBusinessService.isFileInfoDownloadFile() && !TextUtils.isEmpty(limit) && !TextUtils.isEmpty(clickMessage.entityName)) {
                                final String[] types = limit.contains(",") ? limit.split(",") : new String[] { limit };
                                if (!checkSuffix(clickMessage.entityName, types)) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
                                    return;
                                }
                            }
                            behaviorListener.onMessageClick(view, clickMessage);
                        }
                    } else {
                        behaviorListener.onMessageClick(view, clickMessage);
                    }
                    break;
                default:
                    behaviorListener.onMessageClick(view, clickMessage);
                    break;
            }
        }
    }

    /**
     * True when the lowercased name ends with any entry, for example "Plan.DOCX" with [pdf, docx].
     * A null name or an empty array gives false.
     */
    public static boolean checkSuffix(String entityName, String[] arr) {
        for (String str : arr) {
            if (entityName != null && entityName.toLowerCase().endsWith(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分页拉取当前类型的消息
     */
    private void getMessageList() {
        // Shows the loading state, picks the start id and sends one page request. The first page
        // starts from WeaverIMClient.getMaxMsgId, and later pages start from IMUtils.getNextId of
        // the oldest loaded real message. The request is dropped when its start id matches the
        // previous one, or when realList has no entry with an id.
        emptyView.setWhiteBackground();
        emptyView.showLoadingText();
        String startId;
        if (messageList.isEmpty()) {
            startId = WeaverIMClient.getMaxMsgId();
        } else {
            String lastId = "";
            // Walks realList from the end and skips entries without an id, so the next page
            // continues below the oldest real message.
            for (int i = realList.size() - 1; i >= 0; i--) {
                UIMessage msg = realList.get(i);
                if (!TextUtils.isEmpty(msg.id)) {
                    lastId = msg.id;
                    break;
                }
            }
            if (TextUtils.isEmpty(lastId)) {
                LogUtils.e(TAG, "-----------> getMessageList last id null!");
                return;
            }
            startId = IMUtils.getNextId(lastId);
        }
        // loadingStartMsgId survives a successful load, so this blocks a second request for a page
        // that has already arrived, not only one still in flight.
        if (TextUtils.equals(loadingStartMsgId, startId)) {
            LogUtils.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startId);
            return;
        }
        loadingStartMsgId = startId;
        dataLoading = true;

        // 60 per page for the image and video grid and 25 for other kinds. 60 fills 15 rows of 4,
        // though per-month padding changes the final row count.
        int pageSize = messageType == SearchMessageType.image || messageType == SearchMessageType.video ? 60 : 25;

        // The request covers ids from startId down to WeaverIMClient.getMinMsgId and is filtered
        // by messageType.getType(); the callback is added to compositeCallbackWrapper.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getMessageList(
                chatTarget,
                startId, WeaverIMClient.getMinMsgId(),
                messageType.getType(),
                pageSize,
                new PageResultCallback<UIMessage>() {

                    @Override
                    public void onSuccess(List<UIMessage> data, boolean end) {

                        LogUtils.d(TAG, "----------------------------------onSuccess, size: " + data.size() + ", last? " + end);
                        dataLoading = false;
                        // The end flag is stored before any filtering, so a last page that is
                        // empty after revoke removal still stops further loading.
                        gottenLastPage = end;
                        clearRevokeMessage(data);
                        // A page that is empty after revoke removal appends nothing; only on the
                        // first load does it show the empty page.
                        if (!data.isEmpty()) {
                            if (messageType == SearchMessageType.image || messageType == SearchMessageType.video) {
                                if (messageType == SearchMessageType.image) {
                                    ListIterator iterator = data.listIterator();
                                    List<UIMessage> uiMessageList = new ArrayList<>();
                                    while (iterator.hasNext()) {
                                        UIMessage msg = (UIMessage) iterator.next();
                                        // 26: 多图消息，拆成单张图片
                                        if (msg.messageType == UIMessageType.TYPE_RICH_TXT) {
                                            Msg message = msg.message.getMsgO();
                                            if (message != null && message.getDt() != null) {
                                                for (MsgDataValue dtv : message.getDt()) {
                                                    MsgImg msgImg = dtv.getImg();
                                                    if (msgImg != null && !TextUtils.isEmpty(msgImg.getSrc())) {
                                                        try {
                                                            // Each picture in the rich-text message becomes its
                                                            // own image message built from its src, size and
                                                            // name, and is then given the original message's id,
                                                            // so several grid cells can share one id. A picture
                                                            // that fails to convert is skipped.
                                                            MsgObject imgObject = MsgObject.getImgObjectById(msgImg.getSrc(), NumberUtil.parseInt(msgImg.getW()), NumberUtil.parseInt(msgImg.getH()), msgImg.getNm(), NumberUtil.parseLong(msgImg.getS()));
                                                            com.zalmevel.app.imlib.model.Message msgImgGroup = MessageCreator.getInstance().createMsg(msg.id, chatTarget, imgObject);
                                                            UIMessage uiMessage = WeaverIMClient.getInstance().getMessageMapper().transformMessage(msgImgGroup);
                                                            uiMessage.id = msg.id;
                                                            uiMessageList.add(uiMessage);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            uiMessageList.add(msg);
                                        }
                                    }
                                    data = uiMessageList;
                                }
                                // Works on a copy that keeps only messages with an id, so realList
                                // and the padding step never see id-less entries from the server.
                                List<UIMessage> tempData = new ArrayList<>();
                                tempData.addAll(data);
                                Iterator<UIMessage> msgIterator = tempData.iterator();
                                while (msgIterator.hasNext()) {
                                    UIMessage msg = msgIterator.next();
                                    if (TextUtils.isEmpty(msg.id))
                                        msgIterator.remove();
                                }
                                // realList takes the page before linkCurrentList puts on-screen
                                // messages in front of tempData, so each message lands in realList
                                // only once.
                                realList.addAll(tempData);
                                // 媒体对齐上一页
                                linkCurrentList(tempData);
                                // 填充缺失
                                data = fillLineBreak(tempData);
                            } else {
                                realList.addAll(data);

                            }
                            // Adapter 同步
                            messageList.addAll(data);
                            // A full refresh is used because linkCurrentList may have removed rows
                            // from the end of messageList before new rows were appended.
                            mAdapter.notifyDataSetChanged();
                        } else if (isStartLoad) {
                            showEmptyPage();
                            if (behaviorListener != null) {
                                behaviorListener.onNoDataReturn();
                            }
                        }
                        isStartLoad = false;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Clears both loading guards, including loadingStartMsgId, so the next
                        // onUpFetch can request the same page again.
                        dataLoading = false;
                        loadingStartMsgId = null;
                        if (isStartLoad) {
                            showEmptyPage();
                            if (behaviorListener != null) {
                                behaviorListener.onNoDataReturn();
                            }
                        }
                        isStartLoad = false;
                    }
                }));
    }

    /**
     * Forwards the topic icon tap together with the host activity; behaviorListener must be set.
     */
    @Override
    public void onTopicIconClick(UIMessage uiMessage) {
        behaviorListener.onTopicIconClick(getActivity(), uiMessage);
    }

    /**
     * True while the list is dragging or settling; onScrollStateChanged sets it to false only for
     * state 0, which is RecyclerView's idle state.
     */
    private boolean hasScrolled = true;

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            hasScrolled = newState != 0;
        }
    };

    /**
     * Called by the adapter when older items are wanted. It loads the next page only when no
     * request is in flight and the last page has not yet arrived.
     */
    @Override
    public void onUpFetch() {
        boolean hasGetLastPage = gottenLastPage;
        boolean needLoadMore = !dataLoading && !hasGetLastPage;
        LogUtils.d(TAG, "----------------------------------onUpFetch, dataLoading=" + dataLoading + "#hasScrolled=" + hasScrolled + "#hasGetLastPage=" + hasGetLastPage);
        if (needLoadMore) {
            LogUtils.d(TAG, "----------------------------------onUpFetch, loadMore...");
            getMessageList();
        }
    }

    /**
     * Undoes the registrations made in onViewCreated, clears the helper flag set by image taps in
     * helper chats, and stops any audio still playing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", false);
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * Runs on the main thread for each CloseChatRecodeView event. A null event or group id 0 is
     * ignored; otherwise the group conversation is opened through IAppLandModeService, if one is
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseChatRecodeView(CloseChatRecodeView closeChatRecodeView) {
        if (closeChatRecodeView == null || closeChatRecodeView.groupId == 0) {
            return;
        }
        IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
        if (service != null)
            service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(closeChatRecodeView.groupId));
    }

    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void getDingMsgResult(GetDingMsgResult result) {
            // The result's msg string is Msg JSON. Its first data entry has a text value that is
            // itself a JSON object with message_id and ding_id. Both ids must be present before a
            // message is marked, and any parse failure is caught and printed.
            try {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    Msg msg = GsonUtils.fromJson(result.getMsg(), Msg.class);
                    if (msg != null && msg.getDt() != null && msg.getDt().size() > 0) {
                        MsgDataValue data = msg.getDt().get(0);
                        if (data != null && data.getTxt() != null && !TextUtils.isEmpty(data.getTxt().getV())) {
                            JSONObject obj = new JSONObject(data.getTxt().getV());
                            String messageId = obj.optString("message_id");
                            String dingId = obj.optString("ding_id");
                            if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(dingId)) {
                                dealDingMsg(dingId, messageId);
                            }
                            // Refreshes whenever a text value exists, even when no ids were found;
                            // dealDingMsg posts its own refresh as well.
                            notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks every loaded row whose id equals messageId, which can be several cells when a
     * rich-text message was split into images. The tf flag changes as follows: "3" stays, "2"
     * becomes "3", and any other value, null included, becomes "1"; the ding id is then stored as
     * tk. Each matching row must have message and getMsgO() set.
     */
    private void dealDingMsg(String dingId, String messageId) {
        if (!TextUtils.isEmpty(dingId) && !TextUtils.isEmpty(messageId)) {
            for (UIMessage uiMessage : messageList) {
                if (uiMessage != null && !TextUtils.isEmpty(uiMessage.id) && uiMessage.id.equals(messageId)) {
                    TkId tk = new TkId();
                    tk.setId(dingId);
                    String msgFlag = uiMessage.message.getMsgO().getTf();
                    if (!"3".equals(msgFlag)) {
                        if ("2".equals(msgFlag)) {
                            uiMessage.message.getMsgO().setTf("3");
                        } else {
                            uiMessage.message.getMsgO().setTf("1");
                        }
                    }
                    uiMessage.message.getMsgO().setTk(tk);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Posts the adapter refresh through a Handler created on the calling thread, so the refresh
     * runs later on that thread's Looper. The calling thread must have a Looper, or the Handler
     * constructor throws.
     */
    public void notifyDataSetChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
