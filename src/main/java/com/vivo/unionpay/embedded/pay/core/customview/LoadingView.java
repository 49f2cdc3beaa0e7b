/*
 * An overlay showing one of three states: hidden, a progress bar with a tip, or a failure image
 * with a prompt and retry text. setLoadingState is the single switch. It hides every child, then
 * shows the ones for the new state, and does nothing when the state is unchanged.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.R;

/**
 * 当前请求的数据处于正在加载、加载成功、加载失败的状态
 */
public class LoadingView extends RelativeLayout {
	public static final int STATE_HIDE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_FAILED = 2;
	private OnClickListener retryListener;
	private ImageView failedImage;
	private ProgressBar progressBar;
	private TextView failedPrompt;
	private TextView retryText;
	/**
	 * Starts at -1, matching no state, so the first setLoadingState(STATE_HIDE) in initViews is
	 * not skipped by the equality check.
	 */
	private int loadingState = -1;
	private Context context;
	private TextView tipText;
	private View loadingRoot;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (context == null) {
			return;
		}
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with no parent drops the layout root's own layout params, so MATCH_PARENT
		// params are set before it is added.
		loadingRoot = LayoutInflater.from(context).inflate(R.layout.common_loading_view, null);
		progressBar = loadingRoot.findViewById(R.id.loading_process);
		tipText = loadingRoot.findViewById(R.id.tv_loading_tip);
		failedImage = loadingRoot.findViewById(R.id.img_loading_failed);
		failedPrompt = loadingRoot.findViewById(R.id.tv_load_failed_prompt);
		retryText = loadingRoot.findViewById(R.id.tv_network_reload);
		LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
		loadingRoot.setLayoutParams(params);
		addView(loadingRoot);
		setLoadingState(STATE_HIDE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug("LoadingView", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.debug("LoadingView", "onLayout");
	}

	/**
	 * The listener is attached only when the state enters STATE_FAILED, so setting it while
	 * already failed has no effect until the state leaves and comes back.
	 */
	public void setRetryClickListener(OnClickListener l) {
		this.retryListener = l;
	}

	/**
	 * 根据加载状态切换显示内容
	 *
	 * @param loadingState 加载状态
	 */
	public void setLoadingState(int loadingState) {
		Logger.debug("LoadingView",
			"update loading state, loadingState=" + loadingState);
		if (this.loadingState == loadingState) {
			return;
		}
		progressBar.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.INVISIBLE);
		failedImage.setVisibility(View.INVISIBLE);
		failedPrompt.setVisibility(View.INVISIBLE);
		retryText.setVisibility(View.INVISIBLE);
		this.loadingState = loadingState;
		// A value matching no case is still stored, and every child stays invisible while the
		// view's own visibility is unchanged.
		switch (loadingState) {
			case STATE_HIDE:
				setVisibility(View.GONE);
				setOnClickListener(null);
				break;
			case STATE_LOADING:
				setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
				// setOnClickListener, even with null, makes this view clickable, so while it is
				// shown it takes taps that would otherwise reach the views beneath.
				setOnClickListener(null);
				break;
			case STATE_FAILED:
				setVisibility(View.VISIBLE);
				failedImage.setVisibility(View.VISIBLE);
				failedPrompt.setVisibility(View.VISIBLE);
				retryText.setVisibility(View.VISIBLE);
				retryText.setOnClickListener(retryListener);
				break;
		}
	}

	public int getLoadingState() {
		return loadingState;
	}

	public void setLoadingFailed(Drawable drawable) {
		failedImage.setImageDrawable(drawable);
	}

	public void setLoadingFailed(int drawableResId) {
		failedImage.setImageResource(drawableResId);
	}

	public void setInfoTip(String infoTip) {
		this.failedPrompt.setText(infoTip);
	}

	public void setRetryLoading(String retryLoading) {
		this.retryText.setText(retryLoading);
	}
}
