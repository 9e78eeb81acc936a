/*
 * Fragment created with an empty argument Bundle and a layout id of 0, declaring no views or
 * behavior of its own.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseFragment;

public class TaskMessageListFragment extends BaseFragment {

  public static TaskMessageListFragment newInstance() {
    Bundle args = new Bundle();
    TaskMessageListFragment fragment = new TaskMessageListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }
}
