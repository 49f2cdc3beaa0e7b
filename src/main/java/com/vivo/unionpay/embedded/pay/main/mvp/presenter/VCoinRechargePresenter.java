/*
 * Makes two independent requests, each with its own pair of view callbacks: the product list for a
 * package, and a recharge order for a v-coin amount. The presenter keeps no state between calls,
 * so this code makes no order between them. requestRecharge does not read anything that
 * requestProductInfos returned.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.VCoinRechargeContract;

import java.util.HashMap;

/**
 * The v-coin products on sale, and the recharge order (a signed pay info) for one of them.
 */
public class VCoinRechargePresenter extends BasePresenter<VCoinRechargeContract.VCoinRechargeView> {

    public VCoinRechargePresenter(VCoinRechargeContract.VCoinRechargeView view) {
        super(view);
    }

    public void requestProductInfos(String clientPkg) {
        HashMap<String, String> params = buildParams();
        // Only clientPkg is added to the base parameters.
        params.put("clientPkg", clientPkg);
        request("/api/vcoin/products", params, VCoinProductInfosResponse.class,
                new Reply<VCoinRechargeContract.VCoinRechargeView, VCoinProductInfosResponse>() {
                    @Override
                    public void onSuccess(VCoinRechargeContract.VCoinRechargeView view,
                                          VCoinProductInfosResponse response) {
                        view.onProductInfoSuccess(response);
                    }

                    @Override
                    public void onFailed(VCoinRechargeContract.VCoinRechargeView view, PayError error) {
                        view.onProductInfoFailed(error);
                    }
                });
    }

    /**
     * @param accountSdkLoginFlag "1" when the game passed no partnerOpenid, else "0"
     */
    public void requestRecharge(String clientPkg, String vcoinAmount, String accountSdkLoginFlag) {
        HashMap<String, String> params = buildParams();
        params.put("clientPkg", clientPkg);
        // vcoinAmount is passed through as a string, with no range or format check here.
        params.put("vcoinAmount", vcoinAmount);
        // The flag goes under the key accountSdkLogin, not under its parameter's name. The value
        // is not checked, so anything other than "1" or "0" reaches the request as is.
        params.put("accountSdkLogin", accountSdkLoginFlag);
        request("/api/vcoin/recharge", params, VCoinRechargeResponse.class,
                new Reply<VCoinRechargeContract.VCoinRechargeView, VCoinRechargeResponse>() {
                    @Override
                    public void onSuccess(VCoinRechargeContract.VCoinRechargeView view,
                                          VCoinRechargeResponse response) {
                        view.onRechargeInfoSuccess(response);
                    }

                    @Override
                    public void onFailed(VCoinRechargeContract.VCoinRechargeView view, PayError error) {
                        view.onRechargeInfoFailed(error);
                    }
                });
    }
}
