/*
 * A RemoteProxy with no additions, built from a binder and descriptor.
 */
package credentials.ipc;

import android.os.IBinder;

public final class RemoteProxyClient extends RemoteProxy {

	public RemoteProxyClient(IBinder remote, String descriptor) {
		super(remote, descriptor);
	}
	
}
