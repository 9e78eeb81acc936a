/*
 * Screen whose only job is to host FileDownLoadFragment. onCreate inflates file_download_activity
 * and replaces whatever sits in fl_filedownload with a new fragment instance. needTopBar answers
 * false to the base activity.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.os.Bundle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.file.fragment.FileDownLoadFragment;

public class FileDownLoadActivity extends PBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_download_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_filedownload, FileDownLoadFragment.newInstance()).commit();

    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
