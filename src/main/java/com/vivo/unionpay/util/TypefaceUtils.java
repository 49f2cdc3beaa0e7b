package com.vivo.unionpay.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.vivo.unionpay.embedded.pay.R;

/**
 * The Roboto Medium face of the pay screens' buttons and prices (res/font/roboto_medium.ttf),
 * loaded once.
 */
public final class TypefaceUtils {
    private static Typeface sTypeface;

    private TypefaceUtils() {
    }

    public static synchronized Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            sTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium);
        }
        return sTypeface;
    }
}
