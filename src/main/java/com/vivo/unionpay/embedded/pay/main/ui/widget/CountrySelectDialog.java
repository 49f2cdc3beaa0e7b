/*
 * Specializes the list dialog for CountryInfo rows labelled by country name. Taps go to an
 * optional selection listener, and dismiss and cancel events go to a second listener. Setters
 * return this for chaining.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;

import java.util.List;

/**
 * The region picker: a title over the list of country names.
 */
public class CountrySelectDialog extends SelectDialog<CountryInfo> {
    private OnCountrySelectedListener mSelectedListener;

    public CountrySelectDialog(Context context) {
        super(context);
    }

    @Override
    String nameOf(CountryInfo country) {
        return country.getCountryName();
    }

    @Override
    void onItemSelected(CountryInfo country) {
        // The null check lets the dialog be shown without a selection listener; taps then do
        // nothing and the dialog stays open.
        if (mSelectedListener != null) {
            mSelectedListener.onCountrySelected(country);
        }
    }

    public CountrySelectDialog setTitle(String title) {
        setTitleText(title);
        return this;
    }

    public CountrySelectDialog setCountries(List<CountryInfo> countries) {
        setItems(countries);
        return this;
    }

    public CountrySelectDialog setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        mSelectedListener = listener;
        return this;
    }

    /**
     * Replaces any dismiss or cancel listener set earlier. listener is dereferenced only when the
     * dialog closes, so a null passed here fails later, not now. Dialog.cancel() reports the
     * cancel and then dismisses, so one back-press can call onCancel and then onDismiss.
     */
    public CountrySelectDialog setOnCountryDialogListener(final OnCountryDialogListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        return this;
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryInfo country);
    }

    public interface OnCountryDialogListener {
        void onDismiss();

        void onCancel();
    }
}
