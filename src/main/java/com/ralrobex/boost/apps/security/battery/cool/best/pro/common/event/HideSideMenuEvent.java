package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Asks the main screen to hide its side menu.
 */
public final class HideSideMenuEvent {
}
