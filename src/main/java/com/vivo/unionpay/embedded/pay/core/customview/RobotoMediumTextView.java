/*
 * TextView whose four constructors each call applyTypeface once the superclass constructor has
 * finished, setting the typeface TypefaceUtils.getTypeface returns for the context.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.unionpay.util.TypefaceUtils;

public class RobotoMediumTextView extends TextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public RobotoMediumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public RobotoMediumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public RobotoMediumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        // This runs after the superclass constructor, so it replaces any typeface that the XML
        // attributes or the style applied.
        Typeface medium = TypefaceUtils.getTypeface(context);
        setTypeface(medium);
    }
}
