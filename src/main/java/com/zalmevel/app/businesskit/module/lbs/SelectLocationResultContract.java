/*
 * Activity result contract that starts LocationContainActivity with SelectLocationParams under
 * EXTRA_PARAMS and turns the returned Intent into a LocationInfo read from EXTRA_RESULT.
 */
package com.zalmevel.app.businesskit.module.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.zalmevel.maplocation.activity.LocationContainActivity;
import com.zalmevel.maplocation.map.model.LocationInfo;

public class SelectLocationResultContract extends ActivityResultContract<SelectLocationParams, LocationInfo> {

    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, SelectLocationParams selectLocationParams) {
        Intent intent = new Intent(context, LocationContainActivity.class);
        intent.putExtra(EXTRA_PARAMS, selectLocationParams);
        return intent;
    }

    @Override
    public LocationInfo parseResult(int i, Intent intent) {

        // Any result code other than RESULT_OK, such as RESULT_CANCELED, or a missing data Intent
        // yields null, so callers must handle a null location.
        if (i == Activity.RESULT_OK && intent != null) {
            return intent.getParcelableExtra(EXTRA_RESULT);
        }
        return null;
    }


}
