package com.zalmevel.app.businesslib.module.message.client.param;

/**
 * 文件转发 入参实体 , 一个Fid 也是String ，不要用int。
 *
 * @see MessageClient#addFileShare(List, List, List, List)
 */
public class AddFileShareParam {
    /**
     * Kept as a String so several ids can be sent joined by commas.
     */
    public String fids;//文件id 多个用逗号隔开
    public String shareUsers;//共享的人员userid,多个用逗号分隔,逗号左右没有空格
    public String shareGroups;//共享的群ID 多个用逗号分隔,逗号左右没有空格
    public String shareExternals;//共享的外联人员,多个用逗号分隔,逗号左右没有空格
}
