/*
 * Lets the user set a chat background from three sources: a built-in set (opened as
 * SelectImBgFromSystemActivity or SelectImBgFromSystemFragment), the phone gallery, or the camera.
 * A gallery or camera image is applied at once by posting IMSetViewBackGroundEvent and is then
 * uploaded; the file id returned by the upload renames the local copy and is saved to the server,
 * after which getMsgBgList refreshes the cached background list. Local backgrounds sit in a folder
 * named after the login uid and conversation id, with "sm" appended in security mode, and
 * getFileId reads the current file's name from that folder so the built-in picker knows which
 * background is active. initData, run from onViewCreated, must fill id, key_uid_id and
 * isSecurityMode before any click is handled.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.module.message.ui.SelectImBgFromSystemActivity;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.event.IMSetViewBackGroundEvent;
import com.zalmevel.app.imkit.model.ImImageSystemDatasList;
import com.zalmevel.app.imkit.utils.FileUtils;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.ActivityResultInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 会话背景设置
 */

public class SelectImBgFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Public tag string; it is not used inside this class.
     */
    public static final String TAG = "SelectImBgFragment";
    private View etSelectFromSystem;
    private View etSelectFromGallery;
    private View etSelectFromCamera;
    private TextView tvSelectSystem;
    private TextView tvSelectGallery;
    private TextView tvSelectCamera;
    /**
     * Target conversation id, read from the arguments in initData.
     */
    private String id;
    /**
     * Chooses which screen name rollBackConversationFragment receives; stays false when the host
     * is not a BaseUIActivity.
     */
    private boolean isActivityMode;
    /**
     * Login uid followed by id, e.g. uid "u1" and id "42" give "u142"; used as the folder name and
     * for every FileUtils call.
     */
    private String key_uid_id;
    /**
     * Name without extension of the first file in the background folder, or "empty" when there is
     * none.
     */
    private String fileId;
    private boolean isSecurityMode;
    /**
     * "1" marks a security chat; the default is replaced by the argument in initData.
     */
    private String isSecurityChat = "0";
    /**
     * Ends with a separator so that appending a key yields the per-conversation subfolder path.
     */
    private String bgFileCache = PathUtils.getExternalAppFilesPath() + File.separator + "ImBackground" + File.separator;
    /**
     * Set by createCameraIntent just before the camera starts and read back when the result
     * arrives.
     */
    private String mCameraFilePath;

    /**
     * Arguments carry both values so they survive recreation; initData reads them without a null
     * check, so the fragment must be built here.
     */
    public static SelectImBgFragment newInstance(String id, String isSecurityChat) {
        SelectImBgFragment fragment = new SelectImBgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("isSecurityChat", isSecurityChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getTopBar().setTitle(LanguageUtil.getTextFromId("138915", "聊天背景"));

        // Recorded once per view creation, before any click can use it.
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }

        etSelectFromSystem = view.findViewById(R.id.et_select_from_system);
        etSelectFromGallery = view.findViewById(R.id.et_select_from_gallery);
        etSelectFromCamera = view.findViewById(R.id.et_select_from_camera);
        tvSelectSystem = view.findViewById(R.id.tv_select_system);
        tvSelectGallery = view.findViewById(R.id.tv_select_gallery);
        tvSelectCamera = view.findViewById(R.id.tv_select_camera);
        tvSelectSystem.setText(LanguageUtil.getTextFromId(getActivity(), "138916", "选择背景图"));
        tvSelectGallery.setText(LanguageUtil.getTextFromId(getActivity(), "138917", "从手机相册选择"));
        tvSelectCamera.setText(LanguageUtil.getTextFromId(getActivity(), "138918", "拍一张"));
        etSelectFromSystem.setOnClickListener(this);
        etSelectFromGallery.setOnClickListener(this);
        etSelectFromCamera.setOnClickListener(this);

        initData();
    }

    private void initData() {
        id = getArguments().getString("id");
        isSecurityChat = getArguments().getString("isSecurityChat");
        // With uid "u1" and id "42", key_uid_id is "u142"; in security mode folders add "sm",
        // giving "u142sm".
        key_uid_id = LoginClient.getLoginUid() + id;
        isSecurityMode = "1".equals(isSecurityChat);
        getFileId();
    }

    private void getFileId() {
        // Local name shadows the field; it builds the same folder path that createCameraIntent
        // writes into.
        String bgFileCache = this.bgFileCache + LoginClient.getLoginUid() + id + (isSecurityMode ? "sm" : "");
        File file = new File(bgFileCache);
        if (file.exists()) {
            // Takes the first listed file, which relies on the folder holding a single background;
            // e.g. "abc123.jpg" gives fileId "abc123".
            File[] files = file.listFiles();
            if (files.length > 0) {
                String name = files[0].getName();
                fileId = name.substring(0, name.lastIndexOf("."));
            } else {
                this.fileId = "empty";
            }
        } else {
            this.fileId = "empty";
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_select_im_bg;
    }

    @Override
    public void onClick(View v) {
        if (v == etSelectFromSystem) {
            startSystemActivitySelect();
        } else if (v == etSelectFromGallery) {
            onGalleryClick();
        } else if (v == etSelectFromCamera) {
            startOpenCamera();
        }
    }

    private Intent creatSystemIntent() {
        // fileId is passed so the built-in picker can tell which background is current.
        return SelectImBgFromSystemActivity.buildIntent(getContext(), this.id, this.fileId, this.isSecurityChat);
    }

    private void startSystemActivitySelect() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            // In activity launch mode a separate activity is started, otherwise the fragment is
            // pushed through AppFragmentInterfaceManager; a host that is not a BaseUIActivity gets
            // neither.
            if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                startActivity(creatSystemIntent());
            } else {
                AppFragmentInterfaceManager.getInstance().startFragment(
                        getActivity(),
                        SelectImBgFromSystemFragment.newInstance(id, fileId, isSecurityChat)
                );
            }
        }
    }

    public void onGalleryClick() {
        // Single-image gallery pick with no camera entry, no crop and compression on, so the
        // result's compressed path is what gets used.
        PictureSelector.create(requireActivity())
                .openGallery(1)
                .isCamera(false)
                .isSendStr(false)
                .maxSelectNum(1)
                .selectionMode(1)
                .enableCrop(false)
                .scaleEnabled(false)
                .isDragFrame(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(true)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)
                .isGif(false)
                .openClickSound(false)
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(List<LocalMedia> result) {
                        // An empty selection does nothing.
                        if (result.size() > 0) {
                            String compressPath = result.get(0).getCompressPath();
                            // Order: copy into the local folder, show it at once through the
                            // event, upload, then return to the conversation screen.
                            FileUtils.copyFileDio(compressPath, key_uid_id, isSecurityMode);
                            EventBus.getDefault().post(new IMSetViewBackGroundEvent(id, compressPath));
                            upImage(compressPath);
                            rollBackConversationFragment(isActivityMode ? "ConversationActivity" :
                                    ConversationContainerFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    protected void startOpenCamera() {
        // Asks for the camera permission group; a denial only shows a toast and the camera is not
        // opened.
        PermissionUtils.permission("android.permission-group.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        startCamera();
                    }

                    @Override
                    public void onDenied() {
                        AppToast.toastShort(R.string.et_image_picker_no_permission_to_open_camera);
                    }

                })
                .request();
    }

    private void startCamera() {
        // AvoidOnResult delivers the camera result as an observable, observed on the main thread
        // so the UI calls below are allowed.
        new AvoidOnResult(getActivity()).startForResult(createCameraIntent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityResultInfo>() {
                    @Override
                    public void onSuccess(@NonNull ActivityResultInfo value) {
                        // The result code is not checked; a photo counts as taken only if the
                        // camera wrote the expected file, so a cancelled capture does nothing.
                        File cameraFile = new File(mCameraFilePath);
                        if (cameraFile.exists()) {
                            // Deletes every other file in the folder, leaving just the new photo.
                            File[] oldFiles = cameraFile.getParentFile().listFiles();
                            if (oldFiles != null) {
                                for (File oldFile : oldFiles) {
                                    if (!oldFile.equals(cameraFile)) {
                                        oldFile.delete();
                                    }
                                }
                            }
                            EventBus.getDefault().post(new IMSetViewBackGroundEvent(id, mCameraFilePath));
                            upImage(mCameraFilePath);
                            rollBackConversationFragment(isActivityMode ? "ConversationActivity" :
                                    ConversationContainerFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {

                    }
                });
    }

    private Intent createCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Folder key matches getFileId: key_uid_id, plus "sm" in security mode.
        String cameraFilePath = isSecurityMode ? key_uid_id + "sm" : key_uid_id;
        File tempFile = new File(PathUtils.getExternalAppFilesPath() + File.separator + "ImBackground" + File.separator +
                cameraFilePath);
        // Older files are removed only once a photo is taken, so the folder holds only one
        // background, which getFileId depends on by taking the first file.
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        // A millisecond timestamp gives each capture a fresh name, e.g. "<millis>.jpg", which lets
        // the delete loop tell the new photo from older ones.
        mCameraFilePath = tempFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // A content Uri from the file provider lets the external camera app write into this app's
        // files directory.
        Uri uri = FileProviderUtils.getUriForFile(getContext(), new File(mCameraFilePath));
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return takePictureIntent;
    }

    private void upImage(String filePath) {
        // An empty path skips the upload entirely.
        if (!TextUtils.isEmpty(filePath)) {
            MessageManager.getInstance()
                    .upload(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", new File(filePath), null, null)
                    .subscribe(new BaseSubscriber<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public void onSuccess(ProgressResult<UploadFileInfo> uploadFileProgressResult) {
                            // Progress events before completion are ignored; only a complete
                            // result with data renames the file and saves it, while a null event
                            // shows the failure toast.
                            if (uploadFileProgressResult != null) {
                                if (uploadFileProgressResult.isComplete()) {
                                    UploadFileInfo data = uploadFileProgressResult.getData();
                                    if (data != null) {
                                        String fileId = data.getFileId();
                                        // The local file is renamed to the server file id, so a
                                        // later getFileId returns that id.
                                        FileUtils.reSetNameImage(fileId, key_uid_id, isSecurityMode);
                                        saveBg(fileId);
                                    }
                                }
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                            }
                        }

                        @Override
                        public void onFail(@NonNull Throwable e) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                            // On upload failure the local background copy is deleted as well as
                            // showing a toast.
                            FileUtils.deleteLocalImBg(key_uid_id, isSecurityMode);
                        }
                    });
        }
    }

    /**
     * Posts fileId, targetId and isSecurityChat as JSON; success needs code 200 and status true,
     * and then refreshes the background list.
     */
    private void saveBg(String key) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileId", key);
            jsonObject.put("targetId", id);
            jsonObject.put("isSecurityChat", isSecurityChat);
            EmOkHttp.postJson()
                    .url(NewAPIConst.saveBackground)
                    .content(jsonObject.toString())
                    .build()
                    .enqueue(new BeanCallback<BaseResponse>(){
                        @Override
                        public void onError(@NonNull NetException e) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                        }

                        @Override
                        public void onResponse(BaseResponse baseResponse, int i) {
                            if (baseResponse.getCode() == 200 && baseResponse.isStatus()) {
                                getMsgBgList();
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                            }
                        }
                    });

        } catch (Exception e) {
            // JSON building errors are only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no fragment state: the GET runs through AppRxTask, results come back on
     * the main thread, and a response with code 200 is cached whole as JSON under
     * KEY_IM_BG_CACHE_FILE_NAME; failures leave the cache unchanged.
     */
    public static void getMsgBgList() {
        AppCommonCallback<ImImageSystemDatasList> imageDatasListAppCommonCallback = new AppCommonCallback<ImImageSystemDatasList>() {
            @Override
            public ImImageSystemDatasList doWork() throws Exception {
                return EmOkHttp.get()
                        .url(NewAPIConst.getSetBackground)
                        .build()
                        .executeReturnBean(ImImageSystemDatasList.class);
            }
        };
        AppRxTask.doWork(imageDatasListAppCommonCallback).compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<ImImageSystemDatasList>() {
                    @Override
                    public void onSuccess(ImImageSystemDatasList imImageSystemDatasList) {
                        if (imImageSystemDatasList != null && imImageSystemDatasList.code == 200) {
                            Gson gson = new Gson();
                            String json = gson.toJson(imImageSystemDatasList);
                            AppCacheUtils.putString("KEY_IM_BG_CACHE_FILE_NAME", json);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * The top bar must be shown because onViewCreated sets its title.
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
