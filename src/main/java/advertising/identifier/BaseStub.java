package advertising.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder base of {@link AdvertisingIdServiceStub}: a local binder that answers for its own descriptor.
 */
public class BaseStub extends Binder implements IInterface {
    /**
     * Attaching this descriptor makes queryLocalInterface return this object rather than a proxy.
     */
    protected BaseStub() {
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
