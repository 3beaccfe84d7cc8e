/*
 * Starts the overlay permission flow for one requested feature, first storing the request code in
 * the activity's pendingFeature. On API 23 and later, if overlays are not yet allowed, it opens
 * this package's overlay settings page with request code 2323; otherwise nothing more happens.
 * Below API 23 it asks for SYSTEM_ALERT_WINDOW through a permission request with request code 1.
 */
package app.listeners;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.dalvilio.gamerbubbles.MainActivity;

import java.util.Arrays;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int requestCode;

    public OverlayPermissionClickListener(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View v) {

        final MainActivity activity = this.activity;
        final int requestCode = this.requestCode;

        // This is set before any check, so it changes even when no settings screen or request
        // follows.
        activity.pendingFeature = requestCode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse(new StringBuilder("package:").append(activity.getPackageName()).toString()));
                // The result returns to the activity's onActivityResult under code 2323.
                activity.startActivityForResult(intent, 2323);
            }
        } else {
            String requiredPermission = Manifest.permission.SYSTEM_ALERT_WINDOW;
            int length = 1;
            String[] permissionsList = new String[length];
            permissionsList[0] = requiredPermission;
            // Validate request
            for (int i = 0; i < length; i++) {
                if (TextUtils.isEmpty(permissionsList[i])) {
                    throw new IllegalArgumentException(new StringBuilder("Permission request for permissions ")
                            .append(Arrays.toString(permissionsList)).append(" must not contain null or empty values").toString());
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissionsList, 1);
            } else {
                ActivityCompat.requestPermissions(activity, permissionsList, 1);
            }
        }

    }
}
