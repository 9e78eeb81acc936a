/*
 * Answers the "getSelectedInfo" bridge call with the selection settings the page was opened with.
 * When the host BaseUIActivity runs in activity launch mode, it reads them from the launch extras;
 * otherwise it reads the current fragment's arguments. It then copies the max count, the data type
 * and six id lists into a success object. Only JSONException is caught, so other exceptions while
 * finding the bundle, such as a null current fragment, propagate to the caller.
 */
package com.zalmevel.app.web.command.hr;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiGetSelectedInfo implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) {
        Bundle bundle = null;
        if(fragmentActivity instanceof BaseUIActivity) {
            BaseUIActivity baseUIActivity = ((BaseUIActivity) fragmentActivity);
            if (baseUIActivity.isActivityLaunchMode()) {
                bundle = baseUIActivity.getIntent().getExtras();
            } else {
                // In fragment mode the settings come from whichever fragment
                // AppFragmentInterfaceManager reports as current.
                bundle = AppFragmentInterfaceManager.getInstance().getCurrentFragment().getArguments();
            }
        }
        // A missing bundle (a non-BaseUIActivity host, or no extras or arguments) is read as empty,
        // so every value takes its default.
        if (bundle == null) bundle = new Bundle();
        try {
            // -1 marks an absent maxCount so that the default can be applied below.
            int maxCount = bundle.getInt("maxCount",-1);
            // A missing dataType reads as 0.
            int dataType = bundle.getInt("dataType");
            ArrayList<String> selectedIds = bundle.getStringArrayList("selectedIds");
            ArrayList<String> nocancelIds = bundle.getStringArrayList("nocancelIds");
            ArrayList<String> noselectIds = bundle.getStringArrayList("noselectIds");
            ArrayList<String> selectedEIds = bundle.getStringArrayList("selectedEIds");
            ArrayList<String> nocancelEIds = bundle.getStringArrayList("nocancelEIds");
            ArrayList<String> noselectEIds = bundle.getStringArrayList("noselectEIds");
            JSONObject result = AppJsonUtils.getSuccessObject();
            // An absent maxCount becomes 50: no key gives -1 and then 50, while a stored 10 stays
            // 10. A stored -1 is also turned into 50.
            result.put("maxCount",maxCount==-1?50:maxCount);
            result.put("dataType",dataType);
            // A missing list is put as null, which JSONObject.put treats as removing the key, so
            // the page sees the key absent rather than set to null.
            result.put("selectedIds",selectedIds==null?null:new JSONArray(selectedIds));
            result.put("nocancelIds",nocancelIds==null?null:new JSONArray(nocancelIds));
            result.put("noselectIds",noselectIds==null?null:new JSONArray(noselectIds));
            result.put("selectedEIds",selectedEIds==null?null:new JSONArray(selectedEIds));
            result.put("noselectEIds",noselectEIds==null?null:new JSONArray(noselectEIds));
            result.put("nocancelEIds",nocancelEIds==null?null:new JSONArray(nocancelEIds));
            // The result is sent once, after all fields are set; a JSONException while building it
            // is printed and the page gets no callback.
            callBackFunction.onCallBack(result.toString());
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getSelectedInfo";
    }
}
