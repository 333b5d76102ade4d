// Stand-in for at.grabner.circleprogress.CircleProgressView: a ring gauge that draws an arc for
// its value (0..100) from the start angle, animates the value (setValueAnimated) and can spin a
// bar of the set length at the set speed while work runs. spin() and stopSpinning() send
// AnimationMsg.START_SPINNING and STOP_SPINNING to its animation handler. A value animation
// asked for while spinning waits until the spinning bar has shrunk away. The state changes
// (IDLE, SPINNING, END_SPINNING, END_SPINNING_START_ANIMATING, ANIMATING) go to the
// AnimationStateChangedListener and each value shown to the OnProgressChangedListener.
package at.grabner.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircleProgressView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private static final float MAX_VALUE = 100f;
    private static final long FRAME_MS = 16L;
    private static final int RIM_COLOR = 0x40FFFFFF;
    private static final int BAR_COLOR = 0xFFFFFFFF;

    /** the animation handler: what = AnimationMsg ordinal */
    final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AnimationMsg[] messages = AnimationMsg.values();
            if (msg.what < 0 || msg.what >= messages.length) {
                return;
            }
            switch (messages[msg.what]) {
                case START_SPINNING:
                    startSpinning();
                    break;
                case STOP_SPINNING:
                    if (state == AnimationState.SPINNING) {
                        setState(AnimationState.END_SPINNING);
                    }
                    break;
                case TICK:
                    tick();
                    break;
            }
        }
    };

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private AnimationState state = AnimationState.IDLE;
    private float value;
    private float spinningBarLength = 42f;
    private float spinSpeed = 2.8f;
    private int startAngle = 270;
    private float spinAngle;
    private float currentBarLength;
    private ValueAnimator valueAnimator;
    /** from, to, duration of the value animation waiting for the spinning to end */
    private float[] pendingAnimation;
    private OnProgressChangedListener progressListener;
    private AnimationStateChangedListener stateListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(RIM_COLOR);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(BAR_COLOR);
    }

    public void spin() {
        animationHandler.sendEmptyMessage(AnimationMsg.START_SPINNING.ordinal());
    }

    public void stopSpinning() {
        animationHandler.sendEmptyMessage(AnimationMsg.STOP_SPINNING.ordinal());
    }

    public void setSpinningBarLength(float degrees) {
        spinningBarLength = degrees;
    }

    public void setSpinSpeed(float degreesPerFrame) {
        spinSpeed = degreesPerFrame;
    }

    public void setStartAngle(int degrees) {
        startAngle = degrees;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) {
        stateListener = listener;
    }

    public void setValue(float value) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        showValue(value);
    }

    public void setValueAnimated(float to, long durationMs) {
        setValueAnimated(value, to, durationMs);
    }

    public void setValueAnimated(float from, float to, long durationMs) {
        if (state == AnimationState.SPINNING || state == AnimationState.END_SPINNING
                || state == AnimationState.END_SPINNING_START_ANIMATING) {
            pendingAnimation = new float[]{from, to, durationMs};
            setState(AnimationState.END_SPINNING_START_ANIMATING);
        } else {
            animateValue(from, to, durationMs);
        }
    }

    private void setState(AnimationState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.onAnimationStateChanged(newState);
        }
    }

    private void showValue(float newValue) {
        value = newValue;
        if (progressListener != null) {
            progressListener.onProgressChanged(newValue);
        }
        invalidate();
    }

    private void animateValue(float from, float to, long durationMs) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showValue((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (valueAnimator == animator) {
                    valueAnimator = null;
                    if (state == AnimationState.ANIMATING) {
                        setState(AnimationState.IDLE);
                    }
                }
            }
        });
        valueAnimator = animator;
        setState(AnimationState.ANIMATING);
        animator.start();
    }

    private void startSpinning() {
        if (valueAnimator != null) {
            ValueAnimator running = valueAnimator;
            valueAnimator = null;
            running.cancel();
        }
        pendingAnimation = null;
        currentBarLength = spinningBarLength;
        boolean ticking = state == AnimationState.SPINNING || state == AnimationState.END_SPINNING
                || state == AnimationState.END_SPINNING_START_ANIMATING;
        setState(AnimationState.SPINNING);
        if (!ticking) {
            animationHandler.sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), FRAME_MS);
        }
    }

    /** one frame of spinning: the bar turns, and shrinks while the spinning ends */
    private void tick() {
        if (state != AnimationState.SPINNING && state != AnimationState.END_SPINNING
                && state != AnimationState.END_SPINNING_START_ANIMATING) {
            return;
        }
        spinAngle = (spinAngle + spinSpeed) % 360f;
        if (state != AnimationState.SPINNING) {
            currentBarLength -= spinSpeed;
            if (currentBarLength <= 0f) {
                currentBarLength = 0f;
                float[] pending = pendingAnimation;
                pendingAnimation = null;
                if (pending != null) {
                    animateValue(pending[0], pending[1], (long) pending[2]);
                } else {
                    setState(AnimationState.IDLE);
                }
                invalidate();
                return;
            }
        }
        invalidate();
        animationHandler.sendEmptyMessageDelayed(AnimationMsg.TICK.ordinal(), FRAME_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float stroke = size * 0.06f;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, 0f, 360f, false, rimPaint);
        boolean spinning = state == AnimationState.SPINNING || state == AnimationState.END_SPINNING
                || state == AnimationState.END_SPINNING_START_ANIMATING;
        if (spinning) {
            canvas.drawArc(bounds, startAngle + spinAngle, currentBarLength, false, barPaint);
        } else {
            canvas.drawArc(bounds, startAngle, 360f * Math.max(0f, Math.min(value, MAX_VALUE)) / MAX_VALUE, false, barPaint);
        }
    }
}
