/*
 * Lists the devices bound to the current user's account and lets each one be unbound.
 * getDeviceLockInfo fetches the list for this device type into mDeviceList, which DeviceAdapter
 * reads directly, and an EmptyWrapper shows a placeholder when the list is empty. The unbind
 * button on a row opens a confirm dialog, and only the confirm button calls unbindDeviceLock. That
 * call posts the row's id and IMEI, then fetches the whole list again, which is what removes the
 * row from the screen.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.EmptyWrapper;
import com.zalmevel.app.businesskit.module.me.model.DeviceLockInfo;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权设备管理页面
 */
public class DeviceLockManageFragment extends PBaseFragment {
    private RecyclerView listView;

    /**
     * After onViewCreated this holds the EmptyWrapper, not the bare DeviceAdapter, so
     * notifyDataSetChanged also updates the empty-view state.
     */
    private RecyclerView.Adapter mAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Created in the constructor so the adapter never sees null. The fetch callback changes it in
     * place with clear and addAll rather than replacing it, because DeviceAdapter reads this same
     * list.
     */
    private List<DeviceLockInfo> mDeviceList;

    /**
     * Relative endpoint paths for unbinding and for fetching device info; the requests below take
     * their URLs from NewAPIConst instead.
     */
    public static final String API_URL_UNBIND_DEVICE = "app/adviceconfig/removebind.json";
    public static final String API_URL_GET_DEVICE_LOCK_INFO = "app/adviceconfig/myAdvice.json";

    public DeviceLockManageFragment() {
        mDeviceList = new ArrayList<>();
    }

    public static DeviceLockManageFragment newInstance() {
        return new DeviceLockManageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        init(rootView);

        listView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new DeviceAdapter();
        EmptyWrapper emptyWrapper = new EmptyWrapper(mAdapter);
        // The empty view is inflated against listView with attachToRoot false, so it takes its
        // layout params from the list without being added to it twice.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_global_search_empty, listView, false);
        emptyView.setBackgroundColor(getActivity().getResources()
                .getColor(com.zalmevel.app.imkit.R.color.et_common_section_bg));
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        emptyWrapper.setEmptyView(emptyView);
        // Reassigned so that later refreshes notify the wrapper that is actually set on the
        // RecyclerView.
        mAdapter = emptyWrapper;
        listView.setAdapter(emptyWrapper);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDeviceLockInfo();
            }
        });

        getDeviceLockInfo();
    }

    /**
     * 初始化View
     */
    private void init(View rootView) {
        listView = rootView.findViewById(R.id.list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off here, so the initial call below and the refetch after an
        // unbind are what load the data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setBackgroundColor(Color.WHITE);

        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "129847", "授权设备管理"));
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
    }

    private void getDeviceLockInfo() {
        // Sends a GET request with the current device type as "devType".
        EmOkHttp.get().url(NewAPIConst.getBindDeviceInfoApi)
                .addParams("devType", Utils.getDevType())
                .build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response != null) {
                        // A response without "data" leaves the current list as it is. If "data" is
                        // not an array, jsonArray is null, the toString call throws, and the catch
                        // leaves the list unchanged.
                        if (response.has("data")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            Type listType = new TypeToken<ArrayList<DeviceLockInfo>>() {
                            }.getType();
                            List<DeviceLockInfo> list = new Gson().fromJson(jsonArray.toString(), listType);
                            // The list is cleared before the new rows are added, so an empty or
                            // null parse result leaves no rows, and the empty view is shown.
                            mDeviceList.clear();
                            if (list != null && list.size() > 0) {
                                mDeviceList.addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException e) {
                // On network failure the error is only logged; the list keeps whatever it last
                // showed.
                AppLog.e("getDeviceLockInfo", "onError");
            }
        });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }


    /**
     * Static, so it takes its label from the application context rather than the fragment. Each
     * row shows the device info, the bind time and an unbind button.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView btnRight;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            btnRight = (TextView) itemView.findViewById(R.id.btn_right);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(
                    LanguageUtil.getTextFromId(BaseApplication.getInstance(), "63170", "解绑")
            );
        }
    }

    /**
     * Captures the row's IMEI and id when the row is bound, so the dialog acts on the device that
     * was tapped even after the list changes.
     */
    private class OnUnbindClickListener implements View.OnClickListener {
        // 设备imei
        private String imei;
        // 设备对应的id
        private String mId;

        OnUnbindClickListener(String imei, String mId) {
            this.imei = imei;
            this.mId = mId;
        }

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            String title = LanguageUtil.getTextFromId(ctx, "40291", "提示");
            String content = LanguageUtil.getTextFromId(ctx, "63169", "确定要解除绑定吗？");
            // Only the confirm button triggers unbinding; the cancel listener is null, so
            // cancelling just closes the dialog.
            DialogUtils.showNomalDialogNew(getActivity(),
                    title,
                    content, new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            unbindDeviceLock(imei, mId);
                        }
                    }, null);
        }
    }

    private void unbindDeviceLock(String imei, String id) {
        // The record is identified by both "dataId" and "imei". Inside the callback, the parameter
        // id hides the method's id, which is only used here while building the request.
        EmOkHttp.post().url(NewAPIConst.unbindDeviceApi)
                .addParams("dataId", id)
                .addParams("imei", imei)
                .build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response != null) {
                    try {
                        if (response.has("msg")) {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                // Any non-empty server message is shown as a toast, whether it
                                // reports success or failure.
                                AppToast.toastShort(msg);
                            }
                        }
                        // The list is fetched again after any non-null response, so the screen
                        // always mirrors the server's view rather than being edited locally.
                        getDeviceLockInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetException e) {
                // On network failure the error is only logged; no toast is shown and the list is
                // not refreshed.
                AppLog.e("unbindDeviceLock", "onError");
            }
        });
    }

    private class DeviceAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_common_domain, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position indexes mDeviceList directly; the EmptyWrapper is expected to call this
            // only when the list has rows.
            DeviceLockInfo deviceLockInfo = mDeviceList.get(position);
            holder.tvTitle.setText(deviceLockInfo.getAdviceInfo());
            holder.tvSubTitle.setText(EtUtility.getDateTimeDisplay(deviceLockInfo.getCreateTime()));

            // A new listener is set on every bind, so a recycled holder never keeps the previous
            // device's IMEI and id.
            holder.btnRight.setOnClickListener(new OnUnbindClickListener(deviceLockInfo.getImei(), deviceLockInfo.getId()));
        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }
    }
}
