/*
 * Handles the picker page's "selectCallback" by collecting the chosen ids from the JSON into three
 * string lists in a Bundle. It answers the page with a success object first, then closes the
 * picker. In a WebViewActivity the bundle goes back as the activity result under "EXTRA_DATA".
 * Otherwise it goes to the current fragment's interface and the right-hand fragment is closed.
 */
package com.zalmevel.app.web.command.hr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge command "selectCallback": the user picker page hands back who was picked, "selectedIds"
 * (uids of the team) and "selectedEIds" (objects of uid and cid), to the screen that opened it as
 * the lists selectedIds, newSelectedEIdsUids and newSelectedEIdsCids.
 */
public class JsapiSelectCallback implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> eUids = new ArrayList<>();
        ArrayList<String> eCids = new ArrayList<>();
        // A missing or non-array "selectedIds" leaves the list empty rather than failing.
        JSONArray users = jsonObject.optJSONArray("selectedIds");
        for (int i = 0; users != null && i < users.length(); i++) {
            ids.add(users.optString(i));
        }
        JSONArray external = jsonObject.optJSONArray("selectedEIds");
        // Each entry adds to both lists, so eUids and eCids stay the same length and index i of
        // each belongs to the same external user; a missing key gives "".
        for (int i = 0; external != null && i < external.length(); i++) {
            eUids.add(external.optJSONObject(i).optString("uid"));
            eCids.add(external.optJSONObject(i).optString("cid"));
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedIds", ids);
        bundle.putStringArrayList("newSelectedEIdsUids", eUids);
        bundle.putStringArrayList("newSelectedEIdsCids", eCids);
        // The page is answered before its screen is closed, since finishing the activity or
        // fragment ends the page.
        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        // A WebViewActivity is a picker opened as its own activity. Any other host is taken to be
        // the tablet layout, where the picker sits in a right-hand fragment.
        if (fragmentActivity instanceof WebViewActivity) {
            fragmentActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", bundle));
            fragmentActivity.finish();
        } else {
            // The current fragment must be a BaseFragment; the cast fails otherwise.
            BaseFragment currentFragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
            currentFragment.getFragmentInterface().onFragmentResult(bundle);
            currentFragment.closeRightFragment();
        }
    }

    @Override
    public String name() {
        return "selectCallback";
    }
}
