/*
 * Lets the user pick a V-coin recharge amount from a grid and hands signed payment parameters back
 * to the calling activity. onPrepare reads the caller's package and login parameter from the
 * intent. onAfterInit creates the presenter that initData and the click handlers rely on, and
 * initData asks it for the product list. The presenter answers through onProductInfoSuccess or
 * onProductInfoFailed, and through onRechargeInfoSuccess or onRechargeInfoFailed after the submit
 * button. State shared across these paths is selectedAmount, set while grid cells render, plus
 * userSelected and needReload, which steer how cells are highlighted and what the retry button
 * re-requests.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UiUtils;
import com.vivo.unionpay.util.ToastUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.login.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.DialogHelper;
import com.vivo.unionpay.embedded.pay.core.StatReporter;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.main.adapter.CommonAdapter;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.VCoinRechargeContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.VCoinRechargePresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfos;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :v币充值
 */
public class VCoinRechargeActivity extends BaseActivity implements VCoinRechargeContract.VCoinRechargeView
{
    private static final String TAG = "VCoinRechargeActivity";
    
    private CommonTitleView titleView;
    private TextView accountInfoText;
    private TextView ratioTipText;
    private GridView productGrid;
    private TextView submitButton;
    private LoadingView loadingView;
    private VCoinRechargePresenter presenter;
    private CommonAdapter<VCoinProductInfos.VCoinProductInfo> productAdapter;
    /**
     * Written only by updateProductItemStyle when a cell is drawn as selected, so it holds the
     * integer string of the last selected cell rendered. It stays null until the grid draws a
     * selected cell, and submit or retry pass it to the presenter as it stands.
     */
    private String selectedAmount;
    /**
     * Each showLoginDialog call replaces this reference, and the login callback cancels whichever
     * dialog is current.
     */
    private CustomDialog loginDialog;
    private ScrollView scrollView;
    private View bottomLineView;
    
    //账号SDK登录参数
    private String loginParam;
    
    //标示用户是否选择过金额
    private boolean userSelected = false;
    
    //标示重试时是否重新请求充值信息，充值请求失败时置为true
    private boolean needReload = false;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_vcoin_recharge;
    }
    
    @Override
    protected void onPrepare()
    {
        // If reading the extras throws, the error is logged and mClientPkg and loginParam stay
        // unset.
        try
        {
            // mClientPkg is inherited from BaseActivity and is passed to every presenter request
            // and stat report in this class.
            mClientPkg = getIntent().getStringExtra("clientPkgName");

            //获取账号SDK登录参数
            loginParam = getIntent().getStringExtra("accountSDKLogin");

        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage());
        }
    }
    
    @Override
    protected void initViews()
    {
        titleView = findViewById(R.id.header_title_view);
        accountInfoText = findViewById(R.id.tv_account_info);
        ratioTipText = findViewById(R.id.tv_v_coin_recharge_ratio_tip);
        productGrid = findViewById(R.id.grid_view);
        submitButton = findViewById(R.id.btn_submission_of_recharge);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);
    

        titleView.setLeftIcon(R.drawable.vivo_pay_checkout_back);
        // The back icon finishes without calling setResult, so the caller gets Android's default
        // canceled result rather than the RESULT_OK or 100 results used elsewhere.
        titleView.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        //设置提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //显示loading
                showLoading(titleView, loadingView);
                
                //请求充值信息
                presenter.requestRecharge(mClientPkg, selectedAmount, loginParam);
                
                // The report carries only the chosen amount and is sent right after the recharge
                // request starts, without waiting for its outcome.
                HashMap<String, String> submitParams = new HashMap<>();
                submitParams.put("amount", selectedAmount);
                
                //点击充值上报
                StatReporter.report(VCoinRechargeActivity.this, submitParams, mClientPkg, "053|002|01|036", 2);
            }
        });
        
        //设置点击重试事件
        setRetryListener();
    }
    
    @Override
    protected void onAfterInit()
    {
        super.onAfterInit();
        UiUtils.adjustTitleView(findViewById(R.id.header_title_view));
    
        // initData, the submit handler, the retry handler and onDestroy all call this presenter,
        // so it must exist before any of them runs.
        presenter = new VCoinRechargePresenter(this);
        
        //打开页面展示等待动画
        showLoading(titleView, loadingView);
    }
    
    @Override
    protected void onResume()
    {
        // Sent on every resume, not just the first showing, so each return to the foreground
        // produces another page-view report.
        super.onResume();
    
        //页面展现上报
        StatReporter.report(this, new HashMap<String, String>(), mClientPkg, "053|001|02|036", 1);
    }
    
    
    @Override
    protected void initData()
    {
        // Also reached from the retry button while needReload is false and after a successful
        // login, so each of those restarts the product request.
        presenter.requestProductInfos(mClientPkg);
    }
    
    
    @Override
    public void onProductInfoSuccess(VCoinProductInfosResponse response)
    {
        // A missing response or product block is turned into an empty-response error and routed
        // through onProductInfoFailed, so it ends on the failure page with retry.
        if (response == null || response.getVCoinProductInfos() == null)
        {
            onProductInfoFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
    
        VCoinProductInfos infos = response.getVCoinProductInfos();
        // A status of 0 closes the page at once with result code 100 and no content is shown.
        if (infos != null && infos.getStatus() == 0)
        {
            finishAsNotSupported();
            return;
        }
    
        //正常返回信息，展示内容
        showContent(titleView, loadingView);
    
        //展示用户账户信息
        showAccountInfo();
    
        //展示商品列表
        if (infos != null)
        {
            showProductList(infos.getVCoinProductInfoList());
        }
    }
    
    @Override
    public void onProductInfoFailed(PayError error)
    {
        // A null error skips logging and goes straight to the failure page.
        if (error == null)
        {
            showLoadFailed(titleView, loadingView);
            return;
        }
        Logger.error(TAG, "get vcoin product info failed, code =" + error.getCode() + ",msg =" + error.getMsg());
    
        //20007时弹出登录框，其他情况显示失败页面，提供重试
        if ("20007".equals(error.getCode()))
        {
            // The loading view stays up behind the dialog instead of the failure page, so no retry
            // button is offered; a successful login reloads through initData, while cancelling the
            // dialog leaves the page in loading state.
            showLoading(titleView, loadingView);
            showLoginDialog(error.getMsg());
        }
        else
        {
            showLoadFailed(titleView, loadingView);
        }
    }
    
    private void showLoginDialog(String msg)
    {
        loginDialog = new CustomDialog(this);
        DialogHelper.init(loginDialog);
        // setCancelable(false) means back presses and outside taps do not close the dialog; only
        // its two buttons do.
        loginDialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setMessageText(msg).setPositiveButton(R.string.vivo_pay_account_login,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //打开SDK登录
                        AccountManager.getInstance().login(VCoinRechargeActivity.this, loginListener);
                    }
                }).setNegativeButton(R.string.vivo_permission_deny_cancel,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //取消登录弹框
                        loginDialog.cancel();
                    }
                }).setCancelable(false);
        loginDialog.show();
    }
    
    private void showAccountInfo()
    {
        AccountManager accountManager = AccountManager.getInstance();
        // When not logged in, the account text is left as the layout defines it.
        if (accountManager.isLogin())
        {
            String brandName = getString("IQOO".equals(DeviceUtils.getBrand()) ?
                    R.string.iqoo_pay_iqoo : R.string.vivo_pay_vivo);
            accountInfoText.setText(getString(R.string.vivo_pay_vcoin_account_info, brandName, accountManager.getAccountName()));
        }
    }
    
    private void showProductList(List<VCoinProductInfos.VCoinProductInfo> productInfos)
    {
        // On a null or empty list nothing below runs: no adapter is set, no click listener exists,
        // and selectedAmount stays null.
        if (productInfos == null || productInfos.size() < 1)
        {
            return;
        }
    
        titleView.setLeftTitle(getString("IQOO".equals(DeviceUtils.getBrand()) ?
                R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        //设置汇率提示文案
        ratioTipText.setText(getString(R.string.vivo_pay_vcoin_recharge_ratio_tip,
                productInfos.get(0).getRatio()));
        
        // convert runs for every cell each time the grid draws or redraws, so the selection
        // styling and selectedAmount are recomputed on every notifyDataSetChanged.
        productAdapter = new CommonAdapter<VCoinProductInfos.VCoinProductInfo>(productInfos,
                R.layout.vcoin_product_list_item)
        {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, VCoinProductInfos.VCoinProductInfo vCoinProductInfo, int position,
                    int selectPos)
            {
                // Amounts are truncated by intValue, so a value such as 6.9 is shown as 6.
                holder.setText(R.id.tv_vcoin_amount,
                        String.valueOf(
                                vCoinProductInfo.getVcoinAmount().intValue()));
                holder.setText(R.id.tv_currency_price, getString(R.string.vivo_pay_vcoin_recharge_currency_price,
                        vCoinProductInfo.getCurrency(), String.valueOf(vCoinProductInfo.getCurAmount().intValue())));
                
                //用户未选择时使用服务端默认选中的选项，用户选择后使用用户选择的选项
                boolean selected = (position == selectPos);
                if (!userSelected)
                {
                    selected = vCoinProductInfo.getRecommend() == 1;
                }
                updateProductItemStyle(holder, selected, vCoinProductInfo.getVcoinAmount());
            }
        };
    
        productGrid.setAdapter(productAdapter);
    
        //设置条目点击事件
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter records the tapped position and the redraw triggered below restyles
                // the cells, which is also what updates selectedAmount and the submit text.
                productAdapter.setSelectedPosition(position);
                userSelected = true;
    
                //通知数据改变
                productAdapter.notifyDataSetChanged();
            }
        });
    
        // Runs after the adapter is set so the posted check sees the grid's new height.
        updateSubmitMargin();
    }
    
    /**
     * Besides styling, a selected cell writes selectedAmount and the submit label, so drawing
     * order decides the amount that is submitted.
     */
    private void updateProductItemStyle(CommonAdapter.ViewHolder holder, boolean selected, Number amount)
    {
        if (holder == null)
        {
            return;
        }
    
        Resources resources = getResources();
        if (selected)
        {
            //展示选中效果
            holder.getConvertView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView) holder.getView(R.id.tv_vcoin_amount)).setTextColor(resources.getColor(
                    R.color.vivo_sms_deducation_white_color));
            ((TextView) holder.getView(R.id.tv_coin_currency)).setTextColor(resources.getColor(
                    R.color.vivo_sms_deducation_white_color));
            ((TextView) holder.getView(R.id.tv_currency_price)).setTextColor(resources.getColor(
                    R.color.vivo_sms_deducation_white_color));
    
            //设置选中的金额
            selectedAmount = String.valueOf(amount.intValue());
            submitButton.setText(getString(R.string.vivo_pay_vcoin_recharge_amount_submit,
                    selectedAmount));
        }
        else
        {
            //展示默认背景
            holder.getConvertView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));
            ((TextView) holder.getView(R.id.tv_vcoin_amount)).setTextColor(resources.getColor(
                    R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) holder.getView(R.id.tv_coin_currency)).setTextColor(resources.getColor(
                    R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) holder.getView(R.id.tv_currency_price)).setTextColor(resources.getColor(
                    R.color.iqoo_pay_checkout_payment_instruction_color));
        }
        
        //根据金额长度设置字体大小和边距
        LinearLayout amountLayout = (LinearLayout) holder.getView(R.id.vcoin_product_amount_view);
        // The cast requires the amount container's parent in the item layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) amountLayout.getLayoutParams();
        // Six or more characters get an 18sp amount with an 8dp top margin; shorter ones get 21sp
        // with 5dp.
        if (isLargeAmount(amount))
        {
            layoutParams.setMargins(0, DeviceUtils.dpToPx(this, 8), 0, 0);
            amountLayout.setLayoutParams(layoutParams);
            ((TextView) holder.getView(R.id.tv_vcoin_amount)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    18);
        }
        else
        {
            layoutParams.setMargins(0, DeviceUtils.dpToPx(this, 5), 0, 0);
            amountLayout.setLayoutParams(layoutParams);
            ((TextView) holder.getView(R.id.tv_vcoin_amount)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    21);
        }
    }
    
    /**
     * Called from initViews and again after a login succeeds; each call replaces the previous
     * listener on the loading view.
     */
    private void setRetryListener()
    {
        //设置失败页面的重试点击事件
        loadingView.setRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //展示加载中动画
                showLoading(titleView, loadingView);
                
                // needReload is set only by onRechargeInfoFailed and nothing shown clears it, so
                // after one failed recharge request every later retry repeats the recharge instead
                // of reloading products.
                if (needReload) //重新请求充值信息
                {
                    presenter.requestRecharge(mClientPkg, selectedAmount, loginParam);
                }
                else //重新初始化数据
                {
                    initData();
                }
            }
        });
    }
    
    @Override
    public void onRechargeInfoSuccess(VCoinRechargeResponse response)
    {
        // Each level of the response is checked so a missing pay info is handled like an empty
        // response, through onRechargeInfoFailed.
        if (response == null || response.getVCoinRechargePayInfo() == null || response.getVCoinRechargePayInfo().getPayInfo() == null)
        {
            onRechargeInfoFailed(new PayError(PayError.CODE_EMPTY_RESPONSE));
            return;
        }
        
        finishWithPayParams(response.getVCoinRechargePayInfo().getPayInfo());
    }
    
    @Override
    public void onRechargeInfoFailed(PayError error)
    {
        if (error != null)
        {
            Logger.error(TAG, "query vcoin recharge failed, code =" + error.getCode() +
                    ",msg =" + error.getMsg());
        }
        showLoadFailed(titleView, loadingView);
        // Set after the failure page is shown, so the next retry re-sends requestRecharge with the
        // current selectedAmount and loginParam.
        needReload = true;
    }
    
    /**
     * Passed to AccountManager.login from the login dialog's positive button.
     */
    private LoginCallback loginListener = new LoginCallback()
    {
        @Override
        public void onLoginSuccess(String openId, String openToken)
        {
            // View and dialog calls are made on the UI thread. After a successful login the retry
            // listener is installed again and the products are loaded again.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the current dialog is closed, and only if it is still on screen.
                    if (loginDialog.isShowing())
                    {
                        loginDialog.cancel();
                    }
                    setRetryListener();
                    initData();
                }
            });
        }
        
        @Override
        public void onLoginFailure(int code)
        {
            Logger.info(TAG, "loginFailure:reason=" + code);
            // A failed login keeps the page in its loading state; no retry or reload is started.
            showLoading(titleView, loadingView);
        }
        
        @Override
        public void onTokenInvalid(boolean showToast)
        {
            Logger.info(TAG, "onTokenInvalid");
            handleTokenInvalid(showToast);
        }
        
        @Override
        public void onJumpAccount()
        {
            // Only logged; no page state changes.
            Logger.info(TAG, "onJumpAccount");
        }
    };
    
    /**
     * The toast is optional, but relogin through AccountManager runs in every case.
     */
    private void handleTokenInvalid(boolean showToast)
    {
        if (showToast)
        {
            ToastUtils.show(VCoinRechargeActivity.this,
                    getResources().getString(R.string.vivo_pay_token_invalid_tips));
        }
    
        AccountManager.getInstance().relogin(this);
    }
    
    private void finishWithPayParams(PayInfo info)
    {
        // The only caller passes a non-null info, so the map gets all eight keys; each value is
        // whatever PayInfo returns, null included.
        PayParams payParams = new PayParams();
        Map<String, String> map = new HashMap<>();
        if (info != null)
        {
            map.put("appId", info.getAppId());
            map.put("productName", info.getProductName());
            map.put("productPrice", info.getProductPrice());
            map.put("pkgName", info.getPackageName());
            map.put("partnerOrderId", info.getCpOrderNum());
            map.put("notifyUrl", info.getNotifyUrl());
            map.put("signType", info.getSignType());
            map.put("sign", info.getSign());
        }
        payParams.setParams(map);

        Bundle bundle = new Bundle();
        // The caller reads the result under the "params" key, and PayParams goes in as a
        // Serializable.
        bundle.putSerializable("params", payParams);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    private void finishAsNotSupported()
    {
        // Result code 100 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell this outcome apart from a normal close or a successful recharge.
        setResult(100, new Intent());
        finish();
    }
    
    private boolean isLargeAmount(Number amount)
    {
        // Uses the Number's own toString, so a fractional type counts its decimal part: 100000 has
        // six characters and is large, 99999 is not, and 1000.0 also has six characters and is
        // large.
        String amountStr = amount.toString().trim();
        return amountStr.length() > 5;
    }
    
    @Override
    protected void onDestroy()
    {
        // The presenter is destroyed after the base class teardown; onDestroy relies on it having
        // been created in onAfterInit.
        super.onDestroy();
        
        //销毁presenter
        presenter.destroy();
    }
    
    private void updateSubmitMargin()
    {
        
        // Posted to the grid so the check runs after the next layout pass, when the ScrollView and
        // its child have measured heights; run earlier, both heights could still be 0 and
        // scrolling would read as false.
        productGrid.post(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        submitButton.getLayoutParams();
    
                Logger.info(TAG,"scrollview canScroll ? = " + canScroll());
                
                if (canScroll())
                {
                    // When content overflows, the bottom line is shown and the submit button gets
                    // a 16dp bottom margin; otherwise the line becomes INVISIBLE, still taking its
                    // space, and the margin grows to 36dp.
                    bottomLineView.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = DeviceUtils.dpToPx(VCoinRechargeActivity.this, 16);
                }
                else
                {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    layoutParams.bottomMargin = DeviceUtils.dpToPx(VCoinRechargeActivity.this, 36);
                }
                
                submitButton.setLayoutParams(layoutParams);
            }
        });
        
    }
    
    private boolean canScroll() {
        // A ScrollView holds one direct child, so comparing its height with the ScrollView's own
        // height shows whether the content overflows; with no child, the answer is false.
        View child = scrollView.getChildAt(0);  
        if (child != null) {  
            int childHeight = child.getHeight();  
            return scrollView.getHeight() < childHeight;
        }
        return false;
    }
}
