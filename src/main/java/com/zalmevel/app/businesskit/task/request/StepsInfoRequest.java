/*
 * Posts the same kind of task report as ReportActiveRequest, but with snake_case keys and a string
 * POST. run first attaches a fresh listener to the step detector and step counter sensors, then
 * uploads. upload's finally block detaches that listener, so sensor events only arrive until the
 * report attempt ends. The inner listener writes its readings into the outer instance's step
 * fields.
 */
package com.zalmevel.app.businesskit.task.request;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;

import org.json.JSONObject;

public class StepsInfoRequest {
    public static final String TAG = ReportActiveRequest.class.getSimpleName();
    private Context context;
    private MySensorEventListener mListener;
    private SensorManager mSensorManager;
    /**
     * Latest cumulative value from the step counter sensor, truncated to int. For example, a
     * values[0] of 1234.0 stores 1234.
     */
    private int mStepCounter;
    /**
     * Goes up by one for each detector event whose first value is exactly 1.0. run never resets
     * it, so it keeps counting across calls.
     */
    private int mStepDetector;
    private Task task;

    public StepsInfoRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    public void run() {
        // Detaching the previous listener first keeps repeated run calls from leaving several
        // listeners registered.
        if (this.mListener != null && this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this.mListener);
        }
        this.mListener = new MySensorEventListener();
        // The sensor manager is looked up once and reused on later calls.
        if (this.mSensorManager == null) {
            this.mSensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        }
        // 18 = step detector, 19 = step counter; delay 3 = SENSOR_DELAY_NORMAL
        this.mSensorManager.registerListener(this.mListener, this.mSensorManager.getDefaultSensor(18), 3);
        this.mSensorManager.registerListener(this.mListener, this.mSensorManager.getDefaultSensor(19), 3);
        // Main-thread callers get upload wrapped in AppRxTask.doWork with empty observers. Other
        // callers run it synchronously, which keeps the sensors registered until the request
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppRxTask.doWork(new AppCommonCallback<Boolean>() {
                public Boolean doWork() throws Exception {
                    upload();
                    return true;
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Object>() {
                public void onSuccess(Object o) {
                }

                public void onFail(Throwable t) {
                }
            });
            return;
        }
        upload();
    }

    private void upload() {
        try {
            String url = task.getActualReportUrl();
            if (!TextUtils.isEmpty(url)) {
                JSONObject object = new JSONObject();
                // Unlike ReportActiveRequest, the report type is read from the task at upload time
                // rather than cached.
                object.put("report_type", this.task.getReportType());
                object.put("task_id", this.task.getTaskId());
                object.put("task_type", this.task.getTaskType());
                object.put("client_info", TaskInfoUtil.setClient_info());
                AppLog.e(TAG, "上报参数: " + object.toString());

                JSONObject jsonObject = EmOkHttp.postString().url(url).content(object.toString()).build().executeReturnJson();
                if (jsonObject == null || jsonObject.length() <= 0) {
                    AppLog.e(TAG, "请求接口失败");
                    return;
                }
                AppLog.e(TAG, "上报成功: " + jsonObject.toString());
                TaskInfoUtil.dealTaskResult(this.context, jsonObject);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "请求接口失败 Exception");
            e.printStackTrace();
        } finally {
            // Runs after every path, including an empty URL, an empty reply or an exception, so
            // listening always stops once upload ends.
            if (this.mListener != null && this.mSensorManager != null) {
                this.mSensorManager.unregisterListener(this.mListener);
            }
        }
    }

    class MySensorEventListener implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {
            System.out.println("step@@@:" + event.sensor.getType() + "--18--19");
            // Detector events with any first value other than 1.0 are not counted.
            if (event.sensor.getType() == 18) {
                if (event.values[0] == 1.0f) {
                    StepsInfoRequest.this.mStepDetector++;
                }
            } else if (event.sensor.getType() == 19) {
                StepsInfoRequest.this.mStepCounter = (int) event.values[0];
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.d("onAccuracyChanged", String.valueOf(accuracy));
        }
    }
}
