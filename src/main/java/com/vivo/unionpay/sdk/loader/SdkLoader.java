/*
 * Asks the user, in a dialog on the pay flow's host activity, whether to install the plug-in app,
 * and on yes hands the package file named in the config to the system installer. start needs a
 * live host activity from PaySdkManager; without one it releases the flow's SDK state and returns.
 * The dialog's dismiss listener releases that state too, whichever way the dialog closes.
 */
package com.vivo.unionpay.sdk.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.VivoValues;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.utils.SdkUtils;

import java.io.File;

/**
 * Offers the missing plug-in app to the user on the host activity and hands its package to the
 * system installer. The flow's SDK state is released when the dialog closes.
 */
public class SdkLoader {
    private static final String TAG = "SdkLoader";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Config from SdkUtils.getConfig; it may be null or lack the package path.
     */
    private final Bundle mConfig;

    public SdkLoader(Bundle config) {
        mConfig = config;
    }

    public void start() {
        final Activity activity = PaySdkManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            SdkUtils.release();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TITLE))
                .setMessage(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_SPECIFIED_VERSION_INSTALL_MESSAGE)
                        + "\n\n" + VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TIPS))
                .setPositiveButton(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_SURE),
                        (dialog, which) -> install(activity))
                .setNegativeButton(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_CANCLE), null)
                .setOnDismissListener(dialog -> SdkUtils.release())
                .show();
    }

    private void install(Activity activity) {
        String apk = mConfig == null ? null : mConfig.getString(SdkUtils.CONFIG_PLUGIN_APK);
        // A missing path, for example when the host's files directory holds no plug-in package,
        // shows the install-error toast instead of starting the installer.
        if (TextUtils.isEmpty(apk)) {
            Logger.error(TAG, "no plugin package");
            Toast.makeText(activity, VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_ERROR),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match a FileProvider declared by the host app whose paths cover the
        // file; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apk));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK lets the installer start in a task of its own, and the read grant lets it open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
