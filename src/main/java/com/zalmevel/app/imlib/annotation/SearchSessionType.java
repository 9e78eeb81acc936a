/*
 * Declares the allowed int values for a search session type, which Android lint checks on any int
 * marked with this annotation. With SOURCE retention the annotation is dropped after compilation,
 * and only the int constants remain.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 搜索会话类型
 */
@IntDef({
  // Without flag=true, lint accepts only these exact values. 19 and 22 happen to equal 16+2+1 and
  // 16+4+2 of the other constants.
  SearchSessionType.ALL,
  SearchSessionType.SYS_MSG,
  SearchSessionType.IM_GROUP,
  SearchSessionType.PEOPLE,
  SearchSessionType.GROUP_MEMBER,
  SearchSessionType.SYS_MEMBER,
  SearchSessionType.SYS_AND_HELP,
  SearchSessionType.ALL_CHAT,
  SearchSessionType.SINGLE_CHAT,
  SearchSessionType.GROUP_CHAT,
  SearchSessionType.GROUP_TAG,
})
@Retention(RetentionPolicy.SOURCE)
public @interface SearchSessionType {
  /**
   * 全部对象（人，群，标签文件，标签其他等）
   */
  int ALL = 0;
  /**
   * 系统消息
   */
  int SYS_MSG = 1;
  /**
   * 群聊（多人群，讨论组）
   */
  int IM_GROUP = 2;
  /**
   * 人员（单聊）
   */
  int PEOPLE = 4;
  /**
   * 群成员（单个群聊天群成员）
   */
  int GROUP_MEMBER = 8;
  /**
   * 系统助理的群和人员
   */
  int SYS_MEMBER = 16;
  /**
   * 系统组和自创群
   */
  int SYS_AND_HELP = 19;
  /**
   * 全部会话
   */
  int ALL_CHAT = 32;
  /**
   * 单聊会话
   */
  int SINGLE_CHAT = 64;
  /**
   * 群聊会话
   */
  int GROUP_CHAT = 128;
  /**
   * 单群标签
   */
  int GROUP_TAG = 22;
}
