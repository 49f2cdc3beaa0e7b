package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;

/**
 * The checkout's list of countries the user may pay in.
 */
public interface CountryContract {

    interface View {
        void onCountryInfoSuccess(CountryInfoResponse response);

        void onCountryInfoFailed(PayError payError);
    }
}
