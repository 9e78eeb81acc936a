/*
 * Answers the "getFileFormatCanSign" bridge call with the file extensions the app can edit. The
 * list depends on which of three editor providers EidtFileFactory returns as non-null. The reply
 * carries formatList, errCode 0, an empty errMsg and clientType "Android".
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.EidtFileFactory;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持编辑的文件类型
 */
public class JsapiSupportEidtFile implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) {
        try {
            JSONObject result = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            EidtFileApi eidtFileByWps = EidtFileFactory.getEditFileByWps();
            EidtFileApi eidtFileByYongZhong = EidtFileFactory.getEditFileByYongZhong();
            EidtFileApi eidtFileByWellsignSDKOPdf = EidtFileFactory.getEditFileByWellsignSDKOPdf();
            // Either the WPS or the YongZhong provider enables the six office formats, plus pdf in
            // both letter cases.
            if (eidtFileByWps != null || eidtFileByYongZhong != null) {
                jsonArray.put("doc");
                jsonArray.put("docx");
                jsonArray.put("ppt");
                jsonArray.put("pptx");
                jsonArray.put("xls");
                jsonArray.put("xlsx");
                jsonArray.put("pdf");
                jsonArray.put("PDF");
            }
            // "wps" is added only when the WPS provider exists. With only WPS present, the list
            // has the eight entries above plus "wps", nine in all.
            if (eidtFileByWps != null) {
                jsonArray.put("wps");
            }
            // The PDF provider appends "pdf" and "PDF" again without checking for duplicates. With
            // WPS and this provider both present, each of those two entries appears twice.
            if (eidtFileByWellsignSDKOPdf != null) {
                jsonArray.put("pdf");
                jsonArray.put("PDF");
            }
            result.put("formatList", jsonArray);
            result.put("errCode", 0);
            result.put("errMsg", "");
            result.put("clientType", "Android");
            callBackFunction.onCallBack(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getFileFormatCanSign";
    }
}
