package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * File counting that AssistProcessService offers to its binders. Written out instead of generated
 * from an .aidl file: the service runs in the app's own process, so the Stub only ever answers
 * with its local interface.
 */
public interface IAssistProcessAidl extends IInterface {

    int getFileCnt(String path) throws RemoteException;

    abstract class Stub extends Binder implements IAssistProcessAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAssistProcessAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface on this same binder finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAssistProcessAidl asInterface(IBinder obj) {
            // queryLocalInterface finds only a Stub living in this process; a binder from another
            // process gives null here.
            return obj == null ? null : (IAssistProcessAidl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
