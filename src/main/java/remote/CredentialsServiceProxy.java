/*
 * Client proxy for the credentials service: it hands the service's binder and a fixed interface
 * descriptor string to the TransactionProxy constructor.
 */
package remote;

import android.os.IBinder;

/**
 * Client side of the credentials service, made from the service's binder.
 */
public final class CredentialsServiceProxy extends TransactionProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

    public CredentialsServiceProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }
}
