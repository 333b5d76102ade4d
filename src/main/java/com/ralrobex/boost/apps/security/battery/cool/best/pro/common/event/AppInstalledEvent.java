package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted by NiUR after a newly installed or updated package was written to the app list.
 */
public final class AppInstalledEvent {
}
