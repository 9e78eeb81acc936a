/*
 * Connects scanning requests to the scan module and to result handling. The scanner is looked up
 * through EmobileServiceLoader on each use. Camera scans start either as a plain activity or
 * through AvoidOnResult, and text decoded from a picture goes to ScanUtils.dealScanResult. A group
 * share code is parsed here into a UIMessage carrying MsgShareData, which AppLandModeManager then
 * shows as a share card. No state is kept between calls.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.fragment.GroupQrCodeFragment;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * QR scanning: opens the scanner of the scan module (IScanService), reads a code out of a picture, and hands
 * what was read to ScanUtils; a group's share code (GroupQrCodeFragment) opens the group's share card.
 */
public class IOpenScanningServiceImp implements IOpenScanningService {

    /**
     * Resolved anew on every call; this class keeps no reference to the scan service.
     */
    private static IScanService scanner() {
        return EmobileServiceLoader.load(IScanService.class);
    }

    @Override
    public void recognizeGroupQrMethod(FragmentActivity activity, String result) {
        try {
            // The code text must be a JSON object that holds the GROUP_SHARE object. If it is not
            // JSON, or that key is missing, getJSONObject throws and the catch shows the localized
            // scan-error toast instead.
            JSONObject share = new JSONObject(result).getJSONObject(GroupQrCodeFragment.GROUP_SHARE);
            UIMessage message = new UIMessage();
            message.msgShareData = new MsgShareData();
            // optString gives an empty string for a missing field, so a partial share object still
            // opens the card, with blanks.
            message.msgShareData.s_groupId = share.optString(GroupQrCodeFragment.GROUP_ID);
            message.msgShareData.s_groupName = share.optString(GroupQrCodeFragment.GROUP_NAME);
            message.msgShareData.token = share.optString(GroupQrCodeFragment.SHARE_TOKEN);
            message.msgShareData.Invitee_cid = share.optString(GroupQrCodeFragment.INVITER_CID);
            message.msgShareData.Invitee_uid = share.optString(GroupQrCodeFragment.INVITER_UID);
            message.msgShareData.Invitee_name = share.optString(GroupQrCodeFragment.INVITER_NAME);
            AppLandModeManager.getInstance().startGroupShareMsg(activity, message);
        } catch (JSONException e) {
            e.printStackTrace();
            AppToast.toastShort(LanguageUtil.getTextFromId("135579", "扫码错误"));
        }
    }

    @Override
    public void startForwardView(FragmentActivity activity, String imageUrl) {
        // imageUrl is used as a local file path, not downloaded. It is wrapped into an image
        // message object for the conversation picker to forward.
        AppLandModeManager.getInstance().startSelectConversation(activity, MsgObject.getImgObject(new File(imageUrl)));
    }

    @Override
    public void loadImageQRScan(FragmentActivity activity, String bitmapFlowUrl) {
        // A null or empty decode means the picture holds no code; nothing further happens and the
        // caller is not told.
        String result = scanner().hwScanImage(activity, bitmapFlowUrl);
        if (!TextUtils.isEmpty(result)) {
            ScanUtils.dealScanResult(activity, result);
        }
    }

    @Override
    public void loadQRScanResult(Activity activity, String qrCodeResult) {
        // An Activity that is not a FragmentActivity is passed on as null.
        ScanUtils.dealScanResult(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, qrCodeResult);
    }

    @Override
    public void startScanningForResult(Context context, CommonCallback<String, Throwable> commonCallback) {
        // The context must be an Activity, or the cast throws ClassCastException.
        // commonCallback.onSuccess runs only for RESULT_OK with non-null data, carrying the
        // SCAN_RESULT extra; other outcomes produce no callback.
        new AvoidOnResult((Activity) context).startForResult(scanner().getIntentForResult(context), (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                commonCallback.onSuccess(data.getStringExtra(Constants.SCAN_RESULT));
            }
        });
    }

    @Override
    public void startScanning(Context context, boolean isFromChat) {
        context.startActivity(scanner().getIntent(context));
    }

    @Override
    public boolean canQRScan(String input) {
        // Uses the application context, so no Activity is needed. A picture without a code gives
        // false.
        return !TextUtils.isEmpty(scanner().hwScanImage(UtilContext.getApp(), input));
    }

    @Override
    public boolean canQRScan(String input, String text) {
        return canQRScan(input);
    }
}
