/*
 * Runs the shareToExternal bridge command. It reads shareType, content, url, source and fileName
 * from the page's JSON and opens the system share chooser through one ACTION_SEND Intent. Type 1
 * shares content as plain text and type 2 shares url as HTML text. Type 3 first downloads source
 * under fileName and shares the file once the download reports completion. The page's callback is
 * not called on any path.
 */
package com.zalmevel.app.businesskit.command.share;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

//调用第三方应用进行分享
public class CommandShareToExternal implements WebProCommand{


    @Override
    public String name() {
        return "shareToExternal";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject getFromWebJson, CallBackFunction function) {

        // A missing JSON or activity ends the command silently, and nothing is shown.
        if (getFromWebJson == null || activity == null) {
            return;
        }

        // optInt yields 0 when shareType is absent or not a number, so no branch runs and no
        // chooser opens; optString gives empty strings for absent keys.
        int type = getFromWebJson.optInt("shareType");
        String content = getFromWebJson.optString("content");
        String url = getFromWebJson.optString("url");
        String source = getFromWebJson.optString("source");
        String fileName = getFromWebJson.optString("fileName");
//分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type == 1) {//分享文本
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("53501","请选择")));
        }else if (type == 2) {
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("53501","请选择")));
        }else if (type == 3) {

            // Type 3 is asynchronous: execute returns at once, and the chooser opens only from
            // completed.
            FileDownLoadManager.create(activity).openFileDownLoad()
                    .setFileName(fileName)
                    .downLoadUrl(source)
                    .forResult(new FileDownloadlistener() {

                        @Override
                        public void progress(long currentSize, long totalSize) {

                        }

                        @Override
                        public void completed(String filePath) {
                            // The MIME type is left open because the downloaded file's type is not
                            // known here.
                            intent.setType("*/*");
                            // The file goes out as EXTRA_STREAM through a URI from
                            // FileProviderUtils rather than a raw path.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(activity, new File(filePath)));
                            activity.startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("53501","请选择")));
                        }

                        @Override
                        public void error(Throwable e) {

                        }
                    }, true);

        }
    }

    /**
     * Holds the same five values that execute reads from the JSON, with setters only; its
     * shareType codes match the branches above.
     */
    class ShareData {
        //1：分享文本 2：分享链接 3：分享文件
        private int shareType;
        //文本内容
        private String content;

        //链接地址
        private String url;
        //文件地址
        private String source;
        //文件名称
        private String fileName;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }


}
