package com.zalmevel.app.basekit.autoservice;

/**
 * Restarts the app from its first screen (after the system restored a screen of a dead process).
 */
public interface IStartActivityService {
    void reInitApp();
}
