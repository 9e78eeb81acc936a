package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    public static String EXTRA_SELECTED_MSG = "EXTRA_SELECTED_MSG";
    public static String EXTRA_SELECT_MSG_RESULT_TYPE = "EXTRA_SELECT_MSG_RESULT_TYPE";
    private String CACHE_GROUP_MEMBER_COUNT_KEY;
    ChatTarget chatTarget;
    ConversationType conversationType;

    private final ArrayList<Fragment> fragmentList = new ArrayList<>();

    private final ArrayList<String> titleList = new ArrayList<>();
    Map<String, UIMessage> voiceMap = new HashMap<>();
    private boolean isRuning = false;

    public ConversationFragment conversationFragment = null;
    private GroupInfo mGroupInfo = new GroupInfo();

    private String groupRemark;
    private ImageView ivDisturb;

    private int mTempMemberCount;
    private String mTempTitle;

    private IGetBusinessKitService mService;


    /**
     * The count is stored only when a cache key is set and the count is positive, so a zero or
     * negative count never overwrites a stored one.
     */
    private void cacheGroupMemberCount(int memberCount) {
        if (!TextUtils.isEmpty(CACHE_GROUP_MEMBER_COUNT_KEY) && memberCount > 0) {
            AppCacheUtils.putIntCustom("member_count_cache_name", CACHE_GROUP_MEMBER_COUNT_KEY, memberCount);
        }
    }

    /**
     * Gives an empty string when the temporary count is zero or less, and for example "(12)" for a
     * count of 12.
     */
    public String getTempMemberCountStr() {
        return mTempMemberCount > 0 ? "(" + mTempMemberCount + ")" : "";
    }

    /**
     * Gives false when no business-kit service is set.
     */
    private boolean isGroupInfoShare() {
        if (mService != null) {
            return mService.isGroupInfoShare();
        }
        return false;
    }

    /**
     * The "revoke own message only" item is listed only when msgIsSelf is true, so the list has
     * one item for other users' messages and two for the user's own.
     */
    private void showAddOneRevokeDialog(boolean msgIsSelf, final UIMessage uiMessage) {
        final ArrayList<String> type = new ArrayList<>();
        if (msgIsSelf) {
            type.add(LanguageUtil.getTextFromId(getActivity(), "144782", "仅撤回自己的消息"));
        }
        type.add(LanguageUtil.getTextFromId(getActivity(), "144783", "撤回聚合卡片消息"));
        // 2：仅撤回自己的消息，3：撤回聚合卡片消息
        EMobileDialog.OnClickItemListener listener = new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int index, String text) {
                // The item index is mapped to a revoke type: when the message is the user's own,
                // item 0 means type 2 (revoke own message only); every other choice means type 3
                // (revoke the aggregate card).
                showSureDialog(uiMessage, msgIsSelf && index == 0 ? 2 : 3);
            }
        };
        new EMobileDialog(getContext(), 8).setListData(type).setListItemSize(16.0f).setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false).setOnClickItemListener(listener).show();
    }

    /**
     * revokeType 3 shows the warning that nobody will see the aggregate card any more; any other
     * value shows the own-message-only text. The type is then handed unchanged to
     * setRepeatMessage.
     */
    private void showSureDialog(UIMessage uiMessage, final int revokeType) {
        String msg;
        if (revokeType == 3) {
            msg = LanguageUtil.getTextFromId(mContext, "149190", "撤回后所有人都看不到该聚合卡片消息，确定撤回？");
        } else {
            msg = LanguageUtil.getTextFromId(mContext, "144784", "仅撤回自己的消息，确定撤回？");
        }
        final UIMessage message = uiMessage;
        new EMobileDialog(mContext)
                .setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
                .setContentText(msg)
                .setTitleContentGravity(Gravity.START)
                .setButtonGravity(Gravity.END)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismissWithAnimation();
                        conversationFragment.setRepeatMessage(message, revokeType);
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isClickOutSide) {
                        dialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Gives 0 when the conversation fragment or its group info is not there.
     */
    public int getGroupInfoRoleType() {
        if (conversationFragment != null) {
            GroupInfo groupInfo = conversationFragment.getGroupInfo();
            if (groupInfo != null) {
                return groupInfo.roleType;
            }
        }

        return 0;
    }

    private void voiceToText(final UIMessage uiMessage) {

        // State 0 marks the message as converting before the download starts; later the state
        // becomes 1 on success or -1 on a failed download or recognition.
        uiMessage.translation_state =  0;
        conversationFragment.setVoiceToTextView(uiMessage);

        EmOkHttp.get().url(NewAPIConst.downloadAPI + uiMessage.fileId).build().enqueue(new FileCallBack(AppUtils.getVoiceDirectory(), uiMessage.fileId) {
            @Override
            public void onResponse(File response, int id) {
                Uri fileUri = Uri.parse("file://" + response.getPath());
                uiMessage.file = fileUri.getPath();
                // voiceMap is keyed by the local file path, so a second request for the same file
                // keeps the message that was queued first.
                if (!voiceMap.containsKey(uiMessage.file)) {
                    voiceMap.put(uiMessage.file, uiMessage);
                }
                // Only one recognition run happens at a time; a file that arrives while isRuning
                // is true just waits in voiceMap until the running chain reaches it.
                if (voiceMap.size() > 0 && !isRuning) {
                    isRuning = true;
                    xft(uiMessage.file);
                }
            }

            @Override
            public void onError(NetException e) {
                uiMessage.translation_state =  -1;
                conversationFragment.setVoiceToTextView(uiMessage);
                AppToast.toastShort(LanguageUtil.getTextFromId("124666", "转换失败或没有识别到内容"));
            }
        });
    }

    /**
     * 依次识别待转文字的语音文件，完成后继续处理队列中的下一个
     */
    private synchronized void xft(final String key) {
        VoiceToTextUtils.getInstance().init(getActivity()).startListening(key, new VoiceToTextUtils.VoiceToTextCallBack() {
            @Override
            public void onResult(String s) {
            }

            // Called when recognition of the file named by key ends; key selects the message in
            // voiceMap, and code 1 marks success while code 2 marks failure.
            @Override
            public void onCompelte(String key, String text, int code) {
                String currentProcess = null;
                UIMessage uiMessage = voiceMap.get(key);
                if (code == 1) {
                    uiMessage.translation_str = text;
                   uiMessage.translation_state =  1;
                    conversationFragment.setVoiceToTextView(uiMessage);

                    // The usage record is keyed by the group id in a group and by the peer uid
                    // otherwise.
                    IMTranslateDao.getInstance(mContext).asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup() ? "" + chatTarget.getGroupId() : chatTarget.getUid(), true, isGroup());

                } else if (code == 2) {
                    uiMessage.translation_state =  -1;
                    conversationFragment.setVoiceToTextView(uiMessage);
                }
                // Removes the finished key and takes the first remaining key in HashMap iteration
                // order as the next file, so files are not handled in download order.
                boolean first = true;
                Iterator<String> iterator = voiceMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next.equals(key)) {
                        iterator.remove();
                    } else {
                        if (first) {
                            currentProcess = next;
                            first = false;
                        }
                    }
                }
                // Recognition is chained one file at a time: while another key is waiting, the
                // next file starts from this callback, otherwise isRuning is reset so the next
                // download can start a new run.
                if (voiceMap.size() > 0 && !TextUtils.isEmpty(currentProcess)) {
                    xft(currentProcess);
                } else {
                    isRuning = false;
                    voiceMap.clear();
                }
            }
        });
    }

    private void initRecognizerDialog() {
    }

    private void jumpWorkDynamicSearch() {
    }

    public interface SelectMsgCallback {
        void onSelectMsgCallback(List<UIMessage> resultList, int selectMsgCallbackType);
    }

    /**
     * The titles and pages come from two parallel lists, so both must hold the same number of
     * entries; the page count is taken from fragmentList.
     */
    private static class WechatMainAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titleList;

        private ArrayList<Fragment> fragmentList;

        private WechatMainAdapter(FragmentManager fm, ArrayList<String> titleList, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.titleList = titleList;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    @Override
    public void onTextInputChanged(Editable text) {

    }

    @Override
    public void onMessageForward(UIMessage uiMessage, List<ChatTarget> targetList) {

    }

    @Override
    public void onMessageBlocked(UIMessage uiMessage) {

    }

    @Override
    public void onMessageRevoke(UIMessage uiMessage) {

    }


    /**
     * In activity mode the result goes back through the activity result with RESULT_OK; otherwise
     * it goes through the fragment result manager. The screen closes in both cases.
     */
    private void finishJsSelectMsgs(ArrayList<UIMessage> resultList, int selectMsgCallbackType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_MSG_RESULT_TYPE, selectMsgCallbackType);
        bundle.putParcelableArrayList(EXTRA_SELECTED_MSG, resultList);
        if (mIsActivityMode) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        } else {
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FRESH_GROUP_SHARE".equals(intent.getAction())) {
                long groupId = intent.getLongExtra("EXTRA_GROUP_ID", 0);
                int type = intent.getIntExtra("EXTRA_GROUP_SHARE_TYEP", 0);
                // Reacts only to share type 13 for the group shown on this screen; status 1 shows
                // the secret-chat icon and any other value hides it.
                if (conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId && type == 13) {
                    int status = intent.getIntExtra("EXTRA_GROUP_SHARE_STATUS", -1);
                    if (status == 1) {
                        getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
                    } else {
                        getTopBar().getTopBarHelper().setChatSecretViewGone();
                    }
                    // The title width is recomputed because the icon next to the title was just
                    // shown or hidden.
                    refreshTitleMaxWidth();
                }
            } else if (IntentActions.ACTION_GROUP_INFO_CHANGED.equals(intent.getAction())) {
                ChatTarget changeChatTarget = (ChatTarget) intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                // The broadcast target takes the place of the local one only when the two are
                // equal, and the group tag is updated from its mask.
                if (changeChatTarget != null && changeChatTarget.equals(chatTarget)) {
                    chatTarget = changeChatTarget;
                    changeGroupTag(chatTarget.getGroupMask());
                }
                //更新群成员member
                getMemberList();
            } else if (IntentActions.ACTION_EXIT_CHAT_GROUP.equals(intent.getAction())) {
                try {
                    ChatTarget exitChatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                    // Leaving the group this screen shows sets title tag 64 and then closes the
                    // screen; any error here is printed and ignored.
                    if (exitChatTarget != null && chatTarget.getGroupId() == exitChatTarget.getGroupId()) {
                        //退出群聊时关闭界面
                        refreshTitleTag(64, true);
                        onBackClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (IntentActions.ACTION_DISTURB_CHANGED.equals(intent.getAction())) {
                ChatTarget changeChatTarget = (ChatTarget) intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                if (changeChatTarget != null && changeChatTarget.equals(chatTarget)) {
                    boolean preventDistrub = intent.getBooleanExtra("EXTRA_PREVENT_DISTURB", false);
                    ivDisturb.setVisibility(preventDistrub ? View.VISIBLE : View.GONE);
                }
            } else if ("com.zalmevel.app.callkit.ACTION_LACK_OVERLAY_PERMISSION".equals(intent.getAction())) {
                showLackOverLayPermission();
            } else if (IntentActions.ACTION_GROUP_NAME_CHANGE.equals(intent.getAction())) {    //更改群名称
                String newGroupName = intent.getStringExtra("EXTRA_NEW_GROUP_NAME");
                // The title is built from the member count already held, and the count is cached
                // again under the new title.
                if (!TextUtils.isEmpty(newGroupName) && mGroupInfo != null) {
                    mTempTitle = newGroupName;
                    setGroupTitle(newGroupName, "(" + mGroupInfo.memberCount + ")");
                    cacheGroupMemberCount(mGroupInfo.memberCount);
                    //群改名后刷新会话信息
                    getTopBar().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (conversationFragment != null) {
                                conversationFragment.clearMessageList();
                                conversationFragment.getMessageList();
                            }
                        }
                    }, 600);
                }
            } else if (IntentActions.ACTION_REFRESH_GROUP_REMARK.equals(intent.getAction())) {
                ChatTarget changeChatTarget = (ChatTarget) intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                // The remark may be null or empty here and is still passed on as the title.
                if (chatTarget != null && chatTarget.equals(changeChatTarget) && mGroupInfo != null) {
                    groupRemark = intent.getStringExtra("EXTRA_GROUP_REMARK");
                    setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                }
            } else if (IntentActions.ACTION_REFRESH_GROUP_INFO.equals(intent.getAction())) {
                refreshGroupInfo();
            } else if (IntentActions.ACTION_CHANGE_WORK_CONDITION.equals(intent.getAction())) {
                String cid = intent.getStringExtra("cid");
                String uid = intent.getStringExtra("uid");
                // The work condition is handled only when both cid and uid are present.
                if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                    handleWorkCondition(uid);
                }
            }
        }
    }

}
