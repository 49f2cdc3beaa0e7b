/*
 * A ScrollView that forwards vertical scroll changes, with their direction, to a single listener.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 提供滚动监听ScrollView
 */
public class CompatibilityScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public CompatibilityScrollView(Context context) {
        super(context);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int currentX,
        int currentY, int preX, int preY) {
        super.onScrollChanged(currentX, currentY, preX, preY);

        if (scrollListener != null) {
            // isScrollDown is true when the vertical offset grows, e.g. from 100 to 140, and false
            // when it shrinks; a change with equal old and new Y, such as a horizontal-only one,
            // is not reported.
            if (preY < currentY) {
                scrollListener.onScroll(currentY, preY, true);
            } else if (preY > currentY) {
                scrollListener.onScroll(currentY, preY, false);
            }
        }
    }

    public void setScrollViewListener(ScrollListener l) {
        this.scrollListener = l;
    }

    /**
     * 监听滚动事件接口
     */
    public interface ScrollListener {
        void onScroll(int currentY, int preY, boolean isScrollDown);
    }
}
