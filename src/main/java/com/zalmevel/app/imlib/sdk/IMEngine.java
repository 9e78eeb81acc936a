package com.zalmevel.app.imlib.sdk;

/**
 * JNI bridge to the native IM SDK; the library is loaded once, when the class initializes.
 */
public class IMEngine {
    static {
        // A missing or incompatible native library throws UnsatisfiedLinkError here, on first use
        // of the class.
        System.loadLibrary("imsdk");
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance.
     */
    private static class SingletonHolder {
        private static final IMEngine sInstance = new IMEngine();
    }

    public static IMEngine getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private constructor; the only instance comes from getInstance.
     */
    private IMEngine() {
    }

    /**
     * 初始化引擎
     * @param context 用于初始化android相关环境变量
     * @param deviceId 设备ID
     */
    public final native boolean InitIMSdk(Object context, String deviceId);


    /**
     * 反初始化引擎
     */
    public final native boolean UnInitIMSdk();

    /**
     * 设置网络类型，引擎根据设置的网络类型调整工作方式
     * @param netType
     */
    public final native boolean OnNetTypeChange(long netType);

    /**
     * 当前进程是前台进程还是后台进程，引擎根据进程状态调整工作方式
     * @param appStatus
     */
    public final native boolean OnAppStatusChange(long appStatus);

    /**
     * 将http请求的结果交给引擎处理
     * @param seqId
     * @param magicNumber
     * @param eeResCode
     * @param jsonData
     */
    public final native boolean OnHttpResponse(long seqId, long magicNumber, int eeResCode, String jsonData);

    /**
     * 获取时间戳转换为"年月日"的格式
     * @param time 时间戳
     * @param format 输出格式
     */
    public final native String TimeToIMString(String time, String format);

    /**
     * 获取最大MsgId
     */
    public final synchronized native String GetMaxMsgId();

    /**
     * 获取最小MsgId
     */
    public final synchronized native String GetMinMsgId();

    /**
     * 获取SeqId
     */
    public final synchronized native long GetSeqId();

    /**
     * 获取服务器时间
     */
    public final synchronized native String GetSerTime();

    /**
     * 获取客户端MsgId
     * @return strCliId
     */
    public final synchronized native String GetCliMsgId();

    /**
     * 设置sdk的日志路径
     * @param strPath
     */
    public final native boolean SetLogPath(String strPath);

    /**
     * 是否向控制台输出log
     * @param bShow
     * @param nLevel
     */
    public final native boolean ShowLog(boolean bShow, long nLevel);

    /**
     * 将上层设置的设备类型信息传给IMSDK底层
     *
     * @param nDeviceType
     */
    public final native boolean SetDevType(long nDeviceType);

    /**
     * 向SDK提交异步请求结构体
     *
     * @param strFun
     * @param strReq
     */
    public final native boolean AsyncCall(String strFun, String strReq);

}
