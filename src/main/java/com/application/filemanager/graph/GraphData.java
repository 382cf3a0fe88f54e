/*
 * Holds one slice of an animated arc graph: its value, its color, its Paint and the angles set
 * through package-private setters.
 */
package com.application.filemanager.graph;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class GraphData {
    private final int color;
    private float value;
    private float startAngle;
    private float sweepAngle;
    private Paint paint;

    public GraphData(float value , int color) {
        this.value = value;
        this.color = color;
    }

    /**
     * The arc starts at the top (-90) and runs to the slice's end angle plus 90, scaled by
     * progress. For example, start -90 and sweep 120 give a 120-degree arc at time 1 and a
     * 60-degree arc at 0.5.
     */
    public Path generatePath(float interpolatedTime, RectF oval) {
        float sweep = (getStartAngle() + getSweepAngle() + 90) * interpolatedTime;
        Path path = new Path();
        path.addArc(oval, -90, sweep);
        return path;
    }

    int getColor() {
        return color;
    }

    Paint getPaint() {
        return paint;
    }

    float getStartAngle() {
        return startAngle;
    }

    float getSweepAngle() {
        return sweepAngle;
    }

    float getValue() {
        return value;
    }

    /**
     * Recolors the given Paint in place, so a Paint shared between slices keeps the color of the
     * last slice that set it.
     */
    void setPaint(Paint paint) {
        this.paint = paint;
        this.paint.setColor(color);
    }

    void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
