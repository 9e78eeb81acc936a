/*
 * Runs one chat screen. It reads a conversation URI to build the chat target, embeds the
 * message-list fragment in a one-page pager, and keeps the top bar's title, member count, group
 * tags and status icons in step with IM notices, broadcasts and server lookups. The order of calls
 * matters: onCreate parses arguments and starts the loads, onViewCreated builds the top bar and
 * the child fragment, onResume registers receivers, and onDestroy undoes all of it. The long-press
 * menu is first built locally from the message's type, status and the chat's rights, then matched
 * against a cached server menu list that can remove, rename and reorder items. The "+" menu
 * follows the same pattern: cached definitions are filtered by context, and clicks are dispatched
 * by func code to pickers, sends, web pages and calls.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.module.message.menu.ChatOperationMenuNavigator;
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
import android.content.Intent;
import android.text.SpannableString;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.widget.WorkConditionPopupWindow;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.WorkCondition;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.rx.RxBindingUtils;
import io.reactivex.functions.Consumer;
import java.util.Collections;
import android.app.Activity;
import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.Msg;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import org.greenrobot.eventbus.EventBus;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.interaction.domain.WrapCooperateOpen;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.message.model.AdjacentTxt;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.bean.AutoStatusType;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalmevel.app.businesskit.module.message.event.EditAutoContentReplyEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.rx.BaseObserver;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import androidx.core.content.res.ResourcesCompat;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import io.reactivex.Single;
import android.Manifest;
import android.os.Build;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity;
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectFragment;
import com.zalmevel.app.googlelocation.api.activity.GoogleContainActivity;
import com.zalmevel.app.googlelocation.api.fragment.GoogleFragment;
import com.zalmevel.app.googlelocation.api.model.GoogleLatLng;
import com.zalmevel.app.googlelocation.api.model.GoogleLocationInfo;
import com.zalmevel.app.imkit.CameraActivity;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.maplocation.map.model.LocationInfo;
import java.io.File;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.autoservice.IXunFeiMainService;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.utils.StringUtil;
import java.util.HashSet;
import android.content.ClipData;
import android.util.Log;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.takephoto.util.TakePhotoUtil;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import io.reactivex.functions.BiConsumer;
import java.net.URLEncoder;
import android.os.Message;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import com.zalmevel.app.businesskit.module.message.IMInterceptor;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.utils.AppUtils;
import android.text.Editable;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextUtils;
import com.zalmevel.app.network.callback.FileCallBack;

// The chat screen container: arguments and chat target, top bar and title, the IM notice handler,
// the long-press and "+" menus, calls, message callbacks, sending, and the JS message selection.
public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, 
    GetCallMemberProvider, PopupMenuAdapter {
  /**
   * The conversation being shown, built in getIntentData from the URI. The broadcast receiver
   * replaces it when a group-info change names an equal target. It stays null when the arguments
   * are missing, the account check fails or the URI's last segment is not numeric. In that case
   * onCreate stops early, and later code that reads it without a check depends on it having been
   * set.
   */
  ChatTarget chatTarget;

  /**
   * Parsed from the URI's last path segment. Almost every title, menu and tag branch switches on
   * it, and it stays null when that segment is not all digits.
   */
  ConversationType conversationType;

  /**
   * Created once a valid URI has been parsed. Most click callbacks from the message list are
   * passed straight to it, and onDestroy calls its destroy method.
   */
  MessageClickHandler mMessageClickHandler;

  /**
   * Argument key written by newInstance. getIntentData reads the same key back by its literal
   * value "EXTRA_URI", so the two must stay equal.
   */
  private static final String EXTRA_URI = "EXTRA_URI";

  /**
   * Key of the nested caller bundle. getIntentData reads it by the literal "EXTRA_BUNDLE", so
   * renaming the value here alone would lose the account check.
   */
  private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

  /**
   * Keys inside the nested bundle. getIntentData compares the cid and uid found there with the
   * logged-in ones, and shows the tenant name and login account when they do not match.
   */
  public static final String EXTRA_TENANT_NAME = "EXTRA_TENANT_NAME";

  public static final String EXTRA_LOGIN_ACCOUNT = "EXTRA_LOGIN_ACCOUNT";

  public static final String EXTRA_IM_UID = "EXTRA_IM_UID";

  public static final String EXTRA_IM_CID = "EXTRA_IM_CID";

  /**
   * Message code handled by mHandler. getIntentData posts the literal 1 three seconds after it
   * opens a group, so the group is fetched again if the first load left mGroupInfo null.
   */
  public static final int MSG_REFRESH_GROUP_INFO = 1;

  /**
   * Request codes for activity results. onActivityResult compares literal numbers rather than
   * these names: 4 and 8 return bitmap paths, 9 camera media, 10 picture preview and 11 picked
   * call members.
   */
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

  /**
   * Result keys of the JS message selection. finishJsSelectMsgs puts the chosen messages under
   * this key and puts the result type (1 confirmed, 0 cancelled) under the next key.
   */
  public static String EXTRA_SELECTED_MSG = "EXTRA_SELECTED_MSG";

  public static String EXTRA_SELECT_MSG_RESULT_TYPE = "EXTRA_SELECT_MSG_RESULT_TYPE";

  /**
   * The message list and input fragment. initFragment creates it before initViews registers the
   * menu listener on it. Many paths still check it for null before use.
   */
  public ConversationFragment conversationFragment = null;

  public String mFragmentName = "";

  /**
   * Built only for groups, as "cache_group_member_count_" plus the group id from the URI.
   * cacheGroupMemberCount writes nothing while it is empty, so private chats never store a count.
   */
  private String CACHE_GROUP_MEMBER_COUNT_KEY;

  /**
   * Display name last learned from user info, group info or a rename notice. It is passed along
   * when a message is turned into an arrangement or a memo.
   */
  private String chatTargetName;

  private boolean enableInputSuggestion;

  /**
   * The login user's own remark for the group. When it is non-empty, setGroupTitle shows it as the
   * title and moves the real name, or the anonymous alias, into the subtitle.
   */
  private String groupRemark;

  private boolean isOnlySelectChatHistory;

  /**
   * Guards the activity receiver, so repeated onResume calls register it only once and onDestroy
   * unregisters only what was registered.
   */
  private boolean isRegistered;

  /**
   * Used only to test whether storage permission is already granted before the gallery opens on
   * Android versions below 11.
   */
  private RxPermissions mRxPermission;

  private IGetBusinessKitService mService;

  private Uri mTakePictureUri;

  /**
   * Share services loaded in onCreate through the service loader. Any of them may be null, and
   * showShareDialog then does nothing for that choice.
   */
  private IThirdLoginQQService mThirdLoginQQService;

  private IThirdLoginWeChatService mThirdLoginWeChatService;

  private IThirdLoginWeiBoService mThirdLoginWeiBoService;

  private Uri mUri;

  private NoticeHandler onMessageReceivedListener;

  private String telephone;

  /**
   * Waiting receiver for a call-member pick. The request-code 11 result gives it the list or a
   * cancel, then clears it so it is answered at most once.
   */
  private Provider<List<User>> tempCallMemberProvider;

  private Uri tempCropOutputUri;

  private MsgObject tempForwardMsgObject;

  private UIMessage tempForwardUIMessage;

  private ViewPager vpMain;

  /**
   * Receives a picked location and sends it as a location message. Coordinates are always sent in
   * bd09ll: they are taken as they are when the cached map type is bdmap, and converted from gcj02
   * otherwise. A null result, such as a closed picker, sends nothing.
   */
  private final @NonNull ActivityResultLauncher<SelectLocationParams> selectLocationLauncher =
      registerForActivityResult(new SelectLocationResultContract(),
          info -> {
            if (info == null) return;
            double latitude = info.getLatLng().latitude;
            double longitude = info.getLatLng().longitude;
            double[] pos;
            // The map type defaults to amap when nothing is cached. MapType.valueOf throws if the
            // cached text names no constant of the enum.
            MapType type = MapType.valueOf(  AppCacheUtils. get("KEY_MAP_TYPE", MapType.amap.name()));
            if (type == MapType.bdmap) {
              pos = new double[] {
                  latitude, longitude};
            } else {
              // The conversion returns the pair as latitude then longitude, which is the order
              // getLocationObject receives below.
              pos = LatLngUtils.gcj02ToBd09(latitude, longitude);
            }
            conversationFragment.sendMessage(MsgObject.getLocationObject(info.getName(),
                info.getAddress(), pos[0], pos[1], "bd09ll", info.getImagePath()));
          });

  /**
   * Wraps the caller's bundle and the conversation URI as fragment arguments, so they are restored
   * with the fragment. getIntentData unpacks both during onCreate.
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

  /**
   * The title to restore: first the URI's title, then the user or group name once it is loaded.
   * initViews and initTargetInfo apply it again.
   */
  private String mTempTitle;

  /**
   * Context about the current chat and the pressed message, saved through CacheAPI after each
   * change and removed in onDestroy. Long presses record the message id here, and the ding menu
   * adds @-target uids and the selected text.
   */
  private GetMsgInfoVo mGetMsgInfoVo;

  /**
   * Target summary: type 1 for private, 9 for secret private and 2 for groups, with id and name.
   * The ding URLs take their id from it. For groups it also holds members split into same-cid uids
   * and other-cid users.
   */
  private GetTargetInfoVo mTargetInfoVo;

  /**
   * Member count cached from an earlier visit. It is read before the network answers so the title
   * can show a count at once, and it is -1 when nothing is cached.
   */
  private int mTempMemberCount;

  /**
   * Starts as an empty GroupInfo rather than null, so reads such as groupId and roleType work
   * before the first load. refreshGroupInfo, the admin reload and the cache lookup in
   * createContextMenu replace it.
   */
  private GroupInfo mGroupInfo=new GroupInfo();

  /**
   * Filled by the membership check. When it is false, the exited tag (flag 64) is shown.
   */
  private boolean isGroupMember;

  /**
   * Bit set of the title tags currently wanted: 8 entity, 4 outer, 64 exited, 2 department, 1 all
   * members, 16 topic, as listed in refreshTitleTag. Each call sets or clears one bit, and the tag
   * views are then reconciled with the whole mask.
   */
  private int groupTagMask;

  /**
   * Last loaded user info of a private target. onResume restores the title from its name.
   */
  private UserInfo mTempUserInfo;

  private String mUserDetailAccount;

  private static final int GROUP_TAG_MASK_EXITED = 64;

  private BroadcastReceiver mReceiver;

  private Handler mHandler;

  private EMobileDialog overlayPermissionDialog;

  /**
   * Top-bar icons looked up in initViews. refreshTitleMaxWidth subtracts the width of each visible
   * one from the room left for the title.
   */
  private ImageView ivDisturb, ivVideoMeeting, ivSecret, ivAttendState, ivClient;

  private View attendStateLayout;

  private TextView tvAttendState;

  private LinearLayout tagLayout;

  /**
   * Last non-zero measured width of the tag row. refreshTitleMaxWidth falls back to it while the
   * row reports zero width, for example before layout.
   */
  private int tagLayoutWidth = 0;

  /**
   * The "+" menu item for anonymous mode. It is kept so its label can switch between "anonymous"
   * and "exit anonymous" whenever the mode changes.
   */
  private MoreMenuItem anonymousMenuItem;

  /**
   * The title query parameter from the URI. Group loading prefers it when the loaded name is empty
   * or equal to it, and falls back to it when loading fails.
   */
  private String title_param;

  /**
   * Pages of the view pager. initFragment adds only the message fragment, so the pager has one
   * page even when a second title is added.
   */
  private final ArrayList<Fragment> fragmentList = new ArrayList<>();

  private final ArrayList<String> titleList = new ArrayList<>();

  /**
   * True when the URI carries isSelectMessage=1. The top bar's right view is then hidden, and the
   * screen ends through finishJsSelectMsgs with the chosen messages.
   */
  public boolean isJsSelectMsg = false;

  /**
   * Runs after a layout pass, when the widths are known, to compute the title's maximum width. It
   * removes itself after a successful run, so later layouts do not repeat the work; exceptions are
   * printed, not thrown.
   */
  public ViewTreeObserver.OnGlobalLayoutListener rootGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      try {
        getTopBarTitleCenterMaxWidth();
        baseView.getViewTreeObserver().removeOnGlobalLayoutListener(rootGlobalLayoutListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Request code for the system document picker used on newer Android versions. onActivityResult
   * tests it before the other codes.
   */
  private int SYS_SAF_REQUEST_CODE = 109;

  private StringBuilder mResultStringBuffer = new StringBuilder();

  /**
   * Queue of voice messages waiting for speech-to-text, keyed by local file path. A path is added
   * only once, even if it is requested twice.
   */
  Map<String, UIMessage> voiceMap = new HashMap<>();

  /**
   * True while xft is recognising a file. voiceToText starts xft only when it is false, so
   * recognition handles one file at a time.
   */
  private boolean isRuning = false;

  /**
   * Sets up services, the handler and the chat target before any view exists. initHandler must run
   * before getIntentData, because getIntentData posts a delayed message to mHandler for groups.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Marks the full conversation screen as open. onDestroy sets the same flag back to true.
    Constants.isQuickConversation = false;
    mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
    mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
    mThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
    mRxPermission = new RxPermissions(this);
    initHandler();
    getIntentData();
    // Without a chat target the arguments were missing, rejected or unparsable. The remaining
    // setup needs a target, so it is skipped.
    if (chatTarget == null) {
      return;
    }
    // The revoke limit is configured in seconds and stored in milliseconds, so 120 becomes 120000.
    // A negative value stays negative, and the revoke menu treats a negative limit as no limit.
    com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT = ChatInfoUtils.getChatInfoLimitTime() * 1000;
    Utils.deleteTempFile();
    handleGroupRemark();
  }

  /**
   * Loads the login user's own remark for the group and draws the title again with it. Results
   * arrive on the main thread and are dropped once the lifecycle ends. Errors are only printed and
   * leave the title as it was.
   */
  private void handleGroupRemark() {
    if (conversationType == ConversationType.GROUP && chatTarget != null) {
      WeaverIMClient.getInstance().getUserSelfGroupInfo(chatTarget.getGroupId())
              .compose(RxThreadUtils.singleToMain())
              .as( autoBindLifecycle()).subscribe(groupResult -> {
        if (groupResult != null) {
          groupRemark = groupResult.getRemark();
          setGroupTitle(groupRemark, getTempMemberCountStr());
        }
      }, Throwable::printStackTrace);
    }
  }

  /**
   * Writes the title as a name plus a count suffix, so ("Sales", "(12)") gives "Sales(12)". A
   * remark takes precedence over targetName, and the subtitle then shows the cached anonymous
   * alias if there is one, or else the target's own name. Without a remark, an empty targetName
   * falls back to the chat target's name.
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
      if (TextUtils.isEmpty(targetName)&&chatTarget!=null) {
        getTopBar().setTitle(chatTarget.getName() + tempMemberCountStr);
      } else {
        getTopBar().setTitle(targetName + tempMemberCountStr);
      }
    }
  }

  /**
   * Builds the screen once the view exists: top-bar mode, child fragment, view lookups, cleared
   * notifications, menus and the disturb icon. The title width waits for the first layout pass.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before invalidateOptionsMenu below, because it sets isFromConversationDialog, which
    // decides the right-side icons and the close button.
    handleTopBarVisible();
    setPadCompat(true);

    // initFragment must come before initViews: initViews gives the fragment list to the pager
    // adapter and registers the menu listener on conversationFragment.
    initFragment();
    initViews(view);
    initRecognizerDialog();
    MessageNotificationManager.clearAllNotification(requireActivity());
    invalidateOptionsMenu();
    getDisturbStatus();
    // The title width depends on the measured widths of the top-bar children, so it is computed on
    // the first global layout rather than here.
    if (baseView != null&&baseView.getViewTreeObserver()!=null) {
      baseView.getViewTreeObserver().addOnGlobalLayoutListener(rootGlobalLayoutListener);
    }
  }

  /**
   * Only the query value fromWhere=FROM_CONVERSATION_DIALOG switches the top bar into dialog mode.
   * That mode hides the status view, shows a close button instead of back, and shows a mark-unread
   * icon.
   */
  private void handleTopBarVisible() {
    if (mUri != null&&"FROM_CONVERSATION_DIALOG".equals(mUri.getQueryParameter("fromWhere"))) {
      isFromConversationDialog = true;
      statusView.setVisibility(View.GONE);
      getTopBar().setLeftBackViewVisible(View.GONE);
      getTopBar().setBackCloseVisibility(View.VISIBLE);
      getTopBar().getMessageMarkUnRead().setVisibility(View.VISIBLE);
      getTopBar().getMessageMarkUnRead().setImageResource(ThemeUtils.getMessageMarkUnRead());
    }
  }

  /**
   * Set once in handleTopBarVisible. It decides the close and unread icons, whether the right-side
   * user icons are shown, and whether the unread marker's width is reserved in the title.
   */
  private boolean isFromConversationDialog;

  /**
   * Room left for the title after the side views, computed by getTopBarTitleCenterMaxWidth.
   * refreshTitleMaxWidth then narrows it further for icons and tags.
   */
  private int titleMaxWidth;
  /**
   * Estimates the title's room as the screen width minus the wider top-bar side, counted on both
   * sides, and minus a reserve. Example: screen 1080, widest side 200 and reserve 80 give 1080 -
   * 400 - 80 = 600. The work is posted to a handler, so it runs after the current message.
   */
  public void getTopBarTitleCenterMaxWidth() {
    try {
      new Handler().post(() -> {
        int screenWidth;
        // Falls back to 1080 px when the base service is missing. On a landscape tablet only two
        // thirds of the width is used, so 2400 becomes 1600.
        IBaseKitService service= EmobileServiceLoader.load(IBaseKitService.class);
        if(service!=null) {
          screenWidth = service.getScreenWidth(mContext);
          if (ScreenUtils.INSTANCE.isTablet()&& ScreenUtils.INSTANCE.isLandscape()) {
            screenWidth = screenWidth * 2 / 3;
          }
        }else {
          screenWidth = 1080;
        }
        // Narrow screens reserve 500 px instead of 80. A 720 px screen with 100 px sides leaves
        // 720 - 200 - 500 = 20, which refreshTitleMaxWidth later raises to its 500 px floor.
        int rightMsgCountTextWidth = 80;
        int reservedWidth = rightMsgCountTextWidth;
        if (screenWidth < 1080) {
          reservedWidth = 500;
        }
        if (getTopBar() != null) {
          // The left width is estimated from the back dimension plus 50 px of padding on each
          // side, not measured.
          int leftViewWidth = 0;
          if (getTopBar().getLeftView() instanceof ViewGroup) {
            int horizontalPadding = 50;
            leftViewWidth = getResources().getDimensionPixelSize(R.dimen.back_width) + 2 * horizontalPadding;
          }
          // The right width is measured: the widths of the visible children of the right view are
          // summed, plus the topic status icon if the tag row shows one.
          int rightViewWidth = 0;
          if (getTopBar().getRightView() instanceof ViewGroup) {
            ViewGroup rightViewParent = (ViewGroup)getTopBar().getRightView();
            int childCount = rightViewParent.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View childAt = rightViewParent.getChildAt(i);
              if (childAt != null) {
                if (childAt.getVisibility() == View.VISIBLE) {
                  rightViewWidth += childAt.getWidth();
                }
              }
            }
          }
          ImageView iv_close = null;
          if(tagLayout!=null) {
            iv_close = tagLayout.findViewById(R.id.iv_topic_status);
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
          // With no left view, the right side is ignored and a fixed 2 × 90 = 180 px is subtracted
          // instead, so a 1080 px screen gives 1080 - 180 - 80 = 820.
          if (leftViewWidth == 0) {
            titleMaxWidth = screenWidth - friendNormalIcons * 90 - reservedWidth;
          } else {
            titleMaxWidth = screenWidth - 2 * sideViewWidth - reservedWidth;
          }
          refreshTitleMaxWidth();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Caps the title view's width so the tags and status icons beside it stay visible. The base is
   * titleMaxWidth but never below 500, and the tag width and each visible icon's dimension are
   * subtracted. Example: base 600, tags 120 and a 40 px disturb icon give 440. Any failure, such
   * as views not yet looked up, is caught and printed.
   */
  private void refreshTitleMaxWidth() {
    try {
      TextView titleView = getTopBar().getTopBarHelper().getTitleView();
      int disturbWidth = ivDisturb.getVisibility()==View.VISIBLE?getResources().getDimensionPixelSize( R.dimen.disturb_width):0;
      int meetingWidth = ivVideoMeeting.getVisibility()==View.VISIBLE? getResources().getDimensionPixelSize( R.dimen.secret_width):0;
      int secretWidth = ivSecret.getVisibility()==View.VISIBLE? getResources().getDimensionPixelSize( R.dimen.secret_width):0;
      int messageMarkWidth = (isFromConversationDialog&&getTopBar().getMessageMarkUnRead().getVisibility()==View.VISIBLE)?getResources().getDimensionPixelSize(
          R.dimen.dp_25):0;
      // A zero width means the row has not been measured yet, so the last known width is used
      // instead.
      int tagLayoutWidth = tagLayout.getWidth();
      int tagCount = 0;
      if (tagLayoutWidth != 0) {
        this.tagLayoutWidth = tagLayoutWidth;
        tagCount = tagLayout.getChildCount();
      }else {
        tagLayoutWidth = this.tagLayoutWidth;
      }
      // Example: titleMaxWidth 20 is raised to 500 before the subtractions, so a very narrow
      // estimate never shrinks the title below that base.
      int maxWidth = (titleMaxWidth < 500 ? 500 : titleMaxWidth) - tagLayoutWidth -disturbWidth -secretWidth -meetingWidth - messageMarkWidth;

      // In portrait the title never exceeds 810 px, even on wide screens.
      if (ScreenUtils.INSTANCE.isPortrait()) {
        maxWidth = maxWidth > 810?810:maxWidth;
        // tag layout not measured yet: reserve 100px per tag icon
        if (this.tagLayoutWidth == 0) {
          if( tagLayout.getChildCount()>0) {
            maxWidth = maxWidth - tagLayout.getChildCount() * 100;
          }
        }
      }
      titleView.setMaxWidth(maxWidth);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rotating or resizing changes the screen width, so the title room is computed again.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getTopBarTitleCenterMaxWidth();
  }



    /**
     * Turns the arguments into the chat target. The URI's last segment is the conversation type as
     * a number; groups read the group and type query values, and the private kinds read cid and
     * uid. Whenever that segment is numeric, it also starts the loads for title, tags and menus,
     * registers the notice handler and creates the click handler.
     */
    public void getIntentData() {
        // Loaded before the argument checks, so later null checks on mService work even when the
        // arguments are missing.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        if (getArguments() == null) {
            return;
        }

        Bundle bundle = getArguments().getBundle("EXTRA_BUNDLE");
        if (bundle != null) {
            String cid = bundle.getString("EXTRA_IM_CID");
            String uid = bundle.getString("EXTRA_IM_UID");
            String loginAccount = bundle.getString("EXTRA_LOGIN_ACCOUNT");
            String tenantName = bundle.getString("EXTRA_TENANT_NAME");
            // Rejects a link meant for another account. The dialog appears only when a cid is
            // given and neither the cid nor the uid matches the login, so the same cid with a
            // different uid still opens the chat. The dialog cannot be cancelled, confirming it
            // finishes the screen, and chatTarget stays null.
            if (!TextUtils.isEmpty(cid) && !(TextUtils.equals(cid, LoginClient.getLoginCid())
                    || TextUtils.equals(uid, LoginClient.getLoginUid()))) {
                new EMobileDialog(requireActivity())
                        .setTitleText(getString(R.string.account_not_match))
                        .setContentText(loginAccount + ", " + tenantName)
                        .setEMCancelable(false)
                        .setConfirmText(LanguageUtil.getTextFromId(mContext, "40289", "确定"))
                        .setConfirmClickListener(dialog -> finish())
                        .show();
                return;
            }
        }

        // Read after the account check, so a rejected link leaves mUri null, and the later view
        // code that checks mUri does nothing with it.
        mUri = (Uri) getArguments().getParcelable("EXTRA_URI");

        if (mUri != null) {
            isJsSelectMsg = TextUtils.equals("1", mUri.getQueryParameter("isSelectMessage"));
            // A non-numeric last segment leaves conversationType and chatTarget null. Everything
            // below, including the notice handler and the click handler, is then skipped.
            if (TextUtils.isDigitsOnly(mUri.getLastPathSegment())) {
                conversationType = ConversationType.fromValue(Integer.parseInt(mUri.getLastPathSegment()));
                //入参
                title_param = mUri.getQueryParameter("title");
                if (!TextUtils.isEmpty(title_param)) {
                    mTempTitle = title_param;
                    getTopBar().setTitle(title_param);
                }

                if (conversationType == ConversationType.GROUP) {
                    String targetId = mUri.getQueryParameter("group");
                    // One key per group id, so group 42 gives cache_group_member_count_42. A
                    // stored -1 means no cached count, and getTempMemberCountStr then adds no
                    // suffix.
                    CACHE_GROUP_MEMBER_COUNT_KEY = "cache_group_member_count_" + targetId;
                    mTempMemberCount = AppCacheUtils.getCustom("member_count_cache_name", CACHE_GROUP_MEMBER_COUNT_KEY, -1).intValue();
                    if (!TextUtils.isEmpty(mTempTitle)) {
                        setGroupTitle(mTempTitle, getTempMemberCountStr());
                    }

                    enableInputSuggestion = TextUtils.equals(targetId, "6995688645022664456");
                    // The type query value becomes the group type and the group query value the
                    // id. Both must parse as numbers, or parseInt and parseLong throw.
                    chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(mUri.getQueryParameter("type")), Long.parseLong(targetId));
                    // Starts loading the group's details. If mGroupInfo is still null when the
                    // delayed message below arrives, the load is repeated.
                    refreshGroupInfo();

                    // message 1 is handled by mHandler after the delay
                    mHandler.sendEmptyMessageDelayed(1, 3000);

                    // Membership is checked separately from group info. A non-member gets the
                    // exited tag (64), and the disturb icon is then refreshed; errors leave the
                    // tags unchanged.
                    compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(
                            chatTarget.getGroupId(), chatTarget.getGroupType(),
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean isMember) {
                                    // Boolean.TRUE.equals treats a null result as not a member.
                                    isGroupMember = Boolean.TRUE.equals(isMember);
                                    refreshTitleTag(64, !isGroupMember);
                                    showOuterGroupLabel();
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                }
                            }
                    ));
                } else if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER || conversationType == ConversationType.SECRET_PRIVATE) {
                    // Secret private chats build a different target kind, but both kinds take the
                    // cid and uid query values.
                    if (conversationType == ConversationType.SECRET_PRIVATE) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(mUri.getQueryParameter("cid"), mUri.getQueryParameter("uid"));
                    } else {
                        chatTarget = ChatTarget.getSingleMsgTarget(mUri.getQueryParameter("cid"), mUri.getQueryParameter("uid"));
                    }

                    // Loads the other user's info. mTargetInfoVo and mGetMsgInfoVo are filled only
                    // if they are still null, with type 9 for secret chats and 1 otherwise, and
                    // both are saved through CacheAPI.
                    WeaverIMClient.getUserInfoProvider().getUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()))
                            .compose(RxThreadUtils.singleToMain())
                            .as(autoBindLifecycle())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    if (mTargetInfoVo == null && userInfo != null) {
                                        mTargetInfoVo = new GetTargetInfoVo();
                                        if (conversationType == ConversationType.SECRET_PRIVATE) {
                                            mTargetInfoVo.setTargetType(9);
                                        } else {
                                            mTargetInfoVo.setTargetType(1);
                                        }
                                        mTargetInfoVo.setTargetName(userInfo.getName());
                                        mTargetInfoVo.setTargetId(userInfo.getUid());
                                        CacheAPI.save(mTargetInfoVo);
                                    }

                                    if (mGetMsgInfoVo == null && userInfo != null) {
                                        mGetMsgInfoVo = new GetMsgInfoVo();
                                        mGetMsgInfoVo.setCid(userInfo.getCid());
                                        mGetMsgInfoVo.setUid(userInfo.getUid());
                                        mGetMsgInfoVo.setTargetName(userInfo.getName());
                                        if (conversationType == ConversationType.SECRET_PRIVATE) {
                                            mGetMsgInfoVo.setTargetType("9");
                                        } else {
                                            mGetMsgInfoVo.setTargetType("1");
                                        }
                                        CacheAPI.save(mGetMsgInfoVo);
                                    }

                                    // Names the chat target and records the launch in the usage
                                    // log before the title changes.
                                    chatTarget.setName(userInfo.getName());
                                    UsageLogDao.getInstance(mContext)
                                            .asyncInsertLaunchChat(chatTarget);
                                    getTopBar().setTitle(chatTargetName = userInfo.getName());
                                    mTempUserInfo = userInfo;
                                    mTempTitle = chatTargetName;
                                    // Users with the login cid get their work condition in the
                                    // subtitle. Users from another cid get their team instead,
                                    // when they have one.
                                    if (TextUtils.equals(userInfo.getCid(), mLoginUserCid)) {
                                        handleWorkCondition(userInfo.getUid());
                                    } else if (!TextUtils.isEmpty(userInfo.getTeam())) {
                                        getTopBar().setSubTitle(userInfo.getTeam());
                                    }
                                }
                            }, Throwable::printStackTrace);

                    // Private kinds load the "+" menu here. Groups load it later, in
                    // refreshGroupInfo, once the group mask is known.
                    getChatOperationMenuList();
                    // Online status is shown for private and secret chats only, not for the
                    // helper.
                    if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE) {
                        refreshImStatus();
                    }
                }

                // Registered for every parsed conversation type. onDestroy unregisters it.
                registerNoticeHandler();

                mMessageClickHandler = new MessageClickHandler(requireActivity(), chatTarget);
                mMessageClickHandler.setCallMemberProvider(this);

                // The flag changes only when the query value is present. Boolean.parseBoolean
                // turns anything other than "true", in any case, into false.
                String isSelectChatHistory = mUri.getQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY");
                if (!TextUtils.isEmpty(isSelectChatHistory)) {
                    isOnlySelectChatHistory = Boolean.parseBoolean(isSelectChatHistory);
                }
            }
        }
    }

    /**
     * Work conditions are fetched only for private or secret chats whose target has the login cid.
     */
    private boolean canObtainWorkCondition() {
        return chatTarget != null && !TextUtils.isEmpty(chatTarget.getCid()) && chatTarget.getCid().equals(LoginClient.getLoginCid())
                && (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE);
    }

    /**
     * Fetches the target's work condition, broadcasts it, and shows it in the subtitle as text
     * with images at size 35. An empty uid, a null map or a missing entry stops without any
     * change.
     */
    private void handleWorkCondition(String targetUid) {
        if (!TextUtils.isEmpty(targetUid) && canObtainWorkCondition()) {
            WeaverIMClient.getInstance().obtainWorkCondition(Collections.singletonList(targetUid))
                    .compose(RxThreadUtils.singleToMain())
                    .as(autoBindLifecycle())
                    .subscribe(
                            map -> {
                                if (map == null) {
                                    return;
                                }
                                WorkCondition workCondition = map.get(targetUid);
                                if (workCondition == null) {
                                    return;
                                }
                                // The broadcast goes out before the subtitle is set, and it is
                                // sent even when the image conversion below yields null.
                                Intent intent = new Intent(IntentActions.ACTION_NOTIFY_WORK_CONDITION);
                                intent.putExtra("EXTRA_UID", targetUid);
                                intent.putExtra("EXTRA_WORK_CONDITION", workCondition);
                                requireActivity().sendBroadcast(intent);
                                SpannableString convertWordString = new ImageInTextUtil().getSpannableStringWithImage(workCondition, 35);
                                if (convertWordString != null) {
                                    getTopBar().setSubTitle(convertWordString);
                                    TextView workView = getTopBar().getTopBarHelper().getSubTitleView();
                                    // show the full work condition only when the subtitle is truncated
                                    RxBindingUtils.setViewClicks(workView, view -> {
                                        if (workView.getLayout() != null && workView.getLayout().getEllipsisCount(0) > 0) {
                                            WorkConditionPopupWindow workPopup = new WorkConditionPopupWindow(requireActivity(), workCondition.getContents(), workCondition.getEmo());
                                            workPopup.show(getTopBar().getTopBarHelper().getViewAnchorMiddle());
                                        }
                                    });
                                }
                            }
                    );
        }
    }

    /**
     * Builds the IM notice listener for this chat. Each callback first checks that the notice
     * concerns the current group or chat, then updates the title, tags, pinned messages or member
     * data. The same instance is unregistered in onDestroy.
     */
    private void registerNoticeHandler() {
        onMessageReceivedListener = new NoticeHandler() {

            // Applies only when the changed remark belongs to the login user, meaning both cid and
            // uid match the business service, and to this group. The title then uses the new
            // remark with the current member count.
            @Override
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) {
                super.onNotifySetUserSelfGroupInfo(result);
                if (chatTarget == null) {
                    return;
                }

                if (chatTarget.getConversationType() != ConversationType.GROUP) {
                    return;
                }
                if (result == null || result.getUser() == null || result.getInfo() == null) {
                    return;
                }

                SimpleUser user = result.getUser();
                IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                if (getBusinessKitService != null && getBusinessKitService.getCId().equals(user.getCid()) && getBusinessKitService.getLoginId().equals(user.getUid()) &&
                        chatTarget.getGroupId() == result.getGroup_id()) {
                    groupRemark = result.getInfo().getRemark();
                    if (mGroupInfo != null) {
                        setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                    }
                }
            }

            // Any top-message notice in a group reloads this group's pinned-message list through
            // the fragment's top view.
            @Override
            public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) {
                super.onNotifySetGroupTopMsg(result);
                if (chatTarget == null) {
                    return;
                }

                if (chatTarget.getConversationType() != ConversationType.GROUP) {
                    return;
                }
                if (conversationFragment != null && conversationFragment.obtainMessageTopView() != null) {
                    conversationFragment.obtainMessageTopView().loadTopMsgListData(chatTarget.getGroupId());
                }
            }

            // Applies only to topic groups, inner or outer, whose id matches. A non-zero emask
            // reloads group info as admin, copies the topic status from the notice and draws the
            // topic tag again. A changed name is applied to the title, and missing nested data
            // throws inside the try and is printed.
            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) {

                if (result == null || mGroupInfo == null || (!mGroupInfo.isTopicGroup() && !mGroupInfo.isOutAndTopic()) || mGroupInfo.groupId != result.group_id) {
                    return;
                }

                // 管理员权限有更新
                if (result.emask != 0) {

                    GroupInfoTask.getInstance().renderGroupInfoFromAdmin(result.group_id, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            mGroupInfo = groupInfo;
                            // 管理员状态更新后，更新头部管理员标签
                            mGroupInfo.ext.status = result.data.groupinfo.ext.status;
                            // Passing true again runs the topic-tag branch, which updates the
                            // status icon and the input state from ext.status.
                            refreshTitleTag(16, true);
                        }
                    }, Throwable::printStackTrace);
                }

                try {
                    if (!result.data.groupinfo.name.equals(mGroupInfo.groupName)) {
                        mGroupInfo.groupName = result.data.groupinfo.name;
                        setGroupTitle(mGroupInfo.groupName, "(" + mGroupInfo.memberCount + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switch changes for this group. The secret-chat icon follows status 1, and the
            // top-message permission flag is stored for judgeOwnerOrManagerCanTopMsg; other switch
            // types are ignored.
            @Override
            public void onGroupOnOff(long groupId, int type, int status) {
                super.onGroupOnOff(groupId, type, status);
                if (conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId) {
                    // 13: 密聊开关, 16: 置顶消息权限开关
                    if (type == 13) {
                        if (status == 1) {
                            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
                        } else {
                            getTopBar().getTopBarHelper().setChatSecretViewGone();
                        }
                        refreshTitleMaxWidth();
                    } else if (type == 16) {
                        if (mGroupInfo != null) {
                            mGroupInfo.isOnlyOwnerOrManagerCanTopMsg = status == 1;
                        }
                    }
                }

            }

            // Shows the total unread count next to the back button, formatted by
            // showLeftBackUnreadView.
            @Override
            public void onUnreadSumChanged(int totalUnreadSum) {
                getTopBar().setBackNumText(showLeftBackUnreadView(totalUnreadSum));
            }

            // Matches both group id and group type. The usage log entry is written again, and the
            // new name becomes the saved title with the current member count.
            @Override
            public void onGroupNameChanged(long groupId, int groupType, String groupName) {
                boolean equals = conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId && chatTarget.getGroupType() == groupType;
                if (equals) {
                    UsageLogDao.getInstance(mContext).asyncInsertLaunchChat(chatTarget);
                    chatTargetName = groupName;
                    mTempTitle = chatTargetName;
                    // The title is redrawn with the new name from the notice.
                    setGroupTitle(chatTargetName, "(" + mGroupInfo.memberCount + ")");
                }
            }

            /**
             * 群聊的群信息变更，更新标题、成员数和群掩码
             */
            @Override
            public void onGroupInfoChanged(GroupInfo groupInfo, int flag) {
                if (conversationType == ConversationType.GROUP && groupInfo != null && chatTarget.getGroupId() == groupInfo.groupId && chatTarget.getGroupType() == groupInfo.type) {
                    // Flag 0 updates the mask only when it differs, while flag 7 always copies it.
                    // Both rename the title, redraw the count, cache it and redraw the tags from
                    // the mask.
                    if (flag == 0) {
                        chatTargetName = groupInfo.groupName;
                        mTempTitle = chatTargetName;
                        setGroupTitle(groupInfo.groupName, "(" + groupInfo.memberCount + ")");
                        cacheGroupMemberCount(groupInfo.memberCount);
                        if (mGroupInfo.mask != groupInfo.mask) {
                            mGroupInfo.mask = groupInfo.mask;
                            chatTarget.setGroupMask(groupInfo.mask);
                            changeGroupTag(groupInfo.mask);
                        }
                    } else if (flag == 7) {
                        chatTargetName = groupInfo.groupName;
                        mTempTitle = chatTargetName;
                        setGroupTitle(groupInfo.groupName, "(" + groupInfo.memberCount + ")");
                        cacheGroupMemberCount(groupInfo.memberCount);
                        mGroupInfo.mask = groupInfo.mask;

                        chatTarget.setGroupMask(groupInfo.mask);
                        changeGroupTag(groupInfo.mask);
                    }

                    // Reloads the members for every matching notice, so roleType and the counted
                    // title stay current.
                    getMemberList();
                }
            }

            @Override
            public void onPeopleInvited(Group group, User user, List<User> list) {
                // Invites and kicks with an empty user list are ignored. Otherwise the member list
                // reloads, which recounts the title.
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id() && list != null && !list.isEmpty()) {
                    getMemberList();
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User user, List<User> list) {
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id() && list != null && !list.isEmpty()) {
                    getMemberList();
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User user) {
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id()) {
                    getMemberList();
                }
            }

            // Parses the ding notice's message JSON for the ding id and takes the first source
            // entry's message id. Only when both exist is a refresh broadcast sent; parsing errors
            // are printed.
            @Override
            public void getDingMsgResult(GetDingMsgResult getDingMsgResult) {
                try {
                    if (conversationType == ConversationType.GROUP && getDingMsgResult != null && !TextUtils.isEmpty(getDingMsgResult.getMsg())) {
                        Msg msg = GsonUtils.fromJson(getDingMsgResult.getMsg(), Msg.class);
                        String tkId = "";
                        String msgId = "";
                        if(msg != null && msg.getTk() != null && !TextUtils.isEmpty(msg.getTk().getId())) {
                            tkId = msg.getTk().getId();
                        }
                        if(getDingMsgResult.getSource() != null && getDingMsgResult.getSource().size() > 0) {
                            msgId = getDingMsgResult.getSource().get(0).getMsgid();
                        }

                        if(!TextUtils.isEmpty(tkId) && !TextUtils.isEmpty(msgId)) {
                            // 广播通知刷新DING消息
                            sendRefreshConversation(getActivity(), msgId, tkId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(onMessageReceivedListener);
    }

    /**
     * Maps a whole mask value to tag flags. The single values 1, 2, 4, 8 and 16 show that one tag,
     * 12 shows entity and outer, and 20 shows topic and outer. Any other value, 0 included, hides
     * those five tags. The exited tag (64) is never touched here, and a single value only adds its
     * tag without clearing the others.
     */
    private void changeGroupTag(int mask) {
        if (mask == 4) {
            refreshTitleTag(4, true);
        } else if (mask == 8) {
            refreshTitleTag(8, true);
        } else if (mask == 2) {
            refreshTitleTag(2, true);
        } else if (mask == 1) {
            refreshTitleTag(1, true);
        } else if (mask == 16) {
            refreshTitleTag(16, true);
        } else if (mask == 12) {
            refreshTitleTag(8, true);
            refreshTitleTag(4, true);
        } else if (mask == 20) {
            refreshTitleTag(16, true);
            refreshTitleTag(4, true);
        } else {
            refreshTitleTag(4, false);
            refreshTitleTag(8, false);
            refreshTitleTag(2, false);
            refreshTitleTag(1, false);
            refreshTitleTag(16, false);
        }
    }

    /**
     * Sends the broadcast through the given activity, with the group message id and the ding id as
     * extras for listeners to refresh that ding.
     */
    private void sendRefreshConversation(Activity context, String groupMsgId, String dingId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DING_MSG_ID", groupMsgId);
        intent.putExtra("EXTRA_DING_ID", dingId);
        intent.setAction("ACTION_REFRESH_DING_MSG");
        context.sendBroadcast(intent);
    }

    /**
     * Sets or clears one bit of groupTagMask, then walks all six flags so the tag row matches the
     * mask: missing views are inflated and inserted, and unwanted ones are removed. Views are
     * found by an Integer tag equal to their flag. Example: mask 0 with (16, true) gives mask 16
     * and adds a topic tag; (16, false) then gives 0 and removes it. The title width is refreshed
     * after every flag.
     */
    private void refreshTitleTag(int groupTagFlag, boolean visible) {
        // 根据可见状态更新Tag标识位
        if (visible) {
            // For example, mask 4 with flag 8 becomes 12.
            groupTagMask |= groupTagFlag;
        } else {
            // For example, mask 12 with flag 4 cleared becomes 8.
            groupTagMask &= ~groupTagFlag;
        }
        // 实体、外部、已退出、部门、全员、话题
        int[] flags = {8, 4, 64, 2, 1, 16};
        // 顺序不可改变,与上面的标志位一一对应
        String[] names = {
                IMUtils.getEntityTypeNameForShow(mGroupInfo.ext),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "52997",
                        /*外部*/ "\u5916\u90e8"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "52998",
                        /*已退出*/ "\u5df2\u9000\u51fa"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "69393",
                        /*部门*/ "\u90e8\u95e8"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "69392",
                        /*全员*/ "\u5168\u5458"),
                LanguageUtil.getTextFromId(
                        getActivity(),
                        "57260",
                        /*话题*/ "\u8bdd\u9898")
        };
        // 各标签的颜色
        int entityColor = R.color.group_tag_entity;
        int outerColor = R.color.group_tag_outer;
        int exitedColor = R.color.group_tag_exited;
        int orgLevelColor = R.color.group_tag_entity;
        int allColor = R.color.group_tag_entity;
        int topicColor = R.color.group_tag_entity;
        if (!ThemeUtils.isDefaultTheme()) {
            // 非默认主题时都为白色
            entityColor = R.color.white;
            outerColor = R.color.white;
            exitedColor = R.color.white;
            orgLevelColor = R.color.white;
            allColor = R.color.white;
            topicColor = R.color.white;
        }

        // The labels are picked by position, so flags[i] and names[i] must stay aligned.
        for (int i = 0; i < flags.length; i++) {
            int flag = flags[i];
            View v = null;
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    if (Integer.valueOf(flag).equals(tagLayout.getChildAt(j).getTag())) {
                        v = tagLayout.getChildAt(j);
                        break;
                    }
                }
            }
            // 校验groupTag
            boolean needTag = ((flag & groupTagMask) != 0);

            // Only a missing view is inflated. An existing topic tag just has its status icon and
            // the input state refreshed below.
            if (needTag) {
                // 没找到
                if (v == null) {
                    try {
                        View view = LayoutInflater.from(requireActivity())
                                .inflate(R.layout.view_toolbar_title_tag, null);
                        view.setTag(flag);
                        RoundTextView tv = view.findViewById(R.id.tv_title_tag);
                        ImageView ivTopicStatus = view.findViewById(R.id.iv_topic_status);
                        // 话题标签显示状态图标
                        if (16 == flag && mGroupInfo != null && mGroupInfo.ext != null) {
                            ivTopicStatus.setVisibility(View.VISIBLE);
                            if (2 == mGroupInfo.ext.status) // 已结束停用
                            {
                                ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                                conversationFragment.setDisableView(true);
                            } else // 启用
                            {
                                ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                                // An active topic enables input only when the fragment does not
                                // already show its disabled state and the group is not muted, or
                                // when the user is host or admin. Otherwise input is disabled with
                                // false, not with the true used for an ended topic.
                                if (!conversationFragment.isShowDisableView()
                                        && (!mGroupInfo.groupDisableWords
                                                || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))) {
                                    conversationFragment.setAbleView();
                                } else {
                                    conversationFragment.setDisableView(false);
                                }
                            }
                        } else {
                            ivTopicStatus.setVisibility(View.GONE);
                        }

                        // 实体组点击打开详情
                        if (mGroupInfo != null
                                && (mGroupInfo.isEntityGroup() || mGroupInfo.isOutAndEntity())
                                && conversationType == ConversationType.GROUP) {
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                }
                            });
                        } else {
                            tv.setOnClickListener(null);
                        }
                        tv.setTextColor(ThemeUtils.getTopBarTextColor());
                        tv.getDelegate().setStrokeColor(ThemeUtils.getTopBarTextColor());
                        tv.setText(names[i]);
                        // 添加Tag
                        int index = -1;
                        // The insertion point is before the first child whose flag is greater than
                        // the whole mask, or the end. With mask 12 and an existing outer tag (4),
                        // the entity tag (8) is appended after it, because 4 is not above 12.
                        for (int j = 0; j < tagLayout.getChildCount(); j++) {
                            View child = tagLayout.getChildAt(j);
                            if (child.getTag() instanceof Integer && (int) child.getTag() > groupTagMask) {
                                index = j;
                                break;
                            }
                        }
                        // Tags wrap their content and sit 2 dp apart.
                        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup.MarginLayoutParams) lp).leftMargin =
                                Utils.dip2px(requireActivity(), 2.0F);
                        if (index >= 0) {
                            tagLayout.addView(view, index, lp);
                        } else {
                            tagLayout.addView(view, lp);
                        }
                    } catch (Exception e) {
                        // Inflation needs an attached activity. Failures are printed and that tag
                        // is simply not shown.
                        e.printStackTrace();
                    }
                } else {
                    if (16 == flag && mGroupInfo != null && mGroupInfo.ext != null) {
                        ImageView ivTopicStatus = v.findViewById(R.id.iv_topic_status);
                        if (2 == mGroupInfo.ext.status) // 已结束停用
                        {
                            ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                            conversationFragment.setDisableView(true);
                        } else // 启用
                        {
                            ivTopicStatus.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                            if (!conversationFragment.isShowDisableView()
                                    && (!mGroupInfo.groupDisableWords
                                            || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))) {
                                conversationFragment.setAbleView();
                            } else {
                                conversationFragment.setDisableView(false);
                            }
                        }
                    }
                }
            } else {
                // 找到v但group不该展示
                if (v != null) {
                    tagLayout.removeView(v);
                }
            }
            refreshTitleMaxWidth();
        }
    }

    /**
     * Called after the membership check. It reloads the conversation record to draw the disturb
     * icon and the title width again.
     */
    private void showOuterGroupLabel() {
        WeaverIMClient.getInstance()
                .loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(
                        new Consumer<ConversationItem>() {
                            @Override
                            public void accept(ConversationItem item) throws Exception {
                                // The disturb icon is shown when the chat is muted; a load error is
                                // only printed, which leaves the icon as it was.
                                ivDisturb.setVisibility(item.disturb ? View.VISIBLE : View.GONE);
                                refreshTitleMaxWidth();
                            }
                        },
                        Throwable::printStackTrace);
    }

    /**
     * Looks up the top-bar icons and the pager, tints them for the theme, restores the saved title
     * and attaches the pager adapter over the shared lists.
     */
    private void initViews(View v) {
        if (v == null) {
            return;
        }
        tagLayout = getTopBar().findViewById(R.id.tagLayout);
        ivClient = getTopBar().findViewById(R.id.ivClient);
        ivDisturb = getTopBar().findViewById(R.id.ivDisturb);
        ivSecret = getTopBar().findViewById(R.id.ivSecret);
        ivVideoMeeting = getTopBar().findViewById(R.id.ivVideoMeeting);
        vpMain = v.findViewById(R.id.vpMain);
        vpMain.addOnPageChangeListener(this);
        attendStateLayout = getTopBar().findViewById(R.id.et_attend_state);
        ivAttendState = getTopBar().findViewById(R.id.et_iv_attend_state);
        tvAttendState = getTopBar().findViewById(R.id.et_tv_attend_state);

        // Light themes tint the disturb icon with the bar's text color. Other themes show the
        // attendance state in white.
        if (ThemeUtils.isLightTheme()) {
            ivDisturb.setColorFilter(themeUtils.getTopBarTextColor());
        } else {
            ivAttendState.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            tvAttendState.setTextColor(Color.WHITE);
        }
        if (!TextUtils.isEmpty(mTempTitle)) {
            // 优先使用暂存的标题
            getTopBar().setTitle(mTempTitle);
        }
        ConversationContainerFragment.WechatMainAdapter wechatMainAdapter = new ConversationContainerFragment
                .WechatMainAdapter(getChildFragmentManager(), titleList, fragmentList);
        vpMain.setAdapter(wechatMainAdapter);

        // Registers this fragment, which is a PopupMenuAdapter, as the listener for message menus.
        conversationFragment.registerMessageMenuListener(this);
    }

    /**
     * Creates the message fragment and gives it the same URI, so it loads the same conversation. A
     * chat with oneself within the login cid adds a second page title, but no second fragment is
     * added.
     */
    private void initFragment() {
        conversationFragment = new ConversationFragment();
        if (mUri != null) {
            conversationFragment.setUri(mUri);
        }
        conversationFragment.registerConversationListener(this);
        fragmentList.clear();
        fragmentList.add(conversationFragment);
        titleList.add(LanguageUtil.getTextFromId("56816", /*聊天消息*/ "\u804a\u5929\u6d88\u606f"));
        // 与自己私聊时增加工作动态页签
        if (chatTarget != null && chatTarget.isRealPrivate() && TextUtils.equals(LoginClient.getLoginCid(), chatTarget.getCid())) {
            /*工作动态*/
            titleList.add(LanguageUtil.getTextFromId("56817", "\u5de5\u4f5c\u52a8\u6001"));
        }
    }

    /**
     * Registers the broadcast receiver and subscribes to EventBus. It is called from onResume, so
     * isRegistered and the isRegistered check on EventBus stop a second registration on every
     * resume.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_GROUP_INFO_CHANGED);
        filter.addAction(IntentActions.ACTION_EXIT_CHAT_GROUP);
        filter.addAction(IntentActions.ACTION_DISTURB_CHANGED);
        filter.addAction("com.zalmevel.app.callkit.ACTION_LACK_OVERLAY_PERMISSION");
        filter.addAction(IntentActions.ACTION_GROUP_NAME_CHANGE);
        filter.addAction("ACTION_FRESH_GROUP_SHARE");
        filter.addAction(IntentActions.ACTION_REFRESH_GROUP_REMARK);
        filter.addAction(IntentActions.ACTION_REFRESH_GROUP_INFO);
        filter.addAction(IntentActions.ACTION_CHANGE_WORK_CONDITION);
        if (getActivity() != null && !isRegistered) {
            isRegistered = true;
            getActivity().registerReceiver(mReceiver = new InnerBroadcastReceiver(), filter);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean isCopyPermission() {
        // 小助手固定保留可复制功能
        if (ConversationType.HELPER == conversationType) {
            // Other chats follow the chat-info copy switch.
            return true;
        }
        return ChatInfoUtils.isChatInfoCopyMsg();
    }

    private boolean isEndTopicStatus() {
        // 话题组且已结束
        return mGroupInfo != null && mGroupInfo.isTopicGroup() && mGroupInfo.ext != null
                && 2 == mGroupInfo.ext.status;
    }

    /**
     * 长按消息时的操作菜单：按消息类型、状态和会话权限决定可用的操作
     */
    @Override
    public List<MessageOperationMenu> createContextMenu(View view, UIMessage uiMessage) {
        // The emoji-reply flag is reset on every long press and set again near the end only for
        // eligible messages, so a true value never carries over from an earlier press.
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
        // The pressed message id is recorded before any early return, so even an empty menu
        // updates it.
        if (mGetMsgInfoVo != null) {
            mGetMsgInfoVo.setMsgId(uiMessage.id);
            CacheAPI.save(mGetMsgInfoVo);
        }
        List<MessageOperationMenu> ops = new ArrayList<>();

        // Messages whose em field is "1" get no menu at all.
        if (uiMessage.message != null && "1".equals(uiMessage.message.getEm())) {
            return ops;
        }

        // With chat info closed, only the helper and the file assistant still get menus. In groups
        // the group-info switch must also be on.
        if (!ChatInfoUtils.isChatInfoOpen() && conversationType != ConversationType.HELPER && !chatTarget.isEteamsFileAssistant()) {
            return ops;
        }

        if (ChatInfoUtils.isChatInfoOpen() && conversationType == ConversationType.GROUP && !ChatInfoUtils.isGroupInfoEnable()) {
            return ops;
        }

        // Long presses on a translation view get a short menu for the translation text instead of
        // the message menu. This first view reads the text from the translation cache by message
        // id.
        if (view.getId() == R.id.et_tv_translation) { //文本的译文
            /**
             * 1.复制
             * 2.转发
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 复制译文
                     * */
                    String copy_target = AppCache.getCachedTranslation(message.id);
                    boolean copied = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (copied) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "52806", "转发"), R.drawable.et_ic_options_resend, -2, 2) {
                @Override
                public void onSelected(UIMessage message) {
                    // Forwarding here sends the original message, or its selected part, not the
                    // translation.
                    UIMessage message_copy = ConversationContainerFragment.this.conversationNewObject(message);
                    ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                    forwardMsgFragment.common_forward = 1;
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(), forwardMsgFragment);
                }
            });

            // This short menu is returned without server matching.
            return ops;
        } else if (view.getId() == R.id.tv_translation_view) { //文本的译文
            /**
             * 复制
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 复制译文
                     * */
                    String copy_target = message.translation_str;
                    boolean copied = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (copied) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });
            return ops;
        } else if (view.getId() == R.id.tv_txt_translate) { //文本消息的译文
            /**
             * 1.复制
             * 2.转发
             * 3.收藏
             * 4.收起译文
             * */
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    /**
                     * 1、复制译文
                     * */
                    String copy_target = message.translation_str;
                    boolean copied = SystemUtils.copyToClipboard(requireActivity(), copy_target);
                    if (copied) {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                    } else {
                        showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                    }
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "52806", "转发"), R.drawable.et_ic_options_resend, -2, 2) {
                @Override
                public void onSelected(UIMessage message) {
                    // The forwarded copy carries the translation as its content, and the original
                    // message is left unchanged.
                    UIMessage message_copy = ParcelUtil.copy(message);
                    message_copy.content = message.translation_str;
                    ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                    forwardMsgFragment.common_forward = 1;
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(), forwardMsgFragment);
                }
            });

            //收藏译文
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), R.drawable.et_ic_options_collect, -5, 3) {
                @Override
                public void onSelected(UIMessage message) {
                    UIMessage copy_src = ParcelUtil.copy(message);
                    // Watching a translation builds a text copy whose content is the translated
                    // string.
                    UIMessage clickMessage = ParcelCopyUtil.tranformMsgTxt(copy_src, message.translation_str, false, true);

                    clickMessage = EmojiUtils.emojiDataTransformForJsapi(clickMessage, true);

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addMsgWatch(chatTarget, msgList, 0);
                }
            });

            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId(getActivity(), "140419", "收起译文"), R.drawable.et_ic_options_hide, -101, 4) {
                @Override
                public void onSelected(UIMessage message) {
                    // State 2 hides the translation, and the stored record is marked not shown so
                    // it stays hidden when the list reloads.
                    message.translation_state = 2;
                    conversationFragment.setTranslateMsgState(message);
                    IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                    boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                    String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                    imTranslateDao.update(message.id, uid, false, isGroup);
                }
            });

            // Server matching removes items that the server does not list, except those with func
            // -101, then copies server names and icons.
            matchMessageOperationToNet(ops, uiMessage);
            return ops;
        }
        // count numbers the items in the order they are added, and it is passed as each item's
        // order value. For items the server lists, updataMenuDetial replaces that order with the
        // server's show order.
        int count = 0;
        // True when the sender is the statistics assistant. Such messages get no admin revoke and
        // no watch item.
        boolean isStatus = uiMessage != null && uiMessage.sender != null && uiMessage.sender.isStatisticsAssistant();
        boolean isCallMessage = uiMessage.messageType == MsgTypeS.audio_call || uiMessage.messageType == MsgTypeS.video_call;
        // Audio and video call records offer only delete, through a confirm dialog that deletes
        // locally and then asks the server to delete.
        if (isCallMessage) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, 1) {
                @Override
                public void onSelected(UIMessage message) {
                    EMobileDialog dialog = new EMobileDialog(requireActivity())
                            .setTitleText(LanguageUtil.getTextFromId("123139","确定删除该消息？"))
                            .setContentText(LanguageUtil.getTextFromId("124938","仅删除自己的消息，不影响他人正常查看"))
                            .showCancelButton(true)
                            .showConfirmButton(true)
                            .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                            .setConfirmText(LanguageUtil.getTextFromId("40289","确定"))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                conversationFragment.deleteMsg(message);
                                sweetAlertDialog.dismissWithAnimation();
                                WeaverIMClient.getInstance().reqDelMessageWithLater(message.id);
                            })
                            .setCancelClickListener((sweetAlertDialog, sDialog) -> sweetAlertDialog.dismissWithAnimation());
                    dialog.show();
                }
            });
            matchMessageOperationToNet(ops, uiMessage);
            return ops;
        }
        // Text-image, revoke, shake and notification messages skip everything below and get an
        // empty menu.
        boolean isApprovel = uiMessage.messageType == MsgTypeS.txt_img || uiMessage.messageType == MsgTypeS.revoke || uiMessage.messageType == MsgTypeS.shake
                   || uiMessage.messageType == MsgTypeS.notification;
        if (!isApprovel) {
            // Type 12 is treated as forbidden: it gets no copy, forward, reply, quote or revoke.
            boolean isForbid = uiMessage.messageType == 12;
            // Pending means not confirmed by the server: no id yet, or a failed status. Pending
            // messages lose forward, reply, multi-select, topic, top and most other items.
            boolean isPending = TextUtils.isEmpty(uiMessage.id) || uiMessage.status.isFailed();
            // Notice, solitaire and add-one messages may be copied when they have content, just
            // like text and rich text.
            boolean isVipAtMessage = MsgTypeS.notice == uiMessage.messageType || MsgTypeS.group_solitaire == uiMessage.messageType || MsgTypeS.add_noe == uiMessage.messageType;
            boolean containContent = isVipAtMessage && !TextUtils.isEmpty(uiMessage.content);
            if ((uiMessage.messageType == MsgTypeS.txt || containContent || uiMessage.messageType == MsgTypeS.rich_txt) && !isForbid && isCopyPermission()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), R.drawable.et_ic_options_copy, -1, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                       // Copies only the selected part when a text message is partly selected.
                       message = ConversationContainerFragment.this.conversationNewObject(message);
                        boolean copied = SystemUtils.copyToClipboard(mContext, message.content);
                        if (copied) {
                            showMessage(LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
                        } else {
                            showMessage(LanguageUtil.getTextFromId(getActivity(), "41755", "复制失败"));
                        }
                    }
                });
            }
            // Forward is offered for every sent, non-forbidden message except voice.
            if (!isForbid && !isPending && uiMessage.messageType != MsgTypeS.voice) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("52806", "转发"), R.drawable.et_ic_options_resend, -2, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        UIMessage message_copy = null;
                        // Solitaire and add-one cards are forwarded as plain text, type 1, built
                        // from their content.
                        if (message.messageType == MsgTypeS.group_solitaire || message.messageType == MsgTypeS.add_noe) {
                            message_copy = ParcelUtil.copy(message);
                            message_copy.messageType = 1;
                            //需要转换下content格式
                            message_copy = ParcelCopyUtil.tranformMsgTxt(message_copy, message.content, false, false);
                        } else {
                            message_copy = ConversationContainerFragment.this.conversationNewObject(message);
                        }
                        ForwardMsgParam forwardMsgFragment = new ForwardMsgParam(1, message_copy, chatTarget);
                        forwardMsgFragment.common_forward = 1;
                        AppLandModeManager.getInstance().startSelectConversation(getActivity(), forwardMsgFragment);
                    }
                });
            }
            if (!isPending && uiMessage.messageType == MsgTypeS.voice) {
                // States 0 and 1 mean a transcription is loading or shown, so the item hides it.
                // Otherwise the item offers transcription.
                if (uiMessage.translation_state == 0 || uiMessage.translation_state == 1) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56818", "隐藏"), R.drawable.options_voice_text, -15, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            message.translation_state = 2;
                            IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                            boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                            String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                            imTranslateDao.update(message.id, uid, false, isGroup);
                            conversationFragment.setVoiceToTextView(message);
                        }
                    });
                } else {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("98544", "转文字"), R.drawable.options_voice_text, -15, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                            String uid = isGroup() ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                            // A cached transcription is shown at once and marked visible. Without
                            // one, the voice file is downloaded and recognised.
                            String trans = String.valueOf(imTranslateDao.querySingleByIshow(uiMessage.id, uid, isGroup(), false)[0]);
                            //若缓存中有
                            if (!TextUtils.isEmpty(trans)) {
                                message.translation_state = 1;
                                message.translation_str = trans;
                                imTranslateDao.update(message.id, uid, true, isGroup());
                                conversationFragment.setVoiceToTextView(message);
                            } else {
                                voiceToText(message);
                            }
                        }
                    });
                }
            }
            if (!(uiMessage.messageType == MsgTypeS.revoke || uiMessage.messageType == MsgTypeS.shake) && !isForbid && !isPending) {

                // Replaces mGroupInfo with the cached group when there is one, so the role and
                // mute checks below use fresh values.
                if (AppCache.getCachedGroup(mGroupInfo.groupId) != null) {
                    mGroupInfo = AppCache.getCachedGroup(mGroupInfo.groupId);
                    if (mGroupInfo != null) {
                        cacheGroupMemberCount(mGroupInfo.memberCount);
                    }
                }
                // Reply is for group messages from other human members, not the helper or the
                // approval robot. It is offered only while the group does not show its disabled
                // input state and the topic has not ended.
                if (!uiMessage.sender.isLoginUser() && !uiMessage.sender.isHelper() && !uiMessage.sender.isApprovalRobot()
                        && chatTarget.getConversationType() == ConversationType.GROUP && uiMessage.messageType != MsgTypeS.add_noe && mGroupInfo != null && !mGroupInfo.isShowDisableView() && !isEndTopicStatus()) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56822", "回复"), R.drawable.et_ic_options_reply, -3, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                                conversationFragment.insertReplyMessage(message, true);
                            }
                        }
                    });
                }
                // Quote in private and secret chats, and with the helper target, needs send
                // permission from the cached user detail. In groups it needs the same open state
                // as reply.
                if ((chatTarget != null && (uiMessage.messageType != MsgTypeS.add_noe) &&((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE))) || chatTarget.isEteamsHelper()) {
                    if (isSingleChatSendPermission()) {
                        count++;
                        ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56607", "引用"), R.drawable.et_ic_options_ref, -4, count) {
                            @Override
                            public void onSelected(UIMessage message) {
                                conversationFragment.insertRefMessage(message, true);
                            }
                        });
                    }
                }else if (mGroupInfo != null && !mGroupInfo.isShowDisableView() && !isEndTopicStatus()&&(uiMessage.messageType != MsgTypeS.add_noe)) {
                    count++;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56607", "引用"), R.drawable.et_ic_options_ref, -4, count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            conversationFragment.insertRefMessage(message, true);
                        }
                    });
                }
            }

            // Expression messages can be added to the user's own expressions when emoji adding is
            // allowed.
            boolean showAddEmojiMenu = uiMessage.messageType == MsgTypeS.expression && !isPending;
            if (showAddEmojiMenu && ChatInfoUtils.isChatInfoAllowEmoji()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("95898", "添加"), R.drawable.ic_icon_addemoji, -14, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.addExpressionMessage(message);
                    }
                });
            }

        if (EtUtility.isTestTenant() && !isPending && uiMessage.messageType != MsgTypeS.txt && uiMessage.messageType != MsgTypeS.img) {
            int messageType = uiMessage.messageType;
        }
        final boolean canRevoking = !isPending; //没有发送成功的消息不提供撤回
        EtUtility.isEteamsTenant();
        // Resend is offered for failed messages: in private chats only with send permission,
        // elsewhere unless the topic has ended.
        if (uiMessage.status.isFailed() && this.chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
            if (isSingleChatSendPermission()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("71371", "重发"), R.drawable.et_ic_options_recover_send, -16, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.resendMessage(message);
                    }
                });
            }
        } else if (uiMessage.status.isFailed() && !isEndTopicStatus()) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("71371", "重发"), R.drawable.et_ic_options_recover_send, -16, count) {
                @Override
                public void onSelected(UIMessage message) {
                    conversationFragment.resendMessage(message);
                }
            });
        }
      //未发送成功的消息 提供删除功能
        if (isPending) {
            // Failed pending messages get a local delete without confirmation. Sent messages get a
            // confirmed delete below when chat info allows it.
            if (uiMessage.status.isFailed()) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.deleteFailedMsg(message);
                    }


                });
            }

        } else {
            if (uiMessage.status.isSuccess() && ChatInfoUtils.isChatInfoDelMsg() &&(uiMessage.messageType != MsgTypeS.add_noe)) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56819", "删除"), R.drawable.et_ic_options_delete, -8, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        EMobileDialog dialog = new EMobileDialog(requireActivity())
                                .setTitleText(LanguageUtil.getTextFromId("123139","确定删除该消息？"))
                                .setContentText(LanguageUtil.getTextFromId("124938","仅删除自己的消息，不影响他人正常查看"))
                                .showCancelButton(true)
                                .showConfirmButton(true)
                                .setCancelText(LanguageUtil.getTextFromId("40290","取消"))
                                .setConfirmText(LanguageUtil.getTextFromId("40289","确定"))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    conversationFragment.deleteMsg(message);
                                    sweetAlertDialog.dismissWithAnimation();
                                    WeaverIMClient.getInstance().reqDelMessageWithLater(message.id);
                                })
                                .setCancelClickListener((sweetAlertDialog, sDialog) -> sweetAlertDialog.dismissWithAnimation());
                        dialog.show();
                    }
                });
            }
          //撤回
            long revokeTimeDiff =
                    NumberUtils.toLong(WeaverIMClient.getSerTime()) * 1000L - uiMessage.time;
            // Add-one cards can be revoked by the host or an admin at any time, or by a
            // participant within the limit, where a participant is a login user found in the
            // card's user list. Admins then choose between revoking only their own entry and
            // revoking the whole card.
            if (uiMessage.messageType == MsgTypeS.add_noe) {
                boolean isGroupManager = GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType);
                boolean dingMessage = false;
                if (uiMessage.repeatMsgResult != null && uiMessage.repeatMsgResult.getUser_info() != null && uiMessage.repeatMsgResult.getUser_info().size() > 0) {
                    for (RepeatMsgUserInfo userInfo : uiMessage.repeatMsgResult.getUser_info()) {
                        if (userInfo != null && userInfo.getUser() != null && userInfo.getUser().isLoginUser()) {
                            dingMessage = true;
                            break;
                        }
                    }
                }
                if (((com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT < 0 || revokeTimeDiff < com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT) &&( !isForbid && canRevoking))&& dingMessage|| isGroupManager) {
                    final boolean isAdded = dingMessage;
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                        @Override
                        public void onSelected(UIMessage message) {
                            if (isGroupManager) { //菜单 撤回
                                showAddOneRevokeDialog(isAdded, uiMessage);
                            } else {
                                showSureDialog(message, 2);
                            }
                        }
                    });
                }
            } else if (uiMessage.sender.isLoginUser()) { // 撤回己方消息
                // The message age is server time in seconds times 1000 minus the message time in
                // milliseconds. For example, server time 1000 s and message time 900000 ms give
                // 100000 ms, which must be below REVOKE_LIMIT unless the limit is negative.
                if ((com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT < 0 || revokeTimeDiff < com.zalmevel.app.imlib.constant.Constants.REVOKE_LIMIT) && (!isForbid && canRevoking)) {
                    if (chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
                        if (isSingleChatSendPermission()) {
                            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                                @Override
                                public void onSelected(UIMessage message) {
                                    // Ding messages first ask the server how the linked ding
                                    // should be treated. Other messages are revoked directly.
                                    if (isDingMessage(message)) {
                                        requestDingDetail(message);
                                    } else {
                                        conversationFragment.revokeMessage(message);
                                    }
                                }
                            });
                        }
                    } else {
                        ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56820", "撤回"), R.drawable.et_ic_options_revoke, -7, ++count) {
                            @Override
                            public void onSelected(UIMessage message) {
                                if (isDingMessage(message)) {
                                    requestDingDetail(message);
                                } else {
                                    conversationFragment.revokeMessage(message);
                                }
                            }
                        });
                    }
                }
            } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) && !isStatus) { // 管理员撤回别人的消息，统计小助手除外
                // Hosts and admins may revoke other people's messages at any age, except those of
                // the statistics assistant.
                ops.add(new MessageOperationMenu(
                        LanguageUtil.getTextFromId(getActivity(), "56820", "撤回"), R.drawable.et_ic_options_revoke,
                        -7, ++count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        conversationFragment.revokeMessage(message);
                    }
                });
            }

        }
        // Multi-select is offered for sent messages, except chat records and add-one cards.
        if (uiMessage.messageType != MsgTypeS.chat_record && uiMessage.messageType != MsgTypeS.add_noe && !isPending ) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56608", "多选"), R.drawable.et_ic_options_multi, -9, count) {
                @Override
                public void onSelected(UIMessage message) {
                    conversationFragment.resetFuncLayout();
                    conversationFragment.enterSelectMode(message);
                }
            });
        }
        // The arrange and memo items need the cooperation module and work on text or solitaire
        // messages. A text copy holds only the selected part.
        if (Utils.isCooperateModuleLoad()) { // 协同模块
            if (uiMessage.messageType == MsgTypeS.txt || uiMessage.messageType == MsgTypeS.group_solitaire) {
                count++; //转安排
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("66050", "转安排"), R.drawable.icon_coop_trans_arrange, -10, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        if (null != message) {
                            UIMessage uiMessage = null;
                            if (message.messageType == MsgTypeS.txt) {
                                uiMessage = conversationNewObject(message);
                            } else if (message.messageType == MsgTypeS.group_solitaire) {
                                uiMessage = ParcelUtil.copy(message);
                            }
                            if (null != uiMessage) {
                                WrapCooperateOpen wrapCooperateOpen = new WrapCooperateOpen();
                                wrapCooperateOpen.setOpenType("OPEN_TYPE_TRANSFORM_ARRANGE");
                                wrapCooperateOpen.setMessage(uiMessage);
                                wrapCooperateOpen.setChatTarget(chatTarget);
                                if (conversationType != null) {
                                    wrapCooperateOpen.setConversationType(conversationType.getName());
                                }
                                wrapCooperateOpen.setChatTargetName(chatTargetName);
                                MainOpenCooperateUtils.transformArrange(mContext, wrapCooperateOpen.generateJson());
                            }

                        }
                    }
                });

                count++; //转备忘
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("67321", "转备忘"), R.drawable.et_ic_options_transfer_memo, -11, count) {
                    @Override
                    public void onSelected(UIMessage message) {
                        if (null != message) {
                            UIMessage uiMessage = null;
                            if (message.messageType == MsgTypeS.txt) {
                                uiMessage = conversationNewObject(message);
                            } else if (message.messageType == MsgTypeS.group_solitaire) {
                                uiMessage = ParcelUtil.copy(message);
                            }
                            if (null != uiMessage) {
                                WrapCooperateOpen wrapCooperateOpen = new WrapCooperateOpen();
                                wrapCooperateOpen.setOpenType("OPEN_TYPE_TRANSFORM_MEMO");

                                wrapCooperateOpen.setMessage(uiMessage);
                                wrapCooperateOpen.setChatTarget(chatTarget);
                                if (conversationType != null) {
                                    wrapCooperateOpen.setConversationType(conversationType.getName());
                                }
                                wrapCooperateOpen.setChatTargetName(chatTargetName);
                                MainOpenCooperateUtils.transformMemo(mContext, wrapCooperateOpen.generateJson());
                            }

                        }
                    }
                });
            }
        }
        // Watch is offered for sent messages that are not a pure emoji selection, not add-one
        // cards and not from the statistics assistant.
        if (uiMessage.status.isSuccess() && !EmojiUtils.isAllEmojiSelectText(uiMessage) && uiMessage.messageType != MsgTypeS.add_noe&&!isStatus) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), R.drawable.et_ic_options_collect, -5, count) {
                @Override
                public void onSelected(UIMessage message) {
                    //文本消息只选中了部分内容时只关注选中的内容
                    UIMessage clickMessage = message.messageType == MsgTypeS.txt && !message.content.equals(message.selectString)
                            ? conversationNewObject(message, true, true) : message;
                    clickMessage = EmojiUtils.emojiDataTransformForJsapi(clickMessage, true);

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addMsgWatch(chatTarget, msgList, 0);
                }
            });
        }


        if (uiMessage.status.isSuccess() && !EmojiUtils.isAllEmojiSelectText(uiMessage) &&(uiMessage.messageType != MsgTypeS.add_noe)) { //待办
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("98021", "转待办"), R.drawable.et_ic_options_todo, -6, count) {
                @Override
                public void onSelected(UIMessage message) {
                    // With keepAt true a partial copy keeps its @-links, and emoji data is
                    // converted for the JS API before the to-do page opens.
                    UIMessage clickMessage = EmojiUtils.emojiDataTransformForJsapi(conversationNewObject(message, true), true);

                    if (!message.id.equals(clickMessage.id)) { //备份selectString用于待办回调
                        ParcelCopyUtil.getIntance().saveTodoMessage(clickMessage.id, clickMessage);
                    }

                    List<UIMessage> msgList = Collections.singletonList(clickMessage);
                    addToDo(chatTarget, msgList);
                }
            });
        }
        // Ding needs the user's own non-anonymous text message that has not failed and is not
        // already a ding, outside the file assistant, and with ding permission.
        if (uiMessage.messageType == MsgTypeS.txt && !uiMessage.status.isFailed() && isSenderMessage(uiMessage) && !chatTarget.isEteamsFileAssistant()
                && isMessageLongClickShowDing() && !isDingMessage(uiMessage) && !EmojiUtils.isAllEmojiSelectText(uiMessage)) {
            count++;
            //新建Ding
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57228", "必达"), R.drawable.et_ic_options_reach, -13, count) {
                @Override
                public void onSelected(UIMessage message) {
                    // The @-target uids of the message are stored so the ding page can preselect
                    // them, but only when there is at least one.
                    if (mGetMsgInfoVo != null) {
                        ArrayList<String> uIds = new ArrayList<>();
                        if (message.atLinkList != null && message.atLinkList.size() > 0) {
                            for (int num = 0; num < message.atLinkList.size(); num++) {
                                AtLink atLink = message.atLinkList.get(num);
                                if (atLink != null && atLink.atTarget != null && !TextUtils.isEmpty(atLink.atTarget.id)) {
                                    uIds.add(atLink.atTarget.id);
                                }
                            }
                            if (uIds.size() > 0) {
                                mGetMsgInfoVo.setAtUids(uIds);
                            }
                        }

                    }

                    if (mGetMsgInfoVo != null) {
                        mGetMsgInfoVo.setSelectedTxt(uiMessage.selectString);
                        mGetMsgInfoVo.setMsgId(uiMessage.id);
                        CacheAPI.save(mGetMsgInfoVo);
                    }
                    String mid = message.id;
                    int fromType = (conversationType == ConversationType.GROUP) ? 2 : 1;
                    if (mTargetInfoVo != null) {
                        // newDing is 0 for the whole message and 1 for a partial selection. For
                        // message m1 in a group, type is 2, so the URL ends in
                        // ?mid=m1&type=2&id=<group id>&newDing=0.
                        int newDing = uiMessage.content.equals(uiMessage.selectString) ? 0 : 1;
                        //需要拼接链接
                         String dingUrl = NewAPIConst.createDingAPI + "?mid=" + mid + "&type=" + fromType + "&id=" + mTargetInfoVo.getTargetId()
                                + "&newDing=" + newDing;
                    createDing(dingUrl);
                    }
                }
            });
        }
        //分享
        if ((uiMessage.messageType == MsgTypeS.txt || uiMessage.messageType == MsgTypeS.group_solitaire || uiMessage.messageType == MsgTypeS.rich_txt) && !"0".equals(Config.and_file_share)) {
            // Share opens the system chooser with the text or its selected part. It is hidden when
            // Config.and_file_share is "0", and empty text opens nothing.
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57051", "分享"), R.drawable.icon_share, -12, ++count) {
                @Override
                public void onSelected(UIMessage message) {
                    UIMessage clickMessage = ConversationContainerFragment.this.conversationNewObject(message);
                    if (message != null && !TextUtils.isEmpty(clickMessage.content)) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, clickMessage.content);
                        startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("53501", "请选择")));
                    }
                }
            });
        }
        //转话题
        if (!isPending && uiMessage.messageType != MsgTypeS.voice && canShowTopic() && !chatTarget.isEteamsFileAssistant()&&(uiMessage.messageType !=MsgTypeS.add_noe)) {
            // Topic needs a sent, non-voice message, the four topic switches on and a chat other
            // than the file assistant.
            String copy = LanguageUtil.getTextFromId("57230", "转话题");
            ops.add(new MessageOperationMenu(copy, R.drawable.ic_et_ic_options_topic_group, -17, ++count) {
                @Override
                public void onSelected(UIMessage message) {
                    String copy = LanguageUtil.getTextFromId("57230", "转话题");
                    // Text types put their content into the topic title. Others use the shared
                    // entity's name, or the content when the message has no entity.
                    if (message.messageType == MsgTypeS.txt || message.messageType == MsgTypeS.group_solitaire) {
                        selectTopic(message, true, copy + ":" + message.content);
                    } else {
                        String title = !TextUtils.isEmpty(message.entityName) ? message.entityName : message.content;
                        selectTopic(message, message.messageType != MsgTypeS.txt, copy + ":" + title);
                    }
                }
            });
        }
        if (uiMessage.messageType == MsgTypeS.txt && !uiMessage.status.isFailed() && !EmojiUtils.isAllEmojiSelectText(uiMessage)) {
            // Translate is shown unless a translation is loading (0) or shown (1); in those two
            // states the item collapses it instead.
            boolean hasTrans = uiMessage.translation_state != 1 && uiMessage.translation_state != 0;
            if (hasTrans) {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("135791", "翻译"), R.drawable.ic_icon_translation, -19, count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        //外层判断当前房间状态
                        boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                        IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                        message.translation_str = "";
                        //首先从本地拉出数据
                        String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                        // A locally stored translation is shown without a request. Otherwise state
                        // 0 marks it as loading until source2targetLang answers.
                        String trans = imTranslateDao.querySingle(message.id, uid, isGroup);
                        //若缓存中有
                        if (!TextUtils.isEmpty(trans)) {
                            message.translation_str = trans;
                            message.translation_state = 1;
                            conversationFragment.setTranslateMsgState(message);
                            imTranslateDao.update(message.id, uid, true, isGroup);
                        } else {
                            message.translation_state = 0;
                            conversationFragment.setTranslateMsgState(message);
                            source2targetLang(message, isGroup);
                        }
                    }
                });
            } else {
                count++;
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("140419", "收起译文"), R.drawable.ic_icon_translation, -19, count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        message.translation_state = 2;
                        IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                        boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
                        String uid = isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid();
                        imTranslateDao.update(message.id, uid, false, isGroup);
                        conversationFragment.setTranslateMsgState(message);
                    }
                });
            }
        }

        // Deal-later needs a sent, known, non-system message selected in full and the feature
        // switched on. It also needs send rights: in groups unless the topic ended or the group is
        // muted for a non-admin, with the helper, or in private chats with send permission.
        if (uiMessage.status.isSuccess() && uiMessage.messageType != MsgTypeS.add_noe && !chatTarget.isEteamsFileAssistant() && !IMUtils.isEtOrSystemType(uiMessage) && IMUtils.isKownMsgType(uiMessage) && ChatInfoUtils.isDealLaterOpen() && (TextUtils.isEmpty(uiMessage.selectString) || uiMessage.content.equals(uiMessage.selectString)) &&
                (chatTarget.getConversationType() == ConversationType.GROUP && !isEndTopicStatus() && (!mGroupInfo.groupDisableWords/*没有被全禁*/ || mGroupInfo.groupDisableWords && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType))
                        || chatTarget.isEteamsHelper() || (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) && isSingleChatSendPermission())) {
            count++;
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("139976", "稍后处理"), R.drawable.ic_et_ic_options_topic_group, -20, count) {
                @Override
                public void onSelected(final UIMessage message) {
                    reqDealLaterData(message);
                }
            });
        }

        // Top items appear only in groups where the user may pin. A pinned message shows "cancel
        // top" only to the user who pinned it or to a host or admin.
        if (!isPending && isAllowTopMessage()&&(uiMessage.messageType !=MsgTypeS.add_noe)) {
            if (isMsgTop(uiMessage.id)) {
                if (isShowCancelTopMsg(uiMessage.id)) {
                    ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("138802", "撤销置顶"), R.drawable.et_ic_options_top_msg, -18, ++count) {
                        @Override
                        public void onSelected(final UIMessage message) {
                            super.onSelected(message);
                            if (null != conversationFragment && isGroup() && null != message) {
                                // Operation 2 cancels the pin and operation 1 sets it, both for
                                // this group.
                                conversationFragment.setOrCancelMsgTop(chatTarget.getGroupId(), message.id, 2);
                            }
                        }
                    });
                }
            } else {
                ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57268", "置顶"), R.drawable.et_ic_options_top_msg, -18, ++count) {
                    @Override
                    public void onSelected(final UIMessage message) {
                        super.onSelected(message);
                        if (null != conversationFragment && isGroup() && null != message) {
                            conversationFragment.setOrCancelMsgTop(chatTarget.getGroupId(), message.id, 1);
                        }
                    }
                });
            }
        }
        //转成协同文档
        if (uiMessage.messageType == MsgTypeS.file && uiMessage.sender.isLoginUser() &&
                FileUtil.checkSuffix(uiMessage.entityName, new String[]{"doc", "docx", "xlsx", "xls", "ppt", "pptx"}) && isSuportCollaborativeDocument() &&!isPending) {
            // Offered for the user's own files with one of six document suffixes, when
            // collaborative documents are supported here.
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("97861", "协同文档"), R.drawable.ic_icon_addemoji, -23, ++count) {
                @Override
                public void onSelected(final UIMessage message) {
                    transToCollaborativeDocument(message);
                }
            });
        }

        //开启了表情回复功能，且是发送成功的可回复类型消息时，显示表情回复
        int type = uiMessage.messageType;
        // Types eligible for emoji reply are 1, 2, 4, 5, 7, 21, and 20 when its share type is 1;
        // the message must be sent and the feature flag on.
        if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                && AppCacheUtils.get("KEY_HAS_EMOJI_REPLY_FUNC", false) && uiMessage.status.isSuccess()
                && !chatTarget.isEteamsFileAssistant() && (type == 1 || type == 2 || type == 7 || type == 21
                || type == 4 || type == 5
                || (type == 20 && uiMessage.msgShareData != null && uiMessage.msgShareData.share_type == 1))) {
            AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", true);
        }

        // Test accounts get a complaint item for text messages. Its func -101 keeps it through
        // server filtering.
        if (Utils.isTestAccount() && uiMessage.messageType == MsgTypeS.txt) {
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("40716", "投诉"), R.drawable.ic_icon_remind, -101, ++count) {
                @Override
                public void onSelected(final UIMessage message) {
                    IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (getBusinessKitService != null) {
                        getBusinessKitService.openWebView(getActivity(), NewAPIConst.complaintUrl);
                    }
                }
            });
        }

        // 添加问答
        if (uiMessage.messageType == MsgTypeS.txt && !isPending) {
            // Add-FAQ takes the order after the last counted item but does not advance count.
            ops.add(new MessageOperationMenu(LanguageUtil.getTextFromId("174057", "添加问答"), R.drawable.et_ic_options_add_faq, -22, count + 1) {
                @Override
                public void onSelected(final UIMessage message) {
                    super.onSelected(message);
                    addFaq(message);
                }
            });
        }

        // Server menus decide which local items stay and what names, icons and order they have.
        // Custom menus are then appended and the list is sorted.
        matchMessageOperationList(ops, uiMessage);

        }



        return ops;
    }

    /**
     * 判断是否支持转协作文档
     */
    private boolean isSuportCollaborativeDocument() {
        // Excluded are assistant groups, chats with users of another cid, outer groups, the file
        // assistant and the helper.
        if (isAssistantGroup() || isExternalUser() || isOutGroup()
                || (chatTarget != null && chatTarget.isEteamsFileAssistant())
                || (chatTarget != null && chatTarget.isEteamsHelper())) {
            return false;
        }
        return true;
    }


    /**
     * 添加问答信息到数据
     */
    private AdjacentTxt addAdjacentTxtJsonObjectToArray(UIMessage uiMessage) {

        if (uiMessage == null) {
            return null;
        }
        AdjacentTxt jsonObject = new AdjacentTxt();
        jsonObject.setText(uiMessage.content);
        if (uiMessage.sender != null) {
            // fromMe keeps its default when the sender is unknown.
            jsonObject.setFromMe(uiMessage.sender.isLoginUser());
        }
        return jsonObject;
    }

    /**
     * 添加FAQ
     * <p>
     * 1.带上当前消息相邻的文本消息（一侧最多5条，另一侧最多4条）
     * 2.带上消息id和消息体
     */
    private void addFaq(UIMessage uiMessage) {
        if (uiMessage != null) {
            try {
                //相邻的文本消息
                int index = -1;
                // Example with index 3 and only text messages: the first loop yields [m8, m7, m6,
                // m5, m4], at most five, each inserted at the front. m3 is then appended, and the
                // second loop appends m2, m1, m0, at most four. The list therefore runs from the
                // highest list position to the lowest around the message.
                int count = 0;
                List<AdjacentTxt> adjacetnMessageList = new ArrayList<>();
                List<UIMessage> uiMessages = conversationFragment.messageList;
                // If the id is not found, index stays -1 and get(-1) throws. The catch then ends
                // the method before any request is made.
                if (uiMessages != null && uiMessages.size() > 0) {
                    for (int i = 0; i < uiMessages.size(); i++) {
                        if (uiMessages.get(i) != null && TextUtils.equals(uiMessages.get(i).id, uiMessage.id)) {
                            index = i;
                            break;
                        }
                    }
                    for (int i = index + 1; i < uiMessages.size() && count < 5; i++) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == MsgTypeS.txt) {
                            AdjacentTxt jsonObject = addAdjacentTxtJsonObjectToArray(uiMessage2);
                            if (jsonObject != null) {
                                adjacetnMessageList.add(0, jsonObject);
                                count++;
                            }
                        }
                    }
                    count = 0;
                    adjacetnMessageList.add(addAdjacentTxtJsonObjectToArray(uiMessages.get(index)));
                    for (int i = index - 1; i >= 0 && count < 4; i--) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == MsgTypeS.txt) {
                            AdjacentTxt jsonObject = addAdjacentTxtJsonObjectToArray(uiMessage2);
                            if (jsonObject != null) {
                                adjacetnMessageList.add(jsonObject);
                                count++;
                            }
                        }
                    }

                }
                // Sends the message, its time, its sender and its neighbours. On success the FAQ
                // editor link is fetched; on failure the error text is toasted if there is any.
                WeaverIMClient.getInstance().getXiaoeFaq(uiMessage.id,
                                uiMessage.time, uiMessage.content, uiMessage.sender, GsonUtils.toJson(adjacetnMessageList), chatTarget, 2).as(RxLifecycleUtils.autoBindLifecycle(this))
                        .subscribe(new Consumer<FaqData>() {
                            @Override
                            public void accept(FaqData faqData) throws Exception {
                                getXiaoeQuestionAddLink(uiMessage);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!TextUtils.isEmpty(throwable.getMessage())) {
                                    AppToast.toastShort(throwable.getMessage());
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取添加xiaoe问答高级链接
     */
    private void getXiaoeQuestionAddLink(UIMessage uiMessage) {
        try {
            JSONObject object = new JSONObject();
            object.put("linkType", 1);
            JSONObject param = new JSONObject();
            param.put("msgId", uiMessage.id);
            param.put("msgKey", uiMessage.id);
            param.put("message", uiMessage.content);
            param.put("userName", SharedPreferencesUtil.getLoginName());
            List<UIMessage> uiMessages = conversationFragment.messageList;
            int index = -1;
            String question = null;
            String answer = null;
            if (uiMessages != null && uiMessages.size() > 0) {
                for (int i = 0; i < uiMessages.size(); i++) {
                    if (TextUtils.equals(uiMessages.get(i).id, uiMessage.id)) {
                        index = i;
                        break;
                    }
                }
            }
            // The user's own message is taken as the answer, and the first later text from another
            // sender as the question. Someone else's message is the question, and the nearest
            // earlier text from another sender is the answer.
            if (index != -1) {
                if (uiMessage.sender != null && uiMessage.sender.isLoginUser()) {
                    answer = uiMessage.content;
                    for (int i = index + 1; i >= 0 && i < uiMessages.size(); i++) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == MsgTypeS.txt && uiMessage.sender != null && uiMessage2.sender != null && !uiMessage.sender.equals(uiMessage2.sender)) {
                            question = uiMessage2.content;
                            break;
                        }
                    }
                } else {
                    question = uiMessage.content;
                    for (int i = index - 1; i >= 0 && i < uiMessages.size(); i--) {
                        UIMessage uiMessage2 = uiMessages.get(i);
                        if (uiMessage2.messageType == MsgTypeS.txt && uiMessage.sender != null && uiMessage2.sender != null && !uiMessage.sender.equals(uiMessage2.sender)) {
                            answer = uiMessage2.content;
                            break;
                        }
                    }
                }
            }
            // Parts that were not found are sent as empty strings.
            param.put("question", question == null ? "" : question);
            param.put("answer", answer == null ? "" : answer);
            param.put("userId", SharedPreferencesUtil.getLoginUid());
            object.put("param", param);
            // Opens the returned link in a web page titled "add FAQ". An empty link does nothing.
            WeaverIMClient.getInstance().getLink(object).as(RxLifecycleUtils.autoBindLifecycle(this)).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (!TextUtils.isEmpty(s)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", LanguageUtil.getTextFromId("174057", "添加问答"));
                        bundle.putString("url", s);
                        AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转协作文档
     */
    private void transToCollaborativeDocument(final UIMessage uiMessage) {
        try {
            // The progress dialog is closed on both the response and the error path.
            showDelayProgressDialog();
            JSONObject object = new JSONObject();
            object.put("fileId", uiMessage.fileId);
            // Groups send groupId, and all other chats send the target's userId.
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                object.put("groupId", chatTarget.getGroupId());
            } else {
                object.put("userId", chatTarget.getUid());
            }
            EmOkHttp.postJson().url(NewAPIConst.toCoordinate).content(object.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    dismissDelayProgressDialog();
                    boolean isError = false;
                    if (response != null) {
                        try {
                            // Code 200 with data edits the message so it points at the new
                            // document. A non-200 answer shows the server's msg, or the generic
                            // failure toast when msg is empty.
                            if (response.getInt("code") == 200) {
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    try {
                                        // A missing id is only printed, and no toast is shown in
                                        // that case.
                                        String id1 = data.getString("id");
                                        editMsg(uiMessage, id1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    isError = true;
                                }

                            } else {
                                String msg = response.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    AppToast.toastShort(msg);
                                } else {
                                    isError = true;
                                }
                            }
                        } catch (JSONException e) {
                            isError = true;
                            e.printStackTrace();
                        }
                    } else {
                        isError = true;
                    }
                    if (isError) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                    }
                }

                @Override
                public void onError(NetException e) {
                    dismissDelayProgressDialog();
                    AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息内容
     */
    private void editMsg(final UIMessage uiMessage, String id) {
        // Rebuilds the message body as an entity message, type 8, whose single data entry is the
        // new document, with mobile and PC links that carry the document id.
        Msg msg = GsonUtils.fromJson(uiMessage.message.getMsg(), Msg.class);
        msg.setType(String.valueOf(8));
        MsgEntity msgEntity = new MsgEntity(id, uiMessage.entityName, "document", "214");
        msgEntity.setHu(Utils.formatUrl("/mobile/doc/coordinatemsg/" + id + "?type=IM_View"));
        msgEntity.setPu(Utils.formatUrl("/sp/doc/docDetail/" + id + "?type=IM_View"));
        msgEntity.setLt("2");
        msgEntity.setHt("1");
        MsgDataValue data = new MsgDataValue();
        data.setEntity(msgEntity);
        ArrayList<MsgDataValue> dt = new ArrayList<>();
        dt.add(data);
        msg.setDt(dt);
        msg.setEntityTempUpsParam(null);
        String msgStr = GsonUtils.toJson(msg);

        // A companion message that names the document is built for the login user, and both
        // strings go into the edit request.
        UserInfo userInfo = new UserInfo(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid(), SharedPreferencesUtil.getLoginName(), null);
        String companyMsgStr = GsonUtils.toJson(MessageCreator.getInstance().createEntityTitleMsg(userInfo, uiMessage.entityName));
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().EditMsgRequest(uiMessage, chatTarget, msgStr, companyMsgStr, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onSuccess() {
                // On success the matching list message gets the new body, and an edit notice built
                // here is passed to the local notice handler so the list draws it again. Only the
                // first match is changed.
                for (int i = 0; i < conversationFragment.messageList.size(); i++) {
                    UIMessage listMessage = conversationFragment.messageList.get(i);
                    if (listMessage != null && listMessage.message != null && TextUtils.equals(listMessage.id, uiMessage.id)) {
                        try {
                            NotifyEditMsgRequestResult result = new NotifyEditMsgRequestResult();
                            result.setSource(new EmojiReplyMsgSource(chatTarget));
                            result.setMsgid(uiMessage.id);
                            result.setUser(WeaverIMClient.getInstance().getCurrentUserInfo());
                            listMessage.message.setMsgO(msg);
                            listMessage.message.setMsg(msgStr);
                            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                                result.setGroup_data(listMessage.message);
                            } else {
                                result.setSingle_data(listMessage.message);
                            }
                            LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMsgRequest(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
            }
        }));
    }

    /**
     * 翻译消息内容并保存翻译记录
     */
    private void source2targetLang(final UIMessage uiMessage, boolean isGroup) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("content", uiMessage.content);
            // The source and target language are both the current app language.
            jsonObject.putOpt("sourceLanguageId", Language.currentLanguageID(mContext));
            jsonObject.putOpt("targetLanguageId", Language.currentLanguageID(mContext));
            jsonObject.putOpt("tenant_key", LoginClient.getTenantKey());
            EmOkHttp.postJson().url(NewAPIConst.source2targetLang).content(jsonObject.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    // Code 200 with status 1 shows and stores the translation. Any other status
                    // marks failure (-1) and toasts errormsg. Other codes and network errors mark
                    // failure without a toast, and a 200 answer without data changes nothing,
                    // leaving state 0.
                    if (response.optInt("code") == 200) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            if (data.optInt("status") == 1) {
                                String trans = data.optString("trans");
                                uiMessage.translation_str = trans;
                                IMTranslateDao imTranslateDao = IMTranslateDao.getInstance(mContext);
                                uiMessage.translation_state = 1;
                                conversationFragment.setTranslateMsgState(uiMessage);
                                imTranslateDao.asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup ? chatTarget.getGroupId() + "" : chatTarget.getUid(), true, isGroup);
                            } else {
                                uiMessage.translation_state = -1;
                                conversationFragment.setTranslateMsgState(uiMessage);
                                AppToast.toastShort(data.optString("errormsg"));
                            }
                        }
                    } else {
                        uiMessage.translation_state = -1;
                        conversationFragment.setTranslateMsgState(uiMessage);
                    }
                }

                @Override
                public void onError(NetException e) {
                    uiMessage.translation_state = -1;
                    conversationFragment.setTranslateMsgState(uiMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作待办
     */
    private void operationDealLater(DealLaterConfig dealLaterConfig, AutoReplyDialog autoReplyDialog, AutoStatus autoStatus, UIMessage uiMessage, boolean isChecked, String replayContent) {
        // Adds the message to deal-later and may then send a quick reply. With the dialog, the
        // reply is sent only if its box was checked, using the typed text; without it, only if
        // auto-reply is enabled in the config.
        showDelayProgressDialog();
        DealLaterManager.addDealLaterData(mTempTitle, mGroupInfo, chatTarget, uiMessage)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (autoReplyDialog != null) {
                            autoReplyDialog.dismiss();
                        }
                        ConversationContainerFragment.this.dismissDelayProgressDialog();
                        if (TextUtils.isEmpty(s)) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                        } else {
                            // A duplicate entry still counts as handled and may still send the
                            // reply.
                            if (DealLaterManager.ADD_DEALLATER_MUTIL.equals(s)) {
                                //已存在
                                AppToast.toastShort(LanguageUtil.getTextFromId("150283", "稍后处理已存在"));
                            } else {
                                //成功添加
                                AppToast.toastShort(LanguageUtil.getTextFromId("67226", "添加成功"));
                            }
                            //回复消息
                            if (autoReplyDialog != null) {
                                if (isChecked) {
                                    //发送消息
                                    conversationFragment.quickSendReplyMessageInDealLater(uiMessage, replayContent);
                                }
                            } else {
                                if (1 == dealLaterConfig.autoReplyEnable) {
                                    //自动回复开启时发送快捷回复
                                    conversationFragment.quickSendReplyMessageInDealLater(uiMessage, dealLaterConfig.quickReplyContent);
                                }
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (autoReplyDialog != null) {
                            autoReplyDialog.dismiss();
                        }
                        ConversationContainerFragment.this.dismissDelayProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                    }
                });

        //自动回复数据保存到服务器
        if (autoReplyDialog != null) {
            // The reply settings are saved and the shown count is raised at once, without waiting
            // for the add result.
            int enable = isChecked ? 1 : 0;
            int type = autoStatus != null ? autoStatus.auto_type : dealLaterConfig.autoReplyType;
            DealLaterManager.saveAutoReplyDatas2Server(replayContent, enable, type);
        } else {
            DealLaterManager.saveAutoReplyDatas2Server(dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyEnable, dealLaterConfig.autoReplyType);
        }
        //当前稍后处理已显示个数加1
        DealLaterManager.currentShowDealLaterCounts(1);
    }

    /**
     * When the user chose not to be asked, the message is added directly with the saved settings.
     * Otherwise the dialog offers "ask every time" and "don't ask again", filled in from the
     * config.
     */
    private void showDealLaterDialog(DealLaterConfig dealLaterConfig, UIMessage message) {
        if (dealLaterConfig.autoReplyType == AutoStatusType.NOT_ASK_REPLY) {
            operationDealLater(dealLaterConfig, null, null, message, false, null);
            return;
        }
        List<AutoStatus> list = new ArrayList<>();
        AutoStatus autoStatus = new AutoStatus();
        autoStatus.auto_name = LanguageUtil.getTextFromId("116650", "\u6bcf\u6b21\u8be2\u95ee");
        autoStatus.auto_type = AutoStatusType.ASK_EVERYTIME;
        list.add(autoStatus);
        AutoStatus autoStatus2 = new AutoStatus();
        autoStatus2.auto_name = LanguageUtil.getTextFromId("144989", "\u4e0d\u518d\u8be2\u95ee");
        autoStatus2.auto_type = AutoStatusType.NOT_ASK_REPLY;
        list.add(autoStatus2);
        AutoReplyDialog dialog = new AutoReplyDialog(getActivity(), list).builder();
        dialog.setCancelable(true);
        dialog.setDialogContent(null);
        dialog.setDialogTitle(LanguageUtil.getTextFromId("139976", "\u7a0d\u540e\u5904\u7406"));
        dialog.setAutoStatusViews(dealLaterConfig.autoReplyEnable == 1, dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyType);
        dialog.setSureButton(LanguageUtil.getTextFromId("40060", "\u786e\u5b9a"), new AutoReplyDialog.onDialogClickListener() {
            @Override
            public void onSureClick(View view, boolean isChecked, AutoStatus status, String replyContent) {
                ConversationContainerFragment conversationContainerFragment = ConversationContainerFragment.this;
                conversationContainerFragment.operationDealLater(dealLaterConfig, dialog, status, message, isChecked, replyContent);
            }
        });
        dialog.setCancelButton(LanguageUtil.getTextFromId("40290", "取消"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The edit link opens the common-words page, and text sent back from it through the
        // command dispatcher fills the reply box. Empty text is ignored.
        dialog.setAutoReplyEdit(new AutoReplyDialog.onAutoReplyEditClickListener() {
            @Override
            public void onReplyEditClick(View view) {
                OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), NewAPIConst.COMMON_WORDS_URL);
            }
        });
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(new StringMesssageCallBack() {
            @Override
            public void getCommonMessage(String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dialog.setAutoReplyContent(content);
            }
        });
        dialog.show();
    }

    /**
     * Loads the deal-later config behind a progress dialog, which closes on both paths. A failure
     * shows a toast.
     */
    private void reqDealLaterData(final UIMessage message) {
        showDelayProgressDialog();
        DealLaterManager.reqDealLaterConfigDatas().subscribe(new Consumer<DealLaterConfig>() {
            @Override
            public void accept(DealLaterConfig dealLaterConfig) throws Exception {
                ConversationContainerFragment.this.dismissDelayProgressDialog();
                ConversationContainerFragment.this.showDealLaterDialog(dealLaterConfig, message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ConversationContainerFragment.this.dismissDelayProgressDialog();
                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDialog(EditAutoContentReplyEvent event) {
        if (event == null) {
            return;
        }
        boolean isShowDialog = event.isShowDialog;
    }

    /**
     * Pinning needs a group, the group top-message switch and, where pinning is limited, a host or
     * admin role.
     */
    private boolean isAllowTopMessage() {
        return isGroup() && ChatInfoUtils.isGroupTopMsg() && judgeOwnerOrManagerCanTopMsg();
    }

    /**
     * True only with a message id, group info and the fragment, and only when the user pinned the
     * message or is host or admin.
     */
    private boolean isShowCancelTopMsg(String msgId) {
        GroupInfo groupInfo;
        return (TextUtils.isEmpty(msgId) || (groupInfo = this.mGroupInfo) == null || this.conversationFragment == null || !(this.conversationFragment.isMsgTopOperator(msgId, new SimpleUser(LoginClient.getLoginCid(), LoginClient.getLoginUid())) || GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType))) ? false : true;
    }

    /**
     * Without group info nobody may pin. Otherwise everyone may, unless pinning is limited to
     * hosts and admins.
     */
    private boolean judgeOwnerOrManagerCanTopMsg() {
        GroupInfo groupInfo = this.mGroupInfo;
        if (groupInfo != null) {
            return !groupInfo.isOnlyOwnerOrManagerCanTopMsg || GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
        }
        return false;
    }

    /**
     * Uses a local copy of the field, so the null check and the type read see the same target.
     */
    private boolean isGroup() {
        ChatTarget chatTarget = this.chatTarget;
        return chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP;
    }

    /**
     * Topic creation needs four chat-info switches on.
     */
    private boolean canShowTopic() {
        return ChatInfoUtils.isGroupInfoTopic() && ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && ChatInfoUtils.isGroupInfoCreate();
    }

    /**
     * Turns the message into a topic: the user picks members, a topic group named from the
     * message is created, and the message is then moved into it (transformTopic).
     */
    private void selectTopic(final UIMessage message, boolean isText, String title) {
        SelectUserHelper.selectUser(requireActivity(), LanguageUtil.getTextFromId("122290", "发起话题群聊"),
                set -> OpenIntentUtility.createGroup(set, requireActivity(), true,
                        MessageManager.buildCreateGroupExt(message, chatTarget),
                        isText ? obtainTopicGroupName(message) : title,
                        (groupId, str2, i) -> {
                            // A "0" from the group-creation callback means the group was not
                            // created; any other value is the new group's id.
                            if ("0".equals(groupId)) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("207515", "建群失败"));
                            } else {
                                transformTopic(message, groupId);
                            }
                        }));
    }

    /**
     * Text and solitaire messages name the topic by their content. Other types return null, and
     * selectTopic passes a title for them instead.
     */
    final String obtainTopicGroupName(UIMessage message) {
        if (message == null || !(message.messageType == MsgTypeS.txt || message.messageType == MsgTypeS.group_solitaire)) {
            return null;
        }
        return message.content;
    }

    /**
     * Links the message to the new group first. Only after that succeeds is the topic icon shown
     * and the message forwarded; link errors are ignored.
     */
    final void transformTopic(final UIMessage message, final String topicGroupId) {
        ChatTarget chatTarget;
        if (message == null || (chatTarget = this.chatTarget) == null) {
            return;
        }
        MsgRelGroupParam buildTopMsgRelGroupParam = MessageManager.buildTopMsgRelGroupParam(message, chatTarget);
        WeaverIMClient.getInstance().setMsgRelGroup(buildTopMsgRelGroupParam, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
            }

            @Override
            public void onSuccess() {
                if (ConversationContainerFragment.this.conversationFragment != null) {
                    ConversationContainerFragment.this.conversationFragment.onShowTopicView(message);
                }
                ConversationContainerFragment.this.forwardMessage2TopicGroup(message, topicGroupId);
            }
        });
    }

    private void forwardMessage2TopicGroup(UIMessage message, String topicGroupId) {
        if (message == null) {
            return;
        }
        // Topic groups are addressed with group type 16, and the id must parse as a long.
        final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16);
        MessageManager.getInstance().forwardMessage(1, Collections.singletonList(groupMsgTarget), this.chatTarget, Collections.singletonList(message)).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<List<ForwardMessageResult>>() {
            @Override
            public void onFail(Throwable throwable) {
                WeaverIM.broadcastRefreshMessageList(ConversationContainerFragment.this.requireActivity(), new ArrayList<>(Collections.singleton(groupMsgTarget)));
                WeaverIM.broadcastRefreshConversationList(ConversationContainerFragment.this.requireActivity());
                WeaverIM.startConversation(ConversationContainerFragment.this.requireActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16));
            }

            @Override
            public void onSuccess(List<ForwardMessageResult> list) {
                // An empty result list does nothing: no toast, no refresh and no navigation.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The "sent" toast appears only when no result reports a failure. Lists are
                // refreshed and the new group opens either way, on failure too.
                boolean allSuccess = true;
                for (ForwardMessageResult forwardMessageResult : list) {
                    if (forwardMessageResult != null && !forwardMessageResult.isSuccess()) {
                        allSuccess = false;
                    }
                }
                if (allSuccess) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
                }
                WeaverIM.broadcastRefreshMessageList(ConversationContainerFragment.this.requireActivity(), new ArrayList<>(Collections.singleton(groupMsgTarget)));
                WeaverIM.broadcastRefreshConversationList(ConversationContainerFragment.this.requireActivity());
                WeaverIM.startConversation(ConversationContainerFragment.this.requireActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(topicGroupId), 16));
            }
        });
    }

    /**
     * The shorter overloads default keepAt and keepReply to false.
     */
    private UIMessage conversationNewObject(UIMessage message) {
        return conversationNewObject(message, false);
    }

    private UIMessage conversationNewObject(UIMessage message, boolean keepAt) {
        return conversationNewObject(message, keepAt, false);
    }

    // For text messages with a partial selection, works on a copy holding only the selected text.
    private UIMessage conversationNewObject(UIMessage message, boolean keepAt, boolean keepReply) {
        return (message.messageType != MsgTypeS.txt || TextUtils.isEmpty(message.selectString)) ? message : ParcelCopyUtil.tranformMsgTxt(ParcelUtil.copy(message), message.selectString, keepAt, keepReply);
    }

    /**
     * Adds server-defined custom items, those with func 1, that support the message type. Pure
     * emoji selections get none.
     */
    private void handleCustomOperationMenu(List<MessageOperationMenu> list, List<MessageOperationMenu> list2, UIMessage message) {
        if (list == null || list2 == null || message == null || EmojiUtils.isAllEmojiSelectText(message)) {
            return;
        }
        List<MessageOperationMenu> customMenus = new ArrayList<>();
        for (MessageOperationMenu messageOperationMenu : list2) {
            if (messageOperationMenu != null && messageOperationMenu.getFunc() == 1) {
                customMenus.add(messageOperationMenu);
            }
        }
        Iterator<MessageOperationMenu> iterator = customMenus.iterator();
        while (iterator.hasNext()) {
            MessageOperationMenu customMenu = iterator.next();
            // An item is added only when its attr codes include the message type and it passes the
            // knowledge-base rule.
            if (customMenu != null && obtainSupportOperationType(customMenu).contains(Integer.valueOf(message.messageType)) && isNeedAddCustomMenu(message, customMenu)) {
                addCustomOperationMenu(list, message, customMenu);
            }
        }
    }

    /**
     * Only the save-to-knowledge-base item is restricted: sent files, images and media, or
     * entities with im type 113 or 232. Every other custom item passes.
     */
    private boolean isNeedAddCustomMenu(UIMessage message, MessageOperationMenu messageOperationMenu) {
        if (messageOperationMenu == null || message == null || !"saveToKnowledgeBase".equals(messageOperationMenu.getMenuCode())) {
            return true;
        }
        if (!message.status.isSuccess()) {
            return false;
        }
        if (message.messageType == MsgTypeS.entity ? message.entityImType == 113 || message.entityImType == 232 : message.messageType == MsgTypeS.file || message.messageType == MsgTypeS.img || message.messageType == MsgTypeS.media) {
            return true;
        }
        return false;
    }

    /**
     * Wraps a server menu in an item whose selection opens its link. The wrapper copies id, name,
     * icon, func, attr, link and order from the server entry.
     */
    private void addCustomOperationMenu(List<MessageOperationMenu> list, UIMessage message, final MessageOperationMenu messageOperationMenu) {
        if (list == null || message == null || messageOperationMenu == null) {
            return;
        }
        if ("InvoiceRecognition".equals(messageOperationMenu.getMenuSign())) {
            // Invoice recognition applies to images and to files named .pdf or .PDF. It stores the
            // file id and name in Constants before opening its page.
            if (message.messageType != MsgTypeS.img && (message.messageType != MsgTypeS.file || TextUtils.isEmpty(message.entityName) || (!message.entityName.endsWith(".pdf") && !message.entityName.endsWith(".PDF")))) {
                return;
            }
            list.add(new MessageOperationMenu(messageOperationMenu.getId(), messageOperationMenu.getName(), messageOperationMenu.getIcon(), messageOperationMenu.getFunc(), messageOperationMenu.getAttr(), messageOperationMenu.getLinkUrl(), messageOperationMenu.getShowOrder()) {
                @Override
                public void onSelected(UIMessage selectedMessage) {
                    UIMessage copy = ConversationContainerFragment.this.conversationNewObject(selectedMessage);
                    String linkUrl = messageOperationMenu.getLinkUrl();
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    Constants.att_id = selectedMessage.fileId;
                    Constants.att_name = selectedMessage.entityName;
                    // ${content} is replaced by the text or its selected part, or by an empty
                    // string.
                    if (linkUrl.contains("${content}")) {
                        String content = "";
                        if (!TextUtils.isEmpty(copy.content)) {
                            content = copy.content;
                        }
                        linkUrl = linkUrl.replace("${content}", content);
                    }
                    OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), linkUrl);
                }
            });
        } else {
            list.add(new MessageOperationMenu(messageOperationMenu.getId(), messageOperationMenu.getName(), messageOperationMenu.getIcon(), messageOperationMenu.getFunc(), messageOperationMenu.getAttr(), messageOperationMenu.getLinkUrl(), messageOperationMenu.getShowOrder()) {
                @Override
                public void onSelected(UIMessage selectedMessage) {
                    UIMessage copy = ConversationContainerFragment.this.conversationNewObject(selectedMessage);
                    String linkUrl = messageOperationMenu.getLinkUrl();
                    // Other items fill ${id} and ${type} first, and an empty result opens nothing.
                    String url = ConversationContainerFragment.this.dealWithUrlWithCustomMenu(linkUrl, copy);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.contains("${content}")) {
                        String content = "";
                        if (!TextUtils.isEmpty(copy.content)) {
                            content = copy.content;
                        }
                        url = url.replace("${content}", content);
                    }
                    OfflineAppHelper.openWebView(ConversationContainerFragment.this.requireActivity(), url, messageOperationMenu.getName());
                }
            });
        }
    }

    // Fills the ${id} and ${type} placeholders of a custom menu link from the message.
    private String dealWithUrlWithCustomMenu(String url, UIMessage message) {
        if (message != null) {
            // Example: "x?id=${id}&t=${type}" for a file message with fileId f1 gives
            // "x?id=f1&t=file". For a text message only ${id} is filled, with the message id.
            String id = message.id;
            String type = "";
            if (message.messageType == MsgTypeS.entity) {
                if (message.entityImType == 113) {
                    type = "document";
                } else if (message.entityImType == 232) {
                    type = "folder";
                }
                // Entity messages use the entity id when present. Im type 113 maps to document and
                // 232 to folder, and any other entity keeps ${type} unfilled.
                if (!TextUtils.isEmpty(message.entityId)) {
                    id = message.entityId;
                }
            } else if (message.messageType == MsgTypeS.media || message.messageType == MsgTypeS.file || message.messageType == MsgTypeS.img) {
                if (!TextUtils.isEmpty(message.fileId)) {
                    id = message.fileId;
                }
                type = "file";
            }
            if (!TextUtils.isEmpty(id)) {
                url = url.replace("${id}", id);
            }
            if (!TextUtils.isEmpty(type)) {
                return url.replace("${type}", type);
            }
            return url;
        }
        return url;
    }

    // Maps the menu's attr codes to message types; "3" stands for type 7.
    private List<Integer> obtainSupportOperationType(MessageOperationMenu messageOperationMenu) {
        // Example: attr ["3", " 9", "x"] gives [7, 9]; "x" fails to parse and is printed.
        List<Integer> list = new ArrayList<>();
        if (messageOperationMenu != null) {
            String[] attr = messageOperationMenu.getAttr();
            if (attr != null) {
                for (String attrValue : attr) {
                    if (!TextUtils.isEmpty(attrValue)) {
                        switch (attrValue) {
                            case "1":
                                list.add(1);
                                break;
                            case "2":
                                list.add(2);
                                break;
                            case "3":
                                list.add(7);
                                break;
                            case "4":
                                list.add(4);
                                break;
                            default:
                                try {
                                    list.add(Integer.valueOf(Integer.parseInt(attrValue.trim())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * With no cached server result, or an empty server list, the local list is only sorted.
     */
    private void matchMessageOperationList(List<MessageOperationMenu> list, UIMessage message) {
        if (list == null || message == null) {
            return;
        }
        MessageOperationMenuResult messageOperationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        if (messageOperationMenuResult != null) {
            List<MessageOperationMenu> messageOperationMenuList = messageOperationMenuResult.getMessageOperationMenuList();
            if (messageOperationMenuList == null || messageOperationMenuList.isEmpty()) {
                Collections.sort(list);
                return;
            }
            Map<Integer, MessageOperationMenu> funcMap = new HashMap<>();
            for (MessageOperationMenu messageOperationMenu : messageOperationMenuList) {
                // Keyed by func, so a later duplicate replaces an earlier one. For voice messages
                // the server's forward entry (-2) is ignored.
                if (messageOperationMenu != null && (message.messageType != MsgTypeS.voice || messageOperationMenu.getFunc() != -2)) {
                    funcMap.put(Integer.valueOf(messageOperationMenu.getFunc()), messageOperationMenu);
                }
            }
            boolean hasFunc20 = false;
            Iterator<MessageOperationMenu> iterator = list.iterator();
            while (iterator.hasNext()) {
                MessageOperationMenu next = iterator.next();
                // Local items not listed by the server are removed, except func -101 and a delete
                // item on an unsent message.
                if (next != null && next.getFunc() != -101 && !funcMap.containsKey(Integer.valueOf(next.getFunc())) && canRemoveLocalData(next, message)) {
                    iterator.remove();
                }
                if (next != null && next.getFunc() == -20) {
                    hasFunc20 = true;
                }
            }
            // When no deal-later item is left, its server entry is dropped from the map too.
            if (!hasFunc20) {
                funcMap.remove(Integer.valueOf(-20));
            }
            updataMenuDetial(list, funcMap);
            handleSpecialOperationMenu(list, message);
            handleCustomOperationMenu(list, messageOperationMenuList, message);
        }
        Collections.sort(list);
    }

    /**
     * Builds the same func map as matchMessageOperationList. It returns null when nothing usable
     * is cached, and the caller then keeps its list unchanged.
     */
    private Map<Integer, MessageOperationMenu> getCacheFuncMap(UIMessage message) {
        MessageOperationMenuResult messageOperationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        if (messageOperationMenuResult != null) {
            List<MessageOperationMenu> messageOperationMenuList = messageOperationMenuResult.getMessageOperationMenuList();
            if (messageOperationMenuList != null && !messageOperationMenuList.isEmpty()) {
                Map<Integer, MessageOperationMenu> funcMap = new HashMap<>();
                for (MessageOperationMenu messageOperationMenu : messageOperationMenuList) {
                    if (messageOperationMenu != null && (message.messageType != MsgTypeS.voice || messageOperationMenu.getFunc() != -2)) {
                        funcMap.put(Integer.valueOf(messageOperationMenu.getFunc()), messageOperationMenu);
                    }
                }
                return funcMap;
            }
            return null;
        }
        return null;
    }

    /**
     * Lighter matching for the short menus: unlisted items are removed, except -101, and server
     * details are copied, without sorting or custom items.
     */
    private void matchMessageOperationToNet(List<MessageOperationMenu> list, UIMessage uiMessage) {
        if (list == null || uiMessage == null) {
            return;
        }

        Map<Integer, MessageOperationMenu> map = getCacheFuncMap(uiMessage);
        if (map == null) {
            return;
        }

        Iterator<MessageOperationMenu> iterator = list.iterator();
        while (iterator.hasNext()) {
            MessageOperationMenu operationMenu = iterator.next();
            int func = operationMenu.getFunc();
            if (operationMenu == null) {
                continue;
            }

            /**
             * 本地有的，服务端没有的，删除
             */
            if (!map.containsKey(func) && func != -101) {
                // Removal goes through the iterator, so the list is not modified while it is being
                // walked.
                iterator.remove();
            }
        }
        updataMenuDetial(list, map);
    }

    /**
     * Copies a non-empty server name, icon and link onto each local item with the same func, and
     * always copies the show order.
     */
    private void updataMenuDetial(List<MessageOperationMenu> localList, Map<Integer, MessageOperationMenu> netMap) {
        for (MessageOperationMenu localMsgOperationMenu : localList) {
            if (localMsgOperationMenu == null) {
                continue;
            }
            int func = localMsgOperationMenu.getFunc();
            MessageOperationMenu netMsgMenu = netMap.get(func);
            if (netMsgMenu != null) {
                if (!TextUtils.isEmpty(netMsgMenu.getName())) {
                    // The hide (-15) and collapse-translation (-19) labels are kept, so the
                    // toggled wording is not overwritten by the server name.
                    if ((func == -15
                            && localMsgOperationMenu.getName().equals(LanguageUtil.getTextFromId("56818", "隐藏")))
                            || (func == -19
                            && localMsgOperationMenu.getName().equals(LanguageUtil.getTextFromId("140419", "收起译文")))) {
                        //针对隐藏功能的特殊处理，

                        //针对收起译文的特殊处理
                    } else {
                        localMsgOperationMenu.setName(netMsgMenu.getName());
                    }
                }
                if (!TextUtils.isEmpty(netMsgMenu.getIcon())) {
                    localMsgOperationMenu.setIcon(netMsgMenu.getIcon());
                }
                if (!TextUtils.isEmpty(netMsgMenu.getLinkUrl())) {
                    localMsgOperationMenu.setLinkUrl(netMsgMenu.getLinkUrl());
                }
                localMsgOperationMenu.setShowOrder(netMsgMenu.getShowOrder());
            }
        }
    }

    /**
     * The top item's name is set to "top" or "cancel top" according to whether the message is
     * pinned.
     */
    private void handleSpecialOperationMenu(List<MessageOperationMenu> list, UIMessage uiMessage) {
        if (list == null || list.isEmpty() || uiMessage == null) {
            return;
        }
        for (MessageOperationMenu menu : list) {
            if (menu == null) {
                continue;
            }
            if (menu.getFunc() == -18) {
                if (isMsgTop(uiMessage.id)) {
                    menu.setName(LanguageUtil.getTextFromId("138802", "撤销置顶"));
                } else {
                    menu.setName(LanguageUtil.getTextFromId("57268", "置顶"));
                }
            }
        }
    }

    /**
     * Returns false only for delete (-8) on a failed or id-less message, which keeps the local
     * delete for messages that never reached the server.
     */
    private boolean canRemoveLocalData(MessageOperationMenu msgMenu, UIMessage message) {
        if (msgMenu == null || message == null) {
            return true;
        }

        return (msgMenu.getFunc() != -8)
                || (!message.status.isFailed() && !TextUtils.isEmpty(message.id));
    }

    /**
     * Ding needs create permission, and it is never offered in the helper, in assistant groups,
     * with external users or in a chat with oneself.
     */
    private boolean isMessageLongClickShowDing() {
        return CommonRequestHelper.getHelper().hasCreateDingPermission() // 有权限
                && conversationType != ConversationType.HELPER // 非小助手
                && !isAssistantGroup() //不是助手群
                && !isOutPeopleOrMySelf();//非合作圈成员或自己
    }

    /**
     * 展示撤回必达的提示Dialog
     */
    private void showDingRevokeDialog(final UIMessage message) {
        // Cancel (仅撤回消息) revokes the message only; closing the dialog otherwise leaves it. Confirm
        // revokes and also deletes the linked ding when its id is non-empty.
        new EMobileDialog(getActivity()).setTitleText(LanguageUtil.getTextFromId(getActivity(), "92907", "删除必达"))
                .setContentText(LanguageUtil.getTextFromId(getActivity(), "98887", "撤回此必达消息的同时，是否删除必达？"))
                .setConfirmText(LanguageUtil.getTextFromId(getActivity(), "92907", "删除必达"))
                .setCancelText(LanguageUtil.getTextFromId(getActivity(), "98723", "仅撤回消息"))
                .showCancelButton(true)
                .showConfirmButton(true)
                .setTitleContentGravity(Gravity.LEFT)
                .setButtonGravity(Gravity.RIGHT)
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog eMobiledialog, boolean isCancel) {
                        eMobiledialog.dismiss();

                        // 继续撤回消息
                        if (isCancel) {
                            conversationFragment.revokeMessage(message);
                        }
                    }
                })
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog eMobileDialog) {
                        eMobileDialog.dismiss();

                        // 继续撤回消息
                        conversationFragment.revokeMessage(message);
                        // 删除关联的必达数据
                        String dingId = message.message.getMsgO().getTk().getId();
                        if (!TextUtils.isEmpty(dingId)) {
                            DingManager.getInstance().deleteDingMessage(dingId);
                        }
                    }
                }).show();

    }

    /**
     * Asks the server how the ding should be handled before revoking. deleteType "1" revokes at
     * once, any other type asks whether to delete the ding too, and a non-200 code or a network
     * error revokes without asking. A 200 answer without data does nothing.
     */
    private void requestDingDetail(final UIMessage message) {
        EmOkHttp.get()
                .url(NewAPIConst.loadDingDetailAPI)
                .addParams("id", message.message.getMsgO().getTk().getId())
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int msgId) {
                        try {
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject json = jsonObject.optJSONObject("data");
                                if (json != null) {
                                    if ("1".equals(json.optString("deleteType"))) {
                                        /* deleteType 为1时直接撤回，否则弹框询问是否删除关联必达 */
                                        conversationFragment.revokeMessage(message);
                                    } else {
                                        showDingRevokeDialog(message);
                                    }
                                }
                            } else {
                                conversationFragment.revokeMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        if (e != null) {
                            conversationFragment.revokeMessage(message);
                        }
                    }
                });
    }

    /**
     * True for the login user's own non-anonymous messages. A missing uid on either side gives
     * false.
     */
    private boolean isSenderMessage(UIMessage message) {
        if (message != null) {
            UserInfo userInfo = message.sender;
            String dingUid = LoginClient.getLoginUid();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(dingUid)) {
                if (dingUid.equals(userInfo.getUid()) && !message.anonymous) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True when the chat's cid differs from the login cid or its uid is the login uid. It is false
     * whenever an id is missing; group info objects carry no cid, so groups always give false.
     */
    private boolean isOutPeopleOrMySelf() {
        if (mGetMsgInfoVo == null || TextUtils.isEmpty(mGetMsgInfoVo.getCid()) || TextUtils.isEmpty(LoginClient.getLoginCid()) || TextUtils.isEmpty(mGetMsgInfoVo.getUid())) {
            return false;
        }
        if (!LoginClient.getLoginCid().equals(mGetMsgInfoVo.getCid()) || LoginClient.getLoginUid().equals(mGetMsgInfoVo.getUid())) {
            return true;
        }
        return false;
    }


    /**
     * 是否是展示必达菜单长按菜单项
     */
    private boolean isDingMessage(UIMessage message) {
        // A message is a ding when its parsed body has a tk entry with a non-empty id.
        if (message != null
                && message.message != null
                && message.message.getMsgO() != null
                && message.message.getMsgO().getTk() != null
                && !TextUtils.isEmpty(message.message.getMsgO().getTk().getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the ding page in a web container on the current activity. Empty URLs, or no current
     * activity, do nothing.
     */
    public void createDing(String url) {
        if (!TextUtils.isEmpty(url)) {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
            }
        }
    }

    /**
     * 展示Share弹框
     */
    private void showShareDialog(final UIMessage message) {
        // Lists four share targets in fixed order and hides the keyboard first. Positions 0 and 1
        // use one service, with position 1 passing true; positions 2 and 3 each use another. A
        // missing service skips that choice silently.
        if (conversationFragment != null) {
            KeyboardUtils.hideSoftInput(conversationFragment.getMessageInput());
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(LanguageUtil.getTextFromId(getActivity(), "68079", "腾讯微信分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68080", "腾讯微信朋友圈分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68082", "新浪微博分享"));
        list.add(LanguageUtil.getTextFromId(getActivity(), "68083", "腾讯QQ分享"));

        new EMobileDialog(getContext(), 8).setListData(list).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int position, String secondaryText) {
                if (position == 0 || position == 1) {
                    if (mThirdLoginWeChatService != null) {
                        mThirdLoginWeChatService.shareToWeixinText(getActivity().getApplicationContext(), position == 1, message.content);
                    }
                } else if (position == 2) {
                    if (mThirdLoginWeiBoService != null) {
                        mThirdLoginWeiBoService.shareWeiBoText(message.content);
                    }
                } else if (position == 3) {
                    if (mThirdLoginQQService != null) {
                        mThirdLoginQQService.shareQQ(getActivity(), message.content);
                    }
                }
            }
        }).show();
    }

    /**
     * Shows the target's work-state icon and text, or hides the row when no state comes back.
     */
    private void getAttendState() {
        User target = new User(chatTarget.getCid(), chatTarget.getUid());
        WeaverIMClient.getWorkStateProvider().getWorkState(Collections.singletonList(target)).as(autoBindLifecycle()).subscribe(map -> {
            if (map != null) {
                WorkState state = map.get(target);
                if (state != null) {
                    attendStateLayout.setVisibility(View.VISIBLE);
                    GlideApp.with((Context) mContext).load(state.icon).into(ivAttendState);
                    tvAttendState.setText(state.text);
                } else {
                    attendStateLayout.setVisibility(View.GONE);
                }
            } else {
                attendStateLayout.setVisibility(View.GONE);
            }
        }, Throwable::printStackTrace);
    }

    private void refreshImStatus() {
        // The helper and the file assistant show the fixed status (1, 5) without a request.
        if (chatTarget.isEteamsHelper() || chatTarget.isEteamsFileAssistant()) {
            setChatUserStatus(1, 5);
        } else {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(new User(chatTarget.getCid(), chatTarget.getUid()), new ResultCallback<UiUserStatus>() {
                @Override
                public void onSuccess(UiUserStatus msgO) {
                    if (msgO != null) {
                        List<UiDeviceInfo> deviceInfoList = msgO.getDeviceInfoList();
                        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                            // The device list is sorted, and the first device decides the icon. No
                            // devices, or an error, show (0, 0).
                            Collections.sort(deviceInfoList);
                            UiDeviceInfo deviceInfo = deviceInfoList.get(0);
                            setChatUserStatus(deviceInfo.getLoginStatus(), deviceInfo.getDeviceType());
                            return;
                        }
                    }
                    setChatUserStatus(0, 0);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    setChatUserStatus(0, 0);
                }
            }));
        }
    }

    public void setChatUserStatus(int status, int deviceType) {
        // With online state turned off the status icon is hidden, once the view exists.
        if (!ChatInfoUtils.isChatInfoOnlineStateOpen()) {
            if (ivClient != null) {
                ivClient.setVisibility(View.GONE);
            }
            return;
        }
        if (ivClient != null) {
            // Fragment.getResources throws when the fragment is detached, so the application's
            // resources are used then.
            Resources resources;
            try {
                resources = getResources();
            } catch (Exception e) {
                e.printStackTrace();
                resources = AppApplication.getInstance().getResources();
            }
            ivClient.setVisibility(View.VISIBLE);
            ivClient.setImageDrawable(ResourcesCompat.getDrawable(resources, OnlineStatusOrderHelper.getOnlineInfoIcon(status, deviceType, ThemeUtils.isLightTheme()), null));
        }
    }

    public void setupViews() {
        if ((conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE) && !"10000".equals(chatTarget.getUid())) {
            if ("10004".equals(chatTarget.getUid())) {
            }
        }
    }

    private List<MoreMenuItem> getChatMenuItemList() {
        return new ArrayList<>();
    }

    /**
     * A RefreshAnonymous event on EventBus turns anonymous mode off on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disableAnonymous(RefreshAnonymous event) {
        if (event != null) {
            disableAnonymous();
        }
    }

    /**
     * Leaves anonymous mode if it is on, restoring the menu label and the subtitle, and returns
     * whether it was on. onMessageSend calls it, so anonymous mode ends after each sent message.
     */
    private boolean disableAnonymous() {
        boolean isEnable = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
        if (isEnable) {
            WeaverIMClient.getInstance().disableAnonymous(chatTarget.getGroupId());
            if (anonymousMenuItem != null) {
                anonymousMenuItem.name = LanguageUtil.getTextFromId(mContext, "41543", "匿名");
            }
            conversationFragment.notifyChatMenuChanged(anonymousMenuItem);
            conversationFragment.refreshAnonymousDisplay();
            // Without a remark the subtitle, which held the alias, is hidden. With one,
            // setGroupTitle puts the group name back.
            if (TextUtils.isEmpty(groupRemark)) {
                getTopBar().getTopBarHelper().getSubTitleView().setVisibility(View.GONE);
            } else {
                if (mGroupInfo != null) {
                    setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                }
            }
        }
        return isEnable;
    }

    /**
     * Builds the "+" menu from the cached definition or the defaults, and routes clicks to
     * handleChatOperationMenuClick. The items are then filtered and filled in by context before
     * being registered on the fragment.
     */
    private void getChatOperationMenuList() {
        Single<ChatOperationMenuResult> local = getChatOperationMenuCache();

        local.flatMap(chatOperationMenuResult -> MessageManager.getInstance().getChatOperationMenuList(chatOperationMenuResult, new ChatOperationMenuNavigator() {
            @Override
            protected void onMenuClick(ChatOperationMenu menu, ChatMenuItemAdapter adapter, View view, int position) {
                // Each click first saves the chat target through CacheAPI.
                if (chatTarget != null) {
                    CacheAPI.save(chatTarget);
                }
                handleChatOperationMenuClick(menu, adapter, view, position);
            }

        })).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(list -> {
            if (conversationFragment != null) {
                if (list != null) {
                    filterUnableMenuItems(list);
                    handleSpecialMenuItems(list);
                    filterMoreMenuItems(list);
                    conversationFragment.registerChatMenuItem(list, true);
                }
            }

        }, Throwable::printStackTrace);
    }

    /**
     * Reads the cached menu definition on subscription. When it is missing or empty, a default
     * list of 14 entries is saved and emitted; their first numbers match the func codes handled in
     * handleChatOperationMenuClick.
     */
    public Single<ChatOperationMenuResult> getChatOperationMenuCache() {
        Single<ChatOperationMenuResult> local = Single.create(emitter -> {
            ChatOperationMenuResult cache = CacheAPI.getSyn(ChatOperationMenuResult.class);

            if (cache == null || cache.getData() == null || cache.getData().size() == 0) {
                cache = new ChatOperationMenuResult();
                List<ChatOperationMenu> list = new ArrayList<>();
                list.add(new ChatOperationMenu(-1, 1, 1));
                list.add(new ChatOperationMenu(-2, 1, 2));
                list.add(new ChatOperationMenu(-3, 1, 3));
                list.add(new ChatOperationMenu(-6, 1, 4));
                list.add(new ChatOperationMenu(-4, 1, 5));
                list.add(new ChatOperationMenu(-8, 1, 6));
                list.add(new ChatOperationMenu(-7, 1, 7));
                list.add(new ChatOperationMenu(-5, 1, 8));
                list.add(new ChatOperationMenu(-9, 2, 9));
                list.add(new ChatOperationMenu(-10, 3, 10));
                list.add(new ChatOperationMenu(-13, 1, 11));
                list.add(new ChatOperationMenu(-14, 3, 12));
                list.add(new ChatOperationMenu(-15, 3, 13));
                list.add(new ChatOperationMenu(-16, 3, 14));
                cache.setData(list);
                CacheAPI.save(cache);
            }
            emitter.onSuccess(cache);
        });
        return local;
    }

    /**
     * Dispatches a "+" menu click by func code to the gallery, camera, files, cards, watch, voice
     * input, handwriting, location, anonymous mode, shake, ding, links, group share, common words,
     * solitaire, calls or statistics. Nothing happens unless both the menu and the adapter are
     * present.
     */
    final void handleChatOperationMenuClick(
            ChatOperationMenu menu,
            ChatMenuItemAdapter adapter,
            View view,
            int position
    ) {
        if (menu != null && adapter != null) {
            if (menu.getFunc() == -1) {
                // Below Android 11 the gallery needs storage permission, which is requested first
                // when missing; a denial does nothing. Newer versions open the gallery directly.
                int sdkVersionCode = Build.VERSION.SDK_INT;
                if (sdkVersionCode < Build.VERSION_CODES.R) {
                    if (!mRxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new EMobilePermission()
                                .setContext(requireActivity())
                                .setRemindMsg(getResources().getString(R.string.label_request_store_permission))
                                .setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .setTouchOutSide(false)
                                .setCancelAble(false)
                                .setCallBack(new PermissionCallBack() {

                                    @Override
                                    public void onAllGrant() {
                                        //选择相册
                                        onGalleryClick(new ArrayList<String>());
                                    }

                                    @Override
                                    public void onAtLeastOneDeny(String... permissions) {
                                    }

                                }).request();
                    } else {
                        //选择相册
                        onGalleryClick(new ArrayList<String>());
                    }
                } else {
                    //选择相册
                    onGalleryClick(new ArrayList<String>());
                }
            } else if (menu.getFunc() == -2) {// 拍摄
                // The camera result comes back with request code 9.
                CameraActivity.launch(this, 9);
            } else if (menu.getFunc() == -3) { // 文件
                // On versions above Android 11 the system document picker allows several files.
                // Older versions use the in-app picker with at most 9 files, and with a size limit
                // unless this is the helper.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    Intent systemFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    systemFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    systemFileIntent.setType("*/*");
                    systemFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(systemFileIntent, SYS_SAF_REQUEST_CODE);
                } else {
                    FileManageModel fileManageModel = FileManageSelect.create(requireActivity()).openFile();
                    if (conversationType != ConversationType.HELPER && ChatInfoUtils.getFileInfoSendSizeLimit() > 0) {
                        fileManageModel.setMaxFileSize(ChatInfoUtils.getFileInfoSendSizeLimit());
                    }
                    fileManageModel.setMaxSelect(9).forIntentCallBack(new FileResultCallback() {
                        @Override
                        public void onFileResultSuccess(List<String> pathList) {
                            for (String filePath : pathList) {
                                if (filePath != null) {
                                    File file = new File(filePath);
                                    if (conversationFragment != null) {
                                        conversationFragment.sendMessage(MsgObject.getFileObject(file, file.getName()));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFileResultError() {
                            AppToast.error(getString(R.string.get_fail));
                        }
                    });
                }
            } else if (menu.getFunc() == -7) {//分享群聊
                // Each picked user is sent as a card message, and errors are ignored.
                SelectUserHelper.selectUser(mActivity, null, null, null, null, null, null, uidList -> {
                    ArrayList<User> uuidList = new ArrayList<>(uidList);
                    ((SingleSubscribeProxy<List<UserInfo>>) WeaverIMClient.getUserInfoProvider().getUserInfo(uuidList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle())).subscribe(userInfoList -> {
                        for (UserInfo userInfo : userInfoList) {
                            if (userInfo != null && conversationFragment != null) {
                                conversationFragment.sendMessage(MsgObject.getGroupSHareObject(1, null, null, userInfo.getCid(), userInfo.getUid(), userInfo.getName(), null));
                            }
                        }
                    }, error -> {
                    });
                });
            } else if (menu.getFunc() == -8) {
                //追光
                String url = NewAPIConst.msgWatchUrl;
                // Watch opens the watch list page, marked as coming from follow.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("IS_FROM_FOLLOW", true);
                AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
            } else if (menu.getFunc() == -4) {
                // Voice input needs the microphone, and a denial shows a failure toast.
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId(mContext, "54898", "语音输入功能需要使用麦克风权限，请允许"))
                        .setContext(requireActivity())
                        .setPermission(Manifest.permission.RECORD_AUDIO)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                if (conversationFragment != null) {
                                    conversationFragment.showVoiceLayout();
                                }
                            }

                            @Override
                            public void onAtLeastOneDeny(String... permissions) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("207373", "申请失败"));
                            }
                        })
                        .request();
            } else if (menu.getFunc() == -5) {
                //手写输入
                startActivityForResult(new Intent(requireActivity(), HandWriteActivity.class), 4);
            } else if (menu.getFunc() == -6) {//位置
                // Location needs coarse and fine location permission before the picker opens.
                // Handwriting, just above, returns a bitmap path with request code 4.
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId(mContext, "82016", "需要您授权定位权限"))
                        .setContext(requireActivity())
                        .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                //选择位置
                                selectGoogleLocation();
                            }

                            @Override
                            public void onAtLeastOneDeny(String... permissions) {
                                AppToast.info(LanguageUtil.getText(requireActivity(), "permission_location"));
                            }
                        })
                        .request();
            } else if (menu.getFunc() == -10) {
                //匿名消息
                MoreMenuItem item = adapter.getItem(position);
                // The clicked item is needed so its label can change.
                if (item == null) {
                    return;
                }
                // disableAnonymous returns true when it has just left anonymous mode. In both
                // outcomes the keyboard is shown after 200 ms if it is hidden.
                if (disableAnonymous()) {
                    //取消匿名
                    if (!com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(getActivity())) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                conversationFragment.getMessageInput().requestFocus();
                                KeyboardUtils.showSoftInput(getActivity());
                            }
                        }, 200);
                    }
                } else {
                    // Entering anonymous mode is refused with a toast when the cached group does
                    // not allow it. Otherwise the server enables it and the alias appears in the
                    // subtitle.
                    if (AppCache.getCachedGroup(chatTarget.getGroupId()) != null && !AppCache.getCachedGroup(chatTarget.getGroupId()).groupAnonymous) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("86112", "管理员未开启匿名功能"));
                        return;
                    }
                    //转换为匿名
                    compositeCallbackWrapper.add(WeaverIMClient.getInstance().enableAnonymous(chatTarget.getGroupId(), new ResultCallback<Anonymous>() {
                        @Override
                        public void onSuccess(Anonymous anonymous) {
                            // Success relabels the item as "exit anonymous", and an error puts the
                            // "anonymous" label back.
                            item.name = LanguageUtil.getTextFromId(mContext, "68061", "退出匿名");
                            adapter.notifyItemChanged(position);
                            getTopBar().setSubTitle(LanguageUtil.getTextFromId(mContext, "41543", "匿名") + "-" + anonymous.getName());
                            if (conversationFragment != null) {
                                conversationFragment.refreshAnonymousDisplay();
                            }
                            if (!com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(getActivity())) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        conversationFragment.getMessageInput().requestFocus();
                                        KeyboardUtils.showSoftInput(getActivity());
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            item.name = LanguageUtil.getTextFromId(mContext, "41543", "匿名");
                            adapter.notifyItemChanged(position);
                            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "86112", "管理员未开启匿名功能"));
                        }
                    }));
                }
            } else if (menu.getFunc() == -9) {
                //振铃
                if (conversationFragment != null)
                    conversationFragment.sendMessage(MsgObject.getShakeObject());
            } else if (menu.getFunc() == -11) {
                //创建ding
                if (mGetMsgInfoVo != null) {//清空
                    // Clears the selected message id, so the ding is created without a source
                    // message.
                    mGetMsgInfoVo.setMsgId("");
                    CacheAPI.save(mGetMsgInfoVo);
                }
                // Type is 2 for groups and 1 otherwise, and nothing opens until mTargetInfoVo is
                // known.
                int type = conversationType == ConversationType.GROUP ? 2 : 1;
                if (mTargetInfoVo != null)
                    createDing(NewAPIConst.createDingAPI + "?id=" + mTargetInfoVo.getTargetId() + "&type=" + type);
            } else if (menu.getFunc() == 1) {
                // Server-defined link items open their URL in an offline-capable web view.
                String url = menu.getLinkUrl();
                OfflineAppHelper.openWebView(requireActivity(), url);
            } else if (menu.getFunc() == -13) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(TopicShareGroupSelectFragment.toChattarget, chatTarget);
                TopicShareGroupSelectActivity.launchActivity(getActivity(), bundle);
            } else if (menu.getFunc() == -12) {//常用语
                // The fragment is told a common-words pick is coming, and the common-words page
                // opens.
                conversationFragment.setCommonMessage();
                OfflineAppHelper.openWebView(requireActivity(), NewAPIConst.COMMON_WORDS_URL);
            } else if (menu.getFunc() == -14) {
                // 接龙
                String url = NewAPIConst.solitaireCreateUrl + "?gid=" + chatTarget.getGroupId();
                Bundle bundle = new Bundle();
                bundle.putString("url", Utils.formatUrl(url));
                AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
            } else if (menu.getFunc() == -15) {
                // 通话
                int type = conversationType == ConversationType.GROUP ? 2 : 1;
                // Calls are type 2 in groups and 1 otherwise.
                mMessageClickHandler.launchAvCall(type);

            } else if (menu.getFunc() == -16) {
                //  群聊助手的统计助手标签
                JSONObject jsonObject = new JSONObject();
                try {
                    // Requests a statistics link for this group and user name, and opens it when
                    // it is not empty.
                    jsonObject.put("linkType", 2);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("em_groupid", chatTarget.getGroupId());
                    jsonObject1.put("em_username", SharedPreferencesUtil.getLoginName());
                    jsonObject.put("param", jsonObject1);

                    WeaverIMClient.getInstance().getLink(jsonObject).as(RxLifecycleUtils.autoBindLifecycle(this)).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!TextUtils.isEmpty(s)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", LanguageUtil.getTextFromId("174058", "统计助手"));
                                bundle.putString("url", s);
                                AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts the picked coordinates to bd09ll for sending. bdmap values are unchanged, the
     * googlemap type is treated as wgs84, and anything else as gcj02.
     */
    private void dealWithCallBackLocation(LocationInfo info) {
        double[] latLng;
        LatLng latLngInfo = info.getLatLng();
        String latName = AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name());
        MapType mapType = MapType.valueOf(latName);
        if (mapType == MapType.bdmap) {
            latLng = new double[]{latLngInfo.latitude, latLngInfo.longitude};
        } else if (mapType == MapType.googlemap) {
            latLng = LatLngUtils.wgs84ToBd09(latLngInfo.latitude, latLngInfo.longitude);
        } else {
            latLng = LatLngUtils.gcj02ToBd09(latLngInfo.latitude, latLngInfo.longitude);
        }
        if (conversationFragment != null)
            conversationFragment.sendMessage(MsgObject.getLocationObject(info.getName(), info.getAddress(), latLng[0], latLng[1], "bd09ll", info.getImagePath()));
    }

    //选择google位置
    private void selectGoogleLocation() {
        // Activity mode starts the picker activity and reads EXTRA_RESULT from its result intent.
        // Fragment mode starts the picker fragment and reads the same key from its result bundle.
        // A missing result sends nothing.
        if (mIsActivityMode) {
            new AvoidOnResult(getActivity()).startForResult(new Intent(getActivity(), GoogleContainActivity.class), new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (data != null) {
                        GoogleLocationInfo info = data.getParcelableExtra("EXTRA_RESULT");
                        if (info != null) dealWithCallBackLocation(transformGoogleLocationInfo(info));
                    }
                }
            });
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), new GoogleFragment(), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (null != bundle) {
                        GoogleLocationInfo info = bundle.getParcelable("EXTRA_RESULT");
                        if (info != null) dealWithCallBackLocation(transformGoogleLocationInfo(info));
                    }
                }
            });
        }
    }

    /**
     * Copies the coordinates, name and address; no image path is set.
     */
    private LocationInfo transformGoogleLocationInfo(GoogleLocationInfo info) {
        if (info != null) {
            GoogleLatLng latLng = info.getLatLng();
            return new LocationInfo(new LatLng(latLng.latitude, latLng.longitude), info.getName(), info.getAddress());
        }
        return null;
    }

    /**
     * For groups, labels the anonymous item by the current mode, shows the cached alias in the
     * subtitle and keeps the item for later relabelling.
     */
    private void handleSpecialMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        for (MoreMenuItem item : menuItems) {
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -10) {// 匿名模式
                    if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                        Anonymous anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
                        if (anonymous != null) {
                            getTopBar().setSubTitle(
                                    LanguageUtil.getTextFromId(mContext, "41543", "匿名") + "-" + anonymous.getName()
                            );
                        }
                        String name = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId()) ?
                                LanguageUtil.getTextFromId(mContext, "68061", "退出匿名") :
                                LanguageUtil.getTextFromId(mContext, "41543", "匿名");
                        item.name = name;
                        anonymousMenuItem = item;
                    }
                }
            }
        }
    }

    /**
     * An item with no icon, or an icon with an empty path, needs the local default.
     */
    private boolean isMoreMenuIconNull(MoreMenuItem item) {
        if (item == null) return true;
        return item.icon == null || TextUtils.isEmpty(item.icon.getPath());
    }

    private boolean isMoreMenuNameNull(MoreMenuItem item) {
        if (item == null) return true;
        return TextUtils.isEmpty(item.name);
    }

    /**
     * Drops group share (-13) when group-info sharing is off or the business service is missing.
     */
    private void filterUnableMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -13) {
                    if (!isGroupInfoShare()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Fills missing icons and names with local defaults by func, then removes items. Removal goes
     * by attr for the conversation type, drops voice input when the recognition service is
     * missing, and applies one context filter chosen in the order shown below.
     */
    private void filterMoreMenuItems(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;
        for (MoreMenuItem item : menuItems) {
            if (item != null) {
                // Only items missing an icon or a name are touched, and only the missing part is
                // filled.
                if (isMoreMenuIconNull(item) || isMoreMenuNameNull(item)) {
                    if (item.extendObject instanceof ChatOperationMenu) {
                        ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                        switch (operationMenu.getFunc()) {
                            case -1:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_image_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41835", "图片");
                                }
                                break;
                            case -2:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_camera_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41836", "拍照");
                                }
                                break;
                            case -3:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_file_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41839", "文件");
                                }
                                break;
                            case -4:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_voice_input_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("54785", "语音输入");
                                }
                                break;
                            case -5:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_doodle_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41838", "涂鸦");
                                }
                                break;
                            case -6:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_position_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41840", "位置");
                                }
                                break;
                            case -7:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_user_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("87574", "名片");
                                }
                                break;
                            case -8:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.msg_collect_icon);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("87155", "关注");
                                }
                                break;
                            case -9:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_shake_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41841", "抖一抖");
                                }
                                break;
                            case -10:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_anonymous_bg);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41543", "匿名");
                                }
                                break;
                            case -11:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_options_certain_reach);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("57228", "必达");
                                }
                                break;
                            case -13:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.ic_et_ic_func_group_share);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("122434","群聊分享");
                                }
                                break;
                            case -14:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_group_solitaire);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("140606","群接龙");
                                }
                                break;
                            case -15:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.ic_et_ic_func_group_share);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("41837","视频通话");
                                }
                                break;
                            case -16:
                                if (isMoreMenuIconNull(item)) {
                                    item.icon = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_func_statistics_assistant);
                                }
                                if (isMoreMenuNameNull(item)) {
                                    item.name = LanguageUtil.getTextFromId("174058","统计助手");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Private chats drop attr 3 items, groups drop attr 2, and other types drop both.
        if (chatTarget != null) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                filterMoreMenuWithSingleChat(menuItems);
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                filterMoreMenuWithGroupChat(menuItems);
            } else {
                filterMoreMenuWithOnlyAll(menuItems);
            }
        }

        //语音输入 过滤
        IXunFeiMainService mainService = EmobileServiceLoader.load(IXunFeiMainService.class);
        // Voice input needs the recognition service, so it is removed when the loader returns
        // null.
        if (mainService == null) {
            removeMoreMenuWithVoiceInput(menuItems);
        }

        // 智能助理群
        if (isAssistantGroup()) {
            // Only the first matching context applies: assistant group, outer group, file
            // assistant, helper, external user, chat with oneself, or else the chat-info switches.
            filterMoreMenuWithAssistantGroup(menuItems);
        } else if (isOutGroup()) { // 外联群聊
            filterMoreMenuWithOutGroup(menuItems);
        } else if (chatTarget != null && chatTarget.isEteamsFileAssistant()) { // 文件小助手
            filterMoreMenuWithFileAssistant(menuItems);
        } else if (chatTarget != null && chatTarget.isEteamsHelper()) {
            filterMoreMenuWithHelper(menuItems);
        } else if (isExternalUser()) {
            filterMoreMenuWithExternalUser(menuItems);
        } else if (chatTarget != null && chatTarget.isLoginUser()) {
            filterMoreMenuWithSelf(menuItems);
        } else {
            //不显示加急
            if (!isMessageLongClickShowDing()) {
                // In ordinary chats each chat-info switch removes its own items.
                removeMoreMenuWithDing(menuItems);
            }

            //不显示抖一抖
            if (!ChatInfoUtils.isChatInfoShakeMsg()) {
                removeMoreMenuWithShake(menuItems);
            }
            //不显示匿名
            if (!ChatInfoUtils.isGroupInfoAnon()) {
                removeMoreMenuWithAnon(menuItems);
            }
            //不显示图片
            if (!ChatInfoUtils.isFileInfoSendImage()) {
                removeMoreMenuWithSendImage(menuItems);
            }
            //不显示文件
            if (!ChatInfoUtils.isFileInfoSendFile()) {
                removeMoreMenuWithSendFile(menuItems);
            }
            //不显示视频通话
            if (!ChatInfoUtils.isVideoMeetingOpen()) {
                removeMoreMenuWithVideoMeeting(menuItems);
            }
        }
    }

    /**
     * A target with group type 1, or a custom-consult target, counts as an assistant group.
     */
    private boolean isAssistantGroup() {
        return chatTarget != null && (chatTarget.getGroupType() == 1 || chatTarget.isCustomConsult());
    }

    /**
     * Outer groups include outer entity and outer topic groups.
     */
    private boolean isOutGroup() {
        return chatTarget != null && (chatTarget.isOutAndEntity() || chatTarget.isOutGroup() || chatTarget.isOutAndTopic());
    }

    // 智能助理群过滤
    private void filterMoreMenuWithAssistantGroup(List<MoreMenuItem> menuItems) {
        // Assistant groups lose link items, ding, anonymous, shake, solitaire and statistics.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -14 ||
                        operationMenu.getFunc() == -16) {
                    iterator.remove();
                }
            }
        }
    }

    // 外联群聊过滤
    private void filterMoreMenuWithOutGroup(List<MoreMenuItem> menuItems) {
        // Outer groups lose link items, shake and solitaire.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -14) {
                    iterator.remove();
                }
            }
        }
    }

    // 文件小助手过滤
    private void filterMoreMenuWithFileAssistant(List<MoreMenuItem> menuItems) {
        // The file assistant loses most social items and link items.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -8 ||
                        operationMenu.getFunc() == -12 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -7 ||
                        operationMenu.getFunc() == -13 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -15 ||
                        operationMenu.getFunc() == -14) {
                    // Link items survive only when inOpenLink accepts them.
                    if (!inOpenLink(operationMenu)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * True only for link items whose sign contains 关联事项 or 协同文档.
     */
    private boolean inOpenLink(ChatOperationMenu operationMenu) {
        return operationMenu.getFunc() == 1
                && (operationMenu.getMenuSign().contains("关联事项") || operationMenu.getMenuSign().contains("协同文档"));
    }

    //小助手
    private void filterMoreMenuWithHelper(List<MoreMenuItem> menuItems) {
        // The helper loses link items, ding, shake, anonymous, calls and solitaire.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -9 ||
                        operationMenu.getFunc() == -10 ||
                        operationMenu.getFunc() == -15 ||
                        operationMenu.getFunc() == -14) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A private or secret chat whose cid differs from the login cid.
     */
    private boolean isExternalUser() {
        return (chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
                && !TextUtils.equals(chatTarget.getCid(), LoginClient.getLoginCid()));
    }

    private void filterMoreMenuWithExternalUser(List<MoreMenuItem> menuItems) {
        // External users lose link items, ding and anonymous.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == 1 ||
                        operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10) {
                    iterator.remove();
                }
            }
        }
    }

    private void filterMoreMenuWithSelf(List<MoreMenuItem> menuItems) {
        // A chat with oneself loses ding and anonymous.
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == -11 ||
                        operationMenu.getFunc() == -10) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every item with the given func, not just the first.
     */
    private void removeMoreMenuWithType(List<MoreMenuItem> menuItems, int type) {
        if (menuItems == null) return;
        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null && item.extendObject instanceof ChatOperationMenu) {
                ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                if (operationMenu.getFunc() == type) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeMoreMenuWithDing(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -11);
    }

    private void removeMoreMenuWithShake(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -9);
    }

    private void removeMoreMenuWithAnon(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -10);
    }

    /**
     * Turning off image sending also removes the camera.
     */
    private void removeMoreMenuWithSendImage(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -1);
        //拍摄
        removeMoreMenuWithType(menuItems, -2);
    }

    private void removeMoreMenuWithSendFile(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -3);
    }

    private void removeMoreMenuWithVideoMeeting(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -15);
    }

    private void removeMoreMenuWithVoiceInput(List<MoreMenuItem> menuItems) {
        removeMoreMenuWithType(menuItems, -4);
    }

    private void filterMoreMenuWithSingleChat(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;

        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null) {
                if (item.extendObject instanceof ChatOperationMenu) {
                    ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                    // Private chats drop items with attr 3.
                    if (operationMenu.getAttr() == 3) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void filterMoreMenuWithGroupChat(List<MoreMenuItem> menuItems) {
        if (menuItems == null) return;

        Iterator<MoreMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MoreMenuItem item = iterator.next();
            if (item != null) {
                if (item.extendObject instanceof ChatOperationMenu) {
                    ChatOperationMenu operationMenu = (ChatOperationMenu) item.extendObject;
                    // Group chats drop items with attr 2.
                    if (operationMenu.getAttr() == 2) {
                        iterator.remove();
                    }
                }
            }
        }
    }//是否从js进入的选择消息

    private void filterMoreMenuWithOnlyAll(List<MoreMenuItem> list){
        if(list == null){
            return;
        }
        Iterator<MoreMenuItem> iterator = list.iterator();
        while (iterator.hasNext()){
            MoreMenuItem moreMenuItem = iterator.next();
            if(moreMenuItem != null && moreMenuItem.extendObject instanceof ChatOperationMenu){
                ChatOperationMenu chatOperationMenu = (ChatOperationMenu)moreMenuItem.extendObject;
                // Other conversation types keep only items with neither attr 2 nor attr 3.
                if (chatOperationMenu.getAttr() == 2 || chatOperationMenu.getAttr() == 3) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 弹窗确认后申请开通音视频通话
     */
    final void applyForAvCall() {
        // Asks for confirmation, then sends the request text to the helper.
        new EMobileDialog(requireActivity())
            .setContentText(getString(R.string.apply_for_av_call_request))
            .setConfirmText(getString(R.string.apply))
            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog eMobileDialog) {
                    sendAvCallApply();
                }
            })
            .setCancelText(getString(R.string.cancel))
            .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog eMobileDialog, boolean isCancel) {
                    eMobileDialog.dismiss();
                }
            })
            .show();
    }

    /**
     * On a successful send, opens the helper chat with a slide animation. Errors do nothing.
     */
    private void sendAvCallApply(){
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(ChatTarget.getHelperMsgTarget(), MsgObject.getTextObject(getString(R.string.apply_for_av_call)), new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                // Only a success status opens the chat; other reported states are ignored.
                if (message.status.isSuccess()){
                    Intent tempIntent = WeaverIM.startConversationIntent(requireActivity(), ChatTarget.getHelperMsgTarget());
                    startActivity(tempIntent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
            }


            @Override
            public void onError(ErrorMsg errorMsg) {
            }

        }));
    }

    @Override
    public void getCallMember(int callType, Provider<List<User>> provider) {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            ArrayList<User> list = new ArrayList<>();
            list.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            list.add(new User(chatTarget.getCid(), chatTarget.getUid()));
            provider.onReturn(list);
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            ArrayList<String> disabledIds = new ArrayList<>();
            ArrayList<String> pickIds = new ArrayList<>();
            pickIds.add(LoginClient.getLoginUid());
            SelectUserHelper.selectUserInVideo(requireActivity(),
                    null,
                    null,
                    pickIds,
                    null,
                    disabledIds,
                    null,
                    new SelectUserHelper.SelectUserCallback() {
                        @Override
                        public void onSelectCallback(HashSet<User> result) {
                            provider.onReturn(new ArrayList<>(result));
                        }
                    });
        }
    }

    /**
     * A single-button notice that closes on confirm.
     */
    private void showNoPermissionDialog() {
        new EMobileDialog(requireActivity())
        .setContentText(getString(R.string.et_no_permission))
        .setConfirmText(getString(R.string.ok))
        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
                eMobileDialog.dismiss();
            }
        })
        .show();
    }
    /**
     * Opens the picture picker with up to 9 items, GIFs allowed and compression on, then sends the
     * chosen paths as media and clears the selection. The passed list collects the paths.
     */
    @Override
    public void onGalleryClick(List<String> selectedImagePath) {
        String sendStr = getString(R.string.send);
        // In an anonymous group the send button reads "send anonymously".
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            com.zalmevel.app.imlib.model.Anonymous anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
            if (anonymous != null) {
                String sendAnonymous = getString(R.string.send_anonymous);
                sendStr = sendAnonymous;
            }
        }
        PictureSelector.create(requireActivity())
                .openGallery(0)
                .isCamera(false)
                .isSendStr(true)
                .maxSelectNum(9)
                .selectionMode(2)
                .enableCrop(false)// 是否裁剪
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)//是否可拖动裁剪框(固定)
                .showCropFrame(true)//是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .compress(true)// 是否压缩
                .compressSavePath(EtFileUtils.getPictureCompressPath())//压缩图片存放目录
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)//设置缩略图大小
                .isGif(true)
                .openClickSound(true)// 是否开启点击声音
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            for (LocalMedia media : result) {
                                // Per item, the compressed path is chosen, else the Android Q
                                // path, else the original.
                                String path = "";
                                if (media.isCompressed()) {
                                    if (StringUtil.isNotEmpty(media.getCompressPath())) {
                                        path = media.getCompressPath();
                                    } else {
                                        if (StringUtil.isNotEmpty(media.getAndroidQToPath())) {
                                            path = media.getAndroidQToPath();
                                        } else {
                                            path = media.getPath();
                                        }
                                    }
                                }
                                // 压缩文件不存在或为空时改用原图
                                if (!(new File(path).length() > 0L)) {
                                    path = "";
                                }
                                // A path whose file is missing or empty was reset above, since new
                                // File("").length() is 0. The Android Q path or the original is
                                // then used, so uncompressed items always end up here.
                                if (TextUtils.isEmpty(path)) {
                                    if (StringUtil.isNotEmpty(media.getAndroidQToPath())) {
                                        path = media.getAndroidQToPath();
                                    } else {
                                        path = media.getPath();
                                    }
                                }
                                selectedImagePath.add(path);
                            }
                            // Paths are sent together after the loop, so one failing item does not
                            // stop the others.
                            conversationFragment.onMediaSend(selectedImagePath, false);
                            conversationFragment.onClearImageSelected();
                        }
                    }

                    @Override
                    public void onFail(Throwable data) {
                        data.printStackTrace();
                    }
                });
    }

    // 根据当前页面和会话类型刷新顶部栏菜单
    public void invalidateOptionsMenu() {
        // The message page is index 0, and any other page gets a search icon.
        int currentIndex = vpMain.getCurrentItem();
        if (currentIndex == 0) {
            // Other conversation types leave the top bar untouched and end the method here.
            if (conversationType != ConversationType.PRIVATE && conversationType != ConversationType.SECRET_PRIVATE && conversationType != ConversationType.GROUP && conversationType != ConversationType.HELPER) {
                return;
            } else {
                RightMenu menu = new RightMenu();
                if (isJsSelectMsg) {
                    menu.setRightViewVisible(false);
                } else {
                    menu.setRightViewVisible(true);
                }
                int resId = 0;
                // Private chats show the secret-chat icon when secret chat is on, with the user
                // icon as a second icon unless in dialog mode. Dialog mode otherwise hides the
                // user icon.
                if (conversationType == ConversationType.PRIVATE) {
                    boolean isOpenSecrestChat = ChatInfoUtils.isOpenSecrestChat();
                    if (isOpenSecrestChat && !chatTarget.isEteamsFileAssistant()) {
                        resId = ThemeUtils.getSecretChatIcon();
                        if (!isFromConversationDialog) {
                            menu.setRight2ImageResId(ThemeUtils.getWechatUserIcon());
                        }
                    } else {
                        if (!isFromConversationDialog) {
                            resId = ThemeUtils.getWechatUserIcon();
                        } else {
                            resId = 0;
                        }
                    }
                } else if (conversationType == ConversationType.HELPER || conversationType == ConversationType.SECRET_PRIVATE) {
                    if (!isFromConversationDialog) {
                        resId = ThemeUtils.getWechatUserIcon();
                    } else {
                        resId = 0;
                    }
                } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                    resId = ThemeUtils.getTopicChatIcon();
                    if (!isFromConversationDialog) {
                        menu.setRight2ImageResId(ThemeUtils.getWechatPeopleIcon());
                    }
                } else {
                    if (!isFromConversationDialog) {
                        resId = ThemeUtils.getWechatPeopleIcon();
                    } else {
                        resId = 0;
                    }
                }

                // A zero id leaves the first right icon unset.
                if (resId != 0) {
                    menu.setRight1ImageResId(resId);
                }

                // Right icons are set only when chat info allows it: always for the helper and the
                // file assistant, never with chat info closed, and in groups only with group info
                // enabled.
                boolean rightVisibility = false;
                if (conversationType == ConversationType.HELPER || chatTarget.isEteamsFileAssistant()) {
                    rightVisibility = true;
                } else if (!ChatInfoUtils.isChatInfoOpen()) {
                    rightVisibility = false;
                } else {
                    if (conversationType == ConversationType.GROUP) {
                        if (ChatInfoUtils.isGroupInfoEnable()) {
                            rightVisibility = true;
                        }
                    } else {
                        rightVisibility = true;
                    }

                }
                if (rightVisibility) {
                    getTopBar().setRightMenu(menu);
                }

                // Default back handling is turned off, so the left button goes through
                // onBackClick.
                getTopBar().setDefaultBack(false);
                getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View v, TopBar.Type type) {
                        // RIGHT_TYPE_1 opens secret-chat auth when secret chat is on for a private
                        // chat, topic details for topic groups, and chat info otherwise.
                        // RIGHT_TYPE_2 opens chat info for private chats and topic groups.
                        if (type == TopBar.Type.LEFT_TYPE) {
                            onBackClick();
                        } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                            if (conversationType == ConversationType.PRIVATE && ChatInfoUtils.isOpenSecrestChat() && !chatTarget.isEteamsFileAssistant()) {
                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), chatTarget);
                            } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                                AppLandModeManager.getInstance().startTopicDetail(requireActivity(), chatTarget);
                            } else {
                                jumpChatInfo();
                            }
                        } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                            if (conversationType == ConversationType.PRIVATE) {
                                jumpChatInfo();
                            } else if (conversationType == ConversationType.GROUP && mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
                                jumpChatInfo();
                            }
                        } else if (type == TopBar.Type.LEFT_TYPE_BACK_CLOSE) {
                            // In dialog mode the close button lets the list handle back first,
                            // then leaves select mode or dismisses the dialog.
                            if (getParentFragment() instanceof ConversationDialogFragment) {
                                ConversationDialogFragment dialog = (ConversationDialogFragment) getParentFragment();
                                if(conversationFragment != null && !conversationFragment.onBackClick()){
                                    if(conversationFragment.messageSelectMode){
                                        conversationFragment.exitSelectMode();
                                    }else {
                                        dialog.dismissAllowingStateLoss();
                                    }
                                }
                            }
                        } else if (type == TopBar.Type.RIGHT_MESSAGE_REMARK_UNREAD) {
                            // Marks the conversation unread, broadcasts the change, and only then
                            // dismisses the dialog.
                            if (getParentFragment() instanceof ConversationDialogFragment) {
                                ConversationDialogFragment dialog = (ConversationDialogFragment) getParentFragment();
                                if (chatTarget != null) {
                                    WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, false)
                                            .compose(RxThreadUtils.completableToMain())
                                            .as(RxLifecycleUtils.autoBindLifecycle(ConversationContainerFragment.this))
                                            .subscribe(() -> {
                                                requireActivity().sendBroadcast(new Intent("ACTION_REFRESH_MARK_UNREAD"));
                                                dialog.dismissAllowingStateLoss();
                                            });
                                }
                            }

                        } else if (type == TopBar.Type.RIGHT_TYPE_VIDEOMEETING) {
                            // A running call service blocks starting another call.
                            boolean priUserIsTalking = CallService.isServiceRunning(getActivity());
                            if (priUserIsTalking) {

                                AppToast.toastShort(LanguageUtil.getTextFromId("160038",
                                                "正在通话"));
                                return;
                            }
                            startPreCall(chatTarget, 2);
                        }
                    }
                });
            }
        } else {
            // The second page shows a search icon; its clicks start a call for the video-meeting
            // type and otherwise open the search.
            RightMenu menu = new RightMenu();
            if (isJsSelectMsg) {
                menu.setRightViewVisible(false);
            } else {
                menu.setRightViewVisible(true);
            }
            int searchResId = ThemeUtils.getSearchIcon();
            menu.setRight1ImageResId(searchResId);
            getTopBar().setRightMenu(menu);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    if (type == TopBar.Type.RIGHT_TYPE_VIDEOMEETING) {
                        boolean priUserIsTalking = CallService.isServiceRunning(getActivity());
                        if (priUserIsTalking) {

                            AppToast.toastShort(LanguageUtil.getTextFromId("160038",
                                            "正在通话"));
                            return;
                        }
                        startPreCall(chatTarget, 2);
                    } else {
                        jumpWorkDynamicSearch();
                    }
                }
            });
        }
        // The secret icon shows for secret chats and for groups with open authentication.
        if (conversationType == ConversationType.SECRET_PRIVATE) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else if (conversationType == ConversationType.GROUP) {
            if (mGroupInfo != null && mGroupInfo.groupOpenAuthentication) {
                getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
            } else {
                getTopBar().getTopBarHelper().setChatSecretViewGone();
            }
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }

        // With video meetings on, the icon shows for private, secret and group chats, but not for
        // the file assistant.
        if (conversationType == ConversationType.SECRET_PRIVATE || conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE) {
            if (ChatInfoUtils.isVideoMeetingOpen()) {
                if (chatTarget != null && chatTarget.isEteamsFileAssistant()) {
                    getTopBar().getTopBarHelper().setVideoMeetingViewGone();
                } else {
                    getTopBar().getTopBarHelper().setChatVideoMeetingViewDrawable(ThemeUtils.getVideoMeetingIcon());
                }
            }
        }

        // Entity groups open the entity details when the title is tapped.
        if (conversationType == ConversationType.GROUP) {
            if (mGroupInfo != null && mGroupInfo.isEntityGroup()) {
                getTopBar().setTitleClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                    }
                });
            }
        }

        // Icons may have appeared or gone, so the title width is recomputed.
        refreshTitleMaxWidth();

    }
    /**
     * Private chats call the login user and the target directly. Groups first pick members, then
     * use the meeting SDK when Config.isMeetingVideo is "1" and the pre-call screen otherwise;
     * cancelling the pick does nothing.
     */
    private void startPreCall(ChatTarget chatTarget, int callType) {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            ArrayList<User> list = new ArrayList<>();
            list.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            list.add(new User(chatTarget.getCid(), chatTarget.getUid()));
            PreCallActivity.newInstance(mContext, list, chatTarget);
        } else {
            getCallMember(callType, new Provider<List<User>>() {

                @Override
                public void onReturn(List<User> result) {
                    if ("1".equals(Config.isMeetingVideo)) {
                        PreCallActivity.startCallOutByMeetingSdk(4, (ArrayList<User>) result, mActivity);
                    } else {
                        PreCallActivity.newInstance(mContext, (ArrayList<User>) result, chatTarget);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Saves the last message id before opening chat info. For groups it also records whether the
     * message list is empty.
     */
    private void jumpChatInfo() {

        if (conversationFragment != null) {
            AppCacheUtils.putString("KEY_LAST_MSG_ID", conversationFragment.getLastMsgId());
        }
        if (conversationType == ConversationType.PRIVATE
                || conversationType == ConversationType.SECRET_PRIVATE
                || conversationType == ConversationType.HELPER) {
            AppLandModeManager.getInstance().startSingleChatInfo(requireActivity(), chatTarget);
        } else if (conversationType == ConversationType.GROUP) {
            if (conversationFragment != null && mGroupInfo != null) {
                commonTempStorage.setGroupIdChatRecordStorage(
                        new GroupIdChatRecordStorage(mGroupInfo.groupId, conversationFragment.isMessageListEmpty()));
            }
            AppLandModeManager.getInstance().startGroupChatInfo(requireActivity(), chatTarget);
        }
    }


    /**
     * UIMessage 上的 话题图标点击
     */
    @Override
    public void onTopicIconClick(View view, UIMessage message) {
        // Messages without an id open nothing.
        if (message != null) {
            if (message.id == null) return;
            AppLandModeManager.getInstance().startAssociatedTopicGroupList(requireActivity(), message.id);
        }
    }

    /**
     * Anonymous messages and unknown senders open no card. A sender cid at or below 20000, or one
     * that does not parse (toLong gives 0), is also skipped.
     */
    @Override
    public void onAvatarClick(View view, UIMessage message) {
        if (message == null || message.anonymous) {
            return;
        }
        UserInfo userInfo = message.sender;
        if (userInfo == null) {
            return;
        }
        if (NumberUtils.toLong(userInfo.getCid(), 0) <= 20000L) {
            return;
        }
        OfflineAppHelper.openCard(userInfo.getCid(), userInfo.getUid(), getActivity());
    }

    /**
     * Helper chats set a cache flag before the image viewer opens, and onDestroy resets it.
     */
    @Override
    public void onImageClick(View view, List<UIMessage> list, List<String> list1, int position) {
        hideKeyboard(view);
        if (conversationType == ConversationType.HELPER) {
            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
        }
        mMessageClickHandler.onImageClick(list, position);
    }

    @Override
    public void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view, UIMessage message) {
        mMessageClickHandler.onExpressionClick(listener, view, message);
    }

    /**
     * Helper chats set the same flag before message clicks are handled.
     */
    @Override
    public void onMessageClick(View view, UIMessage message) {
        if (conversationType == ConversationType.HELPER) {
            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
        }
        mMessageClickHandler.onMessageClick(view, message, chatTarget);
    }

    @Override
    public void onReplyMessageClick(View view, String msgId) {
        mMessageClickHandler.onReplyMessageClick(view, msgId);
    }

    @Override
    public void onVideoClick(View view, UIMessage message) {
        mMessageClickHandler.onVideoClick(view, message);
    }

    @Override
    public void onTxtImgItemClick(View view, UITxtImgMessage message) {
        mMessageClickHandler.onTxtImgItemClick(view, message);
    }

    @Override
    public boolean onFilePreviewClick(View view, UIMessage message) {

        return mMessageClickHandler.onFilePreviewClick(view, message);
    }

    /**
     * Watches the messages. Code 1001 with sensitive words asks under weak control, and retries
     * with forcePush 1 on confirm, or shows the words under strong control. Other failures toast.
     */
    @Override
    public void addMsgWatch(ChatTarget chatTarget, List<UIMessage> messages, final int forcePush) {
        MessageManager.getInstance().addMsgWatch(chatTarget, messages, forcePush)
                .compose(RxThreadUtils.<AddWatchResult>singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseSingleObservable<AddWatchResult>(mContext, "") {
                    @Override
                    public void onSuccessful(AddWatchResult addWatchResult) {
                        if (addWatchResult.isSuccess()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87156", "关注成功"));
                        } else if (addWatchResult.getCode() == 1001 && addWatchResult.getData() != null && addWatchResult.getData().getData() != null && !TextUtils.isEmpty(addWatchResult.getData().getData().getSensitiveWords())) {
                            if ("weak".equals(addWatchResult.getData().getSuperviseType())) {
                                SensitiveUtils.weakControlDialog(ConversationContainerFragment.this.requireActivity(), addWatchResult.getData().getData().getSensitiveWords(), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        ConversationContainerFragment.this.addMsgWatch(chatTarget, messages, 1);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            } else if ("strong".equals(addWatchResult.getData().getSuperviseType())) {
                                String sensitiveTips = addWatchResult.getData().getData().getSensitiveWords();
                                SensitiveUtils.showSensitiveToast(sensitiveTips);
                            }
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                        }
                        Log.d("EmOkHttp", "onResponse ");
                    }

                    @Override
                    public void onFail(Throwable t) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                    }
                });
    }

    /**
     * 将消息转为待办事项
     */
    @Override
    public void addToDo(ChatTarget chatTarget, List<UIMessage> messages) {
        // Replaces mGetMsgInfoVo with one holding only the chat target, saved for the to-do page.
        if (!messages.isEmpty()) {
            mGetMsgInfoVo = new GetMsgInfoVo();
            mGetMsgInfoVo.setChatTarget(chatTarget);
            CacheAPI.save(mGetMsgInfoVo);
            Bundle bundle = new Bundle();
            String name = messages.get(0).content;
            if (messages.get(0).content.length() > 500) {
                name = messages.get(0).content.substring(0, 500);
            }
            // Ids are joined with commas, so a and b give "a,b", and the result is placed in the
            // path before ?bt=1.
            String ids = "";
            for (int i = 0; i < messages.size(); i++) {
                if (i == messages.size() - 1) {
                    ids += messages.get(i).id;
                } else {
                    ids += messages.get(i).id + ",";
                }
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            URLEncoder.encode(name);
            String indexurl = NewAPIConst.addMsgToDo + ids + "?bt=1";
            Log.e("todo", "indexurl: " + indexurl);
            bundle.putString("url", indexurl);
            AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
        }
    }

    @Override
    public void sendToTarget(UIMessage message) {
        mMessageClickHandler.sendToTarget(message);
    }

    @Override
    public void jumpToLocation(UIMessage message) {
        mMessageClickHandler.jumpLocation(message);
    }

    @Override
    public void saveToPhone(UIMessage message) {
        mMessageClickHandler.saveToPhone(message);
    }

    @Override
    public void addToExpression(UIMessage message) {
        conversationFragment.addExpressionMessage(message);
    }

    /**
     * The expression is registered on the server first, and only a successful result sends it into
     * the chat. Failures toast the error message, or the result's text.
     */
    @Override
    public void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem) {
        MsgObject msgObject = MsgObject.getExpressionObject(expressionItem.fileId, expressionItem.width, expressionItem.height, expressionItem.size, expressionItem.fileId);
        MessageManager.getInstance().sendExpressionMessage(msgObject, chatTarget)
                .as(autoBindLifecycle())
                .subscribe(new BiConsumer<BaseResult2, Throwable>() {
                    @Override
                    public void accept(BaseResult2 baseResult, Throwable throwable) throws Exception {
                        if (baseResult != null && baseResult.isSuccess()) {
                            conversationFragment.sendMessage(msgObject);
                        } else {
                            if (throwable != null) {
                                AppToast.toastShort(throwable.getMessage());
                            } else {
                                AppToast.toastShort(baseResult.toString());
                            }
                        }
                    }
                });
    }

    @Override
    public void onUnSupportMsgClick(UIMessage message) {
        // 点击检查是否有更新
        try {
            // Reads cached update info. Only a newer version opens the update flow, after hiding
            // the keyboard.
            String versionInfo = AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_UPDATE_INFO", "");
            if (!TextUtils.isEmpty(versionInfo)) {
                JSONObject version = new JSONObject(versionInfo);
                if (UpdateHelper.getHelper().hasNewVersion(version)) {
                    if (conversationFragment != null) {
                        KeyboardUtils.hideSoftInput(conversationFragment.getMessageInput());
                    }
                    UpdateHelper.getHelper().dealWithData(mActivity, version, false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menus depend on the page, so they are rebuilt on every page change.
     */
    @Override
    public void onPageSelected(int i) {
        invalidateOptionsMenu();
    }

    @Override
    public void onQuickMediaClick(String action, View view) {
        mMessageClickHandler.onQuickMediaClick((View) requireActivity().findViewById(android.R.id.content), action, view);
    }

    /**
     * Forwarding uses mode 1, and the combined variant below uses mode 0.
     */
    @Override
    public void onForwardMessage(List<UIMessage> messageList) {
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(1, (ArrayList<UIMessage>) messageList, chatTarget));
    }

    @Override
    public void onCombineForwardMessage(List<UIMessage> messageList) {
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(0, (ArrayList<UIMessage>) messageList, chatTarget));
    }

    /**
     * Sending a message ends anonymous mode.
     */
    @Override
    public void onMessageSend(UIMessage message) {
        disableAnonymous();
    }

    /**
     * 完成js判题，获取当前选中的消息
     */
    @Override
    public void onSureJsSelectMsg() {
        // Confirms when sure-way 1 allows an empty selection, or when at least one message is
        // selected. Otherwise it asks the user to choose.
        ArrayList<UIMessage> jsSelectedMsgList = conversationFragment.getjsSelectedMsgList();
        int sureWay = ChooseMsgManager.getSureWay();
        if (sureWay == 1 || jsSelectedMsgList.size() > 0) {
            finishJsSelectMsgs(jsSelectedMsgList, 1);
        } else {
            ToastUtils.showShort(LanguageUtil.getTextFromId("53501", "请选择"));
        }
    }

    /***
     * 取消js判题
     */
    @Override
    public void onCancelJsSelectMsg() {
        finishJsSelectMsgs(null, 0);
    }


    /**
     * Only the first user is suggested, and tapping the suggestion inserts an @ of that user.
     */
    private void showSuggestAt(List<UserInfo> userList) {
        if (userList.isEmpty()) return;
        UserInfo userInfo = userList.get(0);
        String content = LanguageUtil.getTextFromId("207849", "建议") + "@" + userInfo.getName();
        conversationFragment.insertInputSuggestion(content, v -> insertAtTarget(userInfo));
    }

    private void insertAtTarget(UserInfo userInfo) {
        List<AtTarget> list = new ArrayList<>();
        AtTarget atTarget = AtTarget.getAtUserTarget(userInfo.getCid(), userInfo.getUid(), userInfo.getName());
        list.add(atTarget);
        conversationFragment.getMessageInput().insertAtTarget(list, true);
    }

    /**
     * Handles returns from pickers. Document URIs send files, code 11 answers the call-member
     * provider, and code 10 sends a previewed image. With RESULT_OK, codes 4 and 8 send a bitmap
     * and code 9 sends camera media.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The document-picker branch does not check resultCode, only that data came back.
        if (requestCode == SYS_SAF_REQUEST_CODE && intent != null) {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Persistable read and write grants keep the URI usable beyond this call.
                    getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String path = PictureFileUtils.getPath(getActivity(), uri);
                    if (!TextUtils.isEmpty(path)) {
                        File imgFile = new File(path);
                        // When the resolved path does not exist, the file is obtained through
                        // uriToFile instead.
                        if (!imgFile.exists()) {
                            imgFile = PictureFileUtils.uriToFile(getActivity(), uri);
                        }
                        if (imgFile != null && imgFile.exists()) {
                            if (conversationFragment != null) {
                                conversationFragment.sendMessage(MsgObject.getFileObject(imgFile, imgFile.getName()));
                            }
                        }
                    }
                }
            } else {
                // A multiple selection arrives as ClipData, with no single data URI.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        if (uri != null) {
                            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String path = PictureFileUtils.getPath(getActivity(), uri);
                            if (!TextUtils.isEmpty(path)) {
                                File imgFile = new File(path);
                                if (!imgFile.exists()) {
                                    imgFile = PictureFileUtils.uriToFile(getActivity(), uri);
                                }
                                if (imgFile != null && imgFile.exists()) {
                                    if (conversationFragment != null) {
                                        conversationFragment.sendMessage(MsgObject.getFileObject(imgFile, imgFile.getName()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 11) {
            // An OK result answers the provider with the picked list, and a cancel tells it so;
            // the login user is added first when items are picked.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                ArrayList<SelectedUserListItem> selectedItems = new ArrayList<>();
                List<User> list = new ArrayList<>();

                if (!selectedItems.isEmpty()) {
                    list.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
                    for (SelectedUserListItem selectedItem : selectedItems) {
                        if (selectedItem.type == 4) {
                            if (!TextUtils.equals(mLoginUserUid, selectedItem.id) || !TextUtils.equals(mLoginUserCid, selectedItem.cid)) {
                                list.add(new User(selectedItem.cid, selectedItem.id));
                            }
                        }
                    }

                }

                if (tempCallMemberProvider != null) {
                    tempCallMemberProvider.onReturn(list);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (tempCallMemberProvider != null) {
                    tempCallMemberProvider.onCancel();
                }
            }
            // Cleared in every case, so a later result cannot reach the same provider again.
            tempCallMemberProvider = null;
        } else if (requestCode == 10) {
            // 图片选择
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(intent);
            // The preview result sends only the first chosen path as an image, after clearing the
            // shared selection map.
            if (mediaList != null && mediaList.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                for (LocalMedia media : mediaList) {
                    String path;
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        // 原图地址
                        path = media.getPath();
                    }
                    pathList.add(path);
                }
                Bimp.selectedMapFile.clear();
                conversationFragment.sendImageMessage(pathList.get(0));
            }
        }
        // The remaining codes need RESULT_OK and data.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) return;
            // Handwriting (4) and finger (8) results carry a bitmap path, which is sent as an
            // image.
            if (requestCode == 4 || requestCode == 8) {
                String path = intent.getStringExtra("bitmap_path");
                if (!TextUtils.isEmpty(path)) {
                    conversationFragment.sendMessage(MsgObject.getImgObject(new File(path)));
                }
            } else if (requestCode == 9) {
                String filePath = intent.getStringExtra("EXTRA_MEDIA_PATH");
                // 1 为图片，2 为视频
                int picType = intent.getIntExtra("EXTRA_MEDIA_TYPE", -1);
                if (!TextUtils.isEmpty(filePath)) {
                    File touchImageFile = new File(filePath);
                    // Camera images may first go through the business service. Existing images
                    // then go to preview, which returns with code 10, while videos (type 2) are
                    // sent directly.
                    if (mService != null && picType == 1) {
                        mService.dealCameraImage(getActivity(), filePath);
                    }
                    if (touchImageFile.exists()) {
                        if (picType == 1) {
                            ArrayList<String> pickImgList = new ArrayList<>();
                            pickImgList.add(filePath);
                            Bimp.selectedMapFile.put(filePath, touchImageFile);
                            TakePhotoUtil.goToPicturePreviewInFragment(ConversationContainerFragment.this, pickImgList, getActivity(), 1, 10);
                        } else if (picType == 2) {
                            conversationFragment.sendVideoMessage(filePath);
                        }
                    }
                }
            }
        }
    }

    /**
     * 依次发送消息，全部发送成功后广播并提示
     */
    private void sendMessage(ChatTarget chatTarget, MsgObject[] msgObjects, int index) {
        // Sends the objects strictly in order. Example with three objects: success of 0 sends 1,
        // success of 1 sends 2, and after 2 the broadcast and the success toast follow. An error
        // shows its text and stops the chain.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .sendMessage(chatTarget, msgObjects[index], new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg msg) {
                        showMessage(msg.getErrorMsg());
                    }

                    @Override
                    public void onMessageAction(UIMessage message) {
                        // A non-success action does not advance, so the remaining objects are not
                        // sent.
                        if (message.status.isSuccess()) {
                            int next = index + 1;
                            if (next >= msgObjects.length) {
                                WeaverIM.broadcastMessageSend(mContext, chatTarget, message);
                                showMessage(R.string.operate_success);
                            } else {
                                ConversationContainerFragment.this.sendMessage(chatTarget, msgObjects, next);
                            }
                        }
                    }
                }));
    }

    /**
     * Up to Android 6 a plain file URI is used. Later versions need a FileProvider URI built from
     * the package name plus the authority suffix, and a failure there is raised as a
     * RuntimeException.
     */
    private Uri getUriFromFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            try {
                uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + getString(R.string.et_authorities_file_provider), file);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
            }
        }
        return uri;
    }

    /**
     * Names the file by the current milliseconds plus the suffix inside the app cache directory,
     * so two calls in the same millisecond give the same name.
     */
    private File generateTempFile(String suffix) {
        String fileName = System.currentTimeMillis() + suffix;
        return new File(AppUtils.getCacheDirectory(), fileName);
    }

    /**
     * Undoes the state set up earlier: the screen flag, the helper flag, the notice handler, the
     * click handler, the receiver and pending handler messages, including the delayed group
     * refresh. It also removes the cached info objects and the common-words callback, and deletes
     * temp files.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Constants.isQuickConversation = true;
        AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", false);
        if (onMessageReceivedListener != null) {
            WeaverIMClient.unregisterNoticeHandler(onMessageReceivedListener);
        }
        if (mMessageClickHandler != null) {
            mMessageClickHandler.destroy();
        }
        if (mReceiver != null && getActivity() != null && isRegistered) {
            isRegistered = false;
            getActivity().unregisterReceiver(mReceiver);
        }
        mHandler.removeCallbacksAndMessages(null);

        if (mTargetInfoVo != null) {
            CacheAPI.remove(GetTargetInfoVo.class);
        }
        if (mGetMsgInfoVo != null) {
            CacheAPI.remove(GetMsgInfoVo.class);
        }
        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackSingle();
        Utils.deleteTempFile();
    }


    /**
     * 初始化message handler
     */
    private void initHandler() {
        // Uses the looper of the thread that creates it, which is onCreate's thread. Message 1
        // reloads group info only when none has been loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (mGroupInfo == null) {
                            refreshGroupInfo();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取群详情
     */
    private void refreshGroupInfo() {
        // Loads group details on an io thread and applies them on the main thread. It caches the
        // count, rebuilds menus, records usage, chooses the title and sets tags from the mask,
        // then reloads members and the pinned list.
        WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
            @Override
            public void accept(GroupInfo groupInfo) throws Exception {
                mGroupInfo = groupInfo;
                if (mGroupInfo != null) {
                    cacheGroupMemberCount(mGroupInfo.memberCount);
                }
                invalidateOptionsMenu();
                chatTargetName = groupInfo.groupName;
                chatTarget.setName(chatTargetName);
                UsageLogDao usageLogDao = UsageLogDao.getInstance(mContext);
                usageLogDao.asyncInsertLaunchChat(chatTarget);
                String s;
                // Example: title param "A" with a loaded name of "A" or an empty name gives "A"; a
                // loaded name "B" gives "B"; no name and no param gives the target id.
                if (TextUtils.isEmpty(chatTargetName)) {
                    s = chatTarget.getId();
                } else {
                    s = chatTargetName;
                }
                if (!TextUtils.isEmpty(title_param) && (TextUtils.isEmpty(chatTargetName) || chatTargetName.equals(title_param))) {
                    setGroupTitle(title_param, getTempMemberCountStr());
                    mTempTitle = title_param;
                } else {
                    setGroupTitle(s, getTempMemberCountStr());
                    mTempTitle = s;
                }
                chatTarget.setGroupMask(groupInfo.mask);
                getChatOperationMenuList();
                // Tags are first set from exact mask values. Mixed outer groups then add both of
                // their tags.
                refreshTitleTag(8, groupInfo.mask == 8);
                refreshTitleTag(4, groupInfo.mask == 4);
                refreshTitleTag(2, groupInfo.mask == 2);
                refreshTitleTag(1, groupInfo.mask == 1);
                refreshTitleTag(16, groupInfo.mask == 16);
                if (groupInfo.isOutAndEntity()) {
                    refreshTitleTag(8, true);
                    refreshTitleTag(4, true);
                } else if (groupInfo.isOutAndTopic()) {
                    refreshTitleTag(16, true);
                    refreshTitleTag(4, true);
                }

                getMemberList();
                handleTopMsg();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the title falls back to the URI title or to the target id.
                if (!TextUtils.isEmpty(title_param)) {
                    setGroupTitle(title_param, getTempMemberCountStr());
                } else {
                    setGroupTitle(chatTarget.getId(), getTempMemberCountStr());
                }
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Gives the group to the pinned-message view, and loads the pinned list only when the group
     * has pinned messages.
     */
    private void handleTopMsg() {
        if (conversationFragment != null && conversationFragment.obtainMessageTopView() != null) {
            if (mGroupInfo == null) {
                return;
            }
            conversationFragment.obtainMessageTopView().setGroupInfo(mGroupInfo);
            if (mGroupInfo.hasTopMsg && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                conversationFragment.obtainMessageTopView().loadTopMsgListData(chatTarget.getGroupId());
            }
        }
    }

    private boolean isMsgTop(String message) {
        if (conversationFragment != null) {
            return conversationFragment.isMsgTop(message);
        }
        return false;
    }


    /**
     * 获取成员列表
     */
    private void getMemberList() {
        // Reads the login user's role from the member list, then recounts the members and
        // refreshes the cached target info. Errors are ignored.
        WeaverIMClient.getInstance().getGroupMemberListChat(mGroupInfo.groupId, mGroupInfo.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(PageListResult<GroupMember> result) throws Exception {
                        if (result == null || result.dataList == null) {
                            return;
                        }
                        for (GroupMember member : result.dataList) {
                            if (member.isLoginUser()) {
                                mGroupInfo.roleType = member.getRoleType();
                                break;
                            }
                        }
                        initTargetInfo(result.dataList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {}
                });
    }

    /**
     * Counts only normal users, so the title count can be lower than the list size.
     */
    private int getRealGroupUserCount(List<GroupMember> members) {
        int count = 0;
        if (members != null && !members.isEmpty()) {
            for (GroupMember member : members) {
                if (member.isNormalUser()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A zero count leaves the title unchanged. Otherwise the title shows, for example, "Sales(12)"
     * and 12 is cached. mGetMsgInfoVo and mTargetInfoVo are rebuilt as group info.
     */
    private void initTargetInfo(List<GroupMember> members) {
        int count = getRealGroupUserCount(members);
        if (mGroupInfo != null) {
            mGroupInfo.memberCount = count;
        }
        if (count > 0) {
            setGroupTitle(mTempTitle, "(" + count + ")");
            cacheGroupMemberCount(count);
        }
        mGetMsgInfoVo = new GetMsgInfoVo();
        mGetMsgInfoVo.setTargetType("2");
        mGetMsgInfoVo.setGroupId(String.valueOf(mGroupInfo.groupId));
        mGetMsgInfoVo.setTargetName(mGroupInfo.groupName);
        mGetMsgInfoVo.setRoleType(mGroupInfo.roleType);
        CacheAPI.save(mGetMsgInfoVo);

        mTargetInfoVo = new GetTargetInfoVo();
        mTargetInfoVo.setTargetType(2);
        mTargetInfoVo.setTargetId(String.valueOf(mGroupInfo.groupId));
        mTargetInfoVo.setTargetName(mGroupInfo.groupName);
        ArrayList<String> uIds = new ArrayList<>();
        ArrayList<User> eIds = new ArrayList<>();
        if (mService != null) {
            String cid = mService.getCId();
            for (GroupMember groupMember : members) {
                if (groupMember == null) {
                    continue;
                }
                // Without a login cid, no member is added to either list.
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                // Members with another cid go to eIds as users, and same-cid members go to uIds by
                // uid.
                if (!groupMember.getCid().equals(cid)) {
                    eIds.add(new User(groupMember.getCid(), groupMember.getUid()));
                } else {
                    uIds.add(groupMember.getUid());
                }
            }
            mTargetInfoVo.setEIds(eIds);
            mTargetInfoVo.setUIds(uIds);
            CacheAPI.save(mTargetInfoVo);
        }
    }



    /**
     * Registers receivers, syncs the anonymous state and titles again, dismisses the overlay
     * dialog once permission is granted, and sets the current chat target on IMInterceptor, which
     * onPause clears.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            initReceiver();
        }
        if (chatTarget != null) {
            boolean enable = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
            if (!enable) {
                if (anonymousMenuItem != null) {
                    anonymousMenuItem.name = LanguageUtil.getTextFromId(mContext, "41543", "匿名");
                }
                if (conversationFragment != null) {
                    conversationFragment.notifyChatMenuChanged(anonymousMenuItem);
                    conversationFragment.refreshAnonymousDisplay();
                    if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        if (TextUtils.isEmpty(groupRemark)) {
                            getTopBar().getTopBarHelper().getSubTitleView().setVisibility(View.GONE);
                        } else {
                            if (mGroupInfo != null) {
                                setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                            }
                        }
                    }
                }
            }
            // Private titles are restored from the last loaded user info.
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (mTempUserInfo != null) {
                    if (!TextUtils.isEmpty(mTempUserInfo.getName())) {
                        getTopBar().setTitle(mTempUserInfo.getName());
                    }
                }
            }
        }

        // The overlay dialog is dropped once the permission exists, for example after a return
        // from settings.
        if (overlayPermissionDialog != null) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireActivity())) {
                if (overlayPermissionDialog.isShowing()) {
                    overlayPermissionDialog.dismiss();
                }
                overlayPermissionDialog = null;
            }
        }
        IMInterceptor.getInstance().setCurrentChatTarget(chatTarget);
    }

    @Override
    public void onPause() {
        super.onPause();
        IMInterceptor.getInstance().setCurrentChatTarget(null);
    }

    /**
     * Shown at most once at a time: the field is checked here, and both buttons clear it.
     */
    private void showLackOverLayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireActivity()) && overlayPermissionDialog == null) {

            overlayPermissionDialog = new EMobileDialog(requireActivity())
                    .setTitleText(getString(R.string.overlay_permission_not_required))
                    .setContentText(getString(R.string.overlay_permission_av_call))
                    .setConfirmText(getString(R.string.allow))
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // The dialog closes and the field is cleared before opening settings.
                            dialog.dismissWithAnimation();
                            overlayPermissionDialog = null;
                            requestAlertWindowPermission();
                        }
                    })
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean isBackCancel) {
                            overlayPermissionDialog = null;
                        }
                    });
            overlayPermissionDialog.show();
        }
    }

    /**
     * 请求悬浮窗权限
     */
    private void requestAlertWindowPermission() {
        // Opens the system overlay settings, pointed at this package when attached.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        if (getActivity() != null) {
            intent.setData(Uri.parse("package:" +getActivity().getPackageName()));
        }
        startActivity(intent);
    }

    /**
     * Also tears down the child's view and stops EventBus delivery.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (conversationFragment != null) {
            conversationFragment.onDestroyView();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The child handles back first. If it declines, select mode is left, or else the screen
     * finishes; in history-selection mode the screen finishes directly. Back is always reported as
     * consumed.
     */
    @Override
    public boolean onBackClick() {
        if (conversationFragment != null) {
            if (!conversationFragment.onBackClick()) {
                if (!conversationFragment.isOnlySelectChatHistory()) {
                    if (conversationFragment.messageSelectMode) {
                        conversationFragment.exitSelectMode();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * Shows the disturb icon from the conversation record and recomputes the title width. Errors
     * are printed.
     */
    private void getDisturbStatus() {
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        ivDisturb.setVisibility(conversationItem.disturb ? View.VISIBLE : View.GONE);
                        refreshTitleMaxWidth();
                    }
                }, Throwable::printStackTrace);
    }


    /**
     * The helper and the file assistant may always send. Others follow the cached user detail, and
     * the default is true when no detail is cached.
     */
    private boolean isSingleChatSendPermission() {
        if (chatTarget != null && !chatTarget.isEteamsHelper() && !chatTarget.isEteamsFileAssistant()) {
            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            if (userInfo != null) {
                return userInfo.hasSendPermission();
            }
        }
        return true;
    }


    /**
     * Only positive counts are stored, and only for groups, since private chats have no key.
     */
    private void cacheGroupMemberCount(int memberCount) {
        if (!TextUtils.isEmpty(CACHE_GROUP_MEMBER_COUNT_KEY) && memberCount > 0) {
            AppCacheUtils.putIntCustom("member_count_cache_name", CACHE_GROUP_MEMBER_COUNT_KEY, memberCount);
        }
    }

    /**
     * Example: 12 gives "(12)", while 0 or the default -1 gives "".
     */
    public String getTempMemberCountStr() {
        return mTempMemberCount > 0 ? "(" + mTempMemberCount + ")" : "";
    }

    /**
     * False when the business service is missing.
     */
    private boolean isGroupInfoShare() {
        if (mService != null) {
            return mService.isGroupInfoShare();
        }
        return false;
    }

    /**
     * With msgIsSelf the list is [own only, whole card], so index 0 maps to type 2 and index 1 to
     * type 3. Without it the only entry, index 0, maps to type 3.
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
                showSureDialog(uiMessage, msgIsSelf && index == 0 ? 2 : 3);
            }
        };
        new EMobileDialog(getContext(), 8).setListData(type).setListItemSize(16.0f).setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false).setOnClickItemListener(listener).show();
    }

    /**
     * Type 3 warns that everyone loses the card, and type 2 revokes only the user's own entry.
     * Confirm calls setRepeatMessage with the type.
     */
    private void showSureDialog(UIMessage uiMessage, final int revokeType) {
        String msg;
        if (revokeType == 3) {
            msg = LanguageUtil.getTextFromId(mContext, "149190", "撤回后所有人都看不到该聚合卡片消息，确定撤回？");
        } else {
            msg = LanguageUtil.getTextFromId(mContext, "144784", "仅撤回自己的消息，确定撤回？");
        }
        new EMobileDialog(mContext)
                .setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
                .setContentText(msg)
                .setTitleContentGravity(Gravity.START)
                .setButtonGravity(Gravity.END)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismissWithAnimation();
                        conversationFragment.setRepeatMessage(uiMessage, revokeType);
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isCancel) {
                        dialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Reads the role from the child fragment's group info, not from mGroupInfo, and returns 0 when
     * it is unavailable.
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

    /**
     * Marks the message as loading, downloads the voice file into the voice directory and queues
     * it. Recognition starts only if none is running; download errors mark failure and toast.
     */
    private void voiceToText(final UIMessage uiMessage) {

        uiMessage.translation_state =  0;
        conversationFragment.setVoiceToTextView(uiMessage);

        EmOkHttp.get().url(NewAPIConst.downloadAPI + uiMessage.fileId).build().enqueue(new FileCallBack(AppUtils.getVoiceDirectory(), uiMessage.fileId) {
            @Override
            public void onResponse(File response, int id) {
                Uri fileUri = Uri.parse("file://" + response.getPath());
                uiMessage.file = fileUri.getPath();
                // The download path becomes both the message's file and its queue key.
                if (!voiceMap.containsKey(uiMessage.file)) {
                    voiceMap.put(uiMessage.file, uiMessage);
                }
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

            @Override
            public void onCompelte(String key, String text, int code) {
                // Code 1 stores and shows the text, and code 2 marks failure. Other codes leave
                // the state unchanged.
                String currentProcess = null;
                UIMessage uiMessage = voiceMap.get(key);
                if (code == 1) {
                    uiMessage.translation_str = text;
                   uiMessage.translation_state =  1;
                    conversationFragment.setVoiceToTextView(uiMessage);

                    IMTranslateDao.getInstance(mContext).asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup() ? "" + chatTarget.getGroupId() : chatTarget.getUid(), true, isGroup());

                } else if (code == 2) {
                    uiMessage.translation_state =  -1;
                    conversationFragment.setVoiceToTextView(uiMessage);
                }
                // Removes the finished key and picks the first remaining key in HashMap order,
                // which need not be arrival order. An empty queue ends the run, resets isRuning
                // and clears the map.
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
     * Pager adapter over the shared lists. The page count follows fragmentList, so a title without
     * a fragment is never shown.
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

    /**
     * Refreshes the conversation list after a message is revoked.
     */
    @Override
    public void onMessageRevoke(UIMessage uiMessage) {
        // the Messages list's row shows the recall notice as its last message
        WeaverIM.broadcastRefreshConversationList(mActivity);
    }


    /**
     * Returns the selection as the activity result in activity mode, or as a fragment result
     * otherwise, then finishes. A cancel passes null messages with type 0.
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

    /**
     * Handles the actions registered in initReceiver. Where the broadcast names a chat or group,
     * the branch checks it against this chat first.
     */
    private class InnerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FRESH_GROUP_SHARE".equals(intent.getAction())) {
                long groupId = intent.getLongExtra("EXTRA_GROUP_ID", 0);
                int type = intent.getIntExtra("EXTRA_GROUP_SHARE_TYEP", 0);
                // Type 13 is the secret-chat switch, as in onGroupOnOff, and status 1 shows the
                // icon.
                if (conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId && type == 13) {
                    int status = intent.getIntExtra("EXTRA_GROUP_SHARE_STATUS", -1);
                    if (status == 1) {
                        getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
                    } else {
                        getTopBar().getTopBarHelper().setChatSecretViewGone();
                    }
                    refreshTitleMaxWidth();
                }
            } else if (IntentActions.ACTION_GROUP_INFO_CHANGED.equals(intent.getAction())) {
                // Replaces chatTarget with the broadcast copy when they are equal and draws tags
                // from its mask. Members reload for every such broadcast.
                ChatTarget changeChatTarget = (ChatTarget) intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                if (changeChatTarget != null && changeChatTarget.equals(chatTarget)) {
                    chatTarget = changeChatTarget;
                    changeGroupTag(chatTarget.getGroupMask());
                }
                //更新群成员member
                getMemberList();
            } else if (IntentActions.ACTION_EXIT_CHAT_GROUP.equals(intent.getAction())) {
                // Leaving this group marks it exited and closes the screen through onBackClick.
                try {
                    ChatTarget exitChatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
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
                // A rename updates the title and the cached count, then reloads the message list
                // 600 ms later.
                String newGroupName = intent.getStringExtra("EXTRA_NEW_GROUP_NAME");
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
                // The remark from the broadcast replaces the current one, even when it is empty.
                ChatTarget changeChatTarget = (ChatTarget) intent.getParcelableExtra("EXTRA_CHAT_TARGET");
                if (chatTarget != null && chatTarget.equals(changeChatTarget) && mGroupInfo != null) {
                    groupRemark = intent.getStringExtra("EXTRA_GROUP_REMARK");
                    setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                }
            } else if (IntentActions.ACTION_REFRESH_GROUP_INFO.equals(intent.getAction())) {
                refreshGroupInfo();
            } else if (IntentActions.ACTION_CHANGE_WORK_CONDITION.equals(intent.getAction())) {
                String cid = intent.getStringExtra("cid");
                String uid = intent.getStringExtra("uid");
                // Work-condition updates need both cid and uid, but only the uid is used.
                if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                    handleWorkCondition(uid);
                }
            }
        }
    }
}
