/*
 * An IntDef annotation, kept only in source, that limits int values to three modes;
 * PickUserActivity acts only on single and multi.
 */
package com.zalmevel.app.businesskit.module.employee.fake;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({SelectMode.MODE_SINGLE, SelectMode.MODE_MULTI, SelectMode.MODE_NONE})
public @interface SelectMode {

  int MODE_SINGLE = 1;
  int MODE_MULTI = 2;
  int MODE_NONE = 3;
}
