/*
 * Custom-drawn horizontal progress bar: a background line, a progress line drawn over it, and a
 * rectangular thumb at the current progress point, all centred vertically. onMeasure fixes the
 * drawable span from lineStart to lineEnd inside the padding, and onDraw maps
 * getProgress()/getMax() onto that span. All sizes are given in dp and converted to pixels when
 * the fields are initialised.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class VoiceProgressBar extends ProgressBar {


    /**
     * 指示现在进行到的位置
     */
    private Paint thumbPaint;
    /**
     * Field initializers run after the ProgressBar constructor, so dpToPx can already read the
     * display metrics here.
     */
    private int thumbHeight = dpToPx(20);
    private int thumbColor = 0xFF5998FD;

    /**
     * 表示总体进度的画笔
     */
    private Paint backgroundPaint;
    private int backgroundStrokeWidth = dpToPx(10);
    private int backgroundColor = 0xFF999999;

    /**
     * 表示已进行进度的画笔
     */
    private Paint progressPaint;
    private int progressStrokeWidth = dpToPx(10);
    private int progressColor = 0xFF5998FD;


    /**
     * 进度可绘制区域的宽度(去除左右padding值)
     */
    private int progressWidth;

    /**
     * The line starts half a thumb height in from the left padding; onMeasure puts lineEnd the
     * same distance from the right edge, e.g. thumbHeight 40px gives lineStart 20.
     */
    private int lineStart = thumbHeight / 2;
    private int lineEnd;

    public VoiceProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public VoiceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaints(context);
    }

    public VoiceProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public VoiceProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }

    /**
     * Both line paints rely on stroke width because drawLine renders with the stroke, not the
     * fill; only the thumb paint is anti-aliased.
     */
    private void initPaints(Context context) {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStrokeWidth);
    }

    /**
     * 设置宽高,同时设置进度绘制的初始范围(减去了padding值)
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is taken straight from the spec whatever its mode; only the height is computed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // e.g. measured width 500 with padding 10 on each side gives progressWidth 480, and with
        // lineStart 20 lineEnd becomes 460.
        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

        //减去了左右的paddingleft和paddingRight
        lineEnd = progressWidth - lineStart;
    }

    /**
     * 确定控件高度: 滑块高度、上下padding与两支画笔中较大的strokeWidth之和, AT_MOST时不超过给定大小
     */
    private int measureHeight(int heightMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY keeps the given size; UNSPECIFIED returns the computed height uncapped, e.g.
        // thumb 40, no padding and stroke 20 give 60, which AT_MOST 50 caps to 50.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = thumbHeight + getPaddingTop() + getPaddingBottom();
            result += Math.max(backgroundStrokeWidth, progressStrokeWidth);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        //将坐标原点移动到x轴左边的paddingLeft距离处,y轴view的height/2的位置,注意这里面的translate相加了得到当前的坐标的
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        canvas.drawLine(lineStart, 0, lineEnd, 0, backgroundPaint);

        // The 1.0f forces float division, since integer division would give 0 for any progress
        // below max; e.g. progress 30 of 100 on a span of 440 gives 132.
        int progressEnd = (int) ((1.0f * getProgress() / getMax()) * (lineEnd - lineStart));

        //画进度
        canvas.drawLine(lineStart, 0, lineStart + progressEnd, 0, progressPaint);

        // Drawn after both lines so the thumb sits on top of them.
        drawThumb(canvas, progressEnd);

        // Restores the canvas saved before the translate so later drawing uses the original
        // origin.
        canvas.restore();

    }

    /**
     * 在当前进度位置画矩形指示块
     */
    private void drawThumb(Canvas canvas, float currentProgressEnd) {
        // The thumb is lineStart wide, centred on the progress point. It spans half of thumbHeight above
        // and below the line. -lineStart / 2 is integer division, so an odd lineStart of 21 gives
        // -10.
        float thumbLeft = -lineStart / 2;
        float thumbRight = lineStart / 2;

        // Vertical bounds use float division, so an odd thumbHeight keeps its half pixel, unlike
        // the horizontal bounds.
        float thumbTop = -thumbHeight / 2f;
        float thumbBottom = thumbHeight / 2f;

        // currentProgressEnd is measured from the line start, so lineStart is added to put the
        // thumb centre on the progress point in the translated coordinates.
        canvas.drawRect(thumbLeft + currentProgressEnd + lineStart,
                thumbTop,
                thumbRight + currentProgressEnd + lineStart,
                thumbBottom,
                thumbPaint);

    }

    /**
     * dp值转化为px值
     */
    private int dpToPx(int value) {
        // The int cast truncates, e.g. 20dp at density 1.33 gives 26 rather than 26.6.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources()
                .getDisplayMetrics());
    }


}
