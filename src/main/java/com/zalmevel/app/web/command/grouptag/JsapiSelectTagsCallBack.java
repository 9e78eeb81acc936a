/*
 * Handles the "selectTagsCallBack" bridge call by turning each object in the payload's
 * "selectedTags" array into a SelectGroupTag and returning the list to the screen that opened the
 * page. The list goes into a Bundle under "select_tags", which is set as the activity result
 * inside an "EXTRA_DATA" Intent extra. A WebViewActivity host then finishes, while any other host
 * passes the bundle to the current fragment's interface. The page is told of success only after
 * that delivery, and any exception gives error -11.
 */
package com.zalmevel.app.web.command.grouptag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.JsonUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imlib.model.SelectGroupTag;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiSelectTagsCallBack implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            // A missing "selectedTags" key falls back to the empty default array, so the loop is
            // skipped and an empty list is returned as the selection.
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "selectedTags", new JSONArray());
            ArrayList<SelectGroupTag> selectGroupTags = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an array element is not an object, optJSONObject returns null and the
                // toString call throws, so the whole call reports error -11.
                SelectGroupTag groupTag = GsonUtil.getObject(jsonArray.optJSONObject(i).toString(), SelectGroupTag.class);
                selectGroupTags.add(groupTag);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("select_tags", selectGroupTags);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", bundle);
            if (fragmentActivity != null) {
                fragmentActivity.setResult(Activity.RESULT_OK, intent);
            }

            if (fragmentActivity instanceof WebViewActivity) {
                fragmentActivity.finish();
            } else {
                // This branch only delivers the bundle; unlike the rules command, it closes no
                // fragment.
                BaseFragment currentFragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
                currentFragment.getFragmentInterface().onFragmentResult(bundle);
            }
            // Success is sent last, so a failure while delivering the result becomes error -11
            // instead.
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-11, LanguageUtil.getTextFromId("208427", "获取选中标签数据异常")).toString());
        }
    }

    @Override
    public String name() {
        return "selectTagsCallBack";
    }
}
