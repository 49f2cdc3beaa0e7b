package com.vivo.unionpay.embedded.pay.main.utils;

import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the checkout's pay methods and regions.
 */
public class PayMethodUtils {
    /**
     * Channels this program can pay through: v-coins (settled by the pay server), the hosted web
     * page channels and the card gateway.
     */
    private static final List<String> SUPPORTED_CHANNELS = Arrays.asList("vcoin", "codapay", "dlocal", "ntt");

    public static boolean isSupportedChannel(String payChannel) {
        return SUPPORTED_CHANNELS.contains(payChannel);
    }

    /**
     * The name of the country with this code, or null when the list has none.
     */
    public static String findCountryName(String countryCode, List<CountryInfo> countryInfos) {
        if (TextUtils.isEmpty(countryCode) || countryInfos == null) {
            return null;
        }
        for (CountryInfo countryInfo : countryInfos) {
            if (countryInfo != null && countryCode.equals(countryInfo.getCountryCode())) {
                return countryInfo.getCountryName();
            }
        }
        return null;
    }
}
