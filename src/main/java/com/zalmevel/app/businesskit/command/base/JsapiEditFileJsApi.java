/*
 * Handles the editFile bridge call. It obtains a local file, either by downloading downloadUrl
 * into an editFile folder under external storage or by using the localId path directly. It then
 * fetches the signing configuration and hands the file to an editor chosen from that
 * configuration. The request data, the resolved file and its type are kept in instance fields:
 * execute fills them, then getEditFileSetting and openFielSign read them, and a second execute on
 * the same instance overwrites them. Answers sent to the page are either the editor's result JSON
 * or an error object with errCode -108 or -109.
 */
package com.zalmevel.app.businesskit.command.base;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesslib.api.EidtFileFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class JsapiEditFileJsApi implements WebProCommand {

    /**
     * These fields are written by execute and by the download callback, then read later by
     * openFielSign.
     */
    FragmentActivity activity;
    CallBackFunction function;
    JSONObject jsondata;
    /**
     * Starts as localId and is replaced by the downloaded file's path when downloadUrl is given.
     */
    String filePath;
    String fileType;
    String downloadUrl;
    File file;
    /**
     * Derived from the URL before the download, then replaced by FileUtil.getFileNameNoPoint of
     * the saved file.
     */
    String fileName;
    String readOnly;

    @Override
    public String name() {
        return "editFile";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsondata, CallBackFunction function) {
        this.activity = activity;
        this.function = function;
        this.jsondata = jsondata;
        this.filePath = Utils.getDataFromJson(jsondata, "localId");
        this.downloadUrl = Utils.getDataFromJson(jsondata, "downloadUrl");
        this.readOnly = Utils.getDataFromJson(jsondata, "readOnly");
        // A non-empty downloadUrl takes precedence over localId.
        if (StringUtil.isNotEmpty(downloadUrl)) {
            try {
                // Example: for ".../docs/Report%20A.docx?token=1", the last segment
                // "Report%20A.docx?token=1" decodes to "Report A.docx?token=1". The query is cut
                // at "?", giving "Report A.docx", and getName drops any path left by a decoded
                // "%2F". If decoding fails, the stack trace is printed and fileName keeps its last
                // value.
                int begin = downloadUrl.lastIndexOf("/");
                fileName = downloadUrl.substring(begin + 1);
                fileName = URLDecoder.decode(fileName, "utf-8");
                if (fileName.contains("?")) {
                    fileName = fileName.split("\\?")[0];
                }
                fileName = new File(fileName).getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The download runs asynchronously and saves the file as fileName inside the
            // package-named editFile folder under Environment.getExternalStorageDirectory.
            EmOkHttp.get().url(downloadUrl).build()
                    .enqueue(new FileCallBack(Environment.getExternalStorageDirectory() + "/" +
                            activity.getPackageName() + "/editFile/", fileName) {
                        @Override
                        public void onResponse(File response, int id) {
                            // The saved file's path, name and type replace the earlier values
                            // before the configuration is fetched.
                            filePath = response.getPath();
                            fileName = FileUtil.getFileNameNoPoint(response);
                            fileType = FileUtil.getFileSignType(filePath);
                            file = response;
                            getEditFileSetting();
                        }

                        @Override
                        public void onError(NetException t) {
                            // Error handling moves to the UI thread before the toast and the -108
                            // callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppToast.toastShort(t.toString());
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("errCode", -108);
                                        json.put("errMsg", LanguageUtil.getTextFromId("208404","文件不存在"));
                                        json.put("clientType", "Android");
                                        function.onCallBack(json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } else {
            // Without downloadUrl, the file type comes from the localId path; whether the file
            // exists is checked later, in openFielSign.
            fileType = FileUtil.getFileSignType(filePath);
            file = new File(filePath);
            getEditFileSetting();
        }
    }

    private void getEditFileSetting() {
        // AppTask.doTask runs the Callable that fetches the sign configuration. It passes the JSON
        // to the success callback or the exception to the error callback. A null reply is dropped
        // without answering the page.
        AppTask.doTask(activity, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return EmOkHttp.get().url(NewAPIConst.getSignConfigAPI).build().executeReturnJson();
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject data) {
                if (data != null) {
                    openFielSign(data);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                AppToast.toastShort(LanguageUtil.getTextFromId("208405", "获取签批方式数据异常:") + e.getMessage());
            }
        }, true, "");
    }

    private void openFielSign(JSONObject data) {
        // The configuration must carry code "200". Otherwise the raw reply is shown in a toast and
        // the page gets no callback.
        if (!Utils.getDataFromJson(data, "code").equals("200"))
        {
            AppToast.toastShort(data.toString());
        } else
        {
            if (StringUtil.isEmpty(fileType))
            {
                AppToast.toastShort(LanguageUtil.getTextFromId("207524", "文件格式不能为空"));
                return;
            }

            // Sign settings are read separately for office files and for pdf files from the
            // configuration's data object.
            JSONObject datas = Utils.getJSONFromJson(data, "data");
            String androidRevisionMode = Utils.getDataFromJson(datas, "androidRevisionMode");
            String pdfAndroidRevisionMode = Utils.getDataFromJson(datas, "pdfAndroidRevisionMode");
            String androidSignType = Utils.getDataFromJson(datas, "androidSignType");
            String androidWpsSecret = Utils.getDataFromJson(datas, "androidWpsSecret");
            Utils.getDataFromJson(datas, "androidOfficeSecret");
            Utils.getDataFromJson(datas, "androidCdk");
            Utils.getDataFromJson(datas, "androidVersion");

            String pdfAndroidSignType = Utils.getDataFromJson(datas, "pdfAndroidSignType");
            String pdfAndroidOfficeSecret = Utils.getDataFromJson(datas, "pdfAndroidOfficeSecret");
            String pdfAndroidWpsSecret = Utils.getDataFromJson(datas, "pdfAndroidWpsSecret");
            String pdfAndroidGoodSecret = Utils.getDataFromJson(datas, "pdfAndroidGoodSecret");

            try {
                JSONObject json = new JSONObject();
                // Existence is checked only after the configuration round trip, so a localId that
                // points nowhere still costs one configuration request.
                if (!file.exists()) {
                    json.put("errCode", -108);
                    json.put("errMsg", LanguageUtil.getTextFromId("208404","文件不存在"));
                    json.put("clientType", "Android");
                    function.onCallBack(json.toString());
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    // The editor receives the whole original request JSON as a string under
                    // fileSignData, plus only the secret and mode keys for the chosen editor.
                    bundle.putString("fileSignData", String.valueOf(this.jsondata));
                    EidtFileApi editFile = null;
                    boolean isOffice = fileType.equals("office");
                    // For office files, an empty androidSignType, "0" or "1" selects the editor
                    // that gets androidWpsSecret and androidRevisionMode. "3" selects another
                    // editor with no extra bundle values. Any other value, such as "2", leaves
                    // editFile null and leads to -109.
                    if (isOffice) {
                        if (androidSignType.equals("") || androidSignType.equals("0") || androidSignType.equals("1")) {
                            editFile = EidtFileFactory.getEditFileByWps();
                            bundle.putString("androidWpsSecret", androidWpsSecret);
                            bundle.putString("androidRevisionMode", androidRevisionMode);
                        } else if (androidSignType.equals("3")) {
                            editFile = EidtFileFactory.getEditFileByYongZhong();
                        }
                    } else if (fileType.equals("pdf")) {
                        // For pdf files, an empty pdfAndroidSignType, "0" or "1", "2", "3" and "4"
                        // each map to a factory editor with its own secret or mode key. Other
                        // values fall through to -109.
                        if (pdfAndroidSignType.equals("") || pdfAndroidSignType.equals("0") || pdfAndroidSignType.equals("1")) {
                            editFile = EidtFileFactory.getEditFileByWps();
                            bundle.putString("pdfAndroidWpsSecret", pdfAndroidWpsSecret);
                            bundle.putString("pdfAndroidRevisionMode",pdfAndroidRevisionMode);
                        } else if (pdfAndroidSignType.equals("2")) {
                            editFile = EidtFileFactory.getEditFileByIappPdf();
                            bundle.putString("pdfAndroidOfficeSecret", pdfAndroidOfficeSecret);
                        }
                        else if (pdfAndroidSignType.equals("3")) {
                            editFile = EidtFileFactory.getEditFileByWellsignSDKOPdf();
                            bundle.putString("pdfAndroidGoodSecret", pdfAndroidGoodSecret);
                        }
                        else if (pdfAndroidSignType.equals("4")) {
                            editFile = EidtFileFactory.getEditFileByYongZhong();
                            bundle.putString("pdfAndroidRevisionMode",pdfAndroidRevisionMode);
                        }

                    } else {
                        // An unsupported type gets a toast naming the type, and then also the -109
                        // callback below, since editFile stays null.
                        AppToast.toastShort(String.format(LanguageUtil
                                .getTextFromId("207530", "暂不支持签批%1$s格式的文件"), fileType));
                    }
                    // A null editor covers both unsupported file types and unknown sign-type
                    // values.
                    if (editFile == null) {
                        json.put("errCode", -109);
                        json.put("errMsg", LanguageUtil.getTextFromId("208403","无法调用编辑方法"));
                        json.put("clientType", "Android");
                        function.onCallBack(json.toString());
                    } else {
                        // The editor reports back through an ActivityResultCallback, and its JSON
                        // is logged and passed to the page unchanged.
                        editFile.editFile(activity, bundle, new ActivityResultCallback<JSONObject>() {
                            @Override
                            public void onActivityResult(JSONObject result) {
                                Log.e("jsapiedit",result.toString());
                                function.onCallBack(result.toString());

                            }
                        });
                    }
                }

            } catch (Exception e) {
                // A JSON or editor-launch exception is only printed, and the page then gets no
                // callback.
                e.printStackTrace();
            }
        }
    }
}
