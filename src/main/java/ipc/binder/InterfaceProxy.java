/*
 * Base class for binder-backed client objects. It stores the remote IBinder, returns it from
 * asBinder, and also holds an interface descriptor string.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InterfaceProxy implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    protected InterfaceProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
