/*
 * Shows the outcome of a payment and, while it is unresolved, polls for it through
 * PayResultPresenter, then hands a status code back to the calling activity. onPrepare reads the
 * order parameters, the initial trade status and the recharge flag from the intent. initData then
 * either shows failure at once (status 2) or starts a query, and the presenter answers through
 * onQuerySuccess or onQueryFailed, which both feed handlePayResult. That method picks the success,
 * failure, processing or querying layout. The processing layout runs a one-second countdown on the
 * main-thread handler and issues the next query when a round ends; the requery button restarts
 * that loop until queryRetryCount is used up, and then the timeout layout appears instead. The
 * layouts set resultState, which the close icon, the buttons and the back key return through
 * finishWithStatus, and they report page events to StatReporter.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.unionpay.util.AmountUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.util.UiUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.StatReporter;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayResultContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.PayResultPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.sdk.open.VivoConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class PayResultActivity extends BaseActivity implements View.OnClickListener, PayResultContract.PayResultView {

    private static final String TAG = "PayResultActivity";

    private CommonTitleView titleView;  //标题栏
    private ImageView resultIcon; //支付状态图标
    private LinearLayout successView; //成功状态View
    private TextView successText; //成功状态文案
    private TextView currencyText; //支付货币符号
    private TextView orderAmountText; //支付价格
    private TextView taxMarkText; //含税标识
    private RelativeLayout productNameItem; //商品名称
    private TextView productNameLeftText;
    private TextView productNameRightText;
    private RelativeLayout orderAmountItem; //订单金额（展示后台传回的订单金额）
    private TextView orderAmountLeftText;
    private TextView orderAmountRightText;
    private RelativeLayout vcoinTotalAmountItem; //消耗V币/实付V币（支付vcoin渠道后存在或者vcoin收益）
    private TextView vcoinLeftText;
    private TextView vcoinRightText;
    private TextView extTipText; //额外提示信息文案
    private TextView completeButton; //完成/关闭
    private RelativeLayout otherStatusView; //其他状态View
    private TextView statusText; //失败/处理中/超时状态
    private TextView statusDescriptionText; //交易状态描述
    private TextView requeryButton; //再次查询
    private TextView bottomButton; //重新支付/完成/返回

    /**
     * Created in onAfterInit and detached in onDestroy; it delivers each query result back through
     * onQuerySuccess or onQueryFailed.
     */
    private PayResultPresenter presenter;
    /**
     * Holds the status read from the intent, then the status of each query reply: handlePayResult
     * treats 0 as success, 1 as processing and 2 as failure, and a failed or empty reply counts as
     * 1.
     */
    private int tradeStatus; // 支付状态
    /**
     * Budget of query replies. Every reply, successful or failed, decrements it, so the first
     * reply leaves 6, which handlePayResult uses to recognise the first answer. After the seventh
     * reply it is 0, and the requery button then shows the timeout layout instead of another
     * round.
     */
    private int queryRetryCount = 7;  //支付状态查询次数
    /**
     * Bound to the main looper so the countdown ticks, which set view text, run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every successful reply; showSuccessState scans it for a vcoin channel.
     */
    private List<PayResultInfo.PayInfo> payInfoList; //后台传回的支付信息
    private OrderInfo orderInfo;

    /**
     * Seconds per countdown round. Each successful query replaces it with getCycleSecs() (10 when
     * that is zero or missing), and the end of a round resets it to 10.
     */
    private int processingCountdown = 10; //处理中倒计时展示 初始10s
    /**
     * Status passed back by finishWithStatus. It keeps its int default until a layout assigns it,
     * and while it holds the waiting value the back key does nothing.
     */
    private int resultState; //记录结果状态 用于返回结果用户侧
    /**
     * Set once showVcoinDeduction runs; it suppresses the income row in showSuccessState, so the
     * vcoin row holds either the deduction or the income, not both.
     */
    private boolean hasVcoinDeduction = false; //是否包含vcoin支付逻辑
    /**
     * True once showVcoinDeduction or showVcoinIncome has filled the vcoin row; it forces the
     * order amount row to show, and when false showSuccessState hides the extra tip.
     */
    private boolean vcoinShown = false;
    /**
     * Read from the intent. When set, a zero vcoin amount hides the vcoin section entirely, and
     * calcIncomeAmount subtracts the vcoin amount directly instead of its converted value.
     */
    private boolean isVcoinRecharge = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPrepare() {
        // Any failure here, such as missing extras or a tradeStatus string that is not an integer,
        // is only logged. Fields assigned after the failing step keep their defaults, so
        // tradeStatus stays 0 and initData goes on to query.
        try {
            Bundle bundle = getIntent().getExtras();
            PayParams params = (PayParams) bundle.get("params");
            // The status arrives as a string extra; a value of 2 makes initData show failure
            // without querying.
            tradeStatus = Integer.parseInt(bundle.getString("tradeStatus"));
            isVcoinRecharge = bundle.getBoolean("isVcoinRecharge");
            if (params != null) {
                mExtras = params.getParamMap();
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
        // The client package read here is attached to every page event and exposure report.
        if (mExtras != null) {
            mClientPkg = mExtras.get("clientPkg");
        }
        // Built from the same parameter map; it supplies the request for each query, the order
        // number for reports and the pay method saved on finish.
        orderInfo = new OrderInfo();
        orderInfo.fillFromMap(mExtras);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initViews() {
        // 1.查找控件
        titleView = findViewById(R.id.header_title_view);
        resultIcon = findViewById(R.id.img_result_icon);
        successView = findViewById(R.id.status_success_view);
        successText = findViewById(R.id.tv_status_success);
        currencyText = findViewById(R.id.tv_currency);
        orderAmountText = findViewById(R.id.tv_payment_order_amount);
        taxMarkText = findViewById(R.id.tv_tax_mark);
        productNameItem = findViewById(R.id.product_name_item);
        // The three detail rows reuse the same child ids, so each left and right text is looked up
        // inside its own row rather than in the whole layout.
        productNameLeftText = productNameItem.findViewById(R.id.tv_left_content_name);
        productNameRightText = productNameItem.findViewById(R.id.tv_right_content_name);
        orderAmountItem = findViewById(R.id.result_order_amount_item);
        orderAmountLeftText = orderAmountItem.findViewById(R.id.tv_left_content_name);
        orderAmountRightText = orderAmountItem.findViewById(R.id.tv_right_content_name);
        vcoinTotalAmountItem = findViewById(R.id.vcoin_total_amount_item);
        vcoinLeftText = vcoinTotalAmountItem.findViewById(R.id.tv_left_content_name);
        vcoinRightText = vcoinTotalAmountItem.findViewById(R.id.tv_right_content_name);
        extTipText = findViewById(R.id.tv_ext_tip);
        completeButton = findViewById(R.id.btn_complete_payment);
        otherStatusView = findViewById(R.id.other_status_view);
        statusText = findViewById(R.id.tv_status_show);
        statusDescriptionText = findViewById(R.id.tv_description_of_status);
        requeryButton = findViewById(R.id.btn_query_again);
        bottomButton = findViewById(R.id.btn_bottom);
        // 2.标题栏
        titleView.setLeftCloseIcon(R.drawable.vivo_pay_checkout_close);
        // Closing from the title bar returns whatever resultState the current layout set; the
        // processing layout makes the title bar invisible, so the icon cannot be used during a
        // countdown.
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStatus(resultState);
            }
        });
        // 3.按钮监听
        completeButton.setOnClickListener(this);
        requeryButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    @Override
    protected void onAfterInit() {
        UiUtils.adjustTitle(findViewById(R.id.header_title_view));
        presenter = new PayResultPresenter(this);
    }

    @Override
    protected void initData() {
        //支付失败，直接展示失败View
        if (tradeStatus == 2) {
            showFailureState();
            return;
        }
        //发起查询请求
        presenter.queryPayResult(orderInfo);
    }

    /**
     * 查询成功，返回查询结果信息
     *
     * @param payResultInfoResponse 查询结果信息
     */
    @Override
    public void onQuerySuccess(PayResultInfoResponse payResultInfoResponse) {
        // A missing body is routed to onQueryFailed, so the retry count is decremented exactly
        // once for this reply, there and not here.
        if (payResultInfoResponse == null || payResultInfoResponse.getPayResultInfo() == null) {
            onQueryFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        queryRetryCount--;
        PayResultInfo payResultInfo = payResultInfoResponse.getPayResultInfo();
        payInfoList = payResultInfo.getPayInfos();
        // A cycleSecs of 5 gives five ticks per round. A failed reply does not touch this value,
        // so the previous length stays.
        processingCountdown = payResultInfo.getCycleSecs() > 0 ? payResultInfo.getCycleSecs() : 10;
        handlePayResult(payResultInfo);
    }

    /**
     * 查询失败，返回失败错误码及信息
     *
     * @param error 错误码及错误信息
     */
    @Override
    public void onQueryFailed(PayError error) {
        if (error != null) {
            Logger.error(TAG, "query pay result failed, code =" + error.getCode() + ", msg =" + error.getMsg());
        }
        // The reply counts against the retry budget even though it carried no result, and
        // handlePayResult treats the null as still processing.
        queryRetryCount--;
        handlePayResult(null);
    }

    /**
     * 处理流程结果信息
     * 首次查询返回为【支付处理中】状态时显示处理中，并进行倒计时
     *
     * @param payResultInfo 结果查询信息
     */
    private void handlePayResult(PayResultInfo payResultInfo) {
        // A null reply maps to 1, so a failed query is shown the same way as a processing reply.
        tradeStatus = payResultInfo == null ? 1 : payResultInfo.getTradeStatus();
        Logger.debug(TAG, "handle pay result, mTradeState="+tradeStatus);
        switch (tradeStatus) {
            case 0: //支付成功
                showSuccessState(payResultInfo);
                break;
            case 2:   //支付失败
                showFailureState();
                break;
            case 1: //支付处理中
                // queryRetryCount has already been decremented, so 6 means this is the first
                // reply. Only this reply starts the countdown automatically; later processing
                // replies wait for the user to press requery.
                if (queryRetryCount == 6) { //首次查询返回处理中
                    showProcessingState(); //显示"支付处理中"，并执行倒计时
                } else {
                    showQueryingState(); //其他情况显示重新查询
                }
                break;
            // Any other status code is treated like an unresolved query.
            default:
                showQueryingState();
                break;
        }
    }

    /**
     * Failure ends polling with no requery button. The bottom button is labelled for paying again,
     * but it only finishes with the failed status, as the complete button does.
     */
    private void showFailureState() {
        resultState = VivoConstants.VIVO_PAY_FAILED;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_failure_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.vivo_pay_result_state_failure));
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_failure_description));
        requeryButton.setVisibility(View.GONE);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(getString(R.string.vivo_pay_repay));
        bottomButton.setTextColor(getResources().getColor(R.color.vivo_common_white));
        bottomButton.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));
        // Page type 1 marks the failure page; the vcoin field is 0 here.
        reportPageEvent("1", "0");
        StatReporter.reportPageExposure(this, orderInfo.getOrderNum(), mClientPkg, "005|001|28|036");
    }

    private void showSuccessState(PayResultInfo payResultInfo) {
        titleView.setVisibility(View.VISIBLE);
        BigDecimal orderVCoinDeductionAmount = BigDecimal.ZERO;
        BigDecimal taxAmount;
        // Without a reply or its payment list, the layout is left as it was and resultState is not
        // set to success, so closing still returns the earlier status.
        if (payResultInfo == null || payResultInfo.getPayInfos() == null) {
            return;
        }
        resultState = VivoConstants.VIVO_PAY_SUCCESS;
        resultIcon.setImageResource(R.drawable.result_success_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.VISIBLE);
        otherStatusView.setVisibility(View.GONE);
        successText.setText(getString(R.string.vivo_pay_result_state_success));
        currencyText.setText(payResultInfo.getCurrency());
        orderAmountText.setText(payResultInfo.getPayAmount());
        //含税标识显示逻辑
        try {
            // The tax amount only drives the tax mark; the reply carries no vcoin amount, so the
            // vcoin amount stays zero. An unparsable value counts as zero and hides the tax mark.
            taxAmount = AmountUtils.parse(payResultInfo.getTaxAmount());
        } catch (Exception e){
            taxAmount = BigDecimal.ZERO;
        }
        // A tax amount of 0, or one that could not be parsed, hides the tax mark; any non-zero
        // value, including a negative one, shows it.
        taxMarkText.setVisibility(taxAmount.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
        productNameLeftText.setText(getString(R.string.vivo_pay_product_name_title));
        productNameRightText.setText(payResultInfo.getProductName());
        // Iterates the field saved in onQuerySuccess, which holds the same list as
        // payResultInfo.getPayInfos(). Only the first entry whose channel is vcoin fills the vcoin
        // row.
        for (int i = 0; i < payInfoList.size(); i++) {
            PayResultInfo.PayInfo payInfo = payInfoList.get(i);
            if ("vcoin".equals(payInfo.getPayChannel())) {
                showVcoinDeduction(payResultInfo, orderVCoinDeductionAmount, payInfo);
                break;
            }
        }
        // For a vcoin recharge with a zero vcoin amount, the detail rows are hidden and the method
        // returns before the income and order amount rows. hideVcoinSection sends the success
        // exposure in place of the one at the end of this method.
        if (isVcoinRecharge && orderVCoinDeductionAmount.compareTo(BigDecimal.ZERO) == 0) {
            hideVcoinSection(orderVCoinDeductionAmount);
            return;
        }
        BigDecimal convertedAmount = calcConvertedAmount(payResultInfo, orderVCoinDeductionAmount);
        BigDecimal incomeAmount = calcIncomeAmount(payResultInfo, orderVCoinDeductionAmount);
        // The income row appears only when no vcoin deduction filled the row and the income is
        // positive. With a zero vcoin amount the income equals the pay amount, so a pay amount of
        // 10 shows 10 as income.
        if (!hasVcoinDeduction && incomeAmount.compareTo(BigDecimal.ZERO) > 0) {
            showVcoinIncome(String.valueOf(incomeAmount), payResultInfo.getCurrency());
        }
        showOrderAmount(orderVCoinDeductionAmount, convertedAmount, payResultInfo.getCurrency());
        // INVISIBLE rather than GONE keeps the tip's space in the layout when no vcoin row is
        // shown.
        if (!vcoinShown) {
            extTipText.setVisibility(View.INVISIBLE);
        }
        StatReporter.reportPageExposure(this, orderInfo.getOrderNum(), mClientPkg, "004|001|28|036");
    }


    /**
     * Called only from the requery button once queryRetryCount is 0. It stops polling and returns
     * the timeout status, with the bottom button acting as confirm.
     */
    private void showTimeoutState() {
        resultState = VivoConstants.VIVO_PAY_OVER_TIME;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_query_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.vivo_pay_time_out_status));
        statusText.setVisibility(View.VISIBLE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_time_out_tip));
        requeryButton.setVisibility(View.GONE);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(getString(R.string.vivo_pay_confirm));
        bottomButton.setTextColor(getResources().getColor(R.color.vivo_common_white));
        bottomButton.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));
        reportPageEvent("2", "0");
        StatReporter.reportPageExposure(this, orderInfo.getOrderNum(), mClientPkg, "007|001|28|036");
    }

    /**
     * Shown for processing replies after the first, for failed queries and for unknown statuses.
     * Polling pauses until requery is pressed, and the bottom button finishes with the waiting
     * status even though the back key is ignored in this state.
     */
    private void showQueryingState() {
        resultState = VivoConstants.VIVO_WAITTING_PAYMENT_RESULT;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_query_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_query_tip));
        requeryButton.setVisibility(View.VISIBLE);
        requeryButton.setText(getString(R.string.vivo_pay_result_requery));
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(getString(R.string.vivo_pay_instruction_back));
        bottomButton.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        bottomButton.setBackground(getDrawable(R.drawable.vivo_common_stroke_white_bg));
        reportPageEvent("3", "0");
    }

    /**
     * Sets the animated icon and hides both buttons and the title bar. statusText is then filled
     * by the countdown, which sends the next query when the round ends.
     */
    private void showProcessingState() {
        resultState = VivoConstants.VIVO_WAITTING_PAYMENT_RESULT;
        titleView.setVisibility(View.INVISIBLE);
        resultIcon.setImageResource(R.drawable.query_processing_icon);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.vivo_result_processing_anim);
        resultIcon.startAnimation(anim);
        statusText.setVisibility(View.VISIBLE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_query_processing_tip));
        bottomButton.setVisibility(View.GONE);
        requeryButton.setVisibility(View.GONE);
        startProcessingCountdown();
        StatReporter.reportPageExposure(this, orderInfo.getOrderNum(), mClientPkg, "006|001|28|036");
    }

    /**
     * Hides the vcoin, order amount and tip rows together, and reports the same success exposure
     * that showSuccessState skips by returning early.
     */
    private void hideVcoinSection(BigDecimal orderVCoinAmount) {
        if (orderVCoinAmount == null) {
            return;
        }
        vcoinTotalAmountItem.setVisibility(View.GONE);
        orderAmountItem.setVisibility(View.GONE);
        extTipText.setVisibility(View.GONE);
        StatReporter.reportPageExposure(this, orderInfo.getOrderNum(), mClientPkg, "004|001|28|036");
    }

    //显示vcoin收益
    private void showVcoinIncome(String incomeAmount, String currency) {
        // Marks the row as shown, so showOrderAmount displays the order amount and the extra tip
        // stays visible.
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        vcoinLeftText.setText(getString(R.string.vivo_pay_vcoin_income_amount, incomeAmount));
        vcoinRightText.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, currency, incomeAmount));
        vcoinRightText.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        extTipText.setVisibility(View.VISIBLE);
        // Page type 0, with the income amount as the vcoin field.
        reportPageEvent("0", incomeAmount);
    }

    //显示订单金额
    private void showOrderAmount(BigDecimal orderVCoinAmount, BigDecimal orderAmount, String currency) {
        // The row appears whenever the vcoin row is shown or the vcoin amount is non-zero. It
        // displays the converted amount from calcConvertedAmount, not the pay amount.
        if (vcoinShown || orderVCoinAmount.compareTo(BigDecimal.ZERO) != 0) {
            orderAmountItem.setVisibility(View.VISIBLE);
            orderAmountLeftText.setText(getString(R.string.vivo_pay_order_amount_title));
            orderAmountRightText.setText(getString(R.string.vivo_pay_vcoin_recharge_currency_price, currency, String.valueOf(orderAmount)));
            reportPageEvent("0", "0");
        } else {
            orderAmountItem.setVisibility(View.GONE);
        }
    }

    //计算收益
    private BigDecimal calcIncomeAmount(PayResultInfo payResultInfo, BigDecimal vcoinAmount) {
        BigDecimal income = BigDecimal.ZERO;
        if (payResultInfo == null || vcoinAmount == null) {
            return income;
        }
        // Example: a vcoin amount of 2 and a trade amount of 3 give 6, and a pay amount of 10
        // leaves an income of 4. A parse failure is logged and leaves the income at 0.
        try {
            //订单V币 * V币汇率 = 兑换金额
            BigDecimal tempAmount = AmountUtils.multiply(vcoinAmount.toString(), payResultInfo.getTradeAmount());
            //收益金额 = 实付金额 - 兑换金额
            income = AmountUtils.subtract(payResultInfo.getPayAmount(), tempAmount.toString());
        } catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }
        // This recalculation sits outside the try, so anything it throws propagates. It subtracts
        // the vcoin amount unconverted: a pay amount of 10 and a vcoin amount of 2 give 8.
        if (isVcoinRecharge) {//如果是直接充值vcoin，收益 = 实付金额 - vcoinAmount
            income = AmountUtils.subtract(payResultInfo.getPayAmount(), vcoinAmount.toString());
        }

        return income;
    }

    /**
     * Multiplies the vcoin amount by the reply's trade amount; a null argument or a failed
     * multiplication yields 0, which showOrderAmount then displays.
     */
    private BigDecimal calcConvertedAmount(PayResultInfo payResultInfo, BigDecimal vcoinAmount) {
        BigDecimal convertedAmount = BigDecimal.ZERO;
        if (payResultInfo == null || vcoinAmount == null) {
            return convertedAmount;
        }
        try {
            convertedAmount = AmountUtils.multiply(vcoinAmount.toString(), payResultInfo.getTradeAmount());
        } catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }
        return convertedAmount;
    }

    //显示vcoin抵扣
    private void showVcoinDeduction(PayResultInfo payResultInfo, BigDecimal vcoinAmount, PayResultInfo.PayInfo vcoinPayInfo) {
        BigDecimal deductionAmount = BigDecimal.ZERO;
        BigDecimal actuallyVCoinDeductionAmount = BigDecimal.ZERO;
        boolean moreThanActuallyVCoinDeductionAmount = true;

        // The flags and visibility are set before the null check, so even with a missing argument
        // the row is visible and the income row is suppressed.
        hasVcoinDeduction = true;
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        extTipText.setVisibility(View.VISIBLE);
        if (vcoinPayInfo == null || payResultInfo == null || vcoinAmount == null) {
            return;
        }
        // Example: a trade amount of 3 and a vcoin amount of 2 give a deduction of 6. With a pay
        // amount of 10 and a vcoin channel amount of 4 the two differ, so the value shown is 10 −
        // 6 = 4, and since 10 exceeds 6 the income-style text is used.
        try {
            //订单金额 * V币汇率 = 实际需要抵扣的V币
            deductionAmount = AmountUtils.multiply(payResultInfo.getTradeAmount(), vcoinAmount.toString());
            BigDecimal payAmount = AmountUtils.parse(payResultInfo.getPayAmount());
            BigDecimal actuallyPayDeductionAmount = AmountUtils.parse(vcoinPayInfo.getPayAmount());
            //实付金额是否大于需要抵扣的V币
            moreThanActuallyVCoinDeductionAmount = payAmount.compareTo(deductionAmount) > 0;
            //实付金额与V币支付金额一致时取V币支付金额
            if (payAmount.compareTo(actuallyPayDeductionAmount) == 0) {
                actuallyVCoinDeductionAmount = actuallyPayDeductionAmount;
            } else {
                //否则取实付金额与抵扣金额之差
                actuallyVCoinDeductionAmount = payAmount.subtract(deductionAmount);
            }
        } catch (Exception e){
            // Any exception leaves the comparison flag true and the computed amount at 0, so the
            // row shows the income-style text with 0.
            Logger.error(TAG, e.getMessage());
        }

        if (!moreThanActuallyVCoinDeductionAmount) { //实付金额不大于需要抵扣的V币，则显示抵扣V币
            // The deduction text uses the vcoin channel's own amount string as received, not a
            // computed value.
            vcoinLeftText.setText(getString(R.string.vivo_pay_vcoin_deduction_amount, vcoinPayInfo.getPayAmount()));
            vcoinRightText.setText(getString(R.string.vivo_pay_checkout_vcoin_deduction_amount, payResultInfo.getCurrency(), vcoinPayInfo.getPayAmount()));
            vcoinRightText.setTextColor(getResources().getColor(R.color.vivo_pay_checkout_notice_content_text_color));
        } else {
            vcoinLeftText.setText(getString(R.string.vivo_pay_vcoin_income_amount, actuallyVCoinDeductionAmount.toString()));
            vcoinRightText.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, payResultInfo.getCurrency(), String.valueOf(actuallyVCoinDeductionAmount)));
            vcoinRightText.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        }
        // The reported vcoin value is the computed amount, even when the deduction branch
        // displayed the channel amount.
        reportPageEvent("0", String.valueOf(actuallyVCoinDeductionAmount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_complete_payment || id == R.id.btn_bottom) {
            finishWithStatus(resultState);
        } else if (id == R.id.btn_query_again) {
            // Once seven replies have arrived the budget is spent and the timeout layout ends
            // polling. Otherwise a new countdown round runs before querying again; its length was
            // last set by a reply or by the reset to 10.
            if (queryRetryCount == 0) {
                showTimeoutState();
            } else {
                showProcessingState();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In the processing and querying layouts the back key is swallowed; the bottom button and
        // the title close icon are then the only exits, and both are hidden while processing.
        if (resultState == VivoConstants.VIVO_WAITTING_PAYMENT_RESULT) {
            return;
        }
        finishWithStatus(resultState);
    }

    private void startProcessingCountdown() {
        // post runs the first tick at once, and each tick reschedules itself a second later.
        // Example: with a countdown of 3 the text shows 3, then 2, then 1; right after showing 1
        // the count reaches 0, resets to 10 and the query is sent, about two seconds after the
        // start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity stops the loop.
                if (processingCountdown > 0 && !isFinishing()) {
                    statusText.setText(getString(R.string.vivo_pay_result_processing_tip, processingCountdown));
                    processingCountdown--;
                    if (processingCountdown == 0) {
                        // The reset happens before the query, so a failed reply, which leaves
                        // processingCountdown alone, still gets a 10-second round next time.
                        processingCountdown = 10;
                        //倒计时一轮结束后发起重新查询
                        presenter.queryPayResult(orderInfo);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    /**
     * Saves the order's pay method under lastPayMethod, then returns RESULT_OK in every case; the
     * outcome travels only in the payResultStatus extra.
     */
    private void finishWithStatus(int resultState) {
        PreferenceHelper.of(this).put("lastPayMethod", orderInfo.getPayMethod());
        Intent intent = new Intent();
        intent.putExtra("payResultStatus", resultState);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach the presenter so a late query result does not call back into this destroyed view,
        // and drop the pending countdown ticks.
        presenter.detachView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Page types used in this class: 0 for success details, 1 for failure, 2 for timeout and 3 for
     * querying. The vcoin field carries an amount string or 0.
     */
    private void reportPageEvent(String pageType, String vcoinAmount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", mClientPkg);
        map.put("order_no", orderInfo.getOrderNum());
        map.put("page_type", pageType);
        // login is 0 when an account is logged in and 1 otherwise.
        map.put("login", AccountManager.getInstance().isLoggedIn() ? "0" : "1");
        map.put("vcoin", vcoinAmount);
        StatReporter.reportEvent(this, map, mClientPkg, "013|001|02|036", 1);
    }
}
