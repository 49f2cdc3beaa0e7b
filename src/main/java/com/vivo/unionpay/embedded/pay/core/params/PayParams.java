/*
 * Holds a copied string map that travels between screens as a Serializable extra.
 */
package com.vivo.unionpay.embedded.pay.core.params;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * String parameters handed between the pay screens as the "params" extra.
 */
public class PayParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> mParams = new HashMap<>();

    public Map<String, String> getParams() {
        // Both getters return the live map, so edits through them change this object.
        return mParams;
    }

    public Map<String, String> getParamMap() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        // Null gives an empty map.
        mParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }
}
