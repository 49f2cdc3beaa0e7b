/*
 * Builds a titleless dialog from one layout and finds its title, two message views and two buttons
 * once; callers then fill them through chained setters. Text setters show their view only for
 * non-empty text. Button setters always show the button with its text and listener, so the last
 * call on a view decides what shows. Several setters are aliases for the same view.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;

/**
 * The pay screens' prompt: optional title, one or two message paragraphs and up to two buttons.
 * The setters chain; a button click does not close the dialog, the listener decides.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView extraMessageView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vivo_custom_dialog);
        // The background is applied only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.drawable.vivo_custom_dialog_bg);
        }
        // The layout must hold all five ids; a missing one leaves its field null and the matching
        // setter then throws.
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        extraMessageView = findViewById(R.id.dialog_extra_message);
        positiveButton = findViewById(R.id.dialog_positive_button);
        negativeButton = findViewById(R.id.dialog_negative_button);
    }

    public CustomDialog setTitle(String title) {
        showText(titleView, title);
        return this;
    }

    public CustomDialog setTitleText(String title) {
        return setTitle(title);
    }

    public CustomDialog setMessage(CharSequence message) {
        showText(messageView, message);
        return this;
    }

    public CustomDialog setMessageText(String message) {
        return setMessage(message);
    }

    public CustomDialog setContentText(String content) {
        setMessage(content);
        return this;
    }

    /**
     * A second paragraph below the message.
     */
    public CustomDialog addMessage(String message) {
        showText(extraMessageView, message);
        return this;
    }

    public CustomDialog setPositiveButton(int textId, View.OnClickListener listener) {
        showButton(positiveButton, textId, listener);
        return this;
    }

    public CustomDialog setNegativeButton(int textId, View.OnClickListener listener) {
        showButton(negativeButton, textId, listener);
        return this;
    }

    public CustomDialog setPrimaryButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public CustomDialog setSecondaryButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    /**
     * One button across the dialog; the negative button is hidden.
     */
    public CustomDialog setOnlyButton(int textId, View.OnClickListener listener) {
        // Hidden first, so a negative button set earlier is dropped; a later setNegativeButton
        // shows it again.
        negativeButton.setVisibility(View.GONE);
        return setPositiveButton(textId, listener);
    }

    /**
     * @param style 1 = two buttons side by side; any other value keeps only the positive button
     */
    public CustomDialog setButtonStyle(int style) {
        // This only hides: style 1 does not bring back a negative button hidden earlier.
        if (style != 1) {
            negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // For example, null or "" hides the view, so setTitle(null) removes an earlier title.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void showButton(TextView button, int textId, View.OnClickListener listener) {
        button.setText(textId);
        button.setOnClickListener(listener);
        // Shown even when setOnlyButton or setButtonStyle hid it before.
        button.setVisibility(View.VISIBLE);
    }
}
