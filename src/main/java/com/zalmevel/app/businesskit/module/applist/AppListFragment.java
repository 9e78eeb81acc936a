/*
 * Fragment based on BaseFragment that returns 0 from getLayoutId as its layout id.
 */
package com.zalmevel.app.businesskit.module.applist;

import com.zalmevel.app.basekit.base.BaseFragment;

public class AppListFragment extends BaseFragment {
  @Override
  protected int getLayoutId() {
    return 0;
  }
}
