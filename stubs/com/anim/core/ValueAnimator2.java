// Stand-in for com.anim.core.ValueAnimator2, on android.animation.ValueAnimator: animates the
// values given to setValues (Integers stay Integers) over the duration and calls the update and
// lifecycle listeners on the thread that started it (the main thread).
package com.anim.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class ValueAnimator2 extends Animator2 {

    public interface UpdateListener {
        void onUpdate(ValueAnimator2 animator);
    }

    private final ValueAnimator animator = new ValueAnimator();
    private final List<UpdateListener> updateListeners = new ArrayList<UpdateListener>();
    private final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();
    private boolean cancelled;

    public ValueAnimator2() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (UpdateListener listener : new ArrayList<UpdateListener>(updateListeners)) {
                    listener.onUpdate(ValueAnimator2.this);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationStart(ValueAnimator2.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationEnd(ValueAnimator2.this);
                }
            }
        });
    }

    public void setValues(Object[] values) {
        animator.setObjectValues(values);
        if (values.length > 0 && values[0] instanceof Integer) {
            animator.setEvaluator(new IntEvaluator());
        }
    }

    public ValueAnimator2 setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeAllUpdateListeners() {
        updateListeners.clear();
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }
}
