/*
 * Lint-checked int codes for pin state: NOT_TOP 0, TOP 1 and ALL_TOP 2. Only these three ints pass
 * the @IntDef check.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 置顶状态
 */
@IntDef({
  TopStatus.NOT_TOP,
  TopStatus.TOP,
  TopStatus.ALL_TOP
})
@Retention(RetentionPolicy.SOURCE)
public @interface TopStatus {
  /**
   * 未置顶
   */
  int NOT_TOP = 0;

  /**
   * 已置顶
   */
  int TOP = 1;

  /**
   * 全部置顶
   */
  int ALL_TOP = 2;
}
