/*
 * Sets up the top-right control of the web page's top bar: it shows a "more" icon, shows a text
 * button instead, or hides both, as set by "isShow" and "name". Tapping either control calls
 * setCallbackParam, which sends the stored "params" object back into the page through the
 * "setMoreButton" handler of the cached WebView. Only WebViewActivity hosts are handled, and the
 * bridge callback is never answered.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 右上角设置更多按钮
 */
public class CommandSetMoreButton implements WebProCommand {

    /**
     * Found from the first call's rootView and kept, so taps in later calls still go to the
     * WebView found first.
     */
    private CustomWebView webView;

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject parameter, CallBackFunction dataCallBack) throws Exception {
        try {
            if (webView == null) {
                webView = rootView.findViewById(R.id.webview);
            }
            if (parameter != null) {
                // optBoolean gives false for a missing "isShow", so leaving it out hides the
                // controls.
                final boolean isShow = parameter.optBoolean("isShow");
                String text = parameter.optString("name");
                // Null when "params" is missing or not an object; the click handlers capture it as
                // it is.
                final JSONObject action = parameter.optJSONObject("params");
                if (activity instanceof WebViewActivity) {
                    WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                    if (fragment != null && fragment.getTopBar() != null) {
                        ImageView moreImag = fragment.getTopBarMore();
                        TopBar topbar = fragment.getTopBar();
                        if (isShow) {
                            // An empty name selects icon mode; this branch leaves the text
                            // button's current state unchanged.
                            if (TextUtils.isEmpty(text)) {
                                if (moreImag != null) {
                                    moreImag.setVisibility(View.VISIBLE);
                                    moreImag.setImageResource(R.drawable.ic_icon_more);
                                    moreImag.setOnClickListener(v -> setCallbackParam(action));
                                }
                            } else {
                                // Text mode hides the icon, so only the text button shows.
                                if (moreImag != null) {
                                    moreImag.setVisibility(View.GONE);
                                }
                                topbar.setRightText1(text);
                                topbar.getRightText1().setOnClickListener(v -> setCallbackParam(action));
                            }
                        } else {
                            if (moreImag != null) {
                                moreImag.setVisibility(View.GONE);
                            }
                            // Hiding also clears the text button's listener, so it no longer calls
                            // into the page.
                            topbar.getRightText1().setVisibility(View.GONE);
                            topbar.getRightText1().setOnClickListener(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCallbackParam(JSONObject action) {
        // The page receives {"action": params}; when action is null, put removes the key, so the
        // page gets an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            // The null third argument means no reply from the page is handled.
            webView.callHandler("setMoreButton", jsonObject.toString(), null);
        }
    }

    @Override
    public String name() {
        return "setMoreButton";
    }
}
