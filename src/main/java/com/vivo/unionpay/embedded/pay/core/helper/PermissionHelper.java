/*
 * Checks and requests runtime permissions for an activity and sorts the outcome.
 * requestPermissions registers a one-shot launcher under a fresh key and launches the system
 * request. On the reply it unregisters the launcher and hands the per-permission map to onResult.
 * onResult splits the asked permissions into granted, denied and denied for good, and shows the
 * settings dialog for the last group while the activity is still alive. Only then does it call the
 * callback. Dialog texts come from VivoValues, with permission names mapped by getPermissionName.
 */
package com.vivo.unionpay.embedded.pay.core.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;
import com.vivo.unionpay.sdk.VivoValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions for the pay screens. The request's result comes back to this helper through
 * the activity's result registry, so the activity needs no onRequestPermissionsResult. Permissions
 * the user denied for good get a dialog that leads to the app's settings page.
 */
public final class PermissionHelper {
    /**
     * Gives each registration its own registry key, so two requests in flight never share one.
     */
    private static final AtomicInteger sNextKey = new AtomicInteger();

    public interface PermissionCallback {
        void onPermissionGranted(List<String> permissions);

        void onPermissionDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions);
    }

    private PermissionHelper() {
    }

    /**
     * A null array counts as granted; otherwise one missing permission is enough to return false.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param activity    a {@link ComponentActivity} (every pay screen is one)
     * @param pkgName     package whose settings page the denied dialog opens; empty = the activity's
     * @param permissions the permissions to ask for
     */
    public static void requestPermissions(final Activity activity, final String pkgName,
        final PermissionCallback callback, final String[] permissions) {
        // A one-slot array lets the callback reach the launcher, which exists only after register
        // returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Throws ClassCastException if the activity is not a ComponentActivity.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry()
            .register("vivo_permission_" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering frees the key in the registry; each launcher serves a
                        // single request.
                        launcher[0].unregister();
                        onResult(activity, pkgName, callback, permissions, result);
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    private static void onResult(Activity activity, String pkgName, PermissionCallback callback,
        String[] permissions, Map<String, Boolean> result) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (String permission : permissions) {
            // A permission missing from the result map reads as null and counts as denied.
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a denial, a false rationale flag is taken to mean the system will not ask
                // again, so the permission also goes to alwaysDenied.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    alwaysDenied.add(permission);
                }
            }
        }
        // Granted is reported only when nothing was denied; a partial grant reaches
        // onPermissionDenied, which receives no granted list.
        if (denied.isEmpty()) {
            callback.onPermissionGranted(granted);
            return;
        }
        // The dialog is shown before the callback runs, and is skipped when the activity is
        // finishing or no permission was denied for good.
        if (!alwaysDenied.isEmpty() && !activity.isFinishing()) {
            showDeniedDialog(activity, TextUtils.isEmpty(pkgName) ? activity.getPackageName() : pkgName,
                alwaysDenied);
        }
        callback.onPermissionDenied(denied, alwaysDenied);
    }

    private static void showDeniedDialog(final Activity activity, final String pkgName, List<String> permissions) {
        List<String> names = new ArrayList<>();
        // Names are deduplicated, so READ_ and WRITE_EXTERNAL_STORAGE denied together appear once.
        for (String permission : permissions) {
            String name = getPermissionName(permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleText(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_TITLE))
            .setMessageText(String.format(VivoValues.getString(VivoValues.VIVO_PERMISSION_DENY_CONTENT),
                TextUtils.join(", ", names)))
            .setPositiveButton(R.string.vivo_permission_deny_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Cancels the dialog first, then opens the system app details page for
                    // pkgName, where the user can grant the permissions.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", pkgName, null)));
                }
            })
            .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }).setCancelable(false);
        dialog.show();
    }

    private static String getPermissionName(String permission) {
        switch (permission) {
            // Both contact permissions share one label.
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.READ_CONTACTS:
                return VivoValues.getString(VivoValues.VIVO_PERMISSION_GET_ACCOUNTS);
            case Manifest.permission.READ_PHONE_STATE:
                return VivoValues.getString(VivoValues.VIVO_PERMISSION_READ_PHONE_STATE);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return VivoValues.getString(VivoValues.VIVO_PERMISSION_WRITE_EXTERNAL_STORAGE);
            default:
                // Other permissions show the part after the last dot, e.g.
                // android.permission.CAMERA gives CAMERA; a name without a dot is used whole.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
