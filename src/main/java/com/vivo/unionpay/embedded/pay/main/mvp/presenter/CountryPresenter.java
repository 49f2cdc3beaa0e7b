/*
 * Builds the parameters for one country-list request and forwards the reply to the view: a success
 * goes to onCountryInfoSuccess and a failure to onCountryInfoFailed.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;

import java.util.HashMap;

/**
 * Asks the pay server for the countries the user may pay in.
 */
public class CountryPresenter extends BasePresenter<CountryContract.View> {

    public CountryPresenter(CountryContract.View view) {
        super(view);
    }

    public void requestCountryInfo(String clientPkg, String countryCode) {
        HashMap<String, String> params = buildParams();
        params.put("clientPkg", clientPkg);
        // countryCode is sent only when it is non-empty, so null and "" both leave the key out.
        // Any countryCode that buildParams already put in the map then stays as it was.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("countryCode", countryCode);
        }
        request("/api/pay/countries", params, CountryInfoResponse.class,
                new Reply<CountryContract.View, CountryInfoResponse>() {
                    @Override
                    public void onSuccess(CountryContract.View view, CountryInfoResponse response) {
                        view.onCountryInfoSuccess(response);
                    }

                    @Override
                    public void onFailed(CountryContract.View view, PayError error) {
                        view.onCountryInfoFailed(error);
                    }
                });
    }
}
