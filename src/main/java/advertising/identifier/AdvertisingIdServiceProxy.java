/*
 * Implements the advertising id interface on the caller's side by turning each method into a
 * binder transaction. Each call builds a request parcel through the base class, sends it under a
 * fixed transaction code, reads one value from the reply and then recycles the reply.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for {@link AdvertisingIdService}.
 */
public final class AdvertisingIdServiceProxy extends BaseServiceProxy implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = createRequestParcel();
        // The base class recycles the request parcel itself, so only the reply parcel is released
        // here.
        Parcel reply = transactAndRead(1, data);
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = createRequestParcel();
        Parcel reply = transactAndRead(6, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setOptOutFlag(boolean flag) throws RemoteException {
        // The flag argument is never written.
        Parcel data = createRequestParcel();
        // The service is always sent true, whatever flag is passed.
        ParcelHelper.writeBoolean(data, true);
        Parcel reply = transactAndRead(2, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
