package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

// Posted when the aggregated notifications change.
public final class AggregateUpdateEvent {
}
