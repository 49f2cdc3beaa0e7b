package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The carrier (SMS billing) picker: a title over the carriers of the selected pay method. Tapping
 * a carrier only reports it; the listener decides whether to close the dialog.
 */
public class CarrierSelectDialog extends Dialog {
    private final TextView mTitleView;
    private final MaxHeightListView mListView;
    private final List<PayMethodDetail> mCarriers = new ArrayList<>();
    private OnCarrierSelectListener mSelectListener;

    public CarrierSelectDialog(Context context) {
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
                if (mSelectListener != null) {
                    mSelectListener.onCarrierSelected(mCarriers.get(position));
                }
            }
        });
    }

    public CarrierSelectDialog setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public CarrierSelectDialog setCarriers(List<PayMethodDetail> carriers) {
        mCarriers.clear();
        List<String> names = new ArrayList<>();
        if (carriers != null) {
            for (PayMethodDetail carrier : carriers) {
                if (carrier != null) {
                    mCarriers.add(carrier);
                    names.add(carrier.getPayMethod());
                }
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        return this;
    }

    public CarrierSelectDialog setOnCarrierSelectListener(OnCarrierSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    public interface OnCarrierSelectListener {
        void onCarrierSelected(PayMethodDetail carrier);
    }
}
