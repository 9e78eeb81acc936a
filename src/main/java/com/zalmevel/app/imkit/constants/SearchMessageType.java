/*
 * Lists the message kinds a search can filter by, each with a label string resource id and an int
 * type code, and maps a constant name back to its value.
 */
package com.zalmevel.app.imkit.constants;

import com.zalmevel.app.imkit.R;

/**
 * 搜索消息类型枚举类
 */
public enum SearchMessageType {
    image(R.string.et_msg_type_pic, 2),
    entity(R.string.et_relate_entity, 8),
    file(R.string.et_msg_type_file, 4),
    voice(R.string.et_msg_type_voice, 3),
    groupshare(R.string.et_app_share_title, 20),
    video(R.string.et_video, 7),
    topic(R.string.et_msg_type_topic, 3333),
    atOrReplyMe(R.string.et_at_or_reply_me, 1003),

    /**
     * Both fields are -1, which is not a resource id, so getName() of this value must not go to a
     * resource lookup.
     */
    unsupported(-1, -1);

    private int name;
    private int type;

    SearchMessageType(int name, int type) {
        this.name = name;
        this.type = type;
    }

    public static SearchMessageType from(String name) {
        try {
            // valueOf is case-sensitive: "image" gives image, while "IMAGE", an unknown name or
            // null throws, is caught and yields unsupported.
            return SearchMessageType.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unsupported;
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
