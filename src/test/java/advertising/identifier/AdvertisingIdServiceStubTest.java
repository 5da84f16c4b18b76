/*
 * Checks that AdvertisingIdServiceStub.asInterface returns a local stub as is, null for null, and
 * otherwise a proxy that sends each call as a Binder transaction. A fake Binder plays the remote
 * side: it checks the interface token, records the transaction code and writes a reply.
 */
package advertising.identifier;

import static org.junit.Assert.*;

import android.os.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceStubTest {
    @Test
    public void asInterfaceGivesLocalOrProxy() throws RemoteException {
        AdvertisingIdServiceStub local = new AdvertisingIdServiceStub() {
            public String getId() { return "L"; }
            public boolean isLimitAdTrackingEnabled() { return false; }
            public boolean setOptOutFlag(boolean f) { return false; }
        };
        assertSame(local, AdvertisingIdServiceStub.asInterface(local));
        assertNull(AdvertisingIdServiceStub.asInterface(null));
        List<Integer> codes = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws, failing the call, unless the proxy wrote this interface token first.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                codes.add(code);
                reply.writeNoException();
                // Code 1 answers with a string. Code 2 echoes back the int it reads from the
                // request, and any other code replies 1, which the proxy reads as true.
                if (code == 1) reply.writeString("id-42");
                else reply.writeInt(code == 2 ? data.readInt() : 1);
                return true;
            }
        };
        AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(remote);
        assertEquals("id-42", proxy.getId());
        assertTrue(proxy.isLimitAdTrackingEnabled());
        assertTrue(proxy.setOptOutFlag(false));
        // The recorded codes show getId uses 1, isLimitAdTrackingEnabled uses 6 and setOptOutFlag
        // uses 2, in call order.
        assertEquals(Arrays.asList(1, 6, 2), codes);
        assertSame(remote, proxy.asBinder());
    }
}
