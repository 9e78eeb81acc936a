/*
 * An Activity Result contract for the picker: createIntent puts the PickUserParam under
 * EXTRA_PARAM for PickUserActivity, and parseResult reads the user list back from EXTRA_USER_LIST.
 */
package com.zalmevel.app.businesskit.module.employee.fake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.ArrayList;

public class PickUserContract extends
    ActivityResultContract<PickUserParam, ArrayList<UserInfo>> {

  public static final String EXTRA_USER_LIST = "EXTRA_USER_LIST";
  public static final String EXTRA_PARAM = "EXTRA_PARAM";

  @NonNull
  @Override
  public Intent createIntent(@NonNull Context context, PickUserParam input) {


    Intent intent = new Intent(context, PickUserActivity.class);
    intent.putExtra(EXTRA_PARAM, input);
    return intent;
  }

  @Override
  public ArrayList<UserInfo> parseResult(int resultCode, @Nullable Intent intent) {

    // A cancelled result or one with no data gives a new empty list instead of reading extras.
    if (resultCode == Activity.RESULT_OK && intent != null) {
      return intent.getParcelableArrayListExtra(EXTRA_USER_LIST);
    }

    return new ArrayList<>();
  }
}
