package com.zalmevel.maplocation.selectlocation.fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.maplocation.selectlocation.ISelectAdr;

/**
 * A map-based address picker page of one map provider.
 */
public abstract class MapBaseFragment extends BaseFragment implements ISelectAdr {

    /** Key under which a picker returns its LocationInfo. */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
}
