package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Asks the apps manager to reload its list at once.
 */
public final class AppsChangedEvent {
}
