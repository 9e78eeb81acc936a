/*
 * Answers the page with file information the app already holds, without any selection step. Paths
 * cached under KEY_SYSTEM_SHARE_FILE_KEY take priority and are reported as local files; otherwise
 * the attachment id and name held in Constants are reported. When neither is available, or the
 * request is null, execute sends no callback.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给页面返回之前选择的文件信息
 */
public class CommandGetChooseFileInfo implements WebProCommand {
    /**
     * Set on every call; only the value 1 adds the MD5 of each file.
     */
    private int mMd5;

    @Override
    public void execute(FragmentActivity activity, View webInputAccessView,
                        JSONObject configFileG, CallBackFunction function) {
        if (configFileG != null) {
            try {
                mMd5 = configFileG.optInt("md5");
                // The cached value is one string of paths joined by semicolons, read with an empty
                // default.
                String filePaths = AppCacheUtils.get("KEY_SYSTEM_SHARE_FILE_KEY", "");
                if (!TextUtils.isEmpty(filePaths)) {
                    ArrayList<String> paths = new ArrayList<>();
                    // Example: a;b gives the two paths a and b. A trailing semicolon adds nothing,
                    // because String.split drops trailing empty strings, but a;;b yields an empty
                    // middle path.
                    if (filePaths.contains(";")) {
                        String[] strys = filePaths.split(";");
                        if (strys != null && strys.length > 0) {
                            for (int i = 0; i < strys.length; i++) {
                                paths.add(strys[i]);
                            }
                        }
                    } else {
                        paths.add(filePaths);
                    }
                    JSONArray localIds = new JSONArray();
                    JSONArray localFiles = new JSONArray();
                    // Each entry has the same shape as the local-file reply of chooseImage:
                    // fileId, fileName, fileSize, and fileMd5 when md5 is 1.
                    for (String path : paths) {
                        localIds.put(path);
                        JSONObject item = new JSONObject();
                        item.put("fileId", path);
                        item.put("fileName", FileUtils.getFileName(path));
                        item.put("fileSize", FileUtils.getLength(path));
                        if (mMd5 == 1) {
                            item.put("fileMd5", FileUtils.getFileMD5ToString(path));
                        }
                        localFiles.put(item);
                    }
                    JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                    jsonObject.put("localIds", localIds);
                    jsonObject.put("localFiles", localFiles);
                    // type tells the page which of the two reply shapes it received: file or
                    // attachment.
                    jsonObject.put("type", "file");
                    function.onCallBack(jsonObject.toString());
                } else if (!TextUtils.isEmpty(Constants.att_id) && !TextUtils.isEmpty(Constants.att_name)) {
                    JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                    JSONObject attachment = new JSONObject();
                    attachment.put("id", Constants.att_id);
                    attachment.put("name", Constants.att_name);
                    // extName is taken from the attachment name, for example report.pdf gives pdf.
                    attachment.put("extName", FileUtils.getFileExtension(Constants.att_name));
                    jsonObject.put("attachment", attachment);
                    jsonObject.put("type", "attachment");
                    function.onCallBack(jsonObject.toString());
                }
            } catch (Exception e) {
                // Any exception is only printed, so the page gets no reply.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "getChoosedFileInfo";
    }
}
