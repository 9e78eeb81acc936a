/*
 * Immutable log settings built through Builder. The constructor copies the builder's values, so
 * later builder calls do not change a built configuration. Missing formatters are replaced by
 * default ones at build time.
 */
package com.zalmevel.app.util.log;

import com.zalmevel.app.util.log.formatter.message.json.DefaultJsonFormatter;
import com.zalmevel.app.util.log.formatter.message.throwable.DefaultThrowableFormatter;

/**
 * Settings of AppLog: lowest level printed, default tag and the formatters.
 */
public class LogConfiguration {
    public final int logLevel;
    public final String tag;
    public final DefaultThrowableFormatter throwableFormatter;
    public final DefaultJsonFormatter jsonFormatter;

    private LogConfiguration(Builder builder) {
        logLevel = builder.logLevel;
        tag = builder.tag;
        // Null formatters get fresh default instances, so AppLog calls them without null checks.
        throwableFormatter = builder.throwableFormatter != null ? builder.throwableFormatter : new DefaultThrowableFormatter();
        jsonFormatter = builder.jsonFormatter != null ? builder.jsonFormatter : new DefaultJsonFormatter();
    }

    public static class Builder {
        /**
         * Integer.MIN_VALUE lies below every android.util.Log level, so by default nothing is
         * filtered out.
         */
        private int logLevel = Integer.MIN_VALUE;
        private String tag = "AppLog";
        private DefaultThrowableFormatter throwableFormatter;
        private DefaultJsonFormatter jsonFormatter;

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder throwableFormatter(DefaultThrowableFormatter formatter) {
            this.throwableFormatter = formatter;
            return this;
        }

        public Builder jsonFormatter(DefaultJsonFormatter formatter) {
            this.jsonFormatter = formatter;
            return this;
        }

        /**
         * Each call creates a new configuration from the builder's current values.
         */
        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
