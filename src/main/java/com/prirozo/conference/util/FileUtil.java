/*
 * Static helpers for local persistence and a throughput probe: raw bytes to a stream or file, Java
 * serialization of an object to a path and back, string, int and boolean values in a private
 * SharedPreferences table named by the caller, and a download-speed measurement against a URL. The
 * methods share no state, and apart from save each opens and closes its own stream. I/O failures
 * are printed and swallowed, so callers get a default result such as null or 0, or nothing
 * written, instead of an IOException.
 */
package com.prirozo.conference.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * @description 文件操作类
 */
public class FileUtil {

	/**
	 * 将字节数组逐字节写入指定输出流（不关闭流）
	 * 
	 * @param fos
	 *            输出流
	 * @param bufferByte
	 *            要写入的数据
	 */
	public static void save(FileOutputStream fos, byte[] bufferByte) {
		// Writes one byte per call and leaves the stream open for the caller; if a write fails,
		// the bytes before it stay written and the rest are skipped without notice.
		try {
			for (int i = 0; i < bufferByte.length; i++) {
				fos.write(bufferByte[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opening the named file truncates any existing content; the stream is closed in finally
	 * whether or not the writes succeed, unlike save.
	 */
	public static void saveAndClose(String fileName, byte[] bufferByte) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			for (int i = 0; i < bufferByte.length; i++) {
				fos.write(bufferByte[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 序列化指定的model到指定的位置
	 * 
	 * @param location
	 *            文件位置
	 * @param object
	 *            要序列化的对象
	 */
	public static void saveObject(String location, Object object) {
		ObjectOutputStream oos = null;
		try {
			File f = new File(location);
			// Parent folders are created only when the file itself is absent; the parent is
			// everything before the last '/', so "/data/x/obj.bin" makes "/data/x", while a new
			// path with no '/' makes substring throw and nothing is saved.
			if (!f.exists()) {
				File parentf = new File(location.substring(0,
						location.lastIndexOf("/")));
				parentf.mkdirs();
				f.createNewFile();
			}
			// Any earlier content is truncated, so the file holds only this one object.
			oos = new ObjectOutputStream(new FileOutputStream(location));
			oos.writeObject(object);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取序列化数据
	 * 
	 * @param location
	 *            文件位置
	 * @return 读取到的数据
	 */
	public static Object readObject(String location) {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(location);
			ois = new ObjectInputStream(fis);
			// Callers must cast the result; any failure, including a missing file or an unknown
			// class, yields null instead.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing the ObjectInputStream also closes the FileInputStream beneath it, so fis is
			// closed directly only when the object stream was never built, such as when the file
			// lacks a valid serialization header.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存sharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            标志
	 */
	public static void saveSharedPreferences(Context context, String tableName,
			String key, String data) {
		// MODE_PRIVATE keeps the table readable only by this app; commit writes synchronously on
		// the calling thread and its success result is ignored.
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, data);
		editor.commit();
	}
	
	/**
	 * 保存sharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            标志
	 */
	public static void saveSharedPreferences(Context context, String tableName,
			String key, int data) {
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, data);
		editor.commit();
	}
	
	/**
	 * Same effect as the int overload of saveSharedPreferences; either one's value is read back by
	 * readSharedPreferencesInt.
	 */
	public static void saveSharedPreferencesInt(Context context, String tableName,
			String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 读取sharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            标志
	 */
	public static String readSharedPreferences(Context context,
			String tableName, String key) {
		// A null context gives the same empty string as a missing key, so callers cannot tell the
		// two apart.
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		// getString throws ClassCastException if the key holds an int or boolean written by
		// another overload; it is not caught here.
		return sp.getString(key, "");
	}
	
	public static int readSharedPreferencesInt(Context context,
			String tableName, String key) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * 获取网络下载速度
	 * 
	 * @param url
	 * @return
	 */
	public static double checkNetSpeed(String url) {
		InputStream is = null;
		try {
			URL u = new URL(url);
			URLConnection con = u.openConnection();
			// Either timeout ends in an exception caught below, so a 20-second stall yields 0
			// instead of a speed.
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			int fileLength = con.getContentLength();
			is = con.getInputStream();
			long startTime = System.nanoTime();// 开始下载的时间
			int count = 0;// 每次读取的字节数
			long total = 0;
			byte buf[] = new byte[1024];
			// Drains the whole body and discards it; only the byte count and elapsed time are
			// used, so buf's contents never matter.
			while (count != -1) {
				count = is.read(buf);
				if (count > 0) {
					total += count;
				}
			}
			// Clamping to at least 1 ns keeps the division below from dividing by zero on an
			// instant or empty response.
			long overTime = Math.max(System.nanoTime() - startTime, 1);
			// Bytes per millisecond: a 1,048,576-byte body read in 512 ms gives 2048.0. The bytes
			// actually read are counted, so an unknown content length does not matter.
			double speed = total / (overTime / 1000000.0);
			return speed;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 读取sharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            标志
	 */
	public static boolean readSharedPreferencesBoolean(Context context,
			String tableName, String key) {
		if (context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	/**
	 * 读取sharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            标志
	 */
	public static boolean readSharedPreferencesBoolean2(Context context,
			String tableName, String key, boolean defaultValue) {
		if (context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		// Unlike readSharedPreferencesBoolean, a missing key returns the caller's defaultValue
		// here.
		return sp.getBoolean(key, defaultValue);
	}
	
	public static void saveSharedPreferences(Context context, String tableName,
			String key, boolean data) {
		SharedPreferences sp = context.getSharedPreferences(tableName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}
}
