/*
 * A singleton that sends each command to MainProcessCommandService over a bound AIDL interface.
 * Calls made while it is not connected are queued, and a bind is started. onServiceConnected
 * replays the queue in order, and a death link on the binder resets the connection and binds
 * again. Answers come back to each call's CallBackFunction through a fresh IMainToWebInterface
 * stub.
 */
package com.zalmevel.app.web.webviewprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.web.IMainToWebInterface;
import com.zalmevel.app.web.IWebToMainInterface;
import com.zalmevel.app.web.mainprocess.MainProcessCommandService;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

/**
 * The web side of the command channel: binds MainProcessCommandService and sends each page call
 * to it through IWebToMainInterface; the answer comes back through IMainToWebInterface.onResult.
 */
public class WebViewProcessCommandDispatcher implements ServiceConnection {

    private static volatile WebViewProcessCommandDispatcher sInstance;
    /**
     * null whenever not connected; executeCommand uses that to decide whether to queue.
     */
    private IWebToMainInterface iWebToMainInterface;
    /**
     * true from a successful bindService until the connection arrives, so repeated calls do not
     * bind twice.
     */
    private boolean binding;
    /** Calls made before the service is connected; sent once it is. */
    private final java.util.List<Object[]> pending = new java.util.ArrayList<>();

    public static WebViewProcessCommandDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (WebViewProcessCommandDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new WebViewProcessCommandDispatcher();
                }
            }
        }
        return sInstance;
    }

    public void initAidlConnection() {
        // Already connected or a bind is under way: nothing more to do.
        if (iWebToMainInterface != null || binding) {
            return;
        }
        Context context = UtilContext.getApp();
        // Without the application context no bind starts, and queued calls wait for a later
        // attempt.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainProcessCommandService.class);
        // If bindService returns false, binding stays false so the next command tries again.
        binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        iWebToMainInterface = IWebToMainInterface.Stub.asInterface(service);
        if (iWebToMainInterface != null) {
            java.util.List<Object[]> calls;
            // The queue is copied and cleared under the lock, then sent outside it. A call that
            // finds the interface gone again is simply queued anew rather than lost.
            synchronized (pending) {
                calls = new java.util.ArrayList<>(pending);
                pending.clear();
            }
            for (Object[] call : calls) {
                executeCommand((String) call[0], (String) call[1], (CallBackFunction) call[2]);
            }
        }
        if (service != null) {
            try {
                // If the service's process dies, the interface is dropped and a new bind is
                // started; commands sent meanwhile are queued.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        iWebToMainInterface = null;
                        initAidlConnection();
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Resets both flags before rebinding; otherwise initAidlConnection would return early.
        iWebToMainInterface = null;
        binding = false;
        initAidlConnection();
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // A dead binding gets the same reset-and-rebind as a disconnect.
        onServiceDisconnected(name);
    }

    public void executeCommand(String commandName, String params, final CallBackFunction callBackFunction) {
        // Read once into a local so a reset of the field by another thread between the check and
        // the call cannot cause a null dereference.
        IWebToMainInterface webToMain = iWebToMainInterface;
        if (webToMain == null) {
            // Each call is queued with its callback, and the queue keeps the order the calls were
            // made in.
            synchronized (pending) {
                pending.add(new Object[]{commandName, params, callBackFunction});
            }
            initAidlConnection();
            return;
        }
        try {
            webToMain.handWebCommand(commandName, params, new IMainToWebInterface.Stub() {
                @Override
                public void onResult(String result) throws RemoteException {
                    // A null callback, as passed by WebCommandDispatcherServiceImpl, means the
                    // result is ignored.
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(result);
                    }
                }
            });
        } catch (RemoteException e) {
            // A failed send is only printed; the call is neither queued again nor answered.
            e.printStackTrace();
        }
    }
}
