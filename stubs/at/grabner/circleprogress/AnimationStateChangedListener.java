// Stand-in for at.grabner.circleprogress.AnimationStateChangedListener.
package at.grabner.circleprogress;

public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState state);
}
