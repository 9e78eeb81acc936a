/*
 * Bridges shared-module requests to business features: file picking, location picking, chat jumps
 * from scanned JSON, bitmap saving and image preview. Location picking has two steps that share
 * the static locationLauncherReference. initLocationLauncher registers an activity-result launcher
 * on a fragment and stores it, and startSelectLocation later hands the stored launcher to
 * AppLandModeManager. Both location result routes serialise the LocationInfo to JSON with Gson
 * before calling the caller's callback. The two chat entries parse the same JSON fields and differ
 * only in whether a message id is required and jumped to.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationParams;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationResultContract;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.businesskit.takephoto.util.FileUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.CameraActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.maplocation.map.model.LocationInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ICooperateServiceImp implements ICooperateService {
    //选择位置返回
    private static final AtomicReference<ActivityResultLauncher<SelectLocationParams>> locationLauncherReference = new AtomicReference<>();

    @Override
    public Context getApplicationContext() {
        // Returns the application singleton, not any activity context.
        return AppApplication.getInstance();
    }

    @Override
    public Intent getCameraActivityIntent(Activity activity) {
        // Returns null for a null activity, so callers must check the result before starting it.
        if (activity != null) {
            return new Intent(activity, CameraActivity.class);
        }
        return null;
    }

    @Override
    public void selectFile(@Nullable Activity activity, int maxSelect, final CommonCallback<List<String>, Throwable> commonCallback) {
        // With no activity nothing happens and the callback is never invoked.
        if (activity == null) {
            return;
        }
        FileManageSelect.create(activity).openFile().setMaxSelect(maxSelect).forIntentCallBack(new FileResultCallback() {
            @Override
            public void onFileResultSuccess(List<String> result) {
                if (commonCallback != null) {
                    commonCallback.onSuccess(result);
                }
            }

            @Override
            public void onFileResultError() {
                // On error only a toast is shown; commonCallback.onFail is not called.
                AppToast.toastShort(R.string.get_fail);
            }
        });
    }

    @Override
    public void startSelectLocation(@Nullable Fragment fragment, @Nullable final CommonCallback<String, Throwable> commonCallback) {
        if (fragment == null) {
            return;
        }
        // requireActivity throws IllegalStateException if the fragment is detached. Handling of
        // the result bundle is posted through a Handler bound to the Looper of the thread
        // delivering the bundle, so it runs on a later pass of that loop rather than inside the
        // result call.
        AppLandModeManager.getInstance().startSelectLocation(fragment.requireActivity(), locationLauncherReference.get(), new SelectLocationContainerFragment(), bundle -> {
            if (bundle != null) {
                new Handler().post(() -> {
                    // A missing EXTRA_RESULT or a null callback drops the result quietly.
                    LocationInfo locationInfo = bundle.getParcelable("EXTRA_RESULT");
                    if (locationInfo != null && commonCallback != null) {
                        commonCallback.onSuccess(new Gson().toJson(locationInfo));
                    }
                });
            }
        });
    }

    @Override
    public void initLocationLauncher(@Nullable Fragment fragment, @Nullable final CommonCallback<String, Throwable> commonCallback) {
        if (fragment == null) {
            return;
        }
        // 注册返回
        ActivityResultLauncher<SelectLocationParams> locationLauncher = fragment.registerForActivityResult(new SelectLocationResultContract(), locationInfo -> {
            if (commonCallback != null && locationInfo != null) {
                commonCallback.onSuccess(new Gson().toJson(locationInfo));
            }
        });

        locationLauncherReference.set(locationLauncher);
    }


    @Override
    public void sourceAndLocate(@NonNull Context context, String scanJumpInfo) {
        // Does nothing for an empty scanJumpInfo. The JSON carries chat_type, message_id, and
        // either cid and uid (singleChat) or group_type and group_id (groupChat); missing group
        // fields default to 0 through optInt and optLong. Example: {chat_type:groupChat,
        // group_type:1, group_id:42, message_id:m7} builds group target (1, 42) and jumps to m7.
        // An empty message_id or an unknown chat_type does nothing.
        if (context != null && !TextUtils.isEmpty(scanJumpInfo)) {
            //1.解析 chat_type
            try {
                JSONObject jsonObject = new JSONObject(scanJumpInfo);
                String msgId = jsonObject.optString("message_id");
                String chatType = jsonObject.optString("chat_type");
                ChatTarget chatTarget = null;
                if ("singleChat".equals(chatType)) {
                    String cid = jsonObject.optString("cid");
                    String uid = jsonObject.optString("uid");
                    if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                        chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                    }
                } else if ("groupChat".equals(chatType)) {
                    chatTarget = ChatTarget.getGroupMsgTarget(jsonObject.optInt("group_type"), jsonObject.optLong("group_id"));
                }
                if (chatTarget != null && !TextUtils.isEmpty(msgId)) {
                    WeaverIM.jumpConversationByMsgId(context, chatTarget, msgId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void checkSource(@NonNull Context context, String scanJumpInfo) {
        if (context != null && !TextUtils.isEmpty(scanJumpInfo)) {
            //1.解析 chat_type
            try {
                JSONObject jsonObject = new JSONObject(scanJumpInfo);
                String chatType = jsonObject.optString("chat_type");
                ChatTarget chatTarget = null;
                if ("singleChat".equals(chatType)) {
                    String cid = jsonObject.optString("cid");
                    String uid = jsonObject.optString("uid");
                    if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)) {
                        chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                    }
                } else if ("groupChat".equals(chatType)) {
                    chatTarget = ChatTarget.getGroupMsgTarget(jsonObject.optInt("group_type"), jsonObject.optLong("group_id"));
                }
                // Unlike sourceAndLocate, no message id is needed; any valid target just opens its
                // conversation.
                if (chatTarget != null) {
                    WeaverIM.startConversation(context, chatTarget);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public File convertBitmap2File(@Nullable Bitmap bitmap, String name, String ext) {
        return FileUtils.convertBitmap2File(bitmap, name, ext);
    }

    @Override
    public void previewImage(@Nullable Context context, String imageUrl, File file) {
        if (context == null) {
            return;
        }
        if (file != null && file.exists()) {
            String filePath = "file://" + file.getPath();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(filePath);
            imageInfo.setThumbnailUrl(filePath);
            // Shows a single image at index 0, with drag-to-close on and the download button
            // hidden; the URL branch uses the same settings.
            ImagePreview.getInstance()
                    .setContext(context)
                    .setIndex(0)
                    .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                    .setEnableDragClose(true)
                    .setImageInfoList(Collections.singletonList(imageInfo))
                    .setShowDownButton(false)
                    .start();
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // Used only when the file is null or missing; with neither a file nor a URL, no
            // preview opens.
            ImagePreview.getInstance()
                    .setContext(context)
                    .setIndex(0)
                    .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                    .setEnableDragClose(true)
                    .setImage(imageUrl)
                    .setShowDownButton(false)
                    .start();
        }
    }


}
