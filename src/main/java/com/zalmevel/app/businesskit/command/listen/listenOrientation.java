/*
 * Turns on orientation reporting for a web page. execute sets the shared listener flag and answers
 * the bridge call at once with a success object. It then registers an orientation listener that
 * pushes status 1 for landscape and 0 for portrait to the page's web view through the
 * "listenOrientation" handler. Before each push the listener checks the shared flag, so clearing
 * that flag silences it without unregistering. A lifecycle callback removes the listener once the
 * activity that was current when execute ran is destroyed.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class listenOrientation implements WebProCommand {
    private Activity currentResumeActivity=null;
    private OrientationChangeListener changeListener=null;

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject param, CallBackFunction function) throws Exception {
        ListenerBean listenerBean=DataHelper.getHelper().getListenerBean();
        // The flag lives in the shared ListenerBean rather than in this command, so it is the
        // switch both callbacks read on every orientation change.
        listenerBean.listenOrientation=true;
        // The bridge call is answered before the listener exists; later orientation updates go out
        // through callHandler, not through this callback.
        function.onCallBack(AppJsonUtils.getSuccessObject().toString());

        // If the view holds no webview this is null, and both callbacks then skip the push.
        CustomWebView webView = view.findViewById(R.id.webview);

        // Captured so onActivityDestroyed can tell which activity's destruction should unregister
        // the listener.
        currentResumeActivity= AppActivityManager.getInstance().getCurrentActivity();
        // One object is reused for every push; each callback overwrites its "status" key before
        // serializing it.
        JSONObject result=AppJsonUtils.getSuccessObject();
        changeListener=new OrientationChangeListener() {
            @Override
            public void landscape(Configuration newConfig) {//横屏
                try {
                    if(!listenerBean.listenOrientation){
                        return;
                    }
                    // 1 means landscape; the portrait callback sends 0 under the same key.
                    result.put("status",1);
                    if(webView!=null)
                        webView.callHandler("listenOrientation",result.toString(),null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void portrait(Configuration newConfig) {//竖屏
                try {
                    if(!listenerBean.listenOrientation){
                        return;
                    }
                    result.put("status",0);
                    if(webView!=null)
                        webView.callHandler("listenOrientation",result.toString(),null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // registerActivityLife comes after this assignment because its destroy callback reads
        // changeListener to remove it.
        PBaseActivity.registerOrientationChangeListener(changeListener);
        registerActivityLife();
    }

    @Override
    public String name() {
        return "listenOrientation";
    }

    private void registerActivityLife(){
        AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Identity comparison: only the activity captured in execute triggers removal, and
                // destroying any other activity leaves the listener registered.
                if(currentResumeActivity==activity){
                    PBaseActivity.removeOrientationChangeListener(changeListener);
                }
            }
        });
    }
}
