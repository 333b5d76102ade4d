// Stand-in for at.grabner.circleprogress.AnimationState: the states CircleProgressView passes
// through (spinning, spinning ending, spinning ending with a value animation waiting, animating
// the value, idle), reported to its AnimationStateChangedListener.
package at.grabner.circleprogress;

public enum AnimationState {
    IDLE,
    SPINNING,
    END_SPINNING,
    END_SPINNING_START_ANIMATING,
    ANIMATING
}
