/*
 * Runs a command chosen by a String key, with its parameters passed as JSON text.
 */
package com.zalmevel.app.util.autoservice;

public interface IWebCommandDispatcherService {

    void executeCommand(String commandKey,String jsonParam);

}
