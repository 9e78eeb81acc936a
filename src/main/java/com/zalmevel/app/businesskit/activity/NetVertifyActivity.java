/*
 * Lets the user enter a code and pick a certificate file path, then saves both through
 * NetVertifyUtil. initViews fills the fields from the stored values. The underlined import link
 * opens a single-file picker whose result replaces the shown path. The login button stores both
 * values and enables network verification only when both are non-empty, then closes the screen.
 */
package com.zalmevel.app.businesskit.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.List;

public class NetVertifyActivity extends PBaseActivity {
    private TextView ceriter_path, code_value, udp_address, import_ceriter;

    @Override
    protected int getLayoutId() {
        return R.layout.net_vertify_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        this.udp_address = (TextView) findViewById(R.id.udp_address);

        this.code_value = (TextView) findViewById(R.id.code_value);
        // Starts from the code already stored.
        this.code_value.setText(NetVertifyUtil.getCode());

        import_ceriter = (TextView) findViewById(R.id.import_ceriter);
        import_ceriter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        import_ceriter.getPaint().setAntiAlias(true); //抗锯齿
        import_ceriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single-selection picker; the first non-null path returned is shown and any
                // others are ignored.
                FileManageModel model = FileManageSelect.create(NetVertifyActivity.this).openFile();
                model.setMutiMode(false);
                model.forIntentCallBack(new FileResultCallback() {
                    @Override
                    public void onFileResultSuccess(List<String> filePath) {
                        for (String pathStr : filePath) {
                            if (pathStr != null) {
                                ceriter_path.setText(pathStr);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFileResultError() {
                        AppToast.error(getString(R.string.get_fail));
                    }
                });

            }
        });

        // The picker callback reads ceriter_path only when a file comes back, by which time this
        // assignment has run.
        this.ceriter_path = (TextView) findViewById(R.id.ceriter_path);
        this.ceriter_path.setText(NetVertifyUtil.getCeriterPath());

        View loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String code = code_value.getText().toString();
                String certer = ceriter_path.getText().toString();
                NetVertifyUtil.setCode(code);
                NetVertifyUtil.setCeriterPath(certer);
                // Both values are saved either way, but the flag is 1 only when neither is empty.
                // For example, a filled code with an empty path stores both and sets 0.
                if (StringUtil.isNotEmpty(code) && StringUtil.isNotEmpty(certer)) {
                    NetVertifyUtil.setUseNetVertiry(1);
                } else {
                    NetVertifyUtil.setUseNetVertiry(0);
                }
                AppToast.toastLong(NetVertifyActivity.this, getString(R.string.save_success));
                finish();
            }
        });
    }

    @Override
    public void initTopBar() {
        // With the default back disabled, the left button is handled in the listener below, where
        // it finishes the screen; other buttons do nothing.
        getTopBar().setDefaultBack(false);
        getTopBar().setColorFilterInt(getColor(R.color.black))
                .setTitle(getString(R.string.k_vertify))
                .setTitleTextColor( R.color.black)
                .setTopBarBackground( getColor(R.color.white))
                .setRightText1("")
                .setToolBarClickListener(
                        new TopBar.ToolBarClickListener() {
                            @Override
                            public void onClick(View view, TopBar.Type type) {
                                switch (type){
                                    case LEFT_TYPE:
                                       finish();
                                        break;
                                    default:break;
                                }
                            }
                        });
    }
}
