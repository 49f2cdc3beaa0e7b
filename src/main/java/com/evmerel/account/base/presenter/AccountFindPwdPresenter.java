/*
 * Opens the account app's find-password screen by explicit package and class name, passing
 * isFindPhone as the "findphone" extra. With the flag set, the screen starts as a new task and
 * returns no result; otherwise it starts for a result under the caller's requestCode. Any launch
 * exception is logged and not thrown.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.content.Intent;

import com.vivo.log.Logger;

public class AccountFindPwdPresenter {
    public static final String INTENT_KEY_FINDPHONE = "findphone";
    private static final String TAG = "AccountFindPwdPresenter";

    public static void accountFindPwd(int requestCode,boolean isFindPhone,Activity activity) {
        Logger.info(TAG,"accountFindPwd begin");
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_FINDPHONE,isFindPhone);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.FindPasswordActivity");
        try {
            Logger.debug(TAG,"isFindPhone : "+isFindPhone);
            if (isFindPhone){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        Logger.debug(TAG,"accountFindPwd end");
    }
}
