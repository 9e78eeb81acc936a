package com.zalmevel.app.businesskit.module.scan.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique long ids: the current time in milliseconds, made strictly increasing within the process.
 */
public class LongIdGenerator {
    private static final AtomicLong LAST = new AtomicLong();

    public long generate() {
        while (true) {
            long now = System.currentTimeMillis();
            long last = LAST.get();
            long next = Math.max(now, last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
