package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Base of the SDK's buttons.
 */
public class NTTButtonBase extends Button {

    public NTTButtonBase(Context context, AttributeSet attrs, int defStyle) {
        // PaymentButton passes 0: fall back to the platform's button style
        super(context, attrs, defStyle != 0 ? defStyle : android.R.attr.buttonStyle);
    }
}
