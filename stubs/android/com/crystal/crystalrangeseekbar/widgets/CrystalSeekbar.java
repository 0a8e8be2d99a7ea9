// Small working replacement for the Crystal range seekbar library's CrystalSeekbar: a bar with one thumb
// (0..100 until setMinValue/setMaxValue); a touch moves it; whole-number values go to the listener.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

/**
 * None of the library's custom XML attributes are read, so colours, thumb size and the starting
 * range come only from code.
 */
public class CrystalSeekbar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0f;
    private float maxValue = 100f;
    private int selected = 0;
    private OnSeekbarChangeListener listener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFFD7D7D7);
        barPaint.setStrokeWidth(radius / 2);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(0xFF0C7DE4);
        activePaint.setStrokeWidth(radius / 2);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Takes effect at once (apply() is kept for callers that chain). */
    public CrystalSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return apply();
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return apply();
    }

    /**
     * The library shows a new minimum or maximum only after this call; here each setter already
     * calls it, so calling it again only re-clamps and redraws.
     */
    public CrystalSeekbar apply() {
        selected = Math.round(Math.max(minValue, Math.min(maxValue, selected)));
        invalidate();
        return this;
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
        if (listener != null) listener.valueChanged(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float start() {
        return getPaddingLeft() + radius;
    }

    private float end() {
        return getWidth() - getPaddingRight() - radius;
    }

    private float xOf(float value) {
        return maxValue <= minValue ? start() : start() + (value - minValue) * (end() - start()) / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(start(), cy, end(), cy, barPaint);
        canvas.drawLine(start(), cy, xOf(selected), cy, activePaint);
        canvas.drawCircle(xOf(selected), cy, radius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || end() <= start()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float f = Math.max(0f, Math.min(1f, (event.getX() - start()) / (end() - start())));
            int value = Math.round(minValue + f * (maxValue - minValue));
            if (value != selected) {
                selected = value;
                invalidate();
                if (listener != null) listener.valueChanged(selected);
            }
        }
        return true;
    }
}
