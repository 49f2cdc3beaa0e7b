/*
 * Gives the first child a rubber-band over-scroll along the layout's orientation, acting as the
 * nested-scrolling parent of that child. Scroll the child leaves unconsumed is damped by
 * dampScroll and applied as a translation kept in moveDistance. Pre-scroll that moves the content
 * back toward rest is consumed by consumeScroll, and when the nested scroll stops, the
 * SpringScroller springs the translation back. Flings are mirrored on the scroller so that
 * computeScroll can start a spring once the child can no longer scroll that way. onFinishInflate
 * must have run first, because it sets targetView, the scroller and the four limits.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.unionpay.embedded.pay.R;

public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {

    private final String TAG = "NestedScrollLayout";

    /**
     * Direction codes passed from computeScroll through startOverScroll to doSpringBack.
     */
    private final int ORIENTATION_UP = 0;
    private final int ORIENTATION_DOWN = 1;
    private final int ORIENTATION_LEFT = 2;
    private final int ORIENTATION_RIGHT = 3;

    private final int FLING_DURATION = 700;
    private final int SPRING_BACK_DURATION = 500;
    private final float INVALID_VALUE = -1;

    /**
     * Largest translation allowed on each side: the ScrollUtils value, or 0 when that side is
     * disabled. dampScroll does nothing when the limit for the pull direction is 0, and
     * translateContent rejects distances beyond the larger limit of the active axis.
     */
    private int topLimit;
    private int bottomLimit;
    private int leftLimit;
    private int rightLimit;

    //记录滚动的lastX、lastY
    private int lastX;
    /**
     * Scroller positions seen on the previous computeScroll frame. startFling resets the active
     * one to 0 because the fling starts at 0, so currY - lastY is that frame's fling step.
     */
    private int lastY;
    /**
     * Current translation of targetView on the active axis, written only by translateContent. A
     * positive value means the content is shifted down or right, as when pulling past the top; 0
     * means it is at rest.
     */
    private float moveDistance;

    /**
     * True while the scroller runs a spring whose positions are applied directly as the
     * translation. False while it runs a fling that computeScroll only watches for reaching an
     * edge.
     */
    private boolean isSpringing = false;

    /**
     * Per-side switches read by onFinishInflate and the setters to pick the limits, by
     * onNestedPreFling, and by translateContent.
     */
    private boolean topOverScrollEnable = true;
    private boolean bottomOverScrollEnable = true;
    private boolean leftOverScrollEnable = true;
    private boolean rightOverScrollEnable = true;


    private final NestedScrollingParentHelper parentHelper;
    private SpringScroller scroller;

    /**
     * First child; it is the only child laid out and translated.
     */
    private View targetView;

    private float downX = 0;
    private float downY = 0;

    /**
     * isScrollStarted becomes true on the third ACTION_MOVE of a gesture. After that, the parent
     * intercept request is not changed again until the next ACTION_DOWN.
     */
    private boolean isScrollStarted = false;
    private int moveCount = 0;

    /**
     * When false, dispatchTouchEvent claims every event by returning true and passes none on.
     */
    private boolean touchEnable = true;
    /**
     * When true, early moves decide whether the parent may intercept, and ACTION_UP or
     * ACTION_CANCEL gives interception back to the parent.
     */
    private boolean disallowInterceptEnable = false;
    /**
     * Set by ACTION_DOWN and cleared by the first ACTION_MOVE after it, so a running spring is
     * aborted once per gesture, when the finger starts moving.
     */
    private boolean isActionDown = false;

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parentHelper = new NestedScrollingParentHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        // 解析属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            // getIndexCount covers only attributes actually set, so the field defaults stay for
            // absent ones. The finally block recycles the array even if a setter throws.
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int itemId = typedArray.getIndex(i);
                if (itemId == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowInterceptEnable(typedArray.getBoolean(itemId, false));
                } else if (itemId == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(typedArray.getBoolean(itemId, true));
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // targetView is set before initSpringScroller, which checks its type. The limits are
        // computed from the flags as they are now; the setters recompute them later.
        initTargetView();
        initSpringScroller();
        final int verticalOverScrollMax = ScrollUtils.getVerticalLimit(getContext());
        final int horizontalOverScrollMax = ScrollUtils.getHorizontalLimit(getContext());

        topLimit = topOverScrollEnable ? verticalOverScrollMax : 0;
        bottomLimit = bottomOverScrollEnable ? verticalOverScrollMax : 0;
        rightLimit = rightOverScrollEnable ? horizontalOverScrollMax : 0;
        leftLimit = leftOverScrollEnable ? horizontalOverScrollMax : 0;
    }

    /**
     * 获取 target view
     */
    private void initTargetView() {
        // Throws when there is no child. For a RecyclerView, it asks OverScrollChecker and, if
        // that reports disabled, turns over-scroll on through OverScrollHelper.
        targetView = getChildAt(0);
        if (targetView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if (targetView instanceof RecyclerView) {
            boolean overScrollEnabled = OverScrollChecker.isOverScrollEnabled(getContext(), targetView, true);
            if (!overScrollEnabled) {
                OverScrollHelper.setOverScrollEnabled(getContext(), targetView, true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After LinearLayout's own pass, every child is measured again with its margins and no
        // used space, so targetView's size does not depend on its siblings.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Positions only targetView, at the top-left padding plus its margins, at its measured size.
     * Other children get no layout here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams params = (MarginLayoutParams) targetView.getLayoutParams();
        targetView.layout(getPaddingLeft() + params.leftMargin, getPaddingTop() + params.topMargin,
                getPaddingLeft() + params.leftMargin + targetView.getMeasuredWidth(),
                getPaddingTop() + params.topMargin + targetView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running fling or spring, so computeScroll stops moving the content once the
        // view is detached.
        abortSpring();
    }

    /**
     * 是否禁用父View/ScrollView拦截事件，默认允许
     */
    public void setDisallowInterceptEnable(boolean disallowInterceptEnable) {
        SpringLogger.debug(TAG, "setDisalowInterceptEnable, enable = " + disallowInterceptEnable);
        this.disallowInterceptEnable = disallowInterceptEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isActionDown = true;
                moveCount = 0;
                isScrollStarted = false;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (disallowInterceptEnable) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isActionDown) {
                    //如果是当前的状态是弹性滑动的过程中，再次手指触摸了屏幕，那么中断弹性滑动，使得事件能够继续向父view或scrollview传
                    resetTouchState();
                }
                // Offsets are measured in raw screen coordinates from the ACTION_DOWN point, not
                // from the previous move.
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                float offsetX = currentX - downX;
                float offsetY = currentY - downY;
                // In a vertical layout, a move at least as wide as it is tall, e.g. offsets (30,
                // 10), asks the parent not to intercept, while a mostly vertical move lets it
                // intercept; a horizontal layout does the reverse. This runs only for the moves
                // before isScrollStarted becomes true.
                if (!isScrollStarted && disallowInterceptEnable) {
                    ViewParent parent = getParent();
                    if (getOrientation() == VERTICAL) {
                        if (Math.abs(offsetX) >= Math.abs(offsetY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(offsetX) < Math.abs(offsetY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                moveCount++;
                if (moveCount > 2) {
                    isScrollStarted = true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            parentHelper.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts only when the offered axes include the layout's orientation. Below API 21 every
        // nested scroll is refused, so the other nested callbacks receive nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == VERTICAL) {
                return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
            }
        }
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the unconsumed part on the active axis is damped; consumed scroll and the other
        // axis are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLogger.debug(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            if (getOrientation() == LinearLayout.VERTICAL) {
                dampScroll(dyUnconsumed);
            } else {
                dampScroll(dxUnconsumed);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLogger.debug(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
            // A nonzero translation left when the gesture ends hands the truncated moveDistance to
            // the scroller's spring. computeScroll then applies the spring positions while
            // isSpringing is true.
            if (moveDistance != 0) {
                isSpringing = true;
                if (getOrientation() == LinearLayout.VERTICAL) {
                    scroller.springVertical((int) moveDistance, 0, 0);
                } else {
                    scroller.springHorizontal((int) moveDistance, 0, 0);
                }
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // consumeScroll adds to consumed only for moves that carry the content back toward
            // rest.
            consumeScroll(dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLogger.debug(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
            // While at rest, a fling toward a disabled side returns false without touching the
            // scroller. Negative velocity points toward the top or the left.
            if (moveDistance == 0) {
                if (getOrientation() == VERTICAL) {
                    if (!topOverScrollEnable && velocityY < 0) {
                        return false;
                    }
                    if (!bottomOverScrollEnable && velocityY > 0) {
                        return false;
                    }
                } else {
                    if (!leftOverScrollEnable && velocityX < 0) {
                        return false;
                    }
                    if (!rightOverScrollEnable && velocityX > 0) {
                        return false;
                    }
                }
            }
            // Otherwise the fling always starts on the scroller. The method returns true, keeping
            // the fling from the child, only when velocity and moveDistance share a sign, e.g.
            // moveDistance 40 with velocityY 2000.
            startFling(velocityX, velocityY);
            if (getOrientation() == VERTICAL) {
                if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                    return true;
                }
            } else {
                if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later this defers to LinearLayout; below that, every fling is reported
            // as consumed.
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        } else {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        // Called on each draw pass. An idle or finished scroller also ends any springing state.
        if (scroller == null || scroller.isFinished() || !scroller.computeScrollOffset()) {
            isSpringing = false;
        } else {
            if (getOrientation() == VERTICAL) {
                int currY = scroller.getCurrY();
                final int dy = currY - lastY;
                lastY = currY;
                // During a fling, a step toward the top (dy < 0) while the content is at rest or
                // pulled down, with ScrollUtils.canScrollUp false for targetView, switches the
                // scroller to a spring; dy > 0 mirrors this at the bottom. During a spring, currY
                // is applied as the absolute translation.
                if (!isSpringing && dy < 0 && moveDistance >= 0 && !ScrollUtils.canScrollUp(targetView)) {
                    SpringLogger.debug(TAG, "ORIENTATION_DOWN overScroll");
                    startOverScroll(ORIENTATION_DOWN, dy);
                } else if (!isSpringing && dy > 0 && moveDistance <= 0 && !ScrollUtils.canScrollDown(targetView)) {
                    SpringLogger.debug(TAG, "ORIENTATION_UP overScroll");
                    startOverScroll(ORIENTATION_UP, dy);
                } else if (isSpringing) {
                    SpringLogger.debug(TAG, "currY=" + currY);
                    applyTranslation(currY);
                }
            } else {
                int currX = scroller.getCurrX();
                final int dx = currX - lastX;
                lastX = currX;
                if (!isSpringing && dx < 0 && moveDistance >= 0 && !ScrollUtils.canScrollLeft(targetView)) {
                    SpringLogger.debug(TAG, "ORIENTATION_RIGHT overScroll");
                    startOverScroll(ORIENTATION_RIGHT, dx);
                } else if (!isSpringing && dx > 0 && moveDistance <= 0 && !ScrollUtils.canScrollRight(targetView)) {
                    SpringLogger.debug(TAG, "ORIENTATION_LEFT overScroll");
                    startOverScroll(ORIENTATION_LEFT, dx);
                } else if (isSpringing) {
                    SpringLogger.debug(TAG, "currX=" + currX);
                    applyTranslation(currX);
                }
            }
            // Keeps computeScroll being called on later frames until the scroller finishes.
            invalidate();
        }
    }

    /**
     * 弹回
     */
    private void doSpringBack (int orientation, float offset) {
        SpringLogger.debug(TAG,"doSpringBack orientation=" + orientation +" , offset = " + offset);
        // Both direction codes on an axis make the same call, using the negated current scroller
        // velocity; offset is only logged.
        if (getOrientation() == VERTICAL) {
            int velocityY = (int) scroller.getCurrVelocityY();
            SpringLogger.debug(TAG,"doSpringBack velocity=" + velocityY);
            if (orientation == ORIENTATION_DOWN) {
                scroller.springVertical(0, 0, -velocityY);
            } else if (orientation == ORIENTATION_UP) {
                scroller.springVertical(0, 0, -velocityY);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int velocityX = (int) scroller.getCurrVelocityX();
            SpringLogger.debug(TAG,"doSpringBack velocity=" + velocityX);
            if (orientation == ORIENTATION_RIGHT) {
                scroller.springHorizontal(0, 0, -velocityX);
            } else if (orientation == ORIENTATION_LEFT) {
                scroller.springHorizontal(0, 0, -velocityX);
            }
        }
        postInvalidateOnAnimation();
        // Advances the new spring one step right away, before the next frame.
        scroller.computeScrollOffset();
    }

    /**
     * 重置触摸事件
     */
    private void resetTouchState () {
        abortSpring();
        isActionDown = false;
    }

    /**
     * 如果内容未滑到底部，消耗滑动距离，否则不消耗
     * 移动只需要处理当前顺滑的方向上的移动，相对的方向移动都应该中止移动
     */
    private void consumeScroll (int dx, int dy, int[] consumed) {
        if (getOrientation() == VERTICAL) {
            /**
             * 处于顶部时，如果继续向下滑动，上滑需要被吃掉，
             * 向上滑动释放上滑效果
             */
            if (dy > 0 && moveDistance > 0) {
                // Example: moveDistance 30 with dy 10 consumes 10 and leaves a translation of 20.
                // dy 50 consumes only 30, returns the content to 0 and leaves 20 for the child.
                // The negative branch mirrors this.
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                }
            } else if(dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                }
            }
        } else {
            // Same rule on the horizontal axis, using dx and consumed[0].
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                }

            } else if(dx < 0 && moveDistance < 0){
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    translateContent(0);
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                }
            }
        }
    }

    /**
     * 阻尼滑动，记录总的滚动距离moveDistance，
     * @param distance 移动的距离
     */
    private void dampScroll(float distance) {
        if (distance == 0) {
            return;
        }
        // Damping is 4 * (moveDistance / limit)^2 + 2, so a pull moves the content half as far at
        // rest and a sixth as far at the limit. For example, limit 300, moveDistance -150 and
        // distance 30 give damping 3, a step of 10 and a new translation of -160. The limit is
        // chosen by the sign of distance, and the int cast drops steps smaller than the damping.
        float limit = 0;
        if (getOrientation() == VERTICAL) {
            limit = distance > 0 ? bottomLimit : topLimit;
        } else {
            limit = distance > 0 ? rightLimit : leftLimit;
        }
        if (limit != 0) {
            float over = moveDistance / limit;
            float damping = 4.0F * (float) Math.pow(over, 2) + 2.0F;
            distance = (int) (distance / damping);
            SpringLogger.debug(TAG,"distance = " + distance + ", mMoveDistance = " + moveDistance + " , damping = " + damping);
            translateContent(-1 * distance + moveDistance);
        }
    }

    /**
     * 滑动一定距离
     * @param offset X或Y或的偏移量
     */
    private void applyTranslation(float offset) {
        if (offset != 0) {
            translateContent(offset);
        }
    }

    /**
     * 初始化 SpringScroller，需检测target view
     */
    private void initSpringScroller() {
        // Both branches build the same SpringScroller; the null check means it is created only
        // once.
        if (scroller == null) {
            if (targetView instanceof RecyclerView) {
                scroller = new SpringScroller(getContext());
            } else {
                scroller = new SpringScroller(getContext());
            }
        }
    }

    /**
     * 设置顶部过度滚动是否可用
     */
    public void setTopOverScrollEnable(boolean topOverScrollEnable) {
        // Recomputes the limit immediately, from ScrollUtils or as 0, so the change applies after
        // inflation. The other three setters do the same for their own side.
        this.topLimit = topOverScrollEnable ? ScrollUtils.getVerticalLimit(getContext()) : 0;
        this.topOverScrollEnable = topOverScrollEnable;
    }

    /**
     * 设置底部过度滚动是否可用
     */
    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        this.bottomLimit = bottomOverScrollEnable ? ScrollUtils.getVerticalLimit(getContext()) : 0;
        this.bottomOverScrollEnable = bottomOverScrollEnable;
    }

    /**
     * 设置左侧过度滚动是否可用
     */
    public void setLeftOverScrollEnable(boolean leftOverScrollEnable) {
        this.leftLimit = leftOverScrollEnable ? ScrollUtils.getHorizontalLimit(getContext()) : 0;
        this.leftOverScrollEnable = leftOverScrollEnable;
    }

    /**
     * 设置右侧过度滚动是否可用
     */
    public void setRightOverScrollEnable(boolean rightOverScrollEnable) {
        this.rightLimit = rightOverScrollEnable ? ScrollUtils.getHorizontalLimit(getContext()) : 0;
        this.rightOverScrollEnable = rightOverScrollEnable;
    }

    private void startFling(float vX, float vY) {
        // Restarts the scroller as a fling from 0, with only the active axis velocity and an
        // unbounded range on that axis. The invalidate below makes computeScroll start tracking
        // it.
        if (getOrientation() == VERTICAL) {
            lastY = 0;
            scroller.fling(0, 0, 0, (int) vY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastX = 0;
            scroller.fling(0, 0, (int) vX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * 处理过度滚动
     */
    private void startOverScroll(int orientation, int offset) {
        SpringLogger.debug(TAG,"overScroll, orientation = " + orientation +", offset = " + offset);
        // Set before doSpringBack, so later computeScroll frames apply scroller positions as the
        // translation instead of checking for edges.
        isSpringing = true;
        doSpringBack(orientation, offset);
    }

    /**
     * 平移 targetView
     */
    private void translateContent(float distance) {
        SpringLogger.debug(TAG,"transContent : distance = " + distance);
        // Positive distances need both left and top enabled, and negative ones both right and
        // bottom, whatever the orientation. For example, a vertical layout with left disabled
        // never shifts its content down.
        if (!(leftOverScrollEnable && topOverScrollEnable) && distance > 0) {
            return;
        }
        if (!(rightOverScrollEnable && bottomOverScrollEnable) && distance < 0) {
            return;
        }
        // A distance beyond the larger limit of the active axis is dropped, not clamped, leaving
        // moveDistance unchanged.
        if (getOrientation() == VERTICAL) {
            if (Math.abs(distance) > Math.max(topLimit, bottomLimit)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(rightLimit, leftLimit)) {
                return;
            }
        }
        this.moveDistance = distance;
        if (targetView != null) {
            if (getOrientation() == VERTICAL) {
                targetView.setTranslationY(moveDistance);
            } else {
                targetView.setTranslationX(moveDistance);
            }
        }
    }

    /**
     * 停止弹性动画
     */
    private void abortSpring() {
        // Aborts only a run that has not finished, whether it is a fling or a spring.
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

}
