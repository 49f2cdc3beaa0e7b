package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.view.View;

/**
 * The same prompt under the name the payment web views use.
 */
public class CustomDialog2 extends CustomDialog {

    public CustomDialog2(Context context) {
        super(context);
    }

    public CustomDialog2 setContentText(String content) {
        setMessage(content);
        return this;
    }

    /**
     * @param style 1 = two buttons side by side; any other value keeps only the positive button
     */
    public CustomDialog2 setButtonStyle(int style) {
        if (style != 1) {
            negativeButton.setVisibility(View.GONE);
        }
        return this;
    }
}
