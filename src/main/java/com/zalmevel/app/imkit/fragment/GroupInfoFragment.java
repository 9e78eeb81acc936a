/*
 * Shows and edits the settings of one group chat, covering its name, remark, avatar, badges,
 * member grid, switches, sharing entries and exit. onViewCreated binds the views and listeners,
 * and initFragment then reads the group type and id from the Uri, renders any cached group data
 * and starts the async fetches for group info, members, tags, attentions and the user's own
 * remark. mGroupInfo is the state every handler reads and updates, and the member fetch sets
 * myRoleType, which drives the edit, share, add and remove permissions. A NoticeHandler, a
 * broadcast receiver and an EventBus subscription keep the screen in step with server pushes;
 * onViewCreated registers them and onDestroyView releases them. Edits go through WeaverIMClient,
 * and successful ones notify other screens with broadcasts.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.event.AttentionEvent;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.ui.GroupManageActivity;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.PageData;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The fragment is its own click, switch, grid-item and long-click listener, so every view event
 * lands in onClick, onCheckedChanged, onItemChildClick or onLongClick, and each of these picks its
 * branch by comparing the source view with the stored fields.
 */
public class GroupInfoFragment extends UriFragment
    implements View.OnClickListener,
    CommonFieldView.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemChildClickListener,
    View.OnLongClickListener {

  /**
   * Assigned the live memberList once the online statuses from every chunk have been applied, and
   * cleared in onDestroyView. Because it is static, every instance of this fragment shares the
   * same slot.
   */
  public static List<GroupMember> mFirstPageData;
  public static final String TAG = "GroupInfoFragment";
  /**
   * Sets the grid's column count and the number of cells refreshMemberList builds, with the add
   * and remove cells counted against it, so the grid stays one row.
   */
  private static final int COUNT = 7;
  /**
   * Gathers device-status lists from every getUserStatus chunk, keyed by User. Later lookups use a
   * GroupMember as the key, so a hit depends on how User and GroupMember define equality and
   * hashing.
   */
  private final ArrayMap<User, List<UiDeviceInfo>> userStatusMap = new ArrayMap<>();
  /**
   * Holds the first fetched page of members after statistics-assistant and empty-name entries are
   * removed. It feeds the grid, the online-status requests and the max-member check done before an
   * invite.
   */
  private final List<GroupMember> memberList = new ArrayList<>();
  private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
  private ImageView avatar;
  private ImageView et_avatar_edit;
  private ImageView iv_topic_status;
  private CommonFieldView groupPlacard;
  private CommonFieldView et_attention_members;
  private CommonFieldView et_attention_content;
  private TextView tvGroupName;
  private TextView tvGroupId;
  private View copyGroupId;
  private CommonFieldView groupName;
  private CommonFieldView groupRemark;
  private CommonFieldView groupManagement;
  private CommonTagView et_group_tag;
  private CommonFieldView et_group_share;
  private CommonFieldView et_group_dynamics;
  private CommonFieldView groupQRcode;

  private CommonFieldView switchTop;
  private CommonFieldView switchDisturb;
  private CommonFieldView switchMemberName;

  private CommonFieldView chatHistory;

  private CommonFieldView relTopicGroups;

  private TextView clearChatHistory;
  private TextView groupMemberCount;
  /**
   * Holds the last GroupInfo passed to setGroupTypeView. onGroupInfoChanged compares its mask with
   * the pushed one, and a click on the name row reads its ext to open the entity page. It stays
   * null until setGroupTypeView first runs.
   */
  private GroupInfo titleClickInfo;
  /**
   * Starts as an empty GroupInfo so handlers can read its flags before the first fetch.
   * renderGroupInfo replaces the whole object and keeps only the remark, through
   * mergeUserSelfGroupInfo.
   */
  private GroupInfo mGroupInfo = new GroupInfo();
  private CommonFieldView addToLauncher;
  private ChatTarget chatTarget;
  private GroupInfoBehaviorListener behaviorListener;
  private NoticeHandler mNoticeHandler;
  /**
   * Set only by switchAddButtonVisible. When invites are not limited to managers, isShowAdd
   * returns this flag to decide whether the add cell appears.
   */
  private boolean isGroupMember = false;
  private TextView btnExit;
  private TextView btnDismiss;
  private View btnLayout;
  private View groupMember;
  private ImageView et_iv_secret;

  private CommonFieldView etImBg;
  private CommonFieldView mComplaintView;

  private boolean isSecretMode;
  /**
   * Refilled by every refreshMemberList call with the members given grid slots, including
   * statistics assistants that the grid skips.
   */
  private List<GroupMember> mOnlineMemberList = new ArrayList<>();
  /**
   * Holds the conversation loaded in onViewCreated. A top value of 2 hides the pin switch and
   * makes onCheckedChanged ignore pin toggles.
   */
  private ConversationItem cacheItem;
  /**
   * Set when the tag web page is opened from the tag row. onResume then refetches the tags once
   * and clears the flag.
   */
  private boolean click_tag;
  private IGetBusinessKitService mService;
  /**
   * One-shot flags set after a name or remark edit succeeds. The next render broadcasts the new
   * value to other screens and resets the flag, so each edit is broadcast once.
   */
  private boolean isSyncGroupName;
  private boolean isSyncGroupRemark;
  /**
   * Counts the getUserStatus chunks still outstanding. Online info is written to the members only
   * when a success callback brings it to zero.
   */
  private int mCount = 1;
  /**
   * Created only on pads, and kept so onDestroyView can unregister the same callback instance.
   */
  private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;

  private LinearLayout ll_group_name;
  private RoundTextView tvOutGroupTag;
  private RoundTextView tvGroupTag;

  private IAppLandModeService landModeService;
  /**
   * Read from the Uri in initFragment. Every notice handler and the broadcast receiver drop events
   * whose group id differs from it.
   */
  private long groupId;
  // 群组成员列表

  private List<GroupMember> all_memberList = new ArrayList<>();
  /**
   * Parsed from the "type" query parameter. It keeps its previous value, 0 at first, when the
   * parameter is missing or not numeric.
   */
  private int groupType;
  /**
   * The logged-in user's role, taken from the member list response. It stays 0 until a member
   * fetch finds that user.
   */
  private int myRoleType;
  /**
   * Captured just before the name editor opens, and written back into mGroupInfo when the server
   * rejects the new name as sensitive.
   */
  private String previousGroupName;
  private View mDismissTopTempView;
  private View mClearBottomTempView;

  /**
   * Reacts only to ACTION_FRESH_GROUP_SHARE for this group. Status 1 and status 0 set the same
   * flags in opposite ways for each shareType. For example, status 1 with shareType 9 clears
   * groupShare, and the following visibility pass hides the share and QR rows.
   */
  BroadcastReceiver groupManagerReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if ("ACTION_FRESH_GROUP_SHARE".equals(intent.getAction())) {
            long notifyGroupId = intent.getLongExtra("EXTRA_GROUP_ID", 0L);
            // An intent without the extra reads as group 0, so it is dropped unless this
            // fragment's groupId is also 0.
            if (groupId != notifyGroupId) return;

            // Missing extras default to -1, which matches no branch, but
            // groupShareQRViewPermission still runs afterwards.
            int shareStatus = intent.getIntExtra("EXTRA_GROUP_SHARE_STATUS", -1);
            int shareType = intent.getIntExtra("EXTRA_GROUP_SHARE_TYEP", -1);
            if (1 == shareStatus) {
              if (shareType == 9) {
                mGroupInfo.groupShare = false;
              } else if (shareType == 5) {
                mGroupInfo.manageInviteJoin = true;
              } else if (shareType == 13) {
                et_iv_secret.setVisibility(View.VISIBLE);
              }
            } else if (0 == shareStatus) {
              if (shareType == 9) {
                mGroupInfo.groupShare = true;
              } else if (shareType == 5) {
                mGroupInfo.manageInviteJoin = false;
              } else if (shareType == 13) {
                et_iv_secret.setVisibility(View.GONE);
              }
            }
            groupShareQRViewPermission();
          }
        }
      };

  /**
   * Needs to be set before the view is created for the onViewCreated callback to reach it. Every
   * navigation from this screen goes through this listener, and those clicks do nothing while it
   * is null.
   */
  public void registerBehaviorListener(GroupInfoBehaviorListener listener) {
    behaviorListener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.et_fragment_group_info;
  }

  /**
   * Binds views, sets localized titles, shows the optional entries that the loaded services allow
   * and wires the listeners. It then loads the conversation state and registers the notice
   * handler, the broadcast receiver, EventBus and, on pads, a fragment lifecycle callback. Group
   * data itself is loaded later, in initFragment.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    click_tag = false;
    // The service loader can return null. Most later uses check for that, and the entries they
    // control keep their layout state when it is missing.
    mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    mClearBottomTempView = view.findViewById(R.id.clear_bottom_temp_view);
    mDismissTopTempView = view.findViewById(R.id.dismiss_top_temp_view);
    avatar = view.findViewById(R.id.et_avatar);
    et_avatar_edit = view.findViewById(R.id.et_avatar_edit);
    tvGroupName = view.findViewById(R.id.et_tv_group_name);
    tvGroupTag = view.findViewById(R.id.tv_title_tag);
    tvOutGroupTag = view.findViewById(R.id.tv_title_out_tag);
    iv_topic_status = view.findViewById(R.id.iv_topic_status);
    tvGroupId = view.findViewById(R.id.et_group_id);
    copyGroupId = view.findViewById(R.id.et_copy_group_id);
    groupPlacard = view.findViewById(R.id.et_group_placard);
    groupName = view.findViewById(R.id.et_group_name);
    groupRemark = view.findViewById(R.id.et_group_remark);
    ll_group_name = view.findViewById(R.id.ll_group_name);
    groupQRcode = view.findViewById(R.id.et_group_qrcode);
    groupMemberCount = view.findViewById(R.id.et_group_member_count);
    chatHistory = view.findViewById(R.id.et_chat_history);
    groupMember = view.findViewById(R.id.et_group_member);
    et_iv_secret = view.findViewById(R.id.et_iv_secret);
    etImBg = view.findViewById(R.id.et_im_bg);
    RecyclerView memberListView = view.findViewById(R.id.et_member_list_view);
    // Nested scrolling is turned off so the member grid scrolls with the outer page rather than on
    // its own.
    ViewCompat.setNestedScrollingEnabled(memberListView, false);

    et_attention_members = view.findViewById(R.id.et_attention_members);
    et_attention_content = view.findViewById(R.id.et_attention_content);

    switchTop = view.findViewById(R.id.et_switch_top);
    switchMemberName = view.findViewById(R.id.et_switch_show_name);
    switchDisturb = view.findViewById(R.id.et_switch_disturb);
    clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
    ImLibService service = EmobileServiceLoader.load(ImLibService.class);
    if (service != null) {
      // isChatInfoDelMsg decides whether the clear-history entry shows, and which of the two
      // spacer views goes with it. When the service is missing, all three keep their layout
      // defaults.
      if (service.isChatInfoDelMsg()) {
        clearChatHistory.setVisibility(View.VISIBLE);
        mDismissTopTempView.setVisibility(View.VISIBLE);
        mClearBottomTempView.setVisibility(View.GONE);
      } else {
        mClearBottomTempView.setVisibility(View.VISIBLE);
        mDismissTopTempView.setVisibility(View.GONE);
        clearChatHistory.setVisibility(View.GONE);
      }
    }
    clearChatHistory.setTextColor(getResources().getColor(R.color.color_FF4D4F));
    mComplaintView = view.findViewById(R.id.et_complaint);
    // The complaint entry appears only when the business service reports the complaint entrance
    // for code 2. The chat-history row then loses its bottom divider.
    if (mService != null && mService.isShowComplainEntrance(2)) {
      chatHistory.setShowBottomLine(false);
      mComplaintView.setArrowVisible(true);
      mComplaintView.setVisibility(View.VISIBLE);
      mComplaintView.setShowBottomLine(false);
    }

    btnLayout = view.findViewById(R.id.et_btn_layout);
    btnExit = view.findViewById(R.id.et_btn_exit);
    btnDismiss = view.findViewById(R.id.et_btn_dismiss);
    TextView tvGroupIdTitle = view.findViewById(R.id.tv_group_id);
    TextView tvGroupMemberTitle = view.findViewById(R.id.tv_group_member);
    groupManagement = view.findViewById(R.id.et_group_management);

    et_group_tag = view.findViewById(R.id.et_group_tag);
    et_group_share = view.findViewById(R.id.et_group_share);
    et_group_dynamics = view.findViewById(R.id.et_group_dynamics);

    addToLauncher = view.findViewById(R.id.et_add_to_launcher);

    relTopicGroups = view.findViewById(R.id.et_rel_topic_group);
    if (mService != null) {
      relTopicGroups.setVisibility(mService.isHasTopic() ? View.VISIBLE : View.GONE);
    }

    // LanguageUtil.getTextFromId takes a label id and a fallback text, and the fallback is shown
    // when no translation is found for the id.
    et_attention_members.setTitle(
        LanguageUtil.getTextFromId("149511", "特别关注的群成员"));

    et_attention_content.setTitle(LanguageUtil.getTextFromId("149512", "特别关注的内容"));
    et_attention_members.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
    et_attention_content.setContent(LanguageUtil.getTextFromId("65940", "未设置"));

    relTopicGroups.setTitle(LanguageUtil.getTextFromId("138751", "关联话题"));

    et_group_tag.setTitle(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));

    btnExit.setText(LanguageUtil.getTextFromId(mContext, "41564", "退出群聊"));
    btnDismiss.setText(LanguageUtil.getTextFromId(mContext, "41565", "解散群聊"));
    tvGroupIdTitle.setText(LanguageUtil.getTextFromId(mContext, "41557", "群id:"));
    tvGroupMemberTitle.setText(LanguageUtil.getTextFromId(mContext, "41558", "群成员"));
    groupName.setTitle(LanguageUtil.getTextFromId(mContext, "41559", "群名称"));
    groupRemark.setTitle(LanguageUtil.getTextFromId(mContext, "102463", "备注"));
    groupQRcode.setTitle(LanguageUtil.getTextFromId(mContext, "91973", "群二维码"));
    mComplaintView.setTitle(LanguageUtil.getTextFromId(mContext, "40716", "投诉"));

    groupPlacard.setTitle(LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
    groupManagement.setTitle(LanguageUtil.getTextFromId(mContext, "41561", "群管理"));
    et_group_share.setTitle(LanguageUtil.getTextFromId(mContext, "57051", "分享"));
    et_group_dynamics.setTitle(LanguageUtil.getTextFromId(mContext, "41562", "群动态"));
    switchTop.setTitle(LanguageUtil.getTextFromId(mContext, "41575", "置顶聊天"));
    switchDisturb.setTitle(LanguageUtil.getTextFromId(mContext, "40711", "消息免打扰"));
    switchMemberName.setTitle(LanguageUtil.getTextFromId(mContext, "41563", "显示群成员名称"));
    chatHistory.setTitle(LanguageUtil.getTextFromId(mContext, "65828", "查看消息记录"));
    clearChatHistory.setText(LanguageUtil.getTextFromId(mContext, "70007", "清空消息记录"));
    addToLauncher.setTitle(LanguageUtil.getTextFromId(mContext, "40712", "添加到桌面"));
    etImBg.setTitle(LanguageUtil.getTextFromId(mContext, "138760", "设置聊天背景"));
    ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
    if (imKitService != null) {
      // The background entry is hidden whenever a watermark-and-background setting exists for the
      // conversation window type.
      if (imKitService.hasWatermarkAndBg("WATERMARK_TYPE_CONVERSATION_WINDOW")) {
        etImBg.setVisibility(View.GONE);
      } else {
        etImBg.setVisibility(View.VISIBLE);
      }
    }
    // Below Android O the launcher entry is hidden and never gets a click listener.
    // hideAddToLauncher also drops the member-name switch's bottom divider.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      hideAddToLauncher();
    } else {
      addToLauncher.setShowBottomLine(false);
      addToLauncher.setOnClickListener(this);
    }

    relTopicGroups.setOnClickListener(this);
    avatar.setOnClickListener(this);
    avatar.setOnLongClickListener(this);
    groupName.setOnClickListener(this);
    groupRemark.setOnClickListener(this);
    ll_group_name.setOnClickListener(this);
    groupQRcode.setOnClickListener(this);
    groupPlacard.setOnClickListener(this);
    groupManagement.setOnClickListener(this);
    et_group_tag.setOnClickListener(this);
    et_group_share.setOnClickListener(this);
    groupMember.setOnClickListener(this);
    copyGroupId.setOnClickListener(this);
    et_attention_content.setOnClickListener(this);
    et_attention_members.setOnClickListener(this);
    chatHistory.setOnClickListener(this);
    switchMemberName.setOnCheckedChangeListener(this);
    switchDisturb.setOnCheckedChangeListener(this);
    switchTop.setOnCheckedChangeListener(this);
    clearChatHistory.setOnClickListener(this);
    mComplaintView.setOnClickListener(this);
    btnExit.setOnClickListener(this);
    btnDismiss.setOnClickListener(this);
    etImBg.setOnClickListener(this);
    // The grid gets COUNT columns, and refreshMemberList never supplies more than COUNT items, so
    // the grid renders as one row.
    memberListView.setLayoutManager(new GridLayoutManager(mContext, COUNT));
    groupMemberAdapter.setOnItemChildClickListener(this);
    memberListView.setAdapter(groupMemberAdapter);
    super.onViewCreated(view, savedInstanceState);
    if (behaviorListener != null) {
      behaviorListener.onViewCreated(view);
    }

    //    若目标会话已存在，则更新会话状态
    WeaverIMClient.getInstance()
        .loadSessionByChatTarget(chatTarget)
        .compose(RxThreadUtils.singleToMain())
        .as(this.autoBindLifecycle())
        .subscribe(
            c -> {
              // Stored so that onCheckedChanged can refuse pin toggles. A top value of 2 hides the
              // switch, 0 leaves it unchecked, and any other value checks it.
              cacheItem = c;
              if (c.top != 2) {
                switchTop.setVisibility(View.VISIBLE);
                switchTop.setChecked(c.top != 0);
              } else {
                switchTop.setVisibility(View.GONE);
              }
              // Checked when the chat is muted (disturb), as the change notice checks it with
              // preventDisturb.
              switchDisturb.setChecked(c.disturb);
            },
            throwable -> {
              // If the conversation cannot be loaded, the switches keep their default states.
              throwable.printStackTrace();
            });

    initListener();
    registerBroadcast();
    // EventBus throws when a subscriber registers twice, so the check keeps a repeated
    // onViewCreated call from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
    if (mActivity != null) {
      // On pads, fragment destruction is observed across this activity and, because the recursive
      // flag is true, its nested fragment managers. Tags are refetched whenever a fragment whose
      // simple class name is WebViewFragment is destroyed.
      if (mService.isPad()) {
        mActivity
            .getSupportFragmentManager()
            .registerFragmentLifecycleCallbacks(
                fragmentLifecycleCallbacks =
                    new FragmentManager.FragmentLifecycleCallbacks() {
                      @Override
                      public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        super.onFragmentDestroyed(fm, f);
                        if ("WebViewFragment".equals(f.getClass().getSimpleName())) {
                          getGroupTags();
                        }
                      }
                    },
                true);
      }
    }
  }

  /**
   * Registers one NoticeHandler and keeps it in mNoticeHandler so onDestroyView can unregister the
   * same instance. Each callback first checks the group id or chat target and ignores pushes for
   * other groups.
   */
  private void initListener() {

    WeaverIMClient.registerNoticeHandler(
        mNoticeHandler =
            new NoticeHandler() {
              @Override
              public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult res) {
                super.onNotifySetUserSelfGroupInfo(res);
                // The no-argument Handler binds to the looper of the thread that delivered the
                // notice, which therefore needs a Looper, and the remark update runs 500 ms later
                // on that thread.
                new Handler()
                    .postDelayed(
                        () -> {
                          if (res == null
                              || res.getUser() == null
                              || res.getInfo() == null) {
                            return;
                          }
                          SimpleUser user = res.getUser();
                          IGetBusinessKitService service =
                              EmobileServiceLoader.load(IGetBusinessKitService.class);
                          // The update applies only when the notice is about the logged-in user
                          // (matching cid and login id) in this group. The remark is then stored,
                          // shown and broadcast so other screens can refresh.
                          if (service != null
                              && service.getCId().equals(user.getCid())
                              && service.getLoginId().equals(user.getUid())
                              && groupId == res.getGroup_id()) {
                            String remark = res.getInfo().getRemark();
                            if (mGroupInfo != null) {
                              mGroupInfo.remark = remark;
                            }
                            setGroupRemarkContent(remark);
                            sendRefreshGroupRemarkBroadcast();
                          }
                        },
                        500);
              }

              @Override
              public void onGroupInfoChanged(GroupInfo groupInfo, int types) {
                // Only pushes for this group type and id are handled. Type 0 updates the name, and
                // re-renders badges and permissions only when the mask differs from
                // titleClickInfo. Type 4 refetches members, type 1 stores the announcement, and
                // type 7 re-renders name, badges and members unconditionally.
                if (groupType != groupInfo.type || groupId != groupInfo.groupId) return;
                if (types == 0) {
                  tvGroupName.setText(groupInfo.groupName);
                  if (mGroupInfo != null) {
                    mGroupInfo.groupName = groupInfo.groupName;
                  }
                  groupName.setContent(groupInfo.groupName);
                  if (titleClickInfo.mask != groupInfo.mask) {
                    // The previous info is captured before setGroupTypeView replaces
                    // titleClickInfo, so the member-count comparison below uses the older value.
                    GroupInfo previousInfo = titleClickInfo;
                    setGroupTypeView(groupInfo);
                    mGroupInfo.mask = groupInfo.mask;
                    updateManageView();
                    boolean visibility = !groupInfo.isDepteGroup() && !groupInfo.isAllGroup();
                    switchAddButtonVisible(visibility);
                    // Members are refetched only when the pushed member count differs from the
                    // previously rendered one.
                    if (previousInfo.memberCount != groupInfo.memberCount) {
                      getGroupMemberList();
                    }
                  }

                } else if (types == 4) {
                  // 群主变化
                  UserInfo userInfo = groupInfo.host;
                  // After the host changes, the member list is refetched, which also recomputes
                  // myRoleType and the edit permissions.
                  getGroupMemberList();
                } else if (types == 1) {
                  mGroupInfo.announce = groupInfo.announce;
                } else if (types == 7) {
                  tvGroupName.setText(groupInfo.groupName);
                  groupName.setContent(groupInfo.groupName);
                  setGroupTypeView(groupInfo);
                  mGroupInfo.mask = groupInfo.mask;
                  updateManageView();
                  boolean visibility = !groupInfo.isDepteGroup() && !groupInfo.isAllGroup();
                  switchAddButtonVisible(visibility);
                  getGroupMemberList();
                }
              }

              @Override
              public void onSetGroupAdmin(SetGroupAdminResult result) {
                super.onSetGroupAdmin(result);
                // Admin changes for this group only refetch members, and that fetch recomputes
                // myRoleType, the edit icons and the manage rows.
                if (result.getGroup_id() == groupId) {
                  getGroupMemberList();
                }
              }

              @Override
              public void onGroupDestroyed(long channelId, long createAt, User user) {
                if (channelId != groupId) {
                  return;
                }
                // When this group is destroyed on the server, the screen closes.
                finish();
              }

              @Override
              public void onGroupOnOff(long groupId, int mode, int mask) {
                super.onGroupOnOff(groupId, mode, mask);
                // The parameter groupId shadows the field, so the field is read through
                // GroupInfoFragment.this.
                if (groupId == GroupInfoFragment.this.groupId) {
                  getGroupInfo();
                }
              }

              @Override
              public void onSetGroupMaxNum(long group_id, long max_num) {
                super.onSetGroupMaxNum(group_id, max_num);
                if (group_id == groupId) {
                  // The new limit is written both to mGroupInfo and to the cached group, because
                  // the add-member check reads the cached copy first.
                  mGroupInfo.maxNum = max_num;
                  if (AppCache.getCachedGroup(groupId) != null) {
                    AppCache.getCachedGroup(groupId).maxNum = max_num;
                  }
                }
              }

              @Override
              public void onDisturbConfigChanged(ChatTarget chatTarget, boolean preventDisturb) {
                if (chatTarget.getGroupId() == groupId) {
                  // The switch mirrors the disturb state pushed for this group, so a change made
                  // elsewhere shows here.
                  switchDisturb.setChecked(preventDisturb);
                }
              }

              @Override
              public void onSessionTopStatusChanged(ChatTarget chatTarget, int status) {
                if (chatTarget.getGroupId() == groupId) {
                  // Same rule as the initial conversation load: status 2 hides the switch, 0
                  // unchecks it, and any other value checks it.
                  if (status != 2) {
                    switchTop.setVisibility(View.VISIBLE);
                    switchTop.setChecked(status != 0);
                  } else {
                    switchTop.setVisibility(View.GONE);
                  }
                }
              }

              @Override
              public void onPeopleInvited(Group group, User operator, List<User> members) {
                // The current user is fetched so the add controls can reappear when the logged-in
                // user is among those invited. The contains check relies on User equality.
                User currentUser = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId != group.getGroup_id()) return;

                if (members != null && !members.isEmpty()) {
                  // onPeopleInOut refetches the member list and adjusts the local member count by
                  // the number of users.
                  onPeopleInOut(members, true);
                  if (members.contains(currentUser)) {
                    switchAddButtonVisible(true);
                  }
                }
              }

              @Override
              public void onPeopleBeKickGroup(Group group, User operator, List<User> members) {
                User currentUser = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId != group.getGroup_id()) return;
                if (members != null && !members.isEmpty()) {
                  onPeopleInOut(members, false);

                  if (members.contains(currentUser)) {
                    switchAddButtonVisible(false);
                  }
                }
              }

              @Override
              public void onPeopleExitGroup(Group group, User member) {
                if (groupId != group.getGroup_id()) return;
                onPeopleInOut(Collections.singletonList(member), false);
                // The logged-in user's own exit is recognized by comparing uids. It hides the
                // member controls and closes the screen.
                if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), member.getUid())) {
                  switchAddButtonVisible(false);
                  finish();
                }
              }

              @Override
              public void onGroupAvatarChanged(long groupId, int type, String avatar) {
                // A ChatTarget is rebuilt from the notice's type and id, so a push for a different
                // type or group, or one with an empty avatar key, is ignored.
                ChatTarget target = ChatTarget.getGroupMsgTarget(type, groupId);
                if (!chatTarget.equals(target) || TextUtils.isEmpty(avatar)) {
                  return;
                }

                String avatarUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(avatar);
                // The image reloads only when an avatar is already set and the generated URL
                // differs from it. While mGroupInfo.avatar is null, a pushed avatar is not
                // displayed here.
                if (null != mGroupInfo.avatar
                    && !avatarUrl.equals(mGroupInfo.avatar.toString())) {
                  mGroupInfo.avatar = Uri.parse(avatarUrl);
                  GlideApp.with(GroupInfoFragment.this)
                      .load(mGroupInfo.avatar)
                      .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                      .placeholder(R.drawable.et_ic_default_group_avatar)
                      .transform(
                          new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                      .into(GroupInfoFragment.this.avatar);
                }
              }
            });
  }

  private void registerBroadcast() {
    // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app.
    IntentFilter filter = new IntentFilter("ACTION_FRESH_GROUP_SHARE");
    getActivity().registerReceiver(groupManagerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  /**
   * Undoes registerBroadcast. It is called from onDestroyView.
   */
  private void unregisterBroadcast() {
    if (groupManagerReceiver != null) {
      getActivity().unregisterReceiver(groupManagerReceiver);
    }
  }

  /**
   * Type 1 groups hide management, share and QR. All-staff and department groups keep management
   * but hide share and QR. Other groups show share and QR when the service allows group sharing.
   * groupShareQRViewPermission runs last, so its stricter rules decide the final share and QR
   * visibility.
   */
  private void updateManageView() {
    if (mGroupInfo.type == 1) {
      groupManagement.setVisibility(View.GONE);
      et_group_share.setVisibility(View.GONE);
      groupQRcode.setVisibility(View.GONE);
    } else {
      groupManagement.setVisibility(View.VISIBLE);
      if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
        et_group_share.setVisibility(View.GONE);
        groupQRcode.setVisibility(View.GONE);
      } else {
        if (isGroupInfoShare()) {
          et_group_share.setVisibility(View.VISIBLE);
          groupQRcode.setVisibility(View.VISIBLE);
        } else {
          et_group_share.setVisibility(View.GONE);
          groupQRcode.setVisibility(View.GONE);
        }
      }
    }
    groupShareQRViewPermission();
  }

  /**
   * Besides the pre-O case, this also runs from switchAddButtonVisible whenever the add cell is
   * not shown, hiding the launcher entry on newer Android versions too.
   */
  private void hideAddToLauncher() {
    addToLauncher.setVisibility(View.GONE);
    switchMemberName.setShowBottomLine(false);
  }

  /**
   * Reads type and group_id, builds chatTarget and shows the cached member count and cached group
   * right away, then starts the fetches. chatTarget has to be built before getGroupAttentions,
   * because isAssistantGroup reads it. With a null Uri the fetches still run, using groupId 0.
   */
  @Override
  protected void initFragment(Uri uri) {

    if (uri != null) {
      String type = uri.getQueryParameter("type");
      try {
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric type. That
        // exception is caught and groupType keeps its earlier value.
        groupType = Integer.parseInt(type);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The Uri needs a numeric group_id. Long.parseLong throws NumberFormatException otherwise,
      // and nothing in this method catches it.
      groupId = Long.parseLong(uri.getQueryParameter("group_id"));
      if (groupId != 0) {
        if (tvGroupId != null) tvGroupId.setText(groupId + "");
      }
      chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);
      switchMemberName.setChecked(SharedPreferencesUtil.isGroupMemberNameVisible(groupId));
      // The cached count is stored under a key built from a fixed prefix plus the group id. The
      // default of -1 means nothing is cached, so only a positive count is shown early.
      int count =
          AppCacheUtils.getCustom(
              "member_count_cache_name",
              "cache_group_member_count_" + groupId,
              -1);
      if (count > 0) {
        setGroupMemberCount(count);
      }

      checkGroupMember();
      // Cached group data fills the screen before the network result arrives, and getGroupInfo
      // overwrites it later.
      GroupInfo cacheGroupInfo = AppCache.getCachedGroup(groupId);
      if (cacheGroupInfo != null) {
        renderGroupInfo(cacheGroupInfo);
      }
    }
    getGroupInfo();
    getGroupMemberList();
    if (Constants.enable_group_tag) {
      getGroupTags();
    }
    getGroupAttentions();
    renderUserSelfGroupInfo();
  }

  /**
   * Group type 1 and custom-consult targets count as assistant groups, and both special-attention
   * rows are hidden for them.
   */
  private boolean isAssistantGroup() {
    if (chatTarget != null
        && (chatTarget.getGroupType() == 1
            || chatTarget.isCustomConsult())) {
      return true;
    }

    return false;
  }

  private void getGroupAttentions() {
    if (isAssistantGroup()) {
      et_attention_content.setVisibility(View.GONE);
      et_attention_members.setVisibility(View.GONE);
      return;
    }

    et_attention_content.setVisibility(View.VISIBLE);
    et_attention_members.setVisibility(View.VISIBLE);

    // Only the group id is set. The page is a default PageData, so the server's first page is
    // used.
    final GroupUserAttentionParam param = new GroupUserAttentionParam();
    param.group_id = groupId + "";
    param.page = new PageData();

    WeaverIMClient.getInstance()
        .getGroupUserAttentions(param)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(this.autoBindLifecycle())
        .subscribe(
            new Consumer<GroupUserAttentionResult>() {
              @Override
              public void accept(GroupUserAttentionResult groupUserAttentionResult)
                  throws Exception {

                // Only the first AttentionItem is read. Cached names are joined with commas, with
                // the separator chosen by list index, and users missing from the user cache are
                // left out.
                List<AttentionItem> attentionItemList = groupUserAttentionResult.data;
                if (attentionItemList != null
                    && !attentionItemList.isEmpty()
                    && attentionItemList.get(0).fuser != null
                    && !attentionItemList.get(0).fuser.isEmpty()) {
                  List<SimpleUser> simpleUsers = attentionItemList.get(0).fuser;
                  StringBuffer stringBuffer = new StringBuffer();
                  int len = simpleUsers.size();
                  for (int i = 0; i < len; i++) {
                    SimpleUser simpleUser = simpleUsers.get(i);
                    UserInfo userInfo = AppCache.getCachedUserDetail(simpleUser.getCid(), simpleUser.getUid());
                    if(userInfo != null) {
                      if (i == len - 1) {
                        stringBuffer.append(userInfo.getName());
                      } else {
                        stringBuffer.append(userInfo.getName() + ",");
                      }
                    }
                  }

                  et_attention_members.setContent(stringBuffer.toString());
                } else {
                  et_attention_members.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
                }

                // Followed content strings are joined with commas. An empty or missing list shows
                // the "not set" label.
                if (attentionItemList != null
                    && !attentionItemList.isEmpty()
                    && attentionItemList.get(0).fcontent != null
                    && !attentionItemList.get(0).fcontent.isEmpty()) {
                  List<String> fcontent = attentionItemList.get(0).fcontent;
                  et_attention_content.setContent(String.join(",",fcontent));
                } else {
                  et_attention_content.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
                }
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // A failed attention fetch shows the throwable's message as a toast and leaves the
                // rows as they were.
                AppToast.toastShort(throwable.getMessage());
              }
            });
  }

  /**
   * Fetches the user's own per-group remark and stores it in mGroupInfo. mergeUserSelfGroupInfo
   * then carries it across later GroupInfo replacements. After an edit, isSyncGroupRemark makes
   * this pass broadcast the remark once.
   */
  private void renderUserSelfGroupInfo() {
    WeaverIMClient.getInstance()
        .getUserSelfGroupInfo(groupId)
        .compose(RxThreadUtils.singleToMain())
        .as(this.autoBindLifecycle())
        .subscribe(userSelfGroupInfo -> {
          if (userSelfGroupInfo == null || mGroupInfo == null) {
            return;
          }
          mGroupInfo.remark = userSelfGroupInfo.getRemark();
          setGroupRemarkContent(mGroupInfo.remark);
          if (isSyncGroupRemark) {
            sendRefreshGroupRemarkBroadcast();
            isSyncGroupRemark = false;
          }
        });
  }

  /**
   * The tag request goes into compositeDisposable and is lifecycle-bound. A failure clears the tag
   * view by passing null.
   */
  private void getGroupTags() {
    compositeDisposable.add(
        WeaverIMClient.getInstance()
            .getGroupTags(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(autoBindLifecycle())
            .subscribe(
                new Consumer<List<GroupTag>>() {
                  @Override
                  public void accept(List<GroupTag> tags) throws Exception {
                    if (et_group_tag != null) {
                      et_group_tag.setData(tags);
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    if (et_group_tag != null) {
                      et_group_tag.setData(null);
                    }
                  }
                }));
  }

  /**
   * Menu item id 1 kicks the member at the adapter's recorded context-menu index. The method
   * returns false, so Android continues its normal menu handling.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if (item.getItemId() == 1) {
      final int position = groupMemberAdapter.getContextMenuIndex();
      GroupMemberAdapter.AdapterItem adapterItem = groupMemberAdapter.getItem(position);
      if (adapterItem != null && adapterItem.member != null) {
        compositeCallbackWrapper.add(
            WeaverIMClient.getInstance()
                .kickGroupMember(
                    groupId,
                    Collections.singletonList(adapterItem.member),
                    new ResultCallback<GroupMemberOperateResult>() {
                      @Override
                      public void onSuccess(GroupMemberOperateResult result) {
                        showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
                        // The position is captured before the async call, and the cell at that
                        // position is removed when the kick succeeds.
                        groupMemberAdapter.remove(position);
                        WeaverIM.refreshGroupMark(groupId);
                      }

                      @Override
                      public void onError(ErrorMsg msg) {
                        showMessage(msg.getErrorMsg());
                      }
                    }));
      }
    }
    return false;
  }

  /**
   * Asks the server whether the user belongs to this group. The answer drives btnLayout,
   * isGroupMember and the add cell through switchAddButtonVisible.
   */
  private void checkGroupMember() {
    compositeCallbackWrapper.add(
        WeaverIMClient.getInstance()
            .isGroupMember(
                groupId,
                groupType,
                new ResultCallback<Boolean>() {
                  @Override
                  public void onSuccess(Boolean result) {
                    switchAddButtonVisible(result);
                  }

                  @Override
                  public void onError(ErrorMsg msg) {
                    showMessage(msg.getErrorMsg());
                  }
                }));
  }

  /**
   * Treats a trailing adapter item with a null member as the add cell. It appends that cell when
   * adding is allowed and the cell is missing, and removes it when adding is not allowed. Example:
   * an empty adapter with adding allowed gets one add cell. refreshMemberList then rebuilds the
   * whole grid.
   */
  private void switchAddButtonVisible(boolean visible) {

    btnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    isGroupMember = visible;
    int count = groupMemberAdapter.getItemCount();
    GroupMember member = null;
    if (count > 0) {
      // The cast relies on every adapter item being a GroupMemberAdapter.AdapterItem.
      member =
          ((GroupMemberAdapter.AdapterItem) groupMemberAdapter.getItem(count - 1)).member;
    }
    if (isShowAdd()) {
      if (count == 0 || member != null) {
        groupMemberAdapter.addData(GroupMemberAdapter.AdapterItem.getAddItem());
      }
    } else {
      if (count > 0 && member == null) {
        groupMemberAdapter.remove(count - 1);
      }
      hideAddToLauncher();
    }
    // Non-members cannot change the disturb or pin switches.
    switchDisturb.setEnabled(visible);
    switchTop.setEnabled(visible);
    refreshMemberList();
  }

  /**
   * A join refetches first and then raises the local count. A leave removes the users locally,
   * lowers the count and then refetches. Local removal relies on equality between User and
   * GroupMember. The count stays adjusted until the next group info fetch replaces it.
   */
  private void onPeopleInOut(List<User> member, boolean join) {
    if (join) {
      getGroupMemberList();
      mGroupInfo.memberCount += member.size();
    } else {
      this.memberList.removeAll(member);
      mGroupInfo.memberCount -= member.size();
      getGroupMemberList();
    }
  }

  private void getGroupInfo() {
    getGroupInfo(false);
  }

  /**
   * With pipelineTags true, only the badges and type view update, and the name, avatar and add
   * cell are not re-rendered; the invite and kick paths use this. Both paths stamp the current
   * role, cache the info and then check outer join.
   */
  private void getGroupInfo(boolean pipelineTags) {
    this.compositeDisposable.add(
        WeaverIMClient.getInstance()
            .getGroupInfo(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(this.autoBindLifecycle())
            .subscribe(
                new Consumer<GroupInfo>() {
                  @Override
                  public void accept(GroupInfo groupInfo) throws Exception {
                    if (pipelineTags) {
                      setGroupTypeView(groupInfo);
                    } else {
                      GroupInfoFragment.this.renderGroupInfo(groupInfo);
                    }
                    // The role from the member fetch is written into the fetched info before
                    // caching, so the cached copy carries the user's role.
                    groupInfo.roleType = myRoleType;
                    AppCache.cacheGroup(groupInfo);
                    setGroupEnableOuterJoin();
                  }
                },
                throwable -> {
                  throwable.printStackTrace();
                }));
  }

  /**
   * Runs only when the land-mode service exists, multi-tenant mode is off and the group has outer
   * join on. It calls SetGroupOnOff with mode 1 for GROUP_ENABLE_OUTER_JOIN, and on success
   * records the flag as false locally and in the cached group. Errors are ignored.
   */
  private void setGroupEnableOuterJoin() {
    if (landModeService != null && !landModeService.isOpenMultiTenant() && mGroupInfo.groupEnableOuterJoin) {
      WeaverIMClient.getInstance()
          .SetGroupOnOff(groupId, 1, GroupOnOff.GROUP_ENABLE_OUTER_JOIN, new Callback() {
            @Override
            public void onSuccess() {
              mGroupInfo.groupEnableOuterJoin = false;
              if (AppCache.getCachedGroup(groupId) != null) {
                AppCache.getCachedGroup(groupId).groupEnableOuterJoin = mGroupInfo
                    .groupEnableOuterJoin;
              }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
          });
    }
  }

  /**
   * The remark is carried into the incoming info before it replaces mGroupInfo. The add button is
   * then forced visible, and a pending name edit is broadcast once.
   */
  private void renderGroupInfo(GroupInfo groupInfo) {
    mergeUserSelfGroupInfo(groupInfo);
    mGroupInfo = groupInfo;
    mGroupInfo.roleType = myRoleType;
    this.tvGroupName.setText(groupInfo.groupName);
    renderGroupTag();
    this.groupName.setContent(groupInfo.groupName);
    if (groupInfo.avatar != null) {
      GlideApp.with(this)
          .load(groupInfo.avatar)
          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
          .placeholder(R.drawable.et_ic_default_group_avatar)
          .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
          .into(avatar);
    }
    // refreshEditPermission reads mGroupInfo, so it has to run after the assignment above.
    refreshEditPermission();
    // Rendering always shows the add button as if the user were a member. checkGroupMember() corrects
    // this asynchronously.
    switchAddButtonVisible(true);
    if (isSyncGroupName) {
      sendGroupNameChangeBroadcast(mGroupInfo.groupName);
      isSyncGroupName = false;
    }
  }

  /**
   * Copies the remark already held in mGroupInfo onto the incoming info, which keeps the value
   * that renderUserSelfGroupInfo loaded. Any remark on the incoming object is overwritten.
   */
  private void mergeUserSelfGroupInfo(GroupInfo groupInfo) {
    if (groupInfo == null) {
      return;
    }
    groupInfo.remark = mGroupInfo.remark;
  }

  /**
   * The avatar edit icon follows canEditGroupAnnounce. The name arrow is always shown, and the
   * share and QR rules are then re-applied with the current role.
   */
  private void refreshEditPermission() {
    if (GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo)) {
      et_avatar_edit.setVisibility(View.VISIBLE);
    } else {
      et_avatar_edit.setVisibility(View.GONE);
    }
    groupName.setArrowVisible(true);
    groupShareQRViewPermission();
  }

  /**
   * Type 1, all-staff and department groups hide share and QR. When groupShare is off they are
   * hidden too. When invites need a manager, only a host or admin sees them, and only if the
   * service allows sharing. Example: groupShare true, manageInviteJoin true and an ordinary member
   * gives hidden. setSharePermission runs last.
   */
  private void groupShareQRViewPermission() {
    if (mGroupInfo != null && mGroupInfo.type == 1) {
      et_group_share.setVisibility(View.GONE);
      groupQRcode.setVisibility(View.GONE);
    } else if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
      et_group_share.setVisibility(View.GONE);
      groupQRcode.setVisibility(View.GONE);
    } else {
      if (mGroupInfo.groupShare) {
        if (mGroupInfo.manageInviteJoin) {
          if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            if (isGroupInfoShare()) {
              et_group_share.setVisibility(View.VISIBLE);
              groupQRcode.setVisibility(View.VISIBLE);
            } else {
              et_group_share.setVisibility(View.GONE);
              groupQRcode.setVisibility(View.GONE);
            }
          } else {
            et_group_share.setVisibility(View.GONE);
            groupQRcode.setVisibility(View.GONE);
            AppLog.d("123", "GroupMemberRoleHelper.isGroupHostOrAdmin gone");
          }
        } else {
          if (isGroupInfoShare()) {
            et_group_share.setVisibility(View.VISIBLE);
            groupQRcode.setVisibility(View.VISIBLE);
          } else {
            et_group_share.setVisibility(View.GONE);
            groupQRcode.setVisibility(View.GONE);
          }
        }
      } else {
        et_group_share.setVisibility(View.GONE);
        groupQRcode.setVisibility(View.GONE);
        AppLog.d("123", "mGroupInfo.groupShare gone");
      }
    }
    setSharePermission();
  }

  /**
   * Last override: when the business service forbids group sharing, both rows are hidden whatever
   * the rules above decided. A missing service leaves them unchanged.
   */
  private void setSharePermission() {
    if (mService != null && !mService.isGroupInfoShare()) {
      groupQRcode.setVisibility(View.GONE);
      et_group_share.setVisibility(View.GONE);
      AppLog.d("123", "setSharePermission gone");
    }
  }

  private void renderGroupTag() {
    setGroupTypeView(mGroupInfo);
  }

  /**
   * Returns true when the logged-in member in the full member list has rule tag 1, and such users
   * get no exit button. Before the first member fetch the list is empty, so this returns false.
   */
  private boolean isCurrentUserInnerRules() {
    if (null == all_memberList || all_memberList.isEmpty()) {
      return false;
    }
    for (GroupMember m : all_memberList) {
      if (m == null) {
        continue;
      }
      if (m.isLoginUser()) {
        if (1 == m.getRuleTag()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Read-only setting mode turns off most click actions and detaches the switch listeners in
   * setGroupTypeView.
   */
  private boolean isGroupViewsOnlyReadStyle() {
    return mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead;
  }

  /**
   * Picks the type badge text and colour, the outer badge, the topic status icon, the secret icon,
   * the tag row and the exit button, then limits the name width. Plain groups return early with
   * both badges hidden and skip the width step.
   */
  private void setGroupTypeView(GroupInfo groupInfo) {

    if (isGroupViewsOnlyReadStyle()) {
      // With the listeners detached, toggling a switch sends nothing to the server.
      switchMemberName.setOnCheckedChangeListener(null);
      switchDisturb.setOnCheckedChangeListener(null);
      switchTop.setOnCheckedChangeListener(null);
    }
    titleClickInfo = groupInfo;
    tvGroupTag.setVisibility(View.VISIBLE);
    tvOutGroupTag.setVisibility(View.GONE);
    iv_topic_status.setVisibility(View.GONE);
    if (Constants.enable_group_tag) {
      et_group_tag.setVisibility(View.VISIBLE);
    }

    // groupOpenAuthentication controls the secret icon and isSecretMode. The share broadcast with
    // shareType 13 toggles the same icon.
    if (groupInfo.groupOpenAuthentication) {
      et_iv_secret.setVisibility(View.VISIBLE);
      isSecretMode = true;
    } else {
      et_iv_secret.setVisibility(View.GONE);
      isSecretMode = false;
    }

    String text;
    int color;
    // Outer groups show exit, hide the tag row and use the outer colour for the badge. Users under
    // an inner rule lose the exit button.
    if (groupInfo.isOutGroup()) {
      btnExit.setVisibility(View.VISIBLE);
      et_group_tag.setVisibility(View.GONE);
      text = LanguageUtil.getTextFromId(getActivity(), "52997", "外部");
      color = ContextCompat.getColor(mContext, R.color.et_outer_group);
      if (isCurrentUserInnerRules()) {
        btnExit.setVisibility(View.GONE);
      }
    } else if (groupInfo.isEntityGroup()
        || groupInfo.isTopicGroup()
        || groupInfo.isDepteGroup()
        || groupInfo.isAllGroup()
        || groupInfo.isOutAndEntity()
        || groupInfo.isOutAndTopic()) {
      // Mixed outer-entity and outer-topic groups hide the tag row, and the other types in this
      // branch show it.
      if (groupInfo.isOutAndTopic() || groupInfo.isOutAndEntity()) {
        et_group_tag.setVisibility(View.GONE);
      } else {
        et_group_tag.setVisibility(View.VISIBLE);
      }
      text = "";
      if (groupInfo.isEntityGroup() || groupInfo.isOutAndEntity()) {
        text = IMUtils.getEntityTypeNameForShow(groupInfo.ext);

      } else if (groupInfo.isDepteGroup()) {
        text = LanguageUtil.getTextFromId(getActivity(), "69393", "部门");
      } else if (groupInfo.isAllGroup()) {
        text = LanguageUtil.getTextFromId("69392", "全员");
      } else if (groupInfo.isTopicGroup() || groupInfo.isOutAndTopic()) {
        text = LanguageUtil.getTextFromId(getActivity(), "57260", "话题");
        if (groupInfo.ext != null) {
          iv_topic_status.setVisibility(View.VISIBLE);
          // Topic status 2 and 1 pick the ended and talking icons. Any other status leaves the
          // icon visible with whatever image it already had.
          if (groupInfo.ext.status == 2) {
            iv_topic_status.setImageResource(R.drawable.group_topic_end);
          } else if (groupInfo.ext.status == 1) {
            iv_topic_status.setImageResource(R.drawable.group_topic_talking);
          }
        } else {
          iv_topic_status.setVisibility(View.GONE);
        }
      }
      color = ContextCompat.getColor(mContext, R.color.et_entity_group);
      // Exit is shown for entity, topic and outer-topic groups, and hidden for department,
      // all-staff and outer-entity groups. Users under an inner rule lose it in every case.
      if (groupInfo.isEntityGroup() || groupInfo.isTopicGroup() || groupInfo.isOutAndTopic()) {
        btnExit.setVisibility(View.VISIBLE);
      } else {
        btnExit.setVisibility(View.GONE);
      }

      if (isCurrentUserInnerRules()) {
        btnExit.setVisibility(View.GONE);
      }

    } else {
      btnExit.setVisibility(View.VISIBLE);
      et_group_tag.setVisibility(View.VISIBLE);
      tvGroupTag.setVisibility(View.GONE);
      tvOutGroupTag.setVisibility(View.GONE);
      if (isCurrentUserInnerRules()) {
        btnExit.setVisibility(View.GONE);
      }
      // Returning here skips the badge text and the name max-width update for ordinary groups.
      return;
    }
    // Mixed outer types get the outer badge in addition to the type badge, with text and stroke in
    // the outer colour.
    if (groupInfo.isOutAndEntity() || groupInfo.isOutAndTopic()) {
      tvOutGroupTag.setVisibility(View.VISIBLE);
      tvOutGroupTag.setText(LanguageUtil.getTextFromId(getActivity(), "52997", "外部"));
      tvOutGroupTag.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
      tvOutGroupTag.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
    } else {
      tvOutGroupTag.setVisibility(View.GONE);
    }
    tvGroupTag.setText(text);
    tvGroupTag.setTextColor(color);
    tvGroupTag.getDelegate().setStrokeColor(color);

    //    设置 tvGroupName 最大宽度
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    // Adds up the width the visible badges and the secret icon take next to the name: each badge's
    // measured width plus a 2dp gap, and 15dp for the icon. Badges are measured with UNSPECIFIED
    // specs, so they report their natural size.
    int addtionWidth = 0;
    if (tvGroupTag != null && tvGroupTag.getVisibility() == View.VISIBLE) {
      tvGroupTag.measure(widthMeasureSpec, widthMeasureSpec);
      addtionWidth += tvGroupTag.getMeasuredWidth() + SizeUtils.dp2px(2);
    }

    if (tvOutGroupTag != null && tvOutGroupTag.getVisibility() == View.VISIBLE) {
      tvOutGroupTag.measure(widthMeasureSpec, widthMeasureSpec);
      addtionWidth += tvOutGroupTag.getMeasuredWidth() + SizeUtils.dp2px(2);
    }

    if (et_iv_secret != null && et_iv_secret.getVisibility() == View.VISIBLE) {
      addtionWidth += SizeUtils.dp2px(15);
    }

    // The name's max width is the screen width, or two thirds of it on a landscape tablet, minus
    // 93dp and the badge widths. Example: a 1080px screen at density 3 with one 120px badge gives
    // 1080 - (279 + 126) = 675px.
    if (tvGroupName != null && tvGroupTag != null) {
      int maxWidth = ScreenUtils.getScreenWidth();

      if (ScreenUtils.isTablet() && ScreenUtils.isLandscape()) {
        maxWidth = maxWidth * 2 / 3;
      }

      tvGroupName.setMaxWidth(maxWidth - (SizeUtils.dp2px(93) + addtionWidth));
    }
  }

  /**
   * Requests 120 members on pads and 50 elsewhere, removes the statistics assistant and resets
   * both member lists. It then records the user's role, caches the group, shows the count, drops
   * nameless members and starts the online-status requests. The request is held in
   * compositeDisposable but is not lifecycle-bound.
   */
  public void getGroupMemberList() {
    int pageCount = ScreenViewHelper.isPad(getActivity()) ? 120 : 50;
    compositeDisposable.add(
        WeaverIMClient.getInstance()
            .getGroupMemberListForGroupInfoView(groupId, 0, pageCount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                memberList -> {
                  filterStatisticsAssistant(memberList);
                  GroupInfoFragment.this.memberList.clear();
                  GroupInfoFragment.this.all_memberList.clear();
                  if (memberList != null
                      && memberList.ori_datas != null
                      && !memberList.ori_datas.isEmpty()) {
                    // From this assignment on, all_memberList, ori_datas and
                    // mGroupInfo.groupMemberList are the same list object, so removals made later
                    // through all_memberList show in all three.
                    all_memberList = memberList.ori_datas;
                  }

                  if (memberList != null && memberList.ori_datas != null && !memberList.ori_datas.isEmpty()) {
                    for (GroupMember ori_data : memberList.ori_datas) {
                      if (ori_data == null) {
                        continue;
                      }
                      // The first entry for the logged-in user sets myRoleType and refreshes the
                      // edit permissions, and the loop stops there.
                      if (ori_data.isLoginUser()) {
                        myRoleType = ori_data.getRoleType();
                        if (mGroupInfo != null) {
                          mGroupInfo.roleType = myRoleType;
                        }
                        refreshEditPermission();
                        break;
                      }
                    }
                    // The member list is stored on mGroupInfo and cached, then the manage rows are
                    // recomputed with the new role.
                    mGroupInfo.groupMemberList = memberList.ori_datas;
                    AppCache.cacheGroup(mGroupInfo);
                    updateManageView();
                  }
                  if (memberList != null
                      && memberList.dataList != null
                      && !memberList.dataList.isEmpty()) {

                    // The count shown is the size of the filtered full list, and it is updated
                    // only when dataList is non-empty.
                    if (all_memberList != null && all_memberList.size() > 0) {
                      setGroupMemberCount(all_memberList.size());
                    }

                    Iterator<GroupMember> iterator = memberList.dataList.iterator();
                    while (iterator.hasNext()) {
                      final GroupMember member = iterator.next();
                      // Members with an empty name are removed from the display page. Null entries
                      // are kept.
                      if (member != null && TextUtils.isEmpty(member.getName())) {
                        iterator.remove();
                      }
                    }
                    GroupInfoFragment.this.memberList.addAll(memberList.dataList);
                    try {
                      // mCount is reset to one request, and getOnlineStatus raises it when the
                      // page has to be split into chunks.
                      mCount = 1;
                      getOnlineStatus(GroupInfoFragment.this.memberList);
                    } catch (Exception exception) {
                      exception.printStackTrace();
                    }
                  }
                },
                Throwable::printStackTrace));
  }

  /**
   * Removes at most one statistics-assistant entry from each of the two lists, in place. The
   * caller passes the response object, so the change is visible to everything that reads it.
   */
  public static void filterStatisticsAssistant(PageListResult<GroupMember> memberList) {
    if (memberList.ori_datas != null && memberList.ori_datas.size() > 0) {
      Iterator<GroupMember> iterator = memberList.ori_datas.iterator();
      while (iterator.hasNext()) {
        final GroupMember member = iterator.next();
        if (member != null && member.isStatisticsAssistant()) {
          iterator.remove();
          break;
        }
      }
    }

    if (memberList.dataList != null && memberList.dataList.size() > 0) {
      Iterator<GroupMember> iterator = memberList.dataList.iterator();
      while (iterator.hasNext()) {
        final GroupMember member = iterator.next();
        if (member != null && member.isStatisticsAssistant()) {
          iterator.remove();
          break;
        }
      }
    }
  }

  /**
   * Requests status in chunks of up to 199 users, using size / 199 + 1 chunks. Example: 450
   * members give three calls, for 0–199, 199–398 and 398–450, and mCount = 3. With 199 or fewer
   * members a single call is made and mCount stays 1.
   */
  private void getOnlineStatus(List<GroupMember> member) {
    try {
      userStatusMap.clear();
      if (member != null && member.size() > 0) {
        // status is requested in chunks of at most 199 users
        if (member.size() > 199) {
          int size = member.size() / 199 + 1;
          mCount = size;
          for (int i = 0; i < size; i++) {
            if (i == size - 1) {
              getMemberOnlineStatus(member.subList(i * 199, member.size()));
            } else {
              getMemberOnlineStatus(member.subList(i * 199, (i + 1) * 199));
            }
          }
        } else {
          getMemberOnlineStatus(member);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getMemberOnlineStatus(List<GroupMember> memberList) {
    LogUtils.d(TAG, "getMemberOnlineStatus memberList: \n" + memberList);
    compositeCallbackWrapper.add(
        WeaverIMClient.getInstance()
            .getUserStatus(
                memberList,
                new ResultCallback<List<UiUserStatus>>() {
                  @Override
                  public void onSuccess(List<UiUserStatus> result) {
                    // Each success lowers the counter and merges its results. Once every chunk has
                    // answered, each member's device list is sorted and its first entry becomes
                    // the member's online info, so UiDeviceInfo's natural order decides which
                    // device is shown.
                    mCount -= 1;
                    if (result != null && !result.isEmpty()) {
                      for (UiUserStatus s : result) {
                        userStatusMap.put(s.getUser(), s.getDeviceInfoList());
                      }
                    }
                    if ((mCount == 0) && (!GroupInfoFragment.this.memberList.isEmpty())) {
                      for (GroupMember member : GroupInfoFragment.this.memberList) {
                        List<UiDeviceInfo> statuses = userStatusMap.get(member);
                        UiDeviceInfo info = null;
                        if (statuses != null && !statuses.isEmpty()) {
                          Collections.sort(statuses);
                          info = statuses.get(0);
                        }
                        member.setOnlineInfo(info);
                      }
                      mFirstPageData = GroupInfoFragment.this.memberList;
                      refreshMemberList();
                    }
                  }

                  @Override
                  public void onError(ErrorMsg msg) {
                    showMessage(msg.getErrorMsg());
                    if (!GroupInfoFragment.this.memberList.isEmpty()) {
                      for (GroupMember member : GroupInfoFragment.this.memberList) {
                        List<UiDeviceInfo> statuses = userStatusMap.get(member);
                        UiDeviceInfo info = null;
                        if (statuses != null && !statuses.isEmpty()) {
                          Collections.sort(statuses);
                          info = statuses.get(0);
                        }
                        member.setOnlineInfo(info);
                      }
                      refreshMemberList();
                    }
                  }
                }));
  }

  /**
   * Builds one row of cells for the grid. Outside all-staff and department groups, an allowed add
   * cell and a permitted remove cell each take a member slot. Example: a host who can add and kick
   * gets 5 member cells plus add and remove, 7 in total.
   */
  private void refreshMemberList() {
    List<GroupMemberAdapter.AdapterItem> adapterItems = new ArrayList<>();
    // add/remove entries take member slots in the single grid row
    int count = COUNT;

    if (!mGroupInfo.isAllGroup() && !mGroupInfo.isDepteGroup()) {
      if (isShowAdd()) {
        count = COUNT - 1;
        adapterItems.add(GroupMemberAdapter.AdapterItem.getAddItem());
      }

      if (GroupMemberRoleHelper.canKickGroupMember(myRoleType)) {
        count--;
        adapterItems.add(GroupMemberAdapter.AdapterItem.getRemoveItem());
      }
    }
    List<GroupMemberAdapter.AdapterItem> temp = new ArrayList<>();
    mOnlineMemberList.clear();
    // Statistics assistants take a slot and go into mOnlineMemberList, but get no cell in the
    // grid.
    for (GroupMember member : memberList.subList(0, Math.min(memberList.size(), count))) {
      //    屏蔽统计员
      if (!member.isStatisticsAssistant()) {
        temp.add(GroupMemberAdapter.AdapterItem.getMemberItem(member));
      }
      mOnlineMemberList.add(member);
    }
    // Member cells are inserted at index 0, so they come before the add and remove cells.
    adapterItems.addAll(0, temp);
    groupMemberAdapter.setMyRoleType(myRoleType);
    groupMemberAdapter.setNewData(adapterItems);
  }

  /**
   * Negative counts are clamped to zero before the localized person suffix is appended.
   */
  private void setGroupMemberCount(int count) {
    count = Math.max(0, count);
    groupMemberCount.setText(
        count + LanguageUtil.getTextFromId(mContext, "53462", "人"));
  }

  /**
   * Returns the live list, so changes the caller makes affect this fragment's grid data.
   */
  public List<GroupMember> getMemberList() {
    return memberList;
  }

  /**
   * Sent through WeaverIMClient's context, with the new name as an extra, so screens outside this
   * fragment can update their titles.
   */
  private void sendGroupNameChangeBroadcast(String newGroupName) {
    Intent intent = new Intent(IntentActions.ACTION_GROUP_NAME_CHANGE);
    intent.putExtra("EXTRA_NEW_GROUP_NAME", newGroupName);
    WeaverIMClient.getContext().sendBroadcast(intent);
  }

  /**
   * When invites are limited to managers, only a host or admin sees the add cell. Otherwise any
   * member does.
   */
  private boolean isShowAdd() {
    if (mGroupInfo.manageInviteJoin) {
      return GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
    } else {
      return isGroupMember;
    }
  }

  /**
   * Refetches tags once after returning from the tag page opened in onClick. The click_tag flag
   * keeps ordinary resumes from triggering a fetch.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (click_tag) {
      click_tag = false;
      if (Constants.enable_group_tag) {
        getGroupTags();
      }
    }
  }

  /**
   * Parses the entity's minfo JSON and builds the page URL with MessageMapper. It adds a "?",
   * appends the ups pairs and replaces :key: placeholders. Example: if the mapper returns "/page"
   * and ups is {"targetId":"42"}, the result is "/page?targetId=42". Host type "0" or an empty URL
   * opens nothing, "2" opens the system browser, and anything else opens the in-app web view.
   */
  private void getEntityGroupInfoAndOpen() {
    if (titleClickInfo.ext != null) {

      ExtInfo info = titleClickInfo.ext;
      if (info == null || info.source == null || info.source.minfo == null) {
        return;
      }

      try {
        String imType, hostUrl, url, hostType, entityId, ups;

        JSONObject jsonObject = new JSONObject(info.source.minfo);
        imType = jsonObject.optString("imType");
        hostUrl = jsonObject.optString("hu");
        hostType = jsonObject.optString("ht");
        url = jsonObject.optString("url");
        entityId = jsonObject.optString("entityId");
        ups = jsonObject.optString("ups");

        Map<String, String> targetParams = new HashMap<>();
        JSONObject upsObj = null;
        if (!TextUtils.isEmpty(ups)) {
          upsObj = new JSONObject(ups);
          targetParams.put("targetId", upsObj.optString("targetId"));
        }

        MessageMapper messageMapper = new MessageMapper();
        url =
            messageMapper.transformEntityGroupUrl(
                hostUrl,
                entityId,
                targetParams,
                ResourceCache.getSysType(Long.parseLong(imType)));

        // Adding a "?" lets the ups pairs be appended directly with "&" between them.
        if (!url.contains("?")) {
          url += "?";
        }

        if (upsObj != null) {
          List<String> upsList = new ArrayList<>();
          Iterator<String> keys = upsObj.keys();

          while (keys.hasNext()) {
            String nextKey = keys.next();
            String value = upsObj.optString(nextKey);
            upsList.add(nextKey + "=" + value);

            if (url.contains(":" + nextKey + ":")) {
              url = url.replace(":" + nextKey + ":", value);
            }
          }

          if (upsList.size() > 0) {
            url += TextUtils.join("&", upsList);
          }
        }

        if (!TextUtils.isEmpty(url) && !"0".equals(hostType)) {
          try {
            url = url.replace(":targetId:", entityId);
            // Relative paths without a leading slash get one. URLs starting with http, in any
            // case, are left unchanged.
            if (!url.startsWith("/") && !url.toLowerCase(Locale.ROOT).startsWith("http")) {
              url = "/" + url;
            }
            if (hostType.equals("2")) {
              AppOpenUtil.launchSystemBrowser(Utils.formatUrl(url));
            } else {
              IAppLandModeService service =
                  EmobileServiceLoader.load(IAppLandModeService.class);
              if (service != null) {
                service.startWebView(getActivity(), Utils.formatUrl(url));
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Dispatches by view identity. Most branches return early in read-only mode, but the name row,
   * the member row and the dismiss button do not check it.
   */
  @Override
  public void onClick(View v) {
    if (v == et_attention_content) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
      if (service != null) {
        // The attention page URL is the API constant plus "/" and the group id. When the page
        // returns a result, the attentions are refetched.
        String logo = Utils.formatUrl(NewAPIConst.setGroupFavContentUrl + "/" + groupId);
        Bundle bundle = new Bundle();
        bundle.putString("title",
            LanguageUtil.getTextFromId("149512", "特别关注的内容"));
        bundle.putString("url", logo);
        service.startWebViewForAllResult(
            getActivity(), bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
              @Override
              public void onFragmentResult(Bundle bundle) {
                getGroupAttentions();
              }
            });
      }
    } else if (v == et_attention_members) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (behaviorListener != null) {
        // The group id and type are stored in the app cache for the member-picking screen, and the
        // listener gets mGroupInfo with code 4.
        AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
        AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
        behaviorListener.startEditGroupNumber(
            getActivity(), mGroupInfo, 4);
      }
    } else if (v == relTopicGroups) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
      if (service != null) {
        service.startConversationRelGroupList(getActivity(), chatTarget);
      }
    } else if (v == ll_group_name) { //点击群名称
      // The name row opens the linked entity page only for entity and outer-entity groups.
      if (titleClickInfo != null && (titleClickInfo.isEntityGroup()
          || titleClickInfo.isOutAndEntity())) {

        getEntityGroupInfoAndOpen();
      }
    } else if (v == et_group_tag) { //点击群标签
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
      if (service != null) {
        String logo = "/mobile/em/grouptag/" + groupId;
        // click_tag is set before the page opens so onResume can refetch the tags when the user
        // returns.
        click_tag = true;
        service.openWebView(getActivity(), Utils.formatUrl(logo),
            LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
      }

    } else if (v == avatar) { // 群头像
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // Editors get a dialog that lists "view large" first, only when an avatar exists, and
      // "change avatar" after it. With both items, position 0 previews the avatar. Any other
      // choice, or the single-item case, goes to the listener's long-click handler. Non-editors
      // see the avatar preview directly, if one exists.
      if (GroupMemberRoleHelper.canEditGroupAvatar(mGroupInfo)) {
        final ArrayList<String> list = new ArrayList<>();
        //有头像
        if (mGroupInfo.avatar != null) {
          list.add(
              LanguageUtil.getTextFromId(getActivity(), "68990", "查看大图"));
        }
        list.add(
            LanguageUtil.getTextFromId(getActivity(), "68989", "修改群头像"));
        EMobileDialog dialog = new EMobileDialog(getActivity(), 8);
        // When screenshots are disabled by config "1", FLAG_SECURE blocks screenshots and screen
        // capture of the dialog window.
        if ("1".equals(Config.and_screenshot)) {
          dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog
            .setListData(list)
            .setListItemSize(16)
            .setListItemGravity(Gravity.CENTER)
            .showConfirmButton(false)
            .setOnClickItemListener(
                new EMobileDialog.OnClickItemListener() {
                  @Override
                  public void onClick(int position, String data) {
                    if (mGroupInfo.avatar != null && list.size() == 2) {
                      if (position == 0) {
                        if (behaviorListener != null) {
                          behaviorListener.onGroupAvatarClick(avatar, mGroupInfo.avatar,
                              mGroupInfo);
                        }
                      } else {
                        if (position == 1 && behaviorListener != null) {
                          behaviorListener.onGroupAvatarLongClick(v,
                              mGroupInfo.avatar, mGroupInfo);
                        }
                      }
                    } else {
                      if (behaviorListener != null) {
                        behaviorListener.onGroupAvatarLongClick(v,
                            mGroupInfo.avatar, mGroupInfo);
                      }
                    }
                  }
                })
            .show();
      } else {
        if (behaviorListener != null) {
          if (mGroupInfo != null && mGroupInfo.avatar != null) {
            behaviorListener.onGroupAvatarClick(
                avatar,
                mGroupInfo.avatar,
                mGroupInfo);
          }
        }
      }
    } else if (v == groupName) { // 群名称
      // Names of entity, department and all-staff groups cannot be edited here, and the click is
      // ignored without a message.
      if (mGroupInfo.isEntityGroup()
          || mGroupInfo.isDepteGroup()
          || mGroupInfo.isAllGroup()) {
        return;
      }
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }

      if (GroupMemberRoleHelper.canEditGroupName(mGroupInfo)) {
        previousGroupName = mGroupInfo.groupName;
        // The listener can take over the edit by returning true, and then no editor opens here.
        if (behaviorListener != null && behaviorListener.onGroupNameClick(v, groupId)) {
          return;
        }
        FragmentActivity activity = getActivity();
        // In activity mode the editor opens as ContainerActivity through AvoidOnResult. Otherwise
        // it opens as a CommonEditFragment. If the activity is not a BaseUIActivity, no editor
        // opens.
        if (activity instanceof BaseUIActivity) {
          if (((BaseUIActivity) activity).isActivityLaunchMode()) {
            new AvoidOnResult(getActivity())
                .startForResult(
                    getEditNameIntent(),
                    new AvoidOnResult.Callback() {
                      @Override
                      public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (data != null && resultCode == Activity.RESULT_OK) {
                          String text = data.getStringExtra("EXTRA_RESULT");
                          // Newlines become spaces before the empty check, so the group name stays
                          // on one line.
                          text = text.replace("\n", " ");
                          if (!TextUtils.isEmpty(text)) {
                            modifyGroupName(text);
                          } else {
                            AppToast.toastShort(
                                LanguageUtil.getTextFromId(
                                    mContext, "57809", "群名称不能为空"));
                          }
                        }
                      }
                    });
          } else {
            AppFragmentInterfaceManager.getInstance()
                .startFragmentForResult(
                    getActivity(),
                    CommonEditFragment.newInstance(getNameBundle()),
                    new AppFragmentInterfaceManager.IFragmentInterface() {
                      @Override
                      public void onFragmentResult(Bundle result) {
                        if (result != null) {
                          String text = result.getString("EXTRA_RESULT");
                          if (!TextUtils.isEmpty(text)) {
                            modifyGroupName(text);
                          } else {
                            AppToast.toastShort(
                                LanguageUtil.getTextFromId(
                                    mContext, "57809", "群名称不能为空"));
                          }
                        }
                      }
                    });
          }
        }
      } else {
        AppToast.toastShort(
            LanguageUtil.getTextFromId(
                mContext, "80092", "只有群主或管理员可以修改群名称"));
      }
    } else if (v == groupRemark) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // The remark needs no role check and may be empty. The result goes to modifyGroupRemark with
      // type 0.
      FragmentActivity activity = requireActivity();
      if (activity instanceof BaseUIActivity) {
        if (((BaseUIActivity) activity).isActivityLaunchMode()) {
          new AvoidOnResult(requireActivity())
              .startForResult(
                  getEditRemarkIntent(),
                  new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                      if (data != null && resultCode == Activity.RESULT_OK) {
                        String text = data.getStringExtra("EXTRA_RESULT");
                        text = text.replace("\n", " ");
                        modifyGroupRemark(text, 0);
                      }
                    }
                  });
        } else {
          AppFragmentInterfaceManager.getInstance()
              .startFragmentForResult(
                  requireActivity(),
                  CommonEditFragment.newInstance(getRemarkBundle()),
                  new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle result) {
                      if (result != null) {
                        String text = result.getString("EXTRA_RESULT");
                        modifyGroupRemark(text, 0);
                      }
                    }
                  });
        }
      }
    } else if (v == copyGroupId) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // A group id of 0 means the group was never loaded, so nothing is copied.
      if (groupId != 0L) {
        if (SystemUtils.copyToClipboard(v.getContext(), groupId + "")) {
          showMessage(LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
        } else {
          showMessage(LanguageUtil.getTextFromId(mContext, "41755", "复制失败"));
        }
      }
    } else if (v == groupQRcode) { //群二维码
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (behaviorListener != null) {
        behaviorListener.onGroupQrcodeClick(groupQRcode, mGroupInfo.avatar, mGroupInfo);
      }
    } else if (v == groupPlacard) { // 群公告
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (mGroupInfo == null) {
        return;
      }

      IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
      if (service != null) {
        // The notice URL carries whether the user is a host or admin, so the page knows the role.
        boolean result = GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
        service.openWebView(
            getActivity(), 
            NewAPIConst.getGroupNoticeUrl(groupId, result),
            LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
      }
    } else if (v == groupMember) { // 群成员
      if (mGroupInfo != null) {
        // The total member count and the user's role are stored in the app cache for the member
        // list screen to read.
        AppCacheUtils.putInt(
            "MEMBER_TOTAL_COUNT",
            mGroupInfo.memberCount);
      }
      AppCacheUtils.putInt(
          "MEMBER_ROLE_TYPE",
          myRoleType);
      if (behaviorListener != null) {
        behaviorListener.onGroupMembersClick(groupMember, groupId, mGroupInfo.mask, false);
      }
    } else if (v == chatHistory) { //查看聊天记录
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (behaviorListener != null) {
        behaviorListener.onChatHistoryClick(chatHistory, groupId);
      }
    } else if (v == clearChatHistory) { // 清空聊天记录
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // Clearing waits for confirmation, and clearMsg runs only from the confirm button.
      new EMobileDialog(requireActivity())
          .setTitleText(LanguageUtil.getTextFromId("65983", "确定清空消息记录?"))
          .setContentText(
              LanguageUtil.getTextFromId("125678", "仅清空自己的消息，不影响他人正常查看"))
          .showCancelButton(true)
          .showConfirmButton(true)
          .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
          .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
          .setConfirmClickListener(
              dialog -> {
                clearMsg();
                dialog.dismissWithAnimation();
              })
          .setCancelClickListener(
              (dialog, credential) -> {
                dialog.dismissWithAnimation();
              })
          .show();
    } else if (v == btnExit) { //退出群聊
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      EMobileDialog dialog = new EMobileDialog(mContext);
      if ("1".equals(Config.and_screenshot)) {
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
      dialog
          .setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
          .setContentText(LanguageUtil.getTextFromId(mContext, "41775", "确定删除并退出该群吗?"))
          .setTitleContentGravity(Gravity.START)
          .setButtonGravity(Gravity.END)
          .setConfirmClickListener(
              new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                  dialog.dismissWithAnimation();
                  WeaverIMClient.getInstance()
                      .exitGroup(
                          groupId,
                          new Callback() {
                            @Override
                            public void onSuccess() {
                              // On success the group is broadcast as destroyed for this chat
                              // target, the member controls are hidden and the listener is told.
                              WeaverIM.broadcastDestroyGroup(mContext, chatTarget);
                              switchAddButtonVisible(false);
                              if (null != behaviorListener) {
                                behaviorListener.onExitGroup();
                              }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                              if (msg == null) {
                                return;
                              }
				              // Error code 1232 gets its own toast. Other errors go to
				              // AppExceptionManager, with a network fallback text when the message
				              // is empty.
				              if (msg.getErrorCode()==1232){
                                  AppToast.toastShort(LanguageUtil.getTextFromId("124943", "规则内成员 无法退出群聊"));
                                  return;
                                }
                              AppExceptionManager.getInstance()
                                  .handleCustom(
                                      new CustomException(
                                          String.valueOf(msg.getErrorCode()),
                                          TextUtils.isEmpty(msg.getErrorMsg())
                                              ? LanguageUtil.getTextFromId(
                                                  "61516", "网络或者服务器无响应")
                                              : msg.getErrorMsg()));
                            }
                          });
                }
              })
          .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
          .setCancelClickListener(
              new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog dialog, boolean isClickConfirm) {
                  dialog.dismissWithAnimation();
                }
              })
          .show();
    } else if (v == btnDismiss) { //解散群聊

    } else if (v == addToLauncher) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (behaviorListener != null) {
        behaviorListener.onAddToLauncher(mGroupInfo);
      }
    } else if (v == groupManagement) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // The listener is registered on both the activity and the fragment form of the management
      // page, because startPageForResult may show either. Members are refetched after an OK
      // activity result or a fragment result with fragment_result true.
      Intent intent = GroupManageActivity.buildIntent(mContext, groupId);
      GroupManageActivity.registerBehaviorListener(behaviorListener);
      GroupManageFragment fragment = GroupManageFragment.newInstance(groupId);
      fragment.registerBehaviorListener(behaviorListener);
      startPageForResult(
          intent,
          fragment,
          new BaseFragment.onStartPageCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
              if (resultCode == Activity.RESULT_OK) {
                getGroupMemberList();
              }
            }

            @Override
            public void onFragmentResult(Bundle data) {
              if (data != null && data.getBoolean("fragment_result", false)) {
                getGroupMemberList();
              }
            }
          });
    } else if (v == et_group_share) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // Sharing first requests a group token of kind 1. Topic groups pass source 2 to the picker
      // and all others pass 0, along with the group id, the displayed name and the token.
      compositeCallbackWrapper.add(WeaverIMClient.getInstance()
          .getGroupToken(1, groupId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
              IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
              int source = mGroupInfo.isTopicGroup() ? 2 : 0;
              service.startSelectConversationForGroupShare(getActivity(), source,
                  groupId + "", tvGroupName.getText().toString(),
                  result, LanguageUtil.getTextFromId("57051", "分享"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
              showMessage(errorMsg.getErrorMsg());
            }
          }));
    } else if (v == mComplaintView) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      //投诉
      IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
      if (service != null) {
        // Builds the complaint query with stype=2, the group id as sid and the URL-encoded name
        // when there is one. Example: group 1001 named "A B" gives
        // "?stype=2&sid=1001&sname=A%20B".
        StringBuffer param = new StringBuffer();
        param.append("?");
        param.append("stype=2");
        param.append("&sid=" + groupId);
        if (tvGroupName != null && !TextUtils.isEmpty(tvGroupName.getText().toString())) {
          param.append("&sname=" + Uri.encode(tvGroupName.getText().toString()));
        }
        service.openWebView(getActivity(), NewAPIConst.complaintChat + param.toString());
      }
    } else if (v == etImBg) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
      if (service != null) {
        // The background chooser gets the chat target's group id as a string and "0" as its second
        // argument.
        service.startSelectImBg(getActivity(), "" + chatTarget.getGroupId(), "0");
      }
    }
  }

  /**
   * Calls batDelMsg with a parameter built from an empty id list and this chat target. On
   * completion, the value stored under KEY_LAST_MSG_ID is used as a cache key set to true, and the
   * clear and top-message broadcasts go out.
   */
  private void clearMsg() {
    ImLibService service = EmobileServiceLoader.load(ImLibService.class);
    if (service != null) {
      ((CompletableSubscribeProxy) (WeaverIMClient.getInstance()
          .batDelMsg(service.buildBatDelMsgParam(new ArrayList<>(), chatTarget))
          .compose(RxThreadUtils.completableToMain())
          .as(this.autoBindLifecycle())))
          .subscribe(
              new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                  String lastMsgId =
                      AppCacheUtils.get("KEY_LAST_MSG_ID", "");
                  if (!TextUtils.isEmpty(lastMsgId)) {
                    AppCacheUtils.putBoolean(lastMsgId, true);
                  }
                  sendClearChatHistoryBroadcast();
                  sendRefreshTopMsgBroadcast();
                  AppToast.toastShort(
                      LanguageUtil.getTextFromId("56704", "清除成功"));
                }

                @Override
                public void onError(Throwable e) {
                  AppToast.toastShort(
                      LanguageUtil.getTextFromId("124556", "清除失败"));
                }
              });
    }
  }

  /**
   * A long press on the avatar returns the listener's result, which decides whether the press is
   * consumed. Every other long press returns false.
   */
  @Override
  public boolean onLongClick(View v) {
    if (v == avatar) {
      if (behaviorListener != null) {
        return behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
      }
    }
    return false;
  }

  /**
   * Uploads the image at path for this group. On success it stores the large-image URL built from
   * the returned key, tells the receive-message listener and shows the local file at path instead
   * of downloading the new URL.
   */
  public void modifyGroupAvatar(String path) {
    compositeCallbackWrapper.add(
        WeaverIMClient.getInstance()
            .modifyGroupAvatar(
                groupId,
                groupType,
                path,
                new ResultCallback<String>() {
                  @Override
                  public void onSuccess(String imgKey) {
                    if (!TextUtils.isEmpty(imgKey)) {
                      // An empty key keeps the old avatar Uri, but the listener is still notified
                      // with that key.
                      mGroupInfo.avatar =
                          Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(imgKey));
                    }
                    WeaverIMClient.getInstance()
                        .getReceiveMessageListener()
                        .onGroupAvatarChanged(groupId, imgKey);
                    GlideApp.with(GroupInfoFragment.this)
                        .load(path)
                        .placeholder(R.drawable.et_ic_default_group_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .transform(
                            new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                        .into(avatar);
                  }

                  @Override
                  public void onError(ErrorMsg msg) {
                    AppToast.toastShort(
                        LanguageUtil.getTextFromId(
                            mContext, "61516", "网络或者服务器无响应"));
                    if ((msg != null) && (!TextUtils.isEmpty(msg.getErrorMsg()))) {
                      AppLog.i("onError", msg.getErrorMsg());
                    }
                  }
                }));
  }

  /**
   * Tells other screens that this chat target's history was cleared.
   */
  private void sendClearChatHistoryBroadcast() {
    Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
    mContext.sendBroadcast(intent);
  }

  /**
   * Sent after clearing so screens showing pinned top messages for this chat target can reload
   * them.
   */
  private void sendRefreshTopMsgBroadcast() {
    Intent intent = new Intent(IntentActions.ACTION_REFRESH_TOP_MSG);
    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
    mContext.sendBroadcast(intent);
  }

  /**
   * Carries the chat target plus the group id and the current remark from mGroupInfo, when it is
   * set, so listeners can update without fetching.
   */
  private void sendRefreshGroupRemarkBroadcast() {
    Intent intent = new Intent(IntentActions.ACTION_REFRESH_GROUP_REMARK);
    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
    if (mGroupInfo != null) {
      intent.putExtra("EXTRA_GROUP_ID", mGroupInfo.groupId);
      intent.putExtra("EXTRA_GROUP_REMARK", mGroupInfo.remark);
    }
    mContext.sendBroadcast(intent);
  }

  /**
   * Opens the announcement editor the same two ways the name editor opens, and passes the result
   * to modifyPlacard. Nothing opens unless the activity is a BaseUIActivity.
   */
  private void showPlacard() {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseUIActivity) {
      if (((BaseUIActivity) activity).isActivityLaunchMode()) {
        new AvoidOnResult(getActivity())
            .startForResult(
                getEditIntent(),
                new AvoidOnResult.Callback() {
                  @Override
                  public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                      String text = data.getStringExtra("EXTRA_RESULT");
                      modifyPlacard(text);
                    }
                  }
                });
      } else {
        AppFragmentInterfaceManager.getInstance()
            .startFragmentForResult(
                getActivity(),
                CommonEditFragment.newInstance(getBundle()),
                new AppFragmentInterfaceManager.IFragmentInterface() {
                  @Override
                  public void onFragmentResult(Bundle result) {
                    if (result != null) {
                      String text = result.getString("EXTRA_RESULT");
                      modifyPlacard(text);
                    }
                  }
                });
      }
    }
  }

  /**
   * Skips input identical to the current name. Otherwise it trims the name, and whitespace-only
   * input becomes the group id, so "  " in group 1001 is saved as "1001". The check compares
   * untrimmed text, so " Team " against "Team" still sends "Team". On success a refetch broadcasts
   * the name once and listeners are told.
   */
  private void modifyGroupName(final String groupName) {
    if (TextUtils.equals(mGroupInfo.groupName, groupName)) {
      return;
    }

    // 处理一下空格字符
    String tempGroupName;
    if (TextUtils.isEmpty(groupName.trim())) {
      tempGroupName = mGroupInfo.groupId + "";
    } else {
      tempGroupName = groupName.trim();
    }
    final String finalGroupName = tempGroupName;
    WeaverIMClient.getInstance()
        .modifyGroupName(
            requireActivity(),
            groupId,
            groupType,
            finalGroupName,
            0,
            new Callback() {
              @Override
              public void onSuccess() {
                isSyncGroupName = true;
                getGroupInfo();
                AppToast.toastShort(
                    LanguageUtil.getTextFromId("40312", "修改成功"));
                // Listeners are told of the new name once the server has taken it.
                WeaverIMClient.getInstance()
                    .getReceiveMessageListener()
                    .onGroupNameChanged(groupId, groupType, finalGroupName);
              }

              @Override
              public void onError(ErrorMsg msg) {
                // For sensitive-word rejections, the name captured before editing is put back into
                // mGroupInfo.
                if (SensitiveUtils.isSensitiveErrorWithDialog(msg)
                    || SensitiveUtils.isSensitiveErrorWithToast(msg)) {
                  if (!TextUtils.isEmpty(previousGroupName)) {
                    mGroupInfo.groupName = previousGroupName;
                  }
                }
                AppToast.toastShort(
                    LanguageUtil.getTextFromId(mContext, "57363", "保存失败"));
              }
            });
  }

  /**
   * Type 0 is the first attempt, and type 1 is the retry after the user confirms the
   * sensitive-word warning. Text identical to the current remark is skipped. On success the self
   * info is re-read with isSyncGroupRemark set, so the remark is broadcast once.
   */
  private void modifyGroupRemark(final String remark, int type) {
    if (TextUtils.equals(mGroupInfo.remark, remark)) {
      return;
    }

    final String finalRemark = remark.trim();
    ((CompletableSubscribeProxy)
        WeaverIMClient.getInstance()
            .setUserSelfGroupInfo(groupId, finalRemark, type)
            .compose(RxThreadUtils.completableToMain())
            .as(autoBindLifecycle()))
        .subscribe(
            new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onComplete() {
                isSyncGroupRemark = true;
                renderUserSelfGroupInfo();
                AppToast.toastShort(
                    LanguageUtil.getTextFromId("40312", "修改成功"));
              }

              @Override
              public void onError(Throwable error) {
                // The warning dialog appears only for an ImSdkException with a non-empty message
                // that SensitiveUtils classifies as a dialog case. Every other failure shows the
                // save-failed toast.
                if (error instanceof ImSdkException) {
                  ErrorMsg errorMsg =
                      new ErrorMsg(
                          ((ImSdkException) error).errorCode, ((ImSdkException) error).errorMsg);
                  if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)
                      && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {

                    SensitiveUtils.weakControlDialog(
                        requireActivity(),
                        errorMsg.getErrorMsg(),
                        new DialogCallback() {
                          @Override
                          public void onConfirm() {
                            modifyGroupRemark(finalRemark, 1);
                          }

                          @Override
                          public void onCancel() {
                            AppToast.toastShort(
                                LanguageUtil.getTextFromId("57363", "保存失败"));
                          }
                        });
                    return;
                  }
                }
                AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
              }
            });
  }

  /**
   * An empty or null remark shows the localized "not set" label in place of blank text.
   */
  private void setGroupRemarkContent(String remark) {
    groupRemark.setContent(
        TextUtils.isEmpty(remark)
            ? LanguageUtil.getTextFromId("65940", "未设置")
            : remark);
  }

  private Intent getEditNameIntent() {
    Intent intent = new Intent(getActivity(), ContainerActivity.class);
    intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
    intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getNameBundle());
    return intent;
  }

  /**
   * Configures the name editor: required, at most 200 characters, prefilled with the current name,
   * with its own empty-input reminder.
   */
  public Bundle getNameBundle() {
    Bundle bundle = new Bundle();
    bundle.putString(
        "EXTRA_TITLE",
        LanguageUtil.getTextFromId(mContext, "41559", "群名称"));
    if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
      bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.groupName);
    }
    bundle.putString(
        "EXTRA_DEFAULT_HINT",
        LanguageUtil.getTextFromId(mContext, "41753", "请输入群名称"));
    bundle.putBoolean("EXTRA_CAN_EMPTY", Boolean.FALSE);
    bundle.putInt("EXTRA_MAX_CHARACTER", 200);
    bundle.putString(
        "EXTRA_CAN_NOT_EMPTY_REMIND",
        LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
    return bundle;
  }

  private Intent getEditRemarkIntent() {
    Intent intent = new Intent(requireActivity(), ContainerActivity.class);
    intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
    intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getRemarkBundle());
    return intent;
  }

  /**
   * Configures the remark editor: optional, at most 100 characters, prefilled with the current
   * remark when there is one.
   */
  private Bundle getRemarkBundle() {
    Bundle bundle = new Bundle();
    bundle.putString(
        "EXTRA_TITLE",
        LanguageUtil.getTextFromId("102463", "备注"));
    if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.remark)) {
      bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.remark);
    }
    bundle.putString(
        "EXTRA_DEFAULT_HINT",
        LanguageUtil.getTextFromId("142675", "请输入群聊备注，群聊备注仅自己可见"));
    bundle.putBoolean("EXTRA_CAN_EMPTY", Boolean.TRUE);
    bundle.putInt("EXTRA_MAX_CHARACTER", 100);
    return bundle;
  }

  private Intent getEditIntent() {
    Intent intent = new Intent(getActivity(), ContainerActivity.class);
    intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
    intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getBundle());
    return intent;
  }

  /**
   * Configures the announcement editor: optional, at most 200 characters, and editable only when
   * canEditGroupAnnounce allows it.
   */
  public Bundle getBundle() {
    Bundle bundle = new Bundle();
    bundle.putString(
        "EXTRA_TITLE",
        LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
    if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announce)) {
      bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.announce);
    }
    bundle.putString(
        "EXTRA_DEFAULT_HINT",
        LanguageUtil.getTextFromId(mContext, "56825", "请输入群公告"));
    bundle.putBoolean("EXTRA_CAN_EMPTY", Boolean.TRUE);
    bundle.putInt("EXTRA_MAX_CHARACTER", 200);
    bundle.putBoolean(
        "EXTRA_CAN_EDIT",
        GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo));
    bundle.putString(
        "EXTRA_CAN_NOT_EMPTY_REMIND",
        LanguageUtil.getTextFromId(mContext, "61002", "群公告不能为空"));
    return bundle;
  }

  /**
   * On success the new announcement is written to the cached group and to mGroupInfo. Errors go to
   * AppExceptionManager with a network fallback text.
   */
  private void modifyPlacard(final String content) {
    compositeCallbackWrapper.add(
        WeaverIMClient.getInstance()
            .modifyGroupAnnounce(groupId, content, new Callback() {
              @Override
              public void onSuccess() {
                GroupInfo info = AppCache.getCachedGroup(groupId);
                if (info != null) {
                  info.announce = content;
                }
                mGroupInfo.announce = content;
              }

              @Override
              public void onError(ErrorMsg msg) {
                if (msg == null) {
                  return;
                }
                AppExceptionManager.getInstance()
                    .handleCustom(
                        new CustomException(
                            String.valueOf(msg.getErrorCode()),
                            TextUtils.isEmpty(msg.getErrorMsg())
                                ? LanguageUtil.getTextFromId(
                                    "61516", "网络或者服务器无响应")
                                : msg.getErrorMsg()));
              }
            }));
  }

  /**
   * The member-name switch changes a local setting. The disturb switch updates the server,
   * broadcasts on success and reverts on failure. The pin switch sends 1 or 0, is ignored when the
   * conversation's top value is 2, and reverts on failure.
   */
  @Override
  public void onCheckedChanged(CommonFieldView view, boolean isChecked) {
    if (view == switchMemberName) {
      WeaverIM.getInstance().setGroupMemberNameVisible(groupId, view.isChecked());
    } else if (view == switchDisturb) {
      ((CompletableSubscribeProxy)
          WeaverIMClient.getInstance()
              .setConversationDisturbCfg(chatTarget, isChecked)
              .compose(RxThreadUtils.completableToMain())
              .as(autoBindLifecycle()))
          .subscribe(
              () -> {
                sendDisturbChangedBroadcast(isChecked);
              },
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  showError(throwable);
                  // The revert goes through checkWithoutEvent so it does not call back into this
                  // method and send another request.
                  checkWithoutEvent(switchDisturb, !isChecked);
                }
              });
    } else if (view == switchTop) {
      if (cacheItem != null && cacheItem.top == 2) {
        return;
      }
      ((CompletableSubscribeProxy) WeaverIM.setConversationTopStatus(chatTarget,
          isChecked ? 1 : 0)
          .compose(RxThreadUtils.completableToMain())
          .as(autoBindLifecycle()))
          .subscribe(
              Functions.EMPTY_ACTION,
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                  showError(throwable);
                  checkWithoutEvent(switchTop, !isChecked);
                }
              });
    }
  }

  /**
   * Detaching the listener while setting the state keeps a programmatic change from sending a
   * request, and this fragment is attached again afterwards.
   */
  private void checkWithoutEvent(CommonFieldView view, boolean checked) {
    view.setOnCheckedChangeListener(null);
    view.setChecked(checked);
    view.setOnCheckedChangeListener(this);
  }

  /**
   * Carries the chat target and the new disturb flag so screens listing conversations can update
   * their mute state.
   */
  private void sendDisturbChangedBroadcast(boolean preventDisturb) {
    Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
    intent.putExtra("EXTRA_PREVENT_DISTURB", preventDisturb);
    mContext.sendBroadcast(intent);
  }

  /**
   * Item type 1 is the add cell, 2 the remove cell and 0 a member. The add path checks the limit
   * against the cached group, or mGroupInfo if nothing is cached, using memberList's size.
   * Example: maxNum 500, 498 listed and 3 picked gives 501, which is rejected.
   */
  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (behaviorListener == null) {
      return;
    }
    GroupMemberAdapter.AdapterItem item =
        (GroupMemberAdapter.AdapterItem) adapter.getItem(position);
    if (item == null) {
      return;
    }
    if (item.type == 1) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      GroupInfo temp;
      if (AppCache.getCachedGroup(groupId) == null) {
        temp = mGroupInfo;
      } else {
        temp = AppCache.getCachedGroup(groupId);
      }
      if (memberList.size() >= temp.maxNum) {
        AppToast.toastShort(
            LanguageUtil.getTextFromId("86316", "超过人数上限"));
        return;
      }
      GroupInfo cacheGroupInfo = temp;
      behaviorListener.onAddGroupMemberClick(
          view,
          mGroupInfo,
          memberList,
          new Provider<List<? extends User>>() {
            @Override
            public void onReturn(List<? extends User> members) {
              if (members == null || members.isEmpty()) {
                return;
              }
              if (memberList.size() + members.size() > cacheGroupInfo.maxNum) {
                AppToast.toastShort(
                    LanguageUtil.getTextFromId("86316", "超过人数上限"));
                return;
              }
              compositeCallbackWrapper.add(
                  WeaverIMClient.getInstance()
                      .inviteToGroup(
                          groupId,
                          groupType,
                          members,
                          new Callback() {
                            @Override
                            public void onSuccess() {
                              WeaverIM.refreshGroupMark(groupId);
                              // After an invite, only the type view is refreshed, then
                              // onPeopleInOut refetches members and raises the count.
                              getGroupInfo(true);
                              onPeopleInOut(IMUtils.parseUserArrayList(members), true);
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                              if (!TextUtils.isEmpty(msg.getErrorMsg())) {
                                showMessage(msg.getErrorMsg());
                              }
                            }
                          }));
            }

            @Override
            public void onCancel() {}
          });
    } else if (item.type == 2) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
      AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
      // In activity mode the full member list and role go to the picker through static
      // ContainerActivity fields, and the chosen members come back in mReturnBackList. Fragment
      // mode passes the first page instead. The cast assumes the activity is a BaseUIActivity.
      if (((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
        ContainerActivity.mMemberList = new ArrayList<>();
        ContainerActivity.mMemberList.addAll(all_memberList);
        ContainerActivity.mMyRoleType = myRoleType;
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_DELETE_MEMBER");
        new AvoidOnResult(getActivity())
            .startForResult(
                intent,
                new AvoidOnResult.Callback() {
                  @Override
                  public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (data != null && resultCode == Activity.RESULT_OK && data != null) {
                      if (ContainerActivity.mReturnBackList != null
                          && ContainerActivity.mReturnBackList.size() > 0) {
                        ArrayList<GroupMember> memberAll =
                            (ArrayList<GroupMember>) ContainerActivity.mReturnBackList;
                        kickOutGroupMember(memberAll);
                      }
                    }
                  }
                });
      } else {
        AppFragmentInterfaceManager.getInstance()
            .startFragmentForResult(
                getActivity(),
                EditGroupNumberFragment.newInstance(
                    (ArrayList<GroupMember>) memberList, myRoleType),
                new AppFragmentInterfaceManager.IFragmentInterface() {
                  @Override
                  public void onFragmentResult(Bundle result) {
                    if (result != null) {
                      ArrayList<GroupMember> memberAll =
                          result.getParcelableArrayList("GROUP_LIST");
                      if (memberAll != null && memberAll.size() > 0) {
                        kickOutGroupMember(memberAll);
                      }
                    }
                  }
                });
      }
    } else if (item.type == 0) {
      behaviorListener.onGroupMemberClick(view, item.member);
    }
  }

  /**
   * Releases what onViewCreated set up and clears the static hand-off fields. EventBus
   * unregistration is wrapped so a failure there cannot interrupt view destruction.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mActivity != null && fragmentLifecycleCallbacks != null) {
      mActivity
          .getSupportFragmentManager()
          .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }
    ContainerActivity.mReturnBackList = null;
    ContainerActivity.mMemberList = null;
    ContainerActivity.mMyRoleType = 0;
    groupMemberAdapter.destroy();
    mFirstPageData = null;
    if (mNoticeHandler != null) {
      WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
    }
    unregisterBroadcast();
    try {
      EventBus.getDefault().unregister(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On success the kicked members are removed from both lists by equality, the grid is rebuilt,
   * the type view refreshes and the group mark is refreshed. Errors go to AppExceptionManager with
   * a network fallback text.
   */
  private void kickOutGroupMember(ArrayList<GroupMember> memberAll) {
    compositeCallbackWrapper.add(
        WeaverIMClient.getInstance()
            .kickGroupMember(
                groupId,
                memberAll,
                new ResultCallback<GroupMemberOperateResult>() {
                  @Override
                  public void onSuccess(GroupMemberOperateResult result) {
                    Iterator<GroupMember> memberIterator = memberList.iterator();
                    while (memberIterator.hasNext()) {
                      final GroupMember member = memberIterator.next();
                      if (memberAll.contains(member)) {
                        memberIterator.remove();
                      }
                    }
                    Iterator<GroupMember> allMemberIterator = all_memberList.iterator();
                    while (allMemberIterator.hasNext()) {
                      final GroupMember member = allMemberIterator.next();
                      if (memberAll.contains(member)) {
                        allMemberIterator.remove();
                      }
                    }
                    refreshMemberList();
                    getGroupInfo(true);
                    showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
                    WeaverIM.refreshGroupMark(groupId);
                  }

                  @Override
                  public void onError(ErrorMsg msg) {
                    if (msg == null) {
                      return;
                    }
                    AppExceptionManager.getInstance()
                        .handleCustom(
                            new CustomException(
                                String.valueOf(msg.getErrorCode()),
                                TextUtils.isEmpty(msg.getErrorMsg())
                                    ? LanguageUtil.getTextFromId(
                                        "61516", "网络或者服务器无响应")
                                    : msg.getErrorMsg()));
                  }
                }));
  }

  /**
   * The watermark is a WebView supplied by ImKitService. Without the service, null is returned.
   */
  @Override
  protected View inflateWatermark() {
    ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
    if (imKitService != null) {
      WebView webView = imKitService.obtainWatermarkWebView(mContext);
      imKitService.showWatermark(this, webView);
      return webView;
    }
    return null;
  }

  /**
   * Returns false when the business service is missing, which keeps the share and QR rows hidden
   * where this decides them.
   */
  private boolean isGroupInfoShare() {
    if (mService != null) {
      return mService.isGroupInfoShare();
    }
    return false;
  }

  /**
   * Any AttentionEvent refetches the attention rows on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAttentionChangeEvent(AttentionEvent event) {
    getGroupAttentions();
  }

  /**
   * Returning true asks the base fragment to place the watermark at the top.
   */
  @Override
  protected boolean isHasTopWatermark() {
    return true;
  }
}
