package com.vivo.unionpay.embedded.pay.main.data;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's pay method rows with one selected position; selecting a row also marks the
 * PayMethod itself, so the adapter can draw it from the method alone.
 */
public class PayMethodList {
    private final List<PayMethod> mPayMethods = new ArrayList<>();
    private int mSelectedPosition = -1;

    public void add(PayMethod payMethod) {
        mPayMethods.add(payMethod);
    }

    public int size() {
        return mPayMethods.size();
    }

    public PayMethod get(int position) {
        return mPayMethods.get(position);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        for (int i = 0; i < mPayMethods.size(); i++) {
            PayMethod payMethod = mPayMethods.get(i);
            if (payMethod != null) {
                payMethod.setSelected(i == position);
            }
        }
        mSelectedPosition = position;
    }

    /**
     * Null while no row is selected.
     */
    public PayMethod getSelectedMethod() {
        if (mSelectedPosition < 0 || mSelectedPosition >= mPayMethods.size()) {
            return null;
        }
        return mPayMethods.get(mSelectedPosition);
    }
}
