/*
 * Holds the remote binder and the interface token shared by the advertising id proxies. It
 * provides the two steps every proxy call uses: createRequestParcel starts a parcel with the
 * token, and transactAndRead sends it and returns the reply.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder proxies that talk to the advertising id service.
 */
public class BaseServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    protected BaseServiceProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * The request parcel is always recycled here, so callers must not reuse it. On success the
     * reply belongs to the caller, who must recycle it. readException rethrows any exception the
     * remote side wrote into the reply.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
