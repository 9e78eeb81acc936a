/*
 * Exposes business-layer features to the IM kit through ImKitService: photo preview and picker
 * results, the login id and user lookups, group creation with an existing-group match, watermarks
 * and the convenient-reply dialog. Most methods forward directly to a manager or utility.
 * createGroupWithGroupMatch is the one flow that branches. It either reports group creation
 * through the caller's callback or opens a chooser of matching groups, then routes the chosen chat
 * through secret-chat auth or a normal conversation.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.takephoto.util.TakePhotoUtil;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.callback.SimpleCallback;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class ImKitServiceImp implements ImKitService {

    @Override
    public void goToPicturePreviewInFragment(Fragment fragment, List<String> selectPics, Context context, int position, int requestCode) {
        // A null fragment, list or context makes this a silent no-op rather than an error.
        if (fragment != null && selectPics != null && context != null) {
            TakePhotoUtil.goToPicturePreviewInFragment(fragment, selectPics, context, position, requestCode);
        }
    }

    @Override
    public List<String> obtainPictureSelectorResultList(Intent data) {
        // Always returns a list, which is empty when data is null or holds no media. For each
        // non-null item the compressed path is used when isCompressed is set. For example, item A
        // (compressed) and item B (not compressed) give [A's compress path, B's path].
        List<String> selectPics = new ArrayList<>();
        if (data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty()) {
                for (LocalMedia localMedia : selectList) {
                    if (localMedia != null) {
                        selectPics.add(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
                    }
                }
                // The shared Bimp selection map is cleared only after a non-empty result has been
                // read; a null intent or an empty result leaves it as it is.
                Bimp.selectedMapFile.clear();
            }
        }
        return selectPics;
    }

    @Override
    public String getLoginCid() {
        return LoginClient.getLoginCid();
    }

    @Override
    public Single<List<UserInfo>> getUserByIds(List<String> cids, List<String> sources) {
        return EmployeeManager.getInstance().getUserByIds(cids, sources);
    }

    @Override
    public void createGroupWithGroupMatch(List<User> selectUserList, SimpleCallback simpleCallback) {
        // Both paths that end in creating a group call the caller's callback; with a null callback
        // the flow ends silently.
        OpenIntentUtility.createGroupWithGroupMatch(selectUserList, new ICreateGroupWithGroupMatch() {
            @Override
            public void onCreateGroup() {
                if (simpleCallback != null) {
                    simpleCallback.onCallback();
                }
            }

            @Override
            public void onJumpExistGroup(List<SearchAdvanceResult> searchAdvanceResults) {
                // The cast requires the matched list to be an ArrayList; any other List type
                // throws ClassCastException here. The chooser opens on the current activity.
                AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(AppActivityManager.getInstance().getCurrentActivity(),
                        ((ArrayList<SearchAdvanceResult>) searchAdvanceResults),
                        new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {
                            @Override
                            public void onCreateGroup() {
                                if (simpleCallback != null) {
                                    simpleCallback.onCallback();
                                }
                            }

                            @Override
                            public void onSelectGroup(ChatTarget chatTarget) {
                                // Secret-mode chats go through SecretChatAuthManager before
                                // opening, and other chats start the conversation directly.
                                // chatTarget must be non-null here.
                                if (chatTarget.isSecretMode()) {
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                } else {
                                    AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                }

                            }
                        });
            }
        });
    }


    /**
     * The watermark methods below delegate unchanged to WatermarkUtil.
     */
    @Override
    public WebView obtainWatermarkWebView(Context context) {
        return WatermarkUtil.obtainWatermarkWebView(context);
    }

    @Override
    public void showWatermark(Fragment fragment, View view) {
        WatermarkUtil.showWatermark(fragment, view);
    }

    @Override
    public void showWatermark(Activity activity, View view) {
        WatermarkUtil.showWatermark(activity, view);
    }


    @Override
    public boolean hasWatermark(String source) {
        return WatermarkUtil.hasWatermark(source);
    }


    @Override
    public boolean hasWatermarkAndBg(String source) {
        return WatermarkUtil.hasWatermarkAndBg(source);
    }

    @Override
    public Fragment getConversationDialogFragment() {
        // Returns the dialog fragment held by the ConvenientReplyManager singleton.
        return ConvenientReplyManager.getInstance().getConversationDialogFragment();
    }


}
