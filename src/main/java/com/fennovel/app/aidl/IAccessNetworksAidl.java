package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The network calls the screens hand to AssistProcessService. Written out instead of generated
 * from an .aidl file: the service runs in the app's own process (ServiceProcessProxy binds it
 * in-process), so the Stub only ever answers with its local interface.
 */
public interface IAccessNetworksAidl extends IInterface {

    void ConnectMethod(String methodName, String caller, Map map) throws RemoteException;

    void ConnectBodyMethod(String methodName, String caller, String method, String body) throws RemoteException;

    abstract class Stub extends Binder implements IAccessNetworksAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAccessNetworksAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can find it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccessNetworksAidl asInterface(IBinder obj) {
            // A binder from another process yields null here, since only the local interface is
            // queried.
            return obj == null ? null : (IAccessNetworksAidl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
