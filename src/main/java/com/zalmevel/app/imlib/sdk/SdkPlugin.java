/*
 * Declares the calls an SDK makes on its host: device and network details, HTTP GET, POST and
 * upload keyed by request ID, response delivery, and user-info lookup.
 */
package com.zalmevel.app.imlib.sdk;

public interface SdkPlugin {
    String getLoginExtends();

    String getMobilePhoneImei();

    String getMobilePhoneModel();

    String getAppVersion();

    int getNetType();

    String getNetOperatorName();

    boolean httpGet(long requestID, String url, String head, long timeout);

    boolean httpPost(long requestID, String url, byte[] postData, String head, long timeout);

    boolean httpUploadFile(long requestID, String url, String filePath, String head, long timeout);

    boolean onResponse(String plugin, String name, String data);

    String getUserInfos(String params);
}
