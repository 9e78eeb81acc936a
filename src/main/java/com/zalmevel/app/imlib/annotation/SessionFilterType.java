/*
 * Declares the int codes for session list filters as an @IntDef, so lint flags any int given where
 * this annotation is expected that is not one of the eight constants.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
  // The codes run from 1 to 8 with no zero, so a default int 0 never passes as a filter under this
  // check.
  SessionFilterType.SESSION_FILTER_UNREAD, SessionFilterType.SESSION_FILTER_PRIVATE, SessionFilterType.SESSION_FILTER_GROUP,
  SessionFilterType.SESSION_FILTER_SYSTEM, SessionFilterType.SESSION_FILTER_AT, SessionFilterType.SESSION_FILTER_DISTURB,
  SessionFilterType.SESSION_FILTER_SECRET, SessionFilterType.SESSION_FILTER_TOPIC
})
@Retention(RetentionPolicy.SOURCE)
public @interface SessionFilterType {
  /**
   * 会话过滤类型 未读
   */
  int SESSION_FILTER_UNREAD = 1;
  /**
   * 会话过滤类型 私信
   */
  int SESSION_FILTER_PRIVATE = 2;
  /**
   * 会话过滤类型 群聊
   */
  int SESSION_FILTER_GROUP = 3;
  /**
   * 会话过滤类型 系统消息
   */
  int SESSION_FILTER_SYSTEM = 4;
  /**
   * 会话过滤类型 艾特我
   */
  int SESSION_FILTER_AT = 5;
  /**
   * 会话过滤类型 免打扰
   */
  int SESSION_FILTER_DISTURB = 6;
  /**
   * 会话过滤类型 密聊
   */
  int SESSION_FILTER_SECRET = 7;
  /**
   * 会话过滤类型 话题
   */
  int SESSION_FILTER_TOPIC = 8;
}
