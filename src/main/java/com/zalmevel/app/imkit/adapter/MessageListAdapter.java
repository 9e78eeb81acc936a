/*
 * Binds a list of UIMessage rows to views in a RecyclerView and runs two selection features on top
 * of it. For each row, custom message providers are asked first and MessageViewType is the
 * fallback, both to pick the view type and to build the view. Multi-select mode keeps the chosen
 * messages in selectedMap, keyed by adapter position, and tells an OnSelectChangeListener after
 * each change. Long-pressing a text message hands its view to one shared SelectableTextHelper,
 * whose popup menus are built from the PopupMenuAdapter. EventBus NotifyPopStateChange events
 * close that popup. setPosListenering must run before text rows are long-pressed, because it is
 * what creates the helper.
 */
package com.zalmevel.app.imkit.adapter;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.provider.CustomMessageProvider;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imkit.widget.chat.TextMessageView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListAdapter extends BaseQuickAdapter<UIMessage, MessageListAdapter.MessageViewHolder> {

    /**
     * Conversation shown by the list; used for add-one checks, for the ids in translation lookups,
     * and passed to every default message view.
     */
    private ChatTarget          mChatTarget;
    /**
     * Single listener shared by the message views and holders; it receives paging requests,
     * mark-read calls, whole-row clicks and emoji replies.
     */
    private MessageAdapterListener mListener;
    private PopupMenuAdapter mPopupMenuAdapter;
    /**
     * One helper for all text rows, created by initSelectHelper and re-initialised with whichever
     * content view was long-pressed last.
     */
    private SelectableTextHelper mSelectableTextHelper;
    private boolean openSelectMode;
    /**
     * When true, convert pre-selects rows whose ids appear in ChooseMsgManager's selected list.
     */
    private boolean isJsSelectMsgs;
    /**
     * Keys are adapter positions, not message ids, so inserting rows at the front needs
     * refreshSelectStatus to shift them. SparseArrayCompat keeps keys sorted, so removeAt(0) drops
     * the lowest position.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    /**
     * Delay in milliseconds before the select helper is destroyed on a dismissAllPopDelayed event.
     */
    private static final int RESET_DELAY = 160;
    /**
     * Message whose text was last long-pressed; the select helper's listener callbacks and the
     * emoji reply read it.
     */
    private UIMessage uiMessage;
    /**
     * Content view that was last long-pressed; its parent is cast to LinearLayout and used as the
     * anchor for building the context menu.
     */
    private TextView mTextView;
    private boolean mHideSenderName;
    // menu functions hidden from the partial-selection popup
    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};
    /**
     * Last Y reported by posListenering; initPos returns the previous value when no listener is
     * set.
     */
    private int mInputPosY;
    private InputLayoutPosListenering posListenering;
    private IGetBusinessKitService businessKitService;
    /**
     * Maps each popup index to its menu, because filtered-out menus make popup indexes differ from
     * indexes in the menu list.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, so delayed
     * destroys run on that thread.
     */
    private Handler handler = new Handler();
    private final Runnable mShowSelectViewRunnable = () -> mSelectableTextHelper.destroy();
    private OnSelectChangeListener mOnSelectChangeListener;
    /**
     * Changes which messages count as selectable and removes the 100-message cap.
     */
    private boolean isOnlySelectChatHistory;
    private boolean mIsHistory;

    /**
     * Takes effect on the next full bind, when convert passes it to each message view.
     */
    public void hideSenderName(boolean hideSenderName) {
        this.mHideSenderName = hideSenderName;
    }

    /**
     * Leaving select mode clears the selection and calls onChange, and the listener is then called
     * again at the end, so it fires twice. Only position 0 is redrawn here, and only when it is a
     * text message.
     */
    public void switchSelectMode(boolean openSelectMode) {
        if (!openSelectMode && this.openSelectMode) {
            selectedMap.clear();
            if (mOnSelectChangeListener != null) {
                mOnSelectChangeListener.onChange();
            }
        }
        this.openSelectMode = openSelectMode;
        try{
            if (getItemCount() > 0 && getItem(0) != null){
                if (getItem(0).messageType == UIMessageType.TYPE_TXT){
                    notifyItemChanged(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mOnSelectChangeListener != null) {
            mOnSelectChangeListener.onChange();
        }
    }

    /**
     * Toggles one message by id. The scan has no break, so with duplicate ids the last match wins.
     * Adding is refused with a toast once 100 are selected, unless only chat history is being
     * selected. Example: with 100 entries, a 101st add returns early and no redraw is requested.
     */
    public void selectMessage(UIMessage msg, boolean isSelectAll) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).id, msg.id)) {
                index = i;
            }
        }
        // index >=0 means msg is in mData
        if (index != -1) {
            if (selectedMap.indexOfKey(index) >= 0) { // selected map has this msg, remove it from selectedMap
                selectedMap.remove(index);
            } else { // selected map doesn't have this msg, add it to selectedMap
                // The 100-message cap applies only when adding. History-only selection has no cap.
                if (!isOnlySelectChatHistory && selectedMap.size() >= 100) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("135985","最多可选择100条消息"));
                    return;
                }
                selectedMap.put(index, msg);
            }
            if (mOnSelectChangeListener != null) {
                mOnSelectChangeListener.onChange();
            }
        }

        // The CHECK_STATUS payload makes convertPayloads redraw just the checkbox state rather
        // than rebinding the whole row.
        if (isSelectAll){
            notifyItemRangeChanged(0,getItemCount(), "CHECK_STATUS");
        }else {
            notifyItemChanged(index, "CHECK_STATUS");
        }
    }

    /**
     * Clears the selection and then adds every row from position 0 up to and including firstMsg's
     * row, passing each one through addMsgToSelectMap's filters and cap. If firstMsg is not found,
     * every row is considered.
     */
    public void selectAllMessage(UIMessage firstMsg) { // select from first to msg
        selectedMap.clear();
        for (int i = 0; i< mData.size(); i++){
            UIMessage uiMessage = mData.get(i);
            if (TextUtils.equals(uiMessage.id, firstMsg.id)){
                // Only a toast is shown here; the row is still added, and addMsgToSelectMap makes
                // room by evicting the lowest position.
                if(!isOnlySelectChatHistory && selectedMap.size() >= 100){
                    AppToast.toastShort(LanguageUtil.getTextFromId("135985","最多可选择100条消息"));
                }
                addMsgToSelectMap(i, uiMessage);
                break;
            }
            addMsgToSelectMap(i,uiMessage);
        }

        if (mOnSelectChangeListener != null) {
            mOnSelectChangeListener.onChange();
        }
        notifyItemRangeChanged(0,getItemCount(), "CHECK_STATUS");
    }

    /**
     * Selects every row that isMessageSelectable accepts, writing straight to the map, so neither
     * the known-type check nor the 100 cap from addMsgToSelectMap applies.
     */
    public void selectAllMessage() {
        if (selectedMap == null || mData == null){
            return;
        }
        selectedMap.clear();
        for (int i = 0 ; i < mData.size() ; i ++ ){
            UIMessage uiMessage = mData.get(i);
            boolean isSelectable = ConversationFragment.isMessageSelectable(uiMessage,isOnlySelectChatHistory) ;
            if (isSelectable){
                selectedMap.put(i, uiMessage);
            }
        }

        if (mOnSelectChangeListener != null) {
            mOnSelectChangeListener.onChange();
        }
        notifyItemRangeChanged(0,getItemCount(), "CHECK_STATUS");
    }

    public void unSelectAllMessage() {
        if (selectedMap == null){
            return;
        }
        selectedMap.clear();

        if (mOnSelectChangeListener != null) {
            mOnSelectChangeListener.onChange();
        }
        notifyItemRangeChanged(0,getItemCount(), "CHECK_STATUS");
    }

    /**
     * In history-only mode, selectable rows and chat-record rows are accepted without a cap.
     * Otherwise a row must be selectable and of a known type. A position already in the map is
     * never added twice.
     */
    public void addMsgToSelectMap(int index, UIMessage uiMessage){
        boolean isSelectable = ConversationFragment.isMessageSelectable(uiMessage,isOnlySelectChatHistory) ;
        if(isOnlySelectChatHistory){
            if (isSelectable || uiMessage.messageType == UIMessageType.TYPE_CHAT_RECORD) {
                if (selectedMap.indexOfKey(index) < 0){
                    selectedMap.put(index, uiMessage);
                }
            }
        }else{
            if(isSelectable && IMUtils.isKownMsgType(uiMessage)){
                if (selectedMap.indexOfKey(index) < 0){
                    // 超过100条，"移除第1条",并添加新扫描的msg
                    if(selectedMap.size() >= 100){
                        selectedMap.removeAt(0);
                    }
                    selectedMap.put(index, uiMessage);
                }
            }
        }
    }

    /**
     * Gathers the values in key order, sorts them by UIMessage's own Comparable ordering, then
     * reverses that ordering.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> result = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            result.add(selectedMap.valueAt(i));
        }

        Collections.sort(result);
        Collections.reverse(result);

        return result;
    }

    /**
     * Called after messages are inserted at the front. Every selected position is shifted by the
     * number inserted: for example, {2, 5} with 3 prepended becomes {5, 8}. Outside select mode
     * the map is left as it is.
     */
    public void refreshSelectStatus(List<UIMessage> prependedMessages) {
        if (openSelectMode) {
            int insertedSize = prependedMessages.size();
            SparseArrayCompat<UIMessage> newSelectedMap = new SparseArrayCompat<>();
            for(int i = 0; i < selectedMap.size(); i++) {
                newSelectedMap.put(selectedMap.keyAt(i) + insertedSize, selectedMap.valueAt(i));
            }
            selectedMap = newSelectedMap;

            if (mOnSelectChangeListener != null) {
                mOnSelectChangeListener.onChange();
            }
        }
    }

    /**
     * Adds paging, read-marking and whole-row clicks to the callbacks that message views already
     * use.
     */
    public static interface MessageAdapterListener extends AbstractMessageView.MessageViewListener {
        void onUpFetch();

        void onDownFetch();

        void onMessageMarkRead(int position, UIMessage msg);

        void onWholeMessageViewClick(View v, UIMessage msg);
    }

    /**
     * Only this constructor loads businessKitService; with the two-argument constructor the field
     * stays null and handleTranslateMsg does nothing.
     */
    public MessageListAdapter(List<UIMessage> data) {
        this(data, false);
        businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    public MessageListAdapter(List<UIMessage> data, boolean isHistory) {
        super(data);
        mIsHistory = isHistory;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.mChatTarget = chatTarget;
    }

    /**
     * Every provider is scanned with no break, so the last provider whose item type matches
     * supplies the layout; only when none matches is the built-in message view used.
     */
    @Override
    protected MessageViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        for (CustomMessageProvider p : WeaverIM.customMessageProviderList) {
            if (p.getItemType() == viewType) {
                itemView = getItemView(p.getLayout(), parent);
            }
        }

        if (itemView == null) {
            itemView = getMessageView(parent, viewType);
        }
        return createBaseViewHolder(itemView);
    }

    private View getMessageView(ViewGroup parent, int viewType) {
        return MessageViewType.getMessageView(parent, viewType);
    }

    /**
     * Partial rebind. CHECK_STATUS sets checkbox visibility and checked state from selectedMap,
     * using the add-one checkbox for add-one rows. Any payload then refreshes the message, its
     * translation and its UI. TOUCHABLE toggles touch handling to match select mode. Exceptions
     * are logged and swallowed.
     */
    @Override
    protected void convertPayloads(@NonNull MessageViewHolder helper, final UIMessage item, @NonNull List<Object> payloads) {
        try{
            if (!payloads.isEmpty()) {
                if (payloads.contains("CHECK_STATUS")) {

                    if (item.messageType == UIMessageType.TYPE_ADD_ONE){
                        helper.setGone(R.id.add_one_checkbox, this.openSelectMode && ConversationFragment.isMessageSelectable(item,isOnlySelectChatHistory))
                                .setChecked(R.id.add_one_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
                    }else{
                        helper.setGone(R.id.et_checkbox, this.openSelectMode && ConversationFragment.isMessageSelectable(item,isOnlySelectChatHistory))
                                .setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
                    }
                    renderSelectMode(helper, item);
                    // Position-dependent, so it is recomputed whenever the checkbox state is
                    // redrawn.
                    item.isShowAddOneAfterTxt = isShowAddOneAfterTxt(helper.getAbsoluteAdapterPosition());

                }
                AbstractMessageView messageView = helper.getView(R.id.et_message_view);
                messageView.setMessage(item);
                if (payloads.contains("TOUCHABLE")) {
                    messageView.setTouchable(!this.openSelectMode);
                }

                handleTranslateMsg(item);
                messageView.refreshUI((List) payloads);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * True only for the row at position 0, outside select mode, when add-one is enabled for the
     * chat target and IMUtils agrees for this conversation type and data.
     */
    private boolean isShowAddOneAfterTxt(int position) {
        return WeaverIMClient.isAddOneEnable(mChatTarget) && (!this.openSelectMode && position == 0 && IMUtils.isShowAddOneAfterTxt(mChatTarget.getConversationType(), getData()));
    }

    /**
     * Full bind. It sets the add-one flags, applies any pending pre-selection and translation, and
     * may trigger paging. A matching custom provider then takes over; otherwise the default
     * message view is configured and, for text rows, wired to the select helper.
     */
    @Override
    protected void convert(final MessageViewHolder helper, final UIMessage item) {
        LogUtils.d(TAG, "item: " + item.content + '@' +
                Integer.toHexString(item.hashCode()) +
                (item.status == null ? "" : ", status: " + item.status.getValue()));
        item.isShowAddOneAfterTxt = isShowAddOneAfterTxt(helper.getAbsoluteAdapterPosition());
        item.isShowAddOnQuickReplyView = item.messageType == UIMessageType.TYPE_ADD_ONE && helper.getAbsoluteAdapterPosition() == 0 && WeaverIMClient.isAddOneEnable(mChatTarget);
        handleSelectedMessage(helper.getAbsoluteAdapterPosition(),item);
        handleTranslateMsg(item);

        if (mListener != null) {
            int total = this.getItemCount();
            int index = helper.getAdapterPosition();
            // Example: with 50 items, binding position 47 leaves 3 remaining, which is under 4, so
            // onUpFetch is called; binding position 2 calls onDownFetch.
            if (total - index < 4) {
                mListener.onUpFetch();
            } else if (index < 3) {
                mListener.onDownFetch();
            }
        }

        try{
            // pass the weaverIM builder customMessageProvider
            for (CustomMessageProvider p : WeaverIM.customMessageProviderList) {
                // A provider that renders the item returns early, which skips mark-read, holder
                // wiring and long-press selection for that row.
                if (p.render(item)) {
                    p.render(mContext, helper, item);
                    return;
                }
            }

            AbstractMessageView messageView = helper.getView(R.id.et_message_view);
            renderSelectMode(helper, item);
            messageView.setMessage(item);

            // Only unread messages from other users are reported as read; messages from the
            // helper, approval robot and file assistant senders are skipped.
            if (mListener != null && !item.read && !item.sender.isLoginUser() && !item.sender.isHelper() && !item.sender.isApprovalRobot() && !item.sender.isFileAssistant()) {
                mListener.onMessageMarkRead(helper.getAdapterPosition(), item);
            }
            // The holder keeps the message and listener so that its onClick can report whole-row
            // clicks in select mode.
            helper.setMessage(item, mListener);
            messageView.setChatTarget(mChatTarget);
            messageView.hideSenderName(mHideSenderName);
            messageView.setIsHistory(mIsHistory);
            messageView.refreshUI();

            // A transparent highlight hides the TextView's own highlight; SelectableTextHelper
            // draws the selection in the primary color instead.
            if(item.messageType == UIMessageType.TYPE_TXT && messageView instanceof TextMessageView){
                MessageTextView contentView = (MessageTextView) ((TextMessageView) messageView).getContentView();
                // From API 23 the theme-aware getColor overload is used; older devices use the
                // single-argument form.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contentView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent, mContext.getTheme()));
                }else {
                    contentView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
                }

               contentView.setOnTouchListener(new View.OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       //   先判断SelectableTextHelper是否存在，再判断是否显示
                       if (mSelectableTextHelper != null && !mSelectableTextHelper.getIshowSelectMenu()){
                           return false;
                       }
                       return ((TextMessageView)messageView).contentViewOnTouch(v,event);
                   }
               });
               contentView.setOnLongClickListener(new View.OnLongClickListener() {
                   @Override
                   public boolean onLongClick(View v) {
                       // These fields must be set before init, because the helper's listener
                       // callbacks read them. Range-image text passes its raw content to the
                       // helper; other text passes null.
                       uiMessage = item;
                       mTextView = contentView;
                       mSelectableTextHelper.init(contentView,
                               IMUtils.isRangeImageTypeText(item) ? item.content : null);
                       return true;
                   }
               });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自动选中 ChooseMsgManager 中之前已选择的消息
     */
    private void handleSelectedMessage(int position, UIMessage uiMessage) {
        if (isJsSelectMsgs && uiMessage != null) {
            List<UIMessage> oldUms = ChooseMsgManager.getSelectedMsgs();
            if (oldUms != null && oldUms.size() > 0) {
                for (UIMessage oldUm : oldUms) {
                    if (oldUm == null) {
                        continue;
                    }
                    if (TextUtils.equals(oldUm.id, uiMessage.id)) {
                        if (selectedMap.indexOfKey(position) < 0) {
                            selectedMap.put(position, uiMessage);
                            oldUms.remove(oldUm);
                        }
                        break;
                    }
                }
            }

            if (mOnSelectChangeListener != null) {
                mOnSelectChangeListener.onChange();
            }
        }
    }

    public void setIsJsSelectMsgs(boolean isJsSelectMsgs) {
        this.isJsSelectMsgs = isJsSelectMsgs;
    }

    /**
     * Applies only to successfully sent text or voice messages whose translation_state is neither
     * 1 nor 2, and only when the service and chat target exist. Group chats use the group id as
     * the conversation key; other chats use the uid. transRes[1] counts as true only when it
     * parses as "true". A translation that is found sets the state to 1, so later binds skip the
     * lookup.
     */
    private void handleTranslateMsg(UIMessage item) {
        if ((item.messageType == UIMessageType.TYPE_TXT || item.messageType == UIMessageType.TYPE_VOICE) && item.status != null && item.status.isSuccess()) {
            if(businessKitService != null && mChatTarget != null && item.translation_state != 1 && item.translation_state != 2){
                boolean isGroupTranslate = mChatTarget.getConversationType() == ConversationType.GROUP;
                boolean isTextTranslate = item.messageType == UIMessageType.TYPE_TXT;
                String[] transRes = businessKitService.getTranslationContent(mContext, item.id,isGroupTranslate ? mChatTarget.getGroupId()+"":mChatTarget.getUid(),isGroupTranslate, isTextTranslate);
                String translateTxt = String.valueOf(transRes[0]);
                boolean isShowTrans = Boolean.parseBoolean(transRes[1]);
                if(!TextUtils.isEmpty(translateTxt) && isShowTrans){
                    item.translation_state = 1;
                    item.translation_str = translateTxt;
                }
            }
        }
    }

    /**
     * Add-one rows use their own checkbox id. In select mode, history-only selection shows the box
     * for chat-record rows and for rows of unknown type; otherwise the box shows only for
     * selectable rows of a known type. The box is not clickable, so taps reach the row listener
     * and the holder's onClick.
     */
    private void renderSelectMode(final MessageViewHolder helper, final UIMessage uiMessage) {
        AbstractMessageView messageView = helper.getView(R.id.et_message_view);
        CustomCheckBox selectCheckbox = helper.getView(R.id.et_checkbox);
        if (uiMessage.messageType == UIMessageType.TYPE_ADD_ONE) {
            selectCheckbox = helper.getView(R.id.add_one_checkbox);
        }
        if (selectCheckbox != null) {
            if (this.openSelectMode) {
                if(isOnlySelectChatHistory && (uiMessage.messageType == UIMessageType.TYPE_CHAT_RECORD || !IMUtils.isKownMsgType(uiMessage))){
                    selectCheckbox.setVisibility(View.VISIBLE);
                }else{
                    if(ConversationFragment.isMessageSelectable(uiMessage,isOnlySelectChatHistory)){
                        if (IMUtils.isKownMsgType(uiMessage)) {
                            selectCheckbox.setVisibility(View.VISIBLE);
                        } else {
                            selectCheckbox.setVisibility(View.GONE);
                        }
                    }else{
                        selectCheckbox.setVisibility(View.GONE);
                    }
                }
            } else {
                selectCheckbox.setVisibility(View.GONE);
            }
            selectCheckbox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            selectCheckbox.setClickable(false);
            selectCheckbox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        }
        messageView.setTouchable(!this.openSelectMode);
        messageView.setMessage(uiMessage);
        // In select mode the holder handles row clicks; otherwise the row is not clickable and the
        // message view gets the popup menu.
        if (this.openSelectMode) {
            helper.itemView.setOnClickListener(helper);
        } else {
            helper.itemView.setClickable(false);
            messageView.setPopupMenuAdapter(mPopupMenuAdapter);
        }
        messageView.setMessageViewListener(mListener);
    }

    /**
     * Gives the message view a chance to release its per-row state before the holder is reused.
     */
    @Override
    public void onViewRecycled(@NonNull final MessageViewHolder holder) {
        super.onViewRecycled(holder);

        AbstractMessageView messageView = holder.getView(R.id.et_message_view);
        if (messageView != null) {
            messageView.onViewRecycled();
        }
    }

    public void setPopupMenuAdapter(PopupMenuAdapter adapter) {
        mPopupMenuAdapter = adapter;
    }

    /**
     * Rebuilds the select helper each time it is called, so it should be set once before text rows
     * are long-pressed.
     */
    public void setPosListenering(InputLayoutPosListenering posListenering) {
        this.posListenering = posListenering;
        initSelectHelper();
    }

    /**
     * The first provider whose render accepts the item decides the view type;
     * onCreateDefViewHolder later matches a provider by that same type.
     */
    @Override
    public int getDefItemViewType(int position) {
        final UIMessage item = getItem(position);
        for (CustomMessageProvider p : WeaverIM.customMessageProviderList) {
            if (p.render(item)) {
                return p.getItemType();
            }
        }
        return MessageViewType.getMessageType(item);
    }

    /**
     * Posts dismissAllPop, which handleSelector handles by destroying the select helper.
     */
    public void setKeyboardHeight(){
        EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
    }
    /**
     * Builds the helper with the theme's primary color for the cursor handles and the selection,
     * with the scroll and magnifier options on. The isRegistered check matters because EventBus
     * throws if the same subscriber registers twice, and this method can run more than once.
     */
    public void initSelectHelper() {
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();
        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos(){
                if (posListenering != null) {
                    mInputPosY = posListenering.getInputLayoutPosY();
                }
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }
            @Override
            public void onTextSelected(CharSequence content) {
                // An empty selection leaves the message's previous selectString in place.
                if (!TextUtils.isEmpty(content)){
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                // Cleared so that popup indexes from an earlier partial menu cannot point at stale
                // menus; the select-all path below does not use this map.
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) mTextView.getParent(),uiMessage, true);
            }


            @Override
            public void onScrolling() {
                removeShowSelectView();
            }

        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Linear scan of the short menuNames array.
     */
    private boolean isContain(int func) {
        for (int i : menuNames)
            if (i == func)
                return true;

        return false;
    }

    /**
     * Removing before posting keeps at most one destroy pending: each repeated delayed-dismiss
     * event within 160 ms pushes the destroy back.
     */
    private void postReset(int delay) {
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, delay);
    }

    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }

    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }
    }

    /**
     * trueOrFalse true builds the full context menu, and popup index i runs menus[i]. False builds
     * the partial menu: a select-all entry is prepended except for range-image text, hidden funcs
     * are dropped, and the kept entries are numbered through menuItemMap. Example: [SelectAll,
     * hidden A, B] yields map {0: SelectAll, 1: B}.
     */
    private void updateMenusData(View view, UIMessage uiMessage, boolean trueOrFalse) {
        mSelectableTextHelper.clear();
        int position = 0;
        if (trueOrFalse) {
            List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(view, uiMessage);
            for (MessageOperationMenu menu : menus) {
                MenuItem item = new MenuItem();
                item.setName(menu.getName());
                item.setResId(menu.getLocalIcon());
                item.setUri(menu.getIconUri());
                mSelectableTextHelper.addItem(item, (index) -> menus.get(index).onSelected(uiMessage));
            }
        } else {
            List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(view, uiMessage);

            if (!IMUtils.isRangeImageTypeText(uiMessage)) {
                menus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202","全选"),
                        R.drawable.chatmenu_selectall,-100, 0) {
                    @Override
                    public void onSelected(UIMessage uiMessage) {
                        selectAll();
                    }
                });
            }

            for (MessageOperationMenu menu : menus) {
                if (isContain(menu.getFunc())) {
                    continue;
                }
                MenuItem item = new MenuItem();
                item.setName(menu.getName());
                item.setResId(menu.getLocalIcon());
                item.setUri(menu.getIconUri());
                menuItemMap.put(position, menu);
                mSelectableTextHelper.addItem(item, (index) -> menuItemMap.get(index).onSelected(uiMessage));
                position++;
            }
        }

        // The emoji reply row appears only for successfully sent messages and only when the cached
        // KEY_IS_SHOW_EMOJI_REPLY flag is true, which defaults to false. A tap closes all popups,
        // parses the emoji JSON into an Entry and passes its hex code to the listener.
        if(this.uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false)){
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(String emojiStr) {
                    EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                    EmojiManager.Entry model = GsonUtil.getObject(emojiStr, EmojiManager.Entry.class);
                    mListener.onPopEmojiClick(MessageListAdapter.this.uiMessage, EmojiUtils.getEmojiHex(model.text));
                }

                @Override
                public void onExpandClick(boolean isExpand) {
                    mSelectableTextHelper.adjustExpand(isExpand);
                }

            });
        }
    }


    /**
     * Runs on the main thread. dismissAllPop destroys the helper at once, dismissAllPopDelayed
     * schedules that after RESET_DELAY, and any other type is ignored; without a helper, every
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange stateChange) {
        if (mSelectableTextHelper == null) return;
        String type = stateChange.getType();
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            case "dismissAllPopDelayed":
                postReset(RESET_DELAY);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when no helper exists; otherwise returns the inverse of getIshowSelectMenu.
     */
    public boolean dismissPopwindow() {
        if (mSelectableTextHelper == null) {
            return false;
        }
        return !mSelectableTextHelper.getIshowSelectMenu();
    }

    /**
     * Row holder. In select mode it is the item view's click listener, and it forwards the message
     * stored by setMessage to the listener.
     */
    class MessageViewHolder extends BaseViewHolder implements View.OnClickListener {

        private UIMessage mMessage;
        private MessageAdapterListener mListener;

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public void setMessage(UIMessage msg, MessageAdapterListener listener) {
            mMessage = msg;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onWholeMessageViewClick(v, mMessage);
            }
        }
    }
    /**
     * Supplies the input layout's Y position, which initPos passes to the select helper.
     */
    public interface InputLayoutPosListenering{
        int getInputLayoutPosY();
    }

    /**
     * Set before select mode is used, since it changes the checkbox rules, the selectable rules
     * and the 100-message cap.
     */
    public void setIsOnlySelectChatHistory(boolean isOnlySelectChatHistory) {
        this.isOnlySelectChatHistory = isOnlySelectChatHistory;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.mOnSelectChangeListener = listener;
    }

    public void setMessageViewListener(MessageAdapterListener listener){
        this.mListener = listener;
    }

    /**
     * Called after each change to the selection and on every bind while pre-selecting from
     * ChooseMsgManager.
     */
    public interface OnSelectChangeListener {
        void onChange();
    }
}
