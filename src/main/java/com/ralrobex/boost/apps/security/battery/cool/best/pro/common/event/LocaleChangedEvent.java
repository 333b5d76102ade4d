package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the settings screen closes after the app language changed; the main screen restarts.
 */
public final class LocaleChangedEvent {
}
