/*
 * Holds a shared delegate in a volatile field, starting as a no-op one. Both static methods accept
 * their input and do nothing.
 */
package advertising.identifier;

import android.annotation.TargetApi;
import android.os.Build;

public final class ThreadPolicyHelper {

    private static volatile ThreadPolicyDelegate handler = new NoOpDelegate();

    /**
     * Intentionally empty.
     */
    public static void applyFlags(int flags) {
    }

    /**
     * Intentionally empty.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void applyDefault() {
    }
}
