package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the junk clean screen closes after a finished clean.
 */
public final class CleanFinishedEvent {
}
