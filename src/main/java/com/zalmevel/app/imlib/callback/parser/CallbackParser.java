/*
 * Base class for reply parsers. parse reads the imcbseqid sequence id, takes the callback
 * registered under it from CallbackMap into the callback field, and then unregisters it.
 * Subclasses call super.parse first, use getResultMsg to turn the reply's ret object into an
 * ErrorMsg, and then choose onSuccess or onError. sdkErrorCode maps numeric SDK error codes to
 * localized prompt text.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.CallbackMap;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 回调解析基类
 * 按 imcbseqid 从 CallbackMap 取出真实回调并注销
 *
 */
public class CallbackParser
{
    public static final String TAG = "IM_SDK";
    
    /**
     * Reassigned by every parse call, so an instance holds the callback of the last reply it
     * handled, or null when none was registered under that id.
     */
    protected Object callback;
    
    /**
     * Static, so one login user is shared by every parser instance.
     */
    protected static User me;
    
    /**
     * Stores the user in the shared static field; each call overwrites the previous user.
     */
    public static void setLoginUser(User user)
    {
        me = user;
    }
    
    /**
     * Subclasses must call this before reading callback. The callback is read before it is
     * unregistered, because reversing the two calls would lose it.
     */
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        long seqid = getSeqId(json);
        this.callback = CallbackMap.getCallback(seqid);
        CallbackMap.unregisterCallback(seqid);
    }
    
    protected static long getSeqId(JSONObject json)
    {
        // optLong yields 0 when imcbseqid is missing or not numeric, so such replies look up id 0.
        return json.optLong("imcbseqid");
    }
    
    /**
     * Builds the ErrorMsg from the nested ret object. For example,
     * {"ret":{"ret":1550,"ret_msg":"x"}} gives code 1550 and message x, and a reply without ret
     * gives code 0 with an empty message.
     */
    protected ErrorMsg getResultMsg(JSONObject json)
    {
        int ret = 0;
        String errorMsg = "";
        
        JSONObject retObj = json.optJSONObject("ret");
        if (retObj != null)
        {
            ret = retObj.optInt("ret");
            if (ret != 0)
            {
                // The message is read only for non-zero codes. For code 0 it stays empty even if
                // ret_msg is present.
                errorMsg = retObj.optString("ret_msg");
            }
        }
        
        ErrorMsg errorMsgData = new ErrorMsg(ret, errorMsg);
        
        // 只记录 ret 小于 1000 的结果
        if (ret < 1000)
        {
            // With the bound below, code 1550 or 10001 is not logged, while code 0 and negative
            // codes are.
            LogUtils.d(TAG, "parser: " + getClass().getSimpleName() + ", ret: " + ret + ", msg: " + errorMsg);
        }
        
        return errorMsgData;
    }
    
    //SDK 报错信息->提示文案
    public static String sdkErrorCode(int errorCode)
    {
        // Codes matched by no case fall through and return the number plus a trailing space, for
        // example 4242 gives "4242 ".
        String str = errorCode + " ";//默认是码，但最好有明确提示
        
        //******************** SDK 错误码 ********************//
        switch (errorCode)
        {
            case 10001: // 网络或者服务器无响应
                // Each case passes a text id and a Chinese text to LanguageUtil.getTextFromId,
                // whose return value becomes the result.
                str = LanguageUtil.getTextFromId("61516", "网络或者服务器无响应");
                break;
            case 30000: // 解析im服务器地址错误
                str = LanguageUtil.getTextFromId("208043", "解析im服务器地址错误");
                break;
            case 20000: // 任务超时
                str = LanguageUtil.getTextFromId("208040", "任务超时");
                break;
            case 10000: // 未知原因
                str = LanguageUtil.getTextFromId("70124", "未知原因");
                break;
            case 1550:// 重复申请
                str = LanguageUtil.getTextFromId("207362", "重复申请");
                break;
            case 1551:  //用户中心返回数据错误
                str = LanguageUtil.getTextFromId("207365", "用户中心返回数据错误");
                break;
            case 1552:  //已经是好友了
                str = LanguageUtil.getTextFromId("207366", "已经是好友了");
                break;
            case 1223:  //该群属于内部群，不可加入其他团队用户
                str = LanguageUtil.getTextFromId("95108", "该群组属于内部群，不可加入其他团队用户");
                break;
            case 1211:  //该群组已达到人数上限，无法加入
                str = LanguageUtil.getTextFromId("87015", "该群组已达到人数上限，无法加入");
                break;
            case 1212:  //已加入群聊
                str = LanguageUtil.getTextFromId("87022", "已加入群聊");
                break;
            case 1210:  //没有权限
                str = LanguageUtil.getTextFromId("207367", "没有权限");
                break;
            case 50000: //内部严重错误，断开连接
                str = LanguageUtil.getTextFromId("208054", "内部严重错误，断开连接");
                break;
            case 50001: //接口调用参数错误
                str = LanguageUtil.getTextFromId("208055", "接口调用参数错误");
                break;
            case 50002: //当前连接无效
                str = LanguageUtil.getTextFromId("208056", "当前连接无效");
                break;
            case 50003: //服务器数据错误
                str = LanguageUtil.getTextFromId("208057", "服务器数据错误");
                break;
            case 50004: //协议数据解析错误
                str = LanguageUtil.getTextFromId("208058", "协议数据解析错误");
                break;
            case 50005: //当前用户未登录
                str = LanguageUtil.getTextFromId("210552", "当前用户未登录");
                break;
            case 60000: //内部获取登录信息错误
                str = LanguageUtil.getTextFromId("208059", "内部获取登录信息错误");
                break;
            case 60001: //内部db错误
                str = LanguageUtil.getTextFromId("208060", "内部db错误");
                break;
            case 60002: //空数据
                str = LanguageUtil.getTextFromId("208061", "空数据");
                break;
            default:
                break;
        }
        return str;
    }
    
}
