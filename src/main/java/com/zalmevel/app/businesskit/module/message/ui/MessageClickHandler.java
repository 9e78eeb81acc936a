/*
 * Routes taps on chat message bubbles to the matching viewer or action: web pages for task-linked
 * text, notifications, entity links and text-image articles, plus the image previewer, video
 * player, map view, file downloader and the audio/video call flow. A handler is built per
 * activity, optionally with the current ChatTarget. The two-argument constructor also derives
 * targetUser for private chats and loads the web-view service that file preview needs. Calls pass
 * through a fixed chain: network check with an optional warning dialog, permission request,
 * service and feature checks, member resolution, then either a server key request and CallService
 * launch or PreCallActivity. Image-preview long-press actions fan out to the forward, save,
 * locate, scan, share, watch and edit helpers, and destroy() sets a flag that stops later call
 * attempts.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.picture.ImageEditActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.result.PreviewResult;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.image.ImageUtil;
import com.zalmevel.app.imagepreview.tool.ui.ToastUtil;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.AvCallKey2;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.MemberDetail;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgEntityUps;
import com.zalmevel.app.imlib.model.Skv;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageClickHandler {

  /**
   * The logged-in user, built from the LoginClient ids at construction. It is added to
   * private-call member lists, gets member role 1 in launchAvCall, and fills the self slots of
   * LaunchParams.
   */
  protected User me;
  /**
   * The host activity. The group-solitaire and reply paths cast it to LifecycleOwner, and the
   * sensitive-word dialog casts it to FragmentActivity, so those paths need an activity of those
   * types.
   */
  private Activity mContext;
  /**
   * Set only for PRIVATE and SECRET_PRIVATE targets; it stays null for groups and with the
   * one-argument constructor.
   */
  private User targetUser;
  /**
   * Null with the one-argument constructor. The call, reply, forward, locate and watch paths read
   * it, and the call paths dereference it, so they need the two-argument constructor.
   */
  private ChatTarget chatTarget;

  /**
   * The network warning dialog from the most recent call attempt; checkDestroyed and recycleDialog
   * dismiss it if it is still showing.
   */
  private Dialog dialog;
  /**
   * Set by destroy(); both call entry points check it and return early once it is true.
   */
  private boolean destroyed;
  /**
   * Web-view service from EmobileServiceLoader. Only the two-argument constructor loads it, and
   * onFilePreviewClick opens nothing while it is null.
   */
  private IWebViewService service;
  /**
   * Supplies call participants. For private chats launchAvCallCheckMember installs a default when
   * none was set; for other chats a call stops silently without one.
   */
  private GetCallMemberProvider mCallMemberProvider;
  /**
   * True when a call bubble is tapped, so the call starts directly with a server key; false from
   * launchAvCall(int), which ends in PreCallActivity. The asynchronous chain reads this field
   * later, so the most recent entry point decides.
   */
  private boolean startWithOutChooseMember;
  private CompositeCallbackWrapper wrapper = new CompositeCallbackWrapper();

  /**
   * Leaves chatTarget, targetUser and service null, so it suits only the paths that read none of
   * them.
   */
  public MessageClickHandler(Activity context) {
    this.mContext = context;
    this.me = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
  }

  public MessageClickHandler(Activity context, ChatTarget chatTarget) {
    this.mContext = context;
    this.chatTarget = chatTarget;
    this.me = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
    // Only the private conversation types get a targetUser; group targets leave it null.
    if (chatTarget.getConversationType() == ConversationType.PRIVATE
        || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
      this.targetUser = new User(chatTarget.getCid(), chatTarget.getUid());
    }
    // Loaded once here; onFilePreviewClick reads it when the preview result arrives.
    service = EmobileServiceLoader.load(IWebViewService.class);
  }

  /**
   * Needed before a non-private call. Without a provider, launchAvCallCheckMember finds nothing to
   * ask and the call ends with no message.
   */
  public void setCallMemberProvider(GetCallMemberProvider callMemberProvider) {
    this.mCallMemberProvider = callMemberProvider;
  }

  public void onMessageClick(View view, final UIMessage message) {
    // Passes a null chat target, which only the location branch forwards to the map screen.
    onMessageClick(view, message, null);
  }

  /**
   * Dispatches on messageType, and message types not listed do nothing. A text message whose
   * getMsgO().getTk() carries a non-empty id is checked first and takes precedence over the
   * switch.
   */
  public void onMessageClick(View view, final UIMessage message, ChatTarget chatTarget) {
    Bundle bundle;
    if (message.messageType == MsgTypeS.txt
        && message.message != null
        && message.message.getMsgO() != null
        && message.message.getMsgO().getTk() != null
        && !TextUtils.isEmpty(message.message.getMsgO().getTk().getId())) {
      // When a view is given, the tap is ignored while the ding_right icon in the bubble is GONE.
      // A null view skips this check and opens the page directly.
      if (view != null) {
        ImageView dingRight = view.findViewById(R.id.ding_right);
        if (dingRight.getVisibility() == View.GONE) {
          return;
        }
      }
      // The id is appended to getDingDetailAPI with no separator, so the base string must end
      // exactly where the id begins.
      String url = String.format("%s%s", NewAPIConst.getDingDetailAPI,
          message.message.getMsgO().getTk().getId());
      AppLandModeManager.getInstance().startWebViewContainerFragment(mContext, url, null, false);
      return;
    }
    switch (message.messageType) {
      case MsgTypeS.img: // image
        List<UIMessage> list = new ArrayList<>();
        list.add(message);
        // A single image is previewed as a one-item list at position 0; onImageClick mirrors it to
        // 1 - 0 - 1 = 0.
        onImageClick(list, 0);
        break;
      case MsgTypeS.media: // video
        onVideoClick(view, message);
        break;
      case MsgTypeS.location: // location
        // The map type comes from the app cache and defaults to amap. MapType.valueOf throws if
        // the cached name matches no constant.
        MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE",
            MapType.amap.name()));
        double lat = message.latitude;
        double lng = message.longitude;
        double[] convertedGetLocation = {message.latitude, message.longitude};
        // A message without a coordinate type is treated as bd09ll, and that default is written
        // back onto the message object.
        if (TextUtils.isEmpty(message.coordType)) {
          message.coordType = "bd09ll";
        }
        // convert the coordinates to the system used by the configured map
        if (mapType == MapType.bdmap && message.coordType.equals("gcj02")) {
          convertedGetLocation = LatLngUtils.gcj02ToBd09(lat, lng);
        }
        // For any map other than Baidu, bd09ll input is converted to gcj02. Other combinations,
        // such as gcj02 on amap or bd09ll on bdmap, keep the raw latitude and longitude. Both ifs
        // can never match, because mapType either is bdmap or is not.
        if (mapType != MapType.bdmap && message.coordType.equals("bd09ll")) {
          convertedGetLocation = LatLngUtils.bd09ToGcj02(lat, lng);
        }
        LocationInfo locationInfo =
            new LocationInfo(new LatLng(convertedGetLocation[0], convertedGetLocation[1]),
                message.locationTitle, message.locationContent);
        AppLandModeManager landModeManager = AppLandModeManager.getInstance();
        if (landModeManager != null) {
          // In activity mode a separate location screen opens; otherwise the location fragment is
          // handed to setLandRightFragment. Nothing opens if getInstance() returns null.
          if (landModeManager.isActivityMode(mContext)) {
            SelectLocationActivity.launchShowLocation(mContext, locationInfo, message, chatTarget);
          } else {
            SelectLocationContainerFragment fragment = SelectLocationContainerFragment.showLocation(
                locationInfo, message, chatTarget);
            landModeManager.setLandRightFragment(mContext, fragment);
          }
        }

        break;
      case MsgTypeS.group_share: // group share
        AppLandModeManager.getInstance().startGroupShareMsg(mContext, message);
        break;
      case MsgTypeS.notification: // rich text
        Msg msgO = message.message.getMsgO();
        // The link target is found in three steps: take the first data value, look up the "%NAME%"
        // entry in its txt skv map, then use that entry's entity. A missing message data list or a
        // missing entity ends the branch without opening anything.
        if (msgO == null || msgO.getDt() == null) {
          break;
        }

        MsgDataValue value = msgO.getDt().get(0);
        Skv skv = value.getTxt().getSkv().get("%NAME%");
        if (skv == null || skv.getE() == null) {
          break;
        }
        MsgEntity entity = skv.getE();
        // The entity's etype string is parsed as a long to look up the system message type; a
        // non-numeric etype throws NumberFormatException here.
        UISysMsgType sysMsgType = ResourceCache.getSysType(Long.parseLong(entity.getEtype()));
        String url = entity.getHu();
        // The entity's own hu url wins. The system type's url is used only when hu is empty and
        // the type lookup found something.
        if (TextUtils.isEmpty(url) && sysMsgType != null) {
          url = sysMsgType.url;
        }
        MsgEntityUps targetId1 = entity.getUps();

        // ":targetId:" is replaced with the ups target id when ups exists, otherwise with the
        // entity id. A relative path gets a leading slash: "task/view?id=:targetId:" with id 7
        // becomes "/task/view?id=7", while http or https urls stay unchanged. A null url throws
        // inside the try, stays null, and the isEmpty check below then skips opening.
        try {
          if (targetId1 != null) {
            url = url.replace(":targetId:", targetId1.getTargetId());
          } else {
            url = url.replace(":targetId:", entity.getId());
          }
          if (!url.startsWith("/") && !url.toLowerCase(Locale.ROOT).startsWith("http")) {
            url = "/" + url;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (!TextUtils.isEmpty(url)) {
          String targetId = targetId1 != null
              ? url.replace(":targetId:", targetId1.getTargetId()) : url;
          // The url goes through Utils.formatUrl and is placed under the "url" key that
          // startWebViewFragment receives.
          bundle = new Bundle();
          bundle.putString("url", Utils.formatUrl(targetId));
          AppLandModeManager.getInstance().startWebViewFragment(mContext, bundle);
        }
        break;
      case MsgTypeS.entity: // entity link
        // MessageMapper builds the base url from the system type for entityImType, and
        // dealWithEntityUrl then fills the ups placeholders and appends them as query parameters.
        // The page opens only when the result is non-empty and the message allows preview.
        String dealUrl = dealWithEntityUrl(message, new MessageMapper()
            .transformEntityMessageUrl(message, ResourceCache.getSysType(message.entityImType)));
        if (!TextUtils.isEmpty(dealUrl) && message.isCanPreview) {
          // ":targetId:" is filled with entityId only after the ups substitution. If ups has a key
          // named targetId, its value has already replaced the placeholder.
          String imgUrl = dealUrl.replace(":targetId:", message.entityId);
          // Open type 2 sends the url to an external app through ACTION_VIEW; every other open
          // type uses the in-app web view below.
          if (message.entityOpenType == 2) {
            Intent intent = null;
            // Any failure, such as no activity found for the intent, is caught and printed, and
            // the branch then ends without falling back to the in-app view.
            try {
              intent = new Intent();
              intent.setAction("android.intent.action.VIEW");
              Uri content_url = Uri.parse(Utils.formatUrl(imgUrl));
              intent.setData(content_url);
              // When no default app is set for the url, the stock Android browser component is
              // tried. If it is not installed, the component is cleared again, so the system
              // resolves the plain VIEW intent.
              if (!Utils.hasPreferredApplication(mContext, intent)) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                  intent.setComponent(null);
                }
              }
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mContext.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          }
          bundle = new Bundle();
          // Entities from the "operationplatform" module add yunying_bbs=true; every in-app open
          // also carries the message id.
          if ("operationplatform".equals(message.entityModuleName)) {
            bundle.putBoolean("yunying_bbs", true);
          }
          bundle.putString("url", Utils.formatUrl(imgUrl));
          bundle.putString("message_id", message.id);
          AppLandModeManager.getInstance().startWebViewFragment(mContext, bundle);
        }
        break;
      case MsgTypeS.file: // file
        // The download switch and suffix limits apply only when the cached
        // CURRENT_OPERATION_IS_FROM_HELP flag is false. The flag defaults to true, so with no
        // cached value nothing is restricted.
        if (!AppCacheUtils.get("CURRENT_OPERATION_IS_FROM_HELP", true)) {
          if (!ChatInfoUtils.isFileInfoDownloadFile()) {
            AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
            return;
          }
          // The limit is a comma-separated suffix list: "pdf,docx" becomes ["pdf","docx"], and a
          // value without a comma becomes a one-element array. The check is skipped when the limit
          // is empty or the file has no name, and a name failing FileUtil.checkSuffix is refused
          // with a toast.
          String limitFileType = ChatInfoUtils.getFileInfoDownloadTypeLimit();
          if (ChatInfoUtils.isFileInfoDownloadFile() && !TextUtils.isEmpty(limitFileType) && !TextUtils
              .isEmpty(message.entityName)) {
            String[] limitFileTypeArray;
            if (limitFileType.contains(",")) {
              limitFileTypeArray = limitFileType.split(",");
            } else {
              limitFileTypeArray = new String[]{limitFileType};
            }
            if (!FileUtil.checkSuffix(message.entityName, limitFileTypeArray)) {
              AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
              return;
            }
          }
        }

        // Nothing is downloaded without a fileId. The url comes from getPhotoUrl, the file is
        // saved under entityName, and the message id is passed to setInLocalLoadedFiles.
        if (StringUtil.isNotEmpty(message.fileId)) {
          FileDownLoadManager.create(mContext)
              .openFileDownLoad()
              .downLoadUrl(NewAPIConst.getPhotoUrl(message.fileId))
              .setFileName(message.entityName)
              .setInLocalLoadedFiles(true, message.id)
              .forResult();
        }
        break;
      case MsgTypeS.chat_record: // chat record
        AppLandModeManager.getInstance().startChatRecordMsg(mContext, message);
        break;
      case MsgTypeS.group_solitaire: { // group solitaire
        // Solitaire is refused when the sender's cid differs from the login cid.
        if (message != null && message.sender != null && !TextUtils.equals(
            SharedPreferencesUtil.getLoginCid(), message.sender.getCid())) {
          AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
          return;
        }
        if (message.msgGroupSolitaireData != null) {
          // Group members are fetched on the io scheduler and delivered on the main thread, and
          // the subscription is bound to the activity lifecycle. The target id is parsed with
          // NumberUtil.parseLong.
          WeaverIMClient.getInstance()
              .getGroupMemberData(
                  NumberUtil.parseLong(message.msgGroupSolitaireData.getTargetId()))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
              .subscribe(new Consumer<List<GroupMemberData>>() {
                @Override
                public void accept(List<GroupMemberData> groupMemberDataList) throws Exception {
                  if (groupMemberDataList != null && groupMemberDataList.size() > 0) {
                    for (GroupMemberData memberData : groupMemberDataList) {
                      if (memberData.isLoginUser()) {
                        // adm is 1 for a host or admin and 0 otherwise, and sum is the member
                        // count. For note "n1", an admin login user and 12 members, the query is
                        // "?sid=n1&adm=1&sum=12". The loop stops at the first login-user entry,
                        // and nothing opens if the login user is not in the list.
                        int adm = GroupMemberRoleHelper.isGroupHostOrAdmin(
                            memberData.getRole_type()) ? 1 : 0;
                        String url = NewAPIConst.solitaireEditUrl
                            + "?sid=" + message.msgGroupSolitaireData.getNoteId() + "&adm=" + adm
                            + "&sum=" + groupMemberDataList.size();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        AppLandModeManager.getInstance().startWebViewFragment(mContext, bundle);
                        break;
                      }
                    }
                  }
                }
              });
        }
        break;
      }
      case MsgTypeS.audio_call: // audio call
      case MsgTypeS.video_call: // video call
        // A call bubble starts the call directly. callType is 2 for group conversations and 1
        // otherwise, and meetingType is 1 for audio bubbles and 2 for video bubbles.
        startWithOutChooseMember = true;
        checkNetworkTypeAndCall(this.chatTarget.getConversationType() == ConversationType.GROUP
                ? 2 : 1,
            message.messageType == MsgTypeS.audio_call ? 1 : 2);
        break;
      case MsgTypeS.txt_img: // text and image article
        // Only a non-empty txtImgUrl opens, passed with an empty second argument and false.
        if (!TextUtils.isEmpty(message.txtImgUrl)) {
          AppLandModeManager.getInstance()
              .startWebViewContainerFragment(mContext, message.txtImgUrl, "", false);
        }
        break;
    }
  }

  /**
   * Fills the entity's "ups" values into the url placeholders and appends them as query parameters.
   */
  private String dealWithEntityUrl(UIMessage message, String entityUrl) {
    // The raw message JSON is parsed, and only the first "dt" item's entity.ups object is read. A
    // parse error is caught, and the url is returned with whatever replacements were made before
    // it.
    if (message != null && message.message != null && message.message.getMsg() != null) {
      try {
        JSONObject object = new JSONObject(message.message.getMsg());
        if (object.has("dt")) {
          JSONArray dataArray = object.optJSONArray("dt");
          if (dataArray != null && dataArray.length() > 0) {
            JSONObject dataObject = dataArray.optJSONObject(0);
            if (dataObject.has("entity")) {
              JSONObject entityObject = dataObject.optJSONObject("entity");
              if (entityObject != null && entityObject.has("ups")) {
                JSONObject upsObject = entityObject.optJSONObject("ups");
                if (upsObject != null) {
                  List<String> list = new ArrayList<>();
                  // Each ups key replaces every ":key:" in the url and queues "key=value". With
                  // ups {"id":"5"} and url "/a/:id:", the result is "/a/5?id=5". Keys follow
                  // JSONObject iteration order, and values are joined without URL encoding.
                  Iterator<String> keys = upsObject.keys();
                  while (keys.hasNext()) {
                    String key = keys.next();
                    String value = upsObject.optString(key);
                    list.add(key + "=" + value);
                    if (entityUrl.contains(":" + key + ":")) {
                      entityUrl = entityUrl.replace(":" + key + ":", value);
                    }
                  }
                  // An existing '?' gets '&' appended unless the url already ends with '&';
                  // otherwise '?' is added. So "/p?x=1" with {a:2} becomes "/p?x=1&a=2", and "/p"
                  // becomes "/p?a=2".
                  if (list.size() > 0) {
                    if (entityUrl.contains("?")) {
                      if (!entityUrl.endsWith("&")) {
                        entityUrl = entityUrl + "&";
                      }
                    } else {
                      entityUrl = entityUrl + "?";
                    }

                    entityUrl = entityUrl + TextUtils.join("&", list);
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return entityUrl;
  }

  public void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener,
      View view, UIMessage message) {
    // The view is not used; the listener is passed on to the expression screen.
    AppLandModeManager.getInstance().startShowExpressionMessage(mContext, message, listener);
  }

  public void onReplyMessageClick(final View view, String messageId) {
    // Loads the replied-to message by id within chatTarget and handles it as if its own bubble had
    // been tapped. Errors are only printed, and the subscription is bound to the activity
    // lifecycle.
    WeaverIMClient.getInstance()
        .getMessageById(chatTarget, messageId)
        .compose(RxThreadUtils.singleToMain())
        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
        .subscribe(
            new Consumer<UIMessage>() {
              @Override
              public void accept(UIMessage uiMessage) throws Exception {
                onMessageClick(view, uiMessage);
              }
            },
            Throwable::printStackTrace
        );
  }

  public boolean onFilePreviewClick(final View view, UIMessage message) {
    try {
        String loadingMsg = LanguageUtil.getTextFromId("57057", "正在加载...");
        // Asks the preview API about fileId while BaseSingleObservable shows the loading text on
        // the view's context. The method returns true right away, whatever the request later does.
        EmOkHttp.get().url(NewAPIConst.onlineFilePreviewApi)
          .addParams("fileId",message.fileId)
          .build()
          .toBaseSingle(new BaseResponse<PreviewResult>(){})
          .compose(RxThreadUtils.singleToMain())
          .subscribe(new BaseSingleObservable<PreviewResult>(view.getContext(),loadingMsg) {

              @Override
              public void onSuccessful(PreviewResult result) {
                  if (result != null && service != null) {
                      String url = null;
                      // Preview type "link" uses previewLink and "load" uses loadUrl. Any other
                      // type leaves url null, so the empty-preview toast is shown.
                      if ("link".equals(result.getPreviewType())) {
                          url = result.getPreviewLink();
                      } else if ("load".equals(result.getPreviewType())) {
                          url = result.getLoadUrl();
                      }
                      if (!TextUtils.isEmpty(url)) {
                          WebData data = new WebData();
                          data.setDownloadAfterClose(true);
                          // The intent only carries extras: the url, a WebData set to download
                          // after close, and JSESSIONID when the business kit service is
                          // available. Its getExtras() bundle is what the web view fragment
                          // receives.
                          Intent intent = new Intent();
                          intent.putExtra("url", url);
                          intent.putExtra("extra_web_data",data);
                          IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                          if (iGetBusinessKitService != null) {
                              String sessionId = iGetBusinessKitService.getSessionId();
                              intent.putExtra("JSESSIONID",sessionId);
                          }
                          AppLandModeManager.getInstance().startWebViewFragment(mContext,intent.getExtras());
                      } else {
                          AppToast.toastShort(LanguageUtil.getTextFromId("207553", "预览地址为空"));
                      }
                  }
              }

              @Override
              public void onFail(Throwable e) {
                  AppExceptionManager.getInstance().showToast((Exception)e);
              }
          });

        }catch (Exception e){
            e.printStackTrace();
        }
      return true;
  }



  public void launchAvCall(int callType) {
    // Clears the direct-start flag, so this entry ends in PreCallActivity with meetingType fixed
    // at 1.
    startWithOutChooseMember = false;
    if (checkDestroyed()) {
      return;
    }
    checkNetworkTypeAndCall(callType, 1);
  }

  private void checkNetworkTypeAndCall(final int callType, final int meetingType) {
    if (checkDestroyed()) {
      return;
    }
    // On Wi-Fi the permission step runs at once; on any other network a warning dialog asks first.
    // Cancel only dismisses it, and confirm dismisses it and continues.
    if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.NETWORK_WIFI) {
      launchAvCallWitchPermission(callType, meetingType);
    } else {
      dialog = new EMobileDialog(mContext)
          .setContentText(mContext.getString(R.string.video_chat_warning))
          .setCancelText(mContext.getString(R.string.cancel))
          .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
            @Override
            public void onClick(EMobileDialog dialog, boolean isCancel) {
              dialog.dismiss();
            }
          })
          .setConfirmText(mContext.getString(R.string.ok))
          .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
              dialog.dismiss();
              launchAvCallWitchPermission(callType, meetingType);
            }
          });
      dialog.show();
    }
  }

  private boolean checkDestroyed() {
    // Has a side effect: any showing warning dialog is dismissed before the flag is returned, so a
    // new attempt closes the previous one.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    return destroyed;
  }

  private void launchAvCallWitchPermission(final int callType, final int meetingType) {
    String[] permissions = null;
    final String message;
    // meetingType 2 needs both the camera and microphone groups; every other value needs only the
    // microphone. A denial shows the matching explanation text as a long toast.
    if (meetingType == 2) {
      permissions = new String[]{Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE};
      message = mContext.getResources().getString(R.string.audio_vedio_chat_permission_text);
      PermissionUtils.permission(Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE);
    } else {
      permissions = new String[]{Manifest.permission_group.MICROPHONE};
      message = mContext.getResources().getString(R.string.audio_chat_permission_text);
      PermissionUtils.permission(Manifest.permission_group.MICROPHONE);
    }
    PermissionUtils.permission(permissions)
        .callback(new PermissionUtils.SimpleCallback() {
          @Override
          public void onGranted() {
            launchAvCall(callType, meetingType);
          }

          @Override
          public void onDenied() {
            AppToast.toastLong(message);
          }
        }).request();
  }

  private void launchAvCall(final int callType, final int meetingType) {
    // Two checks come before member resolution: only one call may run at a time, judged by
    // CallService already running, and the video meeting feature must be switched on.
    if (CallService.isServiceRunning(mContext)) {
      AppToast.toastShort(LanguageUtil.getTextFromId("160038", "正在通话"));
      return;
    }
    if (!ChatInfoUtils.isVideoMeetingOpen()) {
      AppToast.toastShort(LanguageUtil.getTextFromId("175866", "此功能后台已关闭，请联系管理员开启"));
      return;
    }
    launchAvCallCheckMember(callType, meetingType);
  }

  private void launchAvCallCheckMember(final int callType, final int meetingType) {
    // For private chats without a provider, a default is stored that returns the login user and
    // the chat peer, and later calls reuse it.
    if (mCallMemberProvider == null && (chatTarget.getConversationType() == ConversationType.PRIVATE
        || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
      mCallMemberProvider = new GetCallMemberProvider() {
        @Override
        public void getCallMember(int targetType, Provider<List<User>> provider) {
          List<User> curSelectMember = new ArrayList<>();
          curSelectMember.add(me);
          curSelectMember.add(new User(chatTarget.getCid(), chatTarget.getUid()));
          provider.onReturn(curSelectMember);
        }
      };
    }
    if (mCallMemberProvider != null) {
      mCallMemberProvider.getCallMember(meetingType, new Provider<List<User>>() {
        @Override
        public void onReturn(List<User> result) {
          // The provider must return an ArrayList, because the result is cast before being passed
          // on. Cancel does nothing.
          launchAvCall(callType, meetingType, (ArrayList<User>) result);
        }

        @Override
        public void onCancel() {

        }
      });
    }
  }

  private void launchAvCall(final int callType, final int meetingType,
      final ArrayList<User> curSelectMember) {
    final List<MemberDetail> members = new ArrayList<>();

    // Users are matched to the login user by uid only: the login user gets role 1 and everyone
    // else role 3, each with their own cid.
    for (User user : curSelectMember) {
      if (me.getUid().equals(user.getUid())) {
        members.add(new MemberDetail(user.getUid(), 1, user.getCid()));
      } else {
        members.add(new MemberDetail(user.getUid(), 3, user.getCid()));
      }
    }
    // The direct start makes a random UUID channel and asks the server for a key for these
    // members. Without the direct-start flag, PreCallActivity opens with the chosen members
    // instead.
    if (startWithOutChooseMember) {
      final String channelId = StringUtil.getUUID();
      WeaverIMClient.getInstance()
          .getAppkeyAndReport(MeetingHelper.Me, channelId, callType, meetingType, 1,
              meetingType, members,
              new ResultCallback<AvCallKey2>() {

                @Override
                public void onSuccess(AvCallKey2 appkeyData) {
                  // An empty channel key is treated as used-up free allowance; otherwise
                  // CallService starts with the app id, channel and key.
                  if (TextUtils.isEmpty(appkeyData.getChannelKey())) {
                    onFreeAllowanceRunOut();
                  } else {
                    // from is callType as text, so 2 becomes "2".
                    String from = callType + "";
                    CallService.launch(mContext,
                        new LaunchParams(
                            meetingType,
                            chatTarget,
                            me,
                            me,
                            curSelectMember,
                            appkeyData.getAppId(),
                            channelId,
                            appkeyData.getChannelKey(),
                            me,
                            from),
                        0);
                  }
                }

                @Override
                public void onError(ErrorMsg error) {
                  // Error code 1303 gets the same allowance toast as an empty key; other errors
                  // show the server message.
                  if (error.getErrorCode() == 1303) {
                    onFreeAllowanceRunOut();
                  } else {
                    AppToast.toastShort(error.getErrorMsg());
                  }
                }
              });
    } else {
      PreCallActivity.newInstance(mContext, curSelectMember, chatTarget);
    }
  }

  private void onFreeAllowanceRunOut() {
    AppToast.toastLong(
        mContext,
        LanguageUtil.getTextFromId("212119", "月免费使用时间已结束，请联系客服")
    );
  }

  public void onVideoClick(View view, final UIMessage message) {
    VideoPlayActivity.startActivity(mContext, message);
  }

  public void onImageClick(final List<UIMessage> messages, int position) {
    int length = messages.size();
    // Reverses the caller's list in place, so the caller sees the new order too. With 3 messages
    // tapped at position 0, the preview opens at index 2, which is the same image after the
    // reversal.
    Collections.reverse(messages);
    final List<ImageInfo> infos = new ArrayList<>();
    for (UIMessage item : messages) {
      ImageInfo imageInfo = new ImageInfo();
      imageInfo.setMsgId(item.id);
      imageInfo.setFileId(item.fileId);
      // A local file path serves as both origin and thumbnail. Otherwise the generator builds
      // origin, large, and thumbnail urls from fileId, and the file length is recorded.
      if(item.file != null) {
        imageInfo.setOriginUrl(item.file.toString());
        imageInfo.setThumbnailUrl(item.file.toString());
      } else {
        imageInfo.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId));
        imageInfo.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(item.fileId));
        imageInfo.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId));
        imageInfo.setImageLength(item.fileLength);
      }
      // An image with no fileId is marked as a send error.
      if (StringUtil.isEmpty(item.fileId)) {
        imageInfo.setSendError(true);
      }

      infos.add(imageInfo);
    }

    // the list was reversed, so the index is mirrored
    ImagePreview.getInstance()
        .setContext(mContext)
        .setIndex(length - position - 1)
        .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
        .setEnableDragClose(true)
        .setEnableUpDragClose(true)
        .setShowCloseButton(false)
        .setShowDownButton(true)
        .setShowGridButton(true)
        .setShowLongDialog(true, (activity, index, action) -> {
            // The long-press index refers to the reversed lists, and messages and infos share that
            // order.
            UIMessage message = messages.get(index);
            if (action == ImagePreviewActivity.ACTION_FORWARD) {
              // forward
              sendToTarget(message);
            } else if (action == ImagePreviewActivity.ACTION_SAVE) {
              // save
              saveToPhone(message);
            } else if (action == ImagePreviewActivity.ACTION_LOCATE) {
              // locate in conversation
              jumpLocation(message);
            } else if (action == ImagePreviewActivity.ACTION_SCAN) {
              // recognize scanned code
              IOpenScanningService service = EmobileServiceLoader.load(IOpenScanningService.class);
              // A scan result is looked up in Constants.mImagePreviewScanMap by the image's origin
              // url, and nothing happens when no entry exists. Errors are printed.
              if (service != null) {
                try {
                  String url = infos.get(index).getOriginUrl();
                  if (Constants.mImagePreviewScanMap != null) {
                    String result = Constants.mImagePreviewScanMap.get(url);
                    if (!TextUtils.isEmpty(result)) {
                      ScanUtils.dealScanResult(null, result);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            } else if (action == ImagePreviewActivity.ACTION_SHARE) {
              // share
              shareToOther(message);
            }else if (action == 66) {
              // add to watch list
              UIMessage forMateMessage = ParcelCopyUtil.tranformMsgTxt(ParcelUtil
                  .copy(message), message.translation_str, false, true);
              forMateMessage = EmojiUtils.emojiDataTransformForJsapi(forMateMessage, true);
              addMsgWatch(chatTarget, Collections.singletonList(forMateMessage), 0);
            }else if(action == 55) {
              // Action 55 opens the editor, with the preview activity as the host that gets the
              // result.
              if (message != null) {
                editImage(message, activity);
              }
            }
        })

        .setImageInfoList(infos)
        .start();
  }

  /**
   * Picks the image source in three ways: an unuploaded local file is edited directly; an
   * expression downloads its GIF from expImg.src; any other image downloads the origin url. Each
   * download hands its file to gotoEditImage through the callback.
   */
  public void editImage(UIMessage message, Activity activity){
    try {
      if (StringUtil.isEmpty(message.fileId) && message.file != null) {
        // local file not yet uploaded
        gotoEditImage(activity, new File(message.file).getAbsolutePath());
      } else {
        String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
        if (message.messageType == MsgTypeS.expression) {
          // expression image
          String gifURl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
          DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, gifURl, DownloadPictureUtil.suffix_gif,
              new DownloadPictureUtil.DownloadCallBack() {
                @Override
                public void onAction(File file) {
                  gotoEditImage(activity,file.getAbsolutePath());
                }
              });
        } else {
          File fileCache = ImageLoader.getGlideCacheFile(mContext, url);
          String finalURl = url;
          // The origin url is kept only when Glide already caches it. Otherwise the large url is
          // downloaded instead.
          if (fileCache == null || (fileCache != null && !fileCache.exists())) {
            // original not cached, use the large image
            finalURl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId);
          }
          DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, finalURl, null,
              new DownloadPictureUtil.DownloadCallBack() {
                @Override
                public void onAction(File file) {
                  gotoEditImage(activity,file.getAbsolutePath());
                }
              });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void gotoEditImage(Activity activity, String filePath){
    try {
      // Started for result with request code 112 from the given activity, so that activity's
      // onActivityResult receives the edit. Failures are printed.
      Intent intent = new Intent(activity, ImageEditActivity.class);
      Uri fileUri = Uri.fromFile(new File(filePath));
      intent.putExtra("EXTRA_FROM_SOURCE", true);
      intent.putExtra("IMAGE_URI", fileUri);
      activity.startActivityForResult(intent, 112);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void addMsgWatch(ChatTarget chatTarget, List<UIMessage> msgs, int auditStatus) {
    // The current foreground activity hosts the request's progress, falling back to mContext. The
    // sensitive-word dialog, however, always uses mContext cast to FragmentActivity.
    Activity curActivity = AppActivityManager.getInstance().getCurrentActivity();
    Activity activity = curActivity == null ? mContext : curActivity;
    MessageManager.getInstance().addMsgWatch(chatTarget, msgs, auditStatus)
        .compose(RxThreadUtils.singleToMain())
        .subscribe(
            new BaseSingleObservable<AddWatchResult>(activity, "") {

              @Override
              public void onSuccessful(AddWatchResult result) {
                if (result.isSuccess()) {
                  AppToast.toastShort(
                          LanguageUtil.getTextFromId("87156", "关注成功")
                  );
                } else {
                  // Code 1001 with sensitive words shows a confirmation dialog. Confirming resends
                  // the same messages with audit status 1, and cancel does nothing. Any other
                  // failure, or a request error, shows the failure toast.
                  if (result.getCode() == 1001 && result.getData() != null
                      && result.getData().getData() != null && !TextUtils
                      .isEmpty(result.getData().getData().getSensitiveWords())) {
                    SensitiveUtils.weakControlDialog((FragmentActivity) mContext,
                        result.getData().getData().getSensitiveWords(), new DialogCallback() {
                          @Override
                          public void onConfirm() {
                            addMsgWatch(chatTarget, msgs, 1);
                          }

                          @Override
                          public void onCancel() {

                          }
                        });
                  } else {
                    AppToast.toastShort(
                            LanguageUtil.getTextFromId("87157", "关注失败")
                    );
                  }
                }
                Log.d("EmOkHttp", "onResponse ");
              }

              @Override
              public void onFail(Throwable e) {
                AppToast.toastShort(
                        LanguageUtil.getTextFromId("87157", "关注失败")
                );
              }
            }
        );
  }

  public void sendToTarget(UIMessage message) {
    // Builds a forward parameter of type 1 with common_forward set to 1 and opens the conversation
    // picker with it.
    ForwardMsgParam forwardMsgParam = new ForwardMsgParam(1, message, chatTarget);
    forwardMsgParam.common_forward = 1;
    AppLandModeManager.getInstance().startSelectConversation(mContext, forwardMsgParam);
  }

  public void jumpLocation(UIMessage message) {
    // Jumps to the message by id within chatTarget.
    AppLandModeManager.getInstance().jumpConversationByMsgId(mContext, chatTarget, message.id);
  }

  public void saveToPhone(UIMessage message) {
    // The storage permission must already be granted; this method does not request it and only
    // shows a toast when it is missing.
    if(!Utils.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      ToastUtil.getInstance()._short(mContext, mContext.getString(R.string.toast_deny_permission_save_failed));
      return;
    }
    // A local unuploaded file is saved under a millisecond-timestamp name plus its detected type,
    // so 123456 with "png" gives "123456.png", into the previewer's folder.
    if (StringUtil.isEmpty(message.fileId) && message.file != null) {
      String folderName = ImagePreview.getInstance().getFolderName();
      String fileName = System.currentTimeMillis() + "";
      String typeWithMime = ImageUtil.getImageTypeWithMime(message.file);
      fileName += "." + typeWithMime;

      DownloadPictureUtil.saveFile(mContext, fileName, typeWithMime, folderName, new File(message.file));
    } else {
      String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
      // Expressions download their GIF from expImg.src; other images download the origin url using
      // the application context.
      if (message.messageType == MsgTypeS.expression) {
        // expression image
        String gifURl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
        DownloadPictureUtil.downloadPicture(mContext.getApplicationContext(), gifURl, DownloadPictureUtil.suffix_gif);
      } else {
        File fileCache = ImageLoader.getGlideCacheFile(mContext, url);
        if (fileCache != null && fileCache != null && !fileCache.exists()) {
        }
        DownloadPictureUtil.downloadPicture(mContext.getApplicationContext(), url);
      }
    }
  }

  public void shareToOther(UIMessage message) {
    // A local unuploaded file is shared directly. Remote images are downloaded without a toast,
    // using the same choice as editImage: expression GIF, or the origin url when it is cached and
    // the large url when it is not.
    if (StringUtil.isEmpty(message.fileId) && message.file != null) {
      File file = new File(message.file);
      AppFileUtils.shareFile(file, mContext);
    } else {
      String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
      if (message.messageType == MsgTypeS.expression) {
        // expression image
        String gifURl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
        DownloadPictureUtil.downloadPictureNoToast(mContext, gifURl, DownloadPictureUtil.suffix_gif);
      } else {
        File fileCache = ImageLoader.getGlideCacheFile(mContext, url);
        String finalURl = url;
        if (fileCache == null || (fileCache != null && !fileCache.exists())) {
          // original not cached, use the large image
          finalURl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId);
        }
        DownloadPictureUtil.downloadPictureNoToast(mContext, finalURl, null);
      }
    }

  }

  public void onQuickMediaClick(View view, String url, View placeholder) {
    // Previews a single url used as both origin and thumbnail, without the long-press menu; view
    // and placeholder are not used.
    List<ImageInfo> infos = new ArrayList<>();
    ImageInfo imageInfo = new ImageInfo();
    imageInfo.setOriginUrl(url);
    imageInfo.setThumbnailUrl(url);
    infos.add(imageInfo);
    ImagePreview.getInstance()
        .setContext(mContext)
        .setIndex(0)
        .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
        .setEnableDragClose(true)
        .setImageInfoList(infos)
        .start();
  }

  public void destroy() {
    // Dismisses any showing dialog and sets the flag, so later call entry points return early.
    recycleDialog();
    destroyed = true;
  }

  private void recycleDialog() {
    // The field is cleared only when the dialog was still showing.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }

  public void onTxtImgItemClick(View view, UITxtImgMessage message) {
    if(!TextUtils.isEmpty(message.url)) {
    }
  }

}
