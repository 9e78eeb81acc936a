/*
 * Models the reminder reply as two layers: the status code and message on top, and a summary in
 * data. The summary holds a count, the last time and the latest reminder as DingDataDataVo.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

/**
 * The server's answer on pending strong reminders: how many, when the last came, and the latest.
 */
public class DingVo implements Serializable {
    /**
     * code and msg have no setters, so they are filled only by something that writes fields
     * directly, such as a JSON reader.
     */
    private int code;
    private String msg;
    private DingDataVo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DingDataVo getData() {
        return data;
    }

    public void setData(DingDataVo data) {
        this.data = data;
    }

    public static class DingDataVo implements Serializable {
        private int count;
        private long lastTime;
        /**
         * This is the second field named data: DingVo.data.data is the reminder itself.
         */
        private DingDataDataVo data;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public DingDataDataVo getData() {
            return data;
        }

        public void setData(DingDataDataVo data) {
            this.data = data;
        }
    }
}
