/*
 * Event built once per passed check; both constructor arguments are stored as given, null
 * included, and only packageName can be read or changed from outside.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SourceBean;

/**
 * Posted once a lock pattern check passes. The source (the attempt count) is private with no
 * accessor; only the unlocked package name is readable.
 */
public final class PatternUnlockedEvent {
    private SourceBean source;
    public String packageName;

    public PatternUnlockedEvent(SourceBean sourceType, String packageName) {
        this.source = sourceType;
        this.packageName = packageName;
    }
}
