/*
 * Wraps one mutable String, set at construction, as a public field.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

public final class StringHolder {
    public String value;

    public StringHolder(String param) {
        this.value = param;
    }
}
