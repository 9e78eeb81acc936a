/*
 * Screen with a two-tab switch whose left tab is labelled for department settings and whose right
 * tab is for group settings. The first tab is selected when the screen opens. onCreate looks up
 * the views and then fills the switch labels, in that order.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.widget.view.SwitchMultiButton;

public class OrganizationSettingActivity extends PBaseActivity {

    private SwitchMultiButton mSwitchButton;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizational_set_or_select);
        // initView must run before initData, because initData uses mSwitchButton, which stays null
        // until initView assigns it.
        initView();
        initData();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item triggers a back press, and the event is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    private void initView() {
        getTopBar().setTitle(R.string.team_member_setting);
        mSwitchButton = (SwitchMultiButton)findViewById(R.id.switch_multi_button);
        mListView = (ListView) findViewById(R.id.lv_departments);
    }

    private void initData() {
        String leftTitle =  getResources().getString(R.string.str_organizational_department_setting);
        String rightTitle =  getResources().getString(R.string.str_organizational_group_setting);
        // Array order decides tab position: index 0 is the left tab and index 1 is the right tab,
        // so setSelectedTab(0) selects department settings.
        String[] text = new String[]{leftTitle, rightTitle};
        mSwitchButton.setText(text);
        mSwitchButton.setSelectedTab(0);
    }


}
