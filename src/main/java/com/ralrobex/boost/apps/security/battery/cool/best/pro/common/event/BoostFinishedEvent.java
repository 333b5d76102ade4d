package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted when the result page of a boost (PAGE_BOOST or PAGE_HOME) closes.
 */
public final class BoostFinishedEvent {
}
