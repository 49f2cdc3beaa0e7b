/*
 * An EditText that reports each focus or text change to one InputListener as its type tag, whether
 * it has focus, and its current length. The focus and before/after text callbacks fire only once
 * this view is registered as its own listener, while onTextChanged also overrides TextView's hook
 * and so runs on every text change.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 可通知输入状态变化的EditText
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText
	implements TextWatcher, View.OnFocusChangeListener {
	private InputListener inputListener;
	private boolean focused;
	private String type;

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view       {@link ClearEditText}
	 * @param hasFocused 是否具有焦点输入
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocused) {
		// The flag is stored first so the notification carries the new focus value.
		focused = hasFocused;
		notifyInputChanged();
	}

	public void notifyInputChanged() {
		if (inputListener != null) {
			inputListener.onInputChanged(type, focused, getText().length());
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		notifyInputChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		notifyInputChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		notifyInputChanged();
	}

	/**
	 * The type is a tag passed back unchanged, so one listener can tell several fields apart.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * 输入状态变化的监听接口
	 */
	public interface InputListener {
		@SuppressWarnings("unused")
		void onInputChanged(String type, boolean focused, int length);
	}

	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}
}
