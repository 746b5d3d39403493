/*
 * Draws one stroked arc inside a view, in one of three looks: a fixed white arc and a fixed orange
 * arc that a view animation from resources spins, and a green arc whose sweep a value animator
 * grows from 0 to 360 degrees. The public animate and draw methods pick the paint and the angles,
 * cancel or clear any motion still running, and then cause a redraw. onDraw reads the shared start
 * angle, sweep angle, paint and bounds. The bounds are worked out once, from the first canvas
 * onDraw receives.
 */
package com.norvaza.rango.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.norvaza.rango.R;

public class AnimatedCircle extends View {
    public static final String TAG = "AnimatedCircle";

    /**
     * Milliseconds for the green sweep to go from 0 to 360 degrees, so with the linear
     * interpolator it grows about 0.36 degrees per millisecond.
     */
    private static final long GREEN_ARC_ANIMATION_DURATION = 1000;

    private static final Paint.Style WHITE_ARC_STYLE = Paint.Style.STROKE;
    private static final Paint.Style GREEN_ARC_STYLE = WHITE_ARC_STYLE;
    private static final int ORANGE_ARC_COLOR = Color.rgb(255, 143, 0);
    private static final Paint.Style ORANGE_ARC_STYLE = WHITE_ARC_STYLE;

    private static final int WHITE_ARC_COLOR = Color.WHITE;
    private static final int GREEN_ARC_COLOR = Color.GREEN;

    private static final int ORANGE_ARC_STROKE_WIDTH = 12;
    private static final int WHITE_ARC_STROKE_WIDTH = 12;
    private static final int GREEN_ARC_STROKE_WIDTH = 12;

    private static final int WHITE_ARC_START_ANGLE = 0;
    private static final int WHITE_ARC_SWEEP_ANGLE = 35;

    private static final int GREEN_ARC_START_ANGLE = 0;
    private static final int GREEN_ARC_END_ANGLE = 360;

    private static final int ORANGE_ARC_START_ANGLE = 0;
    private static final int ORANGE_ARC_SWEEP_ANGLE = 60;

    private Paint whiteArcPaint;
    private Paint greenArcPaint;
    private Paint orangeArcPaint;

    private Paint mSelectedAnimationPaint;

    private ValueAnimator mValueAnimator;

    /**
     * Both angles are in degrees and only onDraw reads them; setAngle overwrites the sweep, so
     * whichever of the animator or a public method wrote last decides what is drawn.
     */
    private float mStartAngle;
    private float mSweepAngle;

    /**
     * Set once the drawing bounds have been worked out, and used only as the marker that stops
     * them being worked out again.
     */
    private Canvas mCanvas = null;
    private RectF mRectF;

    private enum AnimationType {WHITE_ARC, GREEN_ARC, ORANGE_ARC}

    private AnimationType mSelectedAnimation;

    public AnimatedCircle(Context context) {
        super(context);

        initGraphics();
        initRotationAnimation();
        initProgressAnimation();
    }

    private void initGraphics() {
        whiteArcPaint = new Paint();
        whiteArcPaint.setAntiAlias(true);
        whiteArcPaint.setStyle(WHITE_ARC_STYLE);
        whiteArcPaint.setStrokeWidth(WHITE_ARC_STROKE_WIDTH);
        whiteArcPaint.setColor(WHITE_ARC_COLOR);

        greenArcPaint = new Paint();
        greenArcPaint.setAntiAlias(true);
        greenArcPaint.setStyle(GREEN_ARC_STYLE);
        greenArcPaint.setStrokeWidth(GREEN_ARC_STROKE_WIDTH);
        greenArcPaint.setColor(GREEN_ARC_COLOR);

        orangeArcPaint = new Paint();
        orangeArcPaint.setAntiAlias(true);
        orangeArcPaint.setStyle(ORANGE_ARC_STYLE);
        orangeArcPaint.setStrokeWidth(ORANGE_ARC_STROKE_WIDTH);
        orangeArcPaint.setColor(ORANGE_ARC_COLOR);

        // drawArc measures angle 0 from the three o'clock position; turning the whole view by -90
        // degrees makes every arc start at twelve o'clock.
        setRotation(-90);
    }

    private void initRotationAnimation() {
    }

    private void initProgressAnimation() {
        mValueAnimator = ValueAnimator.ofInt(GREEN_ARC_START_ANGLE, GREEN_ARC_END_ANGLE);
        mValueAnimator.setDuration(GREEN_ARC_ANIMATION_DURATION);
        mValueAnimator.setInterpolator(new LinearInterpolator());

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofInt, so the animated value is an Integer that
                // unboxes to the int overload; each frame sets the sweep and invalidates.
                setAngle((int) animation.getAnimatedValue());
            }
        });
    }

    private void updateIfCanvasChanged(Canvas canvas) {
        // Returns early once bounds exist, so a later canvas of another size does not resize the
        // arc.
        if (mCanvas != null ||
                canvas == null) {
            return;
        }

        mCanvas = canvas;
        int width = mCanvas.getWidth();
        int height = mCanvas.getHeight();
        // The stroke is centred on the path, and insetting by the stroke width keeps the 12-pixel
        // stroke inside the canvas; a 200 by 200 canvas gives the rectangle 12, 12, 188, 188.
        mRectF = new RectF(WHITE_ARC_STROKE_WIDTH,
                WHITE_ARC_STROKE_WIDTH,
                width - WHITE_ARC_STROKE_WIDTH,
                height - WHITE_ARC_STROKE_WIDTH);
    }

    private void selectAnimation(AnimationType animationType) {
        switch (animationType) {
            case WHITE_ARC:
                mStartAngle = WHITE_ARC_START_ANGLE;
                mSweepAngle = WHITE_ARC_SWEEP_ANGLE;
                mSelectedAnimationPaint = whiteArcPaint;
                break;
            case GREEN_ARC:
                mStartAngle = GREEN_ARC_START_ANGLE;
                // The green arc starts empty and the value animator then supplies the sweep.
                mSweepAngle = 0;
                mSelectedAnimationPaint = greenArcPaint;
                break;
            case ORANGE_ARC:
                mStartAngle = ORANGE_ARC_START_ANGLE;
                mSweepAngle = ORANGE_ARC_SWEEP_ANGLE;
                mSelectedAnimationPaint = orangeArcPaint;
                break;
            default:
                Log.e(TAG, "Undefined animation type");
        }
    }

    public void setAngle(int angle) {
        mSweepAngle = angle;
        invalidate();
    }

    public void setAngle(float angle) {
        mSweepAngle = angle;
        invalidate();
    }

    public void animateGreenArc() {
        selectAnimation(AnimationType.GREEN_ARC);

        // Stops any white or orange spin still running on the view, so the growing green arc is
        // not rotated.
        clearAnimation();
        mValueAnimator.start();
    }

    public void animateWhiteArc() {
        // A green arc still growing would go on setting the sweep.
        mValueAnimator.cancel();
        selectAnimation(AnimationType.WHITE_ARC);

        Animation rotateAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.rotate_around_center_point);
        startAnimation(rotateAnimation);
    }

    public void drawGreenCircle() {
        // Without this cancel, a running green animation would overwrite the full 360-degree sweep
        // on its next frame.
        mValueAnimator.cancel();
        mStartAngle = GREEN_ARC_START_ANGLE;
        mSweepAngle = GREEN_ARC_END_ANGLE;
        mSelectedAnimationPaint = greenArcPaint;

        // Writes the same sweep back, here only so that invalidate causes a redraw.
        setAngle(mSweepAngle);
    }

    public void animateOrangeArc() {
        mValueAnimator.cancel();
        selectAnimation(AnimationType.ORANGE_ARC);

        Animation rotateAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.rotate_around_center_point);
        startAnimation(rotateAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Has to run before drawArc so that the bounds exist on the first draw.
        updateIfCanvasChanged(canvas);

        canvas.drawArc(
                mRectF,
                mStartAngle,
                mSweepAngle,
                false,
                mSelectedAnimationPaint);
    }
}
