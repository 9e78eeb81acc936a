package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.basekit.autoservice.IBaseKitService;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationParams;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationResultContract;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This file is one piece of a larger class that runs the chat screen container. This piece
// sets up the fragment's arguments, lifecycle start-up, group title and top bar width
// handling, and the layout adjustments that follow configuration changes.
//
// It depends on these members declared in the other pieces:
// public void getIntentData();
// private void initViews(View view);
// private void initFragment();
// public void invalidateOptionsMenu();
// private void initHandler();
// private void getDisturbStatus();
// public String getTempMemberCountStr();
// private void initRecognizerDialog();
public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, 
    GetCallMemberProvider, PopupMenuAdapter {
  ChatTarget chatTarget;

  ConversationType conversationType;

  MessageClickHandler mMessageClickHandler;

  private static final String EXTRA_URI = "EXTRA_URI";

  private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

  public static final String EXTRA_TENANT_NAME = "EXTRA_TENANT_NAME";

  public static final String EXTRA_LOGIN_ACCOUNT = "EXTRA_LOGIN_ACCOUNT";

  public static final String EXTRA_IM_UID = "EXTRA_IM_UID";

  public static final String EXTRA_IM_CID = "EXTRA_IM_CID";

  public static final int MSG_REFRESH_GROUP_INFO = 1;

  private static final int REQUEST_CODE_PICK_USER = 1;

  private static final int REQUEST_CODE_CHOOSE_IMAGE = 2;

  private static final int REQUEST_CODE_CHOOSE_DOODLE = 4;

  private static final int REQUEST_CODE_CHOOSE_MODULE = 6;

  private static final int REQUEST_CODE_FORWARD_MSG = 7;

  private static final int REQUEST_CODE_FINGER = 8;

  private static final int REQUEST_CODE_CAPTURE = 9;

  private static final int REQUEST_CODE_CROP = 10;

  private static final int REQUEST_CODE_AV_CALL_CHOOSE_MEMBER = 11;

  private static final int REQUEST_CODE_COMBINE_FORWARD_RESELECT = 12;

  public static String EXTRA_SELECTED_MSG = "EXTRA_SELECTED_MSG";

  public static String EXTRA_SELECT_MSG_RESULT_TYPE = "EXTRA_SELECT_MSG_RESULT_TYPE";

  public ConversationFragment conversationFragment = null;

  public String mFragmentName = "";

  private String CACHE_GROUP_MEMBER_COUNT_KEY;

  private String chatTargetName;

  private boolean enableInputSuggestion;

  private String groupRemark;

  private boolean isOnlySelectChatHistory;

  private boolean isRegistered;

  private RxPermissions mRxPermission;

  private IGetBusinessKitService mService;

  private Uri mTakePictureUri;

  private IThirdLoginQQService mThirdLoginQQService;

  private IThirdLoginWeChatService mThirdLoginWeChatService;

  private IThirdLoginWeiBoService mThirdLoginWeiBoService;

  private Uri mUri;

  private NoticeHandler onMessageReceivedListener;

  private String telephone;

  private Provider<List<User>> tempCallMemberProvider;

  private Uri tempCropOutputUri;

  private MsgObject tempForwardMsgObject;

  private UIMessage tempForwardUIMessage;

  private ViewPager vpMain;

  private final @NonNull ActivityResultLauncher<SelectLocationParams> selectLocationLauncher =
      registerForActivityResult(new SelectLocationResultContract(),
          info -> {
            // A null result means the picker was closed without choosing a place, so nothing is
            // sent.
            if (info == null) return;
            double latitude = info.getLatLng().latitude;
            double longitude = info.getLatLng().longitude;
            double[] pos;
            // The map type stored in the app cache decides the coordinate system; amap is the
            // default when nothing is stored.
            MapType type = MapType.valueOf(  AppCacheUtils. get("KEY_MAP_TYPE", MapType.amap.name()));
            if (type == MapType.bdmap) {
              pos = new double[] {
                  latitude, longitude};
            } else {
              // Points from a non-Baidu map are converted from GCJ-02 to BD-09 so the message
              // always carries "bd09ll" coordinates; Baidu results are already in that system and
              // are passed through.
              pos = LatLngUtils.gcj02ToBd09(latitude, longitude);
            }
            conversationFragment.sendMessage(MsgObject.getLocationObject(info.getName(),
                info.getAddress(), pos[0], pos[1], "bd09ll", info.getImagePath()));
          });

  /**
   * The caller's bundle and uri are wrapped in the arguments so getIntentData can read them back
   * when the fragment is recreated.
   */
  public static ConversationContainerFragment newInstance(Bundle mIntent, Uri intentUri) {
    ConversationContainerFragment fragment = new ConversationContainerFragment();
    Bundle args = new Bundle();
    args.putBundle(EXTRA_BUNDLE, mIntent);
    args.putParcelable(EXTRA_URI, intentUri);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_conversation_container_layout;
  }

  private String mTempTitle;

  private GetMsgInfoVo mGetMsgInfoVo;

  private GetTargetInfoVo mTargetInfoVo;

  private int mTempMemberCount;

  private GroupInfo mGroupInfo=new GroupInfo();

  private boolean isGroupMember;

  private int groupTagMask;

  private UserInfo mTempUserInfo;

  private String mUserDetailAccount;

  private static final int GROUP_TAG_MASK_EXITED = 64;

  private BroadcastReceiver mReceiver;

  private Handler mHandler;

  private EMobileDialog overlayPermissionDialog;

  private ImageView ivDisturb, ivVideoMeeting, ivSecret, ivAttendState, ivClient;

  private View attendStateLayout;

  private TextView tvAttendState;

  private LinearLayout tagLayout;

  private int tagLayoutWidth = 0;

  private MoreMenuItem anonymousMenuItem;

  private String title_param;

  private final ArrayList<Fragment> fragmentList = new ArrayList<>();

  private final ArrayList<String> titleList = new ArrayList<>();

  public boolean isJsSelectMsg = false;

  public ViewTreeObserver.OnGlobalLayoutListener rootGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      try {
        getTopBarTitleCenterMaxWidth();
        // The listener removes itself after the first layout, so the width calculation runs once
        // per view creation; configuration changes trigger it again through
        // onConfigurationChanged.
        baseView.getViewTreeObserver().removeOnGlobalLayoutListener(rootGlobalLayoutListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private int SYS_SAF_REQUEST_CODE = 109;

  private StringBuilder mResultStringBuffer = new StringBuilder();

  Map<String, UIMessage> voiceMap = new HashMap<>();

  private boolean isRuning = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Constants.isQuickConversation = false;
    mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
    mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
    mThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
    mRxPermission = new RxPermissions(this);
    initHandler();
    getIntentData();
    // Without a chat target the rest of start-up is skipped: no revoke limit, temp file cleanup or
    // group remark request.
    if (chatTarget == null) {
      return;
    }
    // The chat info limit is in seconds and the revoke limit in milliseconds, e.g. 120 becomes
    // 120000.
    com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT = ChatInfoUtils.getChatInfoLimitTime() * 1000;
    Utils.deleteTempFile();
    handleGroupRemark();
  }

  private void handleGroupRemark() {
    if (conversationType == ConversationType.GROUP && chatTarget != null) {
      // The remark fetch is tied to the fragment lifecycle, so a result arriving after destruction
      // does not touch the top bar.
      WeaverIMClient.getInstance().getUserSelfGroupInfo(chatTarget.getGroupId())
              .compose(RxThreadUtils.singleToMain())
              .as( autoBindLifecycle()).subscribe(groupResult -> {
        if (groupResult != null) {
          groupRemark = groupResult.getRemark();
          setGroupTitle(groupRemark, getTempMemberCountStr());
        }
      });
    }
  }

  /**
   * A group remark, when set, takes priority over targetName as the title, and the subtitle then
   * shows the group name or the cached anonymous identity instead.
   */
  private void setGroupTitle(String targetName, String tempMemberCountStr) {
    if (!TextUtils.isEmpty(groupRemark)) {
      getTopBar().setTitle(groupRemark + tempMemberCountStr);
      if(chatTarget!=null) {
        Anonymous anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
        if (anonymous != null) {
          getTopBar().setSubTitle(LanguageUtil.getTextFromId("41543", "匿名") + "-" + anonymous.getName());
        } else {
          getTopBar().setSubTitle(chatTarget.getName());
        }
      }
    } else {
      // An empty targetName falls back to the chat target's name; the member count suffix is
      // appended in every branch.
      if (TextUtils.isEmpty(targetName)&&chatTarget!=null) {
        getTopBar().setTitle(chatTarget.getName() + tempMemberCountStr);
      } else {
        getTopBar().setTitle(targetName + tempMemberCountStr);
      }
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handleTopBarVisible();
    setPadCompat(true);

    initFragment();
    initViews(view);
    initRecognizerDialog();
    MessageNotificationManager.clearAllNotification(requireActivity());
    invalidateOptionsMenu();
    getDisturbStatus();
    if (baseView != null&&baseView.getViewTreeObserver()!=null) {
      // The title width depends on measured view sizes, so the calculation waits for the first
      // global layout of the root view.
      baseView.getViewTreeObserver().addOnGlobalLayoutListener(rootGlobalLayoutListener);
    }
  }

  private void handleTopBarVisible() {
    // Only a uri with fromWhere=FROM_CONVERSATION_DIALOG switches to the dialog style top bar:
    // status view hidden, close button and unread mark shown.
    if (mUri != null&&"FROM_CONVERSATION_DIALOG".equals(mUri.getQueryParameter("fromWhere"))) {
      isFromConversationDialog = true;
      statusView.setVisibility(View.GONE);
      getTopBar().setLeftBackViewVisible(View.GONE);
      getTopBar().setBackCloseVisibility(View.VISIBLE);
      getTopBar().getMessageMarkUnRead().setVisibility(View.VISIBLE);
      getTopBar().getMessageMarkUnRead().setImageResource(ThemeUtils.getMessageMarkUnRead());
    }
  }

  private boolean isFromConversationDialog;

  private int titleMaxWidth;
  public void getTopBarTitleCenterMaxWidth() {
    try {
      // Posting to the main looper defers the measurement until after the current layout pass, so
      // child widths of the top bar views are already set when they are summed.
      new Handler().post(() -> {
        int screenWidth;
        IBaseKitService service= EmobileServiceLoader.load(IBaseKitService.class);
        if(service!=null) {
          screenWidth = service.getScreenWidth(mContext);
          if (ScreenUtils.INSTANCE.isTablet()&& ScreenUtils.INSTANCE.isLandscape()) {
            // On a landscape tablet the chat pane takes two thirds of the screen width, so the
            // title budget is based on that share.
            screenWidth = screenWidth * 2 / 3;
          }
        }else {
          // Without the base kit service a 1080 px screen width is assumed.
          screenWidth = 1080;
        }
        int rightMsgCountTextWidth = 80;
        int reservedWidth = rightMsgCountTextWidth;
        // Screens narrower than 1080 px reserve 500 px instead of 80, shrinking the title much
        // more on small devices.
        if (screenWidth < 1080) {
          reservedWidth = 500;
        }
        if (getTopBar() != null) {
          int leftViewWidth = 0;
          if (getTopBar().getLeftView() instanceof ViewGroup) {
            int horizontalPadding = 50;
            leftViewWidth = getResources().getDimensionPixelSize(R.dimen.back_width) + 2 * horizontalPadding;
          }
          int rightViewWidth = 0;
          if (getTopBar().getRightView() instanceof ViewGroup) {
            ViewGroup rightViewParent = (ViewGroup)getTopBar().getRightView();
            int childCount = rightViewParent.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View childAt = rightViewParent.getChildAt(i);
              if (childAt != null) {
                if (childAt.getVisibility() == View.VISIBLE) {
                  // Only visible children count toward the right side width; gone or invisible
                  // buttons leave no gap.
                  rightViewWidth += childAt.getWidth();
                }
              }
            }
          }
          ImageView iv_close = null;
          if(tagLayout!=null) {
            iv_close = tagLayout.findViewById(R.id_2.iv_topic_status);
          }
          if (iv_close != null) {
            if (iv_close.getVisibility() == View.VISIBLE) {
              rightViewWidth += iv_close.getWidth();
            }
          }
          int sideViewWidth = Math.max(leftViewWidth, rightViewWidth);
          int horizontalPadding = 2;
          int iconWidth = 1;
          int friendNormalIcons = Math.max(horizontalPadding, iconWidth);
          if (leftViewWidth == 0) {
            // With no left view the side allowance is fixed: friendNormalIcons is max(2, 1) = 2,
            // so 180 px plus the reserved width is removed, e.g. 1080 - 180 - 80 = 820.
            titleMaxWidth = screenWidth - friendNormalIcons * 90 - reservedWidth;
          } else {
            // The title is centred, so the wider of the two sides is taken off twice to keep it
            // clear of both; e.g. 1080 - 2 * 200 - 80 = 600.
            titleMaxWidth = screenWidth - 2 * sideViewWidth - reservedWidth;
          }
          refreshTitleMaxWidth();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void refreshTitleMaxWidth() {
    try {
      TextView titleView = getTopBar().getTopBarHelper().getTitleView();
      int disturbWidth = ivDisturb.getVisibility()==View.VISIBLE?getResources().getDimensionPixelSize( R.dimen.disturb_width):0;
      int meetingWidth = ivVideoMeeting.getVisibility()==View.VISIBLE? getResources().getDimensionPixelSize( R.dimen.secret_width):0;
      int secretWidth = ivSecret.getVisibility()==View.VISIBLE? getResources().getDimensionPixelSize( R.dimen.secret_width):0;
      // The unread mark width is reserved only in dialog mode, where handleTopBarVisible makes it
      // visible.
      int messageMarkWidth = (isFromConversationDialog&&getTopBar().getMessageMarkUnRead().getVisibility()==View.VISIBLE)?getResources().getDimensionPixelSize(
          R.dimen.dp_25):0;
      int tagLayoutWidth = tagLayout.getWidth();
      int tagCount = 0;
      // A zero width means the tag row has not been measured yet, so the last measured width is
      // reused; tagCount is set only when a fresh measurement is seen and is not read afterwards.
      if (tagLayoutWidth != 0) {
        this.tagLayoutWidth = tagLayoutWidth;
        tagCount = tagLayout.getChildCount();
      }else {
        tagLayoutWidth = this.tagLayoutWidth;
      }
      // The computed limit is floored at 500 px before the tag, disturb, secret, meeting and
      // unread-mark widths are taken off, so a narrow screen still leaves some room; e.g.
      // titleMaxWidth 320 becomes 500, and with 120 of tags and 40 of disturb icon the title gets
      // 340.
      int maxWidth = (titleMaxWidth < 500 ? 500 : titleMaxWidth) - tagLayoutWidth -disturbWidth -secretWidth -meetingWidth - messageMarkWidth;

      if (ScreenUtils.INSTANCE.isPortrait()) {
        // In portrait the title is capped at 810 px whatever the screen width.
        maxWidth = maxWidth > 810?810:maxWidth;
        // tag layout not measured yet: reserve 100px per tag icon
        if (this.tagLayoutWidth == 0) {
          if( tagLayout.getChildCount()>0) {
            // When the tag row has never been measured, 100 px is reserved per tag child as an
            // estimate.
            maxWidth = maxWidth - tagLayout.getChildCount() * 100;
          }
        }
      }
      titleView.setMaxWidth(maxWidth);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Screen width and orientation change with the configuration, so the title limit is
    // recomputed.
    getTopBarTitleCenterMaxWidth();
  }

}
