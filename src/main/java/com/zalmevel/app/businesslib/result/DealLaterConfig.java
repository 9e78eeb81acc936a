/*
 * Serializable settings for automatic replies: an on/off flag, a reply type and the quick reply
 * text, all in public fields.
 */
package com.zalmevel.app.businesslib.result;

import java.io.Serializable;

public class DealLaterConfig implements Serializable {
    /**
     * The fixed serial version id keeps copies serialized earlier readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -3895854009644693506L;
    /**
     * 是否开启自动回复:0否 1是
     */
    public int autoReplyEnable;

    /**
     * 自动回复类型:1.闪电回复 当前设置-表内字段quickReplyItemId
     */
    public int autoReplyType;

    /**
     * 快捷回复内容
     */
    public String quickReplyContent;
}
