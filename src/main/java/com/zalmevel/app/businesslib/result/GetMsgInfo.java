/*
 * Serializable container for the message backup configuration, split into notice, chat, group,
 * file and watermark sections. The constructor fills every section with a new default object, so
 * the getters return non-null values until a setter is called with null. Setters replace a section
 * by reference.
 */
package com.zalmevel.app.businesslib.result;

import com.zalmevel.app.businesslib.result.msginfo.ChatInfo;
import com.zalmevel.app.businesslib.result.msginfo.DingInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.businesslib.result.msginfo.MsgGroupInfo;
import com.zalmevel.app.businesslib.result.msginfo.WatermarkInfo;

import java.io.Serializable;

/*获取消息备份配置信息*/
public class GetMsgInfo implements Serializable {
    /**
     * Changing this id stops copies serialized with the current value from being read back.
     */
    private static final long serialVersionUID = -1336309624954765771L;
    /**
     * 钉钉通知
     */
    private DingInfo dingInfo;

    /**
     * Unlike the other sections this field is public, so it can also be read or replaced directly,
     * without the accessors.
     */
    public ChatInfo chatInfo;

    /**
     * 群组配置
     */
    private MsgGroupInfo groupInfo;

    /**
     * 网络文件
     */
    private FileInfo fileInfo;

    private WatermarkInfo watermarkInfo;

    public GetMsgInfo() {
        this.dingInfo = new DingInfo();
        this.chatInfo = new ChatInfo();
        this.groupInfo = new MsgGroupInfo();
        this.fileInfo = new FileInfo();
        this.watermarkInfo = new WatermarkInfo();
    }

    public DingInfo getDingInfo() {
        return dingInfo;
    }

    public void setDingInfo(DingInfo dingInfo) {
        this.dingInfo = dingInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * Passing null here makes getChatInfo return null, and the public field becomes null too,
     * since both refer to the same field.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MsgGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(MsgGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }

    public void setWatermarkInfo(WatermarkInfo watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }
}
