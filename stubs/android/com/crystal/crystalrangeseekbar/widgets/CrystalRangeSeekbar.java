// Small working replacement for the Crystal range seekbar library's CrystalRangeSeekbar: a bar over
// 0..100 with two thumbs; a touch drags the nearer thumb; whole-number (min, max) go to the listener.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * None of the library's custom XML attributes are read, so the range, colours and thumb size stay
 * fixed here whatever the layout sets.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int minValue = 0;
    private final int maxValue = 100;
    private int selectedMin = minValue;
    private int selectedMax = maxValue;
    private int dragging; // 0 none, 1 the min thumb, 2 the max thumb
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFFD7D7D7);
        barPaint.setStrokeWidth(radius / 2);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(0xFF0C7DE4);
        activePaint.setStrokeWidth(radius / 2);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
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

    private float xOf(int value) {
        return start() + (value - minValue) * (end() - start()) / (maxValue - minValue);
    }

    private int valueAt(float x) {
        float f = Math.max(0f, Math.min(1f, (x - start()) / (end() - start())));
        return Math.round(minValue + f * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(start(), cy, end(), cy, barPaint);
        canvas.drawLine(xOf(selectedMin), cy, xOf(selectedMax), cy, activePaint);
        canvas.drawCircle(xOf(selectedMin), cy, radius, activePaint);
        canvas.drawCircle(xOf(selectedMax), cy, radius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || end() <= start()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - xOf(selectedMin));
                float toMax = Math.abs(x - xOf(selectedMax));
                dragging = toMin < toMax || (toMin == toMax && x < xOf(selectedMin)) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // and move the thumb to the touch
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) return false;
                int value = valueAt(x);
                int newMin = dragging == 1 ? Math.min(value, selectedMax) : selectedMin;
                int newMax = dragging == 2 ? Math.max(value, selectedMin) : selectedMax;
                if (newMin != selectedMin || newMax != selectedMax) {
                    selectedMin = newMin;
                    selectedMax = newMax;
                    invalidate();
                    if (listener != null) listener.valueChanged(selectedMin, selectedMax);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
