package com.zalmevel.app.util.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique, increasing long ids within the process: the current time in milliseconds shifted left by
 * 12 bits, plus a counter for ids made in the same millisecond.
 */
public class LongIdGenerator {

    private static final LongIdGenerator INSTANCE = new LongIdGenerator();
    private final AtomicLong last = new AtomicLong();

    public static LongIdGenerator getInstance() {
        return INSTANCE;
    }

    public long generate() {
        while (true) {
            long candidate = System.currentTimeMillis() << 12;
            long previous = last.get();
            long next = Math.max(candidate, previous + 1);
            if (last.compareAndSet(previous, next)) return next;
        }
    }
}
