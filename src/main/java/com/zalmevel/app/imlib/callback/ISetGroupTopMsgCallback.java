package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.*;
import com.zalmevel.app.imlib.model.*;

import java.util.List;

/**
 * Binder callback of the IM engine (AIDL-style interface written as a plain Java Binder class).
 * The engine and the app share one process here, so asInterface hands back the local object.
 */
public interface ISetGroupTopMsgCallback extends android.os.IInterface {
    void onSuccess(SetGroupTopMsgResult result) throws android.os.RemoteException;

    void onError(ErrorMsg msg) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ISetGroupTopMsgCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.ISetGroupTopMsgCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISetGroupTopMsgCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISetGroupTopMsgCallback ? (ISetGroupTopMsgCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
