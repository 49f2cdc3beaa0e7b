/*
 * A RecyclerView whose measured height is capped by the maxHeight attribute when that value is
 * positive.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.unionpay.embedded.pay.R;

/**
 * 可自定义最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
	private int maxHeight;

	/**
	 * Built from code, it reads no attributes, so maxHeight stays 0 and no cap applies.
	 */
	public MaxHeightRecyclerView(Context context) {
		super(context);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
		// The current value, 0, is the default when the attribute is absent; match_parent or
		// wrap_content give negative values, which also leave the height uncapped.
		maxHeight = arr.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
		arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			// The parent's height spec is replaced, not combined: with maxHeight 300px and a
			// parent offering exactly 800px the list gets at most 300px, and a parent limit below
			// 300px is ignored.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
