/*
 * Describes a user search by phone, email or account, optionally within a named corporation. The
 * private constructor means instances come from the three factories. Each factory sets flag to 0,
 * 1 or 2 and fills just the matching keyword field, leaving the other two keyword fields null.
 */
package com.zalmevel.app.imlib.domain;

public class SearchUserFilter {
    /**
     * 搜索方式，0手机号，1邮箱，2账号
     */
    private int flag;
    /**
     * 搜索关键字
     */
    private String phone;
    private String email;
    private String account;
    /**
     * 该企业下搜索
     */
    private String corpName;

    /**
     * Private so that callers outside the class must use a factory, which sets flag and its
     * matching keyword together.
     */
    private SearchUserFilter() {
    }

    public int getFlag() {
        return flag;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getCorpName() {
        return corpName;
    }

    public static SearchUserFilter filterPhone(String phone, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 0;
        filter.phone = phone;
        filter.corpName = corpName;
        return filter;
    }
    public static SearchUserFilter filterEmail(String email, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 1;
        filter.email = email;
        filter.corpName = corpName;
        return filter;
    }
    public static SearchUserFilter filterAccount(String account, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 2;
        filter.account = account;
        filter.corpName = corpName;
        return filter;
    }
}
