/*
 * Lint-checked int codes for the outcome of handling a system message: agreed 1, rejected 2 and
 * cancelled 3. No constant is 0.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 处理结果
 */
@IntDef({
  SysMsgHandleResult.AGREED,
  SysMsgHandleResult.DISAGREED,
  SysMsgHandleResult.CANCELLED
})
@Retention(RetentionPolicy.SOURCE)
public @interface SysMsgHandleResult {
    /**
     * 已同意
     */
    int AGREED = 1;

    /**
     * 已拒绝
     */
    int DISAGREED = 2;

    /**
     * 已取消
     */
    int CANCELLED = 3;
}
