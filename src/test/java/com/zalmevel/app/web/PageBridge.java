package com.zalmevel.app.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.jsbridge.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Does the page's part of the JS bridge in tests (Robolectric runs no page script): queues a call
 * the way WebViewJavascriptBridge.callHandler does, and reads the app's answer from the
 * "_handleMessageFromNative" script the app loads.
 */
public final class PageBridge {

    private static int nextId;

    private PageBridge() {
    }

    /** Sends one call from the page; returns its callback id. */
    public static String call(BridgeWebView webView, String handlerName, JSONObject data) throws Exception {
        String callbackId = "cb_" + (++nextId) + "_page";
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data == null ? "" : data.toString());
        message.put("callbackId", callbackId);
        if (webView.getStartupMessage() != null) {
            // the page has loaded: messages held back until then go out
            webView.getWebViewClient().onPageFinished(webView, webView.getUrl());
        }
        // the page signals with yy://__QUEUE_MESSAGE__/, the app asks for the queue, the page returns it
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        shadowOf(Looper.getMainLooper()).idle();
        webView.getWebViewClient().shouldOverrideUrlLoading(webView,
                BridgeWebView.YY_FETCH_QUEUE + new JSONArray().put(message).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** The answer the app sent back for a call, or null when it sent none (yet). */
    public static String answer(BridgeWebView webView, String callbackId) {
        Message m = last(webView);
        return m != null && callbackId.equals(m.getResponseId()) ? m.getResponseData() : null;
    }

    /** The data of the app's last message to the page when it calls the page's handler of this name, else null. */
    public static String event(BridgeWebView webView, String handlerName) {
        Message m = last(webView);
        return m != null && handlerName.equals(m.getHandlerName()) ? m.getData() : null;
    }

    private static Message last(BridgeWebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String json = url.substring(prefix.length(), url.length() - "');".length())
                .replace("\\\"", "\"").replace("\\'", "'").replace("\\\\", "\\");
        return Message.toObject(json);
    }
}
