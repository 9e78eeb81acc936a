/*
 * Shows one message's expression in a full-screen fragment. Callers build the intent with the
 * message as a parcelable extra. initViews reads it back, creates the fragment and hands it the
 * right-menu listener that was registered statically.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

public class ExpressionShowActivity extends BaseActivity {

  private FragmentManager mFragmentManager;

  /**
   * Static, so one listener is shared by every instance and stays until replaced; it only takes
   * effect if set before the fragment is created.
   */
  private static ExpressionShowFragment.ShowExpressionRightMenuClickListener right_listener;

  /**
   * Returns the intent without starting it, so callers can start it themselves.
   */
  public static Intent buildIntent(Context context, UIMessage message) {
    Intent intent = new Intent(context, ExpressionShowActivity.class);
    intent.putExtra(ExpressionShowFragment.EXTRA_EXPRESSION_SHOW_MESSAGE, message);
    return intent;
  }

  public static void startActivity(Context context, UIMessage message) {
    Intent intent = buildIntent(context, message);
    context.startActivity(intent);
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.expression_show_layout;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    mFragmentManager = getSupportFragmentManager();
    addFragment();
  }

  private void addFragment() {
    UIMessage message = getIntent().getParcelableExtra(ExpressionShowFragment.EXTRA_EXPRESSION_SHOW_MESSAGE);
    ExpressionShowFragment fragment = ExpressionShowFragment.newInstance(message);
    // The listener is read only here, so a later setConversationShowRightMenuListener call does
    // not reach a fragment that already exists.
    fragment.setShowExpressionRightMenuClickListener(right_listener);
    mFragmentManager.beginTransaction().replace(R.id.fl_expresion, fragment).commit();
  }

  public static void setConversationShowRightMenuListener(
      ExpressionShowFragment.ShowExpressionRightMenuClickListener listener) {
    right_listener = listener;
  }


}
