/*
 * Draws expanding, fading rings from the view's centre. The createCircle runnable records a start
 * time and reposts itself for as long as running is true. onDraw turns each recorded start time
 * into a radius and an alpha, drops finished circles, and keeps scheduling frames while any circle
 * remains. start() begins the cycle and detaching from the window ends it.
 */
package ui.zlz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple behind the sign-in button: after start(), a new circle appears at the centre every
 * quarter of the duration and grows to the maximum radius over the duration while fading out.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the uptime in milliseconds at which each live circle began; onDraw removes an entry
     * once its circle has run a full duration.
     */
    private final List<Long> circleStarts = new ArrayList<>();
    private long duration = 2000;
    private float maxRadius;
    private int color;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circleStarts.add(SystemClock.uptimeMillis());
                invalidate();
                // With the default 2000 ms a circle starts every 500 ms, so up to four are live at
                // once; the floor of 1 keeps the delay above zero when duration is under 4.
                postDelayed(this, Math.max(1, duration / 4));
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second call from starting a second self-posting chain that would
        // double the circle rate.
        if (!running) {
            running = true;
            createCircle.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag stops a run that is already queued, and removing the callback drops
        // the pending post; start() works again after this because running is false.
        running = false;
        removeCallbacks(createCircle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        Iterator<Long> iterator = circleStarts.iterator();
        while (iterator.hasNext()) {
            // A circle started 500 ms ago with duration 2000 gives 0.25, so it is drawn at alpha ×
            // 0.75 and at interpolation(0.25) × maxRadius.
            float fraction = (now - iterator.next()) / (float) duration;
            if (fraction >= 1f) {
                // The iterator's remove is used so the list can shrink during the loop.
                iterator.remove();
                continue;
            }
            // The colour is set again for each circle because setAlpha below changed the paint's
            // alpha for the previous one.
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
            float radius = interpolator.getInterpolation(fraction) * maxRadius;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        // Redraws about every 16 ms until the last circle expires; after that, drawing resumes
        // only when createCircle adds a circle and invalidates.
        if (!circleStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
