/*
 * Reads one or several local files named by the page and returns their contents as Base64 strings
 * in localData. The file work runs inside AppRxTask.doWork, and the subscriber, bound to the
 * activity lifecycle, builds the reply from the finished list. Unless the page supplies its own
 * ratio, an image larger than its share of a 1,024,000-byte budget, split evenly between the
 * files, is compressed by share divided by file size; other files are encoded whole. The error
 * codes are -2 for a null request, -3 when setting up the task throws, and -4 when the task fails.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据本地图片id来获取base64位的数据
 */
public class CommandGetLocalImgData implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webInputAccessView, JSONObject configFileG, CallBackFunction function) {
        if (configFileG != null) {
            try {
                // Used for the single-path and comma-separated cases; when localId is a JSON
                // array, optJSONArray below takes precedence.
                String localId = configFileG.optString("localId");

                AppRxTask.doWork(new AppCommonCallback<List<String>>() {
                    @Override
                    public List<String> doWork() throws Exception {
                        List<String> dataS = new ArrayList<>();
                        //默认压缩比率
                        String ratio = configFileG.optString("ratio");
                        // Several ids arrive either as a JSON array or as one comma-separated
                        // string; a string without a comma stays on the single-file path below.
                        JSONArray ids = configFileG.optJSONArray("localId");
                        if (ids == null && localId.contains(",")) {
                            ids = new JSONArray(Arrays.asList(localId.split(",")));
                        }
                        // imaMax is each file's share: with 4 ids it is 1,024,000 / 4 = 256,000
                        // bytes. An empty array makes this integer division throw
                        // ArithmeticException, which leaves doWork.
                        if (ids != null) {
                            //图片转base64有长度限制。当localId为多个时均分，最多1M
                            long imaMax = 1000 * 1024 / ids.length();
                            for (int i = 0; i < ids.length(); i++) {
                                try {
                                    //图片压缩成base64 压缩到1MB
                                    String id = (String) ids.get(i);
                                    // Each item is handled in its own try, so a failing file, or
                                    // an array element that is not a String and fails the cast, is
                                    // skipped; localData can then be shorter than the id list,
                                    // with no gap marker.
                                    if (isImage(id)) {
                                        String imgRatio = ratio;
                                        // A ratio from the page is applied to every image
                                        // unchanged. Without one, a 512,000-byte file against a
                                        // 256,000-byte share gets 0.5, and a file within its share
                                        // gets 1.0.
                                        if (TextUtils.isEmpty(imgRatio)) {
                                            long bigImage = new File(id).length();
                                            if (bigImage > imaMax) {
                                                double percent = imaMax * 1.0 / bigImage;
                                                imgRatio = String.valueOf(percent);
                                            } else {
                                                imgRatio = "1.0";
                                            }
                                        }
                                        String base = AppFileUtils.bytesToBase64(AppFileUtils.compressImageByPercent(id, Double.parseDouble(imgRatio)));
                                        if (base != null) {
                                            dataS.add(base);
                                        }
                                    } else {
                                        //不是图片直接转码
                                        String base = AppFileUtils.fileToBase64(id);
                                        // Non-image files are encoded with no size limit, and a
                                        // null result is left out.
                                        if (base != null) {
                                            dataS.add(base);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            //图片转base64有长度限制。当localId为一个时，限制小于1M
                            if (isImage(localId)) {
                                // A single file gets the whole budget: a 2,048,000-byte image
                                // gives 1,024,000 / 2,048,000 = 0.5. Here a parse or compression
                                // exception is not caught per item and leaves doWork.
                                if(TextUtils.isEmpty(ratio)){
                                    long bigImage = new File(localId).length();
                                    if (bigImage > 1000 * 1024) {
                                        double percent = 1000 * 1024 * 1.0 / bigImage;
                                        ratio = String.valueOf(percent);
                                    }else{
                                        ratio = "1.0";
                                    }
                                }

                                String base = AppFileUtils.bytesToBase64(AppFileUtils.compressImageByPercent(localId, Double.parseDouble(ratio)));
                                if (base != null) dataS.add(base);
                            } else {
                                //不是图片直接转码
                                String base = AppFileUtils.fileToBase64(localId);
                                if (base != null) dataS.add(base);
                            }
                        }
                        return dataS;
                    }
                }).compose(RxThreadUtils.observableToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(activity))
                        .subscribe(new BaseObserver<List<String>>() {
                            // localData keeps the strings in processing order, and an empty list
                            // still produces a success reply.
                            @Override
                            public void onSuccess(List<String> strings) {
                                //取到base64 组装返回数据
                                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                try {
                                    JSONArray datas = new JSONArray();
                                    for (String data : strings) {
                                        datas.put(data);
                                    }
                                    jsonObject.put("localData", datas);
                                    function.onCallBack(jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Any failure of the task becomes error -4 with a localized message.
                            @Override
                            public void onFail(Throwable e) {
                                JSONObject jsonObject = AppJsonUtils.getErrorObject(-4, LanguageUtil.getTextFromId("208369", "转换base64异常"));
                                function.onCallBack(jsonObject.toString());
                            }
                        });
            } catch (Exception e) {
                // Exceptions while building the task are reported as -3, separate from the -4 used
                // for the task's own failure.
                e.printStackTrace();
                JSONObject jsonObject = AppJsonUtils.getErrorObject(-3, LanguageUtil.getTextFromId("208369", "转换base64异常"));
                function.onCallBack(jsonObject.toString());
            }
        } else {
            //页面传参不符合要求
            JSONObject jsonObject = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("208370", "页面传参为空"));
            function.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Matches a substring anywhere in the lowercased path, not a suffix: .png, .jpg, or jpeg
     * without a dot. For example, a.jpg.txt counts as an image.
     */
    private boolean isImage(String path) {
        String lowPath = path.toLowerCase();
        if (lowPath.contains(".png") || lowPath.contains(".jpg") || lowPath.contains("jpeg")) {
            return true;
        }
        return false;
    }


    @Override
    public String name() {
        return "getLocalImgData";
    }
}
