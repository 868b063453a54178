package com.evmevex.freevideo.fgb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helper: runs a job once its permissions are granted.
 * request() runs it at once when everything is granted, else asks for the permissions under the
 * request code; the caller's onRequestPermissionsResult then calls granted() on a grant or denied() on a
 * denial.
 */
public class PermissionRequest {
    private final String[] permissions;
    private final Runnable job;
    private final int requestCode;

    public PermissionRequest(String[] permissions, Runnable job, int requestCode) {
        this.permissions = permissions;
        this.job = job;
        this.requestCode = requestCode;
    }

    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        job.run();
    }

    public void granted(Activity activity) {
        job.run();
    }

    public void denied(Activity activity) {
        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
    }
}
