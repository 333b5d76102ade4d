package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the result page of the CPU cooler closes.
 */
public final class CoolerFinishedEvent {
}
