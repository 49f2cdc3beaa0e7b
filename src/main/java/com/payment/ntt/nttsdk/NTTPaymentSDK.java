/*
 * Keeps process-wide SDK settings in static fields: the application context, four credential and
 * endpoint values, and the target environment. initialize stores the application context once and
 * fills any credential that is still null from the manifest's application metadata. A value set
 * through a setter before initialize therefore wins over the manifest, while a setter called
 * afterwards overwrites it. The environment has no default and is set only by setEnv; PaymentApi
 * reads it through env() to choose the API base URL.
 */
package com.payment.ntt.nttsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The entry point to the NTTPaymentSDK.
 */
public class NTTPaymentSDK {

    private static Context context;
    private static volatile String appLogin;
    private static volatile String appPass;
    private static volatile String appHashKey;
    private static volatile String appReturnUrl;

    public enum ENV{
        SAND_BOX,LIVE,UAT,DEV,SIT,CD_PROD
    }

    /**
     * Null until setEnv is called. Switching on a null enum throws NullPointerException, which in
     * PaymentApi.makeRequest ends in onError.
     */
    private static ENV env;

    //Application metadata provided by the developer
    public static final String APPLICATION_LOGIN = "com.payment.ntt.nttsdk.ApplicationLogin";
    public static final String APPLICATION_PASS = "com.payment.ntt.nttsdk.ApplicationPass";
    public static final String APPLICATION_HASH_KET = "com.payment.ntt.nttsdk.ApplicationHashKey";
    public static final String APPLICATION_RETURN_URL = "com.payment.ntt.nttsdk.ReturnUrl";
    private static Boolean isInitialized = false;

    public static void initialize(Context context){
        // Once initialization has run, later calls return here, so a second context, or even a
        // null one, is ignored rather than rejected.
        if(isInitialized)
            return;

        if (context == null) {
            throw new NullPointerException();
        }

        // The application context is kept instead of the caller's, so the static field does not
        // hold on to an Activity.
        NTTPaymentSDK.context = context.getApplicationContext();
        loadDefaultsFromMetadata(context);
        isInitialized =true;
    }

    /**
     * Loads default values (login, password, hash key and return URL) from the application's metadata.
     * <p>These values should be provided by the developer in the application's
     * AndroidManifest.xml file, in the &ltapplication&gt node.</p>
     */
    static void loadDefaultsFromMetadata(Context context) {
        if (context == null) {
            return;
        }

        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Missing package info, or a manifest with no meta-data entries, leaves every field as it
        // was. For a key that is absent, getString returns null, so that field stays null.
        if (ai == null || ai.metaData == null) {
            return;
        }

        if (appLogin == null) {
            appLogin = ai.metaData.getString(APPLICATION_LOGIN);
        }

        if (appPass == null) {
            appPass = ai.metaData.getString(APPLICATION_PASS);
        }

        if (appHashKey == null) {
            appHashKey = ai.metaData.getString(APPLICATION_HASH_KET);
        }

        if (appReturnUrl == null) {
            appReturnUrl = ai.metaData.getString(APPLICATION_RETURN_URL);
        }
    }



    public static void setAppLogin(String appLogin) {
        NTTPaymentSDK.appLogin = appLogin;
    }

    public static void setAppPass(String appPass) {
        NTTPaymentSDK.appPass = appPass;
    }

    public static void setAppHashKey(String appHashKey) {
        NTTPaymentSDK.appHashKey = appHashKey;
    }

    public static void setAppReturnUrl(String appReturnUrl) {
        NTTPaymentSDK.appReturnUrl = appReturnUrl;
    }

    public static void setEnv(ENV env){ NTTPaymentSDK.env = env; }

    public static ENV env(){ return  env; }

    public static String getAppHashKey() {
        return appHashKey;
    }

    public static String getAppLogin() {
        return appLogin;
    }

    public static String getAppPass() {
        return appPass;
    }

    public static String getAppReturnUrl() {
        return appReturnUrl;
    }

    public static Context getContext() {
        return context;
    }
}
