package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Base for binder stubs: enforces the interface token on call codes up to
// LAST_CALL_TRANSACTION and hands every call to dispatch.
public abstract class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    public abstract boolean dispatch(int code, Parcel data, Parcel reply, int flags);

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions. Those Binder does not handle
        // fall through to dispatch with no token check.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's token differs from this stub's
            // descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return dispatch(code, data, reply, flags);
    }
}
