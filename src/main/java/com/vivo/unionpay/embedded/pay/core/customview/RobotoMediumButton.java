/*
 * Button subclass that sets the typeface returned by TypefaceUtils.getTypeface for its context
 * right after construction. It has no Context-only constructor, so callers must pass an
 * AttributeSet, which may be null.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.vivo.unionpay.util.TypefaceUtils;

public class RobotoMediumButton extends Button {

    public RobotoMediumButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public RobotoMediumButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface medium = TypefaceUtils.getTypeface(context);
        setTypeface(medium);
    }
}
