// Stand-in for at.grabner.circleprogress.AnimationMsg: the message codes (ordinal = Message.what)
// of CircleProgressView's animation handler; START_SPINNING and STOP_SPINNING are sent by the app,
// TICK drives the spinning bar.
package at.grabner.circleprogress;

public enum AnimationMsg {
    START_SPINNING,
    STOP_SPINNING,
    TICK
}
