/*
 * Shows a vertical list of device permissions, each with a label, a description and a granted or
 * not-granted status, and opens the app's system settings page when any row is tapped.
 * onViewCreated first sets up the top bar and the RecyclerView, then intData builds the rows by
 * asking RxPermissions about each permission and attaches a new adapter. Tapping a row sets
 * isNeedResume, so each later onResume rebuilds the whole list from fresh permission checks. init
 * must run before intData because intData sets the adapter on mRecyclerView.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.SystemPermissionAdapter;
import com.zalmevel.app.businesskit.module.me.model.SystemPermissionVo;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingUserInfoProtectFragment extends PBaseFragment {
    /**
     * Takes no arguments, so the fragment carries no state from its caller.
     */
    public static SettingUserInfoProtectFragment newInstance() {
        return new SettingUserInfoProtectFragment();
    }

    /**
     * Returning true asks PBaseFragment to show its own top bar, which init then configures
     * through getTopBar().
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_userinfo_protect_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call runs first, so the top bar from PBaseFragment already exists when init
        // uses it.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        intData();
    }

    private void init(View view) {
        // On a null view, init returns before mRecyclerView is assigned.
        if (null == view) {
            return;
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("40052", "个人信息保护设置"));
        // The default back handling is switched off, so closing the screen goes only through the
        // click listener below.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                // Only the left-side button reacts; any other TopBar.Type is ignored.
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });

        // Rows are laid out one per line, top to bottom.
        mRecyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

    }

    private RecyclerView mRecyclerView;
    /**
     * Both the adapter and its list are replaced on every intData call rather than updated in
     * place.
     */
    private SystemPermissionAdapter mAdapter;
    private List<SystemPermissionVo> mDataList;

    /**
     * Stays false until the first row tap, so the first onResume does not build the list a second
     * time. Once set, it stays true for every later resume.
     */
    private boolean isNeedResume;

    private void intData() {
        // Used here only to read the current grant state; nothing in this method requests a
        // permission.
        RxPermissions rxPermissions = new RxPermissions(this);
        // A fresh list means a rebuild replaces the eight rows rather than appending eight more.
        mDataList = new ArrayList<>();
        // These two localized strings are the only status values any row can get.
        String open = LanguageUtil.getTextFromId("52051", "已开启");
        String close = LanguageUtil.getTextFromId("72203", "未开启");
        // 位置权限 Manifest.permission.ACCESS_FINE_LOCATION
        SystemPermissionVo vo_dw = new SystemPermissionVo();
        vo_dw.setKey(LanguageUtil.getTextFromId("41840", "位置"));
        vo_dw.setDes(LanguageUtil.getTextFromId("72141", "位置权限用于聊天消息中发送位置、考勤中获取地理位置信息等功能"));
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            vo_dw.setValue(open);
        } else {
            vo_dw.setValue(close);
        }
        mDataList.add(vo_dw);

        // 相机  Manifest.permission.CAMERA
        SystemPermissionVo vo_xj = new SystemPermissionVo();
        vo_xj.setKey(LanguageUtil.getTextFromId("56686", "相机"));
        vo_xj.setDes(LanguageUtil.getTextFromId("72143", "相机权限用于聊天消息中拍摄照片、录制视频、扫码登录、扫一扫识别等功能"));
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            vo_xj.setValue(open);
        } else {
            vo_xj.setValue(close);
        }
        mDataList.add(vo_xj);

        // 相册存储 READ_EXTERNAL_STORAGE  WRITE_EXTERNAL_STORAGE
        SystemPermissionVo vo_cc = new SystemPermissionVo();
        vo_cc.setKey(LanguageUtil.getTextFromId("72210", "相册/存储"));
        vo_cc.setDes(LanguageUtil.getTextFromId("72215", "相册/存储权限用于聊天消息或上传附件中从相册或本地存储选择图片/文件等功能"));
        // The row shows as granted only if both storage permissions are granted. For example, read
        // granted but write denied gives the not-granted text.
        if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            vo_cc.setValue(open);
        } else {
            vo_cc.setValue(close);
        }
        mDataList.add(vo_cc);

        // 麦克风 Manifest.permission.RECORD_AUDIO
        SystemPermissionVo vo_mkf = new SystemPermissionVo();
        vo_mkf.setKey(LanguageUtil.getTextFromId("56688", "麦克风"));
        vo_mkf.setDes(LanguageUtil.getTextFromId("72151", "麦克风权限用于聊天消息中发送语音消息、语音输入、语音搜索等功能"));
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            vo_mkf.setValue(open);
        } else {
            vo_mkf.setValue(close);
        }
        mDataList.add(vo_mkf);

        // 通讯录 Manifest.permission.READ_CONTACTS
        SystemPermissionVo vo_tlx = new SystemPermissionVo();
        vo_tlx.setKey(LanguageUtil.getTextFromId("1858", "通讯录"));
        vo_tlx.setDes(LanguageUtil.getTextFromId("72181", "通讯录权限用于将同事或联系人信息保存到手机通讯录、从通讯录导入联系人等功能"));
        if (rxPermissions.isGranted(Manifest.permission.READ_CONTACTS)) {
            vo_tlx.setValue(open);
        } else {
            vo_tlx.setValue(close);
        }
        mDataList.add(vo_tlx);

        // 拨打电话Manifest.permission.CALL_PHONE
        SystemPermissionVo vo_bdh = new SystemPermissionVo();
        vo_bdh.setKey(LanguageUtil.getTextFromId("52059", "拨打电话"));
        vo_bdh.setDes(LanguageUtil.getTextFromId("72190", "拨打电话权限用于对同事或联系人发起拨打电话等功能"));
        if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
            vo_bdh.setValue(open);
        } else {
            vo_bdh.setValue(close);
        }
        mDataList.add(vo_bdh);

        // 发送短信 SEND_SMS
        SystemPermissionVo vo_dx = new SystemPermissionVo();
        vo_dx.setKey(LanguageUtil.getTextFromId("72193", "发送短信"));
        vo_dx.setDes(LanguageUtil.getTextFromId("72195", "发送短信权限用于对同事或联系人发起发送短信等功能"));
        if (rxPermissions.isGranted(Manifest.permission.SEND_SMS)) {
            vo_dx.setValue(open);
        } else {
            vo_dx.setValue(close);
        }
        mDataList.add(vo_dx);

        // 日历 READ_CALENDAR
        SystemPermissionVo vo_rl = new SystemPermissionVo();
        vo_rl.setKey(LanguageUtil.getTextFromId("56689", "日历"));
        vo_rl.setDes(LanguageUtil.getTextFromId("72196", "日历权限用于将系统中的日程与手机日历进行同步等功能"));
        if (rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
            vo_rl.setValue(open);
        } else {
            vo_rl.setValue(close);
        }
        mDataList.add(vo_rl);

        // The new adapter takes the list just built, so its rows come in the order they were
        // added: location, camera, storage, microphone, contacts, phone, SMS, calendar.
        mAdapter = new SystemPermissionAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);

        // Every row does the same thing; position and the row's data are not used.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Utils.gotoAppSetting();
                // Setting the flag here means the next return to this screen, normally after
                // leaving the settings page, re-reads each permission and shows any change made
                // there.
                isNeedResume = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first row tap, every resume runs intData again, which rebuilds the list and
        // replaces the adapter.
        if (isNeedResume) {
            intData();
        }
    }

}
