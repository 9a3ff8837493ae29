/*
 * Checks the remote package: TokenGenerator makes 22-character URL-safe tokens, and
 * CredentialsClient names its service descriptor and sends a session token among the extra
 * arguments of its service request. It also checks that the client wraps a plain binder in
 * CredentialsServiceProxy but hands back a matching InterfaceStub, whose transactions reach
 * onTransactInner.
 */
package remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    @Test
    public void tokensAreRandomUrlSafeAndUnpadded() {
        String first = TokenGenerator.generateToken();
        String second = TokenGenerator.generateToken();
        // Twenty-two unpadded Base64 characters encode 16 bytes; the pattern allows only the
        // URL-safe alphabet, so '+', '/' and '=' must never appear.
        assertEquals(22, first.length());
        assertTrue(first.matches("[A-Za-z0-9_-]+"));
        assertNotEquals(first, second);
    }

    @Test
    public void credentialsClientAsksForTheServiceWithASessionToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        CredentialsClient client = new CredentialsClient(context, Looper.getMainLooper(), ClientSettings.createDefault(context), null,
                connected, result -> { });
        String descriptor = client.getServiceDescriptor();
        assertEquals("com.google.android.gms.auth.api.credentials.internal.ICredentialsService", descriptor);
        // The extra-arguments bundle is read through its first key, whose value must be a token of
        // the same 22-character form.
        String token = client.getGetServiceRequestExtraArgs().getString(client.getGetServiceRequestExtraArgs().keySet().iterator().next());
        assertEquals(22, token.length());

        Binder binder = new Binder();
        IInterface service = client.createServiceInterface(binder);
        // A plain Binder is wrapped in a CredentialsServiceProxy, which keeps that binder as its
        // asBinder().
        assertTrue(service instanceof CredentialsServiceProxy);
        assertSame(binder, service.asBinder());

        InterfaceStub stub = new InterfaceStub(descriptor) {
            @Override
            protected boolean onTransactInner(int code, Parcel data, Parcel reply, int flags) {
                return code == 7;
            }
        };
        // A stub that declares the same descriptor is handed back as the binder itself.
        assertSame(stub, client.createServiceInterface(stub).asBinder());
        Parcel data = Parcel.obtain();
        // The data parcel starts with the interface token; writing moves the parcel's position, so
        // it is set back to 0 before the stub reads the token.
        data.writeInterfaceToken(descriptor);
        data.setDataPosition(0);
        // The stub answers only transaction code 7, so transact returns true here.
        assertTrue(stub.transact(7, data, Parcel.obtain(), 0));
    }
}
