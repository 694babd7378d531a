/*
 * Checks and requests the external-storage read and write permissions as one group. The first
 * missing permission triggers a request for the whole array and an immediate false. The caller
 * should therefore continue only in the result callback or when a later check returns true.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    /**
     * The storage permissions that MainActivity asks for on first start.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when every storage permission is granted. Otherwise asks for them with request code 123,
     * whose result the activity's onRequestPermissionsResult handles, and gives false.
     */
    public static boolean checkPermissions(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 123);
                return false;
            }
        }
        return true;
    }
}
