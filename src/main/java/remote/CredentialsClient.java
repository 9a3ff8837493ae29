/*
 * Binds to the Google Play services credentials service through GmsClient. The constructor copies
 * the given options with a fresh random session token from TokenGenerator. Those options travel as
 * extras in the service request. Once a binder arrives, createServiceInterface wraps it in a
 * CredentialsServiceProxy, reusing a local one when the binder already provides it. The descriptor
 * and start action strings below name the service to bind.
 */
package remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import auth.AuthApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class CredentialsClient extends GmsClient {

    private final AuthApi.CredentialsOptions options;

    public CredentialsClient(Context context, Looper looper, ClientSettings clientSettings, AuthApi.CredentialsOptions options, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 68, clientSettings, connectedListener, connectionFailedListener);
        // A null options argument falls back to DEFAULT, so the copy always has a base, and every
        // new client gets its own token.
        AuthApi.CredentialsOptions.Builder builder = new AuthApi.CredentialsOptions.Builder(options != null ? options : AuthApi.CredentialsOptions.DEFAULT);
        builder.setSessionToken(TokenGenerator.generateToken());
        this.options = new AuthApi.CredentialsOptions(builder);
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        CredentialsServiceProxy proxy;
        // A null binder yields a null service interface instead of a proxy.
        if (binder == null) {
            proxy = null;
        } else {
            // In the same process, queryLocalInterface can return the object itself. It is reused
            // only if it is already a CredentialsServiceProxy. Otherwise the binder is wrapped in
            // a new proxy.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
            proxy = local instanceof CredentialsServiceProxy ? (CredentialsServiceProxy) local : new CredentialsServiceProxy(binder);
        }
        return proxy;
    }

    @Override
    public final int getMinApkVersion() {
        // The base client checks the installed Play services version against this value before
        // connecting.
        return 12800000;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return options.toBundle();
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }
}
