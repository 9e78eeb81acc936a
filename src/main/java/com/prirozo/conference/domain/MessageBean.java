package com.prirozo.conference.domain;

/**
 * One in-meeting chat message. uid is the other party of a private chat (0 for the public chat).
 */
public class MessageBean {

    private int uid;
    private int fromUid;
    private String name;
    private String message;
    private String date;
    private boolean isPublic;
    private boolean isSelf;
    private boolean readed;
    private boolean showTime;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getFromUid() { return fromUid; }
    public void setFromUid(int fromUid) { this.fromUid = fromUid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean isPublic() { return isPublic; }
    public void setPublic(boolean aPublic) { isPublic = aPublic; }
    public boolean isSelf() { return isSelf; }
    public void setSelf(boolean self) { isSelf = self; }
    /** Received from another attendee (not sent by this one). */
    public boolean isComeMeg() { return !isSelf; }
    public void setComeMeg(boolean comeMeg) { isSelf = !comeMeg; }
    /** The time is shown above this message (the first of a run of close messages). */
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public boolean isReaded() { return readed; }
    public void setReaded(boolean readed) { this.readed = readed; }
}
