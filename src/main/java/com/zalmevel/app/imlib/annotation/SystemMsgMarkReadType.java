package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统消息标记已阅方式
 */
@IntDef({
  // Each value chooses which id the mark-read call is keyed by: task, group, type, or single
  // message. The values run from 1 to 4.
  SystemMsgMarkReadType.TYPE_MARK_BY_TASK_ID,
  SystemMsgMarkReadType.TYPE_MARK_BY_GROUP,
  SystemMsgMarkReadType.TYPE_MARK_BY_TYPE,
  SystemMsgMarkReadType.TYPE_MARK_BY_MSG_ID
})
@Retention(RetentionPolicy.SOURCE)
public @interface SystemMsgMarkReadType {
  /**
   * 通过 taskId 标记已阅
   */
  int TYPE_MARK_BY_TASK_ID = 1;

  /**
   * 通过 groupId 标记已阅
   */
  int TYPE_MARK_BY_GROUP = 2;

  /**
   * 通过 type 标记已阅
   */
  int TYPE_MARK_BY_TYPE = 3;

  /**
   * 通过 sysMsgId 标记已阅
   */
  int TYPE_MARK_BY_MSG_ID = 4;
}
