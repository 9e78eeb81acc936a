package com.zalmevel.maplocation.selectlocation.fragment;

import android.view.View;

import com.zalmevel.maplocation.selectlocation.ISelectAdrListener;

/**
 * Every override is empty: the layout id is 0 and the city is null.
 */
public class FragmentGaoDeSelectAdr extends MapBaseFragment  implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        // 0 is not a valid layout resource id.
        return 0;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void setLocationBackIcon(int locationBackIcon) {

    }

    @Override
    public void setLocationCenterIcon(int locationCenterIcon) {

    }

    @Override
    public void moveLocation(double latitude, double longitude) {

    }

    @Override
    public void location() {

    }

    @Override
    public String getLocationCity() {
        // Callers of this fragment get null for the city.
        return null;
    }

    @Override
    public void setListener(ISelectAdrListener iSelectAdrListener) {

    }

    @Override
    public void setRvSelectIcon(int rvSelectIcon) {

    }
}
