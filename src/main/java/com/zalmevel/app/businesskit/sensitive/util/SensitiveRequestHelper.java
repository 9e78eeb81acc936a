/*
 * A single shared instance fetches sensitive words. commonRequest sends the locally stored list
 * version and does the request and the database work on the IO thread. A setting in the answer is
 * saved whenever present, but the word list is stored only when the server's version is newer. The
 * stored version moves forward only after the insert completes. On the main thread the manager
 * then reloads its in-memory words, on success and on failure alike.
 */
package com.zalmevel.app.businesskit.sensitive.util;

import android.annotation.SuppressLint;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.sensitive.db.SensitiveDao;
import com.zalmevel.app.businesskit.sensitive.domain.SensitiveContent;
import com.zalmevel.app.businesskit.sensitive.domain.SensitiveWordBaseSetting;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the team's sensitive-word setting and word list (when the server's version is newer
 * than the stored one), stores the words in the local database and loads them into
 * SensitiveManager.
 * Answer of {@link #SENSITIVE_WORD_LIST_PATH}: {code, data: {version, setting: {...}, list: [...]}}.
 */
public class SensitiveRequestHelper {

    private static final String TAG = "SensitiveRequestHelper";
    public static final String SENSITIVE_WORD_LIST_PATH = "/api/sensitive/word/list";

    private static final SensitiveRequestHelper INSTANCE = new SensitiveRequestHelper();

    public static SensitiveRequestHelper getInstance() {
        return INSTANCE;
    }

    @SuppressLint("CheckResult")
    public void commonRequest() {
        SensitiveManager manager = SensitiveManager.getInstance();
        long localVersion = manager.getSensitiveListVersion();
        // localVersion is read once, before the request, and serves both as the query value and in
        // the comparison below.
        Single.fromCallable(() -> EmOkHttp.get()
                        .url(NewAPIConst.HOST + SENSITIVE_WORD_LIST_PATH + "?version=" + localVersion)
                        .build()
                        .executeReturnJson())
                .flatMapCompletable(response -> {
                    // A null answer or a code other than 200 takes the error path, which still
                    // reloads the words already stored.
                    if (response == null || response.optInt("code") != 200) {
                        return Completable.error(new IllegalStateException("sensitive words: bad answer"));
                    }
                    JSONObject data = response.optJSONObject("data");
                    // An answer without data counts as success with nothing to update.
                    if (data == null) {
                        return Completable.complete();
                    }
                    JSONObject setting = data.optJSONObject("setting");
                    if (setting != null) {
                        // The setting is saved even when the list itself is not newer.
                        manager.saveSensitiveSetting(GsonUtil.getObject(setting.toString(), SensitiveWordBaseSetting.class));
                    }
                    long version = data.optLong("version", 0);
                    // Local 5 and server 5 change nothing; server 6 with a list inserts it and
                    // then records 6.
                    if (version <= localVersion || !data.has("list")) {
                        return Completable.complete();
                    }
                    List<SensitiveContent> list = GsonUtil.getObjects(data.optString("list"), SensitiveContent.class);
                    // The version is saved only in doOnComplete, so a failed insert keeps the old
                    // version and the next call fetches the list again.
                    return SensitiveDao.getInstance(BaseApplication.getInstance())
                            .insertOrUpdateSensitiveList(list)
                            .doOnComplete(() -> manager.saveSensitiveListVersion(version));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manager::loadSensitive2Memory, e -> {
                    // Reloading on error keeps the previously stored words in force.
                    AppLog.e(TAG, "commonRequest: " + e.getMessage());
                    manager.loadSensitive2Memory();
                });
    }
}
