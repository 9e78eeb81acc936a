package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统消息设置处理状态方式
 */
@IntDef({
  // Uses the same 1 to 4 numbering as SystemMsgMarkReadType. Value 3 matches on group and type
  // together, not on type alone.
  SystemMsgSetDealStatusType.SET_DEAL_TASK_ID,
  SystemMsgSetDealStatusType.SET_DEAL_GROUP,
  SystemMsgSetDealStatusType.SET_DEAL_GROUP_TYPE,
  SystemMsgSetDealStatusType.SET_DEAL_MSG_ID
})
@Retention(RetentionPolicy.SOURCE)
public @interface SystemMsgSetDealStatusType {
  /**
   * 通过 taskId 设置处理状态
   */
  int SET_DEAL_TASK_ID = 1;
  /**
   * 通过 group 设置处理状态
   */
  int SET_DEAL_GROUP = 2;
  /**
   * 通过 group 和 type 设置处理状态
   */
  int SET_DEAL_GROUP_TYPE = 3;
  /**
   * 通过 msgId 设置处理状态
   */
  int SET_DEAL_MSG_ID = 4;
}
