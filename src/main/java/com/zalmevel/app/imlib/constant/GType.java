/*
 * Interface of int constants 1 to 5, known only through their comments, which implementing classes
 * inherit without qualification.
 */
package com.zalmevel.app.imlib.constant;

public interface GType {
    /**
     * 1. 在线状态（等同于用户加分组）
     */
    int TYPE_1 = 1;
    /**
     * 2. 地理位置
     */
    int TYPE_2 = 2;
    /**
     * 3. 考勤
     */
    int TYPE_3 = 3;
    /**
     * 4. 群文件
     */
    int TYPE_4 = 4;
    /**
     * 5. 文件助手
     */
    int TYPE_5 = 5;
}
