/*
 * Static helpers that open screens and start flows: a photo picker or camera behind a runtime
 * permission prompt, a user picker, battery-optimization settings, profile and list pages, and
 * conversations. dealEmptyParam switches on an EmptyParam type and runs a menu action, opens a
 * chat, previews a message link or hands off a strong reminder. Before a group or secret chat
 * opens, its authentication flag is read from the group cache or fetched from the IM client. Group
 * creation first looks for existing groups with the same members (up to 50), lets the user reuse
 * one, and otherwise calls createGroupPurely. createGroupPurely resolves the members' UserInfo,
 * names the group and creates it.
 */
package com.zalmevel.app.businesskit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.app.AppContainerActivity;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.OtherCorpContactFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class OpenIntentUtility {

    /**
     * Cache key whose stored value dealEmptyParam parses as a JSON ChatTarget; it is compared with
     * the incoming target so the same conversation is not opened twice.
     */
    private static final String KEY_CURRENT_CHAT_STR = "KEY_CURRENT_CHAT_STR";

    /**
     * Uses a default cap of 9 items and delegates to the overload that takes the maximum.
     */
    public static void selectMultiPhoto(
        final FragmentActivity activity,
        final int REQUEST_CODE,
        int openMode,
        boolean circle
    ) {
        selectMultiPhoto(activity, REQUEST_CODE, openMode, 9, circle);
    }

    /**
     * Gallery only, with no fragment, no camera shot, no crop and no circular mask, but with
     * compression and a camera tile in the grid. The circle argument lands in circle_single, which
     * picks single selection (mode 1) when true and multiple selection (mode 2) when false.
     */
    public static void selectMultiPhoto(
        final FragmentActivity activity,
        final int REQUEST_CODE,
        int openMode,
        final int MAXIMUM,
        boolean circle
    ) {
        selectPictureNew(activity, null, REQUEST_CODE, false, false, false, true, circle,
            true, MAXIMUM, openMode);
    }

    /**
     * Picks the host and the selector, then asks for camera or storage permission and opens the
     * camera or the gallery once every permission is granted. The result is delivered under
     * REQUEST_CODE. If no host activity can be resolved, it skips the prompt and launches at once.
     */
    public static void selectPictureNew(
        final FragmentActivity activity,
        final Fragment fragment,
        final int REQUEST_CODE,
        final boolean carmer,
        final boolean circle,
        final boolean crop,
        final boolean compress,
        final boolean circle_single,
        final boolean showCarmer,
        final int MAXIMUM,
        final int openMode) {

        PictureSelector tempPictrueSelector = null;
        FragmentActivity tempActivity = null;

        if (activity != null) {
            tempActivity = activity;
            tempPictrueSelector = PictureSelector.create(activity);
        }

        // The fragment is checked after the activity, so when both are passed the fragment
        // supplies both the host activity and the selector.
        if (fragment != null) {
            tempActivity = fragment.getActivity();
            tempPictrueSelector = PictureSelector.create(fragment);
        }
        // Copied into final locals so the anonymous permission callbacks can capture them.
        final PictureSelector pictureSelector = tempPictrueSelector;
        final FragmentActivity finalTempActivity = tempActivity;

        // A permission prompt needs an activity. When there is none, the else branch further down
        // launches without asking.
        if (finalTempActivity != null) {
            if (carmer) {
                new EMobilePermission().setContext(finalTempActivity)
                    .setRemindMsg(finalTempActivity.getResources()
                        .getString(R.string.camera_permission_text))
                    .setPermission(Manifest.permission.CAMERA)
                    .setCallBack(new PermissionCallBack() {

                        @Override
                        public void onAllGrant() {
                            // Camera capture always uses a 1:1 aspect ratio. MAXIMUM, compress,
                            // circle_single, showCarmer and openMode do not apply on this path.
                            gotoCamera(pictureSelector, REQUEST_CODE, circle, crop, 1,
                                1);
                        }

                        @Override
                        public void onAtLeastOneDeny(String... strings) {
                            // Denial only shows a toast, so the caller gets no result under
                            // REQUEST_CODE.
                            AppToast.toastLong(
                                finalTempActivity,
                                finalTempActivity.getResources().getString(
                                    R.string.permission_camera));
                        }

                    })
                    .request();
            } else {
                // Both storage permissions must be granted for onAllGrant to fire; if either is
                // denied, onAtLeastOneDeny runs instead.
                new EMobilePermission().setContext(finalTempActivity)
                    .setRemindMsg(finalTempActivity.getResources()
                        .getString(R.string.storge_upload_pic_permission_text))
                    .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            // Aspect ratio is fixed at 1:1, the same as on the camera path.
                            gotoSelectPhoto(pictureSelector, REQUEST_CODE, circle, crop,
                                compress,
                                circle_single, showCarmer, MAXIMUM, openMode, 1, 1);
                        }

                        @Override
                        public void onAtLeastOneDeny(String... strings) {
                            AppToast.toastLong(finalTempActivity,
                                finalTempActivity.getResources().getString(
                                    R.string.storge_permission_deny_text));
                        }
                    })
                    .request();
            }
        } else {
            // With no host activity, no permission prompt is possible, so the picker opens
            // directly.
            if (carmer) {
                gotoCamera(pictureSelector, REQUEST_CODE, circle, crop, 1, 1);
            } else {
                gotoSelectPhoto(pictureSelector, REQUEST_CODE, circle, crop, compress,
                    circle_single, showCarmer, MAXIMUM, openMode, 1, 1);
            }
        }

    }

    /**
     * Compression is always on here, whatever the caller asked for, while gotoSelectPhoto takes it
     * from its compress argument. Compressed files and camera output go to the EtFileUtils picture
     * paths.
     */
    private static void gotoCamera(
        PictureSelector pictureSelector,
        int REQUEST_CODE,
        boolean circle,
        boolean crop,
        int ratioX,
        int ratioY) {
        // Takes one shot with a fixed 1:1 crop ratio. The crop frame and grid are hidden when the
        // circular mask is used. The result comes back under REQUEST_CODE.
        pictureSelector.openCamera(1).enableCrop(crop).circleDimmedLayer(circle)
            .scaleEnabled(true)
            .isDragFrame(true).showCropFrame(!circle).showCropGrid(!circle)
            .compress(true).compressSavePath(EtFileUtils.getPictureCompressPath())
            .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
            /**
             * 设置跳转裁剪页面图片质量
             */
            .glideOverride(160, 160).withAspectRatio(ratioX, ratioY)
            .isGif(false).openClickSound(true).forResult(REQUEST_CODE);
    }

    /**
     * Builds the gallery request. selectionMode is 1 when circle_single is true and 2 otherwise,
     * maxSelectNum caps the number of picks, and isCamera adds a camera entry to the grid. Crop
     * frame and grid are hidden when the circular mask is on.
     */
    private static void gotoSelectPhoto(
        PictureSelector pictureSelector,
        int REQUEST_CODE,
        boolean circle,
        boolean crop,
        boolean compress,
        boolean circle_single,
        boolean showCarmer,
        int MAXIMUM,
        int openMode,
        int ratioX,
        int ratioY) {
        // openMode is passed through as given; the selectPhotot overloads always pass 1.
        pictureSelector.openGallery(openMode)

            .isCamera(showCarmer).maxSelectNum(MAXIMUM)
            .selectionMode(circle_single ? 1 : 2)
            .enableCrop(crop).circleDimmedLayer(circle).scaleEnabled(true)
            .isDragFrame(true)
            .showCropFrame(!circle).showCropGrid(!circle).compress(compress)
            .compressSavePath(EtFileUtils.getPictureCompressPath())
            .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
            /**
             * 设置跳转裁剪页面图片质量
             */
            .glideOverride(160, 160).withAspectRatio(ratioX, ratioY)

            .isGif(false).openClickSound(true).forResult(REQUEST_CODE);
    }

    /**
     * Remaps its arguments before delegating. The circle argument becomes circle_single (single
     * selection), not the circular mask, which stays off. enablePreview becomes showCarmer, and
     * compression is requested only when carmer is false. Example: selectPhotot(a, 7, false, true,
     * true, false, 9) opens the gallery in single selection with crop and compression on, no
     * camera tile, openMode 1, and reports under 7.
     */
    public static void selectPhotot(final FragmentActivity activity, final int requestCodeChoose,
        final boolean carmer, final boolean circle, final boolean crop,
        final boolean enablePreview, final int maxSelectNum) {
        selectPictureNew(activity, null, requestCodeChoose, carmer, false, crop, !carmer,
            circle, enablePreview, maxSelectNum, 1);
    }

    /**
     * Same as the seven-argument form, with a maximum of 9 items.
     */
    public static void selectPhotot(final FragmentActivity activity, final int requestCodeChoose,
        final boolean carmer, final boolean circle, final boolean crop,
        final boolean enablePreview) {
        selectPhotot(activity, requestCodeChoose, carmer, circle, crop, enablePreview, 9);
    }

    /**
     * Opens the user picker over every user source, with @-matter member selection off. Choice
     * mode is 1 for single and 2 for multiple. When groupSelectAll is true, departments and groups
     * become selectable too, with null filters. The result comes back under
     * REQUEST_CODE_SELECT_USER.
     */
    public static void openSelectAtUsers(Activity activity, int REQUEST_CODE_SELECT_USER,
        boolean single, boolean groupSelectAll, CharSequence title) {
        SelectUserParam param = new SelectUserParam().selectUser(UserSourceType.getAllUser(), null, null)
            .selectUserFrom(true, true, true)
            .selectAtMatterMember(false)
            .setChoiceMode(single ? 1 : 2).setTitle(title);
        if (groupSelectAll) {
            param.selectDepartment(null, null).selectGroup(null, null);
        }
        SelectUserActivity.launch(activity, REQUEST_CODE_SELECT_USER, param);
    }

    /**
     * Returns true only when a settings screen was started on API 23 or later. It returns false on
     * older versions or when any exception is thrown, for example when no activity can handle the
     * intent.
     */
    public static boolean goSystemBatterySetting(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Intent intent = new Intent();
                String packageName = context.getPackageName();

                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean ignoring = powerManager.isIgnoringBatteryOptimizations(packageName);
                // If the app is already exempt, it opens the general exemption list. Otherwise it
                // opens the request dialog aimed at this package.
                if (ignoring) {
                    // 忽略电池优化
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                } else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The "package:" URI tells the request action which app to ask about.
                    intent.setData(Uri.parse("package:" + packageName));
                }
                context.startActivity(intent);
                // Only an Activity can override its transition, so other contexts start the screen
                // with the default animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                return true;

            }
        } catch (Exception e) {
            // The exception is only logged, and the method then returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when the cid is empty. If the cid equals the logged-in cid, it launches the
     * demo web page. Any other cid is parsed as a long, and only values above 20000 open the
     * other-corp contact page with its title; smaller values open nothing.
     */
    public static void openUserProfile(Context context, User user) {
        if (!TextUtils.isEmpty(user.getCid())) {
            if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid())) {
                WebViewActivity.launchDemo(context);
            } else {
                if (Long.parseLong(user.getCid()) > 20000) {
                    AppContainerActivity.launch(
                        context,
                        new OtherCorpContactFragment.OtherCorpContactFragmentProvider(
                            user.getCid(), user.getUid()),
                        context.getString(R.string.other_corp_user));
                }
            }
        }
    }

    /**
     * On a pad in landscape, the list opens 500 ms later through a Handler bound to the calling
     * thread's Looper. Elsewhere it opens immediately.
     */
    public static void startArrangeListFragment(BaseUIActivity currentActivity) {

        if (currentActivity.isPad() && currentActivity.isLandScapeMode()) { //横屏
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainOpenCooperateUtils.startArrangeListFragment(currentActivity);
                }
            }, 500);
        } else { //竖屏
            MainOpenCooperateUtils.startArrangeListFragment(currentActivity);
        }
    }

    /**
     * Same timing rule as startArrangeListFragment, applied to the memo list.
     */
    public static void startMemoListFragment(BaseUIActivity currentActivity) {

        if (currentActivity.isPad() && currentActivity.isLandScapeMode()) { //横屏
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainOpenCooperateUtils.startMemoListFragment(currentActivity);
                }
            }, 500);
        } else { //竖屏
            MainOpenCooperateUtils.startMemoListFragment(currentActivity);
        }
    }

    /**
     * Does nothing for a null param or an unknown type. Type 1 runs a quick-menu item, type 2
     * opens a conversation unless it belongs to another agent or matches the cached chat, type 3
     * previews a message's entity link and type 4 passes a strong reminder to the business
     * service. Type 5 opens a conversation through showConversation, optionally as a reply dialog.
     * jump matters only for type 1 URLs, and convenientReply only for type 5.
     */
    public static void dealEmptyParam(EmptyParam param, boolean jump, Activity activity,
        boolean convenientReply) {
        if (param == null) {
            return;
        }

        if (param.getType() == 1) {
            // Stays null when the activity is not a BaseUIActivity, in which case the arrange and
            // memo items do nothing.
            BaseUIActivity currentActivity = null;
            if (activity instanceof BaseUIActivity) {
                currentActivity = (BaseUIActivity) activity;
            }
            // Menu ids are matched as literals, and each service-backed item is skipped if
            // EmobileServiceLoader returns null.
            if ("em008".equals(param.getMenuId())) {
                //发票
                final IThirdLoginWeChatService service = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
                if (service != null) {
                    service.openWeChatInvoice();
                }
            } else if ("em006".equals(param.getMenuId())) {
                //安排
                if (currentActivity != null) {
                    startArrangeListFragment(currentActivity);
                }
            } else if ("em007".equals(param.getMenuId())) {
                //备忘
                if (currentActivity != null) {
                    startMemoListFragment(currentActivity);
                }
            } else if ("-10".equals(param.getMenuId())) {
                // 通用 扫码功能
                IOpenScanningService s = EmobileServiceLoader.load(IOpenScanningService.class);
                if (s != null) {
                    s.startScanning(currentActivity, false);
                }

            } else {
                // Any other menu id falls back to its URL, and an empty URL does nothing.
                if (!TextUtils.isEmpty(param.getUrl())) {
                    startUrl(jump, activity, param.getUrl());
                }

            }

        } else if (param.getType() == 2) {
            //进入当前会话

            if (!TextUtils.isEmpty(param.getCurrentCid())) {
                //关联主体和当前主体 不一样，返回停留在主体中
                boolean sameAgent = TextUtils.equals(param.getCurrentCid(),
                    LoginClient.getLoginCid());
                // The jump goes ahead if either the cid or the uid matches the logged-in account.
                // It returns only when both differ, and an empty current cid skips this check
                // entirely.
                if (!sameAgent) {
                    sameAgent = TextUtils.equals(param.getCurrentUid(), LoginClient.getLoginUid());
                }
                if (!sameAgent) {
                    return;
                }
            }

            // An empty default means no cached chat, so the duplicate check is skipped. It is also
            // skipped when the param has no chat target.
            String oldTargetStr = AppCacheUtils.get(KEY_CURRENT_CHAT_STR, "");
            if (!TextUtils.isEmpty(oldTargetStr) && param.getChatTarget() != null) {
                //有上一次打开的会话，要判断当前这次跳转和上一次是一样的
                ChatTarget oldTarget = GsonUtils.fromJson(oldTargetStr, ChatTarget.class);
                ChatTarget currentTarget = param.getChatTarget();
                // First duplicate rule: every cid and uid is non-empty and both pairs are equal,
                // with the same conversation type. Example: cached {cid "5", uid "u1", type T} and
                // incoming {cid "5", uid "u1", type T} return without reopening.
                if (!TextUtils.isEmpty(currentTarget.getCid())
                    && !TextUtils.isEmpty(currentTarget.getUid())
                    && !TextUtils.isEmpty(oldTarget.getUid()) && !TextUtils.isEmpty(oldTarget.getCid()) &&
                    oldTarget.getCid().equals(currentTarget.getCid()) && oldTarget.getUid()
                    .equals(currentTarget.getUid()) &&
                    oldTarget.getConversationType() == currentTarget.getConversationType()) {
                    return;
                }
                // Second duplicate rule applies only when both targets have a non-zero group type
                // and group id. Equal pairs return; a zero in either makes the rule not apply.
                if (oldTarget.getGroupType() != 0 && oldTarget.getGroupId() != 0) {
                    if (currentTarget.getGroupType() != 0 && currentTarget.getGroupId() != 0) {
                        if (oldTarget.getGroupType() == currentTarget.getGroupType() &&
                            oldTarget.getGroupId() == currentTarget.getGroupId()) {
                            return;
                        }

                    }
                }
            }

            final ChatTarget chatTarget = param.getChatTarget();
            if (chatTarget != null) {
                // Group chats need the group's authentication flag. A cache hit decides at once; a
                // miss fetches it on the io scheduler and decides on the main thread.
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                    if (groupInfo != null) {
                        // The target is marked secret and sent through authentication instead of
                        // opening directly.
                        if (groupInfo.groupOpenAuthentication) {
                            // 群聊且已开启认证的情况执行认证流程
                            chatTarget.setSecretMode(true);
                            SecretChatAuthManager.getInstance().authOpenSecretChat(
                                AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                        } else {
                            AppLandModeManager.getInstance().startConversation(
                                AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                        }
                    } else {
                        WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(chatTarget.getGroupId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<GroupInfo>>() {
                                @Override
                                public void accept(List<GroupInfo> groupInfos) throws Exception {
                                    // The fetch asks for one id, so only the first GroupInfo is
                                    // checked. An empty or null list counts as not authenticated.
                                    if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {

                                        // 群聊且已开启认证的情况执行认证流程
                                        chatTarget.setSecretMode(true);
                                        SecretChatAuthManager.getInstance().authOpenSecretChat(
                                            AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                    } else {
                                        AppLandModeManager.getInstance().startConversation(
                                            AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // If the fetch fails, the conversation opens without
                                    // authentication.
                                    AppLandModeManager.getInstance().startConversation(
                                        AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                }
                            });
                    }

                } else {
                    // In this branch the passed activity is used, while the group branches use the
                    // activity manager's current activity.
                    if (chatTarget.isSecretMode() ||
                        chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        chatTarget.setSecretToken(null);
                        SecretChatAuthManager.getInstance().authOpenSecretChat(activity, chatTarget);
                    } else {
                        AppLandModeManager.getInstance().startConversation(activity, chatTarget);
                    }
                }
            }
        } else if (param.getType() == 3) {
            //快捷事项，消息类型
            Message message = param.getMessage();
            // The entity comes from MessageMapper.transformSysMessage. A page opens only when the
            // entity exists, canPreview is true and its url is non-empty.
            if (message != null) {
                MessageMapper messageMapper = new MessageMapper();
                EntityInfo entityInfo = messageMapper.transformSysMessage(message).entityInfo;
                if (entityInfo != null) {
                    if (entityInfo.canPreview) {
                        if (!TextUtils.isEmpty(entityInfo.url)) {
                            String url = entityInfo.url;
                            // The check is case-insensitive and matches both http and https, so
                            // only other URLs pass through Utils.formatUrl.
                            if (!entityInfo.url.toLowerCase().startsWith("http")) {
                                url = Utils.formatUrl(entityInfo.url);
                            }
                            AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
                        }
                    }
                }
            }
        } else if (param.getType() == 4) {
            //强提醒，多业务处理类型
            RemindDataValue remindDataValue = param.getRemindDataValue();
            // The service is loaded before the null check, and both the reminder and the service
            // must be present. ha is turned into a String by concatenating it with "".
            IGetBusinessKitService s = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (remindDataValue != null && s != null) {
                s.dealStrongRemind(null,
                    remindDataValue.id, "" + remindDataValue.ha, remindDataValue.hs,
                    remindDataValue.v, remindDataValue.s, remindDataValue.etype, remindDataValue.me);
            }
        } else if (param.getType() == 5) {
            // Uses the same group and secret decisions as type 2, but without the agent or
            // cached-chat checks. Every open goes through showConversation, and after
            // authentication only onSuccess opens the chat; onError does nothing.
            final ChatTarget chatTarget = param.getChatTarget();
            if (chatTarget != null) {
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                    if (groupInfo != null) {
                        if (groupInfo.groupOpenAuthentication) {
                            // 群聊且已开启认证的情况执行认证流程
                            chatTarget.setSecretMode(true);
                            SecretChatAuthManager.getInstance().authOpenSecretChat(
                                AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        showConversation(chatTarget, convenientReply);
                                    }

                                    @Override
                                    public void onError(ErrorMsg errorMsg) {

                                    }
                                });
                        } else {
                            showConversation(chatTarget, convenientReply);
                        }
                    } else {
                        WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(chatTarget.getGroupId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(groupInfos -> {
                                if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {
                                    // 群聊且已开启认证的情况执行认证流程
                                    chatTarget.setSecretMode(true);
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(
                                        AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                showConversation(chatTarget, convenientReply);
                                            }

                                            @Override
                                            public void onError(ErrorMsg errorMsg) {

                                            }
                                        });
                                } else {
                                    showConversation(chatTarget, convenientReply);
                                }
                            }, throwable -> {
                                // If the fetch fails, the conversation is shown without
                                // authentication.
                                showConversation(chatTarget, convenientReply);
                            });
                    }
                } else {
                    if (chatTarget.isSecretMode() ||
                        chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        // The token is cleared, and the chat is shown only after authentication
                        // succeeds.
                        chatTarget.setSecretToken(null);
                        SecretChatAuthManager.getInstance().authOpenSecretChat(
                            AppActivityManager.getInstance().getCurrentActivity(), chatTarget, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    showConversation(chatTarget, convenientReply);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {

                                }
                            });
                    } else {
                        showConversation(chatTarget, convenientReply);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null target. With convenientReply, a dialog titled with the chat name
     * appears after 500 ms. Otherwise the full conversation opens on the current activity.
     */
    private static void showConversation(ChatTarget chatTarget, boolean convenientReply) {
        if (chatTarget != null) {
            if (convenientReply) {
                new Handler().postDelayed(() ->
                    ConversationDialogFragment.newInstance(chatTarget, chatTarget.getName()).showDialog(), 500);
            } else {
                AppLandModeManager.getInstance().startConversation(
                    AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
            }
        }
    }

    /**
     * With jump, the raw URL opens in a new WebViewActivity. Without it, the URL is rewritten by
     * NewAPIConst.getPhotoUrl and shown as a fragment, which casts context to Activity. Both paths
     * set IS_FROM_QUICK_MENU.
     */
    public static void startUrl(boolean jump, Context context, String url) {
        Bundle bundle = new Bundle();
        if (jump) {
            bundle.putString("url", url);
            bundle.putBoolean("IS_FROM_QUICK_MENU", true);
            WebViewActivity.launch(context, bundle);
        } else {
            bundle.putString("url", NewAPIConst.getPhotoUrl(url));
            bundle.putBoolean("IS_FROM_QUICK_MENU", true);
            AppLandModeManager.getInstance().startWebViewFragment((Activity) context, bundle);
        }
    }

    /**
     * Returns true as soon as any activity on the stack is a MainActivity, and false for a null or
     * empty stack.
     */
    public static boolean isHasMainActivity() {
        Stack<Activity> stackActivity = AppActivityManager.getInstance().getActivityStack();
        if (stackActivity != null && stackActivity.size() > 0) {
            for (Activity activity : stackActivity) {
                if (activity instanceof MainActivity) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Searches for groups whose members match the given users. A non-empty result goes to
     * onJumpExistGroup, while an empty or null result or an error goes to onCreateGroup. A null
     * listener means the outcome is dropped, and null users return before any search.
     */
    public static void createGroupWithGroupMatch(
        List<User> users, final ICreateGroupWithGroupMatch listener) {
        if (users == null) {
            return;
        }

        WeaverIMClient.getInstance().searchGroupByMemberAdvanceSession(users, new ResultCallback<List<SearchAdvanceResult>>() {
            @Override
            public void onSuccess(List<SearchAdvanceResult> result) {
                if (listener != null) {
                    if (result != null && !result.isEmpty()) {
                        listener.onJumpExistGroup(result);
                    } else {
                        listener.onCreateGroup();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                if (listener != null) {
                    listener.onCreateGroup();
                }
            }
        });
    }


    /**
     * 创建群聊,可选匹配逻辑
     *
     * @param selectUsers    群成员
     * @param mActivity      target activity
     * @param commonCallBack callBack
     */
    public static void createGroup(HashSet<User> selectUsers, Activity mActivity,
        CommonCallBack commonCallBack) {
        // Delegates with relation off and no extension or default name. The chain then sets
        // createOpen to true, so the new group's conversation opens.
        createGroup(selectUsers, mActivity, false, null, null, commonCallBack);
    }

    public static void createGroup(HashSet<User> selectUsers, Activity mActivity,
        boolean createOpen, CommonCallBack commonCallBack) {
        // Relation off, and the caller decides through createOpen whether the created or chosen
        // group opens.
        createGroup(selectUsers, mActivity, false, createOpen, null, null, commonCallBack);
    }

    /**
     * 创建群聊,群聊匹配逻辑
     */
    public static void createGroup(HashSet<User> selectUsers, Activity mActivity,
        boolean enableRelation, CreateGroupExt createGroupExt, String defaultGroupName,
        CommonCallBack commonCallBack) {
        // createOpen is fixed to true; whether the conversation opens still depends on
        // enableRelation further down.
        createGroup(selectUsers, mActivity, enableRelation, true, createGroupExt, defaultGroupName, commonCallBack);
    }

    /**
     * A null or empty set returns at once. With enableRelation, the group is created directly,
     * with no matching and no conversation opened. With more than 50 members, matching is skipped.
     * Otherwise existing matching groups are offered first.
     */
    public static void createGroup(final HashSet<User> selectUsers, final Activity mActivity,
        final boolean enableRelation, final boolean createOpen,
        CreateGroupExt createGroupExt, String defaultGroupName, CommonCallBack commonCallBack) {
        if (selectUsers == null || selectUsers.isEmpty()) {
            return;
        }
        // The set is copied into a list for the IM calls, in the set's iteration order rather than
        // selection order.
        final ArrayList<User> users = new ArrayList<>();
        for (User user : selectUsers) {
            users.add(user);
        }

        if (enableRelation) {
            // createGroupExt and defaultGroupName are forwarded only on this path. The other paths
            // create the group with null values for both.
            createGroupPurely(mActivity, users, true, true, createGroupExt, defaultGroupName, commonCallBack);
            return;
        }

        // More than 50 members (51 or more) skips the group search and creates immediately.
        if (users.size() > 50) {
            createGroupPurely(mActivity, createOpen, users, commonCallBack);
            return;
        }

        createGroupWithGroupMatch(users, new ICreateGroupWithGroupMatch() {

            @Override
            public void onCreateGroup() {
                createGroupPurely(mActivity, createOpen, users, commonCallBack);
            }

            @Override
            public void onJumpExistGroup(List<SearchAdvanceResult> result) {
                // Shows the matching groups, and the user can pick one or still create a new
                // group.
                AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(
                    mActivity,
                    (ArrayList<SearchAdvanceResult>) result,
                    new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {

                        @Override
                        public void onCreateGroup() {
                            createGroupPurely(mActivity, createOpen, users, commonCallBack);
                        }

                        @Override
                        public void onSelectGroup(ChatTarget target) {
                            // With createOpen, the chosen group opens, through authentication if
                            // it is secret. Without it, the group's id, name and mask are reported
                            // through the callback and nothing opens.
                            if (createOpen) {
                                if (target.isSecretMode()) {
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(mActivity, target);
                                } else {
                                    AppLandModeManager.getInstance().startConversation(mActivity, target);
                                }
                            } else {
                                if (commonCallBack != null && target != null) {
                                    commonCallBack.onCallBack(String.valueOf(target.getGroupId()),
                                        target.getName(), target.getGroupMask());
                                }
                            }
                        }

                    });
            }
        });

    }

    /**
     * Same as the four-argument form with createOpen true.
     */
    private static void createGroupPurely(
        final Activity mActivity, final ArrayList<User> users,
        final CommonCallBack commonCallBack) {
        createGroupPurely(mActivity, users, false, true, null, null, commonCallBack);
    }

    /**
     * Creates the group with no relation, extension or default name.
     */
    private static void createGroupPurely(
        final Activity mActivity, final boolean createOpen, final ArrayList<User> users,
        final CommonCallBack commonCallBack) {
        createGroupPurely(mActivity, users, false, createOpen, null, null, commonCallBack);
    }

    /**
     * Resolves UserInfo for all members, then names the group from them unless defaultGroupName is
     * non-empty, and creates it. On success the callback runs before the conversation opens, and
     * it opens only when relation is off and createOpen is true.
     */
    private static void createGroupPurely(
        final Activity mActivity,
        final ArrayList<User> users, boolean enableRelation, final boolean createOpen,
        CreateGroupExt createGroupExt, String defaultGroupName, final CommonCallBack commonCallBack) {
        WeaverIMClient.getUserInfoProvider().getUserInfo(users)
            .subscribe(new Consumer<List<UserInfo>>() {
                @Override
                public void accept(List<UserInfo> userInfos) throws Exception {
                    final String groupName =
                        TextUtils.isEmpty(defaultGroupName) ? EmployeeManager.getInstance()
                            .getGroupNameByUserInfos(userInfos) : defaultGroupName;
                    WeaverIMClient.getInstance().createGroup(mActivity, groupName, 0, users, enableRelation, createGroupExt,
                        new ResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(GroupInfo groupInfo) {
                                // The callback is skipped when it is null or the returned
                                // GroupInfo is null.
                                if (commonCallBack != null && groupInfo != null) {
                                    commonCallBack.onCallBack(String.valueOf(groupInfo.groupId),
                                        groupInfo.groupName, groupInfo.mask);
                                }
                                if (!enableRelation && createOpen) {
                                    AppLandModeManager.getInstance()
                                        .startConversation(mActivity,
                                            ChatTarget.getGroupMsgTarget(groupInfo.groupId));
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (commonCallBack != null) {
                                    // Failure is reported as id "0", a null name and mask -1,
                                    // followed by a toast.
                                    commonCallBack.onCallBack("0", null, -1);
                                }
                                AppToast.toastShort(LanguageUtil
                                    .getTextFromId(mActivity, "65518", "群组创建失败"));
                            }
                        });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // If member info cannot be resolved, the user sees only a toast;
                    // commonCallBack is never called and no group is created.
                    AppToast.toastShort(LanguageUtil
                        .getTextFromId(mActivity, "65521", "人员信息获取失败"));
                }
            });
    }
}
