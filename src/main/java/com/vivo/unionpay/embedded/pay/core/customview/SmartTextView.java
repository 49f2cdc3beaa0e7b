/*
 * Draws its text itself, line by line at a fixed line height, and never calls the TextView's own
 * drawing. onMeasure lets the TextView build its layout, copies each layout line into lines,
 * rescales the text bounds to the font's ascent-to-descent height and derives lineHeight from
 * heightRatio. onDraw then places each line's baseline from those values, so it depends on
 * onMeasure having run with a non-null layout.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.R;

public class SmartTextView extends AppCompatTextView {

    private final String TAG = SmartTextView.class.getSimpleName();

    /**
     * Pixel height given to each drawn line: heightRatio times the height of the rescaled text
     * bounds.
     */
    float lineHeight;

    //测量的最大宽度
    private int layoutWidth = -1;

    /**
     * Text of each layout line, rebuilt on every measure pass that has a layout; a line's text can
     * include its trailing line break.
     */
    private String[] lines;
    /**
     * Taken once in init from the paint, at the text size the view had at that moment.
     */
    Paint.FontMetricsInt fontMetrics;

    private float spacingAdd = 0.0F;
    private float spacingMultiplier = 1.0F;

    private TextPaint textPaint;
    private Rect textBounds;

    /**
     * Multiplier applied to the rescaled text height; read from the heightRatio attribute, which
     * defaults to 1.5.
     */
    private float heightRatio = 1.5F;

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        textPaint = getPaint();
        textBounds = new Rect();
        fontMetrics = textPaint.getFontMetricsInt();
        // Resets line spacing to no extra space and a 1.0 multiplier before any layout is built.
        setLineSpacing(spacingAdd, spacingMultiplier);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartTextView);
        heightRatio = ta.getFloat(R.styleable.SmartTextView_heightRatio,1.5f);
        Logger.debug(TAG,"mHeightRatio = " + heightRatio);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (null != layout) {
            String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();

            int textLength = text.length();
            // Bounds of the whole text measured as one run. textBounds is reused, so its top and
            // bottom are overwritten below.
            textPaint.getTextBounds(text, 0, textLength, textBounds);
            Logger.debug(TAG, "onMeasure: getTextBound origin= " + textBounds);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            splitLines(layout);

            //字体对于ascent和descent不是对称的，为了达到在bound居中绘制，所以对top和bottom做在一个字体高度内对称处理
            final float scale = (fontMetrics.descent - fontMetrics.ascent) / (float) (textBounds.height());
            // Example: ascent -30, descent 8 and bounds top -22, bottom 6 give a scale of 38/28 ≈
            // 1.357, so top becomes -29 and bottom 8 (height 37), and with a ratio of 1.5
            // lineHeight is 55.5. If the bounds height is 0, the scale is infinite and the int
            // casts leave top and bottom at 0, so lineHeight is 0.
            final int top = (int) (textBounds.top * scale);
            final int bottom = (int) (textBounds.bottom * scale);
            textBounds.top = top;
            textBounds.bottom = bottom;
            lineHeight = heightRatio * textBounds.height();
            // Width is taken from the current layout, so it follows the text.
            initLayoutWidth(layout);
            // lineHeight is truncated to an int here, so 55.5 counts as 55 px per line in the
            // measured height.
            int[] wh = measure(widthMeasureSpec, heightMeasureSpec, layoutWidth, layout.getLineCount(), (int) lineHeight);

            setMeasuredDimension(wh[0], wh[1]);
        }
    }

    private void initLayoutWidth(Layout layout) {
        this.layoutWidth = layout.getWidth();
    }

    /**
     * Only EXACTLY replaces the computed values. AT_MOST and UNSPECIFIED keep the layout width and
     * lineHeight times the line count; for example, 3 lines at 55 give 165.
     */
    private int[] measure(int widthMeasureSpec, int heightMeasureSpec, int layoutWidth, int lineCount, int lineHeight) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = layoutWidth;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        int height = lineHeight * lineCount;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        return new int[]{width, height};
    }

    private void splitLines(Layout layout) {
        //手动分割行，每一行显示的内容
        lines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            lines[i] = getText().subSequence(lineStart, lineEnd).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < lines.length; i++) {
            float y = textBounds.height() * 0.5f + lineHeight * 0.5f - fontMetrics.descent + lineHeight * i;
            canvas.drawText(lines[i], 0, y, textPaint);
        }
    }


}
