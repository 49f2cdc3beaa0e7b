/*
 * Chooses which presenter implementation the account SDK uses for each account task, creating a
 * new instance on every call with no caching. The region flag, read from AccountSystemProperties
 * each time, decides between the Oversea classes and the domestic ones. The account-info and photo
 * getters first run a device check through Utils: on a matching phone they pick by region,
 * otherwise they load a passport presenter by class name when Utils.isImportSDK3 is true, and
 * otherwise return null, so their callers must handle null. The other three getters never return
 * null.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.abspresenter.AbsAccountInfoResultPresenter;
import com.evmerel.account.base.abspresenter.AbsGetAccountPhotoPresenter;
import com.evmerel.account.base.abspresenter.AbsRetrievedInfoPresenter;
import com.evmerel.account.base.abspresenter.AbsSysAppOpenTokenPresenter;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;
import com.evmerel.account.base.presenter.AccountInfoResultPresenter;
import com.evmerel.account.base.presenter.GetAccountPhotoPresenter;
import com.evmerel.account.base.presenter.RetrievedInfoPresenter;
import com.evmerel.account.base.presenter.SysAppOpenTokenPresenter;
import com.evmerel.account.base.presenter.VerifyPasswordPresenter;
import com.evmerel.account.base.presenteroversea.OverseaAccountInfoResultPresenter;
import com.evmerel.account.base.presenteroversea.OverseaGetAccountPhotoPresenter;
import com.evmerel.account.base.presenteroversea.OverseaRetrievedInfoPresenter;
import com.evmerel.account.base.presenteroversea.OverseaSysAppOpenTokenPresenter;
import com.evmerel.account.base.presenteroversea.OverseaVerifyPasswordPresenter;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

public class PresenterFactory {

    private static final String TAG = "PresenterFactory";

    /**
     * 返回获取账户信息的presenter
     * @return
     */
    public static AbsAccountInfoResultPresenter getAccountInfoPresenter() {
        // The device check comes first: on a matching phone the passport path is never tried,
        // whatever isImportSDK3 reports.
        if (Utils.isVivoPhone()) {
            boolean isOversea = AccountSystemProperties.getInstance().isOverseas();
            if (isOversea) {
                Logger.info(TAG, "getAccountInfoPresenter oversea");
                return new OverseaAccountInfoResultPresenter();
            } else {
                Logger.info(TAG, "getAccountInfoPresenter not oversea...");
                return new AccountInfoResultPresenter();
            }
        } else if (Utils.isImportSDK3()) {
            // The passport class is looked up by name through reflection, so this factory compiles
            // without it; a missing class, a failed newInstance or a failed cast is logged and
            // falls through to return null.
            try {
                Class clazz = Class.forName("com.evmerel.account.base.passport.AccountInfoResultPassportPresenter");
                // Class.newInstance needs an accessible no-argument constructor on the loaded
                // class.
                AbsAccountInfoResultPresenter presenter = (AbsAccountInfoResultPresenter) clazz.newInstance();
                return presenter;
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } else {
            Logger.warn(TAG, "You must import AccountPassportSDK for other brands of phones!!!!");
        }
        // Reached after a failed passport load and when neither device check matches.
        return null;
    }

    /**
     * 返回校验安全(账户信息)的presenter
     * @return
     */
    public static AbsRetrievedInfoPresenter getRetrievedInfoPresenter() {
        // Unlike the two device-checked getters, this one and the next two choose by region alone
        // and never return null.
        boolean isOversea = AccountSystemProperties.getInstance().isOverseas();
        if (isOversea) {
            Logger.info(TAG, "getRetrievedInfoPresenter oversea");
            return new OverseaRetrievedInfoPresenter();
        } else {
            Logger.info(TAG, "getRetrievedInfoPresenter not oversea...");
            return new RetrievedInfoPresenter();
        }
    }

    /**
     * 返回校验密码的presenter
     * @return
     */
    public static AbsVerifyPasswordPresenter getVerifyPasswordPresenter() {
        boolean isOversea = AccountSystemProperties.getInstance().isOverseas();
        if (isOversea) {
            Logger.info(TAG, "AbsVerifyPasswordPresenter oversea");
            return new OverseaVerifyPasswordPresenter();
        } else {
            Logger.info(TAG, "AbsVerifyPasswordPresenter not oversea...");
            return new VerifyPasswordPresenter();
        }
    }

    /**
     * 返回获取系统应用OpenId/AuthToken 的presenter
     * @return
     */
    public static AbsSysAppOpenTokenPresenter getSysAppOpenTokenPresenter() {
        boolean isOversea = AccountSystemProperties.getInstance().isOverseas();
        if (isOversea) {
            Logger.info(TAG, "AbsSysAppOpenTokenPresenter oversea");
            return new OverseaSysAppOpenTokenPresenter();
        } else {
            Logger.info(TAG, "AbsSysAppOpenTokenPresenter not oversea...");
            return new SysAppOpenTokenPresenter();
        }
    }

    /**
     * 用户获取用户头像的presenter
     * @return
     */
    public static AbsGetAccountPhotoPresenter getAccountPhotoPresenter(){
        // Same selection as getAccountInfoPresenter, applied to the photo presenter classes.
        if (Utils.isVivoPhone()) {
            boolean isOversea = AccountSystemProperties.getInstance().isOverseas();
            if (isOversea) {
                Logger.info(TAG, " getAccountPhotoPresenter is oversea");
                return new OverseaGetAccountPhotoPresenter();
            }else{
                Logger.info(TAG, "getAccountPhotoPresenter not oversea");
                return new GetAccountPhotoPresenter();
            }
        } else if (Utils.isImportSDK3()) {
            try {
                // The name must match the passport photo presenter's full class name exactly; if
                // it does not, the lookup fails at run time with only a log entry and null is
                // returned.
                Class clazz = Class.forName("com.evmerel.account.base.passport.AccountPassportPhotoPresenter");
                AbsGetAccountPhotoPresenter presenter = (AbsGetAccountPhotoPresenter)clazz.newInstance();
                return presenter;
            } catch (Exception e) {
                Logger.error(TAG,"",e);
            }
        }else {
            Logger.warn(TAG, "You must import AccountPassportSDK for other brands of phones!!!!");
        }
        return null;
    }


}
