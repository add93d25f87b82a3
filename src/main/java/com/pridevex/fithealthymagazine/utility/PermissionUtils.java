/*
 * Requests, as one batch, only the runtime permissions that are not yet granted, and reports
 * whether all were already held. A false result means the system prompt was started and the answer
 * arrives in the activity's onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
 * Below Android M permissions are granted at install time, so it returns true without checking.
 */
package com.pridevex.fithealthymagazine.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Request code the activity must match in onRequestPermissionsResult to recognise this batch.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1001;

    public static boolean checkAndRequestPermissions(Activity mActivity, String... requiredPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = true;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String requiredPermission : requiredPermissions) {
                int permission = ContextCompat.checkSelfPermission(mActivity, requiredPermission);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(requiredPermission);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // Asks only for the missing permissions; already granted ones are left out of the
                // prompt.
                ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                result = false;
            }
            return result;
        }else{
        return true;
        }
    }
}
