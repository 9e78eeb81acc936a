/*
 * Delivers a SysMsgTypeResult or an ErrorMsg from one process to another over Binder.
 * Stub.asInterface resolves a binder to either the local handler or a Proxy. The Proxy's two
 * methods write their argument under this interface's token and send it as transaction 1 or 2.
 * Stub.onTransact reverses that: it checks the token, rebuilds the argument, calls the subclass's
 * handler and echoes the argument into the reply for the Proxy to read back. A static fallback set
 * through setDefaultImpl serves calls that the far side does not handle.
 */
package com.zalmevel.app.imlib.callback;

public interface IGetSysGroupInfoCallback extends android.os.IInterface {
   void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException;

   void onError(com.zalmevel.app.imlib.model.ErrorMsg msg) throws android.os.RemoteException;

   public abstract static class Stub extends android.os.Binder implements IGetSysGroupInfoCallback {
      /**
       * Token shared by the Stub constructor, asInterface, onTransact and Proxy. A parcel whose
       * token differs is rejected by enforceInterface.
       */
      private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback";
      static final int TRANSACTION_onSuccess = 1;
      /**
       * Proxy.onError sends this code and onTransact's first case receives it; both sides must
       * change together.
       */
      static final int TRANSACTION_onError = 2;

      public Stub() {
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
      }

      public static com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback asInterface(android.os.IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            android.os.IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
            // A local instance is used directly, with no parceling. Any other binder, including
            // one from another process, is wrapped in a Proxy.
            return iin != null && iin instanceof com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback ? (com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback)iin : new Proxy(obj);
         }
      }

      public android.os.IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
         // Declared outside the switch but assigned only in the onSuccess case, before its first
         // read.
         com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result;
         switch (code) {
            case TRANSACTION_onError:
               // Consumes the token header first; reading the marker before this would misalign
               // every later read.
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               com.zalmevel.app.imlib.model.ErrorMsg msg;
               // Presence marker: 1 means ErrorMsg fields follow, 0 means the caller passed null
               // and msg stays null.
               if (data.readInt() != 0) {
                  msg = com.zalmevel.app.imlib.model.ErrorMsg.CREATOR.createFromParcel(data);
               } else {
                  msg = null;
               }

               this.onError(msg);
               // Must come before the echoed ErrorMsg, because Proxy calls readException before
               // reading the marker.
               reply.writeNoException();
               if (msg != null) {
                  reply.writeInt(1);
                  msg.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case INTERFACE_TRANSACTION:
               // Framework request for the interface name, answered with the token without calling
               // any handler.
               reply.writeString("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               return true;
            case TRANSACTION_onSuccess:
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               if (data.readInt() != 0) {
                  result = com.zalmevel.app.imlib.callback.result.SysMsgTypeResult.CREATOR.createFromParcel(data);
               } else {
                  result = null;
               }

               // The handler receives the rebuilt object, or null when the marker was 0.
               this.onSuccess(result);
               reply.writeNoException();
               if (result != null) {
                  reply.writeInt(1);
                  // Flag 1 marks this as a return-value write, and Proxy.onSuccess reads it back
                  // into the caller's result.
                  result.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            default:
               // Unknown codes are left to Binder, which does not handle them, so Proxy's transact
               // returns false.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static boolean setDefaultImpl(com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback impl) {
         // Stores only the first non-null handler. Later calls, and null arguments, return false
         // and change nothing.
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback {
         private android.os.IBinder mRemote;
         /**
          * A single static slot read by every Proxy of this interface through Stub.getDefaultImpl.
          */
         public static com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback sDefaultImpl;

         Proxy(android.os.IBinder remote) {
            this.mRemote = remote;
         }

         public android.os.IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback";
         }

         public void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               // A non-null result is written as 1 followed by its fields. A null result is
               // written as 0 alone, which onTransact turns back into null.
               if (result != null) {
                  _data.writeInt(1);
                  result.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // A two-way call with flags 0, so this thread waits for onTransact to finish
               // filling _reply.
               boolean _status = this.mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
               // When transact returns false and a fallback exists, the fallback handles the call
               // locally and nothing is read from _reply.
               if (!_status && com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback.Stub.getDefaultImpl().onSuccess(result);
                  return;
               }

               // Rethrows any exception recorded on the remote side, so the marker is read only
               // after a clean reply.
               _reply.readException();
               // When the marker is 1, the echoed result's fields are copied into the caller's
               // existing object.
               if (_reply.readInt() != 0) {
                  result.readFromParcel(_reply);
               }
            } finally {
               // Recycling in finally returns both parcels on every exit path, including the early
               // return and exceptions.
               _reply.recycle();
               _data.recycle();
            }

         }

         public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               if (e != null) {
                  _data.writeInt(1);
                  e.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
               if (!_status && com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback.Stub.getDefaultImpl().onError(e);
                  return;
               }

               _reply.readException();
               if (_reply.readInt() != 0) {
                  e.readFromParcel(_reply);
               }
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   /**
    * Empty handlers that ignore every call; asBinder returns null since no binder backs this
    * object.
    */
   public static class Default implements com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback {
      public void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException {
      }

      public void onError(com.zalmevel.app.imlib.model.ErrorMsg errorMsg) throws android.os.RemoteException {
      }

      public android.os.IBinder asBinder() {
         return null;
      }
   }
}
