package com.zalmevel.app.util.crash.domain;

import java.io.Serializable;

/**
 * An uncaught exception: where it was thrown, its message and trace, when, and on which device.
 */
public class CrashModel implements Serializable {
    public String exceptionType;
    public String exceptionMsg;
    public String className;
    public String methodName;
    public int lineNumber;
    public String threadName;
    public String fullException;
    public long time;
    public String device;
    public String appVersion;
}
