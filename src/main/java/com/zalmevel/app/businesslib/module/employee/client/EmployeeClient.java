/*
 * Fetches employee and system-account records from the server and mirrors them into the local Room
 * employee table. Each request serializes a param object with Gson, posts it through EmOkHttp and
 * parses the body into a result type. The user and system paths then map the result to
 * EmployeeEntity rows and insert them on an io thread without delaying the returned Single. The
 * system path first drops flagged groups, deleting their conversations, and caches the remaining
 * groups through I18nManager. Static helpers read and write flags in AppCacheUtils under the KEY_
 * constants.
 */
package com.zalmevel.app.businesslib.module.employee.client;

import com.zalmevel.app.businesslib.database.BusinessDatabase;
import com.zalmevel.app.businesslib.module.employee.EmployeeMapper;
import com.zalmevel.app.businesslib.module.employee.client.param.GetSystemByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserWorkStateParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetSystemByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserStateResult;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeDao;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.i18n.I18nManager;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.sdk.param.SessionParam;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class EmployeeClient {

    /**
     * Cache key read by isAdmin; a value that was never stored reads as false.
     */
    public static final String KEY_IS_ADMIN = "KEY_IS_ADMIN";

    public static final String KEY_IS_BIG_TEAM = "KEY_IS_BIG_TEAM";

    public static final String KEY_SHOW_RESIGN = "KEY_SHOW_RESIGN";

    /**
     * Cache key for the timestamp written by saveUserListTimestamp and read by
     * getUserListTimestamp.
     */
    public static final String KEY_USER_LIST_TIMESTAMP = "KEY_USER_LIST_TIMESTAMP";
    public static final String TypeIds = "typeids";
    public static String Top = "top";
    public static String Remind = "remind";
    public static String Gtype = "gtype";
    public static String Enable = "enable";
    public static String Clear = "clear";

    private EmployeeClient() {
    }

    /**
     * The JVM initialises the holder class on the first call, so every caller gets the same lazily
     * created instance without any locking.
     */
    public static EmployeeClient getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final EmployeeClient sInstance = new EmployeeClient();
    }

    /**
     * Requests employees by internal ids and by the second id list, which is sent as
     * externalIdList in the body. The map step returns the parsed result unchanged; storing it
     * locally is a side effect started in the background.
     */
    public Single<GetUserByIdsResult> getEmployeeByIds(List<String> userIds, List<String> hyIds) {
        GetUserByIdsParam param = new GetUserByIdsParam(userIds, hyIds);
        String paramStr = GsonUtil.toJson(param);

        return EmOkHttp.postJson()
                .url(NewAPIConst.getEmployeeByIdApi)
                .content(paramStr)
                .build()
                .toSingle(GetUserByIdsResult.class)
                .map(new Function<GetUserByIdsResult, GetUserByIdsResult>() {
                    @Override
                    public GetUserByIdsResult apply(GetUserByIdsResult getUserByIdsResult) throws Exception {
                        // Mapping or scheduling failures are printed and swallowed, so a storage
                        // problem never turns a successful response into an error for the
                        // subscriber.
                        try {
                            List<EmployeeEntity> entityList = EmployeeMapper.transformData2Entity(getUserByIdsResult);
                            // Starts the insert and returns at once, so the subscriber can receive
                            // the result before the rows are written.
                            insertEmployeeInBackground(entityList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return getUserByIdsResult;
                    }
                });
    }

    /**
     * 获取系统消息
     */
    public Single<GetSystemByIdsResult> getSystemEmployeeByIds(List<String> userIds) {
        // Sends the ids as idList, because Gson takes the JSON key from the field name and not
        // from the getter. The returned groups are then pruned before they are cached and stored.
        GetSystemByIdsParam param = new GetSystemByIdsParam(userIds);
        String paramStr = GsonUtil.toJson(param);

        return EmOkHttp.postJson()
                .url(NewAPIConst.getSystemMsgInfoApi)
                .content(paramStr)
                .build()
                .toSingle(GetSystemByIdsResult.class)
                .map(new Function<GetSystemByIdsResult, GetSystemByIdsResult>() {
                    @Override
                    public GetSystemByIdsResult apply(GetSystemByIdsResult getSystemByIdsResult) throws Exception {
                        try {
                            // A null result or empty data skips pruning, but the mapper and cache
                            // steps below still run with the result as it is.
                            if (getSystemByIdsResult!= null && getSystemByIdsResult.getData() != null &&
                                    getSystemByIdsResult.getData().size() > 0) {
                                List<SysGroup> list = getSystemByIdsResult.getData();
                                // An explicit iterator is used because iterator.remove can delete
                                // from the list during the loop without a
                                // ConcurrentModificationException. For example, three groups where
                                // only the second has enable 1 leave two groups in data, and only
                                // the second group's conversation is deleted.
                                for (Iterator<SysGroup> iterator = list.iterator(); iterator.hasNext();) {
                                    SysGroup sysGroup = iterator.next();
                                    // A group is dropped if any one of state, enable or terminal
                                    // equals 1.
                                    if (sysGroup.getState() == 1 || sysGroup.getEnable() == 1
                                            || sysGroup.getTerminal() == 1) {
                                        //移除会话
                                        SessionParam sessionParam = new SessionParam();
                                        sessionParam.setType(3);
                                        sessionParam.setGroup(sysGroup.getGroup());
                                        // The deletion is subscribed with an empty action and is
                                        // not awaited, so it may finish after this map step
                                        // returns.
                                        WeaverIMClient.getInstance().deleteSystemConversation(sessionParam).subscribe(Functions.EMPTY_ACTION);
                                        // Removing from the list returned by getData() changes the
                                        // result object itself, so the mapper, the cache and the
                                        // subscriber all see the pruned list.
                                        iterator.remove();
                                    }
                                }
                            }
                            List<EmployeeEntity> entityList = EmployeeMapper.transformData2Entity(getSystemByIdsResult);
                            insertSystemEmployeeInBackground(entityList, getSystemByIdsResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return getSystemByIdsResult;
                    }
                });
    }

    /**
     * 获取用户状态
     */
    public Single<GetUserStateResult> getWorkState(List<String> userIds) {
        // A null or empty list becomes an error Single and no request is sent; callers receive an
        // IllegalArgumentException in onError.
        if (userIds == null || userIds.size() == 0) {
            return Single.error(new IllegalArgumentException("参数为空"));
        }
        GetUserWorkStateParam param = new GetUserWorkStateParam(userIds);
        String paramStr = GsonUtil.toJson(param);

        return EmOkHttp.postJson()
                .url(NewAPIConst.getEmployeeWorkState)
                .content(paramStr)
                .build()
                .toSingle(GetUserStateResult.class);
    }


    /**
     * 加载user
     */
    public List<EmployeeEntity> loadEmployee(List<String> userIds) {
        // Runs the query on the calling thread; ids that are not in the table are simply absent
        // from the returned list.
        BusinessDatabase businessDatabase = BusinessDatabase.getInstance();
        EmployeeDao dao = businessDatabase.employeeDao();
        return dao.loadEmployee(userIds);
    }


    /**
     * 加载所有user
     */
    public List<EmployeeEntity> loadAllEmployee() {
        // Synchronous like loadEmployee; the DAO caps the result at 1000 rows, with the highest
        // update_tag first.
        BusinessDatabase businessDatabase = BusinessDatabase.getInstance();
        EmployeeDao dao = businessDatabase.employeeDao();
        return dao.loadAllEmployee();
    }

    /**
     * 插入employee
     */
    public void insertEmployee(List<EmployeeEntity> employeeEntityList) {
        BusinessDatabase businessDatabase = BusinessDatabase.getInstance();
        EmployeeDao dao = businessDatabase.employeeDao();
        // Rows that conflict with existing ones are replaced under the DAO's REPLACE strategy, so
        // fetching the same employee again overwrites its row instead of failing.
        dao.insertEmployee(employeeEntityList);
    }


    /**
     * Runs insertEmployee on an io thread and discards the emitted value; insert exceptions are
     * printed, not propagated. The caller cannot observe when or whether the write finished.
     */
    public void insertEmployeeInBackground(final List<EmployeeEntity> entityList) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                try {
                    insertEmployee(entityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }


    /**
     * Works like insertEmployeeInBackground, but first caches the result's groups. The cache
     * update runs before the insert and outside the try block, so only insert failures are caught
     * here.
     */
    public void insertSystemEmployeeInBackground(final List<EmployeeEntity> entityList,
                                                 final GetSystemByIdsResult result) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                //缓存系统消息
                if (result.getData() != null) {
                    I18nManager.putNewSysGroupsCache(result.getData());
                }
                try {
                    insertEmployee(entityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    /**
     * Returns false instead of throwing when the delete fails, and true once the delete of all
     * employee rows completes.
     */
    public boolean clearAllEmployee() {
        try {
            BusinessDatabase businessDatabase = BusinessDatabase.getInstance();
            EmployeeDao dao = businessDatabase.employeeDao();
            dao.clearAllEmployee();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isAdmin() {
        // Defaults to false when the key has never been stored.
        return AppCacheUtils.get(KEY_IS_ADMIN, false);
    }

    @Deprecated
    public static boolean isShowResign() {
        // Always returns false; the KEY_SHOW_RESIGN cache entry is not read.
        return false;
    }

    @Deprecated
    public static void saveUserListTimestamp(long timestamp) {
        AppCacheUtils.putLong(KEY_USER_LIST_TIMESTAMP, timestamp);
    }

    @Deprecated
    public static long getUserListTimestamp() {
        // Returns -1 when no timestamp has been saved, which lets callers tell "never saved" apart
        // from a real time.
        return AppCacheUtils.get(KEY_USER_LIST_TIMESTAMP, -1);
    }

    public static final String TAG = "EMPLOYEE";
}
