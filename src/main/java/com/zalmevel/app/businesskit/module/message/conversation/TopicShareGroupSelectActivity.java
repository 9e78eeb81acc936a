/*
 * Hosts TopicShareGroupSelectFragment for choosing groups to share a topic with. launchActivity
 * wraps the caller's Bundle in the intent under TOPIC_SHARE_PARAM. initViews reads that Bundle
 * back and places the fragment built from it into topic_layout. The activity's own top bar is
 * hidden.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;

public class TopicShareGroupSelectActivity extends BaseActivity {

  private FragmentManager mFragmentManager;

  /**
   * Extra key used both when launching and when reading the Bundle back in addFragment; it is a
   * non-final static field.
   */
  public static String TOPIC_SHARE_PARAM = "topic_share_param";

  public static void launchActivity(Context context, Bundle param) {
    Intent intent = new Intent(context, TopicShareGroupSelectActivity.class);
    intent.putExtra(TOPIC_SHARE_PARAM, param);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.topic_share_layout;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    mFragmentManager = getSupportFragmentManager();
    addFragment();
  }

  private void addFragment() {
    TopicShareGroupSelectFragment fragment =
        TopicShareGroupSelectFragment.newInstance(getIntent().getBundleExtra(TOPIC_SHARE_PARAM));
    // replace leaves this fragment as the only one in the topic_layout container.
    mFragmentManager.beginTransaction().replace(R.id.topic_layout, fragment).commit();
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }
}
