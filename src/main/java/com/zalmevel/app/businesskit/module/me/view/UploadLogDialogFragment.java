/*
 * Shows a modal progress dialog that uploads the zip file at zipPath and then reports the returned
 * file id together with client info. Callers set the path with setFilePath before showing it,
 * because onViewCreated starts the upload. Upload progress reaches the UI as what == 1 messages
 * through mHandler. A parsed, complete response with an empty message goes on to reportLog, and
 * each outcome that ends the work shows a toast and calls dismiss. Cancel sets isSelfCancelled, so
 * later responses are ignored, and disposes the report request once it has started.
 */
package com.zalmevel.app.businesskit.module.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.IMContext;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.json.JSONObject;
import org.reactivestreams.Subscription;

public class UploadLogDialogFragment extends DialogFragment {
    private ProgressBar bar_upload;
    private TextView tev_upload_progress;
    private String zipPath;
    private Activity mActivity;
    private Disposable reportLogDisposable;
    private Handler mHandler;
    /**
     * startUploadFile resets this to false, and cancelUploadFile tears requests down only while it
     * is false.
     */
    private volatile boolean isUploadCompleted = false;
    private Subscription uploadFileSubscription;
    /**
     * Once cancel sets this, onResponse skips parsing, toasting, reporting and dismissing for any
     * response that arrives afterwards.
     */
    private volatile boolean isSelfCancelled = false;

    public static UploadLogDialogFragment newInstance() {
        return new UploadLogDialogFragment();
    }

    public UploadLogDialogFragment(){
        // Receives upload progress percentages (what == 1) and shows them on the UI thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
               super.handleMessage(msg);
               if(msg != null && msg.what == 1) {
                   // inProgress stores a boxed Long in msg.obj, so this cast unboxes it; the
                   // Handler was built without a Looper argument and so runs on the thread that
                   // constructed the fragment.
                   long progress = (long) msg.obj;
                   tev_upload_progress.setText(progress + "%");
                   bar_upload.setProgress((int) progress);
               }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is later cast to LifecycleOwner in reportLog and updateView, so the host
        // must implement it or those casts throw ClassCastException.
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the path comes back from the "zipPath" key written in
        // onSaveInstanceState, unless setFilePath has already supplied one.
        if (savedInstanceState != null && zipPath == null) {
            zipPath = savedInstanceState.getString("zipPath");
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("zipPath", zipPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.upload_log_dialog, container, false);

        TextView tev_upload_log_hint = contentView.findViewById(R.id.tev_upload_log_hint);
        tev_upload_log_hint.setText(LanguageUtil.getTextFromId("96241", "正在将文件上传至服务器"));

        tev_upload_progress = contentView.findViewById(R.id.tev_upload_progress);
        bar_upload = contentView.findViewById(R.id.bar_upload);

        TextView tevCancle = contentView.findViewById(R.id.tev_cancle);
        tevCancle.setText(LanguageUtil.getTextFromId("40290", "取消"));
        tevCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before dismiss sets isSelfCancelled first, so a response still in
                // flight cannot toast or start the report.
                cancelUploadFile();
                dismiss();
            }
        });

        // getDialog returns null when the fragment is not shown as a dialog, so all window setup
        // is skipped in that case.
        Dialog dialog = getDialog();
        if(dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touch-outside and cancel are both off, and the key listener consumes only BACK by
            // returning true, which leaves the Cancel button as the user's only way to close the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The upload starts every time the view is created, including after recreation, using the
        // zipPath restored in onCreate.
        startUploadFile();
    }

    /**
     * This must run before the dialog is shown, because startUploadFile builds a File from zipPath
     * and new File(null) throws NullPointerException.
     */
    public UploadLogDialogFragment setFilePath(String filePath) {
        this.zipPath = filePath;
        return this;
    }

    public UploadLogDialogFragment startUploadFile() {
        isUploadCompleted = false;
        File file = new File(zipPath);
        EmOkHttp.post()
            .addFile("data", file.getName(), file)
            .addParams("module", "im")
            .addParams("permission", FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD.getPersmissionType())
            .url(NewAPIConst.getValidUploadAPI).build().enqueue(new JSONCallback() {
                    @Override
                    public void inProgress(long progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Message message = Message.obtain();
                        message.what = 1;
                        // The result is a whole percentage; for example, 512 bytes sent of 2048
                        // gives 512 / 2048 × 100 = 25.
                        message.obj = (long) (1.0 * progress / total * 1.0 * 100);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null response, or any response after cancel, is dropped without
                        // touching the UI.
                        if(response != null && !isSelfCancelled) {
                            ProgressResult<UploadFileInfo> desc = IMContext.transformData(response, file);
                            // A response that fails to parse gives null and counts as a failed
                            // upload. When the result is not complete, nothing happens and the
                            // dialog stays open.
                            if(desc == null) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("96635", "上报失败"));
                                dismiss();
                            } else if(desc.isComplete()) {
                                UploadFileInfo result = desc.getData();
                                // An empty message inside the parsed data means the upload
                                // succeeded; any text there is shown as the failure reason.
                                if(TextUtils.isEmpty(desc.getData().getMsg())) {
                                    reportLog(result.getFileId());
                                } else {
                                    showFailToast(desc.getData().getMsg());
                                    dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Network failures skip the report step, and the exception manager shows
                        // the toast before the dialog closes.
                        AppExceptionManager.getInstance().showToast(e);
                        dismiss();
                    }
            });

        return this;
    }

    /**
     * The toast reads as the failure text, a full-width comma, the reason label, a full-width
     * colon and then msg.
     */
    private void showFailToast(String msg) {
        AppToast.toastShort(new StringBuffer(LanguageUtil.getTextFromId("96635", "上报失败"))
                .append("，").append(LanguageUtil.getTextFromId("96406", "失败原因")).append("：").append(msg).toString());
    }

    private void reportLog(String fileId) {
        // Without a file id there is nothing to report, so the dialog closes here and no second
        // request is made.
        if(TextUtils.isEmpty(fileId)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("207548", "文件id为空！"));
            dismiss();
            return;
        }
        JSONObject clientInfo = TaskInfoUtil.setClient_info();
        // If the id cannot be put into the object, the error is only printed and the report is
        // still sent without logFileId.
        try { clientInfo.put("logFileId", fileId); } catch (Exception e) { e.printStackTrace(); }

        // The result is delivered on the main thread and is bound to the activity lifecycle, so it
        // is disposed when that lifecycle ends.
        EmOkHttp.postJson().url(NewAPIConst.reportAppLog)
                .content(clientInfo.toString())
                .build()
                .toSingle(BaseResult2.class)
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                .subscribe(new BaseSingleObservable<BaseResult2>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // This disposable is kept so that cancelUploadFile can stop the report
                        // request.
                        reportLogDisposable = disposable;
                    }

                    @Override
                    public void onSuccessful(BaseResult2 baseResult) {
                        // Success and server-side failure both end in dismiss; only the toast text
                        // differs.
                        if (baseResult.isSuccess()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("96610", "上报成功"));
                        } else {
                            showFailToast(baseResult.getMsg());
                        }
                        AppLog.d("startUploadFile", "onSuccessful");
                        dismiss();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96635", "上报失败"));
                        AppLog.d("startUploadFile", " reportLog onFail");
                        dismiss();
                    }
                });
    }

    /**
     * This does the same UI update as mHandler, but switches to the main thread through Rx and is
     * bound to the activity lifecycle.
     */
    private void updateView(long progress) {
        Flowable.just(progress)
                .compose(RxThreadUtils.flowableToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onSuccess(Long percent) {
                        AppLog.d("updateView", percent + "");
                        tev_upload_progress.setText(percent.intValue() + "%");
                        bar_upload.setProgress(percent.intValue());
                    }

                    @Override
                    public void onFail(Throwable throwable) {

                    }
                });
    }

    /**
     * uploadFileSubscription is never assigned in this class, and reportLogDisposable is null
     * until the report starts, so each is checked before use.
     */
    public UploadLogDialogFragment cancelUploadFile() {
        // The flag is set before anything is disposed, so a response that arrives during
        // cancellation is already ignored.
        isSelfCancelled = true;
        if(!isUploadCompleted) {
            try {
                if (uploadFileSubscription != null) {
                    uploadFileSubscription.cancel();
                }
                if(reportLogDisposable != null && !reportLogDisposable.isDisposed()){
                    reportLogDisposable.dispose();
                }
            } catch (Exception e) {
                // Errors are swallowed here so that the dismiss following this call in the Cancel
                // click handler still runs.
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
