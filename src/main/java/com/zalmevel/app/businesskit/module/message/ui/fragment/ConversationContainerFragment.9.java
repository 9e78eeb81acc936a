package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity;
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectFragment;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.googlelocation.api.activity.GoogleContainActivity;
import com.zalmevel.app.googlelocation.api.fragment.GoogleFragment;
import com.zalmevel.app.googlelocation.api.model.GoogleLatLng;
import com.zalmevel.app.googlelocation.api.model.GoogleLocationInfo;
import com.zalmevel.app.imkit.CameraActivity;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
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
import java.util.List;
import org.json.JSONObject;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    ConversationType conversationType;
    ChatTarget chatTarget;
    public ConversationFragment conversationFragment = null;
    private RxPermissions mRxPermission;
    private int SYS_SAF_REQUEST_CODE = 109;

    private GetTargetInfoVo mTargetInfoVo;
    private GetMsgInfoVo mGetMsgInfoVo;

    MessageClickHandler mMessageClickHandler;

    /**
     * Dispatches a tapped chat-menu entry on its func code. Nothing happens if the menu or the
     * adapter is null. Codes that match no branch are ignored.
     */
    final void handleChatOperationMenuClick(
            ChatOperationMenu menu,
            ChatMenuItemAdapter adapter,
            View view,
            int position
    ) {
        if (menu != null && adapter != null) {
            if (menu.getFunc() == -1) {
                // Storage permission is only requested below Android R (API 30). On R and later
                // the gallery opens directly, because broad storage access no longer depends on
                // this runtime grant.
                int sdkVersionCode = Build.VERSION.SDK_INT;
                if (sdkVersionCode < Build.VERSION_CODES.R) {
                    if (!mRxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Both write and read storage are requested together. The dialog cannot be
                        // cancelled or dismissed by touching outside it. A denial does nothing.
                        new EMobilePermission()
                                .setContext(this)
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
                CameraActivity.launch(this, 9);
            } else if (menu.getFunc() == -3) { // 文件
                // The condition is strictly greater than R, so only API 31 and later use the
                // system document picker with multi-select. API 30 itself still falls through to
                // the in-app file manager.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    Intent systemFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    systemFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    systemFileIntent.setType("*/*");
                    systemFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(systemFileIntent, SYS_SAF_REQUEST_CODE);
                } else {
                    FileManageModel fileManageModel = FileManageSelect.create(requireActivity()).openFile();
                    // No size cap is applied in HELPER conversations, or when the configured limit
                    // is zero or negative. Any other positive limit is passed to the picker.
                    if (conversationType != ConversationType.HELPER && ChatInfoUtils.getFileInfoSendSizeLimit() > 0) {
                        fileManageModel.setMaxFileSize(ChatInfoUtils.getFileInfoSendSizeLimit());
                    }
                    fileManageModel.setMaxSelect(9).forIntentCallBack(new FileResultCallback() {
                        @Override
                        public void onFileResultSuccess(List<String> pathList) {
                            // Each picked path becomes its own file message. Null paths are
                            // skipped. If the conversation fragment is gone, the selection is
                            // dropped silently.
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
                SelectUserHelper.selectUser(mActivity, null, null, null, null, null, null, uidList -> {
                    // The ids returned by the selector are copied into an ArrayList before they
                    // are handed to the user info provider.
                    ArrayList<String> uuidList = new ArrayList<>(uidList);
                    ((SingleSubscribeProxy<List<UserInfo>>) WeaverIMClient.getUserInfoProvider().getUserInfo(uuidList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle())).subscribe(userInfoList -> {
                        for (UserInfo userInfo : userInfoList) {
                            if (userInfo != null && conversationFragment != null) {
                                // One group-share message is sent per resolved user. Null entries
                                // in the result are skipped.
                                conversationFragment.sendMessage(MsgObject.getGroupSHareObject(1, null, null, userInfo.getCid(), userInfo.getUid(), userInfo.getName(), null));
                            }
                        }
                    }, error -> {
                    });
                });
            } else if (menu.getFunc() == -8) {
                //追光
                String url = NewAPIConst.msgWatchUrl;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("IS_FROM_FOLLOW", true);
                AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
            } else if (menu.getFunc() == -4) {
                // Microphone permission is checked every time before the voice layout opens. A
                // denial only shows a toast.
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId(mContext, "54898", "语音输入功能需要使用麦克风权限，请允许"))
                        .setContext(this)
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
                // Coarse and fine location are both required before the location picker opens.
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId(mContext, "82016", "需要您授权定位权限"))
                        .setContext(this)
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
                // Without a menu item there is nothing to relabel after the toggle, so the action
                // stops here.
                if (item == null) {
                    return;
                }
                if (disableAnonymous()) {
                    //取消匿名
                    if (!com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(getActivity())) {
                        // The input is focused and the keyboard shown after a 200 ms delay, and
                        // only when the soft keyboard is not already visible. This avoids toggling
                        // a keyboard that is already open.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                conversationFragment.getMessageInput().requestFocus();
                                KeyboardUtils.showSoftInput(getActivity());
                            }
                        }, 200);
                    }
                } else {
                    // The toast only appears when the group is cached and its anonymity flag is
                    // off. An uncached group goes on to the server request, and the server
                    // decides.
                    if (AppCache.getCachedGroup(chatTarget.getGroupId()) != null && !AppCache.getCachedGroup(chatTarget.getGroupId()).groupAnonymous) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("86112", "管理员未开启匿名功能"));
                        return;
                    }
                    //转换为匿名
                    compositeCallbackWrapper.add(WeaverIMClient.getInstance().enableAnonymous(chatTarget.getGroupId(), new ResultCallback<Anonymous>() {
                        @Override
                        public void onSuccess(Anonymous anonymous) {
                            // On success, the menu entry switches to the exit-anonymous label and
                            // the title shows "匿名-<alias>". For example, an alias of A7 gives
                            // "匿名-A7".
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
                            // On failure, the entry is reset to the plain anonymous label, so the
                            // menu does not show a state the server refused.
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
                    // The remembered message id is cleared and saved before a new ding is created,
                    // so the ding page does not pick up a stale message.
                    mGetMsgInfoVo.setMsgId("");
                    CacheAPI.save(mGetMsgInfoVo);
                }
                // The type is 2 for group conversations and 1 for every other conversation type.
                // Call launching further down uses the same mapping.
                int type = conversationType == ConversationType.GROUP ? 2 : 1;
                if (mTargetInfoVo != null)
                    createDing(NewAPIConst.createDingAPI + "?id=" + mTargetInfoVo.getTargetId() + "&type=" + type);
            } else if (menu.getFunc() == 1) {
                String url = menu.getLinkUrl();
                OfflineAppHelper.openWebView(requireActivity(), url);
            } else if (menu.getFunc() == -13) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(TopicShareGroupSelectFragment.toChattarget, chatTarget);
                TopicShareGroupSelectActivity.launchActivity(getActivity(), bundle);
            } else if (menu.getFunc() == -12) {//常用语
                // Common-message mode is set on the conversation before the common-words page
                // opens.
                conversationFragment.setCommonMessage();
                OfflineAppHelper.openWebView(requireActivity(), NewAPIConst.COMMON_WORDS_URL);
            } else if (menu.getFunc() == -14) {
                // 接龙
                String url = NewAPIConst.solitaireCreateUrl + "?gid=" + chatTarget.getGroupId();
                Bundle bundle = new Bundle();
                // The solitaire URL is built with the group id as gid and then passed through
                // Utils.formatUrl before it is loaded.
                bundle.putString("url", Utils.formatUrl(url));
                AppLandModeManager.getInstance().startWebViewFragment(mActivity, bundle);
            } else if (menu.getFunc() == -15) {
                // 通话
                int type = conversationType == ConversationType.GROUP ? 2 : 1;
                mMessageClickHandler.launchAvCall(type);

            } else if (menu.getFunc() == -16) {
                //  群聊助手的统计助手标签
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put declares JSONException, which is why the request is built inside
                // this try. Such failures are only printed.
                try {
                    jsonObject.put("linkType", 2);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("em_groupid", chatTarget.getGroupId());
                    jsonObject1.put("em_username", SharedPreferencesUtil.getLoginName());
                    jsonObject.put("param", jsonObject1);

                    WeaverIMClient.getInstance().getLink(jsonObject).as(RxLifecycleUtils.autoBindLifecycle(this)).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // An empty link opens nothing. Otherwise the link is shown in a web
                            // view titled as the statistics helper.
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
     * Turns a picked location into a location message. The name, address and image path are
     * carried over unchanged.
     */
    private void dealWithCallBackLocation(LocationInfo info) {
        double[] latLng;
        LatLng latLngInfo = info.getLatLng();
        // The stored map type defaults to amap when unset. valueOf throws IllegalArgumentException
        // if the stored string matches no MapType constant.
        String latName = AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name());
        MapType mapType = MapType.valueOf(latName);
        // Every location is converted to BD-09 before it is sent, since the message always
        // declares "bd09ll". Baidu coordinates are already BD-09 and pass through as they are.
        // Google results are WGS-84. Any other map type, including the amap default, is treated as
        // GCJ-02.
        if (mapType == MapType.bdmap) {
            latLng = new double[]{latLngInfo.latitude, latLngInfo.longitude};
        } else if (mapType == MapType.googlemap) {
            latLng = LatLngUtils.wgs84ToBd09(latLngInfo.latitude, latLngInfo.longitude);
        } else {
            latLng = LatLngUtils.gcj02ToBd09(latLngInfo.latitude, latLngInfo.longitude);
        }
        // latLng[0] is the latitude and latLng[1] the longitude, in the order the conversion
        // helpers return them.
        if (conversationFragment != null)
            conversationFragment.sendMessage(MsgObject.getLocationObject(info.getName(), info.getAddress(), latLng[0], latLng[1], "bd09ll", info.getImagePath()));
    }

    //选择google位置
    private void selectGoogleLocation() {
        // In activity mode the Google picker is started as an activity and its result read from
        // the returned Intent. Otherwise it is pushed as a fragment and its result comes back as a
        // Bundle. Both read the same "EXTRA_RESULT" key.
        if (mIsActivityMode) {
            new AvoidOnResult(getActivity()).startForResult(new Intent(getActivity(), GoogleContainActivity.class), new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // A cancelled pick gives no data or no info, and in that case no message is
                    // sent.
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
     * Copies a Google pick into the map library's LocationInfo. The coordinates are left in their
     * original frame, and dealWithCallBackLocation converts them. A null input gives null.
     */
    private LocationInfo transformGoogleLocationInfo(GoogleLocationInfo info) {
        if (info != null) {
            GoogleLatLng latLng = info.getLatLng();
            return new LocationInfo(new LatLng(latLng.latitude, latLng.longitude), info.getName(), info.getAddress());
        }
        return null;
    }

}
