/*
 * Singleton holding the base web apps by OfflineAppType. initBaseData parses the server's package
 * list and saves its raw JSON in shared preferences. getSaveBaseOffineApp parses that saved JSON
 * again on a later start. Both parse under a lock on the map, which getBaseApp also takes. openApp
 * turns an app into the address to load. It also carries the Application, and a MsgObject that the
 * user picker reads back.
 */
package com.zalmevel.app.web.offlineApp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.util.callback.OfflineAppInitCallback;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the base web apps of the server's package list (NewAPIConst.basePackageAPI: "data" is an
 * object keyed by OfflineAppType name, or a list of entries with a "type"), saves them for the next
 * start, and turns an app into the address a WebViewFragment loads.
 */
public class OfflineAppManager {

    private static final String SP_NAME = "offline_app";
    private static final String KEY_BASE_APPS = "base_apps";

    private static volatile OfflineAppManager sInstance;
    private Application mApplication;
    /**
     * Guarded by synchronizing on the map itself; parse replaces its whole content, so readers
     * never see a half-filled map.
     */
    private final Map<OfflineAppType, OfflineApp> mBaseApps = new HashMap<>();
    /**
     * Kept until the next openBaseApp with a message replaces it; nothing clears it.
     */
    private MsgObject mMsgObject;

    public static OfflineAppManager getInstance() {
        if (sInstance == null) {
            synchronized (OfflineAppManager.class) {
                if (sInstance == null) {
                    sInstance = new OfflineAppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must be called before getApplication, which returns null until then.
     */
    public void initApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /** Takes the package list the server sent and saves it. */
    public void initBaseData(JSONObject data, Context context, OfflineAppInitCallback callback) {
        try {
            // parse clears the map first, so it runs under the same lock getBaseApp takes.
            synchronized (mBaseApps) {
                parse(data);
            }
            // The raw JSON is stored, so a later start parses exactly the same shape. apply writes
            // asynchronously and does not block.
            if (context != null && data != null) {
                prefs(context).edit().putString(KEY_BASE_APPS, data.toString()).apply();
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into "null" rather than passing null.
            if (callback != null) {
                callback.onFail(String.valueOf(e.getMessage()));
            }
        }
    }

    /** Reads the package list saved by an earlier start. */
    public void getSaveBaseOffineApp(Context context, OfflineAppInitCallback callback) {
        try {
            // A null context is treated the same as having nothing saved.
            String saved = context == null ? null : prefs(context).getString(KEY_BASE_APPS, null);
            if (TextUtils.isEmpty(saved)) {
                if (callback != null) {
                    callback.onFail("no saved offline apps");
                }
                return;
            }
            synchronized (mBaseApps) {
                parse(new JSONObject(saved));
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * A null data keeps the apps already loaded. Otherwise the map is cleared, and the "list"
     * shape takes priority over the keyed shape. For example
     * {"list":[{"type":"Login","link_url":"/a"}]} fills login, while {"mine":{"linkUrl":"/m"}}
     * fills mine and sets the app's type to "mine". Entries whose type matches no OfflineAppType
     * are dropped.
     */
    private void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        mBaseApps.clear();
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    put(item.optString("type"), OfflineApp.build(item));
                }
            }
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject item = data.optJSONObject(key);
            if (item != null) {
                OfflineApp app = OfflineApp.build(item);
                app.setType(key);
                put(key, app);
            }
        }
    }

    /**
     * Matches type names case-insensitively, so "Select" and "select" both map to select; an empty
     * or unknown type stores nothing.
     */
    private void put(String type, OfflineApp app) {
        for (OfflineAppType t : OfflineAppType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                mBaseApps.put(t, app);
            }
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public OfflineApp getBaseApp(OfflineAppType type) {
        synchronized (mBaseApps) {
            return mBaseApps.get(type);
        }
    }

    public void openBaseApp(OfflineAppType type, OpenCallback callback) {
        openApp(getBaseApp(type), callback);
    }

    /** Opens a base app for a message being passed on (the user picker reads it with getMsgObject). */
    public void openBaseApp(MsgObject obj, OfflineAppType type, OpenCallback callback) {
        // The message is stored before opening and stays set even when the open fails.
        mMsgObject = obj;
        openBaseApp(type, callback);
    }

    public MsgObject getMsgObject() {
        return mMsgObject;
    }

    /**
     * The callback is called synchronously on the caller's thread; with no callback nothing
     * happens at all.
     */
    public void openApp(OfflineApp app, OpenCallback callback) {
        if (callback == null) {
            return;
        }
        // An app with no link, or no app of that type, ends in onFail.
        if (!OfflineApp.checkOfflineApp(app)) {
            callback.onFail("offline app not found");
            return;
        }
        // The stored link goes through Utils.handleUrlPrefix before it is handed to the callback.
        callback.onSuccess(Utils.handleUrlPrefix(app.getLink_url()));
    }
}
