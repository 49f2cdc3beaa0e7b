/*
 * A title bar with a left area holding a back or close icon and a left title, a middle title, and
 * a right area with text, an expand arrow and a button. Child views are looked up in
 * onFinishInflate, so the setters work only after the children exist. Showing an icon or title
 * also makes its area visible, and the left and middle click listeners attach only to areas
 * visible at that moment, so set the icon or title before the listener.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;

/**
 * 普通的标题栏
 */
public class CommonTitleView extends RelativeLayout {

	private RelativeLayout leftLayout;
	private ImageView leftBackImage;
	private ImageView leftCloseImage;
	private RelativeLayout middleLayout;
	private TextView middleText;
	private TextView leftText;
	private RelativeLayout rightLayout;
	private LinearLayout rightButton;
	private ImageView expandImage;
	private TextView rightText;
	private Resources resources;

	public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resources = getResources();
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CommonTitleView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Until this runs every child field is null; a view built in code is not inflated, so
		// findViews must be called after its children are added.
		findViews();
	}

	public void findViews() {
		leftLayout = findViewById(R.id.left_layout);
		leftBackImage = findViewById(R.id.left_back_img);
		leftCloseImage = findViewById(R.id.left_close_img);
		middleLayout = findViewById(R.id.middle_layout);
		middleText = findViewById(R.id.tv_middle);
		leftText = findViewById(R.id.tv_left_middle);
		rightLayout = findViewById(R.id.right_layout);
		rightButton = findViewById(R.id.right_button);
		expandImage = findViewById(R.id.img_list_expand);
		rightText = findViewById(R.id.tv_right);
	}

	/**
	 * Each icon setter shows one of the two left icons and hides the other, so calling setLeftIcon
	 * after setLeftCloseIcon leaves only the back icon.
	 */
	public void setLeftIcon(int leftIcon) {
		updateIcons(resources.getDrawable(leftIcon, null), null);
	}

	public void setLeftCloseIcon(int leftCloseIcon) {
		updateIcons(null, resources.getDrawable(leftCloseIcon, null));
	}

	private void updateIcons(Drawable leftImg, Drawable leftCloseImg) {
		if (leftImg != null) {
			leftBackImage.setImageDrawable(leftImg);
			leftBackImage.setVisibility(View.VISIBLE);
		} else {
			leftBackImage.setVisibility(View.GONE);
		}

		if (leftCloseImg != null) {
			leftCloseImage.setImageDrawable(leftCloseImg);
			leftCloseImage.setVisibility(View.VISIBLE);
		} else {
			leftCloseImage.setVisibility(View.GONE);
		}

		// The left area is made visible on every call, which is what lets setLeftClickListener
		// attach afterwards.
		leftLayout.setVisibility(View.VISIBLE);
		invalidate();
	}

	/**
	 * Passing null as the middle title hides the middle text, so this setter never shows a left
	 * and a middle title together.
	 */
	public void setLeftTitle(String leftTitle) {
		updateTitles(leftTitle, null);
	}

	private void updateTitles(String leftTitle, String middleTitle) {
		if (leftTitle != null) {
			leftText.setText(leftTitle);
			leftText.setVisibility(View.VISIBLE);
		} else {
			leftText.setVisibility(View.GONE);
		}

		if (middleTitle != null) {
			middleText.setText(middleTitle);
			middleText.setVisibility(View.VISIBLE);
		} else {
			middleText.setVisibility(View.GONE);
		}

		middleLayout.setVisibility(View.VISIBLE);
		invalidate();
	}

	public void setRightText(String rightText) {
		rightLayout.setVisibility(View.VISIBLE);
		this.rightText.setText(rightText);
	}

	public void hideRightLayout() {
		// INVISIBLE keeps the right area's space in the layout, unlike the GONE used for the
		// expand icon.
		rightLayout.setVisibility(View.INVISIBLE);
	}

	public void showRightLayout() {
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void hideExpandImage() {
		expandImage.setVisibility(View.GONE);
	}

	public void showExpandImage() {
		expandImage.setVisibility(View.VISIBLE);
	}

	/**
	 * A listener passed while the area is hidden is dropped, not kept for later.
	 */
	public void setLeftClickListener(OnClickListener listener) {
		if (leftLayout != null) {
			if (leftLayout.getVisibility() == View.VISIBLE) {
				// only set the listener while the layout is visible
				leftLayout.setOnClickListener(listener);
			}
		}
	}

	public void setMiddleClickListener(OnClickListener listener) {
		if (middleLayout != null) {
			if (middleLayout.getVisibility() == View.VISIBLE) {
				// only set the listener while the layout is visible
				middleLayout.setOnClickListener(listener);
			}
		}
	}

	public void setRightListener(OnClickListener listener) {
		if (rightLayout != null) {
			rightLayout.setOnClickListener(listener);
		}
	}

	public void setRightButtonListener(OnClickListener listener) {
		if (rightButton != null) {
			rightButton.setOnClickListener(listener);
		}
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through the view's resources.
	 */
	public void setMiddleTextColor(int colorId) {
		middleText.setTextColor(resources.getColor(colorId));
	}

}
