/*
 * Lets the user narrow a message search by sender and by send-date range. When hosted by a
 * SearchDetailFragment it also filters by chat type and message kind. All edits go to a
 * MsgAdvanceParam read from the arguments Bundle. Each picker callback writes a label and the
 * matching cond field, and raises or clears a flag on whichever host fragment was passed in, so
 * the host can tell which conditions are active. The host must be set through newInstance or
 * setSearchDetailFragment before onViewCreated, because initView reads it to choose the visible
 * rows and initial labels. Pressing search hands the edited parameter back under
 * SEARCH_MSG_OPTIONS and closes the screen.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.PickerView.OptionsViewListener;
import com.zalmevel.app.businesskit.util.PickerView.PickMode;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.businesskit.util.PickerView.TimeViewListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Send dates are kept in cond.send_tm as whole seconds, with 0 meaning unset, while the labels
 * show them as yyyy-MM-dd; every conversion below multiplies or divides by 1000 at that boundary.
 */
public class SearchMsgAdvanceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key used both for the incoming arguments Bundle and for the outgoing result Intent or
     * Bundle, so caller and host read the same parameter.
     */
    public static String SEARCH_MSG_OPTIONS = "search_msg_options";
    /**
     * At most one of this and searchMessageMainContainerFragment is set by
     * setSearchDetailFragment; the non-null one decides which rows show and which flags (the _2
     * fields here, the _3 fields on the container) get updated.
     */
    private SearchDetailFragment detailFragment;
    /**
     * Working copy edited in place by every picker; it is replaced wholesale by resetSearchOptions
     * and sent back by setResultOk.
     */
    private MsgAdvanceParam msgAdvanceParam;
    /**
     * Kept in a field so the finish button built inside customLayout can call returnData and
     * dismiss on the same picker instance.
     */
    private OptionsPickerView<String> msgTypePickerView;
    private OptionsPickerView<String> pickerView;
    private View rootView;
    private SearchMessageMainContainerFragment searchMessageMainContainerFragment;
    private TimePickerView timePickerView;
    private TextView tv_chat_type_name;
    private TextView tv_message_type_name;
    /**
     * Preview label inside whichever options picker is open; each customLayout reassigns it, and
     * onOptionsSelectChanged writes the wheel's current name into it.
     */
    private TextView tv_middle;
    private TextView tv_send_end;
    private TextView tv_send_start;
    private TextView tv_sender_name;

    /**
     * Each value is a distinct single bit, so combined conditions can be held in one int, e.g.
     * COND_TYPE | COND_SENDER = 1 | 4 = 5.
     */
    public enum MsgSearchMarkTypes {
        SEARCH_MSG_COND_TYPE(1),
        SEARCH_MSG_COND_KEY(2),
        SEARCH_MSG_COND_SENDER(4),
        SEARCH_MSG_COND_SEND_TM(8),
        SEARCH_MSG_COND_KIND(16);
        
        private int value;

        private MsgSearchMarkTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The host fragment is stored through a setter rather than in the Bundle, because only the
     * MsgAdvanceParam is parcelable here.
     */
    public static SearchMsgAdvanceFragment newInstance(MsgAdvanceParam msgAdvanceParam, BaseFragment fragment) {
        SearchMsgAdvanceFragment msgAdvanceFragment = new SearchMsgAdvanceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SEARCH_MSG_OPTIONS, msgAdvanceParam);
        msgAdvanceFragment.setArguments(bundle);
        msgAdvanceFragment.setSearchDetailFragment(fragment);
        return msgAdvanceFragment;
    }

    /**
     * Any other fragment type leaves both host fields null, in which case initView shows the chat
     * and message type rows but fills in no defaults, and no host flags are ever touched.
     */
    public void setSearchDetailFragment(BaseFragment fragment) {
        if (fragment instanceof SearchDetailFragment) {
            this.detailFragment = (SearchDetailFragment) fragment;
        } else if (fragment instanceof SearchMessageMainContainerFragment) {
            this.searchMessageMainContainerFragment = (SearchMessageMainContainerFragment) fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msg_advance_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        initMsgAdvanceParams();
        initView();
    }

    private void initMsgAdvanceParams() {
        // A missing argument falls back to an empty parameter, so later code can read
        // msgAdvanceParam.cond without a null check on the parameter itself.
        this.msgAdvanceParam = (MsgAdvanceParam) getArguments().getParcelable(SEARCH_MSG_OPTIONS);
        if (this.msgAdvanceParam == null) {
            this.msgAdvanceParam = new MsgAdvanceParam();
        }
    }

    private void initView() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("103219", "消息搜索"));
        TextView tvReset = (TextView) this.rootView.findViewById(R.id.tv_reset);
        TextView tvSearch = (TextView) this.rootView.findViewById(R.id.tv_req_sea);
        LinearLayout llSender = (LinearLayout) this.rootView.findViewById(R.id.ll_sender);
        LinearLayout llChatType = (LinearLayout) this.rootView.findViewById(R.id.ll_chat_type);
        LinearLayout llMessageType = (LinearLayout) this.rootView.findViewById(R.id.ll_message_type);
        tvSearch.setTextColor(this.themeUtils.getColorPrimary());
        View llSendStart = this.rootView.findViewById(R.id.ll_send_time);
        View llSendEnd = this.rootView.findViewById(R.id.ll_send_end);
        this.tv_send_start = (TextView) this.rootView.findViewById(R.id.tv_send_start);
        this.tv_send_end = (TextView) this.rootView.findViewById(R.id.tv_send_end);
        this.tv_sender_name = (TextView) this.rootView.findViewById(R.id.tv_sender_name);
        this.tv_chat_type_name = (TextView) this.rootView.findViewById(R.id.tv_chat_type_name);
        this.tv_message_type_name = (TextView) this.rootView.findViewById(R.id.tv_message_type_name);
        // Chat and message type rows only apply to the detail host.
        if (this.searchMessageMainContainerFragment != null) {
            llChatType.setVisibility(View.GONE);
            llMessageType.setVisibility(View.GONE);
        } else {
            llChatType.setVisibility(View.VISIBLE);
            llMessageType.setVisibility(View.VISIBLE);
        }
        // Row taps go through RxBindingUtils, while the search button uses this fragment's
        // onClick; both routes end in the handlers below.
        RxBindingUtils.setViewClicks(llSender, o -> startSelectUserMethod());
        RxBindingUtils.setViewClicks(llChatType, o -> showChatTypeOptions());
        RxBindingUtils.setViewClicks(llMessageType, o -> showMessageTypeOptions());
        RxBindingUtils.setViewClicks(tvReset, o -> resetSearchOptions());
        RxBindingUtils.setViewClicks(llSendStart, o -> showDataTime(this.tv_send_start));
        RxBindingUtils.setViewClicks(llSendEnd, o -> showDataTime(this.tv_send_end));
        tvSearch.setOnClickListener(this);
        tvReset.setText(LanguageUtil.getTextFromId("71173", "重置"));
        tvSearch.setText(LanguageUtil.getTextFromId("52352", "搜索"));
        this.tv_send_start.setHint(LanguageUtil.getTextFromId("57331", "开始日期"));
        this.tv_send_end.setHint(LanguageUtil.getTextFromId("57332", "结束日期"));
        this.tv_sender_name.setHint(LanguageUtil.getTextFromId("53501", "请选择"));
        ((TextView) this.rootView.findViewById(R.id.tv_chat_type_tip)).setText(LanguageUtil.getTextFromId("106140", "会话类型"));
        ((TextView) this.rootView.findViewById(R.id.tv_message_type_tip)).setText(LanguageUtil.getTextFromId("103488", "消息类型"));
        ((TextView) this.rootView.findViewById(R.id.tv_sender_tip)).setText(LanguageUtil.getTextFromId("106141", "消息发送者"));
        ((TextView) this.rootView.findViewById(R.id.tv_send_time)).setText(LanguageUtil.getTextFromId("106142", "发送时间"));
        if (this.detailFragment != null) {
            // fromValue maps any unknown stored type to TYPE_ALL, and the next line writes the
            // normalized value back, e.g. a stored type of 7 becomes 0.
            SearchChatType chatType = SearchChatType.fromValue(this.msgAdvanceParam.cond.type);
            this.msgAdvanceParam.cond.type = chatType.getValue();
            SearchDetailFragment searchDetailFragment = this.detailFragment;
            if (searchDetailFragment != null) {
                // The chat-type flag is raised even when the type is TYPE_ALL, so the detail host
                // always treats chat type as set once this screen opens.
                searchDetailFragment.msg_chat_type_2 = true;
            }
            this.tv_chat_type_name.setText(chatType.getName());
            MessageTypes messageType = MessageTypes.fromValue(this.msgAdvanceParam.cond.kind);
            this.msgAdvanceParam.cond.kind = messageType.getValue();
            // The kind flag is raised only for a concrete kind; TYPE_ALL (value 0) clears it.
            if (messageType != MessageTypes.TYPE_ALL) {
                SearchDetailFragment kindDetailFragment = this.detailFragment;
                if (kindDetailFragment != null) {
                    kindDetailFragment.msg_kind_2 = true;
                }
            } else {
                SearchDetailFragment kindDetailFragment = this.detailFragment;
                if (kindDetailFragment != null) {
                    kindDetailFragment.msg_kind_2 = false;
                }
            }
            this.tv_message_type_name.setText(messageType.getName());
        }
        // A begin of 0 counts as unset and leaves the hint visible; otherwise seconds are
        // multiplied by 1000 for Date, e.g. 60 becomes 60000 ms.
        if (!(this.msgAdvanceParam.cond.send_tm == null || this.msgAdvanceParam.cond.send_tm.getBegin() == 0)) {
            this.tv_send_start.setText(getTime(new Date(this.msgAdvanceParam.cond.send_tm.getBegin() * 1000)));
        }
        if (!(this.msgAdvanceParam.cond.send_tm == null || this.msgAdvanceParam.cond.send_tm.getEnd() == 0)) {
            this.tv_send_end.setText(getTime(new Date(this.msgAdvanceParam.cond.send_tm.getEnd() * 1000)));
        }
        if (this.msgAdvanceParam.cond.senders != null && !this.msgAdvanceParam.cond.senders.isEmpty()) {
            SearchDetailFragment senderDetailFragment = this.detailFragment;
            if (senderDetailFragment != null) {
                // The sender label comes from the host's cached display string under add_sender
                // rather than from a new name lookup; the return skips the container branch once
                // the detail host has supplied it.
                this.tv_sender_name.setText(senderDetailFragment.req_users.get(SearchAttributeFragment.SelectAddType.add_sender));
                return;
            }
            SearchMessageMainContainerFragment containerFragment = this.searchMessageMainContainerFragment;
            if (containerFragment != null) {
                this.tv_sender_name.setText(containerFragment.req_users.get(SearchAttributeFragment.SelectAddType.add_sender));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the search button is registered with this listener, so any other id is ignored.
        if (view.getId() == R.id.tv_req_sea) {
            setResultOk();
            finish();
        }
    }

    @Override
    public void setResultOk() {
        // The Intent is built on both paths but only used in activity mode; the fragment path
        // repackages the same parameter in a Bundle under the same key.
        Intent intent = new Intent();
        intent.putExtra(SEARCH_MSG_OPTIONS, this.msgAdvanceParam);
        if (this.mIsActivityMode) {
            this.mActivity.setResult(Activity.RESULT_OK, intent);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(SEARCH_MSG_OPTIONS, this.msgAdvanceParam);
        AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
    }

    private void showMessageTypeOptions() {
        // This order fixes the wheel order; the chosen name is mapped back to its enum by text,
        // not by position, so reordering here does not change the stored kind.
        final ArrayList typeNames = new ArrayList();
        typeNames.add(MessageTypes.TYPE_ALL.getName());
        typeNames.add(MessageTypes.TYPE_ENTITY.getName());
        typeNames.add(MessageTypes.TYPE_IMAGE.getName());
        typeNames.add(MessageTypes.TYPE_FILE.getName());
        typeNames.add(MessageTypes.TYPE_VOICE.getName());
        typeNames.add(MessageTypes.TYPE_VIDEO.getName());
        typeNames.add(MessageTypes.TYPE_AT.getName());
        this.msgTypePickerView = PickerViewUtil.showOptionsView(typeNames, this.tv_message_type_name.getText().toString(), new OptionsViewListener() {

            @Override
            public void onOptionsSelectChanged(String selected) {
                SearchMsgAdvanceFragment.this.tv_middle.setText(selected);
            }

            @Override
            public void onDismiss(BasePickerView basePickerView) {
            }

            @Override
            public void customLayout(View view) {
                TextView finishView = (TextView) view.findViewById(R.id.tv_finish);
                finishView.setText(LanguageUtil.getTextFromId("40060", "确定"));
                finishView.setTextColor(ThemeUtils.getColorPrimary(SearchMsgAdvanceFragment.this.getActivity()));
                TextView cancelView = (TextView) view.findViewById(R.id.tev_cancel);
                cancelView.setText(LanguageUtil.getTextFromId("40290", "取消"));
                cancelView.setTextColor(ThemeUtils.getColorPrimary(SearchMsgAdvanceFragment.this.getActivity()));
                // The picker's middle text view doubles as a live preview of the highlighted name,
                // seeded with the current label or the "please select" text when the label is
                // empty.
                SearchMsgAdvanceFragment.this.tv_middle = (TextView) view.findViewById(R.id.tev_picked_time);
                String middleText = LanguageUtil.getTextFromId("53501", "请选择");
                if (SearchMsgAdvanceFragment.this.tv_message_type_name.getText() != null && !TextUtils.isEmpty(SearchMsgAdvanceFragment.this.tv_message_type_name.getText().toString())) {
                    middleText = SearchMsgAdvanceFragment.this.tv_message_type_name.getText().toString();
                }
                SearchMsgAdvanceFragment.this.tv_middle.setText(middleText);
                finishView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // returnData passes the current wheel choice on to the listener before
                        // dismiss closes the picker.
                        SearchMsgAdvanceFragment.this.msgTypePickerView.returnData();
                        SearchMsgAdvanceFragment.this.msgTypePickerView.dismiss();
                    }
                });
            }

            @Override
            public void onOptionsSelect(String selected) {
                SearchMsgAdvanceFragment.this.tv_message_type_name.setText(selected);
                // Searches the list for the name just set on the label; if nothing matches, the
                // label changes but cond.kind keeps its old value.
                int i = 0;
                while (true) {
                    if (i < typeNames.size()) {
                        if (((String) typeNames.get(i)).equals(SearchMsgAdvanceFragment.this.tv_message_type_name.getText().toString())) {
                            MessageTypes messageType = MessageTypes.fromName((String) typeNames.get(i));
                            SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.kind = messageType.getValue();
                            // A kind value of 0 means all types, so the detail host's kind flag is
                            // cleared instead of raised.
                            if (messageType.getValue() != 0) {
                                if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                                    SearchMsgAdvanceFragment.this.detailFragment.msg_kind_2 = true;
                                }
                            } else if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                                SearchMsgAdvanceFragment.this.detailFragment.msg_kind_2 = false;
                            }
                            return;
                        } else {
                            i++;
                        }
                    } else {
                        return;
                    }
                }
            }
        });
    }

    private void showChatTypeOptions() {
        // Order must stay ALL, PRIVATE, GROUP, because onOptionsSelect stores the list index
        // directly as cond.type.
        final ArrayList chatTypeNames = new ArrayList();
        chatTypeNames.add(SearchChatType.TYPE_ALL.getName());
        chatTypeNames.add(SearchChatType.TYPE_PRIVATE.getName());
        chatTypeNames.add(SearchChatType.TYPE_GROUP.getName());
        this.pickerView = PickerViewUtil.showOptionsView(chatTypeNames, this.tv_chat_type_name.getText().toString(), new OptionsViewListener() {

            @Override
            public void onOptionsSelectChanged(String selected) {
                SearchMsgAdvanceFragment.this.tv_middle.setText(selected);
            }

            @Override
            public void onDismiss(BasePickerView basePickerView) {
            }

            @Override
            public void customLayout(View view) {
                TextView finishView = (TextView) view.findViewById(R.id.tv_finish);
                finishView.setText(LanguageUtil.getTextFromId("40060", "确定"));
                finishView.setTextColor(ThemeUtils.getColorPrimary(SearchMsgAdvanceFragment.this.getActivity()));
                TextView cancelView = (TextView) view.findViewById(R.id.tev_cancel);
                cancelView.setText(LanguageUtil.getTextFromId("40290", "取消"));
                cancelView.setTextColor(ThemeUtils.getColorPrimary(SearchMsgAdvanceFragment.this.getActivity()));
                SearchMsgAdvanceFragment.this.tv_middle = (TextView) view.findViewById(R.id.tev_picked_time);
                String middleText = LanguageUtil.getTextFromId("53501", "请选择");
                if (SearchMsgAdvanceFragment.this.tv_chat_type_name.getText() != null && !TextUtils.isEmpty(SearchMsgAdvanceFragment.this.tv_chat_type_name.getText().toString())) {
                    middleText = SearchMsgAdvanceFragment.this.tv_chat_type_name.getText().toString();
                }
                SearchMsgAdvanceFragment.this.tv_middle.setText(middleText);
                finishView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchMsgAdvanceFragment.this.pickerView.returnData();
                        SearchMsgAdvanceFragment.this.pickerView.dismiss();
                    }
                });
            }

            @Override
            public void onOptionsSelect(String selected) {
                SearchMsgAdvanceFragment.this.tv_chat_type_name.setText(selected);
                int i = 0;
                while (true) {
                    if (i < chatTypeNames.size()) {
                        if (((String) chatTypeNames.get(i)).equals(SearchMsgAdvanceFragment.this.tv_chat_type_name.getText().toString())) {
                            // list position matches the chat type value
                            SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.type = i;
                            // The flag is raised for every choice, including the all-chats entry
                            // at index 0.
                            if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                                SearchMsgAdvanceFragment.this.detailFragment.msg_chat_type_2 = true;
                            }
                            return;
                        } else {
                            i++;
                        }
                    } else {
                        return;
                    }
                }
            }
        });
    }

    private void startSelectUserMethod() {
        // The uids of the current senders are passed to the selector so it opens with them already
        // chosen.
        ArrayList<String> senderUids = new ArrayList<>();
        if (!(this.msgAdvanceParam.cond.senders == null || this.msgAdvanceParam.cond.senders.isEmpty())) {
            for (User user : this.msgAdvanceParam.cond.senders) {
                senderUids.add(user.getUid());
            }
        }
        SelectUserHelper.selectUser(getActivity(), senderUids, null, null, null, null, null, new SelectUserHelper.SelectUserCallback() {

            @Override
            public void onSelectCallback(HashSet<User> hashSet) {
                // An empty or null selection clears the label, stores an empty sender list and
                // removes the cached sender text and flag from whichever host exists.
                if (hashSet == null || hashSet.isEmpty()) {
                    SearchMsgAdvanceFragment.this.tv_sender_name.setText("");
                    SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.senders = new ArrayList<>();
                    if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                        SearchMsgAdvanceFragment.this.detailFragment.msg_sender_2 = false;
                        SearchMsgAdvanceFragment.this.detailFragment.req_users.remove(SearchAttributeFragment.SelectAddType.add_sender);
                    }
                    if (SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment != null) {
                        SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.msg_sender_3 = false;
                        SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.req_users.remove(SearchAttributeFragment.SelectAddType.add_sender);
                        return;
                    }
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Names are joined with a leading comma and replaceFirst drops only the first one,
                // e.g. names A and B build ",A,B" and show "A,B".
                WeaverIMClient.getUserInfoProvider().getUserInfo(new ArrayList(hashSet)).subscribe(new Consumer<List<UserInfo>>() {

                    @Override
                    public void accept(List<UserInfo> list) throws Exception {
                        for (UserInfo userInfo : list) {
                            sb.append("," + userInfo.getName());
                        }
                        SearchMsgAdvanceFragment.this.tv_sender_name.setText(sb.toString().replaceFirst(",", ""));
                        if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                            // The joined names are cached on the host under add_sender so initView
                            // can show them again without a lookup; the detail host takes
                            // precedence over the container.
                            SearchMsgAdvanceFragment.this.detailFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, sb.toString().replaceFirst(",", ""));
                        } else if (SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment != null) {
                            SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, sb.toString().replaceFirst(",", ""));
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable th) throws Exception {
                        // fall back to user ids when names cannot be loaded
                        for (User user : hashSet) {
                            // The fallback appends uids to the same builder and only updates the
                            // label; the host's cached sender text is not written on this path.
                            sb.append("," + user.getUid());
                        }
                        SearchMsgAdvanceFragment.this.tv_sender_name.setText(sb.toString().replaceFirst(",", ""));
                    }
                });
                // This runs right after subscribe returns, so the senders and host flags are
                // updated whether or not the name lookup succeeds.
                SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.senders = new ArrayList<>(hashSet);
                if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                    SearchMsgAdvanceFragment.this.detailFragment.msg_sender_2 = true;
                }
                if (SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment != null) {
                    SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.msg_sender_3 = true;
                }
            }
        });
    }

    private void showDataTime(final TextView textView) {
        // The keyboard is hidden first so it does not cover the picker; the try catches the case
        // where there is no focused view and getCurrentFocus returns null.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The calendar defaults to now; it only moves to a stored date when the chosen end of the
        // range is already set.
        Calendar instance = Calendar.getInstance();
        Date date = null;
        if (textView == this.tv_send_start) {
            long begin = this.msgAdvanceParam.cond.send_tm.getBegin();
            if (begin != 0) {
                date = new Date(begin * 1000);
            }
        } else if (textView == this.tv_send_end) {
            long end = this.msgAdvanceParam.cond.send_tm.getEnd();
            if (end != 0) {
                date = new Date(end * 1000);
            }
        }
        if (date != null) {
            // Year, month and day are parsed from formatted text; Double.parseDouble ignores the
            // trailing space, and the month is made zero-based, e.g. "03 " gives 3 and then
            // Calendar index 2.
            instance.set((int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(date)), ((int) Double.parseDouble(new SimpleDateFormat("MM ").format(date))) - 1, (int) Double.parseDouble(new SimpleDateFormat("dd ").format(date)));
        }
        // PickMode.Date picks a day with no time of day, so the selected Date is taken as the
        // start of that day.
        this.timePickerView = PickerViewUtil.showTimePickerView(PickMode.Date, -1, instance, new TimeViewListener() {

            @Override
            public void onTimeSelectChanged(Date date) {
            }

            @Override
            public void onDismiss(BasePickerView basePickerView) {
            }

            @Override
            public void onTimeSelect(Date date, View view) {
                textView.setText(SearchMsgAdvanceFragment.this.getTime(date));
                if (textView == SearchMsgAdvanceFragment.this.tv_send_start) {
                    // Stored in seconds, the unit initView and showDataTime divide back out with
                    // the factor 1000.
                    SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.send_tm.setBegin(date.getTime() / 1000);
                } else if (textView == SearchMsgAdvanceFragment.this.tv_send_end) {
                    // end time covers the whole selected day
                    SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.send_tm.setEnd((date.getTime() / 1000) + 86399);
                }
                if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                    SearchMsgAdvanceFragment.this.detailFragment.msg_send_time_2 = true;
                }
                if (SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment != null) {
                    SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.msg_send_time_3 = true;
                }
            }

            @Override
            public void customLayout(View view) {
                ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchMsgAdvanceFragment.this.timePickerView.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.tv_clear)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Clearing writes 0, the value every reader treats as unset, and lowers
                        // the host's send-time flag.
                        textView.setText("");
                        if (textView == SearchMsgAdvanceFragment.this.tv_send_start) {
                            SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.send_tm.setBegin(0);
                        } else if (textView == SearchMsgAdvanceFragment.this.tv_send_end) {
                            SearchMsgAdvanceFragment.this.msgAdvanceParam.cond.send_tm.setEnd(0);
                        }
                        if (SearchMsgAdvanceFragment.this.detailFragment != null) {
                            SearchMsgAdvanceFragment.this.detailFragment.msg_send_time_2 = false;
                        }
                        if (SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment != null) {
                            SearchMsgAdvanceFragment.this.searchMessageMainContainerFragment.msg_send_time_3 = false;
                        }
                        SearchMsgAdvanceFragment.this.timePickerView.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.tv_finish)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchMsgAdvanceFragment.this.timePickerView.returnData();
                        SearchMsgAdvanceFragment.this.timePickerView.dismiss();
                    }
                });
            }
        });
    }

    private String getTime(Date date) {
        // Uses the default locale and time zone; the same format fills both date labels and the
        // restored values in initView.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Clears every label, the host flags and the host's cached display strings, then starts a
     * fresh parameter that keeps only the keyword.
     */
    private void resetSearchOptions() {
        this.tv_chat_type_name.setText("");
        this.tv_sender_name.setText("");
        this.tv_message_type_name.setText("");
        this.tv_send_start.setText("");
        this.tv_send_end.setText("");
        SearchDetailFragment searchDetailFragment = this.detailFragment;
        if (searchDetailFragment != null) {
            searchDetailFragment.req_users.clear();
            this.detailFragment.msg_sender_2 = false;
            this.detailFragment.msg_chat_type_2 = false;
            this.detailFragment.msg_send_time_2 = false;
            this.detailFragment.msg_kind_2 = false;
        }
        SearchMessageMainContainerFragment containerFragment = this.searchMessageMainContainerFragment;
        if (containerFragment != null) {
            containerFragment.req_users.clear();
            this.searchMessageMainContainerFragment.msg_sender_3 = false;
            this.searchMessageMainContainerFragment.msg_send_time_3 = false;
        }
        // keep the search keyword across a reset
        String key = this.msgAdvanceParam.cond.key;
        // Replacing the object rather than clearing fields drops senders, send_tm, type and kind
        // together.
        this.msgAdvanceParam = null;
        this.msgAdvanceParam = new MsgAdvanceParam();
        // A non-empty keyword is copied back and its host flag raised, so a reset never drops the
        // text search.
        if (!TextUtils.isEmpty(key)) {
            this.msgAdvanceParam.cond.key = key;
            SearchDetailFragment keyDetailFragment = this.detailFragment;
            if (keyDetailFragment != null) {
                keyDetailFragment.msg_key_2 = true;
            }
            SearchMessageMainContainerFragment keyContainerFragment = this.searchMessageMainContainerFragment;
            if (keyContainerFragment != null) {
                keyContainerFragment.msg_key_3 = true;
            }
        }
        // For the detail host the defaults initView would show are restored: chat type ALL with
        // its flag raised, and kind ALL with its flag cleared.
        if (this.detailFragment != null) {
            this.tv_chat_type_name.setText(SearchChatType.TYPE_ALL.getName());
            this.msgAdvanceParam.cond.type = SearchChatType.TYPE_ALL.getValue();
            this.detailFragment.msg_chat_type_2 = true;
            this.tv_message_type_name.setText(MessageTypes.TYPE_ALL.getName());
            this.msgAdvanceParam.cond.kind = MessageTypes.TYPE_ALL.getValue();
            this.detailFragment.msg_kind_2 = false;
            // The host is told to reset only after this fragment's own parameter and flags have
            // been rebuilt.
            this.detailFragment.resetMsgAdvanceOptions();
        }
        SearchMessageMainContainerFragment resetContainerFragment = this.searchMessageMainContainerFragment;
        if (resetContainerFragment != null) {
            // The container host has no chat-type or kind defaults to restore, so it only gets its
            // own reset call.
            resetContainerFragment.resetMsgAdvanceOptions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the working parameter; any result has already been handed over by setResultOk
        // before finish.
        this.msgAdvanceParam = null;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Each name is resolved once through LanguageUtil when the enum is first loaded, and pickers
     * match selections against these same strings.
     */
    enum SearchChatType {
        TYPE_ALL(0, LanguageUtil.getTextFromId("106138", "全部会话")),
        TYPE_PRIVATE(1, LanguageUtil.getTextFromId("107938", "单聊会话")),
        TYPE_GROUP(2, LanguageUtil.getTextFromId("107939", "群聊会话"));
        
        private String name;
        private int value;

        private SearchChatType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Any value not listed, including negatives, falls back to TYPE_ALL, so callers always get
         * a usable constant.
         */
        public static SearchChatType fromValue(int value) {
            SearchChatType[] values = values();
            for (SearchChatType searchChatType : values) {
                if (value == searchChatType.getValue()) {
                    return searchChatType;
                }
            }
            return TYPE_ALL;
        }
    }

    /**
     * The values are not in list order (1003 is last, 8000 second), so a kind must be mapped by
     * value or by name and never by picker position.
     */
    enum MessageTypes {
        TYPE_ALL(0, LanguageUtil.getTextFromId("106139", "全部类型")),
        TYPE_ENTITY(8000, LanguageUtil.getTextFromId("52218", "关联事项")),
        TYPE_IMAGE(2001, LanguageUtil.getTextFromId("41835", "图片")),
        TYPE_FILE(4001, LanguageUtil.getTextFromId("41839", "文件")),
        TYPE_VOICE(3001, LanguageUtil.getTextFromId("57258", "语音")),
        TYPE_VIDEO(6001, LanguageUtil.getTextFromId("57259", "视频")),
        TYPE_AT(1003, LanguageUtil.getTextFromId("155040", "@我/回复我"));
        
        private String name;
        private int value;

        private MessageTypes(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static MessageTypes fromValue(int value) {
            MessageTypes[] values = values();
            for (MessageTypes messageTypes : values) {
                if (value == messageTypes.getValue()) {
                    return messageTypes;
                }
            }
            return TYPE_ALL;
        }

        /**
         * Matching is exact on the localized name; an unknown name falls back to TYPE_ALL, whose
         * value 0 clears the kind condition.
         */
        public static MessageTypes fromName(String name) {
            MessageTypes[] values = values();
            for (MessageTypes messageTypes : values) {
                if (messageTypes.getName().equals(name)) {
                    return messageTypes;
                }
            }
            return TYPE_ALL;
        }
    }
}
