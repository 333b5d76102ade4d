/*
 * Wraps one mutable boolean, set at construction, as a public field.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

public final class BooleanHolder {
    public boolean flag;

    public BooleanHolder(boolean param) {
        this.flag = param;
    }
}
