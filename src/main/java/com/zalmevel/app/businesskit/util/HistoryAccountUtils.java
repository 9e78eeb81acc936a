/*
 * Keeps a history of login accounts as one cached string under KEY_ACCOUNT_HISTORY, made of Gson
 * JSON objects separated by ";". insertAccount upserts an entry matched by account and host,
 * keeping its place or appending it at the end. deleteAccount rebuilds the string without entries
 * matching uid and host. getAllHistoryAccount parses every entry and returns them newest first by
 * time. All three rely on ";" never occurring inside an entry, since that character alone
 * separates entries.
 */
package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.module.me.model.AccountVo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryAccountUtils {

    /**
     * Ignored when accountVo is null or has an empty uid. A match is replaced in place by string
     * replacement, keeping its position; otherwise it is appended. E.g. "A;B" plus an updated B
     * gives "A;B'", and plus a new C gives "A;B;C".
     */
    public static void insertAccount(AccountVo accountVo) {
        if (accountVo != null && !TextUtils.isEmpty(accountVo.getUid())) {
            String data = AppCacheUtils.get(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", "");
            if (TextUtils.isEmpty(data)) {
                String json = GsonUtils.toJson(accountVo);
                AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", json);
            } else {
                // No ";" means exactly one stored entry, which is handled by the branch below.
                if (data.contains(";")) {
                    boolean has = false;
                    String[] split = data.split(";");
                    if (split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            String current = split[i];
                            if (!TextUtils.isEmpty(current)) {
                                AccountVo temp = GsonUtils.fromJson(current, AccountVo.class);
                                if (temp != null && temp.getAccount().equals(accountVo.getAccount()) && temp.getHost().equals(accountVo.getHost())) {
                                    String newData = data.replace(current, GsonUtils.toJson(accountVo));
                                    AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", newData);
                                    has = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!has) {
                        String newAccount = data + ";" + GsonUtils.toJson(accountVo);
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", newAccount);
                    }

                } else {
                    AccountVo stored = GsonUtils.fromJson(data, AccountVo.class);
                    if (stored != null && stored.getAccount().equals(accountVo.getAccount()) && stored.getHost().equals(accountVo.getHost())) {
                        String json = GsonUtils.toJson(accountVo);
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", json);
                    } else {
                        String newAccount = data + ";" + GsonUtils.toJson(accountVo);
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", newAccount);
                    }
                }
            }
            AppLog.i("insertAccount", AppCacheUtils.get(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", ""));
        }
    }

    /**
     * Unlike insertAccount, entries here match by uid and host, not by account. Entries that parse
     * to null are kept. If nothing remains, an empty string is stored.
     */
    public static void deleteAccount(AccountVo accountVo) {
        if (accountVo != null && !TextUtils.isEmpty(accountVo.getUid())) {
            String data = AppCacheUtils.get(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", "");
            if (!TextUtils.isEmpty(data)) {
                List<String> list = new ArrayList<>();
                if (data.contains(";")) {
                    String[] split = data.split(";");
                    if (split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            String current = split[i];
                            if (!TextUtils.isEmpty(current)) {
                                AccountVo temp = GsonUtils.fromJson(current, AccountVo.class);
                                if (temp == null || (!temp.getUid().equals(accountVo.getUid()) || !temp.getHost().equals(accountVo.getHost()))) {
                                    list.add(current);
                                }
                            }
                        }
                    }
                } else {
                    AccountVo temp = GsonUtils.fromJson(data, AccountVo.class);
                    if (!temp.getUid().equals(accountVo.getUid()) || !temp.getHost().equals(accountVo.getHost())) {
                        list.add(data);
                    }
                }
                if (list.size() > 0) {
                    // Rejoining with ";" keeps the format that insertAccount and
                    // getAllHistoryAccount expect.
                    String newData = TextUtils.join(";", list);
                    AppLog.i("NEW_DATA", newData);
                    AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", newData);
                } else {
                    AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", "");
                }
            }

        }
    }

    /**
     * Returns an empty list when nothing is cached. Empty fragments between separators are
     * skipped.
     */
    public static List<AccountVo> getAllHistoryAccount() {
        String data = AppCacheUtils.get(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", "");
        List<AccountVo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            if (data.contains(";")) {
                String[] split = data.split(";");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String current = split[i];
                        if (!TextUtils.isEmpty(current)) {
                            AccountVo temp = GsonUtils.fromJson(current, AccountVo.class);
                            list.add(temp);
                        }
                    }
                }

            } else {
                AccountVo temp = GsonUtils.fromJson(data, AccountVo.class);
                list.add(temp);
            }
        }
        Collections.sort(list, new Comparator<AccountVo>() {
            @Override
            public int compare(AccountVo o1, AccountVo o2) {
                // Arguments are swapped for descending order; times 100 and 300 come back as 300,
                // then 100.
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        return list;
    }
}
