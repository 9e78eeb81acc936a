/*
 * Random subclass whose nextNonNegative keeps 31 random bits, giving 0 to Integer.MAX_VALUE.
 */
package com.zalmevel.app.imlib.utils;

import java.util.Random;

/**
 * 生成正的随机整数
 */
public class PositiveRandom extends Random {

    public int nextNonNegative() {
        return next(31);
    }
}
