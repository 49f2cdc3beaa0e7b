package com.evmerel.account.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.log.Logger;

/**
 * The account server's host name for a key, as a package (the account app) publishes it in its
 * application meta-data; else the default. Never throws: RequestUrlConstants calls it from its
 * static initialiser.
 */
public class DomainHelper {
    private static final String TAG = "DomainHelper";
    private static volatile DomainHelper sInstance;

    public static DomainHelper getInstance() {
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper();
                }
            }
        }
        return sInstance;
    }

    private DomainHelper() {
    }

    /**
     * @return a host name without scheme
     */
    public String getDomain(String key, String defaultDomain, String pkgName) {
        try {
            ApplicationInfo info = AccountBaseLib.getContext().getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String domain = metaData == null ? null : metaData.getString(key);
            if (!TextUtils.isEmpty(domain)) {
                Logger.info(TAG, "domain for " + key + " : " + domain);
                return domain;
            }
        } catch (Throwable t) {
            Logger.warn(TAG, "no domain configured for " + key + " : " + t);
        }
        return defaultDomain;
    }
}
