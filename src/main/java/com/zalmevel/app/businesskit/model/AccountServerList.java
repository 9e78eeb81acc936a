/*
 * Read-only holder for a paged search answer: a status flag, code and message wrap a Data part
 * that carries the page's AccountServer records and a total count.
 */
package com.zalmevel.app.businesskit.model;

import java.util.List;

/**
 * A page of the tenant search service's answer: {status, code, msg, data: {records: [...]}}.
 */
public class AccountServerList {
    private boolean status;
    private int code;
    private String msg;
    private Data data;

    public boolean isStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<AccountServer> records;
        /**
         * total is a field apart from records, so it need not equal the size of the records list.
         */
        private int total;

        public List<AccountServer> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }
    }
}
