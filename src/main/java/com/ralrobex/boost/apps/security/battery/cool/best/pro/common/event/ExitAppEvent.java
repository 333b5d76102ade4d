package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Asks the main screen to finish.
 */
public final class ExitAppEvent {
}
