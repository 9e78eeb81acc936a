/*
 * An activity on PBaseActivity with a static launch method that takes a context and a forResult
 * flag.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.content.Context;

import com.zalmevel.app.businesskit.activity.PBaseActivity;

public class SearchEmployeeActivity extends PBaseActivity {

  public static void launch(Context context, boolean forResult) {
  }
}
