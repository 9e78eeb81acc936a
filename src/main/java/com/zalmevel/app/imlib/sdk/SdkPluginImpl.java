/*
 * Implements SdkPlugin as one process-wide instance that answers the SDK's queries and forwards
 * its work. Most getters read the Context, version, device ID and ImLibService that init stores,
 * so init should run first. The HTTP methods delegate to whichever IHttpService is registered at
 * call time. onResponse parses a JSON key into a request ID and opcode, picks a CallbackParser by
 * opcode and hands it the action JSON with both values added. getUserInfos filters the requested
 * users, asks the app's user-info provider synchronously and returns JSON whose ret.ret is 0 on
 * success and 1 otherwise.
 */
package com.zalmevel.app.imlib.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.IHttpService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.LoginDeviceInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.RomUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkPluginImpl implements SdkPlugin {

    public static final String TAG = "IM_SDK";

    /**
     * Target for Gson parsing of onResponse's first argument: reqid selects the callback tag and
     * is copied into the action JSON as imcbseqid, while opcode selects the CallbackParser.
     */
    public static class ResponseKey {
        public int reqid;
        public int opcode;
    }

    /**
     * Loaded by init through EmobileServiceLoader; only getLoginExtends reads it.
     */
    private ImLibService mService;
    /**
     * Context handed to NetworkUtils by the two network queries.
     */
    private Context mContext;
    private String deviceId;
    private String appVersion;

    /**
     * Replaced on each registerHttpService call; the HTTP methods use the instance current when
     * they run.
     */
    private IHttpService httpService;

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes that
     * creation happen once.
     */
    public static SdkPluginImpl getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final SdkPluginImpl sInstance = new SdkPluginImpl();

    }

    /**
     * Calling it again overwrites all four fields, so later getters see the newest values.
     */
    public void init(Context context, String appVersion, String deviceId) {
        mContext = context;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        mService = EmobileServiceLoader.load(ImLibService.class);
    }

    public void registerHttpService(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public String getLoginExtends() {
        return LoginDeviceInfo.getExtends(mService);
    }

    @Override
    public String getMobilePhoneImei() {
        // Returns the ID given to init rather than one read from the device; null before init.
        return deviceId;
    }

    @Override
    public String getMobilePhoneModel() {
        // Maps the ROM name to a fixed label, e.g. coloros gives OPPO and any unlisted ROM gives
        // ANDROID; RomUtils.getRomInfo is called once per check, up to four times.
        if("miui".equals(RomUtils.getRomInfo())) {
            return "MIUI";
        }
        if("EMUI".equals(RomUtils.getRomInfo())) {
            return "EMUI";
        }
        if("vivo".equals(RomUtils.getRomInfo())) {
            return "VIVO";
        }
        if("coloros".equals(RomUtils.getRomInfo())) {
            return "OPPO";
        }
        return "ANDROID";
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public int getNetType() {
        // Sends the enum constant's position, so reordering the network type enum changes the
        // numbers the SDK receives.
        return NetworkUtils.getNetworkType(mContext).ordinal();
    }

    @Override
    public String getNetOperatorName() {
        return NetworkUtils.getNetworkOperatorName(mContext);
    }

    @Override
    public boolean httpGet(long requestID, String url, String head, long timeout) {
        // Without a registered httpService, or when the remote call fails, false is returned
        // so the SDK knows no response will come.
        if (httpService != null) {
            try {
                httpService.httpGet(requestID, url, head, timeout);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean httpPost(long requestID, String url, byte[] postData, String head, long timeout) {
        // The boolean returned by httpService is not used; true means only that the call reached
        // it without a RemoteException.
        if (httpService != null) {
            try {
                httpService.httpPost(requestID, url, postData, head, timeout);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean httpUploadFile(long requestID, String url, String filePath, String head, long timeout) {
        if (httpService != null) {
            try {
                httpService.httpUploadFile(requestID, url, filePath, head, timeout);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onResponse(String jsonKey, String jsonAction, String defaultReqParams) {
        LogUtils.d(TAG, "sdk response -----> jsonKey: " + jsonKey);
        LogUtils.d(TAG, "sdk response -----> " + defaultReqParams);
        if (TextUtils.isEmpty(jsonAction)) {
            LogUtils.e(TAG, "sdk response -----> jsonAction null!");
        } else {
            // Logging only: a parse failure here is printed and dispatch still goes ahead below.
            try {
                LogUtils.v(TAG, "sdk response -----> jsonAction: " + new JSONObject(jsonAction).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: jsonKey {"reqid":7,"opcode":12} gives key.reqid 7 and key.opcode 12; the
            // tag looked up for 7 is used only in the log line.
            ResponseKey key = GsonUtil.getObject(jsonKey, ResponseKey.class);
            String tag = CallbackMap.getCallbackTag(key.reqid);
            if (!TextUtils.isEmpty(tag)) {
                LogUtils.d(TAG, "sdk response -----> request tag: " + tag);
            }
            // With no parser for the opcode, only an error is logged and nothing is delivered.
            CallbackParser parser = ParserMap.getParser(key.opcode);
            if (parser == null) {
                LogUtils.e(TAG, String.format(Locale.getDefault(), "找不到 CallbackParser，回调码：%s", key.opcode));
            } else {
                LogUtils.d(TAG, "sdk response -----> parser: " + parser.getClass().getSimpleName());
                try {
                    // The action is parsed again because the logging parse above is discarded;
                    // with the example key the parser receives imcbseqid 7 and opcode 12 beside
                    // the action fields.
                    JSONObject object = new JSONObject(jsonAction);
                    object.put("imcbseqid", key.reqid);
                    object.put("opcode", key.opcode);
                    parser.parse(object);
                } catch (JSONException | RemoteException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, CommonUtils.convertException(e));
                    WLog.d(TAG, CommonUtils.convertException(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, CommonUtils.convertException(e));
                    WLog.d(TAG, CommonUtils.convertException(e));
                }
            }
        }

        return true;
    }

    @Override
    public String getUserInfos(String contactsUids) {
        // The reply starts as {"ret":{"ret":1}}, so an empty request or any failure returns that
        // shape; on success ret.ret becomes 0 and a datas array is added.
        JSONObject result = new JSONObject();

        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("ret", 1);
            result.put("ret", resultObject);

            // Input is JSON with an optional users array; without it, or if every user is dropped
            // below, the reply keeps ret 1.
            JSONObject paramObject = new JSONObject(contactsUids);
            List<User> users = null;
            if (paramObject.has("users")) {
                users = GsonUtil.getObjects(paramObject.getJSONArray("users").toString(), User.class);
            }
            if (users != null && !users.isEmpty()) {
                // Users whose isNormalUser is false are removed through the iterator, which avoids
                // the ConcurrentModificationException a for-each removal would throw.
                for (Iterator<User> it = users.iterator(); it.hasNext(); ) {
                    User user = it.next();
                    if (!user.isNormalUser())
                        it.remove();
                }
            }

            if (users != null && !users.isEmpty()) {
                // 由接入方实现获取 UserInfo 的列表
                LogUtils.d(TAG, "GetUserInfos --> getUserInfo request: \n" + users.toString());
                // blockingGet waits for the provider's result on the calling thread, so this
                // method blocks until the app answers.
                List<UserInfo> userInfos = WeaverIMClient.getUserInfoProvider().getUserInfo(users).blockingGet();
                LogUtils.d(TAG, "GetUserInfos --> getUserInfo result: \n" + userInfos.toString());
                JSONArray userInfoArray = new JSONArray();
                // Each UserInfo becomes {"user":{"cid","uid"},"name","pinyin","work_state"} in
                // datas.
                for (UserInfo userInfo : userInfos) {
                    JSONObject userInfoObj = new JSONObject();
                    JSONObject userObject = new JSONObject();
                    userObject.put("cid", userInfo.getCid());
                    userObject.put("uid", userInfo.getUid());
                    userInfoObj.put("user", userObject);
                    userInfoObj.put("name", userInfo.getName());
                    userInfoObj.put("pinyin", userInfo.getPinyin());
                    userInfoObj.put("work_state", userInfo.getWorkState());
                    userInfoArray.put(userInfoObj);
                }
                result.put("datas", userInfoArray);
                // resultObject is already inside result, so setting ret to 0 updates the reply;
                // the next put stores the same object again.
                resultObject.put("ret", 0);
                result.put("ret", resultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d(TAG, "GetUserInfos, result: \n" + result.toString());
        return result.toString();

    }
}
