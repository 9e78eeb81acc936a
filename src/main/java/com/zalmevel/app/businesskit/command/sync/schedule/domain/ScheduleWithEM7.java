/*
 * Carries one schedule record for syncing with the EM7 schedule table, and can be passed between
 * Android components as a Parcelable. Nearly every field is a String, including dates, flags and
 * ID lists, so no value is parsed or checked here; appDetails and requestIDs are string lists.
 * writeToParcel fixes the order of all 25 fields, and both the Parcel constructor and
 * readFromParcel read them back in that order. A new field must therefore be added at the same
 * position in all three.
 */
package com.zalmevel.app.businesskit.command.sync.schedule.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 同步泛微库的日程对象 EM7.0表
 */
public class ScheduleWithEM7 implements Parcelable {
    /**
     * 日程类型 【必填】：可选值：0：日程公告；1：全天公告；2：周期事务、3：重复公告
     */
    private String scheduletype;
    /**
     * 日程内容 【必填】
     */
    private String notes;
    /**
     * 分享至：userid，例：10001
     */
    private String touser;
    /**
     * 关联会议ID 【后面带逗号】,4
     */
    private String meetingIDs;
    /**
     * 日程处理形式 【必填】可选值(0：只查看，1：可以处理)
     */
    private String canEdit;
    /**
     * 创建时间 【必填】格式2019-05-10 08:39:58
     */
    private String createdate;

    /**
     * 标题 【必填】
     */
    private String title;
    /**
     * 关联任务ID 【后面带逗号】,4
     */
    private String taskIDs;
    /**
     * 起始时间 【必填】格式2019-05-10
     */
    private String startdate;
    /**
     * 结束提醒时间(分钟) 【必填】如15
     */
    private String alarmend;
    /**
     * 主键ID（返回值对应产生的ID) 【更新、删除时必填】==》在操作完成后对这个字段进行更新
     */
    private String id;
    /**
     * 创建人名称 【必填】（此处传字符串）
     */
    private String creator;
    /**
     * 开始提醒 【必填】可选值包括0，1，2，3,4,5，6：其中0：不提醒；1：准点提醒；2：提前5分钟；3：提前10分钟；4：提前15分钟；5：提前一小时；6：提前一天
     */
    private String alarmtype;
    /**
     * 开始提醒时间(分钟) 【必填】如10
     */
    private String alarmstart;
    /**
     * 是否允许完结 【必填】可选值（1： 允许 ；0：不允许）
     */
    private String canFinish;
    /**
     * 创建人id
     */
    private String creatorid;
    /**
     * 关联项目ID 【后面带逗号】,4
     */
    private String projectIDs;
    /**
     * 结束提醒 【必填】可选值包括0，1，2，3,4,5，6：其中0：不提醒；1：准点提醒；2：提前5分钟；3：提前10分钟；4：提前15分钟；5：提前一小时；6：提前一天
     */
    private String alarmtypes;
    /**
     * 关联文档 【后面带逗号】,4
     */
    private String docIDs;
    /**
     * 关联客户ID 【后面带逗号】,4
     */
    private String crmIDs;
    /**
     * 结束时间 【必填】格式2019-05-11
     */
    private String enddate;
    /**
     * 最后更新日期 【必填】格式2019-05-10 08:39:58
     */
    private String lastmodified;

    /**
     * 绑定dataset数据
     * appDetails": ["appId 4",  "appId 5"]
     */
    private ArrayList<String> appDetails;

    /**
     * 紧急程度 【必填】可选值包括0，1，2：其中0：普通；1：重要；2：紧急
     */
    private String urgentlevel;
    /**
     * 关联流程
     */
    private ArrayList<String> requestIDs;


    /**
     * Leaves every field null; values are then filled in through the setters.
     */
    public ScheduleWithEM7() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; one
     * read out of place shifts every later field, e.g. swapping the notes and touser reads would
     * put the note text into touser.
     */
    protected ScheduleWithEM7(Parcel in) {
        scheduletype = in.readString();
        notes = in.readString();
        touser = in.readString();
        meetingIDs = in.readString();
        canEdit = in.readString();
        createdate = in.readString();
        title = in.readString();
        taskIDs = in.readString();
        startdate = in.readString();
        alarmend = in.readString();
        id = in.readString();
        creator = in.readString();
        alarmtype = in.readString();
        alarmstart = in.readString();
        canFinish = in.readString();
        creatorid = in.readString();
        projectIDs = in.readString();
        alarmtypes = in.readString();
        docIDs = in.readString();
        crmIDs = in.readString();
        enddate = in.readString();
        lastmodified = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // comes back as null rather than as an empty list.
        appDetails = in.createStringArrayList();
        urgentlevel = in.readString();
        requestIDs = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ScheduleWithEM7> CREATOR = new Creator<ScheduleWithEM7>() {
        @Override
        public ScheduleWithEM7 createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so both read paths share one field
            // order.
            return new ScheduleWithEM7(in);
        }

        @Override
        public ScheduleWithEM7[] newArray(int size) {
            // Only allocates an array of the given size, with every slot null.
            return new ScheduleWithEM7[size];
        }
    };

    public String getScheduletype() {
        return scheduletype;
    }

    /**
     * Stores any string as given; a value outside 0 to 3 is kept without complaint.
     */
    public void setScheduletype(String scheduletype) {
        this.scheduletype = scheduletype;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getMeetingIDs() {
        return meetingIDs;
    }

    public void setMeetingIDs(String meetingIDs) {
        this.meetingIDs = meetingIDs;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskIDs() {
        return taskIDs;
    }

    public void setTaskIDs(String taskIDs) {
        this.taskIDs = taskIDs;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getAlarmend() {
        return alarmend;
    }

    public void setAlarmend(String alarmend) {
        this.alarmend = alarmend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(String alarmtype) {
        this.alarmtype = alarmtype;
    }

    public String getAlarmstart() {
        return alarmstart;
    }

    public void setAlarmstart(String alarmstart) {
        this.alarmstart = alarmstart;
    }

    public String getCanFinish() {
        return canFinish;
    }

    public void setCanFinish(String canFinish) {
        this.canFinish = canFinish;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getProjectIDs() {
        return projectIDs;
    }

    public void setProjectIDs(String projectIDs) {
        this.projectIDs = projectIDs;
    }

    public String getAlarmtypes() {
        return alarmtypes;
    }

    public void setAlarmtypes(String alarmtypes) {
        this.alarmtypes = alarmtypes;
    }

    public String getDocIDs() {
        return docIDs;
    }

    public void setDocIDs(String docIDs) {
        this.docIDs = docIDs;
    }

    public String getCrmIDs() {
        return crmIDs;
    }

    public void setCrmIDs(String crmIDs) {
        this.crmIDs = crmIDs;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getLastmodified() {
        return lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        this.lastmodified = lastmodified;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this object.
     */
    public ArrayList<String> getAppDetails() {
        return appDetails;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setAppDetails(ArrayList<String> appDetails) {
        this.appDetails = appDetails;
    }

    public String getUrgentlevel() {
        return urgentlevel;
    }

    public void setUrgentlevel(String urgentlevel) {
        this.urgentlevel = urgentlevel;
    }

    public ArrayList<String> getRequestIDs() {
        return requestIDs;
    }

    public void setRequestIDs(ArrayList<String> requestIDs) {
        this.requestIDs = requestIDs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(scheduletype);
        parcel.writeString(notes);
        parcel.writeString(touser);
        parcel.writeString(meetingIDs);
        parcel.writeString(canEdit);
        parcel.writeString(createdate);
        parcel.writeString(title);
        parcel.writeString(taskIDs);
        parcel.writeString(startdate);
        parcel.writeString(alarmend);
        parcel.writeString(id);
        parcel.writeString(creator);
        parcel.writeString(alarmtype);
        parcel.writeString(alarmstart);
        parcel.writeString(canFinish);
        parcel.writeString(creatorid);
        parcel.writeString(projectIDs);
        parcel.writeString(alarmtypes);
        parcel.writeString(docIDs);
        parcel.writeString(crmIDs);
        parcel.writeString(enddate);
        parcel.writeString(lastmodified);
        // writeStringList also accepts a null list, writing a marker that createStringArrayList
        // reads back as null.
        parcel.writeStringList(appDetails);
        parcel.writeString(urgentlevel);
        // Written last, after urgentlevel, matching the final read in both readers.
        parcel.writeStringList(requestIDs);
    }


    /**
     * Fills this existing instance with the same reads as the Parcel constructor, replacing every
     * field, including both lists.
     */
    public void readFromParcel(Parcel parcel) {
        scheduletype = parcel.readString();
        notes = parcel.readString();
        touser = parcel.readString();
        meetingIDs = parcel.readString();
        canEdit = parcel.readString();
        createdate = parcel.readString();
        title = parcel.readString();
        taskIDs = parcel.readString();
        startdate = parcel.readString();
        alarmend = parcel.readString();
        id = parcel.readString();
        creator = parcel.readString();
        alarmtype = parcel.readString();
        alarmstart = parcel.readString();
        canFinish = parcel.readString();
        creatorid = parcel.readString();
        projectIDs = parcel.readString();
        alarmtypes = parcel.readString();
        docIDs = parcel.readString();
        crmIDs = parcel.readString();
        enddate = parcel.readString();
        lastmodified = parcel.readString();
        appDetails = parcel.createStringArrayList();
        urgentlevel = parcel.readString();
        requestIDs = parcel.createStringArrayList();
    }

}
