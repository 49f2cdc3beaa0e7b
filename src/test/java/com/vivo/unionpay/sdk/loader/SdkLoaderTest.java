package com.vivo.unionpay.sdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.VivoValues;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.utils.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {
    private Activity host;

    @Before
    public void payOrder() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkManager.getInstance().pay(host, new VivoPayInfo.Builder().build(), code -> { });
        shadowOf(host).getNextStartedActivity();
    }

    private AlertDialog startAndInstall() {
        new SdkLoader(SdkUtils.getConfig()).start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TITLE),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void installHandsPluginPackageToInstaller() throws Exception {
        File apk = new File(host.getFilesDir(), "com.vivo.unionpay.apk");
        new FileOutputStream(apk).close();

        startAndInstall();

        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(host.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertNull(PaySdkManager.getInstance().getActivity());
    }

    @Test
    public void installWithoutPackageShowsError() {
        startAndInstall();

        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_ERROR),
                ShadowToast.getTextOfLatestToast());
    }
}
