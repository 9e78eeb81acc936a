/*
 * Takes one location fix for a task and posts it, with the task's identifiers and client info, to
 * the task's report URL. run() picks the location provider and starts a single fix; both the
 * success and the failure callbacks lead into uploadLocation, and the failure path passes no
 * location. uploadLocation builds the JSON body and makes the HTTP call off the main thread. It
 * then handles a non-empty reply on the main thread by recording the upload time and handing the
 * reply to the reminder and task-result helpers. isUploadLocation keeps one run from uploading
 * twice on repeated successes, and mLastTime throttles uploads to one per second.
 */
package com.zalmevel.app.businesskit.task.request;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationDataListener;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.web.utils.LocationUtils;
import com.zalmevel.maplocation.MapType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class UploadLocationRequest {

    public String TAG = UploadLocationRequest.class.getSimpleName();
    private Task task;
    private int reportType;
    private Context context;
    /**
     * Wall-clock millis of the last upload that passed the throttle; it is per instance and starts
     * at 0, so the first upload is never throttled.
     */
    private long mLastTime = 0;
    private IGetBusinessKitService mBusinessService;
    /**
     * Reset at the start of every run() and set by the first non-null success, so later success
     * callbacks in the same run are ignored; the fail path neither checks nor sets it.
     */
    private boolean isUploadLocation = false;

    public UploadLocationRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
        // Copied into an int here, so a report type changed on the task after construction is not
        // seen by uploads.
        this.reportType = task.getReportType();
        // May be null; the success path checks it before use.
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    public void run() {
        // api 选择
        final EmLocationApi emLocationApi = EmobileServiceLoader.load(EmLocationApi.class);
        emLocationApi.setOnceLocation(true);
        isUploadLocation = false;
        Task.LocationInfo locationInfo = task.getLocationInfo();
        // A task without location info is treated as map type 0, which selects AMap below.
        int defaultMapType = locationInfo == null ? 0 : locationInfo.getMapType();
        // With a non-empty task location type, the provider comes from the cached "KEY_MAP_TYPE"
        // setting, which defaults to amap. Otherwise it comes from the task's numeric map type,
        // for example 1 gives BaiduMap. A value other than 0, 1 or 2, such as 3, makes no
        // setLocationType call at all.
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getType())) {
            String mapType = AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name());
            if (MapType.valueOf(mapType) == MapType.bdmap) {
                emLocationApi.setLocationType(EmLocationApi.LocationType.BaiduMap);
            } else if (MapType.valueOf(mapType) == MapType.txmap) {
                emLocationApi.setLocationType(EmLocationApi.LocationType.TencentMap);
            } else if (MapType.valueOf(mapType) == MapType.amap) {
                emLocationApi.setLocationType(EmLocationApi.LocationType.AMap);
            }
        } else {
            if (defaultMapType == 0) {
                // 高德地图
                emLocationApi.setLocationType(EmLocationApi.LocationType.AMap);
            } else if (defaultMapType == 1) {
                // 百度地图
                emLocationApi.setLocationType(EmLocationApi.LocationType.BaiduMap);
            } else if (defaultMapType == 2) {
                emLocationApi.setLocationType(EmLocationApi.LocationType.GoogleMap);
            }
        }
        emLocationApi.init(context).startLocation(new LocationDataListener() {

            @Override
            public void success(LocationResult locationResult) {
                if (locationResult != null) {
                    if (!isUploadLocation) {
                        isUploadLocation = true;
                        AppLog.i("UploadLocationRequest", "success");
                        // The payload combines the fix, the task's location type (empty when there
                        // is no location info) and the provider name actually in use.
                        JSONObject postData = TaskInfoUtil.setLocation_info(
                                locationResult, locationInfo == null ? "" : locationInfo.getType(), emLocationApi.getLocationType().toString()
                        );
                        if (mBusinessService != null) {
                            // The payload goes through the business service before upload only
                            // when that service was loaded.
                            mBusinessService.formatLocationDataWithMock(postData, context);
                        }
                        uploadLocation(postData);
                    }
                }
            }

            @Override
            public void fail(LocationResult locationResult) {
                AppLog.e(TAG, "locationResult = " + (locationResult == null ? "null" : locationResult.getErrMsg()));
                // A failed fix is still reported; the null payload becomes an empty locationInfo
                // object in the request body.
                uploadLocation(null);
            }
        });
    }

    private void uploadLocation(final JSONObject locationInfo) {
        AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
            @Override
            public JSONObject doWork() throws Exception {
                String url = task.getActualReportUrl();
                JSONObject postData = null;
                // An empty report URL skips the request and returns null, which onSuccess ignores.
                if (!TextUtils.isEmpty(url)) {
                    // Throttle: if a success uploads at 10 000 ms and a fail arrives at 10 400 ms,
                    // the second returns null. mLastTime only moves when a request actually goes
                    // out.
                    if (System.currentTimeMillis() - mLastTime < 1000) {
                        return null;
                    }
                    mLastTime = System.currentTimeMillis();
                    JSONObject object = new JSONObject();
                    object.put("reportType", reportType);
                    object.put("taskId", task.getTaskId());
                    object.put("taskType", task.getTaskType());
                    // Coordinates are reformatted for the task's location type only when there is
                    // both a payload and a non-empty type.
                    if (locationInfo != null && task != null && task.getLocationInfo() != null && !TextUtils.isEmpty(task.getLocationInfo().getType())) {
                        LocationUtils.formatLongLat(locationInfo, task.getLocationInfo().getType());
                    }
                    object.put("locationInfo", locationInfo == null ? new JSONObject() : locationInfo);
                    object.put("clientInfo", TaskInfoUtil.setClient_info());
                    postData = EmOkHttp.postJson().url(url)
                            .content(object.toString()).build()
                            .executeReturnJson();
                }
                return postData;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Only a non-empty reply counts as a report. Its time is stored first,
                        // then the reply goes to the notification handler and then to the
                        // task-result handler.
                        if (object != null && object.length() > 0) {
                            TaskInfoUtil.setUploadLocationLastTime(System.currentTimeMillis());
                            new ForceRemindUtil().dealNotifyInfo(context, object);
                            TaskInfoUtil.dealTaskResult(context, object);
                        }
                        AppLog.e(TAG, "onSuccess");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A null throwable is logged with an empty message.
                        String msg = "";
                        if (e != null) {
                            msg = e.getMessage();
                        }
                        AppLog.e(TAG, "onFail " + msg);
                    }
                });
    }

}
