/*
 * Full-screen host, without the base top bar, for the expression manager fragment, which initViews
 * places in the layout's container.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.fragment.ExpressionManagerFragment;

public class ExpressionManagerActivity extends BaseActivity {

  private FragmentManager mFragmentManager;

  public static void startActivity(Context context) {
    Intent intent = new Intent(context, ExpressionManagerActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.expression_manager_layout;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    mFragmentManager = getSupportFragmentManager();
    addFragment();
  }

  private void addFragment() {
    ExpressionManagerFragment fragment = ExpressionManagerFragment.newInstance();
    // Uses replace rather than add, so only one fragment stays in the ex_manager container.
    mFragmentManager.beginTransaction()
        .replace(R.id.ex_manager, fragment)
        .commit();
  }
}
