package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the locked apps or the relock delay changed, so the lock service reloads them.
 */
public final class LockSettingsChangedEvent {
}
