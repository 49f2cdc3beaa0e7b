package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The region picker: a title over the list of country names. Tapping a country only reports it;
 * the listener decides whether to close the dialog.
 */
public class CountrySelectDialog extends Dialog {
    private final TextView mTitleView;
    private final MaxHeightListView mListView;
    private final List<CountryInfo> mCountries = new ArrayList<>();
    private OnCountrySelectedListener mSelectedListener;

    public CountrySelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vivo_pay_select_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.drawable.vivo_custom_dialog_bg);
        }
        mTitleView = findViewById(R.id.select_dialog_title);
        mListView = findViewById(R.id.select_dialog_list);
        mListView.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedListener != null) {
                    mSelectedListener.onCountrySelected(mCountries.get(position));
                }
            }
        });
    }

    public CountrySelectDialog setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public CountrySelectDialog setCountries(List<CountryInfo> countries) {
        mCountries.clear();
        List<String> names = new ArrayList<>();
        if (countries != null) {
            for (CountryInfo country : countries) {
                if (country != null) {
                    mCountries.add(country);
                    names.add(country.getCountryName());
                }
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        return this;
    }

    public CountrySelectDialog setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        mSelectedListener = listener;
        return this;
    }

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
