/*
 * Carries a TopMenuToSdkResult or an ErrorMsg between processes over Binder. Stub.asInterface
 * gives callers a Proxy, unless the binder belongs to a local instance. Each Proxy method writes
 * its argument behind a presence marker and sends it with code 1 or 2. Stub.onTransact validates
 * the token, rebuilds the object, hands it to the subclass, and writes it back so the Proxy can
 * refresh the caller's object from the reply. setDefaultImpl installs a fallback for calls the
 * remote end leaves unhandled, and Default is an empty implementation.
 */
package com.zalmevel.app.imlib.callback;

public interface IGetStringCallback extends android.os.IInterface {
   void onSuccess(com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult result) throws android.os.RemoteException;

   void onError(com.zalmevel.app.imlib.model.ErrorMsg msg) throws android.os.RemoteException;

   public abstract static class Stub extends android.os.Binder implements IGetStringCallback {
      /**
       * Interface token. Every place below that writes or checks the token uses this same text,
       * and enforceInterface rejects a parcel carrying another.
       */
      private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetStringCallback";
      static final int TRANSACTION_onSuccess = 1;
      static final int TRANSACTION_onError = 2;

      public Stub() {
         // attachInterface ties the token to this object, so asInterface can return it without
         // building a Proxy.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetStringCallback");
      }

      public static com.zalmevel.app.imlib.callback.IGetStringCallback asInterface(android.os.IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            android.os.IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetStringCallback");
            // The instanceof test covers a local object registered under this token but of another
            // type; that case also gets a Proxy.
            return iin != null && iin instanceof com.zalmevel.app.imlib.callback.IGetStringCallback ? (com.zalmevel.app.imlib.callback.IGetStringCallback)iin : new Proxy(obj);
         }
      }

      public android.os.IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
         switch (code) {
            case TRANSACTION_onError:
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetStringCallback");
               com.zalmevel.app.imlib.model.ErrorMsg msg;
               // 0 stands for a null error. A caller passing a filled ErrorMsg writes 1, so
               // CREATOR builds a new copy here.
               if (data.readInt() != 0) {
                  msg = com.zalmevel.app.imlib.model.ErrorMsg.CREATOR.createFromParcel(data);
               } else {
                  msg = null;
               }

               this.onError(msg);
               // Written before the echoed result because Proxy reads the exception slot first.
               reply.writeNoException();
               if (msg != null) {
                  reply.writeInt(1);
                  msg.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            // Answers the framework's request for the interface name with the token, without
            // calling any handler.
            case INTERFACE_TRANSACTION:
               reply.writeString("com.zalmevel.app.imlib.callback.IGetStringCallback");
               return true;
            case TRANSACTION_onSuccess:
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetStringCallback");
               com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult result;
               // Uses the same marker scheme as the onError case: 1 means a TopMenuToSdkResult
               // follows, and 0 means the caller sent null.
               if (data.readInt() != 0) {
                  result = com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult.CREATOR.createFromParcel(data);
               } else {
                  result = null;
               }

               this.onSuccess(result);
               reply.writeNoException();
               if (result != null) {
                  reply.writeInt(1);
                  // The handler's possibly changed result is sent back as a return value, so
                  // Proxy.onSuccess can refresh the caller's copy.
                  result.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            default:
               // Binder does not handle any other code, so the calling Proxy sees transact return
               // false.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static boolean setDefaultImpl(com.zalmevel.app.imlib.callback.IGetStringCallback impl) {
         // The first non-null handler wins; later calls leave it in place and return false.
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static com.zalmevel.app.imlib.callback.IGetStringCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements com.zalmevel.app.imlib.callback.IGetStringCallback {
         private android.os.IBinder mRemote;
         /**
          * The field is static, so one fallback serves every Proxy of this interface.
          */
         public static com.zalmevel.app.imlib.callback.IGetStringCallback sDefaultImpl;

         Proxy(android.os.IBinder remote) {
            this.mRemote = remote;
         }

         public android.os.IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetStringCallback";
         }

         public void onSuccess(com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult result) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetStringCallback");
               if (result != null) {
                  _data.writeInt(1);
                  result.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // Flags 0 make this a synchronous call: the calling thread waits until onTransact
               // has filled _reply.
               boolean _status = this.mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
               // If the code went unhandled and a fallback is installed, the result goes to that
               // fallback in this process and the reply is skipped. With no fallback, the code
               // still reads the reply.
               if (!_status && com.zalmevel.app.imlib.callback.IGetStringCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetStringCallback.Stub.getDefaultImpl().onSuccess(result);
                  return;
               }

               // Rethrows an exception that the remote side wrote in place of writeNoException.
               _reply.readException();
               // Marker 1 means the result was echoed back, and its fields are read into the
               // caller's result object in place.
               if (_reply.readInt() != 0) {
                  result.readFromParcel(_reply);
               }
            } finally {
               // Both parcels return to the pool on every exit, including the early fallback
               // return.
               _reply.recycle();
               _data.recycle();
            }

         }

         public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetStringCallback");
               if (e != null) {
                  _data.writeInt(1);
                  e.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
               if (!_status && com.zalmevel.app.imlib.callback.IGetStringCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetStringCallback.Stub.getDefaultImpl().onError(e);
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
    * Do-nothing handlers; asBinder returns null because this object has no binder of its own.
    */
   public static class Default implements com.zalmevel.app.imlib.callback.IGetStringCallback {
      public void onSuccess(com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult result) throws android.os.RemoteException {
      }

      public void onError(com.zalmevel.app.imlib.model.ErrorMsg errorMsg) throws android.os.RemoteException {
      }

      public android.os.IBinder asBinder() {
         return null;
      }
   }
}
