/*
 * Shows a grid of price points loaded by PricePointPresenter for the channel, method, amount and
 * client package read from the launching Intent, and returns the chosen amount to the caller as
 * the RESULT_OK extra "payOrderAmount". onPrepare reads the extras, initViews wires the views and
 * click handlers, onAfterInit creates the presenter and shows the loading state, and initData
 * starts the load; the presenter answers through onPricePointsLoaded or onPricePointsFailed. An
 * empty list opens a dialog whose buttons can post a PayEvent on the default EventBus before
 * closing. Grid rendering, item taps and the pay button share defaultItem, hasUserSelected and
 * payOrderAmount, and views and dialogs report page and click events through StatReporter.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UiUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.StatReporter;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.adapter.CommonAdapter;
import com.vivo.unionpay.embedded.pay.main.event.PayEvent;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PricePointContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.PricePointPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PricePointSelectedActivity extends BaseActivity implements PricePointContract.View {
    private static final String TAG = "PricePointSelectedActivity";
    private static final String JSON_AMOUNT = "amount";
    
    /**
     * Created in onAfterInit; initData, the retry handler and onDestroy all dereference it, so
     * they rely on onAfterInit having run first.
     */
    private PricePointPresenter presenter;
    private CommonAdapter<PricePointInfo> priceAdapter;
    /**
     * Stays false until the user taps an enabled item; while false, convert highlights
     * defaultItem, and afterwards it highlights the adapter's selected position.
     */
    private boolean hasUserSelected = false;
    /**
     * Assigned only in updateItemStyle when an item is drawn as selected, so it stays null until
     * the grid renders such an item; the pay button returns and reports this value.
     */
    private String payOrderAmount;
    /**
     * Index highlighted before any user choice, and also the lowest position a tap can select.
     * convert moves it when a greyed item is followed by an item with status 1: for statuses
     * [0,0,1], drawing item 1 sets it to 2.
     */
    private int defaultItem = 0;
    private String payChannel;
    private String payMethod;
    private String orderAmount;
    private boolean isVcoinRecharge;
    private TextView payButton;
    private AccountManager accountManager = AccountManager.getInstance();
    private GridView gridView;
    private CommonTitleView titleView;
    private TextView kindlyTip;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private View bottomLineView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an empty exposure event on every resume, not only the first.
        HashMap<String, String> event = new HashMap<>();
        StatReporter.report(this, event, mClientPkg, "052|001|02|036", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_point_selected;
    }

    @Override
    protected void onPrepare() {
        // Any exception is only logged, leaving the string fields null; isVcoinRecharge defaults
        // to false when the extra is absent.
        try {
            payChannel = getIntent().getStringExtra("payChannel");
            payMethod = getIntent().getStringExtra("payMethod");
            orderAmount = getIntent().getStringExtra("orderAmount");
            // mClientPkg is inherited from BaseActivity and is passed to every StatReporter call
            // here.
            mClientPkg = getIntent().getStringExtra("clientPkgName");
            isVcoinRecharge = getIntent().getBooleanExtra("isVcoinRecharge",false);
        } catch (Exception e) {
            Logger.logDebug(TAG,e.getMessage());
        }
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.header_title_view);
        gridView = findViewById(R.id.grid_view);
        kindlyTip = findViewById(R.id.tv_kindly_tip);
        payButton = findViewById(R.id.btn_submission_of_payments);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);
        titleView.setLeftIcon(R.drawable.vivo_pay_checkout_back);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the login dialog opens, no result is set and the screen stays;
                // with one, the amount goes back as RESULT_OK and the activity finishes.
                if (!accountManager.isLogin()){
                    showLoginDialog();
                } else {
                    Intent data = new Intent();
                    data.putExtra("payOrderAmount", payOrderAmount);
                    setResult(Activity.RESULT_OK, data);
                    closeActivity();
                }

                // The click is reported in both branches, with an amount that is null if no item
                // was ever drawn as selected.
                HashMap<String, String> event = new HashMap<>();
                event.put(JSON_AMOUNT, payOrderAmount);
                StatReporter.report(PricePointSelectedActivity.this, event, mClientPkg, "052|002|01|036", 2);
            }
        });

        // Must run after loadingView is assigned above.
        setRetryListener();
    }

    @Override
    protected void onAfterInit() {
        UiUtils.setTitleBarPadding(findViewById(R.id.header_title_view));
        // Must exist before initData runs, since initData calls it.
        presenter = new PricePointPresenter(this);

        // The loading state remains until one of the presenter callbacks replaces it.
        showLoading(titleView, loadingView);
    }

    @Override
    protected void initData() {
        presenter.loadPricePoints(payChannel, payMethod, orderAmount, mClientPkg);
    }

    @Override
    public void onPricePointsLoaded(PricePointInfoResponse response) {
        // A null response or null nested list counts as a failure with CODE_EMPTY_RESPONSE and
        // shows the retry state; an empty but present list is handled below as the over-limit
        // case.
        if (response == null || response.getPricePoints() == null ||
            response.getPricePoints().getPricePointInfos() == null) {
            onPricePointsFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }

        List<PricePointInfo> pricePointInfoList = response.getPricePoints().getPricePointInfos();
        // Only the size-0 case reaches this branch, because a null list already returned above.
        if (pricePointInfoList == null || pricePointInfoList.size() == 0) {
            showOverLimitDialog();
            return;
        }

        // The content is shown first, then the tip and grid are filled from the same list.
        showContent(titleView, loadingView);
        updateKindlyTip(pricePointInfoList);
        setupPriceGrid(pricePointInfoList);
    }

    @Override
    public void onPricePointsFailed(PayError error) {
        if (error != null) {
            Logger.logDebug(TAG, "get price point infos failed, code =" + error.getCode() + ",msg ="
                + error.getMessage());
        }
        // This failed state is what the retry listener from setRetryListener leaves when tapped.
        showLoadFailed(titleView, loadingView);
    }

    /**
     * Builds one of three dialog variants chosen by login state and isVcoinRecharge; every button
     * and a cancel close the activity, and no result is set, so the caller receives the default
     * canceled result.
     */
    private void showOverLimitDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_dialog_payment_tip_title)).setCancelable(true);
        if (accountManager.isLogin()){
            // In the recharge flow, the primary button posts PayEvent(2); in the other logged-in
            // flow, the secondary button posts it instead.
            if (isVcoinRecharge){
                String message = getString(R.string.vivo_pay_vcoin_recharge_amount_over_price_limit_tip);
                int posButtonRes = R.string.vivo_pay_change_vcoin_recharge_amount_tip;
                int negButtonRes = R.string.vivo_pay_change_payment_method;
                dialog.setMessage(message).setPrimaryButton(posButtonRes, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.cancel();
                        EventBus.getDefault().post(new PayEvent(2));
                        closeActivity();
                    }
                }).setSecondaryButton(negButtonRes, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.cancel();
                        closeActivity();
                    }
                });
            } else {
                String message = getString(R.string.vivo_pay_account_unlogin_and_amount_over_price_limit_tip);
                String message2 = getString(R.string.vivo_pay_amount_over_price_limit_vcoin_usage_tip);
                int posButtonRes = R.string.vivo_pay_change_payment_method;
                int negButtonRes = R.string.vivo_pay_recharge_vcoin;
                dialog.setMessage(message).addMessage(message2).setPrimaryButton(posButtonRes, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.cancel();
                        closeActivity();
                    }
                }).setSecondaryButton(negButtonRes, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.cancel();
                        EventBus.getDefault().post(new PayEvent(2));
                        closeActivity();
                    }
                });
            }
        } else {
            // The not-logged-in variant posts PayEvent(1) from its secondary button and is the
            // only variant that tracks its exposure and button clicks.
            dialog.setMessage(getString(R.string.vivo_pay_account_login_and_amount_over_price_limit_tip))
                .setPrimaryButton(R.string.vivo_pay_change_payment_method, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        String buttonName = getString(R.string.vivo_pay_change_payment_method);
                        String pageName = "金额选择页-超额登录";
                        trackButtonClick(buttonName, pageName);
                        closeActivity();
                    }
                }).setSecondaryButton(R.string.vivo_pay_account_login_and_recharge_vcoin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        EventBus.getDefault().post(new PayEvent(1));
                        String buttonName = getString(R.string.vivo_pay_account_login_and_recharge_vcoin);
                        String pageName = "金额选择页-超额登录";
                        trackButtonClick(buttonName, pageName);
                        closeActivity();
                    }
            });
            String pageName = "金额选择页-超额登录";
            trackPageExposure(pageName);
        }

        // Cancelling the dialog, for example with back since it is cancelable, also closes the
        // activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog2) {
                dialog.cancel();
                closeActivity();
            }
        });
        dialog.show();
    }

    /**
     * Takes the currency from the first item only and the account name only when logged in; either
     * becomes an empty string otherwise before being formatted into the tip.
     */
    private void updateKindlyTip(List<PricePointInfo> pricePoints) {
        String payCurrency = "";
        if (pricePoints != null && pricePoints.size() > 0) {
            if (pricePoints.get(0) != null) {
                payCurrency = pricePoints.get(0).getCurrencyCode();
            }
        }

        String accountName = "";
        if (accountManager.isLogin()){
            accountName = accountManager.getAccountName();
        }
        kindlyTip.setText(getString(R.string.vivo_pay_price_point_kindly_tip, accountName, payCurrency));
    }

    /**
     * convert runs each time the grid draws an item, so defaultItem, payOrderAmount and the pay
     * button text change during rendering, not during this setup.
     */
    private void setupPriceGrid(final List<PricePointInfo> pricePoints) {
        priceAdapter = new CommonAdapter<PricePointInfo>(pricePoints,
            R.layout.price_point_list_item) {
            @Override
            public void convert(ViewHolder holder, PricePointInfo data, int position, int selectPos) {
                holder.setText(R.id.tv_currency_unit, data.getCurrencyCode());
                holder.setText(R.id.tv_price_point, data.getFormatAmount());
                if (data.getStatus() == 0) { // 状态为0时置灰显示
                    // Greyed items never go through updateItemStyle, so they can never set
                    // payOrderAmount.
                    holder.getRootView().setAlpha(0.29f);
                    if (position + 1 < pricePoints.size()) {
                        if (pricePoints.get(position + 1).getStatus() == 1) {
                            defaultItem = position + 1;
                        }
                    }
                } else {
                    // Example with statuses [0,1,1] and no tap yet: drawing item 0 sets
                    // defaultItem to 1, then drawing item 1 styles it as selected and sets the
                    // button text and payOrderAmount from its amount.
                    if (hasUserSelected) {
                        updateItemStyle(holder, position == selectPos,
                            data.getAmount(), data.getCurrency());
                    } else {
                        if (defaultItem == position) {
                            updateItemStyle(holder, true, data.getAmount(), data.getCurrency());
                        }
                    }
                }

            }
        };

        gridView.setAdapter(priceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions below defaultItem and greyed (status 0) items are ignored.
                if (position >= defaultItem && pricePoints.get(position).getStatus() != 0) {
                    // The adapter passes this position to convert as selectPos;
                    // notifyDataSetChanged redraws the grid so the tapped item becomes selected
                    // and payOrderAmount follows it.
                    priceAdapter.setSelectedPosition(position);
                    hasUserSelected = true;
                    priceAdapter.notifyDataSetChanged();
                }
            }
        });

        // Called after the adapter is set, so the deferred measurement sees the grid's items.
        adjustPayButtonMargin();
    }

    /**
     * Applies the selected or normal background and text colors; the selected path also writes the
     * pay button text from currency and price and stores price as payOrderAmount. A null holder
     * returns without changes.
     */
    private void updateItemStyle(CommonAdapter.ViewHolder holder, boolean isSelect,
        String price, String currency) {
        Resources resources = getResources();
        if (holder == null) {
            return;
        }

        if (isSelect) {
            holder.getRootView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView) holder.findView(R.id.tv_currency_unit)).setTextColor(
                resources.getColor(R.color.vivo_sms_deducation_white_color));
            ((TextView) holder.findView(R.id.tv_price_point)).setTextColor(
                resources.getColor(R.color.vivo_sms_deducation_white_color));
            payButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, currency, price));
            payOrderAmount = price;
        } else {
            holder.getRootView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));
            ((TextView) holder.findView(R.id.tv_currency_unit)).setTextColor(
                resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) holder.findView(R.id.tv_price_point)).setTextColor(
                resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
        }
    }

    /**
     * Shows a non-cancelable login prompt with the brand name chosen by DeviceUtils.getBrand.
     * Login posts PayEvent(3) carrying payOrderAmount, tracks the click and closes; cancel only
     * tracks the click and leaves this screen open.
     */
    private void showLoginDialog() {
        String loginName = "IQOO".equals(DeviceUtils.getBrand()) ?
            getString(R.string.iqoo_pay_iqoo) : getString(R.string.vivo_pay_vivo);
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_account_login_tip))
            .setMessage(getString(R.string.vivo_pay_account_login_message, loginName))
            .setPositiveButton(R.string.vivo_pay_account_login, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    PayEvent payEvent = new PayEvent(3);
                    payEvent.setAmount(payOrderAmount);
                    EventBus.getDefault().post(payEvent);
                    String buttonName = getString(R.string.vivo_pay_account_login);
                    String pageName = "金额选择页-登录";
                    trackButtonClick(buttonName, pageName);
                    closeActivity();
                }
            }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    String buttonName = getString(R.string.vivo_permission_deny_cancel);
                    String pageName = "金额选择页-登录";
                    trackButtonClick(buttonName, pageName);
                }
            }).setCancelable(false);
        dialog.show();
        String pageName = "金额选择页-登录";
        trackPageExposure(pageName);
    }

    private void setRetryListener() {
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to loading, then repeats the load with the same Intent parameters.
                showLoading(titleView, loadingView);
                initData();
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Page exposure and button clicks share the "page_name" key so both events can be matched by
     * page.
     */
    private void trackPageExposure(String pageName) {
        HashMap<String, String> event = new HashMap<>();
        event.put("page_name", pageName);
        StatReporter.report(this, event, mClientPkg, "054|001|02|036", 1);
    }

    private void trackButtonClick(String buttonName, String pageName) {
        HashMap<String, String> event = new HashMap<>();
        event.put("button_name", buttonName);
        event.put("page_name", pageName);
        StatReporter.report(this, event, mClientPkg, "054|002|01|036", 2);
    }

    private void adjustPayButtonMargin() {
        // Deferred with post so the heights compared in isContentScrollable reflect the laid-out
        // grid rather than the previous layout.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payButton.getLayoutParams();
                // When the content scrolls, the divider is shown; otherwise it is hidden but keeps
                // its space because INVISIBLE is used instead of GONE.
                if (isContentScrollable()) {
                    bottomLineView.setVisibility(View.VISIBLE);
                    // Scrollable state, set bottom margin to 16dp
                    params.bottomMargin = DeviceUtils.dp2px(PricePointSelectedActivity.this, 16.0F);
                } else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    // Non-scrollable state, set bottom margin to 36dp
                    params.bottomMargin = DeviceUtils.dp2px(PricePointSelectedActivity.this, 36.0F);
                }
                payButton.setLayoutParams(params);
            }
        });
    }

    /**
     * Compares the first child's height with the scroll view's own height: a 1200px child in a
     * 1000px view returns true; with no child, it returns false.
     */
    private boolean isContentScrollable() {
        View contentView = scrollView.getChildAt(0);
        if (contentView != null) {
            int contentHeight = contentView.getHeight();
            int availableHeight = scrollView.getHeight();
            return availableHeight < contentHeight;
        }
        return false;
    }
}
