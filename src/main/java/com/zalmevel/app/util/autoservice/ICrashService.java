/*
 * Gives crash-handling code two actions: log out, or exit and go back to login.
 */
package com.zalmevel.app.util.autoservice;

public interface ICrashService {
    void logout();

    void exitAndLogin();
}
