/*
 * Sends a SysMsgTypeResult or an ErrorMsg to a handler that may live in another process, using the
 * same payload types as IGetSysGroupInfoCallback but its own token. Stub.asInterface gives the
 * local handler or a Proxy. The Proxy marks its argument as present or null, writes it after the
 * token, and transacts with code 1 or 2. Stub.onTransact checks the token, rebuilds the argument,
 * calls onSuccess or onError, and writes the argument back for the Proxy to read into the caller's
 * object. setDefaultImpl supplies a fallback for codes the remote side leaves unhandled.
 */
package com.zalmevel.app.imlib.callback;

public interface IGetSysMsgTypeInfoListByGroupCallback extends android.os.IInterface {
   void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException;

   void onError(com.zalmevel.app.imlib.model.ErrorMsg msg) throws android.os.RemoteException;

   public abstract static class Stub extends android.os.Binder implements IGetSysMsgTypeInfoListByGroupCallback {
      /**
       * This token differs from IGetSysGroupInfoCallback's even though both interfaces carry
       * SysMsgTypeResult. A Proxy of one interface sent to the other's Stub therefore fails
       * enforceInterface.
       */
      private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback";
      static final int TRANSACTION_onSuccess = 1;
      /**
       * Transaction codes shared by Proxy and onTransact; altering one side alone routes calls to
       * the wrong branch.
       */
      static final int TRANSACTION_onError = 2;

      public Stub() {
         // Registering this object under the token is what lets asInterface hand it back directly
         // in the same process.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
      }

      public static com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback asInterface(android.os.IBinder obj) {
         // A null binder gives a null callback rather than a Proxy.
         if (obj == null) {
            return null;
         } else {
            android.os.IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
            // Callers in the same process get the handler itself and skip parceling; all other
            // binders get a Proxy.
            return iin != null && iin instanceof com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback ? (com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback)iin : new Proxy(obj);
         }
      }

      public android.os.IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
         // Assigned only in the onSuccess case of the switch, before the handler reads it.
         com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result;
         switch (code) {
            case TRANSACTION_onError:
               // The token check runs first because it consumes the header that precedes the
               // arguments.
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               com.zalmevel.app.imlib.model.ErrorMsg msg;
               // The leading int decides the branch: 1 means ErrorMsg.CREATOR builds a new copy
               // from the following fields, and 0 gives null.
               if (data.readInt() != 0) {
                  msg = com.zalmevel.app.imlib.model.ErrorMsg.CREATOR.createFromParcel(data);
               } else {
                  msg = null;
               }

               this.onError(msg);
               // Must be written before the echoed error, since Proxy reads the exception slot
               // first.
               reply.writeNoException();
               if (msg != null) {
                  reply.writeInt(1);
                  msg.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case INTERFACE_TRANSACTION:
               // Framework query for the interface name, answered with the token alone.
               reply.writeString("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               return true;
            case TRANSACTION_onSuccess:
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               // Uses the same marker rule as onError. A Proxy sending null writes 0, so onSuccess
               // receives null.
               if (data.readInt() != 0) {
                  result = com.zalmevel.app.imlib.callback.result.SysMsgTypeResult.CREATOR.createFromParcel(data);
               } else {
                  result = null;
               }

               this.onSuccess(result);
               reply.writeNoException();
               if (result != null) {
                  reply.writeInt(1);
                  // The handler's result is echoed as a return value so the Proxy can update the
                  // caller's object.
                  result.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            default:
               // Binder leaves other codes unhandled, which shows up in Proxy as transact
               // returning false.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static boolean setDefaultImpl(com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback impl) {
         // Keeps only the first non-null handler; every later or null attempt returns false.
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback {
         private android.os.IBinder mRemote;
         /**
          * Static field, so one fallback is shared by all Proxy instances of this interface.
          */
         public static com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback sDefaultImpl;

         Proxy(android.os.IBinder remote) {
            this.mRemote = remote;
         }

         public android.os.IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback";
         }

         public void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               if (result != null) {
                  _data.writeInt(1);
                  result.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // Flags 0 mean the call blocks until onTransact has written the reply.
               boolean _status = this.mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
               // On an unhandled code with a fallback present, the call is served by the fallback
               // locally and the reply is never read.
               if (!_status && com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback.Stub.getDefaultImpl().onSuccess(result);
                  return;
               }

               // Surfaces a remote exception before the payload marker is read.
               _reply.readException();
               if (_reply.readInt() != 0) {
                  // Fills the caller's result object in place from the echoed copy.
                  result.readFromParcel(_reply);
               }
            } finally {
               // Both parcels go back to the pool on every path, including the early fallback
               // return.
               _reply.recycle();
               _data.recycle();
            }

         }

         public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               if (e != null) {
                  _data.writeInt(1);
                  e.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
               if (!_status && com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback.Stub.getDefaultImpl().onError(e);
                  return;
               }

               _reply.readException();
               // Marker 1 means the ErrorMsg was echoed, and its fields are copied back into the
               // caller's e.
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
    * No-op handlers with no binder behind them, so asBinder returns null.
    */
   public static class Default implements com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback {
      public void onSuccess(com.zalmevel.app.imlib.callback.result.SysMsgTypeResult result) throws android.os.RemoteException {
      }

      public void onError(com.zalmevel.app.imlib.model.ErrorMsg errorMsg) throws android.os.RemoteException {
      }

      public android.os.IBinder asBinder() {
         return null;
      }
   }
}
