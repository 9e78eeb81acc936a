/*
 * Fragment created through newInstance with an empty argument Bundle and a layout id of 0,
 * declaring no views or behavior of its own.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseFragment;

public class WorkflowListFragment extends BaseFragment {

  public static WorkflowListFragment newInstance(String type, boolean isPortrait,
      boolean showChat) {
    Bundle args = new Bundle();
    WorkflowListFragment fragment = new WorkflowListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }
}
