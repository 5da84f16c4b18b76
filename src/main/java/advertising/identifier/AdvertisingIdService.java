package advertising.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * An "IInterface" used to communicate with the advertising id service.
 */
public interface AdvertisingIdService extends IInterface {
    /**
     * Each call is one binder transaction; RemoteException means the remote process failed or died
     * during the call.
     */
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setOptOutFlag(boolean flag) throws RemoteException;
}
