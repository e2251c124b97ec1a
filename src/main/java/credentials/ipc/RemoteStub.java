package credentials.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    /**
     * Constructs a new {@link RemoteStub} with the specified {@link String} as the IPC
     * descriptor.
     *
     * @param descriptor The IPC descriptor to use.
     */
    public RemoteStub(String descriptor) {
        // Registers this object under the descriptor, so a same-process queryLocalInterface with
        // that descriptor returns this stub rather than a proxy.
        this.attachInterface(this, descriptor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above the user range are system transactions that Binder handles first
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // System codes that Binder does not handle fall through to dispatch without an
            // interface check.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Enforce the interface
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatch(code, data, reply);
    }

    /**
     * Routes an IPC transaction to the underlying implementation methods.
     *
     * @param code The code of the IPC transaction to route.
     * @param data Parcel to provide parameter data.
     * @param reply Parcel to receive reply data.
     *
     * @return true if the call was handled.
     * @throws RemoteException if the remote method fails with an exception.
     */
    public boolean dispatch(int code, Parcel data, Parcel reply) throws RemoteException {
        throw null;
    }
}
