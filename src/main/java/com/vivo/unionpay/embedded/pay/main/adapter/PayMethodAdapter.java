/*
 * Binds PayMethodList entries to RecyclerView rows. Each bind loads the icon with Glide and sets
 * the name, selection mark and sub icons. The row whose pay channel is "vcoin" also shows the rate
 * info and an action chosen from the login state at bind time. Taps go to the
 * PayMethodClickListener, and after a row tap the whole list is rebound so the marks follow the
 * selection kept in the list.
 */
package com.vivo.unionpay.embedded.pay.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.customview.IconsLayout;
import com.vivo.unionpay.embedded.pay.main.data.PayConstants;
import com.vivo.unionpay.embedded.pay.main.data.PayMethodList;
import com.vivo.unionpay.embedded.pay.main.listener.PayMethodClickListener;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;

/**
 * Rows of the checkout's pay method list: icon, name, tip, sub-method icons and the selected mark.
 * The v-coin row also offers the rate info (action 1) and, by login state, log in (action 2) or
 * recharge (action 3) with the balance as its tip.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {
    private final Context mContext;
    private PayMethodList mPayMethodList;
    private PayMethodClickListener mClickListener;

    public PayMethodAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rebinds every row; the list is held by reference, so later changes to it show only after the
     * next notify.
     */
    public void setData(PayMethodList payMethodList) {
        mPayMethodList = payMethodList;
        notifyDataSetChanged();
    }

    /**
     * With no listener set, taps do nothing.
     */
    public void setClickListener(PayMethodClickListener clickListener) {
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vivo_pay_method_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        PayMethod payMethod = mPayMethodList.get(position);
        // One default icon stands in while loading, on load failure and when the URL is null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_method_icon)
                .error(R.drawable.default_method_icon)
                .fallback(R.drawable.default_method_icon);
        Glide.with(mContext).load(payMethod.getIconUrl()).apply(options).into(holder.icon);
        holder.name.setText(payMethod.getMethodName());
        // The mark comes from the method's own selected flag, which the list's setSelectedPosition
        // keeps.
        holder.selectedMark.setImageResource(payMethod.isSelected()
                ? R.drawable.vivo_pay_method_selected : R.drawable.vivo_pay_method_unselected);
        holder.subIcons.setVisibility(View.VISIBLE);
        holder.subIcons.setIconUrls(payMethod.getSubIconUrls());

        String tip = payMethod.getExTip();
        // Both branches set the visibility of the rate info and action views, since a recycled row
        // may have been bound as the other kind.
        if ("vcoin".equals(payMethod.getPayChannel())) {
            holder.rateInfo.setVisibility(View.VISIBLE);
            holder.vcoinAction.setVisibility(View.VISIBLE);
            // Fixed at bind time: a login or logout afterwards changes the tap's action only after
            // the row is bound again.
            final int actionType;
            if (AccountManager.getInstance().isLoggedIn()) {
                actionType = 3;
                holder.vcoinAction.setText(R.string.vivo_pay_vcoin_account_recharge);
                String balance = payMethod.getExtInfo() == null ? null : payMethod.getExtInfo().get("vcoinBalance");
                // The balance replaces the server tip only when present and not "-1"; e.g. "120"
                // yields the formatted balance text, while a null extInfo or "-1" keeps getExTip.
                if (!TextUtils.isEmpty(balance) && !PayConstants.BALANCE_UNKNOWN.equals(balance)) {
                    tip = mContext.getString(R.string.vivo_pay_vcoin_balance, balance);
                }
            } else {
                actionType = 2;
                holder.vcoinAction.setText(R.string.vivo_pay_account_login);
            }
            holder.vcoinAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onActionClick(actionType);
                    }
                }
            });
            holder.rateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onActionClick(1);
                    }
                }
            });
        } else {
            holder.rateInfo.setVisibility(View.GONE);
            holder.vcoinAction.setVisibility(View.GONE);
        }
        holder.tip.setText(tip);
        // The tip view hides when the final tip is null or empty.
        holder.tip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is read at tap time, so it follows moves since the bind; it is
                    // RecyclerView.NO_POSITION (-1) when the row is no longer bound.
                    mClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                    // The listener may have moved the selection.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is not reached before setData.
        return mPayMethodList == null ? 0 : mPayMethodList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView rateInfo;
        final TextView tip;
        final IconsLayout subIcons;
        final TextView vcoinAction;
        final ImageView selectedMark;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_method_icon);
            name = itemView.findViewById(R.id.tv_method_name);
            rateInfo = itemView.findViewById(R.id.img_vcoin_rate_info);
            tip = itemView.findViewById(R.id.tv_method_tip);
            subIcons = itemView.findViewById(R.id.method_sub_icons);
            vcoinAction = itemView.findViewById(R.id.tv_vcoin_action);
            selectedMark = itemView.findViewById(R.id.img_method_selected);
        }
    }
}
