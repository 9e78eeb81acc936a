/*
 * Prints for a web page in one of three modes chosen by "type": 1 prints the page's own WebView, 2
 * downloads an image and prints it with PrintHelper, and 3 downloads a PDF and prints it through
 * PrintManager with MyPrintPdfAdapter. execute stores the activity, a print context and the
 * WebView in fields. The print methods read those fields later, including from the download
 * completion callback, so each call overwrites what the one before it left. No path answers the
 * bridge callback.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.print.PrintHelper;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.adapter.MyPrintPdfAdapter;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

/**
 * 打印
 *
 */
public class CommandPrint implements WebProCommand {

    /**
     * Set in execute from rootView and read by printWebView; it keeps the value from the most
     * recent call.
     */
    private CustomWebView mCustomView;
    private FragmentActivity mActivity;
    /**
     * Set only when the activity is a BaseActivity, from getTempContext; while it is null every
     * print method returns without printing.
     */
    private Context mContext;

    @Override
    public void execute(FragmentActivity activity, View rootView, final JSONObject parameter, final CallBackFunction dataCallBack) {
        try {
            final int type = parameter.optInt("type");
            final String url = parameter.optString("url");
            // All three checks must pass. A missing type (optInt gives 0) or an empty url ends the
            // call silently, even for type 1, which never uses the url.
            if (type > 0 && !TextUtils.isEmpty(url) && rootView != null) {
                mActivity = activity;
                if (mActivity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) mActivity;
                    if (baseActivity != null) {
                        mContext = baseActivity.getTempContext();
                    }
                }
                // findViewById gives null if rootView holds no view with this id; printWebView
                // checks for that.
                mCustomView = rootView.findViewById(R.id.webview);
                if (type == 1) {
                    //页面打印
                    printWebView();
                } else if (type == 2 || type == 3) {
                    //图片或者PDF
                    String fileName;
                    // The name is the current time in milliseconds plus an extension, so each
                    // download gets its own name unless two start in the same millisecond.
                    if (type == 2) {
                        fileName = System.currentTimeMillis() + ".png";
                    } else {
                        fileName = System.currentTimeMillis() + ".pdf";
                    }
                    // Progress and download errors are ignored; printing starts only from
                    // completed, and only when it gives a non-empty path.
                    FileDownLoadManager.create(AppActivityManager.getInstance()
                                    .getCurrentActivity())
                            .openFileDownLoad()
                            .setFileName(fileName)
                            .downLoadUrl(url)
                            .forResult(new FileDownloadlistener() {
                                @Override
                                public void progress(long getProgress, long total) {
                                }

                                @Override
                                public void completed(String path) {
                                    if (!TextUtils.isEmpty(path)) {
                                        if (type == 2) {
                                            printImage(path);
                                        } else if (type == 3) {
                                            printPdf(path);
                                        }
                                    }
                                }

                                @Override
                                public void error(Throwable t) {
                                }
                            }, false);
                } else {
                    // Any other positive type, for example 4, only shows a "not supported" toast.
                    AppToast.toastShort(mActivity, mActivity.getResources().getString(R.string.print_type_not_support));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printImage(String path) {
        try {
            if (mContext != null) {
                PrintHelper printHelper = new PrintHelper(mContext);
                // SCALE_MODE_FILL fills the whole page with the image and crops it where the
                // aspect ratios differ.
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FILL);
                // decodeFile gives null when the downloaded file cannot be decoded as an image.
                printHelper.printBitmap("printImage", BitmapFactory.decodeFile(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printPdf(String path) {
        try {
            if (mContext != null) {
                PrintManager printManager = (PrintManager) (mContext.getSystemService(Context.PRINT_SERVICE));
                // The adapter gets only the file path; null attributes leave the page settings to
                // the print dialog.
                printManager.print("printPdf", new MyPrintPdfAdapter(path), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printWebView() {
        if (mCustomView != null && mContext != null) {
            PrintManager printManager = (PrintManager) (mContext.getSystemService(Context.PRINT_SERVICE));
            // createPrintDocumentAdapter prints whatever the WebView has loaded at this moment.
            printManager.print("printWebview", mCustomView.createPrintDocumentAdapter(), null);
        }
    }

    @Override
    public String name() {
        return "print";
    }
}
