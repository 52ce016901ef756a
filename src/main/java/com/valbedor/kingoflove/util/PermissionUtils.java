/*
 * Checks runtime permissions against the application context and reads permission-request results,
 * returning false as soon as one denial is found.
 */
package com.valbedor.kingoflove.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.valbedor.kingoflove.MyApplication;

public class PermissionUtils {

    /**
     * With no arguments the loop never runs and the result is true.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLackPermission(String permission) {
        // Uses the application instance as context, so no Activity is needed for the check.
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission)
                == PackageManager.PERMISSION_DENIED;
    }

    /**
     * An empty grantResults array also yields true.
     */
    public static boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
