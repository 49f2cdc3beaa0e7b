/*
 * Runs a checkout screen that takes payment parameters from the launching intent, checks them,
 * loads the supported countries and the order's payment data through two presenters, then shows
 * the price and a list of payment methods. The submit button acts on submitMode: it closes
 * everything, opens a carrier picker, sends the chosen method or price point, or requests a
 * combined payment that PaymentManager carries out. Results return through presenter callbacks,
 * onActivityResult request codes 2 to 5, an EventBus subscription and a login callback. All of
 * these read and write the shared payInitInfo, paymentItem, payMethodList, submitMode and
 * loginSource. onDestroy passes payResultStatus to PaySdkManager unless the client package has
 * changed since launch.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.unionpay.util.AmountUtils;
import com.vivo.unionpay.utils.ClickGuard;
import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.utils.PayCodeHelper;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.utils.SdkUtils;
import com.vivo.unionpay.util.ToastUtils;
import com.vivo.unionpay.util.UiUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.login.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.ActivityTracker;
import com.vivo.unionpay.embedded.pay.core.DialogHelper;
import com.vivo.unionpay.embedded.pay.core.StatReporter;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.core.helper.PermissionHelper;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.customview.MaxHeightRecyclerView;
import com.vivo.unionpay.embedded.pay.main.adapter.PayMethodAdapter;
import com.vivo.unionpay.embedded.pay.main.event.PayEvent;
import com.vivo.unionpay.embedded.pay.main.listener.PayMethodClickListener;
import com.vivo.unionpay.embedded.pay.main.data.PayConstants;
import com.vivo.unionpay.embedded.pay.main.data.PayMethodList;
import com.vivo.unionpay.embedded.pay.main.utils.PayMethodUtils;
import com.vivo.unionpay.embedded.pay.main.utils.PayTracker;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayCheckoutContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.CountryPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.PaymentPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.ui.widget.CarrierSelectDialog;
import com.vivo.unionpay.embedded.pay.main.ui.widget.CountrySelectDialog;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.loader.SdkLoader;
import com.vivo.unionpay.sdk.open.VivoConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多渠道收银台Activity
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PayCheckoutContract.View, CountryContract.View {
    private LinearLayout normalDisplayLayout;
    private CommonTitleView titleView;
    private RelativeLayout noticeBoardLayout;
    private TextView noticeContentText;
    private TextView productNameText;
    private TextView currencyText;
    private TextView priceText;
    private TextView taxMarkText;
    private TextView dollarPriceText;
    private LinearLayout paymentMethodLayout;
    private MaxHeightRecyclerView methodRecyclerView;
    private View bottomLineView;
    private TextView submitButton;
    private RelativeLayout paymentNotSupportLayout;
    private LoadingView loadingView;
    /**
     * Static, so every instance shares it. onPrepare sets "1" when the partnerOpenid extra is
     * empty and "0" otherwise, and openVcoinRecharge passes it on as "accountSDKLogin".
     */
    public static String loginFlag;
    /**
     * Starts as the request object that syncPayInfo fills from the extras. onPayInitSuccess
     * replaces it with the server's object and resetAfterCountryChange rebuilds it, so never keep
     * a reference to an old instance.
     */
    private PayInitInfo payInitInfo = new PayInitInfo();
    private List<NoticeInfo> noticeInfos;
    /**
     * Runs parallel to payMethodList: setupPayMethods adds to both in the same loop, so one index
     * names the same method in each. showCarrierDialog depends on this.
     */
    private List<PayMethodDetail> payMethodDetails = new ArrayList<>();
    /**
     * Sub-methods of the selected detail. If the selected detail is null, the list from the
     * previous showCarrierDialog call is reused.
     */
    private List<PayMethodDetail> carrierMethods;
    private List<CountryInfo> countryInfos;
    private PayMethodList payMethodList;
    private PaymentItem paymentItem = new PaymentItem();
    private PayMethodAdapter payMethodAdapter = new PayMethodAdapter(this);
    private LinearLayoutManager layoutManager;
    private CountryPresenter countryPresenter;
    private PaymentPresenter paymentPresenter;
    /**
     * Submit dispatch mode read by submitByMode. 1 closes all activities, 2 opens the carrier
     * picker, 3 pays with the selected method and 4 requests a combined payment at once.
     * applyPayMethod sets 2 or 3, and the error dialogs set 1.
     */
    private int submitMode;
    /**
     * Tells handleLoginResult what to do after login. 1 comes from a list item action, 2 and 3
     * come from price-point events, and 4 comes from the login prompt. Sources 1, 3 and 4 go back
     * to -1 once handled, and source 2 is left as it is.
     */
    private int loginSource;
    /**
     * True only between onJumpAccount and the next login success or failure. onResume does nothing
     * unless it is set.
     */
    private boolean jumpedToAccount = false;
    private boolean vcoinSufficient = false;
    /**
     * Becomes true after a recharge page returns RESULT_OK. It lets the vcoin method be selected
     * and clicked whatever the balance or login state.
     */
    private boolean isVcoinRecharge = false;
    /**
     * Tells showContent and the retry handler whether to restore the title's right-hand country
     * area. refreshCountryTitle sets it.
     */
    private boolean rightLayoutShown = false;
    /**
     * Holds the sentinel BALANCE_DEFAULT until a vcoin detail supplies a balance. showExitDialog
     * shows the balance only when the value is neither this sentinel nor BALANCE_UNKNOWN.
     */
    private String vcoinBalance = PayConstants.BALANCE_DEFAULT;
    private String selectedAmount;
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Sent to PaySdkManager in onDestroy. It stays at cancel unless checkPayParams marks the
     * parameters invalid or the result page returns a status.
     */
    private int payResultStatus = VivoConstants.VIVO_PAY_CANCEL;
    /**
     * The launch extras map. applyParams changes mExtras but not this field, so
     * resetAfterCountryChange always rebuilds the order from the launch values.
     */
    protected Map<String, String> params;
    /**
     * Only network loss is handled, and showNetworkDialog decides from the loading state whether
     * anything appears. Registered in onAfterInit, unregistered in onDestroy. The callback comes on
     * the connectivity thread, so the dialog is shown from the UI thread.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        // Runs on a connectivity thread, so the dialog work is posted to the UI thread.
        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Logger.debug("CheckoutActivity", "networkConnected");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkDialog();
                }
            });
        }
    };

    /**
     * Closes every dialog tracked by DialogHelper first. A pageType extra of 3 then opens the
     * result page with status "1". The default of -1 means an intent without the extra only closes
     * the dialogs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogHelper.dismissAll();
        try {
            if (intent.getIntExtra("pageType", -1) == 3) {
                openPayResult("1");
            }
        } catch (Exception e) {
            Logger.error("CheckoutActivity", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs when the user was sent to the account page and returned without a login
        // callback. Without this check every ordinary resume would clear the loading view.
        if (!jumpedToAccount) {
            return;
        }

        // For prompt-started logins (source 4) the loading state is left as it is, and the login
        // callback handles the screen.
        if (loginSource != 4) {
            showContent(titleView, loadingView);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_checkout;
    }

    @Override
    protected void onPrepare() {
        try {
            // Intent extras that are null or lack "params" throw here. The exception is caught and
            // logged, so mExtras keeps its inherited value and the empty-package check below
            // decides what happens.
            PayParams payParams = (PayParams) getIntent().getExtras().get("params");
            if (payParams != null) {
                mExtras = payParams.getParams();
                params = mExtras;
            }
        } catch (Exception e) {
            Logger.debug("CheckoutActivity", e.getMessage());
        }

        if (mExtras != null) {
            mClientPkg = mExtras.get("clientPkg");
            // An empty or missing payProductCode falls back to "SDK_PAY".
            PayCodeHelper.setProductCode(
                    TextUtils.isEmpty(mExtras.get("payProductCode")) ? "SDK_PAY" : mExtras.get("payProductCode"));
            // sLaunchPkg stays the launching package. onDestroy treats a later mismatch with
            // mClientPkg as a changed package.
            sLaunchPkg = mClientPkg;
            loginFlag = TextUtils.isEmpty(mExtras.get("partnerOpenid")) ? "1" : "0";
        }
        // Closes all tracked activities but does not return, so the rest of the setup still runs
        // on this instance.
        if (TextUtils.isEmpty(mClientPkg)) {
            Logger.info("CheckoutActivity", "mClientPkgName is empty");
            ActivityTracker.finishAll();
        }
    }

    @Override
    protected void initViews() {
        normalDisplayLayout = findViewById(R.id.checkout_normal_display_layout);
        titleView = findViewById(R.id.header_title_view);
        noticeBoardLayout = findViewById(R.id.notice_bulletin_board_layout);
        noticeContentText = findViewById(R.id.tv_notice_content);
        productNameText = findViewById(R.id.tv_name_of_commodity);
        currencyText = findViewById(R.id.tv_monetary_unit);
        priceText = findViewById(R.id.tv_commodity_price);
        taxMarkText = findViewById(R.id.tv_tax_mark);
        dollarPriceText = findViewById(R.id.tv_commodity_dollar_price);
        paymentMethodLayout = findViewById(R.id.presentation_of_payment_method_layout);
        methodRecyclerView = findViewById(R.id.payment_method_list);
        bottomLineView = findViewById(R.id.bottom_line_view);
        submitButton = findViewById(R.id.btn_submission_of_payments);
        paymentNotSupportLayout = findViewById(R.id.payment_not_support);
        loadingView = findViewById(R.id.loading_view);

        titleView.setLeftIcon(R.drawable.vivo_pay_checkout_back);
        // The title string depends on the device brand. setupPayMethods applies the same choice
        // again after each load.
        titleView.setLeftTitle(getString("IQOO".equals(DeviceUtils.getBrand()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        titleView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country picker only makes sense with two or more countries. Null or
                // single-country lists make the tap do nothing.
                if (countryInfos == null || countryInfos.size() < 2) {
                    return;
                }
                showCountrySelector();
            }
        });

        // Both presenters call back into this activity through the View contracts it implements.
        // onDestroy destroys them.
        countryPresenter = new CountryPresenter(this);
        paymentPresenter = new PaymentPresenter(this);
        submitButton.setOnClickListener(this);
        setupRetryListener();
    }

    /**
     * Order matters. The order info is filled from the extras before it is validated, and the
     * country request uses the selected country (else the device's). checkPayParams may finish all
     * activities, yet the remaining steps still run.
     */
    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Static flag, cleared again in onDestroy.
        sInitialized = true;
        // Registers for the PayEvent posts handled in handlePricePointSelect. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 同步参数
        syncPayInfo();
        // 参数检查
        checkPayParams();
        // 监听网络状态
        registerNetworkListener(this);
        UiUtils.adjustTitleBar(findViewById(R.id.header_title_view));
        // 获取后台支持的国家
        countryPresenter.requestCountryInfo(mClientPkg, PreferenceHelper.getInstance(this).get("countrySelected", DeviceUtils.getDefaultCountry()));
    }

    /**
     * A null response or null list goes through the failure path. Both paths end in
     * hideLoadingIfIdle, so a late country reply never clears a pay-init load still on screen.
     */
    @Override
    public void onCountryInfoSuccess(CountryInfoResponse response) {
        if (response == null || response.getCountryInfos() == null) {
            onCountryInfoFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        countryInfos = response.getCountryInfos();
        refreshCountryTitle();
        hideLoadingIfIdle();
    }

    @Override
    public void onCountryInfoFailed(PayError payError) {
        if (null != payError) {
            Logger.error("CheckoutActivity", "get support country info failed, code =" + payError.getCode() + ", message =" + payError.getMessage());
        }

        hideLoadingIfIdle();
    }

    @Override
    protected void initData() {
        // Starts, or restarts, the load with whatever payInitInfo holds now. Country change,
        // login, retry, return from network settings and recharge all come back through here.
        showLoading(titleView, loadingView);
        paymentPresenter.requestPayInit(payInitInfo);
    }

    @Override
    public void onPayInitSuccess(PayInitInfoResponse response) {
        if (response == null || response.getPayInitInfo() == null) {
            onPayInitFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        // Replaces the request object with the server's copy, so later reads see only what the
        // server sent.
        payInitInfo = response.getPayInitInfo();
        // Price fields come first because setupPayMethods then overwrites the price text with the
        // selected method's after-tax amount. The notice request is sent next, and its callback is
        // what clears the loading view.
        fillPriceInfo();
        setupPayMethods();
        paymentPresenter.requestNotice(mClientPkg);
        // Posted to run after layout, because the list's scroll extent is only known once it is
        // measured.
        adjustBottomMargin();

        // 上报支付参数
        PayTracker.reportPayInit(accountManager.isLoggedIn(), payInitInfo.getOrderNum(), mClientPkg);
        StatReporter.reportEvent(this, payInitInfo.getOrderNum(), mClientPkg, "001|001|28|036");
    }

    @Override
    public void onPayInitFailed(PayError payError) {
        // A null error returns at once, leaving the loading view showing.
        if (payError == null) {
            return;
        }
        Logger.info("CheckoutActivity", "pay Trade init failed, code =" + payError.getCode() + ", msg=" + payError.getMessage());
        StatReporter.reportError(this, payError.getCode(), mClientPkg, "00005|036");
        // The failed request did not replace payInitInfo, so the product-id check here reads the
        // request built from the extras. 20010 sets mode 1 and shows the unsupported dialog when
        // the product id is empty, or the country dialog otherwise. A network error shows the
        // settings dialog when offline, or the failed state. 20007 asks for login, and cancelling
        // that exits. 20004 opens the result page. Any other code shows an error dialog that exits
        // on confirm.
        switch (payError.getCode()) {
            case "20010":
                submitMode = 1;
                if (isProductIdMissing(payInitInfo)) {
                    showUnsupportedDialog();
                } else {
                    showCountryChangeDialog();
                }
                break;
            case PayError.CODE_NETWORK:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showNetworkDialog();
                } else {
                    showLoadFailed();
                }
                break;
            case "20007":
                showLoginPrompt(1, payError.getMessage());
                break;
            case "20004":
                openPayResult("1");
                break;
            default:
                // 其他错误直接退出
                showErrorDialog(payError.getMessage());
                break;
        }
    }

    @Override
    public void onNoticeSuccess(NoticeInfoResponse response) {
        // An empty response is handled like a failure, which hides the board. Either way the
        // content is shown, ending the load that initData started.
        if (response == null || response.getNoticeInfos() == null) {
            onNoticeFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        noticeInfos = response.getNoticeInfos();
        showNotice(noticeInfos);
        showContent(titleView, loadingView);
    }

    @Override
    public void onNoticeFailed(PayError payError) {
        // 公告展示失败
        if (payError != null) {
            Logger.info("CheckoutActivity", "get notice info failed, code =" + payError.getCode() + ",msg =" + payError.getMessage());
        }
        noticeBoardLayout.setVisibility(View.GONE);
        showContent(titleView, loadingView);
    }

    /**
     * Sends the current order and paymentItem. Set paymentItem first, through applyPayMethod, the
     * carrier picker or the price-point result.
     */
    private void submitPayment() {
        showLoading(titleView, loadingView);
        paymentPresenter.requestCombPayment(payInitInfo, paymentItem);
    }

    @Override
    public void onCombPaymentSuccess(CombPaymentInfoResponse response) {
        // A missing payment block is passed to the failure path.
        if (response == null || response.getCombPaymentInfo() == null) {
            onCombPaymentFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        CombPaymentInfo combPaymentInfo = response.getCombPaymentInfo();
        // The payment number is copied only when it is non-empty, so an empty reply keeps the
        // earlier value.
        if (!TextUtils.isEmpty(combPaymentInfo.getPaymentNo())) {
            payInitInfo.setPaymentNo(combPaymentInfo.getPaymentNo());
        }
        // filterChannels returns null after it has already reported a failure, and
        // showCombinedPayment then does nothing.
        showCombinedPayment(filterChannels(combPaymentInfo));
    }

    @Override
    public void onCombPaymentFailed(PayError payError) {
        // A null error does nothing, so the loading view stays. For any other error the content
        // comes back first. In carrier mode a general error reopens the carrier picker so the user
        // can choose again.
        if (payError != null) {
            Logger.info("CheckoutActivity", "query combine payment error, code =" + payError.getCode() + ",msg =" + payError.getMessage());
            showContent(titleView, loadingView);
            if ("20007".equals(payError.getCode())) {
                // token失效重新登录
                showLoginPrompt(2, payError.getMessage());
            } else if ("20004".equals(payError.getCode())) {
                openPayResult("1");
            } else {
                ToastUtils.show(this, payError.getMessage());
                if (submitMode == 2) {
                    showCarrierDialog();
                }
            }
            StatReporter.reportError(this, payError.getCode(), mClientPkg, "00006|036");
        }
    }

    /**
     * 解析各渠道的初始化参数
     */
    private CombPaymentInfo filterChannels(CombPaymentInfo combPaymentInfo) {
        // Replaces each channel's raw init-parameter string with the map AmountUtils.formatAmount
        // makes from it, writing back at the same index. A missing block or list reports an
        // empty-response failure and returns null.
        if (combPaymentInfo != null && combPaymentInfo.getChnsInfoList() != null) {
            for (int i = 0; i < combPaymentInfo.getChnsInfoList().size(); i++) {
                ChnsInfo chnsInfo = combPaymentInfo.getChnsInfoList().get(i);
                chnsInfo.setInitParams(AmountUtils.formatAmount(chnsInfo.getInitParamStr()));
                combPaymentInfo.getChnsInfoList().set(i, chnsInfo);
            }
        } else {
            onCombPaymentFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return null;
        }
        return combPaymentInfo;
    }

    private void showCombinedPayment(CombPaymentInfo combPaymentInfo) {
        if (combPaymentInfo == null) {
            return;
        }
        PaymentManager.getInstance().pay(this, combPaymentInfo, new PaymentManager.PaymentCallback() {
            @Override
            public void onResult(PayResult result) {
                showContent(titleView, loadingView);
                // Code 2 only restores the screen and stays on checkout. Codes 3 and 1 open the
                // result page with "2", and any other code, or a null result, opens it with "1".
                if (result != null && result.getCode() == 2) {
                    return;
                }
                if (result != null && (result.getCode() == 3 || result.getCode() == 1)) {
                    openPayResult("2");
                } else {
                    openPayResult("1");
                }
            }
        });
    }

    private void hideLoadingIfIdle() {
        // Only clears the loading view when it is already hidden. A pay-init or notice load still
        // in progress is left alone.
        if (loadingView.getLoadingState() == LoadingView.STATE_HIDE) {
            showContent(titleView, loadingView);
        }
    }

    private void fillPriceInfo() {
        productNameText.setText(payInitInfo.getProductName());
        currencyText.setText(payInitInfo.getCurrency());
        priceText.setText(payInitInfo.getOrderAmount());
        // Pay amount starts as the order amount. applyPayMethod later replaces it with the
        // selected method's after-tax amount.
        payInitInfo.setPayOrderAmount(payInitInfo.getOrderAmount());

        // The USD line needs a non-null USD amount and a product id. Without a product id it stays
        // hidden.
        if (payInitInfo.getOrderAmountUSD() != null && !isProductIdMissing(payInitInfo)) {
            dollarPriceText.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getOrderAmountUSD()));
            dollarPriceText.setVisibility(View.VISIBLE);
        } else {
            dollarPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one method to the screen and the request. It sets submitMode, the tax mark, the
     * price and the button text, then copies channel, method and amount into paymentItem and
     * payInitInfo. A null method changes nothing.
     */
    private void applyPayMethod(PayMethod payMethod) {
        if (payMethod == null) {
            return;
        }
        submitMode = payMethod.isCarrierBilling() ? 2 : 3;
        taxMarkText.setVisibility(payMethod.isContainTax() ? View.VISIBLE : View.GONE);
        selectedAmount = payMethod.getAfterTaxAmount();
        priceText.setText(payMethod.getAfterTaxAmount());

        // Unlike fillPriceInfo, an empty USD string also hides the line here.
        if (TextUtils.isEmpty(payInitInfo.getOrderAmountUSD()) || isProductIdMissing(payInitInfo)) {
            dollarPriceText.setVisibility(View.GONE);
        } else {
            dollarPriceText.setVisibility(View.VISIBLE);
            dollarPriceText.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getOrderAmountUSD()));
        }

        // The format arguments are swapped for vcoin: the amount comes before the vcoin label,
        // while other channels put the currency before the amount.
        if ("vcoin".equals(payMethod.getPayChannel())) {
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, payMethod.getAfterTaxAmount(), getString(R.string.vivo_pay_vcoin)));
        } else {
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, payInitInfo.getCurrency(), payMethod.getAfterTaxAmount()));
        }
        paymentItem.setPayChannel(payMethod.getPayChannel());
        paymentItem.setPayMethod(payMethod.getMethodName());
        paymentItem.setPayAmount(payMethod.getAfterTaxAmount());
        payInitInfo.setPayOrderAmount(String.valueOf(selectedAmount));
    }

    private void setupPayMethods() {
        titleView.setLeftTitle(getString("IQOO".equals(DeviceUtils.getBrand()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        List<PayMethodDetail> payMethodDetailList = payInitInfo.getAllPayMethods();
        payMethodList = new PayMethodList();
        payMethodDetails.clear();
        // Stops at the first null entry, so later entries are never listed. Each kept detail gets
        // the order's currency and parsed ext info.
        for (PayMethodDetail detail : payMethodDetailList) {
            if (detail == null) {
                break;
            }
            detail.setExtInfo(AmountUtils.formatAmount(detail.getExtInfoStr()));
            detail.setCurrency(payInitInfo.getCurrency());
            detail.setCurrencyCode(payInitInfo.getCurrencyCode());

            // Balance check runs before the channel filter, so a vcoin detail sets vcoinBalance
            // and vcoinSufficient even if it is then skipped. Example: price "10" and balance "5"
            // give a remainder of -5, so vcoinSufficient is false.
            if ("vcoin".equals(detail.getPayChannel()) && detail.getExtInfo() != null) {
                vcoinBalance = detail.getExtInfo().get("vcoinBalance");
                vcoinSufficient = isBalanceSufficient(detail.getAfterTaxAmount(), vcoinBalance);
            }

            if (!PayMethodUtils.isSupportedChannel(detail.getPayChannel())) {
                continue;
            }
            payMethodList.add(new PayMethod(detail));
            payMethodDetails.add(detail);
        }
        paymentMethodLayout.setVisibility(View.VISIBLE);
        // With no supported method left, every tracked activity is closed.
        if (payMethodList.size() == 0 || payMethodList.get(0) == null) {
            ActivityTracker.finishAll();
            return;
        }
        // Default selection. When vcoin comes first and there is no recharge, and the account is
        // not ready or the balance is short, the second method is chosen if there is one, and
        // otherwise nothing is selected. Example: [vcoin, card] with a short balance selects card,
        // giving submitMode 3.
        if ("vcoin".equals(payMethodList.get(0).getPayChannel())
                && !isVcoinRecharge && (!accountManager.isAccountReady() || !vcoinSufficient)) {
            if (payMethodList.size() > 1 && payMethodList.get(1) != null) {
                selectPayMethod(1);
            }
        } else {
            selectPayMethod(0);
        }
        payMethodAdapter.setData(payMethodList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        methodRecyclerView.setLayoutManager(layoutManager);
        methodRecyclerView.setAdapter(payMethodAdapter);
        payMethodAdapter.setClickListener(new PayMethodClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Filters repeated taps on the same position through ClickGuard.
                if (ClickGuard.isDoubleClick(position)) {
                    return;
                }
                // A vcoin row can't be chosen when logged out or short of balance, unless a
                // recharge has happened. This checks isLoggedIn, while the default selection
                // checks isAccountReady.
                if ("vcoin".equals(payMethodList.get(position).getPayChannel())
                        && !isVcoinRecharge && (!accountManager.isLoggedIn() || !vcoinSufficient)) {
                    return;
                }
                // A tap on the row already selected does nothing and reports nothing.
                if (payMethodList.getSelectedPosition() == position) {
                    return;
                }
                payMethodList.setSelectedPosition(position);
                applyPayMethod(payMethodList.get(position));
                StatReporter.reportPayMethodEvent(CheckoutActivity.this, payInitInfo.getOrderNum(), payMethodList.getSelectedMethod().getMethodName(), mClientPkg, "001|002|01|036");
            }

            @Override
            public void onActionClick(int actionType) {
                // Action 2 logs in with source 1, which reloads on success. Action 3 opens
                // recharge with request code 3. Action 1 only explains the rate.
                switch (actionType) {
                    case 2:
                        loginSource = 1;
                        requestLogin();
                        PayTracker.reportClick("011|003|01|036", getString(R.string.vivo_pay_account_login), mClientPkg);
                        break;
                    case 3:
                        openVcoinRecharge();
                        PayTracker.reportClick("011|003|01|036", getString(R.string.vivo_pay_vcoin_account_recharge), mClientPkg);
                        break;
                    case 1:
                        showVcoinRateDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void selectPayMethod(int position) {
        // applyPayMethod sets the same submitMode again, so this line and that one must stay in
        // agreement.
        submitMode = payMethodList.get(position).isCarrierBilling() ? 2 : 3;
        payMethodList.setSelectedPosition(position);
        applyPayMethod(payMethodList.get(position));
    }

    private void showNotice(List<NoticeInfo> notices) {
        // Only the first notice is shown. A null or empty list hides the board.
        if (notices != null && notices.size() > 0) {
            noticeBoardLayout.setVisibility(View.VISIBLE);
            noticeContentText.setText(notices.get(0).getContent());
            noticeContentText.setSelected(true);
        } else {
            noticeBoardLayout.setVisibility(View.GONE);
        }
    }

    private void showUnsupportedDialog() {
        // Mode 1 makes the submit button close everything. "Continue" swaps to the not-supported
        // layout, whose button reads "confirm".
        submitMode = 1;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_dialog_payment_tip_title)).setMessage(getString(R.string.vivo_pay_unsupport_tips)).setPositiveButton(R.string.vivo_pay_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                loadingView.setLoadingState(LoadingView.STATE_HIDE);
                titleView.setVisibility(View.VISIBLE);
                normalDisplayLayout.setVisibility(View.GONE);
                paymentNotSupportLayout.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.INVISIBLE);
                submitButton.setText(getString(R.string.vivo_pay_confirm));
                PayTracker.reportClick("047|002|01|036", getString(R.string.vivo_pay_continue), mClientPkg);
            }
        }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                PayTracker.reportClick("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), mClientPkg);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
        PayTracker.reportExposure("047|001|02|036", mClientPkg);
    }

    private void showCountryChangeDialog() {
        // Mode 1 here also lets the selector's dismiss handler bring this dialog back.
        submitMode = 1;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_dialog_payment_tip_title)).setMessage(getString(R.string.vivo_pay_payment_country_change_tip)).setPositiveButton(R.string.vivo_pay_checkout_switch_region, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showCountrySelector();
                PayTracker.reportClick("047|002|01|036", getString(R.string.vivo_pay_checkout_switch_region), mClientPkg);
            }
        }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                PayTracker.reportClick("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), mClientPkg);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
        PayTracker.reportExposure("047|001|02|036", mClientPkg);
    }

    /**
     * Choosing a country saves its code, rebuilds the order from the launch parameters, updates
     * the title and reloads. That order matters, because initData sends whatever payInitInfo
     * holds.
     */
    private void showCountrySelector() {
        final CountrySelectDialog dialog = new CountrySelectDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_select_country)).setCountries(countryInfos).setOnCountrySelectedListener(new CountrySelectDialog.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(CountryInfo country) {
                dialog.cancel();
                PreferenceHelper.getInstance(CheckoutActivity.this).put("countrySelected", country.getCountryCode());
                resetAfterCountryChange();
                refreshCountryTitle();
                initData();
            }
        }).setOnCountryDialogListener(new CountrySelectDialog.OnCountryDialogListener() {
            @Override
            public void onDismiss() {
                // When the saved country is not in the list and mode is still 1, the country
                // dialog comes back. The user keeps getting prompted until they choose a listed
                // country or cancel.
                String countryName = PayMethodUtils.findCountryName(PreferenceHelper.getInstance(CheckoutActivity.this).get("countrySelected", DeviceUtils.getDefaultCountry()), countryInfos);
                if (submitMode == 1 && TextUtils.isEmpty(countryName)) {
                    showCountryChangeDialog();
                }
            }

            @Override
            public void onCancel() {
            }
        }).create();
        dialog.show();
    }

    private void refreshCountryTitle() {
        // Looks up the saved country's name in the fetched list. With exactly one country the
        // expand arrow is hidden, and an empty name hides the right layout.
        String countryName = PayMethodUtils.findCountryName(PreferenceHelper.getInstance(this).get("countrySelected", DeviceUtils.getDefaultCountry()), countryInfos);
        if (countryInfos != null && countryInfos.size() == 1) {
            titleView.hideExpandImage();
        } else {
            titleView.showExpandImage();
        }
        if (TextUtils.isEmpty(countryName)) {
            titleView.hideRightLayout();
        } else {
            titleView.setRightText(countryName);
        }
        // This is set true even when the name is empty. The only case that turns it off is a
        // missing product id, handled next.
        rightLayoutShown = true;

        if (isProductIdMissing(payInitInfo)) {
            titleView.hideRightLayout();
            rightLayoutShown = false;
        }
    }

    private void showLoginPrompt(final int funModel, String errorMessage) {
        // Mode 1, from pay init, skips the loading view, and its cancel closes everything. Other
        // modes show loading, and cancelling leaves the checkout open. The dialog is registered
        // with DialogHelper so a login from source 4, or a new intent, can close it. The login
        // button itself leaves it open.
        if (funModel != 1) {
            showLoading(titleView, loadingView);
        }
        final CustomDialog dialog = new CustomDialog(this);
        DialogHelper.addDialog(dialog);
        dialog.setTitle(getString(R.string.vivo_pay_dialog_payment_tip_title)).setMessage(errorMessage).setPositiveButton(R.string.vivo_pay_account_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginSource = 4;
                requestLogin();
            }
        }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (funModel == 1) {
                    ActivityTracker.finishAll();
                }
            }
        }).setCancelable(false);
        dialog.show();
    }

    private void showErrorDialog(String errorMsg) {
        final CustomDialog dialog = new CustomDialog(this);
        // The only way out is confirm, which closes all activities.
        dialog.setMessage(errorMsg).setOnlyButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
    }

    private void showExitDialog() {
        // Assigned in a branch, so it isn't effectively final. The final copy isVcoin is what the
        // click listeners capture.
        boolean balanceShown = false;
        final CustomDialog dialog = new CustomDialog(this);
        // The balance text is shown only when logged in with a known balance. The HTML string is
        // read with compact mode on API 24 and above, and with the older single-argument call
        // below that.
        if (accountManager.isLoggedIn() && !PayConstants.BALANCE_DEFAULT.equals(vcoinBalance) && !PayConstants.BALANCE_UNKNOWN.equals(vcoinBalance)) {
            balanceShown = true;
            String confirmInfoFormat = getString(R.string.vivo_pay_cancel_payment_confirmation_and_account_login, vcoinBalance);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.setMessage(Html.fromHtml(confirmInfoFormat, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dialog.setMessage(Html.fromHtml(confirmInfoFormat));
            }
        } else {
            dialog.setMessage(getString(R.string.vivo_pay_cancel_payment_confirmation));
        }
        boolean isVcoin = balanceShown;
        dialog.setPositiveButton(R.string.vivo_pay_exit_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                PayTracker.reportExit(getString(R.string.vivo_pay_exit_continue), isVcoin, mClientPkg);
            }
        }).setNegativeButton(R.string.vivo_pay_exit_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                PayTracker.reportExit(getString(R.string.vivo_pay_give_up), isVcoin, mClientPkg);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // "is_vcoin" is "0" when the balance was shown and "1" otherwise.
        map.put("is_vcoin", isVcoin ? "0" : "1");
        StatReporter.reportEventWithParams(this, map, mClientPkg, "050|001|02|036", 1);

        StatReporter.reportEvent(this, payInitInfo.getOrderNum(), mClientPkg, "003|001|28|036");
    }

    private void showCarrierDialog() {
        final CarrierSelectDialog dialog = new CarrierSelectDialog(this);
        // The selected index of payMethodList is used to index payMethodDetails, which relies on
        // the two lists running in parallel.
        int selectedPosition = payMethodList.getSelectedPosition();
        PayMethodDetail payMethodDetail = payMethodDetails.get(selectedPosition);
        if (payMethodDetail != null) {
            carrierMethods = payMethodDetail.getSubMethods();

            Logger.debug("CheckoutActivity", "selected pos = " + selectedPosition + "methodDetail = " + payMethodDetail.getPayMethod());
        }
        dialog.setTitle(getString(R.string.vivo_pay_carrier_select_dialog_title)).setCarriers(carrierMethods).setOnCarrierSelectListener(new CarrierSelectDialog.OnCarrierSelectListener() {
            @Override
            public void onCarrierSelected(PayMethodDetail carrierDetail) {
                dialog.cancel();

                // The chosen carrier's channel, method and after-tax amount go into both
                // payInitInfo and paymentItem before paying. Available carriers submit at once,
                // and others open the price-point page with request code 4.
                payInitInfo.setPayMethod(carrierDetail.getPayMethod());
                payInitInfo.setPayChannel(carrierDetail.getPayChannel());
                payInitInfo.setPayOrderAmount(carrierDetail.getAfterTaxAmount());
                paymentItem.setPayChannel(carrierDetail.getPayChannel());
                paymentItem.setPayMethod(carrierDetail.getPayMethod());
                paymentItem.setPayAmount(carrierDetail.getAfterTaxAmount());
                if (carrierDetail.isAvailable()) {
                    submitPayment();
                } else {
                    openPricePointSelect(new PayMethod(carrierDetail));
                }
                PayTracker.reportCarrierSelect(carrierDetail.getPayMethod(), mClientPkg);
            }
        }).create();
        dialog.show();
        PayTracker.reportCarrierExposure("page A", mClientPkg);
    }

    private void requestLogin() {
        if (accountManager == null) {
            return;
        }

        // Both GET_ACCOUNTS and READ_CONTACTS must already be held for the direct path, which
        // shows loading before login. The path that asks for permissions starts login without the
        // loading view.
        if (PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
            Logger.info("CheckoutActivity", "Permission has granted");
            showLoading(titleView, loadingView);
            accountManager.login(this, loginCallback);
            return;
        }

        PermissionHelper.requestPermissions(this, sLaunchPkg, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted(List<String> permissions) {
                Logger.info("CheckoutActivity", "Permission granted");
                accountManager.login(CheckoutActivity.this, loginCallback);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                Logger.info("CheckoutActivity", "Permission denied");
                // Only prompt-started logins (source 4) react to a denial. When no permission is
                // permanently denied, dialogs close and everything finishes. In every other case
                // the user stays on checkout.
                if (loginSource == 4) {
                    if (alwaysDeniedPermissions.size() == 0) {
                        DialogHelper.dismissAll();
                        ActivityTracker.finishAll();
                    }
                }
            }
        }, getRequiredPermissions());
    }

    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(String openId, String openToken) {
            Logger.info("CheckoutActivity", "loginSuccess,mLoginSource= " + loginSource);
            jumpedToAccount = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent(titleView, loadingView);
                    handleLoginResult();
                }
            });
        }

        @Override
        public void onLoginFailure(int errorCode) {
            // Failure only clears the account-jump flag. Loading is not cleared here, so onResume
            // or a retry has to restore the screen.
            Logger.debug("CheckoutActivity", "loginFailure:reason=" + errorCode);
            jumpedToAccount = false;
        }

        @Override
        public void onTokenInvalid(boolean showToast) {
            Logger.debug("CheckoutActivity", "onTokenInvalid");
            handleTokenInvalid(showToast);
        }

        @Override
        public void onJumpAccount() {
            Logger.debug("CheckoutActivity", "onJumpAccount");
            jumpedToAccount = true;
        }
    };

    private void handleLoginResult() {
        // Every source except 2 goes back to -1, and each reloads through initData. Source 3 also
        // opens recharge, and source 4 closes the tracked dialogs first. Any other value,
        // including -1, does nothing.
        switch (loginSource) {
            case 1:
                PayTracker.reportStep("收银台-v钻", mClientPkg);
                loginSource = -1;
                initData();
                break;
            case 2:
                PayTracker.reportStep("金额选择页-登录", mClientPkg);
                initData();
                break;
            case 3:
                PayTracker.reportStep("金额选择页-超额登录", mClientPkg);
                loginSource = -1;
                initData();
                openVcoinRecharge();
                break;
            case 4:
                loginSource = -1;
                DialogHelper.dismissAll();
                initData();
        }
    }

    /**
     * The toast appears only when showToast is true; logout happens either way.
     */
    private void handleTokenInvalid(boolean showToast) {
        if (showToast) {
            ToastUtils.show(this, getResources().getString(R.string.vivo_pay_token_invalid_tips));
        }

        accountManager.logout(this);
    }

    private void submitByMode() {
        // Mode 4 pays at once without picking a method. Any mode other than 1 to 4 does nothing.
        switch (submitMode) {
            case 1:
                ActivityTracker.finishAll();
                break;

            case 2:
                showCarrierDialog();
                PayTracker.reportPayChannel("SMS", payInitInfo, accountManager);
                break;

            case 3:
                payByMethod();
                break;

            case 4:
                submitPayment();
                PayTracker.reportPayChannel("vcoin", payInitInfo, accountManager);
                break;
        }
    }

    private void payByMethod() {
        // No selection does nothing. A selectable method pays directly, and one marked unavailable
        // goes to the price-point page first.
        PayMethod selected = payMethodList.getSelectedMethod();
        if (selected == null) {
            return;
        }
        if (selected.isAvailable()) {
            submitPayment();
        } else {
            openPricePointSelect(selected);
        }
        PayTracker.reportPayChannel(selected.getMethodName(), payInitInfo, accountManager);
    }

    private void resetAfterCountryChange() {
        vcoinBalance = PayConstants.BALANCE_DEFAULT;
        vcoinSufficient = false;
        isVcoinRecharge = false;
        // The local variable hides the field until the last line. The package name is not set
        // here; syncPayInfo is what sets it.
        PayInitInfo payInitInfo = new PayInitInfo();
        payInitInfo.fillFromMap(params);
        this.payInitInfo = payInitInfo;
    }

    /**
     * The reply uses the key "pkgName", while launch reads "clientPkg". Once mClientPkg differs
     * from sLaunchPkg, onDestroy reports result 1. A null payParams keeps the previous mExtras.
     */
    private void applyParams(PayParams payParams) {
        if (payParams != null) {
            mExtras = payParams.getParams();
        }
        if (mExtras != null) {
            mClientPkg = mExtras.get("pkgName");
        }
        syncPayInfo();
    }

    /**
     * The package name is set after the map fill, so mClientPkg wins.
     */
    private void syncPayInfo() {
        payInitInfo.fillFromMap(mExtras);
        payInitInfo.setPackageName(mClientPkg);
    }

    private void checkPayParams() {
        // Invalid parameters record VIVO_PAY_INVALID_PARAM for onDestroy, report the missing field
        // and close everything. The caller keeps running.
        if (!payInitInfo.isValid()) {
            payResultStatus = VivoConstants.VIVO_PAY_INVALID_PARAM;
            StatReporter.reportError(this, payInitInfo.getMissingField(), mClientPkg, "00004|036");
            ActivityTracker.finishAll();
            Logger.error("CheckoutActivity", "pay params error");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Return from wireless settings: reload when online, or show the offline dialog again.
            case 2:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    initData();
                } else {
                    showNetworkDialog();
                }
                break;

            case 3:
                // 收银台-vcoin充值回调
                if (resultCode == Activity.RESULT_OK) {
                    // A recharge that returns OK reloads with any parameters it sent back. Result
                    // code 100 only shows a toast.
                    handlePayIntent(data);
                }

                if (resultCode == 100) {
                    ToastUtils.show(this, getString(R.string.vivo_pay_not_support_this_product));
                }
                break;

            case 4:
                // 金额选择页结果回调
                if (resultCode == Activity.RESULT_OK) {
                    // If data is null, the exception is caught and logged, and submitPayment still
                    // runs with the previous amount.
                    try {
                        String orderAmount = data.getStringExtra("payOrderAmount");
                        payInitInfo.setPayOrderAmount(orderAmount);
                        paymentItem.setPayAmount(orderAmount);
                    } catch (Exception exception) {
                        Logger.error("CheckoutActivity", exception.getMessage());
                    }
                    submitPayment();
                }
                break;

            case 5:
                // 收银台-支付结果页结果回调
                showContent(titleView, loadingView);
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handlePayResultIntent(data);
                break;
        }
    }

    private void handlePayResultIntent(Intent data) {
        if (data == null) {
            return;
        }

        try {
            // A missing extra gives VIVO_PAY_CANCEL. Success closes everything, and otherwise
            // carrier mode reopens the carrier picker.
            payResultStatus = data.getIntExtra("payResultStatus", VivoConstants.VIVO_PAY_CANCEL);
        } catch (Exception exception) {
            Logger.error("CheckoutActivity", exception.getMessage());
        }
        if (payResultStatus == VivoConstants.VIVO_PAY_SUCCESS) {
            ActivityTracker.finishAll();
        } else if (submitMode == 2) {
            showCarrierDialog();
        }
    }

    private void handlePayIntent(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        try {
            // A missing "params" extra reaches applyParams as null, which keeps the old extras but
            // still reads "pkgName".
            applyParams((PayParams) data.getExtras().get("params"));
        } catch (Exception exception) {
            Logger.error("CheckoutActivity", exception.getMessage());
        }
        // Set before the reload so setupPayMethods and the click handler let vcoin be selected
        // even if the balance is short.
        isVcoinRecharge = true;
        // Clears the previous method's request fields and vcoin state before reloading.
        resetPayState();
        showLoading(titleView, loadingView);
        initData();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // 支付按钮
        if (view.getId() == R.id.btn_submission_of_payments) {
            submitByMode();
        }
    }

    private void showVcoinRateDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(getString(R.string.vivo_vcoin_rate_exchange_description)).setOnlyButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }).setCancelable(false);
        dialog.show();
    }

    /**
     * 网络错误对话框展示
     */
    private void showNetworkDialog() {
        // 无网络提示
        if (loadingView.getLoadingState() == LoadingView.STATE_LOADING) {
            // Shown only while the loading view is loading. Losing the network on a loaded or
            // failed screen shows nothing. "Settings" returns through request code 2.
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getString(R.string.vivo_pay_unconnect_network_title)).setMessage(getString(R.string.vivo_pay_network_connect_tip)).setPositiveButton(R.string.vivo_pay_checkout_set_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivityForResult(intent, 2);
                    dialog.cancel();
                }
            }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    ActivityTracker.finishAll();
                }
            }).setCancelable(false);
            dialog.show();
        }
    }

    private void openVcoinRecharge() {
        Intent vcoinIntent = new Intent();
        vcoinIntent.putExtra("clientPkgName", mClientPkg);
        vcoinIntent.putExtra("accountSDKLogin", loginFlag);
        // The result comes back as request code 3.
        startActivityFor(VCoinRechargeActivity.class, vcoinIntent, 3);
    }

    private void openPricePointSelect(PayMethod method) {
        if (method == null) {
            return;
        }
        Intent priceIntent = new Intent();
        priceIntent.putExtra("payChannel", method.getPayChannel());
        priceIntent.putExtra("payMethod", method.getMethodName());
        priceIntent.putExtra("orderAmount", method.getAfterTaxAmount());
        priceIntent.putExtra("clientPkgName", mClientPkg);
        priceIntent.putExtra("isVcoinRecharge", isVcoinRecharge);
        // The chosen amount comes back as request code 4, in the "payOrderAmount" extra.
        startActivityFor(PricePointSelectedActivity.class, priceIntent, 4);
    }

    private void openPayResult(String tradeStatus) {
        // The current order is converted to a map and passed on. The result page returns through
        // request code 5.
        HashMap<String, String> paramsMap = payInitInfo.toMap();
        PayParams payParams = new PayParams();
        payParams.setParams(paramsMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", payParams);
        bundle.putString("tradeStatus", tradeStatus);
        bundle.putBoolean("isVcoinRecharge", isVcoinRecharge);
        Intent payResultIntent = new Intent();
        payResultIntent.putExtras(bundle);
        startActivityFor(PayResultActivity.class, payResultIntent, 5);
    }

    private void startActivityFor(Class<?> activity, Intent intent, int requestCode){
        intent.setClass(this, activity);
        startActivityForResult(intent, requestCode);
    }

    private void registerNetworkListener(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The request is built with the builder's default settings.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private void unregisterNetworkListener(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    public boolean isProductIdMissing(PayInitInfo info){
        // A null info counts as missing, which hides the USD line and the country area.
        if(info == null){
            return true;
        }
        return TextUtils.isEmpty(info.getProductId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePricePointSelect(PayEvent pricePointEvent) {
        if (pricePointEvent == null) {
            return;
        }
        // Posts come in on the main thread. Type 1 logs in with source 3, which reloads and then
        // recharges. Type 2 opens recharge, and type 3 logs in with source 2. Other types are
        // ignored.
        switch (pricePointEvent.getType()) {
            case 1:
                loginSource = 3;
                requestLogin();
                break;

            case 2:
                openVcoinRecharge();
                break;

            case 3:
                loginSource = 2;
                requestLogin();
                break;

            default:
                break;
        }
    }

    /**
     * True when AmountUtils.subtract(balance, price) is zero or more. Any exception gives false.
     */
    private boolean isBalanceSufficient(String price, String balance) {
        try {
            BigDecimal remainder = AmountUtils.subtract(balance, price);
            return remainder.compareTo(BigDecimal.ZERO) >= 0;
        } catch (Exception e) {
            Logger.error("CheckoutActivity", e.getMessage());
        }
        return false;
    }

    private void resetPayState() {
        // Keeps isVcoinRecharge, which handlePayIntent sets just before calling this.
        paymentItem.setPayAmount("");
        paymentItem.setPayMethod("");
        paymentItem.setPayChannel("");
        vcoinBalance = PayConstants.BALANCE_DEFAULT;
        vcoinSufficient = false;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the bus and the network callback, then releases both presenters and the
        // shared cache.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterNetworkListener(this);
        sInitialized = false;
        PaymentPresenter.clearCache();
        paymentPresenter.destroy();
        countryPresenter.destroy();

        // When mClientPkg differs from the launch package, cancel is reported and the SDK
        // released. Otherwise the recorded status is reported and finishPaySdk decides.
        if (sLaunchPkg != null && !sLaunchPkg.equals(mClientPkg)) {
            PaySdkManager.getInstance().setResult(VivoConstants.VIVO_PAY_CANCEL);
            SdkUtils.release();
        } else {
            PaySdkManager.getInstance().setResult(payResultStatus);
            finishPaySdk(payResultStatus);
        }
    }

    private void finishPaySdk(int result) {
        // On success, when DeviceUtils reports a negative version code for the plugin package,
        // SdkLoader is started with the current config. Every other case releases the SDK.
        if (result == VivoConstants.VIVO_PAY_SUCCESS && DeviceUtils.getVersionCode(this, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME) < 0) {
            new SdkLoader(SdkUtils.getConfig()).start();
        } else {
            SdkUtils.release();
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS};
    }

    @Override
    protected void showLoading(CommonTitleView titleView, LoadingView loadingView) {
        super.showLoading(titleView, loadingView);
        // Uses the field, not the parameter, to hide the country area whenever loading shows.
        this.titleView.hideRightLayout();
    }

    @Override
    protected void showContent(CommonTitleView titleView, LoadingView loadingView) {
        super.showContent(titleView, loadingView);
        // The country area comes back only when refreshCountryTitle allowed it.
        if (rightLayoutShown) {
            this.titleView.showRightLayout();
        }
    }

    private void showLoadFailed() {
        // Does nothing when already failed, so the failure event is reported once per failed
        // state.
        if (loadingView.getLoadingState() == LoadingView.STATE_FAILED) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setLeftTitle(getString(R.string.vivo_pay_checkout_loading_failed));
        titleView.hideRightLayout();
        loadingView.setLoadingState(LoadingView.STATE_FAILED);

        HashMap<String, String> map = new HashMap<>();
        map.put("package", mClientPkg);
        StatReporter.reportEventWithParams(this, map, mClientPkg, "049|001|02|036", 1);
    }

    /**
     * 大图按钮距离底部距离
     */
    private void adjustBottomMargin() {
        methodRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
                // A list that scrolls either way shows the divider with a 16dp button margin. A
                // list that doesn't scroll hides it and uses 36dp.
                if (methodRecyclerView.canScrollVertically(1) || methodRecyclerView.canScrollVertically(-1)) {
                    bottomLineView.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = DeviceUtils.dp2px(CheckoutActivity.this, 16f);
                } else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    layoutParams.bottomMargin = DeviceUtils.dp2px(CheckoutActivity.this, 36f);
                }
                submitButton.setLayoutParams(layoutParams);
            }
        });
    }

    private void setupRetryListener() {
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same reload path as the other entry points. The country area is
                // restored here because showLoading has just hidden it.
                showLoading(titleView, loadingView);
                if (rightLayoutShown) {
                    titleView.showRightLayout();
                }
                initData();
            }
        });
    }
}
