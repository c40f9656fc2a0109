/*
 * A custom view that draws an outer disc, an inner disc and a clockwise arc from twelve o'clock
 * whose sweep is progress percent of a full turn. start() resets progress to 0 and posts a step
 * runnable that adds one, redraws, notifies the listener with its what code and posts itself again
 * until progress reaches 100. Colours and line width are plain fields read at draw time, and
 * timeMillis is read at every step; unset colours are 0, fully transparent.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills from 0 to 100 over timeMillis after start(), reporting each step.
 */
public class CircleProgressbar extends View {

    public enum ProgressType {
        COUNT
    }

    public interface ProgressListener {
        void onProgress(int what, int progress);
    }

    private int outLineColor;
    private int inCircleColor;
    private int progressColor;
    private int progressLineWidth;
    private ProgressType progressType = ProgressType.COUNT;
    private long timeMillis;
    private int progress;
    private int listenerWhat;
    private ProgressListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    /**
     * Posted through the view, so it runs on the main thread; the listener sees progress 1 through
     * 100, once each.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            if (listener != null) {
                listener.onProgress(listenerWhat, progress);
            }
            if (progress < 100) {
                // Example: timeMillis 5000 gives a step every 50 ms, so the 100 steps take about 5
                // s; a duration under 100 ms divides to 0, and the steps run back to back.
                postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, ProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    public void start() {
        // Removing any pending step first keeps a second start() from running two chains at once,
        // which would double the speed.
        removeCallbacks(step);
        progress = 0;
        postDelayed(step, timeMillis / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outLineColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(inCircleColor);
        // The inner disc is smaller by the line width, leaving a ring of outLineColor that the arc
        // then covers.
        canvas.drawCircle(cx, cy, radius - progressLineWidth, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        // Strokes are centred on their path, so insetting by half the stroke width keeps the arc
        // inside the view and over the ring.
        float inset = progressLineWidth / 2f;
        arcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        // Example: progress 25 sweeps 90 degrees, from the top round to three o'clock.
        canvas.drawArc(arcBounds, -90, 360f * progress / 100, false, paint);
    }
}
