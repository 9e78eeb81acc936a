/*
 * Hosts a child TypedMessageFragment that lists one category of messages (images, files, videos
 * and so on) from a single conversation, and handles that child's clicks, menus, forwarding and
 * downloads. onCreate reads the conversation and category from the Uri argument and hands the Uri
 * to the child. onViewCreated then uses the category for the top bar title and the select toggle,
 * attaches the child and registers this fragment as its listener. State shared across callbacks:
 * selectionMode (toggled by the top bar, reset by a broadcast and after downloads),
 * isDownloadCancel (set by onCancel, consumed by onComplete) and mNameList (whose files are
 * deleted when the fragment is destroyed).
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.TypedMessageActivity;
import com.zalmevel.app.businesskit.picture.ImageEditActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.fragment.TypedMessageFragment;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.listener.TypedMessageBehaviorListener;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索结果分类展示页面 {TypedMessageFragment}
 *
 */
public class TypedMessageContainerFragment extends PBaseFragment implements TypedMessageBehaviorListener,
        MessageMenuListener, ForwardChatTargetProvider, DownloadDialogFragment.CompleteListener {

    public static final String TAG = TypedMessageActivity.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the conversation Uri and from which onCreate
     * reads it back.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    private static final int REQUEST_CODE_PICK_FORWARD_TARGET = 2;

    /**
     * Tracks whether the child list is in multi-select. onTopRightClick flips it and
     * resetSelectMode forces it to false; its value decides whether the top bar's right text reads
     * select or cancel.
     */
    private boolean selectionMode;   //是否处于selectionMode
    /**
     * Set by onCancel and consumed once by the next onComplete. A cancelled download therefore
     * skips the completion toast, and the flag drops back to false for the following download.
     */
    private boolean isDownloadCancel; //是否取消了下载(否就是"下载完成")
    /**
     * File names reported through onReturnNames. deleteDownloadFile removes files with these names
     * from the public download folder when the fragment is destroyed.
     */
    private ArrayList<String> mNameList;

    /**
     * Built in onCreate from the Uri. It stays null when the last path segment is not digits or
     * the conversation type is none of the four handled. It is passed along as the source
     * conversation when forwarding, following, showing locations and playing videos.
     */
    private ChatTarget chatTarget;
    /**
     * Created in onCreate, so setUri can run before onViewCreated adds the fragment to fl_root.
     */
    private TypedMessageFragment typedMessageFragment;
    /**
     * Search category parsed from the Uri. It picks the title, whether the select button appears,
     * the entries in the more menu and which toast follows a download.
     */
    private SearchMessageType messageType;
    private Provider<List<ChatTarget>> tempChatTargetProvider;

    /**
     * Any ACTION_REFRESH_MESSAGE_LIST broadcast that arrives between onViewCreated and
     * onDestroyView takes the page out of selection mode.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetSelectMode();
        }
    };

    /**
     * Puts the Uri into the fragment arguments, so it survives fragment recreation and is read
     * again in onCreate.
     */
    public static TypedMessageContainerFragment newInstance(Uri uri) {
        TypedMessageContainerFragment fragment = new TypedMessageContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Container layout that supplies the fl_root slot the child fragment is placed into.
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created before any parsing, so it exists even without arguments. setUri is
        // only called when the Uri passes the digit check.
        typedMessageFragment = TypedMessageFragment.newInstance();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            // The last path segment must be all digits before Integer.parseInt. For example, a
            // segment of 12 is parsed to 12 and mapped through ConversationType.fromValue.
            if (uri != null && TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
                ConversationType conversationType = ConversationType
                        .fromValue(Integer.parseInt(uri.getLastPathSegment()));

                // Group targets take a long entry id from the group parameter and an int from the
                // type parameter. Private and helper conversations share the single-chat target
                // built from cid and uid, and secret private uses the secret variant.
                if (conversationType == ConversationType.GROUP) {
                    long entryId = Long.parseLong(uri.getQueryParameter("group"));
                    chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),
                            entryId);
                } else if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                    chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid"));
                } else if (conversationType == ConversationType.SECRET_PRIVATE) {
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid"));
                }
                // valueOf needs search_type to match a SearchMessageType constant name exactly. It
                // throws IllegalArgumentException for an unknown name and NullPointerException
                // when the parameter is absent.
                messageType = SearchMessageType.valueOf(uri.getQueryParameter("search_type"));
                // The child receives the full Uri so it can load its own message list.
                typedMessageFragment.setUri(uri);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search text is the default title for any category without a branch below, including
        // a null messageType. Each getTextFromId call takes a text id plus fallback text.
        String title = LanguageUtil.getTextFromId("52352", "搜索");
        if (messageType == SearchMessageType.image) {
            title = LanguageUtil.getTextFromId("41835", "图片");
        } else if (messageType == SearchMessageType.file) {
            title = LanguageUtil.getTextFromId("41839", "文件");
        } else if (messageType == SearchMessageType.voice) {
            title = LanguageUtil.getTextFromId("57258", "语音");
        } else if (messageType == SearchMessageType.video) {
            title = LanguageUtil.getTextFromId("57259", "视频");
        } else if (messageType == SearchMessageType.entity) {
            title = LanguageUtil.getTextFromId("52218", "关联事项");
        } else if (messageType == SearchMessageType.topic) {
            title = LanguageUtil.getTextFromId("57260", "话题");
        } else if (messageType == SearchMessageType.atOrReplyMe) {
            title = LanguageUtil.getTextFromId("155040", "@我/回复我");
        }
        getTopBar().setTitle(title);
        // The voice category gets no select button, so voice results cannot enter multi-select
        // from the top bar.
        if (messageType != SearchMessageType.voice) {
            getTopBar().setRightText1(LanguageUtil.getTextFromId("70153", "选择"));
            getTopBar().setToolBarClickListener((view1, type) -> {
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    onTopRightClick();
                }
            });
        }
        // commit is asynchronous, so the three listeners below are registered on the child before
        // it is actually attached.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, typedMessageFragment).commit();
        typedMessageFragment.registerTypedMessageBehaviorListener(this);
        typedMessageFragment.registerMessageMenuListener(this);
        typedMessageFragment.registerChatTargetProvider(this);

        // Registered on mContext here and unregistered in onDestroyView, which keeps the
        // receiver's lifetime tied to the view.
        final IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_MESSAGE_LIST);
        // This is registered on mContext and removed in onDestroyView.
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The try swallows that case, so destroying the view never fails here.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * Leaving select mode exits the child first. Entering passes null, which starts with nothing
     * preselected, unlike context item 3, which preselects the pressed message. The label is
     * chosen from the already flipped flag.
     */
    private void onTopRightClick() {
        if (selectionMode) {
            typedMessageFragment.exitSelectMode();
        } else {
            typedMessageFragment.enterSelectMode(null);
        }
        selectionMode = !selectionMode;
        if (selectionMode) {
            getTopBar().setRightText1(LanguageUtil.getTextFromId("40290", "取消"));
        } else {
            getTopBar().setRightText1(LanguageUtil.getTextFromId("70153", "选择"));
        }
    }

    /**
     * Called from the broadcast receiver and after a download starts. The child is null-checked,
     * and the top bar label is set back to select regardless of the current state.
     */
    private void resetSelectMode() {
        selectionMode = false;
        if (typedMessageFragment != null) {
            typedMessageFragment.exitSelectMode();
        }
        getTopBar().setRightText1(LanguageUtil.getTextFromId("70153", "选择"));
    }

    /**
     * Replaces the item title with a span that colors the whole text, from index 0 to its length,
     * in the theme's primary color.
     */
    private void setItemColor(MenuItem item) {
        SpannableString spanString = new SpannableString(item.getTitle());
        spanString.setSpan(new ForegroundColorSpan(ThemeUtils.getColorPrimary(mContext)), 0, spanString.length(), 0);
        item.setTitle(spanString);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem, UIMessage uiMessage) {
        // Item 1 jumps to the message inside its conversation, item 2 forwards this single message
        // and item 3 enters select mode with it preselected. Every path returns false.
        switch (menuItem.getItemId()) {
            case 1:
                AppLandModeManager.getInstance()
                        .jumpConversationByMsgId(requireActivity(), typedMessageFragment.getChatTarget(),
                                uiMessage.id);
                break;
            case 2:
                // Same forwarding parameters as sendToTarget: single message, this page's
                // chatTarget as the source and common_forward set to 1.
                ForwardMsgParam param = new ForwardMsgParam(1,
                        uiMessage, chatTarget);
                param.common_forward = 1;
                AppLandModeManager.getInstance().startSelectConversation(requireActivity(), param);
                break;
            case 3:
                typedMessageFragment.enterSelectMode(uiMessage);
                break;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, UIMessage uiMessage) {
    }

    @Override
    public void onAvatarClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onMessageClick(View view, UIMessage uiMessage) {
        // The null chain stops text messages without a tk object or id before they reach getId.
        // Only those with a non-empty id open the detail page.
        if (uiMessage.messageType == MsgTypeS.txt &&
                uiMessage.message != null && uiMessage.message.getMsgO() != null &&
                uiMessage.message.getMsgO().getTk() != null
                && !TextUtils.isEmpty(uiMessage.message.getMsgO().getTk().getId())) {
            // If a view is given and its ding_right icon is GONE, the click is ignored. When the
            // view is null, the detail page still opens.
            if (view != null && ((ImageView) view.findViewById(R.id.ding_right)).getVisibility() == View.GONE) {
                return;
            }
            // The detail URL is the API base with the tk id appended directly.
            String url = NewAPIConst.getDingDetailAPI;
            url += uiMessage.message.getMsgO().getTk().getId();
            AppLandModeManager.getInstance().startWebViewContainerFragment(getActivity(), url, null, false);
        } else if (uiMessage.messageType == MsgTypeS.file) {
            // Files are opened through the download manager using fileId as the URL and entityName
            // as the file name, and are recorded in the local loaded files under the message id.
            FileDownLoadManager.create(getActivity()).openFileDownLoad()
                    .downLoadUrl(uiMessage.fileId).setFileName(uiMessage.entityName)
                    .setInLocalLoadedFiles(true, uiMessage.id).forResult();
        } else if (uiMessage.messageType == MsgTypeS.entity) {
            // The entity's system type supplies a URL template. For example, a URL ending in
            // /detail/:targetId: with entityId 42 becomes /detail/42 before formatUrl runs. A
            // missing type or empty URL does nothing.
            UISysMsgType sysMsgType = ResourceCache.getSysType(uiMessage.entityImType);
            if (sysMsgType != null) {
                String url = sysMsgType.url;
                if (!TextUtils.isEmpty(url)) {
                    url = url.replace(":targetId:", uiMessage.entityId);
                    Bundle bundle = new Bundle();
                    url = Utils.formatUrl(url);
                    bundle.putString("url", url);
                    AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                }
            }
        } else if (uiMessage.messageType == MsgTypeS.location) {
            // The map provider comes from the app cache and defaults to amap when nothing is
            // stored.
            MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
            double[] latlng = new double[]{uiMessage.latitude, uiMessage.longitude};
            // A missing coordinate type is treated as bd09ll and is written back onto the message
            // itself.
            if (TextUtils.isEmpty(uiMessage.coordType)) {
                uiMessage.coordType = "bd09ll";
            }
            // Coordinates are converted only when their system differs from the map's. gcj02 on
            // bdmap is converted to bd09, and bd09ll on any other map is converted to gcj02. For
            // example, gcj02 on amap stays unchanged.
            if (mapType == MapType.bdmap && uiMessage.coordType.equals("gcj02")) {
                latlng = LatLngUtils.gcj02ToBd09(uiMessage.latitude, uiMessage.longitude);
            }
            if (mapType != MapType.bdmap && uiMessage.coordType.equals("bd09ll")) {
                latlng = LatLngUtils.bd09ToGcj02(uiMessage.latitude, uiMessage.longitude);
            }
            LatLng latLng = new LatLng(latlng[0], latlng[1]);
            LocationInfo locationInfo = new LocationInfo(latLng, uiMessage.locationTitle,
                    uiMessage.locationContent);
            // In activity mode the location opens in its own activity; otherwise it opens as a
            // right-pane fragment. A null manager opens nothing.
            AppLandModeManager landModeManager = AppLandModeManager.getInstance();
            if (landModeManager != null) {
                if (landModeManager.isActivityMode(getActivity())) {
                    SelectLocationActivity.launchShowLocation(mContext, locationInfo,
                            uiMessage, chatTarget);
                } else {
                    SelectLocationContainerFragment containerFragment =
                            SelectLocationContainerFragment
                                    .showLocation(locationInfo, uiMessage, chatTarget);
                    landModeManager.setLandRightFragment(getActivity(), containerFragment);
                }
            }
        } else if (uiMessage.messageType == MsgTypeS.chat_record) {//聊天记录转发
            AppLandModeManager.getInstance().startChatRecordMsg(getActivity(), uiMessage);
        } else if (uiMessage.messageType == MsgTypeS.group_share) {//群分享
            AppLandModeManager.getInstance().startGroupShareMsg(getActivity(), uiMessage);
        }
    }

    @Override
    public void onImageClick(View view, List<UIMessage> list, int pos) {
        try {
            // Builds one ImageInfo per message in the same order, so a preview position indexes
            // both list and images.
            List<ImageInfo> images = new ArrayList<>();

            for (UIMessage m : list) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setMsgId(m.id);
                // A message with a local file uses that path for both URLs. Otherwise the origin,
                // large and thumbnail URLs and the byte length come from fileId.
                if (m.file != null) {
                    imageInfo.setOriginUrl(m.file.toString());
                    imageInfo.setThumbnailUrl(m.file.toString());
                } else {
                    imageInfo.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(m.fileId));
                    imageInfo.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(m.fileId));
                    imageInfo.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(m.fileId));
                    imageInfo.setImageLength(m.fileLength);
                }
                // An empty fileId, as with a local image that has no server id, is marked as a
                // send error in the preview.
                if (StringUtil.isEmpty(m.fileId)) {
                    imageInfo.setSendError(true);
                }
                images.add(imageInfo);
            }
            ImagePreview.getInstance().setContext(mContext).setIndex(pos)
                    .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                    .setEnableDragClose(true).setShowGridButton(false)
                    .setFromTypeMessage(true)
                    .setShowDownButton(true)
                    .setShowLongDialog(true, (activity, position, which) -> {
                        UIMessage m = list.get(position);
                        if (which == ImagePreviewActivity.ACTION_FORWARD) {
                            sendToTarget(m);
                        } else if (which == ImagePreviewActivity.ACTION_SAVE) {
                            saveToPhone(m, (FragmentActivity) activity);
                        } else if (which == ImagePreviewActivity.ACTION_LOCATE) {
                            jumpLocation(m);
                        } else if (which == ImagePreviewActivity.ACTION_SCAN) {
                            IOpenScanningService iOpenScanningService = EmobileServiceLoader
                                    .load(IOpenScanningService.class);
                            if (iOpenScanningService != null) {
                                try {
                                    // Looks for the original image in the Glide cache and falls
                                    // back to the thumbnail's cached file when the original is
                                    // absent or missing on disk.
                                    File imageFile = ImageLoader
                                            .getGlideCacheFile(activity,
                                                    images.get(position).getOriginUrl());
                                    if (imageFile == null
                                            || ((imageFile != null && !imageFile.exists()))) {
                                        imageFile = ImageLoader
                                                .getGlideCacheFile(activity,
                                                        images.get(position).getThumbnailUrl());
                                    }
                                    iOpenScanningService.loadImageQRScan((FragmentActivity) activity,
                                            imageFile.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (which == ImagePreviewActivity.ACTION_SHARE) {
                            shareToOther(m);
                        } else if (which == 66) {//关注消息
                            // The message is run through copy, text transform and emoji transform
                            // before being followed with detect 0 in this page's conversation.
                            UIMessage message = ParcelCopyUtil.tranformMsgTxt(
                                    ParcelUtil.copy(m), m.translation_str, false, true);
                            UIMessage msgEmoji = EmojiUtils.emojiDataTransformForJsapi(message, true);
                            addMsgWatch(chatTarget, Collections.singletonList(msgEmoji), 0);
                        } else if (which == 55) {//图片编辑
                            editImage(m, activity);
                        }

                    })
                    .setImageInfoList(images).start();
        } catch (Exception e) {
            // Any exception while building or starting the preview is only logged, and no preview
            // opens.
            e.printStackTrace();
        }
    }

    /**
     * Local-only images are edited straight from their file. Expressions are downloaded as a gif,
     * and other images are downloaded from the original URL if Glide has it cached, else from the
     * large URL. Editing starts in the download callback.
     */
    public void editImage(UIMessage message, Activity activity) {
        try {
            if (StringUtil.isEmpty(message.fileId) && message.file != null) {
                File file = new File(message.file);
                gotoEditImage(activity, file.getAbsolutePath());
            } else {
                String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
                if (message.messageType == MsgTypeS.expression) {
                    String uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
                    DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, uri, DownloadPictureUtil.suffix_gif,
                            new DownloadPictureUtil.DownloadCallBack() {
                                @Override
                                public void onAction(File file) {
                                    gotoEditImage(activity, file.getAbsolutePath());
                                }
                            });
                } else {
                    // The cache check only chooses the URL; the chosen image is downloaded in
                    // every case before editing.
                    File file = ImageLoader.getGlideCacheFile(mContext, url);
                    if (file == null || (file != null && !file.exists())) {
                        url = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId);
                    }
                    DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, url, null,
                            new DownloadPictureUtil.DownloadCallBack() {
                                @Override
                                public void onAction(File file) {
                                    gotoEditImage(activity, file.getAbsolutePath());
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first request uses detect 0. A result with code 1001 and sensitive words in its payload
     * shows a warning dialog, and confirming resends the same messages with detect 1. Any other
     * failure, or a request error, shows the failure toast.
     */
    public void addMsgWatch(ChatTarget chatTarget, List<UIMessage> messages, int detect) {
        MessageManager.getInstance()
                .addMsgWatch(chatTarget, messages, detect)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<AddWatchResult>(mContext, "") {
                    @Override
                    public void onSuccessful(AddWatchResult result) {
                        if (result.isSuccess()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87156", "关注成功"));
                        } else if (result.getCode() == 1001 && result.getData() != null
                                && result.getData().getData() != null
                                && !TextUtils.isEmpty(result.getData().getData().getSensitiveWords())) {
                            // mContext is cast to FragmentActivity here, so the host context must
                            // be one.
                            SensitiveUtils.weakControlDialog((FragmentActivity) TypedMessageContainerFragment.this.mContext,
                                    result.getData().getData().getSensitiveWords(), new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            TypedMessageContainerFragment.this.addMsgWatch(chatTarget, messages, 1);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                        }
                        Log.d("EmOkHttp", "onResponse ");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                    }
                });
    }

    /**
     * Wraps the path in a file Uri and starts ImageEditActivity from the given activity with
     * request code 112. The result therefore returns to that activity, not to this fragment.
     */
    private void gotoEditImage(Activity activity, String path) {


        try {
            Intent intent = new Intent(activity, ImageEditActivity.class);
            Uri imageUri = Uri.fromFile(new File(path));
            intent.putExtra("EXTRA_FROM_SOURCE", true);
            intent.putExtra("IMAGE_URI", imageUri);
            activity.startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Local-only images are shared directly. Server images are downloaded with no toast shown and
     * shared once the download finishes.
     */
    public void shareToOther(UIMessage message) {
        // Only the local-only branch calls shareFile here. Server images choose their source the
        // same way editImage does: expressions by their src as a gif, others by the original or
        // the large URL.
        if (StringUtil.isEmpty(message.fileId) && message.file != null) {
            File file = new File(message.file);
            AppFileUtils.shareFile(file, mContext);
        } else {
            String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
            if (message.messageType == MsgTypeS.expression) {
                String uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src);
                DownloadPictureUtil.downloadPictureNoToast(mContext, uri, DownloadPictureUtil.suffix_gif);
            } else {
                File file = ImageLoader.getGlideCacheFile(mContext, url);
                if (file == null || (file != null && !file.exists())) {
                    url = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId);
                }
                DownloadPictureUtil.downloadPictureNoToast(mContext, url, null);
            }
        }
    }

    @Override
    public void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view,
            UIMessage uiMessage) {
        AppLandModeManager.getInstance().startShowExpressionMessage(getActivity(), uiMessage, listener);
    }

    private void showMessageMenu(UIMessage uiMessage, FragmentActivity activity) {
        // Menu entries vary by category, so clicks are matched by text rather than position. For
        // example, image gives send, save and jump, file gives send and jump, and voice gives jump
        // only.
        final String sendText = LanguageUtil.getTextFromId(getActivity(), "63610", "发送给同事");
        final String saveText = LanguageUtil.getTextFromId(getActivity(), "70179", "保存到手机");
        final String jumpText = LanguageUtil.getTextFromId(getActivity(), "62410", "定位到聊天位置");
        ArrayList<String> datas = new ArrayList<>();

        if (messageType != SearchMessageType.voice) {
            datas.add(sendText);
        }

        if (messageType == SearchMessageType.image) {
            datas.add(saveText);
        }

        datas.add(jumpText);

        final AppDialogFragment dialog = AppDialogFragment.init().setDialogParam(new DialogParam()
                .setDialogType(8).setListData(datas)
                .setListItemSize(16.0F).setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false).getBundle());

        // When the config value is "1", FLAG_SECURE is added to the host activity's window, which
        // blocks screenshots of it while the flag is set.
        if ("1".equals(Config.and_screenshot)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int position, String text) {
                if (sendText.equals(text)) {
                    sendToTarget(uiMessage);
                } else if (saveText.equals(text)) {
                    saveToPhone(uiMessage, activity);
                } else if (jumpText.equals(text)) {
                    jumpLocation(uiMessage);
                }
            }
        }).showDialog(activity);
    }

    /**
     * Forwards a single message with this page's chatTarget as the source and common_forward 1,
     * then opens conversation selection.
     */
    private void sendToTarget(UIMessage uiMessage) {
        ForwardMsgParam param = new ForwardMsgParam(1,
                uiMessage, chatTarget);
        param.common_forward = 1;
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), param);
    }

    /**
     * Uses the child's chat target, not this page's chatTarget, to open the conversation at the
     * message id.
     */
    private void jumpLocation(UIMessage uiMessage) {
        AppLandModeManager.getInstance()
                .jumpConversationByMsgId(requireActivity(), typedMessageFragment.getChatTarget(),
                        uiMessage.id);
    }

    /**
     * Always saves from the original image URL built from fileId, using the application context of
     * the given activity.
     */
    private void saveToPhone(UIMessage uiMessage, FragmentActivity activity) {
        DownloadPictureUtil.downloadPicture(activity.getApplicationContext(),
                WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId));
    }

    @Override
    public void onVideoClick(View view, List<UIMessage> list, int pos) {

        // A position outside the list throws inside the try and is only logged, so nothing plays.
        try {
            UIMessage item = list.get(pos);
            VideoPlayActivity.startActivity(getActivity(), item, chatTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageMoreClick(View view, UIMessage uiMessage) {
        showMessageMenu(uiMessage, getActivity());
    }

    @Override
    public void onMessageDownload(List<UIMessage> uiMessageList) {

        // Each list skips its own empty values, so URLs and names are filtered independently of
        // each other.
        ArrayList<String> ossUrlList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();

        for (UIMessage uiMessage : uiMessageList) {
            if (!TextUtils.isEmpty(uiMessage.fileId)) {
                ossUrlList.add(WeaverIMClient.getFileUrlGenerator().getFileUrl(uiMessage.fileId));
            }
            if (!TextUtils.isEmpty(uiMessage.entityName)) {
                nameList.add(uiMessage.entityName);
            }
        }

        // The flag travels through the download dialog and comes back in onComplete, where it
        // picks the gallery toast or the folder toast.
        boolean isImageOrVideo = messageType == SearchMessageType.image ||
                messageType == SearchMessageType.video;

        DownloadDialogFragment.show(getActivity().getSupportFragmentManager(), ossUrlList, nameList, isImageOrVideo)
                .registerCompleteListener(this);

        // Selection mode is always left inactive with "选择" shown.
        resetSelectMode();
    }

    @Override
    public void getForwardChatTarget(ChatTarget chatTarget, Provider<List<ChatTarget>> provider) {
        this.tempChatTargetProvider = provider;
    }

    @Override
    public void onMessageForward(List<UIMessage> messageList) {
        ArrayList<String> datas = new ArrayList<>();
        // Position 0 builds the forwarding parameters with 1 as the first argument and position 1
        // with 0. Both cast the list to ArrayList, so a caller passing another List type would
        // fail with ClassCastException.
        datas.add(LanguageUtil.getTextFromId("56882", "逐条转发"));
        datas.add(LanguageUtil.getTextFromId("56883", "合并转发"));
        final EMobileDialog dialog = new EMobileDialog(mContext, 6)
                .setListData(datas).setListItemSize(16.0F);

        // The same screenshot config protects this dialog's own window rather than the activity's.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        dialog.setListItemGravity(Gravity.CENTER)
                .setListItemColor(ResourcesUtils.getColor(com.zalmevel.app.imkit.R.color.et_list_item_title))
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String text) {
                        if (position == 0) {
                            //逐条转发
                            AppLandModeManager.getInstance().startSelectConversation(requireActivity(),
                                    new ForwardMsgParam(1,
                                            (ArrayList<UIMessage>) messageList,
                                            chatTarget));
                        } else if (position == 1) {
                            //合并转发
                            AppLandModeManager.getInstance().startSelectConversation(requireActivity(),
                                    new ForwardMsgParam(0,
                                            (ArrayList<UIMessage>) messageList,
                                            chatTarget));
                        }
                    }
                }).show();
    }

    @Override
    public void onNoDataReturn() {
        try {
            // Clearing the right text hides the select action when the child reports no data; an
            // exception here is only logged.
            getTopBar().setRightText1("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendTotarget(UIMessage uiMessage) {
        sendToTarget(uiMessage);
    }

    @Override
    public void jumpToLocation(UIMessage uiMessage) {
        jumpLocation(uiMessage);
    }

    @Override
    public void saveToPhone(UIMessage uiMessage) {
        saveToPhone(uiMessage, getActivity());
    }

    @Override
    public void addToExpression(UIMessage uiMessage) {
        // Adds the expression as a single sticker item whose fileId is the expression's src.
        ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
        item.fileId = uiMessage.expImg.src;
        StickerManager.getInstance().addExpressionDatas(Collections.singletonList(item), false);
    }

    @Override
    public void onTopicIconClick(Activity activity, UIMessage uiMessage) {
        // A null message or id does nothing, so the topic list is opened only with a real message
        // id.
        if (null == uiMessage || null == uiMessage.id) {
            return;
        }
        AppLandModeManager.getInstance().startAssociatedTopicGroupList(activity, uiMessage.id);
    }

    @Override
    public void onComplete(List<String> nameList, boolean isImageOrVideo) {
        // A cancel resets the flag and shows no toast.
        if (isDownloadCancel) {
            isDownloadCancel = false;
            return;
        }
        // Despite its name, isNone becomes true when at least one name is non-empty. For example,
        // a list of an empty name and a.pdf succeeds, while null, an empty list or all-empty names
        // show the link error.
        boolean isNone = false;
        if (nameList != null && nameList.size() > 0) {
            for (int i = 0; i < nameList.size(); i++) {
                if (!TextUtils.isEmpty(nameList.get(i))) {
                    isNone = true;
                }
            }
        }
        if (!isNone) {
            AppToast.toastShort(LanguageUtil.getTextFromId("68245", "下载链接错误"));
            return;
        }
        // Images and videos report the system gallery. Other files report the public download
        // folder, formatted into the %s of the message.
        if (isImageOrVideo) {
            AppToast.toastShort(LanguageUtil.getTextFromId("79687", "已保存到系统相册"));
        } else {
            String saveDir = AppFileUtils.getDownloadFilePublic();
            AppToast.toastLong(
                    String.format(LanguageUtil.getTextFromId("65025", "下载完成,已保存至%s文件夹"), saveDir));
        }
    }

    @Override
    public void onReturnNames(List<String> nameList) {
        // The cast requires the caller to pass an ArrayList.
        mNameList = (ArrayList<String>) nameList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletion is queued after super.onDestroy and runs on a disk thread, so it may finish
        // after the fragment is gone.
        deleteDownloadFile();
    }

    /**
     * 关闭页面删除下载文件
     */
    private void deleteDownloadFile() {
        try {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (mNameList != null && mNameList.size() > 0) {
                        for (int i = 0; i < mNameList.size(); i++) {
                            String nameStr = mNameList.get(i);
                            // Each path is the public download folder, a slash and the stored
                            // name. For example, a folder Download and the name a.pdf give
                            // Download/a.pdf, and only existing files are deleted.
                            String path = AppFileUtils.getDownloadFilePublic() + "/" + nameStr;
                            if (!TextUtils.isEmpty(path)) {
                                File externalFile = new File(path);
                                if (externalFile.exists()) {
                                    FileUtils.delete(externalFile.getAbsolutePath());
                                }
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Only a failure to queue the task is caught here; errors inside run are not.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        // Marks the next onComplete call as following a cancel, so its toast is skipped.
        isDownloadCancel = true;
    }
}
