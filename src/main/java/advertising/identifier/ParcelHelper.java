package advertising.identifier;

import android.os.Parcel;

public final class ParcelHelper {

    /**
     * Any nonzero int reads as true; writeBoolean only ever writes 1 or 0.
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
