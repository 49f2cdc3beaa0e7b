/*
 * Sets the order of setup in onCreate for the checkout activities and gives them a loading, failed
 * and content switch for a title bar paired with a LoadingView. It also reports each activity's
 * creation and destruction to ActivityTracker and ActivityStack. Subclasses supply the layout,
 * initViews and initData, and may hook onPrepare and onAfterInit around view setup.
 */
package com.vivo.unionpay.embedded.pay.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.UiUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.ActivityTracker;
import com.vivo.unionpay.embedded.pay.core.manager.ActivityStack;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;

import java.util.Map;

/**
 * 基类Activity,主要封装活动栈的管理
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static volatile boolean sInitialized = false;
    public static String sLaunchPkg = "";
    private static final String TAG = BaseActivity.class.getSimpleName();
    protected Map<String, String> mExtras;
    protected String mClientPkg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported before the layout is set, and paired with onActivityDestroy in onDestroy.
        ActivityTracker.onActivityCreate(this);
        setContentView(getLayoutId());
        UiUtils.setupWindow(this);
        UiUtils.hideTitleBar(this);
        UiUtils.setStatusBarColor(this,
            getResources().getColor(R.color.vivo_common_white), true);

        // Hooks run in this order, so views bound in initViews are ready in onAfterInit and
        // initData, while onPrepare runs after the layout is set but before any view is bound.
        onPrepare();
        initViews();
        onAfterInit();
        initData();
    }

    protected void onPrepare() {

    }

    protected void onAfterInit() {

    }

    /**
     * 返回当前的Activity Layout ID
     *
     * @return Activity Layout ID
     */
    protected abstract int getLayoutId();

    /**
     * Activity中的控件初始化工作
     */
    protected abstract void initViews();

    /**
     * Activity中数据的初始化
     */
    protected abstract void initData();

    /**
     * 显示加载中
     *
     * @param commonTitleView 公共标题栏
     * @param loadingView     加载中布局
     */
    protected void showLoading(CommonTitleView commonTitleView, LoadingView loadingView) {
        if (commonTitleView == null || loadingView == null) {
            return;
        }

        // 1：加载中
        if (loadingView.getLoadingState() == LoadingView.STATE_LOADING) {
            return;
        }

        commonTitleView.setVisibility(View.VISIBLE);
        loadingView.setLoadingState(LoadingView.STATE_LOADING);
    }

    /**
     * 加载失败
     *
     * @param commonTitleView 公共标题栏
     * @param loadingView     加载布局
     */
    protected void showLoadFailed(CommonTitleView commonTitleView, LoadingView loadingView) {
        if (commonTitleView == null || loadingView == null) {
            return;
        }

        // 2：加载失败
        if (loadingView.getLoadingState() == LoadingView.STATE_FAILED) {
            return;
        }

        commonTitleView.setVisibility(View.VISIBLE);
        // The failure text replaces the left title, so showContent has to set the title back when
        // loading later succeeds.
        commonTitleView.setLeftTitle(getString(R.string.vivo_checkout_loading_failed));
        loadingView.setLoadingState(LoadingView.STATE_FAILED);
    }

    /**
     * 显示内容
     *
     * @param commonTitleView 公共标题栏
     * @param loadingView     加载布局
     */
    protected void showContent(CommonTitleView commonTitleView, LoadingView loadingView) {
        if (commonTitleView == null || loadingView == null) {
            return;
        }
        // 0：隐藏加载布局
        if (loadingView.getLoadingState() == LoadingView.STATE_HIDE) {
            return;
        }

        commonTitleView.setVisibility(View.VISIBLE);
        // The title depends on the device brand: only an exact, case-sensitive match of the string
        // checked here picks the alternate title; any other brand gets the default one.
        commonTitleView.setLeftTitle("IQOO".equals(DeviceUtils.getDeviceBrand())
            ? getString(R.string.iqoo_checkout_title) : getString(R.string.vivo_checkout_title));
        loadingView.setLoadingState(LoadingView.STATE_HIDE);
    }

    /**
     * 需要进行检测的权限Permission
     *
     * @return {@link String}
     */
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onActivityDestroy(this);
        // Runs on every destroy, whatever ended the activity.
        ActivityStack.getInstance().removeActivity(this);
        Logger.info(TAG, "onDestroy");
    }
}
