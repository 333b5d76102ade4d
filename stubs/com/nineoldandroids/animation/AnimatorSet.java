// Stand-in for com.nineoldandroids.animation.AnimatorSet, on android.animation.AnimatorSet: the
// animators given to playTogether play together; the set's duration and interpolator, when set,
// apply to each of them.
package com.nineoldandroids.animation;

public class AnimatorSet extends Animator {

    public AnimatorSet() {
        super(new android.animation.AnimatorSet());
    }

    public void playTogether(Animator... animations) {
        android.animation.Animator[] items = new android.animation.Animator[animations.length];
        for (int i = 0; i < animations.length; i++) {
            items[i] = animations[i].toPlatform();
        }
        ((android.animation.AnimatorSet) animator).playTogether(items);
    }

    public AnimatorSet setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void cancel() {
        animator.cancel();
    }
}
