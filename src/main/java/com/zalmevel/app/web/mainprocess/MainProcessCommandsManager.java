/*
 * Runs in the main process and serves as the binder returned by MainProcessCommandService. On
 * first use it loads every MainProCommand found by ServiceLoader into a map keyed by name(). For
 * each web-side call it looks up the command, parses the parameter string into JSON and runs the
 * command. The command's answer is forwarded to the web side's IMainToWebInterface.
 */
package com.zalmevel.app.web.mainprocess;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.web.IMainToWebInterface;
import com.zalmevel.app.web.IWebToMainInterface;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * The main-process side of IWebToMainInterface: runs the MainProCommand whose name() is the
 * command the web side sends, and hands its answer back through IMainToWebInterface.onResult.
 * Names with no main-process command are left to the web-process commands.
 */
public class MainProcessCommandsManager extends IWebToMainInterface.Stub {

    /**
     * volatile with the double-checked lock in getInstance, so only one instance is built even
     * when binder threads race on first use.
     */
    private static volatile MainProcessCommandsManager sInstance;
    private final Map<String, MainProCommand> mCommands = new HashMap<>();

    public static MainProcessCommandsManager getInstance() {
        if (sInstance == null) {
            synchronized (MainProcessCommandsManager.class) {
                if (sInstance == null) {
                    sInstance = new MainProcessCommandsManager();
                }
            }
        }
        return sInstance;
    }

    private MainProcessCommandsManager() {
        // Commands are discovered through ServiceLoader service registrations, not listed in code.
        ServiceLoader<MainProCommand> serviceLoader = ServiceLoader.load(MainProCommand.class);
        Iterator<MainProCommand> iterator = serviceLoader.iterator();
        while (iterator.hasNext()) {
            try {
                MainProCommand command = iterator.next();
                // On duplicate names the first command loaded wins and later ones are ignored.
                if (!mCommands.containsKey(command.name())) {
                    mCommands.put(command.name(), command);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasCommand(String name) {
        return mCommands.containsKey(name);
    }

    @Override
    public void handWebCommand(String type, String param, final IMainToWebInterface call) throws RemoteException {
        MainProCommand command = mCommands.get(type);
        // Unknown names return silently, and the web side receives no answer for that call.
        if (command == null) {
            return;
        }
        try {
            // An empty or null param becomes an empty object. Malformed JSON throws here, is
            // caught below, and also leaves the call unanswered.
            JSONObject json = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
            command.execute(json, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // With no remote callback the command still runs, and its answer is dropped.
                    if (call != null) {
                        try {
                            call.onResult(data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
