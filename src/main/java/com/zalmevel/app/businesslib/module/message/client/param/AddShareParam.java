package com.zalmevel.app.businesslib.module.message.client.param;

import com.zalmevel.app.util.utils.Utils;

/**
 * 转发 入参实体
 *
 * @see MessageClient#addShare(String, List, List, List, List, List)
 */
public class AddShareParam {
    public String module;//区分分享的来源功能
    public String entityIds;//分享的信息id 多个id用逗号
    public String shareUsers;//共享的人员userid  多个用逗号分隔,逗号左右没有空格
    public String shareGroups;//共享的群ID多个用逗号分隔,逗号左右没有空格
    public String shareExternals;//共享的外联人员多个用逗号分隔,逗号左右没有空格
    /**
     * Parsed once, when the object is created; a devType that is not numeric throws
     * NumberFormatException.
     */
    public int devType = Integer.parseInt(Utils.getDevType());
}
