/*
 * Holds one task definition as a mutable bean: TaskService schedules these from TaskInfoManager's
 * list, and it can also parse fresh lists of them from a JSON response with GsonUtil. The nested
 * TimeSetting and TimeList say how often a task ticks and in which windows it may act.
 * TaskOperation carries the settings of type-10 tasks, including their own report URL.
 * LocationInfo and Button hold further plain settings. No method validates anything: setters store
 * the given references as they are, and getActualReportUrl is the one method with logic, choosing
 * between the top-level and operation report URLs.
 */
package com.zalmevel.app.businesskit.task;

import java.util.List;

/**
 * Fields are plain ints and strings rather than enums. The meaning of several int codes comes only
 * from how TaskService compares them, so renaming a value here changes scheduling there.
 */
public class Task {
    /**
     * In the code shown, it is read only to label the per-tick log lines in TaskService.
     */
    private String taskId;
    /**
     * Value 10 routes a task to the new-task and report-data handlers in TaskService and switches
     * getActualReportUrl to the operation's URL. On the older path, 1 sends an active report and 2
     * uploads location.
     */
    private int taskType;
    private LocationInfo locationInfo;
    /**
     * TaskService keeps only tasks whose value is exactly 1, so any other value, including the
     * default 0, means the task never gets a timer.
     */
    private int enableTimimg;
    /**
     * For every timed task that is not type 10, this must be non-null, because TaskService reads
     * its cycle without a null check.
     */
    private TimeSetting timeSetting;

    private int enableLogin;
    private int enableRelogin;
    private int enableSendmsg;
    private int enableOpenlink;
    private int enableShake;
    /**
     * This is the fallback that getActualReportUrl returns for tasks that are not type 10.
     */
    private String reportUrl;
    /**
     * TaskService sets this to 1 on every accepted tick before building a request from the task,
     * so a parsed value only lasts until the first accepted tick.
     */
    private int reportType;
    private int enableImmediately;
    private int taskEnable;
    private String taskName;

    /**
     * Only used when taskType is 10. It is compared with EmTaskType.GET_NEW_TASK and
     * EmTaskType.REPORT_DATA, and any other value gives that task no timer.
     */
    private int emTaskType;
    private long createTime;

    /**
     * Both type-10 handlers return an empty stream when this is null, so a type-10 task without it
     * is never scheduled.
     */
    private TaskOperation taskOperation;

    /**
     * On each accepted report-data tick, the entries are dispatched in order: 1 sends an active
     * report, 2 uploads location, and other values are skipped. For example, {1, 2} sends both on
     * the same tick.
     */
    private int[] taskReportType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public int getEnableTimimg() {
        return enableTimimg;
    }

    public void setEnableTimimg(int enableTimimg) {
        this.enableTimimg = enableTimimg;
    }

    public TimeSetting getTimeSetting() {
        return timeSetting;
    }

    public void setTimeSetting(TimeSetting timeSetting) {
        this.timeSetting = timeSetting;
    }

    public int getEnableLogin() {
        return enableLogin;
    }

    public void setEnableLogin(int enableLogin) {
        this.enableLogin = enableLogin;
    }

    public int getEnableRelogin() {
        return enableRelogin;
    }

    public void setEnableRelogin(int enableRelogin) {
        this.enableRelogin = enableRelogin;
    }

    public int getEnableSendmsg() {
        return enableSendmsg;
    }

    public void setEnableSendmsg(int enableSendmsg) {
        this.enableSendmsg = enableSendmsg;
    }

    public int getEnableOpenlink() {
        return enableOpenlink;
    }

    public void setEnableOpenlink(int enableOpenlink) {
        this.enableOpenlink = enableOpenlink;
    }

    public int getEnableShake() {
        return enableShake;
    }

    public void setEnableShake(int enableShake) {
        this.enableShake = enableShake;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getEnableImmediately() {
        return enableImmediately;
    }

    public void setEnableImmediately(int enableImmediately) {
        this.enableImmediately = enableImmediately;
    }

    public int getTaskEnable() {
        return taskEnable;
    }

    public void setTaskEnable(int taskEnable) {
        this.taskEnable = taskEnable;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getEmTaskType() {
        return emTaskType;
    }

    public void setEmTaskType(int emTaskType) {
        this.emTaskType = emTaskType;
    }




    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public TaskOperation getTaskOperation() {
        return taskOperation;
    }

    public void setTaskOperation(TaskOperation taskOperation) {
        this.taskOperation = taskOperation;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its entries changes what later
     * ticks dispatch.
     */
    public int[] getTaskReportType() {
        return taskReportType;
    }

    public void setTaskReportType(int[] taskReportType) {
        this.taskReportType = taskReportType;
    }

    /**
     * Pairs a tick period with a list of allowed windows. A tick acts only if
     * TaskInfoUtil.isAcceptSendMessage accepts at least one window under timeType.
     */
    public static class TimeSetting {
        /**
         * Period in seconds between ticks. TaskService replaces 0 with 300, so an unset cycle
         * ticks every five minutes.
         */
        private int timeCycle;
        /**
         * Passed unchanged to TaskInfoUtil.isAcceptSendMessage along with each window's start and
         * end.
         */
        private int timeType;

        /**
         * Windows are checked in list order and the first accepting one ends the check. An empty
         * list never accepts, so nothing is sent. The report-data path treats a null list as "send
         * nothing this tick", while the older path iterates it directly.
         */
        private List<TimeList> timeList;

        public int getTimeCycle() {
            return timeCycle;
        }

        public void setTimeCycle(int timeCycle) {
            this.timeCycle = timeCycle;
        }

        public int getTimeType() {
            return timeType;
        }

        public void setTimeType(int timeType) {
            this.timeType = timeType;
        }

        public List<TimeList> getTimeList() {
            return timeList;
        }

        public void setTimeList(List<TimeList> timeList) {
            this.timeList = timeList;
        }
    }

    /**
     * One allowed window. Both bounds are kept as raw strings and are only interpreted by
     * TaskInfoUtil.isAcceptSendMessage.
     */
    public static class TimeList {
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

    }
    public static class LocationInfo{
        private String tips;
        private String type;
        private int isforce;
        private int mapType;

        /**
         * Starts at 0 unless the source data or setShowTips sets it.
         */
        private int showTips = 0;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * The getter is named isforce and returns the int flag, not a boolean.
         */
        public int isforce() {
            return isforce;
        }

        public void setIsforce(int isforce) {
            this.isforce = isforce;
        }

        public int getMapType() {
            return mapType;
        }

        public void setMapType(int mapType) {
            this.mapType = mapType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getShowTips() {
            return showTips;
        }

        public void setShowTips(int showTips) {
            this.showTips = showTips;
        }
    }


    /**
     * Settings of a type-10 task. Of these, only reportUrl and reportUrlType are read in the code
     * shown, to choose the URL a new-task fetch polls.
     */
    public static class TaskOperation {
        private String content;
        private String windowType;
        private String imgUrl;
        private String openUrl;

        private List<Button> buttons;

        private int duration;

        /**
         * The boolean fields keep an "is" prefix, while their setters drop it, for example
         * setSoundPlay writes isSoundPlay.
         */
        private boolean isSoundPlay;

        private boolean isShowTitle;

        private boolean isShowTitleInfo;

        private boolean isTimedClose;

        /**
         * Returned and stored by reference, like the other arrays and lists here.
         */
        private String[] client;

        private String soundUrl;
        /**
         * For type-10 tasks, getActualReportUrl returns this instead of the top-level reportUrl.
         * When reportUrlType is not "1", TaskService polls it with a devType parameter added.
         */
        private String reportUrl;

        /**
         * Compared with the string "1" using equals. Only that exact value makes TaskService use
         * its built-in task-list API; null or any other text falls back to reportUrl.
         */
        private String reportUrlType;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isSoundPlay() {
            return isSoundPlay;
        }

        public void setSoundPlay(boolean soundPlay) {
            isSoundPlay = soundPlay;
        }

        public String getWindowType() {
            return windowType;
        }

        public void setWindowType(String windowType) {
            this.windowType = windowType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getOpenUrl() {
            return openUrl;
        }

        public void setOpenUrl(String openUrl) {
            this.openUrl = openUrl;
        }

        public List<Button> getButtons() {
            return buttons;
        }

        public void setButtons(List<Button> buttons) {
            this.buttons = buttons;
        }

        public boolean isShowTitle() {
            return isShowTitle;
        }

        public void setShowTitle(boolean showTitle) {
            isShowTitle = showTitle;
        }

        public boolean isShowTitleInfo() {
            return isShowTitleInfo;
        }

        public void setShowTitleInfo(boolean showTitleInfo) {
            isShowTitleInfo = showTitleInfo;
        }

        public boolean isTimedClose() {
            return isTimedClose;
        }

        public void setTimedClose(boolean timedClose) {
            isTimedClose = timedClose;
        }

        public String[] getClient() {
            return client;
        }

        public void setClient(String[] client) {
            this.client = client;
        }

        public String getSoundUrl() {
            return soundUrl;
        }

        public void setSoundUrl(String soundUrl) {
            this.soundUrl = soundUrl;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        public String getReportUrlType() {
            return reportUrlType;
        }

        public void setReportUrlType(String reportUrlType) {
            this.reportUrlType = reportUrlType;
        }

        /**
         * One button definition. It is a plain holder with no logic, and order is kept as an int
         * as given.
         */
        public static class Button {
            private String id;
            private String content;
            private String operationType;
            private int order;
            private String openUrl;
            private String url;
            private String value;
            private String key;
            private String method;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getOperationType() {
                return operationType;
            }

            public void setOperationType(String operationType) {
                this.operationType = operationType;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public String getOpenUrl() {
                return openUrl;
            }

            public void setOpenUrl(String openUrl) {
                this.openUrl = openUrl;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }
        }

    }

    /**
     * Picks the report URL that fits the task's type. The top-level field is used unless the task
     * is type 10 and has an operation object.
     */
    public String getActualReportUrl() {
        // For a type-10 task with a non-null operation, the result is the operation's URL even
        // when that URL is null, with no fallback. For example, with taskType 10, an operation
        // whose reportUrl is null, and a top-level reportUrl that is set, the method returns null.
        if (taskType == 10) {
            if (taskOperation != null) {
                return taskOperation.getReportUrl();
            }
        }
        // Reached for every other type, and also for type 10 when taskOperation is null.
        return reportUrl;
    }
}
