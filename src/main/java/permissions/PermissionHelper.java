/*
 * Holds only a marker interface; screens that implement it receive permission results through the
 * inherited onRequestPermissionsResult callback.
 */
package permissions;

import androidx.core.app.ActivityCompat;

/**
 * Permission result hooks of the screens that ask for the location permission.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Implemented by the screens that handle the permission request results themselves.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
    }
}
