/*
 * Stand-in for SpinKit's ChasingDots (not served here): an animated drawable of two dots that
 * chase each other round the centre while it runs.
 */
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class ChasingDots extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public ChasingDots() {
        paint.setColor(Color.DKGRAY);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        canvas.save();
        canvas.rotate(animator.getAnimatedFraction() * 360f, bounds.exactCenterX(), bounds.exactCenterY());
        // The dots keep fixed sizes in this stub, while SpinKit's ChasingDots also grows and
        // shrinks each dot as the pair turns.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() - radius, radius * 0.8f, paint);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() + radius, radius * 0.5f, paint);
        canvas.restore();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
