package com.vivo.unionpay.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Amount arithmetic on decimal strings, and the parsing of the servers' JSON parameter strings.
 */
public final class AmountUtils {

    private AmountUtils() {
    }

    /**
     * @throws NumberFormatException or NullPointerException for text that is no number
     */
    public static BigDecimal parse(String amount) {
        return new BigDecimal(amount.trim());
    }

    public static BigDecimal multiply(String a, String b) {
        return parse(a).multiply(parse(b));
    }

    public static BigDecimal subtract(String a, String b) {
        return parse(a).subtract(parse(b));
    }

    /**
     * Turns a JSON object string such as {"vcoinBalance":"12"} into a string map; values that are
     * no strings keep their JSON text. Empty or malformed text gives an empty map.
     */
    public static Map<String, String> formatAmount(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.get(key).toString());
            }
        } catch (JSONException e) {
            Logger.error("AmountUtils", "formatAmount: " + e.getMessage());
        }
        return map;
    }
}
