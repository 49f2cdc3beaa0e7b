/*
 * Opens the account app's main screen from an activity, or starts login when needed, and returns
 * whether it got that far. With launcher support, an explicit intent to the com.evmerel.account
 * package carries the caller's package name, activity class name and toString. Without it, a
 * logged-in user gets the main-screen action and a logged-out one goes through AccountBase.login.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.content.Intent;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

public class ToVivoAccountPresenter {

    private static final String TAG = "ToVivoAccountPresenter";

    public static boolean toVivoAccount(Activity activity) {
        Logger.info(TAG, "toVivoAccount activity Name : " + activity.getComponentName());
        if (Utils.isAccountAppSupportLauncher()) {
            try {
                Intent launcherintent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                launcherintent.setPackage("com.evmerel.account");
                launcherintent.putExtra("loginpkgName", activity.getPackageName());
                launcherintent.putExtra("fromDetail", activity.getComponentName().getClassName());
                launcherintent.putExtra("fromcontext", activity.toString());
                // If startActivity throws, for example when no activity matches, the method
                // returns false instead.
                activity.startActivity(launcherintent);
                return true;
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                return false;
            }
        } else {
            AccountBase mAccountBase = AccountBase.getInstance();
            if (mAccountBase.isLogin()) {
                try {
                    Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    return false;
                }
            } else {
                // Returns true as soon as login is started, without waiting for its result.
                mAccountBase.login(activity.getPackageName(), null, null, activity);
                return true;
            }
        }
    }

}
