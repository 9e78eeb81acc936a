package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.takephoto.util.TakePhotoUtil;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {
    ConversationType conversationType;
    ChatTarget chatTarget;
    MessageClickHandler mMessageClickHandler;
    public ConversationFragment conversationFragment = null;
    private GroupInfo mGroupInfo = new GroupInfo();
    private IGetBusinessKitService mService;
    private Provider<List<User>> tempCallMemberProvider;
    private int SYS_SAF_REQUEST_CODE = 0x6d;
    private GetMsgInfoVo mGetMsgInfoVo;

    private void jumpChatInfo() {

        if (conversationFragment != null) {
            // The last message id is cached before leaving so that the info screen it opens can
            // read it.
            AppCacheUtils.putString("KEY_LAST_MSG_ID", conversationFragment.getLastMsgId());
        }
        if (conversationType == ConversationType.PRIVATE
                || conversationType == ConversationType.SECRET_PRIVATE
                || conversationType == ConversationType.HELPER) {
            AppLandModeManager.getInstance().startSingleChatInfo(requireActivity(), chatTarget);
        } else if (conversationType == ConversationType.GROUP) {
            if (conversationFragment != null && mGroupInfo != null) {
                // For group chats, whether the message list is empty is stored with the group id
                // before the group info screen opens.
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
        if (message != null) {
            // A message without an id cannot look up related topic groups, so the click is
            // ignored.
            if (message.id == null) return;
            AppLandModeManager.getInstance().startAssociatedTopicGroupList(requireActivity(), message.id);
        }
    }

    @Override
    public void onAvatarClick(View view, UIMessage message) {
        if (message == null || message.anonymous) {
            return;
        }
        UserInfo userInfo = message.sender;
        if (userInfo == null) {
            return;
        }
        // Only senders whose numeric cid is above 20000 open a card; a cid that cannot be parsed
        // falls back to 0 and is ignored, like an anonymous sender.
        if (NumberUtils.toLong(userInfo.getCid(), 0) <= 20000L) {
            return;
        }
        OfflineAppHelper.openCard(userInfo.getCid(), userInfo.getUid(), getActivity());
    }

    @Override
    public void onImageClick(View view, List<UIMessage> list, List<String> list1, int position) {
        hideKeyboard(view);
        if (conversationType == ConversationType.HELPER) {
            // The flag is written before the handler runs so that the screen it opens can tell the
            // action came from a HELPER conversation.
            AppCacheUtils.putBoolean("CURRENT_OPERATION_IS_FROM_HELP", true);
        }
        mMessageClickHandler.onImageClick(list, position);
    }

    @Override
    public void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view, UIMessage message) {
        mMessageClickHandler.onExpressionClick(listener, view, message);
    }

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
                                        // The retry passes forcePush 1 so that the request is
                                        // pushed through the weak check the user has just
                                        // accepted.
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
        // An empty list does nothing. The title comes from the first message only and is cut to
        // 500 characters, for example 620 characters become the first 500.
        if (!messages.isEmpty()) {
            mGetMsgInfoVo = new GetMsgInfoVo();
            mGetMsgInfoVo.setChatTarget(chatTarget);
            CacheAPI.save(mGetMsgInfoVo);
            Bundle bundle = new Bundle();
            String name = messages.get(0).content;
            if (messages.get(0).content.length() > 500) {
                name = messages.get(0).content.substring(0, 500);
            }
            String ids = "";
            // Ids are joined with commas and the last one has none, so for ids a, b, c this gives
            // "a,b,c"; the trailing-comma trim below only matters if the last id itself ends with
            // a comma.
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
            // The encoded result is discarded, so the title does not go into the URL; only the ids
            // and "?bt=1" do.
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

    @Override
    public void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem) {
        MsgObject msgObject = MsgObject.getExpressionObject(expressionItem.fileId, expressionItem.width, expressionItem.height, expressionItem.size, expressionItem.fileId);
        MessageManager.getInstance().sendExpressionMessage(msgObject, chatTarget)
                .as(autoBindLifecycle())
                .subscribe(new BiConsumer<BaseResult2, Throwable>() {
                    @Override
                    public void accept(BaseResult2 baseResult, Throwable throwable) throws Exception {
                        // The expression is shown in the list only after the server accepts it. On
                        // failure the throwable message is shown, or the result text when there is
                        // no throwable.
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
            // An update prompt is shown only when cached server update info exists and holds a
            // newer version; broken JSON is caught and ignored.
            String versionInfo = AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_UPDATE_INFO", "");
            if (!TextUtils.isEmpty(versionInfo)) {
                JSONObject version = new JSONObject(versionInfo);
                if (UpdateHelper.getHelper().hasNewVersion(version)) {
                    if (conversationFragment != null) {
                        // The soft keyboard is hidden before the update dialog so the dialog is
                        // not covered.
                        KeyboardUtils.hideSoftInput(conversationFragment.getMessageInput());
                    }
                    UpdateHelper.getHelper().dealWithData(mActivity, version, false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int i) {
        invalidateOptionsMenu();
    }

    @Override
    public void onQuickMediaClick(String action, View view) {
        mMessageClickHandler.onQuickMediaClick((View) requireActivity().findViewById(android.R.id.content), action, view);
    }

    @Override
    public void onForwardMessage(List<UIMessage> messageList) {
        // Mode 1 forwards messages one by one, while onCombineForwardMessage passes 0 to merge
        // them. Both casts require the caller to pass an ArrayList.
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(1, (ArrayList<UIMessage>) messageList, chatTarget));
    }

    @Override
    public void onCombineForwardMessage(List<UIMessage> messageList) {
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(0, (ArrayList<UIMessage>) messageList, chatTarget));
    }

    @Override
    public void onMessageSend(UIMessage message) {
        // Sending any message turns anonymous mode off.
        disableAnonymous();
    }

    /**
     * 完成js判题，获取当前选中的消息
     */
    @Override
    public void onSureJsSelectMsg() {
        ArrayList<UIMessage> jsSelectedMsgList = conversationFragment.getjsSelectedMsgList();
        int sureWay = ChooseMsgManager.getSureWay();
        // Sure-way 1 allows confirming with no messages selected; any other way needs at least one
        // selection.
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
        // Cancelling passes null and status 0, unlike the confirm path, which passes the list and
        // 1.
        finishJsSelectMsgs(null, 0);
    }


    private void showSuggestAt(List<UserInfo> userList) {
        // Only the first user is suggested; an empty list leaves the input unchanged.
        if (userList.isEmpty()) return;
        UserInfo userInfo = userList.get(0);
        String content = LanguageUtil.getTextFromId("207849", "建议") + "@" + userInfo.getName();
        conversationFragment.insertInputSuggestion(content, v -> insertAtTarget(userInfo));
    }

    private void insertAtTarget(UserInfo userInfo) {
        List<AtTarget> list = new ArrayList<>();
        AtTarget atTarget = AtTarget.getAtUserTarget(userInfo.getCid(), userInfo.getUid(), userInfo.getName());
        list.add(atTarget);
        // Tapping the suggestion inserts a mention of that single user into the message input.
        conversationFragment.getMessageInput().insertAtTarget(list, true);
    }

    /**
     * Several request codes are handled by separate branches; the final RESULT_OK block runs after
     * the first chain, so codes 4, 8 and 9 are checked there, whichever earlier branch matched.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The document picker returns one Uri in getData() for a single pick, or a ClipData with
        // no data Uri when several documents are chosen, so both shapes are handled.
        if (requestCode == SYS_SAF_REQUEST_CODE && intent != null) {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Taking the persistable permission keeps read/write access to the Uri after
                    // this result is handled, so the file can still be opened while it is being
                    // sent.
                    getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String path = PictureFileUtils.getPath(getActivity(), uri);
                    if (!TextUtils.isEmpty(path)) {
                        File imgFile = new File(path);
                        // When the resolved path is not a readable file on disk, the content is
                        // copied out through the Uri instead; only a file that exists afterwards
                        // is sent.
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
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The list starts empty and nothing fills it, so the branch below is skipped and
                // the provider gets an empty list on RESULT_OK.
                ArrayList<SelectedUserListItem> selectedItems = new ArrayList<>();
                List<User> list = new ArrayList<>();

                if (!selectedItems.isEmpty()) {
                    // When members were picked, the logged-in user is added first, and selected
                    // items of type 4 are added unless both uid and cid match the logged-in user.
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
            // The provider is used for one result only and is cleared after any result code, so a
            // later result with code 11 reaches no stale callback.
            tempCallMemberProvider = null;
        } else if (requestCode == 10) {
            // 图片选择
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(intent);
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
                // The shared selection map is cleared before sending, so entries put there before
                // the preview, such as the camera photo, do not stay in later picks.
                Bimp.selectedMapFile.clear();
                // Only the first selected path is sent, even when several media items come back.
                conversationFragment.sendImageMessage(pathList.get(0));
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) return;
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
                    if (mService != null && picType == 1) {
                        mService.dealCameraImage(getActivity(), filePath);
                    }
                    if (touchImageFile.exists()) {
                        if (picType == 1) {
                            ArrayList<String> pickImgList = new ArrayList<>();
                            pickImgList.add(filePath);
                            Bimp.selectedMapFile.put(filePath, touchImageFile);
                            // A camera image opens the preview with request code 10, so the
                            // confirmed picture comes back through the image-selection branch
                            // above.
                            TakePhotoUtil.goToPicturePreviewInFragment(ConversationContainerFragment.this, pickImgList, getActivity(), 1, 10);
                        } else if (picType == 2) {
                            conversationFragment.sendVideoMessage(filePath);
                        }
                    }
                }
            }
        }
    }
}
