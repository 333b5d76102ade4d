package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

/**
 * Posted by the pattern screen once a new lock pattern has been set up.
 */
public final class PatternCreatedEvent {
}
