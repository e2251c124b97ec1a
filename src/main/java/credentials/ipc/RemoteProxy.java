/*
 * Client-side wrapper around a remote IBinder that sends two-way transactions and rethrows
 * exceptions reported by the remote side.
 */
package credentials.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
	
	public final IBinder binder;
	public final String descriptor;
	
	public RemoteProxy(IBinder remote, String descriptor) {
		this.binder = remote;
		this.descriptor = descriptor;
	}
	
	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
	
	/**
	 * Recycles both the caller's data parcel and the reply, even on failure, so callers must not
	 * touch data after this call.
	 */
	public final void transactAndCheck(Parcel data, int transaction) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(transaction, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
