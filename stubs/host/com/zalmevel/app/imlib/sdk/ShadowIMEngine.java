// Stand-in for the native IM SDK (libimsdk, the JNI natives of IMEngine), which is not in the tree:
// a Robolectric shadow that answers each AsyncCall from the in-memory ImServerStandIn through the
// SdkPlugin handed to InitIMSdk, and pushes the server's notices the same way.
package com.zalmevel.app.imlib.sdk;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

@Implements(IMEngine.class)
public class ShadowIMEngine {
    private static final AtomicLong SEQ = new AtomicLong(1);
    private static final AtomicLong CLI_MSG_ID = new AtomicLong(1);
    private static volatile SdkPlugin plugin;
    private static volatile boolean initialized;

    /** The native library is not loaded: this shadow is the engine. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    public static SdkPlugin getPlugin() {
        return plugin;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Forgets the engine state between tests. */
    public static void reset() {
        plugin = null;
        initialized = false;
        ImServerStandIn.get().reset();
    }

    @Implementation
    public final boolean InitIMSdk(Object context, String config) {
        if (!(context instanceof SdkPlugin)) {
            return false;
        }
        plugin = (SdkPlugin) context;
        initialized = true;
        ImServerStandIn.get().attach(plugin);
        return true;
    }

    @Implementation
    public final boolean UnInitIMSdk() {
        initialized = false;
        ImServerStandIn.get().attach(null);
        return true;
    }

    @Implementation
    public final boolean OnNetTypeChange(long netType) {
        ImServerStandIn.get().onNetworkChange(netType);
        return true;
    }

    @Implementation
    public final boolean OnAppStatusChange(long appStatus) {
        return true;
    }

    /** HTTP answer of a request the engine asked the app to make (type, request id, code, body). */
    @Implementation
    public final boolean OnHttpResponse(long type, long requestId, int code, String body) {
        return ImServerStandIn.get().onHttpResponse(requestId, code, body);
    }

    @Implementation
    public final String TimeToIMString(String time, String format) {
        try {
            long t = Long.parseLong(time);
            return new java.text.SimpleDateFormat(format, Locale.getDefault()).format(new java.util.Date(t * 1000L));
        } catch (Exception e) {
            return time;
        }
    }

    @Implementation
    public final String GetMaxMsgId() {
        return String.valueOf(Long.MAX_VALUE);
    }

    @Implementation
    public final String GetMinMsgId() {
        return "0";
    }

    @Implementation
    public final long GetSeqId() {
        return SEQ.getAndIncrement();
    }

    @Implementation
    public final String GetSerTime() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    @Implementation
    public final String GetCliMsgId() {
        return "c" + System.currentTimeMillis() + "_" + CLI_MSG_ID.getAndIncrement();
    }

    @Implementation
    public final boolean SetLogPath(String path) {
        return true;
    }

    @Implementation
    public final boolean ShowLog(boolean show, long level) {
        return true;
    }

    @Implementation
    public final boolean SetDevType(long devType) {
        return true;
    }

    /** A request: key {reqid, opcode}, body the request JSON; answered through the plugin. */
    @Implementation
    public final boolean AsyncCall(String key, String body) {
        if (!initialized || plugin == null) {
            return false;
        }
        try {
            JSONObject k = new JSONObject(key);
            int opcode = k.getInt("opcode");
            ImServerStandIn.get().request(key, opcode, body == null || body.isEmpty() ? "{}" : body);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
