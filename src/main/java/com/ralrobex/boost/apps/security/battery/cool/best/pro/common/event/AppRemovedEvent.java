package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted by NiUR after a removed package was flagged in the app list.
 */
public final class AppRemovedEvent {
}
