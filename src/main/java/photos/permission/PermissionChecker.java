/*
 * Reports whether the app currently holds the GET_ACCOUNTS runtime permission, checked against the
 * Context given at construction.
 */
package photos.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * True only when the check returns PERMISSION_GRANTED; nothing here asks the user for the
     * permission.
     */
    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
