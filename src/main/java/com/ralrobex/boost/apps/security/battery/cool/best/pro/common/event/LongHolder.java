/*
 * Carries one mutable long, given at construction, as a public field.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

public final class LongHolder {
    public long timestamp;

    public LongHolder(long param) {
        this.timestamp = param;
    }
}
