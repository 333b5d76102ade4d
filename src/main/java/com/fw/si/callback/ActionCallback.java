/*
 * Implemented by the app and stored in SiController.activityLauncher; the panel ignores both
 * return values.
 */
package com.fw.si.callback;

/**
 * The two actions of the swipe panel's buttons, handed in by the app. Each returns whether it was
 * handled.
 */
public interface ActionCallback {
    boolean onPrimaryAction();

    boolean onSecondaryAction();
}
