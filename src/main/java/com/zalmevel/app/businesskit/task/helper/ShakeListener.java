/*
 * Detects shakes from the accelerometer for any number of registered callbacks. The single
 * instance is built on first getInstance, which registers the sensor at game rate through the
 * application context. onSensorChanged handles at most one sample per 70 ms, scales the change
 * between samples by the elapsed time, and calls every listener when the result reaches the
 * threshold. stop unregisters the sensor and clears the instance, so the next getInstance builds a
 * fresh one with an empty listener list.
 */
package com.zalmevel.app.businesskit.task.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalmevel.app.businesskit.application.AppApplication;

import java.util.ArrayList;

/**
 * 类简述：摇一摇检测
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值，当摇晃速度达到这值后产生作用
	private static final int SPEED_SHRESHOLD = 8000;
	// 两次检测的时间间隔
	private static final int UPTATE_INTERVAL_TIME = 70;
	// 传感器管理器
	private SensorManager sensorManager;
	private Context mContext;
	// 传感器
	private Sensor sensor;
	// 上一次检测的时间
	private long lastUpdateTime;
	// X，Y，Z上的加速度变量
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile ShakeListener mInstance = null;

	private ShakeListener(){
		mContext = AppApplication.getInstance();
		start();
	}
	public static ShakeListener getInstance() {
		if (mInstance == null) {
			synchronized (ShakeListener.class) {
				if (mInstance == null) {
					mInstance = new ShakeListener();
				}
			}
		}
		return mInstance;
	}
	// 开始
	private void start() {
		// 获得传感器管理器
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获得加速度传感器
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensorManager != null && sensor != null) {
			// 注册监听器
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
	// 停止检测
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// After this, listeners added to the old instance no longer receive callbacks; they must
		// be added again to the new instance.
		mInstance = null;
	}
	// 重力感应器感应获得变化数据
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		// 现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;
		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;
		// Speed is the length of the change vector divided by the elapsed milliseconds, times
		// 10000. A change of length 60 over 70 ms gives about 8571, which reaches 8000; the same
		// change over 100 ms gives 6000, which does not. The first sample compares against zeros
		// after a very large interval, so it stays far below the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= SPEED_SHRESHOLD) {
			// 回调方法
			if(mListenerList!=null&&mListenerList.size()>0){
				// Listeners are called in the order they were added; null entries are skipped.
				for(int i=0;i<mListenerList.size();i++){
					//防止空指针异常
					if(mListenerList.get(i)!=null){
						mListenerList.get(i).onShake();
					}
				}
			}

		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	// 摇晃检测回调接口
	public interface OnShakeListener {
		public void onShake();
	}
	private ArrayList<OnShakeListener> mListenerList=new ArrayList<OnShakeListener>();

	public void addOnShakeListener(OnShakeListener listener) {
		if (listener != null) {
			mListenerList.add(listener);
		}
	}

	public void removeOnShakeListener(OnShakeListener listener) {
		if (listener != null) {
			// Removal uses equals and removes only the first matching entry if a listener was
			// added twice.
			mListenerList.remove(listener);
		}
	}
}
