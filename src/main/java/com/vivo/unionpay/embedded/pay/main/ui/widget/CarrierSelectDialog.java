/*
 * Specializes the generic list dialog for PayMethodDetail items: each row shows the item's pay
 * method, and a tap is passed to the carrier listener if one is set. The setters return this, so a
 * caller can chain title, carriers and listener.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.content.Context;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;

import java.util.List;

/**
 * The carrier (SMS billing) picker: a title over the carriers of the selected pay method.
 */
public class CarrierSelectDialog extends SelectDialog<PayMethodDetail> {
    private OnCarrierSelectListener mSelectListener;

    public CarrierSelectDialog(Context context) {
        super(context);
    }

    @Override
    String nameOf(PayMethodDetail carrier) {
        return carrier.getPayMethod();
    }

    @Override
    void onItemSelected(PayMethodDetail carrier) {
        // With no listener a tap is ignored. The base class never dismisses on a tap, so the
        // dialog stays open.
        if (mSelectListener != null) {
            mSelectListener.onCarrierSelected(carrier);
        }
    }

    public CarrierSelectDialog setTitle(String title) {
        setTitleText(title);
        return this;
    }

    public CarrierSelectDialog setCarriers(List<PayMethodDetail> carriers) {
        setItems(carriers);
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
