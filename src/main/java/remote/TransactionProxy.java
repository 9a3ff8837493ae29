/*
 * Base for binder client proxies. A subclass gets a parcel from obtainRequestParcel with the
 * interface token already written, adds its arguments, and hands it to transactAndRecycle. That
 * call sends a synchronous transaction and recycles both parcels.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TransactionProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected TransactionProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transactAndRecycle(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // If the remote side wrote an exception into the reply, readException throws it here.
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws, so a caller
            // must not touch data after this call.
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
