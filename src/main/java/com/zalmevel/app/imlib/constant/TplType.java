/*
 * Five consecutive template type ids, TPL_0 to TPL_4, valued 0 to 4.
 */
package com.zalmevel.app.imlib.constant;

public interface TplType {

    int TPL_0 = 0;
    int TPL_1 = 1;
    int TPL_2 = 2;
    int TPL_3 = 3;
    int TPL_4 = 4;
}
