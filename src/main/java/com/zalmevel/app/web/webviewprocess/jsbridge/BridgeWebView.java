package com.zalmevel.app.web.webviewprocess.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView that talks with the page's WebViewJavascriptBridge: the page queues its calls and
 * signals with a "yy://" URL; the app fetches the queue ("yy://return/_fetchQueue/" + JSON array),
 * runs the handler registered under each call's name, and sends each answer back with
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String EMPTY_STR = "";
    static final String SPLIT_MARK = "/";

    /**
     * Keys are either generated "JAVA_CB_..." ids waiting for the page's answer, or function names
     * such as "_fetchQueue" waiting for handlerReturnData; each entry is removed when it fires.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Used for calls with no handler name and for names nobody registered; if this is set to null,
     * such calls go unanswered.
     */
    BridgeHandler defaultHandler = new DefaultHandler();

    /**
     * While this is non-null, outgoing messages are held here instead of reaching the page.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** The handler registered under a name, or null. */
    public BridgeHandler getHandler(String handlerName) {
        return messageHandlers.get(handlerName);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so any existing registration under that name is kept.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /** Calls a handler that the page registered. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // Built from an ever-increasing counter and the thread's CPU time, e.g.
            // "JAVA_CB_3_1520"; the page echoes it back as responseId so handleMessages can find
            // this callback.
            String callbackStr = String.format(CALLBACK_ID_FORMAT,
                    ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Messages are appended in send order while startupMessage is non-null; after
        // setStartupMessage(null) each one goes straight to dispatchMessage.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Sends a message to the page; from another thread it is posted to the main thread. */
    public void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        // Re-encodes the percent sign of these escapes so that percent-decoding the URL gives back
        // the original text rather than braces or quotes.
        messageJson = messageJson.replaceAll("%7B", "%257B");
        messageJson = messageJson.replaceAll("%7D", "%257D");
        messageJson = messageJson.replaceAll("%22", "%2522");
        final String javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // loadUrl is only called on the main thread; other threads post the finished command to
        // it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /** Asks the page for its queued calls; the answer comes back through handlerReturnData. */
    public void flushMessageQueue() {
        // From any other thread the call is re-posted and this one returns, so the fetch always
        // runs on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    flushMessageQueue();
                }
            });
            return;
        }
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                handleMessages(data);
            }
        });
    }

    /** Runs the calls and answers of the page's queue (a JSON array of messages). */
    void handleMessages(String data) {
        List<Message> list = Message.toArrayList(data);
        for (Message m : list) {
            // A responseId means this entry answers an earlier send from the app; the stored
            // callback is removed so it fires at most once, and unknown ids are dropped.
            String responseId = m.getResponseId();
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(m.getResponseData());
                }
                continue;
            }
            CallBackFunction responseFunction;
            final String callbackId = m.getCallbackId();
            // The page wants an answer: whatever the handler passes to onCallBack is queued back
            // as a message whose responseId is the page's callbackId.
            if (!TextUtils.isEmpty(callbackId)) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Message responseMsg = new Message();
                        responseMsg.setResponseId(callbackId);
                        responseMsg.setResponseData(data);
                        queueMessage(responseMsg);
                    }
                };
            } else {
                // No answer is wanted, but handlers still get a callback they can call without a
                // null check.
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                };
            }
            // A named call uses the handler registered under that name and falls back to
            // defaultHandler when there is none; an unnamed call goes to defaultHandler directly.
            BridgeHandler handler = !TextUtils.isEmpty(m.getHandlerName())
                    ? messageHandlers.get(m.getHandlerName()) : defaultHandler;
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(m.getData(), responseFunction);
            }
        }
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        this.loadUrl(jsUrl);
        // Only one callback per function name is kept, so a second call before the answer arrives
        // replaces the first.
        responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
    }

    /** A "yy://return/<function>/<data>" URL: hands the data to the function waiting for it. */
    public void handlerReturnData(String url) {
        String functionName = getFunctionFromReturnUrl(url);
        // Runs the callback once and then removes it; a URL whose name has no waiting callback is
        // ignored.
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    static String parseFunctionName(String jsUrl) {
        // Strips the bridge prefix and the argument list, e.g.
        // "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        if (functionAndData.length >= 2) {
            return functionAndData[1];
        }
        return null;
    }

    static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        String[] functionAndData = temp.split(SPLIT_MARK);
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }
}
