/*
 * Clears the nineoldandroids animation lists at each test's application set-up, through a
 * Robolectric lifecycle hook.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, forgets the nineoldandroids animations an earlier test left running. Robolectric
 * drops the main looper's messages between tests, so their next frame never comes; the library keeps
 * them in its lists for the thread, and while those lists are not empty the start of a new animation
 * schedules no frame of its own, so it would never run.
 */
public class AnimatorReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // A static call that empties the library's animation lists, so the first animation a test
        // starts schedules its own frame.
        ValueAnimator.clearAllAnimations();
    }
}
