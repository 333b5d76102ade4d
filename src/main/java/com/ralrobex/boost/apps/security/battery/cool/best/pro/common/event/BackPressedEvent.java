package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the cooler screen is left after cooling.
 */
public final class BackPressedEvent {
}
