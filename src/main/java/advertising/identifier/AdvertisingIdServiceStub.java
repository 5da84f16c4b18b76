package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub side of {@link AdvertisingIdService}.
 */
public abstract class AdvertisingIdServiceStub extends BaseStub implements AdvertisingIdService {
    /**
     * Returns the local implementation if the binder has one, otherwise a proxy to the remote service.
     */
    public static AdvertisingIdService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder in this process returns its own local object, which skips parceling. A remote
        // binder returns null here and gets a proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) queryLocalInterface;
        }
        return new AdvertisingIdServiceProxy(iBinder);
    }
}
