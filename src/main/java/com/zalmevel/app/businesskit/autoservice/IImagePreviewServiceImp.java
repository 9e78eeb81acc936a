/*
 * Image-preview hooks that forward to business helpers: creating and showing the watermark
 * WebView, jumping to a chat's image messages, handling a QR code recognised in a preview, and
 * uploading an image to get a file id. The chat jump and the QR handling read static shared state,
 * ImKitConstants.mTempChatTarget and Constants.mImagePreviewScanMap, so both depend on that state
 * being filled beforehand.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.utils.ImKitConstants;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IImagePreviewService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.rx.BaseSubscriber;

import java.io.File;

public class IImagePreviewServiceImp implements IImagePreviewService {

    @Override
    public WebView obtainWatermarkWebView(Context context) {
        return WatermarkUtil.obtainWatermarkWebView(context);
    }

    @Override
    public void showWatermark(Activity activity, View parent) {
        WatermarkUtil.showWatermark(activity, parent);
    }

    @Override
    public void onClickGirdImage(Activity activity) {
        // Acts only when an IAppLandModeService implementation loads and the static temp chat
        // target is non-null; otherwise the tap is ignored.
        IAppLandModeService imLandService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (imLandService != null && ImKitConstants.mTempChatTarget != null) {
            imLandService.startTypedMessage(activity, ImKitConstants.mTempChatTarget, SearchMessageType.image);
        }
    }

    @Override
    public void onIdentifyImageQrCode(String result) {
        // The loaded scanning service is only checked for presence. result is a key into
        // mImagePreviewScanMap, and the mapped text, if non-empty, goes to
        // ScanUtils.dealScanResult with a null activity. A missing key yields null, and nothing
        // happens.
        IOpenScanningService scanningService = EmobileServiceLoader.load(IOpenScanningService.class);
        if (scanningService != null) {
            try {
                //识别二维码
                if (Constants.mImagePreviewScanMap != null) {
                    String scanResult = Constants.mImagePreviewScanMap.get(result);
                    if (!TextUtils.isEmpty(scanResult)) {
                        ScanUtils.dealScanResult(null, scanResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void uploadImage(String thumbPath, final CommonCallback<String, Throwable> callback) {
        // thumbPath must be non-null, since new File(null) throws NullPointerException. callback
        // must also be non-null, because both branches call it without a check. Progress results
        // that are incomplete or carry no data are ignored, so onSuccess reports a file id only
        // for a complete result with data.
        MessageManager.getInstance()
                .upload(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", new File(thumbPath), null, null)
                .subscribe(new BaseSubscriber<ProgressResult<UploadFileInfo>>() {
                    @Override
                    public void onSuccess(ProgressResult<UploadFileInfo> uploadFileInfoProgressResult) {
                        if (uploadFileInfoProgressResult != null) {
                            if (uploadFileInfoProgressResult.isComplete()) {
                                UploadFileInfo data = uploadFileInfoProgressResult.getData();
                                if (data != null) {
                                    String id = data.getFileId();
                                    callback.onSuccess(id);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }
}
