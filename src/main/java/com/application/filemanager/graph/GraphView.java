/*
 * Draws a ring chart whose slices grow in each time data is set. setData copies the items and
 * gives each one a stroke Paint plus a start and sweep angle in canvas degrees. It then starts an
 * Animation whose ticks store the progress in interpolatedTime and redraw the view. onDraw fits a
 * square oval in the view and asks each GraphData for its path at that progress.
 */
package com.application.filemanager.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring chart: each GraphData takes a share of the circle as its value takes of the sum,
 * from 12 o'clock clockwise, growing in when set.
 */
public class GraphView extends View {

    private static final long ANIMATION_DURATION = 1000;

    private final List<GraphData> data = new ArrayList<>();
    private final RectF oval = new RectF();
    private final float strokeWidth;
    /**
     * Starts at 1 so that a draw before any animation tick shows full slices.
     */
    private float interpolatedTime = 1;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring thickness is 24 dp, turned into pixels with the screen density.
        strokeWidth = 24 * getResources().getDisplayMetrics().density;
    }

    public void setData(List<GraphData> graphData) {
        data.clear();
        data.addAll(graphData);
        float total = 0;
        for (GraphData item : data) total += item.getValue();
        // In canvas degrees 0 is 3 o'clock and angles grow clockwise, so -90 puts the first slice
        // at 12 o'clock.
        float startAngle = -90;
        for (GraphData item : data) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            item.setPaint(paint);
            // Values 30 and 10 (total 40) give sweeps 270 and 90, starting at -90 and 180. A zero
            // total leaves every sweep at 0 instead of dividing by zero.
            float sweepAngle = total > 0 ? item.getValue() / total * 360 : 0;
            item.setStartAngle(startAngle);
            item.setSweepAngle(sweepAngle);
            startAngle += sweepAngle;
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                // Receives the interpolated time, from 0 to 1, on each frame; invalidate then
                // makes onDraw run with the new progress.
                interpolatedTime = time;
                invalidate();
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view. For example, a 300x400 view at density 2 has stroke 48, size 252, left
        // 24 and top 74.
        float size = Math.min(getWidth(), getHeight()) - strokeWidth;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // each path runs from 12 o'clock to the end of its slice: draw the last first
        for (int i = data.size() - 1; i >= 0; i--) {
            GraphData item = data.get(i);
            canvas.drawPath(item.generatePath(interpolatedTime, oval), item.getPaint());
        }
    }
}
